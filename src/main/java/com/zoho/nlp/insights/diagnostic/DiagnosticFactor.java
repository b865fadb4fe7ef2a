/*
 * Abstract root of the diagnostic factor types, with no fields or behavior.
 */
package com.zoho.nlp.insights.diagnostic;

public abstract class DiagnosticFactor {
    
    public DiagnosticFactor() {
        
    }
}
