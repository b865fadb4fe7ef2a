package com.zoho.nlp.raz.complexqueries;

/**
 * The Concept enumeration defines various analytical concepts that can be applied
 * in data analysis. Each concept represents a specific type of statistical 
 * computation.
 *
 * <p>This enumeration includes the following concepts:</p>
 * <ul>
 *     <li>{@link #CORRELATION}: Represents a computation of correlation between two variables.</li>
 *     <li>{@link #TREND}: Represents an analysis of trends over time.</li>
 *     <li>{@link #CONTRIBUTION}: Represents the contribution of individual components to a whole.</li>
 *     <li>{@link #OUTLIER}: Represents the identification of outliers in a dataset.</li>
 *     <li>{@link #TIME_OVER_TIME}: Represents a comparison across different time periods.</li>
 *     <li>{@link #SKEWNESS}: Represents the skewness of a distribution.</li>
 *     <li>{@link #STD_DEV}: Represents the standard deviation of a dataset.</li>
 *     <li>{@link #COEFF_OF_VAR}: Represents the coefficient of variation.</li>
 *     <li>{@link #MODE}: Represents the mode of a dataset.</li>
 *     <li>{@link #FORECAST}: Represents a forecasting computation.</li>
 *     <li>{@link #DIAGNOSIS}: Represents a diagnosis computation.</li>
 *     <li>{@link #GENERAL_ANALYSIS}: Represents a general analysis computation.</li>
 * </ul>
 *
 * <p>These concepts are essential for performing various analytical operations
 * and deriving meaningful insights from data.</p>
 *
 */
public enum Concept {

	/**
	 * Represents a computation of correlation between two variables.
	 */
	CORRELATION,

	/**
	 * Represents an analysis of trends over time.
	 */
	TREND,

	/**
	 * Represents the contribution of individual components to a whole.
	 */
	CONTRIBUTION,

	/**
	 * Represents the identification of outliers in a dataset.
	 */
	OUTLIER,

	/**
	 * Represents a comparison across different time periods.
	 */
	TIME_OVER_TIME,

	/**
	 * Represents the skewness of a distribution.
	 */
	SKEWNESS,

	/**
	 * Represents the standard deviation of a dataset.
	 */
	STD_DEV,

	/**
	 * Represents the coefficient of variation.
	 */
	COEFF_OF_VAR,

	/**
	 * Represents the mode of a dataset.
	 */
	MODE,

	/**
	 * Represents a forecasting computation.
	 */
	FORECAST,

	/**
	 * Represents a diagnosis computation.
	 */
	DIAGNOSIS,

	/**
	 * Represents a general analysis computation.
	 */
	GENERAL_ANALYSIS,
}
