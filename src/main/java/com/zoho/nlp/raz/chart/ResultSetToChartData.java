/*
 * Turns a JDBC result set for an AQL query into a JSON visualization object: either a table of
 * headers and string rows, or a chart with column metadata, axis assignments and series data.
 * convertSQLResultSetToChartData picks the path by whether a chart type is given. On the chart
 * path, getChartDataJSONArr fills a column array and an axes object passed in by the caller, then
 * hands the result set to one of two series builders chosen by how many dimensions and measures
 * the query has. Every path reads the query's display columns by position, so they must follow the
 * result set's column order and be at least as many. Each builder reads the cursor to its end, and
 * only one runs per call.
 */
package com.zoho.nlp.raz.chart;

import com.zoho.nlp.aql.AQLUtil;
import com.zoho.nlp.aql.dataholder.AQLColumnCategory;
import com.zoho.nlp.aql.dataholder.AQLDispColumn;
import com.zoho.nlp.aql.dataholder.AQLQuery;
import com.zoho.nlp.aql.query.queryBuilder.AQLDataConstants;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.engine.RAZEngine;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no state apart from the logger.
 */
public class ResultSetToChartData {

    private static final Logger LOGGER = Logger.getLogger(RAZEngine.class.getName());

    /**
     * Returns an object whose visualizationType is chart or table, with the matching value; a null
     * chartType selects the table. A chart value always has an empty canvas, but seriesdata and
     * metadata are added only when getChartDataJSONArr returns an array. When it returns null, for
     * example for a query with no measure, the chart value carries only the canvas.
     */
    public static JSONObject convertSQLResultSetToChartData(AQLQuery aqlQuery, ResultSet rs, String chartType) throws JSONException, SQLException {
        JSONObject visJSON = new JSONObject();
        if(chartType != null) {

            JSONObject zohoChartJSON = new JSONObject();
            zohoChartJSON.put("canvas", new JSONObject());

            JSONArray columnJSONArr = new JSONArray();
            JSONObject axesJSON = new JSONObject();

            // Fills columnJSONArr and axesJSON in place; they are read below only when the
            // returned array is non-null.
            JSONArray chartDataJSONArr = getChartDataJSONArr(aqlQuery, rs, chartType, columnJSONArr, axesJSON);

            // columnJSONArr and axesJSON are created above and never null, so this only tests
            // whether a series array came back.
            if(columnJSONArr != null && axesJSON != null && chartDataJSONArr != null) {

                JSONObject seriesDataJSON = new JSONObject();
                seriesDataJSON.put("chartdata", chartDataJSONArr);
                zohoChartJSON.put("seriesdata", seriesDataJSON);

                JSONObject metaDataJSON = new JSONObject();
                metaDataJSON.put("axes", axesJSON);
                metaDataJSON.put("columns", columnJSONArr);
                zohoChartJSON.put("metadata", metaDataJSON);
            }

            visJSON.put("visualizationType", "chart");
            visJSON.put("value", zohoChartJSON);
        }
        else {
            JSONObject tableJSON = getTableJSON(aqlQuery, rs);
            visJSON.put("visualizationType", "table");
            visJSON.put("value", tableJSON);
        }
        return visJSON;
    }

