/*
 * Three confidence grades, declared from HIGH down to LOW.
 */
package com.zoho.nlp.insights.diagnostic;

public enum ConfidenceLevel{
    HIGH, MEDIUM, LOW;
}
