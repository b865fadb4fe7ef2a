package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;

/**
 * The ModeQueryData class encapsulates the query data relevant to
 * mode queries within the analytics framework. It manages the 
 * associated measures, dimensions, and the computation result.
 *
 * <p>This class extends {@link ComplexQueryData} and is specifically 
 * tailored to handle queries related to mode calculations.</p>
 *
 * <p>Key components include:</p>
 * <ul>
 *     <li>Reference to a primary measure used in the mode query.</li>
 *     <li>Dimension related to the date for the mode calculation.</li>
 *     <li>Optional category dimension for additional context.</li>
 * </ul>
 *
 */
public class ModeQueryData extends ComplexQueryData {

	/**
	 * The primary measure used in the mode query.
	 */
	private final Measure measure1;

	/**
	 * The dimension related to the date for the mode query.
	 */
	private final Dimension dateDimension;

	/**
	 * The optional category dimension providing additional context for the mode query.
	 */
	private Dimension categoryDimension;

	/**
	 * Constructs a new ModeQueryData instance with the specified computation result,
	 * measure, and date dimension.
	 *
	 * @param computationResult the result of the computation from the superclass
	 * @param measure1 the primary measure to be analyzed
	 * @param dimension the dimension related to the date for the mode query
	 */
	public ModeQueryData(ComputationResult computationResult, Measure measure1, Dimension dimension) {
		// The dimension parameter is stored as the date dimension. The category dimension stays
		// null because this class has no setter for it.
		super(computationResult);
		this.measure1 = measure1;
		this.dateDimension = dimension;
	}

	/**
	 * Returns the primary measure used in this mode query data.
	 *
	 * @return the primary measure
	 */
	public Measure getMeasure1() {
		// This returns the measure given at construction.
		return measure1;
	}

	/**
	 * Returns the dimension related to the date for the mode query.
	 *
	 * @return the date dimension
	 */
	public Dimension getDateDimension() {
		// This returns the dimension passed as the constructor's dimension argument.
		return dateDimension;
	}

	/**
	 * Returns the optional category dimension providing context for the mode query.
	 *
	 * @return the category dimension, or null if not set
	 */
	public Dimension getCategoryDimension() {
		// Nothing in this class assigns this field, so it returns null.
		return categoryDimension;
	}

}
