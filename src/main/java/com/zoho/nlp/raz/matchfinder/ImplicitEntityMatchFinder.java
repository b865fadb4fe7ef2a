/*
 * Finds implicit column matches for one parsed query entity against the current mapper
 * combination. getRelatedImplicitEntities dispatches on the entity's runtime class: a date
 * dimension, a criteria, a forecast, a trend, one of several analytic types, or a WH question.
 * Date branches share one list of best date columns computed up front; other branches look up
 * numeric, geo, person or text-data columns. Each candidate column is cloned and wrapped as an
 * EntityInfo by getDimensionEntityInfo or getCriteriaEntityInfo, which tie it to the query
 * entity's ID and push ranked functions into its metadata. Date grains come from extracted dates,
 * from a column's stored date range, from its date format, or by stepping one grain finer than an
 * existing function. Some branches return no new candidates and instead change their inputs: they
 * set related NER spans, re-rank functions on columns already in the combination, or set the
 * isConsidered flag.
 */
package com.zoho.nlp.raz.matchfinder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.AnalyticsUtil;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.DateColumnData;
import com.zoho.nlp.datamodel.data.GeoDataAPIFactory;
import com.zoho.nlp.datamodel.dict.GeoDictType;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.engine.unstructured.ConnectorsUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.NLPFunction;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.Mapper;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.data.GeoDataAPIInterface;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.ranking.RankingEngineAPI;
import com.zoho.nlp.raz.MapperEngineUtil;
import com.zoho.nlp.raz.analytics.data.RAZDataProvider;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.core.QDCoeffOfVar;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QDGeneralAnalysis;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QDMode;
import com.zoho.nlp.raz.dataholder.core.QDOutlier;
import com.zoho.nlp.raz.dataholder.core.QDSkewness;
import com.zoho.nlp.raz.dataholder.core.QDStdDev;
import com.zoho.nlp.raz.dataholder.core.QDTimeOverTime;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.interpretation.explicitentities.criteriavalueupdation.CriteriaValueUpdater;
import com.zoho.nlp.raz.mapper.RAZForecastUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.util.SpanUtil;
import com.zoho.nlp.wh.WhType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONException;

/**
 * Carries no instance fields; the instance methods and the static helpers share nothing but the
 * logger, so an instance can be built freely for each call site.
 */
public class ImplicitEntityMatchFinder {

    /**
     * Receives the warning for criteria the translation engine could not translate, the INFO note
     * for a missing related-dimension concept, and the SEVERE logs from the helpers that swallow
     * exceptions and return empty or null results.
     */
    private static final Logger LOGGER = Logger.getLogger(ImplicitEntityMatchFinder.class.getName());

