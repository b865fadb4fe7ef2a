/*
 * Wraps a plain string as trace data: toString gives it back as is, and toHTMLString HTML-encodes
 * it through IAMEncoder for HTML trace output.
 */
package com.zoho.nlp.trace;

import com.adventnet.iam.xss.IAMEncoder;

public class StringTrace implements TraceDataInterface {

    private String traceValue;

    public StringTrace(String value) {
        this.traceValue = value;
    }

    @Override
    public String toHTMLString() {
        return IAMEncoder.encodeHTML(traceValue);
    }

    @Override
    public String toString() {
        return traceValue;
    }
}
