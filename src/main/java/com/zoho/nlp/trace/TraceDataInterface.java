/*
 * Trace data objects supply both an HTML form and a plain-text form.
 */
package com.zoho.nlp.trace;

public interface TraceDataInterface {
    
    String toHTMLString();
    
    String toString();
}
