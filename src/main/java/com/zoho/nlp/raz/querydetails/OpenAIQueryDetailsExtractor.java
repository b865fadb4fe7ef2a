/*
 * Turns one user query into the entity list an action skill works with. It builds a text prompt,
 * runs it through an extraction engine loaded by class name, and converts the engine's JSON reply
 * into one common action/module entity plus criteria entities. extract picks the query type
 * (direct, form or follow-up), getOpenAIPrompt picks the matching prompt builder,
 * getEntityInfoList runs the engine through getOpenAIExtractionOutput, and getQdEntitiesList with
 * getCriteriaEntities shapes the reply. The follow-up builder rewrites the current sentence's
 * tokens and stored query history, so extract saves the tokens first and restores them afterwards.
 * getSlideShowName and getSuccessMessage use the same engine call to get single generated values.
 */
package com.zoho.nlp.raz.querydetails;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.modules.ActionDetails;
import com.zoho.nlp.conversation.modules.KeyDescription;
import com.zoho.nlp.conversation.modules.KeyDetails;
import com.zoho.nlp.conversation.modules.ModuleDetails;
import com.zoho.nlp.conversation.skills.ActionSkillPromptsUtil;
import com.zoho.nlp.conversation.skills.SkillAPI;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.conversation.skills.action.ActionSkillEngine;
import com.zoho.nlp.conversation.skills.action.ActionSkillHelper;
import com.zoho.nlp.conversation.skills.action.ActionSkillQueryType;
import com.zoho.nlp.conversation.skills.action.OpenAIActionExtractionEngine;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.modelpromptsDetails.ExtractedDataDetails;
import com.zoho.nlp.modelpromptsDetails.ModelPromptDataExtractor;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Apart from the two static constants it keeps no fields, so all state travels through the
 * parameters and the QueryDetails objects they point to; every helper is static and only extract
 * needs an instance.
 */
public class OpenAIQueryDetailsExtractor {

    /**
     * Evaluates to the runtime name of the anonymous Object subclass created here, which is this
     * class's fully qualified name followed by a $ suffix, not the plain class name; the value
     * names the logger below and appears in the exception message logged by getEntityInfoList.
     */
    private static final String CLASSNAME = new Object() {
    }.getClass().getName();

    /**
     * Shared by all static helpers: INFO entries record the chosen query type and the raw engine
     * replies, and caught exceptions are logged at SEVERE, except in getEntityInfoList, which logs
     * them at INFO.
     */
    private static final Logger LOGGER = Logger.getLogger(CLASSNAME);

    /**
     * Runs the whole extraction for one query: it chooses the query type, builds the prompt,
     * obtains the entity list and then undoes the token change the follow-up builder makes. The
     * result is whatever getEntityInfoList returns, so it can be null (no sentence, or an
     * exception during extraction), empty (no engine reply), or a list headed by the common
     * action/module entity. followupDetails is only consulted when a previous query of a
     * non-ACTION skill exists.
     */
    public List<QDEntityInfo> extract(QueryDetails queryDetails, SkillObjectHolder skillObjectHolder, FollowupDetails followupDetails, Object serviceContext, DBDetails dbDetails, QueryDetails previousQueryDetails) {

        // Opens a trace section named "OpenAIQueryDetailsExtractor.extract"; the endMethodAction
        // call at the end closes it with the same string, so the two names must change together,
        // and an exception thrown between them skips the closing call.
        NLPTracer.startMethodAction("OpenAIQueryDetailsExtractor.extract", new StringTrace(""), Boolean.TRUE);
        // Boxed nanosecond reading; together with endTime it gives the elapsed time that the
        // tracer reports in milliseconds, covering type selection, prompt building and extraction.
        Long startTime = System.nanoTime();

        // Keeps a reference to the current token array. getFollowUpOpenAIPrompt installs a new
        // one-element array holding a JSON string and does not edit this array in place, so
        // restoring the saved reference brings back the original tokens exactly.
        String[] tokens = queryDetails.getSentence().getTokensAfterTokenization();

        ActionSkillQueryType actionSkillQueryType;

        // The type is checked in order: a previous query recorded with skill type "ACTION" makes
        // this a FOLLOWUP; no previous query makes it DIRECT; a previous query from any other
        // skill leaves the choice to ActionSkillHelper. For example, after "open sales chart" was
        // recorded as an ACTION query, "export it as csv" becomes FOLLOWUP without the helper
        // being called.
        if(ActionSkillEngine.hasPreviousQueryDetails(previousQueryDetails) && previousQueryDetails.getSkillType().equals("ACTION")){
            actionSkillQueryType = ActionSkillQueryType.FOLLOWUP;
        }
        else if(!ActionSkillEngine.hasPreviousQueryDetails(previousQueryDetails)){
            actionSkillQueryType = ActionSkillQueryType.DIRECT;
        }
        else{
            // Reached only when a previous query exists but belongs to another skill type;
            // whatever type the helper returns goes straight to getOpenAIPrompt and selects the
            // prompt builder there.
            actionSkillQueryType = ActionSkillHelper.getActionSkillQueryType(queryDetails, followupDetails);
        }

        // The chosen type goes both to the trace and to the INFO log, which is the quickest way to
        // see which prompt path a query took.
        NLPTracer.addMessageAction("OpenAIQueryDetailsExtractor.extract", new StringTrace("Query considered as : " + actionSkillQueryType.name()));
        LOGGER.log(Level.INFO, "OpenAIQueryDetailsExtractor.extract Query considered as : {0}", actionSkillQueryType.name());

        // For query types other than DIRECT, FORM and FOLLOWUP, the prompt comes straight from the
        // stored prompt lookup and may be null; it is passed on unchanged.
        String openAIPrompt = getOpenAIPrompt(queryDetails, actionSkillQueryType, dbDetails, skillObjectHolder, previousQueryDetails);

        // Runs the engine with the prompt and converts its reply. When the follow-up builder ran,
        // the sentence tokens at this point still hold the JSON summary it installed, not the
        // user's tokens, so the engine call sees that summary as the tokens.
        List<QDEntityInfo> extractedQueryDetails = getEntityInfoList(skillObjectHolder, openAIPrompt, queryDetails, serviceContext, dbDetails);

        // Restore the original tokens, which the follow-up prompt building overwrites
        queryDetails.getSentence().setTokensAfterTokenization(tokens);

        Long endTime = System.nanoTime();

        // Closes the trace opened at the start under the same method name and reports the elapsed
        // time in milliseconds.
        NLPTracer.endMethodAction("OpenAIQueryDetailsExtractor.extract", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);

        // Returned as is, including null; callers must treat null (failure or missing sentence)
        // and an empty list (no engine reply) as separate cases.
        return extractedQueryDetails;
    }

    /**
     * Picks the prompt text for a query type. A stored prompt from ActionSkillPromptsUtil takes
     * precedence over the built one for DIRECT and FOLLOWUP, FORM always builds its own, and any
     * other type keeps the stored prompt or null.
     */
    private static String getOpenAIPrompt(QueryDetails queryDetails, ActionSkillQueryType actionSkillQueryType, DBDetails dbDetails, SkillObjectHolder skillObjectHolder, QueryDetails previousQueryDetails){
        // Looked up once per call. A non-null result means the builders below do not run, so their
        // side effects on the sentence also do not happen; in the follow-up case these are the
        // token swap and the stored query history.
        String openAIPrompt = ActionSkillPromptsUtil.getActionQueryExtractionPrompt(actionSkillQueryType);

        switch (actionSkillQueryType) {
            case DIRECT:
                // For DIRECT the stored prompt is used if present; otherwise a prompt is built
                // from the actions the data source links to this query's standardized text.
                openAIPrompt = openAIPrompt != null ? openAIPrompt : getDirectOpenAIPrompt(dbDetails, queryDetails, skillObjectHolder);
                break;

            case FORM:
                // The stored prompt fetched above is dropped for FORM; the built prompt embeds the
                // first missing entity and the current input.
                openAIPrompt = getFormOpenAIPrompt(queryDetails, skillObjectHolder);
                break;

            case FOLLOWUP:
                // With no stored prompt the follow-up builder runs, which also rewrites the
                // sentence's user-entered queries and tokens; extract later restores only the
                // tokens, so the rewritten history stays on the sentence.
                openAIPrompt = openAIPrompt != null ? openAIPrompt : getFollowUpOpenAIPrompt(dbDetails, queryDetails, skillObjectHolder, previousQueryDetails);
                break;

            // Any other query type falls through with the stored prompt, which may be null.
            default:
                break;
        }

        return openAIPrompt;
    }

    /**
     * Builds the direct-query prompt as one JSON object with five sections. The first three values
     * are themselves JSON strings, so their quotes appear escaped in the final text, e.g.
     * "actions":"{\"open\":\"...\"}"; the last two are plain text. org.json's JSONObject keeps no
     * insertion order, so the sections may appear in any order in the string.
     */
    private static String getDirectOpenAIPrompt(DBDetails dbDetails, QueryDetails queryDetails, SkillObjectHolder skillObjectHolder) {
        JSONObject openAIPrompt = new JSONObject();

        // The data source is chosen from dbDetails by NLPUtil; every builder in this class that
        // reads action details uses this same lookup.
        ModelPromptDataExtractor modelPromptDataExtractor = NLPUtil.getDataSourceForFunctionCall(dbDetails);
        ExtractedDataDetails extractedDataDetails = new ExtractedDataDetails();

        // Actions are fetched for the standardized query text, not the raw wording. Each map value
        // carries an action name, a description and its modules with their keys, which the three
        // section builders below walk.
        HashMap<String, ActionDetails> conversationActionDetails = modelPromptDataExtractor.getConversationActionDetails(queryDetails.getSentence().getStandardizedQuery(), skillObjectHolder);
        // One description map serves two lookups: module names are searched lowercased and
        // parameter keys exactly as given, so both kinds of entry live in this map.
        HashMap<String, KeyDescription> keyVsDescriptionDetails = modelPromptDataExtractor.getKeyVsDescriptionActionDetails(skillObjectHolder);
        extractedDataDetails.populate(conversationActionDetails);

        // Section names are part of the text the model reads; "Parameters to Extract:" keeps its
        // trailing colon inside the JSON key.
        openAIPrompt.put("actions", getOpenAIActions(conversationActionDetails));
        openAIPrompt.put("modules", getModulesForExtraction(conversationActionDetails, keyVsDescriptionDetails));
        openAIPrompt.put("Parameters to Extract:", getParametersForExtraction(conversationActionDetails, keyVsDescriptionDetails));
        // Guidelines and examples are fixed text, identical for every direct query; only the three
        // sections above vary with the query.
        openAIPrompt.put("Guidelines", getGuideLines());
        openAIPrompt.put("Few Shot Examples", getFewShotExamples());

        return openAIPrompt.toString();
    }

    /**
     * Maps each module name to its description, for every module of every candidate action. The
     * lookup lowercases the module name but the output keeps the original spelling: a module
     * "Report" found under "report" is emitted as "Report": "<description>". Modules without a
     * description are left out, and a module shared by two actions appears once, because the
     * second put overwrites the first under the same key.
     */
    private static String getModulesForExtraction(HashMap<String, ActionDetails> conversationActionDetails, HashMap<String, KeyDescription> keyVsDescriptionDetails) {
        JSONObject modules = new JSONObject();

        for (Map.Entry<String, ActionDetails> entry : conversationActionDetails.entrySet()) {
            ActionDetails actionDetails = entry.getValue();
            ModuleDetails[] moduleDetails = actionDetails.getModuleDetailsArr();
            for (ModuleDetails moduleDetails1 : moduleDetails) {
                if (keyVsDescriptionDetails.containsKey(moduleDetails1.getModuleName().toLowerCase())) {
                    String description = keyVsDescriptionDetails.get(moduleDetails1.getModuleName().toLowerCase()).getDescription();
                    modules.put(moduleDetails1.getModuleName(), description);
                }
            }
        }

        return modules.toString();
    }


