/*
 * Engine for numeric queries. ExtractNumericQueryDetails reads the named-entity spans, group spans
 * and tokens, and the resulting StandardCriteria goes to the base-class builder together with the
 * query data. The engine's model name is "numeric_criteria" and its helper string is empty.
 */
package com.zoho.nlp.translation;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.numeric.ExtractNumericQueryDetails;

import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class NumericEngine extends AbstractEngine {

  private final static Logger LOGGER = Logger.getLogger(NumericEngine.class.getName());

  @Override
  protected String getHelperString() {
    return "";
  }

  @Override
  protected String getNLPCriteriaModel() {
    return "numeric_criteria";
  }

  @Override
  protected TranslationQueryDetails getTranslationQueryDetials(String query, String standardizedQueryString,
      String useQueryFromTokens, String[] tokens, Span[] namedEntitySpan, Span[] groupSpans) {
    ExtractNumericQueryDetails extractNumericQueryDetails = new ExtractNumericQueryDetails();
    // Nothing is caught here, unlike in the date engine, so an unchecked exception from extraction
    // propagates to the caller.
    StandardCriteria numericCriteria
        = extractNumericQueryDetails.extractNumericCriteria(namedEntitySpan, groupSpans, tokens);
    return getTranslationQueryDetails(query, standardizedQueryString, useQueryFromTokens,
        tokens, namedEntitySpan, groupSpans, numericCriteria);
  }
}
