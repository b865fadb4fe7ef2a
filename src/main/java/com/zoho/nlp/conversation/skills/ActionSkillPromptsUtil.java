/*
 * Reads action-skill prompts from configuration properties through NLPUtil.getPropertyValue.
 * JSON-valued properties are parsed into JSONObject and come back as null when the property is
 * absent or cannot be parsed; parse failures are logged at SEVERE without the exception. Plain
 * string prompts are chosen by query type or by an extraction name. The follow-up identification
 * prompt is one field inside the extraction JSON.
 */
package com.zoho.nlp.conversation.skills;

import com.zoho.nlp.conversation.skills.action.ActionSkillQueryType;
import com.zoho.nlp.util.NLPUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ActionSkillPromptsUtil {
  private static final Logger LOGGER = Logger.getLogger(ActionSkillPromptsUtil.class.getName());

  /**
   * Returns null both for a missing property and for text that is not valid JSON, so callers
   * cannot tell the two cases apart.
   */
  public static JSONObject getActionQueryDetailsExtractionPrompt() {
    String propertyVal = NLPUtil.getPropertyValue("za.zia.action.skill.prompt.extraction");
    try {
      if (propertyVal == null) 
        return null;
      return new JSONObject(propertyVal);
   } catch (Exception ex) {
      LOGGER.log(Level.SEVERE, "Exception while fetching action query prompt details");
    return null;
    }
  }
  
  /**
   * A null query type throws NullPointerException at the switch. Any constant other than DIRECT or
   * FOLLOWUP returns null.
   */
  public static String getActionQueryExtractionPrompt(ActionSkillQueryType actionSkillQueryType) {
    String actionQueryPrompt = null;
    switch (actionSkillQueryType) {
    case DIRECT:
      actionQueryPrompt = NLPUtil.getPropertyValue("za.zia.action.directquery.extraction");
      break;
    case FOLLOWUP:
      actionQueryPrompt = NLPUtil.getPropertyValue("za.zia.action.followupquery.extraction");
      break;
    }

    return actionQueryPrompt;
  }

  /**
   * Matching is exact and case-sensitive. For example, "Slideshow" returns null, and a null
   * extractionType throws NullPointerException at the switch.
   */
  public static String getTitleExtractionPrompt(String extractionType) {
	  	String title = null;
	  	switch(extractionType) {
	  	case "slideshow":
	  		title = NLPUtil.getPropertyValue("za.zia.action.slideshowtitle.extraction");
	  		break;
	  	case "mailschedule":
	  		title = NLPUtil.getPropertyValue("za.zia.action.mailschedule.extraction");
	  		break;
	  	}
	    return title;
	  }

  /**
   * Re-reads and re-parses the extraction property on every call. Returns null when the JSON or
   * the key is missing, or when getString fails because the value is not a string.
   */
  public static String getFollowupQueryIdentificationPrompt() {
    JSONObject actionExtractionPrompt = getActionQueryDetailsExtractionPrompt();
    try {
      if(actionExtractionPrompt == null || !actionExtractionPrompt.has("followupQueryIdentificationPrompt")) 
        return null;
      return actionExtractionPrompt.getString("followupQueryIdentificationPrompt");
   } catch (Exception ex) {
      LOGGER.log(Level.SEVERE, "Exception while fetching prompt for followup identification details");
    return null;
    }
  }
  
  /**
   * Shared by the four classifier-prompt getters below, which differ only in the property key.
   */
  public static JSONObject getActionSkillIdentifierPrompt(String key)
  {
    String propertyVal = NLPUtil.getPropertyValue(key);
    try {
      if (propertyVal == null) 
        return null;
      return new JSONObject(propertyVal);
   } catch (Exception ex) {
      LOGGER.log(Level.SEVERE, "Exception while fetching action query prompt details");
    return null;
    }
  }
  
  public static JSONObject getMainActionSkillIdentifierPrompt() {
	  return getActionSkillIdentifierPrompt("za.zia.action.skill.classifier.prompt");
  }
  
  public static JSONObject getZiaActionSkillIdentifierPrompt() {
	  return getActionSkillIdentifierPrompt("za.zia.action.zia.skill.classifier.prompt");
  }
  
  public static JSONObject getSlideshowActionSkillIdentifierPrompt() {
	  return getActionSkillIdentifierPrompt("za.zia.action.slideshow.skill.classifier.prompt");
  }
  
  public static JSONObject getDashboardActionSkillIdentifierPrompt() {
	  return getActionSkillIdentifierPrompt("za.zia.action.dashboard.skill.classifier.prompt");
  }
}
