/*
 * Base class for translation engines. Each subclass names its criteria model, supplies a helper
 * string and builds query details by extracting a StandardCriteria from tokens and spans. It then
 * passes that criteria to the shared getTranslationQueryDetails, which wraps the query strings,
 * tokens, spans and criteria in one TranslationQueryDetails.
 */
package com.zoho.nlp.translation;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;

import opennlp.tools.util.Span;

public abstract class AbstractEngine {

  abstract protected String getHelperString();

  abstract protected String getNLPCriteriaModel();

  abstract protected TranslationQueryDetails getTranslationQueryDetials(String query, String standardizedQueryString,
      String useQueryFromTokens, String[] tokens, Span[] namedEntitySpan, Span[] groupSpans);

  protected TranslationQueryDetails getTranslationQueryDetails(String query, String standardizedQueryString,
      String useQueryFromTokens,
      String[] tokens, Span[] namedEntitySpan, Span[] groupSpans, StandardCriteria translationCriteria) {
    TranslationQueryDetails translationQueryDetails = new TranslationQueryDetails();
    translationQueryDetails.setCriteria(query, standardizedQueryString, useQueryFromTokens, tokens, namedEntitySpan,
        groupSpans, translationCriteria);
    return translationQueryDetails;
  }
}
