/*
 * Holds one measure column: the inherited table, column, function and metadata, plus a window
 * function holder, sort type, forecast, trend, threshold array and correlation settings, along
 * with OpenNLP Span ranges. Setters and the copy constructor store references as given, so two
 * measures built that way share holders, arrays and spans. equals matches table and column
 * ignoring case, the function by identity and the window function holder, while hashCode leaves
 * the window function out. clone instead builds a fresh Measure from each non-null field,
 * rebuilding every span and cloning the metadata, and returns null if any step fails.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Extends info of column entity and have output display column and functions
 */
public class Measure extends Column implements IMeasure, ISortable {

    protected WindowFunctionHolder windowFunctionHolder;
    /**
     * Starts as SortType.DEFAULT in the no-argument constructor, and setSortType never replaces it
     * with null.
     */
    protected SortType sortType;
    protected Span windowFunctionSpan;
    protected NLPForecast forecast;
    protected RAZTrend trend;
    /**
     * Stored by reference; getThreshold returns the same array, so edits made through it change
     * this measure.
     */
    protected Threshold[] threshold;
    /**
     * Boxed, so it may be null as well as true or false; nothing in this class gives it a default.
     */
    protected Boolean isCorrelation;
    protected CorrelationType correlationType;
    
    public Boolean getCorrelation() {
    	return this.isCorrelation;
    }
    
    public void setCorrelation(Boolean correlationColumn) {
    	this.isCorrelation = correlationColumn;
    }
    
    public CorrelationType getCorrelationType() {
    	return this.correlationType;
    }
    
    public void setCorrelationType(CorrelationType correlationType) {
    	this.correlationType = correlationType;
    }
    
    private static final Logger LOGGER = Logger.getLogger(Measure.class.getName());

    /**
     * Sets only sortType; the other fields declared here stay null until their setters run.
     */
    public Measure() {
        sortType = SortType.DEFAULT;
    }

    /**
     * Shallow copy: fields are assigned by reference, so the new measure shares the metadata,
     * window function holder, span and threshold array with the source. Forecast, trend,
     * correlation flag and correlation type are not assigned here and start null, and sortType is
     * taken from the source as it is rather than from the DEFAULT.
     */
    public Measure(Measure measure) {
        this.columnDetails = measure.columnDetails;
        this.columnName = measure.columnName;
        this.function = measure.function;
        this.windowFunctionHolder = measure.windowFunctionHolder;
        this.tableName = measure.tableName;
        this.isFormulaColumn = measure.isFormulaColumn;
        this.sortType = measure.sortType;
        this.columnType = measure.columnType;
        this.windowFunctionSpan = measure.windowFunctionSpan;
        this.threshold=measure.threshold;
    }

    @Override
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public void setFunction(Function function) {
        this.function = function;
    }

    @Override
    public void setWindowFunction(WindowFunctionHolder windowFnHolder) {
        this.windowFunctionHolder = windowFnHolder;
    }

    @Override
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public void setFormulaColumnStatus(Boolean isFormulaColumn) {
        this.isFormulaColumn = isFormulaColumn;
    }

    public void setWindowFunctionSpan(Span windowFunctionSpan) {
        this.windowFunctionSpan = windowFunctionSpan;
    }

    /**
     * A null argument is ignored and the current sort type is kept, so the DEFAULT set by the
     * constructor survives setSortType(null).
     */
    public void setSortType(SortType sortType) {
        if (sortType != null) {
            this.sortType = sortType;
        }
    }

    @Override
    public void setColumnType(ColumnType columnType) {
        this.columnType = columnType;
    }

    @Override
    public WindowFunctionHolder getWindowFunction() {
        return windowFunctionHolder;
    }

    public SortType getSortType() {
        return sortType;
    }

    @Override
    public ColumnType getColumnType() {
        return columnType;
    }

    public Span getWindowFunctionSpan() {
        return windowFunctionSpan;
    }

    @Override
    public NLPForecast getForecast() {
        return this.forecast;
    }

    public void setForecast(NLPForecast forecast) {
        this.forecast = forecast;
    }

    @Override
    public RAZTrend getTrend() {
        return this.trend;
    }

    public void setTrend(RAZTrend trend) {
        this.trend = trend;
    }

    /**
     * @return the threshold
     */
    public Threshold[] getThreshold() {
        return threshold;
    }

