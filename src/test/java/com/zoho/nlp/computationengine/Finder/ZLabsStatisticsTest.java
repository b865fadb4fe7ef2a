package com.zoho.nlp.computationengine.Finder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.computationengine.configuration.DataProcessorConfig;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.CEDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.CellInfo;
import com.zoho.nlp.computationengine.dataprocessor.util.FilterColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryData;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryRowData;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.insights.timeseries.ForecastData;
import com.zoho.nlp.insights.timeseries.ZLabsForecastAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Regression, outlier and forecast through the project's engine classes, on small series whose
 * answers are known.
 */
public class ZLabsStatisticsTest
{
	@Test
	public void bestFitLineCoefficients() throws Exception
	{
		// sales = 2 * units + 3 * visits, exactly, on six dates
		ComputationMeasure sales = measure(1L, "sales");
		ComputationMeasure units = measure(2L, "units");
		ComputationMeasure visits = measure(3L, "visits");
		ComputationDimension date = new ComputationDimension(1L, 1L, 4L, "t", "date", ColumnType.DATE, Function.ACTUAL);
		Map<Object, double[]> columns = new HashMap<>();
		columns.put(units, new double[] {1, 2, 3, 4, 5, 6});
		columns.put(visits, new double[] {2, 1, 4, 3, 6, 5});
		columns.put(sales, new double[] {8, 7, 18, 17, 28, 27});
		columns.put(date, new double[] {1, 2, 3, 4, 5, 6});

		CEDataProcessor processor = new CEDataProcessor()
		{
			@Override
			public QueryData getQueryData(QueryColumn[] selectColumns, QueryColumn[] groupByColumns, Integer sortColIndex, Sort groupByColSort,
					FilterColumn[] whereFilters, FilterColumn[] havingFilters, Integer limit, DataProcessorConfig dataProcessorConfig)
			{
				QueryData data = new QueryData();
				for (int row = 0; row < 6; row++)
				{
					QueryRowData rowData = new QueryRowData();
					for (QueryColumn column : selectColumns)
					{
						rowData.addData(new CellInfo<>(column, String.valueOf(columns.get(column.getComputationColumn())[row])));
					}
					data.addRowData(rowData);
				}
				return data;
			}

			@Override
			public QueryData getValueNth(QueryColumn target, QueryColumn dimension, QueryColumn order, Sort sort, Integer n,
					FilterColumn[] whereFilters, DataProcessorConfig config)
			{
				return null;
			}
		};

		double[] coefficients = new RegressionEngine(null, processor, null, null, null)
				.getCoeffForBestFitLine(sales, new ComputationMeasure[] {units, visits}, date);
		assertEquals(2, coefficients.length);
		assertEquals(2.0, coefficients[0], 1e-9);
		assertEquals(3.0, coefficients[1], 1e-9);
	}

	@Test
	public void oneOutlierInARisingSeries() throws Exception
	{
		ArrayList<String> series = new ArrayList<>(Arrays.asList("10", "11", "12", "13", "50", "15", "16", "17"));
		ZLabsOutlierAPI api = new ZLabsOutlierAPI(0.1, null);

		Map<Integer, Map<String, Double>> upper = api.getUpperAnomalies(series, null);
		assertEquals(1, upper.size());
		assertEquals(50.0, upper.get(4).get("Actual"), 1e-9);
		assertEquals(14.0, upper.get(4).get("Expected"), 1e-9);
		assertTrue(api.getLowerAnomalies(series, null).isEmpty());
	}

	@Test
	public void threePointForecastOfASeasonalSeries() throws Exception
	{
		// 100 + 2 per day, plus a 4-day season of +6, 0, -6, 0
		double[] season = {6, 0, -6, 0};
		long day = 86400000L;
		long start = 1700000000000L;
		ArrayList<Long> timeStamps = new ArrayList<>();
		ArrayList<Double> values = new ArrayList<>();
		for (int i = 0; i < 16; i++)
		{
			timeStamps.add(start + i * day);
			values.add(100 + 2.0 * i + season[i % 4]);
		}
		ZLabsForecastAPI api = new ZLabsForecastAPI(3, null);

		ForecastData[] forecast = api.getForecastComponent(timeStamps, values, null).getResultSet();
		assertEquals(3, forecast.length);
		double[] expected = {138, 134, 130};
		for (int h = 0; h < 3; h++)
		{
			assertEquals(start + (16 + h) * day, forecast[h].getTimestamp().longValue());
			assertEquals(expected[h], forecast[h].getPredictedValue(), 0.1);
		}
		assertEquals(Integer.valueOf(4), api.getSeasonality(timeStamps, values, null));
	}

	private static ComputationMeasure measure(Long columnID, String name)
	{
		return new ComputationMeasure(1L, 1L, columnID, "t", name, ColumnType.NUMBER, Function.SUM, null, null);
	}
}
