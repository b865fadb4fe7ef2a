/*
 * Chooses which column of a table a recognized function should apply to when a query names a table
 * instead of a column, and turns resolved columns and functions into dimension, measure and
 * criteria entries. getMeasureTableColumn and getDimensionTableColumn loop over ranked functions,
 * fetch candidate columns from the data model for the given cluster and table, pick one through
 * fixed priority chains (partly through two private resolvers for count, distinct count, dc and
 * total versus other numeric functions), and write the chosen function back into each
 * RankedFunction. The addEntity family maps a column type, function and preferred category onto
 * DimensionInfo or MeasureInfo objects, which reach caller-owned sets through
 * createAndAddDimensionInfo and createAndAddMeasureInfo. Other helpers derive sort types, build
 * top-N frequency criteria and count dimensions and measures in query details.
 */
package com.zoho.nlp.raz.interpretation.explicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.EntityCategory;
import com.zoho.nlp.raz.analytics.ReportsSortTypePlugin;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.function.EntityFunction.EntityFunctionType;
import com.zoho.nlp.raz.function.RAZFunctionFinderUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Has no instance fields, so each method depends only on its arguments, the static data-model APIs
 * it calls and the shared logger.
 */
public class AbstractExplicitEntitiesHanlder {

    /**
     * Records exceptions that the lookup and counting helpers swallow before returning null, or
     * TRUE in the two counting checks.
     */
    private static final Logger LOGGER = Logger.getLogger(AbstractExplicitEntitiesHanlder.class.getName());

