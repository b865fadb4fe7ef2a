package com.zoho.nlp.machinetranslation.dict;

import static org.junit.jupiter.api.Assertions.assertNull;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResourceManager;

import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/**
 * Machine translation dictionaries of a service whose properties switch their loading off.
 */
public class MachineTranslationDictionaryHandlerTest
{
	@Test
	public void dictionaryNotLoadedIsNull() throws Exception
	{
		NLPResourceManager.getNLPResource().loadModels(Paths.get("resources").toAbsolutePath().toString(), false);
		assertNull(MachineTranslationDictionaryHandler.getMachineTranslationDictionary("RAZ", Language.ENGLISH));
	}
}
