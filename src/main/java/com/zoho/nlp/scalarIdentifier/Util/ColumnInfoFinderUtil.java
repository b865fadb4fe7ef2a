/*
 * Normalizes a predicted column's default dimension and measure functions against the
 * ColumnInfoFinderConstants lists for its base type, replacing unlisted values with a fallback.
 * Returns a new PredictedScalarInfo carrying the same datatype, primary flag and validated state.
 */
package com.zoho.nlp.scalarIdentifier.Util;

import com.zoho.nlp.scalarIdentifier.datamodel.ColumnBaseType;
import com.zoho.nlp.scalarIdentifier.datamodel.Function;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;

import java.util.logging.Logger;

public class ColumnInfoFinderUtil {
	
	private static final Logger LOGGER =  Logger.getLogger(ColumnInfoFinderUtil.class.getName());
	
	public static PredictedScalarInfo validateFunctionFromPredictedScalarInfo(PredictedScalarInfo predictedScalarInfo,ColumnBaseType columnBaseType){
		Function defaultDimensionFunction = predictedScalarInfo.getScalarDimensionFunction();
		Function defaultMeasureFunction = predictedScalarInfo.getScalarMeasureFunction();
		// A null columnBaseType makes the switch throw NullPointerException. Types other than
		// TEXT, NUMERIC and DATE keep both functions unchanged, and null functions stay null in
		// every branch.
		switch(columnBaseType){
		case TEXT:
			
			if(defaultDimensionFunction!=null && !ColumnInfoFinderConstants.POSSIBLE_DIMENSION_FUNCTIONS_LIST.contains(defaultDimensionFunction)){
				defaultDimensionFunction = Function.ACTUAL;
			}
			
			if(defaultMeasureFunction!=null && !ColumnInfoFinderConstants.POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS_LIST.contains(defaultMeasureFunction)){
				defaultMeasureFunction=Function.DISTINCT_COUNT;
			}
			
			break;
		case NUMERIC:
			
			// Example: dimension ACTUAL with measure MEDIAN on a NUMERIC column yields DIMENSION
			// and MEDIAN.
			if(defaultDimensionFunction!=null && !ColumnInfoFinderConstants.POSSIBLE_MEASURE_COLUMN_DIMENSION_FUNCTIONS_LIST.contains(defaultDimensionFunction)){
				defaultDimensionFunction = Function.DIMENSION;
			}
			
			if(defaultMeasureFunction!=null && !ColumnInfoFinderConstants.POSSIBLE_MEASURE_FUNCTIONS_LIST.contains(defaultMeasureFunction)){
				defaultMeasureFunction = Function.SUM;
			}
			
			break;
		case DATE:
			
			if(defaultDimensionFunction!=null && !ColumnInfoFinderConstants.POSSIBLE_DATE_FUNCTIONS_LIST.contains(defaultDimensionFunction)){
				// DATE gets no fallback here: an unlisted dimension function is cleared, so the
				// result can hold null even when the input had a value.
				defaultDimensionFunction = null;
			}
			
			if(defaultMeasureFunction!=null && !ColumnInfoFinderConstants.POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS_LIST.contains(defaultMeasureFunction)){
				defaultMeasureFunction=Function.DISTINCT_COUNT;
			}
			
			break;

		default:
			break;
		}
		PredictedScalarInfo finalPredictedScalarInfo = new PredictedScalarInfo(
				predictedScalarInfo.getDatatype(),
				defaultDimensionFunction,
				defaultMeasureFunction,
				predictedScalarInfo.isPrimaryOrLookupColumn()
				);
		// The constructor takes only the four values above, so the validated state must be copied
		// across separately.
		if(predictedScalarInfo.isValidated()){
			finalPredictedScalarInfo.markAsValidated();
		}
		return finalPredictedScalarInfo;
	}
		
}
