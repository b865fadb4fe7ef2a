/*
 * Checks the datatype the scalar identifier predicts through three overloads of findScalarInfo: a
 * column name with its base type, a name with sample values and a base type, and values alone.
 * Models are loaded once for the class. Before each test the thread-local is opened with English
 * and RAZ and an engine is taken from the factory; after each test the thread-local is closed. The
 * three private helpers wrap those overloads with RAZ, English and the boolean true.
 */
package com.zoho.nlp.scalarIdentifier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.scalarIdentifier.demo.ScalarIdentifierEngineDemo;
import com.zoho.nlp.scalarIdentifier.datamodel.ColumnBaseType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.Function;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The scalar identifier of the RAZ service over resources/conf/scalar_properties: a column is typed by
 * the keywords its name matches (conf/nlp/scalar), checked against sample values when given, and a
 * column of values alone is typed by the values (geo names through the geo model the build makes).
 */
public class ScalarIdentifierEngineTest
{
	/**
	 * Taken from the factory again before each test, once the thread-local holds language and
	 * service.
	 */
	private ScalarIdentifierInterface engine;

	@BeforeAll
	public static void loadModels() throws Exception
	{
		// Static and run once before any test, since the models go into the resource manager
		// rather than into a test instance.
		NLPResourceManager.getNLPResource().loadModels(new File("resources").getAbsolutePath(), false);
	}

	@BeforeEach
	public void setUp()
	{
		// The attributes are set before the engine is fetched, so the factory runs with language
		// and service already present.
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		engine = ScalarIdentifierEngineFactory.getScalarIdentifierEngine();
	}

	@AfterEach
	public void close()
	{
		NLPThreadLocal.close();
	}

	@Test
	public void columnNamesGiveTheirTypes()
	{
		assertEquals(Datatype.EMAIL, byName("email", ColumnBaseType.TEXT).getDatatype());
		// A city or country name alone gives PLAIN, not GEO.
		assertEquals(Datatype.PLAIN, byName("city", ColumnBaseType.TEXT).getDatatype());
		assertEquals(Datatype.PLAIN, byName("country", ColumnBaseType.TEXT).getDatatype());
		assertEquals(Datatype.DATE, byName("order_date", ColumnBaseType.DATE).getDatatype());
		PredictedScalarInfo price = byName("price", ColumnBaseType.NUMERIC);
		assertEquals(Datatype.CURRENCY, price.getDatatype());
		// A numeric currency column gets SUM as its measure function.
		assertEquals(Function.SUM, price.getScalarMeasureFunction());
		// a measure keyword on a text column is dropped
		assertEquals(Datatype.UNIDENTIFIED, byName("price", ColumnBaseType.TEXT).getDatatype());
	}

	@Test
	public void sampleValuesConfirmOrRejectTheNamedType()
	{
		// The sample values must agree with the type the name suggests. E-mail addresses keep
		// EMAIL; city names under an e-mail, website or phone header give UNIDENTIFIED, and so do
		// words in a numeric price column.
		assertEquals(Datatype.EMAIL, engine.findScalarInfo(new String[] { "email" }, new String[] { "info@acme.com", "sales@globex.com" },
				ColumnBaseType.TEXT, true, "RAZ", Language.ENGLISH).getDatatype());
		assertEquals(Datatype.UNIDENTIFIED, engine.findScalarInfo(new String[] { "email" }, new String[] { "Boston", "Austin" },
				ColumnBaseType.TEXT, true, "RAZ", Language.ENGLISH).getDatatype());
		assertEquals(Datatype.UNIDENTIFIED, engine.findScalarInfo(new String[] { "website" }, new String[] { "Boston", "Austin" },
				ColumnBaseType.TEXT, true, "RAZ", Language.ENGLISH).getDatatype());
		assertEquals(Datatype.UNIDENTIFIED, engine.findScalarInfo(new String[] { "phone" }, new String[] { "Laptop", "Desk" },
				ColumnBaseType.TEXT, true, "RAZ", Language.ENGLISH).getDatatype());
		assertEquals(Datatype.UNIDENTIFIED, engine.findScalarInfo(new String[] { "price" }, new String[] { "Laptop", "Desk" },
				ColumnBaseType.NUMERIC, true, "RAZ", Language.ENGLISH).getDatatype());
	}

