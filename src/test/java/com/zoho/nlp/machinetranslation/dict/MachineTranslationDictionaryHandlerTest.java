/*
 * Loads the service properties from the resources folder before each test, then asks the machine
 * translation handler for the RAZ dictionaries of English and expects each lookup to return null.
 */
package com.zoho.nlp.machinetranslation.dict;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.file.Paths;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Machine translation dictionaries of a service whose properties switch their loading off.
 */
public class MachineTranslationDictionaryHandlerTest
{
	@BeforeEach
	public void loadProperties() throws Exception
	{
		// Paths.get("resources") resolves against the working directory, so the tests depend on
		// being run from the module root.
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString(), false);
	}

	@Test
	public void dictionaryNotLoadedIsNull() throws Exception
	{
		assertNull(MachineTranslationDictionaryHandler.getMachineTranslationDictionary("RAZ", Language.ENGLISH));
	}

	@Test
	public void patternMapsNotLoadedAreNull() throws Exception
	{
		assertNull(MachineTranslationDictionaryHandler.getMachineTranslationConnectorDictionary("RAZ", Language.ENGLISH));
		assertNull(MachineTranslationDictionaryHandler.getMachineTranslationCoreEntitiesDictionary("RAZ", Language.ENGLISH));
	}
}
