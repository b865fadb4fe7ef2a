/*
 * Builds a function-call prompt from the user's standardized query and hands it to
 * OpenAIQueryDetailsExtractor.getEntityInfoList, which returns the extracted entities.
 * getNLAFunctionCallPrompt reads the conversation actions and key descriptions from the data
 * source chosen for dbDetails. getActionConstraintsSchema turns these into one schema entry per
 * action, listing that action's parameter keys. getSamplingParams supplies fixed decoding settings
 * and is also used by the info-retriever extractor.
 */
package com.zoho.nlp.raz.querydetails;

import com.zoho.nlp.conversation.modules.ActionDetails;
import com.zoho.nlp.conversation.modules.KeyDescription;
import com.zoho.nlp.conversation.modules.KeyDetails;
import com.zoho.nlp.conversation.modules.ModuleDetails;
import com.zoho.nlp.conversation.skills.SkillObjectHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.modelpromptsDetails.ExtractedDataDetails;
import com.zoho.nlp.modelpromptsDetails.ModelPromptDataExtractor;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class NLAFunctionCallQueryDetailsExtractor {

  private static final Logger LOGGER = Logger.getLogger(NLAFunctionCallQueryDetailsExtractor.class.getName());

  public static List<QDEntityInfo> extract(QueryDetails details, SkillObjectHolder skillObjectHolder, Object serviceContext, DBDetails dbDetails) {

    String nlaFunctionCallPrompt = getNLAFunctionCallPrompt(dbDetails, details.getSentence().getStandardizedQuery(), skillObjectHolder);
    return OpenAIQueryDetailsExtractor.getEntityInfoList(skillObjectHolder, nlaFunctionCallPrompt, details, serviceContext, dbDetails);
  }

  private static String getNLAFunctionCallPrompt(DBDetails dbDetails, String userQuery, SkillObjectHolder skillObjectHolder) {

    JSONObject nlaFunctionCallPrompt = new JSONObject();
    nlaFunctionCallPrompt.put("type", "function_call");

    ModelPromptDataExtractor modelPromptDataExtractor = NLPUtil.getDataSourceForFunctionCall(dbDetails);

    ExtractedDataDetails extractedDataDetails = new ExtractedDataDetails();
    // Both lookups take the skill holder, but only the action details also depend on the query.
    HashMap<String, ActionDetails> conversationActionDetails = modelPromptDataExtractor.getConversationActionDetails(userQuery, skillObjectHolder);
    HashMap<String, KeyDescription> keyVsDescriptionDetails = modelPromptDataExtractor.getKeyVsDescriptionActionDetails(skillObjectHolder);

    extractedDataDetails.populate(conversationActionDetails);

    // The prompt carries its type, a fixed uuid, the query under action_query, the constraints
    // schema and the sampling parameters, and is sent as a JSON string.
    nlaFunctionCallPrompt.put("uuid", "123");
    nlaFunctionCallPrompt.put("action_query", userQuery);
    nlaFunctionCallPrompt.put("constraints", getActionConstraintsSchema(conversationActionDetails, keyVsDescriptionDetails));
    nlaFunctionCallPrompt.put("sampling_params", getSamplingParams());

    return nlaFunctionCallPrompt.toString();
  }

  private static JSONObject getActionConstraintsSchema(HashMap<String, ActionDetails> conversationActionDetails, HashMap<String, KeyDescription> keyVsDescriptionDetails) {

    JSONArray schemasList = new JSONArray();

    // This iterates a HashMap, so the order of actions in the schema array is not fixed.
    for( Map.Entry<String, ActionDetails> entry: conversationActionDetails.entrySet() ) {
      JSONObject schemaJSON = new JSONObject();
      ActionDetails actionDetails = entry.getValue();
      schemaJSON.put("action", actionDetails.getActionName());
      schemaJSON.put("description", actionDetails.getDescription());
      
      ModuleDetails[] moduleDetails = actionDetails.getModuleDetailsArr();
      JSONObject moduleInfo = new JSONObject();

      for (ModuleDetails moduleDetail : moduleDetails) {
        KeyDetails[] keyDetails = moduleDetail.getModuleKeys();
        for (KeyDetails keyDetail : keyDetails) {
          JSONObject moduleKeyDetails = new JSONObject();
          // A key is included only if keyVsDescriptionDetails has an entry for it. Each of
          // description, type, enums and default is added only when non-null, so a key with all
          // four null still appears as an empty object.
          if (keyVsDescriptionDetails.containsKey(keyDetail.getKeyName())) {
            if (keyVsDescriptionDetails.get(keyDetail.getKeyName()).getDescription() != null) {
              moduleKeyDetails.put("description", keyVsDescriptionDetails.get(keyDetail.getKeyName()).getDescription());
            }
            if (keyDetail.getReturnType() != null) {
              moduleKeyDetails.put("type", keyDetail.getReturnType());
            }
            if (keyDetail.getSynonyms() != null) {
              moduleKeyDetails.put("enums", keyDetail.getSynonyms());
            }
            if (keyDetail.getDefaultStr() != null) {
              moduleKeyDetails.put("default", keyDetail.getDefaultStr());
            }
            // Keys are flattened across the modules of one action, so a key name repeated in a
            // later module replaces the earlier entry.
            moduleInfo.put(keyDetail.getKeyName(), moduleKeyDetails);
          }
        }
      }
      // An action with no described keys is sent without a parameters field.
      if (moduleInfo.length() != 0) {
        schemaJSON.put("parameters", moduleInfo);
      }
    
      schemasList.put(schemaJSON);
    }

    // The result has the shape {"schema": [{action, description, parameters?}, ...]}.
    return new JSONObject().put("schema", schemasList);
  }

  public static JSONObject getSamplingParams() {

    JSONObject samplingParamsInfo = new JSONObject();
    // A temperature of 0 together with top_k 1 and top_p 1 limits sampling to the single most
    // likely token. Repeated calls on the same prompt therefore aim for the same output.
    samplingParamsInfo.put("temperature", 0);
    samplingParamsInfo.put("top_p", 1);
    samplingParamsInfo.put("top_k", 1);
    
    return samplingParamsInfo;
  }
}
