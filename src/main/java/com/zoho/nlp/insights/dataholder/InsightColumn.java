/*
 * Abstract base for the columns that insight generation works with. It holds a column's cluster,
 * table and column IDs, its names, type and aggregate function, plus chart and ranking settings.
 * Every constructor chains into the nine-argument one, which copies the identity, starts the
 * display name as the column name, fills defaults and creates random placeholder DB names once.
 * Subclasses read and write the protected fields directly, add their own state and must supply
 * clone. toJSONObject gives them a base JSON object to extend.
 */
package com.zoho.nlp.insights.dataholder;

import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.format.Format;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.narration.AltToken;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;

import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public abstract class InsightColumn implements IColumn {

    protected Long clusterID;
    protected Long tableID;
    protected Long columnID;
    protected String tableName;
    protected String columnName;
    /**
     * Name returned by getDisplayColumnName; starts as columnName and changes only through
     * setSynonymUsed with a non-null value.
     */
    protected String synonymUsed;
    protected ColumnType columnType;
    protected Function function;
    /**
     * Random placeholder names fixed at construction; they are final, so a copy built through a
     * constructor gets new ones instead of these.
     */
    protected final String dbTableName;
    protected final String dbColumnName;
    protected Format format;
    protected boolean isFormulaColumn;
    protected boolean isChartColumn;
    protected Datatype scalarDatatype;
    /**
     * Starts at 7 in the constructor and changes only through setOrderOfPrecedence.
     */
    protected int orderOfPrecedence;
    protected InsightColumnPriority insightColPriority;
    protected ChartAxis chartAxis;
    /**
     * Defaults to true with allowedFunctions null; nothing in this class ties the flag to the
     * array, so each is set on its own.
     */
    protected boolean allFunctionsAllowed;
    protected Function[] allowedFunctions;
    protected Long instanceID;

    private static final Logger LOGGER = Logger.getLogger(InsightColumn.class.getName());


    /**
     * Defaults to a non-formula column with HIGH priority.
     */
    public InsightColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function) {
        this(clusterID, tableID, columnID, tableName, columnName, columnType, function, false, InsightColumnPriority.HIGH);
    }

    /**
     * Keeps the given priority and marks the column as not a formula column.
     */
    public InsightColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function, InsightColumnPriority insightColPriority) {
        this(clusterID, tableID, columnID, tableName, columnName, columnType, function, false, insightColPriority);
    }

    public InsightColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function, boolean isFormulaColumn, InsightColumnPriority insightColPriority) {
        this.clusterID = clusterID;
        this.tableID = tableID;
        this.columnID = columnID;
        this.tableName = tableName;
        this.columnName = columnName;
        this.synonymUsed = columnName;
        this.columnType = columnType;
        this.function = function;
        // Each getDBMetaName call yields a fresh random name, so dbColumnName and dbTableName
        // differ from each other and from those of every other instance; a null name gives a null
        // placeholder.
        this.dbColumnName = getDBMetaName(columnName, function, null);
        this.dbTableName = getDBMetaName(tableName, null, null);
        this.scalarDatatype = Datatype.UNIDENTIFIED;
        this.isFormulaColumn = isFormulaColumn;
        this.isChartColumn = false;
        this.orderOfPrecedence = 7;
        this.chartAxis = ChartAxis.UNSET;
        this.insightColPriority = insightColPriority;
        this.allFunctionsAllowed = true;
        this.allowedFunctions = null;
    }

    @Override
    public void setFormat(Format format) {
        this.format = format;
    }

    @Override
    public Long getClusterID() {
        return clusterID;
    }

    @Override
    public Long getTableID() {
        return tableID;
    }

    @Override
    public Long getColumnID() {
        return columnID;
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public ColumnType getColumnType() {
        return columnType;
    }

    @Override
    public Function getFunction() {
        return function;
    }

    public String getDBTableName() {
        return dbTableName;
    }

    public String getDBColumnName() {
        return dbColumnName;
    }

    @Override
    public Format getFormat() {
        return format;
    }

    @Override
    public Boolean isTableAlone() {
        // Decided solely by columnID being null, whatever columnName holds.
        if (this.columnID == null) {
            return true;
        }
        return false;
    }

    public void setSynonymUsed(String synonymUsed) {
        // Null is ignored, so this setter never blanks the display name; it keeps columnName or
        // the last synonym given.
        if (synonymUsed != null) {
            this.synonymUsed = synonymUsed;
        }
    }

    public void setFunction(Function function) {
        this.function = function;
    }

    // Returns a random placeholder name; the function arguments are not used
    protected static String getDBMetaName(String metaName, Function function, WindowFunction windowFunction) {
        // The catch logs and returns null, so a failure leaves the DB name null instead of
        // stopping construction.
        try {
            if (metaName == null) {
                return null;
            }

            UUID uuid = UUID.randomUUID();
            // Hyphens become underscores, which keeps the length: "DB" plus the 36 UUID characters
            // gives 38 in all.
            return "DB" + uuid.toString().replaceAll("-", "_");
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while creating dummy db column name which will used for finding insights", e);
        }
        return null;
    }

    @Override
    public Boolean isFormulaColumn() {
        return isFormulaColumn;
    }

    @Override
    public IDHolder getIDHolder() {
        // A new holder is built on each call from the current IDs.
        return new IDHolder(clusterID, tableID, columnID);
    }

    @Override
    public String getDisplayColumnName() {
        return synonymUsed;
    }

    public Datatype getScalarDatatype() {
        return scalarDatatype;
    }

    public boolean isChartColumn() {
        return isChartColumn;
    }

    public InsightColumnPriority getColPriority() {
        return insightColPriority;
    }

    public void setIsChartColumn(boolean isChartColumn) {
        this.isChartColumn = isChartColumn;
    }

    public void setScalarDatatype(Datatype scalarDatatype) {
        // Null maps to UNIDENTIFIED, matching the constructor default, so this class's setters
        // never leave the datatype null.
        if (scalarDatatype == null) {
            scalarDatatype = Datatype.UNIDENTIFIED;
        }
        this.scalarDatatype = scalarDatatype;
    }

    public int getOrderOfPrecedence() {
        return orderOfPrecedence;
    }

    public void setOrderOfPrecedence(int orderOfPrecedence) {
        this.orderOfPrecedence = orderOfPrecedence;
    }

    public AltToken getMetaAsAltToken() {
        StringBuilder meta = new StringBuilder();
        // Produces "table.column", e.g. table Sales and column Region give "Sales.Region"; a null
        // name appears as the text null.
        meta.append(tableName).append(".").append(columnName);
        return new AltToken(AltToken.Style.UNORDERED_LIST, AltToken.Type.META_ALT_TOKEN, meta.toString());
    }

    public ChartAxis getChartAxis() {
        return chartAxis;
    }

    public void setChartAxis(ChartAxis chartAxis) {
        this.chartAxis = chartAxis;
    }

    public boolean isAllFunctionsAllowed() {
        return allFunctionsAllowed;
    }

    public void setAllFunctionsAllowed(boolean isAllFunctionsAllowed) {
        this.allFunctionsAllowed = isAllFunctionsAllowed;
    }

    public Function[] getAllowedFunctions() {
        return allowedFunctions;
    }

    public void setAllowedFunctions(Function[] allowedFunctions) {
        this.allowedFunctions = allowedFunctions;
    }

    public Long getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(Long instanceID) {
        this.instanceID = instanceID;
    }

    /**
     * Writes the same field as setIsChartColumn.
     */
    public void setChartColumn(boolean chartColumn) {
        isChartColumn = chartColumn;
    }

    @Override
    public abstract Object clone() throws CloneNotSupportedException;

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();

        // Nullable fields are added only when set, so readers of this JSON must treat a missing
        // key as null.
        if (clusterID != null) {
            jsonObject.put("CLUSTER_ID", clusterID);
        }
        if (tableID != null) {
            jsonObject.put("TABLE_ID", tableID);
        }
        if (columnID != null) {
            jsonObject.put("COLUMN_ID", columnID);
        }
        if (tableName != null) {
            jsonObject.put("TABLE_NAME", tableName);
        }
        if (columnName != null) {
            jsonObject.put("COLOUMN_NAME", columnName);
        }
        if (synonymUsed != null) {
            jsonObject.put("SYNONYM_USED", synonymUsed);
        }
        if (columnType != null) {
            jsonObject.put("COLUMN_TYPE", columnType);
        }
        if (function != null) {
            jsonObject.put("FUNCTION", function);
        }
        if (format != null) {
            jsonObject.put("FORMAT", format);
        }
        if (allowedFunctions != null) {
            jsonObject.put("ALLOWED_FUNCTIONS", allowedFunctions);
        }

        // The flags and the precedence are primitives, so they are always written.
        jsonObject.put("ALL_FUNCTIONS_ALLOWED", allFunctionsAllowed);
        jsonObject.put("IS_FORMULA_COLUMN", isFormulaColumn);
        jsonObject.put("IS_CHART_COLUMN", isChartColumn);
        jsonObject.put("COLUMN_TYPE", columnType);
        jsonObject.put("ORDER_OF_PRECEDENCE", orderOfPrecedence);
        return jsonObject;
    }
}
