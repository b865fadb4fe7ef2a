/*
 * Static helpers for the insights layer: small string formatters, conversion of boxed Double lists
 * to primitive arrays for Apache Commons Math Pearson correlation, mapping of scalar functions and
 * insight columns into query columns and criteria lists, and two loops that retune the first date
 * dimension of an InsightMeta and reload data through the configured ComputationEngine. Both drill
 * methods follow the same steps. Measures and criteria are converted once. Each step then sets a
 * new function on the date dimension in place and reconverts the dimensions before calling
 * preLoadData, so the dimension keeps the last level tried.
 */
package com.zoho.nlp.insights.db;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.PreLoadDataStatus;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.exception.InsightExceptions;
import com.zoho.nlp.insights.finder.InsightFinderUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;

public class InsightUtil {

	/**
	 * Joins the items with commas, but writes the literal "and" instead of a comma before the last
	 * item and adds no spaces: {"a","b","c"} gives "a,bandc", one item gives just that item, and
	 * an empty array gives "".
	 */
	public static String concatDataArr(String[] dataArr) {
		StringBuilder dataBuilder = new StringBuilder("");
		for(int i=0;i<dataArr.length;i++) {
			dataBuilder.append(dataArr[i]);
			if(i == dataArr.length-2) {
				dataBuilder.append("and");
			} else if(i != dataArr.length-1) {
				dataBuilder.append(",");
			}
		}
		return dataBuilder.toString();
	}
	
	
	/**
	 * Adds one leading zero below 10: 7 gives "07", while 42 and 123 are returned as they are.
	 */
	public static String getTwoDigitNo(int number) {
		if(number < 10) {
			return "0"+number;
		}
		return number + "";
	}
	
	
	/**
	 * For non-negative input, pads to three characters: 7 gives "007", 42 gives "042", and 100 or
	 * more is unchanged.
	 */
	public static String getThreeDigitNo(int number) {
		if(number < 10) {
			return "00"+number;
		}
		if(number < 100) {
			return "0"+number;
		}
		return number + "";
	}
	
	
	/**
	 * Returns null instead of throwing when either list is null or the sizes differ; otherwise
	 * both lists are unboxed in order and paired by index for the Pearson coefficient.
	 */
	public static Double getCorrelationValue(List<Double> firstValList, List<Double> secondValList) {
		if(firstValList != null && secondValList != null && firstValList.size() == secondValList.size()) {
			return new PearsonsCorrelation().correlation(convertToPrimitiveDouble(firstValList), convertToPrimitiveDouble(secondValList));
		}
		return null;
	}
	
	
	/**
	 * 
	 * @param vals
	 * vals contain the List of List() inside the first array, we have to put the data arrays for which we have to find the correlation values
	 * for example: if you have to find the correlation values for i and j data arrays, then pass it as vals[i][j] format.
	 * @return
	 */
	public static RealMatrix getCorrelationMatrix(double[][] vals) {
		double[][] dataArr = new double[vals.length][];
		Integer valCount = null;
		// Every row must have the same length as the first; one mismatch returns null before any
		// correlation is computed.
		for(int i=0;i<vals.length;i++) {
			if(i == 0) {
				valCount = vals[i].length;
			} else {
				if(vals[i].length != valCount) {
					return null;
				}
			}
			dataArr[i] = vals[i];
		}
		// Commons Math treats each row as an observation and each column as a variable, so the
		// result is a square matrix whose side equals the common row length.
		return new PearsonsCorrelation().computeCorrelationMatrix(vals);
	}
	
	
	
	/**
	 * A null list yields an empty array instead of null, so callers can pass the result on without
	 * a null check.
	 */
	public static double[] convertToPrimitiveDouble(List<Double> valList) {
		double[] vals = null;
		if(valList != null) {
			vals = new double[valList.size()];
			for(int i=0;i<valList.size();i++) {
				vals[i] = valList.get(i);
			}
		} else {
			vals = new double[0];
		}
		return vals;
	}
	
