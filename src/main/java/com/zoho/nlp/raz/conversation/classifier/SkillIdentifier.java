/*
 * Turns a user sentence into SkillDetails. setParams stores the current and previous query, an
 * optional scoped skill, the database details and a service context. getSkillDetails then asks the
 * subclass for the skill type and the follow-up details, in that order. It narrows the skill to a
 * scoped module, or picks up a scope saved on the previous query, and may record that scope as a
 * SCOPED_DETAILS entity on the current query. It runs extraction when required and packs action,
 * module and skill into the result. The skill holder it chooses is exposed through
 * getSkillObjectHolder.
 */
package com.zoho.nlp.raz.conversation.classifier;

import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.conversation.modules.ConversationSkillXMLLoader;
import com.zoho.nlp.conversation.modules.ModuleDetails;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.skills.ExtractionEngine;
import com.zoho.nlp.conversation.skills.SkillAPI;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QueryDetails;

import org.json.JSONObject;

public abstract class SkillIdentifier {

	protected QueryDetails currentQueryDetails = null;
	protected QueryDetails previousQueryDetails = null;
	/**
	 * Scope imposed by the caller. When set, its module decides which skills are allowed, and
	 * getSkillDetails may set its extraction flag.
	 */
	protected SkillDetails scopedSkillDetails = null;
	protected DBDetails dbDetails = null;
	protected Object serviceContext = null;
	protected SkillObjectHolder skillObjectHolder = null;

	public void setParams(QueryDetails currentQueryDetails, QueryDetails previousQueryDetails, SkillDetails scopedSkillDetails, DBDetails dbDetails, Object serviceContext) {
		this.currentQueryDetails = currentQueryDetails;
		this.previousQueryDetails = previousQueryDetails;
		this.scopedSkillDetails = scopedSkillDetails;
		this.dbDetails = dbDetails;
		this.serviceContext = serviceContext;
	}

	public SkillDetails getSkillDetails(String sentence) {
		// A blank sentence skips classification and returns SkillDetails whose fields are all
		// null.
		if(!sentence.trim().equals("")) {
			String skillType = getSkillType(sentence);
			// Called after getSkillType so implementations can read state that call left behind.
			FollowupDetails followupDetails = getFollowupDetails(sentence, skillType);
			
			// A FOLLOW_UP label under a caller scope runs neither branch, so skillObjectHolder
			// keeps its earlier value.
			if(scopedSkillDetails != null && !skillType.equals("FOLLOW_UP")) {
				ModuleDetails moduleDetails = SkillAPI.getModuleDetails(ConversationSkillXMLLoader.getSkillObjectHolder(), scopedSkillDetails.getAction(), scopedSkillDetails.getModule());
				SkillObjectHolder supportedSkills = moduleDetails.getSupportedSkills();
				
				Boolean isSupported = SkillAPI.isModuleExisit(supportedSkills, "default", skillType);
				// An unsupported skill is replaced by the module's default skill. If the module
				// has none, the skill is kept and extraction is forced through the scoped details.
				if(!isSupported) {
					ModuleDetails defaultModuleDetails = SkillAPI.getDefaultModuleDetails(supportedSkills, "default");
					if(defaultModuleDetails != null) {
						skillType = defaultModuleDetails.getModuleName();
					} else {
						scopedSkillDetails.setIsExtactionNeeded(true);
					}
				}
				
				skillObjectHolder = moduleDetails.getSubSkillsObj();
				addScopedDetailsToQD(scopedSkillDetails.getAction(), scopedSkillDetails.getModule());
			} else if(scopedSkillDetails == null){
				skillObjectHolder = ConversationSkillXMLLoader.getSkillObjectHolder();
				
				if(previousQueryDetails != null) {
					// Scoped action/module stored on the previous query take precedence over its action type/module
					QDCommonEntity qdScopedDetails = ConvUtil.getCommonEntityByType(previousQueryDetails, "SCOPED_DETAILS");
					String scopedAction = previousQueryDetails.getActionType();
					String scopedModule = previousQueryDetails.getActionModule();
					Boolean hasInQueryDetails = false;
					if(qdScopedDetails != null) {
						String[] scopedTokensArr = qdScopedDetails.getTokens();
						if(scopedTokensArr != null && scopedTokensArr.length > 0) {
							String scopedJsonStr = scopedTokensArr[0];
							
							// Invalid JSON is ignored, and the previous query's action type and
							// module stay in use.
							try {
								JSONObject scopedJson = new JSONObject(scopedJsonStr);
								Boolean hasDetails = true;
								// Both ACTION and MODULE must be present for the stored scope to
								// replace the previous query's values.
								if(!scopedJson.has("ACTION")) {
									hasDetails = false;
								}
								if(!scopedJson.has("MODULE")) {
									hasDetails = false;
								}
								
								if(hasDetails) {
									scopedAction = scopedJson.getString("ACTION");
									scopedModule = scopedJson.getString("MODULE");
									hasInQueryDetails = true;
								}
							} catch(Exception e) {

							}
						}
					}
						
					ModuleDetails moduleDetails = SkillAPI.getModuleDetails(ConversationSkillXMLLoader.getSkillObjectHolder(), scopedAction, scopedModule);
					
					// The scope carries over only for a module marked individual and main-enabled;
					// otherwise the global holder set above remains.
					if(moduleDetails != null && moduleDetails.getIsIndividual() && moduleDetails.getIsMainEnabled()) {
						addScopedDetailsToQD(scopedAction, scopedModule);
						skillObjectHolder = moduleDetails.getSubSkillsObj();
					}
				}
			} 
			
			Boolean isExtractionNeeded = isExtractionNeeded(sentence, skillType, followupDetails);
			QueryDetails extractedQueryDetails = null;
			if(isExtractionNeeded) {
				extractedQueryDetails = getExtractionOutput(sentence, skillObjectHolder, skillType, followupDetails);
			}
			
			return getSkillDetails(sentence, skillType, followupDetails, extractedQueryDetails, isExtractionNeeded);
		}
		
		return new SkillDetails(null, null, null, null, null);
	}
	
