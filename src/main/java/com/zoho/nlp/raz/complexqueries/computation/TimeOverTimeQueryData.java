package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.CategoryTimeOverTimeGrowth;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;

/**
 * The TimeOverTimeQueryData class represents the data associated with a 
 * time-over-time query in the analytics framework. It holds information about 
 * the measure and dimensions used in the analysis, along with criteria and 
 * type of time growth observed.
 *
 * <p>This class extends {@link ComplexQueryData} and encapsulates data 
 * specific to time-over-time queries.</p>
 *
 * <p>Key features include:</p>
 * <ul>
 *     <li>Storage of a measure for the time-over-time analysis.</li>
 *     <li>Reference to a primary date dimension.</li>
 *     <li>Optional category dimension for additional context.</li>
 *     <li>Management of criteria and type for time growth analysis.</li>
 * </ul>
 *
 */
public class TimeOverTimeQueryData extends ComplexQueryData {

	/**
	 * The measure used in the time-over-time analysis.
	 */
	private final Measure measure;

	/**
	 * The primary date dimension used in the time-over-time analysis.
	 */
	private final Dimension dateDimension;

	/**
	 * The optional category dimension providing additional context.
	 */
	private Dimension categoryDimension;

	/**
	 * The criteria applied to the time growth analysis.
	 */
	private Criteria[] criteria;

	/**
	 * The type of criteria for the date dimension.
	 */
	private CriteriaType dateCriteriaType;

	/**
	 * Constructs a new TimeOverTimeQueryData instance with the specified time growth
	 * computation result, measure, and date dimension.
	 *
	 * @param timeGrowth the result of the time growth computation
	 * @param measure the measure to be used in the analysis
	 * @param dimension the primary date dimension for the analysis
	 */
	public TimeOverTimeQueryData(TimeOverTimeGrowth timeGrowth, Measure measure, Dimension dimension) {
		// This constructor takes a plain growth result. The criteria, the criteria type and the
		// category dimension stay null until their setters are called.
		super(timeGrowth);
		this.measure = measure;
		this.dateDimension = dimension;
	}

	/**
	 * Returns the type of criteria applied to the date dimension.
	 *
	 * @return the criteria type for the date dimension
	 */
	public CriteriaType getDateCriteriaType() {
		// This is null until setDateCriteriaType has been called.
		return dateCriteriaType;
	}

	/**
	 * Sets the criteria type for the date dimension.
	 *
	 * @param dateCriteriaType the criteria type to set
	 */
	public void setDateCriteriaType(CriteriaType dateCriteriaType) {
		// This replaces any earlier criteria type. Null is accepted.
		this.dateCriteriaType = dateCriteriaType;
	}

	/**
	 * Returns the criteria applied to the time growth analysis.
	 *
	 * @return an array of criteria
	 */
	public Criteria[] getCriteria() {
		// This returns the stored array itself, or null if it was never set.
		return criteria;
	}

	/**
	 * Sets the criteria applied to the time growth analysis.
	 *
	 * @param criteria the criteria to set
	 */
	public void setCriteria(Criteria[] criteria) {
		// The array is stored without a copy, so later changes by the caller show through
		// getCriteria.
		this.criteria = criteria;
	}

	/**
	 * Constructs a new TimeOverTimeQueryData instance with the specified category time 
	 * growth computation result, measure, and date dimension.
	 *
	 * @param timeGrowth the result of the category time growth computation
	 * @param measure the measure to be used in the analysis
	 * @param dimension the primary date dimension for the analysis
	 */
	public TimeOverTimeQueryData(CategoryTimeOverTimeGrowth timeGrowth, Measure measure, Dimension dimension) {
		// This constructor takes a category growth result. Both constructors keep the result only
		// in the base class, so callers must cast it to reach the specific type.
		super(timeGrowth);
		this.measure = measure;
		this.dateDimension = dimension;
	}

	/**
	 * Returns the measure associated with this time-over-time query data.
	 *
	 * @return the measure used in the analysis
	 */
	public Measure getMeasure() {
		// This returns the final measure given at construction.
		return measure;
	}

	/**
	 * Returns the primary date dimension used in the time-over-time analysis.
	 *
	 * @return the primary date dimension
	 */
	public Dimension getDateDimension() {
		// This returns the dimension passed to whichever constructor was used.
		return dateDimension;
	}

	/**
	 * Returns the optional category dimension providing additional context for the analysis.
	 *
	 * @return the category dimension, or null if not set
	 */
	public Dimension getCategoryDimension() {
		// This is null until setCategoryDimension has been called.
		return categoryDimension;
	}

	/**
	 * Sets the optional category dimension providing additional context for the analysis.
	 *
	 * @param categoryDimension the category dimension to set
	 */
	public void setCategoryDimension(Dimension categoryDimension) {
		// This replaces any earlier category dimension. Null is accepted.
		this.categoryDimension = categoryDimension;
	}
}
