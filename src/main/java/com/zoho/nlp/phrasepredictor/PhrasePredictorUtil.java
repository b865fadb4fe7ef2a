/*
 * Ranks, filters and expands predicted phrases and answers lookups against the phrase-prediction
 * configuration kept for each service and language. Configurations are loaded into a static map by
 * loadPhrasePredictorConfigurations and found again through the model key built from NLPUtil's
 * current service name and query language, so the per-query helpers depend on a configuration
 * already being loaded for that key. The main flow groups PredictedWord candidates by category,
 * drops those failing the approach thresholds in isBetterNextTemplate, and keeps only the highest
 * input query count per category. Groups with several phrases are then narrowed using reference
 * phrases. Date-criteria candidates can instead be swapped for one prepared set of date phrases
 * taken from ASUtil.
 */
package com.zoho.nlp.phrasepredictor;

import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.phrasepredictor.TemplateConstants;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Set;

public class PhrasePredictorUtil {
	/**
	 * Shared across all callers and keyed by NLPUtil.getModelKey(serviceName, language); only
	 * loadPhrasePredictorConfigurations writes to it, and a later load for the same key replaces
	 * the earlier entry.
	 */
	private static final Map<String, PhrasePredictorConfigurations> KEY_VS_CONFIGURATIONS = new HashMap<>();

	/**
	 * Joins tokens from startIndex to endIndex inclusive with single spaces, e.g.
	 * ["show","deals","this","week"] with 1..3 gives "deals this week"; startIndex greater than
	 * endIndex gives "", and an index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public static String getStringBasedOnTokens(String[] tokens, int startIndex, int endIndex) {
		StringBuilder templateBuilder = new StringBuilder();
		for (int i = startIndex; i<=endIndex; i++) {
			templateBuilder.append(" "+ tokens[i]);
		}
		return templateBuilder.toString().trim();
	}

	/**
	 * Builds a new array of the same length where each target is prefixed by the source and a
	 * space, e.g. "show" with ["deals","leads"] gives ["show deals","show leads"].
	 */
	public static String[] appendString(String sourceString, String[] targetStringTokens) {
		String[] refinedStringArr = new String[targetStringTokens.length];
		for (int i=0; i<targetStringTokens.length; i++) {
			refinedStringArr[i] = sourceString + " " + targetStringTokens[i];
		}
		return refinedStringArr;
	}
	
