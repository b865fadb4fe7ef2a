/*
 * Checks the computation engine's sums, ranges, peaks, thresholds, growths, trends, shares,
 * correlations and top groups against numbers worked out by hand from a small table of monthly
 * East and West sales. The engine fetches its data through GroupingDataProvider, which class setup
 * registers by class name in the dynamic properties. That provider reads the static table, so a
 * test changes the data by replacing the table before it calls the engine. Before every test the
 * table is refilled and a fresh engine and thread-local are made. Other tests drive insights,
 * narrations whose added template a finally block removes, the in-memory processor, a SQLite
 * function and the key-influencer finders.
 */
package com.zoho.nlp.computationengine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.analytics.data.AnalyticsDataProvider;
import com.zoho.nlp.computationengine.Finder.ComputationUtil;
import com.zoho.nlp.computationengine.Finder.CorrelationAlgorithm;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.configuration.InmemoryDataProcessorConfig;
import com.zoho.nlp.computationengine.configuration.ThresholdConfiguration;
import com.zoho.nlp.computationengine.configuration.TrendConfiguration;
import com.zoho.nlp.computationengine.data.ColumnType;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.CriteriaType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.datahandler.SQLiteDBProperties;
import com.zoho.nlp.computationengine.datahandler.SQLiteUtil;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperator;
import com.zoho.nlp.computationengine.dataoperator.CEDataOperatorFactory;
import com.zoho.nlp.computationengine.dataprocessor.CEInmemoryDataProcessor;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryColumn;
import com.zoho.nlp.computationengine.dataprocessor.util.QueryFunction;
import com.zoho.nlp.computationengine.dataprocessor.util.Sort;
import com.zoho.nlp.computationengine.helper.CEInmemoryDataCache;
import com.zoho.nlp.computationengine.helper.InsightsColumnConversion;
import com.zoho.nlp.computationengine.helper.MetaPreProcessor;
import com.zoho.nlp.computationengine.params.AggregateParams;
import com.zoho.nlp.computationengine.params.CategoryAggregateParams;
import com.zoho.nlp.computationengine.params.CategoryCorrelationParams;
import com.zoho.nlp.computationengine.params.CategoryConcentrationParams;
import com.zoho.nlp.computationengine.params.CategoryTrendParams;
import com.zoho.nlp.computationengine.params.CorrelationParams;
import com.zoho.nlp.computationengine.params.GrowthParams;
import com.zoho.nlp.computationengine.params.PeakValleyParams;
import com.zoho.nlp.computationengine.params.ThresholdParams;
import com.zoho.nlp.computationengine.params.TimeOverTimeGrowthParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.QueryInsights;
import com.zoho.nlp.insights.category.explainData.KeyInfluencerContributionIF;
import com.zoho.nlp.insights.category.explainData.KeyInfluencerCountIF;
import com.zoho.nlp.insights.category.explainData.KeyInfluencerGrowthIF;
import com.zoho.nlp.insights.config.InsightConfigurationTemp;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencerData;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.SQLiteDBProp;
import com.zoho.nlp.insights.db.inmemory.sqlite.function.StandardDeviation;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.engine.RAZInsightsGenerator;
import com.zoho.nlp.insights.finder.DescriptiveIC;
import com.zoho.nlp.insights.finder.KeyInfluencerContributionInsightConfig;
import com.zoho.nlp.insights.finder.KeyInfluencerCountInsightConfig;
import com.zoho.nlp.insights.finder.KeyInfluencerGrowthInsightConfig;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataInclineDeclineInsight;
import com.zoho.nlp.insights.insightdata.PeerSeasonalityInsight;
import com.zoho.nlp.insights.insightdata.PercentageChangeOverAverageInsight;
import com.zoho.nlp.insights.insightdata.SumInsight;
import com.zoho.nlp.insights.narration.Insight;
import com.zoho.nlp.insights.narration.InsightContentType;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.insights.trace.InsightsTracer;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.MetaSets;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.raz.demo.RAZDemo;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.visualization.narration.finder.ExplainDataInclineDeclineNarration;
import com.zoho.nlp.visualization.narration.finder.PeerWiseSeasonalityComparisonNarration;

import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The computation engine's statistics over six months of sales in two regions, fed the way the
 * program feeds it: a RAZ_DATA_PROVIDER returns the rows grouped by the asked columns, the engine
 * copies them into its in-memory SQLite and queries them there. The columns are those of the orders
 * and customers tables of the XML demo data model (resources/conf/nlp/raz/en-raz-demo-datamodel.xml),
 * selected as the demo selects it.
 */
public class ComputationEngineTest
{
	/**
	 * The cell positions of every table row: the order date in epoch milliseconds, the region, the
	 * sales and the profit; the provider finds the cell of a column by looking up its name here.
	 */
	private static final List<String> COLUMNS = Arrays.asList("order_date", "region", "sales", "profit");

	/** month, East sales, East profit, West sales, West profit; monthly totals 150 160 150 180 200 220 */
	private static final int[][] MONTHS = {{1, 100, 190, 50, 100}, {2, 120, 180, 40, 100}, {3, 90, 200, 60, 90}, {4, 150, 160, 30, 100},
			{5, 130, 150, 70, 90}, {6, 200, 120, 20, 100}};

	/**
	 * Static because the provider, a static nested class named in the properties, can reach the
	 * rows only this way; a test may replace it, and salesTable refills it before the next test.
	 */
	private static String[][] table;
	/**
	 * The dynamic properties as they were before this class changed them, put back after all tests
	 * have run.
	 */
	private static Map<String, String> oldDynamicProps;

	/**
	 * Two measures and two dimensions over orders and customers; month groups the order date by
	 * ABS_MONTH, so the engine works with calendar months.
	 */
	private final ComputationMeasure sales = new ComputationMeasure(1L, 7L, 13L, "orders", "sales", ColumnType.CURRENCY, Function.SUM, null, null);
	private final ComputationMeasure profit = new ComputationMeasure(1L, 7L, 14L, "orders", "profit", ColumnType.CURRENCY, Function.SUM, null, null);
	private final ComputationDimension region = new ComputationDimension(1L, 1L, 4L, "customers", "region", ColumnType.PLAIN, Function.ACTUAL);
	private final ComputationDimension month = new ComputationDimension(1L, 7L, 15L, "orders", "order_date", ColumnType.DATE, Function.ABS_MONTH);
	/**
	 * UTC is the zone monthStart uses, so the engine's month boundaries fall on the same instants
	 * as the dates in the table.
	 */
	private final CEConfiguration conf = new CEConfiguration(Language.ENGLISH, TimeZone.getTimeZone("UTC"));
	/**
	 * Made new before each test and closed after it.
	 */
	private ComputationEngine engine;

