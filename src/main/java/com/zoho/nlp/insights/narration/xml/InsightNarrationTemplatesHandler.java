/*
 * Keeps one NarrationTemplatesHolder per language in a static map and answers lookups against it
 * for insight narration text. loadTemplates must run for a language before the other getters. It
 * resolves loader properties and, when loading is enabled, stores the holder built by
 * NarrationTemplatesHandler. Most getters fetch the holder for the language, then index a nested
 * map inside it by the same language and a second key, returning null when any level is missing.
 * getInsightTemplate also picks a workspace from the InsightService and falls back to the
 * "DEFAULT" workspace when the service-specific entry is absent.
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

public class InsightNarrationTemplatesHandler {
    private static final Logger LOGGER = Logger.getLogger(InsightNarrator.class.getName());
    /**
     * Shared by every static method below. Only loadTemplates writes to it and the getters read
     * it. A later successful load for the same language replaces the earlier holder.
     */
    private static Map<Language, NarrationTemplatesHolder> languagsVsHolder;
    
    static {
    	languagsVsHolder = new HashMap<Language, NarrationTemplatesHolder>();
    }
    
    public InsightNarrationTemplatesHandler() {
	}
	
    /**
     * Loads under the "RAZ_INSIGHTS_TEMPLATES_FILE_PATH" property key for the given service and
     * language. When loading is disabled nothing is stored, so the map keeps whatever it held for
     * that language, possibly nothing. Any exception is logged at SEVERE and swallowed, and
     * because put is the last step, the map is left as it was.
     */
    public static void loadTemplates(String serviceName,Language language){
    	try {
    		 FileLoaderProperties coreEntitiesLoaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("RAZ_INSIGHTS_TEMPLATES_FILE_PATH", serviceName, language);
    		 
    		 if(coreEntitiesLoaderProperties.isLoadingEnabled()) {
    			 NarrationTemplatesHolder narrationTemplatesHolder = NarrationTemplatesHandler.loadTemplates(serviceName,language,"RAZ_INSIGHTS_TEMPLATES_FILE_PATH");
    			 languagsVsHolder.put(language, narrationTemplatesHolder);
    		 }
		} catch (Exception ex) {
			java.util.logging.Logger.getLogger(InsightNarrationTemplatesHandler.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
    
    /**
     * Returns null when loadTemplates has not stored a holder for the language. Most getters below
     * dereference this result directly, so they require a prior successful load. getShortHandMonth
     * instead checks the map itself.
     */
    public static NarrationTemplatesHolder getNarrationTemplatesHolder(Language language) {
    	if(languagsVsHolder.containsKey(language)) {
    		return languagsVsHolder.get(language);
    	}
    	
    	return null;
    }
    
    /**
     * Walks workspace "DEFAULT", then language, category and subCategory, and returns the template
     * stored under the null MetaSets key. That is the same entry getInsightTemplate returns when
     * it gets no MetaSet. Returns null if any level is missing. The language is used twice: once
     * to pick the holder and again as a key inside that holder's templates map.
     */
    public static TemplateInfo getDefaultInsightTemplate(Language language, String category, String subCategory) {
        String workspace = "DEFAULT";
        Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> narrationTemplates = getNarrationTemplatesHolder(language).getNarrationTemplates();
        
        if(narrationTemplates.containsKey(workspace)) {
            Map<Language,Map<String,Map<String,Map<MetaSets,TemplateInfo>>>> langVSInsightTemplates = narrationTemplates.get(workspace);
            if(langVSInsightTemplates.containsKey(language)) {
                Map<String,Map<String,Map<MetaSets,TemplateInfo>>> categoryVSTemplateInfo = langVSInsightTemplates.get(language);
                if(categoryVSTemplateInfo.containsKey(category)) {
                    Map<String,Map<MetaSets,TemplateInfo>> subCategoryVSTemplate = categoryVSTemplateInfo.get(category);
                    if(subCategoryVSTemplate.containsKey(subCategory)) {
                        Map<MetaSets,TemplateInfo> metaSetsTemplateInfo = subCategoryVSTemplate.get(subCategory);
                        return metaSetsTemplateInfo.get(null);
                    }
                }
                
            }
        }
        
        return null;
    }
    
    public static TemplateInfo getInsightTemplate(InsightService insightService, Language language, String category, String subCategory,MetaSet metaSet) {
        // insightService must be non-null, because getService switches on it and a switch on a
        // null enum throws NullPointerException.
        String workspace = getService(insightService);
        Map<String, Map<Language, Map<String, Map<String, Map<MetaSets, TemplateInfo>>>>> narrationTemplates = getNarrationTemplatesHolder(language).getNarrationTemplates();
        
        if(narrationTemplates.containsKey(workspace)) {
            Map<Language,Map<String,Map<String,Map<MetaSets,TemplateInfo>>>> langVSInsightTemplates = narrationTemplates.get(workspace);
            if(langVSInsightTemplates.containsKey(language)) {
                Map<String,Map<String,Map<MetaSets,TemplateInfo>>> categoryVSTemplateInfo = langVSInsightTemplates.get(language);
                if(categoryVSTemplateInfo.containsKey(category)) {
                    Map<String,Map<MetaSets,TemplateInfo>> subCategoryVSTemplate = categoryVSTemplateInfo.get(category);
                    if(subCategoryVSTemplate.containsKey(subCategory)) {
                        Map<MetaSets,TemplateInfo> metaSetsTemplateInfo = subCategoryVSTemplate.get(subCategory);	
                        // With no MetaSet, only the null-keyed entry is consulted. Its value is
                        // returned even when it is absent (null), and the DEFAULT fallback below
                        // is skipped.
                        if(metaSet==null) {
                            return metaSetsTemplateInfo.get(null);
                        } else {
                            // The first entry, in the map's iteration order, whose MetaSets
                            // contains the requested MetaSet wins. If several entries match, which
                            // one is returned depends on that order. Entries with a null key are
                            // skipped here and are tried only after the loop.
                            for (Map.Entry<MetaSets,TemplateInfo> entry : metaSetsTemplateInfo.entrySet()) {
                                MetaSets entryMetaSets = entry.getKey();
                                TemplateInfo entryTemplateInfo = entry.getValue();	

                                if(entryMetaSets!=null && entryMetaSets.containsMeta(metaSet)) {
                                    return entryTemplateInfo;
                                }
                            }

                            // Reached when no keyed entry matched. A present null-keyed entry is
                            // the generic template for this subCategory.
                            if(metaSetsTemplateInfo.containsKey(null)) {
                                return metaSetsTemplateInfo.get(null);
                            }
                        }
                        
                        // Fall back to the DEFAULT workspace template
                        if(workspace != null) {
                        	// If the workspace was already "DEFAULT", this repeats the same lookup
                        	// and ends at its null-keyed entry, which is null here, so the result
                        	// is null.
                        	return getDefaultInsightTemplate(language, category, subCategory);
                        }
                    } else {
                    	if(workspace != null) {
                        	// Example: service CRM with a category whose subCategory exists only
                        	// under DEFAULT returns the DEFAULT template for that subCategory.
                        	return getDefaultInsightTemplate(language, category, subCategory);
                        }
                    }
                } else {
                	if(workspace != null) {
                    	// A category missing from the service workspace is likewise answered from
                    	// DEFAULT.
                    	return getDefaultInsightTemplate(language, category, subCategory);
                    }
                }
            } 
            
            // Reached when the workspace exists but has no entry for this language. It returns
            // null without trying DEFAULT.
            return null;
        } else {
        	// The service's workspace has no templates at all, so the DEFAULT workspace answers.
        	return getDefaultInsightTemplate(language, category, subCategory);
        }
    }
    
    /**
     * quarterNo is a string key matched exactly against the holder's per-language quarter map.
     * Returns null when the language or the quarter is absent.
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
     * Same two-level lookup as getSeasonalQuarterTemplate, keyed by month string.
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
     * Seasonal week, day, hour, minute and second templates are stored as one string per language,
     * so these getters take no second key. Each returns null when the language has no entry.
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
     * Absolute quarter and month templates are also one string per language.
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
     * Week templates add a second key, the AbsoluteWeekDisplayType. A display type without an
     * entry yields null.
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
     * Full date and full date-time templates are one string per language, looked up the same way.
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
     * Keyed by com.zoho.nlp.function.Function. It tolerates a null inner map for the language and
     * returns null in that case.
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
     * Same null-tolerant shape as getFunctionNarration, but over the date preposition map with the
     * same Function key type.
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
     * Same null-tolerant two-level lookup, keyed by SeparatorType.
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
     * A null type returns null before the inner map is read. Here the language's inner map must be
     * non-null when the type is non-null.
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
     * This getter tolerates an unloaded language because it checks languagsVsHolder directly. It
     * returns the Representation's short form when the mapping has a non-null entry for month.
     * Otherwise it returns month unchanged, for example when the month has no mapping or the
     * language was never loaded.
     */
    public static String getShortHandMonth(String month, Language language) {
        if(languagsVsHolder.containsKey(language)) {
        	Map<String, Representation> monthMappingMap = languagsVsHolder.get(language).getMonthMappingMap();
        	
        	if(monthMappingMap != null && !monthMappingMap.isEmpty() && monthMappingMap.containsKey(month) && monthMappingMap.get(month) != null) {
        		return monthMappingMap.get(month).getInShort();
        	}
        	else {
        		return month;
        	}
        }
        
        return month;
    }
    
    /**
     * Maps CRM, DESK, PROJECTS and SHEETS to workspace keys spelled the same way, and every other
     * constant to "DEFAULT", so the result is never null.
     */
    private static String getService(InsightService insightService) {
        switch(insightService) {
            case CRM:
                return "CRM";
            case DESK:
                return "DESK";
            case PROJECTS:
                return "PROJECTS";
            case SHEETS:
                return "SHEETS";
            default:
                return "DEFAULT";
        }
    }
}
