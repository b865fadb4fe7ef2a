/*
 * Declares an empty concrete base class, extended by InmemoryDataProcessorConfig.
 */
package com.zoho.nlp.computationengine.configuration;

public class DataProcessorConfig {

}