    /**
     * Builds {header, data}: header holds each result column's display header from
     * AQLUtil.getColHeader, and data holds one array per row with every value read as a string,
     * which is null for SQL NULL.
     */
    private static JSONObject getTableJSON(AQLQuery aqlQuery, ResultSet rs) throws SQLException, JSONException {

        AQLDispColumn[] aqlDispColumns = aqlQuery.getDispCols();
        // Keyed by column label in insertion order, so the keys give the read order used for each
        // row below.
        Map<String, String> sqlColVSDispCol = new LinkedHashMap();
        ResultSetMetaData rsmd = rs.getMetaData();
        int columnCount = rsmd.getColumnCount();

        JSONArray headerJSONArr = new JSONArray();

        for(int i=1; i<=columnCount; i++) {
            // Result column i (one-based) pairs with display column i-1; a shorter display array
            // throws ArrayIndexOutOfBoundsException.
            AQLDispColumn aqlDispCol = aqlDispColumns[i - 1];
            String function = aqlDispCol.getAQLFunction();
            String colDispName = AQLUtil.getColHeader(aqlDispCol.getColName(), function);
            sqlColVSDispCol.put(rsmd.getColumnLabel(i), colDispName);
            headerJSONArr.put(colDispName);
        }
        Collection<String> sqlCols = sqlColVSDispCol.keySet();
        String[] sqlColArr = sqlCols.toArray(new String[sqlCols.size()]);

        JSONArray dataJSONArr = new JSONArray();

        while (rs.next()) {
            JSONArray datumJSONArr = new JSONArray();
            for(int i=0; i < sqlColArr.length; i++) {
                String sqlCol = sqlColArr[i];
                String val = rs.getString(sqlCol);
                datumJSONArr.put(val);
            }
            dataJSONArr.put(datumJSONArr);
        }

        JSONObject valueJSON = new JSONObject();
        valueJSON.put("header", headerJSONArr);
        valueJSON.put("data", dataJSONArr);

        return valueJSON;
    }

    /**
     * Fills columnJSONArr with one metadata object per result column and axesJSON with x, y and
     * possibly clr and label indices, then builds series with getChartDataSce1 or
     * getChartDateSce2. Returns null when there are more than three measures, when no series
     * builder fits, or when any step throws, since the catch logs and falls through to null. The
     * axis indices are positions in the display column array and also index columnJSONArr, so both
     * must keep the same order.
     */
    private static JSONArray getChartDataJSONArr(AQLQuery aqlQuery, ResultSet rs, String chartType, JSONArray columnJSONArr, JSONObject axesJSON) throws JSONException, SQLException {

        AQLDispColumn[] aqlDispColumns = aqlQuery.getDispCols();
        Map<String, String> sqlColVSDispCol = new LinkedHashMap();
        ResultSetMetaData rsmd = rs.getMetaData();
        int columnCount = rsmd.getColumnCount();
        
        for(int i=1; i<=columnCount; i++) {
            AQLDispColumn aqlDispCol = aqlDispColumns[i - 1];
            String function = aqlDispCol.getAQLFunction();
            String colDispName = AQLUtil.getColHeader(aqlDispCol.getColName(), function);
            // Uses getColumnName rather than the label used by getTableJSON; the value is both the
            // key for reading rows and the columnname written into the metadata.
            sqlColVSDispCol.put(rsmd.getColumnName(i), colDispName);
        }

        Iterator iterator = sqlColVSDispCol.entrySet().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            String sqlCol = entry.getKey();
            String dispCol = entry.getValue();

            JSONObject columnJSON = new JSONObject();

            // i counts map entries, which lines them up with display columns only while every
            // column name is distinct.
            AQLDispColumn aqlDispColumn = aqlDispColumns[i];
            String function  = aqlDispColumn.getAQLFunction();

            String dataType = getChartColDataType(aqlDispColumn);
            String aqlFun = aqlDispColumn.getAQLFunction();
            columnJSON.put("columnname", sqlCol);
            columnJSON.put("dispcolumnname", dispCol);
            columnJSON.put("datatype", dataType);
            // When function is null, org.json's put removes the key, so the builders later read it
            // back as null through optString.
            columnJSON.put("function", function);

            // Time columns also carry the date format and a subfunction mapped from the AQL
            // function by ChartUtil.getZCDateFun.
            if(dataType.equals("time")) {
                String dateFormat = aqlDispColumn.getDateFormat();
                columnJSON.put("dateformat", dateFormat);
                JSONObject timeJSONObj = new JSONObject();
                timeJSONObj.put("subfunction", ChartUtil.getZCDateFun(aqlFun));
                columnJSON.put("time", timeJSONObj);
            }

            JSONObject numericJSON = new JSONObject();
            JSONObject formatJSON = new JSONObject();
            // Only numeric columns get the format block; otherwise the empty objects made above
            // stay unused.
            if(dataType.equals("numeric")) {
                String thousandSeperator = aqlDispColumn.getThousandSeperator();
                int decimalPoints = aqlDispColumn.getDecimalPoints();
                Boolean signEnabled = aqlDispColumn.getSignEnabled();
                String prefix = aqlDispColumn.getPrefix();
                formatJSON.put("thousandSeperator", thousandSeperator);
                formatJSON.put("decimalPlaces", decimalPoints);
                formatJSON.put("signEnabled", signEnabled);
                formatJSON.put("prefix", prefix);
                numericJSON.put("format", formatJSON);

                columnJSON.put("numeric", numericJSON);
            }
            columnJSONArr.put(columnJSON);
            i++;
        }

