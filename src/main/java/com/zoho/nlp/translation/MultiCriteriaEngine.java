/*
 * Engine for multi-criteria queries. It builds an ExtractMutliCriteriaQueryDetails from the tokens
 * and spans and takes the StandardCriteria from processMultiCriteria. That criteria goes, with the
 * query data, to the shared builder in AbstractEngine. The engine reports "multi_date_criteria" as
 * its model name and an empty helper string.
 */
package com.zoho.nlp.translation;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.multicriteria.ExtractMutliCriteriaQueryDetails;

import opennlp.tools.util.Span;

public class MultiCriteriaEngine extends AbstractEngine {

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
    ExtractMutliCriteriaQueryDetails extractMultiCriteriaQueryDetails = new ExtractMutliCriteriaQueryDetails(tokens,
        namedEntitySpan, groupSpans);
    StandardCriteria multiCriteria = extractMultiCriteriaQueryDetails.processMultiCriteria();
    return getTranslationQueryDetails(query, standardizedQueryString, useQueryFromTokens,
        tokens, namedEntitySpan, groupSpans, multiCriteria);
  }

}
