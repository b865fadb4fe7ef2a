/*
 * Specializes the shared auto-suggestion interpreter for an analytics query language whose spans
 * are dimensions, measures, criteria keys and criteria values. Spans are first tied together by
 * group: setGroupInfo links each criteria value to the criteria key of its group, and
 * validateCriteriaInASSpans clears those values when their key was picked from an alternate
 * suggestion. Column metadata gathered per span is turned into dimension, measure and criteria
 * entities and handed to the mapper. The resulting combinations are filtered and written back onto
 * the tokenized spans after de-duplication by column ID. Template building, suggestion generation
 * and permission checks are delegated to the analytics-specific generator and utility classes, and
 * template token counts are reported to the tracer.
 */
package com.zoho.nlp.raz.autosuggestion.interpretation;

import com.zoho.nlp.EntitiesGroupResult;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreEngine;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.alternatesuggestions.AlternateSuggestionsGeneratorInterface;
import com.zoho.nlp.autosuggestion.datastructure.ASQueryDetails;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.interpretation.SpanHolder;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.autosuggestion.phrasepredictor.TemplateConstants;
import com.zoho.nlp.autosuggestion.suggester.column.OtherPossibleColumnsDataHolder;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.Mapper;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.phrasepredictor.PhrasePredictor;
import com.zoho.nlp.phrasepredictor.markov.MarkovPhrasePredictor;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.autosuggestion.RAZASEngineConstants;
import com.zoho.nlp.raz.autosuggestion.RAZASTemplateGenerator;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.alternatesuggestions.AlternateSuggestionsGenerator;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZPhrasePredictor;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa.RAZNDFAPhrasePredictor;
import com.zoho.nlp.raz.autosuggestion.suggester.RAZSuggestionGenerator;
import com.zoho.nlp.raz.autosuggestion.suggester.column.OtherPossibleValuesSuggester;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.trie.dictionary.dbmeta.RAZMetaMatch;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.stats.IntegerStats;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every overridden hook works only on its arguments, since the class keeps no instance fields of
 * its own. Several hooks change the passed spans in place: group index, parent criteria index,
 * chunk type, synonym flag and metadata.
 */
public class RAZASInterpreter extends ASInterpreter{
    
    private static final Logger LOGGER = Logger.getLogger(RAZASInterpreter.class.getName());
    
    /**
     * Default wiring: a phrase predictor that holds both a Markov and an NDFA predictor, with the
     * NDFA flag read when this constructor runs, plus a fresh core engine for each interpreter.
     */
    public RAZASInterpreter(ASJSONHandlerInterface aSJSONHandlerInterface) {
        super(new RAZPhrasePredictor(RAZUtil.isAutoSuggestNDFAEnabled(), new MarkovPhrasePredictor(), new RAZNDFAPhrasePredictor()), new NLPCoreEngine(), aSJSONHandlerInterface);
    }

    /**
     * Lets subclasses supply their own predictor and engine instead of the defaults built above.
     */
    protected RAZASInterpreter(PhrasePredictor phrasePredictor,NLPCoreEngine nLPCoreEngine, ASJSONHandlerInterface aSJSONHandler) {
        super(phrasePredictor,nLPCoreEngine, aSJSONHandler);
    }
   