        Integer xIndex = null;
        List<Integer> yIndeces = new ArrayList();
        Integer label = null;
        Integer clr = null;

        try {

            // dimensions fill x axis, then colour, then label; measures fill the y axes
            for(int j = 0; j < aqlDispColumns.length; j++) {

                AQLDispColumn aqlDispCol = aqlDispColumns[j];

                AQLColumnCategory aqlColCategory = aqlDispCol.getAqlColumnCategory();

                // For display columns Region and Year (dimensions) and Sales (measure), x is 0,
                // clr is 1, label stays null and yIndeces is [2]; a fourth dimension is ignored.
                if (aqlColCategory == AQLColumnCategory.DIMENSION) {
                    if (xIndex == null) {
                        xIndex = j;
                    } else if (clr == null) {
                        clr = j;
                    } else if (label == null) {
                        label = j;
                    }
                } else if (aqlColCategory == AQLColumnCategory.MEASURE) {
                    // Three measures are accepted; a fourth makes the method return null before
                    // any axis is written.
                    if(yIndeces.size() > 2) {
                        return null;
                    }
                    yIndeces.add(j);
                }
            }

            JSONArray xAxisJSONArr = new JSONArray();
            xAxisJSONArr.put(xIndex);

            JSONArray clrJSONArr = new JSONArray();
            clrJSONArr.put(clr);

            JSONArray labelJSONArr = new JSONArray();
            if(label != null) {
                labelJSONArr.put(label);
            }

            JSONArray yAxisJSONArr = new JSONArray();
            for (Integer yIndex : yIndeces) {
                JSONArray currYAxisJSONArr = new JSONArray();
                currYAxisJSONArr.put(yIndex);
                yAxisJSONArr.put(currYAxisJSONArr);
            }

            axesJSON.put("x", xAxisJSONArr);
            // With no dimension, xIndex is null, and unboxing it here throws NullPointerException,
            // which the catch turns into a logged null result.
            JSONObject xJSONObj = columnJSONArr.getJSONObject(xIndex);
            // x values go first and y values second in every data point built below, which is what
            // dataindex 0 and 1 record.
            xJSONObj.put("dataindex", 0);

            axesJSON.put("y", yAxisJSONArr);
            for(int k = 0; k < yIndeces.size(); k++) {
                JSONObject yJSONObj = columnJSONArr.getJSONObject(yIndeces.get(k));
                yJSONObj.put("dataindex", 1);
            }

            // Exactly one measure with x and clr goes to getChartDataSce1. Label is only set after
            // clr, so a missing clr also means a missing label in the next branch. Month, Sales
            // and Profit give x 0 and y [1, 2] for getChartDateSce2. Two dimensions with two
            // measures, or dimensions with no measure, match neither branch and yield null.
            if(xIndex != null && clr != null && yIndeces.size() == 1) {

                axesJSON.put("clr", clrJSONArr);

                if(labelJSONArr.length() > 0) {
                    JSONObject labelJSONObj = columnJSONArr.getJSONObject(label);
                    axesJSON.put("label", labelJSONArr);
                }

                return getChartDataSce1(rs, xIndex, clr, label, yIndeces, chartType, columnJSONArr);
            }
            else if(xIndex != null && clr == null && label == null && yIndeces.size() > 0) {
                return getChartDateSce2(rs, xIndex, yIndeces, chartType, columnJSONArr, axesJSON);
            }
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return null;
    }

