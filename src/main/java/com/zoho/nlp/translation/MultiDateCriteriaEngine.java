/*
 * Engine for multi-date-criteria queries. extract receives the full query strings, tokens and
 * spans and yields a StandardCriteria. The base-class builder combines that criteria with the
 * query data. The engine's model name is "multi_date_criteria" and its helper string is empty.
 */
package com.zoho.nlp.translation;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.multidatecriteria.ExtractMultiDateCriteriaQueryDetails;

import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class MultiDateCriteriaEngine extends AbstractEngine {

  @Override
  protected String getHelperString() {
    return "";
  }

  @Override
  protected String getNLPCriteriaModel() {
    return "multi_date_criteria";
  }

  @Override
  protected TranslationQueryDetails getTranslationQueryDetials(String query, String standardizedQueryString,
      String useQueryFromTokens, String[] tokens, Span[] namedEntitySpan, Span[] groupSpans) {
    ExtractMultiDateCriteriaQueryDetails extractMultiCriteriaQueryDetails
        = new ExtractMultiDateCriteriaQueryDetails();
    StandardCriteria multiCriteria = null;
    // An extraction failure is logged at SEVERE and swallowed, so the details are still built,
    // with a null criteria, instead of the exception reaching the caller.
    try {
      multiCriteria = extractMultiCriteriaQueryDetails.extract(query, standardizedQueryString, useQueryFromTokens,
          tokens, namedEntitySpan, groupSpans);
    } catch (Exception ex) {
      Logger.getLogger(MultiDateCriteriaEngine.class.getName()).log(Level.SEVERE, null, ex);
    }

    return getTranslationQueryDetails(query, standardizedQueryString, useQueryFromTokens,
        tokens, namedEntitySpan, groupSpans, multiCriteria);
  }

}
