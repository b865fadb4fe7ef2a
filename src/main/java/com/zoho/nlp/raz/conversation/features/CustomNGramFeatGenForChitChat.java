/*
 * Adds chit-chat n-gram features on top of CustomNGramFeatureGenerator. When the gram range is
 * exactly 2 to 2, it also adds a start/end-word feature for inputs of one or two tokens. The
 * inherited addFeatures then appends the n-grams for the configured range.
 */
package com.zoho.nlp.raz.conversation.features;

import com.zoho.nlp.conversation.model.FeatureGeneratorUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CustomNGramFeatGenForChitChat extends CustomNGramFeatureGenerator{
    
    private int minGram = 2;
    private int maxGram = 2;

    @SuppressWarnings("Duplicates")
    @Override
    public Collection<String> extractFeatures(String[] text, Map<String, Object> extraInformation) {

        List<String> features = new ArrayList<>();

        if(minGram == 2 && maxGram == 2) {          // if ngram size is set as 2,2
            // ["hi","there"] with both tokens allowed gives "sw,ew=:hi:there", and with only the
            // first allowed gives "sw,ew=:hi". Inputs of three or more tokens, or a disallowed
            // first token, add nothing here.
            if (text.length >= 1 && text.length <= 2 && FeatureGeneratorUtil.isTokenAllowed(text[0])) {
                String f = "sw,ew=:" + text[0];
                f += (text.length == 2 && FeatureGeneratorUtil.isTokenAllowed(text[1]) ? (":" + text[1]) : "");  // If length is 2 add second word
                features.add(f);
            }
        }

        addFeatures(text, minGram, maxGram, features);

        return features;
    }
}
