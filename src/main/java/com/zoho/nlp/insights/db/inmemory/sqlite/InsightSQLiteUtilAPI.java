/*
 * Computes helper values for insight queries on the SQLite in-memory store. chgInPct turns two
 * stored measure values into a percentage change, but only for measures whose column type maps to
 * an integer or double SQLite type. getBestGrpByDateFun picks the date grouping for a dimension:
 * it keeps any function other than full date or date-time, and otherwise asks the computation
 * engine for the data's unfiltered date range and lets InsightFinderUtil choose a grain from those
 * bounds.
 */
package com.zoho.nlp.insights.db.inmemory.sqlite;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Date;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.InsightUtilAPI;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.finder.InsightFinderUtil;

public class InsightSQLiteUtilAPI implements InsightUtilAPI {

    /**
     * Pairs each date query function with its format pattern; being bidirectional, it also
     * resolves a pattern back to its function, so each pattern must stay distinct. Lowercase m is
     * month and uppercase M is minute here.
     */
    public static final BidirectionalMap<QueryFunction, String> SQLDATEFUNCTION_VS_DATEFORMAT = new BidirectionalMap<>();

    static {
        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.YEAR, "yyyy");
        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.ABS_MONTH, "yyyy-m");
        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.MONTH, "m");
        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.ABS_WEEK, "yyyy-WW");
        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.WEEK, "W");
        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.DAY, "d");

        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.DATE, "yyyy-m-d");
        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.DATE_TIME, "yyyy-m-d H:M:S");
        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.HOUR, "H");
        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.MINUTE, "M");
        SQLDATEFUNCTION_VS_DATEFORMAT.put(QueryFunction.SECOND, "S");
    }

    /**
     * Both strings are parsed as doubles whatever the column type, so the three numeric cases
     * share one formula; a null measure or a non-numeric type gives null.
     */
    public Double chgInPct(InsightMeasure measure, String firtValue, String secondValue) {
        if(measure != null) {
            SQLiteDataType dbDataType = InsightSQLiteUtil.getSQLiteDataType(measure.getColumnType());
            switch (dbDataType) {
                case TINY_INT_1: Double firstVal = Double.parseDouble(firtValue);
                    Double secondVal = Double.parseDouble(secondValue);
                    // Example: first 50 and second 75 give (75 - 50) / 50 * 100 = 50.0; a first
                    // value of 0 yields an infinite or NaN double rather than an exception.
                    return ((secondVal - firstVal)/firstVal) * 100;
                case BIG_INT_20: Double longFirstVal = Double.parseDouble(firtValue);
                    Double longSecondVal = Double.parseDouble(secondValue);
                    return ((longSecondVal - longFirstVal)/longFirstVal) * 100;
                case DOUBLE: Double dblFirstVal = Double.parseDouble(firtValue);
                    Double dblSecondVal = Double.parseDouble(secondValue);
                    return ((dblSecondVal - dblFirstVal)/dblFirstVal) * 100;
                //Data Type not there
                default: break;
            }
        }
        return null;
    }

    public Function getBestGrpByDateFun(InsightDimension dimension, DBProp dbProp, InsightMeta insightMeta) throws Exception {
        Function rawFunction = dimension.getFunction();
        // Any other function is returned as is, so the engine is only queried for full-date and
        // date-time dimensions.
        if(rawFunction != Function.FULLDATE && rawFunction != Function.DATE_TIME) {
            return rawFunction;
        }
        Long startDate = null;
        Long endDate = null;
        ComputationEngine computationEngine = dbProp.getInsightConfiguration().getComputationEngine();
        //here null means no filter has applied
        ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(dimension);
        com.zoho.nlp.computationengine.Date date = computationEngine.getStartAndEndDate(computationDimension, null,  dbProp.getInsightConfiguration().getcNEngineConfiguration());
        // When the engine returns no date range, both bounds stay null and InsightFinderUtil
        // receives null for each.
        if(date != null) {
            startDate = date.getStartDate();
            endDate = date.getEndDate();
        }
        return InsightFinderUtil.getBestGrpByDateFun(startDate, endDate);
    }
}
