package com.zoho.nlp.raz.complexqueries;

import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;

/**
 * The ComplexQueryMeta class represents metadata for analytical queries,
 * encapsulating measures, dimensions, and criteria used in the computation of results.
 *
 * <p>This class holds references to the key components of a query, allowing easy access
 * and management of the analytical data.</p>
 *
 * <p>Key features include:</p>
 * <ul>
 *     <li>Storage of measures, dimensions, and criteria for analytical processing.</li>
 * </ul>
 *
 * <p><strong>Note:</strong> This class assumes that the input arrays for measures,
 * dimensions, and criteria are properly initialized.</p>
 *
 */
public class ComplexQueryMeta {

	/**
	 * Array of measures included in the analysis.
	 */
	private final Measure[] measures;

	/**
	 * Array of dimensions included in the analysis.
	 */
	private final Dimension[] dimensions;

	/**
	 * Array of criteria used for filtering the analysis.
	 */
	private final Criteria[] criteria;

	/**
	 * Constructs a ComplexQueryMeta object with the specified measures,
	 * dimensions, and criteria.
	 *
	 * @param measures   the array of measures to be used in the analysis
	 * @param dimensions the array of dimensions relevant to the analysis
	 * @param criteria   the array of criteria applied to the analysis
	 */
	public ComplexQueryMeta(Measure[] measures, Dimension[] dimensions, Criteria[] criteria) {
		// The arrays are stored as given, not copied, so later changes by the caller show through
		// the getters.
		this.measures = measures;
		this.dimensions = dimensions;
		this.criteria = criteria;
	}

	/**
	 * Returns the array of measures included in the analysis.
	 *
	 * @return an array of {@link Measure} objects
	 */
	public Measure[] getMeasures() {
		// This returns the stored array itself, so a caller that writes into it changes this
		// object's state.
		return measures;
	}

	/**
	 * Returns the array of dimensions included in the analysis.
	 *
	 * @return an array of {@link Dimension} objects
	 */
	public Dimension[] getDimensions() {
		// This returns the stored array itself, with no copy.
		return dimensions;
	}

	/**
	 * Returns the array of criteria used for filtering the analysis.
	 *
	 * @return an array of {@link Criteria} objects
	 */
	public Criteria[] getCriteria() {
		// This returns the stored array itself; the class does not check it for null.
		return criteria;
	}
}
