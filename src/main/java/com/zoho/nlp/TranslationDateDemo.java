/*
 * Command-line demo that loads translation models from a directory, then turns natural-language
 * queries into criteria of one chosen kind and prints them. With exactly four arguments it first
 * translates every line of an input file and appends input-tab-result lines to an output file.
 * With two or more it then reads queries from standard input until exit is typed. Each query gets
 * a new TranslationEngine, and getEngineTranslationType maps the second argument to the engine's
 * type.
 */
package com.zoho.nlp;

import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.plugin.PluginFilter;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.plugin.reports.SearchQuery;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Scanner;
import java.util.logging.LogManager;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

public class TranslationDateDemo {

    private static String pathToDemoDir = "/demo/";

    /**
     * Output target for the static file helpers; main uses its own local reference to the same
     * stream.
     */
    protected static final PrintStream PRINT_STREAM = System.out;

    public static void main(String arags[])
            throws ParserConfigurationException,
            IOException,
            SAXException,
            JSONException,
            CloneNotSupportedException,
            Exception {

        PrintStream printStream = System.out;

        // Resetting the log manager removes the java.util.logging handlers, so log records from
        // loading and translating do not interleave with the demo's output.
        LogManager.getLogManager().reset();

        // Arguments are the models directory, the criteria type, then optionally input and output
        // files; with fewer than two, only the README hint is printed.
        if (arags.length >= 2) {

            String currentDir = arags[0];

            String translationType = arags[1];// date,multidate,numeric,string,topbottom

            TranslationEngine.TranslationType engineTranslationType = getEngineTranslationType(translationType);

            printStream.println("Loading the models ....... Please wait");

            // Loads the models from the first argument once, before any query is translated.
            TranslationEngine.loadTranslationModels(currentDir);

            Scanner sc = new Scanner(System.in);

            printStream.println("Models Loaded. \n");

            // Batch mode runs only with exactly four arguments, so with three the extra one is
            // ignored. Once the batch finishes, the interactive loop still starts.
            if (arags.length == 4) {

                String inputFile = arags[2];
                String outputFile = arags[3];

                String[] inputs = readFile(inputFile);
                List<String> outputs = new ArrayList<>();
                for (String input : inputs) {
                    // A new engine is built for every line, the same as in the interactive loop.
                    TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_SEARCH);
                    TranslationQueryDetails queryDetails = translationEngine.translate(input, engineTranslationType,Boolean.TRUE, "RAZ", NLPUtil.getQueryLanguage());
                    StandardCriteria stdCriteria = queryDetails.getCriteria();
                    String output;
                    // A null criteria and an empty string form both yield the same fallback text,
                    // so each input line gets exactly one output line.
                    if (stdCriteria != null) {

                        String queryOutputInStringFormat = stdCriteria.toString();

                        if (queryOutputInStringFormat != null
                                && queryOutputInStringFormat.length() > 0) {
                            output = queryOutputInStringFormat;
                        } else {

                            output = "Unable to process the query. Please check the query or report the query to us";
                        }

                    } else {

                        output = "Unable to process the query. Please check the query or report the query to us";
                    }
                    outputs.add(input + "\t" + output);
                }
                // writeSetToFile appends, so rerunning against an existing output file adds to its
                // old contents.
                writeSetToFile(outputs, outputFile);
            }
            Boolean flag = Boolean.TRUE;
            // queryPrintFlag makes the prompt appear only after a query was handled; blank lines
            // are skipped without prompting again.
            Boolean queryPrintFlag = Boolean.TRUE;
            while (flag) {

                if (queryPrintFlag) {
                    printStream.println("\nEnter The Query :");
                    queryPrintFlag = Boolean.FALSE;
                }

                // nextLine is outside the try, so if standard input ends before exit is typed, its
                // exception leaves main.
                String query = sc.nextLine();

                // exit in any letter case ends the loop, and the program then reaches System.exit.
                if (query.equalsIgnoreCase("exit")) {

                    flag = Boolean.FALSE;

                    continue;

                } else if (query.equalsIgnoreCase("")) {

                    flag = Boolean.TRUE;

                    continue;
                }

                try {

                    TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_SEARCH);
                    TranslationQueryDetails queryDetails = translationEngine.translate(query, engineTranslationType,Boolean.TRUE, "RAZ", NLPUtil.getQueryLanguage());

                    printStream.println("\n\nOUTPUT : ");
                    printStream.println("--------");

                    StandardCriteria stdCriteria = queryDetails.getCriteria();
                    // If the engine returned no criteria, this call throws and the catch prints
                    // the fallback message instead.
                    String queryOutputInStringFormat = stdCriteria.toString();

                    if (queryOutputInStringFormat != null
                            && queryOutputInStringFormat.length() > 0) {
                        printStream.println(queryOutputInStringFormat);

                    } else {
                        printStream.println("Unable to process the query. Please check the query or report the query to us");
                    }

                    printStream.println("Search Queries");

                    // Only date criteria list their plugin filters, which are cast to SearchQuery
                    // to print each transformed query string.
                    if (stdCriteria instanceof DateCriteria) {

                        PluginFilter[] pluginFilters = queryDetails.getPluginFilters();

                        for (SearchQuery searchQuery : ((SearchQuery[]) pluginFilters)) {
                            String[] queries = searchQuery.getTransformedQueries();
                            for (String indvQuery : queries) {
                                printStream.println(indvQuery);
                            }
                        }
                    }

                    queryPrintFlag = Boolean.TRUE;
                } catch (Exception e) {

                    // Any failure while translating or printing lands here, and the prompt is
                    // re-armed so the next query can be typed.
                    printStream.println("Unable to process the query. Please check the query or report the query to us");

                    queryPrintFlag = Boolean.TRUE;
                }
            }
        } else {

            printStream.println("Please refer the README.md file to use the RAZ Demo");
        }
        // Exit status is 0 in every case, including after the usage message.
        System.exit(0);
    }

    /**
     * Returns the specified translation type, or null if it is not known
     *
     * @param translationType
     * @return
     */
    private static TranslationEngine.TranslationType getEngineTranslationType(String translationType) {

        // Names are compared case-sensitively and unknown ones fall through to null; for example,
        // "Date" yields null while "date" yields DATE_CRITERIA.
        TranslationEngine.TranslationType engineTranslationType = null;

        if (translationType.equals("date")) {

            engineTranslationType = TranslationEngine.TranslationType.DATE_CRITERIA;

        } else if (translationType.equals("multidate")) {

            engineTranslationType = TranslationEngine.TranslationType.MULTI_DATE_CRITERIA;

        } else if (translationType.equals("numeric")) {

            engineTranslationType = TranslationEngine.TranslationType.NUMERIC_CRITERIA;

        } else if (translationType.equals("string")) {

            engineTranslationType = TranslationEngine.TranslationType.STRING_CRITERIA;

        } else if (translationType.equals("topbottom")) {

            engineTranslationType = TranslationEngine.TranslationType.TOP_BOTTOM_CRITERIA;
        }

        return engineTranslationType;
    }

    /**
     * Reads the file from the given filename
     *
     * @param fileName
     * @return
     */
    public static String[] readFile(String fileName) {

        PRINT_STREAM.println("Reading sentences from " + fileName);

        List<String> lines = new ArrayList<>();
        // Any read error is printed and the lines read so far are returned, so a missing file
        // gives an empty array and batch mode writes nothing.
        try {
            BufferedReader br = new BufferedReader(new FileReader(fileName));
            String line = br.readLine();
            while (line != null) {
                lines.add(line);
                line = br.readLine();
            }
        } catch (Exception e) {
            PRINT_STREAM.print(e.toString());
        }
        PRINT_STREAM.println("Corpora sentences loaded of size : " + lines.size());
        return lines.toArray(new String[lines.size()]);
    }

    /**
     * Appends the line to the file with the given filename
     *
     * @param line
     * @param file
     */
    public static void writeToFile(String line, String file) {
        try {
            File outputSingleDatePattern = new File(file);
            // The true flag opens in append mode. The file is opened and closed for each line, so
            // every line is on disk when this returns.
            BufferedWriter br = new BufferedWriter(new FileWriter(outputSingleDatePattern, true));
            br.write(line);
            br.write("\n");
            br.close();
        } catch (Exception e) {
            PRINT_STREAM.print(e.toString());
        }
    }

    /**
     * Appends each input to the file with the given filename
     *
     * @param inputSet
     * @param file
     */
    public static void writeSetToFile(Collection<String> inputSet, String file) {
        PRINT_STREAM.println("writing inputs to " + file);
        // Lines are written in the collection's iteration order; for the list main passes, that is
        // input-file order.
        for (String input : inputSet) {
            writeToFile(input, file);
        }
    }
}
