/*
 * Keeps an in-memory table of the keywords that signal each analysis concept, per language, and
 * answers whether a word is one of them. loadResources resolves a file path through
 * LoaderPropertiesUtil, parses the file with ConceptsXMLParser and merges the result into the
 * shared static map via populateMap. isValidKeyword reads that map through getKeywordList, so
 * until a load has run every lookup finds an empty list and returns null. The remaining methods
 * convert between RAZConceptType values and their lowercase type names.
 */
package com.zoho.nlp.raz.concepts;

import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConceptsInterpreter {
    
    private static final Logger LOGGER = Logger.getLogger(ConceptsInterpreter.class.getName());

    /**
     * Static and shared by every caller. A later load replaces the whole language map of any
     * concept it redefines, while concepts it does not mention keep their earlier keywords.
     */
    static Map<RAZConceptType, Map<Language, List<String>>> conceptVsLanguageVsKeywords = new HashMap<RAZConceptType, Map<Language,List<String>>>();

    public static void loadResources(String serviceName, Language language) throws Exception {
        FileLoaderProperties loaderProperties =  LoaderPropertiesUtil.getFileLoaderProperties("RAZ_CONCEPTS_ALLOWED_ENTITIES_FILE_PATH", serviceName, language);
        String file=loaderProperties.getFilePath();
        // When loading is disabled the file is not parsed, and the map keeps whatever it already
        // holds.
        if(loaderProperties.isLoadingEnabled()){
        Concept c = ConceptsXMLParser.parseConceptsXML(file);
        populateMap(c);
        }
    }

    private static void populateMap(Concept c)
    {
    	//loop entities
    	Entity[] entities = c.getEntities();
    	
    	//outer most loop-entity
    	for (Entity entity : entities) 
    	{
    		String entityType = entity.getType();
    		// An entity whose type matches no concept name is stored under a null key, which
    		// HashMap permits; lookups never reach it because getKeywordList rejects a null
    		// concept.
    		RAZConceptType conceptType = getConceptType(entityType);
    		
    		//loop keywordGroups
    		KeywordGroup[] group = entity.getKeywordGroup();
    		
    		// A fresh map is built for each entity, so two entities of the same type do not merge:
    		// the later one replaces the earlier. Within one entity, a second group for the same
    		// language likewise overwrites the first.
    		Map<Language, List<String> > languageVsKeywordsMap = new HashMap<Language, List<String>>();
    		for (KeywordGroup keywordGroup : group) 
    		{
    			//get language code
    			String languageCode = keywordGroup.getLanguage();
    			Language language = getLanguage(languageCode);
    			
    			//get keywords of this group
    			String[] keywords = keywordGroup.getKeyword();
    			
       			//put in common map
       			languageVsKeywordsMap.put(language, Arrays.asList(keywords));
    		}
    		
   			conceptVsLanguageVsKeywords.put(conceptType, languageVsKeywordsMap);
    	}
    	
    }

	private static RAZConceptType getConceptType(String type)
	{
		for(RAZConceptType concept : RAZConceptType.values())
		{
			// Only the enum name is lowercased, not the type, so the XML type must already be
			// lowercase. For example, time_over_time matches TIME_OVER_TIME, but Trend matches
			// nothing.
			if(concept.toString().toLowerCase().equals(type))
			{
				return concept;
			}
		}
		return null;
	}

	private static Language getLanguage(String languageCode)
	{
		return MachineTranslationUtil.getLanguageEnum(languageCode);
	}

	/**
	 * Returns the concept's type name when the keyword is in that concept's list for the language,
	 * using exact case-sensitive String equality. A null keyword, an unloaded concept or language,
	 * or a miss all give null.
	 */
	public static String isValidKeyword(RAZConceptType concept, Language language, String keyword)
	{
		if(keyword != null)
		{			
			List<String> keywordList = getKeywordList(concept, language);
			if(keywordList.contains(keyword))
			{
				return getConceptTypeString(concept);
			}
		}
		return null;
	}
    
    public static String getConceptTypeString(RAZConceptType concept) {
        // Only the concepts of en-raz-concepts.xml have a name here (their type there and the NER
        // type of their keywords); any other concept gives null, so isValidKeyword returns null for it.
        switch (concept) {
            case FORECAST:
                return "forecast";
            case TREND:
                return "trend";
            case CORRELATION:
                return "correlation";
            case HISTOGRAM:
                return "histogram";
            case FREQUENT:
                return "frequent";
            case COMPARE:
                return "compare";
            case DISTRIBUTION:
                return "distribution";
            case OUTLIER:
                return "outlier";
            case CONTRIBUTION:
                return "contribution";
            case TIME_OVER_TIME:
                return "time_over_time";
            case SKEWNESS:
                return "skewness";
            case STD_DEV:
                return "std_dev";
            case COEFF_OF_VAR:
                return "coeff_of_var";
            case MODE:
                return "mode";
            case DIAGNOSIS:
                return "diagnosis";
        }
        return null;
    }

    /**
     * Inverse of getConceptTypeString for the concepts that method names; this method also accepts
     * growth and general_analysis.
     */
    public static RAZConceptType toConceptType(String type) {
        // A null type throws here because a String switch calls hashCode; unknown names give null.
        switch (type) {
            case "forecast":
                return RAZConceptType.FORECAST;
            case "trend":
                return RAZConceptType.TREND;
            case "histogram":
                return RAZConceptType.HISTOGRAM;
            case "frequent":
                return RAZConceptType.FREQUENT;
            case "compare":
                return RAZConceptType.COMPARE;
            case "distribution":
                return RAZConceptType.DISTRIBUTION;
            case "growth":
                return RAZConceptType.GROWTH;
            case "correlation":
                return RAZConceptType.CORRELATION;
            case "contribution":
                return RAZConceptType.CONTRIBUTION;
            case "outlier":
                return RAZConceptType.OUTLIER;
            case "time_over_time":
                return RAZConceptType.TIME_OVER_TIME;
            case "mode":
                return RAZConceptType.MODE;
            case "std_dev" :
                return RAZConceptType.STD_DEV;
            case "skewness":
                return RAZConceptType.SKEWNESS;
            case "coeff_of_var":
                return RAZConceptType.COEFF_OF_VAR;
            case "diagnosis":
                return RAZConceptType.DIAGNOSIS;
            case "general_analysis":
                return RAZConceptType.GENERAL_ANALYSIS;
        }
        return null;
    }
    
    /**
     * Returns the stored list itself rather than a copy, and a new empty list on any miss. Only a
     * null concept or language is logged; an unknown pair returns silently.
     */
    private static List<String> getKeywordList(RAZConceptType concept, Language language) {
        {
            if (concept != null && language != null)
            {
                if(conceptVsLanguageVsKeywords.containsKey(concept))
    			{
    				Map<Language, List<String> > languageVsKeywordsMap = conceptVsLanguageVsKeywords.get(concept);
    				if(languageVsKeywordsMap.containsKey(language))
    				{
    					return languageVsKeywordsMap.get(language);
    				}
                }
                
            } else 
            {
                LOGGER.log(Level.SEVERE, "Cannot get ConceptKeywordList for Concept: {0} and Language: {1}", new Object[]{concept, language});
            }
        }
        return new ArrayList<String>();
    }
    
    public static void main(String[] args) throws Exception {
    	loadResources(null, Language.ENGLISH); 
	}
}
