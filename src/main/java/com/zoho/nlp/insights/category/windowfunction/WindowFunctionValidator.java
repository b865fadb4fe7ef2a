/*
 * Static checks that decide whether a measure and dimension combination fits a given
 * window-function insight. Each validate method requires exactly one measure and derives its SQL
 * and aggregate functions through InsightFinderUtil. It then splits the dimensions into date and
 * non-date ones. It returns true only when the aggregation test, or a formula column, holds
 * together with the matching window type and dimension shape. A measure without a window function
 * is treated as NORMAL, so it fails every type check. isWFCategoryAllowed and
 * isWindowFunctionColumn are looser checks that inspect only the window function.
 */
package com.zoho.nlp.insights.category.windowfunction;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.QueryFunction;
import com.zoho.nlp.insights.finder.InsightFinderUtil;

public class WindowFunctionValidator {

	/**
	 * True for exactly one measure, at least one dimension and a window type other than NORMAL; a
	 * missing window function or a null type gives false.
	 */
	public static boolean isWFCategoryAllowed(InsightMeasure[] measures, InsightDimension[] dimensions)
	{
		if (measures.length == 1 && dimensions.length > 0) 
		{
			InsightMeasure measure = measures[0];
			WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : null;
			return (wf != null && wf != WindowFunction.NORMAL);
		}
		return false;
	}
	/**
	 * Running total accepts an aggregate of SUM or COUNT, unlike the other validators, which take
	 * only SUM. It needs exactly one date dimension and no other dimension.
	 */
	public static boolean validateRunningTotalWF(InsightMeasure[] measures, InsightDimension[] dimensions)
	{
		
		if (measures.length == 1 ) 
		{
			
			
			InsightMeasure measure = measures[0];
			Function function = measure.getFunction();
			
			QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
			QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measure, sqlMeaFun);

			// For the aggregation test, some dimension must be present, or the SQL function must
			// be non-null and not SUM, and the aggregate must be SUM or COUNT. Example: SUM with
			// one date dimension passes if its aggregate is SUM. SUM with no dimensions fails the
			// first half and can qualify only as a formula column.
			boolean sum = ((dimensions.length > 0 || (sqlMeaFun != null && sqlMeaFun != QueryFunction.SUM)) && (sqlMeaAggFun == QueryFunction.SUM || sqlMeaAggFun == QueryFunction.COUNT));
			// A missing window function defaults to NORMAL, so such a measure reaches the window
			// test and fails it.
			WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : WindowFunction.NORMAL;

			Pair<InsightDimension[], InsightDimension[]> dateAndNonDatecols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions);
			InsightDimension[] dateColIndices = dateAndNonDatecols.getFirst();
			InsightDimension[] nonDateColIndices = dateAndNonDatecols.getSecond();

			boolean window = (wf.equals(WindowFunction.RUNNING_TOTAL) && dateColIndices.length == 1 && nonDateColIndices.length == 0);
			
			// A formula column skips the aggregation test but still needs the window shape.
			boolean formula = measure.isFormulaColumn();
			
