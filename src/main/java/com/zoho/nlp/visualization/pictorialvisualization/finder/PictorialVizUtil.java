/*
 * Turns computation-engine output into chart inputs. getDistinctComputationCol gathers the columns
 * of every result pair in first-seen order. getDefaultMetaData turns that ordered set into Column
 * entries whose positions become data indexes, with time and ordinal columns on the x axis and
 * numeric ones in a single y-axis group. The getIndexValueMap overloads index rows by their first
 * element, and getMeasureValues reads their second. The percentage, tick-label and JSON helpers
 * are stateless static methods that share only the logger.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder;

import com.zoho.nlp.computationengine.configuration.AbsMonthOperation;
import com.zoho.nlp.computationengine.configuration.AbsQuarterOperation;
import com.zoho.nlp.computationengine.configuration.AbsWeekOperation;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.YearOperation;
import com.zoho.nlp.computationengine.data.ComputationColumn;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.visualization.pictorialvisualization.chart.ChartVisualizationUtil;
import com.zoho.nlp.visualization.pictorialvisualization.chart.SubFunction;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.Axes;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.Column;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.ColumnDataType;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.DataType;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.Format;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.MetaData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.NumericDataType;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.NumericDataTypeFormat;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.OrdinalDataType;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.OrdinalDataTypeFormat;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.TimeDataType;
import com.zoho.nlp.visualization.pictorialvisualization.chart.metadata.TimeDataTypeFormat;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Util class for helper methods
 */
public class PictorialVizUtil {

	private static final Logger LOGGER = Logger.getLogger(PictorialVizUtil.class.getName());
	
	/**
	 * @return MetaData object
	 */
	public static MetaData getDefaultMetaData(InsightMeasure insightMeasure, LinkedHashSet<ComputationColumn> distinctComputationCol) {
		// Columns are appended in the set's iteration order, so each column's dataIndex equals its
		// position in the final array, which the axis pass below relies on.
		LinkedList<Column> columnsList = new LinkedList<>();
		int dataIndex = 0;
		for(ComputationColumn computationCol : distinctComputationCol) {
			DataType dataType = ChartVisualizationUtil.getChartDataType(computationCol.getColumnType());
			// Quarter, week and range values go on an ordinal axis whatever type the column
			// reports, and COUNT columns are numeric regardless of the underlying column type.
			if(computationCol.getFunction().equals(Function.QUARTER) || computationCol.getFunction().equals(Function.WEEK) || computationCol.getFunction().equals(Function.RANGE)) {
				dataType = DataType.ordinal;
			}
			if(computationCol.getFunction().equals(Function.COUNT)) {
				dataType = DataType.numeric;
			}
			// Stays null for any data type other than numeric, time or ordinal, and the Column is
			// still created with it.
			ColumnDataType columnDataType = null;
			if(dataType.equals(DataType.numeric)) {
				String arraySeparator =null;
				String prefix =null;
				String suffix =null;
				String currency =null;
				Integer decimalPoints =null;
				
				String thousandStr = null;
				String decimalStr = null;
				
				// Formatting comes only from the insight measure: with no measure, or a format
				// that is neither a currency nor a number format, every field stays null and an
				// empty numeric format is built.
				if(insightMeasure!=null && insightMeasure.getFormat() instanceof CurrencyFormat) {
					CurrencyFormat currencyFormat = (CurrencyFormat) insightMeasure.getFormat();
					// Only currency formats contribute a prefix, taken from the currency
					// representation; the number-format branch below never sets one.
					prefix = currencyFormat.getCurrencyRep();
					
					// The suffix is the rounding unit when a rounding mode other than none is set.
					if(currencyFormat.getRoundingMode()!=null && !currencyFormat.getRoundingMode().equals(UnitType.NONE)) {
						suffix = currencyFormat.getRoundingMode().getValue();
					}
					decimalPoints = currencyFormat.getDecimalPoints();
					thousandStr = ChartVisualizationUtil.getSeparator(currencyFormat.getThousandSeparator());
					decimalStr = ChartVisualizationUtil.getSeparator(currencyFormat.getDecimalSeparator());
				}
				else if(insightMeasure!=null && insightMeasure.getFormat() instanceof NumberFormat) {
					// Number formats fill the same suffix, decimal-point and separator fields as
					// currency formats, but without a prefix.
					NumberFormat numberFormat = (NumberFormat) insightMeasure.getFormat();
					if(!numberFormat.getRoundingMode().equals(UnitType.NONE)) {
						suffix = numberFormat.getRoundingMode().getValue();
					}
					decimalPoints = numberFormat.getDecimalPoints();
					decimalStr = ChartVisualizationUtil.getSeparator(numberFormat.getDecimalSeparator());
					thousandStr = ChartVisualizationUtil.getSeparator(numberFormat.getThousandSeparator());
				}
				else if(insightMeasure!=null && insightMeasure.getFormat() instanceof PercentFormat) {
					PercentFormat percentFormat = (PercentFormat) insightMeasure.getFormat();
				}
				Format dataTypeFormat = new NumericDataTypeFormat(arraySeparator, currency, decimalPoints, decimalStr, prefix, suffix, thousandStr);
				columnDataType = new NumericDataType(dataTypeFormat, null);
			}
			else if(dataType.equals(DataType.time)) {
				// The time output specifier, the sub-function and the input search format are each
				// derived from the column's function.
				Format dataTypeFormat = new TimeDataTypeFormat(null, ChartVisualizationUtil.getTimeFormatSpecifier(computationCol.getFunction()));
				SubFunction subfunction = ChartVisualizationUtil.getChartSubFunction(computationCol.getFunction());
				String inputFormatSearchSpecifier = ChartVisualizationUtil.getChartInputFormat(computationCol.getFunction());
				columnDataType = new TimeDataType(dataTypeFormat, subfunction, inputFormatSearchSpecifier);
			}
			else if(dataType.equals(DataType.ordinal)) {
				// Ordinal columns carry a format with every field null.
				Format dataTypeFormat = new OrdinalDataTypeFormat(null, null, null);
				columnDataType = new OrdinalDataType(dataTypeFormat);
			}
			// Post-increment gives the first column index 0, the second 1, and so on.
			Column column = new Column(dataIndex++, computationCol.getColumnName(), dataType, columnDataType);
			columnsList.add(column);
		}
		
		Column[] columns = columnsList.toArray(new Column[columnsList.size()]);
		List<Integer> yAxisList = new LinkedList<Integer>();
		List<Integer> xAxisList = new LinkedList<Integer>();

		// Time and ordinal columns become x-axis indexes and numeric ones become y-axis indexes;
		// other types appear on neither axis. For example, a time column at 0 and numeric columns
		// at 1 and 2 give x = [0] and y = [[1, 2]].
		for(int i=0; i<columns.length; i++) {
			Column colTemp = columns[i];
			if(colTemp.getDataType().equals(DataType.time) || colTemp.getDataType().equals(DataType.ordinal)) {
				xAxisList.add(colTemp.getDataIndex());
			}
			if(colTemp.getDataType().equals(DataType.numeric)) {
				yAxisList.add(colTemp.getDataIndex());
			}
		}
		// All numeric indexes form one group, so y always holds exactly one array, which is empty
		// when no column is numeric.
		List<Integer[]> y = new LinkedList<Integer[]>();
		y.add(yAxisList.toArray(new Integer[yAxisList.size()]));
		Integer[] x = xAxisList.toArray(new Integer[xAxisList.size()]);
		Axes axes = new Axes(x,y);
		return new MetaData(axes, columns);
	}

