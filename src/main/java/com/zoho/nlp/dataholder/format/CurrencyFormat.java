/*
 * Holds currency display settings on top of the number settings it inherits: a country code, an
 * upper-cased language and an optional currency representation. getCurrentySymbol joins language,
 * country and rounding mode into one key. toJSONObject adds country and language to the parent's
 * JSON and replaces its TYPE entry.
 */
package com.zoho.nlp.dataholder.format;

import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import org.json.JSONObject;

public class CurrencyFormat extends NumberFormat {

	private final String countryCode;
	private final String language;
	private final String currencyRep;
	
	public static final String COUNTRY_CODE = "COUNTRY_CODE";
	public static final String LANGUAGE = "LANGUAGE";
	public static final String CURRENCY_FORMAT = "CURRENCY_FORMAT";
	
	public CurrencyFormat() {
		super();
		this.countryCode = "US";
		this.language = Language.ENGLISH.getValue();
		this.currencyRep = null;
	}
	
	public CurrencyFormat(String countryCode, String language, String currencyRep) {
		super();
		this.countryCode = countryCode;
		// A null language throws NullPointerException here, so this constructor requires one.
		this.language = language.toUpperCase();
		this.currencyRep = currencyRep;
	}

	// Key of the form language;country:roundingMode
	public String getCurrentySymbol() {
		StringBuilder code = new StringBuilder();
		// Null parts are written as "null" by StringBuilder; a null rounding mode falls back to
		// AUTO's value.
		code.append(this.language).append(";").append(this.countryCode).append(":")
		.append(this.roundingMode != null ? roundingMode.getValue() : UnitType.AUTO.getValue());
		return code.toString();
	}

	public String getCurrencyRep() {
		return this.currencyRep;
	}
	
	public String getCountryCode() {
		return this.countryCode;
	}
	
	public String getLanguage() {
		return this.language;
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject jSONObject = super.toJSONObject();
		if (countryCode != null)
			jSONObject.put(COUNTRY_CODE, countryCode);
		if (language != null)
			jSONObject.put(LANGUAGE, language);
		// Always true; since super already put NUMBER_FORMAT under TYPE, this put replaces it.
		if (this instanceof CurrencyFormat) {
			jSONObject.put(TYPE, CURRENCY_FORMAT);
		}
		return jSONObject;
	}
}
