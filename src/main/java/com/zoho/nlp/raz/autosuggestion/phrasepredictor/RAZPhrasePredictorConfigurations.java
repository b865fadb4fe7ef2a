/*
 * Supplies the fixed configuration sets and template map that the phrase predictor reads through
 * PhrasePredictorConfigurations. A static block fills every collection once, when the class loads,
 * from constant arrays in the template, engine and NDFA constant classes. The same block builds
 * the map from UI template text to server template keys. Each getter returns the shared static
 * collection itself, not a copy, so every instance sees the same data. A caller that mutates a
 * returned set or map changes it for all other readers.
 */
package com.zoho.nlp.raz.autosuggestion.phrasepredictor;

import com.zoho.nlp.autosuggestion.phrasepredictor.TemplateConstants;
import com.zoho.nlp.phrasepredictor.PhrasePredictorConfigurations;
import com.zoho.nlp.raz.autosuggestion.RAZASEngineConstants;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa.RAZNDFAPhrasePredictorConstants;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class RAZPhrasePredictorConfigurations implements PhrasePredictorConfigurations {
	
	private static final HashSet<String> NEXTWORDWHITELISTEDTEMPLATES = new HashSet<String>();
	private static final HashSet<String> PREVWORDWHITELISTEDTEMPLATES = new HashSet<String>();
	private static final HashSet<String> NDFA_STATES = new HashSet<String>();
	private static final HashSet<String> NDFA_START_STATES = new HashSet<String>();
	private static final HashSet<String> WHITE_LISTED_PARTIAL_ENTITIES = new HashSet<String>();
	private static final HashSet<String> DATERANGEREQUIRED_DATETPES_SET = new HashSet<String>();

	private static final HashSet<String> DATEFUNCTION_SET = new HashSet<String>();
	/**
	 * Several UI keys collapse onto one server value, so the map cannot be inverted. Both date
	 * formats map to "on date", and all five "in the last #" units map to "in the relativedate".
	 */
	private static final HashMap<String, String> UI_VS_SERVER_TEMPLATE = new HashMap<String, String>();
	private static final HashSet<String> BLACK_LISTED_ENTITIES_AFTER_REPORTSTYPE_SET = new HashSet<String>();
	private static final HashSet<String> DATECRITERIA_TYPES_SET = new HashSet<String>();
	private static final HashSet<String> NUMERICCRITERIA_TYPES_SET = new HashSet<String>();
	private static final HashSet<String> STRINGCRITERIA_TYPES_SET = new HashSet<String>();


	/**
	 * Runs once before any getter can be called. Loading the arrays into HashSets removes
	 * duplicates, so each lookup is a constant-time contains check.
	 */
	static
	{
		// Date criteria types come from the shared TemplateConstants, while numeric and string
		// criteria types come from RAZTemplateConstants.
		DATECRITERIA_TYPES_SET.addAll(Arrays.asList(TemplateConstants.DATECRITERIA_TYPES));
		NUMERICCRITERIA_TYPES_SET.addAll(Arrays.asList(RAZTemplateConstants.NUMERICCRITERIA_TYPES));
		STRINGCRITERIA_TYPES_SET.addAll(Arrays.asList(RAZTemplateConstants.STRINGCRITERIA_TYPES));
		DATEFUNCTION_SET.addAll(Arrays.asList(RAZASEngineConstants.INITIAL_DATEFUNCTIONS));
		BLACK_LISTED_ENTITIES_AFTER_REPORTSTYPE_SET.addAll(Arrays.asList(RAZTemplateConstants.BLACK_LISTED_ENTITIES_AFTER_REPORTSTYPE));

		// Keys are the literal UI text, including angle-bracket placeholders and "#", so a lookup
		// must match this text exactly.
		UI_VS_SERVER_TEMPLATE.put("in <year>", "in year");
		UI_VS_SERVER_TEMPLATE.put("in <month> <year>", "in month_year");
		UI_VS_SERVER_TEMPLATE.put("on <day> <month> <year>", "on day_month_year");
		UI_VS_SERVER_TEMPLATE.put("on <dd/mm/yyyy>", "on date");
		UI_VS_SERVER_TEMPLATE.put("on <mm/dd/yyyy>", "on date");
		UI_VS_SERVER_TEMPLATE.put("is above #", "is greater");
		UI_VS_SERVER_TEMPLATE.put("is below #", "is lesser");
		UI_VS_SERVER_TEMPLATE.put("is between # and #", "is range");
		UI_VS_SERVER_TEMPLATE.put("is #", "is numericcriteria");
		UI_VS_SERVER_TEMPLATE.put("is <value>", "is criteria");
		UI_VS_SERVER_TEMPLATE.put("in the last # days", "in the relativedate");
		UI_VS_SERVER_TEMPLATE.put("in the last # weeks", "in the relativedate");
		UI_VS_SERVER_TEMPLATE.put("in the last # months", "in the relativedate");
		UI_VS_SERVER_TEMPLATE.put("in the last # quarters", "in the relativedate");
		UI_VS_SERVER_TEMPLATE.put("in the last # years", "in the relativedate");
		DATERANGEREQUIRED_DATETPES_SET.addAll(Arrays.asList(RAZTemplateConstants.DATERANGEREQUIRED_DATETYPES));
		NDFA_START_STATES.addAll(Arrays.asList(RAZNDFAPhrasePredictorConstants.POSSIBLE_NDFA_START_STATES));
		NDFA_STATES.addAll(Arrays.asList(RAZTemplateConstants.NDFA_STATES));
		NEXTWORDWHITELISTEDTEMPLATES.addAll(Arrays.asList(RAZTemplateConstants.NEXTWORD_WHITELISTED_LIST));
		PREVWORDWHITELISTEDTEMPLATES.addAll(Arrays.asList(RAZTemplateConstants.PREVWORD_WHITELISTED_LIST));
		WHITE_LISTED_PARTIAL_ENTITIES.addAll(Arrays.asList(RAZTemplateConstants.WHITE_LISTED_PARTIAL_ENTITIES));
		
		
		
	}
	/**
	 * Holds no instance state, so every instance exposes the same static collections.
	 */
	public RAZPhrasePredictorConfigurations()
	{

	}
	/**
	 * Returns the live static set; adding to or removing from it changes the whitelist for every
	 * predictor using this configuration.
	 */
	@Override
	public HashSet<String> getNextWordWhiteListedTemplates()
	{
		return NEXTWORDWHITELISTEDTEMPLATES;
	}

	@Override
	public HashSet<String> getPrevWordWhiteListedTemplates()
	{
		return PREVWORDWHITELISTEDTEMPLATES;
	}

	@Override
	public HashSet<String> getNDFAStates()
	{
		return NDFA_STATES;
	}

	@Override
	public HashSet<String> getNDFAStartStates()
	{
		return NDFA_START_STATES;
	}

	@Override
	public HashSet<String> getWhiteListedPartialEntities()
	{
		return WHITE_LISTED_PARTIAL_ENTITIES;
	}
	@Override
	public HashSet<String> getDateCriteriaTypesSet()
	{
		return DATECRITERIA_TYPES_SET;
	}
	@Override
	public HashSet<String> getNumericCriteriaTypesSet()
	{
		return NUMERICCRITERIA_TYPES_SET;
	}
	@Override
	public HashSet<String> getStringCriteriaTypesSet()
	{
		return STRINGCRITERIA_TYPES_SET;
	}
	@Override
	public HashSet<String> getDateFunctionsSet()
	{
		return DATEFUNCTION_SET;
	}
	@Override
	public HashSet<String> getBlackListedAfterReportsTypeSet()
	{
		return BLACK_LISTED_ENTITIES_AFTER_REPORTSTYPE_SET;
	}
	/**
	 * Callers get the mutable static map, so any put or remove changes the UI-to-server mapping
	 * for all other readers.
	 */
	@Override
	public HashMap<String,String> getUIvsServerTemplateMap()
	{
		return UI_VS_SERVER_TEMPLATE;
	}

	@Override
	public HashSet<String> getDateRangeRequiredDateTypesSet() {
		return DATERANGEREQUIRED_DATETPES_SET;
	}




}