    /**
     * Builds an action-name to description object from the candidate actions. Keys come from
     * getActionName, not from the map key, so two entries with the same action name collapse into
     * one, and whichever HashMap iteration reaches last wins; that order is unspecified.
     */
    private static String getOpenAIActions(HashMap<String, ActionDetails> conversationActionDetails) {

        JSONObject actions = new JSONObject();

        for (Map.Entry<String, ActionDetails> entry : conversationActionDetails.entrySet()) {
            ActionDetails actionDetails = entry.getValue();

            String actionName = actionDetails.getActionName();
            String actionDescription = actionDetails.getDescription();
            actions.put(actionName, actionDescription);
        }

        return actions.toString();
    }

    /**
     * Collects every key of every module of every candidate action and keeps those whose exact
     * name, without lowercasing, has a description. A module key "reportname" is kept when the map
     * holds "reportname" but not when it holds only "ReportName". A key repeated across modules or
     * actions produces a single entry.
     */
    private static String getParametersForExtraction(HashMap<String, ActionDetails> conversationActionDetails, HashMap<String, KeyDescription> keyVsDescriptionDetails) {
        JSONObject parameters = new JSONObject();

        for (Map.Entry<String, ActionDetails> entry : conversationActionDetails.entrySet()) {
            ActionDetails actionDetails = entry.getValue();
            ModuleDetails[] moduleDetails = actionDetails.getModuleDetailsArr();
            for (ModuleDetails moduleDetails1 : moduleDetails) {
                KeyDetails[] keyDetails = moduleDetails1.getModuleKeys();
                for (KeyDetails keyDetails1 : keyDetails) {
                    if (keyVsDescriptionDetails.containsKey(keyDetails1.getKeyName())) {
                        String description = keyVsDescriptionDetails.get(keyDetails1.getKeyName()).getDescription();
                        parameters.put(keyDetails1.getKeyName(), description);
                    }
                }
            }
        }

        return parameters.toString();
    }

    /**
     * Text block whose closing delimiter sits on the last content line, so the string has no
     * trailing newline; the common leading indentation is stripped, leaving five rule lines that
     * each start at column zero.
     */
    private static String getGuideLines() {
        return """
                Only include parameters that are explicitly mentioned by the user.
                If a title or folder name is not specified, leave it as null.
                Do not add extra words like "chart", "report", or "view" unless they are explicitly part of the title.
                Ensure the captured parameters align with the schema provided.
                Ensure the 'exporttype' value should always have key in UpperCase Letters.""";
    }