    /**
     * Works in two passes over the spans, matching each one to a group span by its start-end key.
     * The first pass stamps every span with its array position; the second stores a criteria key's
     * position in the criteria values of its group. Example: if span 3 is the criteriaKey and
     * spans 4 and 5 are criteria values in the same group, both 4 and 5 get parent index 3.
     */
    @Override
    protected void setGroupInfo(ASSpan[] asSpans, Map<String, Span> startEndGroupSpan) {

        /**
         * As each token has one group index, This is used to group the asSpans using the group index
         */
        Map<String,List<ASSpan>> groupTypeWiseASSpans = new HashMap<>();
        
        /**
         * This contains all the groupType which has at least one criteria value
         */
        Set<String> groupTypesContainingCriteria = new HashSet<>();
        
        /**
         * This loop is used to get all the group types which has at least one criteria value
         * This loop will also update the asSpanIndex(which is nothing but,the index of the asSpan 
         * present in organizedASSpan) in each asSpan
         */
        for(int i=0;i<asSpans.length;i++) {
            ASSpan asSpan = asSpans[i];
            String startEnd = ASUtil.getASSpanStartEnd(asSpan);
            // Set for every span, grouped or not; the second loop reads this index back from the
            // criteriaKey span.
            asSpan.setASSpanIndex(i);
            String asSpanType = asSpan.getSpanType();
            if(startEndGroupSpan.containsKey(startEnd)){
                Span span = startEndGroupSpan.get(startEnd);
                String groupType = span.getType();
                /**
                 * Collect the group type which contains critria value
                 */
                if(asSpanType.equals("criteria") || asSpanType.equals("datecriteria") || asSpanType.equals("numericcriteria")){
                    // Only value spans mark a group, so a group holding just a criteriaKey and
                    // dimensions is never recorded here.
                    groupTypesContainingCriteria.add(groupType);
                }
                // The group's type is copied onto the span as its chunk span type, which
                // validateCriteriaInASSpans later reads to regroup the spans.
                asSpan.setChunkSpanType(span.getType());
                if(groupTypeWiseASSpans.containsKey(groupType)){
                    groupTypeWiseASSpans.get(groupType).add(asSpan);
                }else{
                    List<ASSpan> tempASSpanList = new ArrayList<>();
                    tempASSpanList.add(asSpan);
                    groupTypeWiseASSpans.put(groupType,tempASSpanList);
                }
            }
        }
        
        /**
         * This loop is used to update the ParentCriteriaColumnLocation for each of the asSpan
         * present in the group type get from above loop
         */
        for(String groupType: groupTypesContainingCriteria) {
            List<ASSpan> asSpanList = groupTypeWiseASSpans.get(groupType);
            
            Integer criteriaKeyIndex = null;
            if(asSpanList!=null) {
                
                /**
                 * Get the asSpanIndex of the criteriaKey
                 */
                for(ASSpan asSpan: asSpanList) {
                    String spanType = asSpan.getSpanType();
                    if(spanType.equals("criteriaKey")){
                        criteriaKeyIndex = asSpan.getASSpanIndex();
                        break;
                    }
                }
            }
            // criteriaKeyIndex stays null when the list is null or holds no key, so the linking
            // loop only runs on a present list.
            if(criteriaKeyIndex!=null) {
                
                /**
                 * For each of the criteria value, set the asSpanIndex of the criteriaKey to the criteria value
                 */
                for(ASSpan asSpan: asSpanList) {
                    String spanType = asSpan.getSpanType();
                    if(!spanType.equals("criteria") && !spanType.equals("datecriteria") && !spanType.equals("numericcriteria")){
                        continue;
                    }
                    asSpan.setParentCriteriaColumnIndex(criteriaKeyIndex);
                }
            }
        }
    }

    
    /**
     * Counts entity tokens in the whitespace-split template and reports one stat per category.
     * Each wh word raises both its own counter and the shared wh counter. Example: 'dimension who
     * how_many' gives dimension 1, who 1, how_many 1, wh 2 and template tokens 3. For a null
     * template every category stat is sent as zero and TEMPLATE_TOKENS is not sent.
     */
    private static void updateTemplateStats(String currentTemplate) {
        
        int dateCriteriaTemplateTokensCount = 0;
        int numericCriteriaTemplateTokensCount = 0;
        int stringCriteriaTemplateTokensCount = 0;
        int dimensionTemplateTokensCount = 0;
        int measureTemplateTokensCount = 0;
        int reportsTypeTemplateTokensCount = 0;
        int forecastTemplateTokensCount = 0;
        int trendTemplateTokensCount = 0;
        int whTypeTemplateTokensCount = 0;
        int whoWhTypeTemplateTokensCount = 0;
        int whenWhTypeTemplateTokensCount = 0;
        int whereWhTypeTemplateTokensCount = 0;
        int whatWhTypeTemplateTokensCount = 0;
        int whichWhTypeTemplateTokensCount = 0;
        int howmanyWhTypeTemplateTokensCount = 0;
        int howmuchWhTypeTemplateTokensCount = 0;
        
        if(currentTemplate != null){
            String[] currentTemplateTokens = RAZUtil.splitByWhiteSpace(currentTemplate);
            for(String template: currentTemplateTokens){
                // Tokens that match no case are not counted in any category, but they still count
                // toward the template length reported below.
                switch (template) {
                    case "dimension":
                        dimensionTemplateTokensCount++;
                        break;
                    case "measure":
                        measureTemplateTokensCount++;
                        break;
                    case "datecriteria":
                        dateCriteriaTemplateTokensCount++;
                        break;
                    case "numericcriteria":
                        numericCriteriaTemplateTokensCount++;
                        break;
                    case "criteria":
                        stringCriteriaTemplateTokensCount++;
                        break;
                    case "reporttype":
                        reportsTypeTemplateTokensCount++;
                        break;
                    case "forecast":
                        forecastTemplateTokensCount++;
                        break;
                    case "trend":
                        trendTemplateTokensCount++;
                        break;
                    case "who":
                        whoWhTypeTemplateTokensCount++;
                        whTypeTemplateTokensCount++;
                        break;
                    case "which":
                        whichWhTypeTemplateTokensCount++;
                        whTypeTemplateTokensCount++;
                        break;
                    case "where":
                        whereWhTypeTemplateTokensCount++;
                        whTypeTemplateTokensCount++;
                        break;
                    case "when":
                        whenWhTypeTemplateTokensCount++;
                        whTypeTemplateTokensCount++;
                        break;
                    case "what":
                        whatWhTypeTemplateTokensCount++;
                        whTypeTemplateTokensCount++;
                        break;
                    case "how_many":
                        howmanyWhTypeTemplateTokensCount++;
                        whTypeTemplateTokensCount++;
                        break;
                    case "how_much":
                        howmuchWhTypeTemplateTokensCount++;
                        whTypeTemplateTokensCount++;
                        break; 
                }
            }
            // TEMPLATE_TOKENS counts every token, matched or not, so it can exceed the sum of the
            // category counts.
            NLPTracer.updateStats("TEMPLATE_TOKENS", new IntegerStats(currentTemplateTokens.length));
        }
        NLPTracer.updateStats("DIMENSION_TOKENS", new IntegerStats(dimensionTemplateTokensCount));
        NLPTracer.updateStats("MEASURE_TOKENS", new IntegerStats(measureTemplateTokensCount));
        NLPTracer.updateStats("DATECRITERIA_TOKENS", new IntegerStats(dateCriteriaTemplateTokensCount));
        NLPTracer.updateStats("NUMERICCRITERIA_TOKENS", new IntegerStats(numericCriteriaTemplateTokensCount));
        NLPTracer.updateStats("STRINGCRITERIA_TOKENS", new IntegerStats(stringCriteriaTemplateTokensCount));
        NLPTracer.updateStats("REPORTSTYPE_TOKENS", new IntegerStats(reportsTypeTemplateTokensCount));
        NLPTracer.updateStats("FORECAST_TYPE_TOKENS", new IntegerStats(forecastTemplateTokensCount));
        NLPTracer.updateStats("TREND_TYPE_TOKENS", new IntegerStats(trendTemplateTokensCount));
        NLPTracer.updateStats("WHTYPE_TOKENS", new IntegerStats(whTypeTemplateTokensCount));
        NLPTracer.updateStats("WHO_TOKENS", new IntegerStats(whoWhTypeTemplateTokensCount));
        NLPTracer.updateStats("WHERE_TOKENS", new IntegerStats(whereWhTypeTemplateTokensCount));
        NLPTracer.updateStats("WHEN_TOKENS", new IntegerStats(whenWhTypeTemplateTokensCount));
        NLPTracer.updateStats("WHAT_TOKENS", new IntegerStats(whatWhTypeTemplateTokensCount));
        NLPTracer.updateStats("WHICH_TOKENS", new IntegerStats(whichWhTypeTemplateTokensCount));
        NLPTracer.updateStats("HOWMUCH_TOKENS", new IntegerStats(howmuchWhTypeTemplateTokensCount));
        NLPTracer.updateStats("HOWMANY_TOKENS", new IntegerStats(howmanyWhTypeTemplateTokensCount));
    }
    
