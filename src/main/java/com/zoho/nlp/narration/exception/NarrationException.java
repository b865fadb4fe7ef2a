/*
 * Holds the narration error codes as shared constants and declares no methods. Each NLPErrorCode
 * pairs a number from 190 to 195 with a key string and a message.
 */
package com.zoho.nlp.narration.exception;

import com.zoho.nlp.exception.NLPErrorCode;

public class NarrationException {

     /**
      * Each code is built once when the class loads and is shared by every caller, because the
      * fields are static and final.
      */
     public static final NLPErrorCode NARRATION_XML_FILE_ERROR=new NLPErrorCode( 190 , "NARRATION_XML_FILE_ERROR", "Exception occured while loading Narration XML File");
     public static final NLPErrorCode NARRATION_TEMPLATES_NOT_FOUND=new NLPErrorCode( 191 , "NARRATION_TEMPLATES_NOT_FOUND", "No templates found for this category");
     public static final NLPErrorCode NARRATION_CATEGORY_NOT_FOUND=new NLPErrorCode( 192 , "NARRATION_CATEGORY_NOT_FOUND", "Invalid Narration Category");
     public static final NLPErrorCode NARRATION_SUBCATEGORY_NOT_FOUND=new NLPErrorCode( 193 , "NARRATION_SUBCATEGORY_NOT_FOUND", "Invalid Narration SubCategory");
     public static final NLPErrorCode NARRATION_LANGUAGE_NOT_FOUND_FOR_CATEGORY=new NLPErrorCode( 194 , "NARRATION_LANGUAGE_NOT_FOUND_FOR_CATEGORY", "No templates found for this language");
     public static final NLPErrorCode NARRATION_FRAMING_ERROR=new NLPErrorCode( 195 , "NARRATION_FRAMING_ERROR", "Error while framing the narration"); 
}
