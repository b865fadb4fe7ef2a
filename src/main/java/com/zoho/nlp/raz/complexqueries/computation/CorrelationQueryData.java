package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.CategoryCorrelation;
import com.zoho.nlp.computationengine.Correlation;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.insights.DescriptiveInsights;

/**
 * The CorrelationQueryData class represents the data associated with a
 * correlation query in the analytics framework. It holds information about
 * the measures and dimensions involved in the correlation analysis, as well as
 * the relevant categorical dimension and descriptive insights.
 *
 * <p>This class extends {@link ComplexQueryData} and encapsulates data specific
 * to correlation queries, which is essential for performing statistical
 * analysis and visualization.</p>
 *
 * <p>Key features include:</p>
 * <ul>
 *     <li>Storage of two measures for correlation analysis.</li>
 *     <li>Reference to a date dimension.</li>
 *     <li>Optional categorical dimension for additional context.</li>
 *     <li>Descriptive insights related to the correlation analysis.</li>
 * </ul>
 *
 */
public class CorrelationQueryData extends ComplexQueryData {

	/**
	 * The first measure used in the correlation analysis.
	 */
	private final Measure measure1;

	/**
	 * The second measure used in the correlation analysis.
	 */
	private final Measure measure2;

	/**
	 * The date dimension used for the correlation analysis.
	 */
	private final Dimension dateDimension;

	/**
	 * The categorical dimension related to the correlation analysis, if applicable.
	 */
	private Dimension categoryDimension;

	/**
	 * The descriptive insights associated with the correlation analysis.
	 */
	private DescriptiveInsights descriptiveInsights;

	/**
	 * Constructs a new CorrelationQueryData instance with the specified correlation 
	 * computation result, measures, and date dimension.
	 *
	 * @param correlation the result of the correlation computation
	 * @param measure1 the first measure involved in the analysis
	 * @param measure2 the second measure involved in the analysis
	 * @param dateDimension the date dimension for the correlation analysis
	 */
	public CorrelationQueryData(Correlation correlation, Measure measure1, Measure measure2,
			Dimension dateDimension) {
		// This constructor is used for a plain correlation result. The category dimension stays
		// null until setCategoryDimension is called.
		super(correlation);
		this.measure1 = measure1;
		this.measure2 = measure2;
		this.dateDimension = dateDimension;
	}

	/**
	 * Constructs a new CorrelationQueryData instance with the specified category 
	 * correlation computation result, measures, and date dimension.
	 *
	 * @param categoryCorrelation the result of the category correlation computation
	 * @param measure1 the first measure involved in the analysis
	 * @param measure2 the second measure involved in the analysis
	 * @param dateDimension the date dimension for the correlation analysis
	 */
	public CorrelationQueryData(CategoryCorrelation categoryCorrelation, Measure measure1, Measure measure2,
			Dimension dateDimension) {
		// This constructor is used for a category correlation result. The result is still stored
		// only through the base class. Callers that need the specific subtype must cast what
		// getComputationResult returns.
		super(categoryCorrelation);
		this.measure1 = measure1;
		this.measure2 = measure2;
		this.dateDimension = dateDimension;
	}

	/**
	 * Returns the first measure used in the correlation analysis.
	 *
	 * @return the first measure involved in the analysis
	 */
	public Measure getMeasure1() {
		// This returns the first measure exactly as passed to the constructor.
		return measure1;
	}

	/**
	 * Returns the second measure used in the correlation analysis.
	 *
	 * @return the second measure involved in the analysis
	 */
	public Measure getMeasure2() {
		// This returns the second measure exactly as passed to the constructor.
		return measure2;
	}

	/**
	 * Returns the date dimension used for the correlation analysis.
	 *
	 * @return the date dimension involved in the analysis
	 */
	public Dimension getDateDimension() {
		// This returns the final date dimension given at construction.
		return dateDimension;
	}

	/**
	 * Returns the categorical dimension related to the correlation analysis, if applicable.
	 *
	 * @return the categorical dimension involved in the analysis, or null if not applicable
	 */
	public Dimension getCategoryDimension() {
		// This is null unless setCategoryDimension has been called. Neither constructor sets it.
		return categoryDimension;
	}

	/**
	 * Sets the categorical dimension related to the correlation analysis.
	 *
	 * @param categoryDimension the categorical dimension to set
	 */
	public void setCategoryDimension(Dimension categoryDimension) {
		// This can be called more than once. Each call replaces the previous value, and null
		// clears it.
		this.categoryDimension = categoryDimension;
	}

	/**
	 * Returns the descriptive insights associated with the correlation analysis.
	 *
	 * @return the descriptive insights related to the analysis
	 */
	public DescriptiveInsights getDescriptiveInsights() {
		// This is null until setDescriptiveInsights has been called.
		return this.descriptiveInsights;
	}

	/**
	 * Sets the descriptive insights associated with the correlation analysis.
	 *
	 * @param descriptiveInsights the descriptive insights to set
	 */
	public void setDescriptiveInsights(DescriptiveInsights descriptiveInsights) {
		// This replaces any insights set earlier. Null is accepted.
		this.descriptiveInsights = descriptiveInsights;
	}
}
