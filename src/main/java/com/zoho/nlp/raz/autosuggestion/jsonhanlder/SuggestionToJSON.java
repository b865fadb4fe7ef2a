/*
 * Converts the autosuggest engine's data holders (Suggestion, SuggestionFragment, ASSpan,
 * MetaDataInfo, IDHolder) into the JSON text of a suggestion response. It uses short keys such as
 * "eqt" for the entered query tokens, "sug" for suggestions grouped by numeric category code, "pc"
 * for the category order and "tc" for a table-to-columns lookup. A column is written as an
 * underscore-joined string of virtual cluster, table and column IDs, usually with a synonym index
 * appended; getTableVSColumnsJSON and getTableAndColumnNameForASSpans split such strings apart
 * again. The builders fill a table to virtual-ID map while emitting tokens and turn it into "tc"
 * last, so that map must be complete before getTableVSColumnsJSON runs.
 */
package com.zoho.nlp.raz.autosuggestion.jsonhanlder;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.autosuggestion.ASJSONConstants;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.Suggestion;
import com.zoho.nlp.autosuggestion.datastructure.SuggestionFragment;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querysuggestion.GeneratedQuery;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.columnvalueprocessor.ColumnValuesValidator;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslatorUtil;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class responsible of the converting various data holder like Suggestion
 * ({@link Suggestion}) etc to JSONString.
 */
public class SuggestionToJSON {
	/**
	 * Written to only by the two permission checks, when the permission lookup throws.
	 */
	private static final Logger LOGGER = Logger.getLogger(SuggestionToJSON.class.getName());
	/**
	 * Maps an original ID to the virtual ID RAZASUtil.getVirtualID gave for it, for the life of
	 * this instance. Cluster, table and column IDs share this one map, and the key holds no
	 * DBDetails, so a cached entry is returned whatever DBDetails a later call passes.
	 */
	private Map<Long, Long> virualVSOrgColID = new HashMap<>();

	
	/**
	 * Reads the cache first and asks RAZASUtil only on a miss. Because the test is containsKey
	 * rather than a null check, a null virtual ID is also cached and returned on later calls
	 * without asking again.
	 */
	private Long getVirtualID(DBDetails dbDetails, Long columnID) {
		if (virualVSOrgColID.containsKey(columnID)) {
			return virualVSOrgColID.get(columnID);
		}
		Long virtualColumnID = RAZASUtil.getVirtualID(dbDetails, columnID);
		virualVSOrgColID.put(columnID, virtualColumnID);
		return virtualColumnID;
	}

	/**
	 * Takes the column type of the first element only, so the array must hold at least one entry
	 * or indexing throws; RAZASUtil turns that type into the integer written as "ic".
	 */
	private Integer getIconType(MetaDataInfo[] colDetails) {
		ColumnType iconType = colDetails[0].getColumnType();

		return RAZASUtil.getColTypeCode(iconType);
	}

	/**
	 * Returns the JSON which represents the error message
	 * 
	 * @param tokensJSONArr
	 *            -
	 * 
	 * @param suggestionAfter
	 *            -
	 * 
	 * @param exceptionMessage
	 *            -
	 * 
	 * @return JSONSTring
	 * 
	 * @throws JSONException
	 *             -
	 */
	public String getSuggestionJSONForError(JSONArray tokensJSONArr, String suggestionAfter, String requestID,
			String exceptionMessage) throws JSONException {

		// Gives the error response the same keys a normal response has, with the suggestion list,
		// category order and next templates as empty arrays, and the message under "er".
		JSONObject queryJSONObject = new JSONObject();

		queryJSONObject.put("eqt", tokensJSONArr);
		queryJSONObject.put("sugaf", suggestionAfter);
		queryJSONObject.put("sug", new JSONArray());
		queryJSONObject.put("er", exceptionMessage);
		queryJSONObject.put("pc", new JSONArray());
		queryJSONObject.put("nextTemplates", new JSONArray());

		// "rid" is left out entirely when there is no request ID, rather than written as null.
		if (requestID != null) {
			queryJSONObject.put("rid", requestID);
		}

		return queryJSONObject.toString();
	}

	/**
	 * Returns the JSON which represents the metadata of the column. The format of
	 * the JSON is like below, {"145_56_6" : { "cn" : "Amount", "syn" :
	 * [], "tn" : "tab1"}}
	 * 
	 * @param dbDetails
	 *            -
	 * 
	 * @param columnDetailsList
	 *            - Column list for which the meta data to be formed
	 * 
	 * @return JSONObject
	 * @throws JSONException
	 */

	public JSONObject getMetaDataJSON(DBDetails dbDetails, MetaDataInfo[] columnDetailsList) throws JSONException {
		// The start here and the endMethodAction call below bracket the loop, and the two
		// millisecond readings are what the tracer reports for it.
		NLPTracer.startMethodAction("SuggestionsToJSON.getMetaDataJSON", new StringTrace(""), Boolean.TRUE);

		Long startTime = System.currentTimeMillis();
		JSONObject metaDataJSONObj = new JSONObject();

		// A null array yields an empty object, and null entries in the array are skipped.
		if (columnDetailsList != null) {
			for (MetaDataInfo metaDataInfo : columnDetailsList) {
				if (metaDataInfo != null) {
					// A column gets an entry only when the permission lookup returns a non-null
					// result for its IDHolder; otherwise it is left out silently.
					NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(
							metaDataInfo.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dbDetails);

					if (nlpColumnWithProp != null) {
						String columnName = metaDataInfo.getColumnNameUsedInQuery();
						String virtualColumnID = null;

						// Three-part key of virtual IDs with no synonym index, unlike the
						// four-part IDs used by the suggestion builders; for example, IDs that map
						// to virtual 145, 56 and 6 give "145_56_6". Without a column ID the key
						// stays null and the entry built below is dropped.
						if (metaDataInfo.getColumnID() != null) {
							virtualColumnID = getVirtualID(
									dbDetails, metaDataInfo.getClusterID()) + "_"
									+ getVirtualID(dbDetails, metaDataInfo.getTableID()) + "_"
									+ getVirtualID(
											dbDetails, metaDataInfo.getColumnID());
						}

						String tableName = metaDataInfo.getTableName();
						JSONObject columnInfoJsonObj = new JSONObject();

						columnInfoJsonObj.put("cn", columnName);
						columnInfoJsonObj.put("tn", tableName);

						String[] synonyms = metaDataInfo.getSynonyms();
						JSONArray synonymsJSONArr = new JSONArray();

						// getSynonyms must return an array here; an empty one gives "syn": [].
						for (String synonym : synonyms) {
							synonymsJSONArr.put(synonym);
						}

						columnInfoJsonObj.put("syn", synonymsJSONArr);

						// Two columns that map to the same virtual key leave only the later one,
						// since put replaces the earlier value.
						if (virtualColumnID != null) {
							metaDataJSONObj.put(virtualColumnID, columnInfoJsonObj);
						}
					}
				}
			}
		}

		Long endTime = System.currentTimeMillis();

		NLPTracer.endMethodAction("SuggestionsToJSON.getMetaDataJSON", new StringTrace(""), startTime, endTime,
				TimeNotation.MILLI_SECOND, Boolean.TRUE);
		return metaDataJSONObj;
	}

	/**
	 * Picks the "tv" text for a token backed by several columns. The array must be non-empty, and
	 * both branches take the text from the first element's query name, in the second branch
	 * lower-cased.
	 */
	private String getColumnValue(MetaDataInfo[] colDetails) {
		String colName = null;
		Boolean allColsOfDiffName = false;

		for (MetaDataInfo colDetail : colDetails) {
			String tempColName = colDetail.getColumnNameUsedInQuery();

			if (colName != null && !colName.equalsIgnoreCase(tempColName)) {
				allColsOfDiffName = true;
				break;
			}
		}

		if (!allColsOfDiffName) {
			return colDetails[0].getColumnNameUsedInQuery();
		} else {
			return colDetails[0].getColumnNameUsedInQuery().toLowerCase();
		}
	}

	/**
	 * Joins the fragments' token values with no separator, so fragments "top" and "5" give "top5".
	 * getSuggestionsJSON uses the result as a key for dropping repeats, so two suggestions in one
	 * category with the same joined text are emitted once.
	 */
	private String getTemplateFromSuggestion(List<SuggestionFragment> suggestionFragList) {
		StringBuilder templateBuilder = new StringBuilder("");

		for (SuggestionFragment suggestionFragement : suggestionFragList) {
			templateBuilder.append(suggestionFragement.getTokenValue());
		}

		return templateBuilder.toString();
	}

	/**
	 * Returns the initial query suggestion JSON for the query suggestion module.
	 * The initial query suggestion JSON will be of the below format,
	 * {"querysuggestion":[{"query": "", "queryhtml" = "" , "queryjson" : {}}]}
	 * 
	 * @param queries
	 *            - Initial list of queries
	 * 
	 * @return JSONObject
	 * 
	 * @throws Exception
	 *             -
	 */
	public JSONObject getInitialQuerySuggestionJSON(List<GeneratedQuery> queries) throws Exception {
		RAZASUtil.getSuggestionCategoryCode("querysuggestion");

		JSONObject querySuggestionJSON = new JSONObject();
		// The array comes from getJSONArrayForQueryWithJSON and is wrapped under the key
		// "querysuggestion".
		querySuggestionJSON.put("querysuggestion", getJSONArrayForQueryWithJSON(queries));
		return querySuggestionJSON;
	}

