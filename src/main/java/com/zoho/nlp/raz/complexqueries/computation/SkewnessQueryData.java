package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;

/**
 * The SkewnessQueryData class encapsulates the query data relevant to
 * skewness queries within the analytics framework. It manages the associated
 * measures, dimensions, and computation results related to skewness analysis.
 *
 * <p>This class extends {@link ComplexQueryData} and is specifically 
 * tailored to handle queries related to skewness calculations.</p>
 *
 * <p>Key components include:</p>
 * <ul>
 *     <li>Reference to a primary measure used in the skewness query.</li>
 *     <li>Dimension related to the date for the skewness calculation.</li>
 *     <li>Optional category dimension for additional context.</li>
 *     <li>Computation result providing insights into the skewness analysis.</li>
 * </ul>
 *
 */
public class SkewnessQueryData extends ComplexQueryData {

	/**
	 * The primary measure used in the skewness query.
	 */
	private final Measure measure;

	/**
	 * The dimension related to the date for the skewness calculation.
	 */
	private final Dimension dateDimension;

	/**
	 * The optional category dimension providing additional context for the skewness query.
	 */
	private Dimension categoryDimension;

	/**
	 * Constructs a new SkewnessQueryData instance with the specified computation result,
	 * measure, and date dimension.
	 *
	 * @param computationResult the result of the computation from the superclass
	 * @param measure the primary measure to be analyzed
	 * @param dimension the dimension related to the date for the skewness query
	 */
	public SkewnessQueryData(ComputationResult computationResult, Measure measure, Dimension dimension) {
		// The dimension argument becomes the final date dimension. The category dimension can only
		// be supplied later through setCategoryDimension.
		super(computationResult);
		this.measure = measure;
		this.dateDimension = dimension;
	}

	/**
	 * Returns the primary measure used in this skewness query.
	 *
	 * @return the primary measure
	 */
	public Measure getMeasure() {
		// This returns the measure given at construction.
		return measure;
	}

	/**
	 * Returns the dimension related to the date for the skewness calculation.
	 *
	 * @return the date dimension
	 */
	public Dimension getDateDimension() {
		// This returns the dimension given at construction.
		return dateDimension;
	}

	/**
	 * Returns the optional category dimension providing context for the skewness query.
	 *
	 * @return the category dimension, or null if not set
	 */
	public Dimension getCategoryDimension() {
		// This is null until setCategoryDimension has been called.
		return categoryDimension;
	}

	/**
	 * Sets the category dimension providing context for the skewness query.
	 *
	 * @param categoryDimension the category dimension to set
	 */
	public void setCategoryDimension(Dimension categoryDimension) {
		// This replaces any earlier value. Null is accepted.
		this.categoryDimension = categoryDimension;
	}

}
