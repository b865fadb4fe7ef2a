/*
 * Interactive console tool that loads NLP resource models and translation models from the
 * directory in args[0]. It then reads queries from standard input, strips OpenNLP-style markup
 * tags, lowercases each query and prints the pretty JSON from DateParser.ParseDate in standalone
 * mode. It also converts between span arrays and the inline "<START:type> ... <END>" annotation
 * format. Models are loaded and the loop runs only when the number of arguments is odd.
 */
package com.zoho.nlp.translation.translator.datedetector;

import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.translation.TranslationEngine;

import java.io.PrintStream;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.util.Span;

public class DateDetectorDemo {

    private static final Logger LOGGER = Logger.getLogger(DateDetectorDemo.class.getName());
    
    public static void main(String[] args) throws Exception
    {
        // Read before the length check, so running with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String currentDir = args[0];
        PrintStream printStream = System.out;
        // Resetting removes all logging handlers, so library log output is silenced and only this
        // tool's prints appear.
        LogManager.getLogManager().reset();

        // With an even number of arguments, such as 2, main returns without doing anything.
        if (args.length % 2 == 1) {
            printStream.println("Loading the models ....... Please wait");
            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            nlpResource.loadModels(currentDir, Boolean.TRUE);
            TranslationEngine.loadTranslationModels(currentDir);
            Scanner sc = new Scanner(System.in);

            printStream.println("Models Loaded. \n");
            Boolean flag = Boolean.TRUE;
            Boolean queryPrintFlag = Boolean.TRUE;
            while (flag) {
                // The prompt is reprinted only after a query is processed; blank lines loop back
                // without a new prompt.
                if(queryPrintFlag)
                {
                    printStream.println("\nEnter The Query :");
                    queryPrintFlag = Boolean.FALSE;
                }
                // nextLine throws once input ends, so the loop ends by "exit" or by that exception.
                String query = sc.nextLine();
                if (query.equalsIgnoreCase("exit")) {
                    flag = Boolean.FALSE;
                    continue;
                }
                else if (query.equalsIgnoreCase("")) {
                    flag = Boolean.TRUE;
                    continue;
                }
                // For example, "<START:date> last week <END>" becomes "last week".
                query = convertOpennlpToSentence(query);
                query = query.toLowerCase();
                
                printStream.println("\nInput Sentence : "+query);
                
                String output  = DateParser.ParseDate(query, true);
                printStream.println(output);
                
                printStream.println("\n");
                
                queryPrintFlag = Boolean.TRUE;
            }
        }
    }
    
    /**
     * Walks the tokens, wrapping each span in OpenNLP tags; tokens [pay, by, next, friday] with
     * span (2,4,date) give "pay by <START:date> next friday <END> ", trailing space included.
     * Spans must be sorted by start and must not overlap, since only nerSpanArr[index] is
     * compared. If a span's start is passed over, that span and every later one are emitted as
     * plain tokens. A null span array returns an empty string.
     */
    public static String convertSpanToOpennlp(String[] tokensArr, Span[] nerSpanArr)
    {
        String opennlpSentence = "";
        int i, start, end;
        String type, entity, opennlpEntity;
        if (nerSpanArr != null) {
            int spanLen = nerSpanArr.length;
            int index = 0;
            
            for (i = 0; i < tokensArr.length; i++) {

                if (index < spanLen && i == nerSpanArr[index].getStart()) {
                    start = nerSpanArr[index].getStart();
                    end = nerSpanArr[index].getEnd();
                    type = nerSpanArr[index].getType();
                    entity = "";
                    // Reuses the outer index, so after this loop i equals end. The decrement lets
                    // the outer i++ resume at end. Any index past the tokens is logged and
                    // skipped.
                    for (i=start; i < end; i++) {
                        try{
                            entity += tokensArr[i] + " ";
                        } catch(ArrayIndexOutOfBoundsException e){
                            LOGGER.log(Level.SEVERE,"Issue occured in convertSpanToOpennlp", e);
                        }
                    }
                    i = i - 1;
                    entity = entity.trim();
                    opennlpEntity = "<START:" + type + "> "
                            + entity + " <END>";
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
     * Drops every whitespace-separated token that contains any "<...>" pair, whole, and rejoins
     * the rest with single spaces. For example, "a<b>c" disappears entirely.
     */
    public static String convertOpennlpToSentence(String sentence)
    {
        String originalSentence = "";
        String[] tokens = sentence.split("\\s+");
        for(String eachToken:tokens)
        {
            Boolean flag = Boolean.TRUE;
            Pattern p = Pattern.compile("<(.*?)>");
	    Matcher m = p.matcher(eachToken);
            if(m.find())
                flag = Boolean.FALSE;
            if(flag)
                originalSentence = originalSentence+eachToken+" ";
        }
        return originalSentence.trim();
    }
    
    
}
