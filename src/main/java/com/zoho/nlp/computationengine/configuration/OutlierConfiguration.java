package com.zoho.nlp.computationengine.configuration;

/**
 * An outlier can be defined as the data point that is far away from the normal
 * behavior.
 */
public class OutlierConfiguration {

	/**
	 * To find whether any existing measure is an outlier or not, outlier
	 * configuration must set the value of period. The period can be set to daily,
	 * weekly, yearly, hourly and so on. If the period is daily, the other measures
	 * which belong to the same day are considered to calculate the outliers.
	 * 
	 */
	public enum Period {
		/**
		 * Outliers are considered for all measures added per month
		 */
		ABS_MONTH,
		/**
		 * Outliers are considered for all measures added per year
		 */
		YEAR,
		/**
		 * Outliers are considered for all measures added per hour
		 */
		HOUR,
		/**
		 * Outliers are considered for all measures added per quarter
		 */
		ABS_QUARTER,
		/**
		 * Outliers are considered for all measures added per week
		 */
		ABS_WEEK,
		/**
		 * Outliers are considered for all measures added per day
		 */
		DAILY,
		/**
		 * Outliers are considered for all measures added at once
		 */
		NONE
	};

	/**
	 * Specifies the implementation that can be enabled for outlier calculation
	 * 
	 */
	public enum OutlierImplementation {
		/**
		 * The default implementation which calculates outliers for the specified period
		 * dynamically
		 */
		DEFAULT_IMPLEMENTATION,
		/**
		 * The service based outlier implementation.
		 */
		SERVICE_IMPLEMENTATION
	};

	/**
	 * Both fields stay null until they are set; no constructor fills them.
	 */
	private Period period;

	private OutlierImplementation outlierImplementation;

	public OutlierConfiguration.OutlierImplementation getOutlierImplementation() {
		return this.outlierImplementation;
	}

	public void setOutlierImplementation(OutlierConfiguration.OutlierImplementation outlierImplementation) {
		this.outlierImplementation = outlierImplementation;
	}

	public OutlierConfiguration.Period getPeriod() {
		return this.period;
	}

	public void setPeriod(Period period) {
		this.period = period;
	}

}
