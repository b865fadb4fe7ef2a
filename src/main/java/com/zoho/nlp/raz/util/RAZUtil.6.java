package com.zoho.nlp.raz.util;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.querydetails.QDEntityType;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.trie.dictionary.dbmeta.RAZMetaMatch;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;

public class RAZUtil {
    private static final Logger LOGGER = Logger.getLogger(RAZUtil.class.getName());

    /**
     * Returns the metadata of the first entity that has a column ID and a column
     * of type DATE, else null.
     */
    private static MetaDataInfo getDateCol(EntityInfo[] relatedEntityInfo) {
        for (EntityInfo entityInfo : relatedEntityInfo) {
            Long columnID = entityInfo.getMetaDataInformation().getColumnID();
            if (columnID != null && entityInfo.getMetaDataInformation().getColumnType() == ColumnType.DATE) {
                return entityInfo.getMetaDataInformation();
            }
        }
        return null;
    }

    /**
     * Collects the metadata of measure entities and of entities with a numeric
     * column type, each looked up again through the data model.
     */
    private static MetaDataInfo[] getNumericCols(EntityInfo[] entityInfos, DBDetails dbDetails) {
        List<MetaDataInfo> NumericColumns = new ArrayList<>();
        for (EntityInfo entityInfo : entityInfos) {
            QDEntityType qdEntityType = entityInfo.getQDEntityType();
            if ( qdEntityType == RAZQDEntityType.MEASURE) {
                MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
                NumericColumns.add(DataModelAPI.getMetaDataInfo(dbDetails,metaDataInfo.getClusterID(),metaDataInfo.getTableID(),metaDataInfo.getColumnID()));
            }
            else {
                ColumnType columnType = entityInfo.getMetaDataInformation().getColumnType();
                MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
                if (DataModelUtil.isEntityTypeNumeric(columnType)) {
                    NumericColumns.add(DataModelAPI.getMetaDataInfo(dbDetails,metaDataInfo.getClusterID(),metaDataInfo.getTableID(),metaDataInfo.getColumnID()));
                }
            }
        }
        return NumericColumns.toArray(new MetaDataInfo[NumericColumns.size()]);
    }


    /**
     * Finds the first available numeric column
     *
     * @param relatedEntityInfo Set of entities
     * @return The first available numeric column entity, if found else null
     */
    private static MetaDataInfo getNumericCol(EntityInfo[] relatedEntityInfo,DBDetails dBDetails) {
        for (EntityInfo entityInfo : relatedEntityInfo) {
            ColumnType columnType = entityInfo.getMetaDataInformation().getColumnType();
            MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
            if (DataModelUtil.isEntityTypeNumeric(columnType)) {
                return DataModelAPI.getMetaDataInfo(dBDetails,metaDataInfo.getClusterID(),metaDataInfo.getTableID(),metaDataInfo.getColumnID());
            }
        }
        return null;
    }

    public static String getHtmlSpan(String entity, String color) {
        // Only the entity text is HTML-encoded. The color value is inserted into the style
        // attribute as given. The entity text is padded with one space on each side inside the
        // span.
        return "<span style=\"color: " + color + ";\"> " + IAMEncoder.encodeHTML(entity) + " </span>";
    }

    /**
     * Writes the document indented by four spaces. Returns false instead of throwing when the
     * transformer cannot be created or the transform fails.
     */
    public static Boolean writeToXMLFile(File file, Document doc) {
        try {
            Transformer tf = TransformerFactory.newInstance().newTransformer();
            tf.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
            tf.setOutputProperty(javax.xml.transform.OutputKeys.METHOD, "xml");
            // This is the Apache/JDK-specific output property. Without it, INDENT alone may not
            // add any indentation.
            tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            DOMSource domSource = new DOMSource(doc);
            StreamResult sr = new StreamResult(file);
            tf.transform(domSource, sr);
            return true;
        } catch (IllegalArgumentException | TransformerException e) {
            return false;
        }
    }

