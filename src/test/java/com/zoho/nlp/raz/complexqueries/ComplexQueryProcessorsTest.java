package com.zoho.nlp.raz.complexqueries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.Forecast;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.timeseries.ForecastData;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.processor.ComplexQueryProcessor;
import com.zoho.nlp.raz.complexqueries.processor.ComplexQueryProcessorConfiguration;
import com.zoho.nlp.raz.complexqueries.processor.ComplexQueryProcessorFactory;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The concept processors on the queries of analysis questions, computed over monthly sales per store
 * (src/test/resources/complex_queries_sales.sql: West sales x4 in July 2023, East sales x0.2 in
 * March 2024), inside a request as ComplexQueryEngine opens it.
 */
public class ComplexQueryProcessorsTest
{
	private static DBDetails dbDetails;
	private static RAZQuery outliers;
	private static RAZQuery forecast;
	private static RAZQuery why;
	private ComplexQueryProcessorConfiguration configuration;

	@BeforeAll
	public static void setUp() throws Exception
	{
		dbDetails = ComplexQueriesTestDatabase.create();
		outliers = ComplexQueriesTestDatabase.query("outliers in sales by month", dbDetails);
		forecast = ComplexQueriesTestDatabase.query("forecast sales for next 6 months", dbDetails);
		why = ComplexQueriesTestDatabase.query("why did sales drop in march 2024", dbDetails);
	}

	@BeforeEach
	public void openRequest()
	{
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP", ComplexQueriesTestDatabase.userProperties());
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
		Map<String, Object> serviceContext = new HashMap<>();
		serviceContext.put("insightDbDetails", dbDetails);
		configuration = new ComplexQueryProcessorConfiguration(new ComputationEngine(dbDetails, serviceContext), null, null, dbDetails, TimeZone.getTimeZone("UTC"), serviceContext);
	}

	@AfterEach
	public void closeRequest()
	{
		NLPThreadLocal.close();
	}

	/**
	 * A monthly periodicity counts the outlier months of the monthly series: July 2023 and March 2024.
	 */
	@Test
	public void outliersWithMonthlyPeriodicity() throws Exception
	{
		ComplexQueryProcessor processor = ComplexQueryProcessorFactory.getInstance(Concept.OUTLIER);
		ComplexQueryConceptDetails details = processor.getQueryExtractionDetails(new JSONObject().put("output_type", "how_many").put("deviation", "null").put("IS_DRILL_DOWN", "no").put("periodicity", "monthly"));
		ComplexQueryMeta meta = meta(outliers);
		String answer = processor.getQueryOutput(details, processor.getComplexQueryData(meta, details, configuration), configuration).getHtmlResponse();
		assertTrue(answer.contains("There are 2 outliers"), answer);
	}

	/**
	 * The forecast of a monthly series is computed by the engine and dated the following months.
	 */
	@Test
	public void forecastOfTheComingMonths() throws Exception
	{
		ForecastData[] points = ((Forecast) ComplexQueryProcessorFactory.getInstance(Concept.FORECAST).getComplexQueryData(meta(forecast), forecast.getComplexQueryConceptDetails(), configuration).getComputationResult()).getForecastedData();
		assertTrue(points.length > 0);
		for (int i = 0; i < points.length; i++)
		{
			assertEquals(LocalDate.of(2025, 1 + i, 1), Instant.ofEpochMilli(Long.parseLong(points[i].getDate())).atZone(ZoneOffset.UTC).toLocalDate());
			assertTrue(points[i].getPredictedValue().doubleValue() > 12000, points[i].getPredictedValue().toString());
		}
	}

	/**
	 * "Why" of one month runs locally up to the key-influencer search, which needs the diagnostic
	 * server: without one no key influencer is found.
	 */
	@Test
	public void diagnosisOfOneMonthReachesTheKeyInfluencerSearch() throws Exception
	{
		NLPException exception = assertThrows(NLPException.class, () -> ComplexQueryProcessorFactory.getInstance(Concept.DIAGNOSIS).getComplexQueryData(meta(why), why.getComplexQueryConceptDetails(), configuration));
		assertEquals("ZERO_KEY_INFLUENCER_EXCEPTION", exception.getErrorName());
	}

	private static ComplexQueryMeta meta(RAZQuery query)
	{
		return new ComplexQueryMeta(query.getMeasures(), query.getDimensions(), query.getCriteria());
	}
}
