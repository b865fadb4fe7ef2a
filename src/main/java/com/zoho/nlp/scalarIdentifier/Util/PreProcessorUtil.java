package com.zoho.nlp.scalarIdentifier.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class for pre-processing the data value.
 */
public class PreProcessorUtil {

    private static final Logger LOGGER = Logger.getLogger(PreProcessorUtil.class.getName());

    /**
     * Entries are regex-escaped because they are passed to String.replaceAll; "\\" and "." are
     * not, so their cases below build their own patterns.
     */
    public static final String[] PREPROCESSING_SPECIAL_CHAR = {"_", "\\$", "\\*", "#", "-", "\\", "/", "."};

    /** Splits the string using white space and returns array of tokens. If
     * given string is null then it will return empty array.
     * 
     * @param value Value to be tokenized
     * @return Returns array of tokens
     */
    public static String[] splitByWhiteSpace(String value) {
        if(value != null) {
            value = value.trim(); 
            // Splits on single spaces only, so consecutive inner spaces yield empty tokens, e.g.
            // "a  b" gives ["a", "", "b"].
            return value.split(" ");
        }
        else{
            return new String[]{};
        }
    }

    /** This method will pre-process the value.
     * 
     * @param value Value to be pre-processed
     * @return Returns pre-processed value
     */
    public static String preProcessValue(String value) {
        try {
            for(String preProcessingChar : PREPROCESSING_SPECIAL_CHAR) {
                if(value.contains(preProcessingChar)) {
                    // The switch labels are the unescaped characters, so "\\$" and "\\*" never
                    // match a label and fall through to default; "$" and "*" are left in the
                    // value.
                    switch (preProcessingChar) {
                        case "_" :
                        case "$" :
                        case "*" :
                        case "#" :
                        case "-" :
                        case "/" :
                            // For "_", "#", "-" and "/" the character is also a valid regex that
                            // matches itself, e.g. "a_b-c" becomes "a b c".
                            value = value.replaceAll(preProcessingChar, " ");
                            break;
                        case "." :
                            value = value.replaceAll("\\.", " ");
                            break;
                        case "\\" :
                            value = value.replaceAll("\\\\", " ");
                            break;
                        default: // ignoring all other chars
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while preprocessing " + value, e);
        }
        
        // A null value makes contains throw inside the try; the catch only logs, so the trim here
        // throws a NullPointerException.
        String processedValue = value.trim();
        processedValue = processedValue.toLowerCase();
        // Collapses the runs of spaces left by replacement, e.g. "a__b" becomes "a  b", then "a
        // b".
        processedValue = processedValue.replaceAll("\\s+", " ");
            
        return processedValue;
    }
    
    /** This method will remove double quotes from value
     * 
     * @param value may containg double quotes
     * @return returns value without "" quotes.
     */
    public static String removeDoubleQuotes(String value) {
        try {
            value = value.replaceAll("\"", "");            
        }
        catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while preprocessing " + value, e);
        }
        
        String processedValue = value.trim();
        // All whitespace is removed, not collapsed, e.g. " a b " becomes "ab".
        processedValue = processedValue.replaceAll("\\s+", "");
            
        return processedValue;
    }
    
    
    /** Splits the string using double quotes and comma and returns array of tokens. If
     * given string is null or empty then it will return empty array.
     * 
     * @param value Value to be tokenized
     * @return Returns array of tokens
     */
    public static String[] splitByDoubleQuotesAndComma(String value) {
        if(value!=null && value.length()>0) {
            
        	List<String> tokenstemp = new ArrayList<String>();
        	// A quoted run, with backslash escapes, matches as one token even when it holds
        	// commas; otherwise a token is any run of non-comma characters.
        	String pattern = "\\\"([^\\\\\\\"]|\\\\.)*\\\"|[^,]+";
			Pattern regex = Pattern.compile(pattern);
            Matcher m = regex.matcher(value);
            while(m.find()){

                // Quotes are stripped after matching, so "\"a,b\",c" gives ["a,b", "c"].
                tokenstemp.add(m.group().replace("\"", ""));       
            }
            
            return tokenstemp.toArray(new String[tokenstemp.size()]);
        }
        else{
            return new String[]{};
        }
       
        
    }
}