	/**
	 * Returns the final JSON response of the suggestion which constitutes of the
	 * AutoSuggest JSON string as well as the querysuggestion of the form,
	 * 
	 * {autosuggest json
	 * 
	 * , "querysuggestion" : { "querysuggestion": [{"query": "", "queryhtml" = "" ,
	 * "queryjson" : {}}] }
	 * 
	 * }
	 * 
	 * @param autoSuggestionJSONString
	 *            -
	 * 
	 * @param querySuggestionJSONString
	 *            -
	 * 
	 * @return querySuggestionJSONString
	 * 
	 * @throws JSONException
	 *             -
	 */
	public JSONObject mergeQuerySuggestJSONWithAutoSuggestJSON(String autoSuggestionJSONString,
			String querySuggestionJSONString) throws JSONException {
		// Both arguments are parsed as JSON text, so malformed input throws JSONException. The
		// parsed query-suggestion object is nested under "querysuggestion", replacing any key of
		// that name the autosuggest JSON already had.
		JSONObject querySuggestionJSON = new JSONObject(querySuggestionJSONString);

		JSONObject autoSuggestionJSON = new JSONObject(autoSuggestionJSONString);
		autoSuggestionJSON.put("querysuggestion", querySuggestionJSON);
		return autoSuggestionJSON;
	}

	/**
	 * Returns the no-table code as soon as any column has showTableInUI explicitly false. A null
	 * value counts as no preference, so [null, true] keeps existingCode while [true, false] gives
	 * UITEMPLATE_NO_TABLE_COLUMN_CODE.
	 */
	private Integer showTableNameInUI(MetaDataInfo[] metaDataInformationArr, Integer existingCode) {
		for (MetaDataInfo metaDataInformation : metaDataInformationArr) {
			Boolean tempShowTableNameInUI = metaDataInformation.showTableInUI();

			if (tempShowTableNameInUI != null && !tempShowTableNameInUI) {
				return ASJSONConstants.UITEMPLATE_NO_TABLE_COLUMN_CODE;
			}
		}

		return existingCode;
	}

