/*
 * Records the input a traced method received, together with its id and a display color. Like the
 * end node, it renders in three ways. The boolean overload called with true gives a bold "Process
 * Start" line. Otherwise it gives an HTML block of the colored id followed by the input's own
 * HTML. The plain-text form is an indented line tagged [INP]. getMethodID and getInput return the
 * raw parts.
 */
package com.zoho.nlp.trace.dataholder;

import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.TraceDataInterface;
import com.zoho.nlp.trace.Util.NLPTracerUtil;
import com.zoho.nlp.util.HTMLUtil;

public class StartNode extends AbstractTraceNode
{
    private String methodID;
    private TraceDataInterface input;
    private LogTextColor logTextColor;
    
    public StartNode(final String methodID, final TraceDataInterface input, final LogTextColor logTextColor) {
        this.methodID = methodID;
        this.input = input;
        this.logTextColor = logTextColor;
    }
    
    /**
     * True ignores the input and the color entirely and shows only the raw method id.
     */
    @Override
    public String[] toHTMLString(final boolean forZiaInsightsTracer) {
        if (forZiaInsightsTracer) {
            return new String[] { String.format("<b>Process Start</b>: %s", this.methodID) };
        }
        return this.toHTMLString();
    }
    
    /**
     * A null input is shown as the text null after the line break.
     */
    @Override
    public String[] toHTMLString() {
        final String color = NLPTracerUtil.getColorCode(this.logTextColor);
        final StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("Input").append(" ").append(HTMLUtil.getHtmlSpan(this.methodID, color));
        htmlBuilder.append("<br/>");
        if (this.input != null) {
            htmlBuilder.append(this.input.toHTMLString());
        }
        else {
            htmlBuilder.append("null");
        }
        return new String[] { htmlBuilder.toString() };
    }
    
    /**
     * Adds one tab per level. For example, indentValue 1 gives a tab, [INP], a tab, the id, a
     * space and the input's string form.
     */
    @Override
    public String toString(final int indentValue) {
        final StringBuilder indent = new StringBuilder();
        for (int i = 0; i < indentValue; ++i) {
            indent.append("\t");
        }
        final StringBuilder builder = new StringBuilder();
        builder.append((CharSequence)indent).append("[INP]").append("\t").append(this.methodID).append(" ").append(String.valueOf(this.input));
        return builder.toString();
    }
    
    /**
     * The nesting number has no effect; the block matches toHTMLString().
     */
    @Override
    public String[] toHTMLString(final int innerMethodNumber) {
        final String color = NLPTracerUtil.getColorCode(this.logTextColor);
        final StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("Input").append(" ").append(HTMLUtil.getHtmlSpan(this.methodID, color));
        htmlBuilder.append("<br/>");
        if (this.input != null) {
            htmlBuilder.append(this.input.toHTMLString());
        }
        else {
            htmlBuilder.append("null");
        }
        return new String[] { htmlBuilder.toString() };
    }
    
    public String getMethodID() {
        return this.methodID;
    }
    
    /**
     * Empty when the input is null.
     */
    public String getInput() {
        return this.input != null ? this.input.toString() : "";
    }
}