	/*
	 * Convert the 'Double' list in to primitive 'double' array.
	 */
	public static double[] getPrimitiveDoubleArr(List<Double> vals) {
		// Unlike convertToPrimitiveDouble, a null list is not handled here, and the size call
		// throws NullPointerException.
		double[] target = new double[vals.size()];
		for (int i = 0; i < target.length; i++) {
			target[i] = vals.get(i);
		}
		return target;
	}	
	
	
	/**
	 * ACTUAL and DIMENSION both become QueryFunction.ACTUAL, and any constant without a case
	 * returns null.
	 */
	public static QueryFunction getSQLFunction(Function function) {
		switch(function) {
		case SUM:
			return QueryFunction.SUM;
		case MAXIMUM:
			return QueryFunction.MAX;
		case MINIMUM:
			return QueryFunction.MIN;
		case AVERAGE:
			return QueryFunction.AVG;
		case COUNT:
			return QueryFunction.COUNT;
		case DISTINCT_COUNT:
			return QueryFunction.DISTINCT_COUNT;
		case ACTUAL:
			return QueryFunction.ACTUAL;	
		case DIMENSION:
			return QueryFunction.ACTUAL;	
		}
		return null;
	}
	
	
	/**
	 * Dimensions come first and measures after, each wrapped with the query function that
	 * InsightFinderUtil derives from its own function; a null array is skipped, so two nulls give
	 * an empty array.
	 */
	public static QueryColumn[] getQueryColumn(InsightDimension[] dimensions, InsightMeasure[] measures) {
		List<QueryColumn> queryColumns = new ArrayList<QueryColumn>();
		if(dimensions != null) {
			for(InsightDimension insightDim: dimensions) {
				QueryColumn queryColumn = new QueryColumn(insightDim, InsightFinderUtil.getSQLFunction(insightDim.getFunction()));
				queryColumns.add(queryColumn);
			}
		}
		if(measures != null) {
			for(InsightMeasure insightMeasure: measures) {
				QueryColumn queryColumn = new QueryColumn(insightMeasure, InsightFinderUtil.getSQLFunction(insightMeasure.getFunction()));
				queryColumns.add(queryColumn);
			}
		}
		return queryColumns.toArray(new QueryColumn[queryColumns.size()]);	
	}
	
	
	/**
	 * Uses the same dimension-then-measure order as getQueryColumn, in a new list the caller may
	 * modify.
	 */
	public static List<InsightColumn> getColumns(InsightDimension[] dimensions, InsightMeasure[] measures) {
		List<InsightColumn> columns = new ArrayList<InsightColumn>();
		if(dimensions != null) {
			columns.addAll(Arrays.asList(dimensions));
		}
		if(measures != null) {
			columns.addAll(Arrays.asList(measures));
		}
		return columns;
	}
	
	
	/**
	 * Starts from all of insightCriteria as given, then appends each focused criterion unless
	 * InsightColumnUtil.isCriteriaEqual finds a match already in the list. Because the list grows,
	 * a repeat within focusedCriteria is dropped too: criteria [A] and focused [A2, B, B2], where
	 * A2 matches A and B2 matches B, give [A, B].
	 */
	public static List<InsightCriteria> addInsightCriteria(InsightCriteria[] insightCriteria, InsightCriteria[] focusedCriteria) {
		List<InsightCriteria> insightCriteriaList = new ArrayList<InsightCriteria>();
		if(insightCriteria != null) {
			insightCriteriaList.addAll(Arrays.asList(insightCriteria));
		}
		if(focusedCriteria != null) {
			for(InsightCriteria focusedCriterion: focusedCriteria) {
				boolean isPresentInCriteria = false;
				for(InsightCriteria criteria: insightCriteriaList) {
					if(InsightColumnUtil.isCriteriaEqual(criteria, focusedCriterion)) {
						isPresentInCriteria=true;
						break;
					}
				}
				if(!isPresentInCriteria) {
					insightCriteriaList.add(focusedCriterion);
				}
			}
		}
		return insightCriteriaList;
	}
	
	
	
	/**
	 * Drills the date dimension down to its descendant date functions and reloads the data
	 * while only a single row is fetched. Stops when no descendant is allowed or HOUR / FULLDATE is reached.
	 * @param insightMeta
	 * @param preLoadDataStatus
	 * @param insightsOverallConfiguration
	 * @return
	 * @throws NLPException 
	 */
	public static PreLoadDataStatus drillDownAndLoadData(InsightMeta insightMeta, PreLoadDataStatus preLoadDataStatus, InsightsOverallConf insightsOverallConfiguration) throws NLPException {
		ComputationEngine computationEngine = insightsOverallConfiguration.getComputationEngine();
		// Measures and criteria do not change while drilling, so they are converted once; only the
		// dimensions are reconverted on each step.
		ComputationMeasure[] computationMeasures = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeta.getMeasures());
		ComputationCriteria[] computationCriteria = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
		
