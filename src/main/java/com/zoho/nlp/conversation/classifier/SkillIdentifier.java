/*
 * Decides which skill a sentence belongs to and, when the skill configuration calls for it, runs
 * entity extraction, returning the result as SkillDetails. Callers set the per-query inputs with
 * setParams and then call getSkillDetails(String). Subclasses supply the classifier through
 * getSkillType and getFollowupDetails and may override the null-returning hooks. Along the way it
 * records scope as SCOPED_DETAILS entities on the current QueryDetails and chooses the
 * SkillObjectHolder used for extraction. All of this state lives in instance fields that each call
 * overwrites.
 */
package com.zoho.nlp.conversation.classifier;

import com.zoho.nlp.conversation.ContextType;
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

public abstract class SkillIdentifier{

    protected QueryDetails currentQueryDetails = null;
    protected QueryDetails previousQueryDetails = null;
    /**
     * Scope given by the caller. When it is set, the skill type must be supported by the scoped
     * module, or it is replaced by that module's default.
     */
    protected SkillDetails scopedSkillDetails = null;
    protected DBDetails dbDetails = null;
    protected Object serviceContext = null;
    /**
     * Skill tree passed to extraction: the scoped module's sub-skills, or the global holder when
     * no scope is set.
     */
    protected SkillObjectHolder skillObjectHolder = null;
    protected QueryDetails extractedQueryDetails = null;

    public void setParams(QueryDetails currentQueryDetails, QueryDetails previousQueryDetails, SkillDetails scopedSkillDetails, DBDetails dbDetails, Object serviceContext){
        this.currentQueryDetails = currentQueryDetails;
        this.previousQueryDetails = previousQueryDetails;
        this.scopedSkillDetails = scopedSkillDetails;
        this.dbDetails = dbDetails;
        this.serviceContext = serviceContext;
        // Must be cleared here because getSkillDetails assigns extraction output only when
        // extraction runs. Without this, an earlier query's result would be returned again.
        this.extractedQueryDetails = null;
    }

