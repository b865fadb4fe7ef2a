/*
 * Tests property lookup by writing property files under a temporary base folder and reading keys
 * through the shared NLPResourceImpl singleton. Before each test the singleton's base path, loaded
 * property maps, dynamic values and model flag are saved and replaced; after each test they are
 * put back, so other tests see the state they had. The lookups show the order of precedence: a
 * dynamic value wins over the service file, a supported language's file wins over the service
 * file, and the service file wins over the base file.
 */
package com.zoho.nlp.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.resource.models.ModelLoaderDetails;
import com.zoho.nlp.resource.models.ModelLoaderProperties;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Property files under base/conf/nlp_properties: the base file, one service folder with its
 * language folders, and the order in which a key is looked up. The shared resource is pointed at a
 * temporary base path for each test and put back afterwards.
 */
public class NLPResourceImplTest
{
	/**
	 * JUnit injects a fresh temporary folder for each test, and it becomes the base path.
	 */
	@TempDir
	Path base;

	/**
	 * The same instance is used by every test, which is why its state is saved and restored around
	 * each one.
	 */
	private final NLPResourceImpl resource = NLPResourceImpl.getInstance();
	private String savedBasePath;
	/**
	 * The pair of maps as getNlpProperties returns it, kept whole so that restore puts back the
	 * very maps that were loaded.
	 */
	private Pair<Map<String, String>, Map<String, String>> savedProperties;
	private Map<String, String> savedDynamic;
	private boolean savedLoaded;

	@BeforeEach
	public void pointAtTemporaryBase()
	{
		savedBasePath = resource.getBasePath();
		savedProperties = resource.getNlpProperties();
		savedDynamic = resource.getDynamicPropValueMap();
		savedLoaded = resource.isModelLoaded();
		resource.setBasePath(base.toString());
		// The loaded maps are cleared so the next lookup reads the files written under the new
		// base path.
		resource.setNlpProperties(null);
		// An empty map, so that no dynamic value set before this test overrides the file values.
		resource.updateDynamicProp(new HashMap<>());
		resource.setModelsLoaded(true);
	}

	@AfterEach
	public void restore()
	{
		resource.setBasePath(savedBasePath);
		resource.setNlpProperties(savedProperties);
		// updateDynamicProp takes a HashMap, so the saved map is cast back to one.
		resource.updateDynamicProp((HashMap<String, String>) savedDynamic);
		resource.setModelsLoaded(savedLoaded);
	}

	@Test
	public void serviceAndLanguageFilesOverBaseFile() throws IOException
	{
		// The base file has a comment line, spaces around the value of ONLY_BASE and a trailing
		// empty line; the ONLY_BASE lookup below gets the value back trimmed.
		write("conf/nlp_properties/nlp_properties.txt", "# base keys", "COLOR=base", "ONLY_BASE = plain ", "");
		// SUPPORTED_LANGUAGES names only english and spanish, so the french folder written below
		// is not read.
		write("conf/nlp_properties/raz/nlp_service_properties.txt", "COLOR=service", "SUPPORTED_LANGUAGES=english,spanish");
		write("conf/nlp_properties/raz/spanish/nlp_service_properties.txt", "COLOR=servicio");
		write("conf/nlp_properties/raz/french/nlp_service_properties.txt", "COLOR=service francais");

		assertEquals("service", resource.getPropertyValue("COLOR", "RAZ", Language.ENGLISH));
		assertEquals("servicio", resource.getPropertyValue("COLOR", "RAZ", Language.SPANISH));
		// French is not a supported language, so its file is ignored and the service value is
		// returned.
		assertEquals("service", resource.getPropertyValue("COLOR", "RAZ", Language.FRENCH));
		// With no service and no language, only the base file is consulted.
		assertEquals("base", resource.getPropertyValue("COLOR", null, null));
		// A service that has no folder falls back to the base file.
		assertEquals("base", resource.getPropertyValue("COLOR", "OTHER", Language.ENGLISH));
		// A key that neither the service file nor the language file holds is found in the base
		// file.
		assertEquals("plain", resource.getPropertyValue("ONLY_BASE", "RAZ", Language.SPANISH));
	}

