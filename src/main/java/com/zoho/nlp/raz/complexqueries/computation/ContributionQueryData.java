package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;

/**
 * The ContributionQueryData class represents the data associated with a 
 * contribution query in the analytics framework. It holds information about 
 * the computation result and the measures and dimensions involved in the 
 * contribution analysis.
 *
 * <p>This class extends {@link ComplexQueryData} and is specialized for 
 * handling contribution queries, encapsulating the results and relevant 
 * data for analysis.</p>
 *
 * <p>Key features include:</p>
 * <ul>
 *     <li>Storage of a measure for the contribution analysis.</li>
 *     <li>Reference to a contribution dimension.</li>
 *     <li>Access to the computation result from the superclass.</li>
 * </ul>
 *
 */
public class ContributionQueryData extends ComplexQueryData {

	/**
	 * The measure used in the contribution analysis.
	 */
	private final Measure measure;

	/**
	 * The dimension used for contribution analysis.
	 */
	private final Dimension contributionDimension;

	/**
	 * Constructs a new ContributionQueryData instance with the specified measure,
	 * contribution dimension, and computation result.
	 *
	 * @param measure the measure to be used in the analysis
	 * @param contributionDimension the dimension representing the contribution analysis
	 * @param computationResult the result of the computation from the superclass
	 */
	public ContributionQueryData(Measure measure, Dimension contributionDimension, ComputationResult computationResult) {
		// The computation result goes to the base class. The measure and the contribution
		// dimension are final and are not checked for null.
		super(computationResult);
		this.measure = measure;
		this.contributionDimension = contributionDimension;
	}

	/**
	 * Returns the measure associated with this contribution query data.
	 *
	 * @return the measure used in the contribution analysis
	 */
	public Measure getMeasure() {
		// This returns the measure passed to the constructor.
		return measure;
	}

	/**
	 * Returns the dimension used for contribution analysis.
	 *
	 * @return the dimension representing the contribution analysis
	 */
	public Dimension getContributionDimension() {
		// This returns the contribution dimension passed to the constructor.
		return contributionDimension;
	}
}
