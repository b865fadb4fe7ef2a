/*
 * Adds, removes and swaps implicit entities in the measure, dimension and criteria sets of an
 * interpreted query. applyRules runs four rule passes in a fixed order, and each pass reads the
 * sets as the earlier passes left them. First, a lone dimension that repeats a criterion's column
 * is replaced by its table or a chosen column. Next, a lone boolean dimension gains a measure on
 * the same column. Then compare dimensions get a default measure and exact-function date
 * dimensions get a criterion. Last, window-function measures without a dimension get a date
 * dimension.
 */
package com.zoho.nlp.raz.interpretation.implicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.InterpretationEngineConstants;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.interpreter.VisualizationTypeInfo;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DimensionRulesEngine extends AbstractRulesEngine {

    /**
     * The sets are changed in place, so callers see the added and removed entities through the
     * same objects they passed in.
     */
    @Override
    public void applyRules(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet, MapperCombination mapperCombination, Map<Integer, QDEntityInfo> idQDEntityMap, VisualizationTypeInfo visualizationType, DBDetails dBDetails) throws Exception {
        NLPTracer.addMessageAction("ImplicitEntitesHandler.applyDimensionRules", new StringTrace("applying dimensionRules."));
        
      //replace a lone dimension whose column is also used in a criterion by the table or a representative column of it
        if(dimensionInfoSet.size() == 1 && measureInfoSet.isEmpty()) {
            DimensionInfo dimensionInfo = getTopDimensionInfo(dimensionInfoSet);
            // A null top dimension or an empty criteria set skips the rule, since the overlap test
            // then returns FALSE.
            if(dimensionInfo != null && isCriteriaColumnUsedForDimension(dimensionInfo, criteriaInfoSet)) {
                Long columnID = dimensionInfo.getMetaDataInformation().getColumnID();
                ColumnType columnType = dimensionInfo.getMetaDataInformation().getColumnType();
                // Numeric and percent columns, and entities without a column ID, keep their
                // dimension unchanged.
                if(columnID != null && !DataModelUtil.isEntityTypeNumeric(columnType) && !DataModelUtil.isEntityTypePercent(columnType)) {
                    // The ID and IDHolder are read before the dimension is removed, because later
                    // steps still need its cluster and table.
                    Integer dimensionID = dimensionInfo.getMetaDataInformation().getUniqueID();
                    IDHolder dimensionIDHolder = dimensionInfo.getMetaDataInformation().getIDHolder();
                    // Removal happens before a replacement is found, so if every lookup below
                    // yields nothing the set is left with no dimension.
                    dimensionInfoSet.remove(dimensionInfo);
                    if(RAZUtil.isTableViewAllowed()) {
                        // With table view allowed, metadata fetched with a null column ID for the
                        // whole table is added in place of a single column.
                        addTable(DataModelAPI.getMetaDataInfo(dBDetails, dimensionIDHolder.getClusterID(), dimensionIDHolder.getTableID(), null), null, dimensionInfoSet);
                    } else {
                        MetaDataInfo bestMetaDataInformation = null;
                        // The candidate is chosen in stages: the default dimension candidate, else
                        // the first primary column that is not a primary or lookup column, then
                        // possibly overridden by a name-prefixed text column, else the table's
                        // first column.
                        bestMetaDataInformation = RAZDataModelAPI.getDefaultDimensionMetaCandidates(dBDetails, dimensionIDHolder.getClusterID(), dimensionIDHolder.getTableID());
                        if(bestMetaDataInformation == null) {
                            MetaDataInfo[] primaryColumns = DataModelAPI.getPrimaryColumns(dBDetails, dimensionIDHolder.getClusterID(), dimensionIDHolder.getTableID());
                            if(primaryColumns != null && primaryColumns.length > 0) {
                                for(MetaDataInfo primaryColumn : primaryColumns) {
                                    if(!primaryColumn.isPrimaryOrLookupColumn()) {
                                        bestMetaDataInformation = primaryColumn;
                                        break;
                                    }
                                }
                            }
                        }
                        if(bestMetaDataInformation != null) {
                            // This lookup runs only when a candidate already exists, and fetches
                            // candidates whose names start with the removed dimension's table
                            // name.
                            Map<ColumnType, MetaDataInfo[]> metaStartingWithTableName = DataModelAPI.getMetaCandidatesThatStartWith(dimensionInfo.getTableName(), dBDetails, dimensionIDHolder.getTableID());
                            if(metaStartingWithTableName != null && !metaStartingWithTableName.isEmpty()) {
                                MetaDataInfo[] textColumns = getTextColumns(metaStartingWithTableName);
                                if(textColumns != null && textColumns.length > 0) {
                                    // The first text column wins; its position follows the map's
                                    // key iteration order in getTextColumns.
                                    bestMetaDataInformation = textColumns[0];
                                }
                            }
                        }
                        // When no candidate was found, the first column of the table is used
                        // instead.
                        if(bestMetaDataInformation == null) {
                            MetaDataInfo[] bestTextColumns = DataModelAPI.getAllColumnsFromTable(dBDetails, dimensionIDHolder.getClusterID(), dimensionIDHolder.getTableID());
                            if(bestTextColumns != null && bestTextColumns.length > 0) {
                                bestMetaDataInformation = bestTextColumns[0];
                            }
                        }
                        if(bestMetaDataInformation != null) {
                            // Full metadata is fetched again by cluster, table and column ID
                            // before the candidate is used.
                            MetaDataInfo newMetaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, bestMetaDataInformation.getClusterID(), bestMetaDataInformation.getTableID(), bestMetaDataInformation.getColumnID());
                            if(newMetaDataInfo != null) {
                                // Only the first entry of the returned ranked dimension functions
                                // is used.
                                RankedFunction rankedFunction = EntityFunction.getDimensionFunctions(newMetaDataInfo, null, null, dBDetails)[0];
                                Boolean isFormulaColumn = Boolean.FALSE;
                                if(newMetaDataInfo.getColumnProperty() == ColumnProperty.FORMULA_COLUMN) {
                                    isFormulaColumn = Boolean.TRUE;
                                }
                                // The query entity behind the removed dimension gets its
                                // thrashed-entity check turned off whether it is a QDDimension or
                                // a QDMeasure; any other type is left as is.
                                if(dimensionID != null && idQDEntityMap.containsKey(dimensionID)) {
                                    Object obj = idQDEntityMap.get(dimensionID);
                                    if(obj instanceof QDDimension) {
                                        QDDimension qdDimension = (QDDimension) obj;
                                        qdDimension.setThrashedEntityCheckEnabled(Boolean.FALSE);
                                    } else if(obj instanceof QDMeasure) {
                                        QDMeasure qdMeasure = (QDMeasure) obj;
                                        qdMeasure.setThrashedEntityCheckEnabled(Boolean.FALSE);
                                    }
                                }
                                this.addDimensionInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, newMetaDataInfo, rankedFunction.getFunction(), Boolean.FALSE, null, null, dBDetails);
                            }
                        }
                    }                   
                }
            }
        }

        //add a measure on the column if there are no measures and the only dimension is a boolean column
        if(dimensionInfoSet.size() == 1 && measureInfoSet.isEmpty()) {
            // The set holds exactly one element here, so the returned dimension is not null; after
            // a table replacement it may carry no column ID, and the rule then does nothing.
            DimensionInfo dimensionInfo = getTopDimensionInfo(dimensionInfoSet);
            MetaDataInfo metaDataInformation = dimensionInfo.getMetaDataInformation();
            if(metaDataInformation.getColumnID() != null) {
                // The measure function is computed for any column but used only for a BOOLEAN one;
                // a lone boolean dimension thus ends up both grouped by and measured.
                RankedFunction rankedFunction = EntityFunction.getMeasureFunction(metaDataInformation, null, null, dBDetails);
                if(metaDataInformation.getColumnType().equals(ColumnType.BOOLEAN)) {
                    this.addMeasureInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, metaDataInformation, rankedFunction.getFunction(), Boolean.FALSE, null, null, dBDetails);
                }
            }
        }

        //add a default measure for compare dimensions and implicit criteria for date dimensions with an explicit function
       for(DimensionInfo dimensionInfo : dimensionInfoSet) {
           // The empty-measure check is made per dimension, so after the first compare dimension
           // adds a measure, later compare dimensions add none.
           if(dimensionInfo.getConceptType() != null && dimensionInfo.getConceptType().equals(RAZConceptType.COMPARE) && measureInfoSet.size() == 0) {
               // The first measure-type candidate from the compare dimension's own table becomes
               // the default measure.
               MetaDataInfo[] bestMeasureColumns = DataModelAPI.getMetaCandidatesByType(RAZUtil.getMeasureColumnTypes(), true, dBDetails, dimensionInfo.getMetaDataInformation().getClusterID(), dimensionInfo.getMetaDataInformation().getTableID());
               if(bestMeasureColumns != null && bestMeasureColumns.length > 0) {
                   RankedFunction rankedFunction = EntityFunction.getMeasureFunction(bestMeasureColumns[0], null, null, dBDetails);
                   addMeasureInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, bestMeasureColumns[0], rankedFunction.getFunction(), Boolean.FALSE, null, null, dBDetails);
               }
           }
           Long columnID = dimensionInfo.getMetaDataInformation().getColumnID();
           if(columnID != null) {
               String function = dimensionInfo.getFunction();
               Boolean isFormulaColumn = dimensionInfo.isFormulaColumn();
               ColumnType locationColumnType = dimensionInfo.getColumnType();
               Double functionRank = dimensionInfo.getFunctionRank();
               // Only DATE dimensions whose function rank equals EXACT_EXPLICIT_FUNCTION get an
               // implicit criterion built from their function.
               if(locationColumnType == ColumnType.DATE && functionRank.equals(InterpretationEngineConstants.EXACT_EXPLICIT_FUNCTION)) {
                   CriteriaInfo criteriaInfo = RuleEngineUtil.addImplicitCriteriaForDateDimension(measureInfoSet, dimensionInfoSet, criteriaInfoSet, function, dimensionInfo.getMetaDataInformation(), isFormulaColumn, dBDetails);
                   // The helper may return null, in which case no criterion is added.
                   if(criteriaInfo != null) {
                       this.addToCriteriaInfoList(measureInfoSet, dimensionInfoSet, criteriaInfoSet, criteriaInfo, Boolean.FALSE, null, null, null, null, null, dBDetails);
                   }

               }
           }
       }

        //window functions without a dimension get an implicit date dimension
        if(containsWindowFunction(measureInfoSet) && !containsDimension(dimensionInfoSet)) {
            RuleEngineUtil.addImplicitDateDimension(measureInfoSet, dimensionInfoSet, criteriaInfoSet, mapperCombination, dBDetails);
        }
    }

    /**
     * Merges the arrays of every text-typed key into one array; with no text keys it returns an
     * empty array, never null.
     */
    private MetaDataInfo[] getTextColumns(Map<ColumnType, MetaDataInfo[]> columnTypeVsMetaDataInfos) {
        List<MetaDataInfo> metaDataInfos = new ArrayList<>();
        for(ColumnType columnType : columnTypeVsMetaDataInfos.keySet()) {
            if(DataModelUtil.isEntityTypeText(columnType)) {
                metaDataInfos.addAll(Arrays.asList(columnTypeVsMetaDataInfos.get(columnType)));
            }
        }
        return metaDataInfos.toArray(new MetaDataInfo[metaDataInfos.size()]);
    }

    /**
     * Returns the first element in the set's iteration order, or null for an empty set; the loop
     * body returns on its first pass, so it runs at most once.
     */
    private DimensionInfo getTopDimensionInfo(Set<DimensionInfo> dimensionInfoSet) {
        Iterator<DimensionInfo> dimIte = null;
        dimIte = dimensionInfoSet.iterator();
        while(dimIte.hasNext()) {
            return dimIte.next();
        }
        return null;
    }

    /**
     * Returns TRUE at the first criterion whose IDHolder equals the dimension's, using
     * IDHolder.equals; a null dimension or empty criteria set gives FALSE.
     */
    private Boolean isCriteriaColumnUsedForDimension(DimensionInfo dimensionInfo, Set<CriteriaInfo> criteriaInfoSet) {
        if(dimensionInfo != null) {
            if(criteriaInfoSet.size() > 0) {
                IDHolder dimensionIDHolder = dimensionInfo.getMetaDataInformation().getIDHolder();
                Iterator<CriteriaInfo> criIte = criteriaInfoSet.iterator();
                while(criIte.hasNext()) {
                    CriteriaInfo criteriaInfo = criIte.next();
                    IDHolder criteriaIDHolder = criteriaInfo.getMetaDataInformation().getIDHolder();
                    if(dimensionIDHolder.equals(criteriaIDHolder)) {
                        return Boolean.TRUE;
                    }
                }
            }
        }
        return Boolean.FALSE;
    }
}
