/*
 * Central store of narration templates, kept as one map per template kind and, except for the
 * month mapping, keyed first by Language. The kinds are seasonal and absolute date parts, full
 * date and date-time, functions, date prepositions, separators, top/bottom, numeric and date
 * types, window functions and weekdays. There is also a month mapping keyed by string and a deeper
 * nested map ending in TemplateInfo. Every map starts as an empty HashMap, so a getter called
 * before its setter returns an empty map rather than null. Getters hand out the live map, so
 * callers can fill it in place. DateNarrationHandler passes an instance to
 * NarrationTemplatesHandler on each lookup.
 */
package com.zoho.nlp.narration.xml.handler;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.narration.xml.MetaSets;
import com.zoho.nlp.narration.xml.NumericType;
import com.zoho.nlp.narration.xml.Representation;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.narration.xml.WeekDays;

import java.util.HashMap;
import java.util.Map;

public class NarrationTemplatesHolder {

	/**
	 * Five-level nesting: a String key, then Language, then two more String keys, then MetaSets,
	 * ending in TemplateInfo. Only the outer map exists at construction, so whoever fills it must
	 * create the inner maps.
	 */
	private Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> narrationTemplates = new HashMap<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>>();

	//seasonal
	private Map<Language, Map<String, String>> seasonalQuarterTemplates = new HashMap<Language, Map<String, String>>();
	/**
	 * Quarter and month templates, unlike the other seasonal parts, are keyed within each language
	 * by number text. DateNarrationHandler asks for month 3 as "3" and uses the returned text
	 * without further substitution.
	 */
	private Map<Language, Map<String, String>> seasonalMonthTemplates = new HashMap<Language, Map<String, String>>();
	/**
	 * Week, day, hour, minute and second each hold one template per language, into which
	 * DateNarrationHandler substitutes the matching number placeholder.
	 */
	private Map<Language, String> seasonalWeekTemplates = new HashMap<Language, String>();
	private Map<Language, String> seasonalDayTemplates = new HashMap<Language, String>();
	private Map<Language, String> seasonalHourTemplates = new HashMap<Language, String>();
	private Map<Language, String> seasonalMinuteTemplates = new HashMap<Language, String>();
	private Map<Language, String> seasonalSecondTemplates = new HashMap<Language, String>();
	/**
	 * Keyed by the WeekDays constant that DateNarrationHandler resolves from a weekday name,
	 * ignoring case.
	 */
	private Map<Language, Map<WeekDays, String>> seasonalWeekDayTemplates = new HashMap<Language, Map<WeekDays, String>>();

	//absolute
	private Map<Language, String> absoluteQuarterTemplates = new HashMap<Language, String>();
	/**
	 * Absolute quarter and month templates are one per language. DateNarrationHandler fills in
	 * $year$ and then $quarterno$ or $monthno$.
	 */
	private Map<Language, String> absoluteMonthTemplates = new HashMap<Language, String>();
	/**
	 * Week templates take a second key, AbsoluteWeekDisplayType, so one language can hold several
	 * week layouts.
	 */
	private Map<Language, Map<AbsoluteWeekDisplayType, String>> absoluteWeekTemplates = new HashMap<Language, Map<AbsoluteWeekDisplayType, String>>();
	/**
	 * The hour template receives year, shortened month, zero-padded day, hour and a time-period
	 * indicator.
	 */
	private Map<Language, String> absoluteHourTemplates = new HashMap<Language, String>();


