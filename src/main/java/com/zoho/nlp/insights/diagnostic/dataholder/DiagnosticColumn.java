/*
 * Forms the abstract base for the column roles in this package: it extends InsightColumn with HIGH
 * priority and adds a predicted data type, a window-function holder and key-influencer data, each
 * filled after construction through its setter. Subclasses must supply clone. toJSON serialises
 * only the identity fields inherited from InsightColumn and leaves the three added fields out.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunctionHolder;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnPriority;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencerData;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;

import java.util.logging.Logger;

import org.json.JSONObject;

public abstract class DiagnosticColumn extends InsightColumn{
	/**
	 * Protected so subclasses can read it directly; it is null until setPredictedType is called.
	 */
	protected Datatype predictedType;
	private WindowFunctionHolder windowFunctionHolder;
	private KeyInfluencerData keyInfluencerData;

	public KeyInfluencerData getKeyInfluencerData() {
		return keyInfluencerData;
	}

	public void setKeyInfluencerData(KeyInfluencerData keyInfluencerData) {
		this.keyInfluencerData = keyInfluencerData;
	}

	private static final Logger LOGGER = Logger.getLogger(DiagnosticColumn.class.getName());

	public DiagnosticColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function) {
        this(clusterID, tableID,columnID, tableName, columnName, columnType, function, false);
    }

	public DiagnosticColumn(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, com.zoho.nlp.matchfinder.dbmeta.ColumnType columnType, Function function, boolean isFormulaColumn) {
		// Each diagnostic column is registered with HIGH priority, and neither constructor lets a
		// caller choose another.
		super(clusterID, tableID,columnID, tableName, columnName, columnType, function, isFormulaColumn, InsightColumnPriority.HIGH);
	}

	public Datatype getPredictedType() {
		return predictedType;
	}

	public void setPredictedType(Datatype predictedType) {
		this.predictedType = predictedType;
	}

	public WindowFunctionHolder getWindowFunctionHolder() {
		return windowFunctionHolder;
	}

	public void setWindowFunctionHolder(WindowFunctionHolder windowFunctionHolder) {
		this.windowFunctionHolder = windowFunctionHolder;
	}

	/**
	 * Redeclared abstract so that each concrete subclass has to build a copy of its own type.
	 */
	@Override
	public abstract Object clone() throws CloneNotSupportedException;
	
	public  JSONObject toJSON() {

		// Key spellings mix cases (clusterId, columnID, tableId), so consumers must match them
		// exactly; function and columnType are put as objects, and with org.json a null value
		// leaves its key out of the result.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("clusterId", this.clusterID);
		jsonObject.put("columnID", this.columnID);
		jsonObject.put("tableId", this.tableID);
		jsonObject.put("tableName", this.tableName);
		jsonObject.put("columnName", this.columnName);
		jsonObject.put("function", this.function);
		jsonObject.put("columnType", this.columnType);
		jsonObject.put("formulaColumn", this.isFormulaColumn);
		return jsonObject;
	}
}