    /**
     * Returns a fixed string of example user queries, each followed by the expected reply with
     * "action", "module" and a "criterias" list of key/value entries, which are the fields
     * getQdEntitiesList and getKeyValueMap later read from the engine reply. The examples use keys
     * such as reportname, dashboardname, viewname, username, time and exporttype, lowercase
     * phrases as values, hour:minute times and uppercase export types. getCriteriaEntities
     * compares reply keys with the keys SkillAPI returns by exact string, so key spellings here
     * affect which keys become mandatory-first criteria.
     */
    private static String getFewShotExamples() {
        return "User Query: \"get me list of all charts with titled Quarterwise performance report present in Company Performance Folder in Zoho CRM dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"quarterwise performance report\"]},\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"zoho crm\"]},\n" +
                "    {\"key\": \"reportfolder\", \"value\": [\"company performance\"]}\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"Show charts which are saved inside Customer Acquisition Pipeline dashboard.\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"customer acquisition pipeline\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a slideshow using sales vs cost metric.\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales vs cost\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "  \"criterias\": []\n" +
                "}\n" +
                "User Query: \"change layout\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"modify\",\n" +
                "  \"module\": \"layout\",\n" +
                "  \"criterias\": []\n" +
                "}\n" +
                "User Query: \"change theme\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"modify\",\n" +
                "  \"module\": \"theme\",\n" +
                "  \"criterias\": []\n" +
                "}\n" +
                "User Query: \"open profit by country reports\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"profit by country\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"open table named head quarters\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"table\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"tablename\", \"value\": [\"head quarters\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"show user table in analysis folder\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"table\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"tablename\", \"value\": [\"user\"]},\n" +
                "    {\"key\": \"foldername\", \"value\": [\"analysis\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"open cart table in distribution dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"table\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"tablename\", \"value\": [\"cart\"]},\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"distribution\"]},\n" +
                "  ]\n" +
                "User Query: \"open dashboard named revenue stats\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"revenue stats\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"open user orders dashboard in analysis folder\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"user orders\"]},\n" +
                "    {\"key\": \"foldername\", \"value\": [\"analysis\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"show regional sales dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"regional sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"open querytable named meta queries\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"querytable\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"querytablename\", \"value\": [\"meta queries\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"open user orders querytable in analysis folder\"\n" +
                "Output:\n" +

                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"querytable\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"querytablename\", \"value\": [\"user orders\"]},\n" +
                "    {\"key\": \"foldername\", \"value\": [\"analysis\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"list sales reports\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"list\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"list all sales analysis dashboards\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"list\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"sales analysis\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"Export the quarterly revenue report as a PDF.\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"export\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"quarterly revenue\"]},\n" +
                "    {\"key\": \"exporttype\", \"value\": [\"PDF\"]}\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"Share the customer feedback report with john.doe@example.com as an csv.\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"share\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"customer feedback\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"john.doe@example.com\"]}\n" +
                "    {\"key\": \"exporttype\", \"value\": [\"CSV\"]}\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"Export sales and profit report as image\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"export\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"sales\"]},\n" +
                "    {\"key\": \"reportname\", \"value\": [\"profit\"]},\n" +
                "    {\"key\": \"exporttype\", \"value\": [\"IMG\"]}\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"Export sales across years\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"export\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"sales across years\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"open sales by region\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"open\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"sales by region\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"Export\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"export\",\n" +
                "  \"criterias\": []\n" +
                "}\n" +
                "User Query: \"export a chart\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"export\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": []\n" +
                "}\n" +
                "User Query: \"export a dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"export\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "  \"criterias\": []\n" +
                "}\n" +
                "User Query: \"export region analysis dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"export\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"region analysis\"]},\n" +
                "}\n" +
                "User Query: \"create a slideshow using sales table\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"tablename\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"share sales dashboard to jordan.lee\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"share\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"sales\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"share this to taylor.brooks@mail.example\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"share\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"taylor.brooks@mail.example\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"export it as csv\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"export\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"exporttype\", \"value\": [\"CSV\"]}\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"export this as image\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"export\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"exporttype\", \"value\": [\"IMG\"]}\n" +
                "  ]\n" +
                "}\n" +

                "User Query: \"create a slideshow with sales metric\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a slideshow with title sales performance using sales metric\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"slideshowname\", \"value\": [\"sales performance\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a slideshow with sales metric and name it as sales performance \"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"slideshowname\", \"value\": [\"sales performance\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a slideshow using expenditure dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"expenditure\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a slideshow using this dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a mail schedule using the above dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a slideshow using reports in revenue dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"revenue\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"share sales table\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"share\",\n" +
                "  \"module\": \"table\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"tablename\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"delete\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "}\n" +
                "User Query: \"delete a slideshow\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "}\n" +
                "User Query: \"delete a slideshow with title sales\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"slideshowname\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"delete a slideshow with sales title\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"slideshowname\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"delete a slideshow with view name sales\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"slideshowname\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"delete a slideshow with sales view name\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"slideshow\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"slideshowname\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"schedule\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "}\n" +
                "User Query: \"schedule a mail\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "}\n" +
                "User Query: \"schedule a mail to jordan.lee\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"schedule a mail to jordan.lee at 6 PM\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"18:00\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"schedule a mail to jordan.lee at 12 PM with sales reports\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"12:00\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"report\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"schedule a mail to jordan.lee at 8 AM with sales vs cost report\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"8:00\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales vs cost\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"report\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"schedule a mail to jordan.lee at 14 hours using sales vs cost chart\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"14:00\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales vs cost\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"chart\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"schedule a mail using sales summary to jordan.lee at afternoon 3\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"15:00\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales vs cost\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"summary\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"schedule a mail using sales table to jordan.lee at every morning 8\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"8:00\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales vs cost\"]},\n" +
                "    {\"key\": \"scheduletype\", \"value\": [\"DAILY\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"table\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"schedule a mail to jordan.lee at evening 7 daily using sales vs cost view\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"19:00\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales vs cost\"]},\n" +
                "    {\"key\": \"scheduletype\", \"value\": [\"DAILY\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a scheduled mail to jordan.lee on every monday at 8 AM using sales vs cost view\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"8:00\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales vs cost\"]},\n" +
                "    {\"key\": \"scheduletype\", \"value\": [\"WEEKLY\"]},\n" +
                "    {\"key\": \"scheduleinterval\", \"value\": [\"1\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a scheduler to jordan.lee for every alternate day at noon using sales vs cost dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"12:00\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales vs cost\"]},\n" +
                "    {\"key\": \"scheduletype\", \"value\": [\"DAILY\"]},\n" +
                "    {\"key\": \"scheduleinterval\", \"value\": [\"2\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"dashboard\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a scheduled mail to jordan.lee on every monday and wednesday at 8 AM using sales vs cost view\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"8:00\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales vs cost\"]},\n" +
                "    {\"key\": \"scheduletype\", \"value\": [\"WEEKLY\"]},\n" +
                "    {\"key\": \"scheduleinterval\", \"value\": [\"1, 3\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"create a scheduled mail to jordan.lee on every wednesday at 8 AM using sales vs cost view\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"8:00\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales vs cost\"]},\n" +
                "    {\"key\": \"scheduletype\", \"value\": [\"WEEKLY\"]},\n" +
                "    {\"key\": \"scheduleinterval\", \"value\": [\"3\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"delete a email\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"mail\",\n" +
                "}\n" +
                "User Query: \"delete a mail scheduled at 6 PM\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"time\", \"value\": [\"18:00\"]},\n" +
                "  ]\n" +
                "User Query: \"delete a mail scheduled at 6 PM to jordan.lee\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"18:00\"]},\n" +
                "  ]\n" +
                "User Query: \"delete a scheduled mail at 6 PM to jordan.lee\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"18:00\"]},\n" +
                "  ]\n" +
                "User Query: \"delete a scheduled mail at 6 PM\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"time\", \"value\": [\"18:00\"]},\n" +
                "  ]\n" +
                "User Query: \"delete a scheduled mail to jordan.lee\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "User Query: \"delete a mail scheduled to jordan.lee\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "User Query: \"delete a scheduled mail with title sales to jordan.lee\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"schedulename\", \"value\": [\"sales\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "User Query: \"delete a scheduled mail with title sales\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"schedulename\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "User Query: \"delete a scheduled mail at 6 PM with title sales\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"delete\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"schedulename\", \"value\": [\"sales\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"18:00\"]},\n" +
                "  ]\n" +
                "User Query: \"revoke share permission of sales report\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"revoke_share\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "User Query: \"undo share permission of profit per region chart to jordan.lee\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"revoke_share\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"profit per region\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "User Query: \"remove share access of product analysis dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"revoke_share\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"product analysis\"]},\n" +
                "  ]\n" +
                "User Query: \"decline share permission of company details table to jordan.lee\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"revoke_share\",\n" +
                "  \"module\": \"table\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"tablename\", \"value\": [\"company details\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "User Query: \"send an email to jordan.lee using product sales reports\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"send\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"viewname\", \"value\": [\"product sales\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"report\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "User Query: \"send an email of product reports to jordan.lee\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"send\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"viewname\", \"value\": [\"product\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"report\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "User Query: \"send inference dashboard to jordan.lee as email\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"send\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"viewname\", \"value\": [\"inference\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"dashboard\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "User Query: \"share performance dashboard to jordan.lee as email\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"send\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"viewname\", \"value\": [\"performance\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"dashboard\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "User Query: \"forward region wise analysis dashboard to jordan.lee as email\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"send\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"viewname\", \"value\": [\"region wise analysis\"]},\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"dashboard\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"jordan.lee\"]},\n" +
                "  ]\n" +
                "User Query: \"add a slide\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"add\",\n" +
                "  \"module\": \"slide\",\n" +
                "}\n" +
                "User Query: \"add a slide to slideshow\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"add\",\n" +
                "  \"module\": \"slide\",\n" +
                "}\n" +
                "User Query: \"add a slide to slideshow\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"add\",\n" +
                "  \"module\": \"slide\",\n" +
                "}\n" +
                "User Query: \"add a slide to slideshow at end\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"add\",\n" +
                "  \"module\": \"slide\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"position\", \"value\": [\"END\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"add a slide to slideshow at end using sales views\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"add\",\n" +
                "  \"module\": \"slide\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"viewname\", \"value\": [\"sales\"]},\n" +
                "    {\"key\": \"position\", \"value\": [\"END\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"add a slide using product performance views\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"add\",\n" +
                "  \"module\": \"slide\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"viewname\", \"value\": [\"product performance\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"add a slide to sales by region slideshow\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"add\",\n" +
                "  \"module\": \"slide\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"slideshowname\", \"value\": [\"sales by region\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"add a slide to status by region slideshow using customer reports\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"add\",\n" +
                "  \"module\": \"slide\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"slideshowname\", \"value\": [\"status by region\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"customer\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"include a slide to revenue performance slideshow with user views\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"add\",\n" +
                "  \"module\": \"slide\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"slideshowname\", \"value\": [\"revenue performance\"]},\n" +
                "    {\"key\": \"viewname\", \"value\": [\"user\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"send this report to taylor.brooks@mail.example on monday morning at 10PM\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"schedule\",\n" +
                "  \"module\": \"mail\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"viewtype\", \"value\": [\"report\"]},\n" +
                "    {\"key\": \"username\", \"value\": [\"taylor.brooks@mail.example\"]},\n" +
                "    {\"key\": \"time\", \"value\": [\"22:00\"]},\n" +
                "    { \"key\": \"scheduletype\", \"value\": [WEEKLY] },\n" +
                "    { \"key\": \"exporttype\", \"value\": [CSV] },\n" +
                "    { \"key\": \"schedulername\", \"value\": [Weekly Report Distribution Schedule] },\n" +
                "    { \"key\": \"scheduleinterval\", \"value\": [1] },\n" +
                "    { \"key\": \"successmessage\", \"value\": [Your email has been scheduled successfully to be sent to Taylor.Brooks with the report every Monday morning at 10 AM.] },\n" +
                "    { \"key\": \"schedulertimezone\", \"value\": [Asia/Kolkata] },\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save the above chart\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "}\n" +
                "User Query: \"save the above view\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "}\n" +
                "User Query: \"save the report\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "}\n" +
                "User Query: \"save the report in org stats folder\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportfolder\", \"value\": [\"org stats\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"share this/above report to robert\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"share\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"username\", \"value\": [\"robert\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save the report in performance dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"performance\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save the above query table\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"querytable\",\n" +
                "}\n" +
                "User Query: \"save the query table\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"querytable\",\n" +
                "}\n" +
                "User Query: \"save the query table in org stats folder\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"querytable\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportfolder\", \"value\": [\"org stats\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save the query table in performance dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"querytable\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportfolder\", \"value\": [\"performance\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save sales report\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"sales\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save revenue stats report\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"revenue stats\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save revenue stats report in nlp folder\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"reportname\", \"value\": [\"revenue stats\"]},\n" +
                "    {\"key\": \"reportfolder\", \"value\": [\"nlp\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save this chart\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "}\n" +
                "User Query: \"save this dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "}\n" +
                "User Query: \"save monthly stats dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"monthly stats\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save monthly stats dashboard in performance folder\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"monthly stats\"]},\n" +
                "    {\"key\": \"dashboardfolder\", \"value\": [\"performance\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"dashboard\",\n" +
                "}\n" +
                "User Query: \"save chart\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "}\n" +
                "User Query: \"save analysis dashboard\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"analysis\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"save weekly sales dashboard in weekly metric folder\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"save\",\n" +
                "  \"module\": \"report\",\n" +
                "  \"criterias\": [\n" +
                "    {\"key\": \"dashboardname\", \"value\": [\"analysis\"]},\n" +
                "    {\"key\": \"dashboardfolder\", \"value\": [\"weekly metric\"]},\n" +
                "  ]\n" +
                "}\n" +
                "User Query: \"Create code for Sales Prediction\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"Generate account name wise Cash Flow for the next 3 months using code studio\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"Generate cash flow project for next 3 months using code studio\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"Project account name wise Cash Flow for next 3 months using code studio\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"Create code for Sales Prediction\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"Generate account name wise Cash Flow for the next 3 months using code studio\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"Generate cash flow project for next 3 months using code studio\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"Project account name wise Cash Flow for next 3 months using code studio\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"Create code for Sales Prediction\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"Generate account name wise Cash Flow for the next 3 months using code studio\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"create a code\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"generate code\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"create a ML model using code\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"create a ML model using code studio\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"create a ML using code studio\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"using code studio create ML model\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"create a ML model for Cash Flow for next 3 months\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"create a ML  for Cash Flow for next 3 months\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n" +
                "User Query: \"create a python code model to project Cash Flow for next 3 months\"\n" +
                "Output:\n" +
                "{\n" +
                "  \"action\": \"create\",\n" +
                "  \"module\": \"code\",\n" +
                "}\n";
    }


    /**
     * Builds the prompt used while a form collects one value: fixed instructions, the skill's
     * key-to-description object, validation rules, worked examples, and finally a JSON object
     * naming the awaited key and the user's input. The expected reply carries "criterias" and
     * "isValid". getQdEntitiesList reads only "action", "module" and "criterias", so a form reply
     * without action or module yields a common entity with both set to "Null".
     */
    private static String getFormOpenAIPrompt(QueryDetails queryDetails, SkillObjectHolder skillObjectHolder) {

        // This object holds the key the form is waiting for and the current input. It is appended
        // at the end of the returned prompt.
        JSONObject userQuery = new JSONObject();

        // Only the first missing entity is asked for, lowercased, so "ReportName" becomes
        // "reportname". The array must hold at least one element; an empty one throws
        // ArrayIndexOutOfBoundsException, and neither getOpenAIPrompt nor extract catches it.
        userQuery.put("key", queryDetails.getMissingEntities()[0].toLowerCase());
        // The input is the standardized query, so the model sees the normalised text rather than
        // the raw wording.
        userQuery.put("input", queryDetails.getSentence().getStandardizedQuery());

        // The prompt ends with "Input:\n" followed by the userQuery JSON, so the real key and
        // input come after all examples. The key descriptions come right after the blank line
        // before them, and "Rules for Validation:" follows their JSON text on the same line.
        return "You are an Intelligent Analytics AI Assistant responsible for extracting, validating, and refining input values based on specific keys and rules. Your tasks are:\n" +
                "\n" +
                "Extract the relevant portion of the input that matches the key description, ensuring that any irrelevant words or parts are excluded.\n" +
                "Match and validate the refined input strictly against the rules for the key.\n" +
                "Determine if the input is valid for the key.\n" +
                "Return the result in the specified JSON format with proper structure.\n" +
                "Key Descriptions and Rules:\n" +
                "Below are the descriptions and rules for validation:\n\n" +

                getKeyVsDescriptions(skillObjectHolder) +

                "Rules for Validation:\n" +
                "Match the input against the key’s description and extract only the relevant portion.\n" +
                "If there is any ambiguity, mismatch, or unrelated terms, the value is invalid.\n" +
                "For valid inputs, include the refined value under value and the key name under key in the criterias.\n" +
                "For invalid inputs, return an empty criterias array and set \"isValid\": false.\n" +
                "Output Format:\n" +
                "The output should strictly follow this JSON structure:\n" +
                "\n" +
                "{\n" +
                "  \"criterias\": [\n" +
                "    {\n" +
                "      \"value\": [\"<extracted and refined input>\"],\n" +
                "      \"key\": \"<key name>\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"isValid\": <true/false>\n" +
                "}\n" +
                "Examples:\n" +
                "Example 1:\n" +
                "Input:\n" +
                "{\n" +
                "  \"key\": \"reportname\",\n" +
                "  \"input\": \"sales by region report\"\n" +
                "}" +
                "Output:\n" +
                "{\n" +
                "  \"criterias\": [\n" +
                "    {\n" +
                "      \"value\": [\"sales by region\"],\n" +
                "      \"key\": \"reportname\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"isValid\": true\n" +
                "}\n" +
                "Example 2:\n" +
                "Input:\n" +
                "Key: {\n" +
                "  \"key\": \"exporttype\",\n" +
                "  \"input\": \"csv format\"\n" +
                "}\n" +
                "Output:\n" +
                "{\n" +
                "  \"criterias\": [\n" +
                "    {\n" +
                "      \"value\": [\"CSV\"],\n" +
                "      \"key\": \"exporttype\"\n" +
                "    }\n" +
                "  ],\n" +
                "  \"isValid\": true\n" +
                "}\n" +
                "Example 3:\n" +
                "Input:\n" +
                "{\n" +
                "  \"key\": \"exporttype\",\n" +
                "  \"input\": \"casey\"\n" +
                "}\n" +
                "Output:\n" +
                "{\n" +
                "  \"criterias\": [],\n" +
                "  \"isValid\": false\n" +
                "}\n" +
                "Example 4:\n" +
                "Input:\n" +
                "{\n" +
                "  \"key\": \"charttype\",\n" +
                "  \"input\": \"circle\"\n" +
                "}\n" +
                "Output:\n" +
                "{\n" +
                "  \"criterias\": [],\n" +
                "  \"isValid\": false\n" +
                "}\n" +
                "Instructions for Usage:\n" +
                "Extract and refine the input strictly based on the key’s description and validation rules.\n" +
                "Include only the relevant portion of the input in the value array of criterias.\n" +
                "If the input is invalid or cannot be refined, return an empty criterias array and set \"isValid\": false.\n" +
                "Input:\n" +
                userQuery.toString();
    }

    /**
     * Serialises the holder's whole key-to-KeyDescription map as key to description text. It
     * covers every key of the skill, not only the awaited one, e.g.
     * {"reportname":"<description>","exporttype":"<description>"}; an empty map gives "{}".
     */
    private static String getKeyVsDescriptions(SkillObjectHolder skillObjectHolder) {

        JSONObject keyVsDescriptionDetails = new JSONObject();

        // These descriptions come from the skill holder directly, not from the data source the
        // other prompt builders query.
        HashMap<String, KeyDescription> keyDescriptionHashMap = skillObjectHolder.getKeyVsKeyDescriptionDetails();

        for (Map.Entry<String, KeyDescription> entry : keyDescriptionHashMap.entrySet()) {
            KeyDescription keyDescription = entry.getValue();
            keyVsDescriptionDetails.put(entry.getKey(), keyDescription.getDescription());
        }

        return keyVsDescriptionDetails.toString();
    }

    /**
     * Builds the follow-up prompt and changes the current sentence as a side effect: it records
     * the combined query history and replaces the tokens with a JSON summary of the previous turn
     * and the current query. The prompt has the same five sections as the direct one, with
     * follow-up guidelines and examples, and the candidate actions are fetched for the current
     * query only.
     */
    private static String getFollowUpOpenAIPrompt(DBDetails dbDetails, QueryDetails queryDetails, SkillObjectHolder skillObjectHolder, QueryDetails previousQueryDetails) {

        // All earlier user queries of the previous turn in one string, each ending in a period and
        // joined with no space between them.
        String previousQueries = getUserEnteredQueries(previousQueryDetails);
        String currentQuery = queryDetails.getSentence().getStandardizedQuery();

        // Two-element history stored on the current sentence: everything said before, then this
        // query. When this turn later becomes the previous one, getUserEnteredQueries joins both,
        // so the history grows turn by turn. For example, ["open sales chart.", "filter by
        // region"] is read next time as "open sales chart.filter by region.".
        List<String> userEnteredQueries = new ArrayList<>();
        userEnteredQueries.add(previousQueries);
        userEnteredQueries.add(currentQuery);

        queryDetails.getSentence().setUserEnteredQueries(userEnteredQueries);

        // This summary replaces the sentence tokens for the engine call: it holds the joined
        // earlier queries, the previous turn's extracted action, module and criteria as a JSON
        // string, and the current standardized query.
        JSONObject userQuery = new JSONObject();

        userQuery.put("previous query", previousQueries);
        userQuery.put("previous output", getPreviousQueryDetailsExtractedOutput(previousQueryDetails));
        userQuery.put("current query", currentQuery);

        String[] userInput = {userQuery.toString()};

        // Installs a new one-element array whose only element is that JSON text; extract puts the
        // saved array back once extraction finishes, so code reading the tokens after extract sees
        // the user's tokens again.
        queryDetails.getSentence().setTokensAfterTokenization(userInput);

        JSONObject openAIPrompt = new JSONObject();

        ModelPromptDataExtractor modelPromptDataExtractor = NLPUtil.getDataSourceForFunctionCall(dbDetails);
        ExtractedDataDetails extractedDataDetails = new ExtractedDataDetails();

        // The candidate actions come from the current standardized query alone, not from the
        // combined history, so only the current wording reaches the data source.
        HashMap<String, ActionDetails> conversationActionDetails = modelPromptDataExtractor.getConversationActionDetails(queryDetails.getSentence().getStandardizedQuery(), skillObjectHolder);
        HashMap<String, KeyDescription> keyVsDescriptionDetails = modelPromptDataExtractor.getKeyVsDescriptionActionDetails(skillObjectHolder);
        extractedDataDetails.populate(conversationActionDetails);

        openAIPrompt.put("actions", getOpenAIActions(conversationActionDetails));
        openAIPrompt.put("modules", getModulesForExtraction(conversationActionDetails, keyVsDescriptionDetails));
        openAIPrompt.put("Parameters to Extract:", getParametersForExtraction(conversationActionDetails, keyVsDescriptionDetails));
        // Follow-up guidelines and examples replace the direct ones; the three data-driven
        // sections above are built exactly as in getDirectOpenAIPrompt.
        openAIPrompt.put("Guidelines", getFollowUpGuideLines());
        openAIPrompt.put("Few Shot Examples", getFollowUpFewShotExamples());

        return openAIPrompt.toString();
    }


    /**
     * Joins the previous turn's stored user queries into one string, adding a period after each
     * query that does not already end with one and no space between them. With ["open sales
     * chart", "filter by region."] the result is "open sales chart.filter by region.". An empty
     * entry adds nothing, not even a period, and a missing sentence or a null or empty list gives
     * "".
     */
    private static String getUserEnteredQueries(QueryDetails previousQueryDetails) {

        StringBuilder previousQuery = new StringBuilder();

        if (previousQueryDetails.getSentence() != null) {
            List<String> userEnteredQueries = previousQueryDetails.getSentence().getUserEnteredQueries();
            if (userEnteredQueries != null && !userEnteredQueries.isEmpty()) {
                for (String userQuery : userEnteredQueries) {
                    // isEmpty is tested first, so charAt never runs on an empty string, where the
                    // index length minus one would be -1 and throw.
                    previousQuery.append(userQuery).append(userQuery.isEmpty() || userQuery.charAt(userQuery.length() - 1) == '.' ? "" : ".");
                }
            }
        }

        return previousQuery.toString();
    }

    /**
     * Text block with its closing delimiter on its own line, so the string ends with a newline.
     * Its content is laid out as a JSON object of named rules, but it is put into the prompt as a
     * plain string value and escaped like the other sections.
     */
    private static String getFollowUpGuideLines() {
        return """
                {
                    "action": "For action, final query action is the main action.",
                    "context": "For follow-up query extraction, ensure the relevant context is extracted from the preceding query.",
                    "follow_up": "If a follow-up query references specific details like titles, or actions from the previous query, link them accordingly.",
                    "filter": "Whenever a filter is mentioned in a query, combine the filter value with the existing module value (e.g., report name, dashboard name, table name, or query table name) to create a single unified value in the format: <existing_value> <filter_value>. This rule applies universally across all modules and ensures consistent naming.",
                    "replace": "Whenever a replacement is mentioned in a query, completely replace the existing module value (e.g., report name, dashboard name, table name, or query table name) with the new value specified in the query. This ensures that the previous value is discarded and fully substituted with the new value, maintaining a clean and accurate representation.",
                    "update_query": "Maintain consistency with the schema and incorporate any additional details provided in the follow-up.",
                    "parameters": "Only include parameters explicitly mentioned by the user, and do not hallucinate or infer additional details.",
                    "strict_actions": "Maintain a strict distinction between 'open' actions (which include 'FETCH', 'display', and 'show') and 'list' actions (which only include 'get')."
                }
                """;
    }

    /**
     * Fixed follow-up examples, each pairing a "previous query", its "previous output", a "current
     * query" and the expected "output". The previous queries are written as sentences joined by
     * periods, the same form getUserEnteredQueries produces, and the previous outputs use the
     * action/module/criterias shape of getPreviousQueryDetailsExtractedOutput. They show filters
     * merged into the existing name, replacements overriding it, ordinal references given under a
     * resultnumber key, and details carried over from the earlier turn.
     */
    private static String getFollowUpFewShotExamples() {
        return "{\n" +
                "  \"previous query\" : \"open sales chart.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [sales] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"filter/include by region.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [sales region] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "  \"previous query\" : \"list all the charts.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"list\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"export 1st and 2nd as csv.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"export\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"resultnumber\", \"value\": [1,2] },\n" +
                "            { \"key\": \"exporttype\", \"value\": [CSV] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "  \"previous query\" : \"open team satisfaction table.\"\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [team satisfaction] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"replace with customer retention.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [customer retention] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "  \"previous query\" : \"open customer insights report.present in customer summary folder.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [customer insights] },\n" +
                "            { \"key\": \"reportfolder\", \"value\": [customer summary] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"present in customer analysis dashboard.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [customer insights] },\n" +
                "            { \"key\": \"reportfolder\", \"value\": [customer summary] },\n" +
                "            { \"key\": \"dashboardname\", \"value\": [customer analysis] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "  \"previous query\" : \"open annual expense breakdown dashboard.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"dashboard\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"dashboardname\", \"value\": [annual expense breakdown] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"filter by department.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"dashboard\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"dashboardname\", \"value\": [annual expense breakdown department] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "  \"previous query\" : \"open revenue forecast report. filter by company.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [revenue forecast company] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"export it as an Excel file.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"export\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [revenue forecast company] },\n" +
                "            { \"key\": \"exporttype\", \"value\": [excel] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "  \"previous query\" : \"open revenue forecast report. filter by company.export it as an Excel file.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [revenue forecast company] },\n" +
                "            { \"key\": \"exporttype\", \"value\": [excel] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"export it as an pdf file.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"export\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [revenue forecast company] },\n" +
                "            { \"key\": \"exporttype\", \"value\": [PDF] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "  \"previous query\" : \"open product sales dashboard. filter by category. present in e-commerce analysis folder.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"dashboard\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"dashboardname\", \"value\": [product sales category] },\n" +
                "            { \"key\": \"dashboardfolder\", \"value\": [e-commerce analysis] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"share it as a pdf with marketing.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"share\",\n" +
                "        \"module\": \"dashboard\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"dashboardname\", \"value\": [product sales category] },\n" +
                "            { \"key\": \"dashboardfolder\", \"value\": [e-commerce analysis] },\n" +
                "            { \"key\": \"exporttype\", \"value\": [PDF] },\n" +
                "            { \"key\": \"username\", \"value\": [marketing] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "  \"previous query\" : \"open revenue insights querytable. filter by quarter.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"querytable\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"querytablename\", \"value\": [revenue insights quarter] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"share it as an image to taylor and casey.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"share\",\n" +
                "        \"module\": \"querytable\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"querytablename\", \"value\": [revenue insights quarter] },\n" +
                "            { \"key\": \"exporttype\", \"value\": [IMG] },\n" +
                "            { \"key\": \"username\", \"value\": [taylor,casey] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "  \"previous query\" : \"open revenue insights querytable. filter by quarter.share it as an image to taylor.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"share\",\n" +
                "        \"module\": \"querytable\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"querytablename\", \"value\": [revenue insights quarter] },\n" +
                "            { \"key\": \"exporttype\", \"value\": [IMG] },\n" +
                "            { \"key\": \"username\", \"value\": [taylor] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"also share it to casey.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"share\",\n" +
                "        \"module\": \"querytable\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"querytablename\", \"value\": [revenue insights quarter] },\n" +
                "            { \"key\": \"exporttype\", \"value\": [IMG] },\n" +
                "            { \"key\": \"username\", \"value\": [taylor,casey] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "{\n" +
                "  \"previous query\" : \"list sales charts.present in sales insights dashboard.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"list\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [sales] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"use first three and create a slideshow.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"create\",\n" +
                "        \"module\": \"slideshow\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"viewname\", \"value\": [sales] },\n" +
                "            {\"key\": \"viewtype\", \"value\": [report]},\n" +
                "            { \"key\": \"resultnumber\", \"value\": [1,2,3] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "  \"previous query\" : \"export sales chart.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"export\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [sales] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"I need to export the 2nd one.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"export\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [sales] },\n" +
                "            { \"key\": \"resultnumber\", \"value\": [2] },\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "  \"previous query\" : \"open sales chart. filter by performance.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [sales performance] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"share the first and second result with marketing team.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"share\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"reportname\", \"value\": [sales performance] },\n" +
                "            { \"key\": \"resultnumber\", \"value\": [1, 2] },\n" +
                "            { \"key\": \"username\", \"value\": [marketing] },\n" +
                "        ]\n" +
                "    }\n" +
                "}\n" +
                "{\n" +
                "  \"previous query\" : \"create a email schedule of sales by region chart to taylor at 11 AM\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"schedule\",\n" +
                "        \"module\": \"mail\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"viewname\", \"value\": [sales by region] }\n" +
                "           {\"key\": \"time\", \"value\": [11:00]},\n" +
                "           {\"key\": \"username\", \"value\": [taylor]},\n" +
                "           {\"key\": \"scheduletype\", \"value\": [WEEKLY]},\n" +
                "           {\"key\": \"scheduleinterval\", \"value\": [1]},\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"change the time to 6PM everyday and also add casey to the email schedule.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"schedule\",\n" +
                "        \"module\": \"mail\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"viewname\", \"value\": [sales by region] }\n" +
                "           {\"key\": \"time\", \"value\": [18:00]},\n" +
                "           {\"key\": \"username\", \"value\": [taylor,casey]},\n" +
                "           {\"key\": \"scheduletype\", \"value\": [DAILY]},\n" +
                "           {\"key\": \"scheduleinterval\", \"value\": [1]},\n" +
                "        ]\n" +
                "    }\n" +
                "}\n" +
                "{\n" +
                "  \"previous query\" : \"create a slideshow using sales charts.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"create\",\n" +
                "        \"module\": \"slideshow\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"viewname\", \"value\": [sales] },\n" +
                "           { \"key\": \"viewtype\", \"value\": [report] },\n" +
                "           { \"key\": \"slideshowname\", \"value\": [sales performance review] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"add a slide at the end using profit views.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"add\",\n" +
                "        \"module\": \"slide\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"viewname\", \"value\": [profit] },\n" +
                "           { \"key\": \"viewtype\", \"value\": [report] },\n" +
                "           { \"key\": \"slideshowname\", \"value\": [sales performance review] },\n" +
                "           { \"key\": \"position\", \"value\": [END] },\n" +
                "        ]\n" +
                "    }\n" +
                "}" +
                "{\n" +
                "  \"previous query\" : \"export distribution of sales charts. Can you make it as a PDF? Send this report to Mark and Amy on every Monday morning at 10 AM.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"schedule\",\n" +
                "        \"module\": \"mail\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"username\", \"value\": [mark,amy] },\n" +
                "           { \"key\": \"time\", \"value\": [10:00] },\n" +
                "           { \"key\": \"viewname\", \"value\": [distribution of sales] },\n" +
                "           { \"key\": \"viewtype\", \"value\": [report] },\n" +
                "           { \"key\": \"scheduletype\", \"value\": [WEEKLY] },\n" +
                "           { \"key\": \"exporttype\", \"value\": [CSV] },\n" +
                "           { \"key\": \"successmessage\", \"value\": [Your email has been scheduled successfully to be sent to Mark and Amy with the report every Monday morning at 10 AM.] },\n" +
                "           { \"key\": \"scheduleinterval\", \"value\": [1] },\n" +
                "           { \"key\": \"schedulername\", \"value\": [Weekly Report Distribution Schedule] },\n" +
                "           { \"key\": \"schedulertimezone\", \"value\": [Asia/Kolkata] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"share the above report with Robert.\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"share\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"reportname\", \"value\": [distribution of sales] },\n" +
                "           { \"key\": \"exporttype\", \"value\": [PDF] },\n" +
                "           { \"key\": \"username\", \"value\": [Robert] },\n" +
                "        ]\n" +
                "    }\n" +
                "}" +
                "{\n" +
                "  \"previous query\" : \"export sales charts.share this to robert.send this report to mark and amy on every monday morning at 10am.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"schedule\",\n" +
                "        \"module\": \"mail\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"username\", \"value\": [mark,amy] },\n" +
                "           { \"key\": \"time\", \"value\": [10:00] },\n" +
                "           { \"key\": \"viewname\", \"value\": [distribution of sales] },\n" +
                "           { \"key\": \"viewtype\", \"value\": [report] },\n" +
                "           { \"key\": \"scheduletype\", \"value\": [WEEKLY] },\n" +
                "           { \"key\": \"exporttype\", \"value\": [CSV] },\n" +
                "           { \"key\": \"schedulername\", \"value\": [Weekly Report Distribution Schedule] },\n" +
                "           { \"key\": \"scheduleinterval\", \"value\": [1] },\n" +
                "           { \"key\": \"successmessage\", \"value\": [Your email has been scheduled successfully to be sent to Mark and Amy with the report every Monday morning at 10 AM.] },\n" +
                "           { \"key\": \"schedulertimezone\", \"value\": [Asia/Kolkata] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"can you make the report as a pdf file to export\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"export\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"reportname\", \"value\": [sales] },\n" +
                "           { \"key\": \"exporttype\", \"value\": [PDF] },\n" +
                "        ]\n" +
                "    }\n" +
                "}" +
                "{\n" +
                "  \"previous query\" : \"export sales charts.share this to robert.send this report to casey and taylor on every monday morning at 10am.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"schedule\",\n" +
                "        \"module\": \"mail\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"username\", \"value\": [casey,taylor] },\n" +
                "           { \"key\": \"time\", \"value\": [10:00] },\n" +
                "           { \"key\": \"viewtype\", \"value\": [report] },\n" +
                "           { \"key\": \"viewname\", \"value\": [distribution of sales] },\n" +
                "           { \"key\": \"scheduletype\", \"value\": [WEEKLY] },\n" +
                "           { \"key\": \"exporttype\", \"value\": [CSV] }\n" +
                "           { \"key\": \"schedulername\", \"value\": [Weekly Report Distribution Schedule] },\n" +
                "           { \"key\": \"scheduleinterval\", \"value\": [1] },\n" +
                "           { \"key\": \"successmessage\", \"value\": [Your email has been scheduled successfully to be sent to Mark and Amy with the report every Monday morning at 10 AM.] },\n" +
                "           { \"key\": \"schedulertimezone\", \"value\": [Asia/Kolkata] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"can you open the report\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"open\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"reportname\", \"value\": [sales] },\n" +
                "        ]\n" +
                "    }\n" +
                "}" +
                "{\n" +
                "  \"previous query\" : \"open sales charts.share this to robert.send this report to mark and amy on every monday morning at 10am.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"schedule\",\n" +
                "        \"module\": \"mail\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"username\", \"value\": [mark,amy] },\n" +
                "           { \"key\": \"time\", \"value\": [10:00] },\n" +
                "           { \"key\": \"viewname\", \"value\": [distribution of sales] },\n" +
                "           { \"key\": \"viewtype\", \"value\": [report] },\n" +
                "           { \"key\": \"scheduletype\", \"value\": [WEEKLY] },\n" +
                "           { \"key\": \"exporttype\", \"value\": [CSV] },\n" +
                "           { \"key\": \"schedulername\", \"value\": [Weekly Report Distribution Schedule] },\n" +
                "           { \"key\": \"scheduleinterval\", \"value\": [1] },\n" +
                "           { \"key\": \"successmessage\", \"value\": [Your email has been scheduled successfully to be sent to Mark and Amy with the report every Monday morning at 10 AM.] },\n" +
                "           { \"key\": \"schedulertimezone\", \"value\": [Asia/Kolkata] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"export it as pdf\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"export\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"reportname\", \"value\": [sales] },\n" +
                "           { \"key\": \"exporttype\", \"value\": [PDF] },\n" +
                "        ]\n" +
                "    }\n" +
                "}" +
                "{\n" +
                "  \"previous query\" : \"open sales charts.share this to robert.send this report to riley and jordan on every monday morning at 10am.\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"schedule\",\n" +
                "        \"module\": \"mail\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"username\", \"value\": [riley,jordan] },\n" +
                "           { \"key\": \"time\", \"value\": [10:00] },\n" +
                "           { \"key\": \"viewname\", \"value\": [distribution of sales] },\n" +
                "           { \"key\": \"viewtype\", \"value\": [report] },\n" +
                "           { \"key\": \"scheduletype\", \"value\": [WEEKLY] },\n" +
                "           { \"key\": \"exporttype\", \"value\": [CSV] }\n" +
                "           { \"key\": \"schedulername\", \"value\": [Weekly Report Distribution Schedule] },\n" +
                "           { \"key\": \"scheduleinterval\", \"value\": [1] },\n" +
                "           { \"key\": \"successmessage\", \"value\": [Your email has been scheduled successfully to be sent to Mark and Amy with the report every Monday morning at 10 AM.] },\n" +
                "           { \"key\": \"schedulertimezone\", \"value\": [Asia/Kolkata] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"can you share the above report to Quinn\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"share\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"reportname\", \"value\": [sales] },\n" +
                "           { \"key\": \"exporttype\", \"value\": [PDF] },\n" +
                "           { \"key\": \"username\", \"value\": [quinn] },\n" +
                "        ]\n" +
                "    }\n" +
                "}" +
                "{\n" +
                "  \"previous query\" : \"create a dashboard using sales metric\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"create\",\n" +
                "        \"module\": \"dashboard\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"dashboardoperation\", \"value\": [view] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"can you export the this/above dashboard as pdf\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"export\",\n" +
                "        \"module\": \"dashboard\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"exporttype\", \"value\": [PDF] },\n" +
                "        ]\n" +
                "    }\n" +
                "}" +
                "{\n" +
                "  \"previous query\" : \"list all the charts\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"list\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"reportname\", \"value\": [] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"create a scheduler with top 3 charts at tonight 8 pm to taylor.brooks@mail.example\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"schedule\",\n" +
                "        \"module\": \"mail\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"viewname\", \"value\": [null] },\n" +
                "           { \"key\": \"viewtype\", \"value\": [report] },\n" +
                "           { \"key\": \"time\", \"value\": [20:00] },\n" +
                "           { \"key\": \"username\", \"value\": [taylor.brooks@mail.example] },\n" +
                "           { \"key\": \"scheduleinterval\", \"value\": [1] },\n" +
                "        ]\n" +
                "    }\n" +
                "}" +
                "{\n" +
                "  \"previous query\" : \"list all the charts.create a scheduler with top 3 charts at tonight 8 pm to taylor.brooks@mail.example\",\n" +
                "  \"previous output\": \n" +
                "    {\n" +
                "        \"action\": \"schedule\",\n" +
                "        \"module\": \"mail\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"viewname\", \"value\": [null] },\n" +
                "           { \"key\": \"viewtype\", \"value\": [report] },\n" +
                "           { \"key\": \"time\", \"value\": [20:00] },\n" +
                "           { \"key\": \"username\", \"value\": [taylor.brooks@mail.example] },\n" +
                "           { \"key\": \"scheduleinterval\", \"value\": [1] },\n" +
                "        ]\n" +
                "    },\n" +
                "  \"current query\": \"also export them to casey.morgan@mail.example\",\n" +
                "  \"output\": \n" +
                "    {\n" +
                "        \"action\": \"export\",\n" +
                "        \"module\": \"report\",\n" +
                "        \"criterias\": [\n" +
                "           { \"key\": \"reportname\", \"value\": [] },\n" +
                "           { \"key\": \"username\", \"value\": [casey.morgan@mail.example] },\n" +
                "        ]\n" +
                "    }\n" +
                "}";
    }

    /**
     * Rebuilds the previous turn's extraction as JSON text for the follow-up summary: the
     * lowercased action type, the action module as stored, and one entry per QDCriteria entity. It
     * reverses what getCriteriaEntity builds: the first token is the key, and the first
     * sub-holder's standardized tokens joined by spaces form the single value. A criterion with
     * tokens ["reportname"] and standardized tokens ["sales", "region"] gives
     * {"key":"reportname","value":["sales region"]}.
     */
    private static String getPreviousQueryDetailsExtractedOutput(QueryDetails previousQueryDetails) {

        JSONObject previousQueryInfo = new JSONObject();

        // The literal "ACTION" lowercased gives the field name "action", matching the lowercase
        // field names in the prompt examples; the action type is lowercased too, so "OPEN" reads
        // as "open".
        previousQueryInfo.put("ACTION".toLowerCase(), previousQueryDetails.getActionType().toLowerCase());
        previousQueryInfo.put("MODULE".toLowerCase(), previousQueryDetails.getActionModule());

        JSONArray criterias = new JSONArray();

        List<QDEntityInfo> entityInfoList = previousQueryDetails.getQdEntityInfoList();
        for (QDEntityInfo entityInfo : entityInfoList) {
            // Other entity kinds, including the common action/module entity, are skipped, and
            // sub-criteria attached to a QDCriteria are not visited; only top-level criteria
            // appear in the summary.
            if (entityInfo instanceof QDCriteria) {

                JSONObject criteriasInfo = new JSONObject();

                QDCriteria criteria = (QDCriteria) entityInfo;
                String[] entityTokens = entityInfo.getTokens();
                // Expects at least one token, the key, which getCriteriaEntity always sets and
                // getQDCriteriaEntity sets when the reply had a key.
                String entityToken = entityTokens[0];
                // Only the first sub-holder is read; getCriteriaEntity and getQDCriteriaEntity
                // each create exactly one, so entities built in this class lose nothing here. The
                // single row is wrapped in a two-dimensional array so the nested loop below can
                // join it.
                String[][] stdTokens = new String[][]{criteria.getQDCriteriaSubHolderList().get(0).getStandardizedTokens()};

                StringBuilder extractedToken = new StringBuilder();
                for (String[] stdToken : stdTokens) {
                    for (String token : stdToken) {
                        extractedToken.append(token).append(" ");
                    }
                }

                criteriasInfo.put("key", entityToken);
                // A criterion with no standardized tokens, such as a default key added with an
                // empty value list, is shown with an empty value array; otherwise trim removes the
                // trailing space left by the join.
                criteriasInfo.put("value", extractedToken.length() > 0 ? new String[]{extractedToken.toString().trim()} : new String[]{});

                criterias.put(criteriasInfo);
            }
        }

        previousQueryInfo.put("criterias", criterias);

        return previousQueryInfo.toString();

    }


    /**
     * Runs the engine call and the reply conversion under tracing. Returns null when the sentence
     * is missing or anything throws, an empty list when the engine gives no reply, and otherwise
     * the list from getQdEntitiesList, which may itself be null.
     */
    public static List<QDEntityInfo> getEntityInfoList(SkillObjectHolder skillObjectHolder, String openAIPrompt, QueryDetails queryDetails, Object serviceContext, DBDetails dbDetails) {

        try {
            // Checked before the trace section opens, so a missing sentence leaves no trace entry
            // for this method.
            if (queryDetails == null || queryDetails.getSentence() == null) {
                return null;
            }

            // The trace name here ends in "getExtraction", not the method name; endMethodAction
            // below must use the same string. An exception after this point goes to the catch and
            // leaves the section unclosed.
            NLPTracer.startMethodAction("OpenAIQueryDetailsExtractor.getExtraction", new StringTrace(""), Boolean.TRUE);

            List<QDEntityInfo> qdEntityInfoList = new ArrayList<>();

            Long startTime = System.nanoTime();

            // The reply is added to the trace and logged in full at INFO, so prompt problems can
            // be read from the logs without rerunning the query.
            JSONObject openAIOutput = getOpenAIExtractionOutput(openAIPrompt, queryDetails, serviceContext, dbDetails);
            NLPTracer.addMessageAction("OpenAIQueryDetailsExtractor.getExtraction", new StringTrace("OpenAI QD Extraction Output: " + openAIOutput));
            LOGGER.log(Level.INFO, "OpenAI Extraction Engine response : {0}", openAIOutput);

            // This module time entry measures only the engine call, while the trace end below also
            // covers the reply conversion.
            NLPTracer.updatedModuleTimeLog("Extraction engine using OPENAI ended", System.nanoTime() - startTime);

            // getOpenAIExtractionOutput returns null both for missing tokens and for a failed
            // engine call; either way the empty list created above is returned.
            if (openAIOutput != null) {
                qdEntityInfoList = getQdEntitiesList(skillObjectHolder, openAIOutput);
            }

            Long endTime = System.nanoTime();

            NLPTracer.endMethodAction("OpenAIQueryDetailsExtractor.getExtraction", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);

            return qdEntityInfoList;
        } catch (Exception e) {
            // Any exception thrown in this method is logged at INFO, not SEVERE, together with
            // CLASSNAME, and turns into a null result.
            LOGGER.log(Level.INFO, "Unexpected exception in " + CLASSNAME, e);
            return null;
        }
    }

    /**
     * Creates the configured extraction engine by class name and asks it for a JSON reply to the
     * prompt. The class name is read from NLPUtil on each call and a new instance is made every
     * time through its no-argument constructor. Returns null when the sentence or its standardized
     * tokens are missing, or when loading, instantiation, the cast or the engine call throws.
     */
    public static JSONObject getOpenAIExtractionOutput(String modelPrompt, QueryDetails queryDetails, Object serviceContext, DBDetails dbDetails) {

        // Started outside the try and ended in the finally, so the trace section is closed on
        // every path, including the early null return and the catch.
        NLPTracer.startMethodAction("OpenAIQueryDetailsExtractor.getOpenAIExtractionOutput", new StringTrace("Process started"));

        try {
            // Standardized tokens are required even though the prompt already carries the text;
            // the engine receives queryDetails as well as the prompt.
            if (queryDetails == null || queryDetails.getSentence() == null || queryDetails.getSentence().getStandardizedTokens() == null) {
                return null;
            }

            // The resolved class name is recorded in the trace before loading, so a failed load
            // can be matched to the configured name.
            String openAIExtractorInstance = NLPUtil.getActionSkillOpenAIExtractionImpl();
            NLPTracer.addMessageAction("OpenAIQueryDetailsExtractor.getOpenAIExtractionOutput", new StringTrace("OpenAIReportsExtractorInstance : " + openAIExtractorInstance));

            // A class that does not implement OpenAIActionExtractionEngine fails the cast with
            // ClassCastException, which the catch turns into null like any loading error.
            OpenAIActionExtractionEngine extractionProcessor = (OpenAIActionExtractionEngine) Class.forName(openAIExtractorInstance).newInstance();

            // serviceContext and dbDetails pass through to the engine untouched; this method does
            // not inspect them.
            return extractionProcessor.getExtactedOutputForAction(modelPrompt, queryDetails, serviceContext, dbDetails);
        } catch (Exception e) {
            // Failures here are logged at SEVERE and give null; the finally block still closes the
            // trace section.
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting open AI extraction output", e);
            return null;
        } finally {
            NLPTracer.endMethodAction("OpenAIQueryDetailsExtractor.getOpenAIExtractionOutput", new StringTrace("Process ended"));
        }
    }

    /**
     * Converts an engine reply into entities: first a common entity for action and module, then
     * the criteria entities from getCriteriaEntities, and finally a pass by
     * SDPQueryDetailsExtractor over the whole list for implicit criteria. Returns null for a null
     * or empty reply and for any exception during the conversion.
     */
    public static List<QDEntityInfo> getQdEntitiesList(SkillObjectHolder skillObjectHolder, JSONObject sdpOutput) {

        try {

            List<QDEntityInfo> qdEntityInfoList = new ArrayList<>();

            // An empty object {} counts as no reply and yields null rather than a list with a
            // "Null" common entity.
            if (sdpOutput == null || sdpOutput.length() == 0) {
                return null;
            }

            String action = null, module = null;
            JSONArray criterias = null;

            // Both strings are trimmed, so " open " becomes "open" before it is uppercased for the
            // common entity and passed to the SkillAPI lookups.
            if (sdpOutput.has("action")) {
                action = sdpOutput.getString("action").trim();
            }

            if (sdpOutput.has("module")) {
                module = sdpOutput.getString("module").trim();
            }

            // When present, "criterias" must be a JSON array; any other type throws, and the catch
            // below makes the whole result null.
            if (sdpOutput.has("criterias")) {
                criterias = sdpOutput.getJSONArray("criterias");
            }

            // A missing action or module becomes the literal text "Null", so the common entity
            // always has both fields and the SkillAPI lookups get a non-null string. The "Export"
            // example in the direct prompt, whose reply has no module, would take this path for
            // the module.
            if (action == null) {
                action = "Null";
            }

            if (module == null) {
                module = "Null";
            }

            // When a list is returned, the common entity is its first element, ahead of every
            // criterion.
            QDCommonEntity qdCommonEntity = getQDCommonEntity(action, module);
            qdEntityInfoList.add(qdCommonEntity);

            // Criteria are appended in the order getCriteriaEntities builds them: keys listed as
            // mandatory first, then the remaining keys.
            QDFilter[] criteriaEntities = getCriteriaEntities(skillObjectHolder, action, module, criterias);
            for (QDFilter filter : criteriaEntities) {
                qdEntityInfoList.add(filter);
            }

            // Runs after action, module and criteria are all in the list and receives the same
            // list object that is returned, so whatever it changes in that list is part of the
            // result.
            SDPQueryDetailsExtractor.getCriteriaKeysForImplicitCriterias(qdEntityInfoList, action, module);

            return qdEntityInfoList;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting QD Entity info list from open AI extraction output", e);
            return null;
        }
    }


    /**
     * Packs action and module into a JSON string used as the common entity type, with the action
     * uppercased and the module as given: "open" and "report" give
     * {"action":"OPEN","module":"report"}, with field order not fixed. Each call assigns a fresh
     * unique id.
     */
    public static QDCommonEntity getQDCommonEntity(String action, String module) {

        JSONObject entityInformation = new JSONObject();
        entityInformation.put("action", action.toUpperCase());
        entityInformation.put("module", module);

        QDCommonEntity qdCommonEntity = new QDCommonEntity();
        qdCommonEntity.setId(NLPUtil.getUniqueID());
        qdCommonEntity.setCommonEntityType(entityInformation.toString());

        return qdCommonEntity;
    }

    /**
     * Alternative single-criterion builder that takes a raw {"key": ..., "value": [...]} object.
     * Unlike getCriteriaEntity it also sets an empty metadata array, accepts a missing key by
     * leaving the tokens unset, and returns null when there is no "value". Each value element must
     * be a string, because getString throws otherwise.
     */
    public static QDCriteria getQDCriteriaEntity(JSONObject keyValuesObj) {
        String columnToken = null;
        JSONArray criteriaValues = null;

        if (keyValuesObj != null && keyValuesObj.has("key")) {
            columnToken = keyValuesObj.getString("key");
        }

        if (keyValuesObj != null && keyValuesObj.has("value")) {
            criteriaValues = keyValuesObj.getJSONArray("value");
            String[] criteriaTokens = new String[criteriaValues.length()];

            // Copies the value array element by element, keeping its order:
            // {"key":"reportname","value":["sales","profit"]} yields tokens ["reportname"] and
            // standardized tokens ["sales","profit"] in one sub-holder.
            for (int i = 0; i < criteriaValues.length(); i++) {
                criteriaTokens[i] = criteriaValues.getString(i);
            }

            QDCriteria qdCriteria = new QDCriteria();
            // Entities from this builder get an empty metadata array rather than none at all.
            qdCriteria.setMetaDataInformation(new MetaDataInfo[]{});
            qdCriteria.setId(NLPUtil.getUniqueID());

            QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder();
            qdCriteriaSubHolder.setStandardizedTokens(criteriaTokens);

            List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<>();
            qdCriteriaSubHolderList.add(qdCriteriaSubHolder);

            qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);

            // Without a key the criterion carries values but no tokens.
            if (columnToken != null) {
                qdCriteria.setTokens(new String[]{columnToken});
            }

            return qdCriteria;
        }

        // Reached when the object is null or has no "value" entry.
        return null;
    }

    /**
     * Asks the engine for a generated slideshow title and returns the value array of the first
     * "criterias" entry that has a "value", for example ["Monthly Sales Performance Report"].
     * Returns null when the engine gives nothing, the reply lacks "criterias", or no entry has a
     * value. A string value that is not array text makes the JSONArray constructor throw, and that
     * exception is not caught in this method.
     */
    public static JSONArray getSlideShowName(SkillObjectHolder skillObjectHolder, QueryDetails queryDetails, Object serviceContext, DBDetails dbDetails){

        String slideshowPrompt = ActionSkillPromptsUtil.getTitleExtractionPrompt("slideshow");
        // A stored "slideshow" title prompt takes precedence; only when none exists is the prompt
        // built from the fixed description, guidelines and examples.
        String openAIPromptForSlideShowTitleGeneration = slideshowPrompt != null ? slideshowPrompt : getOpenAIPromptForSlideShowTitleGeneration(dbDetails, queryDetails.getSentence().getStandardizedQuery(), skillObjectHolder);
        // The same engine call as for extraction, so queryDetails must have standardized tokens or
        // the reply is null.
        JSONObject openAIOutput = getOpenAIExtractionOutput(openAIPromptForSlideShowTitleGeneration, queryDetails, serviceContext, dbDetails);

        // Only a reply object with a "criterias" field is examined; any other shape leads to null.
        if (openAIOutput != null && openAIOutput.has("criterias")) {
            JSONArray criterias = openAIOutput.getJSONArray("criterias");

            if (criterias != null) {
                // Entries are scanned in order and the first one with a "value" decides; its "key"
                // is not checked, so the "title" key that the prompt asks for is not required.
                for (int i = 0; i < criterias.length(); i++) {
                    JSONObject keyValuesObj = criterias.getJSONObject(i);
                    if (keyValuesObj.has("value")) {
                        // The value may be a real JSON array, or the array as JSON text inside a
                        // string, such as "[\"Sales Review\"]", which is then parsed.
                        JSONArray valuesArr = keyValuesObj.optJSONArray("value");
                        if (valuesArr == null) {
                            valuesArr = new JSONArray(keyValuesObj.getString("value"));
                        }
                        return valuesArr;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same flow as getSlideShowName, but with the "mailschedule" prompt, to obtain a schedule
     * success message. The value may be a real array or string-encoded, as there.
     */
    public static JSONArray getSuccessMessage(SkillObjectHolder skillObjectHolder, QueryDetails queryDetails, Object serviceContext, DBDetails dbDetails){

        String successMessagePrompt = ActionSkillPromptsUtil.getTitleExtractionPrompt("mailschedule");
        String openAIPromptForSuccessMessageGeneration = successMessagePrompt != null ? successMessagePrompt : getOpenAIPromptForSuccessMessageGeneration(dbDetails, queryDetails.getSentence().getStandardizedQuery(), skillObjectHolder);
        // A null reply, from missing tokens or a failed engine call, leads straight to the null
        // return.
        JSONObject openAIOutput = getOpenAIExtractionOutput(openAIPromptForSuccessMessageGeneration, queryDetails, serviceContext, dbDetails);

        if (openAIOutput != null && openAIOutput.has("criterias")) {
            JSONArray criterias = openAIOutput.getJSONArray("criterias");

            if (criterias != null) {
                for (int i = 0; i < criterias.length(); i++) {
                    JSONObject keyValuesObj = criterias.getJSONObject(i);
                    if (keyValuesObj.has("value")) {
                        JSONArray valuesArr = keyValuesObj.optJSONArray("value");
                        if (valuesArr == null) {
                            valuesArr = new JSONArray(keyValuesObj.getString("value"));
                        }
                        return valuesArr;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds the title prompt from three fixed sections under "Description", "Guidelines" and "Few
     * Shot Examples". They sit in a JSONObject, so their order in the resulting text is not fixed.
     */
    public static String getOpenAIPromptForSlideShowTitleGeneration(DBDetails dbDetails, String userQuery, SkillObjectHolder skillObjectHolder) {
        JSONObject openAIPrompt = new JSONObject();

        ModelPromptDataExtractor modelPromptDataExtractor = NLPUtil.getDataSourceForFunctionCall(dbDetails);
        ExtractedDataDetails extractedDataDetails = new ExtractedDataDetails();

        HashMap<String, ActionDetails> conversationActionDetails = modelPromptDataExtractor.getConversationActionDetails(userQuery, skillObjectHolder);
        modelPromptDataExtractor.getKeyVsDescriptionActionDetails(skillObjectHolder);
        extractedDataDetails.populate(conversationActionDetails);

        openAIPrompt.put("Description", getSlideShowNameDescription());
        openAIPrompt.put("Guidelines", getSlideShowNameGuideLines());
        openAIPrompt.put("Few Shot Examples", getSlideShowNameFewShotExamples());

        return openAIPrompt.toString();
    }

    /**
     * Consecutive literals end each sentence with a space, so the result reads as one paragraph.
     */
    public static String getSlideShowNameDescription(){
        return "Create a clear, simple, and professional title for the given user query. " +
                "The title should be straightforward, relevant to the given context, and reflect the core focus of the presentation, such as performance, analysis, strategies, or insights. " +
                "Avoid overly complex or wordy titles while ensuring they are engaging and suitable for the intended audience.";
    }

    /**
     * Besides the rules, this text carries the reply format that getSlideShowName parses: a
     * "criterias" array of key/value objects with the title inside the value array. In Java source
     * the doubled backslash yields a single one, so the prompt shows the pattern
     * ([0-9a-zA-Z\P{InBasicLatin}\s]+$), which allows letters, digits, characters outside the
     * Basic Latin block, and whitespace up to the end.
     */
    public static String getSlideShowNameGuideLines(){
        return "Strictly generate a title which is relevant to the given user query. " +
                "Generate a modern title in terms of Analytics use case which will be in the best professional way possible. " +
                "Don't generate very boring titles.\n" +
                "STRICTLY, the title should match the regex pattern - '([0-9a-zA-Z\\P{InBasicLatin}\\s]+$)'. " +
                "Title should obey the given regex pattern " +
                "Output format:\n" +
                "{\n" +
                "  \"criterias\": [\n" +
                "    {\n" +
                "      \"key\": \"title\",\n" +
                "      \"value\": [\n" +
                "        \"title name\"\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}";
    }

    /**
     * These example outputs hold the title as a real JSON array. getSlideShowName accepts that
     * form as well as a string-encoded array.
     */
    public static String getSlideShowNameFewShotExamples(){
        // Ten example query/title pairs, alternating between slideshow and email-scheduler
        // requests and written as comma-separated objects, each with the title under the key
        // "title".
        return "    {\n" +
        "        \"current query\": \"create a slideshow for monthly sales performance.\",\n" +
        "        \"output\": {\n" +
        "            \"criterias\": [\n" +
        "                { \"key\": \"title\", \"value\": [\"Monthly Sales Performance Report\"] }\n" +
        "            ]\n" +
        "        }\n" +
        "    },\n" +
        "    {\n" +
        "        \"current query\": \"send an email scheduler for weekly sales charts.\",\n" +
        "        \"output\": {\n" +
        "            \"criterias\": [\n" +
        "                { \"key\": \"title\", \"value\": [\"Weekly Sales Charts Update\"] }\n" +
        "            ]\n" +
        "        }\n" +
        "    },\n" +
        "    {\n" +
        "        \"current query\": \"create a slideshow for marketing campaign results.\",\n" +
        "        \"output\": {\n" +
        "            \"criterias\": [\n" +
        "                { \"key\": \"title\", \"value\": [\"Marketing Campaign Results Summary\"] }\n" +
        "            ]\n" +
        "        }\n" +
        "    },\n" +
        "    {\n" +
        "        \"current query\": \"send an email scheduler for quarterly financial highlights.\",\n" +
        "        \"output\": {\n" +
        "            \"criterias\": [\n" +
        "                { \"key\": \"title\", \"value\": [\"Quarterly Financial Highlights\"] }\n" +
        "            ]\n" +
        "        }\n" +
        "    },\n" +
        "    {\n" +
        "        \"current query\": \"create a slideshow for customer satisfaction survey insights.\",\n" +
        "        \"output\": {\n" +
        "            \"criterias\": [\n" +
        "                { \"key\": \"title\", \"value\": [\"Customer Satisfaction Insights\"] }\n" +
        "            ]\n" +
        "        }\n" +
        "    },\n" +
        "    {\n" +
        "        \"current query\": \"send an email scheduler for daily inventory updates.\",\n" +
        "        \"output\": {\n" +
        "            \"criterias\": [\n" +
        "                { \"key\": \"title\", \"value\": [\"Daily Inventory Status\"] }\n" +
        "            ]\n" +
        "        }\n" +
        "    },\n" +
        "    {\n" +
        "        \"current query\": \"create a slideshow for annual revenue growth analysis.\",\n" +
        "        \"output\": {\n" +
        "            \"criterias\": [\n" +
        "                { \"key\": \"title\", \"value\": [\"Annual Revenue Growth Report\"] }\n" +
        "            ]\n" +
        "        }\n" +
        "    },\n" +
        "    {\n" +
        "        \"current query\": \"send an email scheduler for project milestone updates.\",\n" +
        "        \"output\": {\n" +
        "            \"criterias\": [\n" +
        "                { \"key\": \"title\", \"value\": [\"Weekly Project Milestones\"] }\n" +
        "            ]\n" +
        "        }\n" +
        "    },\n" +
        "    {\n" +
        "        \"current query\": \"create a slideshow for product launch performance metrics.\",\n" +
        "        \"output\": {\n" +
        "            \"criterias\": [\n" +
        "                { \"key\": \"title\", \"value\": [\"Product Launch Performance Review\"] }\n" +
        "            ]\n" +
        "        }\n" +
        "    },\n" +
        "    {\n" +
        "        \"current query\": \"send an email scheduler for team productivity dashboards.\",\n" +
        "        \"output\": {\n" +
        "            \"criterias\": [\n" +
        "                { \"key\": \"title\", \"value\": [\"Monthly Team Productivity Report\"] }\n" +
        "            ]\n" +
        "        }\n" +
        "    }\n";
    }

    /**
     * Turns the reply's criteria into QDFilter entities and groups helper keys under the key they
     * resolve. Keys that getFormBotEntities lists for the action and module go first, in that
     * list's order, then the remaining keys in HashMap order. Each value list of a main key
     * becomes its own QDCriteria; keys named by getResolveWithKeys become its sub-criteria and are
     * marked used so they do not reappear as main criteria. When the reply has no criteria at all,
     * the module's default key, if any, is added with an empty value list.
     */
    public static QDFilter[] getCriteriaEntities(SkillObjectHolder skillObjectHolder, String action, String module, JSONArray criteriaArr) {

        ArrayList<QDFilter> qdFilters = new ArrayList<>();

        if (criteriaArr != null) {
            // keyValMap holds every parsed key with its value lists in reply order;
            // keyVsIteratedMap records keys already emitted as main or helper criteria and is
            // shared with getSubCriterias, which writes to it.
            HashMap<String, ArrayList<ArrayList<String>>> keyValMap = getKeyValueMap(criteriaArr);
            HashMap<String, Boolean> keyVsIteratedMap = new HashMap<>();
            ArrayList<String> mandatoryEntities = SkillAPI.getFormBotEntities(skillObjectHolder, action, module);

            // The main key is marked before its helpers are gathered, so it cannot be picked as
            // its own helper. This loop tests only keyValMap, so a mandatory key already taken as
            // a helper of an earlier mandatory key is emitted again here as a main criterion.
            for(String mandatoryKey : mandatoryEntities) {
                if (keyValMap.containsKey(mandatoryKey)) {
                    keyVsIteratedMap.put(mandatoryKey, true);
                    String[] helperKeys = SkillAPI.getResolveWithKeys(skillObjectHolder, action, module, mandatoryKey);
                    // Helpers attach to the first value list only: getSubCriterias marks them
                    // used, so later lists of the same key get an empty sub-criteria array. With
                    // reportname [sales], reportname [profit] and dashboardname [x], where
                    // dashboardname helps reportname, the sales criterion carries dashboardname
                    // and the profit criterion carries none.
                    for (ArrayList<String> criteriaValList : keyValMap.get(mandatoryKey)) {
                        QDCriteria mainCriteria = getCriteriaEntity(mandatoryKey, criteriaValList);
                        QDFilter[] subCriteria = getSubCriterias(helperKeys, keyValMap, keyVsIteratedMap);
                        mainCriteria.setSubCriteria(subCriteria);
                        qdFilters.add(mainCriteria);
                    }
                }
            }

            // Keys that are neither mandatory nor already used as helpers become main criteria in
            // HashMap order, which is unspecified, so their relative order in the result can
            // differ from the reply.
            for (Map.Entry<String, ArrayList<ArrayList<String>>> entry : keyValMap.entrySet()) {
                if (!keyVsIteratedMap.containsKey(entry.getKey())) {
                    keyVsIteratedMap.put(entry.getKey(), true);
                    String[] helperKeys = SkillAPI.getResolveWithKeys(skillObjectHolder, action, module, entry.getKey());
                    for (ArrayList<String> criteriaValList : keyValMap.get(entry.getKey())) {
                        QDCriteria mainCriteria = getCriteriaEntity(entry.getKey(), criteriaValList);
                        QDFilter[] subCriteria = getSubCriterias(helperKeys, keyValMap, keyVsIteratedMap);
                        mainCriteria.setSubCriteria(subCriteria);
                        qdFilters.add(mainCriteria);
                    }
                }
            }
        }

        // Runs only for a missing or empty criteria array; an array whose entries all failed to
        // parse is not empty, so it gets no default. The default criterion has the key as its
        // token and no standardized values.
        if(criteriaArr == null || criteriaArr.length() == 0) {
            String defaultKeyForModule = SkillAPI.getDefaultKeyForModule(skillObjectHolder, action, module);
            if (defaultKeyForModule != null) {
                QDCriteria mainCriteria = getCriteriaEntity(defaultKeyForModule, new ArrayList<>());
                qdFilters.add(mainCriteria);
            }
        }

        return qdFilters.toArray(new QDFilter[0]);
    }

    /**
     * Groups criteria by key and keeps every occurrence: two entries with key "username" give two
     * separate value lists in reply order. Entries without "key", or with a key but no "value",
     * are skipped; a null array yields null.
     */
    public static HashMap<String, ArrayList<ArrayList<String>>> getKeyValueMap(JSONArray criteriaArr) {
        if (criteriaArr != null) {
            HashMap<String, ArrayList<ArrayList<String>>> keyValMap = new HashMap<>();

            for (int i = 0; i < criteriaArr.length(); i++) {
                JSONObject criteriaObj = criteriaArr.getJSONObject(i);

                String criteriaKey = null;
                String[] criteriaVals = null;

                if (criteriaObj.has("key")) {
                    criteriaKey = criteriaObj.getString("key");
                    if (criteriaObj.has("value")) {
                        try {
                            // toList converts the JSON array to Java objects, and toArray(new
                            // String[0]) stores them in a String array, so an element that is not
                            // a string, such as a number in [1,2], throws ArrayStoreException; a
                            // "value" that is not an array throws JSONException. Either way the
                            // catch below logs the entry and skips only it.
                            criteriaVals = criteriaObj.getJSONArray("value").toList().toArray(new String[0]);

                            ArrayList<String> criteriaValList = new ArrayList<>();

                            for (String val : criteriaVals) {
                                criteriaValList.add(val);
                            }

                            // A new one-item list of lists is built for every entry but used only
                            // when the key is new; for a repeated key the values are appended to
                            // the existing list of lists.
                            ArrayList<ArrayList<String>> criteriaValuesList = new ArrayList<>();
                            criteriaValuesList.add(criteriaValList);

                            if (keyValMap.containsKey(criteriaKey)) {
                                keyValMap.get(criteriaKey).add(criteriaValList);
                            } else {
                                keyValMap.put(criteriaKey, criteriaValuesList);
                            }

                        } catch (Exception e) {
                            // Logs the key and the whole entry, then the loop moves on, so one
                            // malformed criterion does not drop the others.
                            LOGGER.log(Level.SEVERE, "Unable to parse key {0} and value {1}, Exception {2}", new Object[]{criteriaKey, criteriaObj.toString(), e});
                        }
                    }
                }

            }

            return keyValMap;
        }

        return null;
    }

    /**
     * Builds a QDCriteria with the key as its only token and the values as the standardized tokens
     * of a single sub-holder; an empty list gives an empty token array, as used for default keys.
     * A null key or null values yields a bare QDCriteria with no tokens and no sub-holder.
     */
    public static QDCriteria getCriteriaEntity(String key, ArrayList<String> values) {
        if (key != null && values != null) {
            QDCriteria qdCriteria = new QDCriteria();
            qdCriteria.setTokens(new String[]{key});
            // Each call assigns a new unique id, so two criteria with the same key and values are
            // still distinct entities.
            qdCriteria.setId(NLPUtil.getUniqueID());

            QDCriteriaSubHolder qdCriteriaSubHolder = new QDCriteriaSubHolder();
            qdCriteriaSubHolder.setStandardizedTokens(values.toArray(new String[0]));

            List<QDCriteriaSubHolder> qdCriteriaSubHolderList = new ArrayList<>();
            qdCriteriaSubHolderList.add(qdCriteriaSubHolder);

            qdCriteria.setQDCriteriaSubHolderList(qdCriteriaSubHolderList);

            return qdCriteria;
        }

        return new QDCriteria();
    }

    /**
     * Collects helper criteria for one main key: each helper key present in the reply and not yet
     * used is marked used and contributes one QDCriteria per value list. A null helper array gives
     * an empty result, and a helper key repeated in the array is taken once, because the first
     * pass marks it.
     */
    public static QDFilter[] getSubCriterias(String[] helperKeys, HashMap<String, ArrayList<ArrayList<String>>> keyValueMap, HashMap<String, Boolean> keyVsIteratedMap) {
        ArrayList<QDFilter> qdFilters = new ArrayList<>();

        if (helperKeys != null) {
            for (String helperKey : helperKeys) {
                // getOrDefault treats keys never seen as unused. The mark is written before the
                // values are added, and it stops later main keys from taking the same helper and
                // the second loop of getCriteriaEntities from emitting it as a main criterion.
                if (keyValueMap.containsKey(helperKey) && !keyVsIteratedMap.getOrDefault(helperKey, false)) {
                    keyVsIteratedMap.put(helperKey, true);
                    for (ArrayList<String> criteriaValList : keyValueMap.get(helperKey)) {
                        QDCriteria helperCriteria = getCriteriaEntity(helperKey, criteriaValList);
                        qdFilters.add(helperCriteria);
                    }
                }
            }
        }

        return qdFilters.toArray(new QDFilter[0]);
    }


    /**
     * Success-message counterpart of getOpenAIPromptForSlideShowTitleGeneration: the data source
     * lookup runs, and the prompt consists of the fixed description, guidelines and examples
     * below.
     */
    public static String getOpenAIPromptForSuccessMessageGeneration(DBDetails dbDetails, String userQuery, SkillObjectHolder skillObjectHolder) {
        JSONObject openAIPrompt = new JSONObject();

        ModelPromptDataExtractor modelPromptDataExtractor = NLPUtil.getDataSourceForFunctionCall(dbDetails);
        ExtractedDataDetails extractedDataDetails = new ExtractedDataDetails();

        HashMap<String, ActionDetails> conversationActionDetails = modelPromptDataExtractor.getConversationActionDetails(userQuery, skillObjectHolder);
        extractedDataDetails.populate(conversationActionDetails);

        openAIPrompt.put("Description", getSuccessMessageDescription());
        openAIPrompt.put("Guidelines", getSuccessMessageGuideLines());
        openAIPrompt.put("Few Shot Examples", getSuccessMessageFewShotExamples());

        return openAIPrompt.toString();
    }

    /**
     * Describes the task to the model: confirm a scheduled email, including recipient, day and
     * time.
     */
    public static String getSuccessMessageDescription(){
        return "As an Intelligent AI Assistant, you need to process user queries related to scheduling emails and generate output in a specific format. " +
                "The queries typically ask for scheduling emails to be sent to specific recipients at a specified time, such as on a specific day of the week or at a particular time. " +
                "The output should confirm that the email has been successfully scheduled, including details like the recipient, day, and time.";
    }

    /**
     * Asks for the message under the key "title" inside "criterias", the shape getSuccessMessage
     * reads; that method takes the first entry with a value whatever its key.
     */
    public static String getSuccessMessageGuideLines(){
        return "Strictly generate a success message which is relevant to the given user query.\n" +
                "Output format:\n" +
                "{\n" +
                "  \"criterias\": [\n" +
                "    {\n" +
                "      \"key\": \"title\",\n" +
                "      \"value\": [\n" +
                "        \"success message\"\n" +
                "      ]\n" +
                "    }\n" +
                "  ]\n" +
                "}";
    }

    /**
     * Four fixed examples of a scheduling request and its confirmation, separated by commas, each
     * using the same criterias/title shape as the guidelines.
     */
    private static String getSuccessMessageFewShotExamples() {
        return "{\n" +
                "    \"current query\": \"Schedule a mail to john@zylker.co at every Monday at 10 PM.\",\n" +
                "    \"output\": {\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"title\", \"value\": [\"The email has been successfully scheduled! It will be sent to john@zylker.co every Monday at 10 PM.\"] }\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "    \"current query\": \"send this report to casey.morgan@mail.example at every Friday at 10 AM.\",\n" +
                "    \"output\": {\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"title\", \"value\": [\"The email has been successfully scheduled! It will be sent to casey.morgan@mail.example every Friday at 10 AM.\"] }\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "    \"current query\": \"Send the monthly report to sarah@company.com at the 1st of every month at 9 AM.\",\n" +
                "    \"output\": {\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"title\", \"value\": [\"The email has been successfully scheduled! It will be sent to sarah@company.com on the 1st of every month at 9 AM.\"] }\n" +
                "        ]\n" +
                "    }\n" +
                "},\n" +
                "{\n" +
                "    \"current query\": \"Schedule a weekly reminder for the team at team@company.org every Wednesday at 2 PM.\",\n" +
                "    \"output\": {\n" +
                "        \"criterias\": [\n" +
                "            { \"key\": \"title\", \"value\": [\"The email has been successfully scheduled! It will be sent to team@company.org every Wednesday at 2 PM.\"] }\n" +
                "        ]\n" +
                "    }\n" +
                "}";
    }
}
