/*
 * Chooses a skill type for a sentence by asking the model, through the subclass's
 * getChatGPTResponse, to label it with a skill or FOLLOW_UP. getSkillType builds a chat history
 * from the previous query and a data-model prompt trimmed to a table limit. It then maps the
 * label: FOLLOW_UP takes the previous skill type, or ZIA when there is none. The follow-up flag is
 * cached in skillDetails for getFollowupDetails, so getSkillType has to be called first on the
 * same instance. The inherited dbDetails and serviceContext must be populated before the call.
 */
package com.zoho.nlp.raz.conversation.classifier;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.conversation.classifier.FollowupDetails;
import com.zoho.nlp.conversation.classifier.SkillDetails;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.NLPDataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.raz.conversation.util.QDToJsonConverter;
import com.zoho.nlp.raz.util.RAZLLMUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class OpenAISkillIdentifier extends com.zoho.nlp.conversation.classifier.SkillIdentifier {
    private static final Logger LOGGER = Logger.getLogger(OpenAISkillIdentifier.class.getName());

    /**
     * Result of the latest successful classification, read by getFollowupDetails.
     */
    private SkillDetails skillDetails;

    public abstract JSONObject getChatGPTResponse(String inputJson, String dataModel, Long dbId, Object context);

    @Override
    public String getSkillType(String sentence) {
        NLPTracer.startMethodAction("OpenAISkillIdentifier.getSkillType", new StringTrace(""), true);
        Long startTime = System.currentTimeMillis();

        String skillType = null;

        try {
            if(sentence != null && !sentence.trim().isEmpty()) {
                JSONArray inputJSONArr = getOpenAIInputArr(sentence, previousQueryDetails);
                // The data model is built before the call so the model sees only the tables that
                // getDataModelPrompt chose.
                String dataModel = getDataModelPrompt(previousQueryDetails, dbDetails);
                NLPTracer.addMessageAction("OpenAISkillIdentifier.getSkillType", new StringTrace("OpenAI Classifier Input: " + inputJSONArr));

                org.json.JSONObject response = getChatGPTResponse(inputJSONArr.toString(), dataModel, (Long) dbDetails.getDbId(), serviceContext);
                LOGGER.log(Level.INFO, "General Skill Classifier response : {0}", response);

                // The reply must carry a "skill" string. A missing key throws into the catch
                // below, which leaves skillType null.
                String convType = response.getString("skill").trim();
                NLPTracer.addMessageAction("OpenAISkillIdentifier.getSkillType", new StringTrace("OpenAI Classifier Output: " + response));

                String previousSkillType = null;
                if(previousQueryDetails != null) {
                    previousSkillType = previousQueryDetails.getSkillType();
                }

                skillType = getSkillType(convType, previousSkillType);
                Boolean isFollowup = isFollowup(convType);
                FollowupDetails followupDetails = new FollowupDetails(isFollowup);
                skillDetails = new SkillDetails(null, skillType, null, null, followupDetails);
            }
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding skill type using OpenAI", e);
        }

        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("OpenAISkillIdentifier.getSkillType", new StringTrace(""), startTime,
                endTime, TimeNotation.MILLI_SECOND, true);

        return skillType;
    }

    @Override
    public FollowupDetails getFollowupDetails(String sentence, String skillType) {
        if(skillDetails != null) {
            // Returns a fresh object that carries only the cached follow-up flag.
            return new FollowupDetails(skillDetails.isFollowup());
        } else {
            return new FollowupDetails(false);
        }

    }

    /**
     * Examples: label FOLLOW_UP with no previous skill gives ZIA, and FOLLOW_UP after previous
     * ACTION gives ACTION. Any other label, such as ZIA after ACTION, is returned unchanged. Only
     * the no-previous branch writes skillDetails, and getSkillType(String) overwrites that field
     * right after this call.
     */
    private String getSkillType(String currentSkillType, String prevSkillType) {

        // A follow-up without any previous skill falls back to ZIA
        if(prevSkillType == null) {
           if(currentSkillType.equals("FOLLOW_UP")) {
                skillDetails = new SkillDetails(null, "ZIA", null, null, null);

                return "ZIA";
           } else {
               skillDetails = new SkillDetails(null, currentSkillType, null, null, null);

               return currentSkillType;
           }
        } else {
            if(currentSkillType.equals("FOLLOW_UP")) {
                return prevSkillType;
            } else {
                return currentSkillType;
            }
        }
    }

    /**
     * Matching is exact and case-sensitive.
     */
    private Boolean isFollowup(String convType) {
        if(convType.equals("FOLLOW_UP")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds up to three turns. First, the previous user queries joined into one user message,
     * e.g. [q1, q2] becomes "q1. q2". Next, the previous entities as an assistant message. Last,
     * the current query. Without a previous sentence only the current query is sent.
     */
    private JSONArray getOpenAIInputArr(String userQuery, QueryDetails previousQueryDetails) {
        JSONArray chat = new JSONArray();

        List<String> prevQueries = new ArrayList<>();
        if (previousQueryDetails != null) {
            Sentence sentence = previousQueryDetails.getSentence();
            if (sentence != null) {
                prevQueries = sentence.getUserEnteredQueries();
            }
        }

        // previousQueryDetails is non-null inside this block, because prevQueries can only be
        // non-empty when it was read from it.
        if (!prevQueries.isEmpty()) {
            JSONObject userJSON = new JSONObject();
            userJSON.put("role", "user");
            userJSON.put("content", String.join(". ", prevQueries));
            chat.put(userJSON);

            List<QDEntityInfo> entityInfoList = previousQueryDetails.getQdEntityInfoList();

            // Entities of an ACTION query are left out of the assistant turn; a null previous
            // skill type counts as not ACTION.
            if(entityInfoList != null && !entityInfoList.isEmpty() && !"ACTION".equalsIgnoreCase(previousQueryDetails.getSkillType())) {
                JSONObject systemJSON = new JSONObject();
                systemJSON.put("role", "assistant");
                systemJSON.put("content", QDToJsonConverter.getJSON(previousQueryDetails.getQdEntityInfoList()));
                chat.put(systemJSON);
            }
        }

        JSONObject userJSON = new JSONObject();
        userJSON.put("role", "user");
        userJSON.put("content", userQuery);

        chat.put(userJSON);
        return chat;
    }

    /**
     * Returns the whole data model when the database has no more tables than the configured limit.
     * Otherwise it picks tables in three stages: tables referenced by the previous query's
     * entities, then all tables of their clusters, then, if nothing was picked, tables from
     * getTablesBasedOnPriority. Each stage goes through limitTableIdsByCount with the same
     * filteredTableIds and filteredClusterIds sets, and the prompt is built from those two sets.
     */
    private String getDataModelPrompt(QueryDetails previousQueryDetails, DBDetails dbDetails) {

        int allowedTablesCount = RAZUtil.getOverallTableIdsLimitForOpenAIQA();

        if(NLPDataModelUtil.getTotalTablesCount(dbDetails) <= allowedTablesCount) {
            return NLPDataModelUtil.getDataModelString(dbDetails);
        }

        Set<Long> filteredClusterIds = new HashSet<>();
        Set<Long> filteredTableIds = new HashSet<>();
        Set<IDHolder> prevQdClusterIdHolders = new HashSet<>();

        if(previousQueryDetails != null) {
            // Collects ID holders from every metadata entry of every previous entity, skipping
            // null metadata arrays and null holders.
            Set<IDHolder> previousQdIDHolders = new HashSet<>();

            QDEntityInfo[] entityInfoArr = previousQueryDetails.getQDEntityInfo();
            for(QDEntityInfo entityInfo : entityInfoArr) {
                MetaDataInfo[] metaDataInfoArr = entityInfo.getMetaDataInformation();
                if(metaDataInfoArr != null) {
                    for(MetaDataInfo metaDataInfo : metaDataInfoArr) {
                        IDHolder idHolder = metaDataInfo.getIDHolder();

                        if(idHolder != null) {
                            previousQdIDHolders.add(idHolder);
                        }
                    }
                }
            }

            RAZLLMUtil.limitTableIdsByCount(previousQdIDHolders, allowedTablesCount, filteredTableIds, filteredClusterIds);
            try {
                // Expands the clusters picked so far into their tables. On failure the exception
                // is logged and the set stays the empty one created above.
                prevQdClusterIdHolders = DataModelAPI.getAllTables(dbDetails, filteredClusterIds);
            }
            catch(Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occurred while fetching all table ids from the cluster ids", e);
            }

        }

        // Runs even without a previous query, in which case the set passed in is empty.
        RAZLLMUtil.limitTableIdsByCount(prevQdClusterIdHolders, allowedTablesCount, filteredTableIds, filteredClusterIds);

        if(filteredTableIds.isEmpty()) {
            // filteredTableIds is empty inside this block, so the size argument is always 0.
            LinkedHashSet<IDHolder> initialTableIdHolders = RAZLLMUtil.getTablesBasedOnPriority(filteredTableIds.size(), allowedTablesCount, dbDetails);
            RAZLLMUtil.limitTableIdsByCount(initialTableIdHolders, allowedTablesCount, filteredTableIds, filteredClusterIds);
        }

        return NLPDataModelUtil.getDataModelString(dbDetails, filteredTableIds, filteredClusterIds);
    }

}
