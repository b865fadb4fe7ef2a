/*
 * Percent variant of NumberFormat with a showSign flag, which toJSONObject always writes, and TYPE
 * set to PERCENT_FORMAT.
 */
package com.zoho.nlp.dataholder.format;

import org.json.JSONObject;

public class PercentFormat extends NumberFormat {
	
	private boolean showSign;
	
	public static final String SHOW_SIGN = "SHOW_SIGN";
	public static final String PERCENT_FORMAT = "PERCENT_FORMAT";
	
	
	public PercentFormat() {
		super();
		// Replaces the 0 decimal places set by super() with 2.
		super.setDecimalPoints(2);
		this.showSign = false;
	}

	public boolean isShowSign() {
		return this.showSign;
	}

	public void setShowSign(boolean showSign) {
		this.showSign = showSign;
	}
	
	@Override
	public JSONObject toJSONObject() {
		JSONObject jSONObject = super.toJSONObject();
		jSONObject.put(SHOW_SIGN, this.showSign);
		if (this instanceof PercentFormat) {
			jSONObject.put(TYPE, PERCENT_FORMAT);
		}
		return jSONObject;
	}
}
