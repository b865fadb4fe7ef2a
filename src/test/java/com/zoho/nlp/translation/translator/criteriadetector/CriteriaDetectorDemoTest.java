/*
 * Runs the criteria detector on whitespace-split sentences and compares the spans it finds. Each
 * span is printed as a half-open token range [from..to) followed by its criteria type. The first
 * test loads the translation models from the working directory's resources folder. It opens a
 * thread-local with the query language and service name, and always closes it in finally. The
 * second test loads a one-line token-class file and checks that a feature set up on the test
 * thread keeps that class after another thread builds its own feature. It resets the static
 * training flags afterwards so later tests start clean.
 */
package com.zoho.nlp.translation.translator.criteriadetector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.DictionaryHolder;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.model.TranslationModelConstants;
import com.zoho.nlp.translation.translator.criteriadetector.features.CustomTokenClassFeature;
import com.zoho.nlp.translation.translator.criteriadetector.features.CustomTokenFeature;
import com.zoho.nlp.translation.translator.criteriadetector.features.TokenClassLoader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Finds the criteria phrases of a sentence, as CriteriaDetectorDemo does.
 */
public class CriteriaDetectorDemoTest
{
	@Test
	public void findsCriteriaPhrases() throws Exception
	{
		TranslationEngine.loadTranslationModels(new File("resources").getAbsolutePath());
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
		try
		{
			// Tokens 0 to 6 are top, 5, products, by, sales, last, year. So [0..2) is "top 5" and
			// [5..7) is "last year".
			assertEquals("[[0..2) topbottomcriteria, [5..7) datecriteria]",
					Arrays.toString(CriteriaDetector.detectCriteria("top 5 products by sales last year".split(" "))));
			// "more than 100" is tokens 3 to 5, so the range ends at 6, one past the last token.
			assertEquals("[[3..6) numericcriteria]", Arrays.toString(CriteriaDetector.detectCriteria("orders with amount more than 100".split(" "))));
			// A sentence with no criteria gives an empty array, printed as "[]".
			assertEquals("[]", Arrays.toString(CriteriaDetector.detectCriteria("show revenue by product".split(" "))));
			// "between 5 and 9" takes tokens 3 to 6, and "since 2024" takes tokens 7 and 8, so the
			// two ranges meet at 7.
			assertEquals("[[3..7) numericcriteria, [7..9) datecriteria]",
					Arrays.toString(CriteriaDetector.detectCriteria("orders with amount between 5 and 9 since 2024".split(" "))));
		}
		finally
		{
			NLPThreadLocal.close();
		}
	}

	@Test
	public void trainingKeepsItsTokenClassesWhileAnotherThreadBuildsAGenerator(@TempDir Path dir) throws Exception
	{
		// The file maps the token "sales" to the class "measure" with a single tab-separated line.
		TokenClassLoader.loadTokenClassMap(Files.write(dir.resolve("tokenclasses.txt"), "sales\tmeasure\n".getBytes()).toString());
		NLPThreadLocal.init();
		NLPThreadLocal.setAttribute("NLP_THREADLOCAL_DICTIONARY_HOLDER", new DictionaryHolder(Boolean.TRUE));
		// The static date-detector training flag is set before the feature is created and cleared
		// in finally.
		TranslationModelConstants.isDateDetectorTraining = Boolean.TRUE;
		try
		{
			CustomTokenFeature feature = new CustomTokenFeature();
			// The feature is set up on the test thread before the other thread builds its own
			// instance.
			feature.init(null, null);
			Thread other = new Thread(() -> new CustomTokenFeature());
			other.start();
			// join makes the other construction finish before features are asked for, so the check
			// sees its effect.
			other.join();
			List<String> features = new ArrayList<>();
			feature.createFeatures(features, new String[]{"sales"}, 0, null);
			// The first feature for "sales" must still carry the class from the loaded file.
			assertEquals("wc=measure", features.get(0));
		}
		finally
		{
			TranslationModelConstants.isDateDetectorTraining = Boolean.FALSE;
			// Clears the static training flag of CustomTokenClassFeature so it does not carry into
			// other tests.
			CustomTokenClassFeature.setIsTraining(Boolean.FALSE);
			NLPThreadLocal.close();
		}
	}
}
