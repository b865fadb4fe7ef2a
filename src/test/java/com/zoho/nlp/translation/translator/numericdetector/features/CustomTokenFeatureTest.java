/*
 * Loads a one-line token-class file, then sets up a numeric-detector feature on the test thread
 * with a DictionaryHolder built from TRUE. A second feature is then set up on another thread from
 * FALSE. Only after that second setup has finished is the first feature asked for its features.
 * The helper opens a thread-local just around each setup and closes it before returning.
 */
package com.zoho.nlp.translation.translator.numericdetector.features;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Token classes of the numeric detector while one thread trains and another predicts.
 */
public class CustomTokenFeatureTest
{
	@Test
	public void trainingKeepsItsTokenClassesWhileAnotherThreadInitsForPrediction(@TempDir Path dir) throws Exception
	{
		TokenClassLoader.loadTokenClassMap(Files.write(dir.resolve("tokenclasses.txt"), "sales\tmeasure\n".getBytes()).toString());
		CustomTokenFeature training = init(Boolean.TRUE);
		ExecutorService other = Executors.newSingleThreadExecutor();
		try
		{
			// get() waits for the other thread's setup to end and rethrows any failure it had,
			// wrapped in an ExecutionException.
			other.submit(() -> init(Boolean.FALSE)).get();
		}
		finally
		{
			other.shutdown();
		}
		List<String> features = new ArrayList<>();
		// No thread-local is open on this thread here, because init closed it before returning.
		training.createFeatures(features, new String[]{"sales"}, 0, null);
		assertEquals("wc=measure", features.get(0));
	}

	/**
	 * Opens a thread-local, stores the dictionary holder, builds and inits a feature, and always
	 * closes the thread-local, even when init throws.
	 */
	private static CustomTokenFeature init(Boolean trainingMode) throws Exception
	{
		NLPThreadLocal.init();
		try
		{
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER", new DictionaryHolder(trainingMode));
			CustomTokenFeature feature = new CustomTokenFeature();
			feature.init(null, null);
			return feature;
		}
		finally
		{
			NLPThreadLocal.close();
		}
	}
}
