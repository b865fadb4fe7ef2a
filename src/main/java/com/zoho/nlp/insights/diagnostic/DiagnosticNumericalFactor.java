/*
 * Abstract type grouping numerical diagnostic factors under DiagnosticFactor; it adds no members.
 */
package com.zoho.nlp.insights.diagnostic;

public abstract class DiagnosticNumericalFactor extends DiagnosticFactor
{

}
