package com.zoho.nlp.conversation.skills;

import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.NLPRequestType;
import com.zoho.nlp.conversation.ContextType;
import com.zoho.nlp.conversation.ConversationCoreAPI;
import com.zoho.nlp.conversation.ConversationDetails;
import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.data.ConversationHistory;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.skills.action.ActionSkillMatchesHandler;
import com.zoho.nlp.conversation.skills.action.ContextProcessor;
import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.PreProcessedInfo;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Stats;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Conversation Skill dispatcher. Dispatches to the specific {@link ConversationSkillProcessor} that knows
 * how to process the input request.
 */
public class ConversationSkillEngine {

	private static final Logger LOGGER = Logger.getLogger(ConversationSkillEngine.class.getName());

	DBDetails dbDetails;

	Map<String, Stats> nlpStats = new LinkedHashMap<>();

	public ConversationSkillEngine(DBDetails dbDetails) {
		this.dbDetails = dbDetails;
	}

	/**
	 * Process the request
	 * @param query
	 * @param language
	 * @param serviceContext
	 * @param userPropertiesMap
	 * @return
	 */ 
	public JSONObject process(String query, Language language, Object serviceContext, Map<String, Object> userPropertiesMap, Object response) {
		return process(query, language, null, serviceContext, userPropertiesMap, response);
	}
 
	/**
	 * Process the request
	 * @param query
	 * @param language
	 * @param scopedSkillDetails
	 * @param serviceContext
	 * @param userPropertiesMap
	 * @return
	 */
	public JSONObject process(String query, Language language, SkillDetails scopedSkillDetails, Object serviceContext, Map<String, Object> userPropertiesMap, Object response) {
		// With no service name given, "RAZ" is used and stored upper-cased in the thread-local.
		return process(query, "RAZ", language, scopedSkillDetails, serviceContext, userPropertiesMap, response);
	
	}

