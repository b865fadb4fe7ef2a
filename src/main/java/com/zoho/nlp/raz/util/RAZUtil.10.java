package com.zoho.nlp.raz.util;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.autosuggestion.ASJSONConstants;
import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.interpreter.InterpretationEngine;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.openaiintegration.synonymsgenerator.SuggestSynonyms;
import com.zoho.nlp.openaiintegration.synonymsgenerator.SuggestSynonymsOpenAI;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.chartnarrationengine.ChartNarrationConstants;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.imchannels.IMChannelServiceConstants;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RAZUtil {

    private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());

    /**
     * Collects every "tablename" found under "axiscolumns" and "filters" of each object in the
     * JSON array. A null or blank input gives an empty set, and duplicate names collapse because
     * the result is a set.
     */
    private static HashSet<String> getTableNamesFromJson(String apiInputJson) {
        HashSet<String> tableNamesArr = new HashSet<>();
        if (apiInputJson != null && !apiInputJson.trim().equals("")) {
            try {
                JSONArray apiInputJsonArr = new JSONArray(apiInputJson);
                for (int i = 0; i < apiInputJsonArr.length(); i++) {
                    JSONObject apiInputJsonObj = apiInputJsonArr.getJSONObject(i);
                    JSONArray axisColJsonArr = apiInputJsonObj.getJSONArray("axiscolumns");
                    JSONArray filtersJsonArr = apiInputJsonObj.getJSONArray("filters");
                    for (int j = 0; j < axisColJsonArr.length(); j++) {
                        JSONObject axisColJsonobj = axisColJsonArr.getJSONObject(j);
                        String tableName = axisColJsonobj.getString("tablename");
                        tableNamesArr.add(tableName);
                    }
                    for (int j = 0; j < filtersJsonArr.length(); j++) {
                        JSONObject filtersJsonobj = filtersJsonArr.getJSONObject(j);
                        String tableName = filtersJsonobj.getString("tablename");
                        tableNamesArr.add(tableName);
                    }
                }
            } catch (Exception e) {
                // This is all-or-nothing. Malformed JSON, or one object that lacks "axiscolumns",
                // "filters" or "tablename", discards the names already gathered and returns an
                // empty set.
                return new HashSet<>();
            }
        }
        return tableNamesArr;
    }

    /**
     * The relative path in the property is resolved against the NLP resource base path. The
     * log-file path below is resolved the same way.
     */
    public static String getPathToExpressionNERModel() throws NLPException {
        String relativePath = NLPUtil.getPropertyValue("RAZ_EXPRESSION_MODEL");
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
    }

    public static String getPathToExpressionLogFile() throws NLPException {
        String relativePath = NLPUtil.getPropertyValue("RAZ_EXPRESSION_LOG_FILE");
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return NLPUtil.getFullPath(relativePath, nlpResource.getBasePath());
    }

    /**
     * Only the exact, case-sensitive string "true" enables expression support. A missing property,
     * any other value or a lookup failure gives false.
     */
    public static Boolean isExpressionSupportEnabled() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("RAZ_IS_EXPRESSION_SUPPORT_ENABLED");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Follows the same rule as expression support: exactly "true" or nothing.
     */
    public static Boolean isExpressionLogEnabled() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("RAZ_IS_EXPRESSION_LOG_ENABLED");
            if (propertyVal != null) {
                if (propertyVal.equals("true")) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    public static SuggestSynonyms getSuggestedSynonymsAPIImpl() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("NLP_SUGGESTED_SYNONYMS_CLASS");
            // An absent property returns null rather than the default implementation, so callers
            // must handle null.
            if (propertyVal == null) {
                return null;
            }
            // The named class needs an accessible no-arg constructor and must implement
            // SuggestSynonyms. A missing class, a failed construction or a wrong type falls back
            // to the OpenAI implementation.
            return (SuggestSynonyms) Class.forName(propertyVal).newInstance();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the instance for SuggestSynonymsAPIInterface, Using default implementation", e);
            return new SuggestSynonymsOpenAI<>();
        }
    }

    /**
     * columnID must be non-null, because equals is called on it. Every metadata entry for that
     * column contributes its synonyms, and repeats across entries appear once in the set.
     */
    public static Set<String> getExistingSynonyms(String tableName, String columnName, Long columnID, DBDetails dbDetails) {
        Set<String> formattedSynonyms = new HashSet<>();
        List<MetaDataInfo> metaDataInfos = DataModelAPI.getMetaDataInfo(tableName, columnName, dbDetails);
        if (metaDataInfos != null) {
            for (MetaDataInfo metaDataInfo : metaDataInfos) {
                Long matchedColumnID = metaDataInfo.getColumnID();
                if (columnID.equals(matchedColumnID)) {
                    String[] synonyms = metaDataInfo.getSynonyms();
                    boolean synonymsNotNull = (synonyms != null);
                    boolean synonymsIsNotEmpty = (synonymsNotNull && synonyms.length > 0);
                    if (synonymsNotNull & synonymsIsNotEmpty) {
                        formattedSynonyms.addAll(Arrays.asList(synonyms));
                    }
                }
            }
        }
        LOGGER.log(Level.INFO, "Metadata Info is null so synonyms not found for columID: {0}", columnID);
        return formattedSynonyms;
    }

    /**
     * An empty or non-numeric property falls back to the constant. A parsed value is returned
     * unchecked, so zero or negative limits pass through.
     */
    public static Integer getDimensionCountLimit() {
        try {
            String dimensionCountLimit = NLPUtil.getPropertyValue("za.chartNarration.dimensionCountLimit");
            if (dimensionCountLimit != null && !dimensionCountLimit.isEmpty()) {
                return Integer.parseInt(dimensionCountLimit);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the dimension count limit for Chart Narration", e);
        }
        return ChartNarrationConstants.DIMENSIONCOUNT_LIMIT;
    }

    /**
     * Falls back the same way as the dimension limit. For example, "abc" logs an error and returns
     * DATAPOINTS_LIMIT.
     */
    public static Integer getChartNarrationDataPointsLimit() {
        try {
            String dataPointsLimit = NLPUtil.getPropertyValue("za.chartNarration.DataPointsLimit");
            if (dataPointsLimit != null && !dataPointsLimit.isEmpty()) {
                return Integer.parseInt(dataPointsLimit);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the datapoints limit for Chart Narration", e);
        }
        return ChartNarrationConstants.DATAPOINTS_LIMIT;
    }

    /**
     * An empty string is not checked here. It fails Integer.parseInt and reaches the default
     * through the catch, after logging at SEVERE.
     */
    public static Integer getRelatedImplicitColumnsLimitForDataMatches() {
        String relatedColumnsLimit = NLPUtil.getPropertyValue("IMPLICIT_CRITERIA_ASSOCIATED_TABLES_COUNT");
        try {
            if (relatedColumnsLimit != null) {
                return Integer.parseInt(relatedColumnsLimit);
            }
            return RAZConstants.DEFAULT_IMPLICIT_CRITERIA_ASSOCIATED_TABLES_COUNT;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the columns limit for data matches(implicit criteria)", e);
            return RAZConstants.DEFAULT_IMPLICIT_CRITERIA_ASSOCIATED_TABLES_COUNT;
        }
    }

    /**
     * Unparsable values, including "", are logged and replaced by the default threshold. Values
     * outside 0 to 1 are not rejected.
     */
    public static Double getThresholdProbabilityForDateCriteriaSpans() {
        String thresholdProbability = NLPUtil.getPropertyValue("TRANSLATION_THRESHOLD_PROBABILITY_DATECRITERIA");
        try {
            if (thresholdProbability != null) {
                return Double.parseDouble(thresholdProbability);
            }
            return RAZConstants.TRANSLATION_DEFAULT_THRESHOLD_PROBABILITY_DATECRITERIA;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the threshold probability for date criteria spans", e);
            return RAZConstants.TRANSLATION_DEFAULT_THRESHOLD_PROBABILITY_DATECRITERIA;
        }
    }

    /**
     * Only a REPLACE action can make an entity eligible, so every other action gives false. An
     * entity with metadata is compared by the column ID of its first metadata entry. Token
     * comparison is used only when it has no metadata. For example, a REPLACE entity on column 42
     * is eligible only if no previous entity's first metadata names column 42.
     */
    public static boolean isEntityEligibleToAdd(List<QDEntityInfo> prevQDEntityInfoList, QDEntityInfo currEntityInfo, DBDetails dbDetails) {
        boolean isEntityEligibleToAdd = Boolean.FALSE;
        HashSet<Long> prevEntitiesColumnIds = new HashSet<>();
        HashSet<String> prevEntitiesColumnTokens = new HashSet<>();

        // Only the first metadata entry of each previous entity is recorded, so later entries
        // never block eligibility.
        for (QDEntityInfo prevEntityInfo : prevQDEntityInfoList) {
            if (prevEntityInfo.getMetaDataInformation() != null && prevEntityInfo.getMetaDataInformation().length > 0) {
                prevEntitiesColumnIds.add(prevEntityInfo.getMetaDataInformation()[0].getColumnID());
            }
            if (prevEntityInfo.getTokens() != null) {
                prevEntitiesColumnTokens.add(DataModelUtil.arrayToString(prevEntityInfo.getTokens()));
            }
        }

        if (currEntityInfo.getConvAction() == Action.REPLACE) {
            if (currEntityInfo.getMetaDataInformation() != null && currEntityInfo.getMetaDataInformation().length > 0) {
                if (!prevEntitiesColumnIds.contains(currEntityInfo.getMetaDataInformation()[0].getColumnID())) {
                    isEntityEligibleToAdd = Boolean.TRUE;
                }
            } else if (currEntityInfo.getTokens() != null && currEntityInfo.getTokens().length > 0) {
                if (!prevEntitiesColumnTokens.contains(DataModelUtil.arrayToString(currEntityInfo.getTokens()))) {
                    isEntityEligibleToAdd = Boolean.TRUE;
                }
            }
        }

        return isEntityEligibleToAdd;
    }

    /**
     * Appends the current entity to a clone of the previous query details and interprets that
     * combined query. The current entity then takes the metadata of the first result's mapped
     * entity whose unique ID equals the entity's id.
     */
    public static void updateMetaDataInformationForEntity(RAZQueryDetails prevQueryDetails, QDEntityInfo currEntityInfo, DBDetails dbDetails) {
        try {
            NLPDetails nlpDetail = null;
            InterpretationEngine interpretationEngine = new InterpretationEngine();
            HashMap<Integer, MetaDataInfo> idVsMetaDataInfo = new HashMap<>();
            RAZQueryDetails extendedQueryDetails = (RAZQueryDetails) prevQueryDetails.clone();
            // The entity is added to the clone, so the interpretation sees it together with the
            // previous query's entities.
            extendedQueryDetails.getQdEntityInfoList().add(currEntityInfo);
            NLPDetails[] nlpDetails = interpretationEngine.getNLPDetails(extendedQueryDetails, 1, Boolean.FALSE, Boolean.FALSE, Boolean.TRUE, dbDetails);
            if (nlpDetails != null && nlpDetails.length > 0) {
                nlpDetail = nlpDetails[0];
                if (nlpDetail.getMapperCombination() != null && !nlpDetail.getMapperCombination().isEmpty()) {
                    EntityInfo[] entityInfoArr = nlpDetail.getMapperCombination().getEntityInfoArr();
                    if (entityInfoArr != null) {
                        for (EntityInfo entityInfo : entityInfoArr) {
                            if (entityInfo.getMetaDataInformation() != null) {
                                idVsMetaDataInfo.put(entityInfo.getMetaDataInformation().getUniqueID(), entityInfo.getMetaDataInformation());
                            }
                        }
                    }
                }
            }
            // If no mapped entity carries a matching unique ID, the entity's metadata is left as
            // it was.
            if (idVsMetaDataInfo.containsKey(currEntityInfo.getId())) {
                // Wraps the single matched MetaDataInfo in a one-element array, as the setter
                // takes an array.
                currEntityInfo.setMetaDataInformation(Arrays.asList(idVsMetaDataInfo.get(currEntityInfo.getId())).toArray(new MetaDataInfo[0]));
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Unexpected exception during forming implicit criteria metadata information", e);
        }
    }

    /**
     * The feature is on if either the global flag or the user flag is set. Any exception from the
     * checks turns it off.
     */
    public static boolean isSettingColumnDataUsedInExplicitCriteriaEnabled() {
        try {
            return isSettingColumnDataUsedInExplicitCriteriaEnabledForAll() || isSettingColumnDataUsedInExplicitCriteriaEnabledForUser();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if setting column data used in explicit criteria is enabled", e);
            return Boolean.FALSE;
        }
    }

    public static boolean isSettingColumnDataUsedInExplicitCriteriaEnabledForUser() {
        return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_SET_COLDATA_USED_IN_EXPLICIT_CRITERIA_ENABLED", Boolean.FALSE);
    }

    public static boolean isSettingColumnDataUsedInExplicitCriteriaEnabledForAll() {
        // The true argument makes an absent global property count as enabled.
        return NLPUtil.getBooleanPropertyValue(true, "IS_SET_COLDATA_USED_IN_EXPLICIT_CRITERIA_ENABLED");
    }

    /**
     * As with the column-data setting, either the global or the user flag enables it, and errors
     * disable it.
     */
    public static boolean isUpdatedExplicitCriteriaMatchFinderEnabled() {
        try {
            return isUpdatedExplicitCriteriaMatchFinderEnabledForAll() || isUpdatedExplicitCriteriaMatchFinderEnabledForUser();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if updated explicit criteria match finder is enabled", e);
            return Boolean.FALSE;
        }
    }

    public static boolean isUpdatedExplicitCriteriaMatchFinderEnabledForUser() {
        return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_UPDATED_EXPLICIT_CRITERIA_MATCHFINDER_ENABLED", Boolean.FALSE);
    }

    public static boolean isUpdatedExplicitCriteriaMatchFinderEnabledForAll() {
        return NLPUtil.getBooleanPropertyValue(true, "IS_UPDATED_EXPLICIT_CRITERIA_MATCHFINDER_ENABLED");
    }

    /**
     * A query counts as a conversation only if it is a JSON object whose server-info subset
     * contains the "qd" key. Non-JSON input gives false without parsing.
     */
    public static boolean isConversationQuery(String nlpStr) {
        if (RAZEngine.isJSONObject(nlpStr)) {
            String serverInfo = RAZUtil.getServerInfo(nlpStr);
            if (RAZEngine.isJSONObject(serverInfo)) {
                JSONObject obj = new JSONObject(serverInfo);
                return obj.has("qd");
            }
        }
        return false;
    }

    /**
     * Copies only the keys listed in JSON_SERVER_INFO_KEYS and drops everything else. Input that
     * is not a JSON object makes the JSONObject constructor throw.
     */
    public static String getServerInfo(String queryJSON) {
        JSONObject serverInfo = new JSONObject();
        JSONObject queryJSONObj = new JSONObject(queryJSON);
        for (String key : ASJSONConstants.JSON_SERVER_INFO_KEYS) {
            if (queryJSONObj.has(key)) {
                serverInfo.put(key, queryJSONObj.get(key));
            }
        }
        return serverInfo.toString();
    }

    public static Integer getWorkspacesDisplayCount() {
        try {
            String workspacesDisplayCount = NLPUtil.getPropertyValue("za.imchannels.workspacesdisplaycount");
            if (workspacesDisplayCount != null && !workspacesDisplayCount.isEmpty()) {
                return Integer.parseInt(workspacesDisplayCount);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the workspaces display count", ex);
        }
        return IMChannelServiceConstants.WORKSPACESDISPLAYCOUNT;
    }

    /**
     * When the property is set, it overrides the count for every source, not only MSTEAMS.
     */
    public static Integer getShowMoreWorkspacesDisplayCount(String source) {
        try {
            String workspacesDisplayCount = NLPUtil.getPropertyValue("za.imchannels.showmoreworkspacesdisplaycount");
            if (workspacesDisplayCount != null && !workspacesDisplayCount.isEmpty()) {
                return Integer.parseInt(workspacesDisplayCount);
            }
            if (source.equalsIgnoreCase("MSTEAMS")) {
                return IMChannelServiceConstants.MSTEAMSSHOWMOREWORKSPACESDISPLAYCOUNT;
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occurred while getting the workspaces display count", ex);
        }
        return IMChannelServiceConstants.MSTEAMSSHOWMOREWORKSPACESDISPLAYCOUNT;
    }

    /**
     * This flag defaults to enabled when the property is absent, unlike the other IM-channel
     * flags. A present value enables it only if it is exactly "true", so "TRUE" disables it.
     */
    public static boolean isImchannelsFlowEnabled() {
        String isImchannelsFlowEnabled = NLPUtil.getPropertyValue("za.imchannel.flow");
        if (isImchannelsFlowEnabled != null) {
            return isImchannelsFlowEnabled.equals("true");
        }
        return true;
    }

    /**
     * Off unless the property is exactly "true". The reports, unsaved-reports and saved-reports
     * flags below follow the same rule.
     */
    public static boolean isImchannelDashboardsNewFlowEnabled() {
        String isImchannelDashboardsNewFlowEnabled = NLPUtil.getPropertyValue("za.imchannel.dashboards.newflow");
        if (isImchannelDashboardsNewFlowEnabled != null) {
            return isImchannelDashboardsNewFlowEnabled.equals("true");
        }
        return false;
    }

    public static boolean isImchannelReportsNewFlowEnabled() {
        String isImchannelReportsNewFlowEnabled = NLPUtil.getPropertyValue("za.imchannel.reports.newflow");
        if (isImchannelReportsNewFlowEnabled != null) {
            return isImchannelReportsNewFlowEnabled.equals("true");
        }
        return false;
    }

    public static boolean isImchannelUnsavedReportsFlowEnabled() {
        String isImchannelUnsavedReportsFlowEnabled = NLPUtil.getPropertyValue("za.imchannel.unsavedreports.newflow");
        if (isImchannelUnsavedReportsFlowEnabled != null) {
            return isImchannelUnsavedReportsFlowEnabled.equals("true");
        }
        return false;
    }

    public static boolean isImchannelSavedReportsFlowEnabled() {
        String isImchannelSavedReportsFlowEnabled = NLPUtil.getPropertyValue("za.imchannel.savedreports.newflow");
        if (isImchannelSavedReportsFlowEnabled != null) {
            return isImchannelSavedReportsFlowEnabled.equals("true");
        }
        return false;
    }

    /**
     * Narration stays enabled by default. A missing property or any exception yields TRUE.
     */
    public static Boolean isConvNarrationEnabledForInput(DBDetails dBDetails) {
        try {
            String workspacePropertyVal = NLPUtil.getPropertyValue("ZIA_CONV_USE_NARRATION_FOR_NEXT_INPUT_FOR_WORKSPACE");
            if (workspacePropertyVal != null) {
                Long dbId = (Long) dBDetails.getDbId();
                HashMap<Long, String> workspaceIdWiseValueMap = null;
                if (workspaceIdWiseValueMap != null && workspaceIdWiseValueMap.containsKey(dbId)) {
                    String value = workspaceIdWiseValueMap.get(dbId);
                    if (value.equals("false")) {
                        return Boolean.FALSE;
                    } else {
                        return Boolean.TRUE;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching workspace property for Narration usage in Conversation Input", e);
        }
        return Boolean.TRUE;
    }

    /**
     * The system property takes precedence. The user property is consulted only when the system
     * one is absent. A system value other than TABLE or BAR gives BAR without checking the user.
     * Matching ignores case and surrounding spaces.
     */
    public static VizType getComplexQueriesVizType() {
        VizType defaultVizType = VizType.BAR;
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.complex.viztype.askZia");
            if (propertyVal != null) {
                propertyVal = propertyVal.trim().toUpperCase();
                if (propertyVal.equals(VizType.TABLE.name())) {
                    return VizType.TABLE;
                } else if (propertyVal.equals(VizType.BAR.name())) {
                    return VizType.BAR;
                }
                return defaultVizType;
            }
            return getComplexQueriesVizTypeForUser();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the complex queries viz type", e);
            return defaultVizType;
        }
    }

    /**
     * Any value other than TABLE or BAR, a missing value, or a non-String value (the cast fails)
     * all give BAR.
     */
    public static VizType getComplexQueriesVizTypeForUser() {
        VizType defaultVizType = VizType.BAR;
        try {
            String propertyVal = (String) NLPUtil.getUserPropertyValue("USER_PROPERTY_COMPLEX_QUERY_VIZ_TYPE");
            if (propertyVal != null) {
                propertyVal = propertyVal.trim().toUpperCase();
                if (propertyVal.equals(VizType.TABLE.name())) {
                    return VizType.TABLE;
                } else if (propertyVal.equals(VizType.BAR.name())) {
                    return VizType.BAR;
                }
                return defaultVizType;
            }
            return defaultVizType;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding the complex queries viz type for user", e);
            return defaultVizType;
        }
    }

    /**
     * The default decides which literal can override it. With a default of true, only "false"
     * (after trimming, case-sensitive) turns the value off, so "FALSE" stays true. With a default
     * of false, only "true" turns it on. The lookup is scoped to "RAZ" and English.
     */
    private static Boolean getBooleanSysPropertyValue(String propertyKey, Boolean defaultValue) {
        try {
            String propValue = NLPUtil.getPropertyValue(propertyKey, "RAZ", Language.ENGLISH);
            if (defaultValue) {
                if (propValue != null && propValue.trim().equals("false")) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            } else {
                if (propValue != null && propValue.trim().equals("true")) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception when checking isNarrationEnabledForLanguage", ex);
            return defaultValue;
        }
    }

    public static Boolean usePrevQueryAsGPTInput() {
        return RAZUtil.getBooleanSysPropertyValue("ZA_ZIA_OPENAI_USE_PREV_QUERY_AS_GPT_INPUT", false);
    }

}
