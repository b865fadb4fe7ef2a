package com.zoho.nlp.raz.narration.dataHolder;

/**
 * Marker for column holders that carry chart information such as the applied sort type.
 */
public interface ColumnChartInfoHolder {

}
