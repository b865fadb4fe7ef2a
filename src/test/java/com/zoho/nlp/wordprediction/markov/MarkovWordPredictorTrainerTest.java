/*
 * Writes a corpus and a properties file into a temporary directory, hands their paths and a model
 * path to the trainer's main, then loads the saved model into a predictor and checks its single
 * next-word guess.
 */
package com.zoho.nlp.wordprediction.markov;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Trains a model from the command line on a two-sentence corpus and predicts the word that follows
 * a word in it.
 */
public class MarkovWordPredictorTrainerTest
{
	@Test
	public void predictsTheNextWordOfTheCorpus(@TempDir Path dir) throws Exception
	{
		// Both sentences open with show but go on differently, while the context show sales occurs
		// once, followed by by.
		Path corpus = Files.writeString(dir.resolve("corpus.txt"), "<START> show sales by region <END>\n<START> show profit for region <END>\n");
		Path properties = Files.writeString(dir.resolve("trainer.properties"), "dataholder=trie\nngrams=3\n");
		Path model = dir.resolve("model.bin");

		MarkovWordPredictorTrainer.main(new String[] {"-model", model.toString(), "-data", corpus.toString(), "-properties", properties.toString()});

		PredictedWord[] predictedWords = new MarkovWordPredictor(model.toString()).getPredictedWords("show sales", WordPredictionType.NEXT_WORD_PREDICTION, 1);
		assertEquals(1, predictedWords.length);
		assertEquals("by", predictedWords[0].getPredictedWord().trim());
		// By follows show sales in one of its one occurrences, so its probability is 1 of 1 = 1.0,
		// compared with a small tolerance for floating point.
		assertEquals(1.0, predictedWords[0].getPredictedWordProb(), 1e-9);
	}
}
