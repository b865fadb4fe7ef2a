/*
 * Static helpers for the computation engine. They split dimensions into date and non-date ones,
 * and gather columns. They build a single series of (dimension label, measure rounded to two
 * decimals) points from query rows, putting month and weekday labels into calendar order. They
 * also build a data processor configuration, compute basic statistics, shift epoch-millisecond
 * times by whole periods, map period enums onto date function enums, and supply string
 * comparators. The only shared state is four label lists filled once by the static initializer.
 * Each list's order is the chronological rank used by the comparator, and
 * getSeasonalDateSortedKeys hands out these same list objects.
 */
package com.zoho.nlp.computationengine.Finder;

import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.configuration.DataProcessorConfig;
import com.zoho.nlp.computationengine.configuration.DataProcessorConfigFactory;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.configuration.OutlierConfiguration;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataoperator.InmemoryCEDataOperator;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ComputationUtil
{

    /**
     * Quarter labels whose list position is their rank; the chronological comparator looks them up
     * with indexOf, so the labels must match incoming values exactly.
     */
    private static final ArrayList<String> SORTED_QUARTER_VALUES = new ArrayList<String>();
    private static final ArrayList<String> SORTED_MONTH_VALUES = new ArrayList<String>();
    private static final ArrayList<String> SORTED_WEEK_VALUES = new ArrayList<String>();
    private static final ArrayList<String> SORTED_WEEKDAY_VALUES = new ArrayList<String>();
    
    static{
        // The order of these add calls is the sort order, so inserting or reordering entries
        // changes how seasonal values compare everywhere.
        SORTED_QUARTER_VALUES.add("Q1");
        SORTED_QUARTER_VALUES.add("Q2");
        SORTED_QUARTER_VALUES.add("Q3");
        SORTED_QUARTER_VALUES.add("Q4");
        
        SORTED_MONTH_VALUES.add("Jan");
        SORTED_MONTH_VALUES.add("Feb");
        SORTED_MONTH_VALUES.add("Mar");
        SORTED_MONTH_VALUES.add("Apr");
        SORTED_MONTH_VALUES.add("May");
        SORTED_MONTH_VALUES.add("Jun");
        SORTED_MONTH_VALUES.add("Jul");
        SORTED_MONTH_VALUES.add("Aug");
        SORTED_MONTH_VALUES.add("Sep");
        SORTED_MONTH_VALUES.add("Oct");
        SORTED_MONTH_VALUES.add("Nov");
        SORTED_MONTH_VALUES.add("Dec");
        
        // "Week 1" to "Week 53" are added, since some years have a "Week 53"; any other week
        // label gets index -1 in the chronological comparator and sorts before all of them.
        for(int weekNo=1;weekNo<=53;weekNo++) {
            SORTED_WEEK_VALUES.add("Week "+weekNo);
        }
        
        // Weekdays are ranked with Sunday first (index 0) and Saturday last (index 6).
        SORTED_WEEKDAY_VALUES.add("Sun");
        SORTED_WEEKDAY_VALUES.add("Mon");
        SORTED_WEEKDAY_VALUES.add("Tue");
        SORTED_WEEKDAY_VALUES.add("Wed");
        SORTED_WEEKDAY_VALUES.add("Thu");
        SORTED_WEEKDAY_VALUES.add("Fri");
        SORTED_WEEKDAY_VALUES.add("Sat");
    }
    
    /**
     * To get the date and Non Date dimensions (the last of each kind)
     *
     * @param dimensions - Computation dimensions
     * @return date and non date dimensions
     */
    public static ComputationPair<ComputationDimension, ComputationDimension> getDateAndNonDateDimIndeces(ComputationDimension[] dimensions)
    {
        // Each matching dimension overwrites the earlier one, so either side of the returned pair
        // is null when no dimension of that kind exists or the array is null.
        ComputationDimension dateDimension = null;
        ComputationDimension nonDateDimension = null;
        if (dimensions != null)
        {
            for (ComputationDimension dimension : dimensions)
            {
                ColumnType columnType = dimension.getColumnType();
                // A dimension whose column type is null is counted as neither date nor non-date
                // and is skipped.
                if (columnType != null)
                {
                    if (columnType == ColumnType.DATE)
                    {
                        dateDimension = dimension;
                    }
                    else
                    {
                        nonDateDimension = dimension;
                    }
                }
            }
        }
        return new ComputationPair<>(dateDimension, nonDateDimension);
    }
    
    /**
     * To get the date and non date dimensions from computation dimensions
     *
     * @param dimensions
     * @return date and non date dimensions
     */
    public static ComputationPair<ComputationDimension[], ComputationDimension[]> getDateAndNonDateDims(ComputationDimension[] dimensions)
    {
        // Keeps every dimension in input order instead of only the last one; a side with no
        // matches becomes an empty array, never null.
        List<ComputationDimension> dateDimension = new ArrayList<>();
        List<ComputationDimension> nonDateDimension = new ArrayList<>();
        if (dimensions != null)
        {
            for (ComputationDimension dimension : dimensions)
            {
                ColumnType columnType = dimension.getColumnType();
                if (columnType != null)
                {
                    if (columnType == ColumnType.DATE)
                    {
                        dateDimension.add(dimension);
                    }
                    else
                    {
                        nonDateDimension.add(dimension);
                    }
                }
            }
        }
        return new ComputationPair<>(dateDimension.toArray(new ComputationDimension[0]), nonDateDimension.toArray(new ComputationDimension[0]));
    }
    
    /**
     * To get columns from computation dimensions and measures
     *
     * @param dimensions
     * @param measures
     * @return Computation column list
     */
    public static List<ComputationColumn> getColumns(ComputationDimension[] dimensions, ComputationMeasure[] measures)
    {
        // Dimensions come before measures in the result; a null array adds nothing, so the list is
        // empty rather than null when both are null.
        List<ComputationColumn> columns = new ArrayList<>();
        if (dimensions != null)
        {
            columns.addAll(Arrays.asList(dimensions));
        }
        if (measures != null)
        {
            columns.addAll(Arrays.asList(measures));
        }
        return columns;
    }
    
    /**
     * To get the data points of the data
     *
     * @param allData
     * @param measureQueryCol
     * @param dimensionQueryCol
     * @param ceConfiguration
     * @return data points
     */
    public static List<List<Object[]>> getDataPoints(QueryData allData, QueryColumn measureQueryCol, QueryColumn dimensionQueryCol, CEConfiguration ceConfiguration)
    {
        // Builds an outer list holding exactly one inner list of two-element arrays, [dimension
        // label, BigDecimal measure], in query row order before sorting.
        List<List<Object[]>> dataPointsVals = null;
        if (allData != null)
        {
            dataPointsVals = new LinkedList<>();
            List<Object[]> dataArray = new LinkedList<>();
            QueryRowData[] sqlRowDataArr = allData.getSQLRowData();
            for (QueryRowData sqlRowData : sqlRowDataArr)
            {
                // Both values are read through the column's database alias, and a row is dropped
                // when either value is null.
                String measureVal = sqlRowData.getData(measureQueryCol.getDBAliasColName()).getValue();
                String dimensionVal = sqlRowData.getData(dimensionQueryCol.getDBAliasColName()).getValue();
                if (measureVal != null && dimensionVal != null)
                {
                    BigDecimal measureValue = new BigDecimal(measureVal);
                    // HALF_UP to two places, for example "12.345" becomes 12.35 and "7" becomes
                    // 7.00; a non-numeric measure string makes the BigDecimal constructor throw
                    // NumberFormatException.
                    measureValue = measureValue.setScale(2, RoundingMode.HALF_UP);
                    Object[] strArray = new Object[]
                    {
                        dimensionVal,
                        measureValue
                    };
                    dataArray.add(strArray);
                }
            }
            // Only this single series is added, and sort relies on that by reading element 0
            // alone.
            dataPointsVals.add(dataArray);
        }
        // The dimension column's date function decides whether the series is reordered by calendar
        // labels or returned as is.
        return sort(dataPointsVals, dimensionQueryCol.getFunction());
    }
    
    /**
     * To get the data processor configuration
     *
     * @param meta
     * @param ceConfiguration
     * @param ceDataOperator
     * @param ceDataCache
     * @return Data processor configuration
     */
    public static DataProcessorConfig getDataProcessorConfig(Meta meta, CEConfiguration ceConfiguration, CEDataOperator ceDataOperator, CEInmemoryDataCache ceDataCache)
    {
        try {
            // The factory may fail with a reflection exception, which the catch below turns into a
            // null result.
            DataProcessorConfig dataProcessorConfig = DataProcessorConfigFactory.getDataProcessorConfig();
            if (dataProcessorConfig instanceof InmemoryDataProcessorConfig)
            {
                InmemoryDataProcessorConfig inmemoryDataProcessorConfig = (InmemoryDataProcessorConfig) dataProcessorConfig;
                // The data operator is attached only when it is the in-memory kind, while meta,
                // configuration and cache are set on any in-memory config.
                if (ceDataOperator instanceof InmemoryCEDataOperator)
                {
                    inmemoryDataProcessorConfig.setInmemoryCEDataOperator((InmemoryCEDataOperator) ceDataOperator);
                }
                inmemoryDataProcessorConfig.setMeta(meta);
                inmemoryDataProcessorConfig.setcNEngineConfiguration(ceConfiguration);
                inmemoryDataProcessorConfig.setcEDataCache(ceDataCache);
                return (InmemoryDataProcessorConfig) dataProcessorConfig;
            }
            return dataProcessorConfig;
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            // Failures are logged at SEVERE and null is returned, so callers must check for null
            // before using the configuration.
            Logger.getLogger(ComputationUtil.class.getName()).log(Level.SEVERE, "Exception occurred while getting data processor configurations", ex);
            return null;
        }
    }

    /**
     * To sort the data points
     *
     * @param dataPointsVals
     * @param function
     * @return sorted data points
     */
    private static List<List<Object[]>> sort(List<List<Object[]>> dataPointsVals, Function function)
    {
        // Only MONTH and WEEKDAY series are reordered; every other function returns the input list
        // object unchanged.
        if (function.equals(Function.MONTH) || function.equals(Function.WEEKDAY))
        {
            List<List<Object[]>> sortedDataPointsVal = new LinkedList<>();
            List<Object[]> dataPoints = dataPointsVals.get(0);
            // Points are keyed by their label, so if a label repeats, the last measure wins and
            // only one point survives for it.
            Map<Object, Object> dataPointsMap = new HashMap<>();
            for (Object[] dataPoint : dataPoints)
            {
                dataPointsMap.put(dataPoint[0], dataPoint[1]);
            }
            // Walking the fixed calendar keys yields calendar order, and labels outside this key
            // set are dropped; for example, points Mar then Jan come out as Jan then Mar.
            Object[] keys = getSortedKeys(function);
            List<Object[]> dataArray = new LinkedList<>();
            for (Object key : keys)
            {
                if (dataPointsMap.containsKey(key))
                {
                    Object[] strArray
                            = {
                                key, dataPointsMap.get(key)
                            };
                    dataArray.add(strArray);
                }
            }
            sortedDataPointsVal.add(dataArray);
            return sortedDataPointsVal;
        }

        return dataPointsVals;
    }

    /**
     * To get the sorted keys for specific date functions
     *
     * @param function
     * @return Sorted keys list
     */
    private static Object[] getSortedKeys(Function function)
    {
        // Same labels and order as the static month and weekday lists, but a fresh array is
        // returned on each call.
        if (function.equals(Function.MONTH))
        {
            return new Object[]
            {
                "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
            };
        }
        if (function.equals(Function.WEEKDAY))
        {
            return new Object[]
            {
                "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
            };
        }
        return null;
    }

    /**
     * To calculate a mean of data points
     *
     * @param data
     * @return mean value
     */
    public static double calculateMean(double[] data)
    {
        // An empty array gives 0.0 / 0, which is NaN.
        double sum = 0;
        for (double value : data)
        {
            sum += value;
        }
        return sum / data.length;
    }

    /**
     * To calculate a standard deviation
     *
     * @param data
     *
     * @return a standard deviation value
     */
    public static double calculateStandardDeviation(double[] data)
    {
        // Divides by n - 1 (sample standard deviation); for {2, 4, 6}, the mean is 4, the squared
        // differences sum to 8, 8 / 2 = 4, and the result is 2. A single value gives 0 / 0, which
        // is NaN.
        double mean = calculateMean(data);
        double sumSquaredDiff = 0;

        for (double value : data)
        {
            double diff = value - mean;
            sumSquaredDiff += diff * diff;
        }
        return Math.sqrt(sumSquaredDiff / (data.length - 1));
    }

    /**
     * To calculate a standard deviation
     *
     * @param data
     * @param mean
     *
     * @return a standard deviation value
     */
    public static double calculateStandardDeviation(double[] data, double mean)
    {
        // Same n - 1 formula, but it trusts the caller's mean instead of recomputing it from the
        // data.
        double sumSquaredDiff = 0;
        for (double value : data)
        {
            double diff = value - mean;
            sumSquaredDiff += diff * diff;
        }
        return Math.sqrt(sumSquaredDiff / (data.length - 1));
    }

    /**
     * To calculate a median
     *
     * @param data
     * @return median value
     */
    public static double calculateMedian(double[] data)
    {
        // Sorts the caller's array in place, so its original order is lost; for {3, 1, 4, 2}, the
        // sorted values are 1, 2, 3, 4, middle is 2, and the median is (2 + 3) / 2 = 2.5.
        Arrays.sort(data);
        int middle = data.length / 2;

        return data.length % 2 == 0 ? (data[middle - 1] + data[middle]) / 2.0 : data[middle];
    }

    /**
     * To calculate a percentile
     *
     * @param data a list a numbers
     * @param percentile the percentile to compute
     * @return percentile value
     */
    public static double calculatePercentile(double[] data, int percentile)
    {
        // Nearest-rank method on the array sorted in place; for 10 values and percentile 90,
        // ceil(0.9 * 10) = 9, so data[8] is returned.
        Arrays.sort(data);
        // A percentile of 0 gives index 0, and data[-1] then throws
        // ArrayIndexOutOfBoundsException, as does an empty array.
        int index = (int) Math.ceil(percentile / 100.0 * data.length);

        return data[index - 1];
    }

    /**
     * Moves back exactly one period by delegating with an increment of -1.
     */
    public static String getPreviousPeriodInMs(String timeInMs, Function dateFun)
    {
        return getNextPeriodInMS(timeInMs, dateFun, -1);
    }
    
    /**
     * Shifts the given time in milliseconds by the given number of periods of the date function
     */
    public static String getNextPeriodInMS(String timeInMS, Function dateFunction, int incrementValue) {
        // The input must be an epoch-millisecond string, and the calendar uses the JVM default
        // time zone and locale.
        Date date = new Date(Long.parseLong(timeInMS));
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        switch(dateFunction) {
            case YEAR:
                calendar.add(Calendar.YEAR, incrementValue);
                break;
            case ABS_QUARTER:
                // A quarter is shifted as three months; Calendar.add keeps the day of month where
                // possible, so 31 Jan plus one month lands on the last day of February.
                calendar.add(Calendar.MONTH, incrementValue * 3);
                break;            
            case ABS_MONTH:
                calendar.add(Calendar.MONTH, incrementValue);
                break;
            case ABS_WEEK:
                // Shifts by 7-day weeks, keeping the time of day.
                calendar.add(Calendar.WEEK_OF_YEAR, incrementValue);
                break;
            case FULLDATE:
                calendar.add(Calendar.DAY_OF_MONTH, incrementValue);
                // Any date function without a case here (for example MONTH or QUARTER) leaves the
                // time unchanged, and the input is returned in normalized form.
                break;
        }
        Date previousPeriodDate = calendar.getTime();
        return String.valueOf(previousPeriodDate.getTime());
    }
    
    /**
     * For NLG - data point narration
     * 
     * @param queryRowData
     * @param dateFunction
     * @param computationDateFunction
     * @param timeZone
     * @return Date narration
     * @throws com.zoho.nlp.exception.NLPException
     */
    public static String getDateNarrationForCategoryCorrelation(QueryRowData queryRowData,com.zoho.nlp.function.Function dateFunction, Function computationDateFunction, TimeZone timeZone) throws NLPException
    {
        // Reads the row value stored under the computation function's enum name as its alias, then
        // passes it through InsightDateUtil.MSDateConversion and
        // DateNarrationUtil.getDateNarration in English for the given time zone.
        return DateNarrationUtil.getDateNarration(InsightDateUtil.MSDateConversion(null,
                                                  queryRowData.getData(computationDateFunction.name()).getValue(), dateFunction), dateFunction, Language.ENGLISH, null, null, null, timeZone);
    }

    /**
     * to convert correlation algorithm period to computation date function
     * 
     * @param period
     * @return computation date function
     */
    public static Function toComputationDateFunction(CorrelationConfiguration.Period period)
    {
        // DAILY maps to FULLDATE, and any period without a case yields null; these mappings
        // produce exactly the functions that getNextPeriodInMS can shift.
        switch(period)
        {
            case ABS_QUARTER :
                return Function.ABS_QUARTER;
            case ABS_WEEK :
                return Function.ABS_WEEK;
            case ABS_MONTH :
                return Function.ABS_MONTH;
            case YEAR :
                return Function.YEAR;
            case DAILY :
                return Function.FULLDATE;
        }                
        return null;
    }

    /**
     * to convert outlier algorithm period to computation date function
     * 
     * @param period
     * @return computation date function
     */
    public static Function toComputationDateFunction(OutlierConfiguration.Period period)
    {
        // Same mapping as the correlation overload, applied to outlier periods.
        switch(period)
        {
            case ABS_QUARTER :
                return Function.ABS_QUARTER;
            case ABS_WEEK :
                return Function.ABS_WEEK;
            case ABS_MONTH :
                return Function.ABS_MONTH;
            case YEAR :
                return Function.YEAR;
            case DAILY :
                return Function.FULLDATE;
        } 
        return null;
    }

    /**
     * to convert the correlation algorithm period to date function
     * 
     * @param period
     * @return date function
     */
    public static com.zoho.nlp.function.Function toDateFunction(CorrelationConfiguration.Period period)
    {
        // Mirrors toComputationDateFunction, but returns the NLP function enum that the date
        // narration code uses.
        switch(period)
        {
            case ABS_QUARTER :
                return com.zoho.nlp.function.Function.ABS_QUARTER;
            case ABS_WEEK :
                return com.zoho.nlp.function.Function.ABS_WEEK;
            case ABS_MONTH :
                return com.zoho.nlp.function.Function.ABS_MONTH;
            case YEAR :
                return com.zoho.nlp.function.Function.YEAR;
            case DAILY :
                return com.zoho.nlp.function.Function.FULLDATE;
        }
        
        return null;
    }
    
    /**
     * to convert outlier algorithm period to date function
     * 
     * @param period
     * @return date function
     */
    public static com.zoho.nlp.function.Function toDateFunction(com.zoho.nlp.computationengine.configuration.OutlierConfiguration.Period period)
    {
        // Outlier counterpart of the correlation mapping above, with DAILY again mapped to
        // FULLDATE.
        switch(period)
        {
            case ABS_QUARTER :
                return com.zoho.nlp.function.Function.ABS_QUARTER;
            case ABS_WEEK :
                return com.zoho.nlp.function.Function.ABS_WEEK;
            case ABS_MONTH :
                return com.zoho.nlp.function.Function.ABS_MONTH;
            case YEAR :
                return com.zoho.nlp.function.Function.YEAR;
            case DAILY :
                return com.zoho.nlp.function.Function.FULLDATE;
        }        
        return null;
    }
    
    /**
     * Returns the shared static list itself, so a caller that modifies it changes the ordering for
     * all later calls; null input or a non-seasonal function gives null.
     */
    public static ArrayList<String> getSeasonalDateSortedKeys(Function dateFunction) {
        if(dateFunction!= null) {
            switch(dateFunction) {
                case QUARTER:
                    return SORTED_QUARTER_VALUES;
                case MONTH:
                    return SORTED_MONTH_VALUES;
                case WEEK:
                    return SORTED_WEEK_VALUES;
                case WEEKDAY:
                    return SORTED_WEEKDAY_VALUES;
            }
        }
        return null;
    }
    
    /**
     * Seasonal values compare by their position in the sorted keys, day and hour as integers, others as time in milliseconds
     */
    public static Comparator<String> getChronologicalComparator(final Function dateFunction) {
        // The returned comparator picks one of three ways of comparing based on the function
        // captured when it is created.
        Comparator<String> chronologicalComparator = null;
        try {
            chronologicalComparator = new Comparator<String>() {
                @Override
                public int compare(String dateVal1, String dateVal2)
                {
                    // Compares list positions; for example "Feb" (1) versus "Jan" (0) is positive,
                    // and a label missing from the list gets -1, so it sorts before all known
                    // labels.
                    if(dateFunction == Function.QUARTER || dateFunction == Function.MONTH
                                                                        ||  dateFunction == Function.WEEK || dateFunction == Function.WEEKDAY) {
                        ArrayList<String> seasonalValues = getSeasonalDateSortedKeys(dateFunction);
                        Integer dateInd1 = seasonalValues.indexOf(dateVal1);
                        Integer dateInd2 = seasonalValues.indexOf(dateVal2);                    
                        return dateInd1.compareTo(dateInd2);
                    }
                    else if(dateFunction == Function.DAY || dateFunction == Function.HOUR) {
                        // DAY and HOUR values compare numerically, so "9" sorts before "10",
                        // unlike a string comparison; non-numeric text throws
                        // NumberFormatException.
                        Integer dateValInNum1 = Integer.parseInt(dateVal1);
                        Integer dateValInNum2 = Integer.parseInt(dateVal2);
                        return dateValInNum1.compareTo(dateValInNum2);
                    }
                    else {
                        // Every other function, including a null one, treats values as
                        // epoch-millisecond strings.
                        Long timeInMS1 = Long.parseLong(dateVal1);
                        Long timeInMS2 = Long.parseLong(dateVal2);
                        return timeInMS1.compareTo(timeInMS2);
                    }
                }
            };
        }
        catch(Exception e) {
            Logger.getLogger(ComputationUtil.class.getName()).log(Level.WARNING, "Exception occurred in chronological comparator", e);
        }
        return chronologicalComparator;        
    }
    
    public static Comparator<String> getStringAsIntegerComparator() {
        return new Comparator<String>() {
                @Override
                public int compare(String stringAsInt1, String stringAsInt2)
                {
                    // Returns -1 whenever either argument is null, whichever position it is in.
                    if(stringAsInt1 == null || stringAsInt2 == null) {
                        return -1;
                    }
                    // Compares numerically, so "9" comes before "10"; text that is not an integer
                    // throws NumberFormatException.
                    Integer integer1 = Integer.parseInt(stringAsInt1);
                    Integer integer2 = Integer.parseInt(stringAsInt2);
                    return integer1.compareTo(integer2);
                }
            };
    }
}