	/**
	 * All-or-nothing check: a null or empty array passes, one column without permitted operations
	 * fails the whole array, and any exception from the lookup is logged and also treated as not
	 * permitted.
	 */
	private Boolean arePermittedIDHolders(IDHolder[] idHolderArr, DBDetails dbDetails) {
		try {
			if (idHolderArr != null) {
				for (IDHolder idHolder : idHolderArr) {
					NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idHolder,
							Boolean.TRUE, Boolean.TRUE, dbDetails);

					if (nlpColumnWithProp == null) {
						return Boolean.FALSE;
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while checking the permission of IDHolders", e);
			return Boolean.FALSE;
		}

		return Boolean.TRUE;
	}

	/**
	 * Same all-or-nothing rule as arePermittedIDHolders, but reads the IDHolder from each
	 * MetaDataInfo; getCurrentQueryJSON uses it for the spans the user has entered.
	 */
	private Boolean arePermittedMetaDataInfo(MetaDataInfo[] metaDataInfoArr, DBDetails dbDetails) {
		try {
			if (metaDataInfoArr != null) {
				for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
					NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(
							metaDataInfo.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dbDetails);

					if (nlpColumnWithProp == null) {
						return Boolean.FALSE;
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while checking the permission of IDHolders", e);
			return Boolean.FALSE;
		}

		return Boolean.TRUE;
	}

	/**
	 * Returns the JSON String which represents the suggestion for the given input
	 * 
	 * @param categoryWiseSuggestions
	 *            -
	 * 
	 * @param asSpans
	 *            -
	 * 
	 * @param spanLocationCombinationMap
	 *            -
	 * 
	 * @param suggestionsAfter
	 *            -
	 * 
	 * @param targetPosition
	 *            -
	 * 
	 * @param optionalMessage
	 *            - If any errror message needs to be present
	 * 
	 * @return JSONString
	 * 
	 * @throws JSONException
	 *             -
	 * 
	 * @throws Exception
	 *             -
	 */
	public String getSuggestionsJSON(Map<String, Set<Suggestion>> categoryWiseSuggestions, ASSpan[] asSpans,
			Map<Span, List<MetaDataInfo>> spanLocationCombinationMap, String suggestionsAfter,
			boolean extraSpaceRequired, int suggestionStartIndex, String template, String stdTemplate,
			String[] nextTemplates, StringBuilder templatesMessage, String optionalMessage, Integer targetPosition,
			String requestID, DBDetails dbDetails) throws JSONException, Exception {
		// For each category it drops suggestions whose joined token text repeats, turns each
		// fragment into a token object with space tokens between, and groups the results by
		// category code. It then builds "eqt" from the entered spans and only after that turns the
		// shared table map into "tc", because both steps add to that map.
		NLPTracer.startMethodAction("SuggestionToJSON.getSuggestionsJSON", new StringTrace(""));
		Long startTotalTime = System.currentTimeMillis();
		// LinkedHashMap keeps category codes in first-seen order, and that order drives both "sug"
		// and "pc". Two category names that map to the same code share one array.
		Map<Integer, JSONArray> categoryCodeWiseSuggestions = new LinkedHashMap<>();
		JSONObject categoryWiseSuggestionJSON = new JSONObject();
		Iterator categoryWiseSuggestionsIterator = categoryWiseSuggestions.entrySet().iterator();
		JSONArray prirotizedCategories = new JSONArray();
		int totalSuggCounter = 0;
		// Filled by updateColumnIDJSONArr for suggestion tokens and by updateColsIDJSON for the
		// entered query, then turned into the "tc" object.
		Map<String, Set<String>> tableVSVirtualColumns = new HashMap<>();

		while (categoryWiseSuggestionsIterator.hasNext()) {
			Map.Entry<String, Set<Suggestion>> entry = (Map.Entry<String, Set<Suggestion>>) categoryWiseSuggestionsIterator
					.next();
			String suggestionCategory = entry.getKey();
			Integer suggestionCategoryCode = RAZASUtil.getSuggestionCategoryCode(suggestionCategory);
			Set<Suggestion> categorySuggestions = entry.getValue();
			totalSuggCounter = totalSuggCounter + categorySuggestions.size();

			// Repeats are tracked per category, so the same text under two categories is emitted
			// in both.
			Set<String> exisingRawSuggestions = new HashSet<>();

			for (Suggestion suggestion : categorySuggestions) {
				List<SuggestionFragment> suggestionFragList = suggestion.getSuggestionFragList();
				String rawSuggestion = getTemplateFromSuggestion(suggestionFragList);

				// The first suggestion with a given text wins, and which one comes first depends
				// on the iteration order of the category's Set.
				if (!exisingRawSuggestions.contains(rawSuggestion)) {
					exisingRawSuggestions.add(rawSuggestion);
					JSONArray suggestionsTokensJSONArr = new JSONArray();
					Integer iconType = null;
					String additionalInformationTemplate = null;
					Integer uiTemplateCode = null;

					for (int j = 0; j < suggestionFragList.size(); j++) {
						SuggestionFragment wordSuggestion = suggestionFragList.get(j);
						String suggestionType = wordSuggestion.getTokenType();
						Integer suggestionTypeCode = RAZASUtil.getTemplateCode(suggestionType);
						String suggestionValue = wordSuggestion.getTokenValue();

						MetaDataInfo[] metaDataInfoArr = wordSuggestion.getColumnsInfo();
						IDHolder[] idHolderArr = RAZUtil.getIDHolders(metaDataInfoArr);

						// An unpermitted fragment is skipped on its own: no token and no space
						// token are written for it, while the rest of the suggestion is still
						// built.
						if (!arePermittedIDHolders(idHolderArr, dbDetails)) {
							continue;
						}

						// The first fragment that yields a template type fixes it, since
						// getTemplateType returns an existing value unchanged. uiTemplateCode,
						// however, is recomputed from that type on every fragment, so a no-table
						// code set by showTableNameInUI for an earlier column fragment is replaced
						// on the next permitted fragment.
						additionalInformationTemplate = getTemplateType(suggestionType, additionalInformationTemplate,
								idHolderArr);
						uiTemplateCode = RAZASUtil.getUITemplateCode(additionalInformationTemplate);

						// A comma without the extra space discards the whole suggestion
						if (extraSpaceRequired == false
								&& suggestionValue.equals(",")) {
							// Replacing the array rather than only breaking drops the tokens
							// already added, and the empty check after the loop then leaves the
							// whole suggestion out.
							suggestionsTokensJSONArr = new JSONArray();
							break;
						}

						// Spacing rule: the first fragment gets a leading space only when
						// extraSpaceRequired is set, every later non-comma fragment gets one, and
						// a comma never does. Fragments "sum" and "sales" give space, sum, space,
						// sales when the flag is set and sum, space, sales when it is not.
						if (j == 0 && !suggestionValue.equals(",")) {
							if (extraSpaceRequired == true) {
								suggestionsTokensJSONArr.put(getJSONForSpace());
							}
						} else if (!suggestionValue.equals(",")) {
							suggestionsTokensJSONArr.put(getJSONForSpace());
						}

						JSONObject jsonObject = new JSONObject();
						JSONArray virtualColIDArr = new JSONArray();
						// These IDs carry the synonym index from
						// RAZUtil.getIDHoldersWithSynonymIndex, and each one is also added under
						// its table in tableVSVirtualColumns.
						updateColumnIDJSONArr(RAZUtil.getIDHoldersWithSynonymIndex(metaDataInfoArr), virtualColIDArr,
								tableVSVirtualColumns, dbDetails);

						// "tv" starts as the raw fragment value; the column cases below can
						// replace it with a column name.
						jsonObject.put("tt", suggestionTypeCode);
						jsonObject.put("tv", suggestionValue);

						switch (suggestionType) {
						case "dimension":
						case "measure":
						case "column":
							// With column IDs, the token gets "cid", "tv" becomes the single
							// column's query name or getColumnValue's text for several columns,
							// and the icon and possibly the UI template are taken from the
							// columns. Without IDs, the token is marked "itv" and offers no
							// alternates.
							if (virtualColIDArr.length() > 0) {
								jsonObject.put("cid", virtualColIDArr);
								jsonObject.put("asp", areAlternateSuggestionsPossible(suggestionType));

								if (virtualColIDArr.length() == 1) {
									jsonObject.put("tv", metaDataInfoArr[0].getColumnNameUsedInQuery());
								} else {
									jsonObject.put("tv", getColumnValue(metaDataInfoArr));
								}

								iconType = getIconType(metaDataInfoArr);
								uiTemplateCode = showTableNameInUI(metaDataInfoArr, uiTemplateCode);
							} else {
								jsonObject.put("itv", Boolean.TRUE);
								jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
							}

							break;

						// Unlike the column types, "tv" is replaced only when there is exactly one
						// column, and a criteria key with no IDs still offers alternates.
						case "criteriaKey":
							if (virtualColIDArr.length() > 0) {
								jsonObject.put("cid", virtualColIDArr);
								jsonObject.put("asp", areAlternateSuggestionsPossible(suggestionType));

								if (virtualColIDArr.length() == 1) {
									jsonObject.put("tv", metaDataInfoArr[0].getColumnNameUsedInQuery());
								}

								iconType = getIconType(metaDataInfoArr);
								uiTemplateCode = showTableNameInUI(metaDataInfoArr, uiTemplateCode);
							} else {
								jsonObject.put("itv", Boolean.TRUE);
								jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
							}
							break;

						case "reporttype":
							if (suggestionValue.equals("list")) {
								jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
								jsonObject.put("asp", areAlternateSuggestionsPossible(suggestionType));
							} else {
								jsonObject.put("asp", areAlternateSuggestionsPossible(suggestionType));
								jsonObject.put("asp", areAlternateSuggestionsPossible(suggestionType));
							}
							break;

						// Both criteria kinds mark tokens that have columns with "isData" and
						// offer alternates; with no columns, only plain criteria is marked "itv".
						case "datecriteria":
							if (virtualColIDArr.length() > 0) {
								jsonObject.put("cid", virtualColIDArr);
								jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
								jsonObject.put("isData", Boolean.TRUE);
							} else {
								jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
							}

							break;

						case "criteria":
							if (virtualColIDArr.length() > 0) {
								jsonObject.put("cid", virtualColIDArr);
								jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
								jsonObject.put("isData", Boolean.TRUE);
							} else {
								jsonObject.put("itv", Boolean.TRUE);
								jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
							}

							break;

						// "cid" is written even when empty for a date function.
						case "datefunction":
							jsonObject.put("cid", virtualColIDArr);
							jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
							break;

						// Types such as "function", "windowfunction" and "sort" get ASP_TRUE here;
						// any type not in areAlternateSuggestionsPossible's list gets ASP_FALSE.
						default:
							jsonObject.put("asp", areAlternateSuggestionsPossible(suggestionType));
						}

						// A comma reaches this point only when extraSpaceRequired is set, since
						// otherwise the check above has already discarded the suggestion; it stays
						// in the token list but is flagged hidden.
						if (suggestionValue.equals(",")) {
							jsonObject.put("hideToken", true);
						}

						suggestionsTokensJSONArr.put(jsonObject);
					}

					JSONObject tokensJONObject = new JSONObject();

					// A suggestion whose every fragment was unpermitted, or that a comma
					// discarded, has no tokens and is left out. "ic" and "ut" carry the values
					// from the last fragment that set them.
					if (suggestionsTokensJSONArr.length() > 0) {
						tokensJONObject.put("tk", suggestionsTokensJSONArr);

						if (iconType != null) {
							tokensJONObject.put("ic", iconType);
						}

						if (uiTemplateCode != null) {
							tokensJONObject.put("ut", uiTemplateCode);
						}

						if (tokensJONObject.length() > 0) {
							// Appends to the category's array if the code was seen before,
							// otherwise starts the array, which also fixes the code's position in
							// the map's order.
							if (categoryCodeWiseSuggestions.containsKey(suggestionCategoryCode)) {
								categoryCodeWiseSuggestions.get(suggestionCategoryCode).put(tokensJONObject);
							} else {
								JSONArray tempSuggestionsJSONArray = new JSONArray();
								tempSuggestionsJSONArray.put(tokensJONObject);
								categoryCodeWiseSuggestions.put(suggestionCategoryCode, tempSuggestionsJSONArray);
							}
						}
					}
				}
			}
		}

		Iterator suggIterator = categoryCodeWiseSuggestions.entrySet().iterator();

		while (suggIterator.hasNext()) {
			Map.Entry<Integer, JSONArray> suggEntry = (Map.Entry<Integer, JSONArray>) suggIterator.next();
			Integer categoryCode = suggEntry.getKey();
			JSONArray categories = suggEntry.getValue();

			// JSON keys must be strings, so the integer code is written as text, for example 3 as
			// "3".
			categoryWiseSuggestionJSON.put(categoryCode + "", categories);
		}

		// prioritised categories population

		Set<Integer> prioritizedCategories = categoryCodeWiseSuggestions.keySet();

		// "pc" lists the codes as strings in first-seen order. A category none of whose
		// suggestions produced tokens never entered the map, so it is missing from both "sug" and
		// "pc".
		for (Integer category : prioritizedCategories) {
			prirotizedCategories.put(category + "");
		}

		JSONObject queryJSONObject = new JSONObject();
		// Built after the suggestions, and it adds its own column IDs to tableVSVirtualColumns, so
		// "tc" below covers both the suggestions and the entered query.
		JSONArray enteredQueryJSONArr = getCurrentQueryJSON(asSpans, spanLocationCombinationMap,
				tableVSVirtualColumns, dbDetails);

		queryJSONObject.put("eqt", enteredQueryJSONArr);
		queryJSONObject.put("sug", categoryWiseSuggestionJSON);

		// "tp" is written as a string here; getAlternateSuggestionJSON writes it as a number.
		if (targetPosition != null) {
			queryJSONObject.put("tp", targetPosition + "");
		}

		queryJSONObject.put("tc", getTableVSColumnsJSON(tableVSVirtualColumns, dbDetails));

		queryJSONObject.put("sugaf", suggestionsAfter);
		queryJSONObject.put("pc", prirotizedCategories);

		// Template fields are added only when the tracer can be used, and nextTemplates must then
		// be non-null because its length is read.
		if (NLPUtil.canUseNLPTracer()) {
			queryJSONObject.put("template", template);
			queryJSONObject.put("stdTemplate", stdTemplate);

			JSONArray nextTemplatesJSONArr = new JSONArray();

			for (int i = 0; i < nextTemplates.length; i++) {
				nextTemplatesJSONArr.put(nextTemplates[i]);
			}

			queryJSONObject.put("nextTemplates", nextTemplatesJSONArr);
		}

		if (optionalMessage != null) {
			queryJSONObject.put("er", optionalMessage);
		}

		if (requestID != null) {
			queryJSONObject.put("rid", requestID);
		}

		queryJSONObject.toString();
		Long endTotalTime = System.currentTimeMillis();
		// The action is closed before the HTML trace is read, so this method's own timing appears
		// in the trace strings.
		NLPTracer.endMethodAction("SuggestionToJSON.getSuggestionsJSON", new StringTrace(""), startTotalTime,
				endTotalTime, TimeNotation.MILLI_SECOND, Boolean.FALSE);
		String[] nlpTracers = NLPTracer.getHTMLTraceString();

		// Index 0 goes to "nlptrace" and index 1 to "timelog"; both are added only when at least
		// two strings come back.
		if (nlpTracers != null && nlpTracers.length >= 2) {
			queryJSONObject.put("timelog", nlpTracers[1]);
			queryJSONObject.put("nlptrace", nlpTracers[0]);
		}

		return queryJSONObject.toString();
	}

	/**
	 * Builds four-part IDs of virtual cluster, table and column IDs plus synonym index, so virtual
	 * 145, 56 and 6 with index 2 give "145_56_6_2". Holders without a column ID are skipped. An ID
	 * is grouped under its table only when DataModelAPI finds metadata for it, and the Set keeps
	 * one copy of a repeated ID.
	 */
	private void updateColumnIDJSONArr(List<Pair<IDHolder, Byte>> idHoldersVSSynonymIndexes,
			JSONArray virtualColsJSONArray, Map<String, Set<String>> tableVSVirtualCols, DBDetails dbDetails)
			throws Exception {
		if (idHoldersVSSynonymIndexes != null) {
			for (Pair<IDHolder, Byte> idHolderVSSynonymIndex : idHoldersVSSynonymIndexes) {
				IDHolder idHolder = idHolderVSSynonymIndex.getFirst();
				byte synonymIndex = idHolderVSSynonymIndex.getSecond();

				if (idHolder.getColumnID() != null) {
					String virtualID = getVirtualID(dbDetails, idHolder.getClusterID()) + "_"
							+ getVirtualID(dbDetails, idHolder.getTableID()) + "_"
							+ getVirtualID(dbDetails, idHolder.getColumnID()) + "_" + synonymIndex;

					virtualColsJSONArray.put(virtualID);

					MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(),
							idHolder.getTableID(), idHolder.getColumnID());

					if (metaDataInformation != null) {
						String tableName = metaDataInformation.getTableName();

						if (tableVSVirtualCols.containsKey(tableName)) {
							tableVSVirtualCols.get(tableName).add(virtualID);
						} else {
							Set<String> virtualColIDS = new HashSet<>();
							virtualColIDS.add(virtualID);
							tableVSVirtualCols.put(tableName, virtualColIDS);
						}
					}
				}
			}
		}
	}

	/**
	 * Same as the synonym-index variant but always ends the ID with "-1", for example
	 * "145_56_6_-1"; that part still parses as a byte when getTableVSColumnsJSON splits the ID on
	 * "_".
	 */
	private void updateColumnIDJSONArr(IDHolder[] colDetails, JSONArray virtualColsJSONArray,
			Map<String, Set<String>> tableVSVirtualCols, DBDetails dbDetails) throws Exception {
		if (colDetails != null) {
			for (IDHolder idHolder : colDetails) {
				if (idHolder.getColumnID() != null) {
					String virtualID = getVirtualID(dbDetails, idHolder.getClusterID()) + "_"
							+ getVirtualID(dbDetails, idHolder.getTableID()) + "_"
							+ getVirtualID(dbDetails, idHolder.getColumnID()) + "_" + "-1";

					virtualColsJSONArray.put(virtualID);

					MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(),
							idHolder.getTableID(), idHolder.getColumnID());

					if (metaDataInformation != null) {
						String tableName = metaDataInformation.getTableName();

						if (tableVSVirtualCols.containsKey(tableName)) {
							tableVSVirtualCols.get(tableName).add(virtualID);
						} else {
							Set<String> virtualColIDS = new HashSet<>();
							virtualColIDS.add(virtualID);
							tableVSVirtualCols.put(tableName, virtualColIDS);
						}
					}
				}
			}
		}
	}

	/**
	 * Same as the three-argument form with no template chosen yet.
	 */
	private String getTemplateType(String tokenType, IDHolder[] idHolderArr) {
		return getTemplateType(tokenType, null, idHolderArr);
	}

	/**
	 * An existing template always wins. Otherwise a null token type or an empty holder array gives
	 * null, and idHolderArr must not be null because its length is read. dimension, measure and
	 * criteriaKey map to "table"; datecriteria, numericcriteria, criteria, topbottom and
	 * datefunction map to "tableAndColumn"; every other type, "column" included, gives null.
	 */
	private String getTemplateType(String tokenType, String existingTemplate, IDHolder[] idHolderArr) {
		if (existingTemplate != null) {
			return existingTemplate;
		}

		if (tokenType == null || idHolderArr.length <= 0) {
			return null;
		}

		if (tokenType.equals("dimension") || tokenType.equals("measure") || tokenType.equals("criteriaKey")) {
			return "table";
		}

		else if (tokenType.equals("datecriteria") || tokenType.equals("numericcriteria")
				|| tokenType.equals("criteria") || tokenType.equals("topbottom")
				|| tokenType.equals("datefunction")) {
			return "tableAndColumn";
		}

		return null;
	}

	/**
	 * ASP_TRUE only for the nine listed token types; any other type, and null, give ASP_FALSE. The
	 * space token relies on the null case.
	 */
	private Integer areAlternateSuggestionsPossible(String tokenType) {
		if (tokenType != null) {
			if (tokenType.equals("dimension") || tokenType.equals("measure") || tokenType.equals("column")
					|| tokenType.equals("function") || tokenType.equals("datefunction")
					|| tokenType.equals("criteriaKey") || tokenType.equals("windowfunction")
					|| tokenType.equals("reporttype") || tokenType.equals("sort")) {
				return ASJSONConstants.ASP_TRUE;
			} else {
				return ASJSONConstants.ASP_FALSE;
			}
		}

		return ASJSONConstants.ASP_FALSE;
	}

	/**
	 * Returns AS JSON text for the initial suggestions: the column names grouped
	 * as measures, dimensions and misc, along with the given date functions,
	 * measure functions and top/bottom criteria. The JSON holds the keys "sug",
	 * "md", "pc" and "tc".
	 * 
	 * @param deDuplicatedLocationMap
	 *            -
	 * 
	 * @param measureFunctions
	 *            -
	 * 
	 * @param dateFunctions
	 *            -
	 * 
	 * @param topBotCriteria
	 *            -
	 * 
	 * @param metaData
	 *            -
	 * 
	 * @return JSONString
	 * 
	 * @throws JSONException
	 *             -
	 * @throws Exception
	 *             -
	 */

	public String getInitialSuggestionsJSON(Map<String, List<MetaDataInfo>> deDuplicatedLocationMap,
			String[] measureFunctions, String[] dateFunctions, String[] topBotCriteria, JSONObject metaData,
			DBDetails dbDetails, Long startTime) throws JSONException, Exception {
		// Each entry of the location map becomes one single-token suggestion, sorted into measure,
		// dimension or misc by its column types. The date functions, measure functions and
		// top/bottom criteria become categories of their own, and the filled table map becomes
		// "tc". The method also ends the "ASEngine" trace action that covers the whole request.
		NLPTracer.startMethodAction("SuggestionToJSON.getInitialSuggestionsJSON", new StringTrace(""), Boolean.TRUE,
				LogTextColor.BLUE);
		Long startJSONConvTime = System.currentTimeMillis();
		JSONObject queryJSONObject = new JSONObject();
		JSONArray measureSuggestionsJSONArr = new JSONArray();
		JSONArray dimensionSuggestionsJSONArr = new JSONArray();
		JSONArray miscSuggestionsJSONArr = new JSONArray();
		JSONArray prirotizedCategories = new JSONArray();
		// The map keys are not read; only the column lists matter.
		Iterator iterator = deDuplicatedLocationMap.entrySet().iterator();
		Map<String, Set<String>> tableVSVirtualColumns = new HashMap<>();

		while (iterator.hasNext()) {
			Map.Entry<String, ArrayList<MetaDataInfo>> entry = (Map.Entry<String, ArrayList<MetaDataInfo>>) iterator
					.next();
			// The cast means every value in the map must be an ArrayList at run time, or this
			// assignment throws ClassCastException.
			ArrayList<MetaDataInfo> metaDataInfoList = entry.getValue();
			IDHolder[] idHolders = RAZUtil
					.getIDHolders(metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]));
			List<Pair<IDHolder, Byte>> idHoldersVSSynonymIndex = RAZUtil
					.getIDHoldersWithSynonymIndex(metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]));

