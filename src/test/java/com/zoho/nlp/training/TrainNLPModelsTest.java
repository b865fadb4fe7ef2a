/*
 * Runs TrainNLPModels.main with the resources folder, a temporary output folder, the RAZ trainer
 * types class and OLD_TOKENIZER. It then loads the en-old-tokenizer.bin that was written with
 * OpenNLP and tokenizes a sentence.
 */
package com.zoho.nlp.training;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.zoho.nlp.NLPConstants;

import java.io.File;

import opennlp.tools.tokenize.TokenizerME;
import opennlp.tools.tokenize.TokenizerModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Trains the tokenizer model from the repository's training data, as the build does, and tokenizes
 * with it.
 */
public class TrainNLPModelsTest
{
	@Test
	public void trainsTokenizerFromTrainingParams(@TempDir File modelsDir) throws Exception
	{
		String srcDir = new File("resources").getAbsolutePath();
		try
		{
			TrainNLPModels.main(new String[]{srcDir, modelsDir.getAbsolutePath(), "com.zoho.nlp.raz.training.resources.RAZTrainerTypes", "OLD_TOKENIZER"});
		}
		finally
		{
			// isTraining is reset in finally, so later tests in the same JVM see it false whether
			// or not training throws.
			NLPConstants.isTraining = Boolean.FALSE;
		}
		TokenizerME tokenizer = new TokenizerME(new TokenizerModel(new File(modelsDir, "en-old-tokenizer.bin")));
		// The final period is split off from 2024.
		assertArrayEquals(new String[]{"show", "sales", "in", "2024", "."}, tokenizer.tokenize("show sales in 2024."));
	}
}
