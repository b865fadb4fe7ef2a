/*
 * Narrows template lists by a connector word and converts a raw template into its standardized
 * form using the loaded NDFA. The two restriction methods copy their input into an
 * insertion-ordered set, remove the entries that conflict with the connector, and return what
 * remains. convertToStdTemplate standardizes the template against the NDFA start states and
 * standardizes it again after a leading date function. It then looks up the start state's
 * transition in the NDFA for the current service and query language and hands everything to the
 * base utility.
 */
package com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa;

import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.phrasepredictor.ndfa.NDFAPhrasePredictorUtil;
import com.zoho.nlp.phrasepredictor.ndfa.TemplateTypePair;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.ndfa.NDFATransitionLoader;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAHolder;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFATransition;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RAZNDFAPhrasePredictorUtil {
	
	/**
	 * With connector "on", [in_criteria, on_criteria, by_criteria] becomes [on_criteria]. Any
	 * connector other than in, on, by or for keeps every template. A null connector returns the
	 * caller's own array, not a copy.
	 */
	public static String[] getRestrictedStringTemplatesUsingConnector(String connector, String[] templates) {
		if (connector == null) {
			return templates;
		}
		// The caller's array is copied, not modified, and the order is kept. Duplicate entries
		// collapse to one because a set is used.
		Set<String> templateSet = new LinkedHashSet<>(Arrays.asList(templates));
		if (connector.equals("in")) {
			templateSet.remove("on_criteria");
			templateSet.remove("by_criteria");
			templateSet.remove("for_criteria");
		} else if (connector.equals("on")) {
			templateSet.remove("in_criteria");
			templateSet.remove("by_criteria");
			templateSet.remove("for_criteria");
		} else if (connector.equals("by")) {
			templateSet.remove("in_criteria");
			templateSet.remove("on_criteria");
			templateSet.remove("for_criteria");
		} else if (connector.equals("for")) {
			templateSet.remove("in_criteria");
			templateSet.remove("on_criteria");
			templateSet.remove("by_criteria");
		}
		return templateSet.toArray(new String[templateSet.size()]);
	}
	
	/**
	 * Only "in" and "on" narrow the date list. "in" drops day-level, date, weekname and hour
	 * templates. "on" drops year, month_year, week, quarter, implicit and relativedate templates.
	 * Both drop "rangedate".
	 */
	public static String[] getRestrictedDateTemplatesUsingConnector(String connector, String[] templates) {
		if (connector == null) {
			return templates;
		}
		Set<String> templateSet = new LinkedHashSet<>(Arrays.asList(templates));
		if (connector.equals("in")) {
			templateSet.remove("day");
			templateSet.remove("day_month_year");
			templateSet.remove("day_year");
			templateSet.remove("day_month");
			templateSet.remove("date");
			templateSet.remove("weekname");
			templateSet.remove("hour");
			templateSet.remove("rangedate");
		} else if (connector.equals("on")) {
			templateSet.remove("year");
			templateSet.remove("month_year");
			templateSet.remove("week");
			templateSet.remove("week_year");
			templateSet.remove("quarter");
			templateSet.remove("quarter_year");
			templateSet.remove("implicit");
			templateSet.remove("rangedate");
			templateSet.remove("relativedate");
		}
		return templateSet.toArray(new String[templateSet.size()]);
	}
	
	public static String convertToStdTemplate(String rawTemplate, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates) {
		// Any exception is caught and turned into null, for example when the start state is null.
		// That is the same result as a missing NDFA, so callers cannot tell the two cases apart.
		try {
			 Set<String> ndfaStartStates = PhrasePredictorUtil.getNDFAStartStates();
			 TemplateTypePair stdTemplateData  = NDFAPhrasePredictorUtil.getStandardizedTemplate(rawTemplate, ndfaStartStates.toArray(new String[ndfaStartStates.size()]));
			 String templateStart = stdTemplateData.getStartState(), stdTemplate = stdTemplateData.getTemplate();
			 String stateTemplate = NDFAPhrasePredictorUtil.getStateTemplate(rawTemplate);
			 // A leading date function is skipped and the rest of the template is standardized again
			 if (templateStart.equals("datefunction")) {
				 String[] stdTemplateTokens = stdTemplate.split(" ");
				 stdTemplateData = NDFAPhrasePredictorUtil.getStandardizedTemplate(getString(1, stdTemplateTokens), ndfaStartStates.toArray(new String[ndfaStartStates.size()]));
				 templateStart = stdTemplateData.getStartState();
				 stdTemplate = stdTemplateData.getTemplate();
				 // The state template is rebuilt from the standardized remainder, so it no longer
				 // includes the date function. The raw template is still what is passed on for
				 // conversion.
				 stateTemplate = NDFAPhrasePredictorUtil.getStateTemplate(stdTemplate);
			 }
			 // The NDFA is looked up by the service name and query language that NLPUtil returns.
			 NDFAHolder ndfaHolder = NDFATransitionLoader.getNDFA(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
			 if(ndfaHolder == null) {
				 return null;
			 }
			 Map<String, NDFATransition> ndfaTransisitonMap = ndfaHolder.getNDFATransitionMap();
			 // If the start state has no transition entry, a null transition is passed on to the
			 // base conversion.
			 NDFATransition ndfaTransition = ndfaTransisitonMap.get(templateStart);
			 return NDFAPhrasePredictorUtil.convertToStdTemplate(ndfaTransition, rawTemplate, stateTemplate, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
		 }
		 catch(Exception e) {
			 return null;
		 }
	}
	
	 /**
	  * Joins the tokens from startIndex onward with single spaces. For [datefunction, measure,
	  * dimension] and index 1, this gives "measure dimension". An index at or past the end gives
	  * an empty string.
	  */
	 private static String getString(int startIndex, String[] stdTemplateTokens) {
		 StringBuilder stringBuilder = new StringBuilder();
		 for(int i=startIndex; i<stdTemplateTokens.length; i++) {
			 stringBuilder.append(" " + stdTemplateTokens[i]);
		 }
		 return stringBuilder.toString().trim();
	 }
}
