/*
 * Numerical diagnostic factor holding one default range type, set at construction and replaceable.
 */
package com.zoho.nlp.insights.diagnostic;

public class DiagnosticDefaultRangeNumericalFactor extends DiagnosticNumericalFactor{
	
	private DiagnosticNumericdefaultRangeType rangeType;
	
	public DiagnosticDefaultRangeNumericalFactor(DiagnosticNumericdefaultRangeType rangeType) {
		this.rangeType = rangeType;
	}
	
	/**
	 * Only one slot exists, so each call replaces the previous value.
	 */
	public void addRangeType(DiagnosticNumericdefaultRangeType rangeType) {
		this.rangeType = rangeType;
	}
	
	public DiagnosticNumericdefaultRangeType getRangeType() {
		return this.rangeType;
	}

}
