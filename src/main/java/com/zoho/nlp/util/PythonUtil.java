/*
 * Decides whether conversation-classifier prediction should use the Python server by combining the
 * query language, configuration and user properties read through NLPUtil, and the current hour of
 * day. isClassifierPythonServerPredictionEnabled is the top gate; the other boolean methods supply
 * its parts. The string-property readers catch their own exceptions and fall back to a fixed
 * default. getISCSignature separately fetches a signature string by posting a JSON request to a
 * configured local server.
 */
package com.zoho.nlp.util;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.Date;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class PythonUtil {
	
    private static final Logger LOGGER = Logger.getLogger(PythonUtil.class.getName());

	/**
	 * Non-English queries give FALSE. For English, the master property must not disable it, and
	 * then either the user property or any org-level check must hold; for example, master property
	 * unset, user property false and the current hour listed gives TRUE.
	 */
	public static Boolean isClassifierPythonServerPredictionEnabled() {
		Language language = NLPUtil.getQueryLanguage();
		switch (language) {
			case ENGLISH:
				return PythonUtil.isClassifierPythonServerPredictionPropertyEnabled() && (PythonUtil.isClassifierPythonPredictionEnabledForUser() || PythonUtil.isClassifierPythonPredictionEnabledForOrg());
			default:
				return Boolean.FALSE;
		}
	}
	
	/**
	 * Opt-out flag: only the exact, case-sensitive string "false" gives FALSE; a null value,
	 * "FALSE", any other text or a failed lookup all give TRUE.
	 */
	public static Boolean isClassifierPythonServerPredictionPropertyEnabled() {
		try {
			String propertyVal = NLPUtil.getPropertyValue("za.enable.python.askZia.conv.classifier");
			if(propertyVal != null) {
				if(propertyVal.equals("false")) {
					return Boolean.FALSE;
				}
				return Boolean.TRUE;
			}
			return Boolean.TRUE;
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while finding the isSpacyEnabled For Zoho Corp Users", e);
		}
		return Boolean.TRUE;
	}
	
	/**
	 * The user property is read with default FALSE, and only for English queries.
	 */
	public static Boolean isClassifierPythonPredictionEnabledForUser() {
		Language language = NLPUtil.getQueryLanguage();
		switch (language) {
			case ENGLISH:
				return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_CLASSIFIER_PYTHON_ENABLED", Boolean.FALSE);
			default:
				return Boolean.FALSE;
		}
	}
	
	/**
	 * Unlike the classifier checks, this one does not look at the query language.
	 */
	public static Boolean isOpenAIAdditionalInfoEnabledForUser() {
		return NLPUtil.getUserPropertyBooleanValue("USER_PROPERTY_OPENAI_ADDITIONAL_INFO_ENABLED", Boolean.FALSE);
	}

	/**
	 * Three alternatives joined by short-circuit ORs; isZohoCorpUser is only consulted when the
	 * corp property is "true", and later checks are skipped once one passes.
	 */
	public static Boolean isClassifierPythonPredictionEnabledForOrg() {
		return (PythonUtil.isClassifierPythonPredictionEnabledForZohoCorpUsers() && NLPUtil.isZohoCorpUser()) ||
				PythonUtil.isClassifierPythonEnabledForHour() ||
				PythonUtil.isClassifierPythonPredictionEnabledForAllUsers(); 
	}
	
    /**
     * Opt-in flag: only the exact string "true" gives TRUE; null, any other text or a failed
     * lookup give FALSE.
     */
    public static Boolean isClassifierPythonPredictionEnabledForZohoCorpUsers() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.enable.python.askZia.conv.classifier.zohocorp");
            if(propertyVal != null) {
                if(propertyVal.equals("true")) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
            return Boolean.FALSE;
        } catch (Exception e) {
        	LOGGER.log(Level.SEVERE, "Exception occured while finding the isSpacyEnabled For Zoho Corp Users", e);
        }
        return Boolean.FALSE;
    }
	
    /**
     * Matches the current hour of day, 0 to 23, from Date.getHours in the JVM's default time zone;
     * for example, property "9,14" at 14:30 gives TRUE, and an empty set always gives FALSE.
     */
    public static Boolean isClassifierPythonEnabledForHour() {
    	HashSet<Integer> enabledHoursArr = getSpacyEnabledHours();
    	if(enabledHoursArr != null && !enabledHoursArr.isEmpty()) {
    		Date d = new Date();      
    		int hourVal = d.getHours(); 
    		if(enabledHoursArr.contains(hourVal)) {
        		return Boolean.TRUE;
        	}
    	}
    	return Boolean.FALSE;
    }
    
    /**
     * Same opt-in rule as the corp flag: only the exact string "true" enables it for everyone.
     */
    public static Boolean isClassifierPythonPredictionEnabledForAllUsers() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.enable.python.askZia.conv.classifier.all");
            if(propertyVal != null) {
                if(propertyVal.equals("true")) {
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
            }
            return Boolean.FALSE;
        } catch (Exception e) {
        	LOGGER.log(Level.SEVERE, "Exception occured while finding the isSpacyEnabled For Zoho Corp Users", e);
        }
        return Boolean.FALSE;
    }
    
    /**
     * Splits the property on commas and parses each piece without trimming, so "9, 14" logs a
     * failure for " 14" and keeps only 9; duplicates collapse, out-of-range hours are kept but
     * never match, and a missing property gives an empty set rather than null.
     */
    public static HashSet<Integer> getSpacyEnabledHours() {
        try {
            String propertyVal = NLPUtil.getPropertyValue("za.enable.python.askZia.conv.classifier.hours");
            if(propertyVal != null) {
                String[] hoursStrArr = propertyVal.split(",");
                HashSet<Integer> hoursArr = new HashSet<Integer>();
                for(String eachHourStr : hoursStrArr) {
                	try {
                		int hourVal = Integer.parseInt(eachHourStr);
                		hoursArr.add(hourVal);
                	} catch (Exception e) {
                		LOGGER.log(Level.SEVERE, "Exception occured while parsing property for hours of spacy", e);
					}
                }
                return hoursArr;
            }
        } catch (Exception e) {
        	LOGGER.log(Level.SEVERE, "Exception occured while finding the isConversationEnabled", e);
        }
        return new HashSet<Integer>();
    }
    
	/**
	 * Returns null, without any request, when no email is configured, and after a log entry when
	 * the server URL is null or empty; otherwise it posts to the URL plus "/TestEngine" a body
	 * naming APIUtilBean.getISCSignature with no arguments.
	 */
	public static String getISCSignature(){
		try {
			LOGGER.log(Level.SEVERE, "ISC Signature generation is triggered in Dev Mode");
			String emailID = NLPUtil.getPythonDevModeLocalZohoEmailId();
			if(emailID == null) {
				return null;
			}
			String iscSignatureURL = NLPUtil.getLocalZohoISCSignatureServerURL();
			if(iscSignatureURL == null || iscSignatureURL.isEmpty()) {
				LOGGER.log(Level.SEVERE, "Local Zoho ISC signature server URL is Empty");
				return null;
			}
			String reqURL = iscSignatureURL+"/"+"TestEngine";
			HttpClient client = new HttpClient();
			PostMethod postMethod = new PostMethod(reqURL);
			postMethod.setRequestHeader("Content-Type", "application/json");
			postMethod.setQueryString("ZDBACTION=JSONEXECUTEBEAN");
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("UserSpaceEmailId", emailID);
			jsonObj.put("BeanName", "APIUtilBean");
			jsonObj.put("MethodName", "getISCSignature");
			jsonObj.put("Arguments", new JSONArray());
			postMethod.setRequestEntity(new StringRequestEntity(jsonObj.toString()));
			int statusCode = client.executeMethod(postMethod);
			// Any status other than 200 gives null, and any exception is logged and also gives
			// null.
			if(statusCode != HttpStatus.SC_OK) {
				return null;
			}
			byte[] responseBody = postMethod.getResponseBody();
			// Decodes with the platform default charset and strips every double quote, so a body
			// of "abc" in quotes becomes abc.
			return new String(responseBody).replaceAll("\"", "");

		} catch (Exception e) {
			 LOGGER.log(Level.SEVERE, "Exception occurred while generating ISC Signature",e);			
		}
		return null;
	}
}