	/**
	 * Each column of src/test/resources/scalar/contacts.csv, by its header and values, with the
	 * amounts and percentages as numeric columns.
	 */
	@Test
	public void csvColumnsGetTheirTypes() throws Exception
	{
		// The result maps each CSV header to its list of values.
		Map<String, List<String>> columns = ScalarIdentifierEngineDemo.csvToMap("src/test/resources/scalar/contacts.csv");

		assertEquals(Datatype.EMAIL, byNameAndValues(columns, "contact_email", ColumnBaseType.TEXT));
		assertEquals(Datatype.URL, byNameAndValues(columns, "website", ColumnBaseType.TEXT));
		assertEquals(Datatype.PHONE, byNameAndValues(columns, "phone_number", ColumnBaseType.TEXT));
		assertEquals(Datatype.CURRENCY, byNameAndValues(columns, "price", ColumnBaseType.NUMERIC));
		assertEquals(Datatype.PERCENT, byNameAndValues(columns, "discount_rate", ColumnBaseType.NUMERIC));
		// ship_date is given as a text column, yet its values still make it DATE.
		assertEquals(Datatype.DATE, byNameAndValues(columns, "ship_date", ColumnBaseType.TEXT));
		assertEquals(Datatype.PLAIN, byNameAndValues(columns, "country", ColumnBaseType.TEXT));
		assertEquals(Datatype.MULTI_LINE, byNameAndValues(columns, "remarks", ColumnBaseType.TEXT));
	}

	@Test
	public void valuesAloneGiveTheirTypes()
	{
		// With values alone, city names give GEO while product words give PLAIN.
		assertEquals(Datatype.GEO, byValues("Boston", "Seattle", "Austin", "Chicago"));
		assertEquals(Datatype.PLAIN, byValues("Laptop", "Desk", "Phone", "Chair"));
		assertEquals(Datatype.EMAIL, byValues("info@acme.com", "sales@globex.com"));
		assertEquals(Datatype.DATE, byValues("2023-01-15", "2024-02-03"));
		// 1,300 with a thousands separator still counts as a number. All positive values give
		// POSITIVE_NUMBER; one negative value gives NUMBER.
		assertEquals(Datatype.POSITIVE_NUMBER, byValues("12", "7", "1,300"));
		assertEquals(Datatype.NUMBER, byValues("-4", "12"));
		// A single integer among decimals still gives DECIMAL_NUMBER.
		assertEquals(Datatype.DECIMAL_NUMBER, byValues("1.5", "2", "3.25"));
		// A leading symbol and a trailing currency code both mark currency, and the two may appear
		// in one column.
		assertEquals(Datatype.CURRENCY, byValues("$19.99", "$5", "12.50 EUR"));
		// A space before % is accepted.
		assertEquals(Datatype.PERCENT, byValues("10%", "2.5 %"));
		assertEquals(Datatype.URL, byValues("https://acme.com/about", "www.globex.com"));
	}

	/**
	 * Fifty or more decimals with the precision of coordinates and within their range are geo; prices
	 * are not.
	 */
	@Test
	public void coordinatesAreGeo()
	{
		String[] latitudes = new String[50];
		String[] prices = new String[50];
		for (int i = 0; i < 50; i++)
		{
			// Latitudes run from 40.0000 to 40.4900 in steps of 0.01 with four decimals; prices
			// run from 10.00 to 34.50 in steps of 0.5 with two decimals. The two columns differ in
			// precision as well as in range.
			latitudes[i] = String.format("%.4f", 40 + i * 0.01);
			prices[i] = String.format("%.2f", 10 + i * 0.5);
		}
		assertEquals(Datatype.GEO, byValues(latitudes));
		assertEquals(Datatype.DECIMAL_NUMBER, byValues(prices));
	}

	private PredictedScalarInfo byName(String columnName, ColumnBaseType baseType)
	{
		return engine.findScalarInfo(new String[] { columnName }, baseType, true, "RAZ", Language.ENGLISH);
	}

	private Datatype byNameAndValues(Map<String, List<String>> columns, String columnName, ColumnBaseType baseType)
	{
		// The header must exist in the CSV; for a missing one the map gives null and this call
		// throws.
		return engine.findScalarInfo(new String[] { columnName }, columns.get(columnName).toArray(new String[0]), baseType, true, "RAZ",
				Language.ENGLISH).getDatatype();
	}

	private Datatype byValues(String... values)
	{
		return engine.findScalarInfo(values, "RAZ", Language.ENGLISH).getDatatype();
	}
}