	/**
	 * 
	 * @param query
	 * @param serviceName
	 * @param language
	 * @param scopedSkillDetails
	 * @param serviceContext
	 * @param userPropertiesMap
	 * @return
	 */
	public JSONObject process(String query, String serviceName, Language language, SkillDetails scopedSkillDetails, Object serviceContext, Map<String, Object> userPropertiesMap, Object response) {
		JSONObject output = null;
		NLPConversation nlpConversation = null;
		ConversationCoreAPI conversationCoreApi = null;
		ConversationDetails conversationInfoDetails = null;
		QueryDetails previousQueryDetails = null;
		QueryDetails queryDetails = null;
		SkillObjectHolder skillObjectHolder = null;
		PreProcessedInfo preProcessedInfo = null;
		boolean actionClassifierEnabled = false;
		Long startSkillEngineProcessTime =0L,endSkillEngineProcessTime=0L;

		try {
			startSkillEngineProcessTime = System.currentTimeMillis();
			SkillDetails skillInfoHolder = null;
			String originalSkillType = null;
			ActionSkillMatchesHandler actionSkillMatchesHandler = null;
			try {
				// initialize the threadlocal for request
				NLPThreadLocal.init();
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", language);
				// serviceName must be non-null here. A null throws, and the inner catch then
				// leaves every conversation field null.
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName.toUpperCase());
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_IS_NEW_CONVERSATION_FLOW", true); // Setting conv Interpreter
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT", serviceContext);
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLPEXCEPTIONS", new LinkedList<>());
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", userPropertiesMap);
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_NLP_DATABASE_SEAL_MODE", SealMode.HEAVY_WEIGHT);
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DB_ID", dbDetails.getDbId());
				NLPThreadLocal.setAttribute("NLP_THREADLOCAL_REQUEST_TYPE", NLPRequestType.ASK_ZIA);
				NLPTracer.startMethodAction("ConversationSkillEngine.process", new StringTrace("processing  " + query), true, LogTextColor.RED);
				// userPropertiesMap must be non-null because toString is called on it directly.
				LOGGER.log(Level.INFO, "User Props: {0}", userPropertiesMap.toString());
				actionSkillMatchesHandler = NLPUtil.getActionMatchesHandler("ACTION_SKILL_MATCHES_HANDLER_CLASS");
				conversationCoreApi = (ConversationCoreAPI) NLPCoreFactory.getNLPCoreImpl();

				conversationCoreApi.getSkillDetails(query, scopedSkillDetails, actionSkillMatchesHandler, dbDetails, serviceContext);

				conversationInfoDetails = conversationCoreApi.getConversationDetails();
				skillInfoHolder = conversationInfoDetails.getSkillDetails();

				previousQueryDetails = conversationInfoDetails.getPreviousQueryDetails();
				queryDetails = conversationInfoDetails.getQueryDetails();
				preProcessedInfo = conversationInfoDetails.getPreProcessedInfo();
				nlpConversation = conversationInfoDetails.getNlpConversation();
				skillObjectHolder = conversationInfoDetails.getSkillObjectHolder();

				// The action and module are set from the classifier result now, but they are
				// overwritten below once the final processor is chosen.
				queryDetails.setActionType(skillInfoHolder.getAction());
				queryDetails.setActionModule(skillInfoHolder.getModule());

			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Some Exception occured in RAZ ", e);
			}
			
			// If the inner setup failed, queryDetails and nlpConversation stay null. The
			// statements below then throw, and the outer catch logs the error, so the result comes
			// only from the finally block.
			SkillDetails prevSkillDetails = null;
			if (previousQueryDetails != null) {
				prevSkillDetails = new SkillDetails(null, previousQueryDetails.getSkillType(), previousQueryDetails.getActionType(), previousQueryDetails.getActionModule(), null);
			}
			SkillDetails currentSkillDetails = new SkillDetails(null, queryDetails.getSkillType(), queryDetails.getActionType(), queryDetails.getActionModule(), null);

			ConversationHistory conversationHistory = new ConversationHistory(queryDetails, dbDetails, query);
			nlpConversation.setConversationHistory(conversationHistory);

			// Get the context type and skill type

			ContextType contextType = null;
			if (previousQueryDetails != null) {
				contextType = previousQueryDetails.getContextType();
			}

			ConversationSkillProcessor skillProcessor = null;

			// if context type is not present then set context type as normal

			if(contextType==null) {
				contextType = ContextType.NORMAL;
			}
			
			Boolean switchSkillAllowed = false; // a flag to indicate whether previous skillDetails can be switched with current skill details.
			SkillDetails consideredSkillDetails = null;
			// FORM and CONTINUE contexts resolve the processor from the previous turn's skill, so
			// a pending conversation continues. Only these two contexts let the processor switch
			// to the newly classified skill.
			switch (contextType) {
			case FORM:
			case CONTINUE:
				consideredSkillDetails = prevSkillDetails;
				switchSkillAllowed = true;
				break;
			case NORMAL:
			default:
				consideredSkillDetails = currentSkillDetails;// default should be normal for now.
				break;
			}

			// A null processor ends the request early. The fallback response is built here, since
			// the finally block cannot replace a value already returned.
			if ((skillProcessor = getSkillProcessor(query, skillObjectHolder, consideredSkillDetails)) == null) {
				output = NLPUtil.isCopilotEnabled() ? getOutput(conversationCoreApi, nlpConversation, null) : null;
				return output;
			}
			
			// After a switch, the previous turn's entities are not copied, because the new skill
			// starts fresh. The previous details are then given the NORMAL context below.
			if(switchSkillAllowed && skillProcessor.switchSkill(currentSkillDetails, prevSkillDetails, scopedSkillDetails)) {
				contextType = ContextType.NORMAL;
				consideredSkillDetails = currentSkillDetails;
				skillProcessor = getSkillProcessor(query, skillObjectHolder, consideredSkillDetails);
				LOGGER.log(Level.INFO,"Switching skill from {0} to {1}", new String[] {prevSkillDetails.toString(),currentSkillDetails.toString()});
			}else {
				// Entities are copied only when the conversation stays on the considered skill and
				// its processor requests it. With a NORMAL context and no previous turn,
				// previousQueryDetails is null and nothing is copied.
				if(skillProcessor.isQDCopyNeeded() && previousQueryDetails != null) {
					copyQueryDetails(queryDetails,previousQueryDetails);
				}
			}
			
			// Fall back to the default skill's processor if this skill is not enabled.
			if(!skillProcessor.isSkillEnabled(serviceContext,dbDetails)) {
				consideredSkillDetails = skillProcessor.getDefaultSkillIfNotEnabled();
				skillProcessor = getSkillProcessor(query, skillObjectHolder, consideredSkillDetails);
			}
			
			// updating the queryDetails with th correct skill,action,module type
			queryDetails.setSkillType(consideredSkillDetails.getSkillType());
			queryDetails.setActionType(consideredSkillDetails.getAction());
			queryDetails.setActionModule(consideredSkillDetails.getModule());
			
			if(previousQueryDetails!=null) {
				// This records the resolved context on the previous turn, so a switch downgrades
				// it to NORMAL.
				previousQueryDetails.setContextType(contextType); // To update the previous query details context type.
			}

			// Assiging the final context type to the NLP trace
			NLPTracer.addMessageAction("ConversationSkillEngine.process", new StringTrace("Context Type : " + contextType.toString()));
					
			// currentSkillDetails is passed as the classified skill type even when the considered
			// skill came from the previous turn or a fallback.
			skillProcessor.setParams(nlpConversation, queryDetails, previousQueryDetails, dbDetails, conversationInfoDetails.getPreProcessedInfo(), currentSkillDetails.getSkillType(), conversationInfoDetails.getAsInterpreter(), conversationInfoDetails.getTokenizedOrgASSpans(), conversationInfoDetails.getRefinedASSpans(), conversationInfoDetails.getaSJSONHandler(), skillInfoHolder, actionSkillMatchesHandler, skillObjectHolder, conversationInfoDetails.getExtractedQueryDetails(), conversationInfoDetails.getClientInformation(), scopedSkillDetails);
			
			// A FORM context resumes slot filling with the first missing entity from the previous
			// turn. That turn must have at least one missing entity, or the index fails.
			if (contextType == ContextType.FORM) {
				skillProcessor.processFollowupEntity(query, previousQueryDetails.getMissingEntities()[0], language, serviceContext, dbDetails, userPropertiesMap, response);
			}
			

			// ****************** CONVERSATION BEGIN ***************************************
			skillProcessor.processSkill(query, language, serviceContext, dbDetails, userPropertiesMap, response);

			// creates the out-put response for the required skillProcessor
			output = skillProcessor.getOutputResponse(query, language, serviceContext, dbDetails, userPropertiesMap, response);
			
			
			// ****************** CONVERSATION ENDS ****************************************
			
			endSkillEngineProcessTime = System.currentTimeMillis();
			NLPTracer.endMethodAction("ConversationSkillEngine.process", new StringTrace("Processing Ended"), true, startSkillEngineProcessTime, endSkillEngineProcessTime, TimeNotation.MILLI_SECOND, true, LogTextColor.RED);
			LOGGER.log(Level.INFO, "Module Time Taken ConversationSkillEngine : {0}", endSkillEngineProcessTime-startSkillEngineProcessTime);
			NLPTracer.updateStats("RAZEngine.interpret", new LongStats(endSkillEngineProcessTime-startSkillEngineProcessTime));
			getNLPTraceHTML(nlpConversation, NLPTracer.getHTMLTraceString(), output, currentSkillDetails.getSkillType());
			// This check comes after currentSkillDetails has already been dereferenced above, so
			// by this point it is always non-null.
			if (currentSkillDetails != null) {
				NLPTracer.updateStats("NEW_CONV_OUTPUT", new StringStats(currentSkillDetails.toString()));	
			}
			NLPTracer.updateStats("QUERY_LANGUAGE", new StringStats(language.getValue()));
			// update the interpreter stats
			conversationCoreApi.updateStats(dbDetails);
			// Only a successful run replaces the stats map. After a failure, getNLPStats returns
			// the previous request's stats, or an empty map.
			nlpStats = NLPTracer.getStats();
		}
		catch(Exception ex) 
		{
			Logger.getLogger(ConversationSkillEngine.class.getName()).log(Level.SEVERE, null, ex);
		}
		finally {
			// NLPThreadLocal.close() clears the thread local,
			// otherwise on next call on same thread , we may get the old result.
			if(NLPUtil.isCopilotEnabled() || output != null) {
				output = getOutput(conversationCoreApi, nlpConversation, output);
			}
			NLPThreadLocal.close();

		}
		
