package com.zoho.nlp.datamodel.dict;

import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.GeoDataAPIFactory;
import com.zoho.nlp.datamodel.data.NLPDMData;
import com.zoho.nlp.datamodel.meta.NLPDMMeta;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.data.DataDictSpan;
import com.zoho.nlp.matchfinder.data.GeoDataAPIInterface;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictSpan;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.ner.MergeSpansInterface;
import com.zoho.nlp.phrasesyn.PhraseSynUtil;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Finds dictionary spans for a tokenized sentence. The spans are gathered from
 * the data model meta, the column data, the constant dictionary and, when
 * enabled, the geo dictionary, and are then merged.
 */
public class NERDictMatcher {
	private static final Logger LOGGER = Logger.getLogger(NERDictMatcher.class.getName());

	/**
	 * Return the dictionary spans for the given sentence, using the default merge
	 * implementation of the service.
	 * 
	 * tokens: tokenized sentence
	 * 
	 * usePartialMatches - Use partial matches for performing dictionary matching
	 * 
	 * @param useStemmer
	 * @param usePartialMatches
	 * 
	 */
	public static Span[] getDictionaryMatches(String[] tokens, Boolean useStemmer, DBDetails dbDetails,
			Boolean usePartialMatches) {
		try {
			MergeSpansInterface mergeSpanImpl = NLPUtil.getDefaultMergeSpansImplForService();
			// The constant-dictionary fuzzy flag and the filter are both off here; the callee then
			// turns meta and data fuzzy off and enables the pre-process check.
			return getDictionaryMatches(tokens, useStemmer, Boolean.FALSE, mergeSpanImpl, dbDetails,
					usePartialMatches,Boolean.FALSE);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while finding spans using NERDictionaryMatcher", e);
		}
		return new Span[0];
	}

	/**
	 * Return the dictionary spans for the given sentence, without existing spans
	 * and without meta or data fuzzy matching.
	 * 
	 * tokens: tokenized sentence
	 * 
	 * usePartialMatches - Use partial matches for performing dictionary matching
	 * 
	 * @param useStemmer
	 * @param doConstantDictFuzzy
	 * @param usePartialMatcehs
	 * 
	 */
	public static Span[] getDictionaryMatches(String[] tokens, Boolean useStemmer, Boolean doConstantDictFuzzy,
			MergeSpansInterface mergeSpanImpl, DBDetails dBDetails, Boolean usePartialMatcehs,
			Boolean filterFuzzyAndPartialMatches) {
		try {
			// The existing spans are empty, so only dictionary spans come back.
			return getDictionaryMatches(tokens, new Span[0], useStemmer, Boolean.FALSE, Boolean.FALSE, doConstantDictFuzzy,
					mergeSpanImpl, dBDetails, usePartialMatcehs, filterFuzzyAndPartialMatches,Boolean.FALSE);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while finding spans using NERDictionaryMathcer", e);
		}
		return new Span[0];
	}
	
	/**
	 * Return the dictionary spans for the given sentence, including the spans of
	 * the pre-processed sentence when it can be pre-processed.
	 *  
	 * usePartialMatches - Use partial matches for performing dictionary matching
	 * 
	 * @param useStemmer
	 * @param doConstantDictFuzzy
	 * @param mergeSpanImpl
	 * @param dBDetails
	 * @param usePartialMatcehs
	 * @param filterFuzzyAndPartialMatches
	 * 
	 */
	public static Span[] getDictionaryMatches(String[] tokens, Span[] existingNERSpanArr,Boolean useStemmer,
			Boolean doMetaFuzzy, Boolean doDataFuzzy,Boolean doConstantDictFuzzy, MergeSpansInterface mergeSpanImpl, DBDetails dBDetails,
			Boolean usePartialMatcehs, Boolean filterFuzzyAndPartialMatches) {
		return getDictionaryMatches(tokens, existingNERSpanArr, useStemmer, doMetaFuzzy, doDataFuzzy, doConstantDictFuzzy,
				mergeSpanImpl, dBDetails, usePartialMatcehs,	filterFuzzyAndPartialMatches, Boolean.TRUE);
	}
	
