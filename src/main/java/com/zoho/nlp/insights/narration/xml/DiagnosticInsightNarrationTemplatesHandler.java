/*
 * Keeps diagnostic-insight narration templates for each language in a static map and answers
 * lookups against them. loadTemplates must run for a language first. It fetches a holder through
 * NarrationTemplatesHandler when the loader properties enable loading, then stores it. Every
 * lookup except getShortHandMonth dereferences that holder directly. Insight templates sit in
 * nested maps keyed by workspace, language, category, subcategory and MetaSets. The null workspace
 * holds the defaults, and the null MetaSets key holds the generic template. The other getters each
 * read one per-language map of date, seasonal, function, separator or top/bottom phrasing, and
 * they return null when a key is absent.
 */
package com.zoho.nlp.insights.narration.xml;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.narration.xml.MetaSet;
import com.zoho.nlp.narration.xml.MetaSets;
import com.zoho.nlp.narration.xml.Representation;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHandler;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHolder;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiagnosticInsightNarrationTemplatesHandler {
    
    /**
     * This logger is named after InsightNarrator, so its records appear under that class's name.
     * loadTemplates logs through a logger of its own instead.
     */
    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(InsightNarrator.class.getName());
    /**
     * This map is shared by all callers and holds one holder per language. A second load for the
     * same language replaces the earlier holder.
     */
    private static Map<Language, NarrationTemplatesHolder> languagsVsHolder = new HashMap<>();
    
    /**
     * When loading is disabled for this service and language, the map is left unchanged. Any
     * exception from the properties lookup or the template load is logged at SEVERE and swallowed,
     * so a failed load only shows up later as a missing holder.
     */
    public static void loadTemplates(String serviceName, Language language){
		try {
			FileLoaderProperties coreEntitiesLoaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("DIAGNOSTIC_INSIGHTS_TEMPLATES_FILE_PATH", serviceName, language);
			if (coreEntitiesLoaderProperties.isLoadingEnabled()) {
	    		NarrationTemplatesHolder narrationTemplatesHolder = NarrationTemplatesHandler.loadTemplates(serviceName, language, "DIAGNOSTIC_INSIGHTS_TEMPLATES_FILE_PATH");
	    		languagsVsHolder.put(language, narrationTemplatesHolder);
	    	}
		} catch (Exception ex) {
			Logger.getLogger(DiagnosticInsightNarrationTemplatesHandler.class.getName()).log(Level.SEVERE, null, ex);
        }

	}
    
    /**
     * Gives null for a language that was never loaded or whose load failed. Every getter below,
     * apart from getShortHandMonth, calls a method on this result without a check, so in that case
     * it throws NullPointerException.
     */
    public static NarrationTemplatesHolder getNarrationTemplatesHolder(Language language) {
		if(languagsVsHolder.containsKey(language)) {
			return languagsVsHolder.get(language);
		}
		return null;
	}
    
    public static TemplateInfo getDefaultInsightTemplate(Language language, String category, String subCategory) {
    	// default templates are stored under the null workspace key
    	String workspace = null;
    	// The holder is already chosen per language, but its maps are keyed by language again.
    	// That means the language must also be present inside the null-workspace entry.
    	Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> narrationTemplates = getNarrationTemplatesHolder(language).getNarrationTemplates();
    	if(narrationTemplates.containsKey(workspace)) {
    		Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>> langVSInsightTemplates = narrationTemplates.get(workspace);
    		if(langVSInsightTemplates.containsKey(language)) {
    			Map<String, Map<String, Map<MetaSets, TemplateInfo>>> categoryVSTemplateInfo = langVSInsightTemplates.get(language);
    			if(categoryVSTemplateInfo.containsKey(category)) {
    				Map<String, Map<MetaSets, TemplateInfo>> subCategoryVSTemplate = categoryVSTemplateInfo.get(category);
    				if(subCategoryVSTemplate.containsKey(subCategory)) {
    					Map<MetaSets, TemplateInfo> metaSetsTemplateInfo = subCategoryVSTemplate.get(subCategory);
    					// A default subcategory that has only metadata-specific templates and no
    					// null-keyed entry yields null here.
    					return metaSetsTemplateInfo.get(null);   					
    				}
    			}
    		}
    	}
		return null;
    }
    
    /**
     * Tries the templates of the given workspace first. Within a subcategory, a MetaSets entry
     * that contains metaSet comes first, then the generic null-keyed entry. Missing pieces fall
     * back to getDefaultInsightTemplate, but only when a workspace was given.
     */
    public static TemplateInfo getInsightTemplate(InsightService workSpace, Language language, String category, String subCategory, MetaSet metaSet) {
    	// Workspaces are keyed by the service name; no service means the null-keyed default templates
    	String workspace = workSpace != null ? workSpace.name() : null;
    	Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> narrationTemplates = getNarrationTemplatesHolder(language).getNarrationTemplates();
    	if(narrationTemplates.containsKey(workspace)) {
    		Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>> langVSInsightTemplates = narrationTemplates.get(workspace);
    		if(langVSInsightTemplates.containsKey(language)) {
    			Map<String, Map<String, Map<MetaSets, TemplateInfo>>> categoryVSTemplateInfo = langVSInsightTemplates.get(language);
    			if(categoryVSTemplateInfo.containsKey(category)) {
    				Map<String, Map<MetaSets, TemplateInfo>> subCategoryVSTemplate = categoryVSTemplateInfo.get(category);
    				if(subCategoryVSTemplate.containsKey(subCategory)) {
    					Map<MetaSets, TemplateInfo> metaSetsTemplateInfo = subCategoryVSTemplate.get(subCategory);
    						// With no metaSet, only the generic entry is returned. If that entry
    						// is absent the result is null, with no retry in the defaults.
    						if(metaSet == null) {
    							return metaSetsTemplateInfo.get(null);
    						}else {
		    					 // Returns the first key whose MetaSets contains the given
		    					 // metaSet. If several keys contain it, which one wins depends on
		    					 // the map's iteration order. Null keys are skipped here because
		    					 // containsMeta cannot be called on them.
		    					 for(Iterator i = metaSetsTemplateInfo.entrySet().iterator(); i.hasNext();) {
		    			        	Map.Entry<MetaSets, TemplateInfo> entry = (Map.Entry)i.next();
		    			        	MetaSets entryMetaSets = entry.getKey();
		    			        	TemplateInfo entryTemplateInfo = entry.getValue();
		    			        	if(entryMetaSets != null && entryMetaSets.containsMeta(metaSet)) {
		    			        		return entryTemplateInfo;
		    			        	}
		    			        }
		    					// No specific match was found, so the subcategory's generic
		    					// template is used if it exists.
		    					if(metaSetsTemplateInfo.containsKey(null)) {
		    						return metaSetsTemplateInfo.get(null);
		    					}
		    					// Without a workspace this lookup already ran against the
		    					// defaults, so a retry would find nothing new and the method ends
		    					// at the final return null.
		    					if(workSpace != null) {
		    						return getDefaultInsightTemplate(language, category, subCategory);
		    					}
		    					
    						}
    				}else {
       					// The workspace lacks this subcategory, so the lookup retries in the
       					// defaults. Example: service S has category C but not subcategory X, so
       					// (S, C, X) returns the default template for C and X.
       					if(workSpace != null) {
						return getDefaultInsightTemplate(language, category, subCategory);
							}
    				}
    			}else {
   					// The workspace lacks the whole category, so the defaults are searched for
   					// both category and subcategory.
   					if(workSpace != null) {
						return getDefaultInsightTemplate(language, category, subCategory);
						}
    			}
    		}
    	}else {
    		// The workspace has no templates at all. When workspace is null, this call repeats the
    		// same failing null-key check and returns null.
    		return getDefaultInsightTemplate(language, category, subCategory);
    	}
		// Reached when the workspace exists but has no entry for the language, or when a fallback
		// was skipped because no workspace was given.
		return null;
    }
	
	/**
	 * quarterNo is a string key, so it must match the loaded key text exactly. A number that is
	 * formatted differently gives null.
	 */
	public static String getSeasonalQuarterTemplate(String quarterNo, Language language) {
		Map<Language, Map<String, String>> seasonalQuarterTemplates = getNarrationTemplatesHolder(language).getSeasonalQuarterTemplates();
    	if(seasonalQuarterTemplates.containsKey(language)) {
    		Map<String, String> quarterNoVSTemplate = seasonalQuarterTemplates.get(language);
    		if(quarterNoVSTemplate.containsKey(quarterNo)) {
    			return quarterNoVSTemplate.get(quarterNo);
    		}
    	}
		return null;
	}
	
	/**
	 * Month numbers follow the same exact string-key rule as quarters.
	 */
	public static String getSeasonalMonthTemplate(String monthNo, Language language) {
		Map<Language, Map<String, String>> seasonalMonthTemplates = getNarrationTemplatesHolder(language).getSeasonalMonthTemplates();
    	if(seasonalMonthTemplates.containsKey(language)) {
    		Map<String, String> monthNoVSTemplate = seasonalMonthTemplates.get(language);
    		if(monthNoVSTemplate.containsKey(monthNo)) {
    			return monthNoVSTemplate.get(monthNo);
    		}
    	}
		return null;
	}
	
	/**
	 * The week, day, hour, minute and second seasonal templates each hold one string per language,
	 * with no further key.
	 */
	public static String getSeasonalWeekTemplate(Language language) {
		Map<Language, String> seasonalWeekTemplates = getNarrationTemplatesHolder(language).getSeasonalWeekTemplates();
    	if(seasonalWeekTemplates.containsKey(language)) {
    		return seasonalWeekTemplates.get(language);
    	}
		return null;
	}
	
	public static String getSeasonalDayTemplate(Language language) {
		Map<Language, String> seasonalDayTemplates = getNarrationTemplatesHolder(language).getSeasonalDayTemplates();
    	if(seasonalDayTemplates.containsKey(language)) {
    		return seasonalDayTemplates.get(language);
    	}
		return null;
	}
	
	public static String getSeasonalHourTemplate(Language language) {
		Map<Language, String> seasonalHourTemplates = getNarrationTemplatesHolder(language).getSeasonalHourTemplates();
    	if(seasonalHourTemplates.containsKey(language)) {
    		return seasonalHourTemplates.get(language);
    	}
		return null;
	}
	
	public static String getSeasonalMinuteTemplate(Language language) {
		Map<Language, String> seasonalMinuteTemplates = getNarrationTemplatesHolder(language).getSeasonalMinuteTemplates();
    	if(seasonalMinuteTemplates.containsKey(language)) {
    		return seasonalMinuteTemplates.get(language);
    	}
		return null;
	}
	
	public static String getSeasonalSecondTemplate(Language language) {
		Map<Language, String> seasonalSecondTemplates = getNarrationTemplatesHolder(language).getSeasonalSecondTemplates();
    	if(seasonalSecondTemplates.containsKey(language)) {
    		return seasonalSecondTemplates.get(language);
    	}
		return null;
	}
	
	/**
	 * The absolute quarter and month templates are single strings per language, like the seasonal
	 * week template.
	 */
	public static String getAbsoulteQuarterTemplate(Language language) {
		Map<Language, String> absoluteQuarterTemplates = getNarrationTemplatesHolder(language).getAbsoluteQuarterTemplates();
    	if(absoluteQuarterTemplates.containsKey(language)) {
    		return absoluteQuarterTemplates.get(language);
    	}
		return null;
	}
	
	public static String getAbsoulteMonthTemplate(Language language) {
		Map<Language, String> absoluteMonthTemplates = getNarrationTemplatesHolder(language).getAbsoluteMonthTemplates();
    	if(absoluteMonthTemplates.containsKey(language)) {
    		return absoluteMonthTemplates.get(language);
    	}
		return null;
	}
	
	/**
	 * There are two levels here: the language first, then the display type. A type that is absent
	 * for the language gives null.
	 */
	public static String getAbsoulteWeekTemplate(Language language, AbsoluteWeekDisplayType displayType) {
		Map<Language, Map<AbsoluteWeekDisplayType, String>> absoluteWeekTemplates = getNarrationTemplatesHolder(language).getAbsoluteWeekTemplates();
    	if(absoluteWeekTemplates.containsKey(language)) {
			Map<AbsoluteWeekDisplayType, String> typeVsTemplate = absoluteWeekTemplates.get(language);
			if(typeVsTemplate.containsKey(displayType)) {
				return typeVsTemplate.get(displayType);
			}
    	}
		return null;
	}
	
	/**
	 * The full-date and full-date-time templates are single strings per language.
	 */
	public static String getFullDateTemplate(Language language) {
		Map<Language, String> fullDateTemplates = getNarrationTemplatesHolder(language).getFullDateTemplates();
    	if(fullDateTemplates.containsKey(language)) {
    		return fullDateTemplates.get(language);
    	}
		return null;
	}
	
	public static String getFullDateTimeTemplate(Language language) {
		Map<Language, String> fullDateTimeTemplates = getNarrationTemplatesHolder(language).getFullDateTimeTemplates();
    	if(fullDateTimeTemplates.containsKey(language)) {
    		return fullDateTimeTemplates.get(language);
    	}
		return null;
	}
	
	/**
	 * Unlike the top/bottom getter, this one tolerates a null inner map stored for the language
	 * and returns null for it.
	 */
	public static String getFunctionNarration(Function function, Language language) {
		Map<Language, Map<Function, String>> functionTemplates = getNarrationTemplatesHolder(language).getFunctionTemplates();
    	if(functionTemplates.containsKey(language)) {
    		Map<Function, String> functionVsValue = functionTemplates.get(language);
			if(functionVsValue != null && functionVsValue.containsKey(function)) {
				return functionVsValue.get(function);
			}
		}
		return null;
	}
	
	/**
	 * Date prepositions are keyed by the same Function values as the function templates but come
	 * from a separate map, so the two can differ for one function.
	 */
	public static String getDatePrepNarration(Function function, Language language) {
		Map<Language, Map<Function, String>> datePrepositionTemplates = getNarrationTemplatesHolder(language).getDatePrepositionTemplates();
    	if(datePrepositionTemplates.containsKey(language)) {
    		Map<Function, String> functionVsValue = datePrepositionTemplates.get(language);
			if(functionVsValue != null && functionVsValue.containsKey(function)) {
				return functionVsValue.get(function);
			}
		}
		return null;
	}
	
	/**
	 * Separators follow the same two-level lookup, again guarding against a null inner map.
	 */
	public static String getSeparatorNarration(SeparatorType separator, Language language) {
		Map<Language, Map<SeparatorType, String>> separatorTemplates = getNarrationTemplatesHolder(language).getSeparatorTemplates();
    	if(separatorTemplates.containsKey(language)) {
    		Map<SeparatorType, String> separatorVsValue = separatorTemplates.get(language);
			if(separatorVsValue != null && separatorVsValue.containsKey(separator)) {
				return separatorVsValue.get(separator);
			}
		}
		return null;
	}
	
	/**
	 * A null type gives null before the inner map is touched. A null inner map for the language is
	 * not guarded here.
	 */
	public static String getTopBottomNarration(TopBottomType type, Language language) {
		Map<Language, Map<TopBottomType, String>> topBotTemplates = getNarrationTemplatesHolder(language).getTopBotTemplates();
    	if(topBotTemplates.containsKey(language)) {
    		Map<TopBottomType, String> topBotVsTemplate = topBotTemplates.get(language);
			if(type != null && topBotVsTemplate.containsKey(type)) {
				return topBotVsTemplate.get(type);
			}
		}
		return null;
	}
	
	/**
	 * Reads the static map directly, so an unloaded language returns month unchanged instead of
	 * throwing. The same happens when the mapping is null or empty, lacks month, or maps it to
	 * null. Otherwise the Representation's getInShort value is returned.
	 */
	public static String getShortHandMonth(String month, Language language) {
		if(languagsVsHolder.containsKey(language)) {
			Map<String, Representation> monthMappingMap = languagsVsHolder.get(language).getMonthMappingMap();
			if(monthMappingMap == null || monthMappingMap.isEmpty() || !monthMappingMap.containsKey(month) || monthMappingMap.get(month) == null) {
				return month;
			}
			return monthMappingMap.get(month).getInShort();
		}
		return month;
	}
	
}
