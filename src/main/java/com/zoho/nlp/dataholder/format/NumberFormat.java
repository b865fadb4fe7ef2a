/*
 * Holds number display settings: rounding mode, thousand and decimal separators, and decimal
 * places. The default constructor sets AUTO rounding, comma, dot and 0 places; the other takes
 * places and rounding mode. Every field can be changed by a setter, including to null.
 * toJSONObject writes the settings, and subclasses call it through super before adding their own
 * keys and replacing TYPE.
 */
package com.zoho.nlp.dataholder.format;

import com.zoho.nlp.insights.unit.UnitType;

import org.json.JSONObject;

public class NumberFormat extends Format {
	
	/**
	 * Protected so CurrencyFormat can read it when building its key.
	 */
	protected UnitType roundingMode;
	private Separator thousandSeparator;
	private Separator decimalSeparator;
	private Integer decimalPoints;
	
	public static final String ROUNDING_MODE = "ROUNDING_MODE";
	public static final String THOUSAND_SEPARATOR = "THOUSAND_SEPARATOR";
	public static final String DECIMAL_SEPERATOR = "DECIMAL_SEPERATOR";
	public static final String DECIMAL_POINTS = "DECIMAL_POINTS";
	public static final String TYPE = "TYPE";
	
	public static final String NUMBER_FORMAT = "NUMBER_FORMAT";
	
	public NumberFormat() {
		super();
		this.roundingMode = UnitType.AUTO;
		this.thousandSeparator = Separator.COMMA;
		this.decimalSeparator = Separator.DOT;
		this.decimalPoints = 0;
	}
	
	/**
	 * unitType is stored as given; if null, the JSON omits ROUNDING_MODE and CurrencyFormat's key
	 * uses AUTO.
	 */
	public NumberFormat(int decimalPoints,UnitType unitType) {
		this.roundingMode = unitType;
		this.thousandSeparator = Separator.COMMA;
		this.decimalSeparator = Separator.DOT;
		this.decimalPoints = decimalPoints;
	}
	
	public void setRoundingMode(UnitType roundingMode) {
		this.roundingMode = roundingMode;
	}
	
	public void setRoundingMode(String roundingModeStr) {
		// The mode set here is whatever UnitType.getUnitType returns for the string.
		this.roundingMode = UnitType.getUnitType(roundingModeStr);
	}
	
	public void setThousandSeparator(Separator thousandSeparator) {
		this.thousandSeparator = thousandSeparator;
	}
	
	public void setDecimalSeparator(Separator decimalSeparator) {
		this.decimalSeparator = decimalSeparator;
	}
	
	public void setDecimalPoints(Integer decimalPoints) {
		this.decimalPoints = decimalPoints;
	}
	
	public UnitType getRoundingMode() {
		return this.roundingMode;
	}
	
	public Separator getThousandSeparator() {
		return this.thousandSeparator;
	}
	
	public Separator getDecimalSeparator() {
		return this.decimalSeparator;
	}
	
	public Integer getDecimalPoints() {
		return this.decimalPoints;
	}
	
	/**
	 * A field is written only when it is non-null, so a nulled setting leaves its key out.
	 * Separators are written by name, such as "COMMA", not as their characters; SeparatorUtil maps
	 * names to characters.
	 */
	public JSONObject toJSONObject() {
		JSONObject jSONObject = new JSONObject();
		if (this.roundingMode != null)
			jSONObject.put(ROUNDING_MODE, this.roundingMode.getValue());
		if (this.thousandSeparator != null)
			jSONObject.put(THOUSAND_SEPARATOR, this.thousandSeparator.toString());
		if (this.decimalSeparator != null)
			jSONObject.put(DECIMAL_SEPERATOR, this.decimalSeparator.toString());
		if (this.decimalPoints != null)
			jSONObject.put(DECIMAL_POINTS, this.decimalPoints);
		// Always true; CurrencyFormat and PercentFormat overwrite this TYPE value after calling
		// super.
		if (this instanceof NumberFormat) {
			jSONObject.put(TYPE, NUMBER_FORMAT);
		}
		return jSONObject;
	}
}
