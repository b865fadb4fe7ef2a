package com.zoho.nlp.raz.complexqueries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.dataholder.ComplexQueryOutput;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.engine.RAZEngine;
import com.zoho.nlp.raz.complexqueries.processor.TimeOverTimeComplexQueryProcessor;
import com.zoho.nlp.raz.mapper.RAZForecastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The host's call for analysis questions: RAZEngine.interpret, then, when isComplexQuery(),
 * ComplexQueryEngine.processQueryFromReports with the user property ZA_ZIA_COPILOT_ENABLE_INFO, on
 * monthly sales per store (src/test/resources/complex_queries_sales.sql: West sales x4 in July 2023,
 * East sales x0.2 in March 2024).
 */
public class ComplexQueryEngineTest
{
	private static DBDetails dbDetails;

	@BeforeAll
	public static void setUp() throws Exception
	{
		dbDetails = ComplexQueriesTestDatabase.create();
	}

	@Test
	public void analysisQuestionsAreAnsweredFromTheData() throws Exception
	{
		String contribution = answer("contribution of region to sales", ComplexQueryType.COMPLEX_QUERY_CONTRIBUTION);
		assertTrue(contribution.contains("[\"South\",\"113580.0\",\"27.22\"]") && contribution.contains("[\"East\",\"89828.0\",\"21.53\"]"), contribution);
		assertFalse(contribution.contains("Delivery Truck"), contribution);

		String growth = answer("sales growth by month", ComplexQueryType.COMPLEX_QUERY_TIME_OVER_TIME);
		assertTrue(growth.contains("[\"July 2023\",\"74.21\",\"19790.0\"]") && growth.contains("[\"August 2023\",\"-41.38\",\"11600.0\"]"), growth);
		assertTrue(growth.contains("[\"July 2023\",74.21]") && growth.contains("[\"August 2023\",-41.38]") && !growth.contains("Delivery Truck"), growth);

		String outliers = answer("outliers in sales by month", ComplexQueryType.COMPLEX_QUERY_OUTLIER);
		assertTrue(outliers.contains("[\"July 2023\",\"19790.0\"") && outliers.contains("[\"March 2024\",\"9808.0\""), outliers);
		assertTrue(outliers.contains("[[[\"July 2023\",19790],[\"March 2024\",9808]]]") && !outliers.contains("Delivery Truck"), outliers);

		String forecast = answer("forecast sales for next 6 months", ComplexQueryType.COMPLEX_QUERY_FORECAST);
		assertTrue(forecast.contains("[\"January 2025\",\"") && forecast.contains("[\"March 2025\",\""), forecast);

		String trend = answer("sales trend", ComplexQueryType.COMPLEX_QUERY_TREND);
		assertTrue(trend.contains("Positive trend"), trend);

		String correlation = answer("correlation between sales and profit", ComplexQueryType.COMPLEX_QUERY_CORRELATION);
		assertTrue(correlation.contains("strong positive correlation") && correlation.contains(">0.99<"), correlation);

		// Over the 36 monthly totals: mean 11591.06, median 11300, sample standard deviation 1686.95.
		String skewness = answer("skewness of sales by month", ComplexQueryType.COMPLEX_QUERY_SKEWNESS);
		assertTrue(skewness.contains("The skewness value of sales is 0.52"), skewness);

		String standardDeviation = answer("standard deviation of sales by month", ComplexQueryType.COMPLEX_QUERY_STD_DEV);
		assertTrue(standardDeviation.contains("The standard deviation value of sales is 1686.95"), standardDeviation);

		String coefficientOfVariation = answer("coefficient of variation of sales by month", ComplexQueryType.COMPLEX_QUERY_COEFF_OF_VAR);
		assertTrue(coefficientOfVariation.contains("The coefficient of variation value of sales is 0.15"), coefficientOfVariation);

		// Seven monthly totals occur twice, no other more often.
		String mode = answer("mode of sales by month", ComplexQueryType.COMPLEX_QUERY_MODE);
		assertTrue(mode.contains("[[\"sales\",\"PLAIN\"],[\"Occurrences\",\"NUMBER\"]]") && mode.contains("[\"10760.0\",\"2.0\"]") && mode.contains("[\"12080.0\",\"2.0\"]") && !mode.contains("\"1.0\"]"), mode);

		// The diagnosis needs the diagnostic server for its key influencers; without one the
		// question is left out of the answer.
		RAZQuery[] why = processQueryFromReports("why did sales drop in march 2024", ComplexQueryType.COMPLEX_QUERY_DIAGNOSIS);
		assertEquals(0, why.length);
	}