    /**
     * Makes one series per measure column: each row adds an [x, y] point to the series named by
     * that measure's display name, so n rows and two measures give two series of n points each. An
     * empty result set gives an empty array, not null. Parsing failures propagate to
     * getChartDataJSONArr, which logs them and returns null.
     */
    private static JSONArray getChartDateSce2(ResultSet rs, Integer xAxis, List<Integer> yAxisIndeces, String chartType, JSONArray columnJSONArr, JSONObject axesJSON) throws JSONException, SQLException, ParseException {

        JSONObject xAxisJSON = columnJSONArr.getJSONObject(xAxis);
        String xAxisCol = xAxisJSON.getString("columnname");

        List<JSONObject> yAxisJSONArr = new ArrayList<>();
        // The linked map keeps the measure order of yAxisIndeces, which sets the series order and
        // so the yaxiscolumnorder values below.
        Map<String, String> yAxisSQLColVSDispCol = new LinkedHashMap<>();
        for (Integer yAxisIndex : yAxisIndeces) {
            JSONObject yAxisJSON = columnJSONArr.getJSONObject(yAxisIndex);
            yAxisJSONArr.add(yAxisJSON);
            yAxisSQLColVSDispCol.put(yAxisJSON.getString("columnname"), yAxisJSON.getString("dispcolumnname"));
        }

        Map<String, JSONArray> seriesNameVSDataPoint = new LinkedHashMap<>();

        while(rs.next()) {

            String xColVal = rs.getString(xAxisCol);

            String xColDataType = xAxisJSON.getString("datatype");
            String xColFun = xAxisJSON.optString("function", null);

            Iterator yColIterator = yAxisSQLColVSDispCol.entrySet().iterator();

            while (yColIterator.hasNext()) {

                Map.Entry<String, String> entry = (Map.Entry<String, String>) yColIterator.next();
                String yAxisSQLCol = entry.getKey();
                String yAxisDispCol = entry.getValue();

                String yColVal = rs.getString(yAxisSQLCol);

                JSONArray currDataPoint = new JSONArray();
                if(xColDataType.equalsIgnoreCase("time")) {
                    String xAxisDateFormat = xAxisJSON.getString("dateformat");
                    // A time column's raw value must be a whole number; a null or non-integer
                    // string makes Long.valueOf throw NumberFormatException, which ends the whole
                    // chart build.
                    currDataPoint.put(ChartUtil.getTimeStamp(Long.valueOf(xColVal), xColFun));
                }
                else if(xColFun != null && ChartUtil.isSeasonalDateFun(xColFun)) {
                    currDataPoint.put(ChartUtil.getSeasonalDateVal(xColVal, xColFun));
                }
                else {
                    currDataPoint.put(xColVal);
                }

                // Numbers arrive as strings: a dot means Double and no dot means Long, so "12.50"
                // becomes 12.5 and "12" becomes 12, while SQL NULL stays null. A value such as
                // "1e5", with no dot, throws NumberFormatException.
                if(yColVal == null) {
                    currDataPoint.put(yColVal);
                }
                else if(yColVal.contains(".")) {
                    currDataPoint.put(Double.valueOf(yColVal));
                }
                else {
                    currDataPoint.put(Long.valueOf(yColVal));
                }

                if(seriesNameVSDataPoint.containsKey(yAxisDispCol)) {
                    JSONArray dataJSONArr = seriesNameVSDataPoint.get(yAxisDispCol);
                    dataJSONArr.put(currDataPoint);
                }
                else {
                    JSONArray dataJSONArr = new JSONArray();
                    dataJSONArr.put(currDataPoint);
                    seriesNameVSDataPoint.put(yAxisDispCol, dataJSONArr);
                }
            }
        }

        JSONArray chartDataJSONArr = new JSONArray();

        Iterator iterator2 = seriesNameVSDataPoint.entrySet().iterator();
        int yAxisIndex = 0;
        while (iterator2.hasNext()) {

            JSONObject chartDataJSON = new JSONObject();

            Map.Entry<String, JSONArray> entry = (Map.Entry<String, JSONArray>) iterator2.next();
            String seriesName = entry.getKey();
            JSONArray dataJSONArr = entry.getValue();

            chartDataJSON.put("seriesname", seriesName);
            JSONArray wrapperDataJSONArr = new JSONArray();
            // data wraps the point list in one more array, so a series reads [[[x, y], ...]], the
            // same nesting getChartDataSce1 gives a series with a single label group.
            wrapperDataJSONArr.put(dataJSONArr);
            chartDataJSON.put("data", wrapperDataJSONArr);
            JSONArray yAxisColOrderJSONArr = new JSONArray();
            // yaxiscolumnorder is [series position, 0], so the second series gets [1, 0].
            yAxisColOrderJSONArr.put(yAxisIndex);
            yAxisColOrderJSONArr.put(0);
            chartDataJSON.put("yaxiscolumnorder", yAxisColOrderJSONArr);
            chartDataJSON.put("type", chartType);

            chartDataJSONArr.put(chartDataJSON);
            yAxisIndex++;
        }

        return chartDataJSONArr;
    }

