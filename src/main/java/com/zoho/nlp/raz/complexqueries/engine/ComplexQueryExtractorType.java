package com.zoho.nlp.raz.complexqueries.engine;

/**
 * Extractor kinds the factory accepts; OPENAI is the only constant.
 */
public enum ComplexQueryExtractorType {
    OPENAI

}
