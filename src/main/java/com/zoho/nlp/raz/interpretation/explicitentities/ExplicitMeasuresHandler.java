/*
 * Turns each measure match in a mapper combination into measure, dimension or criteria entries,
 * based on the query details stored for that measure and on which other entities were matched
 * alongside it. addExplicitMeasuresInfo reads the measure, dimension and criteria matches once and
 * derives flags from them. It then calls handleMeasureLocation once per measure, passing the other
 * measures with the current one excluded. handleMeasureLocation gathers the column, function-rank
 * and QDMeasure details, and processMeasureLocation picks, for each ranked function, which
 * inherited helper adds the entity. The dimension, measure and criteria sets passed in are shared
 * by all measures and filled in place.
 */
package com.zoho.nlp.raz.interpretation.explicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.EntityCategory;
import com.zoho.nlp.raz.MapperEngineUtil;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.util.RAZUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import opennlp.tools.util.Span;

public class ExplicitMeasuresHandler extends AbstractExplicitEntitiesHanlder {
    /**
     * The caller must have stored a QDMeasure in idWiseQueryDetails under each measure's unique
     * id, because handleMeasureLocation casts that entry and reads it without a null check.
     */
    public void addExplicitMeasuresInfo(MapperCombination mapperCombination, Map<Integer, QDEntityInfo> idWiseQueryDetails, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criterionInfoSet, DBDetails dBDetails) throws IOException, Exception {
        AnalyticsEntityInfo[] measureEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
        AnalyticsEntityInfo[] dimensionEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
        AnalyticsEntityInfo[] criteriaEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);

        Boolean areEmptyDimensions = Boolean.FALSE;
        // These criteria flags, and areEmptyDimensions, depend only on the combination, so they
        // are computed once and reused for every measure.
        Boolean containsTopBotCriteria = containsCriteriaType(criteriaEntityInfoArr, "topbottom");
        Boolean containsStringCriteria = containsCriteriaType(criteriaEntityInfoArr, "criteria");
        Boolean containsDateCriteria = containsCriteriaType(criteriaEntityInfoArr, "datecriteria");

        if (dimensionEntityInfoArr.length == 0) {
            areEmptyDimensions = Boolean.TRUE;
        }