	/**
	 * Groups the table by the asked dimensions and sums the asked measures, as a service's data
	 * provider does; an empty cell stands for a null value.
	 */
	public static class GroupingDataProvider extends AnalyticsDataProvider
	{
		/**
		 * Rows come back in the order their groups first appear in the table, the dimension cells
		 * first and then one sum per measure, all as text; grouping is by the raw cell text, so
		 * two dates in the same month stay separate groups.
		 */
		@Override
		public RAZData getData(Dimension[] xAxis, Measure[] yAxis, Criteria[] filters, DBDetails dbDetails, Object options)
		{
			Map<List<String>, long[]> groups = new LinkedHashMap<>();
			for (String[] row : table)
			{
				List<String> key = new ArrayList<>();
				for (Dimension dimension : xAxis)
				{
					// An asked column that is not in COLUMNS gives the index -1 and fails here, so
					// every dimension and measure must be one of those four.
					String cell = row[COLUMNS.indexOf(dimension.getColumnName())];
					// An empty cell becomes null, so a blank region forms a group of its own under
					// a null key, as a service returns for missing values.
					key.add(cell.isEmpty() ? null : cell);
				}
				// Keys are lists compared by content, so rows with the same cells, nulls included,
				// add into one array of sums that starts at zero.
				long[] sums = groups.computeIfAbsent(key, k -> new long[yAxis.length]);
				for (int i = 0; i < yAxis.length; i++)
				{
					// Measure cells must be whole numbers, because Long.parseLong throws on a
					// blank or decimal cell.
					sums[i] += Long.parseLong(row[COLUMNS.indexOf(yAxis[i].getColumnName())]);
				}
			}
			DataRowWise data = new DataRowWise();
			for (Map.Entry<List<String>, long[]> group : groups.entrySet())
			{
				List<String> cells = new ArrayList<>(group.getKey());
				for (long sum : group.getValue())
				{
					cells.add(String.valueOf(sum));
				}
				// Grouped by the order date alone, the first table gives six rows, since East and
				// West share the start of each month, and each row sums both regions, such as 100
				// + 50 = 150 for January.
				data.addData(cells.toArray(new String[0]));
			}
			return data;
		}
	}

	@BeforeAll
	public static void useDataProvider() throws Exception
	{
		NLPResource resource = NLPResourceManager.getNLPResource();
		// The insight models come from the resources folder under the working directory.
		resource.loadInsightsModels(Paths.get("resources").toAbsolutePath().toString(), false);
		// The current map is saved before anything changes it, so restoreDynamicProps can put it
		// back.
		oldDynamicProps = resource.getDynamicPropValueMap();
		RAZDemo.loadImplementations();
		// The copy is taken after RAZDemo.loadImplementations, so the map written back holds
		// whatever is current at that point, plus this class's provider under RAZ_DATA_PROVIDER.
		HashMap<String, String> props = new HashMap<>(resource.getDynamicPropValueMap());
		props.put("RAZ_DATA_PROVIDER", GroupingDataProvider.class.getName());
		resource.updateDynamicProp(props);
	}

	@AfterAll
	public static void restoreDynamicProps()
	{
		// A fresh map is written back, and it is empty when none was saved.
		NLPResourceManager.getNLPResource().updateDynamicProp(oldDynamicProps == null ? new HashMap<>() : new HashMap<>(oldDynamicProps));
	}

	/**
	 * Opens the request's thread-local as the insights engine does for the RAZ service, whose
	 * properties name the demo data model, and fills the sales table.
	 */
	@BeforeEach
	public void salesTable()
	{
		// Opened first so that the service name can be set on it; close undoes it after each test.
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		// Tests that replace the table leave it changed, so every test starts again from the six
		// months placed at the start of each month.
		fillTable(0, 0);
		engine = new ComputationEngine(new DBDetails<>(DataModelConstants.DEFAULT_DB_ID), null);
	}

	@AfterEach
	public void close() throws Exception
	{
		// The engine's connection is closed before the thread-local it was used under.
		engine.closeConnection();
		NLPThreadLocal.close();
	}

	@Test
	public void sumAndDateRange() throws Exception
	{
		// The monthly totals sum to 150 + 160 + 150 + 180 + 200 + 220 = 1060, and the range runs
		// from January's start to June's, both as epoch milliseconds in text.
		Aggregate total = engine.getSum(new AggregateParams(sales, month, null, conf));
		assertEquals(1060.0, total.getSum(), 1e-9);
		assertEquals(String.valueOf(monthStart(1)), total.getRange().getFirst());
		assertEquals(String.valueOf(monthStart(6)), total.getRange().getSecond());

		// The same first and last months come back as numbers from getStartAndEndDate.
		Date range = engine.getStartAndEndDate(month, null, conf);
		assertEquals(monthStart(1), range.getStartDate().longValue());
		assertEquals(monthStart(6), range.getEndDate().longValue());
	}

	@Test
	public void peakValleyAndThresholdOfMonthlyTotals() throws Exception
	{
		// Over the monthly totals 150, 160, 150, 180, 200 and 220, the valley is 150, the peak is
		// 220 and the mean is 1060 / 6, about 176.67.
		PeakValley peakValley = engine.getPeakValley(new PeakValleyParams(sales, month, null, conf));
		assertEquals(150.0, Double.parseDouble(peakValley.getMinValue()), 1e-9);
		assertEquals(220.0, Double.parseDouble(peakValley.getMaxValue()), 1e-9);
		assertEquals(1060.0 / 6, Double.parseDouble(peakValley.getAvgValue()), 1e-6);

		// With the threshold at 170, April to June lie above it and January to March below it, and
		// no month equals it.
		ThresholdLine line = engine.getThreshold(new ThresholdParams(sales, month, null, conf, new ThresholdConfiguration(170.0, null)));
		assertEquals(Arrays.asList(monthStart(4), monthStart(5), monthStart(6)), sortedKeys(line.getExceededList()));
		assertEquals(Arrays.asList(monthStart(1), monthStart(2), monthStart(3)), sortedKeys(line.getRecededList()));
		// each month: its total and its distance from the threshold in percent, rounded
		assertEquals(200.0, Double.parseDouble(line.getExceededList().get(String.valueOf(monthStart(5))).getFirst()), 1e-9);
		// May is 200, which is 30 over 170, about 17.6 percent; the delta of 0.5 allows for the
		// rounding.
		assertEquals(30.0 / 170 * 100, line.getExceededList().get(String.valueOf(monthStart(5))).getSecond(), 0.5);
		assertEquals(150.0, Double.parseDouble(line.getRecededList().get(String.valueOf(monthStart(3))).getFirst()), 1e-9);
		// March is 150, which is 20 under 170, about -11.8 percent.
		assertEquals(-20.0 / 170 * 100, line.getRecededList().get(String.valueOf(monthStart(3))).getSecond(), 0.5);
		assertEquals(0, line.getEqualList().size());
	}

