/*
 * Converts numeric criteria into report filters. pluginOperation makes one individualvalues filter
 * per individual criterion and at most one range filter from all the range criteria. Each filter
 * is flagged as included only when its relation is INCLUDE.
 */
package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.translation.datastructure.IndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericIndvCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericRangeCriteria;

import java.util.ArrayList;
import java.util.logging.Logger;

public class ReportsNumericPlugin {

	private static final Logger LOGGER = Logger.getLogger(ReportsNumericPlugin.class.getName());

	public ReportsFilter[] pluginOperation(NumericCriteria numericCriteriaQueryDetails) {

		ArrayList<ReportsFilter> reportsFilter = new ArrayList<>();
		// Null lists are skipped, so criteria with neither part give an empty array, not null.
		if(numericCriteriaQueryDetails.getNumericIndvCriteria() != null){
			for (NumericIndvCriteria numericIndvCriteria : numericCriteriaQueryDetails.getNumericIndvCriteria()) {
				reportsFilter.add(transformIndvCriteria(numericIndvCriteria));
			}
		}
		if(numericCriteriaQueryDetails.getNumericRangeCriteria()!=null){
			
			ReportsFilter tempReportsFilter = transformRangeCriteria(numericCriteriaQueryDetails.getNumericRangeCriteria());
			// transformRangeCriteria returns null when no range criterion produced text, and then
			// no range filter is added.
			if(tempReportsFilter !=null){
				reportsFilter.add(tempReportsFilter);
			}
		}
		return reportsFilter.toArray(new ReportsFilter[reportsFilter.size()]);
	}

	/**
	 * indvFilter is replaced on each iteration that builds text, so the returned filter comes from
	 * the last range criterion that yields a value. The result is null if none does or if the
	 * array is empty.
	 */
	private ReportsFilter transformRangeCriteria(NumericRangeCriteria[] numRangeCriteria) {
		ReportsFilter indvFilter = null;
		for (int i = 0; i < numRangeCriteria.length; i++) {
			NumericRangeCriteria numericRangeCriteria = numRangeCriteria[i];
			Double startValue = null, endValue = null;
			IndvCriteria.Interval startValueType = null, endValueType = null;
			Boolean relConditon = getRelCondition(numericRangeCriteria.getRelCondition());
			
			if(numericRangeCriteria.getStartValue()!=null){
				startValue = numericRangeCriteria.getStartValue().getNumValue();
				startValueType = numericRangeCriteria.getStartValue().getInterval();
			}
			if(numericRangeCriteria.getEndValue()!=null){
				endValue = numericRangeCriteria.getEndValue().getNumValue();
				endValueType = numericRangeCriteria.getEndValue().getInterval();
			}
			NumericRangeCriteria.RangeType rangeType = numericRangeCriteria.getRangeType();
			String rangeValue =null;
			if(rangeType == NumericRangeCriteria.RangeType.BETWEEN){
				Double tempValue = endValue;
				// Reversed bounds are swapped, e.g. start 10 and end 2 become "2.0 to 10.0".
				// BETWEEN needs both bounds to produce any text.
				if(startValue != null && endValue != null && startValue > endValue){
					endValue = startValue;
					startValue = tempValue;
				}
					if(startValue != null && endValue != null){
						rangeValue = String.valueOf(startValue)+" to " + String.valueOf(endValue);
					}
			}else if(rangeType == NumericRangeCriteria.RangeType.ABOVE){
				// ABOVE reads only the start value and BELOW only the end value, giving text such
				// as "3.0 and above".
				if(startValue != null){
					rangeValue = String.valueOf(startValue)+" and above";
				}
			}else if(rangeType == NumericRangeCriteria.RangeType.BELOW){
				if(endValue != null){
					rangeValue = String.valueOf(endValue) +" and below";
				}
			}
			if(rangeValue != null){
				indvFilter = new ReportsFilter(null, "range", rangeValue,
						relConditon);	
			}
		}
		return indvFilter;
	}
	
	private ReportsFilter transformIndvCriteria(NumericIndvCriteria numericCriteira) {
		ReportsFilter indvFilter = null;
		Double value = numericCriteira.getNumValue();
		IndvCriteria.Interval relCondition = numericCriteira.getInterval();
		// The Double is printed with String.valueOf, so 5 becomes "5.0" in the filter value.
		String strValue = String.valueOf(value);
		Boolean relConditon = getRelCondition(numericCriteira.getRelCondition());
		if (relCondition == IndvCriteria.Interval.CLOSED_INTERVAL) {
			indvFilter = new ReportsFilter(null, "individualvalues", strValue, relConditon);
		} else {
			indvFilter = new ReportsFilter(null, "individualvalues", strValue, relConditon);
		}
		return indvFilter;
	}
	
	/**
	 * Any relation other than INCLUDE, null included, maps to false.
	 */
	private Boolean getRelCondition(IndvCriteria.RelCondition relCondition){
		if(relCondition == IndvCriteria.RelCondition.INCLUDE){
			return true;
		}
		return false;
	}
}
