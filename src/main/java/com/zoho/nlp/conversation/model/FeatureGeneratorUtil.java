/*
 * String helpers for conversation features: reading {{...}} entity markup in tokens, checking
 * case, and marking gerunds by their part-of-speech tag.
 */
package com.zoho.nlp.conversation.model;

import com.zoho.nlp.util.NLPUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeatureGeneratorUtil {
    public static final String ENTITY_PATTERN = "\\{\\{(.*?)\\}\\}";
    public static final String ENTITY_KEY_VAL_PATTERN = "\\{\\{(\\w+):(.*?)\\}\\}";
 
    public static Boolean isTokenAllowed(String token) {
        // matches needs the whole token to be markup, so {{date}} is rejected but x{{date}} is
        // allowed.
        return !token.matches(ENTITY_PATTERN);
    }
    
    public static String getRefinedToken(String token) {
        // Returns the inside of the first {{...}} found anywhere in the token, so {{date}} gives
        // date.
        Matcher m = Pattern.compile(ENTITY_PATTERN).matcher(token);
        if(m.find()) {
            return m.group(1);
        }
        return token;
    }
    
    public static String getKey(String token) {
    	return getEntity(token, 1);
    }
    
    public static String getValue(String token) {
    	return getEntity(token, 2);
    }
    
    /**
     * For {{city:Paris}}, group 1 is city and group 2 is Paris; a token without this form is
     * returned unchanged.
     */
    private static String getEntity(String token, int group) {
    	Matcher m = Pattern.compile(ENTITY_KEY_VAL_PATTERN).matcher(token);
        if(m.find()) {
            return m.group(group);
        }
    	return token;
    }
    
    public static Boolean isSentenceAllowed(String sentence) {
        String[] tokens = sentence.split(" ");
        for(String token : tokens)
            if(!isTokenAllowed(token))
                return false;
        return true;
    }

    public static boolean isUpperCase(String s)
    {
        // Returns true when no character is lowercase, so an empty string or 123 also counts.
        for (int i=0; i<s.length(); i++)
            if (Character.isLowerCase(s.charAt(i)))
                return false;

        return true;
    }

    public static String[] updateGerund(String[] refinedDocWords)
    {
        try{
            // Tags are assumed to line up with the tokens, and VBG tokens are changed in the
            // caller's own array.
            String[] posTags = NLPUtil.getPosTags(refinedDocWords);

            for (int i = 0; i < posTags.length; i++) {
                if(posTags[i].equals("VBG"))
                {
                    refinedDocWords[i] = refinedDocWords[i] + " ";
                }
            }
        }
        catch (Exception e)
        {
            // tagging failures leave the tokens unchanged
        }
        return refinedDocWords;
    }
}