    public SkillDetails getSkillDetails(String sentence){
        // A blank sentence skips classification and yields SkillDetails with every field null. A
        // null sentence throws.
        if(!sentence.trim().equals("")){
            String skillType = null;
            FollowupDetails followupDetails = null;

            if(isClassifierNeeded()){
                skillType = getSkillType(sentence);
                followupDetails = getFollowupDetails(sentence, skillType);
            }
            else {
                skillType = previousQueryDetails.getSkillType();
                if(previousQueryDetails.getContextType() != null &&
                    (previousQueryDetails.getContextType() == ContextType.CONTINUE || previousQueryDetails.getContextType() == ContextType.FORM)) {
                    followupDetails = new FollowupDetails(Boolean.TRUE);
                } else {
                    followupDetails = new FollowupDetails(Boolean.FALSE);
                }
            }
            Boolean isExtractionNeeded = Boolean.FALSE;
            if( skillType != null){
                // A FOLLOW_UP skill type under a scope runs neither branch, so skillObjectHolder
                // keeps whatever an earlier call left in it.
                if(scopedSkillDetails != null && !skillType.equals("FOLLOW_UP")) {
                    // The scoped action and module must resolve to module details here, because
                    // the result is used directly.
                    ModuleDetails moduleDetails = SkillAPI.getModuleDetails(ConversationSkillXMLLoader.getSkillObjectHolder(),  scopedSkillDetails.getAction(), scopedSkillDetails.getModule());
                    SkillObjectHolder supportedSkills = moduleDetails.getSupportedSkills();
                    Boolean isSupported = SkillAPI.isModuleExisit(supportedSkills, "default", skillType);
                    // An unsupported skill type is mapped to the scoped module's default module.
                    // If there is no default, the scoped details are flagged so that
                    // isExtractionNeeded later returns true.
                    if(!isSupported) {
                        ModuleDetails defaultModuleDetails = SkillAPI.getDefaultModuleDetails(supportedSkills, "default");
                        if(defaultModuleDetails != null){
                            skillType = defaultModuleDetails.getModuleName();
                        } else {
                            scopedSkillDetails.setIsExtactionNeeded(Boolean.TRUE);
                        }
                    }
                    this.skillObjectHolder = moduleDetails.getSubSkillsObj();
                    
                    addScopedDetailsToQD(scopedSkillDetails.getAction(), scopedSkillDetails.getModule(), Boolean.FALSE);
                
                } else if(scopedSkillDetails == null) {
                    this.skillObjectHolder = ConversationSkillXMLLoader.getSkillObjectHolder();

                    // The scope comes from the previous query: its action type and module by
                    // default. These are replaced by ACTION and MODULE from the first
                    // SCOPED_DETAILS token when that JSON holds both keys. Unparsable JSON is
                    // ignored, and the defaults stand.
                    if(previousQueryDetails != null){
                        QDCommonEntity qdScopedDetails = ConvUtil.getCommonEntityByType(previousQueryDetails, "SCOPED_DETAILS");
                        String scopedAction = previousQueryDetails.getActionType();
                        String scopedModule = previousQueryDetails.getActionModule();
                        Boolean hasInQueryDetails = Boolean.FALSE;
                        if(qdScopedDetails != null) {
                            String[] scopedTokensArr = qdScopedDetails.getTokens();
                            if(scopedTokensArr != null && scopedTokensArr.length > 0) {
                                String scopedJsonStr = scopedTokensArr[0];
                                try{
                                    JSONObject scopedJson = new JSONObject(scopedJsonStr);
                                    Boolean hasDetails = Boolean.TRUE;
                                    if(!scopedJson.has("ACTION")) {
                                        hasDetails = Boolean.FALSE;
                                    } if(!scopedJson.has("MODULE")) {
                                        hasDetails = Boolean.FALSE;
                                    }
                                    if(hasDetails) {
                                        scopedAction = scopedJson.getString("ACTION");
                                        scopedModule = scopedJson.getString("MODULE");
                                        hasInQueryDetails = Boolean.TRUE;
                                    }
                                } catch (Exception e){

                                }
                            }
                        }
                        
                        ModuleDetails moduleDetails = SkillAPI.getModuleDetails(ConversationSkillXMLLoader.getSkillObjectHolder(),  scopedAction, scopedModule);
                        // Scope is carried onto the current query only for modules marked
                        // individual and main-enabled. It is recorded with isAskZia true, whereas
                        // the scoped branch above records false.
                        if(moduleDetails != null && moduleDetails.getIsIndividual() && moduleDetails.getIsMainEnabled()) {
                           addScopedDetailsToQD(scopedAction, scopedModule, Boolean.TRUE);
                        }
                    }
                }
                // Extraction runs only for a non-null skill type. Its output is kept in
                // extractedQueryDetails and also supplies the action and module of the returned
                // details.
                isExtractionNeeded = isExtractionNeeded(sentence, skillType, followupDetails);
                if(isExtractionNeeded){
                    extractedQueryDetails = getExtractionOutput(sentence,skillObjectHolder, skillType, followupDetails);
                }
            }
            return getSkillDetails(sentence, skillType, followupDetails, extractedQueryDetails, isExtractionNeeded);
        }
        return new SkillDetails(null, null, null, null, null);
    }

    /**
     * Writes one SCOPED_DETAILS entity on the current query. Its single token is a JSON string
     * holding the lowercased ACTION and MODULE and the isAskZia flag. org.json drops keys whose
     * value is null, so a null action or module is absent, and the reader in getSkillDetails then
     * falls back to the previous query's own action type and module.
     */
    private void addScopedDetailsToQD(String action, String module, Boolean isAskZia) {
        if(action!=null){
            action=action.toLowerCase();
        }
        if(module!=null){
            module=module.toLowerCase();
        }
        JSONObject scopedJson = new JSONObject();
        scopedJson.put("ACTION",action);
        scopedJson.put("MODULE",module);
        scopedJson.put("isAskZia", isAskZia);
        QDCommonEntity currQdScopedDetails = ConvUtil.createAndGetQDCommonEntity(currentQueryDetails, "SCOPED_DETAILS" , null);
        String[] currTokens = new String[1];
        currTokens[0] = scopedJson.toString();
        currQdScopedDetails.setTokens(currTokens);
        currentQueryDetails.addEntityInfo(currQdScopedDetails);
    }