	/**
	 * The one answer of the question's complex query: its HTML and pictorial JSON.
	 */
	private static String answer(String question, ComplexQueryType complexQueryType) throws Exception
	{
		RAZQuery[] answers = processQueryFromReports(question, complexQueryType);
		assertEquals(1, answers.length, question);
		ComplexQueryOutput output = answers[0].getComplexQueryOutput();
		return output.getHtmlResponse() + output.getPictorialJSON() + output.getPictorialJSONArray();
	}

	private static RAZQuery[] processQueryFromReports(String question, ComplexQueryType complexQueryType) throws Exception
	{
		RAZEngine engine = ComplexQueriesTestDatabase.interpret(question, dbDetails);
		assertTrue(engine.isComplexQuery(), question);
		assertEquals(complexQueryType, engine.getQueries()[0].getComplexQueryOutput().getType(), question);
		Map<String, Object> serviceContext = new HashMap<>();
		serviceContext.put("insightDbDetails", dbDetails);
		RAZQuery[] answers = ComplexQueryEngine.processQueryFromReports(question, engine.getQueries(), dbDetails, ComplexQueriesTestDatabase.userProperties(), serviceContext, null, null, TimeZone.getTimeZone("UTC"));
		assertNotNull(answers, question);
		return answers;
	}

	@Test
	public void dateCriteriaFilterGrowthAndTrendInsights() throws Exception
	{
		// A date criterion alone keeps growth on the plain path, over 2024's months only.
		String growth = answer("sales growth by month in 2024", ComplexQueryType.COMPLEX_QUERY_TIME_OVER_TIME);
		assertTrue(growth.contains("[\"March 2024\",\"-17.16\",\"9808.0\"]") && !growth.contains("2023"), growth);

		// The trend's insights read the same filtered months: 2023 was lowest in January 2023.
		String trend = answer("sales trend in 2023", ComplexQueryType.COMPLEX_QUERY_TREND);
		assertTrue(trend.contains("January 2023") && !trend.contains("2022"), trend);
	}

	/**
	 * A trend given no dates of a date type counts none, of no type, for the grain of its date
	 * dimension.
	 */
	@Test
	public void trendDatesWithoutDateTypeCountNone()
	{
		Pair count = RAZForecastUtil.getDatesOccurenceCount(new ArrayList<>());
		assertEquals(0, count.getFirst());
		assertNull(count.getSecond());
	}

	/**
	 * Growth by region asked with a threshold, as an extraction of the question gives it: the
	 * maximum keeps each region's month of highest growth, above 100 only East's April 2024, when
	 * its sales came back from March's drop. Over all regions the maximum is that April too.
	 */
	@Test
	public void growthThresholdKeepsTheMonthsPastIt() throws Exception
	{
		String maximum = growthIn2024("sales growth of each region by month in 2024", "{\"type\":\"time_over_time_condition\",\"sub_type\":\"max\"}");
		assertTrue(maximum.contains("\"refreshRows\":[[\"South\",\"February 2024\",\"0.93\",\"3260.0\"],[\"West\",\"February 2024\",\"1.06\",\"2860.0\"],"
				+ "[\"North\",\"February 2024\",\"0.99\",\"3060.0\"],[\"East\",\"April 2024\",\"405.58\",\"2720.0\"]]"), maximum);

		String above = growthIn2024("sales growth of each region by month in 2024", "{\"type\":\"time_over_time_condition\",\"sub_type\":\"above\",\"value\":{\"min\":100}}");
		assertTrue(above.contains("\"refreshRows\":[[\"East\",\"April 2024\",\"405.58\",\"2720.0\"]]"), above);

		String overallMaximum = growthIn2024("sales growth by month in 2024", "{\"type\":\"time_over_time_condition\",\"sub_type\":\"max\"}");
		assertTrue(overallMaximum.contains("\"refreshRows\":[[\"April 2024\",\"23.16\",\"12080.0\"]]"), overallMaximum);
	}

	/**
	 * The table of the growth question under the given condition.
	 */
	private static String growthIn2024(String question, String condition) throws Exception
	{
		RAZEngine engine = ComplexQueriesTestDatabase.interpret(question, dbDetails);
		engine.getQueries()[0].setComplexQueryConceptDetails(new TimeOverTimeComplexQueryProcessor().getQueryExtractionDetails(
				new JSONObject("{\"output_type\":\"what\",\"direction\":\"null\",\"periodicity\":\"MONTHLY\",\"criteria\":[" + condition + "]}")));
		Map<String, Object> serviceContext = new HashMap<>();
		serviceContext.put("insightDbDetails", dbDetails);
		RAZQuery[] answers = ComplexQueryEngine.processQueryFromReports(question, engine.getQueries(), dbDetails, ComplexQueriesTestDatabase.userProperties(), serviceContext, null, null, TimeZone.getTimeZone("UTC"));
		assertEquals(1, answers.length, condition);
		return answers[0].getComplexQueryOutput().getPictorialJSON().getJSONObject("TABLE").toString();
	}
}
