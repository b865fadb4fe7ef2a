/*
 * Declares the configuration a phrase predictor reads: groups of template, NDFA state, entity,
 * criteria-type and date-related string sets, plus a UI-to-server template map, each returned as a
 * concrete HashSet or HashMap.
 */
package com.zoho.nlp.phrasepredictor;

import java.util.HashMap;
import java.util.HashSet;

public interface PhrasePredictorConfigurations {

  public HashSet<String> getNextWordWhiteListedTemplates();

  public HashSet<String> getPrevWordWhiteListedTemplates();

  public HashSet<String> getNDFAStates();

  public HashSet<String> getNDFAStartStates();

  public HashSet<String> getWhiteListedPartialEntities();

  public HashSet<String> getDateCriteriaTypesSet();

  public HashSet<String> getNumericCriteriaTypesSet();

  public HashSet<String> getStringCriteriaTypesSet();

  public HashSet<String> getDateFunctionsSet();

  public HashSet<String> getBlackListedAfterReportsTypeSet();

  public HashMap<String, String> getUIvsServerTemplateMap();

  public HashSet<String> getDateRangeRequiredDateTypesSet();

}
