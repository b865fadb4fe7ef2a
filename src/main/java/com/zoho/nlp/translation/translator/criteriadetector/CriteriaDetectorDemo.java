/*
 * Runs the criteria detector interactively. It loads the resource and translation models from the
 * directory given as the first argument, fixes the query language to English and a fixed service
 * name as thread-local attributes, then reads lines from standard input until exit. Each non-blank
 * line is lowercased, tokenized by the core tokenizer, passed to detectCriteria, and printed both
 * as raw spans and as an inline OpenNLP training-style sentence. The file helpers append lines to
 * a text file and are not called from main.
 */
package com.zoho.nlp.translation.translator.criteriadetector;

import com.zoho.nlp.NLPCoreAPI;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.TranslationEngine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * CriteriaDetectorDemo class is used for testing the model for given input sentences
 *
 */
public class CriteriaDetectorDemo {

    private static final Logger LOGGER = Logger.getLogger(CriteriaDetectorDemo.class.getName());
    private static PrintStream printStream = System.out;

    /**
     * Main function to load the models and run the criteria detector on
     * queries read from standard input until "exit" is entered.
     *
     * @param args
     */
    public static void main(String[] args) throws Exception {
        String currentDir = args[0];
        // Resetting the log manager removes every handler, so the SEVERE messages logged by the
        // detector do not clutter the console.
        LogManager.getLogManager().reset();

        if (args.length >= 1) {

            printStream.println("Loading the models ....... Please wait");
            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            nlpResource.loadModels(currentDir,true);
            TranslationEngine.loadTranslationModels(currentDir);
            // The thread-local attributes are set on the main thread, which also runs every query,
            // so they stay in place for the whole loop.
            NLPThreadLocal.init();
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", Language.ENGLISH);
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", "RAZ");
            Scanner sc = new Scanner(System.in);

            printStream.println("Models Loaded. \n");
            Boolean flag = true;
            // Keeps the prompt from being reprinted after blank lines; it is set back to true only
            // once a query has been processed.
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
                    query = query.toLowerCase();
                    printStream.println("\nInput Sentence : " + query);
                    
                    NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
                    String[] tokens = nlpCoreImpl.tokenize(query, new Span[0]);
                    printStream.println("\n Tokenized Sentence : " + getString(tokens));

                    Span[] output = CriteriaDetector.detectCriteria(tokens);

                    printStream.println(Arrays.asList(output));
                    printStream.println(convertSpanToOpennlp(tokens, output));
                    printStream.println("\n");

                    queryPrintFlag = true;
                }

            }

        }
    }

    /**
     * Walks the tokens with a second cursor into the spans, so the spans must be sorted by start
     * and must not overlap; a span whose start is never reached stops every later span from being
     * marked. For tokens [sales, above, 100] and span [1,3) of type criteria, the result is sales
     * <START:criteria> above 100 <END> with a trailing space; null spans give an empty string.
     */
    public static String convertSpanToOpennlp(String[] tokensArr, Span[] nerSpanArr) {

        String opennlpSentence = "";
        if (nerSpanArr != null) {
            int spanLen = nerSpanArr.length;
            int index = 0;

            for (int i = 0; i < tokensArr.length; i++) {

                if (index < spanLen && i == nerSpanArr[index].getStart()) {
                    int start = nerSpanArr[index].getStart();
                    int end = nerSpanArr[index].getEnd();
                    String type = nerSpanArr[index].getType();
                    String entity = "";

                    for (i = start; i < end; i++) {
                        try {
                            String token = tokensArr[i];
                            NLPCoreAPI nlpCoreImpl = NLPCoreFactory.getNLPCoreImpl();
                            // Each span token is passed through the core tokenizer again and
                            // rejoined with spaces; the trim below removes the trailing space that
                            // getString adds.
                            String[] tokens = nlpCoreImpl.tokenize(token, new Span[0]);
                            token = getString(tokens);

                            entity += token;

                        } catch (ArrayIndexOutOfBoundsException e) {
                            LOGGER.log(Level.SEVERE, "Issue occured in convertSpanToOpennlp", e);
                        }
                    }

                    // step back so the outer loop continues right after the span
                    i--;

                    entity = entity.trim();

                    String opennlpEntity = "<START:" + type + "> " + entity + " <END>";
                    opennlpSentence += opennlpEntity + " ";
                    index++;

                } else {

                    opennlpSentence += tokensArr[i] + " ";

                }

            }

        }

        return opennlpSentence;
    }

    /**
     * Every token is followed by one space, so [a, b] becomes a b with a trailing space.
     */
    public static String getString(String[] tokens) {
        StringBuilder builder = new StringBuilder();
        for (String token : tokens) {
            builder.append(token);
            builder.append(" ");
        }
        return builder.toString();
    }

    /**
     * Opens the file in append mode on each call, so repeated calls add lines; any error is
     * printed to standard output rather than thrown.
     */
    public static void writeToFile(String line, String file) {

        try {
            File outputSingleDatePattern = new File(file);
            BufferedWriter br = new BufferedWriter(new FileWriter(outputSingleDatePattern, true));

            br.write(line);
            br.write("\n");
            br.close();
        } catch (Exception e) {

            printStream.print(e.toString());

        }
    }

    public static void writeSetToFile(Collection<String> inputSet, String file) {
        printStream.println("writing inputs to " + file);
        // The file is reopened for each element, and elements are written in the collection's
        // iteration order.
        for (String input : inputSet) {
            writeToFile(input, file);
        }
    }

   

   

  

   
}