    /**
     * @param threshold the threshold to set
     */
    public void setThreshold(Threshold[] threshold) {
         this.threshold = threshold;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Measure) {

            Measure measure = (Measure) obj;
            // Window function check: both null counts as a match, exactly one null as a mismatch,
            // and two holders defer to WindowFunctionHolder.equals.
            Boolean windowFnStatus = Boolean.TRUE;
            if (this.windowFunctionHolder != null && measure.windowFunctionHolder != null) {
                if (!this.windowFunctionHolder.equals(measure.windowFunctionHolder)) {
                    windowFnStatus = Boolean.FALSE;
                }
            } else if (this.windowFunctionHolder != null || measure.windowFunctionHolder != null) {
                windowFnStatus = Boolean.FALSE;
            }

            // The function is compared with ==, so two distinct Function objects do not match even
            // if their own equals would say they do.
            return (measure.tableName.equalsIgnoreCase(this.tableName))
                    && (measure.columnName.equalsIgnoreCase(this.columnName))
                    && (measure.function == this.function) && windowFnStatus;
        } else {
            return false;
        }
    }

    /**
     * Uses only columnName, function and tableName, so measures differing only by window function
     * share a hash, which equals allows. The names are hashed ignoring case, as equals compares
     * them, so "Sales" and "sales" hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 97 * hash + NLPUtil.caseInsensitiveHash(this.columnName);
        hash = 97 * hash + Objects.hashCode(this.function);
        hash = 97 * hash + NLPUtil.caseInsensitiveHash(this.tableName);
        return hash;
    }

    @Override
    public String toString() {
        // Each labelled line ends with the platform line separator, and the forecast and trend
        // lines appear only when those objects are set.
        String newLine = System.getProperty("line.separator");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Table Name: ").append(tableName).append(newLine);
        stringBuilder.append("Column Name: ").append(columnName).append(newLine);
        stringBuilder.append("Function: ").append(function).append(newLine);
        stringBuilder.append("isFormulaColumn: ").append(isFormulaColumn).append(newLine);
        stringBuilder.append("sortType: ").append(sortType).append(newLine);
        if (forecast != null) {
            stringBuilder.append("Forecast: ").append("Range - ").append(forecast.getForecastRange());
            stringBuilder.append(", Ignore Last - ").append(forecast.getIgnoreLastRange());
            stringBuilder.append(", Confidence - ").append(forecast.getConfidence());
            stringBuilder.append(newLine);
        }
        if (trend != null) {
            stringBuilder.append("Trend: ");
            stringBuilder.append("Confidence - ").append(trend.getConfidence());
            // Each trend filter part is printed only when non-null; isMultipleOutput true prints
            // Multiple and false prints Single, so a filter with only that flag false and a rank
            // set adds ", Output - Single, Rank - " and the rank.
            if (trend.getTrendFilter() != null) {
                if (trend.getTrendFilter().getTrendType() != null) {
                    stringBuilder.append(", Trend Type - ").append(trend.getTrendFilter().getTrendType());
                }
                if (trend.getTrendFilter().getIsMultipleOutput() != null) {
                    stringBuilder.append(", Output - ");
                    if (trend.getTrendFilter().getIsMultipleOutput()) {
                        stringBuilder.append("Multiple");
                    } else {
                        stringBuilder.append("Single");
                    }
                }
                if (trend.getTrendFilter().getRank() != null) {
                    stringBuilder.append(", Rank - ").append(trend.getTrendFilter().getRank());
                }
            }
            stringBuilder.append(newLine);
        }
        return stringBuilder.toString();
    }

    @Override
    public void setMetaDataInformation(MetaDataInfo columnDetails) {
        this.columnDetails = columnDetails;
    }

    @Override
    public MetaDataInfo getMetaDataInformation() {
        return this.columnDetails;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Measure clonedMeasure = new Measure();
        // Any exception from a setter or from the metadata clone is logged at SEVERE and makes the
        // result null, so callers must check for null rather than catch
        // CloneNotSupportedException.
        try {
            if (tableName != null) {
                clonedMeasure.setTableName(tableName);
            }
            if (columnName != null) {
                clonedMeasure.setColumnName(columnName);
            }
            if (columnType != null) {
                clonedMeasure.setColumnType(columnType);
            }
            if (sortType != null) {
                clonedMeasure.setSortType(sortType);
            }
            if (isFormulaColumn != null) {
                clonedMeasure.setFormulaColumnStatus(isFormulaColumn);
            }
            if (function != null) {
                clonedMeasure.setFunction(function);
            }
            if (windowFunctionHolder != null) {
                clonedMeasure.setWindowFunction(windowFunctionHolder);
            }
            if (nlpColumnMiscProp != null) {
                clonedMeasure.setNLPColumnMiscProp(nlpColumnMiscProp);
            }
            if (format != null) {
                clonedMeasure.setFormat(format);
            }
            // Spans are rebuilt from start, end, type and probability so the clone gets its own
            // Span objects, while function, window function holder, misc properties and format are
            // passed as the same references.
            if (windowFunctionSpan != null) {
                clonedMeasure.setWindowFunctionSpan(new Span(windowFunctionSpan.getStart(), windowFunctionSpan.getEnd(),
                        windowFunctionSpan.getType(), windowFunctionSpan.getProb()));
            }
            if (columnFunctionSpan != null) {
                clonedMeasure.setColumnFunctionSpan(new Span(columnFunctionSpan.getStart(), columnFunctionSpan.getEnd(),
                        columnFunctionSpan.getType(), columnFunctionSpan.getProb()));
            }
            if (columnSpan != null) {
                clonedMeasure.setColumnSpan(new Span(columnSpan.getStart(), columnSpan.getEnd(), columnSpan.getType(), columnSpan.getProb()));
            }
        // Metadata goes through MetaDataInfo.clone rather than being shared with the clone.
        if (columnDetails != null) {
            clonedMeasure.setMetaDataInformation(columnDetails.clone());
        }
        } catch(Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while cloning measure so returning null", e);
            return null;
        }
        return clonedMeasure;
    }
}