    @Override
    protected String[] getInitialTemplates() {
        return RAZASEngineConstants.INITIAL_TEMPLATES;
    }
    
    @Override
    protected  OtherPossibleColumnsDataHolder getOtherColumns(ASSpan[] refinedASSpans, String partialEnteredQuery, Integer maxColumns,DBDetails dBDetails) throws Exception{
        return OtherPossibleValuesSuggester.getOtherColumns(refinedASSpans, partialEnteredQuery, maxColumns,dBDetails);
    } 
    
    /**
     * Builds the template from the standardized tokens, NER tags and chunk tags of the parsed
     * query together with the current spans, then records token statistics. The end time is taken
     * before the statistics update, so the traced duration covers template generation only.
     */
    @Override
    public String getCurrentQueryTemplate(ASSpan[] modifiedCurrentOrgASSpans,QueryDetails nlpQueryDetails, DBDetails dBDetails) throws Exception{
        
        Long templateCreationStartTime = System.currentTimeMillis();
        
        NLPTracer.startMethodAction("ASInterpreter.getCurrentQueryTemplate",new StringTrace(""),Boolean.TRUE,LogTextColor.BLUE);
        String currentQueryTemplate = RAZASTemplateGenerator.getASTemplate(nlpQueryDetails.getSentence().getStandardizedTokens(), nlpQueryDetails.getNERTags(),nlpQueryDetails.getChunkTags(),modifiedCurrentOrgASSpans, true,dBDetails);
        Long templateCreationEndTime = System.currentTimeMillis();
        updateTemplateStats(currentQueryTemplate);
        NLPTracer.endMethodAction("ASInterpreter.getCurrentQueryTemplate", new StringTrace(""),templateCreationStartTime,templateCreationEndTime,TimeNotation.MILLI_SECOND,Boolean.TRUE,LogTextColor.BLUE);    
        return currentQueryTemplate;
    }
    
    
    /**
     * Collects column metadata for every span except the one at targetPos, wraps it as entities,
     * and keeps only the mapper combinations that cover every collected span. Example: with three
     * collected spans and combinations covering 3, 2 and 3 entities, the two covering 3 are
     * returned.
     */
    @Override
    public NLPDetails[] getASMapperCombinationsBySkippingTargetEntity(ASSpan[] asSpans,int targetPos,DBDetails dBDetails)throws Exception
    {
        Mapper mapper = NLPUtil.getNLPMapperImpl();
        
        /**
         * this map will having the details of the dimension ASSpans
         */
        Map<Span, MetaDataInfo[]> multiDimensionMetaDataInformationArr = new LinkedHashMap<>();
        
        /**
         * this map will having the details of the measure ASSpans
         */
        Map<Span, MetaDataInfo[]> multiMeasureMetaDataInformationArr = new LinkedHashMap<>();
        
        /**
         * this map will having the details of the criteriaKey ASSpans
         */
        Map<Span, MetaDataInfo[]> multiCriteriaKeyMetaDataInformationArr = new LinkedHashMap<>();
        
        int totalSet = 0;
        
        /**
         * below loop will set the each type of Span's details into their corresponding Map
         */
        for(int i=0;i<asSpans.length;i++) {
            ASSpan asSpan = asSpans[i];
            String asSpanType = asSpan.getSpanType();
            String asSpanValue = asSpan.getSpanValue();
            // The Span carries the span type, so spans over the same tokens but with different
            // types become distinct map keys. Spans equal under Span.equals collapse into one
            // entry.
            Span span = new Span(asSpan.getStart(),asSpan.getEnd(),asSpanType);
            
            /*
            * if target location is passed, then that value need to be skipped
            */
            if(i != targetPos){
                // Starts empty, so spans of any type not listed below fail the length check and
                // are not collected.
                MetaDataInfo[] columnDetailsArr = new MetaDataInfo[0];
                if(asSpanType.equals("dimension") || asSpanType.equals("measure") || asSpanType.equals("criteriaKey")){
                   columnDetailsArr = asSpans[i].getMetaInfo();
                    // Key-like spans with no stored metadata fall back to a fresh lookup of their
                    // text, while value spans use only what they already carry.
                    if(columnDetailsArr.length == 0){
                        columnDetailsArr = getMetaDataInformationForToken(asSpanValue,dBDetails);
                    }
                }else if(asSpanType.equals("datecriteria") || asSpanType.equals("numericcriteria") || asSpanType.equals("criteria") || asSpanType.equals("datefunction")){
                    columnDetailsArr = asSpans[i].getMetaInfo();
                }

                if(columnDetailsArr.length > 0){
                    switch (asSpanType) {
                        case "dimension":
                        // Date functions are mapped as dimensions.
                        case "datefunction":
                            multiDimensionMetaDataInformationArr.put(span, columnDetailsArr);
                            break;
                        case "measure":
                            multiMeasureMetaDataInformationArr.put(span, columnDetailsArr);
                            break;
                        // Criteria keys and all three kinds of criteria value share one map, and
                        // all of them become criteria entities.
                        case "criteriaKey":
                        case "datecriteria":
                        case "numericcriteria":
                        case "criteria":
                            multiCriteriaKeyMetaDataInformationArr.put(span, columnDetailsArr);
                            break;
                    }
                }
            }
        }
        
        // Counts map entries rather than spans, so it matches the number of entities actually
        // handed to the mapper.
        totalSet = multiDimensionMetaDataInformationArr.size() + multiMeasureMetaDataInformationArr.size() + multiCriteriaKeyMetaDataInformationArr.size();
        
        QDEntityInfo[] qdEntityInfo = getQDEntityInfoArr(multiDimensionMetaDataInformationArr,multiMeasureMetaDataInformationArr,multiCriteriaKeyMetaDataInformationArr);
        
        List<MapperCombination> mapperCombinations = mapper.getMapperCombinations(qdEntityInfo, Boolean.TRUE,dBDetails);
        
        /*
         * keep only the combinations which cover every collected span
         */
        List<MapperCombination> bestMapperCombinations = new ArrayList<>();
        for (MapperCombination mapperCombination : mapperCombinations) {
            int mapperCombLocations = mapperCombination.getNumberOfEntities();

            // A combination is complete only if it maps exactly as many entities as were
            // collected.
            if (totalSet == mapperCombLocations) {
                bestMapperCombinations.add(mapperCombination);
            }
        }
        // When no combination is complete, a single partial combination is still returned, but
        // several partial ones give null. With no combinations at all, the else branch returns an
        // empty array.
        if((mapperCombinations.size()>0) && bestMapperCombinations.isEmpty()){
            if(mapperCombinations.size()==1)
                return getRAZDetails(mapperCombinations);
            else
                return null;
        }else{
            return getRAZDetails(bestMapperCombinations);
        }
    }
    
