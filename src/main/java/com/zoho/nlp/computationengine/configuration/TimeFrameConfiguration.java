/*
 * Holds time frames sorted in ascending order, and offers a default set of 1 through 10.
 */
package com.zoho.nlp.computationengine.configuration;

import java.util.Arrays;

public class TimeFrameConfiguration {

	private final Integer[] timeFrames;

	public static final Integer[] DEFAULT_TIME_FRAME = {1,2,3,4,5,6,7,8,9,10};

	public TimeFrameConfiguration(Integer[] timeFrames) {
		// Sorts the caller's array in place. A null array or null element throws
		// NullPointerException.
		Arrays.sort(timeFrames);
		this.timeFrames = timeFrames;
	}

	public Integer[] getTimeFrames() {
		return timeFrames;
	}
}
