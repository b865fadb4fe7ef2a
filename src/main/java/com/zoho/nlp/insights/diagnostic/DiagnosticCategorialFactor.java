/*
 * Abstract categorical DiagnosticFactor; it adds no state or behavior.
 */
package com.zoho.nlp.insights.diagnostic;

public abstract class DiagnosticCategorialFactor extends DiagnosticFactor{
	
	public DiagnosticCategorialFactor() {
		
	}
	

}
