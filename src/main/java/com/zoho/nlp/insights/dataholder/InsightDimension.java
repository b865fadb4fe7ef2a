/*
 * Represents a dimension column for insights and adds no state of its own to InsightColumn. Its
 * constructors chain into the nine-argument base constructor, defaulting to HIGH priority and a
 * non-formula column. clone rebuilds a copy from the fields, then copies the format, the synonym
 * and the function permissions. toString gives a function-prefixed column name. equals and
 * hashCode compare the names, IDs, column type and function.
 */
package com.zoho.nlp.insights.dataholder;

import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class InsightDimension extends InsightColumn implements IDimension {

    private static final Logger LOGGER = Logger.getLogger(InsightDimension.class.getName());

    public InsightDimension(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function) {
        this(clusterID, tableID, columnID, tableName, columnName, columnType, function, false, InsightColumnPriority.HIGH);
    }

    public InsightDimension(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function, InsightColumnPriority insightColPriority) {
        this(clusterID, tableID, columnID, tableName, columnName, columnType, function, false, insightColPriority);
    }

    public InsightDimension(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function, boolean isFormulaColumn, InsightColumnPriority insightColPriority) {
        super(clusterID, tableID, columnID, tableName, columnName, columnType, function, isFormulaColumn, insightColPriority);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // The copy is built through a constructor, so it receives new random DB names rather
            // than this instance's.
            InsightDimension clonedInsightDimension = new InsightDimension(clusterID, tableID, columnID, tableName, columnName, columnType, function, insightColPriority);
            clonedInsightDimension.setFormat(getFormat());
            clonedInsightDimension.setSynonymUsed(this.synonymUsed);
            clonedInsightDimension.setAllFunctionsAllowed(this.allFunctionsAllowed);
            // The allowed-functions array is shared with the copy, not duplicated.
            clonedInsightDimension.setAllowedFunctions(this.allowedFunctions);

            return clonedInsightDimension;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while cloning InsightDimension so returning null", e);
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // With a function, the result is the function's text, an underscore and the column name;
        // e.g. function text F and column Region give F_Region. Without a function it is just
        // Region.
        if (function != null) {
            sb.append(function.toString());
            sb.append("_");
        }
        sb.append(columnName);

        return sb.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals checks, so equal dimensions hash alike.
        int hash = 3;
        hash = 37 * hash + Objects.hashCode(this.clusterID);
        hash = 37 * hash + Objects.hashCode(this.tableID);
        hash = 37 * hash + Objects.hashCode(this.columnID);
        hash = 37 * hash + Objects.hashCode(this.tableName);
        hash = 37 * hash + Objects.hashCode(this.columnName);
        hash = 37 * hash + Objects.hashCode(this.columnType);
        hash = 37 * hash + Objects.hashCode(this.function);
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
        // Requiring the exact same class means a dimension never equals a measure or a criteria on
        // the same column.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final InsightColumn other = (InsightColumn) obj;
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
        return true;
    }
}