    /**
     * The no-argument variants resolve file names under NLPUtil.getPathToResources(). The
     * overloads put the same file name under the given directory with a "/" separator, so the
     * directory should not end in one.
     */
    public static String getPathToTrainingDictionaryFile() throws IOException{
        return NLPUtil.getPathToResources() + "/training_dictionary.xml";
    }
    public static String getPathToTrainingDictionaryFile(String pathToTrainingDictionaryDir) throws IOException{
        return pathToTrainingDictionaryDir + "/training_dictionary.xml";
    }
    public static String getPathToTrainingConfictingTagsFile() throws IOException{
        return NLPUtil.getPathToResources() + "/conflicting_tags.txt";
    }
    public static String getPathToTrainingConfictingTagsFile(String pathToTrainingDictionaryDir) throws IOException{
        return pathToTrainingDictionaryDir + "/conflicting_tags.txt";
    }
    public static String getPathToPOSTrainFileForNER() throws IOException{
        return NLPUtil.getPathToResources() + "/training_pos_dictionary.txt";
    }
    public static String getPathToPOSTrainFileForNER(String pathToTrainingDictionaryDir) throws IOException{
        return pathToTrainingDictionaryDir + "/training_pos_dictionary.txt";
    }
    public static String getPathToTokenClassFeatureTrainFileForNER() throws IOException{
        return NLPUtil.getPathToResources() + "/training_tokenclass_dictionary.txt";
    }
    public static String getPathToTokenClassFeatureTrainFileForNER(String pathToTrainingDictionaryDir) throws IOException{
        return pathToTrainingDictionaryDir + "/training_tokenclass_dictionary.txt";
    }
    public static String getPathToResources() {
        return NLPUtil.getPathToResources();
    }

    /**
     * Loads the path lazily from the STRING_CRITERIA_TRAINING_RESOURCE_PATH property on first use
     * and caches it in RAZConstants. If the property yields null, it is looked up again on every
     * call.
     */
    public static String getPathToStringCriteriaResources() throws IOException{
        if(RAZConstants.stringCriteriaTrainingDictionaryResourcePath == null){
            setPathToStringCriteriaResources(NLPUtil.getPropertyValue("STRING_CRITERIA_TRAINING_RESOURCE_PATH"));
        }
        return RAZConstants.stringCriteriaTrainingDictionaryResourcePath;
    }

    /**
     * Overrides the cached path. The next getPathToStringCriteriaResources call returns this value
     * without reading the property.
     */
    public static void setPathToStringCriteriaResources(String pathToResources) throws IOException{
        RAZConstants.stringCriteriaTrainingDictionaryResourcePath = pathToResources;
    }

    public static String getPathToStringCriteriaTrainingDictionaryFile()throws IOException{
        return getPathToStringCriteriaResources()+"/training_dictionary.xml";
    }

    public static String getPathToTokenClassFeatureTrainFileForDateDetectorNER() throws IOException{
        return NLPUtil.getPropertyValue("DATE_DETECTOR_TOKEN_CLASS_FILE");
    }
    public static String getPathToTokenClassFeatureTrainFileForStringDetectorNER() throws IOException{
        return NLPUtil.getPropertyValue("STRING_DETECTOR_TOKEN_CLASS_FILE");
    }
    public static String getPathToTokenClassFeatureTrainFileForNumericDetectorNER() throws IOException{
        return NLPUtil.getPropertyValue("NUMERIC_DETECTOR_TOKEN_CLASS_FILE");
    }