	@Test
	public void largestMonthlyChanges() throws Exception
	{
		// The changes from month to month are +10, -10, +30, +20 and +20. The largest rise, from
		// March's 150 to April's 180, is 30, and it is also the largest rise in percent at 20. The
		// only fall, from February's 160 to March's 150, is -10, or -6.25 percent.
		Growth growth = engine.getGrowth(new GrowthParams(sales, month, null, conf));
		assertEquals(30.0, growth.getLargestPositiveChangeInValue().toDouble(), 1e-9);
		// Dates are given as year and month in text: the month of the change, and the month before
		// it.
		assertEquals(Arrays.asList("202304"), new ArrayList<>(growth.getLargestPositiveChangeInValueDate()));
		assertEquals(Arrays.asList("202303"), new ArrayList<>(growth.getLargestPositiveChangeInValuePrevDate()));
		assertEquals(20.0, growth.getLargestPositiveChangeInPct(), 1e-9);
		assertEquals(-10.0, growth.getLargestNegativeChangeInValue().toDouble(), 1e-9);
		assertEquals(Arrays.asList("202303"), new ArrayList<>(growth.getLargestNegativeChangeInValueDate()));
		assertEquals(Arrays.asList("202302"), new ArrayList<>(growth.getLargestNegativeChangeInValuePrevDate()));
		assertEquals(-6.25, growth.getLargestNegativeChangeInPct(), 1e-9);
	}

	@Test
	public void monthOverMonthGrowthAndTrend() throws Exception
	{
		TimeOverTimeGrowth growth = engine.getTimeOverTimeGrowth(new TimeOverTimeGrowthParams(sales, month, null, conf,
				new GrowthConfiguration(GrowthConfiguration.Period.MONTH, GrowthConfiguration.OrderBy.DIMENSION)));
		// One entry per month, keyed by the month's start, holding the month's total and its
		// percent change from the month before.
		Map<String, ComputationPair<String, String>> byMonth = growth.getCategoryGrowthMap();
		assertEquals(6, byMonth.size());
		assertEquals(150.0, Double.parseDouble(byMonth.get(String.valueOf(monthStart(1))).getFirst()), 1e-9);
		// January has no month before it, so its change is null.
		assertNull(byMonth.get(String.valueOf(monthStart(1))).getSecond());
		assertEquals(-6.25, Double.parseDouble(byMonth.get(String.valueOf(monthStart(3))).getSecond()), 1e-9);
		assertEquals(20.0, Double.parseDouble(byMonth.get(String.valueOf(monthStart(4))).getSecond()), 1e-9);

		// An overall uptrend whose change runs from January's 150 to June's 220, that is 70 / 150,
		// about 46.7 percent.
		Trend trend = engine.getTrend(sales, month, null, new TrendConfiguration(TrendConfiguration.TrendScope.OVERALL), conf);
		assertEquals(com.zoho.nlp.computationengine.Finder.TrendType.UPTREND, trend.getTrendType());
		assertEquals(70.0 / 150 * 100, trend.getChangeInPct(), 1e-6);
	}

	/**
	 * A flat trend of the engine stays flat for the insights.
	 */
	@Test
	public void flatTrendStaysFlatForTheInsights()
	{
		// The engine and the insights each have their own trend type enum, and the conversion maps
		// one to the other.
		assertEquals(com.zoho.nlp.insights.timeseries.TrendType.FLAT, ComputationEngineConversion.getTrendType(com.zoho.nlp.computationengine.Finder.TrendType.FLAT));
	}

	/**
	 * Insights of two types are all written under "Insights", the parent's groups first.
	 */
	@Test
	public void insightsOfEveryTypeAreWritten() throws Exception
	{
		InsightMeasure insightSales = InsightsColumnConversion.convertComputationMeasureToInsightMeasure(sales);
		InsightMeta meta = new InsightMeta();
		meta.setMeasures(new InsightMeasure[] {insightSales});
		DescriptiveIOConf insightConf = new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getTimeZone("UTC"));
		Aggregate total = engine.getSum(new AggregateParams(sales, month, null, conf));
		InsightGroup childGroup = new InsightGroup("Supplementary", InsightRootType.MEASURE, InsightType.Child, Language.ENGLISH);
		// Both insights carry the same total of 1060, and the child differs only in the group it
		// reports.
		SumInsight parent = new SumInsight(insightSales, null, total, insightConf);
		SumInsight child = new SumInsight(insightSales, null, total, insightConf)
		{
			@Override
			public InsightGroup getInsightGroup()
			{
				return childGroup;
			}
		};
		DBDetails<Long> dbDetails = new DBDetails<>(DataModelConstants.DEFAULT_DB_ID);
		// The child is passed before the parent, so the parent's group can come first only through
		// the grouping, not through the order of the input.
		JSONArray generated = new RAZInsightsGenerator(new DescriptiveID[] {child, parent}, meta, dbDetails, Language.ENGLISH).toJSON().getJSONArray("Insights");
		assertEquals(2, generated.length(), generated.toString());
		assertEquals("Supplementary", generated.getJSONObject(1).getString("Group"));