    /**
     * Collapses each row of tokens into one string through DataModelUtil.concatStrValues, so the
     * output has exactly one entry per input row, in the same order. An input with no rows gives
     * an empty array. The criteria branch joins the result into a single phrase for the
     * translation engine.
     */
    protected String[] concatStrValues(String[][] values) {
        String[] strValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strValues[i] = DataModelUtil.concatStrValues(values[i]);
        }
        return strValues;
    }

    /**
     * Maps each of the four criteria kinds to the translation type of the same name. A null
     * argument or any other constant yields null, and that null is passed unchanged into
     * TranslationEngine.translate by the criteria branch.
     */
    public static TranslationEngine.TranslationType getTranslationType(QDCriteriaType qdCriteriaType) {
        if (qdCriteriaType != null) {
            switch (qdCriteriaType) {
                case DATE_CRITERIA:
                    return TranslationEngine.TranslationType.DATE_CRITERIA;
                case NUMERIC_CRITERIA:
                    return TranslationEngine.TranslationType.NUMERIC_CRITERIA;
                case TOP_BOTTOM_CRITERIA:
                    return TranslationEngine.TranslationType.TOP_BOTTOM_CRITERIA;
                case STRING_CRITERIA:
                    return TranslationEngine.TranslationType.STRING_CRITERIA;
                default:
                    return null;
            }
        }
        return null;
    }

    /*
        This method will return the List of EntityInfo list for a single qdEntity
        Each EntityInfo for a metaDataInfo in an suggestion and number of such EntityInfo list can be there
    */
    public List<EntityInfo[]> getRelatedImplicitEntities(MapperCombination mapperCombination,QDEntityInfo qdEntityInfo, Map<Integer, QDEntityInfo> clonedIdQDEntityMap, Span[] nerSpanArr, Span[] chunkSpanArr, int limitColumns, DBDetails dbDetails,Long clusterID) throws Exception {
        // Every branch that returns early ends the trace with its own timing message; branches
        // that only append or mutate fall through to the shared trace and return at the bottom. A
        // null query entity, or an entity class not handled below, therefore yields an empty list,
        // never null.
        Long startTime = System.currentTimeMillis();
        NLPTracer.startMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Finding Related Entites for a Single QDEntity"));
        // A null result here disables every date-based branch, because each of them checks
        // bestDateColumns != null. Only an empty array triggers the fallback to the data model's
        // best date-dimension columns in the given cluster.
        MetaDataInfo[] bestDateColumns = RAZUtil.getBestDateColumns(mapperCombination, limitColumns, dbDetails);
        if(bestDateColumns != null && bestDateColumns.length == 0){
            bestDateColumns =  RAZDataModelAPI.getBestColumns(DataModelUtil.getDateDimensionColumnTypes(), limitColumns, dbDetails,clusterID);
        }
        // Most branches append at most one array, holding one alternative per candidate column.
        // The string-criteria branch can append several arrays, one for each criteria sub-holder
        // that yields column holders.
        List<EntityInfo[]> relatedImplicitEntiyList = new ArrayList<EntityInfo[]>();
        if (qdEntityInfo != null) {
            // Only date-typed dimensions are handled. A non-date dimension, or a date dimension
            // when no best date columns exist, falls through and returns an empty list.
            if (qdEntityInfo instanceof QDDimension) {
                QDDimension qdDimension = (QDDimension) qdEntityInfo;
                //Find DateColumns for a date typed dimension
                if (qdDimension.isDataTypeDate() && bestDateColumns != null) {
                    List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                    for (MetaDataInfo bestDateColumn : bestDateColumns) {
                        // The column is cloned before use because getDimensionEntityInfo writes
                        // the entity ID and function ranks into the metadata it receives. This
                        // keeps those writes off the element of the shared bestDateColumns array,
                        // which later iterations and branches still read.
                        MetaDataInfo clonedBestDataColumn = bestDateColumn.clone();
                        EntityInfo dimensionEntityInfo = getDimensionEntityInfo(qdDimension, clonedBestDataColumn, dbDetails);
                        tempEntityInfoList.add(dimensionEntityInfo);
                    }
                    relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                    Long endTime = System.currentTimeMillis();
                    NLPTracer.endMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Time Taken to Find Implicit match for Single Entity (Dimension)" + (endTime-startTime) +"ms"));
                    return relatedImplicitEntiyList;
                }
            } else if (qdEntityInfo instanceof QDCriteria) {
                QDCriteria qdCriteria = (QDCriteria) qdEntityInfo;
                // A criteria with no type produces nothing. The criteria tokens are only
                // translated when a type exists, because the translation type is derived from it.
                if(qdCriteria.getCriteriaType() != null){
                    DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(),NLPUtil.getLocale());
                    TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS,dateProperty);
                    // Each standardized token row becomes one phrase. The phrases are then joined
                    // into one criteria sentence, using a comma separator and the query language's
                    // word for "and", before being handed to the translation engine in the query
                    // language.
                    String[] standardizedCriteriaTokens = concatStrValues(qdCriteria.getStandardizedTokens());
                    String andString = ConnectorsUtil.getLanguageSpecificConnector("and");
                    String criteria = NLPUtil.joinStrings(" , ", " "+andString+" ", standardizedCriteriaTokens);
                    TranslationQueryDetails transaltionQueryDetails = translationEngine.translate(criteria,getTranslationType(qdCriteria.getCriteriaType()),"RAZ",NLPUtil.getQueryLanguage());
                    // transCriteria stays null either when translate returns no details or when
                    // the details hold no criteria; only the second case is logged. The numeric
                    // case below tolerates a null transCriteria through the null check on the
                    // updater instance.
                    StandardCriteria transCriteria = null;
                    if(transaltionQueryDetails != null){
                        if(transaltionQueryDetails.getCriteria() != null){
                            transCriteria = transaltionQueryDetails.getCriteria();
                        }else{
                            LOGGER.log(Level.WARNING, "Ignoring the criteria because Translation Engine failed to translate it");
                        }
                    }
                    switch(qdCriteria.getCriteriaType()){
                        case DATE_CRITERIA:
                            // A date criteria becomes implicit date-column candidates only when
                            // the translation's NER spans average above the configured probability
                            // threshold. Otherwise, or when no best date columns exist, the
                            // criteria is handed to RAZUtil.updateQDCriteriaWithColumns and the
                            // method ends with an empty list.
                            if(bestDateColumns != null && bestDateColumns.length >0 && isValidDateCriteria(transaltionQueryDetails)){
                                List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                                for (MetaDataInfo bestDateColumn : bestDateColumns) {
                                    MetaDataInfo clonedBestDataColumn = bestDateColumn.clone();
                                    // Every candidate reuses the same criteria value spans from
                                    // the query criteria; only the column differs between
                                    // alternatives.
                                    tempEntityInfoList.add(getCriteriaEntityInfo(qdCriteria, qdCriteria.getCriteriaValSpan(), clonedBestDataColumn, dbDetails));
                                    Long endTime = System.currentTimeMillis();
                                    NLPTracer.endMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Time Taken to Find Implicit match for Single Entity (Date Criteria)" + (endTime-startTime) +"ms"));
                                }
                                relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                                return relatedImplicitEntiyList;
                            }else{
                                RAZUtil.updateQDCriteriaWithColumns(qdCriteria, dbDetails);
                            }
                        break;
                        case NUMERIC_CRITERIA:
                            // The translated criteria's value categories steer the numeric column
                            // search. When no updater exists for the criteria, or it reports no
                            // categories, bestNumericColumns stays null. In that case the generic
                            // fallback below is skipped and control goes straight to
                            // updateQDCriteriaWithColumns.
                            CriteriaValueUpdater criteriaValueUpdater = CriteriaValueUpdater.getInstance(transCriteria);
                            Type[] criteriaCategoryString = null;
                            if(criteriaValueUpdater != null){
                                criteriaCategoryString = criteriaValueUpdater.getCategory(transCriteria);
                            }
                            MetaDataInfo[] bestNumericColumns = null;
                            if(criteriaCategoryString != null && criteriaCategoryString.length >0){
                                bestNumericColumns =  RAZUtil.getBestNumericColumns(mapperCombination,criteriaCategoryString,limitColumns, dbDetails);
                            }
                            // The category-free search runs only when the category-based search
                            // returned an empty array, not when it returned null. For example,
                            // categories found but no columns matching them leads to the generic
                            // search.
                            if(bestNumericColumns != null && bestNumericColumns.length < 1){
                                 bestNumericColumns =  RAZUtil.getBestNumericColumns(mapperCombination,limitColumns, dbDetails);
                            }
                            // At least one numeric column yields one alternative per column. With
                            // none, the criteria is updated with columns in place and the method
                            // returns an empty list.
                            if(bestNumericColumns != null && bestNumericColumns.length >0){
                                List<EntityInfo> tempEntityInfoList =  new ArrayList<EntityInfo>();
                                for(MetaDataInfo bestNumericColumn : bestNumericColumns){
                                    MetaDataInfo clonedBestNumericCol = bestNumericColumn.clone();
                                    tempEntityInfoList.add(getCriteriaEntityInfo(qdCriteria, qdCriteria.getCriteriaValSpan(), clonedBestNumericCol, dbDetails));
                                }
                                relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                                Long endTime = System.currentTimeMillis();
                                NLPTracer.endMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Time Taken to Find Implicit match for Single Entity (Numeric Criteria)" + (endTime-startTime) +"ms"));
                                return relatedImplicitEntiyList;
                            }else{
                                RAZUtil.updateQDCriteriaWithColumns(qdCriteria,dbDetails);
                            }
                        break;
                        case TOP_BOTTOM_CRITERIA:
                            // Numeric columns are fetched before the concept check even though the
                            // FREQUENT path below does not use them.
                            MetaDataInfo[] bestNumericColumnsforTopBot =  RAZUtil.getBestNumericColumns(mapperCombination, limitColumns, dbDetails);
                            RAZConceptType razConceptType = null;
                            // getConcept is called on a related dimension that may be absent. Any
                            // exception is caught and logged at INFO level, leaving the concept
                            // null so only the numeric-column path remains.
                            try{
                              razConceptType = qdCriteria.getRelatedDimension().getConcept();
                            }catch(Exception e){
                                LOGGER.log(Level.INFO, "Concepts not present in the QDCriteria related dimension");
                            }
                            // For a FREQUENT concept, the top/bottom criteria binds to the related
                            // dimension's first metadata entry as its single candidate. That entry
                            // is used directly, not cloned, so getCriteriaEntityInfo writes the ID
                            // and ranks into the dimension's own metadata.
                            if ((qdCriteria.getRelatedDimension() != null) && ((razConceptType != null) && (razConceptType.equals(RAZConceptType.FREQUENT)))) {
                                List<EntityInfo> tempEntityInfoList =  new ArrayList<EntityInfo>();
                                tempEntityInfoList.add(getCriteriaEntityInfo(qdCriteria, qdCriteria.getCriteriaValSpan(), qdCriteria.getRelatedDimension().getMetaDataInformation()[0], dbDetails));
                                relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                                Long endTime = System.currentTimeMillis();
                                NLPTracer.endMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Time Taken to Find Implicit match for Single Entity (TopBottom )" + (endTime-startTime) +"ms"));
                                return relatedImplicitEntiyList;
                            }
                            // Otherwise every best numeric column becomes an alternative. If none
                            // exist, the switch breaks and the method returns an empty list.
                            if(bestNumericColumnsforTopBot != null && bestNumericColumnsforTopBot.length > 0){
                                List<EntityInfo> tempEntityInfoList =  new ArrayList<EntityInfo>();
                                for(MetaDataInfo bestNumericColumn : bestNumericColumnsforTopBot){
                                    MetaDataInfo clonedBestNumericCol = bestNumericColumn.clone();
                                    tempEntityInfoList.add(getCriteriaEntityInfo(qdCriteria, qdCriteria.getCriteriaValSpan(), clonedBestNumericCol, dbDetails));
                                }
                                relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                                Long endTime = System.currentTimeMillis();
                                NLPTracer.endMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Time Taken to Find Implicit match for Single Entity (TopBottom )" + (endTime-startTime) +"ms"));
                                return relatedImplicitEntiyList;
                            }
                            break;
                        case STRING_CRITERIA:
                            // The parent column is located by the criteria's related ID. The
                            // lookup checks dimension, then measure, then criteria entities
                            // already in the combination, and may find nothing.
                            Integer parentID = qdCriteria.getRelatedId();
                            MetaDataInfo parentMetaDataInfo = getParentMetaDataInfo(mapperCombination, parentID);
                            try {
                                // Any failure in the data-match search is logged and swallowed.
                                // Because this is the last case of the switch, control then leaves
                                // it and the method returns whatever the list already held,
                                // normally nothing.
                                relatedImplicitEntiyList.addAll(getImplictStringCriteriaEntityInfoList(qdCriteria, parentMetaDataInfo,mapperCombination,limitColumns, dbDetails));
                                Long endTime = System.currentTimeMillis();
                                NLPTracer.endMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Time Taken to Find Implicit match for Single Entity (String Criteria)" + (endTime-startTime) +"ms"));
                                return relatedImplicitEntiyList;
                            } catch (Exception e) {
                                LOGGER.log(Level.SEVERE, "Couldn't Find Matches For Implicit String Criteria", e);
                            }
                    }
                }
            }
            else if (qdEntityInfo instanceof QDForecast) {
                QDForecast forecastQDEntityInfo = (QDForecast) qdEntityInfo;
                // Only the date-function entities and the extracted future dates drive this
                // branch; the other two getters are called without using their results.
                QDEntityInfo[] dateFunctionEntityInfoArr = forecastQDEntityInfo.getDateFunctionEntityInfoArr();
                forecastQDEntityInfo.getDateCriteriaEntityInfoArr();
                forecastQDEntityInfo.getMeasureEntityInfoArr();
                ArrayList<ForeCastDateCriteria> extractedFutureDatesArr = forecastQDEntityInfo.getExtractedFutureDatesArr();
                // The forecast decision depends on how many dimensions the combination already
                // maps and whether any of them is a DATE column.
                EntityInfo[] dimensionEntityInfoList = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
                // Nothing is done when the forecast already names a date function.
                if(dateFunctionEntityInfoArr.length == 0) {
                    Boolean hasDateColumn = hasDateColumn (dimensionEntityInfoList);
                    // With no dimensions at all, every best date column becomes a candidate. The
                    // grain comes from the type of the first extracted future date; for example, a
                    // MONTH date gives "absmonth". With no extracted dates, rankedFunction stays
                    // null and getDimensionEntityInfo falls back to the column's first dimension
                    // function.
                    if(bestDateColumns != null && !hasDateColumn && dimensionEntityInfoList.length == 0) {
                        List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                        for (MetaDataInfo bestDateColumn : bestDateColumns) {
                            MetaDataInfo clonedBestDateColumn = bestDateColumn.clone();
                            RankedFunction rankedFunction = null;
                            if(extractedFutureDatesArr.size() > 0 ) {
                                rankedFunction = getBestDateFunctionForForecastDateCriteria (extractedFutureDatesArr.get (0), bestDateColumn,dbDetails);
                            }
                            EntityInfo forecastEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                            tempEntityInfoList.add(forecastEntityInfo);
                        }
                        relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                    } else if(hasDateColumn && dimensionEntityInfoList.length==1) {
                        if(extractedFutureDatesArr.size() > 0 ) {
                            EntityInfo dateEntityInfo = dimensionEntityInfoList[0];
                            MetaDataInfo dateMetaDataInfo = dateEntityInfo.getMetaDataInformation();
                            RankedFunction rankedFunction = getBestDateFunctionForForecastDateCriteria (extractedFutureDatesArr.get (0), dateMetaDataInfo,dbDetails);
                            if(rankedFunction != null){
                                dateMetaDataInfo.updateRank(RankStage.Function, new FunctionRank(rankedFunction) , Boolean.TRUE);
                            }
                        }
                    } else if (!hasDateColumn && dimensionEntityInfoList.length > 0) {
                        forecastQDEntityInfo.setIsConsidered(Boolean.FALSE);
                    }
                }
            }
            else if (qdEntityInfo instanceof QdTrend) {
                QdTrend trendEntityInfo = (QdTrend) qdEntityInfo;
                // The trend's own date-function spans; an empty array means the query named no
                // grain for the trend.
                Span[] dateFunctionSpanArr = trendEntityInfo.getTrendEntities("datefunction");
                EntityInfo[] dimensionEntityInfoList = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
                TrendType trendType = null;
                Boolean doNeedDateFn = Boolean.FALSE;
                // A trend filter supplies the trend type. It also enables the WHICH-question check
                // that may force a date function even when the trend already names one.
                if(trendEntityInfo.getTrendFilter() != null){
                     trendType = trendEntityInfo.getTrendFilter().getTrendType();
                     doNeedDateFn = doNeedDateFunctionForTrend(clonedIdQDEntityMap);
                }
                Boolean hasForecast = trendEntityInfo.hasForecast();
                // The branch proceeds when no grain was named, or when a WHICH question points at
                // a date function.
                if(dateFunctionSpanArr.length == 0 || doNeedDateFn){
                    Boolean hasDateColumn = hasDateColumn (dimensionEntityInfoList);
                    // Candidates are added only when all of these hold: best date columns exist;
                    // no date dimension is mapped, or a date function is needed; no dimensions are
                    // mapped, or a trend filter exists; and the trend has no forecast.
                    if(bestDateColumns != null && (!hasDateColumn || doNeedDateFn) && (dimensionEntityInfoList.length == 0 || trendType != null) && !hasForecast) {
                        List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                        for (MetaDataInfo bestDateColumn : bestDateColumns) {
                            MetaDataInfo clonedBestDateColumn = null;
                            // When a date function is needed and a date dimension is already
                            // mapped, each iteration uses a fresh copy of that mapped date column
                            // rather than the best date column. All alternatives then point at the
                            // same mapped column.
                            if(doNeedDateFn && hasDateColumn){
                                EntityInfo dateEntityInfo = getDateEntityInfo(dimensionEntityInfoList);
                                if(dateEntityInfo != null){
                                    clonedBestDateColumn = dateEntityInfo.getMetaDataInformation().clone();
                                }
                            }else{
                                clonedBestDateColumn =  bestDateColumn.clone();
                            }
                            RankedFunction rankedFunction = null;
                            Boolean isFunctionApplied = Boolean.FALSE;
                            ArrayList<ForeCastDateCriteria> extractedDatesArr = trendEntityInfo.getExtractedDatesArr();
                            // A needed date function steps one grain finer than the column's
                            // current top-ranked function; for example, an existing "year" becomes
                            // "absmonth" and "absmonth" becomes "fulldate". isFunctionApplied is
                            // set whenever a current function existed, even if the step returns
                            // null.
                            if(doNeedDateFn){
                                RankedFunction exisingFunctionRank = getExistingRankedFunctionFromMetaDataInfo (clonedBestDateColumn);
                                if(exisingFunctionRank != null){
                                    rankedFunction = getNextPredictedRankedFunction(exisingFunctionRank.getFunction(), clonedBestDateColumn, dbDetails);
                                    isFunctionApplied = Boolean.TRUE;
                                }
                            }
                            // When no step was applied, the extracted dates choose the grain. The
                            // complex-query thresholds are used when a trend filter exists, and
                            // the plain trend thresholds otherwise.
                            if(!isFunctionApplied && extractedDatesArr.size() > 0) {
                                if(trendType != null) {
                                    rankedFunction = getBestDateFunctionForTrend(extractedDatesArr, bestDateColumn, RAZForecastUtil.MINIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND,RAZForecastUtil.MAXIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND ,dbDetails);
                                }else {
                                    rankedFunction = getBestDateFunctionForTrend(extractedDatesArr, bestDateColumn, RAZForecastUtil.MINIMUM_THRESHOLD_DATE_COUNT_FOR_TREND,RAZForecastUtil.MAXIMUM_THRESHOLD_DATE_COUNT_FOR_TREND ,dbDetails);
                                }
                            }  else if(rankedFunction == null && trendType != null){
                                rankedFunction = getRankedFunctionUsingData (bestDateColumn, dbDetails);
                            }
                            EntityInfo forecastEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                            tempEntityInfoList.add(forecastEntityInfo);
                        }
                        relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                    } else if(hasDateColumn && dimensionEntityInfoList.length==1 && !hasForecast) {
                        ArrayList<ForeCastDateCriteria> extractedDatesArr = trendEntityInfo.getExtractedDatesArr();
                        if(extractedDatesArr.size() > 0 ) {
                            EntityInfo dateEntityInfo = dimensionEntityInfoList[0];
                            MetaDataInfo dateMetaDataInfo = dateEntityInfo.getMetaDataInformation();
                            RankedFunction rankedFunction = null;
                            if(trendType != null) {
                                rankedFunction = getBestDateFunctionForTrend(extractedDatesArr, dateMetaDataInfo, RAZForecastUtil.MINIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND,RAZForecastUtil.MAXIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND ,dbDetails);
                            }else {
                                rankedFunction = getBestDateFunctionForTrend(extractedDatesArr, dateMetaDataInfo, RAZForecastUtil.MINIMUM_THRESHOLD_DATE_COUNT_FOR_TREND,RAZForecastUtil.MAXIMUM_THRESHOLD_DATE_COUNT_FOR_TREND ,dbDetails);
                            }
                            if(rankedFunction != null){
                                dateMetaDataInfo.updateRank(RankStage.Function, new FunctionRank(rankedFunction) , Boolean.TRUE);
                            }
                        }
                    } else if (bestDateColumns != null && !hasDateColumn && dimensionEntityInfoList.length > 0) {
                        List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                        // This branch runs only when best date columns were found.
                        for (MetaDataInfo bestDateColumn : bestDateColumns) {
                            MetaDataInfo clonedBestDateColumn = null;
                            if(doNeedDateFn && hasDateColumn){
                                EntityInfo dateEntityInfo = getDateEntityInfo(dimensionEntityInfoList);
                                if(dateEntityInfo != null){
                                    clonedBestDateColumn = dateEntityInfo.getMetaDataInformation().clone();
                                }
                            }else{
                                clonedBestDateColumn =  bestDateColumn.clone();
                            }
                            RankedFunction rankedFunction = null;
                            Boolean isFunctionApplied = Boolean.FALSE;
                            ArrayList<ForeCastDateCriteria> extractedDatesArr = trendEntityInfo.getExtractedDatesArr();
                            if(doNeedDateFn){
                                RankedFunction exisingFunctionRank = getExistingRankedFunctionFromMetaDataInfo (clonedBestDateColumn);
                                if(exisingFunctionRank != null){
                                    rankedFunction = getNextPredictedRankedFunction(exisingFunctionRank.getFunction(), clonedBestDateColumn, dbDetails);
                                    isFunctionApplied = Boolean.TRUE;
                                }
                            }
                            if(!isFunctionApplied && extractedDatesArr.size() > 0) {
                                if(trendType != null) {
                                    rankedFunction = getBestDateFunctionForTrend(extractedDatesArr, bestDateColumn, RAZForecastUtil.MINIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND,RAZForecastUtil.MAXIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND ,dbDetails);
                                }else {
                                    rankedFunction = getBestDateFunctionForTrend(extractedDatesArr, bestDateColumn, RAZForecastUtil.MINIMUM_THRESHOLD_DATE_COUNT_FOR_TREND,RAZForecastUtil.MAXIMUM_THRESHOLD_DATE_COUNT_FOR_TREND ,dbDetails);
                                }
                            }  else if(rankedFunction == null && trendType != null){
                                rankedFunction = getRankedFunctionUsingData (bestDateColumn, dbDetails);
                            }
                            EntityInfo forecastEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                            tempEntityInfoList.add(forecastEntityInfo);
                        }
                        relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                        trendEntityInfo.setIsConsidered(Boolean.TRUE);
                    }
                }
            }
            else if(qdEntityInfo instanceof QDCorrelation){
                // Correlation adds date candidates only when no date dimension is mapped.
                // Extracted dates pick the grain with the complex-query thresholds; without them,
                // the column's date range picks it.
                QDCorrelation qdCorrelation = (QDCorrelation) qdEntityInfo;
                EntityInfo[] dimensionEntityInfoList = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
                Boolean hasDateColumn = hasDateColumn (dimensionEntityInfoList);
                if(bestDateColumns != null && !hasDateColumn) {
                    List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                    // These analytic types add a date column only when best date columns were
                    // found.
                    for (MetaDataInfo bestDateColumn : bestDateColumns) {
                        MetaDataInfo clonedBestDateColumn = bestDateColumn.clone();
                        RankedFunction rankedFunction = null;
                        ArrayList<ForeCastDateCriteria> extractedDatesArr = qdCorrelation.getExtractedDatesArr();
                        if(extractedDatesArr!= null && extractedDatesArr.size() >0 ) {
                            rankedFunction = getBestDateFunctionForTrend(extractedDatesArr, bestDateColumn,RAZForecastUtil.MINIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND, RAZForecastUtil.MAXIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND, dbDetails);
                        } else {
                            rankedFunction = getRankedFunctionUsingData (bestDateColumn, dbDetails);
                        }
                        EntityInfo correlationDateEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                        // These implicit date columns are flagged to be left out of narration.
                        correlationDateEntityInfo.setIgnoreNarration(Boolean.TRUE);
                        tempEntityInfoList.add(correlationDateEntityInfo);
                    }
                    relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                }
                
            } else if (qdEntityInfo instanceof QDOutlier){
                // Outlier and the analytic types after it use one pattern: when no date dimension
                // is mapped, each best date column gets a grain from its own stored date range and
                // is added with narration ignored.
                QDOutlier qdOutlier = (QDOutlier) qdEntityInfo;
                EntityInfo[] dimensionEntityInfoList = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
                Boolean hasDateColumn = hasDateColumn (dimensionEntityInfoList);
                if(bestDateColumns != null && !hasDateColumn) {
                    List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                    for (MetaDataInfo bestDateColumn : bestDateColumns) {
                        MetaDataInfo clonedBestDateColumn = bestDateColumn.clone();
                        RankedFunction rankedFunction = null;
                        rankedFunction = getRankedFunctionUsingData (bestDateColumn, dbDetails);
                        EntityInfo correlationDateEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                        correlationDateEntityInfo.setIgnoreNarration(Boolean.TRUE);
                        tempEntityInfoList.add(correlationDateEntityInfo);
                    }
                    relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                }
            } else if (qdEntityInfo instanceof QDTimeOverTime){
                // Time-over-time, skewness, standard deviation, coefficient of variation, mode and
                // general analysis repeat the outlier steps exactly; a change to that pattern has
                // to be made in each of these branches.
                QDTimeOverTime qdTimeOverTime = (QDTimeOverTime) qdEntityInfo;
                EntityInfo[] dimensionEntityInfoList = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
                Boolean hasDateColumn = hasDateColumn (dimensionEntityInfoList);
                if(bestDateColumns != null && !hasDateColumn) {
                    List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                    for (MetaDataInfo bestDateColumn : bestDateColumns) {
                        MetaDataInfo clonedBestDateColumn = bestDateColumn.clone();
                        RankedFunction rankedFunction = null;
                        rankedFunction = getRankedFunctionUsingData (bestDateColumn, dbDetails);
                        EntityInfo correlationDateEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                        correlationDateEntityInfo.setIgnoreNarration(Boolean.TRUE);
                        tempEntityInfoList.add(correlationDateEntityInfo);
                    }
                    relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                }
            } else if (qdEntityInfo instanceof QDSkewness){
                QDSkewness qdSkewness = (QDSkewness) qdEntityInfo;
                EntityInfo[] dimensionEntityInfoList = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
                Boolean hasDateColumn = hasDateColumn (dimensionEntityInfoList);
                if(bestDateColumns != null && !hasDateColumn) {
                    List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                    for (MetaDataInfo bestDateColumn : bestDateColumns) {
                        MetaDataInfo clonedBestDateColumn = bestDateColumn.clone();
                        RankedFunction rankedFunction = null;
                        rankedFunction = getRankedFunctionUsingData (bestDateColumn, dbDetails);
                        EntityInfo correlationDateEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                        correlationDateEntityInfo.setIgnoreNarration(Boolean.TRUE);
                        tempEntityInfoList.add(correlationDateEntityInfo);
                    }
                    relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                }
            } else if (qdEntityInfo instanceof QDStdDev){
                QDStdDev qdStdDev = (QDStdDev) qdEntityInfo;
                EntityInfo[] dimensionEntityInfoList = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
                Boolean hasDateColumn = hasDateColumn (dimensionEntityInfoList);
                if(bestDateColumns != null && !hasDateColumn) {
                    List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                    for (MetaDataInfo bestDateColumn : bestDateColumns) {
                        MetaDataInfo clonedBestDateColumn = bestDateColumn.clone();
                        RankedFunction rankedFunction = null;
                        rankedFunction = getRankedFunctionUsingData (bestDateColumn, dbDetails);
                        EntityInfo correlationDateEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                        correlationDateEntityInfo.setIgnoreNarration(Boolean.TRUE);
                        tempEntityInfoList.add(correlationDateEntityInfo);
                    }
                    relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                }
            } else if (qdEntityInfo instanceof QDCoeffOfVar){
                QDCoeffOfVar qdCoeffOfVar = (QDCoeffOfVar) qdEntityInfo;
                EntityInfo[] dimensionEntityInfoList = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
                Boolean hasDateColumn = hasDateColumn (dimensionEntityInfoList);
                if(bestDateColumns != null && !hasDateColumn) {
                    List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                    for (MetaDataInfo bestDateColumn : bestDateColumns) {
                        MetaDataInfo clonedBestDateColumn = bestDateColumn.clone();
                        RankedFunction rankedFunction = null;
                        rankedFunction = getRankedFunctionUsingData (bestDateColumn, dbDetails);
                        EntityInfo correlationDateEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                        correlationDateEntityInfo.setIgnoreNarration(Boolean.TRUE);
                        tempEntityInfoList.add(correlationDateEntityInfo);
                    }
                    relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                }
            } else if (qdEntityInfo instanceof QDMode){
                QDMode qdMode = (QDMode) qdEntityInfo;
                EntityInfo[] dimensionEntityInfoList = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
                Boolean hasDateColumn = hasDateColumn (dimensionEntityInfoList);
                if(bestDateColumns != null && !hasDateColumn) {
                    List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                    for (MetaDataInfo bestDateColumn : bestDateColumns) {
                        MetaDataInfo clonedBestDateColumn = bestDateColumn.clone();
                        RankedFunction rankedFunction = null;
                        rankedFunction = getRankedFunctionUsingData (bestDateColumn, dbDetails);
                        EntityInfo correlationDateEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                        correlationDateEntityInfo.setIgnoreNarration(Boolean.TRUE);
                        tempEntityInfoList.add(correlationDateEntityInfo);
                    }
                    relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                }
            } else if (qdEntityInfo instanceof QDGeneralAnalysis){
                QDGeneralAnalysis qdGeneralAnalysis = (QDGeneralAnalysis) qdEntityInfo;
                EntityInfo[] dimensionEntityInfoList = MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
                Boolean hasDateColumn = hasDateColumn (dimensionEntityInfoList);
                if(bestDateColumns != null && !hasDateColumn) {
                    List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                    for (MetaDataInfo bestDateColumn : bestDateColumns) {
                        MetaDataInfo clonedBestDateColumn = bestDateColumn.clone();
                        RankedFunction rankedFunction = null;
                        rankedFunction = getRankedFunctionUsingData (bestDateColumn, dbDetails);
                        EntityInfo correlationDateEntityInfo = getDimensionEntityInfo(qdEntityInfo, rankedFunction, clonedBestDateColumn, dbDetails);
                        correlationDateEntityInfo.setIgnoreNarration(Boolean.TRUE);
                        tempEntityInfoList.add(correlationDateEntityInfo);
                    }
                    relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                }
            }
            else if (qdEntityInfo instanceof QDWhType) {
                //For WH_TYPE we need to find ColumnType and Column Dimensions
                QDWhType qDWhType = (QDWhType) qdEntityInfo;
                // WH interpretation requires at least one entity in the map that is not itself a
                // WH entity; a map holding only WH entities, or an empty map, disables the whole
                // branch.
                Boolean interpretationPossible = isWhInterpretationPossible(clonedIdQDEntityMap);
                if (qDWhType.getWhType() != null && interpretationPossible) {
                    Span nerSpan = qDWhType.getSpan();
                    // The related NER spans are those matching, start and end, the other chunks of
                    // the same chunk type as the chunk containing the WH word. With no containing
                    // chunk, the list stays empty. The list is always stored on the WH entity,
                    // even if empty.
                    Span chunkSpan = SpanUtil.getChunkSpan(nerSpan, chunkSpanArr);
                    Span relatedNERSpanArr[] = new Span[0];
                    if (chunkSpan != null) {
                        relatedNERSpanArr = getRelatedNERSpanArr(chunkSpan, nerSpanArr, chunkSpanArr);
                    }
                    qDWhType.setRelatedNERSpans(relatedNERSpanArr);
                    switch (qDWhType.getWhType()) {
                        case WHEN:
                            // WHEN adds date candidates only when no date dimension is mapped yet.
                            // Each candidate's grain comes from its date format, unless the
                            // combination has a measure-typed criteria; in that case the candidate
                            // gets the default first dimension function.
                            if((bestDateColumns != null) && (!hasDateColumn(MapperUtil.getTargetEntityInfo(mapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION)))) {
                                List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                                for (MetaDataInfo bestDateColumn : bestDateColumns) {
                                    MetaDataInfo clonedBestDateColumn = bestDateColumn.clone();
                                    RankedFunction rankedFunction = getBestDateFunctionUsingMapperCombination(mapperCombination, bestDateColumn, dbDetails);
                                    EntityInfo whEntityInfo = getDimensionEntityInfo(qDWhType, rankedFunction, clonedBestDateColumn, dbDetails);
                                    tempEntityInfoList.add(whEntityInfo);
                                }
                                relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                                Long endTime = System.currentTimeMillis();
                                NLPTracer.endMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Time Taken to Find Implicit match for Single Entity (WH When)" + (endTime-startTime) +"ms"));
                                return relatedImplicitEntiyList;
                            }
                            break;
                        case WHERE:
                            // WHERE and WHO return as soon as the lookup gives a non-null array.
                            // An empty array still returns a list holding one empty alternative.
                            MetaDataInfo[] bestGeoColumns = RAZUtil.getBestGeoColumns(mapperCombination, dbDetails);
                            if (bestGeoColumns != null) {
                                List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                                for (MetaDataInfo bestGeoColumn : bestGeoColumns) {
                                    MetaDataInfo clonedBestGeoColumn = bestGeoColumn.clone();
                                    // Geo and person candidates pass no ranked function, so
                                    // getDimensionEntityInfo assigns the column's first dimension
                                    // function.
                                    EntityInfo whEntityInfo = getDimensionEntityInfo(qDWhType, null, clonedBestGeoColumn, dbDetails);
                                    tempEntityInfoList.add(whEntityInfo);
                                }
                                relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                                Long endTime = System.currentTimeMillis();
                                NLPTracer.endMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Time Taken to Find Implicit match for Single Entity (WH Where)" + (endTime-startTime) +"ms"));
                                return relatedImplicitEntiyList;
                            }
                            break;
                        case WHO:
                            //To get Best Person columns for WHO WH_TYPE
                            MetaDataInfo[] bestPersonColumns = RAZUtil.getBestPersonColumns(mapperCombination, dbDetails);
                            if (bestPersonColumns != null) {
                                List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                                for (MetaDataInfo bestPersonColumn : bestPersonColumns) {
                                    MetaDataInfo clonedBestPersonColumn = bestPersonColumn.clone();
                                    EntityInfo whEntityInfo = getDimensionEntityInfo(qDWhType, null, clonedBestPersonColumn, dbDetails);
                                    tempEntityInfoList.add(whEntityInfo);
                                }
                                relatedImplicitEntiyList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                                Long endTime = System.currentTimeMillis();
                                NLPTracer.endMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Time Taken to Find Implicit match for Single Entity (WH WHO)" + (endTime-startTime) +"ms"));
                                return relatedImplicitEntiyList;
                            }
                            break;
                        case WHICH:
                            //To get Nearest Dimension, Measure or Date Function span after the WH word
                            if (qDWhType.getRelatedNERSpans() != null && qDWhType.getRelatedNERSpans().length == 0) {
                                relatedNERSpanArr = getNearestSpansForWhich(nerSpan, nerSpanArr);
                                qDWhType.setRelatedNERSpans(relatedNERSpanArr);
                            }
                            break;
                        case HOW_MANY:
                            //To get Dimension or Measure Where DISTINCT can be applied
                            if (qDWhType.getRelatedNERSpans() != null && qDWhType.getRelatedNERSpans().length == 0) {
                                // HOW_MANY falls back to the nearest following dimension or
                                // measure span at any distance. It then rewrites that column's
                                // function, for example to a distinct count.
                                relatedNERSpanArr = getOtherRelatedNERSpanArr(nerSpan, nerSpanArr);
                                qDWhType.setRelatedNERSpans(relatedNERSpanArr);
                            }
                            updateFunctionForWhType(qDWhType, clonedIdQDEntityMap, mapperCombination, dbDetails);
                            break;
                        case HOW_MUCH:
                            //To get Dimension or Measure Where Sum can be applied
                            updateFunctionForWhType(qDWhType, clonedIdQDEntityMap, mapperCombination, dbDetails);
                            break;
                    }
                }
            }
        }
        // Shared exit for every path that did not return early. This includes the forecast, trend
        // and analytic branches, which append candidates without returning.
        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("ImplicitEntityMatchFinder.getRelatedImplicitEntities", new StringTrace("Time Taken to Find Implicit match for Single Entity" + (endTime-startTime) +"ms"));
        return relatedImplicitEntiyList;
    }
    
    /**
     * Derives a grain from the column's actual data. The span from its stored start date to end
     * date is measured in years, then getNextDateTypeForTrend steps down from YEAR using the
     * complex-query thresholds. Returns null when the provider has no date data for the column.
     */
    private static RankedFunction getRankedFunctionUsingData(MetaDataInfo metaDataInfo , DBDetails dBDetails){
        RankedFunction rankFunction = null;
        RAZDataProvider dataProvider = new RAZDataProvider();
        DateColumnData dateColumnData = dataProvider.getDateColumnDataFromSRL(metaDataInfo, dBDetails);
        if(dateColumnData != null) {
            DateIndvCriteria.DateType dateType = DateIndvCriteria.DateType.YEAR;
            Long duration = ForeCastDateCriteria.getDuration(dateColumnData.getStartDateInMilliSecs(), dateColumnData.getEndDateInMilliSecs(), DateIndvCriteria.DateType.YEAR);
            DateIndvCriteria.DateType consideredDateType =  RAZForecastUtil.getNextDateTypeForTrend(dateType, duration.intValue(), RAZForecastUtil.MINIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND, RAZForecastUtil.MAXIMUM_THRESHOLD_DATE_COUNT_FOR_COMPLEX_QUERY_TREND);
            rankFunction = getRankedFunction(consideredDateType,metaDataInfo,dBDetails);
        }
        return rankFunction;
    }
    
    /**
     * Only the last WH entity met while iterating the map is kept. The result is true when that
     * entity is a WHICH question and any of its related NER spans has the type "datefunction".
     */
    private static Boolean doNeedDateFunctionForTrend(Map<Integer, QDEntityInfo> clonedIdQDEntityMap){
        Boolean doNeedDateFn = Boolean.FALSE;
        QDWhType whEntityInfo = null;
        for (Map.Entry entry : clonedIdQDEntityMap.entrySet()) {
            QDEntityInfo entityInfo = (QDEntityInfo) entry.getValue();
            if (entityInfo instanceof QDWhType) {
                whEntityInfo = (QDWhType) entityInfo;
            }
        }
        if(whEntityInfo != null && whEntityInfo.getWhType() == WhType.WHICH){
            Span[] relatedNERSpans = whEntityInfo.getRelatedNERSpans();
            for(Span relatedSpan : relatedNERSpans){
                if(relatedSpan.getType().equals("datefunction")){
                    doNeedDateFn = Boolean.TRUE;
                }
            }
        }
        return doNeedDateFn;
    }
    
    /**
     * Maps the forecast date's grain to a date function name. YEAR gives "year", MONTH "absmonth",
     * QUARTER "absquarter", WEEK "absweek", DAY and WEEKDAY "fulldate", and HOUR, MINUTE and
     * SECOND "datetime". Any other type leaves the name null, so no function is returned.
     */
    private static RankedFunction getBestDateFunctionForForecastDateCriteria(ForeCastDateCriteria dateCriteria, MetaDataInfo bestDateColumn, DBDetails dbDetails){
        String function = null;
        DateIndvCriteria.DateType dateType = dateCriteria.getType();
        if(dateType == DateIndvCriteria.DateType.YEAR){
            function = "year";
        } else if(dateType == DateIndvCriteria.DateType.MONTH){
            function = "absmonth";
        } else if(dateType == DateIndvCriteria.DateType.QUARTER){
            function = "absquarter";
        } else if(dateType == DateIndvCriteria.DateType.WEEK){
            function = "absweek";
        } else if(dateType == DateIndvCriteria.DateType.DAY || dateType == DateIndvCriteria.DateType.WEEKDAY){
            function = "fulldate";
        } else if(dateType == DateIndvCriteria.DateType.HOUR || dateType == DateIndvCriteria.DateType.MINUTE || dateType == DateIndvCriteria.DateType.SECOND){
            function = "datetime";
        }
        return getBestDateFunction(function, bestDateColumn, dbDetails);
    }
    
    /**
     * A null permittedFunctions means no restriction: either the column has no permission
     * properties or all functions are eligible. The column's default scalar and user dimension
     * functions are passed along so the function resolver can weigh them. A null function name
     * returns null without any lookup.
     */
    public static RankedFunction getBestDateFunction(String function, MetaDataInfo bestDateColumn, DBDetails dBDetails) {
        NLPColumnWithProp nLPColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(bestDateColumn.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dBDetails);
        Function[] permittedFunctions = (nLPColumnWithProp != null && !nLPColumnWithProp.areAllFunctionsEligible()) ? nLPColumnWithProp.getAllowedFunctions() : null;
        if (function != null) {
            String defaultDimensionFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(bestDateColumn.getScalarDimensionFunction());
            String defaultUserDimensionFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(bestDateColumn.getDefaultUserDimensionFunction());
            return EntityFunction.getDateColumnFunction(function, null, bestDateColumn, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, dBDetails);
        }
        return null;
    }
    
    /**
     * Counts the extracted dates and finds their common grain. For example, with minimumDataPoints
     * 5, twelve dates at MONTH grain keep MONTH, while three would be handed to
     * getNextDateTypeForTrend with the minimum and maximum.
     */
    private static RankedFunction getBestDateFunctionForTrend(ArrayList<ForeCastDateCriteria> dateCriteriaArr, MetaDataInfo bestDateColumn, int minimumDataPoints, int maximumDataPoints, DBDetails dbDetails){
        Pair<Integer, DateIndvCriteria.DateType> processedDatePair = RAZForecastUtil.getDatesOccurenceCount(dateCriteriaArr);
        int dateCount = processedDatePair.getFirst().intValue();
        DateIndvCriteria.DateType dateType = processedDatePair.getSecond();
        DateIndvCriteria.DateType consideredDateType = null;
        // The grain named by the dates is kept when it occurs at least the minimum number of
        // times, or when the dates name no grain; otherwise the next grain is chosen using the
        // given minimum and maximum counts.
        if(dateCount >= minimumDataPoints || dateType == null) {
            consideredDateType = dateType;
        } else {
            consideredDateType = RAZForecastUtil.getNextDateTypeForTrend(dateType, dateCount, minimumDataPoints, maximumDataPoints);
        } 
        if(consideredDateType != null) {
            return getRankedFunction(consideredDateType, bestDateColumn, dbDetails);
        }
        return null;
    }
    
    /**
     * Same resolution as getBestDateFunction, but the name comes from getDateFunction. That
     * mapping has no entry for HOUR, MINUTE or SECOND, so those grains return null here although
     * the forecast mapping turns them into "datetime".
     */
    private static RankedFunction getRankedFunction(DateIndvCriteria.DateType dateType, MetaDataInfo bestDateColumn, DBDetails dbDetails) {
            String function = getDateFunction(dateType);
            NLPColumnWithProp nLPColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(bestDateColumn.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dbDetails);
            Function[] permittedFunctions = (nLPColumnWithProp != null && !nLPColumnWithProp.areAllFunctionsEligible()) ? nLPColumnWithProp.getAllowedFunctions() : null;
            if (function != null) {
                String defaultDimensionFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(bestDateColumn.getScalarDimensionFunction());
                String defaultUserDimensionFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(bestDateColumn.getDefaultUserDimensionFunction());
                return EntityFunction.getDateColumnFunction(function, null, bestDateColumn, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, dbDetails);
            }
        return null;
    }
    
    /**
     * Returns the top entry of the column's function-stage rank. Returns null when that rank is
     * missing, is not a FunctionRank, or holds no functions.
     */
    private static RankedFunction getExistingRankedFunctionFromMetaDataInfo(MetaDataInfo dateColumn){
        RankHolder rankHolder = dateColumn.getRank(RankStage.Function);
        if(rankHolder != null && rankHolder instanceof FunctionRank) {
            FunctionRank functionRank = ((FunctionRank) rankHolder);
            if(functionRank.getFunctionRank().size() > 0) {
                return functionRank.getFunctionRank().get(0);
            }
        }
        return null;
    }
    
    /**
     * Steps one grain finer than the given function name. "year" gives "absmonth", "absquarter"
     * gives "absweek", "absmonth" gives "fulldate", and both "absweek" and "fulldate" give
     * "datetime". Any other name, including "datetime" itself or null, gives null, and the method
     * returns null.
     */
    private static RankedFunction getNextPredictedRankedFunction(String dateType, MetaDataInfo bestDateColumn, DBDetails dbDetails){
        String function = null;
        if (dateType != null) {
            switch (dateType) {
                case "year":
                    function = "absmonth";
                    break;
                case "absquarter":
                    function = "absweek";
                    break;
                case "absmonth":
                    function = "fulldate";
                    break;
                case "absweek":
                    function = "datetime";
                    break;
                case "fulldate":
                    function = "datetime";
                    break;
            }
        }
        NLPColumnWithProp nLPColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(bestDateColumn.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dbDetails);
        Function[] permittedFunctions = (nLPColumnWithProp != null && !nLPColumnWithProp.areAllFunctionsEligible()) ? nLPColumnWithProp.getAllowedFunctions() : null;
        if (function != null) {
            String defaultDimensionFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(bestDateColumn.getScalarDimensionFunction());
            String defaultUserDimensionFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(bestDateColumn.getDefaultUserDimensionFunction());
            return EntityFunction.getDateColumnFunction(function, null, bestDateColumn, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, dbDetails);
        }
        return null;
    }
    
    /**
     * YEAR, QUARTER, MONTH and WEEK map to their own function names, and DAY and WEEKDAY share
     * "fulldate". A null type or any finer grain returns null.
     */
    private static String getDateFunction(DateIndvCriteria.DateType dateType){
        String function = null;
        if(dateType != null){
            switch(dateType){
                case YEAR : function = "year";
                            break;
                case QUARTER : function = "absquarter";
                            break;
                case MONTH : function = "absmonth";
                            break;
                case WEEK : function = "absweek";
                            break;
                case DAY: 
                case WEEKDAY : function = "fulldate";
            }
        }
        return function;
    }

    /**
     * Builds the candidate as a dimension entity, linking the column to the query entity through
     * populateID first. The entity must exist before getFunctions because the function derivation
     * reads it. Every returned ranked function is then pushed into the column's rank.
     */
    private EntityInfo getDimensionEntityInfo(QDDimension qdDimension, MetaDataInfo bestDateColumn, DBDetails dbDetails) {
        NLPFunction nlpFunction = NLPUtil.getNLPFunctionImpl();
        Span span = qdDimension.getSpan();
        String[] tokens = qdDimension.getTokens();
        Integer id = qdDimension.getId();
        RAZUtil.populateID(id, bestDateColumn);
        EntityInfo dimensionEntityInfo = new AnalyticsEntityInfo(tokens, span, null, bestDateColumn, RAZQDEntityType.DIMENSION,qdDimension.isSelected(),Boolean.FALSE);
        RankedFunction[] rankedFunctions = nlpFunction.getFunctions(dimensionEntityInfo, qdDimension, Boolean.FALSE, dbDetails);
        if(rankedFunctions != null) {
            for(RankedFunction rankedFunction : rankedFunctions) {
              nlpFunction.updateFunctionRank(rankedFunction, dimensionEntityInfo.getMetaDataInformation(),Boolean.FALSE);
            }
        }
        return dimensionEntityInfo;
    }
    
    /**
     * Criteria counterpart of the dimension builder. The entity carries the given value spans and
     * both the column-selected and data-selected flags, so function ranking sees the criteria
     * context.
     */
    private EntityInfo getCriteriaEntityInfo(QDCriteria qdCriteria, Span[] criteriaValSpans, MetaDataInfo bestDateColumn, DBDetails dbDetails) {
        NLPFunction nlpFunction = NLPUtil.getNLPFunctionImpl();
        Span span = qdCriteria.getSpan();
        String[] tokens = qdCriteria.getTokens();
        Integer id = qdCriteria.getId();
        RAZUtil.populateID(id, bestDateColumn);
        Boolean isColumnSelected = qdCriteria.isSelected();
        Boolean isDataSelected = qdCriteria.isDataSelected();
        EntityInfo criteriaEntityInfo = new AnalyticsEntityInfo(tokens, span, criteriaValSpans, bestDateColumn, RAZQDEntityType.CRITERIA,isColumnSelected,isDataSelected);
        RankedFunction[] rankedFunctions = nlpFunction.getFunctions(criteriaEntityInfo, qdCriteria, Boolean.FALSE, dbDetails);
        if(rankedFunctions != null) {
            for(RankedFunction rankedFunction : rankedFunctions) {
              nlpFunction.updateFunctionRank(rankedFunction, criteriaEntityInfo.getMetaDataInformation(),Boolean.FALSE);
            }
        }
        return criteriaEntityInfo;
    }
    
    /**
     * Finds the combination's column whose unique ID equals the target. Dimensions are searched
     * first, then measures, then criteria, and the first hit wins. Returns null for a null ID, a
     * null combination, or no match.
     */
    private MetaDataInfo getParentMetaDataInfo(MapperCombination mapperComb,Integer targetID){
        if(targetID != null&& mapperComb != null){
            EntityInfo[] dimEntityInfo = MapperUtil.getTargetEntityInfo(mapperComb.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
            EntityInfo[] meaEntityInfo = MapperUtil.getTargetEntityInfo(mapperComb.getEntityInfoArr(), RAZQDEntityType.MEASURE);
            EntityInfo[] criEntityInfo = MapperUtil.getTargetEntityInfo(mapperComb.getEntityInfoArr(), RAZQDEntityType.CRITERIA);
            MetaDataInfo targetMetaDataInfo = getTargetMetaDataInfo(targetID,dimEntityInfo);
            if(targetMetaDataInfo == null){
                targetMetaDataInfo = getTargetMetaDataInfo(targetID,meaEntityInfo);
                if(targetMetaDataInfo == null){
                    targetMetaDataInfo = getTargetMetaDataInfo(targetID,criEntityInfo);
                }
            }
            return targetMetaDataInfo;
        }
        return null;
    }
    
    /**
     * Linear scan in array order that returns the first metadata whose unique ID equals the
     * target. Entities without metadata are skipped.
     */
    private MetaDataInfo getTargetMetaDataInfo(Integer targetID,EntityInfo[] entityInfoArr){
        if(targetID != null){
            for(EntityInfo entityInfo:entityInfoArr){
                MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
                if(metaDataInfo != null){
                    Integer metaDataInfoID = metaDataInfo.getUniqueID();
                    if(metaDataInfoID != null && metaDataInfoID.equals(targetID)){
                        return metaDataInfo;
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Handles each criteria sub-holder on its own. Its raw user text is matched against
     * text-column data in associated tables, the matches are narrowed to columns valid in the
     * combination, and they are ranked and capped. Each surviving sub-holder contributes one array
     * of criteria candidates; sub-holders that give no column holders add nothing.
     */
    private List<EntityInfo[]> getImplictStringCriteriaEntityInfoList(QDCriteria qdCriteria,MetaDataInfo parentMetaDataInfo,MapperCombination existingMapperCombination,int limitColumns, DBDetails dbDetails) throws JSONException, InterruptedException, ExecutionException, InstantiationException, ClassNotFoundException, IllegalAccessException, NLPException, IOException{
        QDCriteriaSubHolder[] qdCriteriaSubHolders = qdCriteria.getQDCriteriaSubHolders();
        List<EntityInfo[]> newCriteriaEntityInfoList = new ArrayList<EntityInfo[]>();
        GeoDataAPIInterface geoDataAPIImpl = GeoDataAPIFactory.getGeoDataAPIImpl();
        if(qdCriteriaSubHolders != null){
            for(QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteriaSubHolders){
                if(qdCriteriaSubHolder != null){
                    Set<IDHolder> associatedIDHolders = null;
                    String rawCriteria = DataModelUtil.concatStrValues(qdCriteriaSubHolder.getUserTokens());
                    GeoDictType geoDictType = qdCriteriaSubHolder.getGeoDictType();
                    if(rawCriteria != null) {
                        // The associated holders are table-level (no column ID) and may be null
                        // when no associated text columns are found.
                        associatedIDHolders =  getBestAssociatedIDHolders(existingMapperCombination,AnalyticsUtil.getTextColumnTypesForDataMatches(),RAZEntityType.STRING_CRITERIA,RAZUtil.getRelatedImplicitColumnsLimitForDataMatches(),dbDetails);
                        DBDataMatch[] dataMatches = new DBDataMatch[0];
                        
                        // Values in a recognised geo dictionary are matched through the geo data
                        // API; all other text goes through the column data API.
                        if(geoDataAPIImpl.isValidGeoType(geoDictType)){
                            dataMatches = geoDataAPIImpl.getGeoDataMatches(rawCriteria, associatedIDHolders, dbDetails);
                        }else{
                            ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dbDetails,Boolean.TRUE);
                            dataMatches = dataMatchFinderImpl.getDataMatches(dbDetails,associatedIDHolders, rawCriteria);
                        }
                        DBDataMatch[] refinedDataMatches = new DBDataMatch[0];
                        DBDataMatch[] exactMatches = RAZUtil.getExactlyMatchedDataMatches(dataMatches);
                        // Exact data matches win outright; partial matches are used only when
                        // there are no exact matches at all.
                        if(exactMatches.length > 0){
                            refinedDataMatches= exactMatches;
                        }else{
                            refinedDataMatches = RAZUtil.getPartialMatchedDataMatches(dataMatches);
                        }
                        getIDHolderVSDBDataMatchMap(refinedDataMatches);
                        Set<IDHolder> dataMatchIDHolders = RAZUtil.getIDHolders(refinedDataMatches);
                        // Groups matched values by column, then by match stage, then by
                        // probability. This grouping is later stamped onto each candidate column's
                        // metadata.
                        Map<IDHolder, Map<DBDataMatchStage, TreeMap<Double, Set<String>>>> idHolderVSDataSet = RAZUtil.getIDHolderVSMatchStageVSProbabilityVSDataSet(refinedDataMatches);
                        IDHolder[] criteriaIDHolders = getStringCriteriaIDHolders(dataMatchIDHolders,parentMetaDataInfo,existingMapperCombination, dbDetails);
                        List<EntityInfo> tempEntityInfoList = new ArrayList<EntityInfo>();
                        List<MetaDataInfo> metaDataInformations = new ArrayList<MetaDataInfo>();
                        if(criteriaIDHolders != null){
                            for(IDHolder idHolder : criteriaIDHolders){
                                // Only columns that actually had data matches become candidates; a
                                // column admitted by filtering without matches is skipped.
                                if(idHolderVSDataSet.containsKey(idHolder)){
                                    Map<DBDataMatchStage, TreeMap<Double, Set<String>>> dbDataMatchStageVSDataMap = idHolderVSDataSet.get(idHolder);
                                    MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
                                    RAZUtil.setDataInMetaDataInfo(metaDataInfo, dbDataMatchStageVSDataMap,true);
                                    metaDataInformations.add(metaDataInfo);
                                }
                            }
                            Integer criteriaPropertyLimit = NLPUtil.getCriteriaMatchesLimit();
                            // A configured global criteria limit replaces limitColumns. The
                            // parameter is reassigned, so the override also holds for later
                            // sub-holders in this loop.
                            if(criteriaPropertyLimit != null){
                                limitColumns = criteriaPropertyLimit;
                            }
                            MetaDataInfo[] rankedMetaDataInformations = RankingEngineAPI.getRankedSuggestions(metaDataInformations.toArray(new MetaDataInfo[metaDataInformations.size()]), null, "criteria", limitColumns, dbDetails);
                            // The counter enforces the cap even if the ranking engine returns more
                            // than limitColumns suggestions.
                            int count = 0;
                            for(MetaDataInfo meta:rankedMetaDataInformations){
                                if(count>=limitColumns){
                                    break;
                                }
                                // Each candidate carries only this sub-holder's value span, so
                                // alternatives from different sub-holders stay tied to their own
                                // words.
                                Span[] tempCriteriaValSpan = {qdCriteriaSubHolder.getCriteriaValSpan()};
                                tempEntityInfoList.add(getCriteriaEntityInfo(qdCriteria, tempCriteriaValSpan, meta, dbDetails));
                                count++;
                            }
                            newCriteriaEntityInfoList.add(tempEntityInfoList.toArray(new EntityInfo[tempEntityInfoList.size()]));
                        }
                    }
                }
            }
        }
        return newCriteriaEntityInfoList;
    }
    
    /**
     * Groups data matches by column holder, keeping the first-seen order of holders and the
     * original order of matches within each holder.
     */
    private Map<IDHolder, List<DBDataMatch>> getIDHolderVSDBDataMatchMap(DBDataMatch[] refinedDataMatches){
        Map<IDHolder, List<DBDataMatch>> idHolderVSDBDataMatch = new LinkedHashMap<IDHolder, List<DBDataMatch>>();
        for(DBDataMatch dbDataMatch : refinedDataMatches ){
            IDHolder idHolder = dbDataMatch.getIDHolder();
            if( idHolderVSDBDataMatch.containsKey(idHolder)){
                idHolderVSDBDataMatch.get(idHolder).add(dbDataMatch);
            }else{
                List<DBDataMatch> dbDataMatchList = new ArrayList<DBDataMatch>();
                dbDataMatchList.add(dbDataMatch);
                idHolderVSDBDataMatch.put(idHolder, dbDataMatchList);
            }
        }
        return idHolderVSDBDataMatch;
    }
    
    /**
     * Narrows the data-match columns to those valid and ranked in the combination. If the parent
     * column survives, it alone is returned. Otherwise all survivors are returned, and an empty
     * result becomes null so the caller adds no alternative.
     */
    private static IDHolder[] getStringCriteriaIDHolders(Set<IDHolder> dataMatchIDHolders,MetaDataInfo parentMetaDataInfo,MapperCombination existingMapperCombination, DBDetails dbDetails){
        Set<IDHolder>refinedIDHolders = getPossibleDataIDHolders(dataMatchIDHolders,existingMapperCombination,"stringcriteriakey" ,dbDetails);
        //Prefer the parent column when it is among the refined holders
        if(parentMetaDataInfo != null){
            IDHolder parentIDHolder = parentMetaDataInfo.getIDHolder();
            if(refinedIDHolders.contains(parentIDHolder)){
                return new IDHolder[]{parentIDHolder};
            }
        }
        if(refinedIDHolders.size() > 0){
            return refinedIDHolders.toArray(new IDHolder[refinedIDHolders.size()]);
        }
        return null;
    }
    
    /**
     * Filters candidate columns by join validity, then ranks them. A null combination returns the
     * input set unchanged. On any exception, the set built so far is returned: either the
     * validity-filtered set or still empty.
     */
    private static Set<IDHolder> getPossibleDataIDHolders(Set<IDHolder> dataMatchIDHolders,MapperCombination existingMapperCombination,String nerType, DBDetails dbDetails){
        Set<IDHolder> possibleDataIDHolders = new LinkedHashSet<IDHolder>();
        try {
            if (existingMapperCombination == null) {
                return dataMatchIDHolders;
            }
            Mapper mapper = NLPUtil.getNLPMapperImpl();
            IDHolder[] meaTableIDArr ;
            IDHolder[] dimTableIDArr; 
            IDHolder[] filterMeaTableIDArr; 
            Set<IDHolder> dimTableIDs = new HashSet<IDHolder>();
            Set<IDHolder> meaTableIDs = new HashSet<IDHolder>();
            HashSet<IDHolder> dimFilterTableIDs = new HashSet<IDHolder>();
            Set<IDHolder> meaFilterTableIDs = new HashSet<IDHolder>();
            updateTableIDS(dimTableIDs,meaTableIDs,dimFilterTableIDs,meaFilterTableIDs,existingMapperCombination);
            dimTableIDArr = dimTableIDs.toArray(new IDHolder[dimTableIDs.size()]);
            meaTableIDArr = meaTableIDs.toArray(new IDHolder[meaTableIDs.size()]);
            filterMeaTableIDArr = meaFilterTableIDs.toArray(new IDHolder[meaFilterTableIDs.size()]);
            if(dataMatchIDHolders != null){
                for(IDHolder idHolder : dataMatchIDHolders){
                    // A fresh copy of the dimension-filter tables is taken for each candidate.
                    // This way each candidate's table is tested alone and does not accumulate with
                    // earlier ones.
                    Set<IDHolder> clonedTableIDs = (HashSet<IDHolder>) dimFilterTableIDs.clone();
                    clonedTableIDs.add(new IDHolder(idHolder.getClusterID(), idHolder.getTableID(), null));
                    Boolean combValid = mapper.isCombinationValid(MapperEngineUtil.getHashMapOfColumnIds(dimTableIDArr, meaTableIDArr, clonedTableIDs.toArray(new IDHolder[clonedTableIDs.size()]), filterMeaTableIDArr), dbDetails);
                    if(combValid){
                        possibleDataIDHolders.add(idHolder);
                    }
                }
            }
            // Survivors are turned back into metadata so the ranking engine can order them under
            // the given NER type key. The ranked order is then converted back into holders.
            Set<MetaDataInfo> possibleMetaDataInfoArr = new LinkedHashSet<MetaDataInfo>();
            for(IDHolder idHolder:possibleDataIDHolders){
                MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
                if(metaDataInfo != null){
                    possibleMetaDataInfoArr.add(metaDataInfo);
                }
            }
            Pair<MapperCombination, MetaDataInfo[]> mapperCombVSMetaDataInfoArr = new Pair<MapperCombination, MetaDataInfo[]>(existingMapperCombination,possibleMetaDataInfoArr.toArray(new MetaDataInfo[possibleMetaDataInfoArr.size()]));
            MetaDataInfo[] metaDataInfoArr = RankingEngineAPI.getRankedSuggestions(dbDetails,nerType, null, mapperCombVSMetaDataInfoArr);
            possibleDataIDHolders = RAZUtil.getIDHolderSet(metaDataInfoArr);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting valid data match idholders", e);
        }
        return possibleDataIDHolders;
    }
    
     /**
      * Fills the four table sets from the combination. Dimension and measure tables come from
      * display entities, and criteria tables are split by column type into measure-filter and
      * dimension-filter sets.
      */
     private static void updateTableIDS(Set<IDHolder> dimTableIDs,Set<IDHolder> meaTableIDs,Set<IDHolder> dimFilterTableIDs,Set<IDHolder> meaFilterTableIDs,MapperCombination existingMapperCombination) {
        EntityInfo[] dimEntityInfoArr = MapperUtil.getTargetEntityInfo(existingMapperCombination.getEntityInfoArr(), RAZQDEntityType.DIMENSION);
        
        updateDisplayTableIDS(dimEntityInfoArr,dimTableIDs);
        EntityInfo[] meaEntityInfoArr = MapperUtil.getTargetEntityInfo(existingMapperCombination.getEntityInfoArr(), RAZQDEntityType.MEASURE);
        updateDisplayTableIDS(meaEntityInfoArr,meaTableIDs);
        EntityInfo[] criEntityInfoArr = MapperUtil.getTargetEntityInfo(existingMapperCombination.getEntityInfoArr(), RAZQDEntityType.CRITERIA);
        updateFilterTableIDS(criEntityInfoArr,meaFilterTableIDs,dimFilterTableIDs);
    }
     
    /**
     * Table-level holders (column ID null) are stored, so the validity check works on tables, and
     * duplicate tables collapse in the set.
     */
    private static void updateDisplayTableIDS(EntityInfo[] entityInfoArr,Set<IDHolder> tableIDs) {
        if (entityInfoArr != null) {
            for (EntityInfo entityInfo : entityInfoArr) {
                MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
                if (metaDataInfo != null) {
                    tableIDs.add(new IDHolder(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), null));
                }
            }
        }
    }

    /**
     * A criteria on a measure-typed column counts as a measure-filter table; every other criteria
     * counts as a dimension-filter table.
     */
    private static void updateFilterTableIDS(EntityInfo[] entityInfoArr, Set<IDHolder> meaTableIDs, Set<IDHolder> dimTableIDs) {
        if (entityInfoArr != null) {
            for (EntityInfo entityInfo : entityInfoArr) {
                MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
                if (metaDataInfo != null) {
                    ColumnType columnType = metaDataInfo.getColumnType();
                    if (RAZUtil.isEntityTypeMeasure(columnType)) {
                        meaTableIDs.add(new IDHolder(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), null));
                    } else {
                        dimTableIDs.add(new IDHolder(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), null));
                    }
                }
            }
        }
    }
    
    /**
     * Returns true as soon as any entry is not a WH entity. An empty map or one holding only WH
     * entities returns false.
     */
    private Boolean isWhInterpretationPossible(Map<Integer,QDEntityInfo> clonedIDQDEntityMap){
        for (Map.Entry entry : clonedIDQDEntityMap.entrySet()) {
            if(!(entry.getValue() instanceof QDWhType)){
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
    
    /**
     * Picks a date grain from the column's date format. A measure-typed criteria in the
     * combination makes it return null, which leads to the default first dimension function. After
     * lowercasing, a format containing "dd" gives "fulldate", else one containing "mm" gives
     * "absmonth", else exactly "yyyy" gives "year", else "fulldate". For example, "MM/yyyy" gives
     * "absmonth".
     */
    private RankedFunction getBestDateFunctionUsingMapperCombination(MapperCombination mapperCombination, MetaDataInfo bestDateColumn, DBDetails dbDetails) {
        if (mapperCombination != null) {
            EntityInfo[] criEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
            for (EntityInfo eachCriteriaEntityInfo : criEntityInfoArr) {
                ColumnType columnType = eachCriteriaEntityInfo.getMetaDataInformation().getColumnType();
                if (AnalyticsInterpretationUtil.getMeasureColumnTypes().contains(columnType)) {
                    return null;
                }
            }
        }
        NLPColumnWithProp nLPColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(bestDateColumn.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dbDetails);
        Function[] permittedFunctions = (nLPColumnWithProp != null && !nLPColumnWithProp.areAllFunctionsEligible()) ? nLPColumnWithProp.getAllowedFunctions() : null;
        String dateFormat = bestDateColumn.getDateFormat();
        String function = "fulldate";
        String defaultDimensionFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(bestDateColumn.getScalarDimensionFunction());
        String defaultUserDimensionFunctionString = AnalyticsInterpretationUtil.getFunctionTypeInString(bestDateColumn.getDefaultUserDimensionFunction());
        if (dateFormat != null) {
            dateFormat = dateFormat.toLowerCase();
            if (dateFormat.contains("dd")) {
                function = "fulldate";
            } else if (dateFormat.contains("mm")) {
                function = "absmonth";
            } else if (dateFormat.equals("yyyy")) {
                function = "year";
            } else {
                function = "fulldate";
            }
        }
        return EntityFunction.getDateColumnFunction(function, null, bestDateColumn, permittedFunctions, defaultDimensionFunctionString, defaultUserDimensionFunctionString, dbDetails);
    }
    
    /**
     * Shared builder for implicit date, geo and person columns: every result is typed DIMENSION,
     * whatever the query entity's class. A null ranked function is replaced by the column's first
     * dimension function, so the column always receives a function rank.
     */
    private static EntityInfo getDimensionEntityInfo(QDEntityInfo qdEntityInfo , RankedFunction rankedFunction, MetaDataInfo metaDataInformation, DBDetails dbDetails) {
        Span span = qdEntityInfo.getSpan();
        String[] tokens = qdEntityInfo.getTokens();
        Integer id = qdEntityInfo.getId();
        RAZUtil.populateID(id, metaDataInformation);
        EntityInfo whEntityInfo = new AnalyticsEntityInfo(tokens, span, null, metaDataInformation, RAZQDEntityType.DIMENSION,qdEntityInfo.isSelected(),Boolean.FALSE);
        // Fall back to the first dimension function of the column
        if(rankedFunction == null){
            rankedFunction = EntityFunction.getDimensionFunctions(metaDataInformation, null, null, dbDetails)[0];
        }
        metaDataInformation.updateRank(RankStage.Function, new FunctionRank(rankedFunction));
        return whEntityInfo;
    }
    
    /**
     * True when at least one mapped dimension sits on a DATE column.
     */
    private Boolean hasDateColumn(EntityInfo[] dimensionEntityInfos){
        EntityInfo dateEntityInfo = getDateEntityInfo(dimensionEntityInfos);
        if(dateEntityInfo != null){
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }
    
    /**
     * Returns the first dimension whose column type is DATE, in array order, or null.
     */
    private EntityInfo getDateEntityInfo(EntityInfo[] dimensionEntityInfos){
        for(EntityInfo entity : dimensionEntityInfos){
            if(entity.getMetaDataInformation().getColumnType() == ColumnType.DATE){
                return entity;
            }
        }
        return null;
    }
    
    /**
     * Rewrites the aggregate function of the column a HOW_MANY or HOW_MUCH question refers to. It
     * finds the first measure or dimension span, the query entity with that exact span, and the
     * combination entity with the same unique ID. The query entity is cloned so replacing its
     * function tokens leaves the shared map entry untouched.
     */
    public void updateFunctionForWhType(QDWhType qDWhType, Map<Integer, QDEntityInfo> clonedIDQDEntityMap, MapperCombination mapperCombination, DBDetails dbDetails) throws CloneNotSupportedException {
        NLPFunction nlpFunction = NLPUtil.getNLPFunctionImpl();
        WhType whType = qDWhType.getWhType();
        Span[] relatedNERSpans = qDWhType.getRelatedNERSpans();
        Span relatedMeasure = getRelatedColumnSpan(relatedNERSpans);
        if(relatedMeasure != null){
            QDEntityInfo relatedqdEntityInfo = getQDEntityInfo(relatedMeasure,clonedIDQDEntityMap);
            if(relatedqdEntityInfo != null){
                if( relatedqdEntityInfo instanceof QDMeasure){
                  QDMeasure relatedQDMeasure = ((QDMeasure) relatedqdEntityInfo).clone();
                  EntityInfo relatedEntityInformation = getEntityinformation(relatedqdEntityInfo,mapperCombination);
                  MetaDataInfo relatedMetaDataInformation = relatedEntityInformation.getMetaDataInformation();
                  ColumnType columnType = null;
                  ColumnProperty columnProperty = null;
                  // Column type and property are read only when the metadata has a column ID.
                  // Otherwise they stay null, which makes HOW_MANY pick a distinct count.
                  if(relatedMetaDataInformation.getColumnID() != null){
                      columnType = relatedMetaDataInformation.getColumnType();
                      columnProperty = relatedMetaDataInformation.getColumnProperty();
                  }
                  Function function = getBestFunction(whType, relatedQDMeasure.getFunctionSpans(), relatedQDMeasure.getFunctionTokens(), columnType,columnProperty);
                  if(function != null){
                        String functionVal = AnalyticsInterpretationUtil.getFunctionTypeInString(function);
                        String[][] functionTokens = new String[1][1];
                        functionTokens[0][0] = functionVal;
                        // The chosen function's name replaces the measure's function tokens.
                        // NLPFunction then re-derives ranked functions from that single token.
                        relatedQDMeasure.setFunctionTokens(functionTokens, null);
                        RankedFunction[] rankedFunctions = nlpFunction.getFunctions(relatedEntityInformation, relatedQDMeasure, Boolean.TRUE, dbDetails);
                        if (rankedFunctions != null) {
                            for (RankedFunction rankedFunction : rankedFunctions) {
                                // Each derived function is re-anchored to the WH word's span
                                // before it is ranked into the column, so the function is
                                // attributed to the question word.
                                rankedFunction.setFunction(rankedFunction.getFunction(), qDWhType.getSpan());
                                nlpFunction.updateFunctionRank(rankedFunction, relatedMetaDataInformation, Boolean.TRUE);
                            }
                        }
                  }
                }else if( relatedqdEntityInfo instanceof QDDimension) {
                  QDDimension relatedQDMeasure = ((QDDimension) relatedqdEntityInfo).clone();
                  EntityInfo relatedEntityInformation = getEntityinformation(relatedqdEntityInfo,mapperCombination);
                  MetaDataInfo relatedMetaDataInformation = relatedEntityInformation.getMetaDataInformation();
                  ColumnType columnType = null;
                  ColumnProperty columnProperty = null;
                  if(relatedMetaDataInformation.getColumnID() != null){
                      columnType = relatedMetaDataInformation.getColumnType();
                      columnProperty = relatedMetaDataInformation.getColumnProperty();
                  }
                  // A dimension holds at most one function span and token row. These are wrapped
                  // into one-element arrays so getBestFunction sees the same shape as for a
                  // measure.
                  Span[] functionSpanArr = null;
                  String[][] functionTokensArr = null;
                  if(relatedQDMeasure.getFunctionSpan() != null) {
                      functionSpanArr  = new Span[1];
                      functionSpanArr[0] = relatedQDMeasure.getFunctionSpan();
                      functionTokensArr = new String[1][1];
                      functionTokensArr[0] = relatedQDMeasure.getFunctionTokens();
                  }
                  Function function = getBestFunction(whType, functionSpanArr, functionTokensArr, columnType,columnProperty);
                  if(function != null){
                        String functionVal = AnalyticsInterpretationUtil.getFunctionTypeInString(function);
                        String[] functionTokens = new String[1];
                        functionTokens[0] = functionVal;
                        relatedQDMeasure.setFunctionTokens(functionTokens, "dimension",null);
                        RankedFunction[] rankedFunctions = nlpFunction.getFunctions(relatedEntityInformation, relatedQDMeasure, Boolean.TRUE, dbDetails);
                        if (rankedFunctions != null) {
                            for (RankedFunction rankedFunction : rankedFunctions) {
                                rankedFunction.setFunction(rankedFunction.getFunction(), qDWhType.getSpan());
                                nlpFunction.updateFunctionRank(rankedFunction, relatedMetaDataInformation, Boolean.TRUE);
                            }
                        }
                  }
                }
            }
        }
    }
    
    /**
     * For HOW_MANY with no function span or exactly one: an unknown column type or a dimension
     * type gives DISTINCT_COUNT. A measure type with one span gives DISTINCT_COUNT when the spoken
     * function translates to "actual", or to "count" on a lookup or primary column; with no spans
     * it gives SUM. Two or more spans give null. HOW_MUCH with no spans gives SUM.
     */
    private Function getBestFunction(WhType whType, Span[] functionSpanArr, String[][] functionTokensArr, ColumnType columnType, ColumnProperty columnProperty){
        Function function = null;
        if(whType == WhType.HOW_MANY && (functionSpanArr == null || functionSpanArr.length == 1)){
            if(columnType != null){
                if(AnalyticsInterpretationUtil.getDimensionColumnTypes().contains(columnType)) {
                    function = Function.DISTINCT_COUNT;
                }
                if(AnalyticsInterpretationUtil.getMeasureColumnTypes().contains(columnType)) {
                    if(functionSpanArr != null && functionSpanArr.length==1){
                        String rawFunction = DataModelUtil.arrayToString(functionTokensArr[0]);
                        Set<String> transltedFunctions = EntityFunction.getTranslatedFunctions(rawFunction);
                        if(transltedFunctions.contains("actual") || (transltedFunctions.contains("count") && (columnProperty == ColumnProperty.LOOKUP || columnProperty == ColumnProperty.PRIMARY))){
                             function = Function.DISTINCT_COUNT;
                        }
                    }else {
                        function = Function.SUM;
                    }                 
                }
            }else {
                function = Function.DISTINCT_COUNT;
            }
        }
        if(whType == WhType.HOW_MUCH && functionSpanArr == null){
             function = Function.SUM;
        }
        return function;
    }
    
    /**
     * Locates the combination entity whose metadata unique ID equals the query entity's ID.
     * Measures are searched before dimensions. Returns null when there is no match or no
     * combination.
     */
    public static EntityInfo getEntityinformation(QDEntityInfo qdEntityInfo,MapperCombination mapperCombination){
        Integer id = qdEntityInfo.getId();
        if(mapperCombination != null){
            EntityInfo[] meaEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
            for(EntityInfo entityInformation : meaEntityInfoArr){
                if(entityInformation.getMetaDataInformation().getUniqueID().equals(id)){
                    return entityInformation;
                }
            }
            EntityInfo[] dimEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
            for(EntityInfo entityInformation : dimEntityInfoArr){
                if(entityInformation.getMetaDataInformation().getUniqueID().equals(id)){
                    return entityInformation;
                }
            }
        }
        return null;
    }
    
    /**
     * The first entry, in the map's iteration order, whose span equals the given span wins.
     * Entries without a span are skipped.
     */
    public static QDEntityInfo getQDEntityInfo(Span span,Map<Integer, QDEntityInfo> clonedIDQDEntityMap){
        for (Map.Entry entry : clonedIDQDEntityMap.entrySet()) {
            QDEntityInfo entityInfo = (QDEntityInfo) entry.getValue();
            if (entityInfo.getSpan() != null && entityInfo.getSpan().equals(span)) {
                return entityInfo;
            }
        }
        return null;
    }
    /**
     * Returns the first measure or dimension span in array order; a null array or no match gives
     * null.
     */
    public static Span getRelatedColumnSpan(Span relatedNERSpans[]) {
        if (relatedNERSpans != null) {
            for (Span relatedSpan : relatedNERSpans) {
                String type = relatedSpan.getType();
                if (type.equals("measure") || type.equals("dimension")) {
                    return relatedSpan;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the first date-function or dimension span in array order; a null array or no match
     * gives null.
     */
    public static Span getRelatedDateFnForDimension(Span relatedNERSpans[]) {
        if (relatedNERSpans != null) {
            for (Span relatedSpan : relatedNERSpans) {
                String type = relatedSpan.getType();
                if (type.equals("datefunction") || type.equals("dimension")) {
                    return relatedSpan;
                }
            }
        }
        return null;
    }
    
    /**
     * Keeps the span starting closest after the WH word's end, within two positions. For example,
     * with the WH word ending at 3, spans starting at 5 and then 4 give 4, and a span at 6 is
     * ignored. Ties keep the earlier span because the comparison is strict.
     */
    private static Span[] getNearestSpansForWhich(Span whSpan, Span[] nerSpanArr) {
        int whIndex = whSpan.getEnd();
        int nearestSpanIndex = Integer.MAX_VALUE;
        Span nearestSpan = null;
        for (Span currentSpan : nerSpanArr) {
            /*
                This block is to get the nearest ColumnTpye Span based on the given span
             */
            if(currentSpan.getType().equals("dimension") || currentSpan.getType().equals("measure") || currentSpan.getType().equals("datefunction")){
                int currentSpanStart = currentSpan.getStart();
                // Only spans starting at most two tokens after the WH word are considered
                if(Math.abs(currentSpanStart - whIndex) <= 2 && currentSpanStart >= whIndex && (currentSpanStart - whIndex) < (nearestSpanIndex - whIndex)) {
                    nearestSpanIndex = currentSpanStart;
                    nearestSpan = currentSpan;
                }                
            }
        }
        if (nearestSpan != null) {
            return new Span[]{nearestSpan};
        }
        return new Span[0];
    }
    
    /**
     * Same nearest-following search as for WHICH, but with no distance limit and only dimension or
     * measure spans. For example, with the WH word ending at 2, spans starting at 7 and 3 give 3.
     */
    private Span[] getOtherRelatedNERSpanArr(Span whNERSpan, Span[] nerSpanArr) {
        int whIndex = whNERSpan.getEnd();
        int nearestSpanIndex = Integer.MAX_VALUE;
        Span nearestSpan = null;
        for (Span currentSpan : nerSpanArr) {
            if(currentSpan.getType().equals("dimension") || currentSpan.getType().equals("measure")){
                int currentSpanStart = currentSpan.getStart();
                    // To get only next nearest span and not Previous Span
                 if(currentSpanStart >= whIndex && (currentSpanStart - whIndex) < (nearestSpanIndex - whIndex)) {
                     nearestSpanIndex = currentSpanStart;
                     nearestSpan = currentSpan;
                 }                
            }
        }
        if (nearestSpan != null) {
            return new Span[]{nearestSpan};
        }
        return new Span[0];
    }
    
    /**
     * Finds the WH chunk among the chunks of its own type and collects the other chunks of that
     * type. For example, with noun chunks [0,2) and [4,6) and the WH word in [0,2), the NER span
     * at exactly [4,6) is returned. If the WH chunk is not in the array, the result is empty.
     */
    private static Span[] getRelatedNERSpanArr(Span chunkSpan, Span[] nerSpanArr, Span[] chunkSpanArr) {
        ArrayList<Span> relatedGroupSpanArr = new ArrayList<Span>();
        Boolean found = Boolean.FALSE;
        for (Span eachSpan : chunkSpanArr) {
            if (eachSpan.getType().equals(chunkSpan.getType())) {
                if (eachSpan.getStart() == chunkSpan.getStart() && eachSpan.getEnd() == chunkSpan.getEnd()) {
                    found = Boolean.TRUE;
                } else {
                    relatedGroupSpanArr.add(eachSpan);
                }
            }
        }
        if (found) {
            return getFilteredNERSpans(nerSpanArr, relatedGroupSpanArr.toArray(new Span[relatedGroupSpanArr.size()]));
        }
        return new Span[0];
    }
    
    /**
     * Both arrays are sorted in place by start and then end, which reorders the caller's NER span
     * array too. The chunk index moves forward only when a NER span matches the current chunk
     * exactly, so matches are collected in positional order.
     */
    private static Span[] getFilteredNERSpans(Span[] nerSpansArr, Span[] chunkSpanArr) {
        ArrayList<Span> filteredNERSpanArr = new ArrayList<Span>();
        Arrays.sort(nerSpansArr);
        Arrays.sort(chunkSpanArr);
        int chunkIndex = 0;
        for (Span eachNERSpan : nerSpansArr) {
            if (chunkIndex < chunkSpanArr.length && eachNERSpan.getStart() == chunkSpanArr[chunkIndex].getStart() && eachNERSpan.getEnd() == chunkSpanArr[chunkIndex].getEnd()) {
                filteredNERSpanArr.add(eachNERSpan);
                chunkIndex++;
            }
        }
        return filteredNERSpanArr.toArray(new Span[filteredNERSpanArr.size()]);
    }
    
    /**
     * Returns table-level holders for the best associated text columns, with duplicates collapsed.
     * The size check runs after each add, so with limit 3 the loop stops once a fourth distinct
     * table is added. No columns, or any exception, returns null.
     */
    private static Set<IDHolder> getBestAssociatedIDHolders(MapperCombination existingMapperCombination, Set<ColumnType> textColumnTypesForDataMatches, RAZEntityType razEntityType, Integer limit, DBDetails dbDetails) {
        List<MetaDataInfo> associatedColumns = new ArrayList<MetaDataInfo>();
        Set<IDHolder> associatedIDHolders = new LinkedHashSet<IDHolder>();
        try {
            associatedColumns = RAZDataModelAPI.getBestAssociatedColumns(existingMapperCombination, textColumnTypesForDataMatches, razEntityType, Boolean.TRUE, dbDetails);
            if (associatedColumns.size() == 0) {
                return null;
            }
            Set<MetaDataInfo> associatedMetaDataInfoSet = new LinkedHashSet<MetaDataInfo>(associatedColumns);
            for (MetaDataInfo metaDataInfo : associatedMetaDataInfoSet) {
                associatedIDHolders.add(new IDHolder(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), null));
                if(associatedIDHolders.size() > limit){
                    break;
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "No associated columns found for the given mapper combinations and columnType as text", e);
            return null;
        }
        return associatedIDHolders;
    }
    
    /**
     * Averages the probabilities of the translation's NER spans; for example, 0.9 and 0.5 average
     * to 0.7, which must exceed the configured threshold. No spans, null details, or any exception
     * leaves the result false, so the date criteria is not bound to date columns.
     */
    private static Boolean isValidDateCriteria(TranslationQueryDetails translationQueryDetails){
        Boolean isValid = Boolean.FALSE;
        double totalProb = 0;
        try {
            Span[] nerSpans = translationQueryDetails.getNERTags();
            for(Span nerSpan :nerSpans){
                totalProb +=nerSpan.getProb();
            }
            if (nerSpans!= null && nerSpans.length > 0) {
                double averageProbability = totalProb / nerSpans.length;
                if (averageProbability > RAZUtil.getThresholdProbabilityForDateCriteriaSpans()) {
                    isValid = Boolean.TRUE;
                } else {
                    isValid = Boolean.FALSE;
                }
            } 
        } catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking date criteria spans probability", e);
        }
        return isValid;
    }
    
    
    
}