	/**
	 * @return BidirectionalMap
	 */
	public static BidirectionalMap<String, Integer> getIndexValueMap(List<Object[]> dataPoints, Function chartFunction, CEConfiguration ceConfiguration) {
		// Keys each row by the string form of its first element (a null element becomes "null")
		// and maps it to the row's position; unlike the four-argument overload, no key conversion
		// is applied.
		BidirectionalMap<String, Integer> indexValueMap = new BidirectionalMap<String, Integer>();
		int i=0;
		for(Object[] row : dataPoints) {
			try {
				String key = String.valueOf(row[0]);
				// A row with no elements throws before i is incremented, so it is logged and
				// skipped without using up an index.
				indexValueMap.put(key, i++);
			}catch (Exception e) {
				LOGGER.log(Level.WARNING, "Exception occured while generating IndexValue Map for Highlighters", e);
			}
		}
		return indexValueMap;
	}

	/**
	 * When keyinMs is set, keys are converted according to the chart function (year, quarter, week, month, full date);
	 * otherwise the raw value is used as key
	 * @return index+value Map
	 */
	public static BidirectionalMap<String, Integer> getIndexValueMap(List<Object[]> dataPoints, Function chartFunction, CEConfiguration ceConfiguration, boolean keyinMs) {
		BidirectionalMap<String, Integer> indexValueMap = new BidirectionalMap<String, Integer>();
		int i=0;
		for(Object[] row : dataPoints) {
			try {
				// When keyinMs is false, or the function has no conversion branch, the key is the
				// raw first element, exactly as in the three-argument overload.
				if(keyinMs) {	
					if(chartFunction.equals(Function.YEAR)) {
						// Year, absolute quarter, week and month keys come from the matching
						// operation's convert, which receives the first element as a string
						// together with the engine configuration.
						YearOperation yearOperation = new YearOperation();
						String key = yearOperation.convert(String.valueOf(row[0]), ceConfiguration);
						indexValueMap.put(key, i++);
					}
					else if(chartFunction.equals(Function.ABS_QUARTER)) {
						AbsQuarterOperation absQuarterOperation = new AbsQuarterOperation();
						String key = absQuarterOperation.convert(String.valueOf(row[0]), ceConfiguration);
						indexValueMap.put(key, i++);
					}
					else if(chartFunction.equals(Function.ABS_WEEK)) {
						AbsWeekOperation absWeekOperation = new AbsWeekOperation();
						String key = absWeekOperation.convert(String.valueOf(row[0]), ceConfiguration);
						indexValueMap.put(key, i++);
					}
					else if(chartFunction.equals(Function.ABS_MONTH)) {
						AbsMonthOperation absMonthOperation = new AbsMonthOperation();
						String key = absMonthOperation.convert(String.valueOf(row[0]), ceConfiguration);
						indexValueMap.put(key, i++);
					}
					else if(chartFunction.equals(Function.FULLDATE)) {
						String key = String.valueOf(row[0]);
						// Full dates are keyed in whole seconds: 86400000 becomes "86400", and
						// 1500 becomes "1" because long division truncates. A value that is not an
						// integer string throws NumberFormatException before i++ runs, so that row
						// is skipped without using an index.
						key = String.valueOf(Long.valueOf(key)/1000);
						indexValueMap.put(key, i++);
					}
					else {
						String key = String.valueOf(row[0]);
						indexValueMap.put(key, i++);
					}
				}
				else {
					String key = String.valueOf(row[0]);
					indexValueMap.put(key, i++);
				}
			}catch (Exception e) {
				// Failures are logged per row and the loop continues, so the returned map can hold
				// fewer entries than there are rows.
				LOGGER.log(Level.WARNING, "Exception occured while generating IndexValue Map for Highlighters", e);
			}
		}
		return indexValueMap;
	}