        // An empty measure array adds nothing; each iteration works on its own measure and leaves
        // the shared sets to accumulate across iterations.
        for (int i = 0; i < measureEntityInfoArr.length; i++) {
            EntityInfo measureEntityInformation = measureEntityInfoArr[i];
            AnalyticsEntityInfo[] refinedMeasureEntityInfoArr = removeSpecifiedEntityInfo(measureEntityInfoArr, i); // The other measures, without the current one.
            handleMeasureLocation(measureEntityInformation.getMetaDataInformation(), measureInfoSet, idWiseQueryDetails, dimensionInfoSet, criterionInfoSet, areEmptyDimensions, containsTopBotCriteria, measureEntityInfoArr, refinedMeasureEntityInfoArr, dimensionEntityInfoArr, criteriaEntityInfoArr, dBDetails, containsDateCriteria, containsStringCriteria);
        }
    }

    /**
     * Column type and the formula flag are read only when the match names a concrete column; a
     * table-level match leaves them null and false.
     */
    private void handleMeasureLocation(MetaDataInfo columnDetails, Set<MeasureInfo> measureInfoSet, Map<Integer, QDEntityInfo> idWiseQueryDetails, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criterionInfoSet, Boolean areEmptyDimensions, Boolean containsTopBotCriteria, AnalyticsEntityInfo[] measureEntityInfoArr, AnalyticsEntityInfo[] refinedMeasureEntityInfoArr, AnalyticsEntityInfo[] dimensionEntityInfoArr, AnalyticsEntityInfo[] criteriaEntityInfoAr, DBDetails dBDetails, Boolean containsDateCriteria, Boolean containsStringCriteria) throws Exception {
        Boolean formulaColumn = Boolean.FALSE;
        ColumnType locationColumnType = null;
        Long columnID = columnDetails.getColumnID();
        if (columnID != null) {
            ColumnProperty locationColumnProperty = columnDetails.getColumnProperty();
            locationColumnType = columnDetails.getColumnType();
            formulaColumn = isFormulaColumn(locationColumnProperty);
        }

        // rankedFunctions stays null when the match has no Function-stage rank;
        // processMeasureLocation turns that into an empty list.
        FunctionRank functionRankHolder = (FunctionRank) columnDetails.getRank(RankStage.Function);
        List<RankedFunction> rankedFunctions = null;
        if (functionRankHolder != null) {
            rankedFunctions = functionRankHolder.getFunctionRank();
        }

        Integer measureID = columnDetails.getUniqueID();
        QDMeasure qdMeasure = (QDMeasure) idWiseQueryDetails.get(measureID);
        RAZConceptType concept = qdMeasure.getConcept();
        // Both flags depend only on idWiseQueryDetails, so they come out the same for every
        // measure in the combination.
        Boolean containsMultipleDimensionsOrMeasures = containsMultipleDimensionsOrMeasures(idWiseQueryDetails);
        Boolean containsDimensionAndMeasure = containsDimensionAndMeasure(idWiseQueryDetails);
        processMeasureLocation(columnDetails, formulaColumn, locationColumnType, rankedFunctions, measureInfoSet, qdMeasure.getSortTokens(), qdMeasure.getSpan(), qdMeasure.getFunctionTokens(), dimensionInfoSet, criterionInfoSet, areEmptyDimensions, containsTopBotCriteria, measureEntityInfoArr, refinedMeasureEntityInfoArr, dimensionEntityInfoArr, criteriaEntityInfoAr, containsMultipleDimensionsOrMeasures, dBDetails, concept, containsDateCriteria, containsStringCriteria, containsDimensionAndMeasure);
    }

    private void processMeasureLocation(MetaDataInfo metaDataInformation, Boolean formulaColumn, ColumnType columnType, List<RankedFunction> rankedFunctions, Set<MeasureInfo> measureInfoSet, String[][] sortTokens, Span colSpan, String[][] functionTokens, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criterionInfoSet, Boolean areEmptyDimensions, Boolean containsTopBotCriteria, AnalyticsEntityInfo[] measureEntityInfoArr, AnalyticsEntityInfo[] refinedMeasureInfoArr, AnalyticsEntityInfo[] dimensionEntityInfoArr, AnalyticsEntityInfo[] criteriaEntityInfoAr, Boolean containsMultipleDimensionsOrMeasures, DBDetails dBDetails, RAZConceptType conceptType, Boolean containsDateCriteria, Boolean containsStringCriteria, Boolean containsDimensionAndMeasure) throws Exception {
        // With an empty list no function loop runs, so a match that survives the table and column
        // checks with no ranked functions adds nothing beyond any FREQUENT criteria.
        if (rankedFunctions == null) {
            rankedFunctions = new ArrayList<>();
        }
        Long clusterID = metaDataInformation.getClusterID();
        Long tableID = metaDataInformation.getTableID();
        Long columnID = metaDataInformation.getColumnID();
        Integer uniqueID = metaDataInformation.getUniqueID();
        Span matchSpan = metaDataInformation.getMatchSpan();
        String query = metaDataInformation.getQuery();
        // A match with no column id is added as a whole table only when table view is allowed, no
        // external function was ranked and the query is not multi-entity; the method then returns
        // without adding a measure.
        if (RAZUtil.isTableViewAllowed() && !isExternalFunctionPresent(rankedFunctions) && !containsMultipleDimensionsOrMeasures && metaDataInformation.getColumnID() == null) {
            addTable(metaDataInformation, colSpan, dimensionInfoSet, conceptType);
            return;
        }
        // Any other table-level match must be resolved to one column of the table; a null result
        // drops this measure entirely.
        if (columnID == null) {
            metaDataInformation = getMeasureTableColumn(rankedFunctions, metaDataInformation, matchSpan, query, functionTokens, uniqueID, dBDetails, clusterID, tableID);
            if (metaDataInformation == null) {
                return;
            }
        }
        // Categories are judged against the other measures only, so the measure is not weighed
        // against itself.
        Set<EntityCategory> possibleEntityCategories = MapperEngineUtil.getPossibleEntityType(refinedMeasureInfoArr, dimensionEntityInfoArr, criteriaEntityInfoAr, metaDataInformation, dBDetails);
        if (conceptType != null) {
            if (conceptType.equals(RAZConceptType.FREQUENT)) {
                // When a top/bottom criterion is present, the FREQUENT criteria are built on that
                // existing criterion instead of on their own.
                if (containsTopBotCriteria) {
                    CriteriaInfo criteriaInfo = getTopBottomCriteriaInfo(criterionInfoSet);
                    addCriteriaInfoForFrequent(metaDataInformation, criterionInfoSet, criteriaInfo);
                } else {
                    addCriteriaInfoForFrequent(metaDataInformation, criterionInfoSet);
                }
            }
            if (conceptType.equals(RAZConceptType.DISTRIBUTION)) {
                // For a DISTRIBUTION query that also has a dimension and a measure, or date or
                // string criteria, a non-default function with no span is swapped for the column's
                // plain measure function. The loop keeps walking the original list, and each such
                // function rebuilds the one-element replacement.
                if (containsDimensionAndMeasure || containsDateCriteria || containsStringCriteria) {
                    for (RankedFunction rankedFunction : rankedFunctions) {
                        if (!rankedFunction.isDefaultFunction() && rankedFunction.getFunctionSpan() == null) {
                            rankedFunctions = new ArrayList<>();
                            rankedFunctions.add(EntityFunction.getMeasureFunction(metaDataInformation, null, null, dBDetails));
                        }
                    }
                }
            }
        }
        for (RankedFunction rankedFunction : rankedFunctions) {
            // Type and property are re-read from the metadata, which may have been replaced by the
            // resolved column, so the columnType argument is overridden here.
            columnType = metaDataInformation.getColumnType();
            ColumnProperty columnProperty = metaDataInformation.getColumnProperty();
            Double functionRank = rankedFunction.getFunctionRank();
            String function = rankedFunction.getFunction();
            String windowFunction = rankedFunction.getWindowFunction();
            Span windowFunctionSpan = rankedFunction.getWindowFunctionSpan();
            Boolean isDefaultFunction = rankedFunction.isDefaultFunction();
            Span functionSpan = rankedFunction.getFunctionSpan();
            // A default function with no dimensions and a top/bottom criterion is recast. A
            // numeric or percent non-formula column becomes "dimension", and a text or formula
            // column becomes "actual". For example, "top 5 sales" on a numeric sales column is
            // treated as a dimension to rank. Any other type keeps its function.
            if (Objects.equals(isDefaultFunction, Boolean.TRUE) && dimensionEntityInfoArr.length == 0 && containsCriteriaType(criteriaEntityInfoAr, "topbottom")) {
                if ((DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)) && columnProperty != ColumnProperty.FORMULA_COLUMN) {
                    function = "dimension";
                } else if (DataModelUtil.isEntityTypeText(columnType) || columnProperty == ColumnProperty.FORMULA_COLUMN) {
                    function = "actual";
                }
            }
            EntityFunction.EntityFunctionType reportsFunctionType = EntityFunction.getEntityFunctionType(function);
            // The sort type combines the measure's sort tokens with the window function of this
            // ranked function.
            SortType sortType = getSortType(sortTokens, windowFunction);
            // "frequency" is checked first, so it bypasses both the empty-dimension path and the
            // function-type dispatch below.
            if (function.equals("frequency")) {
                addEntitiesUsingFrequency(metaDataInformation, formulaColumn, columnType, functionRank, dimensionInfoSet, measureInfoSet, sortType, colSpan, functionSpan, possibleEntityCategories, "measure", conceptType, Boolean.FALSE);
                continue;
            }
            // When there are no dimensions and no top/bottom criterion, the entity is added
            // directly with category "measure". Otherwise the reports function type chooses the
            // helper.
            if (areEmptyDimensions && !containsTopBotCriteria) {
                addEntity(reportsFunctionType, metaDataInformation, function, windowFunction, windowFunctionSpan, formulaColumn, columnType, functionRank, dimensionInfoSet, measureInfoSet, sortType, colSpan, functionSpan, possibleEntityCategories, "measure", conceptType, Boolean.FALSE);
                continue;
            }
            addEntityBasedOnReportsFuntionType(reportsFunctionType, metaDataInformation, function, windowFunction, windowFunctionSpan, formulaColumn, columnType, functionRank, dimensionInfoSet, measureInfoSet, sortType, colSpan, functionSpan, possibleEntityCategories, conceptType, Boolean.FALSE);
        }
    }
}
