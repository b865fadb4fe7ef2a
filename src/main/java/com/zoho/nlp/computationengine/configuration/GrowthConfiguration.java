/*
 * Holds growth settings: a Period, an OrderBy, a flag for discontinuous date values and an
 * optional TimeFrameConfiguration. Period, order and flag are final and fixed at construction. The
 * time-frame setting is the only mutable field, set by the four-argument constructor or by its
 * setter.
 */
package com.zoho.nlp.computationengine.configuration;

public class GrowthConfiguration {

	private final Period period;

	private final OrderBy orderBy;

	private final Boolean considerDiscontinuousDateValues;

	/**
	 * Stays null unless supplied by the four-argument constructor or setTimeFrameConfiguration.
	 */
	private TimeFrameConfiguration timeFrameConfiguration;

	public enum Period {
		YEAR, QUARTER, MONTH, WEEK, DAY, HOUR, TIME_FRAME;
	}

	public enum OrderBy {
		MEASURE, DIMENSION, GROWTH_PERCENTAGE;
	}

	/**
	 * Sets considerDiscontinuousDateValues to false and leaves timeFrameConfiguration null.
	 */
	public GrowthConfiguration(Period period, OrderBy orderBy) {
		this.period = period;
		this.orderBy = orderBy;
		this.considerDiscontinuousDateValues = Boolean.FALSE;
	}

	public GrowthConfiguration(Period period, OrderBy orderBy, Boolean considerDiscontinuousDateValues) {
		this.period = period;
		this.orderBy = orderBy;
		this.considerDiscontinuousDateValues = considerDiscontinuousDateValues;
	}

	public GrowthConfiguration(Period period, OrderBy orderBy, Boolean considerDiscontinuousDateValues,
			TimeFrameConfiguration timeFrameConfiguration) {
		this.period = period;
		this.orderBy = orderBy;
		this.considerDiscontinuousDateValues = considerDiscontinuousDateValues;
		this.timeFrameConfiguration = timeFrameConfiguration;
	}

	public OrderBy getOrderBy() {
		return orderBy;
	}

	public Period getPeriod() {
		return period;
	}

	/**
	 * Returns the boxed flag. It is null if a constructor was given null, and unboxing it then
	 * throws NullPointerException.
	 */
	public Boolean considerDiscontinuousDateValues() {
		return considerDiscontinuousDateValues;
	}

	public TimeFrameConfiguration getTimeFrameConfiguration() {
		return timeFrameConfiguration;
	}

	public void setTimeFrameConfiguration(TimeFrameConfiguration timeFrameConfiguration) {
		this.timeFrameConfiguration = timeFrameConfiguration;
	}
}