		InsightDimension dateDim = null;
		// Only the first date dimension is drilled; with none, the incoming status is returned
		// unchanged.
		InsightDimension[] dateDims = InsightFinderUtil.getDateAndNonDateDimIndeces(insightMeta.getDimensions()).getFirst();
		if(dateDims.length > 0) {
			dateDim =  dateDims[0];
		}	
		if(dateDim != null) {
			// Runs only while the latest load fetched data and exactly one row; each reload
			// replaces preLoadDataStatus, so a result with more rows or no data ends the loop.
			while(preLoadDataStatus.isDataFetched() && preLoadDataStatus.getTotalRowFetched() == 1) {
				com.zoho.nlp.function.Function descendantDateFunction = InsightFinderUtil.getAllowedDescendantDateFunction(dateDim.getFunction(), dateDim);
				if(descendantDateFunction != null) {
					// The function must be set before the dimensions are converted, or the reload
					// would still use the old date level.
					dateDim.setFunction(descendantDateFunction);
					ComputationDimension[] computationDimensions = ComputationEngineConversion.convertInsightDimToComputationDim(insightMeta.getDimensions());
					preLoadDataStatus = computationEngine.preLoadData(computationMeasures, computationDimensions, computationCriteria);
				}
				// HOUR and FULLDATE end the loop after their load, so they are the finest levels
				// tried even if one row comes back.
				if(descendantDateFunction == null || descendantDateFunction.equals(com.zoho.nlp.function.Function.HOUR) || descendantDateFunction.equals(com.zoho.nlp.function.Function.FULLDATE)) {
					break;
				}
			}
		}
		return preLoadDataStatus;
	}
	
	
	/**
	 * Drills the date dimension up to its ancestor date functions and loads the data of the first one
	 * that does not exceed the max data points. If all the ancestor functions exceed it, an exception is thrown.
	 * @param insightMeta
	 * @param insightsOverallConfiguration
	 * @return
	 * @throws NLPException
	 */
	public static PreLoadDataStatus drillUpAndLoadData(InsightMeta insightMeta, InsightsOverallConf insightsOverallConfiguration) throws NLPException {
		ComputationEngine computationEngine = insightsOverallConfiguration.getComputationEngine();
		ComputationMeasure[] computationMeasures = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(insightMeta.getMeasures());
		ComputationCriteria[] computationCriteria = ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(insightMeta.getCriteria());
		InsightDimension dateDim = null;
		// As in drillDownAndLoadData, only the first date dimension is used; without one, the
		// method goes straight to the exception at the end.
		InsightDimension[] dateDims = InsightFinderUtil.getDateAndNonDateDimIndeces(insightMeta.getDimensions()).getFirst();
		if(dateDims.length > 0) {
			dateDim =  dateDims[0];
		}	
		if(dateDim != null) {
			while(true) {
				// Each pass asks for the ancestor of the function set on the previous pass, so
				// failed attempts climb one level at a time.
				com.zoho.nlp.function.Function ancestorFunction = InsightFinderUtil.getAllowedAncestorDateFunction(dateDim.getFunction(), dateDim);
				if(ancestorFunction != null) {
					try {
						dateDim.setFunction(ancestorFunction);
						// The conversion sits inside the try, so a max-data error from it or from
						// preLoadData moves on to the next ancestor, and any other NLPException
						// propagates.
						ComputationDimension[] computationDimensions = ComputationEngineConversion.convertInsightDimToComputationDim(insightMeta.getDimensions());
						return computationEngine.preLoadData(computationMeasures, computationDimensions, computationCriteria);
					} catch(NLPException ex) {
						// Exceeding the max data points moves on to the next ancestor function
						if(ex.getErrorCode() != InsightExceptions.INSIGHTS_EXCEED_MAXDATA) {
							throw ex;
						}
					}
				}
				// YEAR and QUARTER are the last levels tried; once either fails with max data, or
				// no ancestor is allowed, the loop ends and the exception below is thrown.
				if(ancestorFunction == null || ancestorFunction == com.zoho.nlp.function.Function.YEAR || ancestorFunction == com.zoho.nlp.function.Function.QUARTER) {
					break;
				}
			}
		}
		throw new NLPException(InsightExceptions.INSIGHTS_EXCEED_MAXDATA, null, "Data points exceeded the max limit for all the ancestor functions");
	}
	
	
	
}