	/**
	 * Lowercases both values and saves them as the single token of the current query's
	 * SCOPED_DETAILS entity, the same form read back from the previous query on the next turn.
	 * org.json drops a key that is put with a null value, so a null action or module produces JSON
	 * that the reader above ignores.
	 */
	private void addScopedDetailsToQD(String action, String module) { 
		if(action != null) 
			action = action.toLowerCase();
		if(module != null)
			module = module.toLowerCase();
		
		JSONObject scopedJson = new JSONObject();
		scopedJson.put("ACTION", action);
		scopedJson.put("MODULE", module);

		QDCommonEntity currQdScopedDetails = ConvUtil.createAndGetQDCommonEntity(currentQueryDetails, "SCOPED_DETAILS", null);
		String[] currTokens = new String[1];
		currTokens[0] = scopedJson.toString();
		currQdScopedDetails.setTokens(currTokens);
		currentQueryDetails.addEntityInfo(currQdScopedDetails);
	}
	
	public Boolean isExtractionNeeded(String sentence, String skillType, FollowupDetails followupDetails) {
		// A scoped request flagged for extraction, including one flagged by getSkillDetails,
		// always extracts. Otherwise the global skill holder's default module decides.
		if(scopedSkillDetails != null && scopedSkillDetails.getIsExtactionNeeded()) {
			return true;
		} else {
			return SkillAPI.isExtractionNeeded(ConversationSkillXMLLoader.getSkillObjectHolder(), "default", skillType);
		}
	}
	
	public QueryDetails getExtractionOutput(String sentence, SkillObjectHolder skillObjectHolder, String skillType, FollowupDetails followupDetails) {
    	ExtractionEngine extractionEngine = new ExtractionEngine();
		return extractionEngine.getExtractedInformation(sentence, skillObjectHolder, skillType, followupDetails, serviceContext, dbDetails, previousQueryDetails);
	}
	
	/**
	 * Without extraction output the action is "default" and the module is the skill type; for
	 * example, skill ZIA gives action default and module ZIA.
	 */
	public SkillDetails getSkillDetails(String sentence, String skillType, FollowupDetails followupDetails, QueryDetails extractedQueryDetails, Boolean isExtractionNeeded) {
		String action = null;
		String module = null;
		
		if(extractedQueryDetails != null) {
			Pair<String, String> currPair = ConvUtil.getActionAndModuleFromQueryDetails(extractedQueryDetails);
			action = currPair.getFirst();
			module = currPair.getSecond();
		} else {
			action = "default";
			module = skillType;
		}
		
		SkillDetails skillDetails = new SkillDetails(null, skillType, action, module, followupDetails);
		skillDetails.setIsExtactionNeeded(isExtractionNeeded);
		return skillDetails;
	}

	public abstract String getSkillType(String sentence);
	
	public abstract FollowupDetails getFollowupDetails(String sentence, String skillType);

	/**
	 * Holds the value from the last getSkillDetails call. A blank sentence or a scoped FOLLOW_UP
	 * leaves the earlier value in place, which is initially null.
	 */
	public SkillObjectHolder getSkillObjectHolder() {
		return skillObjectHolder;
	}
}