    /**
     * Resolves the column and function for a numeric function that is not count, distinct count,
     * dc or total. Candidates are tried in order: default measure, first best measure, best
     * primary, default dimension, column matched on the table name, then the first name, text and
     * date columns, then the best lookup. The first non-null or non-empty candidate is cloned and
     * returned with the function. All four candidate arrays must be non-null because their lengths
     * are read. If every candidate is missing the pair holds a null column and the unchanged
     * function.
     */
    private Pair<MetaDataInfo, String> getMetaDataInfoFunctionForOtherThanCountDCTotalFunctionsOverTable(MetaDataInfo metaDataInformation, Span functionSpan, MetaDataInfo bestPrimaryColumn, MetaDataInfo bestLookupColumn, MetaDataInfo defaultDimensionColumn, MetaDataInfo defaultMeasureColumn, MetaDataInfo bestMetaMatchedColumn, MetaDataInfo[] bestNameColumns, MetaDataInfo[] bestTextColumns, MetaDataInfo[] bestMeasureColumns, MetaDataInfo[] bestDateColumns, String function, DBDetails dbDetails, String[]... rawFunctionTokens) {
        MetaDataInfo targetMetaDataInfo = null;
        if (defaultMeasureColumn != null) {
            // Measure candidates come first and keep the explicit function as given, so "average"
            // on a default measure column stays "average".
            targetMetaDataInfo = defaultMeasureColumn.clone();
        } else if (bestMeasureColumns.length > 0) {
            targetMetaDataInfo = bestMeasureColumns[0].clone();
        } else if (bestPrimaryColumn != null) {
            targetMetaDataInfo = bestPrimaryColumn.clone();
            // The implicit numeric function found from the first raw token group replaces the
            // explicit one only when it is non-null; otherwise the explicit function is kept.
            String tempFunction = getImplicitNumericFuntionForPrimaryColumnForFirstExplicitFunction(targetMetaDataInfo, functionSpan, dbDetails, rawFunctionTokens);
            if (tempFunction != null) {
                function = tempFunction;
            }
        } else if (defaultDimensionColumn != null) {
            targetMetaDataInfo = defaultDimensionColumn.clone();
            // For non-measure fallbacks the explicit function is replaced by the refined raw-total
            // function for the chosen column, converted to its string name.
            function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(targetMetaDataInfo));
        } else if (bestMetaMatchedColumn != null) {
            targetMetaDataInfo = bestMetaMatchedColumn.clone();
            function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(targetMetaDataInfo));
        } else if (bestNameColumns.length > 0) {
            targetMetaDataInfo = bestNameColumns[0].clone();
            function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(metaDataInformation));
        } else if (bestTextColumns.length > 0) {
            targetMetaDataInfo = bestTextColumns[0].clone();
            function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(targetMetaDataInfo));
        } else if (bestDateColumns.length > 0) {
            targetMetaDataInfo = bestDateColumns[0].clone();
            function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(targetMetaDataInfo));
        } else if (bestLookupColumn != null) {
            targetMetaDataInfo = bestLookupColumn.clone();
            String tempFunction = getImplicitNumericFuntionForPrimaryColumnForFirstExplicitFunction(targetMetaDataInfo, functionSpan, dbDetails, rawFunctionTokens);
            if (tempFunction != null) {
                function = tempFunction;
            }
        }
        // Callers read both halves of the pair; the column half must be null-checked before use.
        return new Pair<MetaDataInfo, String>(targetMetaDataInfo, function);
    }

    /**
     * Resolves the column and function for count, distinct count, dc, or a first raw function that
     * reads as total. Candidates are tried in order: best primary, best lookup, default dimension,
     * default measure, column matched on the table name, then the first name, text, measure and
     * date columns. The function is rewritten only when the first raw function is total, so
     * "count" on a primary column stays "count" while "total" becomes the refined raw-total
     * function. The one exception is a column taken from the best-measure list, which always gets
     * a measure function.
     */
    private Pair<MetaDataInfo, String> getMetaDataInfoFunctionForCountDCTotalFunctionsOverTable(MetaDataInfo metaDataInformation, Span functionSpan, MetaDataInfo bestPrimaryColumn, MetaDataInfo bestLookupColumn, MetaDataInfo defaultDimensionColumn, MetaDataInfo defaultMeasureColumn, MetaDataInfo bestMetaMatchedColumn, MetaDataInfo[] bestNameColumns, MetaDataInfo[] bestTextColumns, MetaDataInfo[] bestMeasureColumns, MetaDataInfo[] bestDateColumns, String function, DBDetails dbDetails, String[]... rawFunctionTokens) {
        // Computed once from the first token group only; later groups never affect the choice.
        Boolean isFirstFunctionTotal = isFirstFunctionTotal(rawFunctionTokens);
        MetaDataInfo targetMetaDataInfo = null;
        if (bestPrimaryColumn != null) {
            targetMetaDataInfo = bestPrimaryColumn.clone();
            if (isFirstFunctionTotal) {
                function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(metaDataInformation));
            }
        } else if (bestLookupColumn != null) {
            targetMetaDataInfo = bestLookupColumn.clone();
            if (isFirstFunctionTotal) {
                // Lookup columns use the lookup-specific refinement rather than the primary-column
                // one used by the other branches.
                function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForLookupColumnForRawTotalFunction(metaDataInformation));
            }
        } else if (defaultDimensionColumn != null) {
            targetMetaDataInfo = defaultDimensionColumn.clone();
            if (isFirstFunctionTotal) {
                function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(metaDataInformation));
            }
        } else if (defaultMeasureColumn != null) {
            targetMetaDataInfo = defaultMeasureColumn.clone();
            if (isFirstFunctionTotal) {
                // A default measure column under total takes the measure function derived from the
                // first raw tokens, which falls back to "sum" when nothing resolves.
                function = getMeasureFunctionForFirstRawFunction(targetMetaDataInfo, functionSpan, dbDetails, rawFunctionTokens);
            }
        } else if (bestMetaMatchedColumn != null) {
            targetMetaDataInfo = bestMetaMatchedColumn.clone();
            if (isFirstFunctionTotal) {
                function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(metaDataInformation));
            }
        } else {
            // The bestColumnSet flag makes the following checks behave like an else-if chain, so
            // the first non-empty list among name, text, measure and date wins.
            Boolean bestColumnSet = Boolean.FALSE;
            if (bestNameColumns.length > 0) {
                targetMetaDataInfo = bestNameColumns[0].clone();
                if (isFirstFunctionTotal) {
                    function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(metaDataInformation));
                }
                bestColumnSet = Boolean.TRUE;
            }
            if (!bestColumnSet && bestTextColumns.length > 0) {
                targetMetaDataInfo = bestTextColumns[0].clone();
                if (isFirstFunctionTotal) {
                    function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(metaDataInformation));
                }
                bestColumnSet = Boolean.TRUE;
            }
            if (!bestColumnSet && bestMeasureColumns.length > 0) {
                targetMetaDataInfo = bestMeasureColumns[0].clone();
                bestColumnSet = Boolean.TRUE;
                // Unlike the sibling fallbacks, this one replaces the function whether or not the
                // first raw function is total.
                function = getMeasureFunctionForFirstRawFunction(targetMetaDataInfo, functionSpan, dbDetails, rawFunctionTokens);
            }
            if (!bestColumnSet && bestDateColumns.length > 0) {
                targetMetaDataInfo = bestDateColumns[0].clone();
                if (isFirstFunctionTotal) {
                    function = AnalyticsInterpretationUtil.getFunctionTypeInString(RAZFunctionFinderUtil.getRefinedFunctionForPrimaryColumnForRawTotalFunction(metaDataInformation));
                }
            }
        }
        return new Pair<MetaDataInfo, String>(targetMetaDataInfo, function);
    }

    /**
     * Resolves a column for each ranked function when a measure-tagged table stands in for a
     * column. Rank 1.0 with a numeric function goes through the two resolvers; other rank 1.0
     * functions go through primary, lookup, then getTableBestColumn with dimension functions;
     * lower ranks try primary, default measure, default dimension, lookup, table-name match, then
     * the best measure, name, text and date columns. Each resolved RankedFunction is updated in
     * place, and the last function that found a column decides the returned column. Data-model
     * exceptions propagate to the caller.
     */
    protected MetaDataInfo getMeasureTableColumn(List<RankedFunction> rankedFunctions, MetaDataInfo metaDataInformation, Span matchSpan, String query, String[][] rawFunctionTokens, Integer uniqueID, DBDetails dBDetails, Long clusterID, Long tableID) throws Exception {

        MetaDataInfo refinedMetaDataInformation = null;

        for (RankedFunction rankedFunction : rankedFunctions) {
            // The rank is a Double compared with equals(1.0), so only an exact 1.0 takes the
            // explicit-function paths.
            Double functionRank = rankedFunction.getFunctionRank();
            Span functionSpan = rankedFunction.getFunctionSpan();
            String function = rankedFunction.getFunction();
            String windowFunction = rankedFunction.getWindowFunction();
            EntityFunctionType reportsFunctionType = EntityFunction.getEntityFunctionType(function);

            // Candidate lookups run inside the loop, so they are repeated once per ranked
            // function.
            MetaDataInfo defaultDimensionColumn = RAZDataModelAPI.getDefaultDimensionMetaCandidates(dBDetails, clusterID, tableID);
            MetaDataInfo defaultMeasureColumn = RAZDataModelAPI.getDefaultMeasureMetaCandidates(dBDetails, clusterID, tableID);

            MetaDataInfo[] bestNameColumns = DataModelAPI.getMetaCandidatesByScalarType(Datatype.NAME, dBDetails, clusterID, tableID);
            MetaDataInfo[] bestMeasureColumns = DataModelAPI.getMetaCandidatesByType(RAZUtil.getMeasureColumnTypes(), Boolean.TRUE, dBDetails, clusterID, tableID);
            MetaDataInfo[] bestDateColumns = DataModelAPI.getMetaCandidatesByType(DataModelUtil.getDateDimensionColumnTypes(), Boolean.TRUE, dBDetails, clusterID, tableID);
            MetaDataInfo[] bestTextColumns = DataModelAPI.getMetaCandidatesByType(DataModelUtil.getTextDimensionColumnTypes(), Boolean.TRUE, dBDetails, clusterID, tableID);
            MetaDataInfo[] primaryColumns = DataModelAPI.getPrimaryColumns(dBDetails, clusterID, tableID, Boolean.TRUE);
            MetaDataInfo[] lookupColumns = DataModelAPI.getLookupColumns(dBDetails, clusterID, tableID, Boolean.TRUE);

            MetaDataInfo bestPrimaryColumn = null;
            MetaDataInfo bestLookupColumn = null;
            MetaDataInfo bestMetaMatchedColumn = null;

            // Among the columns the data model returns for the table-name prefix, only numeric
            // ones are kept, and the first of them becomes the matched candidate.
            Map<ColumnType, MetaDataInfo[]> metaStartingWithTableName = DataModelAPI.getMetaCandidatesThatStartWith(metaDataInformation.getTableName(), dBDetails, tableID);
            if (metaStartingWithTableName != null && !metaStartingWithTableName.isEmpty()) {
                MetaDataInfo[] bestColumnMatchedWithTableName = getMeasureColumns(metaStartingWithTableName);
                if (bestColumnMatchedWithTableName != null && bestColumnMatchedWithTableName.length > 0) {
                    bestMetaMatchedColumn = bestColumnMatchedWithTableName[0];
                }
            }

            /*
             * Fetch the best primary column here because it can be the
             * best one for either a numeric or an external function.
             */
            if (primaryColumns != null && primaryColumns.length > 0) {
                // Takes the first primary column whose isPrimaryOrLookupColumn() is false; if
                // every one reports true the candidate stays null at this point.
                for (MetaDataInfo primaryColumn : primaryColumns) {
                    if (!primaryColumn.isPrimaryOrLookupColumn()) {
                        bestPrimaryColumn = primaryColumn;
                        break;
                    }
                }
            }

            MetaDataInfo targetMetaDataInfo = null;

            // Rank 1.0 marks a function taken from the query itself; any other rank takes the
            // implicit-function branch below.
            if (functionRank.equals(1.0)) {
                if (reportsFunctionType == EntityFunctionType.MEASURE_NUMERIC_FUNCTION) {

                    /*
                     * Get the best primary and lookup columns here. We use
                     * the best primary column
                     * to find an implicit numeric function if the explicit
                     * one is a numeric function.
                     */
                    if (primaryColumns != null && primaryColumns.length > 0) {
                        // For numeric rank 1.0 functions the first primary column replaces the one
                        // picked above, with no isPrimaryOrLookupColumn check, and the first
                        // lookup column becomes a candidate.
                        bestPrimaryColumn = primaryColumns[0];
                    }
                    if (lookupColumns != null && lookupColumns.length > 0) {
                        bestLookupColumn = lookupColumns[0];
                    }

                    Boolean isFirstFunctionTotal = isFirstFunctionTotal(rawFunctionTokens);

                    /*
                     * Count, distinct count, dc and total are resolved over
                     * the table differently from the other explicit
                     * functions.
                     */
                    if (function.equals("count") || function.equals("distinct count") || function.equals("dc") || isFirstFunctionTotal) {
                        Pair<MetaDataInfo, String> metaDataInfoFunctionPair = getMetaDataInfoFunctionForCountDCTotalFunctionsOverTable(metaDataInformation, functionSpan, bestPrimaryColumn, bestLookupColumn, defaultDimensionColumn, defaultMeasureColumn, bestMetaMatchedColumn, bestNameColumns, bestTextColumns, bestMeasureColumns, bestDateColumns, function, dBDetails, rawFunctionTokens);
                        targetMetaDataInfo = metaDataInfoFunctionPair.getFirst();
                        function = metaDataInfoFunctionPair.getSecond();
                    } else {
                        Pair<MetaDataInfo, String> metaDataInfoFunctionPair = getMetaDataInfoFunctionForOtherThanCountDCTotalFunctionsOverTable(metaDataInformation, functionSpan, bestPrimaryColumn, bestLookupColumn, defaultDimensionColumn, defaultMeasureColumn, bestMetaMatchedColumn, bestNameColumns, bestTextColumns, bestMeasureColumns, bestDateColumns, function, dBDetails, rawFunctionTokens);
                        targetMetaDataInfo = metaDataInfoFunctionPair.getFirst();
                        function = metaDataInfoFunctionPair.getSecond();
                    }
                } else {
                    if (bestPrimaryColumn != null) {
                        targetMetaDataInfo = bestPrimaryColumn.clone();
                        // Dimension functions are derived from the first raw token group and
                        // adopted only when exactly one comes back; two or more candidates leave
                        // the original function unchanged.
                        RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens[0], functionSpan, dBDetails);
                        if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                            function = tempRankedFunctions[0].getFunction();
                        }
                    } else if (bestLookupColumn != null) {
                        targetMetaDataInfo = bestLookupColumn.clone();
                        RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens[0], functionSpan, dBDetails);
                        if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                            function = tempRankedFunctions[0].getFunction();
                        }
                    } else {
                        // getTableBestColumn only handles numeric and text-dimension function
                        // types, so a date dimension function reaching here leaves the target null
                        // and the ranked function untouched.
                        MetaDataInfo bestTableColumn = getTableBestColumn(reportsFunctionType, uniqueID, defaultDimensionColumn, defaultMeasureColumn);
                        if (bestTableColumn != null) {
                            targetMetaDataInfo = bestTableColumn.clone();
                            RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens[0], functionSpan, dBDetails);
                            if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                                function = tempRankedFunctions[0].getFunction();
                            }
                        }
                    }
                }
            } else {
                if (bestPrimaryColumn != null) {
                    targetMetaDataInfo = bestPrimaryColumn.clone();
                    // The implicit numeric function for the primary column overrides the current
                    // function only when it resolves to a non-null value.
                    String tempFunction = getImplicitNumericFuntionForPrimaryColumnForFirstExplicitFunction(targetMetaDataInfo, functionSpan, dBDetails, rawFunctionTokens);
                    if (tempFunction != null) {
                        function = tempFunction;
                    }
                } else {
                    if (defaultMeasureColumn != null) {
                        targetMetaDataInfo = defaultMeasureColumn.clone();
                        // getMeasureFunctionForFirstRawFunction never returns null; it yields
                        // "sum" when no measure function resolves from the tokens.
                        function = getMeasureFunctionForFirstRawFunction(targetMetaDataInfo, functionSpan, dBDetails, rawFunctionTokens);
                    } else if (defaultDimensionColumn != null) {
                        targetMetaDataInfo = defaultDimensionColumn.clone();
                        function = getMeasureFunctionForFirstRawFunction(targetMetaDataInfo, functionSpan, dBDetails, rawFunctionTokens);
                    } else if (bestLookupColumn != null) {
                        targetMetaDataInfo = bestLookupColumn.clone();
                        String tempFunction = getImplicitNumericFuntionForPrimaryColumnForFirstExplicitFunction(targetMetaDataInfo, functionSpan, dBDetails, rawFunctionTokens);
                        if (tempFunction != null) {
                            function = tempFunction;
                        }
                    } else if (bestMetaMatchedColumn != null) {
                        targetMetaDataInfo = bestMetaMatchedColumn.clone();
                        // A single measure function is requested here, unlike the dimension paths
                        // that take an array and require exactly one entry.
                        RankedFunction tempRankedFunctions = EntityFunction.getMeasureFunction(targetMetaDataInfo, rawFunctionTokens[0], functionSpan, dBDetails);
                        if (tempRankedFunctions != null) {
                            function = tempRankedFunctions.getFunction();
                        }
                    } else {
                        // Order of preference is measure, name, text, then date; the flag stops
                        // later lists from overwriting an earlier pick.
                        Boolean bestColumnSet = Boolean.FALSE;
                        if (bestMeasureColumns.length > 0) {
                            targetMetaDataInfo = bestMeasureColumns[0].clone();
                            bestColumnSet = Boolean.TRUE;
                        }
                        if (!bestColumnSet && bestNameColumns.length > 0) {
                            targetMetaDataInfo = bestNameColumns[0].clone();
                            bestColumnSet = Boolean.TRUE;
                        }
                        if (!bestColumnSet && bestTextColumns.length > 0) {
                            targetMetaDataInfo = bestTextColumns[0].clone();
                            bestColumnSet = Boolean.TRUE;
                        }
                        if (!bestColumnSet && bestTextColumns.length > 0) {
                            targetMetaDataInfo = bestTextColumns[0].clone();
                            bestColumnSet = Boolean.TRUE;
                        }
                        if (!bestColumnSet && bestDateColumns.length > 0) {
                            targetMetaDataInfo = bestDateColumns[0].clone();
                        }
                        // The function is recomputed for whatever column was picked, ending at
                        // "sum" when nothing resolves.
                        function = getMeasureFunctionForFirstRawFunction(targetMetaDataInfo, functionSpan, dBDetails, rawFunctionTokens);
                    }
                }
            }
            // Only a successful pick updates the result and the ranked function; with two
            // resolvable ranked functions the second one's column is returned.
            if (targetMetaDataInfo != null) {
                // The chosen clone gets the unique ID of the entity being resolved, together with
                // its match span and query text below.
                RAZUtil.populateID(metaDataInformation.getUniqueID(), targetMetaDataInfo);
                refinedMetaDataInformation = targetMetaDataInfo;
                refinedMetaDataInformation.setMatchSpan(matchSpan);
                refinedMetaDataInformation.setQuery(query);
                // Writes back into the caller's list, so the resolved function and the original
                // window function are visible after this method returns.
                rankedFunction.setFunction(function, functionSpan);
                rankedFunction.setWindowFunction(windowFunction, functionSpan);
            }
        }

        return refinedMetaDataInformation;
    }

    /**
     * Text and date column types map to "actual", measure column types map to "dimension", and a
     * null or other type returns the supplied default.
     */
    private String getMeasureTaggedTableExplicitTextFunction(String defaultFunction, ColumnType columnType) {
        if (columnType != null) {
            if (DataModelUtil.isEntityTypeText(columnType) || DataModelUtil.isEntityTypeDate(columnType)) {
                return "actual";
            } else if (RAZUtil.isEntityTypeMeasure(columnType)) {
                return "dimension";
            }
        }
        return defaultFunction;
    }

    /**
     * Resolves a column for each ranked function when a dimension-tagged table stands in for a
     * column. Only a rank 1.0 numeric function uses the two resolvers, with the single raw token
     * array wrapped as the first group. Every other case runs the same chain whether or not
     * areEmptyMeasures is set: default dimension with "actual", default measure with a measure
     * function, best primary, best lookup, text column matched on the table name, then the first
     * name, text, measure and date columns. areEmptyMeasures is unboxed, so it must be non-null
     * when that branch is reached.
     */
    protected MetaDataInfo getDimensionTableColumn(List<RankedFunction> rankedFunctions, MetaDataInfo metaDataInformation, Span matchSpan, String query, Boolean areEmptyMeasures, String[] rawFunctionTokens, Integer uniqueID, DBDetails dBDetails, Long clusterID, Long tableID) throws Exception {
        MetaDataInfo refinedMetaDataInformation = null;
        for (RankedFunction rankedFunction : rankedFunctions) {
            Double functionRank = rankedFunction.getFunctionRank();
            Span functionSpan = rankedFunction.getFunctionSpan();
            String function = rankedFunction.getFunction();
            EntityFunctionType reportsFunctionType = EntityFunction.getEntityFunctionType(function);
            MetaDataInfo[] bestNameColumns = DataModelAPI.getMetaCandidatesByScalarType(Datatype.NAME, dBDetails, clusterID, tableID);
            MetaDataInfo[] bestTextColumns = DataModelAPI.getMetaCandidatesByType(DataModelUtil.getTextDimensionColumnTypes(), Boolean.TRUE, dBDetails, clusterID, tableID);
            MetaDataInfo[] bestDateColumns = DataModelAPI.getMetaCandidatesByType(DataModelUtil.getDateDimensionColumnTypes(), Boolean.TRUE, dBDetails, clusterID, tableID);
            MetaDataInfo[] bestMeasureColumns = DataModelAPI.getMetaCandidatesByType(RAZUtil.getMeasureColumnTypes(), Boolean.TRUE, dBDetails, clusterID, tableID);
            MetaDataInfo defaultDimensionColumn = RAZDataModelAPI.getDefaultDimensionMetaCandidates(dBDetails, clusterID, tableID);
            MetaDataInfo defaultMeasureColumn = RAZDataModelAPI.getDefaultMeasureMetaCandidates(dBDetails, clusterID, tableID);
            RAZDataModelAPI.getDefaultDateMetaCandidates(dBDetails, clusterID, tableID);

            MetaDataInfo[] primaryColumns = DataModelAPI.getPrimaryColumns(dBDetails, clusterID, tableID, Boolean.TRUE);
            DataModelAPI.getLookupColumns(dBDetails, clusterID, tableID, Boolean.TRUE);

            MetaDataInfo bestPrimaryColumn = null;
            MetaDataInfo bestLookupColumn = null;
            MetaDataInfo bestMetaMatchedTextColumn = null;

            // Unlike the measure-table path, only text-typed columns among the prefix matches are
            // gathered, and the first becomes the matched candidate.
            Map<ColumnType, MetaDataInfo[]> metaStartingWithTableName = DataModelAPI.getMetaCandidatesThatStartWith(metaDataInformation.getTableName(), dBDetails, tableID);
            if (metaStartingWithTableName != null && !metaStartingWithTableName.isEmpty()) {
                MetaDataInfo[] bestTextColumnMatchedWithTableName = getTextColumns(metaStartingWithTableName);
                if (bestTextColumnMatchedWithTableName != null && bestTextColumnMatchedWithTableName.length > 0) {
                    bestMetaMatchedTextColumn = bestTextColumnMatchedWithTableName[0];
                }
            }

            /*
             * Fetch the best primary column here because it can be the best one for
             * either a numeric or an external function.
             */
            if (primaryColumns != null && primaryColumns.length > 0) {
                // Same selection as in getMeasureTableColumn: the first primary column whose
                // isPrimaryOrLookupColumn() is false.
                for (MetaDataInfo primaryColumn : primaryColumns) {
                    if (!primaryColumn.isPrimaryOrLookupColumn()) {
                        bestPrimaryColumn = primaryColumn;
                        break;
                    }
                }
            }

            MetaDataInfo targetMetaDataInfo = null;
            // Rank 1.0 with any non-numeric function type, and every lower rank, falls through to
            // the areEmptyMeasures check below.
            if (functionRank.equals(1.0) && (reportsFunctionType == EntityFunctionType.MEASURE_NUMERIC_FUNCTION)) {

                // The single token array is wrapped so the total check reads it as the first raw
                // function group.
                Boolean isFirstFunctionTotal = isFirstFunctionTotal(new String[][] { rawFunctionTokens });
                // As in the measure-table path, "distinct count" is listed here. So on a
                // dimension table it goes through the count resolver, not the measure-first one.
                if (function.equals("count") || function.equals("distinct count") || function.equals("dc") || isFirstFunctionTotal) {
                    // The text column matched on the table name fills the resolver's
                    // matched-column slot.
                    Pair<MetaDataInfo, String> metaDataInfoFunctionPair = getMetaDataInfoFunctionForCountDCTotalFunctionsOverTable(metaDataInformation, functionSpan, bestPrimaryColumn, bestLookupColumn, defaultDimensionColumn, defaultMeasureColumn, bestMetaMatchedTextColumn, bestNameColumns, bestTextColumns, bestMeasureColumns, bestDateColumns, function, dBDetails, new String[][] { rawFunctionTokens });
                    targetMetaDataInfo = metaDataInfoFunctionPair.getFirst();
                    function = metaDataInfoFunctionPair.getSecond();
                } else {
                    Pair<MetaDataInfo, String> metaDataInfoFunctionPair = getMetaDataInfoFunctionForOtherThanCountDCTotalFunctionsOverTable(metaDataInformation, functionSpan, bestPrimaryColumn, bestLookupColumn, defaultDimensionColumn, defaultMeasureColumn, bestMetaMatchedTextColumn, bestNameColumns, bestTextColumns, bestMeasureColumns, bestDateColumns, function, dBDetails, new String[][] { rawFunctionTokens });
                    targetMetaDataInfo = metaDataInfoFunctionPair.getFirst();
                    function = metaDataInfoFunctionPair.getSecond();
                }
            } else if (areEmptyMeasures) {
                if (defaultDimensionColumn != null) {
                    targetMetaDataInfo = defaultDimensionColumn.clone();
                    // A default dimension column always gets "actual" here, regardless of the
                    // incoming function.
                    function = "actual";
                } else if (defaultMeasureColumn != null) {
                    targetMetaDataInfo = defaultMeasureColumn.clone();
                    // The incoming function survives when no measure function resolves, instead of
                    // falling back to "sum".
                    RankedFunction tempRankedFunction = EntityFunction.getMeasureFunction(targetMetaDataInfo, rawFunctionTokens, functionSpan, dBDetails);
                    if (tempRankedFunction != null && tempRankedFunction.getFunction() != null) {
                        function = tempRankedFunction.getFunction();
                    }
                } else if (bestPrimaryColumn != null) {
                    targetMetaDataInfo = bestPrimaryColumn.clone();
                    // A dimension function is adopted only when exactly one candidate is returned.
                    RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens, functionSpan, dBDetails);
                    if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                        function = tempRankedFunctions[0].getFunction();
                    }
                } else if (bestLookupColumn != null) {
                    targetMetaDataInfo = bestLookupColumn.clone();
                    RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens, functionSpan, dBDetails);
                    if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                        function = tempRankedFunctions[0].getFunction();
                    }
                } else if (bestMetaMatchedTextColumn != null) {
                    targetMetaDataInfo = bestMetaMatchedTextColumn.clone();
                    RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens, functionSpan, dBDetails);
                    if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                        function = tempRankedFunctions[0].getFunction();
                    }
                } else {
                    // Name is preferred over text, measure and date here, unlike the measure-table
                    // chain, which starts with measure columns.
                    Boolean bestColumnSet = Boolean.FALSE;
                    if (bestNameColumns.length > 0) {
                        targetMetaDataInfo = bestNameColumns[0].clone();
                        bestColumnSet = Boolean.TRUE;
                    }
                    if (!bestColumnSet && bestTextColumns.length > 0) {
                        targetMetaDataInfo = bestTextColumns[0].clone();
                        bestColumnSet = Boolean.TRUE;
                    }
                    if (!bestColumnSet && bestMeasureColumns.length > 0) {
                        targetMetaDataInfo = bestMeasureColumns[0].clone();
                        bestColumnSet = Boolean.TRUE;
                    }
                    if (!bestColumnSet && bestDateColumns.length > 0) {
                        targetMetaDataInfo = bestDateColumns[0].clone();
                    }
                    // The dimension function is derived from whichever column the chain picked and
                    // adopted only when exactly one comes back.
                    RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens, functionSpan, dBDetails);
                    if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                        function = tempRankedFunctions[0].getFunction();
                    }
                }
            } else {
                /*
                 * 1. Choose the default dimension column of the model, else
                 * 2. the default measure column of the model, else
                 * 3. the best primary column, else
                 * 4. the best lookup column, else
                 * 5. the best text column matching the table name, else
                 * 6. the best name, text, measure or date column, in that order.
                 */
                if (defaultDimensionColumn != null) {
                    targetMetaDataInfo = defaultDimensionColumn.clone();
                    function = "actual";
                } else if (defaultMeasureColumn != null) {
                    targetMetaDataInfo = defaultMeasureColumn.clone();
                    // Same rule as the empty-measures branch: the original function is kept if no
                    // measure function resolves.
                    RankedFunction tempRankedFunction = EntityFunction.getMeasureFunction(targetMetaDataInfo, rawFunctionTokens, functionSpan, dBDetails);
                    if (tempRankedFunction != null && tempRankedFunction.getFunction() != null) {
                        function = tempRankedFunction.getFunction();
                    }
                } else if (bestPrimaryColumn != null) {
                    targetMetaDataInfo = bestPrimaryColumn.clone();
                    RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens, functionSpan, dBDetails);
                    if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                        function = tempRankedFunctions[0].getFunction();
                    }
                } else if (bestLookupColumn != null) {
                    targetMetaDataInfo = bestLookupColumn.clone();
                    RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens, functionSpan, dBDetails);
                    if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                        function = tempRankedFunctions[0].getFunction();
                    }
                } else if (bestMetaMatchedTextColumn != null) {
                    targetMetaDataInfo = bestMetaMatchedTextColumn.clone();
                    RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens, functionSpan, dBDetails);
                    if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                        function = tempRankedFunctions[0].getFunction();
                    }
                } else {
                    Boolean bestColumnSet = Boolean.FALSE;
                    if (bestNameColumns.length > 0) {
                        targetMetaDataInfo = bestNameColumns[0].clone();
                        bestColumnSet = Boolean.TRUE;
                    }
                    if (!bestColumnSet && bestTextColumns.length > 0) {
                        targetMetaDataInfo = bestTextColumns[0].clone();
                        bestColumnSet = Boolean.TRUE;
                    }
                    if (!bestColumnSet && bestMeasureColumns.length > 0) {
                        targetMetaDataInfo = bestMeasureColumns[0].clone();
                        bestColumnSet = Boolean.TRUE;
                    }
                    if (!bestColumnSet && bestDateColumns.length > 0) {
                        targetMetaDataInfo = bestDateColumns[0].clone();
                    }
                    // Dimension functions for the fallback column; ambiguous results keep the
                    // existing function.
                    RankedFunction[] tempRankedFunctions = EntityFunction.getDimensionFunctions(targetMetaDataInfo, rawFunctionTokens, functionSpan, dBDetails);
                    if (tempRankedFunctions != null && tempRankedFunctions.length == 1) {
                        function = tempRankedFunctions[0].getFunction();
                    }
                }
            }

            // Same bookkeeping as the measure-table path except that the window function is not
            // written back.
            if (targetMetaDataInfo != null) {
                RAZUtil.populateID(metaDataInformation.getUniqueID(), targetMetaDataInfo);
                refinedMetaDataInformation = targetMetaDataInfo;
                refinedMetaDataInformation.setMatchSpan(matchSpan);
                refinedMetaDataInformation.setQuery(query);
                rankedFunction.setFunction(function, functionSpan);
            }
        }
        return refinedMetaDataInformation;
    }

    /**
     * Adjusts a function to the column's type. Numeric and percent columns keep numeric functions
     * and turn text or date dimension functions into "dimension". Text and date columns keep
     * "count", "distinct count" and dimension functions, but any other numeric function becomes
     * "dc", so "sum" on a text column returns "dc". Other column types keep the function
     * unchanged. metaDataInfo must be non-null.
     */
    protected String getTableFunction(MetaDataInfo metaDataInfo, EntityFunction.EntityFunctionType entityFunType, String function) {
        ColumnType columnType = metaDataInfo.getColumnType();
        if (DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)) {
            if (entityFunType == EntityFunctionType.MEASURE_NUMERIC_FUNCTION) {
                return function;
            } else if ((entityFunType == EntityFunctionType.DIMENSION_TEXT_FUNCTION) || (entityFunType == EntityFunctionType.DIMENSION_DATE_FUNCTION)) {
                return "dimension";
            }
        } else if (DataModelUtil.isEntityTypeText(columnType) || DataModelUtil.isEntityTypeDate(columnType)) {
            if (entityFunType == EntityFunctionType.MEASURE_NUMERIC_FUNCTION) {
                if (function.equals("count") || function.equals("distinct count")) {
                    return function;
                } else {
                    return "dc";
                }
            } else if ((entityFunType == EntityFunctionType.DIMENSION_TEXT_FUNCTION) || (entityFunType == EntityFunctionType.DIMENSION_DATE_FUNCTION)) {
                return function;
            }
        }
        return function;
    }

    /**
     * Returns TRUE as soon as any criteria value span of any entity has a type equal to
     * criteriaType. Null arrays or entities without spans are skipped; any exception during the
     * scan, such as a span whose type is null, yields FALSE.
     */
    protected Boolean containsCriteriaType(AnalyticsEntityInfo[] criteriaEntityInfoArr, String criteriaType) {
        try {
            if (criteriaEntityInfoArr != null) {
                for (AnalyticsEntityInfo entityInformation : criteriaEntityInfoArr) {
                    Span[] criteriaValSpans = entityInformation.getCriteriaValueSpans();
                    if (criteriaValSpans != null) {
                        for (Span span : criteriaValSpans) {
                            if (span.getType().equals(criteriaType)) {
                                return Boolean.TRUE;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            return Boolean.FALSE;
        }
        return Boolean.FALSE;
    }

    /**
     * A preferred "dimension" picks DIMENSION when possible and otherwise MEASURE; "measure" picks
     * MEASURE and otherwise DIMENSION. For example "measure" with only DIMENSION possible gives
     * DIMENSION. A null preference, any other string, or neither category present gives null.
     */
    private EntityCategory getBestEntityCategory(String preferredEntity, Set<EntityCategory> possibleEntityCategories) {
        if (preferredEntity != null) {
            if (preferredEntity.equals("dimension") && possibleEntityCategories.contains(EntityCategory.DIMENSION)) {
                return EntityCategory.DIMENSION;
            } else if (preferredEntity.equals("dimension") && possibleEntityCategories.contains(EntityCategory.MEASURE)) {
                return EntityCategory.MEASURE;
            } else if (preferredEntity.equals("measure") && possibleEntityCategories.contains(EntityCategory.MEASURE)) {
                return EntityCategory.MEASURE;
            } else if (preferredEntity.equals("measure") && possibleEntityCategories.contains(EntityCategory.DIMENSION)) {
                return EntityCategory.DIMENSION;
            }
        }
        return null;
    }

    protected void addEntity(EntityFunction.EntityFunctionType reportsFunctionType, MetaDataInfo columnDetails, String function, Boolean formulaColumn, ColumnType columnType, Double functionRank, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, SortType sortType, Span columnSpan, Span functionSpan, Set<EntityCategory> possibleEntityCategories, String preferredEntity, RAZConceptType conceptType, Boolean ignoreNarration) {
        // Delegates with no window function and no window span.
        addEntity(reportsFunctionType, columnDetails, function, null, null, formulaColumn, columnType, functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, preferredEntity, conceptType, ignoreNarration);
    }

    /**
     * Adds a dimension or measure for an explicitly matched column, or nothing if no category
     * fits. Formula columns follow the chosen category directly, with "actual" for measures.
     * Ordinary columns use the function type at rank 1.0 and column-type defaults at lower ranks.
     * Primary and lookup columns at rank 1.0 honour numeric, text-measure or dimension functions,
     * and otherwise fall back to a count measure or a type-based dimension.
     */
    protected void addEntity(EntityFunction.EntityFunctionType reportsFunctionType, MetaDataInfo columnDetails, String function, String windowFunction, Span windowFunctionSpan, Boolean formulaColumn, ColumnType columnType, Double functionRank, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, SortType sortType, Span columnSpan, Span functionSpan, Set<EntityCategory> possibleEntityCategories, String preferredEntity, RAZConceptType conceptType, Boolean ignoreNarration) {
        ColumnProperty columnProperty = columnDetails.getColumnProperty();
        EntityCategory entityCategory = getBestEntityCategory(preferredEntity, possibleEntityCategories);
        if (entityCategory != null) {
            if (columnProperty == ColumnProperty.FORMULA_COLUMN) {
                if (entityCategory == EntityCategory.DIMENSION) {
                    createAndAddDimensionInfo(columnDetails, function, functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                } else if (entityCategory == EntityCategory.MEASURE) {
                    createAndAddMeasureInfo(columnDetails, "actual", null, null, functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
                }
            } else if (!(columnProperty == ColumnProperty.LOOKUP || columnProperty == ColumnProperty.PRIMARY)) {
                // Rank exactly 1.0 delegates to the function-type dispatcher, which adds nothing
                // when the category the function needs is not possible.
                if (functionRank.doubleValue() == 1.0) {
                    addEntityBasedOnReportsFuntionType(reportsFunctionType, columnDetails, function, windowFunction, windowFunctionSpan, formulaColumn, columnType, functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                } else {
                    // Text-like column types: a dimension uses "actual"; a measure keeps the
                    // function only if it is numeric and otherwise counts.
                    if (columnType == ColumnType.AUTO || columnType == ColumnType.BOOLEAN || columnType == ColumnType.EMAIL || columnType == ColumnType.MULTI_LINE || columnType == ColumnType.PLAIN || columnType == ColumnType.URL || columnType == ColumnType.GEO) {
                        if (entityCategory == EntityCategory.DIMENSION) {
                            createAndAddDimensionInfo(columnDetails, "actual", functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                        } else if (entityCategory == EntityCategory.MEASURE) {
                            String measureFunction = function;
                            // A non-numeric function such as "year" on a plain column added as a
                            // measure becomes "count".
                            if (reportsFunctionType != EntityFunctionType.MEASURE_NUMERIC_FUNCTION) {
                                measureFunction = "count";
                            }
                            createAndAddMeasureInfo(columnDetails, measureFunction, windowFunction, windowFunctionSpan, functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
                        }
                    } else if (columnType == ColumnType.PERCENT) {
                        // Percent columns become a discrete "dimension" or, as measures, default
                        // to "average" when the function is not numeric.
                        if (entityCategory == EntityCategory.DIMENSION) {
                            createAndAddDimensionInfo(columnDetails, "dimension", functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                        } else if (entityCategory == EntityCategory.MEASURE) {
                            String measureFunction = function;
                            if (reportsFunctionType != EntityFunctionType.MEASURE_NUMERIC_FUNCTION) {
                                measureFunction = "average";
                            }
                            createAndAddMeasureInfo(columnDetails, measureFunction, windowFunction, windowFunctionSpan, functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
                        }
                    } else if (columnType == ColumnType.DATE) {
                        // Date columns default to "fulldate" as dimensions and "count" as
                        // measures, whatever function was given.
                        if (entityCategory == EntityCategory.DIMENSION) {
                            createAndAddDimensionInfo(columnDetails, "fulldate", functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                        } else if (entityCategory == EntityCategory.MEASURE) {
                            createAndAddMeasureInfo(columnDetails, "count", windowFunction, windowFunctionSpan, functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
                        }
                    } else {
                        // Numeric column types default to "sum" as measures; a column type outside
                        // every list checked here adds nothing.
                        if (columnType == ColumnType.CURRENCY || columnType == ColumnType.DECIMAL_NUMBER || columnType == ColumnType.NUMBER || columnType == ColumnType.POSITIVE_NUMBER || columnType == ColumnType.DURATION) {
                            if (entityCategory == EntityCategory.MEASURE) {
                                String measureFunction = function;
                                if (reportsFunctionType != EntityFunctionType.MEASURE_NUMERIC_FUNCTION) {
                                    measureFunction = "sum";
                                }
                                createAndAddMeasureInfo(columnDetails, measureFunction, windowFunction, windowFunctionSpan, functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
                            } else if (entityCategory == EntityCategory.DIMENSION) {
                                createAndAddDimensionInfo(columnDetails, "dimension", functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                            }

                        }
                    }
                }
            } else {
                if (entityCategory == EntityCategory.MEASURE) {
                    if (functionRank.equals(1.0) && reportsFunctionType == EntityFunctionType.MEASURE_NUMERIC_FUNCTION && possibleEntityCategories.contains(EntityCategory.MEASURE)) {
                        createAndAddMeasureInfo(columnDetails, function, windowFunction, windowFunctionSpan, functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
                    } else if (functionRank.equals(1.0) && EntityFunction.isMeasureFunOfTextCol(function) && possibleEntityCategories.contains(EntityCategory.MEASURE)) {
                        createAndAddMeasureInfo(columnDetails, function, windowFunction, windowFunctionSpan, functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
                    } else if (functionRank.equals(1.0) && possibleEntityCategories.contains(EntityCategory.DIMENSION)) {
                        createAndAddDimensionInfo(columnDetails, function, functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                    } else {
                        // Fall back to a count.
                        createAndAddMeasureInfo(columnDetails, "count", windowFunction, windowFunctionSpan, functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
                    }
                } else if (entityCategory == EntityCategory.DIMENSION) {
                    if (functionRank.equals(1.0) && reportsFunctionType == EntityFunctionType.DIMENSION_TEXT_FUNCTION && possibleEntityCategories.contains(EntityCategory.DIMENSION)) {
                        createAndAddDimensionInfo(columnDetails, function, functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                    } else if (functionRank.equals(1.0) && reportsFunctionType == EntityFunctionType.MEASURE_NUMERIC_FUNCTION && possibleEntityCategories.contains(EntityCategory.MEASURE)) {
                        createAndAddMeasureInfo(columnDetails, function, windowFunction, windowFunctionSpan, functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
                    } else {
                        // Falls back on the column's own type: text gives "actual", numeric gives
                        // "dimension", date gives "fulldate", and any other type adds nothing.
                        ColumnType measureTaggedTableExplicitTextColType = columnDetails.getColumnType();
                        if (DataModelUtil.isEntityTypeText(measureTaggedTableExplicitTextColType)) {
                            createAndAddDimensionInfo(columnDetails, "actual", functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                        } else if (DataModelUtil.isEntityTypeNumeric(measureTaggedTableExplicitTextColType)) {
                            /*
                             * Numeric columns are added as discrete dimensions.
                             */
                            createAndAddDimensionInfo(columnDetails, "dimension", functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                        } else if (DataModelUtil.isEntityTypeDate(measureTaggedTableExplicitTextColType)) {
                            createAndAddDimensionInfo(columnDetails, "fulldate", functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds an entity for a frequency-style query. Text-like types with the DIMENSION category add
     * an "actual" dimension and stop. Percent, currency, decimal, number and positive number add a
     * "dimension" whenever DIMENSION is possible, even if MEASURE was preferred. Everything else
     * adds a "count" measure only when the category is MEASURE; for example a DURATION column
     * preferred as a measure becomes a count.
     */
    protected void addEntitiesUsingFrequency(MetaDataInfo columnDetails, Boolean formulaColumn, ColumnType columnType, Double functionRank, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, SortType sortType, Span columnSpan, Span functionSpan, Set<EntityCategory> possibleEntityCategories, String preferredEntity, RAZConceptType conceptType, Boolean ignoreNarration) {
        EntityCategory entityCategory = getBestEntityCategory(preferredEntity, possibleEntityCategories);
        if (entityCategory != null) {
            if (columnType == ColumnType.AUTO || columnType == ColumnType.BOOLEAN || columnType == ColumnType.EMAIL || columnType == ColumnType.MULTI_LINE || columnType == ColumnType.PLAIN || columnType == ColumnType.URL || columnType == ColumnType.GEO) {
                if (entityCategory == EntityCategory.DIMENSION) {
                    createAndAddDimensionInfo(columnDetails, "actual", functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                    return;
                }
            } else if ((columnType == ColumnType.PERCENT || columnType == ColumnType.CURRENCY || columnType == ColumnType.DECIMAL_NUMBER || columnType == ColumnType.NUMBER || columnType == ColumnType.POSITIVE_NUMBER) && possibleEntityCategories.contains(EntityCategory.DIMENSION)) {
                createAndAddDimensionInfo(columnDetails, "dimension", functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
                return;
            }
            if (entityCategory == EntityCategory.MEASURE) {
                createAndAddMeasureInfo(columnDetails, "count", functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
            }
        }
    }

    protected void addEntityBasedOnReportsFuntionType(EntityFunction.EntityFunctionType reportsFunctionType, MetaDataInfo columnDetails, String function, Boolean formulaColumn, ColumnType columnType, Double functionRank, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, SortType sortType, Span columnSpan, Span functionSpan, Set<EntityCategory> possibleEntityCategories, RAZConceptType conceptType, Boolean ignoreNarration) {
        // Delegates with no window function and no window span.
        addEntityBasedOnReportsFuntionType(reportsFunctionType, columnDetails, function, null, null, formulaColumn, columnType, functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
    }

    protected void addTable(MetaDataInfo metaDataInformation, Span metaSpan, Set<DimensionInfo> dimensionInfoSet, RAZConceptType conceptType) {
        // The table entity carries only the column details, the span and the explicit flag;
        // function, type, rank and sort are all null.
        DimensionInfo dimensionInfo = getDimensionInfo(metaDataInformation, null, null, null, null, null, Boolean.TRUE, metaSpan, null);
        if (conceptType != null) {
            dimensionInfo.setConceptType(conceptType);
        }
        // Added only if not already present.
        addToDimensionInfoList(dimensionInfoSet, dimensionInfo, SortType.DEFAULT);
    }

    /**
     * Date and text dimension functions add a dimension only if DIMENSION is possible; numeric
     * functions add a measure only if MEASURE is possible; any other function type adds nothing.
     */
    protected void addEntityBasedOnReportsFuntionType(EntityFunction.EntityFunctionType reportsFunctionType, MetaDataInfo columnDetails, String function, String windowFunction, Span windowFunctionSpan, Boolean formulaColumn, ColumnType columnType, Double functionRank, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, SortType sortType, Span columnSpan, Span functionSpan, Set<EntityCategory> possibleEntityCategories, RAZConceptType conceptType, Boolean ignoreNarration) {
        if (reportsFunctionType == EntityFunctionType.DIMENSION_DATE_FUNCTION || reportsFunctionType == EntityFunctionType.DIMENSION_TEXT_FUNCTION) {
            if (possibleEntityCategories.contains(EntityCategory.DIMENSION)) {
                createAndAddDimensionInfo(columnDetails, function, functionRank, dimensionInfoSet, measureInfoSet, sortType, columnSpan, functionSpan, possibleEntityCategories, conceptType, ignoreNarration);
            }
        } else if (reportsFunctionType == EntityFunctionType.MEASURE_NUMERIC_FUNCTION) {
            if (possibleEntityCategories.contains(EntityCategory.MEASURE)) {
                createAndAddMeasureInfo(columnDetails, function, windowFunction, windowFunctionSpan, functionRank, measureInfoSet, sortType, columnSpan, functionSpan, conceptType);
            }
        }
    }

    protected Boolean isFormulaColumn(ColumnProperty locationColumnProperty) {
        if (locationColumnProperty == ColumnProperty.FORMULA_COLUMN) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    protected String[] convertStringToStringArr(String value) {
        String[] strValues = { value };
        return strValues;
    }

    protected Set<String> convertStringToSet(String value) {
        Set<String> set = new LinkedHashSet<String>();
        set.add(value);
        return set;
    }

    /**
     * Joins each inner token array into one string, so the result has one entry per outer group; a
     * null outer array throws.
     */
    protected String[] concatStrValues(String[][] values) {
        String[] strValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strValues[i] = DataModelUtil.concatStrValues(values[i]);
        }
        return strValues;
    }

    /**
     * Explicit sort tokens take priority; if the plugin returns neither "ascending" nor
     * "descending", the window function decides. For example, null tokens with "total percentage"
     * give DESCENDING, another window function gives NO_SORT, and no tokens and no window function
     * give DEFAULT.
     */
    protected SortType getSortType(String[][] sortTokens, String windowFunction) {
        if (sortTokens != null) {
            ReportsSortTypePlugin reportsSortTypePlugin = new ReportsSortTypePlugin();
            String sortType = reportsSortTypePlugin.getSortType(sortTokens);
            if (sortType.equals("ascending")) {
                return SortType.ASCENDING;
            } else if (sortType.equals("descending")) {
                return SortType.DESCENDING;
            }
        }
        if (windowFunction != null) {
            /*
             * With a window function, total percentage is sorted descending and the
             * others are not sorted.
             */
            if (windowFunction.equals("total percentage")) {
                return SortType.DESCENDING;
            } else {
                return SortType.NO_SORT;
            }
        }
        return SortType.DEFAULT;
    }

    protected MeasureInfo getMeasureInfo(MetaDataInfo columnDetails, String function, Double functionRank, SortType sortType, Boolean isExplicitEntity, Span columnSpan, Span functionSpan) {
        // Delegates with no window function and no window span.
        return getMeasureInfo(columnDetails, function, null, null, functionRank, sortType, isExplicitEntity, columnSpan, functionSpan);
    }

    /**
     * The formula flag is derived from the column property, and the window function is set only
     * when one is given, so a null window keeps the MeasureInfo default.
     */
    protected MeasureInfo getMeasureInfo(MetaDataInfo columnDetails, String function, String windowFunction, Span windowFunctionSpan, Double functionRank, SortType sortType, Boolean isExplicitEntity, Span columnSpan, Span functionSpan) {
        ColumnProperty columnProperty = columnDetails.getColumnProperty();
        ColumnType columnType = columnDetails.getColumnType();
        Boolean formulaColumn = Boolean.FALSE;
        if (columnProperty == ColumnProperty.FORMULA_COLUMN) {
            formulaColumn = Boolean.TRUE;
        }
        MeasureInfo measureInfo = new MeasureInfo(columnDetails, function, formulaColumn, isExplicitEntity, columnSpan, functionSpan);
        measureInfo.setColumnType(columnType);
        measureInfo.setFunctionRank(functionRank);
        measureInfo.setSortType(sortType);
        if (windowFunction != null) {
            measureInfo.setWindowFunction(windowFunction, windowFunctionSpan);
        }
        return measureInfo;
    }

    protected DimensionInfo getDimensionInfo(MetaDataInfo columnDetails, String function, Boolean formulaColumn, ColumnType locationColumnType, Double functionRank, SortType sortType, Boolean isExplicitEntity, Span columnSpan, Span functionSpan) {
        // Concept type and narration flags are not set here; the create-and-add helpers apply them
        // after construction.
        DimensionInfo dimensionInfo = new DimensionInfo(columnDetails, function, formulaColumn, isExplicitEntity, columnSpan, functionSpan);
        dimensionInfo.setColumnType(locationColumnType);
        dimensionInfo.setFunctionRank(functionRank);
        dimensionInfo.setSortType(sortType);
        return dimensionInfo;
    }

    /**
     * With a non-default sort the entry is added directly; with DEFAULT it is added only if no
     * equal entry is present, equality being whatever DimensionInfo defines.
     */
    protected void addToDimensionInfoList(Set<DimensionInfo> dimensionInfoList, DimensionInfo dimensionInfo, SortType sortType) {
        if (sortType != SortType.DEFAULT) {
            dimensionInfoList.add(dimensionInfo);
        } else {
            if (!dimensionInfoList.contains(dimensionInfo)) {
                dimensionInfoList.add(dimensionInfo);
            }
        }
    }

    /**
     * Same rule as for dimensions, with equality defined by MeasureInfo.
     */
    protected void addToMeasureInfoList(Set<MeasureInfo> measureInfoSet, MeasureInfo measureInfo, SortType sortType) {
        if (sortType != SortType.DEFAULT) {
            measureInfoSet.add(measureInfo);
        } else {
            if (!measureInfoSet.contains(measureInfo)) {
                measureInfoSet.add(measureInfo);
            }
        }
    }

    /**
     * Returns the first primary column of the entity's table, else the first table column, else
     * null. A data-model exception is logged and also yields null; the ranked functions do not
     * affect the result.
     */
    private MetaDataInfo getBestColumnDetails(IDHolder idHolder, List<RankedFunction> rankedFunctions, DBDetails dBDetails) {
        try {
            MetaDataInfo[] primaryColumns = DataModelAPI.getPrimaryColumns(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), Boolean.TRUE);
            if (primaryColumns.length > 0) {
                return primaryColumns[0];
            }
            MetaDataInfo[] tableColumns = DataModelAPI.getAllColumnsFromTable(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), Boolean.TRUE);
            if (tableColumns.length > 0) {
                return tableColumns[0];
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting bestcolumns", e);
        }
        return null;
    }

    /**
     * Adds one entity per ranked function for a column resolved earlier. When the column has no
     * ID, the table's best column replaces it, but the property captured beforehand still selects
     * the primary/lookup branch. Measure functions valid for the column type make a measure;
     * otherwise text gives "actual", numeric gives "dimension" and date gives "year". All entries
     * use DEFAULT sort and no spans or concept type. Nothing is added when rankedFunctions is null
     * or no replacement column is found.
     */
    protected void createAndAddDimMeaInfo(MetaDataInfo columnDetails, Set<DimensionInfo> dimensionInfoList, Set<MeasureInfo> measureInfoList, List<RankedFunction> rankedFunctions, Set<EntityCategory> possibleEntityCategories, DBDetails dBDetails) {
        if (rankedFunctions != null) {
            ColumnProperty columnProperty = columnDetails.getColumnProperty();
            Long columnID = columnDetails.getColumnID();
            if (columnID == null) {
                columnDetails = getBestColumnDetails(columnDetails.getIDHolder(), rankedFunctions, dBDetails);
            }
            if (columnDetails != null) {
                ColumnType columnType = columnDetails.getColumnType();
                for (RankedFunction rankedFunction : rankedFunctions) {
                    String function = rankedFunction.getFunction();
                    Double functionRank = rankedFunction.getFunctionRank();
                    String windowFunction = rankedFunction.getWindowFunction();
                    // Primary and lookup columns only become measures through text-measure
                    // functions; other types besides text and numeric add nothing.
                    if (columnProperty == ColumnProperty.LOOKUP || columnProperty == ColumnProperty.PRIMARY) {
                        if (function != null && EntityFunction.isMeasureFunOfTextCol(function)) {
                            createAndAddMeasureInfo(columnDetails, function, windowFunction, null, functionRank, measureInfoList, SortType.DEFAULT, null, null, null);
                        } else {
                            if (DataModelUtil.isEntityTypeText(columnType) || DataModelUtil.isEntityTypeText(columnType)) {
                                createAndAddDimensionInfo(columnDetails, "actual", functionRank, dimensionInfoList, measureInfoList, SortType.DEFAULT, null, null, possibleEntityCategories, null, null);
                            } else if (DataModelUtil.isEntityTypeNumeric(columnType)) {
                                createAndAddDimensionInfo(columnDetails, "dimension", functionRank, dimensionInfoList, measureInfoList, SortType.DEFAULT, null, null, possibleEntityCategories, null, null);
                            }
                        }
                    } else if (DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)) {
                        // Numeric and percent columns accept numeric measure functions; any other
                        // function makes a discrete dimension.
                        if (function != null && EntityFunction.isMeasureFunOfNumCol(function)) {
                            createAndAddMeasureInfo(columnDetails, function, windowFunction, null, functionRank, measureInfoList, SortType.DEFAULT, null, null, null);
                        } else {
                            /*
                             * Other functions on numeric columns fall back to a discrete numeric dimension.
                             */
                            createAndAddDimensionInfo(columnDetails, "dimension", functionRank, dimensionInfoList, measureInfoList, SortType.DEFAULT, null, null, possibleEntityCategories, null, null);
                        }
                    } else if (DataModelUtil.isEntityTypeText(columnType)) {
                        if (function != null && EntityFunction.isMeasureFunOfTextCol(function)) {
                            createAndAddMeasureInfo(columnDetails, function, windowFunction, null, functionRank, measureInfoList, SortType.DEFAULT, null, null, null);
                        } else {
                            createAndAddDimensionInfo(columnDetails, "actual", functionRank, dimensionInfoList, measureInfoList, SortType.DEFAULT, null, null, possibleEntityCategories, null, null);
                        }
                    } else if (DataModelUtil.isEntityTypeDate(columnType)) {
                        // Date columns accept the same measure functions as text columns;
                        // otherwise they are grouped by year.
                        if (function != null && EntityFunction.isMeasureFunOfTextCol(function)) {
                            createAndAddMeasureInfo(columnDetails, function, windowFunction, null, functionRank, measureInfoList, SortType.DEFAULT, null, null, null);
                        } else {
                            /*
                             * Date columns default to the year.
                             */
                            createAndAddDimensionInfo(columnDetails, "year", functionRank, dimensionInfoList, measureInfoList, SortType.DEFAULT, null, null, possibleEntityCategories, null, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Non-formula columns produce one dimension entry carrying the concept type and narration flag
     * when given. Formula columns with a known type always add a measure entry first, then either
     * a second measure entry, when MEASURE is possible and the type is a measure column type, or a
     * dimension entry. So a text formula column ends up in both sets. possibleEntityCategories
     * must be non-null for formula columns.
     */
    protected void createAndAddDimensionInfo(MetaDataInfo columnDetails, String function, Double functionRank, Set<DimensionInfo> dimensionInfoList, Set<MeasureInfo> measureInfoList, SortType sortType, Span columnSpan, Span functionSpan, Set<EntityCategory> possibleEntityCategories, RAZConceptType conceptType, Boolean ignoreNarration) {
        ColumnProperty columnProperty = columnDetails.getColumnProperty();
        ColumnType columnType = columnDetails.getColumnType();
        Boolean formulaColumn = Boolean.FALSE;
        if (columnProperty == ColumnProperty.FORMULA_COLUMN) {
            formulaColumn = Boolean.TRUE;
        }
        if (formulaColumn) {
            ColumnType formulaColumnType = columnDetails.getColumnType();
            if (formulaColumnType != null) {
                MeasureInfo measureInfo = getMeasureInfo(columnDetails, function, functionRank, sortType, Boolean.TRUE, columnSpan, functionSpan);
                if (conceptType != null) {
                    measureInfo.setConceptType(conceptType);
                }
                addToMeasureInfoList(measureInfoList, measureInfo, sortType);
                // The second measure entry is built with the same arguments as the first and no
                // concept type, so whether the set keeps both depends on MeasureInfo equality.
                if (possibleEntityCategories.contains(EntityCategory.MEASURE) && AnalyticsInterpretationUtil.getMeasureColumnTypes().contains(formulaColumnType)) {
                    measureInfo = getMeasureInfo(columnDetails, function, functionRank, sortType, Boolean.TRUE, columnSpan, functionSpan);
                    addToMeasureInfoList(measureInfoList, measureInfo, sortType);
                } else {
                    DimensionInfo dimensionInfo = getDimensionInfo(columnDetails, function, formulaColumn, columnType, functionRank, sortType, Boolean.TRUE, columnSpan, functionSpan);
                    addToDimensionInfoList(dimensionInfoList, dimensionInfo, sortType);
                }
            }
        } else {
            DimensionInfo dimensionInfo = getDimensionInfo(columnDetails, function, formulaColumn, columnType, functionRank, sortType, Boolean.TRUE, columnSpan, functionSpan);
            if (conceptType != null) {
                dimensionInfo.setConceptType(conceptType);
            }
            if (ignoreNarration != null) {
                dimensionInfo.setIgnoreNarration(ignoreNarration);
            }
            addToDimensionInfoList(dimensionInfoList, dimensionInfo, sortType);
        }
    }

    protected void createAndAddMeasureInfo(MetaDataInfo columnDetails, String function, Double functionRank, Set<MeasureInfo> measureInfoList, SortType sortType, Span columnSpan, Span functionSpan, RAZConceptType conceptType) {
        // Delegates with no window function and no window span.
        createAndAddMeasureInfo(columnDetails, function, null, null, functionRank, measureInfoList, sortType, columnSpan, functionSpan, conceptType);
    }

    protected void createAndAddMeasureInfo(MetaDataInfo columnDetails, String function, String windowFunction, Span windowFunctionSpan, Double functionRank, Set<MeasureInfo> measureInfoList, SortType sortType, Span columnSpan, Span functionSpan, RAZConceptType conceptType) {
        // Entries made here are always marked explicit.
        MeasureInfo measureInfo = getMeasureInfo(columnDetails, function, windowFunction, windowFunctionSpan, functionRank, sortType, Boolean.TRUE, columnSpan, functionSpan);
        if (conceptType != null) {
            measureInfo.setConceptType(conceptType);
        }
        addToMeasureInfoList(measureInfoList, measureInfo, sortType);
    }

    /**
     * Returns the first element, or null for a null or empty array.
     */
    protected MetaDataInfo getTopMostMetaDataInfo(MetaDataInfo[] metaDataInfoArr) {
        if (metaDataInfoArr != null && metaDataInfoArr.length > 0) {
            return metaDataInfoArr[0];
        } else {
            return null;
        }
    }

    /**
     * Adjusts a function for a table's primary column. NO_TYPE is treated as PLAIN, which the text
     * check handles. On numeric and percent columns, "sum" becomes "count" and other numeric
     * functions stay; on text and date columns every numeric function becomes "count". In both
     * groups text functions become "actual" and date functions become "datetime". A null function
     * type or any other column type keeps the existing function, which must be non-null on the
     * numeric path.
     */
    protected String getTablePrimaryColumnFunction(EntityFunctionType reportsFunctionType, ColumnType columnType, String existingFunction) {
        String function = existingFunction;
        if (columnType == ColumnType.NO_TYPE) {
            columnType = ColumnType.PLAIN;
        }
        if (DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)) {
            if (null != reportsFunctionType) {
                switch (reportsFunctionType) {
                case MEASURE_NUMERIC_FUNCTION:
                    // A sum over a numeric primary column becomes a count.
                    if (existingFunction.equals("sum")) {
                        function = "count";
                    }
                    break;
                case DIMENSION_TEXT_FUNCTION:
                    function = "actual";
                    break;
                case DIMENSION_DATE_FUNCTION:
                    function = "datetime";
                    break;
                default:
                    break;
                }
            }
        } else if (DataModelUtil.isEntityTypeText(columnType) || DataModelUtil.isEntityTypeDate(columnType)) {
            if (null != reportsFunctionType) {
                switch (reportsFunctionType) {
                case MEASURE_NUMERIC_FUNCTION:
                    function = "count";
                    break;
                case DIMENSION_TEXT_FUNCTION:
                    function = "actual";
                    break;
                case DIMENSION_DATE_FUNCTION:
                    function = "datetime";
                    break;
                default:
                    break;
                }
            }
        }
        return function;
    }

    /**
     * Numeric functions prefer the measure column, then the dimension column; text dimension
     * functions prefer the dimension, then the measure. Date functions and a null type return
     * null. The chosen column is cloned and given the unique ID before it is returned.
     */
    protected MetaDataInfo getTableBestColumn(EntityFunctionType reportsFunctionType, Integer uniqueID, MetaDataInfo bestDimensionColumn, MetaDataInfo bestMeasureColumn) {
        MetaDataInfo metaDataInformation = null;
        if (reportsFunctionType != null) {
            switch (reportsFunctionType) {
            case MEASURE_NUMERIC_FUNCTION:
                if (bestMeasureColumn != null) {
                    MetaDataInfo measureMetaDataInfo = bestMeasureColumn.clone();
                    RAZUtil.populateID(uniqueID, measureMetaDataInfo);
                    metaDataInformation = measureMetaDataInfo;
                } else if (bestDimensionColumn != null) {
                    MetaDataInfo dimensionMetaDataInfo = bestDimensionColumn.clone();
                    RAZUtil.populateID(uniqueID, dimensionMetaDataInfo);
                    metaDataInformation = dimensionMetaDataInfo;
                }
                break;

            case DIMENSION_TEXT_FUNCTION:
                if (bestDimensionColumn != null) {
                    MetaDataInfo dimensionMetaDataInfo = bestDimensionColumn.clone();
                    RAZUtil.populateID(uniqueID, dimensionMetaDataInfo);
                    metaDataInformation = dimensionMetaDataInfo;
                } else if (bestMeasureColumn != null) {
                    MetaDataInfo measureMetaDataInfo = bestMeasureColumn.clone();
                    RAZUtil.populateID(uniqueID, measureMetaDataInfo);
                    metaDataInformation = measureMetaDataInfo;
                }
                break;
            default:
                break;
            }
        }
        return metaDataInformation;
    }

    /**
     * Passes only the first raw token group, or null when there is none, and returns null if no
     * measure function resolves.
     */
    protected String getImplicitNumericFuntionForPrimaryColumnForFirstExplicitFunction(MetaDataInfo metaDataInformation, Span functionSpan, DBDetails dbDetails, String[]... rawFunctionTokens) {
        String[] firstRawFunction = null;
        if (rawFunctionTokens != null && rawFunctionTokens.length > 0) {
            firstRawFunction = rawFunctionTokens[0];
        }
        RankedFunction tempRankedFunction = EntityFunction.getMeasureFunction(metaDataInformation, firstRawFunction, functionSpan, dbDetails);
        if (tempRankedFunction != null) {
            return tempRankedFunction.getFunction();
        }
        return null;
    }

    /**
     * Copies every element except the one at restrictedIndex, so removing index 1 from three
     * entries keeps entries 0 and 2; an index out of range returns a full copy. A null array
     * throws.
     */
    public AnalyticsEntityInfo[] removeSpecifiedEntityInfo(AnalyticsEntityInfo[] entityInfoArr, int restrictedIndex) {
        List<AnalyticsEntityInfo> refinedEntityInformationList = new ArrayList<>();
        for (int i = 0; i < entityInfoArr.length; i++) {
            if (i != restrictedIndex) {
                refinedEntityInformationList.add(entityInfoArr[i]);
            }
        }
        return refinedEntityInformationList.toArray(new AnalyticsEntityInfo[refinedEntityInformationList.size()]);
    }

    /**
     * Uses the data-model overload without the boolean flag; any exception is logged and gives
     * null.
     */
    protected MetaDataInfo getBestPrimaryColumn(DBDetails dBDetails, Long clusterID, Long tableID) {
        try {
            MetaDataInfo[] primaryColumns = DataModelAPI.getPrimaryColumns(dBDetails, clusterID, tableID);
            return getBestColumn(primaryColumns, dBDetails, clusterID, tableID);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the best primary column,", e);
        }
        return null;
    }

    /**
     * Same as the primary variant but over lookup columns.
     */
    protected MetaDataInfo getBestLookupColumn(DBDetails dBDetails, Long clusterID, Long tableID) {
        try {
            MetaDataInfo[] lookupColumns = DataModelAPI.getLookupColumns(dBDetails, clusterID, tableID);
            return getBestColumn(lookupColumns, dBDetails, clusterID, tableID);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the best lookup column,", e);
        }
        return null;
    }

    /**
     * A single candidate is returned directly. With several, candidates are keyed by IDHolder and
     * the table's full column list is scanned in data-model order, returning the first candidate
     * that appears there; data-model order therefore breaks ties. Candidates sharing an IDHolder
     * keep the last one put. An empty array or no match gives null; a null array throws, is logged
     * and also gives null.
     */
    private MetaDataInfo getBestColumn(MetaDataInfo[] targetCols, DBDetails dBDetails, Long clusterID, Long tableID) {
        try {
            if (targetCols.length == 1) {
                return targetCols[0];
            } else if (targetCols.length > 0) {
                Map<IDHolder, MetaDataInfo> primaryColIDHolderMetaDataInfo = new HashMap<IDHolder, MetaDataInfo>();
                for (MetaDataInfo primaryCol : targetCols) {
                    primaryColIDHolderMetaDataInfo.put(primaryCol.getIDHolder(), primaryCol);
                }
                MetaDataInfo[] bestColumns = DataModelAPI.getAllColumnsFromTable(dBDetails, clusterID, tableID, Boolean.TRUE);
                for (MetaDataInfo metaDataInformation : bestColumns) {
                    if (primaryColIDHolderMetaDataInfo.containsKey(metaDataInformation.getIDHolder())) {
                        return primaryColIDHolderMetaDataInfo.get(metaDataInformation.getIDHolder());
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding the best primary column", e);
        }
        return null;
    }

    /**
     * Joins the first token group into one string before the total check; null or empty input
     * yields FALSE, never null.
     */
    private Boolean isFirstFunctionTotal(String[]... rawFunctionTokens) {
        if (rawFunctionTokens != null && rawFunctionTokens.length > 0 && rawFunctionTokens[0] != null && EntityFunction.isFunctionTotal(DataModelUtil.concatStrValues(rawFunctionTokens[0]))) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Returns the measure function for the first raw token group, or for no tokens when none are
     * given, and falls back to "sum", so callers never receive null.
     */
    private String getMeasureFunctionForFirstRawFunction(MetaDataInfo targetMetaDataInfo, Span functionSpan, DBDetails dbDetails, String[]... rawFunctionTokens) {
        if (rawFunctionTokens != null && rawFunctionTokens.length > 0) {
            RankedFunction tempRankedFunction = EntityFunction.getMeasureFunction(targetMetaDataInfo, rawFunctionTokens[0], functionSpan, dbDetails);
            if (tempRankedFunction != null && tempRankedFunction.getFunction() != null) {
                return tempRankedFunction.getFunction();
            }
        } else {
            RankedFunction tempRankedFunction = EntityFunction.getMeasureFunction(targetMetaDataInfo, null, functionSpan, dbDetails);
            if (tempRankedFunction != null && tempRankedFunction.getFunction() != null) {
                return tempRankedFunction.getFunction();
            }
        }
        return "sum";
    }

    /**
     * Counts dimension and measure entries separately; an entry that is both counts toward both.
     * Returns TRUE only when each count is at least one, FALSE for a null map, and TRUE after any
     * exception.
     */
    protected Boolean containsDimensionAndMeasure(Map<Integer, QDEntityInfo> idWiseQueryDetails) {
        try {
            int dimensionCounter = 0;
            int measureCounter = 0;
            if (idWiseQueryDetails != null) {
                Iterator iterator = idWiseQueryDetails.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<Integer, QDEntityInfo> entry = (Entry<Integer, QDEntityInfo>) iterator.next();
                    QDEntityInfo qdEntityInfo = entry.getValue();
                    if (qdEntityInfo != null) {
                        if (qdEntityInfo instanceof QDDimension) {
                            dimensionCounter++;
                        }
                        if (qdEntityInfo instanceof QDMeasure) {
                            measureCounter++;
                        }
                    }
                }
            }

            if ((dimensionCounter > 0) && (measureCounter > 0)) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while checking whether the query has multiple dimensions or measures", e);
            return Boolean.TRUE;
        }
    }

    /**
     * Counts entries that are dimensions or measures; more than one gives TRUE. For example one
     * dimension and one measure give 2 and TRUE, a single measure gives FALSE. Null values are
     * skipped, and any exception is logged and gives TRUE.
     */
    protected Boolean containsMultipleDimensionsOrMeasures(Map<Integer, QDEntityInfo> idWiseQueryDetails) {
        try {
            int dimMeaCounter = 0;
            if (idWiseQueryDetails != null) {
                Iterator iterator = idWiseQueryDetails.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<Integer, QDEntityInfo> entry = (Entry<Integer, QDEntityInfo>) iterator.next();
                    QDEntityInfo qdEntityInfo = entry.getValue();
                    if (qdEntityInfo != null) {
                        if (qdEntityInfo instanceof QDDimension || qdEntityInfo instanceof QDMeasure) {
                            dimMeaCounter++;
                        }
                    }
                }
            }

            if (dimMeaCounter > 1) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while checking whether the query has multiple dimensions or measures", e);
            return Boolean.TRUE;
        }
    }

    /**
     * TRUE when any ranked function has a rank of exactly 1.0; each rank must be non-null since it
     * is unboxed.
     */
    protected Boolean isExternalFunctionPresent(List<RankedFunction> rankedFunctions) {
        if (rankedFunctions != null) {
            for (RankedFunction rankedFunction : rankedFunctions) {
                if (rankedFunction.getFunctionRank().doubleValue() == 1.0) {
                    return Boolean.TRUE;
                }
            }
        }
        return Boolean.FALSE;
    }

    /**
     * Gathers every column whose type key counts as text; the order follows the map's key
     * iteration order.
     */
    private MetaDataInfo[] getTextColumns(Map<ColumnType, MetaDataInfo[]> columnTypeVsMetaDataInfos) {
        List<MetaDataInfo> metaDataInfos = new ArrayList<>();
        for (ColumnType columnType : columnTypeVsMetaDataInfos.keySet()) {
            if (DataModelUtil.isEntityTypeText(columnType)) {
                metaDataInfos.addAll(Arrays.asList(columnTypeVsMetaDataInfos.get(columnType)));
            }
        }
        return metaDataInfos.toArray(new MetaDataInfo[metaDataInfos.size()]);
    }

    /**
     * Gathers every column whose type key counts as numeric, in map key iteration order.
     */
    private MetaDataInfo[] getMeasureColumns(Map<ColumnType, MetaDataInfo[]> columnTypeVsMetaDataInfos) {
        List<MetaDataInfo> metaDataInfos = new ArrayList<>();
        for (ColumnType columnType : columnTypeVsMetaDataInfos.keySet()) {
            if (DataModelUtil.isEntityTypeNumeric(columnType)) {
                metaDataInfos.addAll(Arrays.asList(columnTypeVsMetaDataInfos.get(columnType)));
            }
        }
        return metaDataInfos.toArray(new MetaDataInfo[metaDataInfos.size()]);
    }

    protected void addCriteriaInfoForFrequent(MetaDataInfo metaDataInformation, Set<CriteriaInfo> criterionInfoSet) {
        // Delegates with no existing criteria, so a new top-N criteria is built.
        addCriteriaInfoForFrequent(metaDataInformation, criterionInfoSet, null);
    }

    /**
     * With an existing criteria, its function becomes "count"; it is removed before setFunction
     * and added back afterwards so that a hash-based set whose equality or hash uses the function
     * still finds it. Otherwise a new ranking criteria is built: top N by value, with N from
     * RAZUtil.getTopBottomFrequentValue(), function "count", type TOP_BOTTOM_CRITERIA and the
     * column's type, and then added to the set.
     */
    protected void addCriteriaInfoForFrequent(MetaDataInfo metaDataInformation, Set<CriteriaInfo> criterionInfoSet, CriteriaInfo criteriaInfo) {
        String function = "count";
        if (criteriaInfo != null) {
            criterionInfoSet.remove(criteriaInfo);
            criteriaInfo.setFunction(function);
            criterionInfoSet.add(criteriaInfo);
        } else {
            TopBottomCriteria topBottomCriteria = new TopBottomCriteria();
            topBottomCriteria.setTypeOfValue(TopBottomCriteria.TopBottomValueType.VALUE);
            topBottomCriteria.setNumericValue(RAZUtil.getTopBottomFrequentValue());
            topBottomCriteria.setTypeTopBottom(TopBottomCriteria.TopBottomType.TOP);
            String criteriaType = "ranking";
            criteriaInfo = new CriteriaInfo(metaDataInformation, function, null, criteriaType, true, false, Boolean.FALSE, topBottomCriteria, null, null, null, null, Boolean.FALSE);
            // The criteria value is the string form of the top-bottom object built above.
            criteriaInfo.addCriteriaValue(topBottomCriteria.toString());
            criteriaInfo.setQDCriteriaType(QDCriteriaType.TOP_BOTTOM_CRITERIA);
            ColumnType locationColumnType = metaDataInformation.getColumnType();
            criteriaInfo.setIsImplicitNeeded(Boolean.FALSE);
            criteriaInfo.setColumnType(locationColumnType);
            criterionInfoSet.add(criteriaInfo);
        }
    }

    /**
     * Returns the first criteria of type TOP_BOTTOM_CRITERIA in the set's iteration order, or null
     * if none; a criteria with a null type throws.
     */
    protected CriteriaInfo getTopBottomCriteriaInfo(Set<CriteriaInfo> criterionInfoSet) {
        for (CriteriaInfo criterionInfo : criterionInfoSet) {
            if (criterionInfo.getQDCriteriaType().equals(QDCriteriaType.TOP_BOTTOM_CRITERIA)) {
                return criterionInfo;
            }
        }
        return null;
    }
}
