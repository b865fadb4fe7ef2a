/*
 * Adds two range features for the English word "and": when the token at the given position is
 * "and" and "between" occurs among the up to five tokens before it, "has-between" and
 * "has-between1" are appended to the caller's list; otherwise nothing is added.
 */
package com.zoho.nlp.translation.translator.datedetector.features.english;

import com.zoho.nlp.translation.translator.datedetector.features.CustomDictionaryFeature;

import java.util.List;

public class EnglishCustomDictionaryFeature extends CustomDictionaryFeature {

    @Override
    public void addExtraFeature(String[] tokens, int position,List<String> features){

        if(tokens[position].equals("and"))
        {
            int i;
            // The window start is clamped at zero. For position 7 the loop checks indices 2 to 6,
            // and it never checks the current token.
            if(position - 5 > 0)
                i = position - 5;
            else
                i = 0;
            Boolean found = Boolean.FALSE;
            while(i < position){
                if(tokens[i].equals("between"))
                {
                    found = Boolean.TRUE;
                    break;
                }
                i += 1;
            }
            if(found){
                features.add("has-between");
                features.add("has-between1");
            }
            return;
        }
    }
}
