/*
 * Serves autosuggestions for conversational follow-up questions. The public getSuggestions adds
 * the previous query details ("qd") and the previous conversation's entered tokens ("ceqt") to the
 * query JSON. It then runs a conversation-aware interpreter whose NER sees the previous query. If
 * neither suggestions nor predicted words result, it retries once with the previous tokens placed
 * before the current ones. The JSON handler is created on the first call and reused;
 * isCreateReportCall chooses the phrase predictor and changes how the final eqt and blank queries
 * are handled. Static helpers rewrite a leading "-" in token text into the lowercased
 * remove-action keyword.
 */
package com.zoho.nlp.raz.conversation.autosuggestion;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.autosuggestion.ASEngineAPI;
import com.zoho.nlp.autosuggestion.ASEngineAPIFactory;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.dbdetails.ClusterDetails;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.AggregateNamedEntityRecognizer;
import com.zoho.nlp.phrasepredictor.PhrasePredictor;
import com.zoho.nlp.phrasepredictor.markov.MarkovPhrasePredictor;
import com.zoho.nlp.raz.RAZCoreImpl;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZPhrasePredictor;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa.RAZNDFAPhrasePredictor;
import com.zoho.nlp.raz.conversation.ConvCoreEngine;
import com.zoho.nlp.raz.conversation.ConvNERInterpreter;
import com.zoho.nlp.raz.conversation.RAZConversation;
import com.zoho.nlp.raz.conversation.autosuggestion.predictor.markov.ConvMarkovPhrasePredictor;
import com.zoho.nlp.raz.conversation.autosuggestion.predictor.markov.ConvPhrasePredictor;
import com.zoho.nlp.raz.conversation.autosuggestion.util.ConvASUtil;
import com.zoho.nlp.raz.engine.RAZASEngine;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides Conversation Autosuggestion Interface
 *
 */
public class ConvASEngine extends RAZASEngine {
	
	/**
	 * Must be set before getSuggestions, since it is unboxed when the predictor is chosen and in
	 * the final eqt and blank-query checks; true selects the NDFA predictor and returns an empty
	 * eqt.
	 */
	private Boolean isCreateReportCall;
	/**
	 * Created from the first query JSON passed in and then reused for every later call on this
	 * instance.
	 */
	private ASJSONHandlerInterface aSJSONHandler = null;
	/**
	 * Set only by the two-argument constructor and passed to the create-report skip check.
	 */
	private String skillType = null;
	
	public Boolean getIsCreateReportCall() {
		return isCreateReportCall;
	}

	public void setIsCreateReportCall(Boolean isCreateReportCall) {
		this.isCreateReportCall = isCreateReportCall;
	}
	public static final Logger LOGGER = Logger.getLogger(ConvASEngine.class.getName());

	public ConvASEngine(DBDetails dBDetails) {
		super(dBDetails);
	}
	
	public ConvASEngine(DBDetails dBDetails, String skillType) {
		super(dBDetails);
		this.skillType = skillType;
	}

    @Override
    public String getSuggestions(String queryJSON, Object serviceContext) throws JSONException,Exception	{
		
		if(aSJSONHandler == null) {
			ASEngineAPI aSEngineAPI = ASEngineAPIFactory.getASEngineAPIImpl();
			aSJSONHandler = aSEngineAPI.getASJSONHandlerFactory().getInstance(queryJSON);			
		}
		
		// If the conversation path throws, the caller gets the original queryJSON back unchanged;
		// a normal run with no conversation tokens returns null.
		String finalJSON = queryJSON;
		
		try {
			
			finalJSON = getSuggestions(queryJSON);
			
		} catch (Exception e) {
			LOGGER.log(Level.WARNING,"Failed to Get Conversation Suggestion",e);
		}
		return finalJSON;
	}
	