    /**
     * returns entity -> tableIDS list
     * For Example asSpan
     * spanType: Dimension and spanValue: POS
     * spanType: Measure and spanValue: Territory
     * result will be
     * "dimension" -> [1]
     * "measure" -> [2]
     *
     */
    public static Map<String,HashSet<Long>> getEntityWiseTableIDS(ASSpan[] asSpans){
        Map<String,HashSet<Long>> entityWiseTableIDS = new HashMap<String,HashSet<Long>>();
        for(ASSpan asSpan : asSpans){
            String asSpanType = asSpan.getSpanType();
            if(asSpan.isValidToken()){
                MetaDataInfo[] metaDataInformation = asSpan.getMetaInfo();
                if(metaDataInformation.length == 1){
                    Long tableID = metaDataInformation[0].getTableID();
                    if(asSpanType.equals("dimension") || asSpanType.equals("measure") ||
                            asSpanType.equals("stringcriteriakey") || asSpanType.equals("datecriteriakey") || asSpanType.equals("numericcriteriakey")){
                        updateEntityTableIDMap(asSpanType,tableID,entityWiseTableIDS);
                    }
                    else if(asSpanType.equals("datefunction") || asSpanType.equals("datefunctiontype2")){
                        updateEntityTableIDMap("dimension",tableID,entityWiseTableIDS);
                    }
                    else if(asSpanType.equals("datecriteria")){
                        updateEntityTableIDMap("datecriteriakey",tableID,entityWiseTableIDS);
                    }
                    else if(asSpanType.equals("criteria")){
                        updateEntityTableIDMap("stringcriteriakey",tableID,entityWiseTableIDS);
                    }
                    else if(asSpanType.equals("numericcriteria")){
                        updateEntityTableIDMap("numericcriteriakey",tableID,entityWiseTableIDS);
                    }
                }
            }
        }
        return entityWiseTableIDS;
    }

    /**
     * Adds the table ID to the template's set, creating the set on first use. A repeated table ID
     * is absorbed by the set.
     */
    private static void updateEntityTableIDMap(String template, Long tableID, Map<String,HashSet<Long>> entityWiseTableIDS){
        if(entityWiseTableIDS.containsKey(template)){
            (entityWiseTableIDS.get(template)).add(tableID);
        }
        else{
            HashSet<Long> tableIDSet = new HashSet<>();
            tableIDSet.add(tableID);
            entityWiseTableIDS.put(template,tableIDSet);
        }
    }

