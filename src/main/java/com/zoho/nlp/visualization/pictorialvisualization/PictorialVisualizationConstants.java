/*
 * Holds the string keys and values written into the pictorial JSON, so that separate builders emit
 * the same names. Each value is the literal text that appears in the output, so changing one
 * changes the JSON for every place that writes that constant.
 */
package com.zoho.nlp.visualization.pictorialvisualization;

public class PictorialVisualizationConstants {

    public static final String TYPE="type";
    public static final String SERIES_INDEX = "seriesindex";
    public static final String SERIES_NAME = "seriesname";
    public static final String DATA="data";
    public static final String X = "x";
    public static final String Y = "y";
    public static final String AXES="axes";
    public static final String TICKLABELS="ticklabels";
    public static final String TICKLABEL = "ticklabel";
    public static final String TREND="trend";
    public static final String UPTREND="uptrend";
    public static final String DOWNTREND="downtrend";
    public static final String HIGHPOINT = "highpoint";
    public static final String LOWPOINT = "lowpoint";
    public static final String CHARTDATA = "chartdata";
	public static final String METADATA="metadata";
	public static final String SERIESDATA="seriesdata";
	/**
	 * These two keys are camelCase while most keys here are lowercase; the exact spelling is what
	 * lands in the JSON.
	 */
	public static final String VISUAL_TYPE="visualType";
	public static final String VISUAL_SUBTYPE="visualSubType";
	public static final String HIGHLIGHTERS="highlighters";
	public static final String PREFIX="prefix";
	public static final String VALUE="value";
	public static final String SUFFIX="suffix";
	public static final String LABEL="label";
	public static final String PRIMARY_VALUE="primaryValue";
	public static final String SECONDARY_VALUE="secondaryValue";
	public static final String PICTORIAL_VAL="pictorialval";
	public static final String SHOW_TICKLABEL="showticklabel";
	public static final String SHOW_DATALABEL="showdatalabel";
	public static final String DATALABELS="datalabels";
	public static final String TOOLTIP="tooltip";
	public static final String BAND="band";
	public static final String START_INDEX="startindex";
	public static final String END_INDEX="endindex";
	public static final String KPI="kpi";
	public static final String MAX="max";
	public static final String MIN="min";
	public static final String AVG="avg";
	public static final String INCREASING="increasing";
	public static final String DECREASING="decreasing";
	/**
	 * CHART, WIDGET and TEXT are the top-level keys the finders write into each result object.
	 */
	public static final String CHART="chart";
	public static final String LINE="line";
	public static final String WIDGET="widget";
	/**
	 * TITLE, DESCRIPTION and EXPLANATION are keys inside the object stored under TEXT, each
	 * holding a narration "insightval" array.
	 */
	public static final String TITLE="title";
	public static final String TEXT="text";
	public static final String DESCRIPTION="description";
	public static final String EXPLANATION="explanation";
	public static final String TABLE="table";
	public static final String DATA_INDEX="dataindex";
	public static final String TITLE_WIDGET="titlewidget";
	public static final String DISABLE_POINT="disablePoint";
	/**
	 * Unlike the keys around them, POSITIVE and NEGATIVE are uppercase strings.
	 */
	public static final String POSITIVE="POSITIVE";
	public static final String NEGATIVE="NEGATIVE";
	public static final String DIFFERENCE="difference";
	public static final String DIFF_PERCENTAGE="diffPercentage";
	public static final String MAXIMUM="maximum";
	public static final String MINIMUM="minimum";
	public static final String NO_CHANGE="noChange";
	public static final String CORRELATION_COEFF="correlationCoeff";
	public static final String CORRELATION_STRENGTH="correlationStrength";
	public static final String COUNT="count";
	public static final String AVERAGE="average";
	public static final String SUM="sum";
	public static final String RANGE="range";
	public static final String CONTRIBUTION="contribution";
	

}