    /**
     * Entities come out as dimensions, then measures, then criteria. Each group keeps the
     * insertion order of its LinkedHashMap, which is span order.
     */
    private QDEntityInfo[] getQDEntityInfoArr(Map<Span, MetaDataInfo[]> multiDimensionMetaDataInformationArr,Map<Span, MetaDataInfo[]> multimeasureMetaDataInformationArr,Map<Span, MetaDataInfo[]> multiCriteriaMetaDataInformationArr){
        List<QDEntityInfo> qdEntityInfoList = new ArrayList<>();
        
        qdEntityInfoList.addAll(getQDDimensionEntityInfoArr(multiDimensionMetaDataInformationArr));
        qdEntityInfoList.addAll(getQDMeasureEntityInfoArr(multimeasureMetaDataInformationArr));
        qdEntityInfoList.addAll(getQDCriteriaEntityInfoArr(multiCriteriaMetaDataInformationArr));
        return qdEntityInfoList.toArray(new QDEntityInfo[qdEntityInfoList.size()]);
    }
    
    /**
     * Each combination is wrapped on its own, with the first two NLPDetails arguments left null;
     * an empty list yields an empty array.
     */
    private NLPDetails[] getRAZDetails(List<MapperCombination> mapperCombinations){
        List<NLPDetails> razDetailsList = new ArrayList<>();
        for(MapperCombination mapperComb : mapperCombinations){
            NLPDetails razDetails = new NLPDetails(null,null, mapperComb);
            razDetailsList.add(razDetails);
        }
        return razDetailsList.toArray(new NLPDetails[razDetailsList.size()]);
    }
    
    /**
     * This builder and the two below differ only in the entity class they create and the entity
     * type they set. Each one keeps its map's iteration order.
     */
    private List<QDEntityInfo> getQDDimensionEntityInfoArr(Map<Span, MetaDataInfo[]> columnDetailsArrList)
    {
       
        List<QDEntityInfo> entityInfoList = new ArrayList<>();
        for(Map.Entry<Span, MetaDataInfo[]>entry : columnDetailsArrList.entrySet()){
            Span span = entry.getKey();
            MetaDataInfo[]columnDetails = entry.getValue();
            QDDimension entityInfo = new QDDimension();
            entityInfo.setMetaDataInformation(columnDetails);
            entityInfo.setSpan(span);
            entityInfo.setEntityType(RAZQDEntityType.DIMENSION);
            entityInfoList.add(entityInfo);
        }
        
        return entityInfoList;
    }
    
