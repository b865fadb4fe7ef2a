/*
 * Console driver for the tokenizer: it loads models from the directory in the first argument and
 * sets English and a service name in the thread-local context. With three arguments it scores
 * tokenizer output against an annotated file and appends failures to the third; otherwise it
 * tokenizes queries typed at the console until "exit".
 */
package com.zoho.nlp.tokenizer;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.TranslationEngine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class TokenizerDemo {

	private static final Logger LOGGER = Logger.getLogger(TokenizerDemo.class.getName());

	private static PrintStream printStream = System.out;

	public static void main(String[] args) throws Exception{

		String currentDir = args[0];
		// Resetting the log manager removes every handler, so log records from model loading and
		// tokenizing are not printed.
		LogManager.getLogManager().reset();

		if(args.length >= 1) {

			printStream.println("Loading the models ....... Please wait");

			NLPResource nlpResource = NLPResourceManager.getNLPResource();
			nlpResource.loadModels(currentDir,true);
			TranslationEngine.loadTranslationModels(currentDir);

			// The attributes are set after init on this thread, which is the same thread that
			// makes the tokenize calls below.
			NLPThreadLocal.init();
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE",Language.ENGLISH);
			NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME","RAZ");

			Scanner sc = new Scanner(System.in);

			printStream.println("Models Loaded. \n");

			if(args.length == 3) {

				int count = 0;
				String input = args[1];
				List<String> failures = new ArrayList<>();
				int total = 0;

				BufferedReader br = new BufferedReader(new FileReader(input));
				String line;
				while ((line = br.readLine()) != null) {
					StringBuilder original = new StringBuilder();
					StringBuilder expected = new StringBuilder();
					line = line.trim();
					// Each file line holds words separated by single spaces, with <SPLIT> marking
					// expected token boundaries inside a word. For "new york<SPLIT>'s", original
					// becomes "new york's " and expected becomes "new york 's ".
					String[] values = line.split(" ");
					String expectedWithTag = line;
					for (String value : values) {
						String[] valueSplits = value.split("<SPLIT>");
						for (String valueSplit : valueSplits) {
							original.append(valueSplit);
							expected.append(valueSplit).append(" ");
						}
						original.append(" ");
					}
					NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
					// An empty span array means no dictionary spans are given.
					String[] tokens = nlpCoreImpl.tokenize(original.toString(),new Span[]{});
					String outputSentence = getString(tokens);
					total++;
					// Both strings end with a trailing space, since getString and the expected
					// builder each put a space after every token.
					if(expected.toString().equals(outputSentence)) {
						count++;
					} else {
						// A failure line holds four tab-separated fields: the untagged input, the
						// tagged line, the expected tokens and the actual tokens.
						failures.add(original + "\t" + expectedWithTag + "\t" + expected + "\t" +outputSentence);
					}
				}
				writeSetToFile(failures,args[2]);
				// The printed "Percentage" is a fraction between 0 and 1; an empty file gives 0/0
				// and prints NaN.
				printStream.println("\n Accuracy (" + total + ") : " +  count + " \t Percentage: {" + ( (double)count / (double)total) + "}");
			} else {

				Boolean flag = true;
				Boolean queryPrintFlag = true;

				while (flag) {
					if (queryPrintFlag) {
						printStream.println("\nEnter The Query :");
						queryPrintFlag = false;
					}

					String query = sc.nextLine();

					if (query.equalsIgnoreCase("exit")) {
						flag = false;
					} else if (query.equalsIgnoreCase("")) {
						flag = true;
					} else {
						// Interactive queries are lowercased before tokenizing, unlike the file
						// lines.
						query = query.toLowerCase();
						printStream.println("\nInput Sentence : " + query);
						NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
						String[] tokens = nlpCoreImpl.tokenize(query,new Span[]{});
						printStream.println("\n Tokenized Sentence : " + getString(tokens));
						queryPrintFlag = true;
					}
				}

			}
		}

	}

	/**
	 * Joins tokens with a space after each one, including the last; no tokens gives an empty
	 * string.
	 */
	public static String getString(String[] tokens) {
		StringBuilder builder = new StringBuilder();
		for(String token : tokens) {
			builder.append(token);builder.append(" ");
		}
		return builder.toString();
	}

	private static Map<String, String> loadSentences(String input) {
		Map<String, String> sentenceDetailsMap = new HashMap<>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(input));
			StringBuilder original = new StringBuilder();
			StringBuilder expected = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				String[] values = line.split(" ");
				for (String value : values) {
					String[] valueSplits = value.split("<SPLIT>");
					for (String valueSplit : valueSplits) {
						original.append(valueSplit);
						expected.append(valueSplit).append(" ");
					}
				}
				sentenceDetailsMap.put(original.toString(),expected.toString());
			}
		} catch (IOException ex) {
			LOGGER.log(Level.SEVERE,"Couldn't load corporasentences File",ex);
		}
		return sentenceDetailsMap;


	}

	/**
	 * Opens the file in append mode on every call, so runs add to an existing file; any error is
	 * printed rather than thrown.
	 */
	public static void writeToFile(String  line, String file)
	{

		try
		{
			File outputSingleDatePattern = new File(file);
			BufferedWriter br = new BufferedWriter(new FileWriter(outputSingleDatePattern,true));
			br.write(line);
			br.write("\n");
			br.close();
		}
		catch(Exception e)
		{
			printStream .print(e.toString());
		}
	}

	/**
	 * Writes each element as its own line, reopening the file once per element.
	 */
	public static void writeSetToFile(Collection<String> inputSet, String file)
	{
		printStream .println("writing inputs to " + file);
		for(String input:inputSet) {
			writeToFile(input,file);
		}
	}


}