			return ((sum || formula) && window);
		}
		
		return false;	
	}
	
	

	/**
	 * This uses the same aggregation test with SUM only, and the window shape has two accepted
	 * forms, checked in order.
	 */
	public static boolean validateTotalPercentageWF(InsightMeasure[] measures, InsightDimension[] dimensions)
	{
		
		
		
		
		if (measures.length == 1 ) 
		{
			
			
			InsightMeasure measure = measures[0];
			Function function = measure.getFunction();
			
			QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
			QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measure, sqlMeaFun);

			boolean sum = ((dimensions.length > 0 || (sqlMeaFun != null && sqlMeaFun != QueryFunction.SUM)) && (sqlMeaAggFun == QueryFunction.SUM ));
			WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : WindowFunction.NORMAL;

			Pair<InsightDimension[], InsightDimension[]> dateAndNonDatecols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions);
			InsightDimension[] dateColIndices = dateAndNonDatecols.getFirst();
			InsightDimension[] nonDateColIndices = dateAndNonDatecols.getSecond();

			// The first form is TOTAL_PERCENTAGE or GROUP_100_PERCENTAGE over exactly one date
			// dimension and nothing else; GROUP_100_PERCENTAGE has no non-date form.
			boolean window = (wf.equals(WindowFunction.TOTAL_PERCENTAGE) || wf.equals(WindowFunction.GROUP_100_PERCENTAGE)) && dateColIndices.length == 1 && nonDateColIndices.length == 0;
			if(!window) {
				// total percentage is also accepted over a single non-date dimension
				window = wf.equals(WindowFunction.TOTAL_PERCENTAGE) && dateColIndices.length == 0 && nonDateColIndices.length == 1;
			}
			boolean formula = measure.isFormulaColumn();
			
			return ((sum || formula) && window);
		}
		
		return false;	
	}
	

	/**
	 * Accepts DIFFERENCE only over exactly one date dimension and no non-date dimension, with the
	 * SUM-only aggregation test or a formula column.
	 */
	public static boolean validateDifferencelWF(InsightMeasure[] measures, InsightDimension[] dimensions)
	{
		if (measures.length == 1 ) 
		{
			
			
			InsightMeasure measure = measures[0];
			Function function = measure.getFunction();
			
			QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
			QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measure, sqlMeaFun);

			boolean sum = ((dimensions.length > 0 || (sqlMeaFun != null && sqlMeaFun != QueryFunction.SUM)) && (sqlMeaAggFun == QueryFunction.SUM ));
			WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : WindowFunction.NORMAL;

			Pair<InsightDimension[], InsightDimension[]> dateAndNonDatecols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions);
			InsightDimension[] dateColIndices = dateAndNonDatecols.getFirst();
			InsightDimension[] nonDateColIndices = dateAndNonDatecols.getSecond();

			boolean window = (wf.equals(WindowFunction.DIFFERENCE) && dateColIndices.length == 1 && nonDateColIndices.length == 0);
			boolean formula = measure.isFormulaColumn();
			
			return ((sum || formula) && window);
		}
		
		return false;	
	}
	
	/**
	 * Same shape as validateDifferencelWF, but for DIFFERENCE_PERCENTAGE.
	 */
	public static boolean validatePercentDifferencelWF(InsightMeasure[] measures, InsightDimension[] dimensions)
	{


		if (measures.length == 1 )
		{
			InsightMeasure measure = measures[0];
			Function function = measure.getFunction();
			
			QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
			QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measure, sqlMeaFun);

			boolean sum = ((dimensions.length > 0 || (sqlMeaFun != null && sqlMeaFun != QueryFunction.SUM)) && (sqlMeaAggFun == QueryFunction.SUM ));
			WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : WindowFunction.NORMAL;

			Pair<InsightDimension[], InsightDimension[]> dateAndNonDatecols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions);
			InsightDimension[] dateColIndices = dateAndNonDatecols.getFirst();
			InsightDimension[] nonDateColIndices = dateAndNonDatecols.getSecond();

			boolean window = (wf.equals(WindowFunction.DIFFERENCE_PERCENTAGE) && dateColIndices.length == 1 && nonDateColIndices.length == 0);
			boolean formula = measure.isFormulaColumn();
			
			return ((sum || formula) && window);
		}
		
		
		return false;	
	}
	
	/**
	 * Any of the four moving types (average, maximum, minimum, sum) qualifies under the same
	 * one-date-dimension shape and SUM-only aggregation test.
	 */
	public static boolean validateMovingCalculationWF(InsightMeasure[] measures, InsightDimension[] dimensions)
	{
		if (measures.length == 1 ) 
		{
			
			
			InsightMeasure measure = measures[0];
			Function function = measure.getFunction();
			
			QueryFunction sqlMeaFun = InsightFinderUtil.getSQLFunction(function);
			QueryFunction sqlMeaAggFun = InsightFinderUtil.getAggMeasureFunction(measure, sqlMeaFun);

			boolean sum = ((dimensions.length > 0 || (sqlMeaFun != null && sqlMeaFun != QueryFunction.SUM)) && (sqlMeaAggFun == QueryFunction.SUM ));
			WindowFunction wf = measure.getWindowFunction() != null ? measure.getWindowFunction().getWindowFunctionType() : WindowFunction.NORMAL;

			Pair<InsightDimension[], InsightDimension[]> dateAndNonDatecols = InsightFinderUtil.getDateAndNonDateDimIndeces(dimensions);
			InsightDimension[] dateColIndices = dateAndNonDatecols.getFirst();
			InsightDimension[] nonDateColIndices = dateAndNonDatecols.getSecond();

			boolean window = ((wf.equals(WindowFunction.MOVING_AVERAGE) || wf.equals(WindowFunction.MOVING_MAXIMUM) || wf.equals(WindowFunction.MOVING_MINIMUM) || wf.equals(WindowFunction.MOVING_SUM))  && dateColIndices.length == 1 && nonDateColIndices.length == 0);
			boolean formula = measure.isFormulaColumn();
			
			return ((sum || formula) && window);
		}
		
		return false;	
		
	}
	
	/**
	 * Returns true as soon as any measure has a window function object, even one whose type is
	 * NORMAL; null or empty input gives false.
	 */
	public static boolean isWindowFunctionColumn(InsightMeasure[] measures)
	{
		if (measures != null && measures.length > 0) {
			for (InsightMeasure measure : measures) {
				if (measure.getWindowFunction() != null) {
					return true;
				}
			}
		}
		return false;
	}
}