    private List<QDEntityInfo> getQDMeasureEntityInfoArr(Map<Span, MetaDataInfo[]> columnDetailsArrList)
    {
       
        List<QDEntityInfo> entityInfoList = new ArrayList<>();
        for(Map.Entry<Span, MetaDataInfo[]>entry : columnDetailsArrList.entrySet()){
            Span span = entry.getKey();
            MetaDataInfo[]columnDetails = entry.getValue();
            QDMeasure entityInfo = new QDMeasure();
            entityInfo.setMetaDataInformation(columnDetails);
            entityInfo.setSpan(span);
            entityInfo.setEntityType(RAZQDEntityType.MEASURE);
            entityInfoList.add(entityInfo);
        }
        
        return entityInfoList;
    }
    private List<QDEntityInfo> getQDCriteriaEntityInfoArr(Map<Span, MetaDataInfo[]> columnDetailsArrList)
    {
       
        List<QDEntityInfo> entityInfoList = new ArrayList<>();
        for(Map.Entry<Span, MetaDataInfo[]>entry : columnDetailsArrList.entrySet()){
            Span span = entry.getKey();
            MetaDataInfo[]columnDetails = entry.getValue();
            QDCriteria entityInfo = new QDCriteria();
            entityInfo.setMetaDataInformation(columnDetails);
            entityInfo.setSpan(span);
            entityInfo.setEntityType(RAZQDEntityType.CRITERIA);
            entityInfoList.add(entityInfo);
        }
        return entityInfoList;
    }
    
    
    /**
     * Direct table or column matches win outright; only when there are none are the top three
     * ranked candidates used. Example: five ranked candidates and no direct match give candidates
     * 0, 1 and 2, while a single ranked candidate gives just that one.
     */
    private MetaDataInfo[] getMetaDataInformationForToken(String token,DBDetails dBDetails) throws Exception{
        
        List<MetaDataInfo> bestLocationList = new ArrayList<>();
        RAZMetaMatch metaMatch = RAZDataModelAPI.getMetaCandidatesByEntity(token, Boolean.TRUE,dBDetails);
        Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInfoList = metaMatch.getStageWiseMatches();
        MetaDataInfo[] directMatches = getDirectMatches(metaMatchStageVSMetaDataInfoList);
        if(directMatches.length>0){
            return directMatches;
        }
        MetaDataInfo[] tempMetaDataInformation = metaMatch.getRankedMatches();
        for(int i=0;i<3 && i<tempMetaDataInformation.length;i++){
            bestLocationList.add(tempMetaDataInformation[i]);
        }
        
       return bestLocationList.toArray(new MetaDataInfo[bestLocationList.size()]);
    }
    
    
     private MetaDataInfo[] getDirectMatches(Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInfoList){
        List<MetaDataInfo> directMatches = new ArrayList<>();
        // Stages are read in this order, so table matches come before table-column matches, which
        // come before column matches. Within each, actual names come before synonyms and direct
        // forms before stemmed ones. Stages absent from the map add nothing, and entries repeated
        // across stages are kept.
        DBMetaMatchSubStage[] directMetaMatchStages = {DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT,DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED,
                                                        DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT,DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED,
                                                        DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT,DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED,
                                                        DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT,DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED,
                                                        DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT,DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED,
                                                        DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT,DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED};
        for(DBMetaMatchSubStage metaMatchStage : directMetaMatchStages){
            if(metaMatchStageVSMetaDataInfoList.containsKey(metaMatchStage)){
                directMatches.addAll( metaMatchStageVSMetaDataInfoList.get(metaMatchStage));
            }
        }
        return directMatches.toArray(new MetaDataInfo[directMatches.size()]);
        
    }
    
    @Override
    protected  Map<String,Set<Suggestion>> getTemplateWiseSuggestions(String[] nextTemplates,ASSpan[] tokenizerASSpans, ASSpan[] refinedASSpans,String partialEnteredQuery,Map<String,EntitiesGroupResult> templateWiseEntitiesGroupResult, boolean onlyBestColumnsReq, Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation, NLPDetails[] razDetailsArr,DBDetails dBDetails) throws InterruptedException, ExecutionException, Exception{
        return new RAZSuggestionGenerator().getTemplateWiseSuggestions(nextTemplates,tokenizerASSpans, refinedASSpans,partialEnteredQuery, templateWiseEntitiesGroupResult, onlyBestColumnsReq, spanWiseMetaDataInformation, razDetailsArr,dBDetails);
    }