    /**
     * Copies the first token of the previous query's CLIENT_INPUT_PAYLOAD entity into a new entity
     * of the same type on the current query. Nothing is added when the entity or its tokens are
     * missing.
     */
    private void addClientPayloadToQD(){
        QDCommonEntity qdClientDetails = ConvUtil.getCommonEntityByType(previousQueryDetails, "CLIENT_INPUT_PAYLOAD");
        if(qdClientDetails != null){
            String[] tokensArr = qdClientDetails.getTokens();
            if(tokensArr != null && tokensArr.length > 0) {
                QDCommonEntity currQDClientDetails = ConvUtil.createAndGetQDCommonEntity(currentQueryDetails, "CLIENT_INPUT_PAYLOAD" , null);
                String[] currTokens = new String[1];
                currTokens[0] = tokensArr[0];
                currQDClientDetails.setTokens(currTokens);
                currentQueryDetails.addEntityInfo(currQDClientDetails);
            }
        }
    }

    public Boolean isExtractionNeeded(String sentence, String skillType, FollowupDetails followupDetails){
        // A flag set on the scoped details during identification forces extraction. Otherwise the
        // global skill configuration decides for this skill type under the "default" key.
        if(scopedSkillDetails != null && scopedSkillDetails.getIsExtactionNeeded()){
            return Boolean.TRUE;
        }
        return SkillAPI.isExtractionNeeded(ConversationSkillXMLLoader.getSkillObjectHolder(), "default", skillType);
    }

    /**
     * Each call uses a new ExtractionEngine. The two hooks may substitute the previous query and
     * the follow-up details, and a null from either keeps the original value.
     */
    public QueryDetails getExtractionOutput(String sentence, SkillObjectHolder skillObjectHolder, String skillType, FollowupDetails followupDetails){
        ExtractionEngine extractionEngine = new ExtractionEngine();
        QueryDetails currPrevQueryDetails = getUpdatedPreviousQueryDetails(skillType, followupDetails);
        if(currPrevQueryDetails == null) {
            currPrevQueryDetails = previousQueryDetails;
        }
        FollowupDetails currentFollowupDetails = getUpdatedFollowupDetails(followupDetails);
        if(currentFollowupDetails == null) {
            currentFollowupDetails = followupDetails;
        }
        return extractionEngine.getExtractedInformation(sentence,skillObjectHolder, skillType, currentFollowupDetails, serviceContext, dbDetails, currPrevQueryDetails );
    }

    /**
     * With extraction output, action and module come from it. Otherwise the action is "default"
     * and the module is the skill type, so skill type X gives action "default" and module X. The
     * service name is always null here.
     */
    public SkillDetails getSkillDetails(String sentence, String skillType, FollowupDetails followupDetails, QueryDetails extractedQueryDetails, Boolean isExtractionNeeded){
        String action = null;
        String module = null;
        if(extractedQueryDetails != null ){
            Pair<String,String> currPair = ConvUtil.getActionAndModuleFromQueryDetails(extractedQueryDetails);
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

    /**
     * Subclasses classify the sentence. A null skill type skips scoping and extraction entirely.
     */
    public abstract String getSkillType(String sentence);

    public abstract FollowupDetails getFollowupDetails(String sentence, String skillType);

    public SkillObjectHolder getSkillObjectHolder(){
        return skillObjectHolder;
    }

    public QueryDetails getExtractedQueryDetails(){
        return extractedQueryDetails;
    }

    public Boolean isGeneralClassifier(){
        return Boolean.TRUE;
    }

    public Boolean isClassifierNeeded(){
        // Classification is skipped only when the previous query was in FORM or CONTINUE context.
        // In that case getSkillDetails reuses the previous skill type.
        if(previousQueryDetails != null && previousQueryDetails.getContextType() != null && (previousQueryDetails.getContextType() == ContextType.FORM || previousQueryDetails.getContextType() == ContextType.CONTINUE) ){
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Hook for substituting the previous query details given to extraction. A null return, as
     * here, keeps them.
     */
    public QueryDetails getUpdatedPreviousQueryDetails(String skillType, FollowupDetails followupDetails){
        return null;
    }

    /**
     * Hook that returns client information for the given skill. This base version always returns
     * null.
     */
    public JSONObject getClientInformation(SkillDetails skillDetails, JSONObject clientInformation){
        return null;
    }

    public FollowupDetails getUpdatedFollowupDetails(FollowupDetails followupDetails){
        return null;
    }

    public Boolean clearQueryDetailsForNonFollowup(SkillDetails skillDetails){
        return Boolean.TRUE;
    }
}
