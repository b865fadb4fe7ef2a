/*
 * Converts insight-layer column descriptions (dimensions, explain-by columns, measures and
 * criteria) and insight settings (correlation algorithm, trend type and week configuration) into
 * their computation-engine equivalents. The column conversions copy identifiers and names
 * directly. They translate column type, function, criteria type and window function by reverse
 * lookup in ComputationColumnUtil maps, which are keyed by the engine value and hold the insight
 * value. A null single input gives null, and a lookup with no match also yields null. The enum
 * conversions use switches, so passing null to them throws NullPointerException.
 */
package com.zoho.nlp.insights;

import com.zoho.nlp.computationengine.Finder.CorrelationAlgorithm;
import com.zoho.nlp.computationengine.configuration.AbsoluteWeekDisplayType;
import com.zoho.nlp.computationengine.configuration.WeekConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.WindowFunction;
import com.zoho.nlp.computationengine.data.WindowFunctionHolder;
import com.zoho.nlp.computationengine.helper.ComputationColumnUtil;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.diagnostic.dataholder.ExplainByColumn;
import com.zoho.nlp.insights.timeseries.TrendType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ComputationEngineConversion {

    /**
     * A null dimension returns null. An unmatched column type or function becomes a null field in
     * the engine dimension rather than causing an error.
     */
    public static ComputationDimension convertInsightDimToComputationDim(InsightDimension insightDimension) {
        if(insightDimension!=null) {
            Long clusterId = insightDimension.getClusterID();
            Long tableID =insightDimension.getTableID();
            Long columnId = insightDimension.getColumnID();
            String tableName =insightDimension.getTableName();
            String columnName = insightDimension.getColumnName();
            ColumnType columnType=insightDimension.getColumnType();
            com.zoho.nlp.computationengine.data.ColumnType computationColumnType=getComputationColumnType(columnType);
            Function function =insightDimension.getFunction();
            com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(function);
            ComputationDimension computationDimension = new ComputationDimension(clusterId,tableID,columnId,tableName,columnName,computationColumnType,computationFunction);
            // The instance ID is not among the constructor arguments used here, so it is copied
            // with a setter after construction.
            computationDimension.setInstanceID(insightDimension.getInstanceID());
            return computationDimension;
        }
        return null;
    }

    /**
     * Follows the same steps as the InsightDimension conversion, reading an ExplainByColumn
     * instead. Any change to one conversion likely needs matching in the other.
     */
    public static ComputationDimension convertExplainByColumnToComputationDimension(ExplainByColumn insightDimension) {
        if(insightDimension!=null) {
            Long clusterId = insightDimension.getClusterID();
            Long tableID =insightDimension.getTableID();
            Long columnId = insightDimension.getColumnID();
            String tableName =insightDimension.getTableName();
            String columnName = insightDimension.getColumnName();
            ColumnType columnType=insightDimension.getColumnType();
            com.zoho.nlp.computationengine.data.ColumnType computationColumnType=getComputationColumnType(columnType);
            Function function =insightDimension.getFunction();
            com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(function);
            ComputationDimension computationDimension = new ComputationDimension(clusterId,tableID,columnId,tableName,columnName,computationColumnType,computationFunction);
            computationDimension.setInstanceID(insightDimension.getInstanceID());

            return computationDimension;
        }
        return null;
    }


    public static ComputationMeasure convertInsightMeasureToComputatoinMeasure(InsightMeasure insightMeasure) {
        if(insightMeasure!=null) {
            Long clusterId = insightMeasure.getClusterID();
            Long tableID =insightMeasure.getTableID();
            Long columnId = insightMeasure.getColumnID();
            String tableName =insightMeasure.getTableName();
            String columnName = insightMeasure.getColumnName();
            ColumnType columnType=insightMeasure.getColumnType();
            com.zoho.nlp.computationengine.data.ColumnType computationColumnType=getComputationColumnType(columnType);
            Function function =insightMeasure.getFunction();
            com.zoho.nlp.computationengine.data.Function computationFunction = getComputationColumnFunction(function);
            WindowFunctionHolder windowFunctionHolder = null;
            // A window function holder is built only when both the window function and its type
            // are present; otherwise null is passed on. The base dimension index is copied as it
            // stands and may itself be null.
            if(insightMeasure.getWindowFunction()!=null && insightMeasure.getWindowFunction().getWindowFunctionType()!=null) {
                WindowFunction windowFunction =getComputationColumnWindowFunction(insightMeasure.getWindowFunction().getWindowFunctionType());
                Integer baseIndex = insightMeasure.getWindowFunction().getBaseDimension();
                windowFunctionHolder = new WindowFunctionHolder(windowFunction, baseIndex);
            }

            // The measure's format is passed through unchanged, and the instance ID is set
            // afterwards, as with dimensions.
            ComputationMeasure computationMeasure = new ComputationMeasure(clusterId,tableID,columnId,tableName,columnName,computationColumnType,computationFunction,windowFunctionHolder,insightMeasure.getFormat());
            computationMeasure.setInstanceID(insightMeasure.getInstanceID());
            return computationMeasure;
        }
        return null;
    }


    /**
     * The measure must not be null, since it is read without a check. The function is always
     * forced to ACTUAL, so the measure's own function and window function are dropped, and its
     * instance ID is not copied.
     */
    public static ComputationDimension convertComputationMeasureToComputationDimension(ComputationMeasure measure) {
        return new ComputationDimension(measure.getClusterID(),measure.getTableID(),measure.getColumnID(),measure.getTableName(),measure.getColumnName(),measure.getColumnType(),com.zoho.nlp.computationengine.data.Function.ACTUAL);
    }

    public static ComputationCriteria convertInsightCriteriaToComputationCriteria(InsightCriteria insightCriteria) {
        if(insightCriteria!=null) {
            Long clusterId = insightCriteria.getClusterID();
            Long tableID =insightCriteria.getTableID();
            Long columnId = insightCriteria.getColumnID();
            String tableName =insightCriteria.getTableName();
            String columnName = insightCriteria.getColumnName();
            ColumnType columnType=insightCriteria.getColumnType();
            com.zoho.nlp.computationengine.data.ColumnType computationColumnType=getComputationColumnType(columnType);
            CriteriaType criteriaType = insightCriteria.getCriteriaType();
            // This calls the CriteriaType overload of getComputationColumnType, which is chosen by
            // the argument type.
            com.zoho.nlp.computationengine.data.CriteriaType computationCriteriaType = getComputationColumnType(criteriaType);
            StandardCriteria stdCriteria= insightCriteria.getStandardCriteria();
            boolean isCriteriaIncluded=insightCriteria.isCriteriaIncluded();
            String[] criteriaValues = insightCriteria.getCriteriaValues();
            Function function=insightCriteria.getFunction();
            com.zoho.nlp.computationengine.data.Function computationFunction=getComputationColumnFunction(function);
            ComputationCriteria computationCriteria = new ComputationCriteria(clusterId,tableID,columnId,tableName,columnName,computationColumnType,computationFunction,computationCriteriaType,stdCriteria,isCriteriaIncluded,criteriaValues);
            // The criteria flag and instance ID are set after construction because the constructor
            // call does not take them.
            computationCriteria.setZiaCriteria(insightCriteria.isZiaCriteria());
            computationCriteria.setInstanceID(insightCriteria.getInstanceID());
            return computationCriteria;
        }
        return null;
    }

    /**
     * Null or empty arrays return null rather than an empty array. Otherwise the output keeps the
     * input's length and order, so a null entry stays null: three inputs with a null in the middle
     * give three outputs with a null in the middle.
     */
    public static ComputationDimension[] convertInsightDimToComputationDim(InsightDimension[] insightDimensions) {
        if(insightDimensions!=null && insightDimensions.length>0)
        {
            List<ComputationDimension> computationDimensions = new ArrayList<>();
            for(InsightDimension insightDimension:insightDimensions) {
                computationDimensions.add(convertInsightDimToComputationDim(insightDimension));
            }
            return  computationDimensions.toArray(new ComputationDimension[computationDimensions.size()]);
        }
        return null;
    }

    /**
     * Follows the same rules as the dimension array conversion: null or empty input gives null,
     * and null entries map to null elements at the same positions.
     */
    public static ComputationMeasure[] convertInsightMeasureToComputatoinMeasure(InsightMeasure[] insightMeasures)
    {
        if(insightMeasures!=null && insightMeasures.length>0)
        {
            List<ComputationMeasure> computationMeasures = new ArrayList<>();
            for(InsightMeasure insightMeasure:insightMeasures) {
                computationMeasures.add(convertInsightMeasureToComputatoinMeasure(insightMeasure));
            }
            return  computationMeasures.toArray(new ComputationMeasure[computationMeasures.size()]);
        }
        return null;
    }

    /**
     * Follows the same rules as the other array conversions: null or empty input gives null, and
     * null entries stay null in place.
     */
    public static ComputationCriteria[] convertInsightCriteriaToComputationCriteria(InsightCriteria[] insightCriterias)
    {
        if(insightCriterias!=null && insightCriterias.length>0)
        {
            List<ComputationCriteria> criteriaList = new ArrayList<>();
            for(InsightCriteria criteria:insightCriterias)
            {
                criteriaList.add(convertInsightCriteriaToComputationCriteria(criteria));
            }
            return criteriaList.toArray(new ComputationCriteria[criteriaList.size()]);
        }
        return null;
    }


    /**
     * Any constant not listed falls back to PEARSONS, and a null argument throws
     * NullPointerException from the switch.
     */
    public static CorrelationAlgorithm getCorrelationConfiguration(com.zoho.nlp.insights.correlation.CorrelationAlgorithm enumVal) {
        switch (enumVal) {
            case PEARSONS: return CorrelationAlgorithm.PEARSONS;
            case KENDALLS: return CorrelationAlgorithm.KENDALLS;
            case SPEARMANS: return CorrelationAlgorithm.SPEARMANS;
            default: return CorrelationAlgorithm.PEARSONS;
        }
    }

    /**
     * Searches the map's entries for one whose insight value equals the given function and returns
     * its engine key. If several keys share that value, the first one in the map's iteration order
     * wins. A null function or no match returns null.
     */
    public static com.zoho.nlp.computationengine.data.Function getComputationColumnFunction(Function function){
        if(function!=null) {
            for (Map.Entry<com.zoho.nlp.computationengine.data.Function, com.zoho.nlp.function.Function> func : ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_FUNCTION_MAP.entrySet()) {
                if (func.getValue().equals(function)) {
                    return func.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Performs the same reverse lookup as for functions, against the window-function map.
     */
    private static WindowFunction getComputationColumnWindowFunction(com.zoho.nlp.function.WindowFunction function) {
        if(function!=null) {
            for (Map.Entry<WindowFunction, com.zoho.nlp.function.WindowFunction> func : ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_WINDOWFUNCTION_MAP.entrySet()) {
                if (func.getValue().equals(function)) {
                    return func.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Performs the same reverse lookup against the column-type map. A null or unmatched type
     * returns null.
     */
    private static com.zoho.nlp.computationengine.data.ColumnType getComputationColumnType(ColumnType colType) {
        if(colType!=null) {
            for (Map.Entry<com.zoho.nlp.computationengine.data.ColumnType, ColumnType> col : ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_TYPE_MAP.entrySet()) {
                if (col.getValue().equals(colType)) {
                    return col.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Performs the same reverse lookup against the criteria-type map. It shares its name with the
     * column-type lookup and is selected by the argument type.
     */
    public static com.zoho.nlp.computationengine.data.CriteriaType getComputationColumnType(CriteriaType type) {
        if(type!=null) {
            for (Map.Entry<com.zoho.nlp.computationengine.data.CriteriaType, CriteriaType> val : ComputationColumnUtil.NLP_VS_COMPUTATION_COLUMN_CRITERIA_TYPE_MAP.entrySet()) {
                if (val.getValue().equals(type)) {
                    return val.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Any engine trend other than the three listed maps to null, and a null argument throws
     * NullPointerException.
     */
    public static TrendType getTrendType(com.zoho.nlp.computationengine.Finder.TrendType trendType) {
        switch(trendType){
            case UPTREND : return TrendType.UPTREND;
            case DOWNTREND : return TrendType.DOWNTREND;
            case FLAT  : return TrendType.FLAT;
            default : return null;
        }
    }

    /**
     * The configuration and each of its three parts must be non-null, because each part goes
     * through a switch. Unlisted enum constants become null fields in the engine configuration.
     */
    public static WeekConfiguration getCEWeekConfiguration(com.zoho.nlp.insights.configuration.WeekConfiguration weekConfiguration) {
        return new WeekConfiguration(getCEWeekMode(weekConfiguration.getWeekMode()),getCEFirstDayOfWeek(weekConfiguration.getFirstDayOfWeek()),getCEAbsoluteWeekDisplayType(weekConfiguration.getDisplayFormat()));
    }

    /**
     * Only the two listed week modes are mapped; any other mode gives null.
     */
    private static WeekConfiguration.WeekMode getCEWeekMode(com.zoho.nlp.insights.configuration.WeekConfiguration.WeekMode weekMode) {
        switch (weekMode){
            case JAN1_WEEK1 : return WeekConfiguration.WeekMode.JAN1_WEEK1;
            case ISO_8601 : return WeekConfiguration.WeekMode.ISO_8601;
            default: return null;
        }
    }

    /**
     * Each of the seven days is mapped by name, and anything else gives null.
     */
    private static WeekConfiguration.FirstDayOfWeek getCEFirstDayOfWeek(com.zoho.nlp.insights.configuration.WeekConfiguration.FirstDayOfWeek firstDayOfWeek) {
        switch(firstDayOfWeek){
            case SUNDAY : return WeekConfiguration.FirstDayOfWeek.SUNDAY;
            case MONDAY : return WeekConfiguration.FirstDayOfWeek.MONDAY;
            case TUESDAY : return WeekConfiguration.FirstDayOfWeek.TUESDAY;
            case WEDNESDAY : return WeekConfiguration.FirstDayOfWeek.WEDNESDAY;
            case THURSDAY : return WeekConfiguration.FirstDayOfWeek.THURSDAY;
            case FRIDAY : return WeekConfiguration.FirstDayOfWeek.FRIDAY;
            case SATURDAY : return WeekConfiguration.FirstDayOfWeek.SATURDAY;
            default : return null;
        }
    }

    /**
     * Only SHORT, MEDIUM and LONG are mapped; any other value gives null.
     */
    private static AbsoluteWeekDisplayType getCEAbsoluteWeekDisplayType(com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType absoluteWeekDisplayType) {
        switch (absoluteWeekDisplayType){
            case SHORT: return AbsoluteWeekDisplayType.SHORT;
            case MEDIUM: return AbsoluteWeekDisplayType.MEDIUM;
            case LONG: return AbsoluteWeekDisplayType.LONG;
            default: return null;
        }
    }

}
