package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;

/**
 * The ForecastQueryData class represents the data associated with a 
 * forecasting query in the analytics framework. It holds information about 
 * the measure and dimension used in the forecasting analysis, along with 
 * the computation result.
 *
 * <p>This class extends {@link ComplexQueryData} and encapsulates data 
 * specific to forecasting queries, enabling further analysis and visualization.</p>
 *
 * <p>Key features include:</p>
 * <ul>
 *     <li>Storage of a measure for the forecasting analysis.</li>
 *     <li>Reference to a dimension related to the forecasting.</li>
 *     <li>Access to the computation result from the superclass.</li>
 * </ul>
 *
 */
public class ForecastQueryData extends ComplexQueryData {

	/**
	 * The measure used in the forecasting analysis.
	 */
	private final Measure measure;

	/**
	 * The dimension related to the forecasting analysis.
	 */
	private final Dimension dimension;

	/**
	 * Constructs a new ForecastQueryData instance with the specified measure, 
	 * dimension, and computation result.
	 *
	 * @param measure the measure to be used in the forecasting analysis
	 * @param dimension the dimension related to the forecasting analysis
	 * @param computationResult the result of the computation from the superclass
	 */
	public ForecastQueryData(Measure measure, Dimension dimension, ComputationResult computationResult) {
		// The measure and dimension are final and are not checked for null. The computation result
		// is held by the base class.
		super(computationResult);
		this.measure = measure;
		this.dimension = dimension;
	}

	/**
	 * Returns the measure associated with this forecasting query data.
	 *
	 * @return the measure used in the forecasting analysis
	 */
	public Measure getMeasure() {
		// This returns the measure given at construction.
		return measure;
	}

	/**
	 * Returns the dimension related to the forecasting analysis.
	 *
	 * @return the dimension associated with this forecasting query
	 */
	public Dimension getDimension() {
		// This returns the dimension given at construction.
		return dimension;
	}
}
