/*
 * Rebuilds the Lucene geo index from scratch, switches the identifier to the Lucene geo model
 * through a system property, loads the models, and checks that city names come out GEO and product
 * words PLAIN. The old index is deleted first so the creator writes a new one, and the property is
 * set before the models load. The finally block closes the thread-local and clears the property,
 * so later tests run without it.
 */
package com.zoho.nlp.scalarIdentifier;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.geo.lucene.model.GeoDataLuceneModelCreator;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The scalar identifier with the Lucene geo model (SCALAR_IDENTIFIER_GEO_MODEL_TYPE=1, read from
 * the app properties, here a system property): the index GeoDataLuceneModelCreator writes under
 * resources/conf/nlp/dictionary/columnTypeSuggest/Index finds names as the geo CSV writes them.
 */
public class ScalarIdentifierLuceneGeoTest
{
	@Test
	public void luceneModelFindsCityNames() throws Exception
	{
		Path index = Paths.get("resources/conf/nlp/dictionary/columnTypeSuggest/Index");
		if (Files.exists(index))
		{
			try (Stream<Path> files = Files.walk(index))
			{
				// Reverse order puts children before their parents, so files are deleted before
				// their folders; File.delete does not remove a folder that is not empty.
				files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
			}
		}
		String basePath = new File("resources").getAbsolutePath();
		// The creator is given the base path with a trailing slash.
		GeoDataLuceneModelCreator.main(new String[] { basePath + "/" });
		System.setProperty("SCALAR_IDENTIFIER_GEO_MODEL_TYPE", "1");
		NLPResourceManager.getNLPResource().loadModels(basePath, false);
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		try
		{
			ScalarIdentifierInterface engine = ScalarIdentifierEngineFactory.getScalarIdentifierEngine();
			assertEquals(Datatype.GEO, engine.findScalarInfo(new String[] { "Boston", "Seattle", "Denver" }, "RAZ", Language.ENGLISH).getDatatype());
			assertEquals(Datatype.PLAIN, engine.findScalarInfo(new String[] { "Laptop", "Desk", "Phone" }, "RAZ", Language.ENGLISH).getDatatype());
		}
		finally
		{
			NLPThreadLocal.close();
			// Cleared so the Lucene model type does not carry over into other tests in the same
			// JVM.
			System.clearProperty("SCALAR_IDENTIFIER_GEO_MODEL_TYPE");
		}
	}
}