	/**
	 * Return the dictionary spans for the given sentence. When needPreProcessCheck
	 * is set and the sentence can be pre-processed, the spans of the pre-processed
	 * sentence are added and all spans are merged. On failure, the matching is
	 * retried without fuzzy matching and filtering.
	 *  
	 * usePartialMatches - Use partial matches for performing dictionary matching
	 * 
	 * @param useStemmer
	 * @param doConstantDictFuzzy
	 * @param mergeSpanImpl
	 * @param dBDetails
	 * @param usePartialMatcehs
	 * @param filterFuzzyAndPartialMatches
	 * @param needPreProcessCheck
	 * 
	 */
	public static Span[] getDictionaryMatches(String[] tokens, Span[] existingNERSpanArr,Boolean useStemmer,
			Boolean doMetaFuzzy, Boolean doDataFuzzy,Boolean doConstantDictFuzzy, MergeSpansInterface mergeSpanImpl, DBDetails dBDetails,
			Boolean usePartialMatcehs, Boolean filterFuzzyAndPartialMatches, Boolean needPreProcessCheck) {
		Span[] nerSpanArr = new Span[0];
		try {
			nerSpanArr = getDictionaryMatches(tokens, existingNERSpanArr, useStemmer, doMetaFuzzy, doDataFuzzy,
					doConstantDictFuzzy, mergeSpanImpl, Boolean.FALSE, dBDetails, usePartialMatcehs,
					filterFuzzyAndPartialMatches);
			// The plain pass always runs. A pre-processed pass is added only when the joined
			// sentence passes preProcessCheck, and the two results are deduplicated in a set and
			// merged again.
			if (needPreProcessCheck) {
				String currentSentence = DataModelUtil.arrayToString(tokens);
				Boolean canBePreProcessed = DictionaryUtil.preProcessCheck(currentSentence);
				if (canBePreProcessed) {
					Set<Span> nerSpanList = new HashSet<>();
					nerSpanList.addAll(Arrays.asList(nerSpanArr));
					nerSpanList.addAll(Arrays.asList(getDictionaryMatches(tokens, existingNERSpanArr, useStemmer,
							doMetaFuzzy, doDataFuzzy, doConstantDictFuzzy, mergeSpanImpl, canBePreProcessed, dBDetails,
							usePartialMatcehs, filterFuzzyAndPartialMatches)));
					nerSpanArr = mergeSpanImpl.mergeSpans(nerSpanList.toArray(new Span[nerSpanList.size()]));
				}
			}
		} catch (Exception e) {
			// On any failure the plain pass is rerun with every fuzzy flag and the filter turned
			// off. An exception thrown by that retry is not caught here.
			nerSpanArr = getDictionaryMatches(tokens, existingNERSpanArr, useStemmer, Boolean.FALSE,Boolean.FALSE, Boolean.FALSE,
					mergeSpanImpl, Boolean.FALSE, dBDetails, usePartialMatcehs, Boolean.FALSE);
		}
		return nerSpanArr;
	}
	
