/*
 * Builds a one-row bar chart that compares the sums of two correlated measures. The measure with
 * the larger sum names the row. The row holds the smaller sum, the percentage that
 * GenericArithmeticUtil.compositionPercent computes from the larger and smaller values, the
 * smaller sum in shorthand, and the larger sum. The metadata mirrors that layout: it declares a
 * label column and numeric columns at indices 1 and 4, takes their formats from each measure, and
 * puts index 0 on x and index 1 on y.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bar;

import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.NumberFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.insightdata.CorrelatedMeasurePercentageInsight;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.visualization.pictorialvisualization.chart.ChartVisualizationUtil;
import com.zoho.nlp.visualization.pictorialvisualization.chart.chartdata.ChartData;
import com.zoho.nlp.visualization.pictorialvisualization.chart.highlighters.Highlighters;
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
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CorrelatedMeasurePercentageBarPictorialViz extends BarPictorialViz{

	@Override
	public ChartData[] getChartData(DescriptiveID insightData) {
		CorrelatedMeasurePercentageInsight correlatedMeasurePercentageInsight = (CorrelatedMeasurePercentageInsight) insightData;
		List<List<Object[]>> dataPointsArrayListOfList = new ArrayList<List<Object[]>>();
		List<Object[]> dataPointsArrayList = new ArrayList<Object[]>();
		List<ChartData> chartDataList = new ArrayList<ChartData>();

		// Both sums are unboxed in the comparisons below, so neither may be null; they are also
		// rebuilt as Numeric values of each measure's column type for compositionPercent.
		Double firstVal = correlatedMeasurePercentageInsight.getAggregate1().getSum();
		Double secondVal = correlatedMeasurePercentageInsight.getAggregate2().getSum();
		InsightMeasure firstMeasureCol = correlatedMeasurePercentageInsight.getMeasure1();
		InsightMeasure secondMeasureCol = correlatedMeasurePercentageInsight.getMeasure2();
		Numeric first = InsightSQLiteUtil.getNumericVal(firstMeasureCol.getColumnType(), String.valueOf(firstVal));
		Numeric second = InsightSQLiteUtil.getNumericVal(secondMeasureCol.getColumnType(), String.valueOf(secondVal));
		
		// Only one series is built, so its index is 0.
		int seriesIndex=0;
		// When the sums are equal, neither branch runs and the series has no rows.
		if(firstVal > secondVal)
		{
			Double diffVal = GenericArithmeticUtil.compositionPercent(first, second);
			
			// Row layout: label, smaller sum to two decimals, percentage rounded to a whole number
			// plus "%", smaller sum in shorthand, larger sum to two decimals. Indices 1 and 4
			// match the numeric columns declared in getMetaData.
			Object[] objects = new Object[5];
			objects[0] = firstMeasureCol.getDisplayColumnName();
			objects[1] = ValueFormatUtil.formatToPrecision(secondVal, 2);
			objects[2] = ValueFormatUtil.formatToPrecision(diffVal.doubleValue(),0)+"%";
			objects[3] = ValueFormatUtil.formatToShortHandNotation(secondVal, 2);
			objects[4] = ValueFormatUtil.formatToPrecision(firstVal, 2);

			dataPointsArrayList.add(objects);
		}
		else if(secondVal > firstVal)
		{
			// The arguments are swapped so the larger value still comes first, as in the branch
			// above.
			Double diffVal = GenericArithmeticUtil.compositionPercent(second, first);
			
			Object[] objects = new Object[5];
			objects[0] = secondMeasureCol.getDisplayColumnName();
			objects[1] = ValueFormatUtil.formatToPrecision(firstVal, 2);
			objects[2] = ValueFormatUtil.formatToPrecision(diffVal.doubleValue(),0)+"%";
			objects[3] = ValueFormatUtil.formatToShortHandNotation(firstVal, 2);
			objects[4] = ValueFormatUtil.formatToPrecision(secondVal, 2);

			dataPointsArrayList.add(objects);
		}
		
		
		dataPointsArrayListOfList.add(dataPointsArrayList);
		ChartData chartData = new ChartData("bar",seriesIndex++, dataPointsArrayListOfList);
		chartDataList.add(chartData);
		
		// The inner toArray already returns a one-element array, which the outer call fills and
		// returns.
		return chartDataList.toArray(chartDataList.toArray(new ChartData[0]));
	}

	@Override
	public MetaData getMetaData(DescriptiveID insightData) {
		InsightMeasure firstMeasure = null;

		CorrelatedMeasurePercentageInsight correlatedMeasurePercentageInsight = (CorrelatedMeasurePercentageInsight) insightData;
		// The branch choice must match getChartData so the column names describe the row values;
		// equal sums fall to the else branch, which names the second measure, although
		// getChartData then emits no row.
		Double firstVal = correlatedMeasurePercentageInsight.getAggregate1().getSum();
		Double secondVal = correlatedMeasurePercentageInsight.getAggregate2().getSum();
		Column column1,column2,column3;
		if(firstVal > secondVal)
		{
			
			firstMeasure = correlatedMeasurePercentageInsight.getMeasure1();
			InsightMeasure secondMeasure = correlatedMeasurePercentageInsight.getMeasure2();
			// Column 0 is the ordinal label with an all-null ordinal format; column 1 takes the
			// smaller measure's format and column 4 the larger measure's.
			column1 = new Column(0, firstMeasure.getDisplayColumnName(), DataType.ordinal, new OrdinalDataType(new OrdinalDataTypeFormat(null, null, null)));

			column2 = new Column(1, secondMeasure.getDisplayColumnName(), DataType.numeric, getFormat(secondMeasure));

			column3 = new Column(4, firstMeasure.getDisplayColumnName(), DataType.numeric, getFormat(firstMeasure));
		}
		else
		{
			InsightMeasure secondMeasure = correlatedMeasurePercentageInsight.getMeasure2();
			firstMeasure = correlatedMeasurePercentageInsight.getMeasure1();
			column1 = new Column(0, secondMeasure.getDisplayColumnName(), DataType.ordinal, new OrdinalDataType(new OrdinalDataTypeFormat(null, null, null)));

			column2 = new Column(1, firstMeasure.getDisplayColumnName(), DataType.numeric, getFormat(firstMeasure));

			column3 = new Column(4, secondMeasure.getDisplayColumnName(), DataType.numeric, getFormat(secondMeasure));
		}

		Column[] columns = {column1,column2,column3};
        // x is column 0 and the single y group is column 1, so bar height is the smaller sum;
        // column 4 is declared but placed on no axis.
        Integer [] x = {0};
        Integer [] yarray = {1};
        List<Integer[]> y = new LinkedList<>();
        y.add(yarray);
        Axes axes = new Axes(x,y);
        return new MetaData(axes, columns);
	}

	@Override
	public Highlighters getHighlighters(DescriptiveID insightData) {
		// No highlighters are supplied for this insight type.
		return null;
	}
	
	/**
	 * Builds numeric display format from the measure's own format; currency supplies a prefix, and
	 * a currency or number format's rounding unit supplies a suffix.
	 */
	private ColumnDataType getFormat(InsightColumn insightMeasure)
	{
		// arraySeparator and currency are never assigned, so they stay null for every format; the
		// currency symbol goes into prefix instead.
		String arraySeparator = null, currency = null, decimalSep = null, thousandSep = null,prefix = null, suffix = null;
        Integer decimalPoints = null;

        if (insightMeasure.getFormat() instanceof CurrencyFormat)
        {
            CurrencyFormat currencyFormat = (CurrencyFormat) insightMeasure.getFormat();
            prefix = currencyFormat.getCurrencyRep();
            // A missing rounding mode or UnitType.NONE leaves suffix null; otherwise the mode's
            // getValue() string becomes the suffix.
            if (currencyFormat.getRoundingMode() != null && !currencyFormat.getRoundingMode().equals(UnitType.NONE))
            {
                suffix = currencyFormat.getRoundingMode().getValue();
            }
            decimalPoints = currencyFormat.getDecimalPoints();
            decimalSep = ChartVisualizationUtil.getSeparator(currencyFormat.getDecimalSeparator());
            thousandSep = ChartVisualizationUtil.getSeparator(currencyFormat.getThousandSeparator());
        }
        else if (insightMeasure.getFormat() instanceof NumberFormat)
        {
            NumberFormat numberFormat = (NumberFormat) insightMeasure.getFormat();

            // Same suffix rule as the currency branch, but a number format gets no prefix.
            suffix = !numberFormat.getRoundingMode().equals(UnitType.NONE) ? numberFormat.getRoundingMode().getValue() : null;
            decimalPoints = numberFormat.getDecimalPoints();
            decimalSep = ChartVisualizationUtil.getSeparator(numberFormat.getDecimalSeparator());
            thousandSep = ChartVisualizationUtil.getSeparator(numberFormat.getThousandSeparator());
        }
        else if (insightMeasure.getFormat() instanceof PercentFormat)
        {
            PercentFormat percentFormat = (PercentFormat) insightMeasure.getFormat();
            //TODO: Need to decide
        }
        // For a percent format or any other format, nothing above is set, so every field of this
        // format is null.
        Format format = new NumericDataTypeFormat(arraySeparator, currency, decimalPoints, decimalSep, prefix, suffix, thousandSep);
        return new NumericDataType(format,null);
    }
}
