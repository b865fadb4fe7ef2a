/*
 * Converts computation-engine column descriptors and week settings into the matching insights
 * types, field by field. Cluster, table and column ids and names are copied unchanged. Column type
 * and function go through lookup maps in ComputationColumnUtil, so a value with no map entry
 * becomes null on the insights side. Week settings are converted enum by enum through explicit
 * switches. A dimension can also be turned into a criterion that holds a single EQUALS value.
 * Every method is static, and the class keeps no state.
 */
package com.zoho.nlp.computationengine.helper;

import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;

import java.util.ArrayList;

public class InsightsColumnConversion {

    /**
     * A null measure gives null. Otherwise the type and function are mapped, and either one comes
     * out null when its map has no entry.
     */
    public static InsightMeasure convertComputationMeasureToInsightMeasure(ComputationMeasure computationMeasure){
        if(computationMeasure != null)
        {
            Long clusterId = computationMeasure.getClusterID();
            Long tableID = computationMeasure.getTableID();
            Long columnId = computationMeasure.getColumnID();
            String tableName = computationMeasure.getTableName();
            String columnName = computationMeasure.getColumnName();
            ColumnType computationColumnType = computationMeasure.getColumnType();
            Function computationFunction = computationMeasure.getFunction();

            com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType = getInsightColumnType(computationColumnType);
            com.zoho.nlp.function.Function function = getInsightColumnFunction(computationFunction);
            return new InsightMeasure(clusterId, tableID, columnId, tableName,columnName,columnType,function);
        }
        return null;
    }

    /**
     * Does the same copy as the measure conversion, plus one extra step for the function below.
     */
    public static InsightDimension convertComputationDimensionToInsightDimension(ComputationDimension computationDimension){

        if(computationDimension != null)
        {
            Long clusterId = computationDimension.getClusterID();
            Long tableID = computationDimension.getTableID();
            Long columnId = computationDimension.getColumnID();
            String tableName = computationDimension.getTableName();
            String columnName = computationDimension.getColumnName();
            ColumnType computationColumnType = computationDimension.getColumnType();
            Function computationFunction = computationDimension.getFunction();
            com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType = getInsightColumnType(computationColumnType);
            com.zoho.nlp.function.Function function = getInsightColumnFunction(computationFunction);
            // ABS_HOUR is replaced by DATE_TIME, so such a dimension reaches the insights side as
            // DATE_TIME. The array overload below does no such replacement and keeps ABS_HOUR.
            if(function == com.zoho.nlp.function.Function.ABS_HOUR) {
                function = com.zoho.nlp.function.Function.DATE_TIME;
            }
            return new InsightDimension(clusterId, tableID, columnId, tableName,columnName,columnType,function);
        }
        return null;

    }

    /**
     * Converts elements the same way but skips nulls, so [a, null, b] gives two dimensions.
     * Because only the input length is tested below, [null] gives an empty array, not null. A null
     * array throws NullPointerException at the loop.
     */
    public static InsightDimension[] convertComputationDimensionToInsightDimension(ComputationDimension[] computationDimensions) {
        ArrayList<InsightDimension> insightDimensionList = new ArrayList<>();
        for(ComputationDimension computationDimension : computationDimensions)
        {
            if(computationDimension != null)
            {
                Long clusterId = computationDimension.getClusterID();
                Long tableID = computationDimension.getTableID();
                Long columnId = computationDimension.getColumnID();
                String tableName = computationDimension.getTableName();
                String columnName = computationDimension.getColumnName();
                ColumnType computationColumnType = computationDimension.getColumnType();
                Function computationFunction = computationDimension.getFunction();
                com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType = getInsightColumnType(computationColumnType);
                com.zoho.nlp.function.Function function = getInsightColumnFunction(computationFunction);

                InsightDimension insightDimension = new InsightDimension(clusterId, tableID, columnId, tableName, columnName, columnType, function);
                insightDimensionList.add(insightDimension);
            }
        }

        // no input dimensions yields null rather than an empty array
        if(computationDimensions.length == 0) {
            return null;
        }
        // The inner toArray builds an array of exactly the list's size. The outer call copies into
        // that same array, because it is large enough, and returns it.
        return insightDimensionList.toArray(insightDimensionList.toArray(new InsightDimension[0]));
    }

