/*
 * Builds the reply for an add action by serializing a ConvResponse that holds one interpretation.
 * The input shown is the query's tokenized sentence, and the interpretation is a "Saving the view"
 * HTML message followed by the escaped JSON of each filter's tokens and the value the matches
 * handler maps them to. queryDetails, previousQueryDetails, actionSkillMatchesHandler and
 * nlpConversation are inherited state. Missing entities come straight from queryDetails, and
 * follow-up data is validated by ActionSkillHelper.
 */
package com.zoho.nlp.conversation.skills.action;

import com.zoho.nlp.conversation.NLPConversation;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.conversation.response.ConvResponse;
import com.zoho.nlp.conversation.serializer.ConvSerializer;
import com.zoho.nlp.data.bind.serialization.SerializationUtils;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class AddActionSkillEngine extends ActionSkillEngine {

    private static final Logger LOGGER = Logger.getLogger(AddActionSkillEngine.class.getName());

    @Override
    public JSONObject getConversationResponse(String sentence, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) throws Exception {

        // Kept as an empty object so that any failure below is logged and the caller gets an empty
        // JSON object rather than an exception.
        JSONObject convResponseJson = new JSONObject();
        try {
            ConvResponse convResponse = new ConvResponse();
            // The echoed input is the tokenized sentence joined back together, not the raw
            // sentence parameter.
            String standardizedQuery = DataModelUtil.arrayToString(queryDetails.getSentence().getTokensAfterTokenization());

            convResponse.setInput(standardizedQuery);

            List<ConvInterpretation> interpretations = new ArrayList<ConvInterpretation>();
            ConvInterpretation interpretation = new ConvInterpretation();

            // isMultipleMatchesResponse checks for the same common entity that
            // getMultipleMatchesOutput needs, so the interpretation here is never null.
            if (isMultipleMatchesResponse()) {
                interpretation = getMultipleMatchesOutput(dbDetails);
            }
            else {
                    String output = "<br>Saving the view.</br>";
                    JSONObject viewInformation = getViewInformationForOutput(queryDetails);
                    // The view JSON is HTML-escaped before it goes into the div, so token strings
                    // or values cannot become markup.
                    interpretation = NLPConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + output + ActionSkillHelper.escapeHtml(String.valueOf(viewInformation.toString())) + "</div>", Boolean.TRUE);
                    JSONObject includeRespObj = new JSONObject();
                    getViewComponentInfo(this.queryDetails, "EXPORT", includeRespObj);
            }

            interpretations.add(interpretation);
            convResponse.setConvInterpretations(interpretations);
            convResponseJson = (JSONObject) SerializationUtils.toJSON(convResponse, ConvSerializer.getMapper());
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception occurred in getting add action skill conversation response", e);
        }
        return convResponseJson;

    }

    @Override
    public String[] getMissingEntities() {
        // Returns an empty array instead of null, so callers can iterate without a null check;
        // both a null and a zero-length result give new String[0].
        return (queryDetails.getMissingEntities() != null && queryDetails.getMissingEntities().length > 0) ? queryDetails.getMissingEntities() : new String[0];
    }

    @Override
    public Boolean validateandProcessAdditionalData(String sentence, String missingEntity, Language language, Object serviceContext, DBDetails dbDetails, Map<String, Object> userPropertiesMap, Object response) {
        // Hands both the current and previous query details to the helper along with the matches
        // handler.
        return ActionSkillHelper.validateAndProcessAdditionalData(sentence, missingEntity, queryDetails, previousQueryDetails, actionSkillMatchesHandler);
    }

    @Override
    public JSONObject getCommonConversationResponse(String output) {
        return nlpConversation.getConversationResponse(output, null, Boolean.FALSE, null, false);
    }

    /**
     * Returns null when the query holds no FORM_HANDLER_MULTIPLEMATCHESINPUT common entity;
     * otherwise builds the same saving message as the direct path.
     */
    public ConvInterpretation getMultipleMatchesOutput(DBDetails dbDetails) {
        QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(this.queryDetails, "FORM_HANDLER_MULTIPLEMATCHESINPUT");
        if (formBotEntity != null) {
            String output = "<br>Saving the view.</br>";
            JSONObject viewInformation = getViewInformationForOutput(queryDetails);
            ConvInterpretation interpretation = NLPConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">" + output + ActionSkillHelper.escapeHtml(String.valueOf(viewInformation.toString())) + "</div>", Boolean.TRUE);
            JSONObject includeRespObj = new JSONObject();
            getViewComponentInfo(this.queryDetails, "EXPORT", includeRespObj);
            return interpretation;
        }
        return null;
    }

    public ConvInterpretation getNoInfoPresentInterpretation() {
        return NLPConversation.getConvInterpretation("<div style=\"line-height: 20px;margin: 0;\">No results found. Please enter valid query.</div>", Boolean.TRUE);
    }

    /**
     * Gathers the distinct joined token strings of every QDFilter that has tokens, skipping other
     * entity infos, then maps each string to the handler map's value. For example, filters with
     * tokens [status] and [owner] give {"status": v1, "owner": v2}. Two filters with the same
     * tokens give one key. A token with no mapping yields null, and org.json put then leaves that
     * key out.
     */
    public JSONObject getViewInformationForOutput(QueryDetails queryDetails) {
        BidirectionalMap<String, String> tokenVsKey = actionSkillMatchesHandler.getkeyVsToken(queryDetails);
        JSONObject viewInformation = new JSONObject();
        if (queryDetails.getQdEntityInfoList() != null && !queryDetails.getQdEntityInfoList().isEmpty()) {
            HashSet<String> responseKeySet = new HashSet<String>();
            for (QDEntityInfo qdEntityInfo : queryDetails.getQdEntityInfoList()) {
                if (qdEntityInfo instanceof QDFilter) {
                    QDFilter qdCriteria = (QDFilter) qdEntityInfo;
                    if (qdCriteria.getTokens() != null) {
                        responseKeySet.add(DataModelUtil.arrayToString(qdCriteria.getTokens()));
                    }
                }
            }
            if (!responseKeySet.isEmpty()) {
                for (String responseInfoKey : responseKeySet) {
                    viewInformation.put(responseInfoKey, tokenVsKey.getVal(responseInfoKey));
                }
            }
        }
        return viewInformation;
    }

    @Override
    public JSONObject getCardConversationResponse(String[] listResponse, String textResponse, String formEntity) {
        return nlpConversation.getConversationResponse(listResponse, textResponse, formEntity, Boolean.FALSE, null, Boolean.FALSE);
    }

    /**
     * True exactly when the FORM_HANDLER_MULTIPLEMATCHESINPUT common entity is present on the
     * current query.
     */
    public boolean isMultipleMatchesResponse() {
        QDCommonEntity formBotEntity = ConvUtil.getCommonEntityByType(this.queryDetails, "FORM_HANDLER_MULTIPLEMATCHESINPUT");
        return formBotEntity != null;
    }
}
