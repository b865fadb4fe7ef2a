/*
 * Represents a measure column for insights, extending InsightColumn with a window function holder,
 * a rank score and an array of thresholds. Each new measure starts with a NumberFormat built from
 * 2 and UnitType.AUTO in place of a null format. The forecast, trend and correlation getters
 * always return null in this class. Equality, hashing, toString and JSON output all take the
 * window function into account on top of the base column fields.
 */
package com.zoho.nlp.insights.dataholder;

import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.NLPForecast;
import com.zoho.nlp.dataholder.RAZTrend;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.insights.threshold.Threshold;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * Measure class to be used for insight generation
 */
public class InsightMeasure extends InsightColumn implements IMeasure {

    /**
     * Null means no window function; toString, equals, hashCode and toJSONObject each check for
     * it.
     */
    WindowFunctionHolder windowFunctionHolder = null;
    /**
     * Starts at 0.0, so getRankScore returns zero until set, and returns null only after
     * setRankScore(null).
     */
    Double rankScore = 0.0;
    /**
     * Null until setThresholds is called; the array is stored and handed out without copying.
     */
    Threshold[] thresholdArray;
    
    protected static final Logger LOGGER = Logger.getLogger(InsightMeasure.class.getName());

    public InsightMeasure(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function) {
        this(clusterID, tableID, columnID, tableName, columnName, columnType, function, false, InsightColumnPriority.HIGH);
    }

    public InsightMeasure(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function, InsightColumnPriority insightColPriority) {
        this(clusterID, tableID, columnID, tableName, columnName, columnType, function, false, insightColPriority);
    }

    public InsightMeasure(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function, boolean isFormulaColumn, InsightColumnPriority insightColPriority) {
        super(clusterID, tableID, columnID, tableName, columnName, columnType, function, isFormulaColumn, insightColPriority);
        // Set after super, so every new measure has this format until setFormat replaces it; clone
        // relies on setFormat to restore the original's format.
        this.format = new NumberFormat(2, UnitType.AUTO);
    }

    @Override
    public void setFunction(Function function) {
        this.function = function;
    }

    @Override
    public void setWindowFunction(WindowFunctionHolder windowFunctionHolder) {
        this.windowFunctionHolder = windowFunctionHolder;
    }

    @Override
    public WindowFunctionHolder getWindowFunction() {
        return windowFunctionHolder;
    }

    public Double getRankScore() {
        return rankScore;
    }

    public void setRankScore(Double rankScore) {
        this.rankScore = rankScore;
    }

    public Threshold[] getThresholds() {
        return thresholdArray;
    }

    public void setThresholds(Threshold[] thresholdArray) {
        this.thresholdArray = thresholdArray;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // Built through the constructor, so the copy gets fresh random DB names and the
            // default format, which setFormat then overwrites.
            InsightMeasure clonedInsightMeasure = new InsightMeasure(clusterID, tableID, columnID, tableName, columnName, columnType, function, isFormulaColumn, insightColPriority);
            // The holder, the threshold array and the allowed-functions array are shared with the
            // copy, not duplicated.
            clonedInsightMeasure.setWindowFunction(windowFunctionHolder);
            clonedInsightMeasure.setFormat(getFormat());
            clonedInsightMeasure.setSynonymUsed(this.synonymUsed);
            clonedInsightMeasure.setRankScore(this.rankScore);
            clonedInsightMeasure.setThresholds(this.thresholdArray);
            clonedInsightMeasure.setAllFunctionsAllowed(this.allFunctionsAllowed);
            clonedInsightMeasure.setAllowedFunctions(this.allowedFunctions);
            
            return clonedInsightMeasure;
        } catch (Exception e) {
            // Failures are logged and returned as null, never thrown.
            LOGGER.log(Level.SEVERE, "Exception occured while cloning InsightMeasure so returning null", e);
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // The window type comes first, then the function, then the column; e.g. window type W,
        // function F and column Revenue give W_F_Revenue. Either prefix is dropped when absent.
        if (windowFunctionHolder != null) {
            sb.append(windowFunctionHolder.getWindowFunctionType().toString());
            sb.append("_");
        }

        if (function != null) {
            sb.append(function.toString());
            sb.append("_");
        }
        sb.append(columnName);

        return sb.toString();
    }

    @Override
    public NLPForecast getForecast() {
        return null;
    }

    @Override
    public RAZTrend getTrend() {
        return null;
    }

    @Override
    public Boolean getCorrelation() {
        return null;
    }

    @Override
    public CorrelationType getCorrelationType() {
        return null;
    }

    @Override
    public int hashCode() {
        // Hashes the seven base fields that equals checks first, plus the window function holder,
        // matching the extra check in equals.
        int hash = 3;
        hash = 37 * hash + Objects.hashCode(this.clusterID);
        hash = 37 * hash + Objects.hashCode(this.tableID);
        hash = 37 * hash + Objects.hashCode(this.columnID);
        hash = 37 * hash + Objects.hashCode(this.tableName);
        hash = 37 * hash + Objects.hashCode(this.columnName);
        hash = 37 * hash + Objects.hashCode(this.columnType);
        hash = 37 * hash + Objects.hashCode(this.function);
        hash = 37 * hash + Objects.hashCode(this.windowFunctionHolder);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requiring the exact same class means a measure never equals an instance of another
        // class, even one for the same column.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final InsightMeasure other = (InsightMeasure) obj;
        if (!Objects.equals(this.tableName, other.tableName)) {
            return false;
        }
        if (!Objects.equals(this.columnName, other.columnName)) {
            return false;
        }
        if (!Objects.equals(this.clusterID, other.clusterID)) {
            return false;
        }
        if (!Objects.equals(this.tableID, other.tableID)) {
            return false;
        }
        if (!Objects.equals(this.columnID, other.columnID)) {
            return false;
        }
        if (this.columnType != other.columnType) {
            return false;
        }
        if (this.function != other.function) {
            return false;
        }
        // Both sides must have equal window function holders, or neither has one.
        if (!Objects.equals(this.windowFunctionHolder, other.windowFunctionHolder)) {
            return false;
        }
        return true;
    }
    
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = super.toJSONObject();
        // WINDOW_FUNCTION is added only when a holder is set, as the holder's own JSON object.
        if (windowFunctionHolder != null) {
            jsonObject.put("WINDOW_FUNCTION", windowFunctionHolder.toJSONObject());
        }
        return jsonObject;
    }
}
