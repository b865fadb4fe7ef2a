/*
 * Plugs string criteria into the shared engine flow: it supplies an empty helper string and the
 * string criteria model key. It then builds a StandardCriteria from the entity spans, chunk spans,
 * tokens and the raw query, and hands it with the query data to the inherited
 * getTranslationQueryDetails.
 */
package com.zoho.nlp.translation;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.string.ExtractStringQueryDetails;

import opennlp.tools.util.Span;

public class StringEngine extends AbstractEngine {
	@Override
	protected String getHelperString() {

		return "";
	}

	@Override
	protected String getNLPCriteriaModel() {

		return TranslationEngineConstants.TRANSLATION_TYPE_STRINGCRITERIA;
	}

	@Override
	protected TranslationQueryDetails getTranslationQueryDetials(String query, String standardizedQuery,
			String queryFromTokens, String[] tokens, Span[] namedEntitySpans, Span[] chunkSpans) {

		ExtractStringQueryDetails extractNumericQueryDetails = new ExtractStringQueryDetails();
		StandardCriteria stringCriteria = extractNumericQueryDetails.extractStringCriteria(namedEntitySpans, chunkSpans,
				tokens, query);

		return getTranslationQueryDetails(query, standardizedQuery, queryFromTokens, tokens, namedEntitySpans,
				chunkSpans, stringCriteria);
	}

}
