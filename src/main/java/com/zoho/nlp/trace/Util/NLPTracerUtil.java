/*
 * Renders trace timing entries as HTML table rows for the node classes. A row is built in four
 * steps: a LogTextColor is resolved to a hex code through a static map, one em space is added per
 * nesting level, the label, optional message and elapsed time are wrapped in colored spans, and
 * raw times are converted to milliseconds according to a TimeNotation. The map is filled once
 * during class initialization and only read afterwards.
 */
package com.zoho.nlp.trace.Util;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.HTMLUtil;

import java.util.HashMap;
import java.util.Map;

public class NLPTracerUtil
{
    private static final Map<LogTextColor, String> COLOR_VS_CODE;
    
    public NLPTracerUtil() {
    }
    
    /**
     * A null color falls back to black. A non-null color with no entry in the map returns null.
     */
    public static String getColorCode(final LogTextColor logTextColor) {
        if (logTextColor != null) {
            return NLPTracerUtil.COLOR_VS_CODE.get(logTextColor);
        }
        return "#000000";
    }
    
    /**
     * Builds one two-cell row. The first cell holds the indented method label, followed by the
     * message when one is given. The second cell holds the elapsed time as a whole number of
     * milliseconds, computed from startTime and endTime.
     */
    public static String getHtmlString(final String methodID, final String message, final Long startTime, final Long endTime, final TimeNotation timeNotation, final int innerMethodNumber, final LogTextColor logTextColor) {
        final String color = getColorCode(logTextColor);
        final StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<tr><td>");
        // Indentation is one em space per nesting level, so depth 3 gives three "&emsp;" before
        // the label.
        updateTabSpace(htmlBuilder, innerMethodNumber);
        htmlBuilder.append(HTMLUtil.getHtmlSpan(methodID, color));
        if (message != null) {
            htmlBuilder.append(" ").append(HTMLUtil.getHtmlSpan(message, color));
        }
        htmlBuilder.append("</td><td>");
        htmlBuilder.append(HTMLUtil.getHtmlSpan(getTimeInMilliseconds(timeNotation, startTime, endTime) + "", color));
        htmlBuilder.append("</td></tr>");
        return htmlBuilder.toString();
    }
    
    /**
     * Same row layout as the overload above, but for a duration already measured. The second cell
     * shows totalTime converted to milliseconds, and there is no message cell content.
     */
    public static String getHtmlString(final String operation, final Long totalTime, final TimeNotation timeNotation, final int innerMethodNumber, final LogTextColor logTextColor) {
        final String color = getColorCode(logTextColor);
        final StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<tr><td>");
        updateTabSpace(htmlBuilder, innerMethodNumber);
        htmlBuilder.append(HTMLUtil.getHtmlSpan(operation, color));
        htmlBuilder.append("</td><td>");
        htmlBuilder.append(HTMLUtil.getHtmlSpan(getTimeInMilliseconds(timeNotation, totalTime) + "", color));
        htmlBuilder.append("</td></tr>");
        return htmlBuilder.toString();
    }
    
    /**
     * A count of zero or less appends nothing.
     */
    public static void updateTabSpace(final StringBuilder htmlBuilder, final int innerMethodNumber) {
        for (int i = 0; i < innerMethodNumber; ++i) {
            htmlBuilder.append("&emsp;");
        }
    }
    
    /**
     * Subtracts first, then divides with integer division, so fractions are truncated. For
     * example, NANO_SECOND with start 5,000,000 and end 12,500,000 gives 7,500,000 / 1,000,000 =
     * 7. MILLI_SECOND takes the default branch unchanged. A null notation, or a null start or end
     * time being unboxed, throws NullPointerException.
     */
    public static Long getTimeInMilliseconds(final TimeNotation timeNotation, final Long startTime, final Long endTime) {
        switch (timeNotation) {
            case NANO_SECOND: {
                return (endTime - startTime) / 1000000L;
            }
            case MICRO_SECOND: {
                return (endTime - startTime) / 1000L;
            }
            default: {
                return endTime - startTime;
            }
        }
    }
    
    /**
     * Same conversion applied to a duration already computed, with the same truncation;
     * MICRO_SECOND 2,999 becomes 2.
     */
    public static Long getTimeInMilliseconds(final TimeNotation timeNotation, final Long totalTime) {
        switch (timeNotation) {
            case NANO_SECOND: {
                return totalTime / 1000000L;
            }
            case MICRO_SECOND: {
                return totalTime / 1000L;
            }
            default: {
                return totalTime;
            }
        }
    }
    
    /**
     * Encodes entity for HTML before embedding it and pads it with a space on each side. The color
     * is inserted into the style attribute as given.
     */
    public static String getHtmlSpan(final String entity, final String color) {
        return "<span style=\"color: " + color + ";\"> " + IAMEncoder.encodeHTML(entity) + " </span>";
    }
    
    static {
        (COLOR_VS_CODE = new HashMap<LogTextColor, String>()).put(LogTextColor.AMBER, "#FFBF00");
        NLPTracerUtil.COLOR_VS_CODE.put(LogTextColor.RUBY, "#841B2D");
        NLPTracerUtil.COLOR_VS_CODE.put(LogTextColor.AZURE, "#007FFF\t");
        NLPTracerUtil.COLOR_VS_CODE.put(LogTextColor.BLUE, "#2284fc");
        NLPTracerUtil.COLOR_VS_CODE.put(LogTextColor.GREEN, "#00ac47");
        NLPTracerUtil.COLOR_VS_CODE.put(LogTextColor.RED, "#fe2b27");
        NLPTracerUtil.COLOR_VS_CODE.put(LogTextColor.ORANGE, "#ffb900");
        NLPTracerUtil.COLOR_VS_CODE.put(LogTextColor.PURPLE, "#B60C26");
        NLPTracerUtil.COLOR_VS_CODE.put(LogTextColor.GREY, "#808080");
        // NONE maps to the same black that getColorCode returns for a null color.
        NLPTracerUtil.COLOR_VS_CODE.put(LogTextColor.NONE, "#000000");
    }
}
