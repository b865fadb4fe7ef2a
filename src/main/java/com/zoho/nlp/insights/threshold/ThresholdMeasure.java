/*
 * Marks an InsightMeasure as the column a threshold is measured on; it adds no state or behavior
 * and passes all seven constructor arguments to the parent unchanged.
 */
package com.zoho.nlp.insights.threshold;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

public class ThresholdMeasure extends InsightMeasure {

    public ThresholdMeasure(Long clusterID, Long tableID, Long columnID, String tableName, String columnName, ColumnType columnType, Function function) {
        super(clusterID, tableID, columnID, tableName, columnName, columnType, function);
    }
}
