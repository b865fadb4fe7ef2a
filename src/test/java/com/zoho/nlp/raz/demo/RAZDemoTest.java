package com.zoho.nlp.raz.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.ColumnWrapper;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.datamodel.RAZMetaDictUtil;
import com.zoho.nlp.raz.narration.DateNarrationUtil;
import com.zoho.nlp.raz.demo.xml.XMLRAZDMData;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

/**
 * Interprets questions as the demo does, against the XML demo data model (customers and orders in
 * resources/conf/nlp/raz/en-raz-demo-datamodel.xml), and checks the printed internals and the first
 * query. Needs the models the build trains into resources/models. The demo's data model classes are
 * set as dynamic properties of the shared resource, which are cleared afterwards.
 */
public class RAZDemoTest
{
	@Test
	public void interpretsAgainstXMLDataModel() throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		RAZQuery[] queries;
		try
		{
			RAZDemo.loadResources(Paths.get("resources").toAbsolutePath().toString());
			queries = RAZDemo.processInput("total sales by category for east", Language.ENGLISH, true);
			RAZDemo.processInput("profit / sales by product", Language.ENGLISH, true);

			// With the conversation action skill flag every given column comes back, here orders.category and orders.sales.
			NLPThreadLocal.init();
			NLPThreadLocal.setAttribute("THREADLOCAL_KEY_CONV_ACTION_SKILL", "true");
			ColumnWrapper[] columnWrappers = {new ColumnWrapper(new DBMetaIDHolder(new IDHolder(1L, 7L, 11L), (byte) 0, (byte) 0), "category"),
					new ColumnWrapper(new DBMetaIDHolder(new IDHolder(1L, 7L, 13L), (byte) 0, (byte) 1), "sales")};
			assertEquals(2, DataModelAPI.getPermittedMetaInfo(columnWrappers, true, true, new DBDetails<>(DataModelConstants.DEFAULT_DB_ID)).length);
		}
		finally
		{
			System.setOut(stdout);
			NLPThreadLocal.close();
			NLPResourceManager.getNLPResource().updateDynamicProp(new HashMap<>());
		}
		String printed = out.toString("UTF-8");
		stdout.println(printed);

		// The measure and dimension come from orders, the criterion value "East" from customers.region.
		String query = queries[0].toString();
		assertTrue(query.contains("Table Name: orders\nColumn Name: category"), query);
		assertTrue(query.contains("Column Name: sales\nFunction: SUM"), query);
		assertTrue(query.contains("Table Name: customers\nColumn Name: region"), query);
		assertTrue(query.contains("Criteria Values: [East]"), query);
		assertEquals("Total sales by category where region is East", queries[0].getNarratedQuery().getNarratedQueryString());

		assertTrue(printed.contains("<START:measure> sales <END> by <START:dimension> category <END>"), printed);
		assertTrue(printed.contains("\"expressionOutput\": [\"( ( profit )/( sales ) )\"]"), printed);
		assertTrue(printed.contains("Narration: Total profit and Total sales by product"), printed);
	}

	/**
	 * The column data and the synonyms of one database are both read from its XML file.
	 */
	@Test
	public void columnDataThenSynonymsOfOneDatabase() throws Exception
	{
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString());
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		try
		{
			XMLRAZDMData data = new XMLRAZDMData();

			assertNotNull(data.getSRLData(DataModelConstants.DEFAULT_DB_ID));
			assertNotNull(data.getColumnDataSynonyms(DataModelConstants.DEFAULT_DB_ID));
		}
		finally
		{
			NLPThreadLocal.close();
		}
	}

	/**
	 * The meta dictionary types of the demo data model by name and by byte, in the order the data
	 * model gives them.
	 */
	@Test
	public void metaTypeByNameAndByte() throws Exception
	{
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString());
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		try
		{
			assertEquals(1, RAZMetaDictUtil.getMetaType("dimension"));
			assertEquals("measure", RAZMetaDictUtil.getMetaType((byte) 0));
		}
		finally
		{
			NLPThreadLocal.close();
		}
	}

	/**
	 * A date criterion of quarter or week type names the quarter and the week of its date: July
	 * 14, 2023 is in the third quarter and in week 28 (Sunday or Monday first).
	 */
	@Test
	public void quarterAndWeekOfADateCriterion() throws Exception
	{
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString());
		DateIndvCriteria date = new DateIndvCriteria();
		date.setYear(2023);
		date.setMonth(7);
		date.setDay(14);

		assertEquals("Q3 2023", DateNarrationUtil.getDateIndvCriteriaNarration(date, CriteriaType.ABS_QUARTER, Language.ENGLISH));
		assertEquals("W28 2023", DateNarrationUtil.getDateIndvCriteriaNarration(date, CriteriaType.ABS_WEEK, Language.ENGLISH));
	}
}
