package com.zoho.nlp.scalarIdentifier.geo.advDataStructure.model;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.ConsoleRun;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The creator reads its choice and the destination name from one piped input and writes the geo
 * model under the conf root.
 */
public class GeoDataModelCreatorTest
{
	private static final String GEO_DIR = "conf/nlp/dictionary/columnTypeSuggest/";

	@Test
	public void createWritesModelNamedFromInput(@TempDir Path confRoot) throws Exception
	{
		Files.createDirectories(confRoot.resolve(GEO_DIR));
		Files.copy(Paths.get("resources", GEO_DIR, "zrgeoredisdump.csv"), confRoot.resolve(GEO_DIR + "zrgeoredisdump.csv"));

		// "1" chooses create. "v2" becomes the suffix of the file name, which gives
		// en-scalar-GeoData-modelv2.bin.
		ConsoleRun.run("1\nv2\n", () -> GeoDataModelCreator.main(new String[] { confRoot.toString() + "/" }));
		// A size above zero, not mere existence, shows the model was written.
		assertTrue(Files.size(confRoot.resolve(GEO_DIR + "en-scalar-GeoData-modelv2.bin")) > 0);
	}
}
