/*
 * Produces query details for one conversation turn and keeps the conversation history in step with
 * them. getFollowUpQueryDetails publishes the history through ConversationThreadLocal and picks
 * one of three branches. Follow-ups extend the previous query details. Other queries with existing
 * history use dashboard context, if a provider reports a dashboard source, or start fresh. Queries
 * with no history are extracted alone. updateCurrentConversationDetails computes the suggestion
 * EQT and the conversation JSON once and caches them. Both methods clear the thread local in
 * finally.
 */
package com.zoho.nlp.raz.conversation;

import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.conversation.data.ConversationHistory;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.NLPEngine;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.RAZCoreImpl;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * {@linkplain OpenAIConversation} provides methods to manage the conversation(refinement of the query) 
 * from one query to next query.
 * 
 */
public class OpenAIConversation extends RAZConversation
{
	private static final Logger LOGGER = Logger.getLogger( OpenAIConversation.class.getName() );
	
	public OpenAIConversation( String nlpStr )
	{
		super(nlpStr);
	}
	
	public OpenAIConversation( NLPEngine nlpEngine, String nlpStr, Object serviceContext, Language language )
	{
		super( nlpEngine, nlpStr, serviceContext, language );
	}
	
	@Override
	public QueryDetails getFollowUpQueryDetails( QueryDetails queryDetails, QueryDetails previousQueryDetails, DBDetails dbDetails )
	{
		// Empty history made up front, so it stays the conversation if extraction fails or the
		// follow-up has no previous details.
		conversation = new ConversationHistory( null, dbDetails, nlpStr );
		QueryDetails result = null;
		try
		{
			ConversationThreadLocal.init( conversation );
			
			RAZQueryDetails previousQD = RAZConversation.getPrevQueryDetails( nlpStr );
					
			Boolean isConvHistoryEmpty = isConvHistoryEmpty();
			RAZCoreImpl extractionEngineImpl = RAZUtil.getExtractionEngineImplCore(dbDetails, nlpStr);
			String userQuery = NLPUtil.getUserQuery(nlpStr);
			// Follow-up only when there is history and the skill holder marks the query as a
			// follow-up. Otherwise, non-empty history leads to the dashboard-or-fresh branch.
			if( !isConvHistoryEmpty && skillInfoHolder.isFollowup()  )  
			{	
				// With no previous details, result stays null and the empty history from above
				// remains.
				if(previousQD != null) 
				{
					result = extractionEngineImpl.getNLPQueryDetails( userQuery, previousQD, dbDetails, dbDetails.getServiceContext() );
					currentQueryTokens = result.getSentence().getTokensAfterTokenization();
					conversation = new ConversationHistory( result, dbDetails, nlpStr );
				}
			}
			else if( !isConvHistoryEmpty )
			{
				// Stays false when no provider is configured, so the query is extracted without
				// context.
				Boolean isFromDashBoard = Boolean.FALSE;
				DashBoardAnalystContextProvider dashAnalystContextImpl = DashAnalystContextProviderFactory.getDashAnalystContextProviderInstance();
				if( dashAnalystContextImpl != null )
				{
					LOGGER.log( Level.INFO, "DashBoard Analyst Implementation Class is provided :  {0}",dashAnalystContextImpl );
					isFromDashBoard = dashAnalystContextImpl.isDashBoardSource( dbDetails.getServiceContext() );
				}
				if( isFromDashBoard )
				{
					LOGGER.log( Level.INFO, "Request is from DashBoard : {0}", isFromDashBoard );
					// The dashboard query details act as the previous context, and the eqt flag is
					// always TRUE here.
					QueryDetails qd = dashAnalystContextImpl.constructQueryDetails( dbDetails.getServiceContext(), dbDetails, language.toString(), Boolean.TRUE );
					result = extractionEngineImpl.getNLPQueryDetails( userQuery, qd, dbDetails, dbDetails.getServiceContext() );
				}
				else
				{
					LOGGER.log( Level.INFO, "Request is from DashBoard : {0}", isFromDashBoard );
					result = extractionEngineImpl.getNLPQueryDetails( userQuery, null, dbDetails, dbDetails.getServiceContext() );
				}
				currentQueryTokens = result.getSentence().getTokensAfterTokenization();
				conversation = new ConversationHistory( result, dbDetails, nlpStr );
				result.getSentence().setUserEnteredQueries(Arrays.asList(userQuery));
				// Only this branch marks the history as auto-cleared, because history existed but
				// the new history is built from this query alone.
				conversation.setIsConvHistoryAutoCleared(true);
			}
			else
			{
				result = extractionEngineImpl.getNLPQueryDetails( userQuery, null, dbDetails, dbDetails.getServiceContext() );
				currentQueryTokens = result.getSentence().getTokensAfterTokenization();
				conversation = new ConversationHistory( result, dbDetails, nlpStr );
				result.getSentence().setUserEnteredQueries(Arrays.asList(userQuery));
			}
		}
		catch ( Throwable e )
		{
			// Every Throwable is logged and swallowed, so callers get null or whatever result was
			// assigned before the failure.
			LOGGER.log( Level.SEVERE, "Exception occurred in Conversation Engine ", e);
		}
		finally
		{
			// Runs on every path so a reused thread never sees this conversation.
			ConversationThreadLocal.cleanAll();
		}
		return result;
	}

	@Override
	public JSONObject updateCurrentConversationDetails(NLPQuery[] queries, ASJSONHandlerInterface aSJSONHandlerInterface)
	{
		// Runs once per instance, and later calls return the cached value.
		if( currentConversationDetails == null && isConversationQuery() )
		{
			try
			{
				ConversationThreadLocal.init( conversation );
				// The cast to RAZQuery[] throws ClassCastException unless the array has that
				// runtime type, which the catch below handles.
				autoSuggestEQT = getEQT( (RAZQuery[]) queries, aSJSONHandlerInterface, conversation.getDbDetails() );
				currentConversationDetails = PostConversationHandler.getCurrentOpenAIConversationDetails( (RAZQuery[]) queries ); 
				return currentConversationDetails;
			}
			catch( Throwable e )
			{
				LOGGER.log( Level.SEVERE, "Failed To Load Previous Conversation Details", e ); 
				// An empty object makes the null check above fail next time, so a failed load is
				// not retried.
				currentConversationDetails = new JSONObject();
			}
			finally
			{
				ConversationThreadLocal.cleanAll();
			}
		}
		return currentConversationDetails;
	}
}
