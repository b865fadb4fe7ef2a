package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

/**
 * The lowercase constants name the three kinds of column value; Column.toJSON stores one under
 * "datatype".
 */
public enum DataType
{
	time,
	numeric,
	ordinal
}
