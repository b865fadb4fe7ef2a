/*
 * Copies the geo CSV into a temporary conf root, then drives GeoMatchFinderDemo through ConsoleRun
 * with piped console lines. Choice 1 creates and saves the model and looks up one name; choice 2
 * loads the saved model and looks up two. The second test builds the model in memory from the
 * repository CSV and checks that a column gets a geo type only when most of its values share one.
 */
package com.zoho.nlp.scalarIdentifier.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.ConsoleRun;
import com.zoho.nlp.scalarIdentifier.geo.advDataStructure.AdvDataStructureGeoColumnFinder;
import com.zoho.nlp.scalarIdentifier.geo.advDataStructure.model.GeoDataModelUtil;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The geo lookup model made from the geo CSV of resources/conf/nlp/dictionary/columnTypeSuggest
 * (lines "name",geoId_geoType$$$$...): the demo creates or loads it and looks names up.
 */
public class GeoMatchFinderDemoTest
{
	/**
	 * Relative to the conf root; the trailing slash lets file names be appended directly.
	 */
	private static final String GEO_DIR = "conf/nlp/dictionary/columnTypeSuggest/";

	@Test
	public void createThenLoadAndLookUp(@TempDir Path confRoot) throws Exception
	{
		Files.createDirectories(confRoot.resolve(GEO_DIR));
		Files.copy(Paths.get("resources", GEO_DIR, "zrgeoredisdump.csv"), confRoot.resolve(GEO_DIR + "zrgeoredisdump.csv"));

		// Input lines: menu choice 1, one name to look up, then q.
		String created = run(confRoot, "1", "new york", "q");
		assertTrue(Files.exists(confRoot.resolve(GEO_DIR + "en-scalar-GeoData-model.bin")));
		// Each match prints its geo type, a score and a number; new york matches both a city and a
		// state.
		assertTrue(created.contains("CITY_TOWN  1.0 306"), created);
		assertTrue(created.contains("STATE_PROVINCE  1.0 206"), created);

		String loaded = run(confRoot, "2", "usa", "Laptop", "q");
		// usa matches as country and as country abbreviation, Laptop gives an empty list, and the
		// last prompt is the one q answers.
		assertTrue(loaded.contains("Enter the string:\n[COUNTRY COUNTRY_ABB  1.0 101]\nEnter the string:\n[]\nEnter the string:"), loaded);
	}

	@Test
	public void columnTypeNeedsMostValuesOfOneGeoType()
	{
		AdvDataStructureGeoColumnFinder finder = new AdvDataStructureGeoColumnFinder(
				GeoDataModelUtil.createGeoModel(Paths.get("resources", GEO_DIR, "zrgeoredisdump.csv").toString(), false));
		assertEquals(GeoType.CITY_TOWN, finder.getGeoType(new String[] { "Boston", "Seattle", "Austin", "Chicago" }));
		assertEquals(GeoType.COUNTRY, finder.getGeoType(new String[] { "India", "Germany", "France", "Canada" }));
		// Two cities among four values are not enough for a type, so the result is null.
		assertNull(finder.getGeoType(new String[] { "Boston", "Seattle", "Laptop", "Desk" }));
	}

	private static String run(Path confRoot, String... lines) throws Exception
	{
		// The lines are joined, each ending in a newline, and fed to main as console input; what
		// main prints comes back as the string.
		return ConsoleRun.run(String.join("\n", lines) + "\n", () -> GeoMatchFinderDemo.main(new String[] { confRoot.toString() + "/" }));
	}
}