	/**
	 * Splits on single spaces and counts every token found in the next-word whitelisted set, so a
	 * whitelisted token appearing twice counts twice; needs a loaded configuration for the current
	 * service and language.
	 */
	public static int getNoOfWhiteListedEntities(String template) {
		String[] templateTokens = template.split(" ");
		int count = 0;
		for(String templateToken : templateTokens) {
			// checking for the whitelisted phrases contains the token
			if(getPhrasePredictorConfigurations().getNextWordWhiteListedTemplates().contains(templateToken)) {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Runs the per-list selection for each approach with no reference phrases and concatenates the
	 * results in the map's iteration order, so a category can appear once per approach.
	 */
	public static List<PredictedWord> getBestPredictedWordBasedOnProbability(Map<ASApproach, List<PredictedWord>> markovApproachWisePredictedPhrasesMap, Boolean containsPartialEnteredQuery) {
		List<PredictedWord> predictedWordList = new ArrayList<>();
		
		for (Entry<ASApproach, List<PredictedWord>> markovApproachWisePredictedPhrases : markovApproachWisePredictedPhrasesMap.entrySet()) {
			ASApproach asApproach = markovApproachWisePredictedPhrases.getKey();
			List<PredictedWord> tempPredictedWordList = markovApproachWisePredictedPhrases.getValue();
			predictedWordList.addAll(getBestPredictedWordBasedOnProbability(tempPredictedWordList, null, asApproach, containsPartialEnteredQuery));
		}	
		
		return predictedWordList;
	}
	
	/**
	 * Yields the first token only when the template has exactly two tokens, e.g. ["in","year"]
	 * gives "in"; any other length gives null.
	 */
	private static String getDateCriteriaPreposition(String[] tokens) {
		if(tokens.length == 2) {
			return tokens[0];
		}
		return null;
	}
	
	/**
	 * Every listed date category returns true exactly when the template splits into two tokens,
	 * and any category not listed falls through to false; the category must not be null because
	 * switching on a null String throws NullPointerException.
	 */
	private static Boolean isDateCriteriaTemplateContainingPreposition(PredictedWord predictedWord) {
		String category = predictedWord.getPredictedWordCategory();
		String template = predictedWord.getPredictedWord();
		String[] templateTokens = ASUtil.splitByWhilteSpace(template);

		switch (category) {
			case "year":
			case "month_year":
			case "month":
			case "week":
			case "week_year":
			case "quarter":
			case "quarter_year": {
				String preposition = getDateCriteriaPreposition(templateTokens);
				
				if(preposition != null)
					return true;
				
				if(preposition == null)
					return false;
			}
			
			case "day":
			case "day_month_year":
			case "day_year":
			case "day_month":
			case "date":
			case "weekname": {
				String preposition = getDateCriteriaPreposition(templateTokens);
				
				if(preposition != null)
					return true;
				
				if(preposition == null)
					return false;
			}

			case "relativedate":
				String preposition = getDateCriteriaPreposition(templateTokens);
				
				if(preposition != null)
					return true;
				
				if(preposition == null)
					return false;

			case "implicit":
			case "rangedate":
				preposition = getDateCriteriaPreposition(templateTokens);
				
				if(preposition != null)
					return true;
				
				if(preposition == null)
					return false;
		}
		return false;
	}
	
	/**
	 * Turns each category-to-phrase entry into a PredictedWord that shares the same query, n-gram
	 * count, flag, probability and input query count, keeping the map's order.
	 */
	private static List<PredictedWord> getPredictedUsingWhiteListedTemplates(Map<String, String> templates, String queryBeforePrediction, int noOfGrams, Boolean isNGramsUsed, Double prob, Integer inputQueryCount) {
		List<PredictedWord> predictedWordList = new ArrayList<>();
		
		for (Entry<String, String> template : templates.entrySet()) {
			String category = template.getKey();
			String phrase = template.getValue();
			PredictedWord predictedWord = new PredictedWord(queryBeforePrediction,
	    			phrase, noOfGrams, isNGramsUsed, prob, category, inputQueryCount);
			predictedWordList.add(predictedWord);
		}	
		
		return predictedWordList;
	}
	
	/**
	 * Chooses between the two prepared date-phrase maps from ASUtil by whether the given template
	 * has two tokens, then copies the given word's scoring fields into every generated phrase.
	 */
	public static List<PredictedWord> getDateCriteriaPhrases(PredictedWord predictedWord) {
		// finding the presence of preposition
		Boolean isDateCriteriaContainingPreposition = isDateCriteriaTemplateContainingPreposition(predictedWord);

		// This empty map is always replaced by one of the two ASUtil maps below.
		Map<String, String> dateCategoryWisePhrases = new LinkedHashMap<>();

		int noOfGrams = predictedWord.getNoOfGramsUsed();
		Boolean isNGramsUsed = predictedWord.isNgramsUsed();
		Double prob = predictedWord.getPredictedWordProb();
		Integer inputQueryCount = predictedWord.getInputQueryCount();
		String queryBeforePrediction = predictedWord.getQueryBeforePrediction();

		/**
		 * based on the presence, using the ready to use templates for prepositions
		 */
		if (isDateCriteriaContainingPreposition) {
			dateCategoryWisePhrases = ASUtil.getDateCriteriaPhrasesWithPreposition();
		} else {
			dateCategoryWisePhrases = ASUtil.getDateCriteriaPhrasesWithoutPreposition();
		}

		return getPredictedUsingWhiteListedTemplates(dateCategoryWisePhrases, queryBeforePrediction, noOfGrams,
				isNGramsUsed, prob, inputQueryCount);
	}

	/**
	 * keeps the non date criteria phrases and replaces the date criteria phrases with one set of ready to use date criteria phrases
	 */
	public static PredictedWord[] getRelatedPhrases(PredictedWord[] predictedWords) {
		List<PredictedWord> refinedPredictedWordList = new ArrayList<>();
		
		
		// Ensures only the first date-criteria word triggers the expansion; later date-criteria
		// words are dropped, so the prepared set appears once, at the position of the first one.
		Boolean isDateCriteriaTemplateFound = false;
		for(PredictedWord predictedWord : predictedWords) {
			String category = predictedWord.getPredictedWordCategory();

			if (ASUtil.isDateCriteriaCategory(category)) {
				if(isDateCriteriaTemplateFound == false) {
					List<PredictedWord> dateCriteriaPhrases = getDateCriteriaPhrases(predictedWord);
					refinedPredictedWordList.addAll(dateCriteriaPhrases);
					isDateCriteriaTemplateFound = true;
				}
			}
			else {
				refinedPredictedWordList.add(predictedWord);
			}
		}
		return refinedPredictedWordList.toArray(new PredictedWord[refinedPredictedWordList.size()]);
	}
	
	/**
	 * Convenience overload that passes no reference words, so groups with several phrases are kept
	 * whole.
	 */
	public static List<PredictedWord> getBestPredictedWordBasedOnProbability(List<PredictedWord> predictedWords, ASApproach asApproach, Boolean containsPartialEnteredQuery) {
		return getBestPredictedWordBasedOnProbability(predictedWords, null, asApproach, containsPartialEnteredQuery);
	}
	
	/**
	 * checks whether the template meets the input query count and probability thresholds of the given approach
	 */
	private static Boolean isBetterNextTemplate(Integer inputQueryCount, ASApproach asApproach, Boolean noOfGramsUsed, Double probability) {
		// The Boolean argument carries the word's n-grams flag; each branch compares against
		// different TemplateConstants thresholds, and a null probability or flag would fail on
		// unboxing.
		switch (asApproach) {
			// With n-grams used the template is accepted without any check; otherwise only the
			// probability threshold applies and the input query count is ignored.
			case CREAMY_APPROACH:{
				if(noOfGramsUsed) {
					return true;
				}
				else {
					if(probability >= TemplateConstants.ASTEMPLATE_INPUTQUERY_NONCREAMYAPPROACH_PROB_THRESHOLD) {
						return true;
					}
					return false;
				}
			}
				
			// Both the input query count and the probability must reach their limits, with LIMIT1
			// used when n-grams were used and LIMIT2 otherwise.
			case NONCREAMY_APPROACH:
				if(noOfGramsUsed) {
					if(inputQueryCount >= TemplateConstants.ASTEMPLATE_INPUTQUERY_NONCREAMYAPPROACH_THRESHOLD_LIMIT1 && probability >= TemplateConstants.ASTEMPLATE_INPUTQUERY_NONCREAMYAPPROACH_PROB_THRESHOLD) {
						return true;
					}
					return false;
				}
				else {
					if(inputQueryCount >= TemplateConstants.ASTEMPLATE_INPUTQUERY_NONCREAMYAPPROACH_THRESHOLD_LIMIT2 && probability >= TemplateConstants.ASTEMPLATE_INPUTQUERY_NONCREAMYAPPROACH_PROB_THRESHOLD) {
						return true;
					}
					return false;
				}

			// Any other approach, including a null-free unknown constant, uses the backup count
			// and probability thresholds, picking LIMIT1 or LIMIT2 by the n-grams flag.
			default:{
				if(noOfGramsUsed) {
					if(inputQueryCount >= TemplateConstants.ASTEMPLATE_INPUTQUERY_BACKUP_THRESHOLD_LIMIT1 && probability >= TemplateConstants.ASTEMPLATE_INPUTQUERY_BACKUP_PROB_THRESHOLD_LIMIT1) {
						return true;
					}
					return false;
				}
				else {
					if(inputQueryCount >= TemplateConstants.ASTEMPLATE_INPUTQUERY_BACKUP_THRESHOLD_LIMIT2 && probability >= TemplateConstants.ASTEMPLATE_INPUTQUERY_BACKUP_PROB_THRESHOLD_LIMIT2) {
						return true;
					}
					return false;
				}
			}
		}
	}
	
	/**
	 * groups the predicted words by category, keeping only those meeting the thresholds of the approach.
	 * When a category holds more than one phrase, the phrase found among the reference phrases is used,
	 * otherwise all the phrases of that category are kept.
	 */
	public static List<PredictedWord> getBestPredictedWordBasedOnProbability(List<PredictedWord> predictedWords, List<PredictedWord> referencePredictedWords, ASApproach asApproach, Boolean containsPartialEnteredQuery) {
		// LinkedHashMap keeps categories in first-seen order, which fixes the order of the
		// returned list.
		Map<String, ArrayList<PredictedWord>> categoryWisePredictedWord = new LinkedHashMap<>();
		// Example for one category: counts 5, 3, 5, 8 in that order keep [5], drop 3, append the
		// second 5, then replace the list with [8]; this assumes every word passes the thresholds
		// and no partial-entity case applies.
		for(PredictedWord predictedWord : predictedWords) {
			double probability = predictedWord.getPredictedWordProb();
			Boolean isNGramsUsed = predictedWord.isNgramsUsed();
			Integer inputQueryCount= predictedWord.getInputQueryCount();
			String category = predictedWord.getPredictedWordCategory();
						
			// A word whose inputQueryCount is null skips the threshold check in both branches.
			if(categoryWisePredictedWord.containsKey(category)) {
				// skipping the template when it doesn't meet the thresholds of the approach
				if(inputQueryCount != null && isBetterNextTemplate(inputQueryCount, asApproach, isNGramsUsed, probability) == false){
					continue;
				}
				
				// The first element stands for the group, since every element kept in a group
				// shares its input query count unless it was added through the partial-entity
				// rule.
				ArrayList<PredictedWord> tempPredictedWord = categoryWisePredictedWord.get(category);
				tempPredictedWord.get(0).getPredictedWordProb();
				Integer tempInputQueryCount= tempPredictedWord.get(0).getInputQueryCount();
				
				// When a partial query is entered, a word whose first token is a whitelisted
				// partial entity joins the existing group whatever its count;
				// containsPartialEnteredQuery must not be null because it is unboxed.
				String[] predictedTokens = predictedWord.getPredictedWord().split(" ");

				/**
				 * if the partial text contains the category, then those phrases and it's tpe should be considered for the list as well. 
				 * 
				 * so including the predicted word to the same category wise predicted word ArrayList
				 */
				if(containsPartialEnteredQuery) {
					if (predictedTokens != null && getPhrasePredictorConfigurations().getWhiteListedPartialEntities().contains(predictedTokens[0])) {
						categoryWisePredictedWord.get(category).add(predictedWord);
						continue;
					}
				}
				
				// if the current input query count is not more than the temp input query count
				if(inputQueryCount != null && tempInputQueryCount != null && inputQueryCount <= tempInputQueryCount) {
					// Equal counts join the group, while lower counts are discarded by the
					// continue below.
					if(Objects.equals(inputQueryCount, tempInputQueryCount)) {
						categoryWisePredictedWord.get(category).add(predictedWord);
					}
					continue;
				}

				/**
				 * Since current predicted word input query count is more than the template input query count
				 */
				ArrayList<PredictedWord> tempPredictedWordList = new ArrayList<>();
				// Reached when the new count is higher or when either count is null, so a null
				// count on either side makes the current word replace the whole group.
				tempPredictedWordList.add(predictedWord);
				categoryWisePredictedWord.put(category, tempPredictedWordList);
			}
			else {
				// skipping the template when it doesn't meet the thresholds of the approach
				if(inputQueryCount != null && isBetterNextTemplate(inputQueryCount, asApproach, isNGramsUsed, probability) == false){
					continue;
				}
				
				// The first word of a category that passes the thresholds starts its group.
				ArrayList<PredictedWord> tempPredictedWordList = new ArrayList<>();
				tempPredictedWordList.add(predictedWord);
				categoryWisePredictedWord.put(category, tempPredictedWordList);
			}
		}
		
		// A null reference list gives an empty set, so every group with several words is kept in
		// full.
		Set<String> referencePhrases = getPhrases(referencePredictedWords);
		
		/**
		 * getting the best predicted word for each category
		 */
		ArrayList<PredictedWord> bestPredictedWords = new ArrayList<>();
		
		// Each group adds either all of its words, or exactly one when a match is found.
		for(Entry<String, ArrayList<PredictedWord>> entry : categoryWisePredictedWord.entrySet()) {
			ArrayList<PredictedWord> tempPredictedWords = entry.getValue();
			if(tempPredictedWords.size() <= 1) {
				bestPredictedWords.addAll(tempPredictedWords);
			}
			else {
				// if and only there are more than one predicted word
				boolean phrasesAdded = false;
				
				// The first word whose trimmed phrase is in the reference set wins; the reference
				// phrases themselves are not trimmed, so they only match if stored without
				// surrounding spaces.
				for(int i=0;i<tempPredictedWords.size();i++) {
					String phrase = tempPredictedWords.get(i).getPredictedWord().trim();
					
					// if and only if the reference phrases set contains thsi current predicted word
					if(referencePhrases.contains(phrase)) {
						bestPredictedWords.add(tempPredictedWords.get(i));
						phrasesAdded = true;
						break;
					}
				}
				
				if(phrasesAdded == false) {
					bestPredictedWords.addAll(tempPredictedWords);
				}
			}
		}
		
		return bestPredictedWords;
	}
	
	/**
	 * Collects the phrase text in input order without duplicates; a null array gives an empty set.
	 */
	public static Set<String> getPhrases(PredictedWord[] predictedWords) {
		Set<String> nextPhrases = new LinkedHashSet<>();

		if (predictedWords != null) {
			for (PredictedWord predictedWord : predictedWords) {
				nextPhrases.add(predictedWord.getPredictedWord());
			}
		}
		return nextPhrases;
	}
	
	/**
	 * Same as the array overload, for lists.
	 */
	public static Set<String> getPhrases(List<PredictedWord> predictedWordList) {
		Set<String> nextPhrases = new LinkedHashSet<>();

		if (predictedWordList != null) {
			for (PredictedWord predictedWord : predictedWordList) {
				nextPhrases.add(predictedWord.getPredictedWord());
			}
		}
		return nextPhrases;
	}

	/**
	 * Prefers the first array whenever it has any element and otherwise returns the second one
	 * even if empty; the first array must not be null.
	 */
	public static PredictedWord[] getLessThanNGramsPhrases(PredictedWord[] markov1NextPhrases, PredictedWord[] markov2NextPhrases) {
		if (markov1NextPhrases.length > 0) {
			return markov1NextPhrases;
		}
		return markov2NextPhrases;
	}

	private static Boolean isValuePresent(Set<String> values, String testValue) {
		if (values.contains(testValue)) {
			return true;
		}
		return false;
	}

	/**
	 * Each set getter returns the clone of the configuration's collection, while the matching
	 * isXxx check reads the configuration's collection directly.
	 */
	public static Set<String> getNextWordWhitelistedSet() {
		return (Set<String>) getPhrasePredictorConfigurations().getNextWordWhiteListedTemplates().clone();
	}

	public static Boolean isEntityPresentInNextWordWhiteListedSet(String entity) {
		return isValuePresent(getPhrasePredictorConfigurations().getNextWordWhiteListedTemplates(), entity);
	}

	public static Set<String> getDateCriteriaTypesSet() {
		return (Set<String>) getPhrasePredictorConfigurations().getDateCriteriaTypesSet().clone();
	}

	public static Boolean isEntityPresentInDateCriteriaSet(String entity) {
		return isValuePresent(getPhrasePredictorConfigurations().getDateCriteriaTypesSet(), entity);
	}

	public static Set<String> getNumericCriteriaTypesSet() {
		return (Set<String>) getPhrasePredictorConfigurations().getNumericCriteriaTypesSet().clone();
	}

	public static Boolean isEntityPresentInNumericCriteriaSet(String entity) {
		return isValuePresent(getPhrasePredictorConfigurations().getNumericCriteriaTypesSet(), entity);
	}

	public static Set<String> getStringCriteriaTypesSet() {
		return (Set<String>) getPhrasePredictorConfigurations().getStringCriteriaTypesSet().clone();
	}

	public static Boolean isEntityPresentInStringCriteriaSet(String entity) {
		return isValuePresent(getPhrasePredictorConfigurations().getStringCriteriaTypesSet(), entity);
	}

	public static Set<String> getStatesSet() {
		return (Set<String>) getPhrasePredictorConfigurations().getNDFAStates().clone();
	}

	public static Boolean isStatePresentInStateSet(String state) {
		return isValuePresent(getPhrasePredictorConfigurations().getNDFAStates(), state);
	}

	public static Set<String> getDateFunctionsSet() {
		return (Set<String>) getPhrasePredictorConfigurations().getDateFunctionsSet().clone();
	}

	public static Set<String> getPrevWordWhitelistedSet() {
		return (Set<String>) getPhrasePredictorConfigurations().getPrevWordWhiteListedTemplates().clone();
	}

	public static Boolean isEntityPresentInPrevWhiteListedSet(String entity) {
		return isValuePresent(getPhrasePredictorConfigurations().getPrevWordWhiteListedTemplates(), entity);
	}

	public static Set<String> getWhilteListedPartialEntitiesSet() {
		return (Set<String>) getPhrasePredictorConfigurations().getWhiteListedPartialEntities().clone();
	}

	public static Boolean isEntityPresentInWhiteListedPartialEntities(String entity) {
			return isValuePresent(getPhrasePredictorConfigurations().getWhiteListedPartialEntities(), entity);
	}
	
	public static Set<String> getNDFAStartStates(){
		return (Set<String>) getPhrasePredictorConfigurations().getNDFAStartStates().clone();
	}

	public static Set<String> getBlackListedAfterReportsTypeSet() {
		return (Set<String>) getPhrasePredictorConfigurations().getBlackListedAfterReportsTypeSet().clone();
	}

	public static Boolean isEntityPresentInBlackListedAfterReportsTypesSet(String entity) {
		return isValuePresent(getPhrasePredictorConfigurations().getBlackListedAfterReportsTypeSet(), entity);
	}
	
	/**
	 * Returns a clone of the mapping from UI templates to server templates; the two methods below
	 * read the configuration's map itself.
	 */
	public static Map<String, String> getUIvsServerTemplateMap(){
		return (Map<String, String>) getPhrasePredictorConfigurations().getUIvsServerTemplateMap().clone();
	}
	
	public static Boolean isTemplatePresentInUIvsServerTemplate(String template) {
		if(getPhrasePredictorConfigurations().getUIvsServerTemplateMap().containsKey(template)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Gives null when the template is not a key of the map.
	 */
	public static String getTemplateFromUIVsServerTemplate(String template) {
		return getPhrasePredictorConfigurations().getUIvsServerTemplateMap().get(template);
	}
	
	public static Set<String> getDateRangeRequiredDateTypesSet(){
		return (Set<String>) getPhrasePredictorConfigurations().getDateRangeRequiredDateTypesSet().clone();
	}
	
	public static Boolean isDateTypePresentInDateRangeRequiredDateTypeSet(String dateType) {
		return isValuePresent(getPhrasePredictorConfigurations().getDateRangeRequiredDateTypesSet(), dateType);
	}

	/**
	 * Resolves the configuration for the service and language currently reported by NLPUtil, so
	 * results depend on that context at call time.
	 */
	private static PhrasePredictorConfigurations getPhrasePredictorConfigurations() {
		String serviceName = NLPUtil.getServiceName();
		Language language = NLPUtil.getQueryLanguage();
		return getPhrasePredictorConfigurations(serviceName, language);
	}

	/**
	 * Returns null when nothing was loaded for this key, and the public helpers then throw
	 * NullPointerException when they call methods on the result, so
	 * loadPhrasePredictorConfigurations must run first for every service and language in use.
	 */
	private static PhrasePredictorConfigurations getPhrasePredictorConfigurations(String serviceName, Language language) {
		if (KEY_VS_CONFIGURATIONS.containsKey(NLPUtil.getModelKey(serviceName, language))) {
			return KEY_VS_CONFIGURATIONS.get(NLPUtil.getModelKey(serviceName, language));
		}
		return null;
	}

	/**
	 * A null result from the factory leaves the map unchanged, keeping any configuration loaded
	 * earlier for the same key.
	 */
	public static void loadPhrasePredictorConfigurations(String serviceName, Language language) {
		PhrasePredictorConfigurations phrasePredictorConfigurations = PhrasePredictorUtilConfigurationsFactory.getPhrasePredictorConfigurations(serviceName, language);
		
		if (phrasePredictorConfigurations != null) {
			KEY_VS_CONFIGURATIONS.put(NLPUtil.getModelKey(serviceName, language), phrasePredictorConfigurations);
		}
	}
	
	
}