			Integer iconType = null;
			String tokenType = null;
			Integer tokenTypeCode = null;
			Boolean isValidTokenType = true;

			JSONArray columnIDArr = new JSONArray();
			// The column IDs of the whole entry are computed once for the entry's single token,
			// built after the loop below.
			updateColumnIDJSONArr(idHoldersVSSynonymIndex, columnIDArr, tableVSVirtualColumns, dbDetails);

			// Number, positive number, decimal number, currency and percent columns give code 2
			// and any other column gives 0. RAZASUtil.getTemplate turns the code into the token
			// type string. Only the first permitted column decides tokenType and tokenTypeCode;
			// the loop stops at the next permitted column.
			for (int i = 0; i < metaDataInfoList.size(); i++) {
				MetaDataInfo columnDetails = metaDataInfoList.get(i);
				NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(
						columnDetails.getIDHolder(), Boolean.TRUE, Boolean.TRUE, dbDetails);

				if (nlpColumnWithProp != null) {
					Integer tempTokenType = null;

					if (isValidTokenType) {
						if (columnDetails.getColumnType() == ColumnType.NUMBER
								|| columnDetails.getColumnType() == ColumnType.POSITIVE_NUMBER
								|| columnDetails.getColumnType() == ColumnType.DECIMAL_NUMBER
								|| columnDetails.getColumnType() == ColumnType.CURRENCY
								|| columnDetails.getColumnType() == ColumnType.PERCENT) {
							tempTokenType = 2;
						} else {
							tempTokenType = 0;
						}
					}

					if (tokenType == null && tempTokenType != null) {
						tokenType = RAZASUtil.getTemplate(tempTokenType);
						tokenTypeCode = tempTokenType;
					} else if (tempTokenType != null && !tokenType.equals(tempTokenType)) {
						isValidTokenType = false;
						break;
					}
				}
			}

				// "cid" lists every column of the entry, permitted or not, because columnIDArr was
				// built before the permission loop; the token is built even when no column was
				// permitted.
				JSONObject measureSuggestionsJSON = new JSONObject();
				measureSuggestionsJSON.put("cid", columnIDArr);

				// One ID gives the first column's query name; several IDs use getColumnValue's
				// text.
				if (columnIDArr.length() == 1) {
					measureSuggestionsJSON.put("tv", metaDataInfoList.get(0).getColumnNameUsedInQuery());
				} else {
					measureSuggestionsJSON
							.put("tv",
									getColumnValue(metaDataInfoList
											.toArray(new MetaDataInfo[metaDataInfoList.size()])));
				}

				String additionalInformationTemplate = getTemplateType(tokenType, idHolders);
				Integer uiTemplateCode = RAZASUtil.getUITemplateCode(additionalInformationTemplate);

				// "tt" is written only when a permitted column set the type; without it the token
				// offers no alternates.
				if (tokenType != null) {
					measureSuggestionsJSON.put("tt", tokenTypeCode);
					measureSuggestionsJSON.put("asp", areAlternateSuggestionsPossible(tokenType));
				} else {
					measureSuggestionsJSON.put("asp", ASJSONConstants.ASP_FALSE);
				}

				JSONArray tokenJSONArray = new JSONArray();
				tokenJSONArray.put(measureSuggestionsJSON);

