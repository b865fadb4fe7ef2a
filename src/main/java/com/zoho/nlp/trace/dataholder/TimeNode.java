/*
 * Records a timed step: a method id, an optional message, raw start and end times in a given
 * TimeNotation, a color, and a flag marking the step for performance statistics. The table-row
 * rendering passes these to NLPTracerUtil.getHtmlString, which converts the difference to
 * milliseconds and indents by nesting depth. The list-item rendering builds its row directly and
 * casts the message to StringTrace. Getters expose the raw times, the unit and the flag.
 */
package com.zoho.nlp.trace.dataholder;

import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.TraceDataInterface;
import com.zoho.nlp.trace.Util.NLPTracerUtil;
import com.zoho.nlp.util.HTMLUtil;

public class TimeNode extends AbstractTraceNode
{
    private String methodID;
    private TraceDataInterface message;
    private TimeNotation timeNotation;
    private Long startTime;
    private Long endTime;
    private LogTextColor logTextColor;
    private boolean includeForPerformanceStats;
    
    /**
     * Without times, start and end are both 0 in milliseconds, so the rendered elapsed time is 0.
     * The node is also excluded from performance statistics.
     */
    public TimeNode(final String methodID, final TraceDataInterface message, final LogTextColor logTextColor) {
        this(methodID, message, logTextColor, Boolean.FALSE);
    }
    
    /**
     * isIncludedPerf is unboxed into a boolean field, so passing null throws NullPointerException.
     */
    public TimeNode(final String methodID, final TraceDataInterface message, final LogTextColor logTextColor, final Boolean isIncludedPerf) {
        this.methodID = methodID;
        this.message = message;
        this.startTime = 0L;
        this.endTime = 0L;
        this.timeNotation = TimeNotation.MILLI_SECOND;
        this.logTextColor = logTextColor;
        this.includeForPerformanceStats = isIncludedPerf;
    }
    
    public TimeNode(final String methodID, final TraceDataInterface message, final Long startTime, final Long endTime, final TimeNotation timeNotation, final LogTextColor logTextColor, final Boolean isIncludedPerf) {
        this.methodID = methodID;
        this.message = message;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timeNotation = timeNotation;
        this.logTextColor = logTextColor;
        this.includeForPerformanceStats = isIncludedPerf;
    }
    
    /**
     * Defaults the performance flag to false.
     */
    public TimeNode(final String methodID, final TraceDataInterface message, final Long startTime, final Long endTime, final TimeNotation timeNotation, final LogTextColor logTextColor) {
        this(methodID, message, startTime, endTime, timeNotation, logTextColor, Boolean.FALSE);
    }
    
    /**
     * The flag is ignored; both true and false produce the list-item form.
     */
    @Override
    public String[] toHTMLString(final boolean forZiaInsightsTracer) {
        return this.toHTMLString();
    }
    
    /**
     * Any non-null message must be a StringTrace, since it is cast before use; other
     * TraceDataInterface types throw ClassCastException.
     */
    @Override
    public String[] toHTMLString() {
        final String color = NLPTracerUtil.getColorCode(this.logTextColor);
        final StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<li>");
        htmlBuilder.append("<tr><td>");
        htmlBuilder.append(HTMLUtil.getHtmlSpan(this.methodID, color));
        if (this.message != null) {
            final StringTrace stringTrace = (StringTrace)this.message;
            htmlBuilder.append(" ").append(HTMLUtil.getHtmlSpan(stringTrace.toString(), color));
        }
        htmlBuilder.append("</td><td>");
        htmlBuilder.append(HTMLUtil.getHtmlSpan(NLPTracerUtil.getTimeInMilliseconds(this.timeNotation, this.startTime, this.endTime) + "", color));
        htmlBuilder.append("</li>");
        return new String[] { htmlBuilder.toString() };
    }
    
    /**
     * Adds one tab per level, then the message, a tab, the id, a space and an elapsed figure.
     */
    @Override
    public String toString(final int indentValue) {
        final StringBuilder indent = new StringBuilder();
        for (int i = 0; i < indentValue; ++i) {
            indent.append("\t");
        }
        final StringBuilder builder = new StringBuilder();
        builder.append((CharSequence)indent).append(this.message).append("\t").append(this.methodID).append(" ").append(String.valueOf((this.endTime - this.startTime) / 1000000L));
        return builder.toString();
    }
    
    /**
     * Used for nested table output. For example, innerMethodNumber 2 puts two em spaces before the
     * id, and the message's toString, if any, follows the id in the first cell.
     */
    @Override
    public String[] toHTMLString(final int innerMethodNumber) {
        final String htmlTimeLog = NLPTracerUtil.getHtmlString(this.methodID, this.message != null ? this.message.toString() : null, this.startTime, this.endTime, this.timeNotation, innerMethodNumber, this.logTextColor);
        return new String[] { htmlTimeLog };
    }
    
    public Long getStartTime() {
        return this.startTime;
    }
    
    public Long getEndTime() {
        return this.endTime;
    }
    
    public TimeNotation getTimeNotation() {
        return this.timeNotation;
    }
    
    public String getMethodID() {
        return this.methodID;
    }
    
    /**
     * Returns the primitive field, boxed.
     */
    public Boolean isIncludeForPerformanceStats() {
        return this.includeForPerformanceStats;
    }
    
    /**
     * Empty when no message was given.
     */
    public String getMessage() {
        return this.message != null ? this.message.toString() : "";
    }
}