    private String getSuggestions(String queryJSON)	throws JSONException, Exception {
		
    		if(aSJSONHandler == null){
    			ASEngineAPI aSEngineAPI = ASEngineAPIFactory.getASEngineAPIImpl();
    			aSJSONHandler = aSEngineAPI.getASJSONHandlerFactory().getInstance(queryJSON);			
    		}	
    		
    		// Stays null unless the handler yields non-empty query details, because only then is
    		// "ceqt" added and the conversation branch run.
    		String finalJSON = null;
    		
    		JSONObject qJSON = new JSONObject(queryJSON);	
    		
    		RAZQueryDetails qd = null;
    		
    		ConvASJSONHandler convASJSONHandler = new ConvASJSONHandler(aSJSONHandler);
    		String qdString = convASJSONHandler.getQueryDetails(queryJSON);
    		
    		if(qdString != null && !qdString.isEmpty()) {
    			
    			// The details are nested under "qd" before the whole JSON is passed to
    			// getPrevQueryDetails.
    			qJSON.put("qd", new JSONObject(qdString));
    			qd = RAZConversation.getPrevQueryDetails(qJSON.toString(), dbDetails);
    			// Empty when there are no previous details or they have no sentence.
    			JSONArray convEqt = getConvEqt(qd, aSJSONHandler, dbDetails);
    			qJSON.put("ceqt", convEqt);
    			queryJSON = qJSON.toString();
    			
    		}
    		
    		new ASMetaDataHolder(dbDetails);
    		Boolean enableNDFA = isCreateReportCall;
    		PhrasePredictor phrasePredictor = getPhrasePredictor(enableNDFA);			
    		
    		// The NER interpreter is given the previous query details, which may be null, so
    		// entities can be resolved against the last question.
    		NLPCoreAPI nLPCoreAPI =  new RAZCoreImpl(new ConvNERInterpreter(qd));	
    		AggregateNamedEntityRecognizer aggregateNER = new AggregateNamedEntityRecognizer(nLPCoreAPI);
    		
    		ConvASInterpreter asInterpreter = new ConvASInterpreter(phrasePredictor, new ConvCoreEngine(aggregateNER), aSJSONHandler);	
    		    		
    		if(qJSON.has("ceqt")){ 
    			
    			// Marks the current thread as conversational for later code on this thread; it is
    			// not cleared here.
    			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_ISCONVERSATION", true);
    			asInterpreter.setConvQueryDetails(qd);
    			// Parses a copy of the query whose eqt is built from the ceqt tokens, and attaches
    			// that holder to the interpreter as the previous conversation's meta.
    			updatePrevConvMeta(asInterpreter, new ASMetaDataHolder(dbDetails), queryJSON);
    			
    			ASMetaDataHolder asMeta = new ASMetaDataHolder(dbDetails);
    			// Adds the cluster of the first ceqt token that has a "cid" to the current meta's
    			// database details.
    			updateASMeta(asMeta, getConvTokens(qJSON));
    			
				boolean isCreateReportSkipSuggestionsCall = false;
				if(ConvASUtil.isCreateReportSkipSuggestionsReq(getIsCreateReportCall(), queryJSON, skillType)){
					isCreateReportSkipSuggestionsCall = true;
				}
				
    			JSONObject asJSON = getSuggestions(queryJSON, asInterpreter, asMeta, isCreateReportSkipSuggestionsCall);
    			JSONObject suggestions = getSuggestionFromASJSON(asJSON); 
				// Kept before a retry can replace asJSON, so the returned eqt is always the first
				// pass's.
				String origEqtString = aSJSONHandler.getEQT(asJSON.toString());
				JSONArray origEqt = null;
				if(origEqtString != null && !origEqtString.isEmpty()) {
					origEqt = new JSONArray(origEqtString);
				}

    			// The retry runs only when the "sug" object is empty and the predictor has
    			// predicted no words. It uses a plain NLPCoreEngine, a non-NDFA predictor and
    			// fresh meta. When suggestions are skipped for create-report, the retry does not
    			// run.
    			if(suggestions.keySet().isEmpty() && (phrasePredictor.getPredictedWords() == null || phrasePredictor.getPredictedWords().isEmpty())) {
    				
    				// No suggestions for the current tokens: retry with the previous conversation tokens prepended
    				queryJSON = appendPrevConvDetails(queryJSON);
    				
    				if(!isCreateReportSkipSuggestionsCall){
    					asJSON = getSuggestions(queryJSON, new ASMetaDataHolder(dbDetails), Boolean.FALSE);
    				}	
    			}
				// Create-report calls always send back an empty eqt; other calls send the first
				// pass's eqt, or an empty array when the handler gave none.
				origEqt = (!isCreateReportCall && origEqt != null) ? origEqt : new JSONArray();

				// For a normal call with a blank "eq" and a missing or blank "peq", for example eq
				// "  ", both the suggestions and "pc" are emptied so a blank box shows nothing.
				if(!isCreateReportCall && qJSON.has("eq") && qJSON.getString("eq").trim().isEmpty() && (!qJSON.has("peq") || qJSON.getString("peq").trim().isEmpty())) {
					asJSON.put("sug",  new JSONObject());
					asJSON.put("pc", new JSONArray());
				}
    			asJSON = new JSONObject(aSJSONHandler.updateEnterQuery(asJSON.toString(), origEqt.toString()));
    			finalJSON = asJSON.toString();
    		}
    		
    		return finalJSON;
    		
    }

