/*
 * Base for trace entries. It stamps each entry with its construction time in epoch milliseconds
 * and requires plain-text and three HTML renderings from subclasses.
 */
package com.zoho.nlp.trace.dataholder;

public abstract class AbstractTraceNode
{
    private long timeCreated;
    
    public AbstractTraceNode() {
        this.timeCreated = System.currentTimeMillis();
    }
    
    public abstract String toString(final int p0);
    
    public abstract String[] toHTMLString(final int p0);
    
    public abstract String[] toHTMLString();
    
    public abstract String[] toHTMLString(final boolean p0);
    
    public long getTimeCreated() {
        return this.timeCreated;
    }
}
