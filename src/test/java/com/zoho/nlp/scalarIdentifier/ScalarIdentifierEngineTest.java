package com.zoho.nlp.scalarIdentifier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.scalarIdentifier.datamodel.ColumnBaseType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.Function;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.io.File;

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
	private ScalarIdentifierInterface engine;

	@BeforeAll
	public static void loadModels() throws Exception
	{
		NLPResourceManager.getNLPResource().loadModels(new File("resources").getAbsolutePath(), false);
	}

	@BeforeEach
	public void setUp()
	{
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
		assertEquals(Datatype.PLAIN, byName("city", ColumnBaseType.TEXT).getDatatype());
		assertEquals(Datatype.PLAIN, byName("country", ColumnBaseType.TEXT).getDatatype());
		assertEquals(Datatype.DATE, byName("order_date", ColumnBaseType.DATE).getDatatype());
		PredictedScalarInfo price = byName("price", ColumnBaseType.NUMERIC);
		assertEquals(Datatype.CURRENCY, price.getDatatype());
		assertEquals(Function.SUM, price.getScalarMeasureFunction());
		// a measure keyword on a text column is dropped
		assertEquals(Datatype.UNIDENTIFIED, byName("price", ColumnBaseType.TEXT).getDatatype());
	}

	@Test
	public void sampleValuesConfirmOrRejectTheNamedType()
	{
		assertEquals(Datatype.EMAIL, engine.findScalarInfo(new String[] { "email" }, new String[] { "info@acme.com", "sales@globex.com" },
				ColumnBaseType.TEXT, true, "RAZ", Language.ENGLISH).getDatatype());
		assertEquals(Datatype.UNIDENTIFIED, engine.findScalarInfo(new String[] { "email" }, new String[] { "Boston", "Austin" },
				ColumnBaseType.TEXT, true, "RAZ", Language.ENGLISH).getDatatype());
	}

	@Test
	public void valuesAloneGiveTheirTypes()
	{
		assertEquals(Datatype.GEO, byValues("Boston", "Seattle", "Austin", "Chicago"));
		assertEquals(Datatype.PLAIN, byValues("Laptop", "Desk", "Phone", "Chair"));
		assertEquals(Datatype.EMAIL, byValues("info@acme.com", "sales@globex.com"));
		assertEquals(Datatype.DATE, byValues("2023-01-15", "2024-02-03"));
	}

	private PredictedScalarInfo byName(String columnName, ColumnBaseType baseType)
	{
		return engine.findScalarInfo(new String[] { columnName }, baseType, true, "RAZ", Language.ENGLISH);
	}

	private Datatype byValues(String... values)
	{
		return engine.findScalarInfo(values, "RAZ", Language.ENGLISH).getDatatype();
	}
}