    /**
     * Writes mapper column details back onto the tokenized spans. Criteria spans are looked up by
     * exact span in the possible-combination map. Other spans try the best-combination map by
     * exact span, then the possible-combination map by start and end alone, ignoring type. Only
     * dimension, measure, criteriaKey and the three criteria types are updated; every other span
     * keeps its metadata.
     */
    @Override
    protected  void updateMetaDataInfoInTokenizedASSpans(ASSpan[] tokenizedASSpans, Map<Span, List<MetaDataInfo>> besMapperCombColumnDetails, Map<Span, List<MetaDataInfo>> possibleMapperCombColumnDetails, Set<Span> emptyColumnDetailsSpans) {
        
        
        // If either map is null, no span is changed, not even its synonym flag.
        if(besMapperCombColumnDetails==null || possibleMapperCombColumnDetails==null){
            return;
        }
        Map<Pair<Integer,Integer>, List<MetaDataInfo>> startEndPairVSColumnDetails = getPairWiseColumnDetails(possibleMapperCombColumnDetails);
        for(ASSpan tokenizedASSpan : tokenizedASSpans){
            Span span = new Span(tokenizedASSpan.getStart(),tokenizedASSpan.getEnd(),tokenizedASSpan.getSpanType());
            String tokenType = tokenizedASSpan.getSpanType();
            MetaDataInfo[] deDuplicatedColumnDetails = new MetaDataInfo[0];
            if(span.getType().equals("criteria")){
                // Criteria values ignore the best combination and take every column the possible
                // combinations offer for their exact span.
                if(possibleMapperCombColumnDetails.containsKey(span)){
                    List<MetaDataInfo> spanColsDetail = possibleMapperCombColumnDetails.get(span);
                    deDuplicatedColumnDetails = getDeDuplicatedMetaDataInformation(spanColsDetail.toArray(new MetaDataInfo[spanColsDetail.size()]));
                }
            }else if(besMapperCombColumnDetails.containsKey(span)){
                  List<MetaDataInfo> spanColsDetail = besMapperCombColumnDetails.get(span);
                  deDuplicatedColumnDetails = getDeDuplicatedMetaDataInformation(spanColsDetail.toArray(new MetaDataInfo[spanColsDetail.size()]));
            }else{
                  // This fallback matches details recorded under another span type over the same
                  // token range.
                  Pair<Integer,Integer> startEndPair = new Pair<>(span.getStart(),span.getEnd());
                  if(startEndPairVSColumnDetails.containsKey(startEndPair)){
                      List<MetaDataInfo> spanColsDetail = startEndPairVSColumnDetails.get(startEndPair);
                      deDuplicatedColumnDetails = getDeDuplicatedMetaDataInformation(spanColsDetail.toArray(new MetaDataInfo[spanColsDetail.size()]));
                  }
            }
               
            
            // A key-like span left with no details is marked as a synonym only if the caller
            // listed its span among those with empty column details; otherwise the flag is
            // cleared. The array is set even when empty, replacing any earlier metadata.
            if(tokenType.equals("dimension") || tokenType.equals("measure") || tokenType.equals("criteriaKey")){
                if(deDuplicatedColumnDetails.length == 0){
                    if(emptyColumnDetailsSpans.contains(span)){
                        tokenizedASSpan.setIsSynonym(Boolean.TRUE);
                    }else{
                        tokenizedASSpan.setIsSynonym(Boolean.FALSE);
                    }
                }
                tokenizedASSpan.setMetaDataInfo(deDuplicatedColumnDetails);
            }else if(tokenType.equals("criteria") || tokenType.equals("datecriteria") || tokenType.equals("numericcriteria")){
                tokenizedASSpan.setMetaDataInfo(deDuplicatedColumnDetails);
            }
        }
        
    }
    
    
    /**
     * If several spans share a start and end, the one iterated last overwrites the others in this
     * map.
     */
    private Map<Pair<Integer,Integer>,List<MetaDataInfo>> getPairWiseColumnDetails(Map<Span, List<MetaDataInfo>> possibleMapperCombColumnDetails){
        Map<Pair<Integer,Integer>,List<MetaDataInfo>> startEndPairWiseColumnDetails = new HashMap<>();
        for(Map.Entry<Span, List<MetaDataInfo>> entry : possibleMapperCombColumnDetails.entrySet()){
            Span span = entry.getKey();
            Pair<Integer,Integer> pair = new Pair<>(span.getStart(),span.getEnd());
            startEndPairWiseColumnDetails.put(pair, entry.getValue());
        }
        return startEndPairWiseColumnDetails;
    }
    
    /**
     * Keeps the first entry for each column ID and preserves input order. Example: IDs 5, 7, 5
     * give the entry first seen for 5, then the entry for 7.
     */
    private MetaDataInfo[] getDeDuplicatedMetaDataInformation(MetaDataInfo[] multiMetaDataInformation){
        Map<Long,MetaDataInfo> deDuplicatedMetaDataInformationMap = new LinkedHashMap<>();
        for(MetaDataInfo columnDetails : multiMetaDataInformation){
            Long columnID = columnDetails.getColumnID();
            if(!deDuplicatedMetaDataInformationMap.containsKey(columnID)){
                deDuplicatedMetaDataInformationMap.put(columnID, columnDetails);
            }
        }
        return deDuplicatedMetaDataInformationMap.values().toArray(new MetaDataInfo[deDuplicatedMetaDataInformationMap.values().size()]);
    }

    /**
     * Fills one span-to-column map from the combination's dimension, measure and criteria
     * entities, in that order. The first two use display locations and the last uses criteria
     * locations.
     */
    @Override
    public Map<Span, MetaDataInfo> getSpanWiseLocationUsingMapperComb(MapperCombination mapperCombination) {
        
        Map<Span, MetaDataInfo> spanWiseMetaDataInformation = new HashMap<>();
        
        EntityInfo[] dimensionEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
        updateSpanLocationMapWithDisplayLocations(dimensionEntityInformationArr, spanWiseMetaDataInformation);
        
        EntityInfo[] measureEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
        updateSpanLocationMapWithDisplayLocations(measureEntityInformationArr, spanWiseMetaDataInformation);
        
        AnalyticsEntityInfo[] criteriaEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
        updateSpanLocationMapWithCriteriaLocations(criteriaEntityInformationArr, spanWiseMetaDataInformation);
        
        return spanWiseMetaDataInformation;
    }
    
