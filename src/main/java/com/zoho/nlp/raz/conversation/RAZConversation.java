/*
 * Builds conversation replies for analytics questions: it decides whether the input is chit-chat,
 * FAQ or a data query, merges a follow-up's query details into the previous turn's details, and
 * serialises the outcome into JSON carrying interpretations, the entered-token array and the
 * conversation's query JSON. The engine side calls getFollowUpQueryDetails first, which creates
 * the ConversationHistory and merges with the "qd" object parsed from nlpStr; the response methods
 * then call updateCurrentConversationDetails, which computes autoSuggestEQT and adds default
 * measure and date functions before the details are copied into the reply. Most parsing and
 * merging runs between ConversationThreadLocal.init and cleanAll, because the handlers and helpers
 * read the current conversation from that thread-local. The chit-chat decision and its OngoingChat
 * are cached in the isChitChat and chat fields and reused by later response calls.
 */
package com.zoho.nlp.raz.conversation;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.analytics.narration.QueryInterpreterUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.conversation.ActionStatus;
import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.chitchat.ChitChatAPI;
import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;
import com.zoho.nlp.conversation.chitchat.response.HelpSearchResBuilder;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.data.ConversationHistory;
import com.zoho.nlp.conversation.data.ConversationThreadLocal;
import com.zoho.nlp.conversation.model.ConvActionFinder;
import com.zoho.nlp.conversation.model.ConvTypeFinder;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvResponse;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.conversation.skills.ConversationSkillProcessor;
import com.zoho.nlp.data.bind.serialization.SerializationUtils;
import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.NLPEngine;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.ranking.FinderRankCollector;
import com.zoho.nlp.matchfinder.ranking.FinderRankStage;
import com.zoho.nlp.matchfinder.ranking.NLPRankStage;
import com.zoho.nlp.matchfinder.ranking.dbmeta.DBMetaMatchRankHolder;
import com.zoho.nlp.query.NLPQuery;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.autosuggestion.interpretation.RAZASInterpreter;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.SuggestionToJSON;
import com.zoho.nlp.raz.conversation.entityhandler.ConceptHandler;
import com.zoho.nlp.raz.conversation.entityhandler.CriteriaHandler;
import com.zoho.nlp.raz.conversation.entityhandler.DimensionHandler;
import com.zoho.nlp.raz.conversation.entityhandler.FunctionHandler;
import com.zoho.nlp.raz.conversation.entityhandler.MeasureHandler;
import com.zoho.nlp.raz.conversation.entityhandler.QDCorrelationHandler;
import com.zoho.nlp.raz.conversation.entityhandler.QDForecastHandler;
import com.zoho.nlp.raz.conversation.entityhandler.QDTrendHandler;
import com.zoho.nlp.raz.conversation.entityhandler.WhTypeHandler;
import com.zoho.nlp.raz.conversation.skills.FormulaSkillEngine;
import com.zoho.nlp.raz.conversation.skills.ZiaSkillEngine;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.querysuggestion.util.QueryGeneratorUtils;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.util.Entity;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wh.WhType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Specialises the base conversation for analytics queries; wherever queries or user properties are
 * read, the engine is cast to RAZEngine, so the engine passed in must be of that type for those
 * paths.
 */
public class RAZConversation extends NLPConversation {

	/**
	 * Cache of the previous-turn details JSON; null until updateCurrentConversationDetails runs
	 * for a conversation query, and an empty object if that build throws, so once set it is
	 * returned without being rebuilt.
	 */
	protected JSONObject currentConversationDetails;
	/**
	 * Set only through setIsSingleDataResponse and read by isSingleDataResponse; it stays null
	 * until the setter runs.
	 */
	protected Boolean isSimpleAnswerQuery;	
	/**
	 * Conversation type supplied from outside through setClassifierConvType; this class only
	 * stores and returns it.
	 */
	protected String classifierConvType;
	protected SkillDetails skillInfoHolder;
	private static final Logger LOGGER = Logger.getLogger(RAZConversation.class.getName());
	
	/**
	 * Each constructor only forwards its arguments to the matching base constructor and sets no
	 * state of this class.
	 */
	public RAZConversation(String nlpStr) 
	{
		super(nlpStr);
	}

	public RAZConversation(NLPEngine nlpEngine, String nlpStr) 
	{
		super(nlpEngine, nlpStr);
	}
	
	public RAZConversation(NLPEngine nlpEngine, String nlpStr, Object serviceContext) 
	{
		super(nlpEngine, nlpStr, serviceContext);
	}
	
	public RAZConversation(String nlpStr, Language language) 
	{
		super(nlpStr, language);
	}

	public RAZConversation(NLPEngine nlpEngine, String nlpStr, Language language) 
	{
		super(nlpEngine, nlpStr, language);
	}
	
	public RAZConversation(NLPEngine nlpEngine, String nlpStr, Object serviceContext, Language language) 
	{
		super(nlpEngine, nlpStr, serviceContext, language);
	}
	