    /*
     * Returns every combination of table IDs per template ("dimension", "measure",
     * "stringcriteriakey", "numericcriteriakey") built from the spans
     */
    public static ArrayList<HashMap<String,HashSet<Long>>> getExactlyMatchedCombinations(ASSpan[] asSpans, DBDetails dBDetails) throws Exception{
        // The trace is started before the try block and ended after the catch, so the method
        // action is closed even when combination building fails.
        NLPTracer.startMethodAction("RAZUtil.getExactlyMatchedCombinations", new StringTrace(""), true);
        ArrayList<HashMap<String,HashSet<Long>>> combinations = new ArrayList<>();
        Long startTime = System.currentTimeMillis();
        try{
            List<Set<Long>> dimensionTableIDs = new LinkedList<Set<Long>>();
            List<Set<Long>> measureTableIDs = new LinkedList<Set<Long>>();
            List<Set<Long>> dimensionFilterTableIDs = new LinkedList<Set<Long>>();
            List<Set<Long>> measureFilterTableIDs = new LinkedList<Set<Long>>();

            for(ASSpan asSpan : asSpans){
                String spanType = asSpan.getSpanType();
                String asSpanValue = asSpan.getSpanValue();
                Boolean isValidToken = asSpan.isValidToken();

                if(spanType.equals("dimension")){
                    Set<Long> tempTableIDS = getTableIDS(asSpan, dBDetails);
                    // Empty sets are never added, because an empty factor would wipe out every
                    // combination built so far.
                    if(tempTableIDS.size() > 0){
                        dimensionTableIDs.add(tempTableIDS);
                    }
                }
                else if(spanType.equals("measure")){
                    Set<Long> tempTableIDS = getTableIDS(asSpan, dBDetails);
                    if(tempTableIDS.size() > 0){
                        measureTableIDs.add(tempTableIDS);
                    }
                }
                else if(spanType.equals("criteriaKey")){
                    // A valid token uses its own metadata. Otherwise the span value is matched
                    // against the data model, and only the exact-match stages are used.
                    MetaDataInfo[] existingMetaDataInfo = new MetaDataInfo[0];
                    Pair<Set<Long>,Set<Long>> filterTableIDS = null;
                    if(isValidToken){
                        existingMetaDataInfo = asSpan.getMetaInfo();
                        filterTableIDS = getFilterTableIDS(existingMetaDataInfo);
                    }
                    else{
                        RAZMetaMatch metaMatches = null;
                        metaMatches = RAZDataModelAPI.getMetaCandidatesByEntity(asSpanValue, true,dBDetails);
                        filterTableIDS = getFilterTableIDS(metaMatches.getStageWiseMatches());
                    }
                    // Dimension-type filter tables and measure-type filter tables feed separate
                    // lists. A key whose columns fall in both groups contributes to both lists.
                    if(filterTableIDS != null){
                        if(filterTableIDS.getFirst().size() > 0){
                            dimensionFilterTableIDs.add(filterTableIDS.getFirst());
                        }
                        if(filterTableIDS.getSecond().size() > 0){
                            measureFilterTableIDs.add(filterTableIDS.getSecond());
                        }
                    }
                }
                else if(spanType.equals("datefunction")){
                    if(isValidToken){
                        MetaDataInfo[] existingMetaDataInfo = asSpan.getMetaInfo();
                        Set<Long> dateFunTableIDS = getUniqueTableIDS(existingMetaDataInfo);
                        if(dateFunTableIDS.size() > 0){
                            dimensionTableIDs.add(dateFunTableIDS);
                        }
                    }
                }
                else if(spanType.equals("datecriteria") || spanType.equals("criteria")){
                    if(isValidToken){
                        MetaDataInfo[] existingMetaDataInfo = asSpan.getMetaInfo();
                        Set<Long> criteriaTableIDS = getUniqueTableIDS(existingMetaDataInfo);
                        if(criteriaTableIDS.size() > 0){
                            dimensionFilterTableIDs.add(criteriaTableIDS);
                        }
                    }
                }
                else if(spanType.equals("numericcriteria")){
                    if(isValidToken){
                        MetaDataInfo[] existingMetaDataInfo = asSpan.getMetaInfo();
                        Set<Long> criteriaTableIDS = getUniqueTableIDS(existingMetaDataInfo);
                        if(criteriaTableIDS.size() > 0){
                            measureFilterTableIDs.add(criteriaTableIDS);
                        }
                    }
                }
            }
            // Only reached when no span lookup threw. On an exception, the empty list created
            // above is returned after logging.
            combinations = getExactlyMatchedCombinations(dimensionTableIDs,measureTableIDs,dimensionFilterTableIDs,measureFilterTableIDs);
        }
        catch (Exception e){
            LOGGER.log(Level.SEVERE,"Exception occured while doing combinations for column suggestion",e);
        }
        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("RAZUtil.getExactlyMatchedCombinations",new StringTrace("") , startTime, endTime, TimeNotation.MILLI_SECOND, true);
        return combinations;
    }

    /**
     * Prefers the table IDs from the span's own metadata. It falls back to the exact-match stages
     * of a data model lookup only when the token is invalid or gives no table IDs. The result can
     * still be empty.
     */
    private static Set<Long> getTableIDS(ASSpan asSpan, DBDetails dBDetails) throws Exception{
        Set<Long> uniqueTableIDS = new HashSet<>();
        Boolean isValidToken = asSpan.isValidToken();
        String spanValue = asSpan.getSpanValue();
        if(isValidToken) {
            uniqueTableIDS.addAll(getUniqueTableIDS(asSpan.getMetaInfo()));
        }
        // This also covers a valid token whose metadata array is null or empty.
        if(uniqueTableIDS.isEmpty()){
            RAZMetaMatch metaMatches = RAZDataModelAPI.getMetaCandidatesByEntity(spanValue, true, dBDetails);
            uniqueTableIDS = getViewTableIDS(metaMatches.getStageWiseMatches());
        }
        return uniqueTableIDS;
    }

