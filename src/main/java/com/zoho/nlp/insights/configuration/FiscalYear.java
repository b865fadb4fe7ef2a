package com.zoho.nlp.insights.configuration;

import com.zoho.nlp.computationengine.configuration.ComputationFiscalYear;

import org.json.JSONObject;

/**
 * Fiscal year start month (1 to 12) and the way fiscal years are labelled. The computation engine
 * holds it as a ComputationFiscalYear and casts it back.
 */
public class FiscalYear extends ComputationFiscalYear {

	/**
	 * Keys of the JSON form that toJSONObject writes.
	 */
	private static final String FISCAL_MONTH = "FISCAL_MONTH";
	private static final String YEAR_FORMAT = "YEAR_FORMAT";

	private final int fiscalMonth;
	private final DisplayFormat yearFormat;
	/**
	 * The number of months from the fiscal start through December: a start of 4 gives 9, January
	 * gives 12.
	 */
	private final int addMonth;

	/**
	 * The year a fiscal year is named after: the calendar year it starts in, the one it ends in,
	 * or both.
	 */
	public enum DisplayFormat {
		DISPLAY_START_YEAR,
		DISPLAY_END_YEAR,
		DISPLAY_YEAR_RANGE
	}

	public FiscalYear(int fiscalMonth, DisplayFormat yearFormat) {
		this.fiscalMonth = fiscalMonth;
		this.yearFormat = yearFormat;
		// Equals 13 - fiscalMonth. A start of 10 gives 12 - 10 + 1 = 3 (October to December), and
		// a start of 12 gives 1.
		this.addMonth = 12 - fiscalMonth + 1;
	}

	public int getFiscalMonth() {
		return fiscalMonth;
	}

	public DisplayFormat getYearFormat() {
		return yearFormat;
	}

	public int getAddMonth() {
		return addMonth;
	}

	/**
	 * Writes only the month and the format. addMonth is left out because it is derived from the
	 * month.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(FISCAL_MONTH, fiscalMonth);
		jsonObject.put(YEAR_FORMAT, yearFormat);
		return jsonObject;
	}
}