    //constructing insight critera acc to computation
    public static InsightCriteria constructInsightCriteria(InsightDimension nonDateCol, String filterValue){
        // A null column gives null. Otherwise the column's ids, names, type and function carry
        // over into the criterion.
        if(nonDateCol != null) {
            Long clusterId = nonDateCol.getClusterID();
            Long tableID = nonDateCol.getTableID();
            Long columnId = nonDateCol.getColumnID();
            String tableName = nonDateCol.getTableName();
            String columnName = nonDateCol.getColumnName();
            com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType = nonDateCol.getColumnType();
            com.zoho.nlp.function.Function function = nonDateCol.getFunction();
            // The criterion is of the individual-values kind and holds one included EQUALS entry
            // for filterValue.
            CriteriaType criteriaType = CriteriaType.INDIVIDUAL_VALUES;
            StringCriteria standardCriteria = new StringCriteria();
            StringIndvCriteria stringIndvCriteria = new StringIndvCriteria();
            stringIndvCriteria.setStringValue(filterValue);
            stringIndvCriteria.setCriteriaIncluded(Boolean.TRUE);
            stringIndvCriteria.setStringIndvCriteriaType(StringIndvCriteria.StringIndvCriteriaType.EQUALS);
            standardCriteria.setStringCriteria(new StringIndvCriteria[]{stringIndvCriteria});
            Boolean isCriteriaIncluded = Boolean.TRUE;


            InsightCriteria insightCriteria = new InsightCriteria(clusterId, tableID, columnId, tableName, columnName, columnType, function,
            criteriaType, standardCriteria, isCriteriaIncluded);
            // filterValue is also stored as the criterion's only value, alongside the
            // StringCriteria built above.
            insightCriteria.setCriteriaValues(new String[]{filterValue});
            return insightCriteria;
        }
        return null;
    }


    /**
     * Looks up the engine function in ComputationColumnUtil's map and returns null, instead of
     * failing, when there is no entry.
     */
    public static com.zoho.nlp.function.Function getInsightColumnFunction(Function function) {
        if(ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.containsKey(function)) {
            return ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.get(function);
        }
        return null;
    }


    /**
     * Does the same lookup for column types, and the converters pass an unmapped null straight
     * into the insights objects.
     */
    private static com.zoho.nlp.matchfinder.dbmeta.ColumnType getInsightColumnType(ColumnType colType) {
        if(ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.containsKey(colType)) {
            return ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.get(colType);
        }
        return null;
    }


    /**
     * Converts the three settings independently. A null configuration throws NullPointerException,
     * and so does a null part, because a switch on a null enum throws.
     */
    public static WeekConfiguration getInsightWeekConfiguration(com.zoho.nlp.computationengine.configuration.WeekConfiguration weekConfiguration) {
        return new WeekConfiguration(getCEWeekMode(weekConfiguration.getWeekMode()),
                getCEFirstDayOfWeek(weekConfiguration.getFirstDayOfWeek()),
                getCEAbsoluteWeekDisplayType(weekConfiguration.getDisplayFormat()));
    }

    /**
     * Maps only JAN1_WEEK1 and ISO_8601 by name, and any value without a case falls to default and
     * becomes null.
     */
    private static WeekConfiguration.WeekMode getCEWeekMode(com.zoho.nlp.computationengine.configuration.WeekConfiguration.WeekMode weekMode) {
        switch(weekMode)
        {
            case JAN1_WEEK1 :
                return WeekConfiguration.WeekMode.JAN1_WEEK1;
            case ISO_8601:
                return WeekConfiguration.WeekMode.ISO_8601;
            default:
                return null;
        }
    }

    /**
     * Maps each day from SUNDAY to SATURDAY to the insights day of the same name, and any value
     * without a case gives null.
     */
    private static WeekConfiguration.FirstDayOfWeek getCEFirstDayOfWeek(com.zoho.nlp.computationengine.configuration.WeekConfiguration.FirstDayOfWeek firstDayOfWeek) {
        switch(firstDayOfWeek)
        {
            case SUNDAY :
                return WeekConfiguration.FirstDayOfWeek.SUNDAY;
            case MONDAY :
                return WeekConfiguration.FirstDayOfWeek.MONDAY;
            case TUESDAY:
                return WeekConfiguration.FirstDayOfWeek.TUESDAY;
            case WEDNESDAY:
                return WeekConfiguration.FirstDayOfWeek.WEDNESDAY;
            case THURSDAY:
                return WeekConfiguration.FirstDayOfWeek.THURSDAY;
            case FRIDAY:
                return WeekConfiguration.FirstDayOfWeek.FRIDAY;
            case SATURDAY:
                return WeekConfiguration.FirstDayOfWeek.SATURDAY;
            default:
                return null;
        }
    }


    /**
     * Maps SHORT, MEDIUM and LONG to the narration display type of the same name, with null for
     * any other value.
     */
    private static AbsoluteWeekDisplayType getCEAbsoluteWeekDisplayType(com.zoho.nlp.computationengine.configuration.AbsoluteWeekDisplayType absoluteWeekDisplayType) {
        switch(absoluteWeekDisplayType)
        {
            case SHORT :
                return AbsoluteWeekDisplayType.SHORT;
            case MEDIUM :
                return AbsoluteWeekDisplayType.MEDIUM;
            case LONG:
                return AbsoluteWeekDisplayType.LONG;
            default:
                return null;
        }
    }

}