    private static Set<Long> getUniqueTableIDS(MetaDataInfo[] metaDataInformationArr){
        Set<Long> uniqueTableIDS = new HashSet<>();
        if(metaDataInformationArr != null){
            for(MetaDataInfo metaDataInformation : metaDataInformationArr){
                uniqueTableIDS.add(metaDataInformation.getTableID());
            }
        }
        return uniqueTableIDS;
    }

    /**
     * Builds the combinations in a fixed template order: dimension, measure, stringcriteriakey,
     * then numericcriteriakey. Each set in the lists adds one factor to the product. For example,
     * dimension sets [{1,2}] and measure sets [{3},{4,5}] give 2*1*2 = 4 maps. The count grows
     * multiplicatively with every span. If all four lists are empty, the result is an empty list.
     */
    private static ArrayList<HashMap<String,HashSet<Long>>> getExactlyMatchedCombinations(List<Set<Long>> dimensionTableIDs,List<Set<Long>> measureTableIDs,
                                                                                      List<Set<Long>> dimensionFilterTableIDs,List<Set<Long>> measureFilterTableIDs){
        ArrayList<HashMap<String,HashSet<Long>>> combinations = new ArrayList<>();
        for(int i=0;i<dimensionTableIDs.size();i++){
            Set<Long> indvDimTableIDS = dimensionTableIDs.get(i);
            ArrayList<HashMap<String,HashSet<Long>>> tempCombiations = getCombinations(indvDimTableIDS,"dimension",combinations);
            combinations = tempCombiations;
        }
        for(int i=0;i<measureTableIDs.size();i++){
            Set<Long> indvMeaTableIDs = measureTableIDs.get(i);
            ArrayList<HashMap<String,HashSet<Long>>> tempCombiations = getCombinations(indvMeaTableIDs,"measure",combinations);
            combinations = tempCombiations;
        }
        for(int i=0;i<dimensionFilterTableIDs.size();i++){
            Set<Long> indvDimFilterTableIDS = dimensionFilterTableIDs.get(i);
            ArrayList<HashMap<String,HashSet<Long>>> tempCombiations = getCombinations(indvDimFilterTableIDS,"stringcriteriakey",combinations);
            combinations = tempCombiations;
        }
        for(int i=0;i<measureFilterTableIDs.size();i++){
            Set<Long> indMeaFilterTableIDS = measureFilterTableIDs.get(i);
            ArrayList<HashMap<String,HashSet<Long>>> tempCombiations = getCombinations(indMeaFilterTableIDS,"numericcriteriakey",combinations);
            combinations = tempCombiations;
        }
        return combinations;
    }

    /**
     * Extends every existing combination with one table ID of the given template. This is one step
     * of a cartesian product. If existingCombinations is empty, each table ID starts its own
     * single-entry map. If tableIDS is empty, an empty list comes back whatever existed before.
     * The callers only pass non-empty sets.
     */
    private static ArrayList<HashMap<String,HashSet<Long>>> getCombinations(Set<Long> tableIDS,String template,ArrayList<HashMap<String,HashSet<Long>>> existingCombinations){
        ArrayList<HashMap<String,HashSet<Long>>> newCombinations = new ArrayList<>();
        for(Long tableID : tableIDS){
            // Checked inside the loop over table IDs because the empty-start branch has to run for
            // each ID when there is nothing to extend yet.
            if(existingCombinations.size() > 0) {
                for (int i = 0; i < existingCombinations.size(); i++) {
                    // Every existing combination is copied once per table ID, so the result holds
                    // existingCombinations.size() * tableIDS.size() maps. For example, 2 existing
                    // maps and table IDs {5, 7} give 4 maps.
                    HashMap<String, HashSet<Long>> clonedExistingComb = (HashMap<String, HashSet<Long>>) existingCombinations.get(i).clone();
                    if (clonedExistingComb.containsKey(template)) {
                        (clonedExistingComb.get(template)).add(tableID);
                    } else {
                        HashSet<Long> tempTableIDS = new HashSet<>();
                        tempTableIDS.add(tableID);
                        clonedExistingComb.put(template, tempTableIDS);
                    }
                    newCombinations.add(clonedExistingComb);
                }
            }
            else {
                HashMap<String, HashSet<Long>> temp = new HashMap<>();
                HashSet<Long> tempTableIDS = new HashSet<>();
                tempTableIDS.add(tableID);
                temp.put(template, tempTableIDS);
                newCombinations.add(temp);
            }
        }
        return newCombinations;
    }

