/*
 * Abstract type the factory casts each reflectively created OPENAI extractor to.
 */
package com.zoho.nlp.raz.complexqueries.engine;

public abstract class OpenAIComplexQueryExtractor extends ComplexQueryExtractor {
}
