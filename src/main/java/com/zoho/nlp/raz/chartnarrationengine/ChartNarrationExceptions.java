package com.zoho.nlp.raz.chartnarrationengine;

/**
 * This class is used to define the Exceptions in the Chart Narration
 */
public class ChartNarrationExceptions {
	/**
	 * Code 1000 is the template-update failure shared across chart narration.
	 */
	public static final ChartNarrationErrorCode CHART_NARRATION_TEMPLATE_EXCEPTION = new ChartNarrationErrorCode(1000,
		    "CHART_NARRATION_TEMPLATE_EXCEPTION", "Exception updating the template");
}
