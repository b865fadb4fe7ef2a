/*
 * Turns a date function name, or a date criteria type, into one suggested date-criteria phrase for
 * query suggestions. criteriaSuggestionFromFunction maps the function to a criteria type with
 * getCriteriaType and passes it to criteriaSuggestionFromCriteriaType. That method asks
 * DateCriteriaSuggester for candidates on a single column and translates them into the input
 * language. It returns the first value found, with a translated preposition from getPreposition in
 * front when one is asked for. All methods are static and share no state.
 */
package com.zoho.nlp.raz.querysuggestion.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.suggester.criteria.DateCriteriaSuggester;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslatorUtil;
import com.zoho.nlp.raz.querysuggestion.QSConstants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Class for date criteria suggestion(QS)
 *
 */
public class QSDateCriteriaSuggestor {

	static public String criteriaSuggestionFromFunction(String function, Set<String> restrictedCriteria, MetaDataInfo metaDataInformation, boolean withProposition, DBDetails dBDetails, Language language) throws Exception{
		String criteriaType = "";
			// A null function makes the String switch in getCriteriaType throw
			// NullPointerException, and any unknown name yields "relativedate".
			criteriaType = getCriteriaType(function);
		return criteriaSuggestionFromCriteriaType(criteriaType, restrictedCriteria, metaDataInformation, withProposition, dBDetails, language);
	}
	
	static public String criteriaSuggestionFromCriteriaType(String criteriaType, Set<String> restrictedCriteria, MetaDataInfo metaDataInformation, boolean withPreposition, DBDetails dBDetails, Language language) throws Exception{
		DateCriteriaSuggester dateCriteriaSuggester = new DateCriteriaSuggester();
		Map<MetaDataInfo, SuggestionValueHolder> suggestions = new HashMap<>();
		String preposition = "";
		// Without a preposition the string stays empty, so the check before appending skips it and
		// the phrase is the bare value.
		if(withPreposition){
			preposition = getPreposition(criteriaType, language);
		}
		// The restricted criteria set is turned into a list, and the empty map passed in is
		// replaced by the suggester's result.
		suggestions = dateCriteriaSuggester.getDateCriteria(null, criteriaType, new MetaDataInfo[]{metaDataInformation}, restrictedCriteria.stream().collect(Collectors.toList()), new HashSet<>(),null, true, suggestions, dBDetails, language);
		suggestions = RAZASUtil.getTranslatedSuggestionHolderValues(suggestions, language, TranslatorType.CRITERIA_ENTITY);
		// The loop returns on its first pass, so only one entry is ever used; if several entries
		// come back, HashMap order decides which one.
		for(Iterator<Map.Entry<MetaDataInfo, SuggestionValueHolder>> iterator = suggestions.entrySet().iterator();iterator.hasNext();){
			Map.Entry<MetaDataInfo, SuggestionValueHolder> suggestion = iterator.next();
			Set<String> values = suggestion.getValue().getValues();
			StringBuilder criteria = new StringBuilder();
			if(preposition != null && !preposition.isEmpty()){
				criteria.append(preposition).append(" ");
			}
			// Takes the first element of the value set, so an empty set throws
			// ArrayIndexOutOfBoundsException; for example, preposition "in" and value "2023" give
			// "in 2023".
			criteria.append(values.toArray(new String[values.size()])[0]);
			return criteria.toString();
		}
		// Reached only when the suggester returned no entries.
		return null;
	}

    public static String getCriteriaType(String function) {
    	String criteriaType;
	    // "datetime" and "fulldate" share the day template, and every other unmatched name falls
	    // back to "relativedate".
	    switch (function) {
		        case "datetime" : 
		        	criteriaType = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.QSTEMPLATE_DATE_DAY, null);
		            break;
		        case "fulldate" : 
		        	criteriaType = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.QSTEMPLATE_DATE_DAY, null);
		            break;
		        case "absweek" : 
		        	criteriaType = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.QSTEMPLATE_DATE_WEEK, null);
		        	break;
		        case "absmonth": 
		        	criteriaType = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.QSTEMPLATE_DATE_MONTH, null);
		            break;
		        case "absquarter": 
		        	criteriaType = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.QSTEMPLATE_DATE_QUARTER, null);
		            break;
		        case "year": 
		        	criteriaType = (String) QueryGeneratorUtils.returnBestFromArray(QSConstants.QSTEMPLATE_DATE_YEAR, null);
		            break;
		        default : 
		        	criteriaType = "relativedate";
		            break;
		    }
	    return criteriaType;
	}
	    
    public static String getPreposition(String criteriaType, Language language) {
    		String preposition = "";
    		// Picks the English connector for the criteria type; for example, "quarter" gives "in
    		// the", while "rangedate" and unknown types keep the empty string.
    		switch (criteriaType) {
        	case "relativedate" : 
				preposition = "for";
				break;
        	case "rangedate" : 
				preposition = "";
				break;
        	case "year": 
				preposition = "in";
				break;
        	case "month": 
				preposition = "in";
				break;
        	case "weekname": 
				preposition = "on";
				break;
        	case "date": 
				preposition = "on";
				break;
        	case "quarter": 
				preposition = "in the";
				break;
        	case "week_year":
				preposition = "in";
				break;
        	case "day_month_year":
				preposition = "on";
				break;
        	case "day_year":
				preposition = "on";
				break;
        	case "day_month": 
				preposition = "on";
				break;
        	case "month_year":
				preposition = "in";
				break;
        	case "quarter_year": 
				preposition = "in the";
				break;
        	default : 
				break;
    		}
    		
    		// Translating to input language
			preposition = ReverseTranslatorUtil.translateEntity(preposition, language, TranslatorType.CONNECTOR_ENTITY);
			
    		return preposition;
	}
}