		QueryInsights queryInsights = new QueryInsights(meta, dbDetails, Language.ENGLISH);
		for (InsightGroup group : new InsightGroup[] {childGroup, parent.getInsightGroup()})
		{
			// Each group gets one insight with the same narration text, added child first as
			// above.
			Insight insight = new Insight(group);
			insight.updateInsight("1060", InsightContentType.INSIGHT_NARRATION);
			queryInsights.addInsight(insight);
		}
		JSONArray added = queryInsights.toJSON().getJSONArray("Insights");
		assertEquals(2, added.length(), added.toString());
		assertEquals("Supplementary", added.getJSONObject(1).getString("Group"));
	}

	/**
	 * An entry with its own measures gets them, and the entries before and after it keep the shared ones.
	 */
	@Test
	public void ownInsightMetaOfOneConfigStaysItsOwn()
	{
		InsightMeta shared = new InsightMeta();
		shared.setMeasures(new InsightMeasure[] {InsightsColumnConversion.convertComputationMeasureToInsightMeasure(sales)});
		// Only the middle entry carries its own insightMeta, naming the profit sum; the other two
		// carry only a category.
		JSONArray entries = new JSONArray("[{\"category\":\"sum\"}, {\"category\":\"sum\", \"insightMeta\":{\"measures\":"
				+ "[{\"tname\":\"orders\", \"cname\":\"profit\", \"fun\":\"sum\"}]}}, {\"category\":\"sum\"}]");
		DescriptiveIC[] configs = new InsightConfigurationTemp().getInsightConfigurations(shared, entries, new DBDetails<>(DataModelConstants.DEFAULT_DB_ID));
		// Each config keeps its own meta: the first and the last get the shared sales, and the
		// middle one gets profit.
		assertEquals("sales", configs[0].getInsightMeta().getMeasures()[0].getColumnName());
		assertEquals("profit", configs[1].getInsightMeta().getMeasures()[0].getColumnName());
		assertEquals("sales", configs[2].getInsightMeta().getMeasures()[0].getColumnName());
	}

	/**
	 * With the ongoing month left out, the trend's line covers the same months as its chart.
	 */
	@Test
	public void trendWithTheOngoingMonthLeftOut() throws Exception
	{
		List<String[]> rows = new ArrayList<>(Arrays.asList(table));
		// Adds a row at midnight UTC on the first of the current month, 500 for East; this is the
		// ongoing month, it falls after June 2023, and it would extend the line if it were kept.
		rows.add(new String[] {String.valueOf(LocalDate.now(ZoneOffset.UTC).withDayOfMonth(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()), "East", "500", "0"});
		table = rows.toArray(new String[0][]);
		CEConfiguration ongoingLeftOut = new CEConfiguration(Language.ENGLISH, TimeZone.getTimeZone("UTC"));
		// With the ongoing date excluded, the extra month must not appear among the trend points.
		ongoingLeftOut.setOngDateExcluded(true);
		Trend trend = engine.getTrend(sales, month, null, new TrendConfiguration(TrendConfiguration.TrendScope.OVERALL), ongoingLeftOut);
		assertEquals(com.zoho.nlp.computationengine.Finder.TrendType.UPTREND, trend.getTrendType());
		// The first line of the trend points, where each point is an array whose first item is the
		// start of its month.
		List<Object[]> line = trend.getTrendPoints().getSecond().get(0);
		assertEquals(6, line.size());
		// The six points end at June, the last month of the table.
		assertEquals(String.valueOf(monthStart(6)), line.get(5)[0]);
	}

	/**
	 * With the ongoing month left out, East's largest rise is narrated with the note that says so.
	 */
	@Test
	public void inclineDeclineOfARegionNotesTheOngoingMonthLeftOut() throws Exception
	{
		// A growth that holds only East's largest rise and largest fall in percent, each with the
		// year and month it happened in.
		CategoryGrowth growth = new CategoryGrowth(null, new OngoingDateDetails(true, true, String.valueOf(monthStart(7))));
		growth.setLargestPostiveChangePctCatMap(Map.of("East", new ComputationPair<>(20.0, "202304")));
		growth.setLargestNegativeChangePctCatMap(Map.of("East", new ComputationPair<>(-5.0, "202303")));
		DescriptiveIOConf insightConf = new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getTimeZone("UTC"));
		CEConfiguration ongoingLeftOut = new CEConfiguration(Language.ENGLISH, TimeZone.getTimeZone("UTC"));
		ongoingLeftOut.setOngDateExcluded(true);
		// The engine configuration that excludes the ongoing date is handed to the insight's
		// configuration.
		insightConf.setcNEngineConfiguration(ongoingLeftOut);
		ExplainDataInclineDeclineInsight insight = new ExplainDataInclineDeclineInsight("East", insightConf, growth, InsightsColumnConversion.convertComputationMeasureToInsightMeasure(sales),
				InsightsColumnConversion.convertComputationDimensionToInsightDimension(region), InsightsColumnConversion.convertComputationDimensionToInsightDimension(month),
				-6.25, new String[] {"202303"}, 20.0, new String[] {"202304"}, -5.0, "202303", 20.0, "202304", com.zoho.nlp.function.Function.ABS_MONTH);
		// the shipped templates have none for this category
		Map<String, Map<String, Map<MetaSets, TemplateInfo>>> categories = InsightNarrationTemplatesHandler.getNarrationTemplatesHolder(Language.ENGLISH).getNarrationTemplates().get("DEFAULT").get(Language.ENGLISH);
		// The template is keyed by a null meta set, which Collections.singletonMap allows and
		// Map.of does not. The holder's map is changed in place, so the finally block removes the
		// entry to leave the templates as loaded for later tests.
		categories.put("EXPLAIN_DATA_INCLINE_DECLINE_CAT", Map.of("INSIGHT_ONLY_ONE_DATE_COL_TREND_CASE1_OVERALL", Collections.singletonMap(null, new TemplateInfo("East rose most in April", false))));
		try
		{
			// The narration's info list is searched for the words that note the left-out month.
			String info = new ExplainDataInclineDeclineNarration().getNarrationInsightData(insight).getInsight().getJSONArray("insightinfo").toString();
			assertTrue(info.contains("left out"), info);
		}
		finally
		{
			categories.remove("EXPLAIN_DATA_INCLINE_DECLINE_CAT");
		}
	}

	/**
	 * East's sales are lowest in the 2nd month of the season and highest in the 6th, and West
	 * shares the season: the low is narrated as the low.
	 */
	@Test
	public void seasonLowBeforeHighIsNarratedAsSuchBesideAPeer() throws Exception
	{
		// The season's high is June and its low is February, each given by its month start, so the
		// low comes before the high.
		Seasonality season = new Seasonality(null, new OngoingDateDetails(false, false, null), 12, 6, new String[] {String.valueOf(monthStart(6))}, 2, new String[] {String.valueOf(monthStart(2))});
		DescriptiveIOConf insightConf = new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getTimeZone("UTC"));
		insightConf.setcNEngineConfiguration(conf);
		PeerSeasonalityInsight insight = new PeerSeasonalityInsight(null, InsightsColumnConversion.convertComputationMeasureToInsightMeasure(sales), InsightsColumnConversion.convertComputationDimensionToInsightDimension(region),
				InsightsColumnConversion.convertComputationDimensionToInsightDimension(month), "East", new String[] {"West"}, season, insightConf);
		// the shipped templates have none for this category; these two follow INSIGHT_TS_SEASONALITY_CAT's
		Map<String, Map<String, Map<MetaSets, TemplateInfo>>> categories = InsightNarrationTemplatesHandler.getNarrationTemplatesHolder(Language.ENGLISH).getNarrationTemplates().get("DEFAULT").get(Language.ENGLISH);
		// Two single-peer templates are added, one naming the high first and one naming the low
		// first; whichever of them applies, the assertion needs the low month, month 2, right
		// after "lowest in".
		categories.put("PEER_WISE_SEASONAL_COMPARISON_CAT", Map.of("INSIGHT_TS_SEASONALITY_CASE1_SINGLEPEER", Collections.singletonMap(null, new TemplateInfo("highest in $text2$ and lowest in $text3$", false)),
				"INSIGHT_TS_SEASONALITY_CASE2_SINGLEPEER", Collections.singletonMap(null, new TemplateInfo("lowest in $text2$ and highest in $text3$", false))));
		try
		{
			String text = new PeerWiseSeasonalityComparisonNarration().getNarrationInsightData(insight).getInsightInStr();
			// Lowercased so that the check does not depend on the capitals of the template.
			assertTrue(text.toLowerCase().contains("lowest in month 2"), text);
		}
		finally
		{
			categories.remove("PEER_WISE_SEASONAL_COMPARISON_CAT");
		}
	}

	/**
	 * Orders placed in the middle of the month: each region's months span the whole range, so
	 * each region has its trend.
	 */
	@Test
	public void trendPerRegionOfMidMonthOrders() throws Exception
	{
		midMonthOrders();
		CategoryConfiguration regions = new CategoryConfiguration(region, new String[] {"East", "West"}, 2, false);
		CategoryTrend trends = engine.getTrend(new CategoryTrendParams(sales, month, region, null, conf, new TrendConfiguration(TrendConfiguration.TrendScope.OVERALL), regions));
		// East's totals go 100, 120, 90, 150, 130, 200, up overall, and West's go 50, 40, 60, 30,
		// 70, 20, down overall; the orders fall on the 15th and the 21st, so these trends hold
		// only if the engine groups them by month.
		assertEquals(com.zoho.nlp.computationengine.Finder.TrendType.UPTREND, trends.getCategoryTrendMap().get("East").getTrendType());
		assertEquals(com.zoho.nlp.computationengine.Finder.TrendType.DOWNTREND, trends.getCategoryTrendMap().get("West").getTrendType());
	}

	/**
	 * Each month's share of the sales is that of all its orders, whatever their day.
	 */
	@Test
	public void shareOfEachMonthOfMidMonthOrders() throws Exception
	{
		midMonthOrders();
		// Six months come back even though East's and West's orders fall on different days, and
		// June's 220 is the largest share, 220 / 1060 or about 20.75 percent.
		CategoryConcentration shares = engine.getConcentration(new CategoryConcentrationParams(sales, month, null, null, conf, null));
		assertEquals(6, shares.getConcentrationMap().size());
		assertEquals(220.0, Double.parseDouble(shares.getHighestContributorCategory().getSecond().getFirst()), 1e-9);
		assertEquals(220.0 / 1060 * 100, Double.parseDouble(shares.getHighestContributorCategory().getSecond().getSecond()), 1e-6);
	}

	@Test
	public void growthAfterAMonthWithoutSalesIsUnknown() throws Exception
	{
		// East alone, with sales of 100, then 0, then 50.
		table = new String[][] {{String.valueOf(monthStart(1)), "East", "100", "0"}, {String.valueOf(monthStart(2)), "East", "0", "0"},
				{String.valueOf(monthStart(3)), "East", "50", "0"}};
		TimeOverTimeGrowth growth = engine.getTimeOverTimeGrowth(new TimeOverTimeGrowthParams(sales, month, null, conf,
				new GrowthConfiguration(GrowthConfiguration.Period.MONTH, GrowthConfiguration.OrderBy.DIMENSION)));
		Map<String, ComputationPair<String, String>> byMonth = growth.getCategoryGrowthMap();
		// February falls from 100 to 0, that is -100 percent, while March rises from 0, a change
		// that has no percent, so it is null.
		assertEquals(-100.0, Double.parseDouble(byMonth.get(String.valueOf(monthStart(2))).getSecond()), 1e-9);
		assertNull(byMonth.get(String.valueOf(monthStart(3))).getSecond());
	}

	@Test
	public void correlationOfOpposedMeasures() throws Exception
	{
		// monthly profit = 440 - monthly sales
		CorrelationConfiguration configuration = new CorrelationConfiguration();
		configuration.setCorrelationAlgorithm(CorrelationAlgorithm.PEARSONS);
		// January's sales of 150 with profit of 290, through June's 220 with 220, all lie on one
		// falling line, so Pearson's value is -1.
		Correlation correlation = engine.getCorrelation(new CorrelationParams(new ComputationPair<>(sales, profit), month, null, conf, configuration));
		assertEquals(-1.0, correlation.getCorrelationValue(), 1e-9);
		// The measure pair names the two columns in the order they were given.
		assertEquals("sales", correlation.getMeasurePair().getFirst());
		assertEquals("profit", correlation.getMeasurePair().getSecond());
	}

	@Test
	public void quarterlyCorrelationLeavesOutALoneOlderMonth() throws Exception
	{
		// April to June in step; January, alone in its quarter, off the line
		table = new String[][] {{String.valueOf(monthStart(1)), "East", "400", "0"}, {String.valueOf(monthStart(4)), "East", "100", "10"},
				{String.valueOf(monthStart(5)), "East", "200", "20"}, {String.valueOf(monthStart(6)), "East", "300", "30"}};
		CorrelationConfiguration configuration = new CorrelationConfiguration();
		configuration.setCorrelationAlgorithm(CorrelationAlgorithm.PEARSONS);
		// Months are grouped into quarters, labelled with Q, the quarter number and the year, so
		// the only key left is Q2 2023.
		configuration.setPeriod(CorrelationConfiguration.Period.ABS_QUARTER);
		CategoryCorrelation byQuarter = engine.getCorrelation(new CategoryCorrelationParams(new ComputationPair<>(sales, profit), month, null, null,
				configuration, conf, new CategoryConfiguration(null, null, 5, false)));
		assertEquals(Arrays.asList("Q2 2023"), new ArrayList<>(byQuarter.getCorrelation().keySet()));
		// April to June's sales of 100, 200 and 300 against profits of 10, 20 and 30, a tenth each
		// time, give exactly 1.
		assertEquals(1.0, byQuarter.getCorrelation().get("Q2 2023").getCorrelationValue(), 1e-9);
	}

	@Test
	public void sumAndAveragePerRegion() throws Exception
	{
		CategoryConfiguration regions = new CategoryConfiguration(region, new String[] {"East", "West"}, 2, false);
		CategoryAggregate sums = engine.getSum(new CategoryAggregateParams(sales, month, region, null, conf, regions));
		// East's six months sum to 790 and West's to 270.
		assertEquals(790.0, sums.getCategoryAggregateMap().get("East").getSum(), 1e-9);
		assertEquals(270.0, sums.getCategoryAggregateMap().get("West").getSum(), 1e-9);

		AverageCategoryAggregate averages = engine.getAverage(new CategoryAggregateParams(sales, month, region, null, conf, regions));
		// Each average is over six months: 790 / 6, about 131.67, and 270 / 6 = 45.
		assertEquals(790.0 / 6, averages.getDiagnosticAggregateMap().get("East").getAverage(), 1e-6);
		assertEquals(45.0, averages.getDiagnosticAggregateMap().get("West").getAverage(), 1e-6);
	}

	@Test
	public void topRegionsLeaveOutANullRegion() throws Exception
	{
		// the second region is unknown to the service; it must neither count nor join East
		table = new String[][] {{"0", "East", "10", "0"}, {"0", "", "50", "0"}, {"0", "West", "20", "0"}, {"0", "North", "15", "0"}};
		// The top two by sales are West with 20 and North with 15; counted, the null region's 50
		// would come first, and East's 10 is the lowest.
		String[] top = engine.getTopDataGroupByDimension(new TopDataFinderParams(sales, region, null, conf, 2, false));
		assertArrayEquals(new String[] {"West", "North"}, top);
	}

	@Test
	public void topRegionsKeepTheirNamesAsGiven() throws Exception
	{
		// The names hold a backslash and a newline; ranked by sales of 30, 20 and 10, the first
		// two come back unchanged.
		table = new String[][] {{"0", "North\\East", "30", "0"}, {"0", "Line 1\nLine 2", "20", "0"}, {"0", "West", "10", "0"}};
		String[] top = engine.getTopDataGroupByDimension(new TopDataFinderParams(sales, region, null, conf, 2, false));
		assertArrayEquals(new String[] {"North\\East", "Line 1\nLine 2"}, top);
	}

	/**
	 * The same query, first with dates shown as quarters, then raw: the second must not be served
	 * the first one's shown cells.
	 */
	@Test
	public void unformattedQueryAfterAFormattedOneGetsRawQuarters() throws Exception
	{
		// A quarter dimension on the same order date column, used only in this test.
		ComputationDimension quarter = new ComputationDimension(1L, 7L, 15L, "orders", "order_date", ColumnType.DATE, Function.ABS_QUARTER);
		CEInmemoryDataProcessor processor = CEInmemoryDataProcessor.getInstance(new InsightsTracer());
		CEDataOperator operator = CEDataOperatorFactory.getCEDataOperator(processor);
		CEInmemoryDataCache cache = new CEInmemoryDataCache();
		Meta meta = MetaPreProcessor.getMeta(new ComputationMeasure[] {sales}, new ComputationDimension[] {quarter}, null);
		// Loads the sales by quarter into the processor's in-memory tables through the provider,
		// and the same cache is handed to both query configs.
		operator.populateData(meta, new DBDetails<>(DataModelConstants.DEFAULT_DB_ID), null, processor, cache, null);
		QueryColumn quarterColumn = new QueryColumn(quarter, SQLiteUtil.getDateGrpFunctions(quarter, QueryFunction.ACTUAL));
		QueryColumn[] select = {quarterColumn, new QueryColumn(sales, QueryFunction.SUM)};
		try
		{
			InmemoryDataProcessorConfig formatted = (InmemoryDataProcessorConfig) ComputationUtil.getDataProcessorConfig(meta, conf, operator, cache);
			// Only this config asks for formatted dates; the second query gets a fresh config that
			// does not set it.
			formatted.setFormatDateColumn(true);
			String shown = processor.getQueryData(select, new QueryColumn[] {quarterColumn}, 1, Sort.ASCENDING, null, null, null, formatted)
					.getSQLRowData()[0].getData(quarterColumn.getDBAliasColName()).getValue();
			String raw = processor.getQueryData(select, new QueryColumn[] {quarterColumn}, 1, Sort.ASCENDING, null, null, null,
					ComputationUtil.getDataProcessorConfig(meta, conf, operator, cache)).getSQLRowData()[0].getData(quarterColumn.getDBAliasColName()).getValue();
			// The formatted first row reads 20231, while the raw one is January's start in epoch
			// milliseconds.
			assertEquals("20231", shown);
			assertEquals(String.valueOf(monthStart(1)), raw);
		}
		finally
		{
			// The processor's connection is closed even when an assertion fails.
			operator.closeConnection(processor);
		}
	}

	/**
	 * The standard deviation of 2, 4 and a null cell is that of 2 and 4 alone. The driver bundles a
	 * stdev of its own that answers to that name first, so the class is registered under another.
	 */
	@Test
	public void standardDeviationSkipsNullCells() throws Exception
	{
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:"))
		{
			org.sqlite.Function.create(connection, "sample_stdev", new StandardDeviation());
			// Over 2 and 4 the mean is 3 and the squared distances are 1 and 1, so the sample
			// variance is 2 / (2 - 1) = 2 and the deviation is the square root of 2; counting the
			// null as a row would change the divisor.
			ResultSet rs = connection.createStatement().executeQuery("select sample_stdev(v) from (select 2.0 as v union all select 4.0 union all select null)");
			// The aggregate gives a single row, so one call to next() reaches it.
			rs.next();
			assertEquals(Math.sqrt(2.0), rs.getDouble(1), 1e-9);
		}
	}

	/**
	 * Filling a table leaves the connection committing each statement, as it was before.
	 */
	@Test
	public void fillingATableKeepsAutoCommit() throws Exception
	{
		CEInmemoryDataProcessor processor = CEInmemoryDataProcessor.getInstance(new InsightsTracer());
		CEDataOperator operator = CEDataOperatorFactory.getCEDataOperator(processor);
		Meta meta = MetaPreProcessor.getMeta(new ComputationMeasure[] {sales}, new ComputationDimension[] {month}, null);
		try
		{
			// Auto-commit is checked on the processor's own connection, both before and after the
			// table is filled.
			assertTrue(((SQLiteDBProperties) processor.getProperties()).getConnection().getAutoCommit());
			operator.populateData(meta, new DBDetails<>(DataModelConstants.DEFAULT_DB_ID), null, processor, new CEInmemoryDataCache(), null);
			assertTrue(((SQLiteDBProperties) processor.getProperties()).getConnection().getAutoCommit());
		}
		finally
		{
			operator.closeConnection(processor);
		}
	}

	/**
	 * A year filter and a month filter on the order date: a hash set finds one for the other
	 * exactly when they are equal.
	 */
	@Test
	public void criteriaOfOtherKindsOnOneColumnAgreeInEqualsAndHash()
	{
		// Both criteria are on the same column with the same function, and they differ only in
		// criteria type and value.
		ComputationCriteria byYear = new ComputationCriteria(1L, 7L, 15L, "orders", "order_date", ColumnType.DATE, Function.ACTUAL, CriteriaType.YEAR, null, true, new String[] {"2023"});
		ComputationCriteria byMonth = new ComputationCriteria(1L, 7L, 15L, "orders", "order_date", ColumnType.DATE, Function.ACTUAL, CriteriaType.MONTH, null, true, new String[] {"1"});
		// A HashSet finds an element by its hash code and then by equals, so equal criteria with
		// different hashes could be missed; the assertion holds when they are unequal and not
		// found, or equal and found.
		assertEquals(byYear.equals(byMonth), new HashSet<>(Arrays.asList(byYear)).contains(byMonth));
	}

	/**
	 * Day 30 of the season is set on the default month, January 1970, where it is the 30th.
	 */
	@Test
	public void seasonalDayThirtyStaysInJanuary()
	{
		Calendar calendar = Calendar.getInstance();
		// Calendar.getInstance uses the default time zone, and in that zone the returned instant
		// must read as 30 January.
		calendar.setTimeInMillis(InsightDateUtil.convertSeasonalDayToUNIXTime(30));
		assertEquals(Calendar.JANUARY, calendar.get(Calendar.MONTH));
		assertEquals(30, calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * East drives January's sales, but January, the first month, has no growth to compare: no
	 * insight, and no failure.
	 */
	@Test
	public void keyInfluencerGrowthOfTheFirstMonthGivesNoInsight() throws Exception
	{
		InsightMeta meta = salesByMonthMeta();
		// Focused on January, given both as the text 202301 and by its start.
		SQLiteDBProp focus = focusedOnMonth(meta, "202301", 1);
		KeyInfluencer east = new KeyInfluencer(meta.getMeasures()[0], InsightsColumnConversion.convertComputationDimensionToInsightDimension(region), new KeyInfluencerData("East"), 0.5, 0.5);
		// The anonymous subclass's instance initializer runs after the superclass constructor, so
		// the finder works from exactly these influencers, whatever the constructor left in the
		// field.
		KeyInfluencerGrowthIF finder = new KeyInfluencerGrowthIF(meta, new KeyInfluencerGrowthInsightConfig(meta), focus)
		{
			{
				keyInfluencers = new KeyInfluencer[] {east};
			}
		};
		// January's sales of 150 have no earlier month, so there is no growth, and the finder
		// returns an empty array instead of throwing.
		assertEquals(0, finder.getInsightData().length);
	}

	/**
	 * February is the only month with a growth: there are no other months' growths to average, so
	 * no insight.
	 */
	@Test
	public void keyInfluencerGrowthOfTheOnlyMonthWithGrowthGivesNoInsight() throws Exception
	{
		// East alone, with January at 100 and February at 120, which gives a growth of 20 percent
		// in February only.
		table = new String[][] {{String.valueOf(monthStart(1)), "East", "100", "0"}, {String.valueOf(monthStart(2)), "East", "120", "0"}};
		InsightMeta meta = salesByMonthMeta();
		SQLiteDBProp focus = focusedOnMonth(meta, "202302", 2);
		KeyInfluencer east = new KeyInfluencer(meta.getMeasures()[0], InsightsColumnConversion.convertComputationDimensionToInsightDimension(region), new KeyInfluencerData("East"), 0.5, 0.5);
		KeyInfluencerGrowthIF finder = new KeyInfluencerGrowthIF(meta, new KeyInfluencerGrowthInsightConfig(meta), focus)
		{
			{
				keyInfluencers = new KeyInfluencer[] {east};
			}
		};
		assertEquals(0, finder.getInsightData().length);
	}

	/**
	 * With January the only month, East's count in it has no other month to be compared with: no
	 * percentage over the others' average is given.
	 */
	@Test
	public void keyInfluencerCountOfTheOnlyMonthHasNoOthersToCompare() throws Exception
	{
		// Both rows fall in January, East with 100 and West with 50.
		table = new String[][] {{String.valueOf(monthStart(1)), "East", "100", "0"}, {String.valueOf(monthStart(1)), "West", "50", "0"}};
		InsightMeta meta = salesByMonthMeta();
		SQLiteDBProp focus = focusedOnMonth(meta, "202301", 1);
		KeyInfluencer east = new KeyInfluencer(meta.getMeasures()[0], InsightsColumnConversion.convertComputationDimensionToInsightDimension(region), new KeyInfluencerData("East"), 0.5, 0.5);
		KeyInfluencerCountIF finder = new KeyInfluencerCountIF(meta, new KeyInfluencerCountInsightConfig(meta), focus)
		{
			{
				keyInfluencers = new KeyInfluencer[] {east};
			}
		};
		DescriptiveID[] found = finder.getInsightData();
		// Other insights may be found; only the comparison over the others' average must be
		// absent.
		assertTrue(Arrays.stream(found).noneMatch(PercentageChangeOverAverageInsight.class::isInstance), Arrays.toString(found));
	}

	/**
	 * With East the only region, East's sales have no other region to be compared with: no
	 * percentage over the others' average is given.
	 */
	@Test
	public void keyInfluencerContributionOfTheOnlyRegionHasNoOthersToCompare() throws Exception
	{
		// East alone, with January at 100 and February at 50.
		table = new String[][] {{String.valueOf(monthStart(1)), "East", "100", "0"}, {String.valueOf(monthStart(2)), "East", "50", "0"}};
		InsightMeta meta = salesByMonthMeta();
		SQLiteDBProp focus = focusedOnMonth(meta, "202301", 1);
		KeyInfluencer east = new KeyInfluencer(meta.getMeasures()[0], InsightsColumnConversion.convertComputationDimensionToInsightDimension(region), new KeyInfluencerData("East"), 0.5, 0.5);
		KeyInfluencerContributionIF finder = new KeyInfluencerContributionIF(meta, new KeyInfluencerContributionInsightConfig(meta), focus)
		{
			{
				keyInfluencers = new KeyInfluencer[] {east};
			}
		};
		DescriptiveID[] found = finder.getInsightData();
		assertTrue(Arrays.stream(found).noneMatch(PercentageChangeOverAverageInsight.class::isInstance), Arrays.toString(found));
	}

	/**
	 * The only key influencer is the profit, a measure, which the count insights leave out: no
	 * insight, and no failure.
	 */
	@Test
	public void keyInfluencerCountOfAMeasureOnlyGivesNoInsight() throws Exception
	{
		InsightMeta meta = salesByMonthMeta();
		SQLiteDBProp focus = focusedOnMonth(meta, "202301", 1);
		// The influencer's column is the profit measure, and its value is January's East profit of
		// 190.
		KeyInfluencer highProfit = new KeyInfluencer(meta.getMeasures()[0], InsightsColumnConversion.convertComputationMeasureToInsightMeasure(profit), new KeyInfluencerData("190"), 0.5, 0.5);
		KeyInfluencerCountIF finder = new KeyInfluencerCountIF(meta, new KeyInfluencerCountInsightConfig(meta), focus)
		{
			{
				keyInfluencers = new KeyInfluencer[] {highProfit};
			}
		};
		assertEquals(0, finder.getInsightData().length);
	}

	/**
	 * The stronger of two key influencers is the focused month itself, which would only restate
	 * the focus: no count insight, and no failure.
	 */
	@Test
	public void keyInfluencerCountOnTheFocusedColumnGivesNoInsight() throws Exception
	{
		InsightMeta meta = salesByMonthMeta();
		SQLiteDBProp focus = focusedOnMonth(meta, "202301", 1);
		KeyInfluencer east = new KeyInfluencer(meta.getMeasures()[0], InsightsColumnConversion.convertComputationDimensionToInsightDimension(region), new KeyInfluencerData("East"), 0.4, 0.4);
		// The month dimension itself, valued at January's start, is the second influencer.
		KeyInfluencer inJanuary = new KeyInfluencer(meta.getMeasures()[0], meta.getDimensions()[0], new KeyInfluencerData(String.valueOf(monthStart(1))), 0.6, 0.6);
		KeyInfluencerCountIF finder = new KeyInfluencerCountIF(meta, new KeyInfluencerCountInsightConfig(meta), focus)
		{
			{
				keyInfluencers = new KeyInfluencer[] {east, inJanuary};
			}
		};
		assertEquals(0, finder.getInsightData().length);
	}

	/** The sales by month that the key-influencer cases look into. */
	private InsightMeta salesByMonthMeta()
	{
		// One measure and one dimension, so the month is the dimension at index 0 that
		// focusedOnMonth reads.
		InsightMeta meta = new InsightMeta();
		meta.setMeasures(new InsightMeasure[] {InsightsColumnConversion.convertComputationMeasureToInsightMeasure(sales)});
		meta.setDimensions(new InsightDimension[] {InsightsColumnConversion.convertComputationDimensionToInsightDimension(month)});
		return meta;
	}

	/** The key-influencer finders' settings, focused on the given month of the meta's month dimension. */
	private SQLiteDBProp focusedOnMonth(InsightMeta meta, String yearMonth, int monthNumber)
	{
		InsightDimension insightMonth = meta.getDimensions()[0];
		// The criteria is built from the year-month text, and its date values are then set to the
		// month's start in epoch milliseconds.
		InsightCriteria target = InsightsColumnConversion.constructInsightCriteria(insightMonth, yearMonth);
		target.setDateCriteriaValues(new String[] {String.valueOf(monthStart(monthNumber))});
		DescriptiveIOConf insightConf = new DescriptiveIOConf(InsightService.DEFAULT, "en", "IN", TimeZone.getTimeZone("UTC"));
		insightConf.setTargetCriteria(target);
		insightConf.setTargetCriteriaColumn(insightMonth);
		// The finders reach the data through this test's engine and configuration, so they see the
		// same table through the provider.
		insightConf.setComputationEngine(engine);
		insightConf.setcNEngineConfiguration(conf);
		return new SQLiteDBProp(new DBDetails<>(DataModelConstants.DEFAULT_DB_ID), insightConf, null);
	}

	/** The same sales, East's placed on the 15th of each month and West's on the 21st. */
	private static void midMonthOrders()
	{
		// East's rows move 14 days on, to the 15th, and West's rows move 20 days on, to the 21st.
		fillTable(14, 20);
	}

	/** The monthly sales of East and West, placed the given number of days after each month's start. */
	private static void fillTable(int eastDays, int westDays)
	{
		List<String[]> rows = new ArrayList<>();
		for (int[] m : MONTHS)
		{
			// A day is 86,400,000 milliseconds; with 0 days each row sits at midnight UTC on the
			// first, and each month gives one East row and one West row.
			rows.add(new String[] {String.valueOf(monthStart(m[0]) + eastDays * 86_400_000L), "East", String.valueOf(m[1]), String.valueOf(m[2])});
			rows.add(new String[] {String.valueOf(monthStart(m[0]) + westDays * 86_400_000L), "West", String.valueOf(m[3]), String.valueOf(m[4])});
		}
		// Replaces the table the provider reads with twelve rows.
		table = rows.toArray(new String[0][]);
	}

	private static long monthStart(int month)
	{
		// Midnight UTC on the first of the given month of 2023, in epoch milliseconds;
		// monthStart(7) is the first of July.
		return LocalDate.of(2023, month, 1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
	}

	private static List<Long> sortedKeys(Map<String, ?> map)
	{
		// Keys are parsed as numbers and sorted in natural order, which List.sort uses when given
		// null, so month keys compare by time rather than as text.
		List<Long> keys = new ArrayList<>();
		for (String key : map.keySet())
		{
			keys.add(Long.valueOf(key));
		}
		keys.sort(null);
		return keys;
	}
}
