/*
 * Loads a tab-separated training file into one static map from token to token class and hands it
 * out, loading it on the first request. Each line holds whitespace-separated tokens, a tab, then
 * the classes, paired by position: "a b\tX Y" maps a to X and b to Y. A token seen again on a
 * later line takes its latest class.
 */
package com.zoho.nlp.translation.translator.numericdetector.features;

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

    public static void loadTokenClassMap(String pathToFile) {

        // The map is replaced before reading, so after a failed load it is non-null and holds only
        // the lines read before the failure, and getTokenClassFeatureMap does not retry.
        tokenClassFeaturesMap = new HashMap<String, String>();

        BufferedReader br = null;
        try {
            LOGGER.log(Level.INFO, "Loading Token Feature Data for Training file : " + pathToFile);
            br = new BufferedReader(new FileReader(pathToFile));
            String line;
            while ((line = br.readLine()) != null) {

                String[] tokens = line.split("\t");
                String[] sentenceTokensArr = tokens[0].split("\\s+");
                // A line without a tab, or with fewer classes than tokens, throws here and ends
                // the load at that line.
                String[] tokenClassFeaturesArr = tokens[1].split("\\s+");

                for (int i = 0; i < sentenceTokensArr.length; i++) {

                    tokenClassFeaturesMap.put(sentenceTokensArr[i], tokenClassFeaturesArr[i]);

                }

            }

        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Unable to load Token Class Feature File for Unstructured Date", ex);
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

    public static HashMap<String, String> getTokenClassFeatureMap() {
        // If resolving the path throws, the map stays null and the next call tries again.
        if (tokenClassFeaturesMap == null) {
            try {
                String pathToFile = NLPUtil.getPathToTokenClassFeatureTrainFileForNumericDetectorNER();
                loadTokenClassMap(pathToFile);
            } catch (IOException ex) {
                Logger.getLogger(TokenClassLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return tokenClassFeaturesMap;
    }

}
