package com.zoho.nlp.raz.complexqueries.interpretation;

/**
 * Adds no state; the type alone marks a coefficient of variation query result.
 */
public class CoeffOfVarQueryOutput extends ComplexQueryOutput {

}
