/*
 * Writes a one-line token class dictionary into a temporary resource folder and puts a dictionary
 * holder into the thread-local state before initialising the feature. A second thread then
 * constructs an expression token feature and is joined. Only after that is the feature asked for
 * the features of one word.
 */
package com.zoho.nlp.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.util.NLPUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Token classes of the NER token feature while one thread trains and another builds a generator.
 */
public class CustomTokenFeatureTest
{
	@Test
	public void trainingKeepsItsTokenClassesWhileAnotherThreadBuildsAGenerator(@TempDir Path dir) throws Exception
	{
		// The tab-separated line maps the word sales to the class measure, which is where the
		// expected feature wc=measure comes from.
		Files.write(dir.resolve("training_tokenclass_dictionary.txt"), "sales\tmeasure\n".getBytes());
		NLPUtil.setPathToResources(dir.toString());
		NLPThreadLocal.init();
		try
		{
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER", new DictionaryHolder(Boolean.TRUE));
			CustomTokenFeature feature = new CustomTokenFeature();
			feature.init(null, null);
			Thread other = new Thread(() -> new CustomExpressionTokenFeature());
			other.start();
			// join makes the other thread's construction finish before features are created, so
			// the check always runs after it.
			other.join();
			List<String> features = new ArrayList<>();
			feature.createFeatures(features, new String[]{"sales"}, 0, null);
			assertEquals("wc=measure", features.get(0));
		}
		finally
		{
			// Both resets undo the setup, so later tests neither share this thread-local state nor
			// read the temporary folder.
			NLPThreadLocal.close();
			NLPUtil.setPathToResources(null);
		}
	}
}
