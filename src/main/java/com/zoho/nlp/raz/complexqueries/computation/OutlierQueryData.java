package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.CategoryOutliers;
import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;

/**
 * The OutlierQueryData class encapsulates the query data relevant to
 * outlier queries within the analytics framework. It manages the 
 * associated measures, dimensions, and the computation results related to 
 * outlier detection.
 *
 * <p>This class extends {@link ComplexQueryData} and is specifically 
 * tailored to handle queries related to outlier calculations.</p>
 *
 * <p>Key components include:</p>
 * <ul>
 *     <li>Reference to a primary measure used for outlier detection.</li>
 *     <li>Dimension related to the date for the outlier calculation.</li>
 *     <li>Optional category dimension for additional context.</li>
 *     <li>Filter criteria and criteria type for refining the analysis.</li>
 * </ul>
 *
 */
public class OutlierQueryData extends ComplexQueryData {

	/**
	 * The primary measure used for detecting outliers in the dataset.
	 */
	private final Measure measure;

	/**
	 * The dimension related to the date for the outlier calculation.
	 */
	private final Dimension dateDimension;

	/**
	 * The optional category dimension providing additional context for the outlier query.
	 */
	private Dimension categoryDimension;

	/**
	 * The criteria used to filter data for the outlier calculation.
	 */
	private Criteria[] criteria;

	/**
	 * The type of criteria applied to the date dimension.
	 */
	private CriteriaType dateCriteriaType;

	/**
	 * Returns the type of criteria applied to the date dimension.
	 *
	 * @return the date criteria type
	 */
	public CriteriaType getDateCriteriaType() {
		// This is null until setDateCriteriaType has been called.
		return dateCriteriaType;
	}

	/**
	 * Sets the type of criteria applied to the date dimension.
	 *
	 * @param dateCriteriaType the date criteria type to set
	 */
	public void setDateCriteriaType(CriteriaType dateCriteriaType) {
		// This replaces any earlier criteria type. Null is accepted.
		this.dateCriteriaType = dateCriteriaType;
	}

	/**
	 * Returns the criteria used for filtering the dataset.
	 *
	 * @return an array of criteria
	 */
	public Criteria[] getCriteria() {
		// This returns the stored array itself, or null if it was never set.
		return criteria;
	}

	/**
	 * Sets the criteria used for filtering the dataset.
	 *
	 * @param criteria the criteria to set
	 */
	public void setCriteria(Criteria[] criteria) {
		// The array is stored without a copy, so later changes by the caller show through
		// getCriteria.
		this.criteria = criteria;
	}

	/**
	 * Constructs a new OutlierQueryData instance with the specified category outliers,
	 * measure, and date dimension.
	 *
	 * @param categoryOutliers the result of the computation from the superclass
	 * @param measure the primary measure to be analyzed
	 * @param dimension the dimension related to the date for the outlier query
	 */
	public OutlierQueryData(CategoryOutliers categoryOutliers, Measure measure, Dimension dimension) {
		// This constructor takes a category outlier result. The criteria, the criteria type and
		// the category dimension are all left null.
		super(categoryOutliers);
		this.measure = measure;
		this.dateDimension = dimension;
	}

	/**
	 * Constructs a new OutlierQueryData instance with the specified outliers,
	 * measure, and date dimension.
	 *
	 * @param outliers the result of the computation from the superclass
	 * @param measure the primary measure to be analyzed
	 * @param dimension the dimension related to the date for the outlier query
	 */
	public OutlierQueryData(Outliers outliers, Measure measure, Dimension dimension) {
		// This constructor takes a plain outlier result. Both constructors store their result only
		// in the base class, so callers must cast it to use the subtype.
		super(outliers);
		this.measure = measure;
		this.dateDimension = dimension;
	}

	/**
	 * Returns the primary measure used for outlier detection.
	 *
	 * @return the primary measure
	 */
	public Measure getMeasure() {
		// This returns the final measure given at construction.
		return measure;
	}

	/**
	 * Returns the dimension related to the date for the outlier calculation.
	 *
	 * @return the date dimension
	 */
	public Dimension getDateDimension() {
		// This returns the dimension passed to whichever constructor was used.
		return dateDimension;
	}

	/**
	 * Returns the optional category dimension providing context for the outlier query.
	 *
	 * @return the category dimension, or null if not set
	 */
	public Dimension getCategoryDimension() {
		// This is null until setCategoryDimension has been called.
		return categoryDimension;
	}

	/**
	 * Sets the category dimension providing context for the outlier query.
	 *
	 * @param categoryDimension the category dimension to set
	 */
	public void setCategoryDimension(Dimension categoryDimension) {
		// This replaces any earlier category dimension. Null is accepted.
		this.categoryDimension = categoryDimension;
	}

}
