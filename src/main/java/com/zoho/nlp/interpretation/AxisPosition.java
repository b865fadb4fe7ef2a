package com.zoho.nlp.interpretation;

import java.io.Serializable;

/**
 * Binds the source metadata column to destination's axis
 */
public enum AxisPosition implements Serializable {

	/**
	 * The column mapped to the X Axis
	 */
	X_AXIS,
	
	/**
	 * The column mapped to the Y Axis
	 */
	Y_AXIS,
	
	/**
	 * The column not mapped to any of the basic axes (X,Y Axes)
	 * Just used as a placeholder for some textual representation of records in case of points in the chart like circle/pie
	 * Or as the drill down in tree maps
	 */
	TEXT_AXIS,
	
	/**
	 * The column mapped to the size of the points in charts 
	 * for example in case of Bubble charts, tree maps
	 */
	SIZE_AXIS,
	
	/**
	 * The column mapped to color the chart points in charts with one color per column value
	 */
	COLOR_AXIS,
	
	/**
	 * Threshold level value used in case of building the trend line and other computations
	 */
	THRESHOLD,
	
	/**
	 * used for grouping records by a column
	 */
	GROUP,
	
	/**
	 * For the unmapped entity info objects 
	 */
	UNKNOWN
	
}
