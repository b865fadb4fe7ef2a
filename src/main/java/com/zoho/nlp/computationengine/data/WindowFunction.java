/*
 * Lists the calculations that can be applied to a measure across rows: plain value, running total,
 * percentages, differences and moving aggregates.
 */
package com.zoho.nlp.computationengine.data;

public enum WindowFunction {
    NORMAL,
    RUNNING_TOTAL,
    TOTAL_PERCENTAGE,
    DIFFERENCE,
    DIFFERENCE_PERCENTAGE,
    PREVIOUS_PERCENTAGE,
    GROUP_100_PERCENTAGE,
    
    MOVING_SUM, 
    MOVING_AVERAGE, 
    MOVING_MAXIMUM, 
    MOVING_MINIMUM,
}
