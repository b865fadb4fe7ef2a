/*
 * Produces document-categorizer features from the edges of an input: its start word, the start
 * word paired with the next word, and the end word for short inputs. It also adds one feature for
 * each pronoun occurrence anywhere in the input.
 */
package com.zoho.nlp.raz.conversation.features;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import opennlp.tools.doccat.FeatureGenerator;

public class CustomStartWordFeatureGenerator implements FeatureGenerator {

    public Collection<String> extractFeatures(String[] strings, Map<String, Object> map) {
        List<String> features = new ArrayList<>();
        int len = strings.length;
        // ["show","it"] yields start=:show, st,nw=:show:it, end=:it, then pronoun=:it. An empty
        // array yields no features.
        if(len == 1){
            features.add("start_end=:" + strings[0]);
        } else if(len >= 2){
            features.add("start=:" + strings[0]);
            features.add("st,nw=:" + strings[0] + ":" + strings[1]);
            // Only inputs of two to five tokens get the end-word feature.
            if(len <= 5){
                features.add("end=:" + strings[strings.length - 1]);
            }
        }

        changeAllPronouns(strings, features);

        return features;
    }

    private void changeAllPronouns(String[] strings, List<String> features){

        String[] pronouns = new String[]{"he", "him", "himself", "his", "she",
                "herself", "her", "hers", "it", "itself", "its", "they", "their", "them",
                "themselves", "theirs", "this", "these", "that", "those"};

        for(String s : strings){
            // Matching is case-sensitive, and each occurrence adds a feature, so a repeated
            // pronoun appears in the list more than once.
            if(Arrays.asList(pronouns).contains(s)) {
                features.add("pronoun=:" + s);
            }
        }
    }

}