    @Override
    public int getNextTemplateThreshold() {
        return TemplateConstants.NEXT_TEMPLATES_THRESHOLD;
    }
    
    /**
     * Builds the JSON request string. eq holds the query, sugaf the point after which suggestions
     * are wanted, eqt a one-element token array, peq the partial query and rid the request ID.
     * Example: query 'sales by region' with suggAfter 'sales' gives sugaf 'sales'; with suggAfter
     * 'cost' or null, sugaf falls back to the whole query.
     */
    @Override
    public String createClientRequestUsingQuery(String query,String partialEnteredQuery,String suggAfter,String requestID) throws JSONException{
        
        JSONObject jsonObject = new JSONObject();
        
        if(query != null){
            jsonObject.put("eq",query);
            if(suggAfter != null && query.startsWith(suggAfter)){
                jsonObject.put("sugaf",suggAfter);
            }
            else{
                jsonObject.put("sugaf",query);
            }
        }
        
        // eqt is always added and holds the whole query as a single token, not split into words.
        JSONArray enteredQueryTokensJSONArray = new JSONArray();
        JSONObject tokenJSONObject = new JSONObject();
        tokenJSONObject.put("tv", query);
        enteredQueryTokensJSONArray.put(tokenJSONObject);
        jsonObject.put("eqt", enteredQueryTokensJSONArray);
        // peq and rid appear only when given, and eq and sugaf are both left out when query is
        // null.
        if(partialEnteredQuery != null){
            jsonObject.put("peq", partialEnteredQuery);
        }
        if(requestID != null){
            jsonObject.put("rid",requestID);
        }
        
        return jsonObject.toString();
    }

    @Override
    protected String[] getAllowedTemplates(String currentTemplate, String[] templates, String partialEnteredQuery) {
       return RAZASUtil.getLegalTemplates(currentTemplate, templates, partialEnteredQuery);
    }

    @Override
    protected boolean isSuggestionPermitted(Suggestion suggestion, ASQueryDetails queryDetails,DBDetails dBDetails) {
        return RAZASUtil.isSuggestionPermitted(suggestion, queryDetails,dBDetails);
    }

    /**
     * A new generator is created on each call, bound to the handler passed in.
     */
    @Override
    protected AlternateSuggestionsGeneratorInterface getAlternateSuggestionsGeneratorInterface(ASJSONHandlerInterface asJSONHandler) {
        return new AlternateSuggestionsGenerator(asJSONHandler);
    }

    /**
     * Returns true as soon as any whitespace-separated token is one of six entity names, so
     * criteria tokens alone never make a template valid. Example: 'criteriaKey criteria' gives
     * false, while 'measure criteria' gives true.
     */
    @Override
    public boolean isValidEntityPresentInTemplate(String template){
        String[] templateTokens = ASUtil.splitByWhiteSpace(template);
        for(String templateToken : templateTokens){
            if(templateToken.equals("dimension") || templateToken.equals("measure") || templateToken.equals("datefunction") || templateToken.equals("datefunctiontype2") || templateToken.equals("measurefunction") || templateToken.equals("topbottom")){
                return true;
            }
        }
        return false;
    }

    @Override
    protected SpanHolder getSpanHolder() {
        return new RAZSpanHolder();
    }

