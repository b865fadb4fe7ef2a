/*
 * Holds a static map from token to token-class feature, read from a tab-separated training file
 * and shared by every caller. getTokenClassFeatureMap loads it lazily from the configured path on
 * first use, and loadTokenClassMap replaces it outright. Both methods are synchronized on the
 * class, so a load and a read never overlap.
 */
package com.zoho.nlp.translation.translator.criteriadetector.features;

import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TokenClassLoader {

    private static HashMap<String, String> tokenClassFeaturesMap;

    private static final Logger LOGGER = java.util.logging.Logger.getLogger(TokenClassLoader.class.getName());

    /**
     * Loads the token class feature map from the given file.
     * @param pathToFile Token Class Feature File Path
     */
    public static synchronized void loadTokenClassMap(String pathToFile) {
        // The map is replaced before reading starts. After any load it is therefore non-null, even
        // if empty or partial, and getTokenClassFeatureMap will not load it again.
        tokenClassFeaturesMap = new HashMap<>();
        BufferedReader br = null;
        try {
            LOGGER.log(java.util.logging.Level.INFO, "Loading Token Feature Data for Training file : {0}", pathToFile);
            br = new BufferedReader(new FileReader(pathToFile));
            // Reading the token and Token Class features file content
            String line;
            while ((line = br.readLine()) != null) {
                // Splitting the tokens and token class features present in the line
                String[] tokens = line.split("\t");
                String[] sentenceTokensArr = tokens[0].split("\\s+");
                String[] tokenClassFeaturesArr = tokens[1].split("\\s+");
                for (int i = 0; i < sentenceTokensArr.length; i++) {
                    // A token seen on several lines keeps the class from the last one.
                    tokenClassFeaturesMap.put(sentenceTokensArr[i], tokenClassFeaturesArr[i]);
                }
            }
        } catch (Exception ex) {
            LOGGER.log(java.util.logging.Level.SEVERE, "Unable to load Token Class Feature File for Unstructured Date", ex);
        }
        finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(CustomTokenFeature.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * @return returns TokenClassFeatureMap
     */
    public static synchronized HashMap<String, String> getTokenClassFeatureMap() {
        if (tokenClassFeaturesMap == null) {
            try {
                // If this path lookup throws, the map stays null and the next call tries again.
                String pathToFile = NLPUtil.getPathToTokenClassFeatureTrainFileForCriteriaDetectorNER();
                loadTokenClassMap(pathToFile);
            } catch (IOException ex) {
                Logger.getLogger(TokenClassLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return tokenClassFeaturesMap;
    }
}
