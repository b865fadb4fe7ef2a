package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;

import org.json.JSONObject;

/**
 * One subclass per concept; callers run extraction, then data computation, then output, passing
 * each result forward.
 */
public abstract class ComplexQueryProcessor {

	public abstract ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject jsonObject) throws Exception;

	/**
	 * Takes the concept details produced by getQueryExtractionDetails and may throw any exception.
	 */
	public abstract ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta,
			ComplexQueryConceptDetails conceptDetails, ComplexQueryProcessorConfiguration configuration)
			throws Exception;

	/**
	 * Only NLPException is declared here, so other checked failures must be wrapped.
	 */
	public abstract ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails conceptDetails,
			ComplexQueryData complexQueryData, ComplexQueryProcessorConfiguration configuration) throws NLPException;

}