	/**
	 * @return list of measure values
	 */
	public static List<BigDecimal> getMeasureValues(List<Object[]> dataPointsPair) {
		List<BigDecimal> lstOfVal = new ArrayList<BigDecimal>();
		for (Object[] val : dataPointsPair) {
			// Reads the second element of each row through its string form; a null element becomes
			// "null" and, like any non-numeric text, makes the BigDecimal constructor throw
			// NumberFormatException, which is not caught here.
			lstOfVal.add(new BigDecimal(String.valueOf(val[1])));
		}
		return lstOfVal;
	}

	/**
	 * @return list of tick labels
	 */
	public static List<Integer> getPrevTickLabel(int prevIndex) {
		List<Integer> tickLabel = new ArrayList<>();
		tickLabel.add(prevIndex);
		// Example: prevIndex 3 gives [2, 3], while prevIndex 0 gives only [0] because there is no
		// earlier index.
		if(prevIndex!=0) {
			tickLabel.add(prevIndex-1);
		}
		// Sorting puts the earlier index first.
		Collections.sort(tickLabel);
		return tickLabel;
	}

	/**
	 * @return percentage value
	 */
	public static Double chgInPct(String value1, String value2) {
		// Both strings must parse as doubles: non-numeric text makes Double.parseDouble throw
		// NumberFormatException, and null makes it throw NullPointerException.
		Double firstValue = Double.parseDouble(value1);
		Double secondValue = Double.parseDouble(value2);
		return chgInPct(firstValue, secondValue);
	}

	/**
	 * @return % change 
	 */
	public static Double chgInPct(Double firstValue, Double secondValue) {
		// Change from firstValue to secondValue relative to the size of firstValue. For example,
		// 50 to 75 gives 50.0, and -50 to -25 also gives 50.0, because dividing by the absolute
		// value keeps a rise positive on a negative base. A zero firstValue yields Infinity,
		// -Infinity or NaN under double division.
		return ((secondValue - firstValue)/Math.abs(firstValue))*100;
	}

	/**
	 * @return unique computation cols
	 */
	public static LinkedHashSet<ComputationColumn> getDistinctComputationCol(List<ComputationPair<ComputationColumn[], List<List<Object[]>>>> dataPointsPair) {
		// The LinkedHashSet drops repeats by ComputationColumn equality while keeping first-seen
		// order, and getDefaultMetaData turns that order into data indexes.
		LinkedHashSet<ComputationColumn> distinctComputationCol = new LinkedHashSet<>();
		for(ComputationPair<ComputationColumn[], List<List<Object[]>>> row : dataPointsPair) {
			for(ComputationColumn col : row.getFirst()) {
				distinctComputationCol.add(col);
			}
		}
		return distinctComputationCol;
	}

	/**
	 * @return JSONArray of input JSONObject
	 */
	public static JSONArray getJSONArray(JSONObject[] array) {
		// Elements keep the array's order in a newly created JSONArray.
		JSONArray json =  new JSONArray();
		for (JSONObject data : array) {
			json.put(data);
		}
		return json;
	}

	/**
	 * @return Widget JSONObject
	 */
	public static JSONObject getWidgetJSON(JSONObject[] array) {
		JSONObject json =  new JSONObject();
		for (JSONObject data : array) {
			// Each object is stored under its own "description" value: getString throws
			// JSONException when that key is missing, and a repeated description replaces the
			// earlier object.
			json.put(data.getString("description"), data);
		}
		return json;
	}
}
