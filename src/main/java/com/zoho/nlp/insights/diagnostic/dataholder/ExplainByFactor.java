/*
 * Wraps a single DiagnosticFactor, set once in the constructor with no setter, so the factor of an
 * ExplainBy changes only by replacing the whole ExplainByFactor.
 */
package com.zoho.nlp.insights.diagnostic.dataholder;

import com.zoho.nlp.insights.diagnostic.DiagnosticFactor;

public class ExplainByFactor {
	private DiagnosticFactor diagnosticFactor;
	
	public ExplainByFactor(DiagnosticFactor diagnosticFactor) {
	    this.diagnosticFactor = diagnosticFactor;
	}
	
	public DiagnosticFactor getDiagnosticFactor() {
		return diagnosticFactor;
	}
}