    /**
     * Reads the chunk span types stored by setGroupInfo. Indices of non-key spans are collected
     * per group; then, for each criteriaKey chosen from an alternate suggestion, the metadata of
     * the criteria values in its group is emptied. Example: a key at 2 and a value at 3 in one
     * group, with the key picked by an alternate suggestion, leave span 3 with an empty metadata
     * array.
     */
    @Override
    protected void validateCriteriaInASSpans(ASSpan[] asSpans,DBDetails dBDetails) throws Exception, Exception {
        
        /**
         * this map will have chunkSpanType --> list of asSpanIndex
         * This is used to spilt the asSpans into group using the group index
         */
        Map<String,List<Integer>> groupWiseIndeces = new HashMap<>();
        
        Set<ASSpan> targetCriteriaASSpans = new HashSet<>();
        
        for(int i=0;i<asSpans.length;i++) {
            
            ASSpan asSpan = asSpans[i];
            // Spans without a chunk span type belong to no group and take no part in the clearing.
            if(asSpan.getChunkSpanType() == null){
                continue;
            }
            
            /**
             * chunkType(Alternative to Group Index)
             */
            String chunkType = asSpan.getChunkSpanType();
            
            /**
             * Span Type is a classification within a group
             * Some of the span type are
             *     1. Dimension
             *     2. Measure
             *     3. criteria 
             *     4. etc
             */
            String asSpanType = asSpan.getSpanType();
            Boolean wasTokenSelectedByAlternateSuggestions = asSpan.isTokenSelectedByAlternateSuggestions();
            
            /**
             * Only the ASSpan which has a group type
             */
            if(chunkType != null) {
                
                /**
                 * Collect the criteriaKey ASSpans
                 * because
                 *      if the uesr has chosen an alternateSuggestion, it means there may be a chance that the existing
                 *      criteria value may get removed
                 */
                if(asSpanType.equals("criteriaKey")) {
                    // Keys are kept out of the index lists, so clearing a group never empties a
                    // key's own metadata.
                    targetCriteriaASSpans.add(asSpan);
                } else {
                    
                    /**
                     * For each of the group type collect all the index of the ASSpan
                     */
                    if(groupWiseIndeces.containsKey(chunkType)){
                        groupWiseIndeces.get(chunkType).add(i);
                    }else{
                        List<Integer> indecesList = new ArrayList<>();
                        indecesList.add(i);
                        groupWiseIndeces.put(chunkType,indecesList);
                    }
                }
            }
        }
       
        /**
         * For each criteriaKey ASSpan selected by an alternate suggestion, the existing criteria values
         * of the same group are cleared
         */
        for(ASSpan targetCriteriaKeyASSpan: targetCriteriaASSpans) {
            
            if(targetCriteriaKeyASSpan.isTokenSelectedByAlternateSuggestions()){
                
                /**
                 * For each of the token selected by the alternate suggesiton, means that the existing criteria value belonging
                 * to the same group(which has the token which is selected by AlternateSuggestion) as it, then those
                 * criteria values needs to get removed 
                 */

                String groupType = targetCriteriaKeyASSpan.getChunkSpanType();
                
                if(groupType != null){

                    // A group with no spans other than its keys has no index list and is skipped.
                    List<Integer> targetValueIndeces = groupWiseIndeces.get(groupType);
                    if(targetValueIndeces == null){
                        continue;
                    }

                    for(Integer targetValueIndece : targetValueIndeces){
                        ASSpan targetValueASSpan = asSpans[targetValueIndece];

                        if(targetValueASSpan == null){
                            continue;
                        }
                        String targetSpanType = targetValueASSpan.getSpanType();

                        /**
                         * Only criteria value have to remove, not the criteriaKey
                         */
                        if(targetSpanType.equals("datecriteria") || targetSpanType.equals("numericcriteria") || targetSpanType.equals("criteria")){
                            // Other spans in the group, such as dimensions or measures, keep their
                            // metadata.
                            targetValueASSpan.setMetaDataInfo(new MetaDataInfo[0]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps cumulative text prefixes of the spans to metadata. Each span's value is lowercased,
     * stripped of whitespace and appended to the text of all earlier spans, and that running
     * string becomes the key. Example: spans 'Sales' and 'By Region' give the keys 'sales' and
     * 'salesbyregion'.
     */
    @Override
    protected HashMap<String, MetaDataInfo[]> getValueWiseMetaDataInfo(ASSpan[] asSpans) throws IOException, Exception {
        
        HashMap<String,MetaDataInfo[]> valueWiseLocations = new HashMap<>();
            
         StringBuilder asSpanValueBuilder = new StringBuilder("");

        for(ASSpan asSpan : asSpans){
            String asSpanValue = asSpan.getSpanValue();
            String value = ASUtil.removeWhiteSpaces(asSpanValue.toLowerCase());
            MetaDataInfo[] locationArr = asSpan.getMetaInfo();
            String asSpanType = asSpan.getSpanType();
            Boolean isValidToken = asSpan.isValidToken();
            // The condition groups as (has metadata and is criteria) or numericcriteria or
            // datecriteria; those spans keep their array. Any other span that is not a valid token
            // gets an empty array, and valid ones keep theirs.
            if(locationArr.length > 0 && asSpanType.equals("criteria") || asSpanType.equals("numericcriteria") || asSpanType.equals("datecriteria")){
                // criteria values keep their existing metadata info
            }else if(!isValidToken){
                
                /**
                 * For invalid tokens a 0-lenght array is set, which will be treated as empty
                 */
                locationArr = new MetaDataInfo[0];
            }
            // A value that is empty after stripping adds no key and leaves the running text
            // unchanged.
            if(value.length() > 0){
                asSpanValueBuilder.append(value);
                value = asSpanValueBuilder.toString();
                valueWiseLocations.put(value, locationArr);
            }
        }
        return valueWiseLocations;
    }

    @Override
    protected MetaDataInfo[] getDirectMatchedMetaDataInfo(String tokenType, String tokenValue,DBDetails dBDetails) throws Exception{
        return RAZASUtil.getDirectMatchedMetaDataInfo(tokenType, tokenValue,dBDetails);
    }

    @Override
    protected String getRefinedTemplateKey(String key) {
        return RAZASTemplateGenerator.getOriginalKey(key);
    }
    

    /**
     * Any exception from the generator is logged at SEVERE and turned into a null result, so
     * callers must handle null.
     */
    @Override
    protected  Map<String,Set<Suggestion>> getAlternateSuggestions(ASSpan[] orgASSpans,int orginalTargetPosition, ASSpan[] refinedOrgASSpans,Span[] nerSpans,String[] stdTokens,String[] stemmedTokens,String partialEnteredQuery,ASInterpreter aSInterpreter,String requestID, DBDetails dBDetails){
        try {
            return new RAZSuggestionGenerator().getAlternateSuggestions(orgASSpans,orginalTargetPosition, refinedOrgASSpans,nerSpans,stdTokens,stemmedTokens,partialEnteredQuery,aSInterpreter, requestID, dBDetails);
        } catch (Exception ex) {
            Logger.getLogger(RAZASInterpreter.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

}
