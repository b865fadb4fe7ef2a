package com.zoho.nlp.raz.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.unstructured.RefineSentenceInterface;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.confusion.RAZResolveConfusionConstants;
import com.zoho.nlp.raz.confusion.ResolveConfusion;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.incomplete.DynamicRefine;
import com.zoho.nlp.raz.incomplete.RefineSentenceImpl;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.util.NLPUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.json.JSONObject;

/**
 * Utility helpers that read configuration values, pick table columns and dimensions,
 * detect query language, and group contextual synonym columns by table.
 */
public class RAZUtil {

    private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());
    private static String getStringCriteriaSpanKey(String[] tokens) {
        try {
            String dateSpanKey = "StringCriteriaspans tokens=" + Arrays.toString(tokens);
            return dateSpanKey;
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the dateSpansKey ", ex);
        }
        return null;
    }

    /**
     * Returns the table's first primary column followed by every other column, with duplicates
     * removed by IDHolder. Unlike the dimension variant there is no cap. A null table gives an
     * empty array.
     */
    public static MetaDataInfo[] getBestMetaDataInfoForTable(MetaDataInfo table, DBDetails dBDetails) throws Exception {
        List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
        int count = 0;
        try {
            if (table != null) {
                Long clusterID = table.getClusterID();
                Long tableID = table.getTableID();
                
                MetaDataInfo[] primaryColumns = DataModelAPI.getPrimaryColumns(dBDetails, clusterID, tableID);
                Set<IDHolder> visitedIDHolder = new HashSet<>();
                // Only the first primary column is used, even when the table has a composite key.
                if (primaryColumns != null && primaryColumns.length > 0) {
                    visitedIDHolder.add(primaryColumns[0].getIDHolder());
                    metaDataInfoList.add(primaryColumns[0]);
                    count++;
                }
                MetaDataInfo[] bestColumns = DataModelAPI.getAllColumnsFromTable(dBDetails, clusterID, tableID, Boolean.FALSE);
                if (bestColumns != null && bestColumns.length > 0) {
                    for (MetaDataInfo bestColumn : bestColumns) {
                        if (!visitedIDHolder.contains(bestColumn.getIDHolder())) {
                            metaDataInfoList.add(bestColumn);
                            visitedIDHolder.add(bestColumn.getIDHolder());
                            count++;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the metaDataInfo for table", ex);
        }
        return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
    }
    
    /**
     * Builds up to 10 dimensions for a table, primary column first, then the other columns in the
     * order the data model returns them. A null table, or any exception, yields an empty or
     * partial array, never null.
     */
    public static Dimension[] getBestDimensionsForTable(MetaDataInfo table, DBDetails dBDetails) {
        List<Dimension> dimensionList = new ArrayList<>();
        int count = 0;
        try {
            if (table != null) {
                Long clusterID = table.getClusterID();
                Long tableID = table.getTableID();
                
                MetaDataInfo[] primaryColumns = DataModelAPI.getPrimaryColumns(dBDetails, clusterID, tableID);
                Set<IDHolder> visitedIDHolder = new HashSet<>();                
                // The first primary column goes in first, so it leads the result when a dimension
                // can be built for it.
                if (primaryColumns != null && primaryColumns.length > 0) {
                    Dimension dimension = getDimension(primaryColumns[0],dBDetails);
                    // At most 10 dimensions are returned. Columns whose dimension is null are
                    // skipped and do not count toward the 10.
                    if (dimension != null && count < 10) {
                        visitedIDHolder.add(primaryColumns[0].getIDHolder());
                        dimensionList.add(dimension);
                        count++;
                    }
                }
                MetaDataInfo[] bestColumns = DataModelAPI.getAllColumnsFromTable(dBDetails, clusterID, tableID, Boolean.FALSE);
                if (bestColumns != null && bestColumns.length > 0) {                    
                    for (MetaDataInfo bestColumn : bestColumns) {
                        // Skipping visited IDs keeps the primary column from appearing twice,
                        // since it is also among all the table's columns.
                        if (visitedIDHolder.contains(bestColumn.getIDHolder())) {
                            continue;
                        }
                        Dimension dimension = getDimension(bestColumn,dBDetails);
                        if (dimension != null && count < 10) {
                            dimensionList.add(dimension);
                            visitedIDHolder.add(bestColumn.getIDHolder());
                            count++;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the dimensions for table", ex);
        }
        return dimensionList.toArray(new Dimension[dimensionList.size()]);

    }
    
    /**
     * Builds an unsorted dimension for one column. The formula flag is true only for
     * FORMULA_COLUMN.
     */
    public static Dimension getDimension(MetaDataInfo metaDataInformation,DBDetails dBDetails) {
        Dimension dimension = new Dimension();
        dimension.setColumnName(metaDataInformation.getColumnName());
        dimension.setColumnType(metaDataInformation.getColumnType());
        ColumnProperty columnProperty=metaDataInformation.getColumnProperty();
        if(columnProperty!=null && columnProperty==ColumnProperty.FORMULA_COLUMN){
            dimension.setFormulaColumnStatus(Boolean.TRUE);
        }
        else{
            dimension.setFormulaColumnStatus(Boolean.FALSE);
        }
        String[] rawFunctionTokens = null;
        // Text, percent and numeric columns ask for the "actual" function and date columns for
        // "fulldate". Other types pass null tokens.
        if (DataModelUtil.isEntityTypeText(metaDataInformation.getColumnType()) || DataModelUtil.isEntityTypePercent(metaDataInformation.getColumnType()) || DataModelUtil.isEntityTypeNumeric(metaDataInformation.getColumnType())) {
            rawFunctionTokens = new String[]{"actual"};
        } else if (DataModelUtil.isEntityTypeDate(metaDataInformation.getColumnType())) {
            rawFunctionTokens = new String[]{"fulldate"};
        }
        RankedFunction[] rankedFunctions = EntityFunction.getDimensionFunctions(metaDataInformation, rawFunctionTokens, null,dBDetails);
        // A function is set only when exactly one ranked function comes back. Zero or several
        // leave the dimension without one.
        if (rankedFunctions != null && rankedFunctions.length == 1) {
            String function = rankedFunctions[0].getFunction();
            // A single match with a null function means no usable dimension, so null is returned
            // and callers skip the column.
            if (function == null) {
                return null;
            }
            dimension.setFunction(AnalyticsInterpretationUtil.getFunctionType(function));
        }
        dimension.setMetaDataInformation(metaDataInformation);
        dimension.setSortType(SortType.NO_SORT);
        dimension.setTableName(metaDataInformation.getTableName());
        return dimension;
    }    
    
    /**
     * Only the property's presence is checked, not the file itself.
     */
    public static Boolean isServiceConfPresent(){
        String  propVal = NLPUtil.getPropertyValue("RAZ_SERVICE_CONF_FILE_PATH");        
        if(propVal != null) {
            return true;
        }
        return false;
    }

    public static String[] getServiceStatsLabels() {
        try {
            String propVal = NLPUtil.getPropertyValue("RAZ_SERVICE_STATS_LABELS");
            if(propVal != null) {
               return NLPUtil.splitByComma(propVal);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while reading service stats labels", ex);
        }
        return new String[0];
    }
    
    /**
     * Resolves the configured file name against the resource base path. Null when the property is
     * absent or resolution fails.
     */
    public static String getPathToCorporaConnectorWordsFile(){
        try{
            String corporaConnectorWordsFile =    NLPUtil.getPropertyValue("CORPORA_CONNECTOR_WORDS_FILE");               
            if(corporaConnectorWordsFile == null){
                return null;
            }   
            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            String pathToCorporaConnectorWordsFile = NLPUtil.getFullPath(corporaConnectorWordsFile, nlpResource.getBasePath());
            return pathToCorporaConnectorWordsFile;
        }catch(Exception ex){
            LOGGER.log(Level.SEVERE, "Exception occured while getting the corpora connector words File", ex);            
        }
        return null;     
    }
    /**
     * Sentence logging defaults to on. Only the exact value "true" enables it once the property is
     * set, so any other value turns it off.
     */
    public static Boolean isSentenceLoggingEnabled(){    
        try{
            String propVal  = NLPUtil.getPropertyValue("RAZ_STATS_LOG_SENTENCE");
            if(propVal != null) {
                return propVal.equals("true") ? Boolean.TRUE : Boolean.FALSE;
            }
        } catch(Exception ex){            
        }
        return Boolean.TRUE;
    }
    public static Boolean useConnectorSynonyms(){
        String useSynonymSets =  NLPUtil.getPropertyValue("USE_CONNECTOR_SYNONYMS");        
        if(useSynonymSets != null && useSynonymSets.equals("false")){
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }
    /**
     * Stats upload is on unless the property is exactly "false".
     */
    public static Boolean doUploadRAZStats(){
        try{
           String  propVal = NLPUtil.getPropertyValue("UPLOAD_RAZ_STATS");    
            if(propVal != null) {
                if(propVal.equals("false")) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            }
        }catch(Exception ex){
            return Boolean.TRUE;            
        }
        return Boolean.TRUE;
    }

    public static Boolean findInsights() {
        try {
            return NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "RAZ_FIND_INSIGHTS");
        } catch (Exception ex) {
            return Boolean.FALSE;
        }
    }

    public static Boolean areBlackListedTablesAllowedForRelationship() {
        return NLPUtil.getBooleanPropertyValue(Boolean.FALSE, "RAZ_ALLOW_BLACKLISTED_TABLES_FOR_RELATIONSHIP");
    }

    /**
     * Entries are not trimmed, unlike the NER type list.
     */
    public static String[] getTestCaseTags() {
        try {
            String  propVal = NLPUtil.getPropertyValue("RAZ_TESTCASE_TAGS");
            if(propVal != null) {
                return propVal.split(",");
            }
        } catch(Exception ex) {            
        }
        return RAZConstants.DEFAULT_TESTCASE_TAGS;
    }

    /**
     * A missing or non-numeric value falls back to the default limit.
     */
    public static Integer getNumberOfLimitedTables() {
        try {
            String  propVal = NLPUtil.getPropertyValue("NUMBER_OF_TABLES_LIMIT");
            if(propVal != null) {
                return Integer.parseInt(propVal);
            }
        } catch(Exception ex) {            
        }
        return RAZConstants.DEFAULT_NUMBER_OF_TABLES_LIMIT;
    }

    public static Integer getTopBottomFrequentValue() {
        try {
            String  propVal = NLPUtil.getPropertyValue("TOPBOTTOM_FREQUENT_VALUE_LIMIT");
            if(propVal != null) {
                return Integer.parseInt(propVal);
            }
        } catch(Exception ex) {            
        }
        return RAZConstants.DEFAULT_TOPBOTTOM_FREQUENT_VALUE;
    }

    public static Integer getComplexQueryCategoryValue() {
        try {
            String  propVal = NLPUtil.getPropertyValue("COMPLEXQUERY_CATEGORY_VALUE_LIMIT ");
            if(propVal != null) {
                return Integer.parseInt(propVal);
            }
        } catch(Exception ex) {            
        }
        return RAZConstants.DEFAULT_COMPLEXQUERY_CATEGORY_VALUE;
    }

    /**
     * Applies the single-set limit to each side of the pair on its own, so each side may keep up
     * to the limit.
     */
    public static Pair<Set<IDHolder>,Set<IDHolder>> limitNumberOfTables(Pair<Set<IDHolder>,Set<IDHolder>> tableIdsPair) {
        Set<IDHolder> firstTableIds = limitNumberOfTables(tableIdsPair.getFirst());
        Set<IDHolder> secondTableIds = limitNumberOfTables(tableIdsPair.getSecond());
        Pair<Set<IDHolder>,Set<IDHolder>> limitedTableIdsPair=new Pair<>(firstTableIds,secondTableIds);
        return limitedTableIdsPair;
    }


    /**
     * Trims a set of table IDs to the configured table limit. A null set is returned as null.
     */
    public static Set<IDHolder> limitNumberOfTables(Set<IDHolder> tableIdsArr) {
        Integer numberOfLimitedTableIds = RAZUtil.getNumberOfLimitedTables();
        Set<IDHolder> limitedTableIds;
        if (tableIdsArr != null) {
            // The incoming set is returned as is, not copied, when it is within the limit; callers
            // that change the result also change the caller's set.
            if (tableIdsArr.size() <= numberOfLimitedTableIds) {
                return tableIdsArr;
            } else {
                // Over the limit, the first N elements the set's iterator yields are kept. With an
                // unordered set, which tables survive is not fixed by insertion order. Example: a
                // limit of 3 and 5 table IDs keeps 3 of them.
                limitedTableIds = new HashSet<>();
                int count = 0;
                for (IDHolder tableId : tableIdsArr) {
                    count++;
                    limitedTableIds.add(tableId);
                    // The check follows the add, so exactly the limit number of IDs is taken,
                    // never one more.
                    if (count >= numberOfLimitedTableIds) {
                        break;
                    }
                }
            }
        } else {
            return tableIdsArr;
        }
        return limitedTableIds;

    }

    /**
     * "1" selects RefineSentenceImpl. Any other value, or no value, selects DynamicRefine.
     */
    public static RefineSentenceInterface getRedefineSentenceImpl(){
        String  propVal = NLPUtil.getPropertyValue("RAZ_ALLOW_ADVANCED_UNSTRUCTURED_TO_STRUCTURED_IMPL");
        if(propVal != null) {
            if(propVal.equals("1")){
                return new RefineSentenceImpl();
            }
            else if(propVal.equals("2")){
                return new DynamicRefine();
            }
        }
        return new DynamicRefine();
    }

    /**
     * Any value at all, even "false", turns incomplete-sentence handling on.
     */
    public static Boolean isIncompleteHandled(){
        String  propVal = NLPUtil.getPropertyValue("RAZ_ALLOW_INCOMPLETE_SENTENCE_HANDLING");
        if(propVal != null) {  
            return Boolean.TRUE;       
        }
        return Boolean.FALSE;
    }
    
    public static Boolean isAggregateChunkingAllowed(){
        return Boolean.FALSE;
    }

    /**
     * Joins tokens from startIndex to endIndex, both inclusive, with single spaces. Example:
     * tokens [a, b, c] with 0 and 1 give "a b". Indexes outside the array throw.
     */
    public static String getTokenUsingStartAndEndIndex(Integer startIndex,Integer endIndex,String[] tokens){
        StringBuilder strBuilder=new StringBuilder("");
        for(int i=startIndex;i<=endIndex;i++){
            strBuilder.append(tokens[i]).append(" ");
        }
        return strBuilder.toString().trim();
    }

    public static AnalyticsEntityInfo[] toArray(List<AnalyticsEntityInfo> entityInfoList) {
        if (entityInfoList != null) {
            return entityInfoList.toArray(new AnalyticsEntityInfo[entityInfoList.size()]);
        }
        return new AnalyticsEntityInfo[0];
    }
    
    /**
     * Returns null whenever no custom resolver applies; callers must handle null.
     */
    public static ResolveConfusion getResolveConfusionImpl() {
        try {
            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            Boolean useDefaultImpl = nlpResource.getUseDefaultImplementations();
            // When default implementations are in force, no custom confusion resolver is loaded,
            // whatever the property says.
            if (Objects.equals(useDefaultImpl, Boolean.TRUE)) {
                LOGGER.log(Level.SEVERE, "Using NLP Chunker. There is no Chunker Implementaiton key in properties");
                return null;
            }
            String resvConfProp = NLPUtil.getPropertyValue("RESOLVECONFUSION_CLASS");
            if (resvConfProp == null) {
                return null;
            }
            // The class named in the property is loaded by reflection and must have a public
            // no-arg constructor and implement ResolveConfusion. Any failure logs and returns
            // null.
            ResolveConfusion resolveConfusionImpl = (ResolveConfusion) Class.forName(resvConfProp).newInstance();
            return resolveConfusionImpl;
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting chunker so using the default NLPChunker", ex);
            return null;
        }
    }

    public static String getCombinationValidatorImplClass() {
        return NLPUtil.getPropertyValue("COMBINATION_VALIDATOR_IMPL");
    }

    /**
     * Anything other than "true", ignoring case, parses as false.
     */
    public static Boolean isPartialMatchEnabled() {
        String partialMatchValue = NLPUtil.getPropertyValue("RAZ_ALLOW_PARTIAL_MATCHES");
        if (partialMatchValue != null) {
            try {
                return Boolean.parseBoolean(partialMatchValue);
            } catch (Exception ex) {
                LOGGER.log(Level.WARNING, "Wrong Value for Partial Matches", ex);
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Detects the query language. JSON input goes to the service's core detector, plain text to
     * the translation util.
     */
    public static Language getQueryLanguage(String input, String serviceName) {
        // English is the result when both detection paths fail.
        Language language = Language.ENGLISH;
        try {
            try {
                // JSON input is detected by the service's core; other input falls back to the translation util
                new JSONObject(input);
                NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl(serviceName);
                language = nlpCoreImpl.detectLanguage(input);
            } catch (Exception ex) {
                language = MachineTranslationUtil.getLanguageEnum(input);
            }             
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception while detecting valid language for the user", ex);
        }
        return language;
    }
    
    
    public static String getBasePath(){
        NLPResource nlpResource = NLPResourceManager.getNLPResource();
        return nlpResource.getBasePath();
    }
    
    public static boolean isGraphTypePredictorEnabled(){
        String isGraphTypePredictorEnabled = NLPUtil.getPropertyValue("RAZ_IS_GRAPHPREDICTOR_ENABLED");
        try {
          if (isGraphTypePredictorEnabled != null && isGraphTypePredictorEnabled.equals("true")) {               
               return true;   
          }           
        } catch (Exception ex) {            
            LOGGER.log(Level.SEVERE, "Exception occured while getting the instance for GraphTypePredictor", ex);
        }
        return false;
    }

    /**
     * True only when the thread-local flag is set to TRUE; an unset flag counts as false.
     */
    public static Boolean isConversation() {
        Object isConv = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_ISCONVERSATION");
        return (isConv != null && (Boolean) isConv);
    }

    /**
     * In a conversation the base POS tags are passed on for adjustment by the conversation util.
     */
    public static String[] getPOSTags(String[] tokens, Language language) {
        String[] tags = NLPUtil.getPosTags(tokens, language);
        if (isConversation()) {
            return RAZConvUtil.getPOSTags(tokens, tags, language);
        }
        return tags;
    }

    public static String[] getAllowedConfusionHandlingOtherNERTypes() {
        try {
            String propValue = NLPUtil.getPropertyValue("RAZ_RESOLVE_CONFUSION_ALLOWED_OTHER_NER_TYPES");
            // A blank or missing property falls back to the default types. Duplicate entries
            // collapse in the set, so order is not kept.
            if (propValue != null && !propValue.trim().equals("")) {
                propValue = propValue.trim();
                // Only the whole value is trimmed, not each entry, so spaces after commas stay in
                // the names.
                HashSet<String> allowedConfusionNERTypes = new HashSet<>(Arrays.asList(propValue.split(",")));
                if (allowedConfusionNERTypes.size() > 0) {
                    return allowedConfusionNERTypes.toArray(new String[allowedConfusionNERTypes.size()]);
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while retriving Confusions allowed NER Types from property", ex);
        }
        return RAZResolveConfusionConstants.ALLOWED_OTHER_CONFUSION_TYPES;
    }

    
    /**
     * True only when the thread's DB ID appears in the comma-separated RAZ_CRICKET_DATABASE list.
     * A missing DB ID or a blank property gives false.
     */
    public static boolean isCricketDatabase() {
        try {
            Long dbId = getDBId();
            if (dbId != null) {
                String propValue = NLPUtil.getPropertyValue("RAZ_CRICKET_DATABASE");
                if (propValue != null && !propValue.trim().equals("")) {
                    propValue = propValue.trim();
                    HashSet<String> allowedDBIds = new HashSet<>(Arrays.asList(propValue.split(",")));                    
                    if (allowedDBIds.contains(dbId.toString())) {
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                }
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while identifying cricket database", ex);
        }
        return Boolean.FALSE;
    }

    /**
     * Reads the DB ID stored for the current thread. Null when none is set or the stored value is
     * not a Long.
     */
    public static Long getDBId(){
        Object dbId = NLPThreadLocal.getAttribute("NLP_THREADLOCAL_DB_ID");
        if (dbId != null) {
            try {
                return (Long) dbId;
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception occured while getting dbid from thread local", ex);
            }
        }
        return null;
    }

    /**
     * Splits every table's columns into two maps keyed by table ID. Index 0 holds tables named in
     * the API input JSON, and index 1 holds all others. A table that fails is logged and left out
     * of both maps.
     */
    public static List<HashMap<Long, MetaDataInfo[]>> getContextualSynonymColumns(String synonymPhrase, String apiInputJson, DBDetails dBDetails) {
        HashMap<Long, MetaDataInfo[]> tableIdVsSuggestedMetaDataInfoArr = new HashMap<>();
        HashMap<Long, MetaDataInfo[]> tableIdVsOtherMetaDataInfoArr = new HashMap<>();

        try {
            HashSet<String> outputInvolvedTablesArr = getTableNamesFromJson(apiInputJson);
            List<Pair<IDHolder, String>> allTableDetailsList = DataModelAPI.getAllTables(dBDetails);
            for (Pair<IDHolder, String> tableDet : allTableDetailsList) {
                try {
                    IDHolder currentIdHolder = tableDet.getFirst();                    
                    Long clusterId = currentIdHolder.getClusterID();
                    Long tableId = currentIdHolder.getTableID();                    
                    String tableName = tableDet.getSecond();
                    MetaDataInfo[] tableColumnDetArr = DataModelAPI.getAllColumnsFromTable(dBDetails, clusterId, tableId, Boolean.TRUE);
                    // Matching is by exact table name against the names taken from the JSON.
                    if (outputInvolvedTablesArr.contains(tableName)) {
                        tableIdVsSuggestedMetaDataInfoArr.put(tableId, tableColumnDetArr);
                    } else {
                        tableIdVsOtherMetaDataInfoArr.put(tableId, tableColumnDetArr);
                    }
                } catch (Exception ex) {
                    Logger.getLogger(RAZUtil.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(RAZUtil.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Both maps are always returned, in this order, even when empty after an error.
        ArrayList<HashMap<Long, MetaDataInfo[]>> contextualSynonymsArr = new ArrayList<>();
        contextualSynonymsArr.add(tableIdVsSuggestedMetaDataInfoArr);
        contextualSynonymsArr.add(tableIdVsOtherMetaDataInfoArr);
        return contextualSynonymsArr;
    }

}
