package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;

/**
 * The StdDevQueryData class encapsulates the query data relevant to
 * standard deviation queries within the analytics framework. It manages the
 * associated measures, dimensions, and computation results related to 
 * standard deviation analysis.
 *
 * <p>This class extends {@link ComplexQueryData} and is specifically 
 * tailored to handle queries related to standard deviation calculations.</p>
 *
 * <p>Key components include:</p>
 * <ul>
 *     <li>Reference to a primary measure used in the standard deviation query.</li>
 *     <li>Dimension related to the date for the standard deviation calculation.</li>
 *     <li>Optional category dimension for additional context.</li>
 *     <li>Computation result providing insights into the standard deviation analysis.</li>
 * </ul>
 *
 */
public class StdDevQueryData extends ComplexQueryData {

	/**
	 * The primary measure used in the standard deviation query.
	 */
	private final Measure measure1;

	/**
	 * The dimension related to the date for the standard deviation calculation.
	 */
	private final Dimension dateDimension;

	/**
	 * The optional category dimension providing additional context for the standard deviation query.
	 */
	private Dimension categoryDimension;

	/**
	 * Constructs a new StdDevQueryData instance with the specified computation result,
	 * measure, and date dimension.
	 *
	 * @param computationResult the result of the computation from the superclass
	 * @param measure1 the primary measure to be analyzed
	 * @param dimension the dimension related to the date for the standard deviation query
	 */
	public StdDevQueryData(ComputationResult computationResult, Measure measure1, Dimension dimension) {
		// The dimension argument is stored as the date dimension. The category dimension has no
		// setter in this class, so it stays null.
		super(computationResult);
		this.measure1 = measure1;
		this.dateDimension = dimension;
	}

	/**
	 * Returns the primary measure used in this standard deviation query.
	 *
	 * @return the primary measure
	 */
	public Measure getMeasure1() {
		// This returns the measure given at construction.
		return measure1;
	}

	/**
	 * Returns the dimension related to the date for the standard deviation calculation.
	 *
	 * @return the date dimension
	 */
	public Dimension getDateDimension() {
		// This returns the dimension given at construction.
		return dateDimension;
	}

	/**
	 * Returns the optional category dimension providing context for the standard deviation query.
	 *
	 * @return the category dimension, or null if not set
	 */
	public Dimension getCategoryDimension() {
		// Nothing in this class assigns this field, so it returns null.
		return categoryDimension;
	}

}