    /**
     * Gathers table IDs only from the stages in RAZConstants.EXACT_MATCH_STAGES, in that order.
     * Stages that are absent from the map are skipped. A null map gives an empty set.
     */
    private static Set<Long> getViewTableIDS(Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInfo){
        List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
        Set<Long> tableIDS = new HashSet<>();
        if(metaMatchStageVSMetaDataInfo != null) {
            for (DBMetaMatchSubStage metaMatchStage : RAZConstants.EXACT_MATCH_STAGES) {
                if (metaMatchStageVSMetaDataInfo.containsKey(metaMatchStage)) {
                    metaDataInfoList.addAll(metaMatchStageVSMetaDataInfo.get(metaMatchStage));
                }
            }
            for(MetaDataInfo metaDataInfo : metaDataInfoList){
                tableIDS.add(metaDataInfo.getTableID());
            }
        }
        return tableIDS;
    }

    /**
     * A null array gives a pair of empty sets, so the caller's non-null check only matters for the
     * unassigned case.
     */
    private static Pair<Set<Long>,Set<Long>> getFilterTableIDS(MetaDataInfo[] metaDataInformationArr){
        Set<Long> dimensionFilterTableIDS = new HashSet<>();
        Set<Long> measureFilterTableIDS = new HashSet<>();
        if(metaDataInformationArr != null){
            updateDimMeaFilters(metaDataInformationArr,dimensionFilterTableIDS,measureFilterTableIDS);
        }
        Pair<Set<Long>,Set<Long>> dimFilterTableIDS = new Pair<>(dimensionFilterTableIDS,measureFilterTableIDS);
        return dimFilterTableIDS;
    }

    /**
     * Same stage filtering as getViewTableIDS, but the matches are split into dimension and
     * measure tables. A null map gives a pair of empty sets, never null.
     */
    private static Pair<Set<Long>,Set<Long>> getFilterTableIDS(Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInfo){
        List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
        Set<Long> filterDimensiontableIDS = new HashSet<>();
        Set<Long> filterMeasuretableIDS = new HashSet<>();
        if(metaMatchStageVSMetaDataInfo != null) {
            for (DBMetaMatchSubStage metaMatchStage : RAZConstants.EXACT_MATCH_STAGES) {
                if (metaMatchStageVSMetaDataInfo.containsKey(metaMatchStage)) {
                    metaDataInfoList.addAll(metaMatchStageVSMetaDataInfo.get(metaMatchStage));
                }
            }
            updateDimMeaFilters(metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]),filterDimensiontableIDS,filterMeasuretableIDS);
        }
        Pair<Set<Long>,Set<Long>> filterTableIDS = new Pair<>(filterDimensiontableIDS,filterMeasuretableIDS);
        return filterTableIDS;
    }

    /**
     * Numeric and percent columns count as measure filters. Every other column, including one with
     * a null column type, counts as a dimension filter. A table can end up in both sets when its
     * columns fall in both groups.
     */
    private static void updateDimMeaFilters(MetaDataInfo[] metaDataInfoArr,Set<Long> filterDimensiontableIDS,Set<Long> filterMeasuretableIDS){
        for(MetaDataInfo metaDataInfo : metaDataInfoArr){
            ColumnType columnType = metaDataInfo.getColumnType();
            if(columnType != null){
                if(DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)){
                    filterMeasuretableIDS.add(metaDataInfo.getTableID());
                }
                else{
                    filterDimensiontableIDS.add(metaDataInfo.getTableID());
                }
            }
            else {
                filterDimensiontableIDS.add(metaDataInfo.getTableID());
            }
        }
    }
}
