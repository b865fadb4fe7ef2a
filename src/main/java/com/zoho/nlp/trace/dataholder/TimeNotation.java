/*
 * Unit of a node's raw times; NLPTracerUtil converts these to milliseconds.
 */
package com.zoho.nlp.trace.dataholder;

public enum TimeNotation
{
    NANO_SECOND, 
    MICRO_SECOND, 
    MILLI_SECOND;
}
