package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.insights.dataholder.InsightMeasure;

/**
 * The DiagnosisQueryData class is responsible for managing the data related to 
 * diagnosis queries within the analytics framework. It encapsulates an insight 
 * measure and the result of the computation for a diagnosis query.
 *
 * <p>This class extends {@link ComplexQueryData} and provides access to
 * diagnostic insights derived from the data.</p>
 *
 * <p>Key features include:</p>
 * <ul>
 *     <li>Storage of an insight measure relevant to the diagnosis query.</li>
 *     <li>Access to the computation result from the superclass.</li>
 * </ul>
 *
 * <p><strong>Note:</strong> The {@code insightMeasure} provides
 * important diagnostic insights based on the logic used in the computation.</p>
 *
 */
public class DiagnosisQueryData extends ComplexQueryData {

	/**
	 * The insight measure representing key diagnostic insights.
	 */
	private InsightMeasure insightMeasure;

	/**
	 * Constructs a new DiagnosisQueryData instance with the specified insight measure
	 * and computation result.
	 *
	 * @param insightMeasure the insight measure for the diagnosis query
	 * @param computationResult the result of the computation from the superclass
	 */
	public DiagnosisQueryData(InsightMeasure insightMeasure, ComputationResult computationResult) {
		// The insight measure is set only here. The class has no setter, although the field is not
		// final.
		super(computationResult);
		this.insightMeasure = insightMeasure;
	}

	/**
	 * Returns the insight measure associated with the diagnosis query.
	 *
	 * @return the insight measure for the diagnosis
	 */
	public InsightMeasure getInsightMeasure() {
		// This returns the insight measure passed to the constructor, which may be null.
		return this.insightMeasure;
	}
}
