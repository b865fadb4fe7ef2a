/*
 * Loads a token-to-class table from a tab-separated file into one static map that all threads
 * share. getTokenClassFeatureMap loads it on first use from the path NLPUtil gives and returns the
 * same map after that.
 */
package com.zoho.nlp.translation.translator.stringcriteriadetector.features;

import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StringCriteriaDetectorTokenClassLoader {
    
    /**
     * Stays null until the first load attempt. After any call to loadTokenClassMap it is non-null,
     * even if reading failed, so the getter never loads it again.
     */
    private static HashMap<String, String> tokenClassFeaturesMap;
    private static final Logger LOGGER = Logger.getLogger(StringCriteriaDetectorTokenClassLoader.class.getName());
    
    // Function to Load Token Class Features
    public static void loadTokenClassMap(String pathToFile) {
        // The map is replaced before reading, so each call discards the earlier entries.
        tokenClassFeaturesMap = new HashMap<>();
        BufferedReader br = null;
        try {
            LOGGER.log(Level.INFO, "Loading Token Feature Data for Training file : " + pathToFile);
            String line;
            br = new BufferedReader(new FileReader(pathToFile));
            while ((line = br.readLine()) != null) {
                // Each line holds sentence tokens, a tab, then one class per token matched by
                // position. Example: "top 5\tA B" maps top to A and 5 to B, and a token seen again
                // later takes its later class.
                String[] tokens = line.split("\t");
                String[] sentenceTokensArr = tokens[0].split("\\s+");
                // A line with no tab, or with fewer classes than tokens, throws here. The catch
                // below logs it and the load stops with the entries read so far; extra classes are
                // ignored.
                String[] tokenClassFeaturesArr = tokens[1].split("\\s+");
                for (int i = 0; i < sentenceTokensArr.length; i++) {
                    tokenClassFeaturesMap.put(sentenceTokensArr[i], tokenClassFeaturesArr[i]);
                }
            }
        }
        catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Unable to load Token Class Feature File for Unstructured Date", ex);
        }
        finally {
            try {
                if (br != null) {
                    br.close();
                }
            }
            catch (IOException ex) {
                Logger.getLogger(StringCriteriaDetectorTokenFeature.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    
    public static HashMap<String,String> getTokenClassFeatureMap(){
        if (tokenClassFeaturesMap == null) {
            String pathToFile;
            try {
                pathToFile = NLPUtil.getPathToTokenClassFeatureTrainFileForDateDetectorNER();
                loadTokenClassMap(pathToFile);
            }
            catch (IOException ex) {
                Logger.getLogger(StringCriteriaDetectorTokenClassLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return tokenClassFeaturesMap;
    }
}