	/**
	 * The full-date template takes year, month and an unpadded day, and the full date-time
	 * template below adds hour, minute and second.
	 */
	private Map<Language, String> fullDateTemplates = new HashMap<Language, String>();
	private Map<Language, String> fullDateTimeTemplates = new HashMap<Language, String>();
	/**
	 * Function and WindowFunction here come from com.zoho.nlp.function, not from the narration.xml
	 * types of the same simple names that NarrationTemplates stores.
	 */
	private Map<Language, Map<Function, String>> functionTemplates = new HashMap<Language, Map<Function, String>>();
	/**
	 * Date prepositions use the same Function key type as functionTemplates but live in a separate
	 * map, so an entry in one never appears in the other.
	 */
	private Map<Language, Map<Function, String>> datePrepositionTemplates = new HashMap<Language, Map<Function, String>>();
	private Map<Language, Map<SeparatorType, String>> separatorTemplates = new HashMap<Language, Map<SeparatorType, String>>();
	private Map<Language, Map<TopBottomType, String>> topBotTemplates = new HashMap<Language, Map<TopBottomType, String>>();
	/**
	 * numericTemplates and dateTemplates share the NumericType key but are separate maps, so the
	 * same NumericType can map to different text in each.
	 */
	private Map<Language, Map<NumericType, String>> numericTemplates = new HashMap<Language, Map<NumericType, String>>();
	private Map<Language, Map<NumericType, String>> dateTemplates = new HashMap<Language, Map<NumericType, String>>();
	private Map<Language, Map<WindowFunction, String>> windowFunctionTemplates = new HashMap<Language, Map<WindowFunction, String>>();
	
	/**
	 * Not keyed by Language: one flat map from a string key to a Representation.
	 */
	private Map<String, Representation> monthMappingMap= new HashMap<String, Representation>();

	/**
	 * Stays null until setNarrationTemplatesObj is called, because unlike the maps it has no
	 * default.
	 */
	private NarrationTemplates narrationTemplatesObj;

	public Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> getNarrationTemplates() {
		return narrationTemplates;
	}

	/**
	 * Each setter swaps the reference, so a map fetched earlier from the getter no longer belongs
	 * to this holder. Passing null makes later getters return null instead of an empty map.
	 */
	public void setNarrationTemplates(
			Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> narrationTemplates) {
		this.narrationTemplates = narrationTemplates;
	}

	public Map<Language, Map<String, String>> getSeasonalQuarterTemplates() {
		return seasonalQuarterTemplates;
	}

	public void setSeasonalQuarterTemplates(Map<Language, Map<String, String>> seasonalQuarterTemplates) {
		this.seasonalQuarterTemplates = seasonalQuarterTemplates;
	}

	public Map<Language, Map<String, String>> getSeasonalMonthTemplates() {
		return seasonalMonthTemplates;
	}

	public void setSeasonalMonthTemplates(Map<Language, Map<String, String>> seasonalMonthTemplates) {
		this.seasonalMonthTemplates = seasonalMonthTemplates;
	}

	public Map<Language, String> getSeasonalWeekTemplates() {
		return seasonalWeekTemplates;
	}

	public void setSeasonalWeekTemplates(Map<Language, String> seasonalWeekTemplates) {
		this.seasonalWeekTemplates = seasonalWeekTemplates;
	}

	public Map<Language, String> getSeasonalDayTemplates() {
		return seasonalDayTemplates;
	}

	public void setSeasonalDayTemplates(Map<Language, String> seasonalDayTemplates) {
		this.seasonalDayTemplates = seasonalDayTemplates;
	}

	public Map<Language, String> getSeasonalHourTemplates() {
		return seasonalHourTemplates;
	}

	public void setSeasonalHourTemplates(Map<Language, String> seasonalHourTemplates) {
		this.seasonalHourTemplates = seasonalHourTemplates;
	}

	public Map<Language, String> getSeasonalMinuteTemplates() {
		return seasonalMinuteTemplates;
	}

	public void setSeasonalMinuteTemplates(Map<Language, String> seasonalMinuteTemplates) {
		this.seasonalMinuteTemplates = seasonalMinuteTemplates;
	}

	public Map<Language, String> getSeasonalSecondTemplates() {
		return seasonalSecondTemplates;
	}

	public void setSeasonalSecondTemplates(Map<Language, String> seasonalSecondTemplates) {
		this.seasonalSecondTemplates = seasonalSecondTemplates;
	}

	public Map<Language, String> getAbsoluteQuarterTemplates() {
		return absoluteQuarterTemplates;
	}

	public void setAbsoluteQuarterTemplates(Map<Language, String> absoluteQuarterTemplates) {
		this.absoluteQuarterTemplates = absoluteQuarterTemplates;
	}

	public Map<Language, String> getAbsoluteMonthTemplates() {
		return absoluteMonthTemplates;
	}

	public void setAbsoluteMonthTemplates(Map<Language, String> absoluteMonthTemplates) {
		this.absoluteMonthTemplates = absoluteMonthTemplates;
	}