	/**
	 * Builds the reply for the current engine result. The chit-chat decision is narrowed here:
	 * with history, chit-chat needs a chat probability of at least 0.5 and, for FAQ chats, no
	 * direct column or data match; without history, any direct match rules chit-chat out. A data
	 * reply lists one HTML paragraph per query, while a chit-chat reply is delegated to the
	 * OngoingChat overload and gets an empty "qd" object.
	 */
	@Deprecated
	@Override
	public JSONObject getConversationResponse() {
		
		ConvResponse response = new ConvResponse();
		// Without an engine there are no queries, which makes isResultQueryEmpty true below.
		NLPQuery[] queries = nlpEngine != null ? ((RAZEngine)nlpEngine).getQueries() : null;
		// Must run before the reply is built: it sets autoSuggestEQT, which is written into the
		// reply's nlpStr, and it inserts default functions into the first query's details.
		JSONObject prevConvDetails = updateCurrentConversationDetails(queries, aSJSONHandler);
		Boolean isConvHistoryEmpty = isConvHistoryEmpty();
		Boolean isResultQueryEmpty = queries == null || queries.length == 0;
		// Computes and caches the chit-chat flag and the chat it refers to; the assignment also
		// stores the result in the field.
		isChitChat = isChitChat(language);
		// Besides the result, isDirectMatchPresent clears the isChitChat field when an entity was
		// selected as a column or data value.
		Boolean isDirectMatchPresent = !isResultQueryEmpty && isDirectMatchPresent(queries);
		// With no chat the probability counts as 0.0, which fails the 0.5 threshold when history
		// exists.
		Double chatProb = chat != null ? chat.getProbability().doubleValue() : 0.0;
		List<ConvInterpretation> interpretations = new ArrayList<>();
		Boolean isFaq = chat != null && "FAQ".equals(chat.getChatType());
		RAZQuery razq = !isResultQueryEmpty ? (RAZQuery) queries[0] : null;
		String userInput = NLPUtil.getUserQuery(nlpStr);
		// The narrated query is shown only when the first query has a narration and narration is
		// enabled for the database; otherwise the raw user input is used.
		String defaultNarration = razq!=null && razq.getNarratedQuery()!=null && RAZUtil.isConvNarrationEnabledForInput(nlpEngine.getDbDetails()) ? razq.getNarratedQuery().getNarratedQueryString() : userInput;
		RAZQueryDetails qd = razq != null && razq.getNLPDetails() != null ? (RAZQueryDetails) razq.getNLPDetails().getQueryDetails() : null;
		Boolean isFormulaColumnSkill = false;
		ConversationHistory convHistory = conversation;

		response.setInput(userInput);
		// oldChitChatOutput goes through the same narrowing so oldConvOutput can record the
		// category. Example: with history, chatProb 0.7, an FAQ chat and a direct match, 0.7 >=
		// 0.5 holds but (!isFaq || !isDirectMatchPresent) is false, so both flags become false and
		// the data path is taken.
		Boolean oldChitChatOutput = this.isChitChat;
		this.isChitChat  = this.isChitChat & 
				(!isConvHistoryEmpty ? chatProb >= 0.5 && (!isFaq || !isDirectMatchPresent) : !isDirectMatchPresent);
		oldChitChatOutput = oldChitChatOutput & 
				(!isConvHistoryEmpty ? chatProb >= 0.5 && (!isFaq || !isDirectMatchPresent) : !isDirectMatchPresent);
		// FAQ chats are also turned off for white-label customers, so their FAQ-like input falls
		// through to the data path.
		if (isFaq) {

			this.isChitChat = this.isChitChat & (isFaq && !isWhiteLabelCustomer());
			oldChitChatOutput = oldChitChatOutput & (isFaq && !isWhiteLabelCustomer());
		}
		// With history but no query results, the input is treated as chit-chat whatever the checks
		// above said, so an unanswerable follow-up still gets a chat reply.
		this.isChitChat = this.isChitChat | (!isConvHistoryEmpty && isResultQueryEmpty);
		oldChitChatOutput = oldChitChatOutput | (!isConvHistoryEmpty && isResultQueryEmpty);

		// Records the category as "FAQ", "CHITCHAT" or "ZIA"; when the input is neither chit-chat
		// nor backed by a query, the previous value is kept.
		if(oldChitChatOutput){
			if(isFaq)
			{
				oldConvOutput = "FAQ";
			}
			else
			{
				oldConvOutput = "CHITCHAT";
			}
		}
		else if(razq!=null)
		{
			oldConvOutput = "ZIA";
		}

		// Both operands read the same field, so this block runs only when the input is not
		// chit-chat and a first query exists; every other case is answered by the chat overload.
		if (!isChitChat && (razq!=null || this.isChitChat)) {
			
			if (isFormulaColumnSkill) {
				interpretations=new ArrayList<>();
				FormulaSkillEngine formulaSuggestor = FormulaSkillEngine.getGPTFormulaSuggestorImpl();
				String formula = formulaSuggestor.process(this, this.nlpEngine.getDbDetails(), this. serviceContext);
				interpretations.add(getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">"+IAMEncoder.encodeHTML(formula)+"</div>", true));
				
			}
			else if (RAZConvUtil.isSimpleAnswerQuery(this, razq, interpretations, this.conversation.getDbDetails())) {
				// When the helper recognises a single-value answer it fills interpretations
				// itself, and the narration replaces the raw input.
				response.setInput(defaultNarration);
			}	
			else if(razq!=null) {
				
				// One interpretation per query, in query order, each holding the interpreted query
				// escaped with encodeHTML inside a paragraph.
				List<ConvInterpretation> temp = new ArrayList<>();
				Arrays.stream(queries).forEach(query -> temp.add(getConvInterpretation("<p style=\"line-height: 20px;margin: 0;\">"+
						IAMEncoder.encodeHTML(((RAZQuery) query).getInterpretedQuery())+"</p>")));
				interpretations = temp;
				response.setInput(defaultNarration);
			}

			// History flags go only on the last interpretation, so a reply carries them once
			// however many queries it lists.
			if (interpretations.size()>0 && convHistory != null ) {

				ConvInterpretation interpretation = interpretations.get(interpretations.size()-1);
				// A cleared flag is reported only when there was history to clear.
				if (!isConvHistoryEmpty && convHistory.isConvHistoryCleared()) {

					interpretation.setIsConvHistoryCleared(true);
				}
				if (!isConvHistoryEmpty && !isChitChat && convHistory.isConvHistoryAutoCleared()) {

					interpretation.setIsConvHistoryAutoCleared(true);
				}
			}

			response.setConvInterpretations(interpretations);
			if (prevConvDetails != null) {
				// The previous-turn details are exposed to the client as a plain map under the
				// response's query details.
				response.setQueryDetails(prevConvDetails.toMap());
			}

			JSONObject convResponse = (JSONObject) SerializationUtils.toJSON(response, ConvSerializer.getMapper());
			
			if(this.conversation != null)
			{
				// The reply's nlpStr is the conversation's query JSON with the entered-token array
				// from autoSuggestEQT merged in by updateEqt; without a conversation the raw input
				// string is echoed instead.
				convResponse.put("nlpStr", ConvUtil.updateEqt(new JSONObject(this.conversation.getQueryJSONString()), this.autoSuggestEQT).toString());
			}
			else
			{
				convResponse.put("nlpStr", this.nlpStr.toString());
			}
			
			return convResponse;
		}
		else {
			
			// The chat overload builds the reply; the empty "qd" object replaces any previous
			// query details in it.
			JSONObject convResponse = getConversationResponse(this.chat, this.nlpStr, ((RAZEngine)nlpEngine).getUserPropertiesMap(), null);
			convResponse.put("qd", new JSONObject());
			return convResponse;
		}
	}
	/**
	 * The shorter overloads fill the missing skill type, user properties and response object with
	 * null and reach the full overload.
	 */
	@Override
	public JSONObject getConversationResponse(OngoingChat chat,String sentence)
	{
		return getConversationResponse(chat, null, sentence);
	}
	
	@Override
	public JSONObject getConversationResponse(OngoingChat chat,String sentence, Map<String,Object> userPropertiesMap, Object resp)
	{
		return getConversationResponse(chat, null, sentence, userPropertiesMap, resp);
	}
	
	@Override
	public JSONObject getConversationResponse(OngoingChat chat,String skillType,String sentence)
	{
		return getConversationResponse(chat, skillType, sentence, null, null);
	}
	
	/**
	 * Builds a chit-chat or FAQ reply from an OngoingChat. Short FAQ inputs, or CHITCHAT inputs
	 * whose chat has no answer, may instead be answered by the skill processor for "ZIA" when the
	 * new conversation flow is on. Any exception is logged and an empty JSON object is returned,
	 * as it is when chat is null or no interpretations result.
	 */
	@Override
	public JSONObject getConversationResponse(OngoingChat chat,String skillType, String sentence, Map<String,Object> userPropertiesMap, Object resp) {
		
		JSONObject convResponse = new JSONObject();
		try
		{
			if(chat != null)
			{
				String resBuilderCls = chat.getResponseBuilder();
				ChitchatReponseBuilder resBuilder = new ChitchatReponseBuilder();
				boolean isFAQDisabledForWhiteLableCustomer = false;
				// FAQ is recognised from either the skill type or the chat's own type.
				if(((skillType!=null && skillType.equals("FAQ")) || (chat.getChatType()!=null && chat.getChatType().equals("FAQ"))) && isWhiteLabelCustomer())
				{
					isFAQDisabledForWhiteLableCustomer  = true;
				}
				if(!isFAQDisabledForWhiteLableCustomer)
				{
					
					// resBuilderCls must name a class with an accessible no-argument constructor
					// that extends ChitchatReponseBuilder; otherwise reflection or the cast throws
					// and the outer catch returns the empty object. For white-label FAQ the
					// default builder is kept.
					resBuilder= resBuilderCls!=null && !resBuilderCls.isEmpty() ? (ChitchatReponseBuilder) Class.forName(resBuilderCls).newInstance() : resBuilder;
				}

				resBuilder.setOngoingChat(chat);
				// The builder receives history, service context with the analytics details, and
				// language only when each is present.
				if (this.conversation != null) {
					resBuilder.setConversationHistory(this.conversation);
				}
				if(this.serviceContext != null)
				{
					resBuilder.setServiceContext(this.serviceContext);
					resBuilder.setZiaDetails(this.getZiaDetails());
				}
				if(this.language != null)
				{
					resBuilder.setQueryLanguage(this.language);
				}
				LOGGER.log(Level.INFO,"RAZConversation.getConversationResponse(), Checking ZIA Response needed or not.");
				try
				{
					// The data path is tried first: the skill processor runs the sentence, and its
					// output is returned only when its engine produced a query array. A null array
					// or any exception falls back to the chat builder below.
					if(NLPUtil.isConversationNewFlow() && isZIAResponseNeeded(skillType, chat))
					{
						ConversationSkillProcessor currentSkillProcessor = RAZUtil.getSkillProcessor(sentence, "ZIA");
						currentSkillProcessor.processSkill(sentence,language, serviceContext, this.conversation.getDbDetails(), userPropertiesMap, resp);
						// The processor returned for "ZIA" must be a ZiaSkillEngine; a different
						// type throws here and the inner catch falls back to the chat builder.
						ZiaSkillEngine ziaSkilEngineInstance = (ZiaSkillEngine) currentSkillProcessor;
						ziaSkilEngineInstance.setNlpConversation(this);
						RAZEngine razEngine = ziaSkilEngineInstance.getRazEngine();
						NLPQuery[] queries = razEngine.getQueries();
						if(queries != null)
						{
							return currentSkillProcessor.getOutputResponse(sentence,language, serviceContext, 
									this.conversation.getDbDetails(), userPropertiesMap, resp);
						}
					}
				}
				catch(Exception e)
				{
					LOGGER.log(Level.SEVERE,"Exception occured in triggering Ask Zia in ChitChat flow",e);
				}
				List<ConvInterpretation> interpretations = resBuilder.getInterpretations();
				// For a CHITCHAT skill whose chat flags an error type (see
				// isChitChatResponseEmpty), help-search results replace the builder's
				// interpretations, except for FAQ chats and white-label customers.
				if(skillType!=null && skillType.equals("CHITCHAT") && isChitChatResponseEmpty(chat) && !(chat.getChatType().equalsIgnoreCase("FAQ")) && !isWhiteLabelCustomer())
				{
					LOGGER.log(Level.INFO,"RAZConversation.getConversationResponse(), Help Search Response Builder Triggered");
					HelpSearchResBuilder helpSearchResBuilder = new HelpSearchResBuilder();
					interpretations = helpSearchResBuilder.getInterpretations();
				}
				// When no interpretations are produced, the response stays an empty JSON object.
				if(interpretations!=null && !interpretations.isEmpty())
				{
					Boolean isConvHistoryEmpty = isConvHistoryEmpty();
					ConversationHistory convHistory = this.conversation;
					
					if(interpretations.size()>0)
					{
					}
					else
					{
						getConversationResponse(chat, skillType, sentence);
					}
					LOGGER.log(Level.INFO,"RAZConversation.getConversationResponse(), Interpretations size : {0}",interpretations.size());
					// Each default response is HTML-escaped and wrapped in a div before
					// serialisation, the same way the data path wraps interpreted queries.
					interpretations.forEach(i->i.setDefaultResponse("<div style=\"line-height: 20px;margin: 0;\">"+IAMEncoder.encodeHTML(i.getDefaultResponse())+"</div>"));

					if (interpretations.size()>0 && convHistory != null ) {

						ConvInterpretation interpretation = interpretations.get(interpretations.size()-1);
						
						// A chat asking for a reset marks the history cleared before the checks
						// below, so this same reply carries the cleared flag when history existed.
						if(chat.getResetHistory() != null && chat.getResetHistory())
						{
							convHistory.setIsConvHistoryCleared(true);
						}
						if (!isConvHistoryEmpty && convHistory.isConvHistoryCleared()) {

							interpretation.setIsConvHistoryCleared(true);
						}
						if (!isConvHistoryEmpty && convHistory.isConvHistoryAutoCleared()) {

							interpretation.setIsConvHistoryAutoCleared(true);
						}
					}

					ConvResponse response = new ConvResponse();
					response.setInput(NLPUtil.getUserQuery(sentence));
					response.setConvInterpretations(interpretations);
					convResponse = (JSONObject) SerializationUtils.toJSON(response, ConvSerializer.getMapper());
					if(convHistory != null)
					{
						// When history exists, the reply's nlpStr is its query JSON with the
						// entered-token array merged in; otherwise the sentence itself is echoed.
						convResponse.put("nlpStr", ConvUtil.updateEqt(new JSONObject(convHistory.getQueryJSONString()), this.autoSuggestEQT).toString());
						return convResponse;
					}
					convResponse.put("nlpStr", sentence);
				}
			}
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE,"Exception occurred in getting conversation response using ongoingchat",ex);
		}
		return convResponse;
	}
	
	/**
	 * Builds a data reply from queries an engine already produced, without the chit-chat decision
	 * of the deprecated variant; the narration, when the first query has one, is shown regardless
	 * of the narration setting. Any exception is logged and null is returned.
	 */
	public JSONObject getConversationResponse(String sentence, NLPQuery[] queries, DBDetails dbDetails) {
	      try{
		ConvResponse response = new ConvResponse();
		// Refreshes the previous-turn details and autoSuggestEQT, which the reply's nlpStr and
		// query details both read.
		JSONObject prevConvDetails = updateCurrentConversationDetails(queries, aSJSONHandler);
		Boolean isConvHistoryEmpty = isConvHistoryEmpty();
		Boolean isResultQueryEmpty = queries == null || queries.length == 0;	
		RAZQuery razq = !isResultQueryEmpty ? (RAZQuery) queries[0] : null;
		String userInput  = NLPUtil.getUserQuery(sentence);
		String defaultNarration = razq!=null && razq.getNarratedQuery()!=null ? razq.getNarratedQuery().getNarratedQueryString() : userInput;

		response.setInput(userInput);
		List<ConvInterpretation> interpretations = new ArrayList<>();
		// The helper fills interpretations itself for single-value answers; otherwise each query
		// becomes one escaped paragraph.
		if (RAZConvUtil.isSimpleAnswerQuery(this, razq, interpretations, dbDetails)) {
			NLPTracer.addMessageAction("RAZConversation.getConversationResponse", new StringTrace("RAZ Response need simple anser query true"));
			response.setInput(defaultNarration);
		}	
	
		else if(razq!=null)
		{
			List<ConvInterpretation> temp = new ArrayList<>();
			Arrays.stream(queries).forEach(query -> temp.add(getConvInterpretation("<p style=\"line-height: 20px;margin: 0;\">"+
					IAMEncoder.encodeHTML(((RAZQuery) query).getInterpretedQuery())+"</p>")));							
			interpretations = temp;
			response.setInput(defaultNarration);
		}
		// History flags go only on the last interpretation, and only when history was non-empty.
		if (interpretations.size()>0 && conversation != null ) {

			ConvInterpretation interpretation = interpretations.get(interpretations.size()-1);
			if (!isConvHistoryEmpty && conversation.isConvHistoryCleared()) {

				interpretation.setIsConvHistoryCleared(true);
			}
			if (!isConvHistoryEmpty && conversation.isConvHistoryAutoCleared()) {

				interpretation.setIsConvHistoryAutoCleared(true);
			}
		}
		response.setConvInterpretations(interpretations);
		if (prevConvDetails != null) {
			response.setQueryDetails(prevConvDetails.toMap());
		}
		JSONObject convResponse = (JSONObject) SerializationUtils.toJSON(response, ConvSerializer.getMapper());
		if(conversation != null)
		{
			convResponse.put("nlpStr", ConvUtil.updateEqt(new JSONObject(conversation.getQueryJSONString()), this.autoSuggestEQT).toString());
			
		}
		else
		{
			convResponse.put("nlpStr", sentence);
		}

			return convResponse;
	      }
	      catch(Exception e){
            LOGGER.log(Level.SEVERE, "Exception occurred in getting conversation response using nlp queries", e);
	      }
	      return null;

	}

	/**
	 * Reports whether razqd, after a WHAT wh-type is removed from it, serialises to the same JSON
	 * as the "qd" entry of nlpStr, so the comparison ignores a WHAT wh-type. The removal changes
	 * the caller's object. nlpStr is parsed before the try, so it must be JSON; a missing "qd" or
	 * any later exception gives false.
	 */
	private boolean isQdNotUpdated(RAZQueryDetails razqd) {

		JSONObject nlpStr = new JSONObject(this.nlpStr);
		try {
			// The wh-type handler reads the conversation from the thread-local, so it is set here
			// and cleared in finally.
			ConversationThreadLocal.init(this.conversation);
			QDWhType whType = razqd.getQdWhType();
			if (whType != null && whType.getWhType() != null && whType.getWhType().equals(WhType.WHAT)) {

				new WhTypeHandler().remove(whType, new QDEntityRemover(razqd));
			}
			JSONObject qdJson = (JSONObject) SerializationUtils.toJSON(razqd, ConvSerializer.getMapper());
			return SerializationUtils.isEqualJson(nlpStr.getString("qd"), qdJson.toString());

		} catch (Exception ex) {

			LOGGER.log(Level.SEVERE, null, ex);
		} finally {
			ConversationThreadLocal.cleanAll();
		}
		return false;
	}

	public Boolean isSingleDataResponse() {

		return this.isSimpleAnswerQuery;
	}

	/**
	 * Returns true at the first entity of any query that was selected as a column or data value,
	 * or ranked at the DIRECT or STEMMED database-meta stage. Only the selected case also clears
	 * isChitChat. Queries must be non-null and their entities AnalyticsEntityInfo, as both are
	 * used without checks.
	 */
	@Deprecated
	public Boolean isDirectMatchPresent(NLPQuery[] queries) {

		for (NLPQuery query : queries) {

			for (EntityInfo e : query.getNLPDetails().getMapperCombination().getEntityInfoArr()) {

				AnalyticsEntityInfo aei = (AnalyticsEntityInfo) e;
				if (aei.isColumnSelected() || aei.isDataSelected()) {

					this.isChitChat = false;
					return true;
				}
				// Entities without a finder ranking skip the match-stage check and cannot count as
				// direct matches.
				FinderRankCollector finderRankCollector = (FinderRankCollector) e.getMetaDataInformation()
						.getRankHolder(NLPRankStage.FINDER);
				if (finderRankCollector != null) {

					DBMetaMatchStage dbMetaMatchStage = ((DBMetaMatchRankHolder) finderRankCollector
							.getRankHolder(FinderRankStage.DBMETARANK.getRankStage())).getMetaMatchStage();
					if (dbMetaMatchStage.equals(DBMetaMatchStage.DIRECT)
							|| dbMetaMatchStage.equals(DBMetaMatchStage.STEMMED)) {

						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Computes the chit-chat decision and stores it in isChitChat, so later calls return the
	 * cached value; along the way it sets chat, the OngoingChat later replies are built from.
	 * Language and service name are put into NLPThreadLocal for the classifier and closed in
	 * finally.
	 */
	@Deprecated
	@Override
	public boolean isChitChat(Language language) {
		
		if (isChitChat == null) {
			
			try {

				NLPThreadLocal.init();
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", language);
				if(this.nlpEngine != null && this.nlpEngine.getServiceName() != null)
				{
					NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", this.nlpEngine.getServiceName().toUpperCase());
				}

				// An "initConv" request gets the greeting chat; when none exists, false is
				// returned without caching, so the next call computes again.
				if (hasKey(this.nlpStr, "initConv")) {

					this.chat = ChitChatAPI.getChat("HELLO_USER", language);
					return this.chat != null ? this.isChitChat = true : false;
				}
				// Without an engine nothing is cached either; false is returned and a later call
				// recomputes.
				if (this.nlpEngine == null) {
					return false;
				}

				// A stored exception is answered with the "EXCEPTION" chat, which carries the
				// exception for its reply.
				if (this.exception != null) {

					this.chat = ChitChatAPI.getChat("EXCEPTION", language);
					if(this.chat!=null) {
						this.chat.setException(this.exception);
					}
					return this.chat != null ? this.isChitChat = true : false;
				}
				RAZEngine razEngine = (RAZEngine) this.nlpEngine;
				if(razEngine.getServiceName() != null)
				{
					NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", razEngine.getServiceName().toUpperCase());
				}
				String userQuery =  NLPUtil.getUserQuery(this.nlpStr);
				// Prefers the tokens saved by getFollowUpQueryDetails; otherwise the user query
				// split on single spaces, or no tokens when there is no query.
				String[] tokens = this.currentQueryTokens != null ? this.currentQueryTokens : 
					(userQuery!=null ? userQuery.split(" ") : new String[0]);
				ConvTypeFinder docCategorizer = new ConvTypeFinder(tokens, language);

				// Reads the history created in getFollowUpQueryDetails, so that must have run
				// before this point is reached.
				ActionStatus cas = this.conversation.getActionStatus();

				Boolean isZeroEntitiesPresent = cas != null && cas == ActionStatus.ALL_REMOVED;
				this.isChitChat = docCategorizer.isChitChat();
				this.chat = docCategorizer.getOngoingChat();
				// When the classifier finds no chit-chat, the FAQ chat replaces its chat and
				// receives the tokens to match against.
				if(!this.isChitChat)
				{
					this.chat = ChitChatAPI.getChat("FAQ", language);  
					this.chat.setChatTokens(tokens);
				}

				// After every entity has been removed, the "ALL_REMOVED" chat replaces whatever
				// chat was chosen.
				this.chat = isZeroEntitiesPresent ? ChitChatAPI.getChat("ALL_REMOVED", language) : this.chat;

				// No queries, or an empty first query, also count as chit-chat, so a chat reply is
				// used when the engine found nothing to answer.
				this.isChitChat = this.isChitChat | 
									(razEngine.getQueries()==null || razEngine.getQueries().length == 0 ||
										razEngine.getQueries()[0].isEmpty());

			} catch (NLPException ex) {
				// A classifier failure returns false without caching the flag.
				LOGGER.log(Level.SEVERE, "Unable to find the Chit chat", ex);
				return false;
			}  finally {
            	NLPThreadLocal.close();
            }
		}

		return isChitChat;
	}
	

	/**
	 * True only when nlpStr is JSON and the server info the handler extracts from it is itself
	 * JSON with a "qd" key, that is, when the request carries a previous turn's query details.
	 */
	@Override
	public boolean isConversationQuery() {
		
		if (RAZEngine.isJSONObject(nlpStr)) {
			String serverInfo = aSJSONHandler.getServerInfo(nlpStr);
			if (RAZEngine.isJSONObject(serverInfo)) {
				JSONObject obj = new JSONObject(serverInfo);
				return obj.has("qd");
			}
		}
		return false;
	}

	/**
	 * Creates this turn's ConversationHistory and, for a follow-up, merges the current details
	 * into the previous turn's details parsed from nlpStr, returning the merged object; a new
	 * query returns the current details unchanged. Any Throwable is logged and the current details
	 * are returned, so a failed merge falls back to treating the input as fresh.
	 */
	@Override
	public QueryDetails getFollowUpQueryDetails(QueryDetails queryDetails,
			QueryDetails previousQueryDetails, DBDetails dbDetails) {
		
		RAZQueryDetails currentQueryDetails = (RAZQueryDetails) queryDetails;
		// Set before the thread-local init so that isChitChat, updateCurrentConversationDetails
		// and the handlers all see this turn's history.
		this.conversation = new ConversationHistory(currentQueryDetails, dbDetails, this.nlpStr);
		// Saved for isChitChat, which classifies these tokens instead of re-splitting the input.
		this.currentQueryTokens = currentQueryDetails.getSentence().getTokensAfterTokenization();
		QueryDetails result = currentQueryDetails;
		try {
			ConversationThreadLocal.init(this.conversation);
			// Parsing reads and refreshes the previous result meta of the thread-local
			// conversation, so it must follow init.
			RAZQueryDetails previousQD = getPrevQueryDetails(nlpStr);
			Boolean isConvHistoryEmpty = isConvHistoryEmpty();
			// A new query is one with no tokens or one the classifier marks as not a follow-up;
			// typing one while history exists marks the history auto-cleared.
			if (isConvHistoryEmpty || isNewQuery(currentQueryDetails, language)) {
				
				if (!isConvHistoryEmpty) {
					
					this.conversation.setIsConvHistoryAutoCleared(true);
				}
			} else {
				
				if (previousQD != null) {
					
					// mergeQD updates previousQD in place and returns it, so the result carries
					// the earlier turn's entities plus this turn's changes.
					result = mergeQD(previousQD, currentQueryDetails, language, dbDetails);
					// Rebuilds the sentence strings from the merged token list so later stages
					// read consistent text.
					setTokensDetails(result);
				}
			}
		} catch (Throwable e) {
			
			LOGGER.log(Level.SEVERE, "Exception occured in Conversation Engine ", e);
		} finally {
			ConversationThreadLocal.cleanAll();
		}
		return result;
	}

	/**
	 * Builds the previous-turn details once for a conversation query: the entered-token array
	 * first, then default measure and date functions on the first query, then the details JSON
	 * from PostConversationHandler. The token array is taken before the defaults insert tokens,
	 * while the details JSON includes them.
	 */
	@Override
	public JSONObject updateCurrentConversationDetails(NLPQuery[] queries,
			ASJSONHandlerInterface aSJSONHandlerInterface) {
		
		if (currentConversationDetails == null && isConversationQuery()) {
			
			try {
				ConversationThreadLocal.init(this.conversation);
				// The array itself must be a RAZQuery[] at run time; an NLPQuery[] holding
				// RAZQuery elements fails these casts, and the catch then stores an empty object.
				this.autoSuggestEQT = getEQT((RAZQuery[]) queries, aSJSONHandlerInterface, this.conversation.getDbDetails());
				applyDefaultMeasureFunctions((RAZQuery[]) queries);
				applyDefaultDimensionFunctions((RAZQuery[]) queries);
				this.currentConversationDetails = PostConversationHandler.getCurrentConversationDetails((RAZQuery[]) queries);
				return currentConversationDetails;
			} catch (Throwable e) {

				LOGGER.log(Level.SEVERE, "Failed To Load Previous Conversation Details", e);
				// An empty object, not null, is cached so a failed build is not retried on later
				// calls.
				currentConversationDetails = new JSONObject();
			} finally {
				ConversationThreadLocal.cleanAll();
			}
		}
		return currentConversationDetails;
	}

	
	/**
	 * Applies default functions to the measures of the first query that have none.
	 */
	private void applyDefaultMeasureFunctions(RAZQuery[] queries) {

		// Works on the first query only. A measure qualifies when it has no function spans and its
		// span start maps to a Measure entity of the query; it gets that entity's function display
		// string, or "total" when the entity has no function or no display string. Functions are
		// collected first and applied after the loop, so the measure list is not changed while
		// iterated.
		if (queries.length > 0) {

			RAZQuery q = queries[0];
			RAZQueryDetails queryDetails = (RAZQueryDetails) q.getNLPDetails().getQueryDetails();
			Map<Integer, Entity> spanStartVsEntity = new HashMap<>();
			Map<Integer, Entity> spanStartVsQdEntity = new HashMap<>();
			// Entities are keyed by span start, so if two start at the same token only the last
			// one visited is kept.
			ConvUtil.applyForAllEntities(q, (sp,e) -> spanStartVsEntity.put(sp.getStart(), e));
			ConvUtil.applyForAllEntities(queryDetails, (sp,e) -> spanStartVsQdEntity.put(sp.getStart(), e));
			Map<QDMeasure,String> measureVsFnMap = new HashMap<>();
			for (QDMeasure m : queryDetails.getMeasures()) {

				Entity entity = m.getSpan() != null ? spanStartVsEntity.get(m.getSpan().getStart()) : null;
				if ((m.getFunctionSpans() == null || m.getFunctionSpans().length == 0) 
						&& entity != null && entity instanceof Measure) {

					int qdMeasreStart = m.getSpan().getStart();
					Function fn = ((Column)spanStartVsEntity.get(qdMeasreStart)).getFunction();
					String measureFunc = QueryGeneratorUtils.getFunctionDisplayString(fn);
					String measureFunction = fn != null && measureFunc != null? measureFunc : "total";
					measureVsFnMap.put(m,measureFunction);
					// Shifts the query's own spans right of the measure start by one token,
					// matching the function token the handler adds to the details.
					updateRazQuerySpans(q,qdMeasreStart);
				}
			}
			measureVsFnMap.forEach((k,v) -> MeasureHandler.applyDefaultFunction(k, queryDetails, v));
			// Refreshes the sentence after the inserted function tokens.
			setTokensDetails(queryDetails);
		}
	}
	
	/**
	 * Applies default date functions to the date dimensions of the first query that have none.
	 */
	private void applyDefaultDimensionFunctions(RAZQuery[] queries) {
		
		// For each date-typed dimension of the first query without a function span, inserts one
		// date-function token right after the dimension: the entity's function display name in
		// lower case, or "year" when the entity has none.
		if (queries.length > 0) {
			RAZQuery q = queries[0];
			RAZQueryDetails queryDetails = (RAZQueryDetails) q.getNLPDetails().getQueryDetails();
			Map<Integer, Entity> spanStartVsEntity = new HashMap<>();
			Map<Integer, Entity> spanStartVsQdEntity = new HashMap<>();
			ConvUtil.applyForAllEntities(q, (sp,e) -> spanStartVsEntity.put(sp.getStart(), e));
			ConvUtil.applyForAllEntities(queryDetails, (sp,e) -> spanStartVsQdEntity.put(sp.getStart(),e));
			for (QDDimension dimension : queryDetails.getDimensions()) {
				if (dimension.getSpan() != null) {
					
					int dimEnd = dimension.getSpan().getEnd();
					int dimStart = dimension.getSpan().getStart();
					Entity entity = dimension.getSpan() != null ? spanStartVsEntity.get(dimStart) : null;
					Dimension razDimension = entity instanceof Dimension ? (Dimension) entity : null;
					if (razDimension != null && razDimension.getColumnType() != null && razDimension.getColumnType().equals(ColumnType.DATE)
							&& dimension.getFunctionSpan() == null) {
						
						Function fn = ((IColumn) spanStartVsEntity.get(dimStart)).getFunction();
						String dimFunction = fn != null? QueryInterpreterUtil.getFunctionDisplayName(fn) : "year";
						// The adder places the one-token function span at dimEnd and reports it
						// through setFunctionSpan, which the next line reads back for the function
						// tokens.
						QDEntityAdder adder = new QDEntityAdder(queryDetails, dimEnd);
						String[] dateFunction = {dimFunction.toLowerCase()};
						adder.addSpan(new Span(0, 1, "function"), dateFunction, dimension::setFunctionSpan);
						dimension.setFunctionTokens(dateFunction, "datefunction", dimension.getFunctionSpan());
						// Example: with dimEnd 4, a query span 5..7 moves to 6..8 while one
						// starting at 4 or earlier stays.
						updateRazQuerySpans(q,dimEnd);
					}
				}
			}
			// Refreshes the sentence after the inserted date functions.
			setTokensDetails(queryDetails);
		}
	}

	/**
	 * Shifts every span of the query that starts after the given position by one token.
	 */
	private void updateRazQuerySpans(RAZQuery q, int pos) {
		
		// Null spans and spans starting at or before pos are kept; each later span is rebuilt one
		// token to the right with its type and probability. Example: pos 3 keeps 1..3 and 3..4 and
		// moves 4..5 to 5..6.
		q.stream().forEach(c -> c.setSpans(sp -> sp == null || sp.getStart() <= pos ? sp :
			new Span(sp.getStart()+1, sp.getEnd()+1, sp.getType(), sp.getProb())));
	}


	public void setSkillInfoHolder(SkillDetails skillInfoHolder) {
		this.skillInfoHolder = skillInfoHolder;
	}


	public SkillDetails getSkillInfoHolder() {
		return skillInfoHolder;
	}
	

	/**
	 * Builds the entered-token array from the first query: its span-to-meta map, NER tags and
	 * tokens become ASSpans, while the NLPDetails of all queries go along for the
	 * existing-selection lookup. Null queries give an empty array.
	 */
	protected static JSONArray getEQT(RAZQuery[] queries, ASJSONHandlerInterface aSJSONHandlerInterface, DBDetails dbDetails) {
		
		JSONArray eqts = new JSONArray();
		if (queries != null) {
			
			// Collected from every query before the loop, as the selection lookup needs the
			// details of all of them.
			List<NLPDetails> nlpDetails = Arrays.stream(queries)
					.map(query -> query.getNLPDetails())
					.collect(Collectors.toList());
			for(RAZQuery query : queries) {
				RAZQueryDetails qd = (RAZQueryDetails) query.getNLPDetails().getQueryDetails();

				
				Map<Span, MetaDataInfo[]> mp = ConvUtil.getSpanVsMetas(query);
				ASSpan[] aSSpans = getASSpans(mp,qd.getNERTags(),qd.getSentence().getTokensAfterTokenization());
				return getEQTJsonArrFromASSpans(aSSpans,aSJSONHandlerInterface,nlpDetails.toArray(new NLPDetails[nlpDetails.size()]),dbDetails);
		    }
			
		}
		return eqts;
	}
        
        /**
         * Same conversion when the caller already has the span-to-meta map; with no NLPDetails, no
         * existing selections are looked up.
         */
        public static JSONArray getEQT(Map<Span,MetaDataInfo[]> mp,ASJSONHandlerInterface aSJSONHandlerInterfaces,Span[] qdSpans,String[] tokens,DBDetails dbDetails)
        {
            ASSpan[] aSSpans = getASSpans(mp,qdSpans,tokens);
            return getEQTJsonArrFromASSpans(aSSpans, aSJSONHandlerInterfaces, null, dbDetails);
        }
	
	/**
	 * Get ASSpans array from Map of meta information.
	 * @param mp Map of Meta data information.
	 * @param tokens Tokens of the Query.
	 * @return Array of ASSpans.
	 */
	private static ASSpan[] getASSpans(Map<Span, MetaDataInfo[]> mp,Span[] qdSpans,String[] tokens)
	{
		// Tokens not covered by any meta span become one-token "other" ASSpans, each meta span
		// becomes one ASSpan typed from the NER tag starting at the same token (or its own type),
		// and a blank span then follows each entry. Example: tokens a b c with a meta span 1..3
		// give other(a), blank, span(b c), blank.
		List<ASSpan> aSSpans = new ArrayList<>();
		int prevTknIdx = 0;
		// The TreeSet keeps Span's natural order, start first, so gaps are found walking left to
		// right.
		Set<Span> sortedKeySpans = mp.keySet().stream().sorted().collect(Collectors.toCollection(TreeSet::new));
		for (Span sp: sortedKeySpans)
		{

			ASSpan aSSpan = null;
			// A negative gap, from overlapping spans, adds no "other" tokens.
			int totUnknownTkns = sp.getStart() - prevTknIdx;
			if (totUnknownTkns > 0)
			{
				for (int i = prevTknIdx; i < sp.getStart(); i++)
				{
					aSSpan = new ASSpan(i, i+1,"other",tokens[i]);
					aSSpans.add(aSSpan);
				}
			}
			prevTknIdx = sp.getEnd();
			Span qdSpan = Arrays.stream(qdSpans)
					.filter(span -> sp.getStart() == span.getStart())
					.findFirst().orElse(sp);
			String s = String.join(" ",Arrays.copyOfRange(tokens, sp.getStart(), sp.getEnd()));
			MetaDataInfo[] metas = mp.get(sp);
			aSSpans.add(getASSpan(sp.getStart(), sp.getEnd(), qdSpan.getType(), s, metas,Boolean.TRUE,Boolean.TRUE));
		}

		// Each blank is inserted at an odd list index; its start and end are list positions, not
		// token positions.
		int totAsSpans = aSSpans.size() * 2;
		// Add empty token for creating data structure
		for (int i=1; i< totAsSpans; i+=2)
		{
			ASSpan aSSpan = new ASSpan(i, i+1,"other"," ");
			aSSpans.add(i,aSSpan);
		}
		return aSSpans.toArray(new ASSpan[aSSpans.size()]);
	}
	
	/**
	 * @param st Start of the span
	 * @param end End of the span
	 * @param type Type of the span
	 * @param val String value of the span
	 * @param metas Meta information associated with span
	 * @return New Instance of ASSpan
	 */
	private static ASSpan getASSpan(int st,int end, String type, String val, MetaDataInfo[] metas, Boolean tkSlctd, Boolean vaildTkn)
	{
		// Both flags are passed as true by getASSpans, marking every meta span as selected and
		// valid.
		ASSpan aSSpan = new ASSpan(st, end, type, val);
		aSSpan.setMetaDataInfo(metas);
		aSSpan.setTokenSelectedByAlternateSuggestions(tkSlctd);
		aSSpan.setValidToken(vaildTkn);
		return aSSpan;
	}
	
	/**
	 * Get Entered Token array from set of tokens
	 * @param aSSpans Spans of enter query
	 * @param aSJSONHandlerInterface Handler
	 * @param nlpDetails NLPDetails of the Query.
	 * @return JSONArray containing EQT fields.
	 */
        private static JSONArray getEQTJsonArrFromASSpans(ASSpan[] aSSpans,ASJSONHandlerInterface aSJSONHandlerInterface, NLPDetails[] nlpDetails,DBDetails dbDetails) {

		// With NLPDetails, the interpreter fills existingSpanWiseColDetails with the meta data
		// already chosen per span, which SuggestionToJSON receives; without them that map and
		// tableVSColumns stay empty. An exception is logged and gives an empty array.
		JSONArray eqts = new JSONArray();
		try {
			Long clusterID = null;
			Map<Span, List<MetaDataInfo>> existingSpanWiseColDetails = new HashMap<>();
			Map<Span, List<MetaDataInfo>> topMostCombExistingSpanWiseColDetails = new HashMap<>();
			Map<String,Set<String>> tableVSColumns = new HashMap<>();
			if (nlpDetails != null) {

				ASInterpreter aSInterpreter = new RAZASInterpreter(aSJSONHandlerInterface);
				aSInterpreter.appendExistingSpanWiseMetaDataInformation(nlpDetails, topMostCombExistingSpanWiseColDetails,
						existingSpanWiseColDetails);
			}
			SuggestionToJSON suggestionsToJson = new SuggestionToJSON();
			eqts = suggestionsToJson.getCurrentQueryJSON(aSSpans, existingSpanWiseColDetails, tableVSColumns,dbDetails);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting entered query tokens", e);
		}
		return eqts;
	}
	 
    private static RAZQueryDetails mergeQD(RAZQueryDetails prevQueryDetails, RAZQueryDetails currentQueryDetails,
	    Language language, DBDetails dbDetails) {

	// Merges into prevQueryDetails and returns it; the current details only supply changes. Unused
	// spans are attached first, then functions and concepts are merged and criteria split for
	// replace phrases; actions are found on the current details before the entity handlers merge
	// them, and report type and the entered-query list come last.
	processUnusedSpans(prevQueryDetails, currentQueryDetails);
	new FunctionHandler().merge(prevQueryDetails, currentQueryDetails);
	new ConceptHandler().merge(prevQueryDetails, currentQueryDetails);
	splitCriterias(currentQueryDetails, language);
	ConvActionFinder.findActions(currentQueryDetails, language);
	new WhTypeHandler().merge(prevQueryDetails, currentQueryDetails, dbDetails);
	new DimensionHandler().merge(prevQueryDetails, currentQueryDetails, dbDetails);
	new MeasureHandler().merge(prevQueryDetails, currentQueryDetails, dbDetails);
	new QDForecastHandler().merge(prevQueryDetails, currentQueryDetails, dbDetails);
	new QDTrendHandler().merge(prevQueryDetails, currentQueryDetails, dbDetails);
	new QDCorrelationHandler().merge(prevQueryDetails, currentQueryDetails, dbDetails);
	new CriteriaHandler().merge(prevQueryDetails, currentQueryDetails, dbDetails);
	processReportTypes(prevQueryDetails, currentQueryDetails);
	updateOtherDetails(prevQueryDetails, currentQueryDetails);
	return prevQueryDetails;
    }

	/**
	 * Handles phrases that swap values within one criteria. Tokens are replaced by their span
	 * types and standardised into action spans, and each action span is mapped back to an entity
	 * through spanStartVsSpanMap. With both REPLACE_FROM and REPLACE_TO, or both ADD and REMOVE,
	 * and exactly one distinct entity that is a criteria, each sub-holder whose value starts at a
	 * REPLACE_FROM or REMOVE span moves into a clone marked REPLACE_FROM, and the original is
	 * marked REPLACE_TO.
	 */
	private static void splitCriterias(RAZQueryDetails qd, Language language) {
		Map<Integer, QDEntityInfo> spanStartVsEntityMap = new HashMap<>();
		Map<Integer, Span> spanStartVsSpanMap = new HashMap<>();
		ConvUtil.applyForAllEntities(qd, (span, entity) -> spanStartVsEntityMap.put(span.getStart(),(QDEntityInfo) entity));
		String[] modifiedTokens = ConvActionFinder.replaceTokensBySpanType(qd.getSentence().getTokensAfterTokenization(), qd.getNERTags(), spanStartVsSpanMap);
		Span[] actions = ConvActionFinder.getActionsAfterStandardization(modifiedTokens, language);

		Map<String, List<Span>> actionVsEntitiesMap = Arrays.stream(actions)
				.collect(Collectors.groupingBy(sp -> sp.getType()));
		// Only action spans that start on an entity span count; distinct() collapses repeats so
		// one criteria mentioned twice still counts as one entity.
		List<QDEntityInfo> allEntities = Arrays.stream(actions)
                .filter(sp -> spanStartVsSpanMap.containsKey(sp.getStart()))
                .map(sp -> spanStartVsEntityMap.get(spanStartVsSpanMap.get(sp.getStart()).getStart()))
                .distinct().collect(Collectors.toList());
		Set<String> required = new HashSet<>();
		required.add(Action.REPLACE_FROM.toString());
		required.add(Action.REPLACE_TO.toString());
		if(actionVsEntitiesMap.keySet().containsAll(required) && allEntities.size() == 1 && allEntities.get(0) instanceof QDCriteria) {
			QDCriteria criteria = (QDCriteria) allEntities.get(0);
			actionVsEntitiesMap.get(Action.REPLACE_FROM.toString()).forEach(sp -> {
				List<QDCriteriaSubHolder> qdcshs = criteria.getQDCriteriaSubHolderList().stream()
						.filter(sh -> sh.getCriteriaValSpan().getStart() == sp.getStart())
						.collect(Collectors.toList());
				criteria.getQDCriteriaSubHolderList().removeAll(qdcshs);
				criteria.setConvAction(Action.REPLACE_TO);
				try {
					// The clone is taken after the matching sub-holders were removed, then its
					// list is replaced by exactly those moved sub-holders.
					QDCriteria clonedCriteria = criteria.clone();
					clonedCriteria.setQDCriteriaSubHolderList(qdcshs);
					clonedCriteria.setConvAction(Action.REPLACE_FROM);
					qd.addCriteria(clonedCriteria);
				} catch (CloneNotSupportedException e) {
				}
			});
		}
		required.clear();
		required.add(Action.ADD.toString());
		required.add(Action.REMOVE.toString());
		if(actionVsEntitiesMap.keySet().containsAll(required) && allEntities.size() == 1 && allEntities.get(0) instanceof QDCriteria) {
			QDCriteria criteria = (QDCriteria) allEntities.get(0);
			actionVsEntitiesMap.get(Action.REMOVE.toString()).forEach(sp -> {
				List<QDCriteriaSubHolder> qdcshs = criteria.getQDCriteriaSubHolderList().stream()
						.filter(sh -> sh.getCriteriaValSpan().getStart() == sp.getStart())
						.collect(Collectors.toList());
				criteria.getQDCriteriaSubHolderList().removeAll(qdcshs);
				criteria.setConvAction(Action.REPLACE_TO);
				try {
					QDCriteria clonedCriteria = criteria.clone();
					clonedCriteria.setQDCriteriaSubHolderList(qdcshs);
					clonedCriteria.setConvAction(Action.REPLACE_FROM);
					qd.addCriteria(clonedCriteria);
				} catch (CloneNotSupportedException e) {
				}
			});
		}
	}

	/**
	 * Resets the current sentence's standardised tokens to its tokenised ones. When the current
	 * query names a report type, the previous report-type span is removed and the new tokens are
	 * appended after the last token of the previous sentence.
	 */
	private static void processReportTypes(RAZQueryDetails prevQueryDetails, RAZQueryDetails currentQueryDetails) {

		if (prevQueryDetails.getReportsTypeSpan() != null) {

			prevQueryDetails.setReportTypeSpan(null);
			prevQueryDetails.setReportTypeSpan(prevQueryDetails.getReportsTypeSpan());
		}

		if (currentQueryDetails != null) {

			Sentence currentSentence = currentQueryDetails.getSentence();
			currentSentence.setStandardizedTokens(currentSentence.getTokensAfterTokenization());
			String[] tokens = currentQueryDetails.getReportTypeTokens();
			if (tokens != null) {

				// The previous sentence's token count is the insert position, so the report-type
				// tokens go at its end.
				int i = prevQueryDetails.getSentence().getTokensAfterTokenization().length;
				QDEntityAdder adder = new QDEntityAdder(prevQueryDetails, i);
				QDEntityRemover remover = new QDEntityRemover(prevQueryDetails);
				remover.removeSpan(prevQueryDetails.getReportsTypeSpan());

				adder.addSpan(currentQueryDetails.getReportsTypeSpan(), tokens, prevQueryDetails::setReportTypeSpan);
				prevQueryDetails.setReportType(tokens);
			}
		}
	}

	/**
	 * Resets meta data and rebuilds the sentence from its tokenised tokens: standardised and
	 * stemmed tokens are set to that same array, and the user, stemmed and standardised query
	 * strings become the tokens joined by spaces. Chunk spans are cleared. With no tokens the
	 * query strings are empty. qd must be a RAZQueryDetails.
	 */
	private static void setTokensDetails(QueryDetails qd) {

		PostConversationHandler.resetMetaDataInfo((RAZQueryDetails) qd);
		String query = new String();
		if (qd.getSentence().getTokensAfterTokenization() != null) {

			query = String.join(" ", qd.getSentence().getTokensAfterTokenization());
		}
		qd.setChunkSpan(new Span[] {});
		Sentence sentence = qd.getSentence();
		sentence.setStandardizedTokens(qd.getSentence().getTokensAfterTokenization());
		sentence.setStemmedTokens(qd.getSentence().getTokensAfterTokenization());
		sentence.setQueryFromStemmedTokens(query);
		sentence.setStandardizedQuery(query);
		sentence.setUserQuery(query);
		sentence.setStandardizedQuery(query);
	}

	/**
	 * True when the joined tokens are empty or the classifier marks the tokens and NER tags as not
	 * a follow-up; null details count as having no tokens and so as new.
	 */
	public static boolean isNewQuery(RAZQueryDetails currentQueryDetails, Language language)
			throws IOException, NLPException {
		
		String[] orgTokens = currentQueryDetails != null
				? currentQueryDetails.getSentence().getTokensAfterTokenization()
				: new String[] {};
		Span[] spans = currentQueryDetails != null ? currentQueryDetails.getNERTags() : new Span[] {};
		String query = orgTokens.length > 0 ? String.join(" ", orgTokens) : "";
		ConvTypeFinder documentCategorizer = new ConvTypeFinder(orgTokens, spans, language);
		boolean isNonFollowup = documentCategorizer.isNonFollowUp();
		return query.equals("") || isNonFollowup;
	}

	/**
	 * True when the tokens of any current entity match an entity of the thread-local conversation,
	 * stopping at the first match; ConversationThreadLocal must be initialised.
	 */
	private static boolean isRelatedQuery(RAZQueryDetails currentQueryDetails) {

		ConversationHistory userConversation = ConversationThreadLocal.getUserConversation();
		boolean isRelatedEntityFound = false;
		for (QDEntityInfo entityInfo : currentQueryDetails.getQDEntityInfo()) {
			QDEntityInfo[] matchedEntities = userConversation.getMatchingEntityInfo(entityInfo.getTokens());
			isRelatedEntityFound = matchedEntities != null && matchedEntities.length > 0;
			if (isRelatedEntityFound) {
				break;
			}
		}
		return isRelatedEntityFound;
	}
	
	/**
	 * Get previous query details
	 */
	public static RAZQueryDetails getPrevQueryDetails(String request, DBDetails dbDetails) {

		// Wraps the inner overload with a temporary ConversationHistory in the thread-local, which
		// that overload reads and updates; the thread-local is cleared afterwards, and any failure
		// gives null.
		try {
			ConversationThreadLocal.init(new ConversationHistory(null, dbDetails, request));
			return getPrevQueryDetails(request);
		} catch (Throwable t) {

			LOGGER.log(Level.SEVERE, "Exception occured while building Previous QueryDetails", t);
		} finally {

			ConversationThreadLocal.cleanAll();
		}
		return null;
	}
	
	/**
	 * Get previous query details.
	 */
	protected static RAZQueryDetails getPrevQueryDetails(String request) {

		try {
			// A null or empty request parses as an empty object and gives null; otherwise the
			// previous result meta is rebuilt from the parsed details after NER spans and IDs are
			// recomputed.
			JSONObject obj = new JSONObject(request == null || request.isEmpty() ? "{}" : request);
			if (!obj.has("qd")) {
				return null;
			}
			ConversationThreadLocal.getUserConversation().clearPrevResultMetaMap();
			JSONObject qdJSON = obj.getJSONObject("qd");
			RAZQueryDetails prevQD = toQueryDetails(qdJSON.toString());
			updateNERSpans(prevQD);
			updateIDs(prevQD);
			ConversationThreadLocal.getUserConversation().updatePrevResultMeta(prevQD);
			return prevQD;
			
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while building Previous QueryDetails", e);
		}
		return null;
	}

	/**
	 * NER tags are rebuilt from every entity span starting inside the sentence plus the
	 * report-type span, de-duplicated by the set and sorted. Example: with 5 tokens, spans
	 * starting at 4 are kept and at 5 dropped; with no sentence only the report-type span remains.
	 */
	private static void updateNERSpans(RAZQueryDetails qd) {

		Set<Span> spans = new HashSet<>();
		String[] tat;
		int toknsLen = qd.getSentence() != null && ( tat = qd.getSentence().getTokensAfterTokenization() ) != null ? tat.length : 0 ;
		ConvUtil.applyForAllEntities(qd, (s,e) -> {
			if (s.getStart() < toknsLen) {
				spans.add(s);
			}
		});
		if(qd.getReportsTypeSpan() != null){
			spans.add(qd.getReportsTypeSpan());
		}
		List<Span> sortedSpans = spans.stream().sorted().collect(Collectors.toList());
		qd.setNERTags(sortedSpans.toArray(new Span[sortedSpans.size()]));
	}

	/**
	 * Entities are sorted by current id; in the new flow each gets a fresh id from getUniqueID,
	 * otherwise ids become 0 to n-1 in sorted order, e.g. ids 4, 9, 2 become 1, 2, 0.
	 */
	private static void updateIDs(RAZQueryDetails qd) {
		
		List<QDEntityInfo> sortedEntities = qd.stream().sorted((a,b) -> a.getId() - b.getId()) .collect(Collectors.toList());
		if(NLPUtil.isConversationNewFlow()){
			for(QDEntityInfo entity: sortedEntities){
				entity.setId(NLPUtil.getUniqueID());
			}
		}
		else
		{
			IntStream.range(0, sortedEntities.size()).forEach(
					i -> sortedEntities.get(i).setId(i));
		}
	}

	/**
	 * Get query details from JSON
	 * 
	 * @return query details object
	 */
	public static RAZQueryDetails toQueryDetails(String queryDetailsStr) {

		// Deserialises with the conversation mapper, using an empty RAZQueryDetails when that
		// yields null.
		RAZQueryDetails qd = (RAZQueryDetails) SerializationUtils.toPOJO(queryDetailsStr, RAZQueryDetails.class,
				ConvSerializer.getMapper());
		if (qd == null) {
			qd = new RAZQueryDetails();
		}
		
		try {
			// The entered queries under "qs"."uqs" are copied as strings into a fresh Sentence
			// stored as allSentences; if that path is missing, a warning is logged and the details
			// are returned without them.
			JSONArray allSentences = (new JSONObject(queryDetailsStr)).getJSONObject("qs").getJSONArray("uqs");
			List<String> allSentencesList = new ArrayList<String>();
			for(Object sentence : allSentences) {
				allSentencesList.add(String.valueOf(sentence));
			}
			Sentence sentence = new Sentence(null, null, null, null, null, null, null);
			sentence.setUserEnteredQueries(allSentencesList);
			qd.setAllSentences(sentence);
		} catch (Exception e) {
			LOGGER.log(Level.WARNING, "Exception occurred while updating all the previous queries");
		}
		return qd != null ? qd : new RAZQueryDetails();
	}

	/**
	 * For each span of the current query no entity uses: a "sort" span goes to the previous
	 * query's last measure when its id is higher or there is no dimension, otherwise to the last
	 * dimension, and its tokens are inserted after that entity in the previous details; a
	 * "datefunction" span becomes a new dimension and a "windowfunction" span a new measure in the
	 * current details, the latter only when the previous query has measures. Other types are
	 * ignored.
	 */
	private static void processUnusedSpans(RAZQueryDetails pqd, RAZQueryDetails cqd) {

		Span[] unusedSpans = RAZConvUtil.getUnusedSpans(cqd);
		String[] allTokens = cqd.getSentence().getTokensAfterTokenization();
		for (Span span : unusedSpans) {

			String[] tokens = Arrays.copyOfRange(allTokens, span.getStart(), span.getEnd());
			String[][] tokensArr = new String[][] { tokens };
			Span[] spans = new Span[] { span };
			String type = span.getType();
			// The new entity's id comes from the current entity count.
			int vacantID = NLPUtil.getVacantId((int) cqd.stream().count());
			QDMeasure[] prevMeasures = pqd.getMeasures();
			QDDimension[] prevDimensions = pqd.getDimensions();
			if (type != null) {
				switch (type) {
				case "sort":
					QDMeasure m = prevMeasures.length > 0 ? prevMeasures[prevMeasures.length - 1] : null;
					QDDimension d = prevDimensions.length > 0 ? prevDimensions[prevDimensions.length - 1] : null;
					if(m!=null && (d==null || d.getId().intValue()<m.getId().intValue())) {
						m.setSortTokens(tokensArr);
						new QDEntityAdder(pqd, m.getSpan()!=null?m.getSpan().getEnd():0)
						.addSpan(span, tokens, null);
					}
					else if(d!=null)
					{
						d.setSortTokens(tokensArr);
						new QDEntityAdder(pqd, d.getSpan()!=null?d.getSpan().getEnd():0)
						.addSpan(span, tokens, null);
					}
					break;
				case "datefunction":
					Consumer<QDEntityInfo> c = entity -> {
						((QDDimension) entity).setFunctionTokens(tokens, type, span);
						entity.setEntityType(RAZQDEntityType.DIMENSION);
					};
					// No previous entities are passed, so the new dimension gets a null span and
					// tokens and carries only its function tokens.
					addEntityToQD(cqd, null, new QDDimension(vacantID), c, span.getEnd());
					break;
				case "windowfunction":
					if (prevMeasures.length > 0) {

						c = entity -> {
							((QDMeasure) entity).setWindowFunctionTokens(tokensArr, spans);
							entity.setEntityType(RAZQDEntityType.MEASURE);
						};
						// The new measure copies the span and tokens of the previous query's last
						// measure, so the window function applies to it.
						addEntityToQD(cqd, prevMeasures, new QDMeasure(vacantID), c, span.getEnd());
					}
					break;
				}
			}
		}
	}
	

	/**
	 * Configures the new entity through c, then inserts the last previous entity's span and tokens
	 * into qd at indexToAdd, storing the placed span on the entity, and adds the entity. With null
	 * or empty prevEntities, null span and tokens are passed.
	 */
	private static RAZQueryDetails addEntityToQD(RAZQueryDetails qd, QDEntityInfo[] prevEntities, QDEntityInfo entity,
			Consumer<QDEntityInfo> c, int indexToAdd) {

		int totalPrevEntites = prevEntities != null ? prevEntities.length : 0;
		Span span = null;
		String[] tokens = null;
		if (totalPrevEntites > 0) {

			span = prevEntities[totalPrevEntites - 1].getSpan();
			tokens = prevEntities[totalPrevEntites - 1].getTokens();
		}
		c.accept(entity);
		new QDEntityAdder(qd, indexToAdd).addSpan(span, tokens, entity::setSpan);
		entity.setTokens(tokens);
		qd.addEntityInfo(entity);
		return qd;
	}
	
	/**
	 * Copies the action-finder spans and tokens to the merged details and appends the current user
	 * query to the previous entered-query list; a failure, such as a null list, is only logged.
	 */
	private static void updateOtherDetails(RAZQueryDetails prevQueryDetails, RAZQueryDetails currentQueryDetails) {
		try
		{
			prevQueryDetails.setActionFinderNERSpans(currentQueryDetails.getActionFinderNERSpans());
			prevQueryDetails.setTokensForConvActionFinder(currentQueryDetails.getTokensForConvActionFinder());
			List<String> prevQueries = prevQueryDetails.getSentence().getUserEnteredQueries();
			String currentQuery = currentQueryDetails.getSentence().getUserQuery();
			prevQueries.add(currentQuery);
			prevQueryDetails.getSentence().setUserEnteredQueries(prevQueries);
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"Exception occurred while updating other details",e);
		}
	}

	public JSONArray getAutoSuggestEQT() {
		return autoSuggestEQT;
	}

	@Override
	public String[] getCurrentQueryTokens() {
		return currentQueryTokens;
	}

	public String getClassifierConvType() {
		return classifierConvType;
	}
	
	public void setClassifierConvType(String convType) {

		classifierConvType = convType;
	}
	
	@Override
	public String getOldConvOutput() {
		return oldConvOutput;
	}
	
	/**
	 * Null when no chat has been chosen yet.
	 */
	public String getOngoingChatType()
	{
		if(this.chat != null)
		{
			return this.chat.getChatType();
		}
		return null;
	}

	public void setIsSingleDataResponse(Boolean isSimpleAnswerQuery) {

		this.isSimpleAnswerQuery = isSimpleAnswerQuery;
	}
	
	@Override
	public OngoingChat getOngoingChat()
	{
		return this.chat;
	}
	
	/**
	 * Takes the chat's error-type flag as meaning the chit-chat answer is empty; a null chat or an
	 * exception gives false.
	 */
	@Override
	public boolean isChitChatResponseEmpty(OngoingChat chat)
	{
		try
		{
			if(chat == null)
			{
				return false;
			}
			return chat.getErrorType();
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE,"Exception occurred in checking empty chit chat response",e);
		}
		return false;
	}
	
	/**
	 * True only for an FAQ skill, or a CHITCHAT skill whose chat reports an empty answer, when the
	 * current query details have at most two standardised tokens; a two-token FAQ input gives
	 * true, a three-token one false. chat must be non-null, since its error type is traced first.
	 */
	public boolean isZIAResponseNeeded(String skillType, OngoingChat chat)
	{
		String skillTypeTracer = "null";
		if(skillType != null)
		{
			skillTypeTracer = skillType.toString();
		}
		NLPTracer.addMessageAction("RAZConversation.getConversationResponse", new StringTrace("ZIA response need checking skilltype : "+skillTypeTracer));
		NLPTracer.addMessageAction("RAZConversation.getConversationResponse", new StringTrace("ZIA response need checking chat errortype : "+String.valueOf(chat.getErrorType())));
		if(skillType!=null && (skillType.equals("FAQ") || skillType.equals("CHITCHAT") && isChitChatResponseEmpty(chat)) && this.conversation != null && this.conversation.getCurrentQueryDetails() != null)
		{
			QueryDetails currentQueryDetails = this.conversation.getCurrentQueryDetails();
			if(currentQueryDetails.getSentence() != null && currentQueryDetails.getSentence().getStandardizedTokens() != null)
			{
				return currentQueryDetails.getSentence().getStandardizedTokens().length <= 2 ? true : false;
			}
		}
		NLPTracer.addMessageAction("RAZConversation.getConversationResponse", new StringTrace("ZIA Response need sentence tokens len "+String.valueOf(this.conversation.getCurrentQueryDetails().getSentence().getStandardizedTokens().length)));
		NLPTracer.addMessageAction("RAZConversation.getConversationResponse", new StringTrace("ZIA Response not needed"));
		return false;
	}
		

}
