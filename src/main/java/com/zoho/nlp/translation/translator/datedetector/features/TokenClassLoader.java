/*
 * Loads and caches a process-wide map from word to token class. The map is read from a
 * tab-separated file where each line pairs a whitespace-separated sentence with a
 * whitespace-separated class sequence, position by position. getTokenClassFeatureMap loads it
 * lazily from the configured path on first use, and both methods synchronize on the class.
 */
package com.zoho.nlp.translation.translator.datedetector.features;

import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TokenClassLoader {

    private static HashMap<String, String> tokenClassFeaturesMap;
    private static final Logger LOGGER = Logger.getLogger(TokenClassLoader.class.getName());

    public static synchronized void loadTokenClassMap(String pathToFile) {
        // The map is replaced before reading, so even a failed load leaves a non-null map, and
        // getTokenClassFeatureMap will not retry it.
        tokenClassFeaturesMap = new HashMap<>();
        BufferedReader br = null;
        try {
            LOGGER.log(Level.INFO, "Loading Token Feature Data for Training file : " + pathToFile);
            String line;
            br = new BufferedReader(new FileReader(pathToFile));
            while ((line = br.readLine()) != null) {
                // A line holding "on Monday", a tab and "prep day" maps on to prep and Monday to
                // day; a word seen on several lines keeps the class from its last line.
                String[] tokens = line.split("\t");
                String[] sentenceTokensArr = tokens[0].split("\\s+");
                String[] tokenClassFeaturesArr = tokens[1].split("\\s+");
                for (int i = 0; i < sentenceTokensArr.length; i++) {
                    tokenClassFeaturesMap.put(sentenceTokensArr[i], tokenClassFeaturesArr[i]);
                }
            }
        } catch (Exception e) {
            // Any exception, such as one from a line without a tab or with fewer classes than
            // words, stops reading, and entries added before it stay in the map.
            LOGGER.log(Level.SEVERE, "Unable to load Token Class Feature File for Unstructured Date", e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(CustomTokenFeature.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    public static synchronized HashMap<String, String> getTokenClassFeatureMap() {
        // Only a null map triggers a load; if resolving the path throws IOException, the map stays
        // null and the next call tries again.
        if (tokenClassFeaturesMap == null) {
            try {
                String pathToFile = NLPUtil.getPathToTokenClassFeatureTrainFileForDateDetectorNER();
                loadTokenClassMap(pathToFile);
            } catch (IOException ex) {
                Logger.getLogger(TokenClassLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return tokenClassFeaturesMap;
    }
}