	public Map<Language, Map<AbsoluteWeekDisplayType, String>> getAbsoluteWeekTemplates() {
		return absoluteWeekTemplates;
	}

	public void setAbsoluteWeekTemplates(Map<Language, Map<AbsoluteWeekDisplayType, String>> absoluteWeekTemplates) {
		this.absoluteWeekTemplates = absoluteWeekTemplates;
	}

	public Map<Language, String> getAbsoluteHourTemplates() {
		return absoluteHourTemplates;
	}

	public void setAbsoluteHourTemplates(Map<Language, String> absoluteHourTemplates) {
		this.absoluteHourTemplates = absoluteHourTemplates;
	}

	public Map<Language, String> getFullDateTemplates() {
		return fullDateTemplates;
	}

	public void setFullDateTemplates(Map<Language, String> fullDateTemplates) {
		this.fullDateTemplates = fullDateTemplates;
	}

	public Map<Language, String> getFullDateTimeTemplates() {
		return fullDateTimeTemplates;
	}

	public void setFullDateTimeTemplates(Map<Language, String> fullDateTimeTemplates) {
		this.fullDateTimeTemplates = fullDateTimeTemplates;
	}

	public Map<Language, Map<Function, String>> getFunctionTemplates() {
		return functionTemplates;
	}

	public void setFunctionTemplates(Map<Language, Map<Function, String>> functionTemplates) {
		this.functionTemplates = functionTemplates;
	}

	public Map<Language, Map<Function, String>> getDatePrepositionTemplates() {
		return datePrepositionTemplates;
	}

	public void setDatePrepositionTemplates(Map<Language, Map<Function, String>> datePrepositionTemplates) {
		this.datePrepositionTemplates = datePrepositionTemplates;
	}

	public Map<Language, Map<SeparatorType, String>> getSeparatorTemplates() {
		return separatorTemplates;
	}

	public void setSeparatorTemplates(Map<Language, Map<SeparatorType, String>> separatorTemplates) {
		this.separatorTemplates = separatorTemplates;
	}

	public Map<Language, Map<TopBottomType, String>> getTopBotTemplates() {
		return topBotTemplates;
	}

	public void setTopBotTemplates(Map<Language, Map<TopBottomType, String>> topBotTemplates) {
		this.topBotTemplates = topBotTemplates;
	}

	public NarrationTemplates getNarrationTemplatesObj() {
		return narrationTemplatesObj;
	}

	public void setNarrationTemplatesObj(NarrationTemplates narrationTemplatesObj) {
		this.narrationTemplatesObj = narrationTemplatesObj;
	}

	public Map<Language, Map<NumericType, String>> getNumericTemplates() {
		return numericTemplates;
	}

	public void setNumericTemplates(Map<Language, Map<NumericType, String>> numericTemplates) {
		this.numericTemplates = numericTemplates;
	}

	/**
	 * Both window function accessors use the com.zoho.nlp.function WindowFunction type as the
	 * inner key.
	 */
	public void setWindowFunctionTemplates(Map<Language, Map<WindowFunction, String>> windowFunctionTemplates) {
		this.windowFunctionTemplates = windowFunctionTemplates;
	}

	public Map<Language, Map<WindowFunction, String>> getWindowFunctionTemplates() {
		return windowFunctionTemplates;
	}

	public Map<Language, Map<WeekDays, String>> getSeasonalWeekDayTemplates() {
		return seasonalWeekDayTemplates;
	}

	public void setSeasonalWeekDayTemplates(Map<Language, Map<WeekDays, String>> seasonalWeekDayTemplates) {
		this.seasonalWeekDayTemplates = seasonalWeekDayTemplates;
	}

	public Map<Language, Map<NumericType, String>> getDateTemplates() {
		return dateTemplates;
	}

	public void setDateTemplates(Map<Language, Map<NumericType, String>> dateTemplates) {
		this.dateTemplates = dateTemplates;
	}

	public Map<String, Representation> getMonthMappingMap() {
		return monthMappingMap;
	}

	/**
	 * Replacing the month mapping affects every later lookup through this holder, whatever the
	 * language.
	 */
	public void setMonthMappingMap(Map<String, Representation> monthMappingMap) {
		this.monthMappingMap = monthMappingMap;
	}


}