	/**
	 * true combines Markov and NDFA prediction; false uses the conversation Markov predictor. A
	 * null argument throws on unboxing.
	 */
	private PhrasePredictor getPhrasePredictor(Boolean enableNDFA){
		if(enableNDFA){
			return new RAZPhrasePredictor(enableNDFA, new MarkovPhrasePredictor(), new RAZNDFAPhrasePredictor());
		}
		return new ConvPhrasePredictor(enableNDFA, new ConvMarkovPhrasePredictor());
	}

	private JSONArray getConvEqt
	(
			RAZQueryDetails qd, 
			ASJSONHandlerInterface aSJSONHandlerInterface,
			DBDetails dBDetails
	) 
	throws Exception{
		
		if(qd != null && qd.getSentence() != null) {
			Map<Span, MetaDataInfo[]> mp = ConvUtil.getSpanVsMetas(qd);
			// Spans without metadata are dropped first, so only tokens that map to metadata reach
			// the eqt.
			mp.entrySet().removeIf(e -> e.getValue() == null || e.getValue().length == 0);
			
			return RAZConversation.getEQT
					(
							mp,
							aSJSONHandlerInterface,
							qd.getNERTags(),
							qd.getSentence().getTokensAfterTokenization(),
							dBDetails
							);
		}
		
		
		return new JSONArray();
	}
	
	/**
	 * Fallback pass with a plain core engine, with suggestions never skipped.
	 */
	private JSONObject getSuggestions(String queryJSON, ASMetaDataHolder asMeta, Boolean enableNDFA) throws Exception{		

		ASInterpreter asInterpreter = new ConvASInterpreter(getPhrasePredictor(enableNDFA), new NLPCoreEngine(), aSJSONHandler);

		return getSuggestions(queryJSON, asInterpreter, asMeta, false);
	}
	
	private JSONObject getSuggestions(String queryJSON, ASInterpreter asInterpreter, ASMetaDataHolder asMeta, boolean isCreateReportSkipSuggestionsCall) throws Exception{
		
		ASQueryDetails aSQueryDetails = asInterpreter.getASJSONHandler().getASQueryDetails(queryJSON, false, false, false,dbDetails);
		// The meta must hold the parsed query details before the interpreter reads it.
		asMeta.setASQueryDetails(aSQueryDetails);
		String finalJSON = asInterpreter.getSuggestions(asMeta, Boolean.TRUE, Boolean.TRUE, null, null, 0, isCreateReportSkipSuggestionsCall);
		return new JSONObject(finalJSON);
		
	}
	
	private JSONObject getSuggestionFromASJSON(JSONObject asJSON) {
		
		try {
			// A missing or non-object "sug" becomes an empty object, which the caller treats as
			// "no suggestions".
			return asJSON.has("sug") ? asJSON.getJSONObject("sug") : new JSONObject();
		} catch (Exception e) {
			return new JSONObject();
		}		
	}
			
	/**
	 * With ceqt [A,B] and eqt [C], the array handed to ConvUtil.updateEqt is [A,B,C]; because
	 * getConvTokens returns a copy, the "ceqt" array itself is not changed.
	 */
	private String appendPrevConvDetails(String queryJSON){

		JSONObject jsonObject = new JSONObject(queryJSON);
		JSONArray currentTokensJSONArr = jsonObject.has("eqt") ? jsonObject.getJSONArray("eqt") : new JSONArray();
		JSONArray convTokensJSONArr = getConvTokens(jsonObject);

		for(Object obj : currentTokensJSONArr){
			convTokensJSONArr.put(obj);
		}
		jsonObject = ConvUtil.updateEqt(jsonObject, convTokensJSONArr);
		return jsonObject.toString();
	}
	
	/**
	 * from is a regular expression applied to each token's "tv"; runs of spaces are then collapsed
	 * to one. A missing "eqt" throws.
	 */
	private static JSONObject updateToken(JSONObject jObj, String from, String to) {
		JSONArray arr = jObj.getJSONArray("eqt");
		if(arr != null && arr.length() > 0) {
			for(int i=0;i<arr.length();i++) {
				JSONObject obj = arr.getJSONObject(i);
				String s = obj.getString("tv");
				obj.put("tv", s.replaceAll(from, to).replaceAll(" +", " "));
			}
		}
		return ConvUtil.updateEqt(jObj, arr);
	}
	
