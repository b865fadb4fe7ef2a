/*
 * Supplies the date criteria model key and an empty helper string to the shared engine flow. It
 * builds its query details from a StandardCriteria that ExtractTemporalQueryDetails derives from
 * the entity spans, chunk spans and tokens alone, without the raw query, and passes that through
 * the inherited getTranslationQueryDetails.
 */
package com.zoho.nlp.translation;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.date.ExtractTemporalQueryDetails;

import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class TemporalEngine extends AbstractEngine {

	private static final Logger LOGGER = Logger.getLogger(TemporalEngine.class.getName());

	@Override
	protected String getHelperString() {

		return "";
	}

	@Override
	protected String getNLPCriteriaModel() {

		return TranslationEngineConstants.TRANSLATION_TYPE_DATECRITERIA;
	}

	@Override
	protected TranslationQueryDetails getTranslationQueryDetials(String query, String standardizedQuery,
			String queryFromTokens, String[] tokens, Span[] namedEntitySpans, Span[] chunkSpans) {

		ExtractTemporalQueryDetails extractTemporalQueryDetails = new ExtractTemporalQueryDetails();
		StandardCriteria translationCriteria = extractTemporalQueryDetails.extractDateCriteria(namedEntitySpans,
				chunkSpans, tokens);
		return getTranslationQueryDetails(query, standardizedQuery, queryFromTokens, tokens, namedEntitySpans,
				chunkSpans, translationCriteria);

	}

}
