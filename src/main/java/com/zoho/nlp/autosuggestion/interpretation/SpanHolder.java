/*
 * Holds NER and historical span strings, both null until set; each subclass defines getSpanInfo,
 * which may use them.
 */
package com.zoho.nlp.autosuggestion.interpretation;

public abstract class SpanHolder {
	protected String nerSpanInfo;
	protected String historicalSpanInfo;
	public void setNERSpanInfo(String nerSpanInfo){
		this.nerSpanInfo = nerSpanInfo;
	}
	public void setHistoricalSpanInfo(String historicalSpanInfo){
		this.historicalSpanInfo = historicalSpanInfo;
	}
	public abstract String getSpanInfo();
}