		return output;
		
	}

	/**
	 * 
	 * Builds a fallback output with empty query details if the output has none.
	 * 
	 * @param conversationCoreApi
	 * @param nlpConversation
	 * @param output
	 * @return
	 */
	private JSONObject getOutput(ConversationCoreAPI conversationCoreApi, NLPConversation nlpConversation, JSONObject output) {
		try {
			// An output whose convResponse already has a non-empty "qd" object is returned
			// unchanged. Otherwise a qd built from empty query details, with skill type "ZIA", is
			// attached.
			if(output != null && output.has("convResponse")) {
				JSONObject convResp = output.getJSONObject("convResponse");
				if (convResp.has("qd") && convResp.getJSONObject("qd").length() >0) {
					LOGGER.log(Level.INFO, "Overall Conversation Output : {0}", output);
					return output; 
				}
			}
			JSONObject convResp = null;
			if(null == output) {
				output = new JSONObject();
			}
			LOGGER.log(Level.INFO, "Current Conversation Output : {0}", output);
			if(output.has("convResponse")) {
				convResp = output.getJSONObject("convResponse");
			}else {
				// With no convResponse, a default "don't understand" reply is used. This needs
				// nlpConversation, which is null if setup failed, and then the catch returns
				// output as it is.
				convResp = nlpConversation.getConversationResponse("Sorry, I don't understand");
			}
			String jsonStr = "{\"eq\":\"\",\"eqt\":[{\"tv\":\"\"}],\"sugaf\":\"\",\"qd\":{}}";
			QueryDetails queryDetails = conversationCoreApi.getQueryDetails(jsonStr, dbDetails);
			queryDetails.setSkillType("ZIA");
			NLPUtil.addClientPayloadToQD(queryDetails);
			JSONObject qd = ConversationSkillProcessor.queryDetailsToJson(queryDetails, dbDetails, "");
			convResp.put("qd",qd);
			output.put("convResponse", convResp);
			LOGGER.log(Level.INFO, "Modified Conversation Output : {0}", output);
			
		}catch(Exception e) {
			// On failure, the output is returned in its current state, possibly an empty
			// JSONObject, and never null.
			LOGGER.log(Level.SEVERE, "Exception occured in constructing backup conversation output", e);
		}
		return output;
	}

	/**
	 * Copies clones of the previous query details' entity infos, and the previous
	 * context type, into the current query details.
	 * 
	 * @param currentQueryDetails
	 * @param prevQueryDetails
	 */
	private void copyQueryDetails(QueryDetails currentQueryDetails, QueryDetails prevQueryDetails) {
		// The context type is set inside the loop, so it is copied only when the previous turn has
		// at least one entity. Clones keep later edits on the current turn from changing the
		// previous one.
		for (QDEntityInfo entityInfo : prevQueryDetails.getQDEntityInfo()) {
			try {
				QDEntityInfo clonedEntityInfo = entityInfo.clone();
				currentQueryDetails.addEntityInfo(clonedEntityInfo);
				currentQueryDetails.setContextType(prevQueryDetails.getContextType());
			} catch (CloneNotSupportedException ex) {
				Logger.getLogger(ConversationSkillEngine.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 *
	 * @param query
	 * @param skillObjectHolder
	 * @param skillDetails
	 * @return
	 * @throws Exception
	 */
	public ConversationSkillProcessor getSkillProcessor(String query, SkillObjectHolder skillObjectHolder, SkillDetails skillDetails) throws Exception {

		// Special payloads in the query take precedence over the skill details, which are then
		// ignored and may even be null.
		if (NLPConversation.hasKey(query, "initConv")) {
			return new ChitChatSkillEngine();
		}

		// USER INTERVENTION
		if (NLPConversation.hasUserSelectPayload(query, "output")) {
			return new ContextProcessor();
		}
		
		//USER INTERVENTION
		if (NLPConversation.hasSetContextPayload(query, "output")) {
			return new ContextProcessor();
		}
		// The per-request skill holder is tried first, then the globally loaded skill definitions.
		// The result may still be null if neither knows the action and module. The classifier
		// gives no per-request holder when it finds no skill type.
		ConversationSkillProcessor skillProcessor = skillObjectHolder != null ? SkillAPI.getActionSkillInstance(skillObjectHolder, skillDetails.getAction(), skillDetails.getModule()) : null;
		if (skillProcessor == null) {
			skillProcessor = SkillAPI.getActionSkillInstance(ConversationSkillXMLLoader.getSkillObjectHolder(), skillDetails.getAction(), skillDetails.getModule());
		}
		return skillProcessor;
	}
	
	public Map<String, Stats> getNLPStats() {
		return nlpStats;
	}
	
	/**
	 * Adds the HTML trace and time log to the output.
	 * 
	 * @param nlpConversation
	 * @param nlpTracerInHTML
	 * @param output
	 * @param currentSkillType
	 */
	public void getNLPTraceHTML(NLPConversation nlpConversation, String[] nlpTracerInHTML, JSONObject output, String currentSkillType) {
		// The tracer output is expected as [trace HTML, time log]. Anything shorter is ignored.
		if(nlpTracerInHTML != null && nlpTracerInHTML.length >= 2) {
			String nlpTrace = nlpTracerInHTML[0];
			String timeLog = nlpTracerInHTML[1];
			if(nlpTrace != null && output != null) {
				String oldSkillType = nlpConversation.getOldConvOutput();
				if(oldSkillType == null) {
					oldSkillType = "UNKNOWN";
				}
				if(currentSkillType == null) {
					currentSkillType = "UNKNOWN";
				}
				// The first opening div is removed and a new one is prepended along with the skill
				// header, which keeps the outer wrapper single.
				nlpTrace = nlpTrace.replaceFirst("<div>", "");
				String skillTypeTrace = "<div><p>Existing Output : " + oldSkillType.toString() + " <br> New Output : " + currentSkillType.toString() + "<p>";
				nlpTrace = skillTypeTrace + nlpTrace;
				output.put("nlptrace", nlpTrace);
				if(timeLog != null) {
					output.put("timelog", timeLog);
				}
			}
		}
	}
}
