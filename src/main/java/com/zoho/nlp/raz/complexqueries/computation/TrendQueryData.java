package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.insights.DescriptiveInsights;

/**
 * The TrendQueryData class is responsible for managing the query data related to trend 
 * analysis within the analytics framework. It holds information about measures, 
 * dimensions, and the results of computations to identify trends in the data.
 *
 * <p>This class extends {@link ComplexQueryData} and provides capabilities for 
 * both simple trend and category trend analysis.</p>
 *
 * <p>Key features include:</p>
 * <ul>
 *     <li>Storage of measures and dimensions for trend analysis.</li>
 *     <li>Descriptive insights related to trends.</li>
 *     <li>Optional main narration for trends.</li>
 * </ul>
 *
 */
public class TrendQueryData extends ComplexQueryData {

	/**
	 * The measure used in the trend analysis.
	 */
	private final Measure measure;

	/**
	 * The first dimension related to the trend analysis.
	 */
	private final Dimension dimension;

	/**
	 * The second dimension for category-level analysis, if applicable.
	 */
	private final Dimension categoryDimension;

	/**
	 * Descriptive insights associated with the trend analysis.
	 */
	private DescriptiveInsights descriptiveInsights;

	/**
	 * Main narration summarizing the trend analysis.
	 */
	private String mainNarration;

	/**
	 * Constructs a new TrendQueryData instance for a simple trend with 
	 * the specified measure, dimension, and computation result.
	 *
	 * @param measure the measure to be used in the analysis
	 * @param dimension the dimension related to the trend analysis
	 * @param computationResult the result of the computation from the superclass
	 */
	public TrendQueryData(Measure measure, Dimension dimension, ComputationResult computationResult) {
		// This constructor is for a simple trend. The category dimension is final and set to null
		// here, so it cannot be added later. To get a category trend, use the four-argument
		// constructor.
		super(computationResult);
		this.measure = measure;
		this.dimension = dimension;
		// The final field has to be assigned on every constructor path, so the null is set
		// explicitly here.
		this.categoryDimension = null;
	}

	/**
	 * Constructs a new TrendQueryData instance for a category trend with the 
	 * specified measure, primary dimension, category dimension, and computation result.
	 *
	 * @param measure the measure to be used in the analysis
	 * @param dimension the primary dimension related to the trend analysis
	 * @param categoryDimension the dimension representing categories in the analysis
	 * @param computationResult the result of the computation from the superclass
	 */
	public TrendQueryData(Measure measure, Dimension dimension, Dimension categoryDimension,
			ComputationResult computationResult) {
		// This constructor is for a category trend. Passing null as the category dimension gives
		// the same state as the three-argument constructor.
		super(computationResult);
		this.measure = measure;
		this.dimension = dimension;
		this.categoryDimension = categoryDimension;
	}

	/**
	 * Returns the measure associated with this trend query data.
	 *
	 * @return the measure used in the analysis
	 */
	public Measure getMeasure() {
		// This returns the measure given at construction.
		return measure;
	}

	/**
	 * Returns the primary dimension related to the trend analysis.
	 *
	 * @return the primary dimension
	 */
	public Dimension getDimension() {
		// This returns the primary dimension given at construction.
		return this.dimension;
	}

	/**
	 * Returns the dimension representing categories in the trend analysis.
	 *
	 * @return the category dimension
	 */
	public Dimension getCategoryDimension() {
		// This is always null for an object built with the three-argument constructor.
		return this.categoryDimension;
	}

	/**
	 * Returns the descriptive insights associated with the trend analysis.
	 *
	 * @return the descriptive insights
	 */
	public DescriptiveInsights getDescriptiveInsights() {
		// This is null until setDescriptiveInsights has been called.
		return descriptiveInsights;
	}

	/**
	 * Sets the descriptive insights associated with the trend analysis.
	 *
	 * @param descriptiveInsights the descriptive insights to set
	 */
	public void setDescriptiveInsights(DescriptiveInsights descriptiveInsights) {
		// This replaces any earlier insights. Null is accepted.
		this.descriptiveInsights = descriptiveInsights;
	}

	/**
	 * Returns the main narration summarizing the trend analysis.
	 *
	 * @return the main narration
	 */
	public String getMainNarration() {
		// This is null until setMainNarration has been called.
		return mainNarration;
	}

	/**
	 * Sets the main narration summarizing the trend analysis.
	 *
	 * @param mainNarration the main narration to set
	 */
	public void setMainNarration(String mainNarration) {
		// This replaces any earlier narration. Null is accepted.
		this.mainNarration = mainNarration;
	}

}
