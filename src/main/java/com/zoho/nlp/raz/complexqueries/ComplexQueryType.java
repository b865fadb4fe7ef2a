package com.zoho.nlp.raz.complexqueries;

/**
 * The ComplexQueryType enumeration defines the various types of complex queries
 * that can be applied in data analysis. Each query type represents a specific
 * analytical operation that enables insights into the data.
 *
 * <p>This enumeration includes the following query types:</p>
 * <ul>
 *     <li>{@link #NONE}: Represents the absence of a complex query type.</li>
 *     <li>{@link #COMPLEX_QUERY_TREND}: Used for trend analysis over time.</li>
 *     <li>{@link #COMPLEX_QUERY_CORRELATION}: Analyzes the relationship between two measures.</li>
 *     <li>{@link #COMPLEX_QUERY_CONTRIBUTION}: Assesses the contribution of different dimensions to a measure.</li>
 *     <li>{@link #COMPLEX_QUERY_OUTLIER}: Identifies outliers within the data.</li>
 *     <li>{@link #COMPLEX_QUERY_TIME_OVER_TIME}: Compares data points across different time periods.</li>
 *     <li>{@link #COMPLEX_QUERY_SKEWNESS}: Measures the asymmetry of the probability distribution of a dataset.</li>
 *     <li>{@link #COMPLEX_QUERY_STD_DEV}: Calculates the standard deviation of the dataset.</li>
 *     <li>{@link #COMPLEX_QUERY_COEFF_OF_VAR}: Measures the relative variability within the dataset.</li>
 *     <li>{@link #COMPLEX_QUERY_MODE}: Identifies the most frequently occurring value in the dataset.</li>
 *     <li>{@link #COMPLEX_QUERY_FORECAST}: Prepares for forecasting future values based on historical data.</li>
 *     <li>{@link #COMPLEX_QUERY_DIAGNOSIS}: Diagnoses the underlying causes of data patterns or anomalies.</li>
 *     <li>{@link #COMPLEX_QUERY_GENERAL_ANALYSIS}: Performs a general analysis of the data.</li>
 * </ul>
 *
 * <p>These query types are essential for performing advanced analytics and
 * deriving actionable insights from complex datasets.</p>
 *
 */
public enum ComplexQueryType {

	/**
	 * Represents the absence of a complex query type.
	 */
	NONE,

	/**
	 * Used for trend analysis, identifying changes over time.
	 */
	COMPLEX_QUERY_TREND,

	/**
	 * Analyzes the relationship between two measures.
	 */
	COMPLEX_QUERY_CORRELATION,

	/**
	 * Assesses the contribution of different dimensions to a measure.
	 */
	COMPLEX_QUERY_CONTRIBUTION,

	/**
	 * Identifies outliers within the data.
	 */
	COMPLEX_QUERY_OUTLIER,

	/**
	 * Compares data points across different time periods.
	 */
	COMPLEX_QUERY_TIME_OVER_TIME,

	/**
	 * Measures the asymmetry of the probability distribution of the dataset.
	 */
	COMPLEX_QUERY_SKEWNESS,

	/**
	 * Calculates the standard deviation of the dataset.
	 */
	COMPLEX_QUERY_STD_DEV,

	/**
	 * Measures the relative variability within the dataset.
	 */
	COMPLEX_QUERY_COEFF_OF_VAR,

	/**
	 * Identifies the most frequently occurring value in the dataset.
	 */
	COMPLEX_QUERY_MODE,

	/**
	 * Prepares for forecasting future values based on historical data.
	 */
	COMPLEX_QUERY_FORECAST,

	/**
	 * Diagnoses the underlying causes of data patterns or anomalies.
	 */
	COMPLEX_QUERY_DIAGNOSIS,

	/**
	 * Performs a general analysis of the data.
	 */
	COMPLEX_QUERY_GENERAL_ANALYSIS,
}
