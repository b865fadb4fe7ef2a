/*
 * Supplies the top/bottom criteria model key and its helper string constant to the shared engine
 * flow. It builds query details from a StandardCriteria that ExtractTopBottomQueryDetails derives
 * from the entity spans, the group spans and the tokens. The group spans arrive in the slot the
 * other engines call chunk spans and are passed on unchanged to getTranslationQueryDetails.
 */
package com.zoho.nlp.translation;

import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.topbot.ExtractTopBottomQueryDetails;

import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class TopBottomEngine extends AbstractEngine {
	 private static final Logger LOGGER = Logger.getLogger(TopBottomEngine.class.getName());

	@Override
	protected String getHelperString() {
		
		return TranslationEngineConstants.TRANSLATIONN_TYPE_TOPBOTTOMCRITERIA_HELPER;
	}

	@Override
	protected String getNLPCriteriaModel() {
		
		return TranslationEngineConstants.TRANSLATION_TYPE_TOPBOTTOMCRITERIA;
	}


	@Override
	protected TranslationQueryDetails getTranslationQueryDetials(String query, String standardizedQuery,
			String queryFromTokens, String[] tokens, Span[] namedEntitySpans, Span[] groupSpans) {
		
		ExtractTopBottomQueryDetails extractTopBottomQueryDetails = new ExtractTopBottomQueryDetails();
		StandardCriteria TBCriteria = extractTopBottomQueryDetails.extractTopBottomCriteria(namedEntitySpans, groupSpans,tokens);
		
		return getTranslationQueryDetails(query, standardizedQuery, queryFromTokens, tokens, namedEntitySpans, groupSpans, TBCriteria);

	}


	

}