				// The icon comes from the first column of the list, whether or not that column is
				// permitted.
				if (metaDataInfoList.size() > 0) {
					iconType = getIconType(metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]));
				}

				JSONObject tokensJSONObject = new JSONObject();
				tokensJSONObject.put("tk", tokenJSONArray);

				if (uiTemplateCode != null) {
					tokensJSONObject.put("ut", uiTemplateCode);
				}

				if (iconType != null) {
					tokensJSONObject.put("ic", iconType);
				}

				// tokenType stays null when no column in the entry is permitted. Such an entry
				// goes to misc.
				switch (tokenType == null ? "" : tokenType) {
				case "measure":
					measureSuggestionsJSONArr.put(tokensJSONObject);
					break;

				case "dimension":
					dimensionSuggestionsJSONArr.put(tokensJSONObject);
					break;

				default:
					miscSuggestionsJSONArr.put(tokensJSONObject);
					break;
				}
		}

		JSONObject categoryWiseSuggestions = new JSONObject();

		// Category order in "pc" is fixed: measure, dimension, date function, function,
		// top/bottom, then misc, each only when it has content. These codes are put as integers,
		// while the other builders put them as strings.
		if (measureSuggestionsJSONArr.length() > 0) {
			Integer suggestionCategoryCode = RAZASUtil.getSuggestionCategoryCode("measure");
			prirotizedCategories.put(suggestionCategoryCode);
			categoryWiseSuggestions.put(suggestionCategoryCode + "", measureSuggestionsJSONArr);
		}

		if (dimensionSuggestionsJSONArr.length() > 0) {
			Integer suggestionCategoryCode = RAZASUtil.getSuggestionCategoryCode("dimension");
			prirotizedCategories.put(suggestionCategoryCode);
			categoryWiseSuggestions.put(suggestionCategoryCode + "", dimensionSuggestionsJSONArr);
		}

		// dateFunctions, measureFunctions and topBotCriteria must all be non-null because their
		// lengths are read.
		if (dateFunctions.length > 0) {
			Integer suggestionCategoryCode = RAZASUtil.getSuggestionCategoryCode("datefunction");
			prirotizedCategories.put(suggestionCategoryCode);
			categoryWiseSuggestions.put(suggestionCategoryCode + "",
					getJSONForDefaultEntities("datefunction", dateFunctions));
		}

		if (measureFunctions.length > 0) {
			Integer suggestionCategoryCode = RAZASUtil.getSuggestionCategoryCode("function");
			prirotizedCategories.put(suggestionCategoryCode);
			categoryWiseSuggestions.put(suggestionCategoryCode + "",
					getJSONForDefaultEntities("function", measureFunctions));
		}

		if (topBotCriteria.length > 0) {
			Integer suggestionCategoryCode = RAZASUtil.getSuggestionCategoryCode("topbottom");
			prirotizedCategories.put(suggestionCategoryCode);
			categoryWiseSuggestions.put(suggestionCategoryCode + "",
					getJSONForDefaultEntities("topbottom", topBotCriteria));
		}

		if (miscSuggestionsJSONArr.length() > 0) {
			Integer suggestionCategoryCode = RAZASUtil.getSuggestionCategoryCode("misc");
			prirotizedCategories.put(suggestionCategoryCode);
			categoryWiseSuggestions.put(suggestionCategoryCode + "", miscSuggestionsJSONArr);
		}

		queryJSONObject.put("sug", categoryWiseSuggestions);
		// The metadata object passes through unchanged under "md".
		queryJSONObject.put("md", metaData);
		queryJSONObject.put("pc", prirotizedCategories);
		queryJSONObject.put("tc", getTableVSColumnsJSON(tableVSVirtualColumns, dbDetails));

		Long endJSONConvTime = System.currentTimeMillis();
		NLPTracer.endMethodAction("SuggestionToJSON.getInitialSuggestionsJSON", new StringTrace(""), startJSONConvTime,
				endJSONConvTime, TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);
		// Closes the "ASEngine" action with the caller's startTime, so its timing spans from that
		// moment to the end of this conversion.
		NLPTracer.endMethodAction("ASEngine", new StringTrace(""), startTime, endJSONConvTime,
				TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.RED);

		// Here the trace array is indexed without a length check, so getHTMLTraceString must
		// return at least two strings whenever the tracer is usable.
		if (NLPUtil.canUseNLPTracer()) {
			String[] nlpTracers = NLPTracer.getHTMLTraceString();

			queryJSONObject.put("nlptrace", nlpTracers[0]);
			queryJSONObject.put("timelog", nlpTracers[1]);
		}

		return queryJSONObject.toString();
	}

	/**
	 * Returns the white space JSON
	 * 
	 * @return JSONObject
	 * @throws JSONException
	 */
	public JSONObject getJSONForSpace() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		// token type code of a space token
		jsonObject.put("tt", 17);
		jsonObject.put("tv", " ");
		// A null token type makes areAlternateSuggestionsPossible return ASP_FALSE, so a space
		// never offers alternates.
		jsonObject.put("asp", areAlternateSuggestionsPossible(null));

		return jsonObject;
	}

	/**
	 * Updates the colsDetails to the required JSON format
	 * 
	 * @param dbDetails
	 *            -
	 * 
	 * @param colsDetails
	 *            -
	 * 
	 * @param columnArr
	 *            -
	 * 
	 * @return void
	 */
	public void updateColsIDJSON(DBDetails dbDetails, MetaDataInfo[] colsDetails, JSONArray columnArr) {
		// The table grouping is built into a throwaway map, so callers receive only the IDs in
		// columnArr.
		updateColsIDJSON(dbDetails, colsDetails, columnArr, new HashMap<String, Set<String>>());
	}

	/**
	 * Updates the colsDetails to the required JSON format
	 * 
	 * @param dbDetails
	 *            -
	 * 
	 * @param colsDetails
	 *            -
	 * 
	 * @param columnArr
	 *            -
	 * 
	 * @return void
	 */
	public void updateColsIDJSON(DBDetails dbDetails, MetaDataInfo[] colsDetails, JSONArray columnArr,
			Map<String, Set<String>> tableVSColumns) {
		// Each ID ends with the MetaDataInfo's own index, for example "145_56_6_0". Unlike
		// updateColumnIDJSONArr, the table name comes straight from the MetaDataInfo with no
		// DataModelAPI lookup. The array and its entries must be non-null, and entries without a
		// column ID are skipped.
		for (int i = 0; i < colsDetails.length; i++) {
			if (colsDetails[i].getColumnID() != null) {
				String virtualColumnID = getVirtualID(dbDetails, colsDetails[i].getClusterID())
						+ "_" + getVirtualID(dbDetails, colsDetails[i].getTableID()) + "_"
						+ getVirtualID(dbDetails, colsDetails[i].getColumnID()) + "_"
						+ colsDetails[i].getIndex();

				columnArr.put(virtualColumnID);

				String tableName = colsDetails[i].getTableName();

				if (tableVSColumns.containsKey(tableName)) {
					tableVSColumns.get(tableName).add(virtualColumnID);
				} else {
					Set<String> virtualColIDs = new HashSet<>();
					virtualColIDs.add(virtualColumnID);
					tableVSColumns.put(tableName, virtualColIDs);
				}
			}
		}
	}

	/**
	 * Returns JSONArray which represents the entered query
	 * 
	 * @return JSONArray
	 * @throws Exception
	 */
	public JSONArray getCurrentQueryJSON(ASSpan[] asSpans, Map<Span, List<MetaDataInfo>> spanLocationCombinationMap,
			Map<String, Set<String>> tableVSColumns, DBDetails dbDetails) throws JSONException, Exception {
		// Writes one token object per span, in span order. Every object gets "tt", "tv" and, for
		// valid spans, "vt"; the other keys are added only when all the span's columns are
		// permitted.
		JSONArray jsonArray = new JSONArray();

		for (ASSpan asSpan : asSpans) {
			JSONObject jsonObject = new JSONObject();
			// The span's own metadata is used when it has any; otherwise the columns come from
			// spanLocationCombinationMap.
			MetaDataInfo[] multiMetaDataInformation = getColsDetailsFromMappedColsDetails(spanLocationCombinationMap,
					asSpan);

			if (arePermittedMetaDataInfo(multiMetaDataInformation, dbDetails)) {
				if (asSpan.getSpanType().equals("dimension") || asSpan.getSpanType().equals("measure")
						|| asSpan.getSpanType().equals("criteriaKey")) {
					// IDs are written only when the span has columns and is a valid token. With no
					// columns, isSynonym true gives "isSynonym", false gives "itv" and null gives
					// neither. With columns on an invalid span, no "cid" or flag is written.
					if (multiMetaDataInformation.length > 0 && asSpan.isValidToken()) {
						JSONArray columnArr = new JSONArray();
						updateColsIDJSON(dbDetails, multiMetaDataInformation, columnArr, tableVSColumns);

						jsonObject.put("cid", columnArr);
					} else {
						if (multiMetaDataInformation.length == 0) {
							Boolean isSynonym = asSpan.isSynonym();

							if (isSynonym != null) {
								if (isSynonym == true) {
									jsonObject.put("isSynonym", Boolean.TRUE);
								} else {
									jsonObject.put("itv", Boolean.TRUE);
								}
							}
						}
					}

					// A criteria key never offers alternates in the entered query, while
					// dimensions and measures always do.
					if (!asSpan.getSpanType().equals("criteriaKey")) {
						jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
					} else {
						jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
					}
				} else if (asSpan.getSpanType().equals("datecriteria")) {
					if (multiMetaDataInformation.length > 0) {
						JSONArray columnArr = new JSONArray();
						updateColsIDJSON(dbDetails, multiMetaDataInformation, columnArr, tableVSColumns);

						jsonObject.put("cid", columnArr);
					} else {
						jsonObject.put("itv", Boolean.TRUE);
					}

					jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
				} else if (asSpan.getSpanType().equals("criteria")) {
					// When RAZUtil allows, ColumnValuesValidator narrows the columns by the span's
					// value before anything is written, so a span can end up with no columns here
					// and be marked "itv".
					if (RAZUtil.canUseReportsColumnDataForAutoSuggestValidation()) {
						multiMetaDataInformation = ColumnValuesValidator.getMetaDataInformationThatHaveTargetData(
								multiMetaDataInformation, asSpan.getSpanValue(), asSpan, dbDetails);
					}

					if (multiMetaDataInformation.length > 0) {
						JSONArray columnArr = new JSONArray();

						// An invalid span with columns still gets "cid" and "isData", but the
						// array is empty and nothing is added to the table map.
						if (asSpan.isValidToken()) {
							updateColsIDJSON(dbDetails, multiMetaDataInformation, columnArr, tableVSColumns);
						}

						jsonObject.put("cid", columnArr);

						jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
						jsonObject.put("isData", Boolean.TRUE);
					} else {
						jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
						jsonObject.put("itv", Boolean.TRUE);
					}

					if (asSpan.isValidToken()) {
						asSpan.setValidToken(Boolean.TRUE);
					}
				} else if (asSpan.getSpanType().equals("datefunction")) {
					// Only this branch guards against a null array; a date function with no
					// columns gets no "cid" at all rather than an "itv" flag.
					if (multiMetaDataInformation != null && multiMetaDataInformation.length > 0) {
						JSONArray columnArr = new JSONArray();
						updateColsIDJSON(dbDetails, multiMetaDataInformation, columnArr, tableVSColumns);

						jsonObject.put("cid", columnArr);
					}

					jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
				} else if (asSpan.getSpanType().equals("function")) {
					jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
				} else if (asSpan.getSpanType().equals("reporttype")) {
					// The span value is translated to its core entity before lookup. A value that
					// maps to the LIST visualization gets no "asp" key at all, and any other
					// value, including one that maps to no visualization, gets ASP_TRUE.
					String visType = ReverseTranslatorUtil.translateEntity(asSpan.getSpanValue(), NLPUtil.getQueryLanguage(),
							TranslatorType.CORE_ENTITY);

					VisualizationType visualizationType = AnalyticsInterpretationUtil.getVisualizationType(visType);

					if (visualizationType == null || visualizationType != VisualizationType.LIST) {
						jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
					}
				} else if (asSpan.getSpanType().equals("sort")) {
					jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
				} else {
					// Types not handled above fall back to the general alternates rule.
					jsonObject.put("asp", areAlternateSuggestionsPossible(asSpan.getSpanType()));
				}
			}

			if (asSpan.isValidToken()) {
				jsonObject.put("vt", Boolean.TRUE);
			}

			jsonObject.put("tt", RAZASUtil.getTemplateCode(asSpan.getSpanType()));
			jsonObject.put("tv", asSpan.getSpanValue());

			jsonArray.put(jsonObject);
		}

		return jsonArray;
	}

	/**
	 * A span's own metadata wins whenever it is non-empty, and getMetaInfo must not return null
	 * because its length is read. Otherwise the map is searched with an opennlp Span rebuilt from
	 * the span's start, end and type. No match gives an empty array, never null.
	 */
	private MetaDataInfo[] getColsDetailsFromMappedColsDetails(Map<Span, List<MetaDataInfo>> spanLocationCombinationMap,
			ASSpan asSpan) {
		ArrayList<MetaDataInfo> targetLocationList = new ArrayList<>();
		Span span = new Span(asSpan.getStart(), asSpan.getEnd(), asSpan.getSpanType(), 1.0);

		if (asSpan.getMetaInfo().length > 0) {
			return asSpan.getMetaInfo();
		}

		if (spanLocationCombinationMap.containsKey(span)) {
			targetLocationList.addAll(spanLocationCombinationMap.get(span));
		}

		return targetLocationList.toArray(new MetaDataInfo[targetLocationList.size()]);
	}

	/**
	 * Returns the JSONString for suggestion which suggests the alternate column
	 * names
	 * 
	 * @param asSpans
	 *            -
	 * 
	 * @param targetTokenType
	 *            -
	 * 
	 * @param suggestionCategory
	 *            -
	 * 
	 * @param targetPosition
	 *            -
	 * 
	 * @param refinedLocationMap
	 *            -
	 * 
	 * @return JSONString
	 * 
	 * @throws JSONException
	 * @throws Exception
	 */
	public String getAlternateColumnsSuggestionJSON(ASSpan[] asSpans, String targetTokenType,
			String suggestionCategory, int targetPosition, Map<String, List<MetaDataInfo>> refinedLocationMap,
			int suggestionStartIndex, int suggestionEndIndex, DBDetails dbDetails, String requestID)
			throws JSONException, Exception {
		// Entered tokens are written here with three-part IDs and no permission check, unlike
		// getCurrentQueryJSON. The suggestions come from refinedLocationMap, each being a single
		// token of the target type whose columns are all permitted.
		Integer suggestionCategoryCode = RAZASUtil.getSuggestionCategoryCode(suggestionCategory);
		Map<String, Set<String>> tableVSVirtualColumns = new HashMap<>();
		JSONObject completeSuggestionsJSON = new JSONObject();
		JSONArray tokensJSONArr = new JSONArray();

		for (ASSpan asSpan : asSpans) {
			JSONObject jsonObject = new JSONObject();
			JSONArray colIDArr = new JSONArray();

			// Only a dimension, measure or criteria key backed by exactly one column with a column
			// ID gets an ID. These IDs have no synonym part and are not added to the table map;
			// every token still gets a "cid", empty when no ID applies.
			if (asSpan.getSpanType().equals("dimension") || asSpan.getSpanType().equals("measure")
					|| asSpan.getSpanType().equals("criteriaKey")) {
				MetaDataInfo[] columnDetails = asSpan.getMetaInfo();

				if (columnDetails != null && columnDetails.length == 1) {
					MetaDataInfo topMostColumnDetails = columnDetails[0];
					Long columnID = topMostColumnDetails.getColumnID();

					if (columnID != null) {
						String virtualColumnID = getVirtualID(dbDetails, columnDetails[0].getClusterID())
								+ "_" + getVirtualID(dbDetails, columnDetails[0].getTableID()) + "_"
								+ getVirtualID(dbDetails, columnDetails[0].getColumnID());
						colIDArr.put(virtualColumnID);
					}
				}
			}

			jsonObject.put("cid", colIDArr);
			jsonObject.put("tt", RAZASUtil.getTemplateCode(asSpan.getSpanType()));
			jsonObject.put("tv", asSpan.getSpanValue());
			jsonObject.put("asp", areAlternateSuggestionsPossible(asSpan.getSpanType()));
			tokensJSONArr.put(jsonObject);
		}

		completeSuggestionsJSON.put("eqt", tokensJSONArr);

		JSONArray suggestionJSONArr = new JSONArray();
		Iterator iterator = refinedLocationMap.entrySet().iterator();

		while (iterator.hasNext()) {
			JSONObject tokensJSONObject = new JSONObject();
			JSONArray suggJsonArray = new JSONArray();
			// The cast requires ArrayList values, and each list must be non-empty because its
			// first column supplies "tv".
			Map.Entry<String, ArrayList<MetaDataInfo>> entry = (Map.Entry<String, ArrayList<MetaDataInfo>>) iterator
					.next();
			ArrayList<MetaDataInfo> columnDetailsList = entry.getValue();
			IDHolder[] idHolders = RAZUtil
					.getIDHolders(columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]));

			if (arePermittedIDHolders(idHolders, dbDetails)) {
				MetaDataInfo location = columnDetailsList.get(0);

				// suggestion json
				JSONObject targetJSON = new JSONObject();
				targetJSON.put("tt", RAZASUtil.getTemplateCode(targetTokenType));
				targetJSON.put("tv", location.getColumnNameUsedInQuery());

				JSONArray columnArr = new JSONArray();
				// These four-part IDs feed tableVSVirtualColumns, so "tc" below covers only the
				// suggested columns, not the entered tokens.
				updateColsIDJSON(dbDetails,
						columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]), columnArr,
						tableVSVirtualColumns);

				String additionalInformationTemplate = getTemplateType(targetTokenType, idHolders);
				Integer uiTemplateCode = RAZASUtil.getUITemplateCode(additionalInformationTemplate);

				if (uiTemplateCode != null) {
					tokensJSONObject.put("ut", uiTemplateCode);
				}

				targetJSON.put("cid", columnArr);
				suggJsonArray.put(targetJSON);
				tokensJSONObject.put("tk", suggJsonArray);
				suggestionJSONArr.put(tokensJSONObject);
			}

		}

		JSONObject suggJSON = new JSONObject();
		suggJSON.put(suggestionCategoryCode + "", suggestionJSONArr);

		JSONArray priortizedCategories = new JSONArray();
		priortizedCategories.put(suggestionCategoryCode + "");

		completeSuggestionsJSON.put("pc", priortizedCategories);
		completeSuggestionsJSON.put("sug", suggJSON);
		// "tp" is written as a string and "ssi" and "sei" as numbers, the reverse of the
		// getAlternateSuggestionJSON variants.
		completeSuggestionsJSON.put("tp", String.valueOf(targetPosition));
		completeSuggestionsJSON.put("ssi", suggestionStartIndex);
		completeSuggestionsJSON.put("sei", suggestionEndIndex);
		completeSuggestionsJSON.put("tc", getTableVSColumnsJSON(tableVSVirtualColumns, dbDetails));
		String[] nlpTracers = NLPTracer.getHTMLTraceString();

		// Trace strings are added only when at least two come back, index 0 as "nlptrace" and
		// index 1 as "timelog".
		if (nlpTracers != null && nlpTracers.length >= 2) {
			completeSuggestionsJSON.put("timelog", nlpTracers[1]);
			completeSuggestionsJSON.put("nlptrace", nlpTracers[0]);
		}
		
		if (requestID != null) {
			completeSuggestionsJSON.put("rid", requestID);
		}

		return completeSuggestionsJSON.toString();
	}

	/**
	 * Returns the alternate suggestions JSON for the suggestions like dimension,
	 * measure
	 * @param dataVSIDHolders -
	 * @param targetTokenType - target suggestion token type
	 * @param suggestionCategory - target suggestion category
	 * @param asSpans - entered tokens
	 * @param targetPosition - target position
	 * @param suggestionStartIndex - from the position to the suggestions are relevant
	 * @param suggestionEndIndex - to the position from the suggestion are relevant
	 * @param requestID - requestID
	 * @param dbDetails 
	 * @return JSONString
	 * @throws JSONException 
	 * @throws Exception
	 */
	public String getAlternateSuggestionJSON(Map<String, Set<IDHolder>> dataVSIDHolders, String targetTokenType,
			String suggestionCategory, ASSpan[] asSpans, int targetPosition, int suggestionStartIndex,
			int suggestionEndIndex, String requestID, DBDetails dbDetails) throws JSONException, Exception {
		JSONObject jsonObject = new JSONObject();
		// An empty map is passed, so getCurrentQueryJSON takes columns only from each span's own
		// metadata.
		Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformationList = new HashMap<>();
		Map<String, Set<String>> tableVSVirtualColumns = new HashMap<>();
		jsonObject.put("eqt", getCurrentQueryJSON(asSpans, spanWiseMetaDataInformationList, tableVSVirtualColumns,
				dbDetails));

		Integer suggestionCategoryCode = RAZASUtil.getSuggestionCategoryCode(suggestionCategory);

		JSONArray suggestionJSONArr = new JSONArray();
		Iterator iterator = dataVSIDHolders.entrySet().iterator();

		while (iterator.hasNext()) {
			JSONObject tokensJSONObject = new JSONObject();
			JSONArray suggJsonArray = new JSONArray();
			Map.Entry<String, Set<IDHolder>> entry = (Map.Entry<String, Set<IDHolder>>) iterator.next();
			String key = entry.getKey();
			Set<IDHolder> idHolders = entry.getValue();

			// Each map key becomes the token text, and a key is emitted only when all its
			// IDHolders are permitted.
			if (arePermittedIDHolders(idHolders.toArray(new IDHolder[idHolders.size()]), dbDetails)) {
				JSONObject targetJSON = new JSONObject();
				targetJSON.put("tt", RAZASUtil.getTemplateCode(targetTokenType));
				targetJSON.put("tv", key);
				targetJSON.put("asp", ASJSONConstants.ASP_TRUE);

				// "isData" is set on the top-level response, not on the token, and once set it
				// stays for the whole response.
				if (targetTokenType.equals("criteria") || targetTokenType.equals("datecriteria")) {
					jsonObject.put("isData", Boolean.TRUE);
				}

				IDHolder[] idHolderArr = idHolders.toArray(new IDHolder[idHolders.size()]);
				JSONArray columnArr = new JSONArray();
				// These IDs end with "-1" and are added to the table map that "tc" is built from.
				updateColumnIDJSONArr(idHolderArr, columnArr, tableVSVirtualColumns, dbDetails);

				if (columnArr.length() > 0) {
					targetJSON.put("cid", columnArr);
				}

				String additionalInformationTemplate = getTemplateType(targetTokenType, idHolderArr);
				Integer uiTemplateCode = RAZASUtil.getUITemplateCode(additionalInformationTemplate);

				if (uiTemplateCode != null) {
					tokensJSONObject.put("ut", uiTemplateCode);
				}

				suggJsonArray.put(targetJSON);
				tokensJSONObject.put("tk", suggJsonArray);
				suggestionJSONArr.put(tokensJSONObject);
			}
		}

		JSONObject categorySuggestions = new JSONObject();
		categorySuggestions.put(suggestionCategoryCode + "", suggestionJSONArr);

		JSONArray priortizedCategories = new JSONArray();
		priortizedCategories.put(suggestionCategoryCode + "");

		jsonObject.put("sug", categorySuggestions);
		jsonObject.put("pc", priortizedCategories);
		jsonObject.put("tc", getTableVSColumnsJSON(tableVSVirtualColumns, dbDetails));
		// "tp" is written as a number and "ssi" and "sei" as strings here.
		jsonObject.put("tp", targetPosition);
		jsonObject.put("ssi", String.valueOf(suggestionStartIndex));
		jsonObject.put("sei", String.valueOf(suggestionEndIndex));

		if (requestID != null) {
			jsonObject.put("rid", requestID);
		}

		return jsonObject.toString();
	}

	/**
	 * Returns the alternate suggestions JSON for the given values, without any
	 * target column information
	 *
	 * @param values
	 *            -
	 * 
	 * @param tokenType
	 *            -
	 * 
	 * @param suggestionCategory
	 *            -
	 * 
	 * @return -
	 * @throws Exception
	 * @throws JSONException
	 */
	public String getAlternateSuggestionJSON(String[] values, String tokenType, String suggestionCategory,
			ASSpan[] asSpans, int targetPosition, int suggestionStartIndex, int suggestionEndIndex, String requestID,
			DBDetails dbDetails) throws JSONException, Exception {
		// Passes an empty target list, so no target columns are checked and none are written for
		// the values.
		List<MetaDataInfo> dummyMetaDataInformationList = new ArrayList<MetaDataInfo>();
		return getAlternateSuggestionJSON(values, dummyMetaDataInformationList, tokenType, suggestionCategory, asSpans,
				targetPosition, suggestionStartIndex, suggestionEndIndex, requestID, dbDetails);
	}

	/**
	 * Returns the string JSON for the suggestions. Here the suggestion does not
	 * have to have the data in the String format, the name of the aggregations are
	 * also added in the data, ex : Sum, Avg. So here for representing the
	 * Aggregation related information set of aggregations are passed
	 * 
	 * @param values
	 *            - Suggestions option
	 * 
	 * @param targetMetaDataInformation
	 *            - Represents the location of the measure for which the
	 *            aggregations are suggested
	 * 
	 * @param tokenType
	 *            - Type of the suggestion ex, Aggregation
	 * 
	 * @param suggestionCategory
	 *            - Suggestion category ex, timespan, aggregation etc
	 * 
	 * @param asSpans
	 *            - Current query
	 * 
	 * @param targetPosition
	 *            - Target position which represents the element of the suggestion
	 * 
	 * @param suggestionStartIndex
	 *            - In the current query, starting index from which the suggestions
	 *            need to be replaces
	 * 
	 * @param suggestionEndIndex
	 *            - In the current query, from the ending index from which the
	 *            suggestions need to be replaces
	 * 
	 * @param dbDetails
	 * @param requestID
	 * 
	 * @return -
	 * @throws Exception
	 * @throws JSONException
	 */
	public String getAlternateSuggestionJSON(String[] values, List<MetaDataInfo> targetMetaDataInformation,
			String tokenType, String suggestionCategory, ASSpan[] asSpans, int targetPosition, int suggestionStartIndex,
			int suggestionEndIndex, String requestID, DBDetails dbDetails) throws JSONException, Exception {
		// Builds one single-token suggestion per value, all sharing the same target column IDs,
		// under a single category. The entered query is written first through getCurrentQueryJSON,
		// and the table map then holds both the entered query's columns and the target's columns.
		Integer suggestionCategoryCode = RAZASUtil.getSuggestionCategoryCode(suggestionCategory);

		JSONObject jsonObject = new JSONObject();
		Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformationList = new HashMap<>();
		Map<String, Set<String>> tableVSVirtualColumns = new HashMap<>();
		jsonObject.put("eqt", getCurrentQueryJSON(asSpans, spanWiseMetaDataInformationList, tableVSVirtualColumns,
				dbDetails));

		JSONArray suggestionJSONArr = new JSONArray();

		MetaDataInfo[] metaDataInfoArr = targetMetaDataInformation
				.toArray(new MetaDataInfo[targetMetaDataInformation.size()]);
		IDHolder[] idHolderArr = RAZUtil.getIDHolders(metaDataInfoArr);

		// If any target column is not permitted, no values are emitted, but the category still
		// appears in "pc" with an empty array in "sug".
		if (arePermittedIDHolders(idHolderArr, dbDetails)) {
			List<Pair<IDHolder, Byte>> idHoldersVSSynonymIndex = RAZUtil.getIDHoldersWithSynonymIndex(metaDataInfoArr);
			JSONArray columnIDJSONArr = new JSONArray();
			// One ID array is built once and the same array instance is placed in every value's
			// token.
			updateColumnIDJSONArr(idHoldersVSSynonymIndex, columnIDJSONArr, tableVSVirtualColumns, dbDetails);

			for (int i = 0; i < values.length; i++) {
				JSONObject tokensJSONObject = new JSONObject();
				JSONArray suggJsonArray = new JSONArray();
				String iconType = null;
				// suggestion json
				JSONObject suggTargetJSON = new JSONObject();
				suggTargetJSON.put("tt", RAZASUtil.getTemplateCode(tokenType));
				suggTargetJSON.put("tv", values[i]);
				suggTargetJSON.put("asp", ASJSONConstants.ASP_TRUE);

				if (columnIDJSONArr.length() > 0) {
					suggTargetJSON.put("cid", columnIDJSONArr);
				}

				// As in the IDHolder variant, "isData" goes on the top-level response.
				if (tokenType.equals("criteria") || tokenType.equals("datecriteria")) {
					jsonObject.put("isData", Boolean.TRUE);
				}

				// These listed types mark each suggested value as a valid token.
				if (tokenType.equals("dimension") || tokenType.equals("measure") || tokenType.equals("criteria")
						|| tokenType.equals("windowfunction") || tokenType.equals("function")
						|| tokenType.equals("datefunction") || tokenType.equals("reporttype")
						|| tokenType.equals("sort")) {
					suggTargetJSON.put("vt", Boolean.TRUE);
				}

				// For report types the icon is the value string itself, whereas elsewhere "ic" is
				// an integer code.
				if (tokenType.equals("reporttype")) {
					iconType = values[i];
				}

				suggJsonArray.put(suggTargetJSON);
				String additionalInformationTemplate = getTemplateType(tokenType, idHolderArr);
				Integer uiTemplateCode = RAZASUtil.getUITemplateCode(additionalInformationTemplate);

				if (uiTemplateCode != null) {
					tokensJSONObject.put("ut", uiTemplateCode);
				}

				tokensJSONObject.put("tk", suggJsonArray);

				if (iconType != null) {
					tokensJSONObject.put("ic", iconType);
				}

				suggestionJSONArr.put(tokensJSONObject);
			}
		}

		if (requestID != null) {
			jsonObject.put("rid", requestID);
		}

		JSONObject suggJSON = new JSONObject();
		suggJSON.put(suggestionCategoryCode + "", suggestionJSONArr);

		JSONArray priortizedCategories = new JSONArray();
		priortizedCategories.put(suggestionCategoryCode + "");

		jsonObject.put("pc", priortizedCategories);

		jsonObject.put("sug", suggJSON);
		jsonObject.put("tp", targetPosition);
		jsonObject.put("tc", getTableVSColumnsJSON(tableVSVirtualColumns, dbDetails));
		jsonObject.put("ssi", String.valueOf(suggestionStartIndex));
		jsonObject.put("sei", String.valueOf(suggestionEndIndex));

		return jsonObject.toString();
	}

	/**
	 * Forms the Suggestion JSON for the table and corresponding virtual column IDs
	 * 
	 * @param tableVSVirtualColumns
	 * @param dbDetails
	 * @return
	 * @throws JSONException
	 * @throws Exception
	 */
	private JSONObject getTableVSColumnsJSON(Map<String, Set<String>> tableVSVirtualColumns, DBDetails dbDetails)
			throws JSONException, Exception {
		// Builds {tableName: {virtualID: columnName}}. Each ID is split on "_" and its parts read
		// at the RAZConstants indexes, so it must have the synonym part and every part must parse
		// as a number. JSONToASQueryDetails.getOriginalIDS maps the parts back to the original IDs
		// and synonym index, and the match index is set on the metadata before its column name is
		// read. IDs without metadata are left out, while their table still gets a key, possibly
		// with an empty object.
		Iterator iterator = tableVSVirtualColumns.entrySet().iterator();
		JSONObject tableVSVirtualCols = new JSONObject();

		while (iterator.hasNext()) {
			Map.Entry<String, Set<String>> entry = (Map.Entry<String, Set<String>>) iterator.next();
			String tableName = entry.getKey();
			Set<String> virtualColIDs = entry.getValue();
			JSONObject virtualColIDVSColName = new JSONObject();

			for (String virtualColID : virtualColIDs) {
				String[] ids = virtualColID.split("_");
				Long clusterID = Long.parseLong(ids[RAZConstants.CLUSTER_ID_INDEX]);
				Long tableID = Long.parseLong(ids[RAZConstants.TABLE_ID_INDEX]);
				Long columnID = Long.parseLong(ids[RAZConstants.COLUMN_ID_INDEX]);
				byte synonymID = Byte.parseByte(ids[RAZConstants.SYNONYM_ID_INDEX]);
				Pair<IDHolder, Byte> idHolderVSSynonymIndex = JSONToASQueryDetails.getOriginalIDS(clusterID, tableID,
						columnID, synonymID, dbDetails);

				IDHolder idHolder = idHolderVSSynonymIndex.getFirst();
				synonymID = idHolderVSSynonymIndex.getSecond();

				MetaDataInfo columnDetails = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(),
						idHolder.getTableID(), idHolder.getColumnID());

				if (columnDetails != null) {
					columnDetails.setMatchIndex(synonymID);
					virtualColIDVSColName.put(virtualColID, columnDetails.getColumnName());
				}
			}

			tableVSVirtualCols.put(tableName, virtualColIDVSColName);
		}

		return tableVSVirtualCols;
	}

	/**
	 * Returns JSON Array that forms the data which holds the given set of values
	 * 
	 * @param data
	 *            - values to be converted as JSONArray
	 * 
	 * @return JSONArray
	 */
	private JSONArray getJSONArray(Set<String> data) {
		// Element order follows the Set's iteration order.
		JSONArray jsonArray = new JSONArray();

		for (String datum : data) {
			jsonArray.put(datum);
		}

		return jsonArray;
	}

	/**
	 * A null array throws on the length read; null elements are put as they are.
	 */
	public static JSONArray getJSONArrayForQuery(String... values) throws JSONException {
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < values.length; i++) {
			jsonArray.put(values[i]);
		}

		return jsonArray;
	}

	/**
	 * Returns JSONArray JSON eq : [{"query": "", "queryhtml" = "" , "queryjson" :
	 * {}}]
	 * 
	 * @param queries
	 *            - Suggested queries
	 * 
	 * @return - JSONArray object that holds the JSON
	 * 
	 * @throws Exception
	 */
	public static JSONArray getJSONArrayForQueryWithJSON(List<GeneratedQuery> queries) throws Exception {
		JSONArray jsonArray = new JSONArray();

		// getQueryJSON must return valid JSON object text, or constructing the JSONObject throws.
		for (GeneratedQuery query : queries) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("query", query.getQuery());
			jsonObj.put("queryhtml", query.getQueryInHtml());
			jsonObj.put("queryjson", new JSONObject(query.getQueryJSON()));
			jsonArray.put(jsonObj);
		}

		return jsonArray;
	}

	/**
	 * Returns JSONArray forr the default values like function names, criteria
	 * 
	 * @param entityType
	 *            - token type of the values
	 * @param values
	 *            - values or the suggestions
	 * @return JSONArray
	 * 
	 * @throws JSONException
	 */
	public JSONArray getJSONForDefaultEntities(String entityType, String... values) throws JSONException {
		// Each value becomes its own single-token suggestion that offers alternates, so "sum" and
		// "avg" give two objects, each holding one "tk" array with one token.
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < values.length; i++) {
			JSONObject jsonObject = new JSONObject();
			JSONArray tokensJSONArray = new JSONArray();
			jsonObject.put("tt", RAZASUtil.getTemplateCode(entityType));
			jsonObject.put("tv", values[i]);
			jsonObject.put("asp", ASJSONConstants.ASP_TRUE);

			tokensJSONArray.put(jsonObject);

			JSONObject tokenJSONObj = new JSONObject();
			tokenJSONObj.put("tk", tokensJSONArray);
			jsonArray.put(tokenJSONObj);
		}

		return jsonArray;
	}

	/**
	 * Returns the JSONObject which holds ID information vs Table name and column
	 * name. Structure of the table as follows, {"cluster_id_table_id_column_id":
	 * {"tn" : "ACC", "cn" : "amount"}}, {"cluster_id_table_id_column_id": {"tn" :
	 * "ACC", "cn" : "price"}}
	 * 
	 * @param jsonArray
	 * @param dbDetails
	 * @return JSONObject
	 * @throws Exception
	 * @throws JSONException
	 */
	public JSONObject getTableAndColumnNameForASSpans(JSONArray jsonArray, DBDetails dbDetails) throws JSONException,
			Exception {
		// Reads the "cid" arrays of an "eqt"-style array. Every element must be a JSONObject,
		// every ID a four-part string, and each ID is mapped back to its original IDs to get the
		// table name and query name. An ID that appears in several tokens keeps one entry, and IDs
		// without metadata are left out.
		JSONObject columnIDVsMeta = new JSONObject();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);

			if (jsonObject.has("cid")) {
				JSONArray columnIDArr = jsonObject.getJSONArray("cid");

				for (int j = 0; j < columnIDArr.length(); j++) {
					String clientIDStr = (String) columnIDArr.get(j);

					if (clientIDStr.length() > 0 && clientIDStr != null) {
						String[] ids = clientIDStr.split("_");

						Long clusterID = Long.parseLong(ids[RAZConstants.CLUSTER_ID_INDEX]);
						Long tableID = Long.parseLong(ids[RAZConstants.TABLE_ID_INDEX]);
						Long columnID = Long.parseLong(ids[RAZConstants.COLUMN_ID_INDEX]);
						byte synonymID = Byte.parseByte(ids[RAZConstants.SYNONYM_ID_INDEX]);

						Pair<IDHolder, Byte> idHolderVSSynonymIndex = JSONToASQueryDetails.getOriginalIDS(clusterID,
								tableID, columnID, synonymID, dbDetails);
						IDHolder idHolder = idHolderVSSynonymIndex.getFirst();
						synonymID = idHolderVSSynonymIndex.getSecond();

						MetaDataInfo columnDetails = DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(),
								idHolder.getTableID(), idHolder.getColumnID());

						if (columnDetails != null) {
							columnDetails.setMatchIndex(synonymID);

							String tableName = columnDetails.getTableName();
							String columnName = columnDetails.getColumnNameUsedInQuery();

							JSONObject tableColumn = new JSONObject();
							tableColumn.put("tn", tableName);
							tableColumn.put("cn", columnName);

							columnIDVsMeta.put(clientIDStr, tableColumn);
						}
					}
				}
			}
		}

		return columnIDVsMeta;
	}

	/**
	 * Returns JSONObject which form collection of columns and its corresponding
	 * properties
	 * 
	 * @param columnMetaDataInfoArr
	 * @return JSONObject
	 * @throws JSONException
	 */
	public static JSONObject getColumnsJSON(MetaDataInfo[] columnMetaDataInfoArr) throws JSONException {
		// Keyed by column name, so two columns with the same name leave only the later one.
		JSONObject columnJSONArr = new JSONObject();

		for (MetaDataInfo metaDataInformation : columnMetaDataInfoArr) {
			columnJSONArr.put(metaDataInformation.getColumnName(), getColumnPropJSON(metaDataInformation));
		}

		return columnJSONArr;
	}

	/**
	 * Returns JSON which form the columns property information
	 * 
	 * @param metaDataInformation
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject getColumnPropJSON(MetaDataInfo metaDataInformation) throws JSONException {
		// "ct" is the enum ordinal, so reordering ColumnType constants changes the numbers
		// written; the column type and property must both be non-null. Synonyms go through
		// getJSONArrayForQuery, which needs a non-null array.
		JSONObject columnPropJSON = new JSONObject();

		String[] synonyms = metaDataInformation.getSynonyms();
		JSONArray synonymJSONArr = getJSONArrayForQuery(synonyms);
		columnPropJSON.put("syn", synonymJSONArr);

		ColumnProperty columnProperty = metaDataInformation.getColumnProperty();
		ColumnType columnType = metaDataInformation.getColumnType();

		columnPropJSON.put("ct", columnType.ordinal());
		columnPropJSON.put("cp", columnProperty.getColumnPropValue());

		return columnPropJSON;
	}
}