	/**
	 * Return the dictionary spans for the given sentence.
	 * 
	 * tokens: tokenized sentence
	 * 
	 * existingNERSpanArr: spans already found; they are added to the dictionary
	 * spans before merging
	 * 
	 * usePartialMatches - Use partial matches for performing dictionary matching
	 * 
	 * canBePreProcessed, if true then the sentence is pre-processed before matching
	 * and the spans are mapped back to the original tokens
	 * 
	 * @param doConstantDictFuzzy
	 * @param mergeSpanImpl
	 * @param canBePreProcessed
	 * @param dBDetails 
	 * @param usePartialMatches 
	 * @param filterFuzzyAndPartialMatches 
	 *            
	 */
	public static Span[] getDictionaryMatches(String[] tokens, Span[] existingNERSpanArr, Boolean useStemmer,
			Boolean doMetaFuzzy, Boolean doDataFuzzy, Boolean doConstantDictFuzzy, MergeSpansInterface mergeSpanImpl,
			Boolean canBePreProcessed, DBDetails dBDetails, Boolean usePartialMatches, Boolean filterFuzzyAndPartialMatches) {
		long startTime = System.currentTimeMillis();
		Span[] dictSpanArr = new Span[0];
		NLPUtil.getNLPInterpreterImpl();
		NLPDMMeta nlpDMMeta = NLPUtil.getNLPDMMetaImpl();
		// nlpDMData may be null here; the data spans below are skipped in that case, while the
		// meta and geo handles are used without a check.
		NLPDMData nlpDMData = NLPUtil.getNLPDMDataImpl();
		GeoDataAPIInterface geoDataAPI = GeoDataAPIFactory.getGeoDataAPIImpl();
		try {
			Set<Span> dictSpanSet = new HashSet<>();
			
			// tokens used for matching: pre-processed ones when the sentence can be pre-processed
			String[] dictionaryTokens;
			if (canBePreProcessed) {
				String currentSentence = DataModelUtil.arrayToString(tokens);
				String preprocessedQuery = TreeUtil.preProcessValue(currentSentence);
				// Splitting on runs of whitespace means the pre-processed sentence can have a
				// different token count than the input, so existing spans are rebuilt against the
				// new tokens before matching.
				dictionaryTokens = preprocessedQuery.split("\\s+");
				// Existing spans are reindexed onto the pre-processed tokens here, so that they
				// share one token space with the dictionary spans that are merged with them.
				existingNERSpanArr = DictionaryUtil.buildSpanArr(tokens, dictionaryTokens, existingNERSpanArr);
			} else {
				dictionaryTokens = tokens;
			}
			DBMetaDictSpan metDictSpans = null;
			DBDataDictSpan dataDictSpans = null;
			DataDictSpan constantDictSpans = null;
			DataDictSpan geoDictSpans = null;
			// Without database details only the constant and geo dictionaries are consulted.
			if (dBDetails != null) {
				metDictSpans = DataModelAPI.getDictionarySpans(dictionaryTokens, doMetaFuzzy, useStemmer, dBDetails);
			}
			if (dBDetails != null) {
				// here get dict spans by sending Tokens arr, flag values
				ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
				dataDictSpans = dataMatchFinderImpl.getDictSpans(dictionaryTokens, doDataFuzzy, useStemmer, dBDetails);
			}
			constantDictSpans = NLPConstantDictionaryUtil.getConstantDictSpans(dictionaryTokens, doConstantDictFuzzy,
					useStemmer);
			if(NLPUtil.isGeoSynonymsEnabled()) {
				geoDictSpans = geoDataAPI.getGeoDictSpans(dictionaryTokens, doConstantDictFuzzy, useStemmer); 
			}

			if (metDictSpans != null) {
				Span[] metaSpans = nlpDMMeta.getDictMetaSpansForNER(metDictSpans.getSpanMetaDictSpanCategoryMap(),
						usePartialMatches);
				updateSpansForTokens(metaSpans, dictSpanSet);
			}
			if (dataDictSpans != null && nlpDMData!= null) {
				Span[] dataSpans = nlpDMData.getDictDataSpansForNER(dataDictSpans.getSpanVSDataDictSpanCategoryMap(),usePartialMatches);
				updateSpansForTokens(dataSpans, dictSpanSet);
			}

			if (constantDictSpans != null) {
				Span[] orgTokensConstantsSpanArr = NLPConstantDictionaryUtil.getExactlyMatchedConstantDictSpans(constantDictSpans, usePartialMatches);
				updateSpansForTokens(orgTokensConstantsSpanArr, dictSpanSet);
			}
			if (geoDictSpans != null) {
				Span[] orgTokensGeoSpanArr = geoDataAPI.getExactlyMatchedGeoDictSpans(geoDictSpans, usePartialMatches);
				// This runs before the geo spans are added, so only spans already present from
				// meta, data or constants and equal to a geo span are marked as countries.
				updateDataSpans(dictSpanSet, orgTokensGeoSpanArr);
				updateSpansForTokens(orgTokensGeoSpanArr, dictSpanSet);
			}
			
			if (existingNERSpanArr != null) {
				for (int i = 0; i < existingNERSpanArr.length; i++) {
					// This runs after every dictionary source has filled the set, so a date span
					// is compared against all dictionary date spans.
					existingNERSpanArr[i]= updateRankForDateDetectorSpan(existingNERSpanArr[i], dictSpanSet);
				}
				// Existing spans enter the set as NERDictSpans, because
				// filterPartialAndFuzzyMatches casts every span to NERDictSpan.
				Collections.addAll(dictSpanSet, getNERDictSpanArr(existingNERSpanArr));
			}
			dictSpanArr = dictSpanSet.toArray(new Span[dictSpanSet.size()]);
			if (filterFuzzyAndPartialMatches) {
				dictSpanArr = filterPartialAndFuzzyMatches(dictionaryTokens, dictSpanArr, doConstantDictFuzzy,
						usePartialMatches);
			}
			// Merging takes place in the pre-processed token space, and the result is sorted
			// before any POS filtering or remapping.
			dictSpanArr = mergeSpanImpl.mergeSpans(dictSpanArr);
			Arrays.sort(dictSpanArr);
			if(NLPUtil.isFilteringSpansByPOSTagsEnabled()){
				dictSpanArr = filterSpansByPOSTags(dictionaryTokens, dictSpanArr);
			}
			// Spans are mapped back to the caller's tokens only after filtering, since the POS
			// tags were computed on dictionaryTokens.
			if (canBePreProcessed) {
				dictSpanArr = DictionaryUtil.rebuildSpanArr(tokens, dictionaryTokens, dictSpanArr);
			}
			// Refinement uses the original tokens, so it has to follow the rebuild step above.
			if (usePartialMatches) {
				dictSpanArr = DictionaryUtil.refineSpans(tokens, dictSpanArr, usePartialMatches);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while finding spans using NERDictionaryMatcher", e);
		} finally {
			long endTime = System.currentTimeMillis();
			long timeTaken = endTime - startTime;
			LOGGER.log(Level.INFO, "Module Time taken for overall dictionary spans: {0} ms", timeTaken);
		}
		return dictSpanArr;
	}

	/**
	 * Drops single-token spans on stop words tagged as prepositions, determiners,
	 * conjunctions, pronouns, modals or past participles, unless they follow a
	 * stop word and are direct or stemmed data matches.
	 */
	private static Span[] filterSpansByPOSTags(String[] tokensArr, Span[] dictSpanArr) {
		ArrayList<Span> filteredSpanArr = new ArrayList<>();
		String[] posTagsArr = new String[0];
		try {
			posTagsArr = NLPUtil.getPosTags(tokensArr);
			Set<String> stopWords = NLPUtil.getStopWords();
			for (int i = 0; i < dictSpanArr.length; i++){
				Span dictSpan = dictSpanArr[i];
				// When there are no POS tags or no stop words, every span is kept without
				// filtering.
				if (posTagsArr.length > 0 && !stopWords.isEmpty()) {
					String[] currPOSTags = DictionaryUtil.getTokensUsingSpan(posTagsArr, dictSpan);
					String[] currTokens = DictionaryUtil.getTokensUsingSpan(tokensArr, dictSpan);
					// Only spans that cover a single token are candidates for removal; multi-token
					// spans are always kept.
					if (currPOSTags.length == 1 && currTokens .length == 1) {
						String currPOSTag = currPOSTags[0];
						String currToken = currTokens[0];
						if(stopWords.contains(currToken)){
							if(currPOSTag.equalsIgnoreCase("IN") || currPOSTag.equalsIgnoreCase("DT") || 
									currPOSTag.equalsIgnoreCase("CC")|| currPOSTag.equalsIgnoreCase("PRP") || 
									currPOSTag.equalsIgnoreCase("MD") || currPOSTag.equalsIgnoreCase("VBN")){
								// Both i != 0 and a start above 0 are needed, so a tagged stop
								// word at the very start of the sentence is always dropped.
								if(i!=0 && dictSpan.getStart() >0){
									String prevToken = tokensArr[dictSpan.getStart()-1];
									// The stop word is kept only when the previous token is also a
									// stop word and the span comes from a direct or stemmed data
									// match.
									if(dictSpan instanceof NERDictSpan && stopWords.contains(prevToken)){
										NERDictSpan nerDictSpan = (NERDictSpan) dictSpan;
										if(nerDictSpan.getMatchStage().equals(DBDataMatchStage.DATA_ACTUAL_DIRECT) || 
												nerDictSpan.getMatchStage().equals(DBDataMatchStage.DATA_ACTUAL_STEMMED)){
											filteredSpanArr.add(dictSpan);
										}
									}
								}
							}else{
								filteredSpanArr.add(dictSpan);
							}
						}else{
							filteredSpanArr.add(dictSpan);	
						}
					}else{
						filteredSpanArr.add(dictSpan);
					}
				}else{
					filteredSpanArr.add(dictSpan);
				}
			}
			return filteredSpanArr.toArray(new Span[filteredSpanArr.size()]);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while filtering spans by POS tags: {0}, Dict Spans: {1}, Exception: {2}", new Object[]{Arrays.asList(posTagsArr), Arrays.asList(dictSpanArr),e});
		}
		return dictSpanArr;
	}

	/**
	 * Marks the dictionary spans that are also geo spans as countries.
	 */
	private static void updateDataSpans(Set<Span> dictSpanSet, Span[] geoSpanArr) {
		for (Iterator iterator = dictSpanSet.iterator(); iterator.hasNext();) {
			Span dictSpan = (Span) iterator.next();
			if(dictSpan instanceof NERDictSpan){
				// List contains uses Span.equals, so the spans have to be equal, not merely
				// overlapping.
				if(Arrays.asList(geoSpanArr).contains(dictSpan)){
					((NERDictSpan)dictSpan).setGeoType(GeoDictType.COUNTRY);
				}
			}
		}
	}

	/**
	 * Wraps plain spans as NERDictSpans with a direct column match stage.
	 */
	private static Span[] getNERDictSpanArr(Span[] spanArr) {
		ArrayList<Span> nerDictSpanArr = new ArrayList<Span>();
		for (Span span : spanArr) {
			if(span instanceof NERDictSpan){
				nerDictSpanArr.add(span);
			}else{
				NERDictSpan dictSpan = new NERDictSpan(span.getStart(), span.getEnd(), span.getType(), span.getProb(),
						DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT);
				nerDictSpanArr.add(dictSpan);
			}
		}
		return nerDictSpanArr.toArray(new Span[nerDictSpanArr.size()]);
	}

	/**
	 * Gives a date span the default measure dictionary probability when no
	 * dictionary date span covers the same tokens.
	 */
	private static Span updateRankForDateDetectorSpan(Span span, Set<Span> dictSpanSet) {
		Span updatedSpan = span;
		// Only date spans are touched; any other span is returned unchanged.
		if(span.getType().equals("datecriteria") || span.getType().equals("datefunction")){
			Boolean isPresentInDictSpan = Boolean.FALSE;
			for (Iterator iterator = dictSpanSet.iterator(); iterator.hasNext();) {
				Span dictSpan = (Span) iterator.next();
				if((dictSpan.getType().equals("datecriteria") || dictSpan.getType().equals("datefunction")) && 
						dictSpan.getStart() == span.getStart() && dictSpan.getEnd() == span.getEnd()){
					isPresentInDictSpan = Boolean.TRUE;
				}
			}
			if(!isPresentInDictSpan){
				// A new plain Span replaces the input, so a NERDictSpan loses its match stage here
				// and is wrapped again later as COLUMN_ACTUAL_DIRECT.
				updatedSpan = new Span(span.getStart(), span.getEnd(), span.getType(),
						DataModelConstants.DEFAULT_MEASURE_DICTIONARY_PROB);
			}
		}
		return updatedSpan;
	}
	
	private static void updateSpansForTokens(Span[] orgSpanArr, Set<Span> dictSpanArr) {
		if (orgSpanArr != null) {
			dictSpanArr.addAll(Arrays.asList(orgSpanArr));
		}
	}

	/**
	 * Keeps fuzzy and partial matches only when enabled, not phrase synonyms and,
	 * for single tokens, not tagged as prepositions or determiners.
	 */
	private static Span[] filterPartialAndFuzzyMatches(String[] tokensArr, Span[] dictSpanArr, Boolean doFuzzyMatch,
			Boolean usePartialMatches) {
		try {
			ArrayList<Span> filteredSpanArr = new ArrayList<Span>();
			String [] posTagsArr = new String[0];
			Span [] synonymsSpanArr = new Span[0];
			// POS tags and synonyms are fetched only when a fuzzy or partial mode is on. Otherwise
			// posTagsArr stays empty.
			if(doFuzzyMatch || usePartialMatches){
				posTagsArr = NLPUtil.getPosTags(tokensArr);
				if(NLPUtil.useConnectorSynonyms()){
					synonymsSpanArr = PhraseSynUtil.getPhraseSynMatches(tokensArr);
				}
			}
			for (Span dictSpan : dictSpanArr) {
				// This cast throws on a plain Span. The catch below then returns the array
				// unfiltered.
				NERDictSpan nerDictSpan = (NERDictSpan) dictSpan;
				if(DictionaryUtil.getFuzzyMatchCategories().contains(nerDictSpan.getMatchStage())){
					if (doFuzzyMatch && !DictionaryUtil.containsSpan(synonymsSpanArr, dictSpan)) {
						// With no POS tags the fuzzy span is dropped, even when fuzzy matching is
						// on.
						if (posTagsArr.length > 0) {
							String[] currPOSTags = DictionaryUtil.getTokensUsingSpan(posTagsArr, dictSpan);
							// Multi-token spans are kept; a single token is dropped when tagged IN
							// or DT.
							if (currPOSTags.length == 1) {
								String currPOSTag = currPOSTags[0];
								if(!currPOSTag.equalsIgnoreCase("IN") && !currPOSTag.equalsIgnoreCase("DT")){
									filteredSpanArr.add(dictSpan);
								}
							}else{
								filteredSpanArr.add(dictSpan);
							}
						}
					}
				}else if (DictionaryUtil.getPartialMatchCategories().contains(nerDictSpan.getMatchStage())) {
					if (usePartialMatches && !DictionaryUtil.containsSpan(synonymsSpanArr, dictSpan)) {
						// Like the fuzzy branch, a partial span is dropped when there are no POS
						// tags.
						if (posTagsArr.length > 0) {
							String[] currPOSTags = DictionaryUtil.getTokensUsingSpan(posTagsArr, dictSpan);
							if (currPOSTags.length == 1) {
								String currPOSTag = currPOSTags[0];
								if(!currPOSTag.equalsIgnoreCase("IN") && !currPOSTag.equalsIgnoreCase("DT")){
									filteredSpanArr.add(dictSpan);
								}
							}else{
								filteredSpanArr.add(dictSpan);
							}
						}
					}
				}else{
					// Spans outside the fuzzy and partial categories are always kept.
					filteredSpanArr.add(dictSpan);
				}
			}
			return filteredSpanArr.toArray(new Span[filteredSpanArr.size()]);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while filtering Fuzzy and Partial matches", e);
		}
		return dictSpanArr;
	}
}
