/*
 * Suggests column types from keyword lists. loadKeywords reads a keyword file for a service and
 * language, turns it into a match-finder model through KeywordBasedColumnTypeFinderUtil, and
 * caches it in a static map under the model key. findMatchedScalarInfoForColumnNames looks up that
 * model by the same key, runs every column name (and optionally its word splits) through a
 * DataMatchFinder, and sums weighted probabilities per data ID. It returns the scalar infos tied
 * for the top score. loadKeywords must run for a service and language before lookups; otherwise
 * the finder returns null.
 */
package com.zoho.nlp.scalarIdentifier.meta;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.DataMatch;
import com.zoho.nlp.matchfinder.data.DataMatchFinder;
import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.matchfinder.dbdata.DataDummyImpl;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitterUtil;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.scalarIdentifier.ScalarIdentifierEngineUtil;
import com.zoho.nlp.scalarIdentifier.Util.PreProcessorUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.ColumnBaseType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeywordBasedColumnTypeFinder {

	private static final Logger LOGGER = Logger.getLogger(KeywordBasedColumnTypeFinder.class.getName());


	/**
	 * Shared cache from model key to finder model; loading the same key again replaces the earlier
	 * model.
	 */
	private static HashMap<String, DataMatchFinderModel> languageVsFinderModel = new HashMap<>();

	@Deprecated
	private static Map<PredictedScalarInfo, List<Pattern>> patternMap = new LinkedHashMap<>();

	/**
	 * method to load the keywords
	 * 
	 * @param serviceName
	 * @param language
	 */
	public static void loadKeywords(String serviceName, Language language) {
		try {
            FileLoaderProperties properties = ScalarIdentifierEngineUtil.getKeyWordFileLoaderProperties(serviceName, language);
			DataMatchFinderModel keywordsDataMatchFinderModel = null;
			// When loading is disabled nothing is stored, so later lookups for this key return
			// null.
			if (properties.isLoadingEnabled()) {
				String modelKey = ScalarIdentifierEngineUtil.getModelKey(serviceName, language);
				Map<PredictedScalarInfo, List<String>> columnNameKeywords = KeywordBasedColumnTypeFinderUtil
						.loadKeywords(properties.getFilePath());
				// Building the structure also assigns the numeric IDs kept in the util's shared ID
				// map; the match finder reports these IDs as data IDs, and removeInvalidMatches
				// maps them back.
				keywordsDataMatchFinderModel = KeywordBasedColumnTypeFinderUtil
						.loadKeywordsInStructure(columnNameKeywords);
				// The put is the last step, so any exception before it is only logged and leaves
				// an earlier model for this key in place.
				languageVsFinderModel.put(modelKey, keywordsDataMatchFinderModel);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.toString());

		}
	}

	/**
	 * Returns the scalar type matching keywords
	 *
	 * @param columnName
	 *            - Column name
	 * @return the PredictedScalarValue corresponding to the columnName
	 */
	@Deprecated
	private static PredictedScalarInfo getSuggestedColumnType(String columnName) {
		try {
			// A null or empty name skips matching and yields the UNIDENTIFIED result below.
			if (columnName != null && !columnName.equals("")) {
				String[] splittedColumnNames = PreProcessorUtil
						.splitByWhiteSpace(PreProcessorUtil.preProcessValue(columnName));
				// Tokens are tried in order and the first pattern that fully matches decides; the
				// map keeps insertion order, so earlier types win.
				for (String token : splittedColumnNames) {
					for (Map.Entry<PredictedScalarInfo, List<Pattern>> pair : patternMap.entrySet()) {
						for (Pattern pattern : pair.getValue()) {
							Matcher matcher = pattern.matcher(token);
							if (matcher.matches()) {
								return pair.getKey();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.toString());
		}
		return new PredictedScalarInfo(Datatype.UNIDENTIFIED, null, null, Boolean.FALSE);
	}

	/**
	 * Returns the scalar type matching keywords
	 *
	 * @param nameSet
	 *            - Column name
	 * @return the PredictedScalarValue corresponding to the columnName
	 */
	@Deprecated
	public static PredictedScalarInfo getSuggestedColumnTypeUsingString(List<String> nameSet) {
		Map<PredictedScalarInfo, List<String>> columnNameKeywords = new HashMap<>();
		try {
			for (String name : nameSet) {
				if (name != null && !name.equals("")) {
					String[] splittedColumnNames = PreProcessorUtil
							.splitByWhiteSpace(PreProcessorUtil.preProcessValue(name));
					for (String token : splittedColumnNames) {
						for (Map.Entry<PredictedScalarInfo, List<String>> pair : columnNameKeywords.entrySet()) {
							if (pair.getValue().contains(token)) {
								return pair.getKey();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, e.toString());
		}
		return new PredictedScalarInfo(Datatype.UNIDENTIFIED, null, null, Boolean.FALSE);
	}

	/**
	 * Identify matched {@link PredictedScalarInfo} for each element in passed
	 * list of columnName
	 *
	 * @param columnName
	 * @param columnBaseType
	 * @param useSplitter
	 * @return matched scalar infos, or null if no model is loaded
	 */
	public static List<PredictedScalarInfo> findMatchedScalarInfoForColumnNames(String[] columnName,
			ColumnBaseType columnBaseType, boolean useSplitter, String serviceName, Language language) {
		// Spanish overrides whatever the caller passed for useSplitter.
		if (Language.SPANISH.equals(language)) // splitter is not used for Spanish
		{
			useSplitter = Boolean.FALSE;
		}
		DataMatchFinderModel keywordsDataMatchFinderModel = getScalarIdentifierModel(serviceName, language);
		if (keywordsDataMatchFinderModel == null) {
			// Null, not an empty list, signals that no model is loaded, so callers must check for
			// it.
			return null;
		}
		// Scores are summed across every name in the array, so one combined result comes back for
		// the whole array.
		Map<Long, Double> IDVSProbability = new HashMap<>();
		TreeDataInterface trieDataDummyImpl = new DataDummyImpl<>();
		DataMatchFinder dataMatchFinder = new DataMatchFinder(keywordsDataMatchFinderModel, trieDataDummyImpl);
		for (String name : columnName) {
			List<String> columnNameWithSplits = new ArrayList<>();
			// The unsplit name is always matched, and its split words are added to the same list
			// when the splitter is on.
			columnNameWithSplits.add(name);
			if (useSplitter) {
				WordSplitHolder columnNameSplitHolder = WordSplitterUtil.getWordSplit(name, Boolean.FALSE, serviceName,
						language);
				String[] splitName = columnNameSplitHolder.getSplitWords();
				columnNameWithSplits.addAll(Arrays.asList(splitName));
			}
			for (String tempName : columnNameWithSplits) {
				DataMatch[] matches = dataMatchFinder.getMatches(tempName, Boolean.TRUE);
				for (DataMatch<Long> match : matches) {
					double prob = 0.0;
					if (IDVSProbability.containsKey(match.getDataID())) {
						prob = IDVSProbability.get(match.getDataID());
					}
					// Exact matches weigh three times partial ones. For example, if "order date"
					// matches ID 3 with probability 1 and the split "date" matches ID 3 with 0.8,
					// ID 3 scores 0.75 + 0.2 = 0.95.
					if (Double.compare(match.getProbability(), 1) == 0) {
						prob = prob + (match.getProbability() * 0.75);
					} else {
						prob = prob + (match.getProbability() * 0.25);
					}
					IDVSProbability.put(match.getDataID(), prob);
				}
			}
		}

		// All IDs tied at the highest score are kept; removeInvalidMatches then drops measure
		// types when the base type is TEXT or DATE.
		List<Long> matches = KeywordBasedColumnTypeFinderUtil.getDataIDwithHighProbability(IDVSProbability);
		return KeywordBasedColumnTypeFinderUtil.removeInvalidMatches(matches, columnBaseType);
	}

	/**
	 * Returns {@link DataMatchFinderModel} for the given serviceName and language.
	 *
	 * @param serviceName
	 *            - for which serviceName the language specific model needs to be
	 *            fetched.
	 * @param language
	 *            - for which language the language specific model needs to be
	 *            fetched.
	 * @return Language specific Model.
	 */
	private static DataMatchFinderModel getScalarIdentifierModel(String serviceName, Language language) {
		try {
			// A null language falls back to English, so the model key is built with English.
			if (language == null) {
				language = Language.ENGLISH;
			}
			String modelKey = ScalarIdentifierEngineUtil.getModelKey(serviceName, language);
			// Returns null when no model was loaded for this key.
			return languageVsFinderModel.get(modelKey);
		} catch (Exception e) {
			String exceptionMsg = "Exception occurred while fetching language specific Scalar Identifier model for the language "
					+ language.getValue();
			LOGGER.log(Level.SEVERE, exceptionMsg, e);
			return null;
		}
	}

}
