/*
 * Holds a free-form message attached to a traced method id, with no timing or color. It renders in
 * three ways: a bold "Add-on Message" line when the boolean overload is called with true, an HTML
 * block of the id followed by the message's own HTML, or an indented plain-text line tagged [MSG].
 * getMessageForJson and getMethodID return the raw parts.
 */
package com.zoho.nlp.trace.dataholder;

import com.adventnet.iam.xss.IAMEncoder;
import com.zoho.nlp.trace.TraceDataInterface;

public class MessageNode extends AbstractTraceNode
{
    private String methodID;
    private TraceDataInterface message;
    
    public MessageNode(final String methodID, final TraceDataInterface message) {
        this.methodID = methodID;
        this.message = message;
    }
    
    /**
     * Returns the message object itself, typed as Object.
     */
    public Object getMessage() {
        return this.message;
    }
    
    @Override
    public String[] toHTMLString(final boolean forZiaInsightsTracer) {
        if (forZiaInsightsTracer) {
            // The message is HTML-encoded from its toString, so a null message prints "null".
            return new String[] { String.format("<b>Add-on Message</b>: %s", IAMEncoder.encodeHTML(String.valueOf(this.message))) };
        }
        return this.toHTMLString();
    }
    
    @Override
    public String[] toHTMLString() {
        final StringBuilder htmlBuilder = new StringBuilder();
        // The method id is appended as plain text, with no colored span around it.
        htmlBuilder.append("Message").append(" ").append(this.methodID);
        htmlBuilder.append("<br/>");
        if (this.message != null) {
            htmlBuilder.append(this.message.toHTMLString());
        }
        else {
            htmlBuilder.append("null");
        }
        return new String[] { htmlBuilder.toString() };
    }
    
    /**
     * Adds one tab per level of indentValue, then [MSG], a tab, the id, a space and the message's
     * string form, or null when there is no message.
     */
    @Override
    public String toString(final int indentValue) {
        final StringBuilder indent = new StringBuilder();
        for (int i = 0; i < indentValue; ++i) {
            indent.append("\t");
        }
        final StringBuilder builder = new StringBuilder();
        builder.append((CharSequence)indent).append("[MSG]").append("\t").append(this.methodID).append(" ").append(String.valueOf(this.message));
        return builder.toString();
    }
    
    /**
     * innerMethodNumber is not used; the output equals the no-argument form.
     */
    @Override
    public String[] toHTMLString(final int innerMethodNumber) {
        final StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("Message").append(" ").append(this.methodID);
        htmlBuilder.append("<br/>");
        if (this.message != null) {
            htmlBuilder.append(this.message.toHTMLString());
        }
        else {
            htmlBuilder.append("null");
        }
        return new String[] { htmlBuilder.toString() };
    }
    
    /**
     * Empty when the message is null.
     */
    public String getMessageForJson() {
        return this.message != null ? this.message.toString() : "";
    }
    
    public String getMethodID() {
        return this.methodID;
    }
}
