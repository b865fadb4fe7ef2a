/*
 * Keeps two static, lazily loaded caches: weighted name finders built from an XML dictionary, and
 * a polarity map read from a tab-separated file. Getters load a cache when it is null and then
 * return the shared instance. getConstantDictionarySpans matches tokens against the dictionary
 * cache through NERTrainingDictionaryMatcher. The map is created before parsing, so after a logged
 * load failure the cache holds an empty or partial map instead of null, and later getters do not
 * retry.
 */
package com.zoho.nlp.training;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.Span;

import org.xml.sax.SAXException;

public class NERTrainingConstantDictionaryHandler {
    private static final Logger LOGGER = Logger.getLogger(NERTrainingConstantDictionaryHandler.class.getName());

        /**
         * Maps each name finder to the weight later used as span probability;
         * NERTrainingDictionaryCreator sets 0.65 for every entry.
         */
        private static HashMap<DictionaryNameFinder, Double> reportsConstantDictionaryMap = null;

        /**
         * Keys join the first two tab-separated fields with "#", and values are the third field
         * parsed as an integer.
         */
        private static HashMap<String, Integer> polarityMap = null;

        /**
         * Each source is loaded only when its configured path is non-null, and both loaders here
         * skip work if their cache already exists.
         */
        public static void loadConstantPolarityDictionaries() throws NLPException{
            String constantDictionaryFile = NLPUtil.getPathForProp("RAZ_CONSTANT_SYNONYMS_FILE_PATH");
            if (constantDictionaryFile != null) {
                loadReportsConstantDictionary(constantDictionaryFile);
            }
            String polarityFile = NLPUtil.getPathForProp("POLARITY_DATA");
            if (polarityFile != null) {
                loadPolarityMap(polarityFile);
            }

        }

         /**
          * Ignores the stream once the dictionary cache exists, so only the first stream passed is
          * read.
          */
         public static void loadConstantDictionaries(InputStream inputStream) throws NLPException{
                if (reportsConstantDictionaryMap == null) {
                    loadReportsConstantDictionary(inputStream);
                }
            }

        /**
         * Passing null makes the loader read the default dictionary file path from NLPUtil.
         */
        public static HashMap<DictionaryNameFinder, Double> getReportsConstantDictionary() throws NLPException {
            return getReportsConstantDictionary(null);
        }

        /**
         * Reads the stream only on first use; a stream passed after loading is left unread.
         */
        public static HashMap<DictionaryNameFinder, Double> getReportsConstantDictionary(InputStream inputStream) throws NLPException {
            if (reportsConstantDictionaryMap == null) {
                loadReportsConstantDictionary(inputStream);
            }
            return reportsConstantDictionaryMap;
        }

        /**
         * Unlike the path overload, this always replaces the cache, so a second call discards
         * earlier entries and reloads. A null stream is replaced by the default file. NLPException
         * is rethrown to the caller, while other failures are logged and leave the map empty or
         * partly filled.
         */
        public static synchronized void loadReportsConstantDictionary(InputStream inputStream) throws NLPException {
            reportsConstantDictionaryMap = new HashMap<>();
            try {
                if (inputStream == null) {
                    String constantsDictFile = NLPUtil.getPathToReportsConstantEntitiesDictFile();
                    inputStream = new FileInputStream(new File(constantsDictFile));
                }
                NERTrainingDictionaryCreator.loadDictionaryFromXMLFile(inputStream, reportsConstantDictionaryMap);
            } catch (IOException ex) {
                NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
                LOGGER.log(Level.WARNING, "Failed to load the path for function dictionary", nlpEx);
            } catch (ParserConfigurationException | SAXException ex) {
                NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
                LOGGER.log(Level.WARNING, "Failed to parse the dictionary file for function", nlpEx);
            } catch (NLPException nlpeEx)
            {
                throw nlpeEx;
            }
            catch (Exception ex) {
                NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
                Logger.getLogger(NERTrainingConstantDictionaryHandler.class.getName()).log(Level.SEVERE, null, nlpEx);
            }
        }

        /**
         * Loads only while the cache is null, so once either overload has run, this does nothing.
         */
        public static synchronized void loadReportsConstantDictionary(String file) {
            if (reportsConstantDictionaryMap == null) {
                reportsConstantDictionaryMap = new HashMap<>();
                try {
                    InputStream inputStream = new FileInputStream(new File(file));
                    NERTrainingDictionaryCreator.loadDictionaryFromXMLFile(inputStream, reportsConstantDictionaryMap);
                } catch (IOException ex) {
                    NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
                    LOGGER.log(Level.WARNING, "Failed to load the path for function dictionary", nlpEx);
                } catch (ParserConfigurationException | SAXException ex) {
                    NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
                    LOGGER.log(Level.WARNING, "Failed to parse the dictionary file for function", nlpEx);
                } catch (Exception ex) {
                    NLPException nlpEx = new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
                    Logger.getLogger(NERTrainingConstantDictionaryHandler.class.getName()).log(Level.SEVERE, null, nlpEx);
                }
            }
        }

        /**
         * Uses the default path on first call and returns the cached map afterwards.
         */
        public static HashMap<String, Integer> getPolarityMap() throws IOException, NLPException{
            if(polarityMap == null){
                polarityMap = getPolarityMap(null);
            }
            return polarityMap;
        }

        /**
         * A null path is resolved through NLPUtil; the path is ignored once the map is loaded.
         */
        public static HashMap<String, Integer> getPolarityMap(String pathToPolarityData) throws IOException, NLPException{
            if(polarityMap == null){
                if(pathToPolarityData == null){
                    pathToPolarityData = NLPUtil.getPathToPolarityData();
                }
                loadPolarityMap(pathToPolarityData);
            }
            return polarityMap;
        }

        /**
         * Each line is trimmed and split on tabs, e.g. "x\ty\t2" stores "x#y" → 2, and a repeated
         * key keeps the later line's value. Only I/O errors are caught, so a line with fewer than
         * three fields or a non-integer third field throws out of this method and leaves a partial
         * map.
         */
        public static void loadPolarityMap(String polarityFilePath) {
            if(polarityMap == null){
                polarityMap = new HashMap<>();
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(polarityFilePath));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] values = line.trim().split("\t");
                        polarityMap.put(values[0] + "#" + values[1], Integer.parseInt(values[2]));
                    }
                } catch (FileNotFoundException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, null, ex);
                }
            }
        }

        /**
         * Loads the dictionary on first use. When the cache is null, it returns an empty array;
         * otherwise the hits are merged with the service's default merge implementation.
         */
        public static Span[] getConstantDictionarySpans(String[] tokens) throws NLPException
        {
            if (reportsConstantDictionaryMap == null) {
                getReportsConstantDictionary();
            }
            Span[] nerSpans = new Span[0];
            if(reportsConstantDictionaryMap != null)
            {
                MergeSpansInterface mergeSpansImpl=NLPUtil.getDefaultMergeSpansImplForService();
                 nerSpans = NERTrainingDictionaryMatcher.getDictionaryMatches(reportsConstantDictionaryMap, tokens, mergeSpansImpl);
            }
            return nerSpans;
        }






}
