/*
 * NLPTracer methods take one of these as an optional colour for trace entries.
 */
package com.zoho.nlp.trace;

public enum LogTextColor {
    
    AMBER, RUBY, AZURE, BLUE, GREEN, RED, ORANGE, PURPLE, GREY, NONE
}
