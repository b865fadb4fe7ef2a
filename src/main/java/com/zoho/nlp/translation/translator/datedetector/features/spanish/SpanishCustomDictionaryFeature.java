/*
 * Appends the language-neutral "has-between" and "has-between1" features when the token at the
 * position is "y" and "entre" occurs within the up to five tokens before it; otherwise the feature
 * list is unchanged.
 */
package com.zoho.nlp.translation.translator.datedetector.features.spanish;

import com.zoho.nlp.translation.translator.datedetector.features.CustomDictionaryFeature;

import java.util.List;

public class SpanishCustomDictionaryFeature extends CustomDictionaryFeature {

    @Override
    public void addExtraFeature(String[] tokens, int position,List<String> features){

        if(tokens[position].equals("y"))
        {
            int i;
            // The window start is clamped at zero. For position 9 the loop checks indices 4 to 8,
            // and never the "y" itself.
            if(position - 5 > 0)
                i = position - 5;
            else
                i = 0;
            Boolean found = Boolean.FALSE;
            while(i < position){
                if(tokens[i].equals("entre"))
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
