/*
 * Builds auto-suggestions of further columns and data values that could continue a partly typed
 * query, given the spans already recognised in it. getOtherColumns looks at spans among the last
 * six that are not whitespace or special characters, and the first one that is not a valid token
 * and yields suggestions fixes the prefix, which is its text onward plus any partial input.
 * getOtherPossibleColumns then fetches metadata and data values starting with that prefix and
 * builds suggestions against the spans before it. Candidates are first checked with the mapper
 * against the tables the earlier spans point to, then ranked, stripped of columns the query
 * already uses, and grouped into Suggestion sets per category. Spans passed in may get their
 * metadata filled in as a side effect, and the result holder carries the context spans and the
 * text the suggestion follows.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.column;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.datastructure.SuggestionFragment;
import com.zoho.nlp.autosuggestion.suggester.column.OtherPossibleColumnsDataHolder;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.Mapper;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.ranking.RankingEngineAPI;
import com.zoho.nlp.raz.MapperEngineUtil;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.trie.dictionary.dbmeta.RAZMetaMatch;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OtherPossibleValuesSuggester {

	private static final Logger LOGGER = Logger.getLogger(OtherPossibleValuesSuggester.class.getName());

	/**
	 * Returns null when no suggestions are found; with no spans and a null or empty partial query
	 * nothing is looked up at all. The tracer start and end calls bracket the work so its elapsed
	 * time is recorded under one method name.
	 */
	public static OtherPossibleColumnsDataHolder getOtherColumns(ASSpan[] refinedASSpans,
			String partialEnteredQuery, Integer maxColumns, DBDetails dBDetails) throws Exception {
		NLPTracer.startMethodAction("OtherPossibleColumnsSuggester.getOtherColumns", new StringTrace(""),
				Boolean.TRUE);
		Long startTime = System.currentTimeMillis();
		OtherPossibleColumnsDataHolder otherPossibleColumndsDataHolder = null;

		// With spans present, each candidate span is tried as the start of the text being
		// completed; without spans, the partial query alone is the prefix.
		if (refinedASSpans.length > 0) {
			String targetType = null;
			int startIndex = 0;
			// Only the last six spans are scanned: with 10 spans the loop starts at index 4, while
			// with 3 spans the value is -3 and the loop starts at 0.
			int tempStartIndex = refinedASSpans.length - 6;
			if (tempStartIndex >= 0) {
				startIndex = tempStartIndex;
			}
			for (int i = startIndex; i < refinedASSpans.length; i++) {
				ASSpan asSpan = refinedASSpans[i];
				String asSpanValue = asSpan.getSpanValue();

				// Whitespace and special-character spans can't start the prefix, but they still
				// become part of the text when an earlier span is chosen. For spans "total", " ",
				// "rev" with partial "en", an unrecognised "total" that yields suggestions gives
				// the prefix "total reven"; if "total" is valid, "rev" gives "reven" with "total "
				// as the text before it.
				if (!ASUtil.isWhiteSpace(asSpanValue) && !ASUtil.isSpecialCharacter(asSpanValue)) {
					otherPossibleColumndsDataHolder = getOtherColumnsBasedOnASSpans(refinedASSpans, i,
							partialEnteredQuery, targetType, dBDetails);
					// getOtherColumnsBasedOnASSpans returns null for valid tokens and for prefixes
					// with no suggestions, so the scan stops at the first span that actually
					// produces a holder.
					if (otherPossibleColumndsDataHolder != null) {
						break;
					}
				}
			}

			// Fallback when no span gave suggestions: every span becomes context, the partial
			// query alone is the prefix, and the text before it joins all span values. Skipped
			// when partialEnteredQuery is null, so the method can still return null.
			if (partialEnteredQuery != null && otherPossibleColumndsDataHolder == null) {
				String suggestionAfter = getSuggestionAfterForRefinedASSpans(refinedASSpans, refinedASSpans.length);
				otherPossibleColumndsDataHolder = getOtherPossibleColumns(refinedASSpans, partialEnteredQuery, null,
						suggestionAfter, dBDetails);
			}
		} else if (partialEnteredQuery != null && partialEnteredQuery.length() > 0) {
			// No spans: column and data suggestions are gathered for the raw prefix, with no
			// earlier spans to check them against.
			Map<String, Set<Suggestion>> templateWiseOtherSuggestions = new LinkedHashMap<String, Set<Suggestion>>();

			String lowerCasedPartialEnteredQuery = partialEnteredQuery.toLowerCase();

			Map<ColumnType, MetaDataInfo[]> columnTypeVSMetaDataInfoArr = DataModelAPI
					.getMetaCandidatesThatStartWith(lowerCasedPartialEnteredQuery, dBDetails);

			ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
			Map<IDHolder, Set<String>> idHolderVSTargetData = dataMatchFinderImpl.getDataStartsWith(dBDetails,
					lowerCasedPartialEnteredQuery);

			MetaDataInfo[] metaDataInfoArr = ASUtil.getAllMeta(columnTypeVSMetaDataInfoArr);

			if (metaDataInfoArr.length > 0) {
				// Column suggestions here skip the combination check, ranking and de-duplication
				// used in the span path, and are stored under the literal key "column" rather than
				// a category from RAZASUtil.getSuggestionCategory.
				Set<Suggestion> columnSuggestions = getOtherColumnSuggestions(metaDataInfoArr, "column");
				updateTemplateWiseOtherColumnSuggestions(columnSuggestions, "column", templateWiseOtherSuggestions);
			}
			if (idHolderVSTargetData.size() > 0) {
				// An empty span array means getMatchedCombinations builds no combinations, so
				// getMetaDataInfoThatStartWith accepts every data column.
				updateTemplateWiseOtherDataSuggestionsUsingTargetType(new ASSpan[0], "criteria",
						idHolderVSTargetData, templateWiseOtherSuggestions, dBDetails);
			}

			// The holder is built only when at least one category has suggestions, with an empty
			// preceding text since nothing comes before the prefix.
			if (templateWiseOtherSuggestions.size() > 0) {
				otherPossibleColumndsDataHolder = new OtherPossibleColumnsDataHolder(refinedASSpans,
						templateWiseOtherSuggestions, "");
			}

		}

		NLPTracer.endMethodAction("OtherPossibleColumnsSuggester.getOtherColumns", new StringTrace(""), startTime,
				Long.valueOf(System.currentTimeMillis()), TimeNotation.MILLI_SECOND, Boolean.FALSE);
		return otherPossibleColumndsDataHolder;
	}

	/**
	 * Builds the prefix from the span at targetIndex to the end plus any partial input, and passes
	 * the spans before targetIndex as context. Returning null straight away for a valid token is
	 * what makes getOtherColumns move on to the next span.
	 */
	private static OtherPossibleColumnsDataHolder getOtherColumnsBasedOnASSpans(ASSpan[] refinedASSpans,
			Integer targetIndex, String partialEnteredQuery, String targetType, DBDetails dBDetails) throws Exception {
		ASSpan asSpan = refinedASSpans[targetIndex];

		String spanType = asSpan.getSpanType();

		Boolean validToken = asSpan.isValidToken();

		if (Objects.equals(validToken, Boolean.TRUE)) {
			return null;
		}

		// A column-like span type narrows the later candidate check to that type; for any other
		// span type targetType stays as passed in (null from getOtherColumns), and the check then
		// requires both dimension and measure.
		if (spanType.equals("dimension") || spanType.equals("measure")
				|| spanType.equals("criteriaKey")) {
			targetType = spanType;
		}

		StringBuilder targetValueBuilder = new StringBuilder("");

		// Arrays.copyOf with length targetIndex keeps only the spans before the target; the copy
		// holds the same ASSpan objects, so metadata set on them later is visible through the
		// caller's array too.
		ASSpan[] refinedASSpansCopy = Arrays.copyOf(refinedASSpans, targetIndex);

		String suggestionAfter = getSuggestionAfterForRefinedASSpans(refinedASSpans, targetIndex);

		for (int j = targetIndex; j < refinedASSpans.length; j++) {
			targetValueBuilder.append(refinedASSpans[j].getSpanValue());
		}

		// A null partial query leaves only the span text; otherwise the partial text is appended
		// directly with no separator, so "rev" plus "en" gives "reven".
		String refinedPartiallyEnteredQuery = "";

		if (partialEnteredQuery == null) {
			refinedPartiallyEnteredQuery = targetValueBuilder.toString();
		} else {
			refinedPartiallyEnteredQuery = targetValueBuilder.append(partialEnteredQuery).toString();
		}

		return getOtherPossibleColumns(refinedASSpansCopy, refinedPartiallyEnteredQuery, targetType, suggestionAfter,
				dBDetails);

	}

	/**
	 * Stores the set under the category, replacing any set already there; a null set, which the
	 * builders return when they build nothing, leaves the map unchanged.
	 */
	private static void updateTemplateWiseOtherColumnSuggestions(Set<Suggestion> columnSuggestions,
			String suggestionCategory, Map<String, Set<Suggestion>> templateWiseOtherColumnSuggestions) {
		if (columnSuggestions != null) {
			templateWiseOtherColumnSuggestions.put(suggestionCategory, columnSuggestions);
		}
	}

	/**
	 * Runs the column pipeline for one target: fill span metadata, keep candidates whose table
	 * combines validly with the spans for every type in targetType, rank, drop columns the query
	 * already uses, then group by display text. The fill step must come first because both the
	 * combination check and the de-duplication read each span's metadata.
	 */
	private static void updateTemplateWiseOtherColumnSuggestions(ASSpan[] refinedASSpans, String suggCategoryType,
			MetaDataInfo[] allMetaDataInfoArr, Map<String, Set<Suggestion>> templateWiseOtherColumnSuggestions,
			DBDetails dBDetails, String... targetType) throws Exception {
		updateMetaDataInformationForASSpans(refinedASSpans, dBDetails);
		MetaDataInfo[] allowedMetaDataInfoArr = getMetaDataInfoThatStartWith(refinedASSpans, allMetaDataInfoArr,
				RAZConstants.OTHER_COLUMNS_SUGG_VALID_COMB_LIMIT_CHECK, dBDetails, targetType);

		// Ranking runs after filtering so only accepted candidates are ordered, and de-duplication
		// keeps that ranked order.
		MetaDataInfo[] rankedMetaDataInformationArr = RankingEngineAPI.getRankedSuggestions(allowedMetaDataInfoArr,
				null, null, null, dBDetails);

		MetaDataInfo[] deDuplicatedMetaDataInfoArr = getDeDuplicatedMetaDataInfo(refinedASSpans,
				rankedMetaDataInformationArr);

		Set<Suggestion> columnSuggestions = getOtherColumnSuggestions(deDuplicatedMetaDataInfoArr, suggCategoryType);
		// The category key comes from suggCategoryType, which is either the span's own type or
		// "column".
		String suggestionCategory = RAZASUtil.getSuggestionCategory(suggCategoryType);
		updateTemplateWiseOtherColumnSuggestions(columnSuggestions, suggestionCategory,
				templateWiseOtherColumnSuggestions);
	}

	/**
	 * Fills in metadata for column-like and criteria spans whose metadata array is empty, changing
	 * the spans in place. Column-like spans use an entity lookup limited to the span type;
	 * criteria spans look up data matches and convert them into the columns holding that data.
	 * Spans that already carry metadata are left alone, and the metadata array must be non-null
	 * since its length is read.
	 */
	private static void updateMetaDataInformationForASSpans(ASSpan[] refinedASSpans, DBDetails dBDetails)
			throws Exception {
		for (int i = 0; i < refinedASSpans.length; i++) {
			ASSpan asSpan = refinedASSpans[i];
			String spanType = asSpan.getSpanType();
			String spanValue = asSpan.getSpanValue();
			MetaDataInfo[] existingMetaDataInformation = asSpan.getMetaInfo();

			if (spanType.equals("dimension") || spanType.equals("measure")
					|| spanType.equals("criteriaKey")) {
				if(existingMetaDataInformation.length == 0){
					MetaDataInfo[] targetMetaDataInfoArr = new MetaDataInfo[0];
					RAZMetaMatch metaMatches = RAZDataModelAPI.getMetaCandidatesByEntity(spanValue, Boolean.FALSE,
							spanType, dBDetails);
					targetMetaDataInfoArr = metaMatches.getRankedMatches();
					asSpan.setMetaDataInfo(targetMetaDataInfoArr);
				}
				
			}else if(spanType.equals("criteria")){
				if(existingMetaDataInformation.length == 0){
					MetaDataInfo[] targetMetaDataInfoArr = new MetaDataInfo[0];
					ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
					DBDataMatch[] metaMatches = dataMatchFinderImpl.getDataMatches( dBDetails,spanValue);
					targetMetaDataInfoArr = RAZUtil.getMetaInfoForDataMatches(metaMatches, dBDetails);
					asSpan.setMetaDataInfo(targetMetaDataInfoArr);
				}
			}
		}
		
	}

	/**
	 * Returns the ranked candidates minus columns the query already refers to, keeping rank order.
	 * A valid span removes every column in its metadata; an unrecognised span removes only columns
	 * whose data-model rank stage is DIRECT or STEMMED, so looser matches stay as suggestions. If
	 * anything fails, the whole input array is returned unchanged.
	 */
	private static MetaDataInfo[] getDeDuplicatedMetaDataInfo(ASSpan[] asSpans, MetaDataInfo[] metaDataInfoArr) {
		try {
			// The LinkedHashMap keeps first-seen order; a later candidate with the same IDHolder
			// replaces the stored value but keeps the earlier position.
			Map<IDHolder, MetaDataInfo> idHolderVSMetaDataInfo = new LinkedHashMap<IDHolder, MetaDataInfo>();

			for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
				IDHolder idHolder = metaDataInfo.getIDHolder();
				idHolderVSMetaDataInfo.put(idHolder, metaDataInfo);
			}

			for (ASSpan asSpan : asSpans) {
				MetaDataInfo[] tempMetaDataInfoArr = asSpan.getMetaInfo();
				if (asSpan.isValidToken()) {
					if (tempMetaDataInfoArr != null) {
						for (MetaDataInfo tempMetaDataInfo : tempMetaDataInfoArr) {
							idHolderVSMetaDataInfo.remove(tempMetaDataInfo.getIDHolder());
						}
					}
				} else {
					if (tempMetaDataInfoArr != null) {
						for (MetaDataInfo tempMetaDataInfo : tempMetaDataInfoArr) {
							if (tempMetaDataInfo != null) {
								// A failure on one metadata entry is logged and the loop goes on
								// with the rest.
								try {
									Object dataModelRankObj = tempMetaDataInfo.getRank(RankStage.DataModel);
									if (dataModelRankObj != null && dataModelRankObj instanceof DBMetaRank) {
										DBMetaRank dataModelRank = (DBMetaRank) dataModelRankObj;
										DBMetaMatchStage dataModelStage = dataModelRank.getMetaMatchStage();

										if (dataModelStage == DBMetaMatchStage.DIRECT
												|| dataModelStage == DBMetaMatchStage.STEMMED) {
											idHolderVSMetaDataInfo.remove(tempMetaDataInfo.getIDHolder());
										}
									}
								} catch (Exception e) {
									LOGGER.log(Level.SEVERE,
											"Exception occured while deDuplicating the metadatainformation", e);
								}

							}
						}
					}

				}
			}

			List<MetaDataInfo> deDuplicatedMetaDataInfoList = new ArrayList<MetaDataInfo>();
			Iterator<Map.Entry<IDHolder, MetaDataInfo>> iterator = idHolderVSMetaDataInfo.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry<IDHolder, MetaDataInfo> entry = iterator.next();
				MetaDataInfo metaDataInfo = entry.getValue();
				deDuplicatedMetaDataInfoList.add(metaDataInfo);
			}

			return deDuplicatedMetaDataInfoList.toArray(new MetaDataInfo[deDuplicatedMetaDataInfoList.size()]);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while deDuplicating MetaDataInformation", e);
		}
		return metaDataInfoArr;
	}

	/**
	 * Builds data-value suggestions: fills span metadata, turns the IDHolders of matching data
	 * into column metadata, keeps those valid as a string criteria key with the spans, ranks them
	 * with the IDs of criteria already in the query, and groups the data values by column.
	 * targetType only selects the category key.
	 */
	private static void updateTemplateWiseOtherDataSuggestionsUsingTargetType(ASSpan[] refinedASSpans,
			String targetType, Map<IDHolder, Set<String>> idHolderVSData,
			Map<String, Set<Suggestion>> templateWiseOtherColumnSuggestions, DBDetails dBDetails) throws Exception {
		updateMetaDataInformationForASSpans(refinedASSpans, dBDetails);
		Set<IDHolder> allIDHolders = idHolderVSData.keySet();
		MetaDataInfo[] allMetaDataInfoArr = NLPUtil.getMetaDataInfoArr(
				allIDHolders.toArray(new IDHolder[allIDHolders.size()]), dBDetails);
		MetaDataInfo[] allowedMetaDataInfoArr = getMetaDataInfoThatStartWith(refinedASSpans, allMetaDataInfoArr,
				RAZConstants.OTHER_COLUMNS_SUGG_VALID_COMB_LIMIT_CHECK, dBDetails,
				"stringcriteriakey");

		MetaDataInfo[] rankedMetaDataInformationArr = RankingEngineAPI
				.getRankedMetaDataInfoForASFilterSuggestions(getFilterIDHolders(refinedASSpans),
						allowedMetaDataInfoArr, dBDetails);

		Set<Suggestion> columnSuggestions = getOtherColumnSuggestions(idHolderVSData, rankedMetaDataInformationArr,
				"criteria");
		String suggestionCategory = RAZASUtil.getSuggestionCategory(targetType);
		updateTemplateWiseOtherColumnSuggestions(columnSuggestions, suggestionCategory,
				templateWiseOtherColumnSuggestions);
	}

	/**
	 * Collects the column IDs of every criteria, date criteria and numeric criteria span, walking
	 * from the last span back so the most recent filters come first in the insertion-ordered set.
	 */
	private static Set<IDHolder> getFilterIDHolders(ASSpan[] asSpans) {
		Set<IDHolder> filterIDHolders = new LinkedHashSet<IDHolder>();
		for (int i = asSpans.length - 1; i >= 0; i--) {
			ASSpan asSpan = asSpans[i];
			String spanType = asSpan.getSpanType();
			MetaDataInfo[] metaDataInfoArr = asSpan.getMetaInfo();
			if ((spanType.equals("criteria") || spanType.equals("datecriteria")
					|| spanType.equals("numericcriteria")) && metaDataInfoArr != null) {
				for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
					filterIDHolders.add(metaDataInfo.getIDHolder());
				}
			}
		}
		return filterIDHolders;
	}

	private static void updateTemplateWiseOtherColumnSuggestionsUsingTargetType(ASSpan[] refinedASSpans,
			String lowerCasedPartialEnteredQuery, String targetType,
			Map<ColumnType, MetaDataInfo[]> columnTypeVSMetaDataInfoArr,
			Map<String, Set<Suggestion>> templateWiseOtherColumnSuggestions, DBDetails dBDetails) throws Exception {
		// With a span type known, the candidates are checked only against that type; a criteria
		// key must be valid as both a string and a numeric criteria key. Otherwise each must be
		// valid as both a dimension and a measure.
		if (targetType != null) {
			MetaDataInfo[] allMetaDataInfoArr = ASUtil.getAllMetaInfoArr(columnTypeVSMetaDataInfoArr);
			// The span type doubles as the category type, so these suggestions land under the
			// category for that span type.
			updateTemplateWiseOtherColumnSuggestions(refinedASSpans, targetType, allMetaDataInfoArr,
					templateWiseOtherColumnSuggestions, dBDetails, targetType.equals("criteriaKey")
							? new String[] { "stringcriteriakey", "numericcriteriakey" }
							: new String[] { targetType });
		} else {
			MetaDataInfo[] metaDataInfoArr = ASUtil.getAllMeta(columnTypeVSMetaDataInfoArr);
			updateTemplateWiseOtherColumnSuggestions(refinedASSpans, "column", metaDataInfoArr,
					templateWiseOtherColumnSuggestions, dBDetails, "dimension", "measure");
		}
	}

	/**
	 * Looks up metadata and data values that start with the lower-cased prefix and builds column
	 * and data suggestions against the context spans. Returns null when neither lookup gives
	 * anything that survives filtering, which tells getOtherColumns to keep scanning. If the
	 * column and data categories map to the same key, the data set is written second and replaces
	 * the column set.
	 */
	private static OtherPossibleColumnsDataHolder getOtherPossibleColumns(ASSpan[] refinedASSpansCopy,
			String refinedPartiallyEnteredQuery, String targetType, String suggestionsAfter, DBDetails dBDetails)
			throws Exception {
		String lowerCasedPartialEnteredQuery = refinedPartiallyEnteredQuery.toLowerCase();

		Map<String, Set<Suggestion>> templateWiseOtherSuggestions = new LinkedHashMap<String, Set<Suggestion>>();

		OtherPossibleColumnsDataHolder otherPossibleColumndsDataHolder = null;

		Map<ColumnType, MetaDataInfo[]> columnTypeVSstartWithMetaDataInfoArr = DataModelAPI
				.getMetaCandidatesThatStartWith(lowerCasedPartialEnteredQuery, dBDetails);
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
		Map<IDHolder, Set<String>> idHolderVSTargetData = dataMatchFinderImpl.getDataStartsWith(dBDetails,
				lowerCasedPartialEnteredQuery);

		if (columnTypeVSstartWithMetaDataInfoArr.size() > 0) {
			updateTemplateWiseOtherColumnSuggestionsUsingTargetType(refinedASSpansCopy, lowerCasedPartialEnteredQuery,
					targetType, columnTypeVSstartWithMetaDataInfoArr, templateWiseOtherSuggestions, dBDetails);
		}

		if (idHolderVSTargetData.size() > 0) {
			updateTemplateWiseOtherDataSuggestionsUsingTargetType(refinedASSpansCopy, "criteria",
					idHolderVSTargetData, templateWiseOtherSuggestions, dBDetails);
		}

		if (templateWiseOtherSuggestions.size() > 0) {
			otherPossibleColumndsDataHolder = new OtherPossibleColumnsDataHolder(refinedASSpansCopy,
					templateWiseOtherSuggestions, suggestionsAfter);
		}
		return otherPossibleColumndsDataHolder;
	}

	/**
	 * Joins span values before targetIndex exactly as typed, spaces included: for "total", " ",
	 * "rev" and index 2 it gives "total ", and index 0 gives an empty string.
	 */
	private static String getSuggestionAfterForRefinedASSpans(ASSpan[] refinedASSpans, Integer targetIndex) {
		StringBuilder suggestionsAfterBuilder = new StringBuilder("");
		for (int i = 0; i < targetIndex; i++) {
			suggestionsAfterBuilder.append(refinedASSpans[i].getSpanValue());
		}
		return suggestionsAfterBuilder.toString();
	}

	/**
	 * An explicit type wins; otherwise a column whose type is in the measure set is a measure and
	 * every other column is a dimension.
	 */
	private static String getTargetType(String existingTargetType, MetaDataInfo metaDataInformation) {
		if (existingTargetType != null) {
			return existingTargetType;
		} else {
			ColumnType columnType = metaDataInformation.getColumnType();
			if (RAZASUtil.getMeasureColumnTypes().contains(columnType)) {
				return "measure";
			}
			return "dimension";
		}
	}

	/**
	 * For each table in the list, fetches all its columns and sets each one's query display text
	 * to the typed text, one space, then its first synonym or else its column name, trimmed:
	 * "sales" and column "Region" give "sales Region", and "sales " gives the same without a
	 * doubled space. The fetched column objects are changed in place, have table-name display
	 * turned off, and are grouped by target type.
	 */
	private static Map<String, List<MetaDataInfo>> updateReqColumnMetaInfoFromTable(
			List<MetaDataInfo> targetTableMetaInfoList, String partiallyTypedData, String existingTargetType,
			DBDetails dBDetails) throws Exception {
		Map<String, List<MetaDataInfo>> targetTypeVSMetaDataInformation = new HashMap<String, List<MetaDataInfo>>();

		for (MetaDataInfo metaDataInfo : targetTableMetaInfoList) {
			MetaDataInfo[] columnMetaDataInfoArr = DataModelAPI.getAllColumnsFromTable(dBDetails,
					metaDataInfo.getClusterID(), metaDataInfo.getTableID());
			for (MetaDataInfo columnMetaDataInfo : columnMetaDataInfoArr) {
				String targetType = getTargetType(existingTargetType, columnMetaDataInfo);
				StringBuilder dispValueBuilder = new StringBuilder(partiallyTypedData);
				if (!partiallyTypedData.endsWith(" ")) {
					dispValueBuilder.append(" ");
				}
				String[] synonyms = columnMetaDataInfo.getSynonyms();
				if (synonyms.length > 0) {
					String firstSynonym = synonyms[0];
					dispValueBuilder.append(firstSynonym);
				} else {
					dispValueBuilder.append(columnMetaDataInfo.getColumnName());
				}
				columnMetaDataInfo.setColumnNameUsedInQuery(dispValueBuilder.toString().trim());
				columnMetaDataInfo.setTableNameUIStatus(Boolean.FALSE);
				if (targetTypeVSMetaDataInformation.containsKey(targetType)) {
					targetTypeVSMetaDataInformation.get(targetType).add(columnMetaDataInfo);
				} else {
					List<MetaDataInfo> tempMetaDataInformation = new ArrayList<MetaDataInfo>();
					tempMetaDataInformation.add(columnMetaDataInfo);
					targetTypeVSMetaDataInformation.put(targetType, tempMetaDataInformation);
				}

			}
		}
		return targetTypeVSMetaDataInformation;
	}

	/**
	 * Appends each column not yet seen by cluster, table and column ID; the visited set is shared
	 * across calls, so repeated calls over several lists keep only the first occurrence overall.
	 */
	private static void updateUniqueMetaInfoBasedOnIDHolder(List<MetaDataInfo> targetMetaDataInfoList,
			List<MetaDataInfo> aggregateMetaDataInfoList, Set<IDHolder> visitedIDHolderSet) {
		for (MetaDataInfo metaDataInfo : targetMetaDataInfoList) {
			Long clusterID = metaDataInfo.getClusterID();
			Long tableID = metaDataInfo.getTableID();
			Long columnID = metaDataInfo.getColumnID();
			IDHolder idHolder = new IDHolder(clusterID, tableID, columnID);
			if (!visitedIDHolderSet.contains(idHolder)) {
				visitedIDHolderSet.add(idHolder);
				aggregateMetaDataInfoList.add(metaDataInfo);
			}

		}
	}

	/**
	 * Checks whether a column's type suits the target type. With restriction off everything
	 * passes; with it on, a null column type or an unknown target type fails, and "criteriaKey"
	 * accepts any non-null type.
	 */
	private static Boolean isValidMetaDataInfo(MetaDataInfo metaDataInformation, String targetType,
			Boolean restrictToTargetType) {
		if (Objects.equals(restrictToTargetType, Boolean.FALSE)) {
			return Boolean.TRUE;
		}

		ColumnType columnType = metaDataInformation.getColumnType();
		if (columnType != null) {
			if (targetType.equals("dimension")) {
				if (DataModelUtil.isEntityTypeDate(columnType) || DataModelUtil.isEntityTypeText(columnType)) {
					return Boolean.TRUE;
				}
			} else if (targetType.equals("measure")) {
				if (DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)) {
					return Boolean.TRUE;
				}
			} else if (targetType.equals("datecriteriakey")) {
				if (DataModelUtil.isEntityTypeDate(columnType)) {
					return Boolean.TRUE;
				}
			} else if (targetType.equals("numericcriteriakey")) {
				if (DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)) {
					return Boolean.TRUE;
				}
			} else if (targetType.equals("stringcriteriakey")) {
				if (DataModelUtil.isEntityTypeText(columnType)) {
					return Boolean.TRUE;
				}
			} else if (targetType.equals("criteriaKey")) {
				return Boolean.TRUE;
			}
		}
		return Boolean.FALSE;
	}

	/**
	 * Groups data values by the ranked columns that hold them, so each value becomes one
	 * suggestion listing all its columns in rank order: if column A ranks above B and both hold
	 * north, the north suggestion lists A then B. Values appear in the order first met while
	 * walking the ranked columns, ranked columns with no entry in the data map are skipped, and an
	 * empty result comes back as null.
	 */
	private static Set<Suggestion> getOtherColumnSuggestions(Map<IDHolder, Set<String>> idHolderVSData,
			MetaDataInfo[] rankedMetaDataInfoArr, String template) {
		Set<Suggestion> otherDataSuggestions = new LinkedHashSet<Suggestion>();
		Map<String, List<MetaDataInfo>> dataVSMetaDataInfoList = new LinkedHashMap<String, List<MetaDataInfo>>();
		for (MetaDataInfo metaDataInfo : rankedMetaDataInfoArr) {
			IDHolder idHolder = metaDataInfo.getIDHolder();
			if (idHolderVSData.containsKey(idHolder)) {
				Set<String> targetData = idHolderVSData.get(idHolder);
				if (targetData != null) {
					for (String data : targetData) {
						if (dataVSMetaDataInfoList.containsKey(data)) {
							dataVSMetaDataInfoList.get(data).add(metaDataInfo);
						} else {
							List<MetaDataInfo> tempMetaDataInformationList = new ArrayList<MetaDataInfo>();
							tempMetaDataInformationList.add(metaDataInfo);
							dataVSMetaDataInfoList.put(data, tempMetaDataInformationList);
						}
					}
				}
			}
		}
		Iterator<Map.Entry<String, List<MetaDataInfo>>> iterator = dataVSMetaDataInfoList.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<MetaDataInfo>> entry = iterator.next();
			String data = entry.getKey();
			List<MetaDataInfo> tempDataInfoList = entry.getValue();
			ArrayList<SuggestionFragment> suggestionFragList = new ArrayList<SuggestionFragment>();
			SuggestionFragment tempSuggestionFrag = new SuggestionFragment(template, data);
			tempSuggestionFrag.setColumnsInfo(tempDataInfoList.toArray(new MetaDataInfo[tempDataInfoList.size()]));
			suggestionFragList.add(tempSuggestionFrag);
			Suggestion suggestion = new Suggestion(suggestionFragList);
			otherDataSuggestions.add(suggestion);
		}

		return otherDataSuggestions.isEmpty() ? null : otherDataSuggestions;
	}

	/**
	 * Groups columns by lower-cased display text so columns shown the same way become one
	 * suggestion. A group of one uses that column's display text in its own case; a group of
	 * several keeps the lower-cased key, so two tables each with Region give one suggestion
	 * "region" covering both. Every fragment uses template as its type, and null is returned when
	 * nothing was built.
	 */
	private static Set<Suggestion> getOtherColumnSuggestions(MetaDataInfo[] metaDataInformationArr,
			String template) {
		Set<Suggestion> otherColumnSuggestions = new LinkedHashSet<Suggestion>();
		Map<String, List<MetaDataInfo>> autoSuggVSMetaDataInfoList = getAutoSuggDispValueVSMetaDataInfo(
				metaDataInformationArr);
		Iterator<Map.Entry<String, List<MetaDataInfo>>> iterator = autoSuggVSMetaDataInfoList.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<MetaDataInfo>> entry = iterator.next();
			String autoDispValue = entry.getKey();
			List<MetaDataInfo> tempMetaDataInfoList = entry.getValue();
			if (tempMetaDataInfoList.size() == 1) {
				autoDispValue = tempMetaDataInfoList.get(0).getColumnNameUsedInQuery();
			}
			ColumnType columnType = tempMetaDataInfoList.get(0).getColumnType();

			String tokenType = getTokenType(columnType);
			String actualTokenType = tokenType != null ? tokenType : template;

			List<MetaDataInfo> metaDataInformationList = entry.getValue();
			ArrayList<SuggestionFragment> suggestionFragList = new ArrayList<SuggestionFragment>();
			SuggestionFragment tempSuggestionFrag = new SuggestionFragment(template, autoDispValue);
			tempSuggestionFrag.setColumnsInfo(
					metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]));
			suggestionFragList.add(tempSuggestionFrag);
			Suggestion suggestion = new Suggestion(suggestionFragList);
			otherColumnSuggestions.add(suggestion);
		}

		Map<String, Set<Suggestion>> categoryWiseSuggestions = new LinkedHashMap<String, Set<Suggestion>>();

		if (otherColumnSuggestions.size() > 0) {
			return otherColumnSuggestions;
		} else {
			return null;
		}
	}

	/**
	 * Keys by lower-cased query display text, so the grouping ignores case while the
	 * insertion-ordered map keeps the input's rank order.
	 */
	private static Map<String, List<MetaDataInfo>> getAutoSuggDispValueVSMetaDataInfo(
			MetaDataInfo[] metaDataInformationArr) {
		Map<String, List<MetaDataInfo>> autoSuggVSMetaDataInfoList = new LinkedHashMap<String, List<MetaDataInfo>>();
		for (MetaDataInfo metaDataInformation : metaDataInformationArr) {
			String autoDispValue = metaDataInformation.getColumnNameUsedInQuery();
			String lowerCasedAutoDispValue = ASUtil.convertToLowerCase(autoDispValue);
			if (autoSuggVSMetaDataInfoList.containsKey(lowerCasedAutoDispValue)) {
				autoSuggVSMetaDataInfoList.get(lowerCasedAutoDispValue).add(metaDataInformation);
			} else {
				List<MetaDataInfo> metaDataInformationList = new ArrayList<MetaDataInfo>();
				metaDataInformationList.add(metaDataInformation);
				autoSuggVSMetaDataInfoList.put(lowerCasedAutoDispValue, metaDataInformationList);
			}
		}
		return autoSuggVSMetaDataInfoList;
	}

	/**
	 * Builds suggestions from a map of display text to columns for a typed value. A key starting
	 * with the typed value becomes a suggestion under the template's category; otherwise each
	 * column whose table name is a prefix of the typed value is tried as "table column". For typed
	 * "orders amo", key "amount" fails, table "Orders" matches, and "Orders amount" is kept and
	 * becomes that column's display text. Returns null when both kinds are empty.
	 */
	private static Map<String, Set<Suggestion>> getTemplateWiseSuggestionsForOtherColumns(String template,
			String lowerCasedTargetValue, Map<String, List<MetaDataInfo>> columnDetailsMap, Boolean isFirstColumn) {
		String suggestionCategory = RAZASUtil.getSuggestionCategory(template);
		Set<Suggestion> otherColumnSuggestions = new LinkedHashSet<Suggestion>();
		Map<String, Set<Suggestion>> tableWiseColumnSuggestions = new HashMap<String, Set<Suggestion>>();
		Iterator<Map.Entry<String, List<MetaDataInfo>>> iterator = columnDetailsMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, List<MetaDataInfo>> entry = iterator.next();
			String autoSuggestColDispValue = entry.getKey();
			String lowerCasedAutoSuggestColDispValue = ASUtil.convertToLowerCase(autoSuggestColDispValue);
			List<MetaDataInfo> columnDetailsList = entry.getValue();
			if (lowerCasedAutoSuggestColDispValue.startsWith(lowerCasedTargetValue)) {
				ArrayList<SuggestionFragment> suggestionFragList = new ArrayList<SuggestionFragment>();
				SuggestionFragment tempSuggestionFrag = new SuggestionFragment(template, autoSuggestColDispValue);
				tempSuggestionFrag
						.setColumnsInfo(columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]));
				suggestionFragList.add(tempSuggestionFrag);
				Suggestion suggestion = new Suggestion(suggestionFragList);
				otherColumnSuggestions.add(suggestion);
			} else {
				for (MetaDataInfo columnDetails : columnDetailsList) {
					String tableName = columnDetails.getTableName();
					String lowerCasedTableName = ASUtil.convertToLowerCase(tableName);
					if (lowerCasedTargetValue.startsWith(lowerCasedTableName)) {
						// The table name is put in front so the text can match a typed value that
						// names the table first; it is checked again because the table matching
						// alone doesn't mean the column part does.
						String refinedColDispValue = tableName + " " + columnDetails.getColumnName();
						String lowerCasedRefinedColDispValue = ASUtil.convertToLowerCase(refinedColDispValue);
						if (lowerCasedRefinedColDispValue.startsWith(lowerCasedTargetValue)) {
							columnDetails.setColumnNameUsedInQuery(refinedColDispValue);
							ArrayList<MetaDataInfo> tempMetaDataInformationList = new ArrayList<MetaDataInfo>();
							tempMetaDataInformationList.add(columnDetails);

							String[] suggestCategoryAndTokenType = getSuggestionCategoryAndTokenTypeForTableWiseColumnSuggestions(
									columnDetails, suggestionCategory, template, isFirstColumn);
							String tempSuggestionCategory = suggestCategoryAndTokenType[0];
							String tempTokenType = suggestCategoryAndTokenType[1];

							ArrayList<SuggestionFragment> suggestionFragList = new ArrayList<SuggestionFragment>();
							SuggestionFragment tempSuggestionFrag = new SuggestionFragment(tempTokenType,
									refinedColDispValue);
							tempSuggestionFrag.setColumnsInfo(tempMetaDataInformationList
									.toArray(new MetaDataInfo[tempMetaDataInformationList.size()]));
							suggestionFragList.add(tempSuggestionFrag);
							Suggestion suggestion = new Suggestion(suggestionFragList);
							// Table-qualified suggestions are grouped by the category chosen for
							// each column, which for the first column may differ from the
							// template's category.
							if (tableWiseColumnSuggestions.containsKey(tempSuggestionCategory)) {
								tableWiseColumnSuggestions.get(tempSuggestionCategory).add(suggestion);
							} else {
								Set<Suggestion> tempSuggestion = new LinkedHashSet<Suggestion>();
								tempSuggestion.add(suggestion);
								tableWiseColumnSuggestions.put(tempSuggestionCategory, tempSuggestion);
							}
						}
					}
				}
			}
		}
		Map<String, Set<Suggestion>> categoryWiseSuggestions = new LinkedHashMap<String, Set<Suggestion>>();
		if ((otherColumnSuggestions.isEmpty()) && (tableWiseColumnSuggestions.isEmpty())) {
			return null;
		} else if (otherColumnSuggestions.isEmpty()) {
			return tableWiseColumnSuggestions;
		} else if (tableWiseColumnSuggestions.isEmpty()) {
			categoryWiseSuggestions.put(suggestionCategory, otherColumnSuggestions);
			return categoryWiseSuggestions;
		} else {
			// The template category is inserted first; a table-wise category equal to it has its
			// suggestions added to that same set, and any other gets its own entry after it.
			categoryWiseSuggestions.put(suggestionCategory, otherColumnSuggestions);
			Iterator<Map.Entry<String, Set<Suggestion>>> tableWiseColumnsIterator = tableWiseColumnSuggestions
					.entrySet().iterator();
			while (tableWiseColumnsIterator.hasNext()) {
				Map.Entry<String, Set<Suggestion>> entry = tableWiseColumnsIterator.next();
				String tempCategory = entry.getKey();
				Set<Suggestion> tempSuggestions = entry.getValue();
				if (categoryWiseSuggestions.containsKey(tempCategory)) {
					categoryWiseSuggestions.get(tempCategory).addAll(tempSuggestions);
				} else {
					categoryWiseSuggestions.put(tempCategory, tempSuggestions);
				}
			}
			return categoryWiseSuggestions;
		}
	}

	/**
	 * Chooses the category and fragment type for a table-qualified column. Only for the first
	 * column does the choice vary: a filter category gives a criteria key, and otherwise CURRENCY,
	 * DECIMAL_NUMBER, NUMBER and POSITIVE_NUMBER columns are measures while any other type,
	 * including null, is a dimension. Later columns keep the given category and type.
	 */
	private static String[] getSuggestionCategoryAndTokenTypeForTableWiseColumnSuggestions(MetaDataInfo columnDetails,
			String category, String tokenType, Boolean isFirstColumn) {
		String[] suggestionCategoryAndTokenType = new String[2];
		if (isFirstColumn) {
			if (category.equals("filter")) {
				suggestionCategoryAndTokenType[0] = category;
				suggestionCategoryAndTokenType[1] = "criteriaKey";
			} else {
				ColumnType columnType = columnDetails.getColumnType();
				if ((columnType != ColumnType.CURRENCY) && (columnType != ColumnType.DECIMAL_NUMBER)
						&& (columnType != ColumnType.NUMBER) && (columnType != ColumnType.POSITIVE_NUMBER)) {
					suggestionCategoryAndTokenType[0] = "dimension";
					suggestionCategoryAndTokenType[1] = "dimension";
				} else {
					suggestionCategoryAndTokenType[0] = "measure";
					suggestionCategoryAndTokenType[1] = "measure";
				}
			}
		} else {
			suggestionCategoryAndTokenType[0] = category;
			suggestionCategoryAndTokenType[1] = tokenType;
		}
		return suggestionCategoryAndTokenType;
	}

	/**
	 * Builds every way of picking one entry from each array in turn; for [a, b] then [c] the steps
	 * give [[a], [b]] and then [[a, c], [b, c]].
	 */
	private static ArrayList<ArrayList<MetaDataInfo>> getPrevLocationCombinations(
			ArrayList<MetaDataInfo[]> locationList) {
		ArrayList<ArrayList<MetaDataInfo>> finalLocationComb = new ArrayList<ArrayList<MetaDataInfo>>();
		for (int i = 0; i < locationList.size(); i++) {
			MetaDataInfo[] tempLocationArr = locationList.get(i);
			finalLocationComb = getLocCombinations(finalLocationComb, tempLocationArr);
		}
		return finalLocationComb;
	}

	/**
	 * Extends each earlier combination with each entry of the array; with no earlier combinations
	 * each entry starts its own list. An empty array yields an empty list, so the next array
	 * starts over as if nothing came before: [a], [], [c] ends as [[c]].
	 */
	private static ArrayList<ArrayList<MetaDataInfo>> getLocCombinations(
			ArrayList<ArrayList<MetaDataInfo>> prevLocationComb, MetaDataInfo[] locationArr) {
		ArrayList<ArrayList<MetaDataInfo>> combLocationList = new ArrayList<ArrayList<MetaDataInfo>>();
		for (MetaDataInfo location : locationArr) {
			if (prevLocationComb.isEmpty()) {
				ArrayList<MetaDataInfo> tempLocationList = new ArrayList<MetaDataInfo>();
				tempLocationList.add(location);
				combLocationList.add(tempLocationList);
			} else {
				for (int j = 0; j < prevLocationComb.size(); j++) {
					// Each earlier list is cloned before the entry is added, so the new
					// combinations don't share one list.
					ArrayList<MetaDataInfo> tempLocationList = (ArrayList<MetaDataInfo>) prevLocationComb.get(j)
							.clone();
					tempLocationList.add(location);
					combLocationList.add(tempLocationList);
				}
			}
		}
		return combLocationList;
	}

	/**
	 * Collects the table IDs of matches from the exact-match stages, in the order
	 * RAZConstants.EXACT_MATCH_STAGES lists them; a null map gives an empty set.
	 */
	private static Set<Long> getViewTableIDS(Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInfo) {
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
		Set<Long> tableIDS = new HashSet<Long>();
		if (metaMatchStageVSMetaDataInfo != null) {
			for (DBMetaMatchSubStage metaMatchStage : RAZConstants.EXACT_MATCH_STAGES) {
				if (metaMatchStageVSMetaDataInfo.containsKey(metaMatchStage)) {
					metaDataInfoList.addAll(metaMatchStageVSMetaDataInfo.get(metaMatchStage));
				}
			}
			for (MetaDataInfo metaDataInfo : metaDataInfoList) {
				tableIDS.add(metaDataInfo.getTableID());
			}
		}

		return tableIDS;
	}

	/**
	 * Keeps the candidates whose table can be combined with the tables the spans point to, for
	 * every type in targetTypes. For each type a candidate passes if the mapper accepts at least
	 * one span combination with the candidate's table added under that type; with no combinations
	 * everything passes, and above maxCombinationsLimit combinations the check is skipped and
	 * everything passes. Results are cached per table ID, so the mapper is called at most types
	 * times combinations for each distinct table.
	 */
	public static MetaDataInfo[] getMetaDataInfoThatStartWith(ASSpan[] asSpans,
			MetaDataInfo[] candidateMetaDataInfoArr, Integer maxCombinationsLimit, DBDetails dBDetails,
			String... targetTypes) throws Exception {
		Mapper mapper = NLPUtil.getNLPMapperImpl();
		List<MetaDataInfo> validMetaDataInfoList = new ArrayList<MetaDataInfo>();
		ArrayList<HashMap<String, HashSet<IDHolder>>> validExactlyMatchedCombs = getMatchedCombinations(asSpans,
				dBDetails);
		Map<Long, HashMap<String, Boolean>> tableIDVSState = new HashMap<Long, HashMap<String, Boolean>>();
		for (MetaDataInfo metaDataInformation : candidateMetaDataInfoArr) {
			Long targetTableID = metaDataInformation.getTableID();
			// Every type starts as not valid and is set valid only when a combination passes, so a
			// type with no passing combination rejects the candidate.
			HashMap<String, Boolean> targetTypeVSStatus = new HashMap<String, Boolean>();
			for (String targetType : targetTypes) {
				targetTypeVSStatus.put(targetType, Boolean.FALSE);
			}
			// The cached map is used as is, which is enough because isValid only reads it.
			if (tableIDVSState.containsKey(targetTableID)) {
				targetTypeVSStatus = tableIDVSState.get(targetTableID);
			} else {
				if (validExactlyMatchedCombs.size() > 0) {
					if (maxCombinationsLimit != null && validExactlyMatchedCombs.size() > maxCombinationsLimit) {
						// Too many combinations to check with the mapper; accept every target type
						updateStatus(targetTypeVSStatus, Boolean.TRUE, targetTypes);
						LOGGER.log(Level.INFO,
								"Other columns suggestions validation skipped because the probable candidate combinations exceeds 10000");
					} else {
						for (String targetType : targetTypes) {
							for (int i = 0; i < validExactlyMatchedCombs.size(); i++) {
								HashMap<String, HashSet<IDHolder>> entityVSTableIDS = validExactlyMatchedCombs.get(i);
								// Each call takes the combination's tables under the given keys
								// and adds the candidate's table only where targetType is one of
								// those keys: for targetType "measure" the candidate's table joins
								// viewMeasureTableIDs alone.
								IDHolder[] viewDimensionTableIDs = getTableIDS(targetType, metaDataInformation,
										entityVSTableIDS, "dimension");
								IDHolder[] viewMeasureTableIDs = getTableIDS(targetType, metaDataInformation,
										entityVSTableIDS, "measure");
								IDHolder[] filterDimensionTableIDs = getTableIDS(targetType, metaDataInformation,
										entityVSTableIDS, "datecriteriakey",
										"stringcriteriakey");
								IDHolder[] filterMeasureTableIDs = getTableIDS(targetType, metaDataInformation,
										entityVSTableIDS, "numericcriteriakey");
								Boolean combValid = mapper.isCombinationValid(MapperEngineUtil.getHashMapOfColumnIds(
										viewDimensionTableIDs, viewMeasureTableIDs, filterDimensionTableIDs,
										filterMeasureTableIDs), dBDetails);
								// The first passing combination settles the type, so the remaining
								// combinations aren't sent to the mapper.
								if (Objects.equals(combValid, Boolean.TRUE)) {
									targetTypeVSStatus.put(targetType, combValid);
									break;
								}
							}
						}
					}

				} else {
					updateStatus(targetTypeVSStatus, Boolean.TRUE, targetTypes);
				}
				// A copy is cached so later changes to this candidate's map can't alter the stored
				// per-table result.
				tableIDVSState.put(targetTableID, (HashMap<String, Boolean>) targetTypeVSStatus.clone());
			}
			if (isValid(targetTypeVSStatus)) {
				validMetaDataInfoList.add(metaDataInformation);
			}
		}
		return validMetaDataInfoList.toArray(new MetaDataInfo[validMetaDataInfoList.size()]);
	}

	/**
	 * True unless some value is FALSE; an empty map, from no target types, counts as valid, and so
	 * does a null value.
	 */
	private static Boolean isValid(HashMap<String, Boolean> targetTypeStatus) {
		Boolean status = Boolean.TRUE;
		Collection<Boolean> values = targetTypeStatus.values();
		for (Boolean value : values) {
			if (Objects.equals(value, Boolean.FALSE)) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	private static void updateStatus(HashMap<String, Boolean> targetMap, Boolean status, String... targetTypes) {
		for (String targetType : targetTypes) {
			targetMap.put(targetType, status);
		}
	}

	/**
	 * Turns the spans into four lists of table-ID sets (view dimensions, view measures, dimension
	 * filters, measure filters) and expands them into every combination. Dimension and measure
	 * spans use their metadata when valid or an entity lookup otherwise, and criteria-key spans
	 * are split by column type. Date functions count as view dimensions, date and plain criteria
	 * as dimension filters and numeric criteria as measure filters, these three only for valid
	 * tokens. On any exception the error is logged and an empty list is returned, which lets every
	 * candidate pass later.
	 */
	private static ArrayList<HashMap<String, HashSet<IDHolder>>> getMatchedCombinations(ASSpan[] asSpans,
			DBDetails dBDetails) throws Exception {
		NLPTracer.startMethodAction("RAZUtil.getExactlyMatchedCombinations", new StringTrace(""), Boolean.TRUE);
		ArrayList<HashMap<String, HashSet<IDHolder>>> combinations = new ArrayList<HashMap<String, HashSet<IDHolder>>>();
		Long startTime = System.currentTimeMillis();
		try {
			List<Set<IDHolder>> dimensionTableIDs = new LinkedList<Set<IDHolder>>();
			List<Set<IDHolder>> measureTableIDs = new LinkedList<Set<IDHolder>>();
			List<Set<IDHolder>> dimensionFilterTableIDs = new LinkedList<Set<IDHolder>>();
			List<Set<IDHolder>> measureFilterTableIDs = new LinkedList<Set<IDHolder>>();
			for (ASSpan asSpan : asSpans) {
				MetaDataInfo[] existingMetaDataInfo = new MetaDataInfo[0];
				String spanType = asSpan.getSpanType();
				String asSpanValue = asSpan.getSpanValue();
				Boolean isValidToken = asSpan.isValidToken();
				switch (spanType) {
				case "dimension":
					// Only non-empty sets are added: getCombinations turns an empty set into an
					// empty list, which would drop the combinations built from earlier sets.
					Set<IDHolder> tempTableIDS = getTableIDS(asSpan, dBDetails);
					if (tempTableIDS.size() > 0) {
						dimensionTableIDs.add(tempTableIDS);
					}
					break;
				case "measure":
					tempTableIDS = getTableIDS(asSpan, dBDetails);
					if (tempTableIDS.size() > 0) {
						measureTableIDs.add(tempTableIDS);
					}
					break;
				case "criteriaKey":
					Pair<Set<IDHolder>, Set<IDHolder>> filterTableIDS = null;
					if (isValidToken) {
						existingMetaDataInfo = asSpan.getMetaInfo();
						filterTableIDS = getFilterTableIDS(existingMetaDataInfo);
					} else {
						// An unrecognised criteria key is looked up by entity, and only its
						// exact-match stages count toward filter tables.
						RAZMetaMatch metaMatches = RAZDataModelAPI.getMetaCandidatesByEntity(asSpanValue,
								Boolean.TRUE, dBDetails);
						filterTableIDS = getFilterTableIDS(metaMatches.getStageWiseMatches());
					}
					if (filterTableIDS != null) {
						if (filterTableIDS.getFirst().size() > 0) {
							dimensionFilterTableIDs.add(filterTableIDS.getFirst());
						}
						if (filterTableIDS.getSecond().size() > 0) {
							measureFilterTableIDs.add(filterTableIDS.getSecond());
						}
					}
					break;
				case "datefunction":
					if (isValidToken) {
						existingMetaDataInfo = asSpan.getMetaInfo();
						Set<IDHolder> dateFunTableIDS = getUniqueTableIDS(existingMetaDataInfo);
						if (dateFunTableIDS.size() > 0) {
							dimensionTableIDs.add(dateFunTableIDS);
						}
					}
					break;
				case "datecriteria":
				case "criteria":
					if (isValidToken) {
						existingMetaDataInfo = asSpan.getMetaInfo();
						Set<IDHolder> criteriaTableIDS = getUniqueTableIDS(existingMetaDataInfo);
						if (criteriaTableIDS.size() > 0) {
							dimensionFilterTableIDs.add(criteriaTableIDS);
						}
					}
					break;
				case "numericcriteria":
					if (isValidToken) {
						existingMetaDataInfo = asSpan.getMetaInfo();
						Set<IDHolder> criteriaTableIDS = getUniqueTableIDS(existingMetaDataInfo);
						if (criteriaTableIDS.size() > 0) {
							measureFilterTableIDs.add(criteriaTableIDS);
						}
					}
					break;
				}
			}
			combinations = getExactlyMatchedCombinations(dimensionTableIDs, measureTableIDs, dimensionFilterTableIDs,
					measureFilterTableIDs);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while doing combinations for column suggestion", e);
		}
		Long endTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("RAZUtil.getExactlyMatchedCombinations", new StringTrace(""), startTime, endTime,
				TimeNotation.MILLI_SECOND, Boolean.TRUE);
		return combinations;
	}

	/**
	 * Gathers the table IDs a combination holds under the given keys and adds the candidate's
	 * table, with no column ID, when nextTemplate is one of the keys. The HashSet merges repeats,
	 * so a candidate table already in the combination adds nothing.
	 */
	private static IDHolder[] getTableIDS(String nextTemplate, MetaDataInfo nextMetaDataInformation,
			Map<String, HashSet<IDHolder>> entityVSTableIDS, String... templates) {
		Set<IDHolder> tableIDS = new HashSet<IDHolder>();
		for (String template : templates) {
			if (entityVSTableIDS.containsKey(template)) {
				tableIDS.addAll((HashSet<IDHolder>) entityVSTableIDS.get(template).clone());
			}
			if (nextTemplate.equals(template)) {
				tableIDS.add(new IDHolder(nextMetaDataInformation.getClusterID(), nextMetaDataInformation.getTableID(),
						null));
			}
		}
		return tableIDS.toArray(new IDHolder[tableIDS.size()]);
	}

	/**
	 * Gives the tables a dimension or measure span points to: a valid span's own metadata when it
	 * yields any, otherwise an entity lookup. From the lookup, matches in the eight column and
	 * table-column direct and stemmed sub-stages are used in the order listed; only when none of
	 * them matched are the ranked matches used.
	 */
	private static Set<IDHolder> getTableIDS(ASSpan asSpan, DBDetails dBDetails) throws Exception {
		Set<IDHolder> uniqueTableIDS = new HashSet<IDHolder>();
		Boolean isValidToken = asSpan.isValidToken();
		String spanType = asSpan.getSpanType();
		String spanValue = asSpan.getSpanValue();

		if (isValidToken) {
			uniqueTableIDS.addAll(getUniqueTableIDS(asSpan.getMetaInfo()));
		}

		// Also reached for a valid span whose metadata gives no tables.
		if (uniqueTableIDS.isEmpty()) {
			RAZMetaMatch metaMatches = RAZDataModelAPI.getMetaCandidatesByEntity(spanValue, Boolean.TRUE, dBDetails);
			Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInformationList = metaMatches
					.getStageWiseMatches();
			List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
			if (metaMatchStageVSMetaDataInformationList.containsKey(DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT)) {
				metaDataInfoList.addAll(metaMatchStageVSMetaDataInformationList.get(DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT));
			}
			if (metaMatchStageVSMetaDataInformationList.containsKey(DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED)) {
				metaDataInfoList.addAll(metaMatchStageVSMetaDataInformationList.get(DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED));
			}
			if (metaMatchStageVSMetaDataInformationList.containsKey(DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT)) {
				metaDataInfoList.addAll(metaMatchStageVSMetaDataInformationList.get(DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT));
			}
			if (metaMatchStageVSMetaDataInformationList.containsKey(DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED)) {
				metaDataInfoList.addAll(metaMatchStageVSMetaDataInformationList.get(DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED));
			}
			if (metaMatchStageVSMetaDataInformationList.containsKey(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT)) {
				metaDataInfoList.addAll(metaMatchStageVSMetaDataInformationList.get(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT));
			}
			if (metaMatchStageVSMetaDataInformationList.containsKey(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED)) {
				metaDataInfoList.addAll(metaMatchStageVSMetaDataInformationList.get(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED));
			}
			if (metaMatchStageVSMetaDataInformationList.containsKey(DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT)) {
				metaDataInfoList.addAll(metaMatchStageVSMetaDataInformationList.get(DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT));
			}
			if (metaMatchStageVSMetaDataInformationList.containsKey(DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED)) {
				metaDataInfoList.addAll(metaMatchStageVSMetaDataInformationList.get(DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED));
			}
			if (metaDataInfoList.size() > 0) {
				uniqueTableIDS = getViewTableIDS(
						metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]));
			} else {
				uniqueTableIDS = getViewTableIDS(metaMatches.getRankedMatches());
			}
		}
		return uniqueTableIDS;
	}

	/**
	 * Table-level IDs, with the column ID left null so columns of one table collapse into one
	 * entry; a null array gives an empty set before RAZUtil.limitNumberOfTables is applied.
	 */
	private static Set<IDHolder> getUniqueTableIDS(MetaDataInfo[] metaDataInformationArr) {
		Set<IDHolder> uniqueTableIDS = new HashSet<IDHolder>();
		if (metaDataInformationArr != null) {
			for (MetaDataInfo metaDataInformation : metaDataInformationArr) {
				uniqueTableIDS.add(new IDHolder(metaDataInformation.getClusterID(), metaDataInformation.getTableID(),
						null));
			}
		}
		return RAZUtil.limitNumberOfTables(uniqueTableIDS);
	}

	/**
	 * Same as getUniqueTableIDS but insertion-ordered, so tables keep the order of the matches.
	 */
	private static Set<IDHolder> getViewTableIDS(MetaDataInfo[] metaDataInfoArr) {
		Set<IDHolder> tableIDSet = new LinkedHashSet<IDHolder>();
		for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
			tableIDSet.add(new IDHolder(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), null));
		}
		return RAZUtil.limitNumberOfTables(tableIDSet);
	}

	/**
	 * Splits metadata into tables of non-numeric columns (first) and numeric or percent columns
	 * (second); a null array gives two empty sets.
	 */
	private static Pair<Set<IDHolder>, Set<IDHolder>> getFilterTableIDS(MetaDataInfo[] metaDataInformationArr) {
		Set<IDHolder> dimensionFilterTableIDS = new HashSet<IDHolder>();
		Set<IDHolder> measureFilterTableIDS = new HashSet<IDHolder>();
		if (metaDataInformationArr != null) {
			updateDimMeaFilters(metaDataInformationArr, dimensionFilterTableIDS, measureFilterTableIDS);
		}
		Pair<Set<IDHolder>, Set<IDHolder>> dimFilterTableIDS = new Pair<Set<IDHolder>, Set<IDHolder>>(
				dimensionFilterTableIDS, measureFilterTableIDS);
		return RAZUtil.limitNumberOfTables(dimFilterTableIDS);
	}

	/**
	 * Like the array version but reads only the exact-match stages of a lookup, so looser matches
	 * don't add filter tables.
	 */
	private static Pair<Set<IDHolder>, Set<IDHolder>> getFilterTableIDS(
			Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInfo) {
		List<MetaDataInfo> metaDataInfoList = new ArrayList<MetaDataInfo>();
		Set<IDHolder> filterDimensiontableIDS = new HashSet<IDHolder>();
		Set<IDHolder> filterMeasuretableIDS = new HashSet<IDHolder>();
		if (metaMatchStageVSMetaDataInfo != null) {
			for (DBMetaMatchSubStage metaMatchStage : RAZConstants.EXACT_MATCH_STAGES) {
				if (metaMatchStageVSMetaDataInfo.containsKey(metaMatchStage)) {
					metaDataInfoList.addAll(metaMatchStageVSMetaDataInfo.get(metaMatchStage));
				}
			}

			updateDimMeaFilters(metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]),
					filterDimensiontableIDS, filterMeasuretableIDS);
		}
		Pair<Set<IDHolder>, Set<IDHolder>> filterTableIDS = new Pair<Set<IDHolder>, Set<IDHolder>>(
				filterDimensiontableIDS, filterMeasuretableIDS);
		return RAZUtil.limitNumberOfTables(filterTableIDS);
	}

	/**
	 * Numeric or percent column types go to the measure-filter set; every other type, and a null
	 * type, goes to the dimension-filter set.
	 */
	private static void updateDimMeaFilters(MetaDataInfo[] metaDataInfoArr, Set<IDHolder> filterDimensiontableIDS,
			Set<IDHolder> filterMeasuretableIDS) {
		for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
			ColumnType columnType = metaDataInfo.getColumnType();
			if (columnType != null) {
				if (DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType)) {
					filterMeasuretableIDS
							.add(new IDHolder(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), null));
				} else {
					filterDimensiontableIDS
							.add(new IDHolder(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), null));
				}
			} else {
				filterDimensiontableIDS
						.add(new IDHolder(metaDataInfo.getClusterID(), metaDataInfo.getTableID(), null));
			}

		}
	}

	/**
	 * Multiplies the sets out in a fixed order: dimensions, measures, then dimension filters under
	 * "stringcriteriakey" and measure filters under "numericcriteriakey". Each set adds one table
	 * per combination to its key, so two dimension spans matching 2 tables each and one measure
	 * span matching 3 give 2 x 2 x 3 = 12 combinations, each holding up to two dimension tables
	 * and one measure table. Date and plain criteria share the "stringcriteriakey" key.
	 */
	private static ArrayList<HashMap<String, HashSet<IDHolder>>> getExactlyMatchedCombinations(
			List<Set<IDHolder>> dimensionTableIDs, List<Set<IDHolder>> measureTableIDs,
			List<Set<IDHolder>> dimensionFilterTableIDs, List<Set<IDHolder>> measureFilterTableIDs) {
		ArrayList<HashMap<String, HashSet<IDHolder>>> combinations = new ArrayList<HashMap<String, HashSet<IDHolder>>>();
		for (int i = 0; i < dimensionTableIDs.size(); i++) {
			Set<IDHolder> indvDimTableIDS = dimensionTableIDs.get(i);
			ArrayList<HashMap<String, HashSet<IDHolder>>> tempCombiations = getCombinations(indvDimTableIDS,
					"dimension", combinations);
			combinations = tempCombiations;
		}
		for (int i = 0; i < measureTableIDs.size(); i++) {
			Set<IDHolder> indvMeaTableIDs = measureTableIDs.get(i);
			ArrayList<HashMap<String, HashSet<IDHolder>>> tempCombiations = getCombinations(indvMeaTableIDs,
					"measure", combinations);
			combinations = tempCombiations;
		}
		for (int i = 0; i < dimensionFilterTableIDs.size(); i++) {
			Set<IDHolder> indvDimFilterTableIDS = dimensionFilterTableIDs.get(i);
			ArrayList<HashMap<String, HashSet<IDHolder>>> tempCombiations = getCombinations(indvDimFilterTableIDS,
					"stringcriteriakey", combinations);
			combinations = tempCombiations;
		}
		for (int i = 0; i < measureFilterTableIDs.size(); i++) {
			Set<IDHolder> indMeaFilterTableIDS = measureFilterTableIDs.get(i);
			ArrayList<HashMap<String, HashSet<IDHolder>>> tempCombiations = getCombinations(indMeaFilterTableIDS,
					"numericcriteriakey", combinations);
			combinations = tempCombiations;
		}
		return combinations;
	}

	/**
	 * Adds each table in tableIDS to a copy of each existing combination under template; with no
	 * existing combinations each table starts its own. For existing {dimension: {A}} and tables B
	 * and C under measure, the result is {dimension: {A}, measure: {B}} and the same with C. Once
	 * the running count passes RAZConstants.MAX_NO_OF_MAPPERCOMBINATIONS both loops stop, so at
	 * most that limit plus one combinations come out.
	 */
	private static ArrayList<HashMap<String, HashSet<IDHolder>>> getCombinations(Set<IDHolder> tableIDS,
			String template, ArrayList<HashMap<String, HashSet<IDHolder>>> existingCombinations) {
		ArrayList<HashMap<String, HashSet<IDHolder>>> newCombinations = new ArrayList<HashMap<String, HashSet<IDHolder>>>();
		int combinationsCount = 0;
		for (IDHolder tableID : tableIDS) {
			if (existingCombinations.size() > 0) {
				for (int i = 0; i < existingCombinations.size(); i++) {
					combinationsCount++;
					// HashMap.clone is shallow: the cloned map shares its HashSet values with the
					// source combination, so the set of an existing template key is copied before
					// the table ID is added. A template key that is absent gets a fresh set.
					HashMap<String, HashSet<IDHolder>> clonedExistingComb = (HashMap<String, HashSet<IDHolder>>) existingCombinations
							.get(i).clone();
					if (clonedExistingComb.containsKey(template)) {
						HashSet<IDHolder> copiedTableIDS = new HashSet<IDHolder>(clonedExistingComb.get(template));
						copiedTableIDS.add(tableID);
						clonedExistingComb.put(template, copiedTableIDS);
					} else {
						HashSet<IDHolder> tempTableIDS = new HashSet<IDHolder>();
						tempTableIDS.add(tableID);
						clonedExistingComb.put(template, tempTableIDS);
					}
					newCombinations.add(clonedExistingComb);
					if (combinationsCount > RAZConstants.MAX_NO_OF_MAPPERCOMBINATIONS) {
						break;
					}
				}
				if (combinationsCount > RAZConstants.MAX_NO_OF_MAPPERCOMBINATIONS) {
					break;
				}
			} else {
				HashMap<String, HashSet<IDHolder>> temp = new HashMap<String, HashSet<IDHolder>>();
				HashSet<IDHolder> tempTableIDS = new HashSet<IDHolder>();
				tempTableIDS.add(tableID);
				temp.put(template, tempTableIDS);
				newCombinations.add(temp);
				combinationsCount++;
				if (combinationsCount > RAZConstants.MAX_NO_OF_MAPPERCOMBINATIONS) {
					break;
				}
			}
		}
		return newCombinations;
	}

	/**
	 * The dimension set is checked first, so a type in both sets counts as a dimension, and a type
	 * in neither gives null.
	 */
	private static String getTokenType(ColumnType columnType) {
		Set<ColumnType> dimensionColumnTypes = RAZASUtil.getDimensionColumnTypes();
		Set<ColumnType> measureColumntypes = RAZASUtil.getMeasureColumnTypes();
		if (dimensionColumnTypes.contains(columnType)) {
			return "dimension";
		} else if (measureColumntypes.contains(columnType)) {
			return "measure";
		} else
			return null;
	}
}
