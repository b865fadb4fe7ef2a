/*
 * Holds the end of a traced method: its id, whether it ended normally or with an exception, the
 * resulting output and a display color. The node renders itself in three ways. The boolean
 * overload called with true gives a one-line bold summary. Otherwise it gives an HTML block with
 * the colored id followed by the output's own HTML. The plain-text form is an indented line tagged
 * with the type's abbreviation. getExceptionMessage exposes the output text only for the EXCEPTION
 * type.
 */
package com.zoho.nlp.trace.dataholder;

import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.TraceDataInterface;
import com.zoho.nlp.trace.Util.NLPTracerUtil;
import com.zoho.nlp.util.HTMLUtil;

public class EndNode extends AbstractTraceNode
{
    private EndNode.OutputType outputType;
    private String methodID;
    private LogTextColor logTextColor;
    private TraceDataInterface output;
    
    public EndNode(final String methodID, final EndNode.OutputType outputType, final TraceDataInterface output, final LogTextColor logTextColor) {
        this.methodID = methodID;
        this.outputType = outputType;
        this.output = output;
        this.logTextColor = logTextColor;
    }
    
    /**
     * True gives only the bold heading and the raw method id; false delegates to the no-argument
     * form.
     */
    @Override
    public String[] toHTMLString(final boolean forZiaInsightsTracer) {
        if (forZiaInsightsTracer) {
            return new String[] { String.format("<b>Process End</b>: %s", this.methodID) };
        }
        return this.toHTMLString();
    }
    
    /**
     * Starts with the type's full label, "Output" or "Exception", then the colored id and a line
     * break. After that comes the output's HTML, or the text null when there is no output.
     */
    @Override
    public String[] toHTMLString() {
        final String color = NLPTracerUtil.getColorCode(this.logTextColor);
        final StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append(this.outputType.getFull());
        htmlBuilder.append(" ").append(HTMLUtil.getHtmlSpan(this.methodID, color));
        htmlBuilder.append("<br/>");
        if (this.output != null) {
            htmlBuilder.append(this.output.toHTMLString());
        }
        else {
            htmlBuilder.append("null");
        }
        return new String[] { htmlBuilder.toString() };
    }
    
    /**
     * Indents with one tab per level. For example, 2 with an exception yields two tabs, then
     * "[EXCP]", a tab, the id, a space and the output's string form.
     */
    @Override
    public String toString(final int indentValue) {
        final StringBuilder indent = new StringBuilder();
        for (int i = 0; i < indentValue; ++i) {
            indent.append("\t");
        }
        final StringBuilder builder = new StringBuilder();
        builder.append((CharSequence)indent);
        builder.append("[").append(this.outputType.getAbbr()).append("]").append("\t");
        builder.append(this.methodID).append(" ");
        builder.append(String.valueOf(this.output));
        return builder.toString();
    }
    
    /**
     * The nesting number is not used; the result matches the no-argument form.
     */
    @Override
    public String[] toHTMLString(final int innerMethodNumber) {
        final String color = NLPTracerUtil.getColorCode(this.logTextColor);
        final StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append(this.outputType.getFull());
        htmlBuilder.append(" ").append(HTMLUtil.getHtmlSpan(this.methodID, color));
        htmlBuilder.append("<br/>");
        if (this.output != null) {
            htmlBuilder.append(this.output.toHTMLString());
        }
        else {
            htmlBuilder.append("null");
        }
        return new String[] { htmlBuilder.toString() };
    }
    
    /**
     * For NORMAL output this returns an empty string. For EXCEPTION it returns the output's
     * toString, so an exception node needs a non-null output here.
     */
    public String getExceptionMessage() {
        if (this.outputType.equals(OutputType.EXCEPTION)) {
            return this.output.toString();
        }
        return "";
    }
    
    /**
     * Each constant pairs a full label used in HTML with a four-letter abbreviation used in the
     * plain-text tag.
     */
    public enum OutputType
    {
        NORMAL("Output", "OUTP"), 
        EXCEPTION("Exception", "EXCP");
        
        private String full;
        private String abbr;
        
        private OutputType(final String full, final String abbr) {
            this.full = full;
            this.abbr = abbr;
        }
        
        public String getFull() {
            return String.valueOf(this.full);
        }
        
        public String getAbbr() {
            return String.valueOf(this.abbr);
        }
        
        @Override
        public String toString() {
            return this.full;
        }
    }
}