	@Test
	public void commentsAndLinesWithoutOneEqualsSignAreSkipped() throws IOException
	{
		// A line starting with #, a key with an empty value and a line without = are all skipped.
		write("conf/nlp_properties/nlp_properties.txt", "#COMMENTED=yes", "NO_VALUE=", "JUST TEXT", "KEPT=1");
		write("conf/nlp_properties/raz/nlp_service_properties.txt", "KEPT=2", "KEPT=3");

		assertNull(resource.getPropertyValue("#COMMENTED", null, null));
		assertNull(resource.getPropertyValue("NO_VALUE", null, null));
		assertEquals("1", resource.getPropertyValue("KEPT", null, null));
		// When a key repeats in one file the later line wins, so KEPT is 3 for RAZ while the base
		// file still gives 1.
		assertEquals("3", resource.getPropertyValue("KEPT", "RAZ", Language.ENGLISH));
	}

	@Test
	public void dynamicValuesOverFilesAndReplaceEachOther() throws IOException
	{
		write("conf/nlp_properties/nlp_properties.txt", "COLOR=base");
		write("conf/nlp_properties/raz/nlp_service_properties.txt", "COLOR=service");
		HashMap<String, String> dynamic = new HashMap<>();
		// A dynamic key is the service name, an underscore and the property key: RAZ and COLOR
		// give RAZ_COLOR.
		dynamic.put("RAZ_COLOR", "dynamic");
		resource.updateDynamicProp(dynamic);

		assertEquals("dynamic", resource.getPropertyValue("COLOR", "RAZ", Language.ENGLISH));
		// Without a service the dynamic value is not used.
		assertEquals("base", resource.getPropertyValue("COLOR", null, null));
		// The new map replaces the old one rather than merging into it, so the file value of the
		// service comes back.
		resource.updateDynamicProp(new HashMap<>());
		assertEquals("service", resource.getPropertyValue("COLOR", "RAZ", Language.ENGLISH));
	}

	@Test
	public void serviceFolderWithoutItsFileLeavesNoProperties() throws IOException
	{
		write("conf/nlp_properties/nlp_properties.txt", "COLOR=base");
		// A service folder without its nlp_service_properties.txt makes the whole load fail. Even
		// the base key is then null, and no maps are kept.
		Files.createDirectories(base.resolve("conf/nlp_properties/empty"));

		assertNull(resource.getPropertyValue("COLOR", null, null));
		assertNull(resource.getNlpProperties());
	}

	@Test
	public void loadSwitchesAndModelPaths() throws Exception
	{
		write("conf/nlp_properties/nlp_properties.txt", "POS_MODEL=models/pos.bin");
		// NER_MODELS is a JSON array of model entries, each with an index, a path and its own load
		// switch. LOAD_POS_MODEL=False turns POS loading off for RAZ only, and the base lookup
		// below still has it on.
		write("conf/nlp_properties/raz/nlp_service_properties.txt",
				"NER_MODELS=[{\"MODEL_INDEX\":2,\"MODEL_FILEPATH\":\"models/ner.bin\",\"MODEL_LOAD_ENABLED\":false}]",
				"LOAD_POS_MODEL=False");

		ModelLoaderProperties ner = LoaderPropertiesUtil.getModelLoaderProperties("NER_MODELS", "RAZ", Language.ENGLISH);
		// Loading stays on for NER although its one entry has MODEL_LOAD_ENABLED false: the switch
		// for the property and the switch of each entry are kept apart.
		assertTrue(ner.isLoadingEnabled());
		ModelLoaderDetails details = ner.getIndexVSFilePath().get(2);
		// A relative model path is resolved against the base path and made canonical.
		assertEquals(new File(base.toFile(), "models/ner.bin").getCanonicalPath(), details.getPathToFile());
		assertFalse(details.getLoadEnabled());

		ModelLoaderProperties pos = LoaderPropertiesUtil.getModelLoaderProperties("POS_MODEL", "RAZ", Language.ENGLISH);
		assertFalse(pos.isLoadingEnabled());
		assertTrue(LoaderPropertiesUtil.getModelLoaderProperties("POS_MODEL", null, null).isLoadingEnabled());
		// A property holding a single path, such as POS_MODEL, is stored under index 0.
		assertEquals(new File(base.toFile(), "models/pos.bin").getCanonicalPath(),
				LoaderPropertiesUtil.getModelLoaderProperties("POS_MODEL", null, null).getIndexVSFilePath().get(0).getPathToFile());
	}

	private void write(String relative, String... lines) throws IOException
	{
		// Parent folders are created first, since Files.write does not create them. Lines are
		// joined with \n and get no newline at the end, so an empty last argument gives the file a
		// final line break.
		Path file = base.resolve(relative);
		Files.createDirectories(file.getParent());
		Files.write(file, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}
}