	// Replaces a leading or space-preceded "-" with the remove action keyword
	private static JSONObject updateMinusToken(JSONObject jObj) {
		// With K the lowercased REMOVE text: "a -b" matches " -" (group 2 is the space, group 3 is
		// empty) and becomes "a K b"; "-b" at the start matches "-b" (group 3 is "b") and becomes
		// "K b".
		return updateToken(jObj, "(( )-|^-(\\S)?)", "$2" + Action.REMOVE.toString().toLowerCase() + " $3");
	}
	
	private static JSONObject updateRemoveToken(JSONObject jObj) {
		return updateToken(jObj, Action.REMOVE.toString().toLowerCase(), "-");
	}
	
	/**
	 * Any failure, such as invalid JSON or a missing "eqt", returns the input string unchanged.
	 */
	public static String getUpdatedQueryJSONStr(String objStr) {
		try {
			JSONObject jObj = new JSONObject(objStr);
			return (updateMinusToken(jObj)).toString();
		} catch (Exception e) {
			return objStr;
		}
			
	}
	
	private static JSONArray getConvTokens(JSONObject obj){

		// Re-parsed into a new array, so callers can append to it without changing the JSON's own
		// "ceqt".
		return obj.has("ceqt")? new JSONArray(obj.getJSONArray("ceqt").toString()) : new JSONArray();
	}
	
	private String updatePrevConvMeta(ConvASInterpreter asInterpreter, ASMetaDataHolder aSMetaDataHolder, String queryString) throws Exception {
		
		JSONObject obj = new JSONObject(queryString);
		JSONArray convTokensJSONArr = getConvTokens(obj);
		// ceqt is removed so that the parsed copy describes only the previous conversation's
		// tokens, held in its eqt.
		obj.remove("ceqt");
		ConvUtil.updateEqt(obj, convTokensJSONArr);
		ASQueryDetails asQueryDetails = asInterpreter.getASJSONHandler().getASQueryDetails(obj.toString(), false, false, false,dbDetails);
		aSMetaDataHolder.setASQueryDetails(asQueryDetails);
		asInterpreter.setPrevConvMetaDataHolder(aSMetaDataHolder);
		return obj.toString();
	}

	private void updateASMeta(ASMetaDataHolder aSMetaDataHolder, JSONArray convTokensJSONArr) {

		// A "cid" that does not parse as numbers throws NumberFormatException to the caller.
		Long ids[] = getIds(convTokensJSONArr,dbDetails);
		// If no token carries a "cid" the cluster slot stays null and no cluster is added.
		if(ids[RAZConstants.CLUSTER_ID_INDEX] == null) {
			return;
		}
		ClusterDetails clusterDetails = new ClusterDetails(ids[RAZConstants.CLUSTER_ID_INDEX]);
		aSMetaDataHolder.getdBDetails().addClusterDetails(clusterDetails);
	}

	private Long[] getIds(JSONArray asJSONArray, DBDetails dBDetails) {
		
		// Sized to hold every id slot up to the synonym index; only the cluster and table slots
		// are filled.
		Long ids[] = new Long[RAZConstants.SYNONYM_ID_INDEX+1];
		
		for (Object obj : asJSONArray) {
			
			JSONObject jsonObj = (JSONObject)obj;
			if(jsonObj.has("cid") && jsonObj.getJSONArray("cid").length() > 0){
			String columnJSON = jsonObj.getJSONArray("cid").getString(0);
			// Each cid is a "_"-separated string whose positions follow the RAZConstants indices;
			// each part is mapped back through RAZASUtil.getOriginalID.
			String[] virtualColumnIDs = columnJSON.split("_");
			Long clstrID = RAZASUtil.getOriginalID(dBDetails,Long.parseLong(virtualColumnIDs[RAZConstants.CLUSTER_ID_INDEX]));
			Long tblID = RAZASUtil.getOriginalID(dBDetails,Long.parseLong(virtualColumnIDs[RAZConstants.TABLE_ID_INDEX]));
			// The first token that has a cid sets each slot and later tokens never overwrite it.
			ids[RAZConstants.CLUSTER_ID_INDEX] = ids[RAZConstants.CLUSTER_ID_INDEX] == null ? clstrID : ids[RAZConstants.CLUSTER_ID_INDEX];
			ids[RAZConstants.TABLE_ID_INDEX] = ids[RAZConstants.TABLE_ID_INDEX] == null ? tblID : ids[RAZConstants.TABLE_ID_INDEX];
			}
		}		
		return ids;
	}

	
	@Override
	public Integer getNumberOfOutputsLimit() {
		
		// The RAZ output limit from RAZConstants is used for conversation suggestions.
		return RAZConstants.RAZ_OUTPUTS_LIMIT;
	}
	
}