    /**
     * Makes one series per distinct clr value for the single measure, splitting each series into
     * groups by label value in first-seen order. Rows (Jan, East, 10), (Feb, East, 12) and (Jan,
     * West, 7) with no label give series East with data [[[Jan, 10], [Feb, 12]]] and West with
     * [[[Jan, 7]]]. Only yAxis.get(0) is read, since the caller passes exactly one measure.
     */
    private static JSONArray getChartDataSce1(ResultSet rs, Integer xAxis, Integer clr, Integer label, List<Integer> yAxis,
                                              String chartType, JSONArray columnJSONArr) throws JSONException, SQLException, ParseException {

        JSONObject xAxisJSON = columnJSONArr.getJSONObject(xAxis);
        String xAxisCol = xAxisJSON.getString("columnname");

        JSONObject clrJSON = columnJSONArr.getJSONObject(clr);
        String clrCol = clrJSON.getString("columnname");

        String labelCol = null;
        if(label != null) {
            JSONObject labelJSON = columnJSONArr.getJSONObject(label);
            labelCol = labelJSON.getString("columnname");
        }

        JSONObject yAxisJSON = columnJSONArr.getJSONObject(yAxis.get(0));
        String yAxisCol = yAxisJSON.getString("columnname");

        Map<String, Map<String, JSONArray>> seriesNameVSDataPoint = new LinkedHashMap<>();

        // A null result set yields an empty array.
        if(rs != null) {
            while(rs.next()) {

                String xColVal = rs.getString(xAxisCol);

                String xColDataType = xAxisJSON.getString("datatype");
                String xColFun = xAxisJSON.optString("function", null);

                String clrColVal = rs.getString(clrCol);

                String labelVal = null;

                if(labelCol != null) {
                    labelVal = rs.getString(labelCol);
                }
                String yColVal = rs.getString(yAxisCol);

                JSONArray currDataPoint = new JSONArray();
                // x values are converted exactly as in getChartDateSce2, and y values below follow
                // the same dot rule.
                if(xColDataType.equalsIgnoreCase("time")) {
                    String xAxisDateFormat = xAxisJSON.getString("dateformat");
                    currDataPoint.put(ChartUtil.getTimeStamp(Long.valueOf(xColVal), xColFun));
                }
                else if(xColFun != null && ChartUtil.isSeasonalDateFun(xColFun)) {
                    currDataPoint.put(ChartUtil.getSeasonalDateVal(xColVal, xColFun));
                }
                else {
                    currDataPoint.put(xColVal);
                }

                if(yColVal == null) {
                    currDataPoint.put(yColVal);
                }
                else if(yColVal.contains(".")) {
                    currDataPoint.put(Double.valueOf(yColVal));
                }
                else {
                    currDataPoint.put(Long.valueOf(yColVal));
                }
                // A present label value becomes a third slot of the point. With no label column,
                // labelVal stays null, and all points of one clr value share one group under the
                // null key, which LinkedHashMap allows.
                if(labelVal != null) {
                    currDataPoint.put(labelVal);
                }

                if(seriesNameVSDataPoint.containsKey(clrColVal)) {
                    Map<String, JSONArray> clrVSDataPoint = seriesNameVSDataPoint.get(clrColVal);
                    if (clrVSDataPoint.containsKey(labelVal)) {
                        JSONArray dataPointJSONArr = clrVSDataPoint.get(labelVal);
                        dataPointJSONArr.put(currDataPoint);
                    }
                    else {
                        JSONArray dataPointJSONArr = new JSONArray();
                        dataPointJSONArr.put(currDataPoint);
                        clrVSDataPoint.put(labelVal, dataPointJSONArr);
                    }
                }
                else {
                    Map<String, JSONArray> currLblVSDataPoint = new LinkedHashMap<>();
                    JSONArray dataPointJSONArr = new JSONArray();
                    dataPointJSONArr.put(currDataPoint);
                    currLblVSDataPoint.put(labelVal, dataPointJSONArr);
                    seriesNameVSDataPoint.put(clrColVal, currLblVSDataPoint);
                }
            }
        }

        JSONArray chartDataJSONArr = new JSONArray();

        Iterator iterator2 = seriesNameVSDataPoint.entrySet().iterator();
        while (iterator2.hasNext()) {

            JSONObject chartDataJSON = new JSONObject();

            Map.Entry<String, Map<String, JSONArray>> entry = (Map.Entry<String, Map<String, JSONArray>>) iterator2.next();
            String clrVal = entry.getKey();
            chartDataJSON.put("seriesname", clrVal);

            JSONArray dataJSONArr = new JSONArray();
            Map<String, JSONArray> lblVSDataPoint = entry.getValue();

            Iterator dataIterator = lblVSDataPoint.entrySet().iterator();
            while (dataIterator.hasNext()) {
                Map.Entry<String, JSONArray> dataEntry = (Map.Entry<String, JSONArray>) dataIterator.next();
                JSONArray dataPoints = dataEntry.getValue();
                // Each label group becomes one inner array of points, in the order the group first
                // appeared.
                dataJSONArr.put(dataPoints);
            }
            chartDataJSON.put("data", dataJSONArr);
            chartDataJSON.put("type", chartType);
            chartDataJSONArr.put(chartDataJSON);
        }

        return chartDataJSONArr;
    }

    /**
     * Classifies a display column for the chart: numeric when its function is in
     * AQLDataConstants.MEASURE_FUNCTIONS, time when it is a DATE column whose function passes
     * ChartUtil.isABSDateFun, and ordinal otherwise, including every column without a function,
     * whatever its type.
     */
    private static String getChartColDataType(AQLDispColumn aqlDispColumn) {

        ColumnType colType = aqlDispColumn.getColumnType();
        String function = aqlDispColumn.getAQLFunction();

        if(function != null) {
            // This runs before the date test, so a measure function on a DATE column still yields
            // numeric.
            if(AQLDataConstants.MEASURE_FUNCTIONS.contains(function)) {
                return "numeric";
            }
            else if(colType == ColumnType.DATE) {
                if(ChartUtil.isABSDateFun(function)) {
                    return "time";
                }
            }
        }
        return "ordinal";
    }
}
