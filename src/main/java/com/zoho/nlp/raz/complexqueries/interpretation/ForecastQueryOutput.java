/*
 * Adds no members to the shared output holder; only its type differs.
 */
package com.zoho.nlp.raz.complexqueries.interpretation;

public class ForecastQueryOutput extends ComplexQueryOutput {

}
