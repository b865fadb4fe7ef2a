/*
 * Builds an information-retrieval prompt from the user's standardized query and passes it to
 * OpenAIQueryDetailsExtractor.getEntityInfoList to obtain the extracted entities.
 * getNLAInfoRetreiverPrompt gathers the actions and key descriptions from the data source for
 * dbDetails. getActionConstraintsSchema wraps one fixed extraction schema around them, and
 * getParmatersForExtraction merges the described keys of every action into a single parameter map.
 * The sampling settings come from NLAFunctionCallQueryDetailsExtractor.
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

public class NLAInfoRetreiverQueryDetailsExtractor {

  private static final Logger LOGGER = Logger.getLogger(NLAInfoRetreiverQueryDetailsExtractor.class.getName());

  public static List<QDEntityInfo> extract(QueryDetails details, SkillObjectHolder skillObjectHolder, Object serviceContext, DBDetails dbDetails) {

    String nlaInfoRetreiverPrompt = getNLAInfoRetreiverPrompt(dbDetails, details.getSentence().getStandardizedQuery(), skillObjectHolder);
    return OpenAIQueryDetailsExtractor.getEntityInfoList(skillObjectHolder, nlaInfoRetreiverPrompt, details, serviceContext, dbDetails);
  }

  private static String getNLAInfoRetreiverPrompt(DBDetails dbDetails, String userQuery, SkillObjectHolder skillObjectHolder) {

    JSONObject nlaInfoRetreiverPrompt = new JSONObject();
    // Unlike the function-call prompt, the query goes under instruction, and a single schema
    // covers all actions instead of one schema per action.
    nlaInfoRetreiverPrompt.put("type", "info_retreiver");

    ModelPromptDataExtractor modelPromptDataExtractor = NLPUtil.getDataSourceForFunctionCall(dbDetails);

    ExtractedDataDetails extractedDataDetails = new ExtractedDataDetails();
    // Action details depend on both the query and the skill holder, while key descriptions depend
    // only on the skill holder.
    HashMap<String, ActionDetails> conversationActionDetails = modelPromptDataExtractor.getConversationActionDetails(userQuery, skillObjectHolder);
    HashMap<String, KeyDescription> keyVsDescriptionDetails = modelPromptDataExtractor.getKeyVsDescriptionActionDetails(skillObjectHolder);

    extractedDataDetails.populate(conversationActionDetails);

    nlaInfoRetreiverPrompt.put("uuid", "123");
    nlaInfoRetreiverPrompt.put("instruction", userQuery);
    nlaInfoRetreiverPrompt.put("constraints", getActionConstraintsSchema(conversationActionDetails, keyVsDescriptionDetails));
    nlaInfoRetreiverPrompt.put("sampling_params", NLAFunctionCallQueryDetailsExtractor.getSamplingParams());

    return nlaInfoRetreiverPrompt.toString();
  }

  private static JSONObject getActionConstraintsSchema(HashMap<String, ActionDetails> conversationActionDetails, HashMap<String, KeyDescription> keyVsDescriptionDetails) {

    JSONArray schemasList = new JSONArray();

    JSONObject schemaJSON = new JSONObject();
    // The schema is a single object named action_params with a fixed instruction. It asks for only
    // the keys the query mentions and null for every unspecified value.
    schemaJSON.put("name", "action_params");
    schemaJSON.put("description", "Extract specific information from a user query and format it as JSON. Include only keys and values explicitly mentioned. Leave unspecified values as null");
    // parameters receives the key map already serialized by getParmatersForExtraction, so it is
    // stored as a JSON string rather than as a nested object.
    schemaJSON.put("parameters", getParmatersForExtraction(conversationActionDetails, keyVsDescriptionDetails));
    schemasList.put(schemaJSON);

    // The constraints value has the shape {"schema": {name, description, parameters}}, with an
    // object where the function-call prompt uses an array.
    return new JSONObject().put("schema", schemaJSON);
  }

  private static String getParmatersForExtraction(HashMap<String, ActionDetails> conversationActionDetails, HashMap<String, KeyDescription> keyVsDescriptionDetails) {

    JSONObject moduleInfo = new JSONObject();
    // Keys from all actions and modules go into one object. A key name shared by two of them keeps
    // only the entry written last, and HashMap order decides which one that is.
    for( Map.Entry<String, ActionDetails> entry: conversationActionDetails.entrySet() ) {

      ActionDetails actionDetails = entry.getValue();

      ModuleDetails[] moduleDetails = actionDetails.getModuleDetailsArr();

      for (ModuleDetails moduleDetail : moduleDetails) {
        KeyDetails[] keyDetails = moduleDetail.getModuleKeys();
        for (KeyDetails keyDetail : keyDetails) {
          JSONObject moduleKeyDetails = new JSONObject();
          // Filtering matches the function-call schema: a key needs a description entry, and each
          // field is added only when non-null.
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
            moduleInfo.put(keyDetail.getKeyName(), moduleKeyDetails);
          }
        }
      }
    }
    // With no described keys, the result is the text {}.
    return moduleInfo.toString();
  }
}
