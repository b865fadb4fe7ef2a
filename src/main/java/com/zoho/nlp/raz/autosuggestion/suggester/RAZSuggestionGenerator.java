/*
 * Supplies the report-specific steps of SuggestionGenerator. getSuggestionFragList turns the
 * values found for a template entity into suggestion fragments: column-like entities give one
 * fragment per map key carrying that key's column metadata, criteria-like entities give one
 * fragment per criteria text with its IDHolders resolved to metadata, and the other kinds give one
 * plain fragment per string. Value lookup is handed to EntityValuesFinder and column lookup to
 * ColumnEntityValuesFinder, while getRefinedTemplate collapses column entity tokens into "column".
 * The class has no fields, so every call stands alone.
 */
package com.zoho.nlp.raz.autosuggestion.suggester;

import com.zoho.nlp.EntitiesGroupResult;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.datastructure.SuggestionFragment;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.suggester.SuggestionGenerator;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.autosuggestion.suggester.TemplateSuggestions;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.suggester.column.ColumnEntityValuesFinder;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZSuggestionGenerator extends SuggestionGenerator {
	
	/**
	 * The runtime type of entityValues must match entityType: MetaDataInfo[] for column, measure,
	 * dimension and criteriaKey, a Map from MetaDataInfo to SuggestionValueHolder for the criteria
	 * kinds and datefunction, and String[] for the rest; a mismatch throws ClassCastException.
	 * Every fragment receives the same relatedASSpansIndex array, and unknown entity types return
	 * an empty list.
	 */
	@Override
	protected ArrayList<SuggestionFragment> getSuggestionFragList(String entityType, Object entityValues, int[] relatedASSpansIndex, DBDetails dBDetails) throws Exception {
		ArrayList<SuggestionFragment> suggestionFragList = new ArrayList<>();
		switch (entityType) {
			case "column": {
				MetaDataInfo[] columnDetails = (MetaDataInfo[]) entityValues;
				// Each map key becomes the fragment text and its list becomes the fragment's
				// column info, so two columns filed under the same key surface as a single
				// fragment; fragment order follows the map's iteration order.
				Map<String, List<MetaDataInfo>> displayNameWiseMetaDataInformation = RAZASUtil.getDisplayNameWiseMetaDataInformation(columnDetails);
				Iterator iterator = displayNameWiseMetaDataInformation.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, List<MetaDataInfo>> entry = (Map.Entry) iterator.next();
					String colDispName = entry.getKey();
					List<MetaDataInfo> columnDetailsList = entry.getValue();
					createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, colDispName, columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]));
				}
				break;
			}
			case "measure": {
				MetaDataInfo[] columnDetails = (MetaDataInfo[]) entityValues;
				// Same conversion as "column", keeping "measure" as the fragment type.
				Map<String, List<MetaDataInfo>> displayNameWiseMetaDataInformation = RAZASUtil.getDisplayNameWiseMetaDataInformation(columnDetails);
				Iterator iterator = displayNameWiseMetaDataInformation.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, List<MetaDataInfo>> entry = (Map.Entry) iterator.next();
					String colDispName = entry.getKey();
					List<MetaDataInfo> columnDetailsList = entry.getValue();
					createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, colDispName, columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]));
				}
				break;
			}
			case "dimension": {
				MetaDataInfo[] columnDetails = (MetaDataInfo[]) entityValues;
				// Same conversion again, typed "dimension".
				Map<String, List<MetaDataInfo>> displayNameWiseMetaDataInformation = RAZASUtil.getDisplayNameWiseMetaDataInformation(columnDetails);
				Iterator iterator = displayNameWiseMetaDataInformation.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, List<MetaDataInfo>> entry = (Map.Entry) iterator.next();
					String colDispName = entry.getKey();
					List<MetaDataInfo> columnDetailsList = entry.getValue();
					createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, colDispName, columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]));
				}
				break;
			}
			// Matching is case-sensitive, so only the exact spelling "criteriaKey" reaches this
			// branch; other spellings fall to the default and give no fragments.
			case "criteriaKey": {
				MetaDataInfo[] tempColumnDetails = (MetaDataInfo[]) entityValues;
				Map<String, List<MetaDataInfo>> displayNameWiseMetaDataInformation = RAZASUtil.getDisplayNameWiseMetaDataInformation(tempColumnDetails);
				Iterator iterator = displayNameWiseMetaDataInformation.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, List<MetaDataInfo>> entry = (Map.Entry) iterator.next();
					String colDispName = entry.getKey();
					List<MetaDataInfo> columnDetailsList = entry.getValue();
					createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, colDispName, columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]));
				}
				break;
			}
			case "criteria": {
				Map<MetaDataInfo, SuggestionValueHolder> colDetailsWiseStringCriteriaHolder = (Map<MetaDataInfo, SuggestionValueHolder>) entityValues;
				// Keys are criteria texts; each key's IDHolder set is turned into an array and
				// resolved against dBDetails, so the fragment carries metadata for every IDHolder
				// filed under that text, in the set's iteration order.
				Map<String, Set<IDHolder>> criteriaWiseMetaDataInformation = RAZASUtil.getMultipleMetaDataInformationForCriteriaValue(colDetailsWiseStringCriteriaHolder);
				Iterator iterator = criteriaWiseMetaDataInformation.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Set<IDHolder>> entry = (Map.Entry) iterator.next();
					String criteria = entry.getKey();
					Set<IDHolder> idHolders = entry.getValue();
					MetaDataInfo[] metaDataInfoArr = NLPUtil.getMetaDataInfoArr(idHolders.toArray(new IDHolder[idHolders.size()]), dBDetails);
					createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, criteria, metaDataInfoArr);
				}
				break;
			}
			case "numericcriteria": {
				// Same handling as "criteria", typed "numericcriteria".
				Map<MetaDataInfo, SuggestionValueHolder> colDetailsWiseStringCriteriaHolder = (Map<MetaDataInfo, SuggestionValueHolder>) entityValues;
				Map<String, Set<IDHolder>> criteriaWiseMetaDataInformation = RAZASUtil.getMultipleMetaDataInformationForCriteriaValue(colDetailsWiseStringCriteriaHolder);
				Iterator iterator = criteriaWiseMetaDataInformation.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Set<IDHolder>> entry = (Map.Entry) iterator.next();
					String criteria = entry.getKey();
					Set<IDHolder> idHolders = entry.getValue();
					MetaDataInfo[] metaDataInfoArr = NLPUtil.getMetaDataInfoArr(idHolders.toArray(new IDHolder[idHolders.size()]), dBDetails);
					createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, criteria, metaDataInfoArr);
				}
				break;
			}
			case "datecriteria": {
				// Same handling as "criteria", typed "datecriteria".
				Map<MetaDataInfo, SuggestionValueHolder> colDetailsWiseStringCriteriaHolder = (Map<MetaDataInfo, SuggestionValueHolder>) entityValues;
				Map<String, Set<IDHolder>> criteriaWiseMetaDataInformation = RAZASUtil.getMultipleMetaDataInformationForCriteriaValue(colDetailsWiseStringCriteriaHolder);
				Iterator iterator = criteriaWiseMetaDataInformation.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Set<IDHolder>> entry = (Map.Entry) iterator.next();
					String criteria = entry.getKey();
					Set<IDHolder> idHolders = entry.getValue();
					MetaDataInfo[] metaDataInfoArr = NLPUtil.getMetaDataInfoArr(idHolders.toArray(new IDHolder[idHolders.size()]), dBDetails);
					createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, criteria, metaDataInfoArr);
				}
				break;
			}
			case "datefunction": {
				// Although named as a function kind, its values arrive as a criteria map and are
				// handled exactly like "criteria".
				Map<MetaDataInfo, SuggestionValueHolder> colDetailsWiseStringCriteriaHolder = (Map<MetaDataInfo, SuggestionValueHolder>) entityValues;
				Map<String, Set<IDHolder>> criteriaWiseMetaDataInformation = RAZASUtil.getMultipleMetaDataInformationForCriteriaValue(colDetailsWiseStringCriteriaHolder);
				Iterator iterator = criteriaWiseMetaDataInformation.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Set<IDHolder>> entry = (Map.Entry) iterator.next();
					String criteria = entry.getKey();
					Set<IDHolder> idHolders = entry.getValue();
					MetaDataInfo[] metaDataInfoArr = NLPUtil.getMetaDataInfoArr(idHolders.toArray(new IDHolder[idHolders.size()]), dBDetails);
					createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, criteria, metaDataInfoArr);
				}
				break;
			}
			case "function": {
				String[] values = (String[]) entityValues;
				// Each string becomes its own fragment without column info; an empty array gives
				// none, and a null array would throw at the length check.
				if(values.length > 0) {
					for(String tempValue : values) {
						createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, tempValue);
					}
				}
				break;
			}
			case "topbottom": {
				// Same per-string handling as "function", typed "topbottom"; "reporttype", "sort"
				// and "windowfunction" below follow the same pattern.
				String[] values = (String[]) entityValues;
				if(values.length > 0) {
					for(String tempValue : values) {
						createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, tempValue);
					}
				}
				break;
			}
			case "reporttype": {
				String[] values = (String[]) entityValues;
				if(values.length > 0) {
					for(String tempValue : values) {
						createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, tempValue);
					}
				}
				break;
			}
			case "sort": {
				String[] values = (String[]) entityValues;
				if(values.length > 0) {
					for(String tempValue : values) {
						createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, tempValue);
					}
				}
				break;
			}
			case "initialStarters": {
				String[] values = (String[]) entityValues;
				if(values.length > 0) {
					for(String tempValue : values) {
						// Starters are emitted with the type "other" rather than their own entity
						// name, so downstream code sees them exactly like "other" values.
						createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, "other", tempValue);
					}
				}
				break;
			}
			case "windowfunction": {
				String[] values = (String[]) entityValues;
				if(values.length > 0) {
					for(String tempValue : values) {
						createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, entityType, tempValue);
					}
				}
				break;
			}
			case "other": {
				String[] values = (String[]) entityValues;
				if(values.length > 0) {
					for(String tempValue : values) {
						createAndSuggestionFragment(suggestionFragList, relatedASSpansIndex, "other", tempValue);
					}
				}
				break;
			}
			default: {
				break;
			}
		}
		return suggestionFragList;
	}

	@Override
	protected List<Map<String, TemplateSuggestions>> getTemplateValues(String nextTemplate, Map<String, List<GroupInfo>> templateWiseGroupInfoList, ASSpan[] asSpans, String partialEnteredQuery, Map<String, MetaDataInfo[]> nextColumnEntityMetaDataInformation, Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation, boolean onlyBestColumnsReq, NLPDetails[] razDetailsArrr, DBDetails dBDetails) throws Exception {
		List<Map<String, TemplateSuggestions>> entityWiseSuggestions = new ArrayList<>();
		Integer startIndex = null;
		Integer endIndex = null;
		try {
			// The template is split into tokens, which set the entities to fill and, with the
			// typed text, the partial entity being completed.
			String[] templateTokens = ASUtil.splitByWhiteSpace(nextTemplate);
			String refinedPartialEnteredQuery = ASUtil.getPartialEnteredEntity(templateTokens, partialEnteredQuery);
			MetaDataInfo[] colEntityMetaDataInformation = RAZASUtil.getMetaDataInformationForColEntity(nextTemplate, nextColumnEntityMetaDataInformation);
			Set<String> existingFunctions = RAZASUtil.getExistingFunctions(nextTemplate, templateWiseGroupInfoList, asSpans);
			EntityValuesFinder entityWiseValues = new EntityValuesFinder();
			// The raw cast expects a LinkedHashMap; any other map type would throw
			// ClassCastException, which the catch below absorbs.
			Map<String, TemplateSuggestions> tempSuggestions = (LinkedHashMap) entityWiseValues.getValuesForEachEntity(colEntityMetaDataInformation, nextColumnEntityMetaDataInformation, templateTokens, existingFunctions, templateWiseGroupInfoList, asSpans, spanWiseMetaDataInformation, refinedPartialEnteredQuery, razDetailsArrr, startIndex, endIndex, dBDetails);
			if(tempSuggestions != null && tempSuggestions.size() > 0) {
				entityWiseSuggestions.add(tempSuggestions);
			}
		} catch(Exception e) {
			Logger.getLogger(RAZSuggestionGenerator.class.getName()).log(Level.WARNING, "Some error occured while finding the values for the template");
		}
		return entityWiseSuggestions;
	}
	
	/**
	 * Builds a fragment without column metadata, used for plain string values.
	 */
	private void createAndSuggestionFragment(ArrayList<SuggestionFragment> suggestionFragList, int[] relatedASSpansIndex, String entityType, String entityValue) {
		SuggestionFragment suggestionFragment = new SuggestionFragment(entityType, entityValue);
		suggestionFragment.setRelatedASSpansIndex(relatedASSpansIndex);
		suggestionFragList.add(suggestionFragment);
	}

	/**
	 * columnDetails is set only when non-null, so a null leaves the fragment's column info as the
	 * constructor left it.
	 */
	private void createAndSuggestionFragment(ArrayList<SuggestionFragment> suggestionFragList, int[] relatedASSpansIndex, String entityType, String entityValue, MetaDataInfo[] columnDetails) {
		SuggestionFragment suggestionFragment = new SuggestionFragment(entityType, entityValue);
		suggestionFragment.setRelatedASSpansIndex(relatedASSpansIndex);
		if(columnDetails != null) {
			suggestionFragment.setColumnsInfo(columnDetails);
		}
		suggestionFragList.add(suggestionFragment);
	}
	
	@Override
	protected Map<String, MetaDataInfo[]> getColumnEntityValues(NLPDetails[] razDetailsArr, String[] nextTemplates, ASSpan[] asSpans, Map<String, EntitiesGroupResult> templateWiseEntitiesGroupResult, String partialEnteredQuery, Boolean alternateSuggestions, Integer columnsCount, DBDetails dBDetails) throws Exception {
		// The caller's alternateSuggestions and columnsCount are replaced by Boolean.FALSE and
		// NLPConstants.MAX_COLUMNS_FOR_SUGGESTIONS, so every request uses the same fixed limit.
		return ColumnEntityValuesFinder.getColumnEntityValues(razDetailsArr, nextTemplates, asSpans, templateWiseEntitiesGroupResult, partialEnteredQuery, Boolean.FALSE, NLPConstants.MAX_COLUMNS_FOR_SUGGESTIONS, dBDetails);
	}
	
	/**
	 * To get the refined template, this method replaces the column entity tokens of the template with "column" and returns it
	 * @param template
	 * @return refined template
	 */
	@Override
	protected String getRefinedTemplate(String template) {
		// Tokens are rejoined with single spaces and the trailing space trimmed; for example "sum
		// measure by dimension" becomes "sum column by column", and a null template gives null.
		if(template != null) {
			StringBuilder refinedTemplate = new StringBuilder();
			String[] templateTokens = ASUtil.splitByWhiteSpace(template);
			for(String templateToken : templateTokens) {
				if(isColumnTemplate(templateToken)) {
					refinedTemplate.append("column").append(" ");
				} else {
					refinedTemplate.append(templateToken).append(" ");
				}
			}
			return refinedTemplate.toString().trim();
		}
		return null;
	}
	
	/**
	 * To get whether the template token is column entity. They are dimension, measure, criteriaKey.
	 * @param templateToken
	 * @return true if the token is a column entity
	 */
	protected Boolean isColumnTemplate(String templateToken) {
		// Matching is exact and case-sensitive, so "column" itself and keys such as
		// "datecriteriakey" are left unchanged by getRefinedTemplate; a null token throws
		// NullPointerException.
		return templateToken.equals("dimension") || templateToken.equals("measure") || templateToken.equals("criteriaKey");
	}

	@Override
	protected String getSuggestionCategory(String template) {
		// The category choice is handed entirely to RAZASUtil.
		return RAZASUtil.getSuggestionCategory(template);
	}
	
	@Override
	public Pair<String, TemplateSuggestions> getAlternateValuesForEntity(ASSpan[] orgASSpans, int orginalTargetPosition, ASSpan[] refinedOrgASSpans, Span[] nerSpans, String[] stdTokens, String[] stemmedTokens, String partialEnteredQuery, ASInterpreter asInterpreter, String requestID, DBDetails dBDetails) throws ClassNotFoundException, Exception {
		// A new finder is built per call, so no state carries over between alternate-value
		// requests.
		EntityValuesFinder entityWiseValues = new EntityValuesFinder();
		return entityWiseValues.getAlternateValuesForEntity(orgASSpans, orginalTargetPosition, refinedOrgASSpans, nerSpans, stdTokens, stemmedTokens, partialEnteredQuery, asInterpreter, requestID, dBDetails);
	}
	
}
