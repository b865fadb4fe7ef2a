/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.zoho.nlp.computationengine.configuration;

public abstract class ComputationFiscalYear {

}
