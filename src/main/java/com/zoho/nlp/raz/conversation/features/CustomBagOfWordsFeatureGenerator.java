/*
 * Turns a tokenized input into document-categorizer features: one single-word feature for
 * one-token inputs, plus one bag-of-words feature per distinct token that survives part-of-speech
 * and placeholder filtering. extractFeatures tags the tokens with RAZCustomPOSFeature and passes
 * the words and tags to getBagOfWords. If tagging or filtering throws, the error is logged and
 * only features added before the failure are returned. updateWindowString builds a separate
 * context-window string around one token and is not called from extractFeatures.
 */
package com.zoho.nlp.raz.conversation.features;

import com.zoho.nlp.raz.ner.features.RAZCustomPOSFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.doccat.FeatureGenerator;

public class CustomBagOfWordsFeatureGenerator implements FeatureGenerator {

    /**
     * With both windows set to 1, updateWindowString includes at most one neighbour on each side.
     */
    private static final Integer LEFT_WINDOW = 1; //Word on left of current token
    private static final Integer RIGHT_WINDOW = 1; //Word on right of current token
    
    private static final String P = "p"; //Prefix - Previous
    private static final String N = "n"; //Prefix - Next
    
    public CustomBagOfWordsFeatureGenerator() {
    }
    
    public Collection<String> extractFeatures(String[] strings, Map<String, Object> extraInformation) {
        
        List<String> features = new ArrayList<>();
        
        int tot = strings.length;
        String[] tokens = new String[tot];
        System.arraycopy(strings, 0, tokens, 0, tot);
        
        if(strings.length == 1) {
            // The "sw=:" feature appears only when the input is exactly one token long.
            features.add("sw=:" + strings[0]);
        }
        
        //Word and its POS Tag
        try {
            // getBagOfWords reads pos[i] for each word, so the tagger must return one tag per
            // token.
            String posTags[] = new RAZCustomPOSFeature().getPOSTags(strings);
            features.addAll(getBagOfWords(strings, posTags));
            
        } catch (Exception ex) {
            Logger.getLogger(CustomBagOfWordsFeatureGenerator.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        return features;
    }

    private Collection<String> getBagOfWords(String[] text, String[] pos) {
        
        // Matches tokens wrapped in double braces, such as "{{x}}"; matches() requires the whole
        // token to fit the pattern.
        String pattern = "\\{\\{.*\\}\\}";
        
        List<String> commonWords = new ArrayList<>();
        
        // The LinkedHashSet drops repeated words and keeps first-occurrence order, so
        // ["show","sales","sales"] yields bow=show and bow=sales, provided their tags pass.
        Set<String> bagOfWords = new LinkedHashSet<>(text.length);
        for(int i = 0; i < text.length; i++) {
            // Tokens tagged DT (determiner) or PRP (personal pronoun), and brace-wrapped tokens,
            // produce no feature.
            if(!pos[i].equals("DT") && !pos[i].equals("PRP") && !commonWords.contains(text[i]) && !text[i].matches(pattern)) {
                bagOfWords.add("bow=" + text[i]);
            }
        }
        return bagOfWords;
    }
    
    private Boolean isPOSAllowedToConcat(String pos) {
        // Returns false for the NNS, NNP and UH tags and true for every other tag.
        return !(pos.equals("NNS") || pos.equals("NNP") || pos.equals("UH"));
    }

/*
 *  tokens  - set of input string tokens
 *  index   - position of current token in window
 */
    public String updateWindowString(String[] tokens, int index) {
        StringBuilder result = new StringBuilder();
        // A null array returns an empty string with no "tw=" prefix.
        if (tokens == null) {
            return result.toString();
        }

        result.append("tw=");

        int totTokens = tokens.length;
        int j = index - 1; // Left Window - Applies from (index - 1) down to (index - LEFT_WINDOW)
        
        // For ["show","total","sales"], index 1 gives "tw=:show:total:sales" and index 0 gives
        // "tw=:show:total". Empty neighbours are skipped, and the left neighbours must not be
        // null.
        for( int i = 0; i < LEFT_WINDOW && (j >= 0); i++, j--){
            if(tokens[j].length() > 0){
                result.append(":").append(tokens[j]);
            }
        }
        
        // The current token alone is checked for null before its length is read.
        if (tokens[index] != null && tokens[index].length() > 0) {
            result.append(":").append(tokens[index]);
        }
        
        int j1 = index + 1;
        
        for( int i = 0; i < RIGHT_WINDOW && (j1 < totTokens); i++, j1++){
            if(tokens[j1].length() > 0){
                result.append(":").append(tokens[j1]);
            }
        }

        return result.toString();
    }
    
    
    
}
