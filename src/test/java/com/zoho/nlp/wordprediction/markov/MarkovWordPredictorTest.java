package com.zoho.nlp.wordprediction.markov;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.ConsoleRun;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the demo on a trained model with one query on standard input, and reads the three predicted
 * words it prints.
 */
public class MarkovWordPredictorTest
{
	@Test
	public void mainPrintsThreeWordPrediction(@TempDir Path dir) throws Exception
	{
		Path corpus = Files.writeString(dir.resolve("corpus.txt"), "<START> show sales by region <END>\n");
		Path model = dir.resolve("model.bin");
		// The model is trained with 3-grams.
		new MarkovWordPredictorTrainer().train(MarkovWordPredictorTrainer.DATAHOLDER_HASHMAP, corpus.toString(), model.toString(), 3);

		// The query line ends with "\n" so that it is read as a whole line.
		String printed = ConsoleRun.run("show\n", () -> MarkovWordPredictor.main(new String[] {model.toString()}));
		// The corpus is one sentence, so the words after "show" are certain: probability 1.0.
		assertEquals("[predictedWord= sales by region noOfGrams3 probabilty1.0]", printed.trim());
	}
}
