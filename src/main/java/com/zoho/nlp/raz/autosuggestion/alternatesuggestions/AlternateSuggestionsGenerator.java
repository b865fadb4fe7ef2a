/*
 * Builds the alternate-suggestions JSON for one entity of a partly typed query.
 * getAlternateSuggestions first maps the caller's target position from the original spans onto the
 * refined spans. It then picks a branch by the target span's type and asks a helper for
 * replacement candidates. Column targets are reranked by table-name matches and string similarity,
 * functions are filtered by the type and permissions of a grouped column, and criteria values come
 * from column distinct data or data matches keyed to their column IDHolders. Each branch hands its
 * candidates and the target's character range in the query to SuggestionToJSON. An unlocated
 * target or an unsupported query language yields an empty "other" suggestion.
 */
package com.zoho.nlp.raz.autosuggestion.alternatesuggestions;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.AnalyticsConstants;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.alternatesuggestions.AlternateSuggestionsGeneratorInterface;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerInterface;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.matchfinder.fuzzystring.FuzzyStringMatcherUtil;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.EntitiesGrouper;
import com.zoho.nlp.raz.autosuggestion.RAZASEngineConstants;
import com.zoho.nlp.raz.autosuggestion.RAZASTemplateGenerator;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.SuggestionToJSON;
import com.zoho.nlp.raz.autosuggestion.suggester.column.AssociatedColumnDetailsFinderUtil;
import com.zoho.nlp.raz.autosuggestion.suggester.column.ColumnEntityValuesFinder;
import com.zoho.nlp.raz.autosuggestion.suggester.criteria.DateCriteriaSuggester;
import com.zoho.nlp.raz.autosuggestion.suggester.reportstype.ReportsTypeFinder;
import com.zoho.nlp.raz.autosuggestion.suggester.sort.SortTypeFinder;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.machinetranslation.RAZMachineTranslationUtil;
import com.zoho.nlp.raz.trie.dictionary.dbmeta.RAZMetaMatch;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Implements the alternate-suggestions contract; an instance holds the JSON handler passed at
 * construction, and the suggestion work runs in the helpers below, which keep no state between
 * calls.
 */
public class AlternateSuggestionsGenerator implements AlternateSuggestionsGeneratorInterface {

	ASJSONHandlerInterface asJSONHandler;

    public AlternateSuggestionsGenerator(ASJSONHandlerInterface asJSONHandler) {
        this.asJSONHandler = asJSONHandler;
    }
    
    private static final Logger LOGGER = Logger.getLogger(AlternateSuggestionsGenerator.class.getName());
    
    /**
     * orginalTargetPosition indexes orgASSpans, but every branch works on refinedOrgASSpans, so
     * the position is translated first. orgASSpans is still passed to the column finders and the
     * report-type lookup. The method returns the JSON string that SuggestionToJSON builds for the
     * chosen branch.
     */
    @Override
    public String getAlternateSuggestions(ASSpan[] orgASSpans, int orginalTargetPosition, ASSpan[] refinedOrgASSpans, QueryDetails nlpQueryDetails, Span[] nerSpans, String[] stdTokens, String[] stemmedTokens,
                                          String partialEnteredQuery, ASInterpreter asInterpreter, String requestID, DBDetails dBDetails) throws ClassNotFoundException, Exception {
        // A result of -1 means the target span could not be matched in the refined spans; see
        // getRefinedTargetPosition for the matching rules.
        int refinedTargetPosition = getRefinedTargetPosition(orgASSpans, refinedOrgASSpans, orginalTargetPosition);
        SuggestionToJSON suggestionToJSON = new SuggestionToJSON();
        String suggestionCategory = new String("");
		String suggestionJSON = new String("");
        // targetASSpan is null only when the position is -1, and the type then falls back to
        // "other".
        ASSpan targetASSpan = refinedTargetPosition != -1 ? refinedOrgASSpans[refinedTargetPosition] : null;
        String targetType = targetASSpan != null ? targetASSpan.getSpanType() : "other";
        Language language = NLPUtil.getQueryLanguage();
        boolean isColumnEntity = (targetType.equals("dimension") || targetType.equals("measure") || targetType.equals("criteriaKey") || targetType.equals("criteria")) ? true : false;
        // Languages without auto-suggest support are handled like an unlocated target, so they
        // reach the empty response below.
        if(!ASUtil.isAutoSuggestEnabledForLanguage(language)){
            refinedTargetPosition = -1;
        }
        // Early exit: the empty "other" suggestion is built with start and end indices of 0
        // because no span is selected; targetASSpan may be null here, so none of the code below
        // may run.
        if (refinedTargetPosition == -1) {
            String[] otherValues = new String[0];
            suggestionCategory = RAZASUtil.getSuggestionCategory("other");
            suggestionJSON = suggestionToJSON.getAlternateSuggestionJSON(otherValues, "other", suggestionCategory, refinedOrgASSpans, refinedTargetPosition, 0, 0, requestID, dBDetails);
            return suggestionJSON;
        }
        String targetValue = targetASSpan.getSpanValue();
		MetaDataInfo[] targetMetaDataInformation = targetASSpan.getMetaInfo();
		// The start index is the target's character offset in the joined span values, and the end
		// index is inclusive. Example: spans "sales", " by ", "region" with target 2 give start 5
		// + 4 = 9 and end 9 + 6 - 1 = 14.
		int suggestionStartIndex = getSuggestionStartIndex(refinedOrgASSpans, refinedTargetPosition);
		int suggestionEndIndex = suggestionStartIndex + targetValue.length() - 1;
		// These are interpretations of the query with the target entity left out, so candidates
		// fit the rest of the query. Only the column and string-criteria branches read them.
		NLPDetails[] razDetailsArr = asInterpreter.getASMapperCombinationsBySkippingTargetEntity(refinedOrgASSpans, refinedTargetPosition, dBDetails);
		switch (targetType) {
		// Dimension and measure targets share one path: fetch column candidates for the target's
		// own template, rerank them against the typed value, and emit them as column suggestions.
		case "dimension":
		case "measure":
			String[] nextTemplates = new String[] { targetType };
			// The finder returns a map keyed by template name, capped at
			// NLPConstants.MAX_COLUMNS_FOR_ALTERNATE_SUGGESTIONS; the only template asked for here
			// is targetType.
			Map<String, MetaDataInfo[]> alternateMetaDataInformationMap = ColumnEntityValuesFinder.getColumnEntityValues(razDetailsArr, nextTemplates, orgASSpans, null, null, Boolean.TRUE, NLPConstants.MAX_COLUMNS_FOR_ALTERNATE_SUGGESTIONS, dBDetails);
			// The LinkedHashSet drops duplicate MetaDataInfo entries and keeps the finder's order.
			Set<MetaDataInfo> alternateMetaDataInformation = new LinkedHashSet<MetaDataInfo>();
			if (targetType.equals("criteriaKey")) {
				Set<String> granularCriteriaKeys = RAZASUtil.getGranularCriteriaKey(targetMetaDataInformation);
				for (String criteriaKey : granularCriteriaKeys) {
					alternateMetaDataInformation.addAll(Arrays.asList(alternateMetaDataInformationMap.get(criteriaKey)));
				}
			} else {
				alternateMetaDataInformation.addAll(Arrays.asList(alternateMetaDataInformationMap.get(targetType)));
			}

			// Only a criteriaKey target yields a column-type whitelist, so for dimensions and
			// measures this is null.
			Set<ColumnType> whiteListedColumnTypes = getWhiteListedColumnTypesForAltSuggestions(targetType, targetASSpan);
			// Columns of tables named like targetValue come first, and the rest follow in
			// string-similarity order.
			Map<String, List<MetaDataInfo>> refinedMetaDataInfoMap = getRefinedAlternateMetaDataInformation(new ArrayList<MetaDataInfo>(alternateMetaDataInformation), targetValue, whiteListedColumnTypes, dBDetails);

			suggestionCategory = RAZASUtil.getSuggestionCategory(targetType);
			suggestionJSON = suggestionToJSON.getAlternateColumnsSuggestionJSON(refinedOrgASSpans, targetType, suggestionCategory, refinedTargetPosition, refinedMetaDataInfoMap, suggestionStartIndex, suggestionEndIndex, dBDetails, requestID);
			break;
		// Date functions work on date columns. Candidates for the date criteria key template are
		// the fallback columns used when neither the grouped spans nor the target span supply any.
		case "datefunction":
			MetaDataInfo[] dateFnMetaDataInformation = getMetaDataInformationForAlternateSuggestions("datecriteriakey", asInterpreter, refinedOrgASSpans, refinedTargetPosition, stemmedTokens, orgASSpans, null, dBDetails);
			Map<String, Set<IDHolder>> otherDateFunctions = getAlternateDateFunctions(targetValue, refinedOrgASSpans, refinedTargetPosition, nerSpans, stdTokens, stemmedTokens, dateFnMetaDataInformation, language, dBDetails);
			suggestionCategory = RAZASUtil.getSuggestionCategory("datefunction");
			suggestionJSON = suggestionToJSON.getAlternateSuggestionJSON(otherDateFunctions, "datefunction", suggestionCategory, refinedOrgASSpans, refinedTargetPosition, suggestionStartIndex, suggestionEndIndex, requestID, dBDetails);
			break;
		case "function":
			// The function name is translated before lookup so its function type can be
			// recognised. The resulting names are translated back into the query language on the
			// next lines.
			targetValue = RAZMachineTranslationUtil.getTranslatedEntity(targetValue, new Span(targetASSpan.getStart(), targetASSpan.getEnd(), targetType), language);
			String[] possibleFunctions = getAlternateFunctions(targetValue, refinedOrgASSpans, refinedTargetPosition, nerSpans, stdTokens, stemmedTokens, dBDetails);
			possibleFunctions = RAZASUtil.getTranslatedValues(possibleFunctions, language);
			suggestionCategory = RAZASUtil.getSuggestionCategory("function");
			suggestionJSON = suggestionToJSON.getAlternateSuggestionJSON(possibleFunctions, targetType, suggestionCategory, refinedOrgASSpans, refinedTargetPosition, suggestionStartIndex, suggestionEndIndex, requestID, dBDetails);
			break;
		case "windowfunction":
			// The alternatives are every known window function except the current one, shown in
			// the query language.
			String[] possibleWindowFunctions = getAlternateWindowFunctions(targetValue, refinedOrgASSpans, refinedTargetPosition, nerSpans, stdTokens, stemmedTokens);
			possibleWindowFunctions = RAZASUtil.getTranslatedValues(possibleWindowFunctions, language);
			suggestionCategory = RAZASUtil.getSuggestionCategory("windowfunction");
			suggestionJSON = suggestionToJSON.getAlternateSuggestionJSON(possibleWindowFunctions, targetType, suggestionCategory, refinedOrgASSpans, refinedTargetPosition, suggestionStartIndex, suggestionEndIndex, requestID, dBDetails);
			break;
		case "criteria":
			// Each suggested data value maps to the set of columns it was found in.
			Map<String, Set<IDHolder>> otherStringDataVSIDHolders = getAlternateStringCriteria(orgASSpans, refinedOrgASSpans, targetValue, refinedTargetPosition, razDetailsArr, nerSpans, stdTokens, stemmedTokens, dBDetails);
			suggestionCategory = RAZASUtil.getSuggestionCategory("criteria");
			suggestionJSON = suggestionToJSON.getAlternateSuggestionJSON(otherStringDataVSIDHolders, "criteria", suggestionCategory, refinedOrgASSpans, refinedTargetPosition, suggestionStartIndex,
					suggestionEndIndex, requestID, dBDetails);
			break;
		case "datecriteria":
			// The date criteria key columns serve as the fallback when the target span carries
			// none or several columns.
			MetaDataInfo[] dateCrMetaDataInformation = getMetaDataInformationForAlternateSuggestions("datecriteriakey", asInterpreter, refinedOrgASSpans, refinedTargetPosition, stemmedTokens, orgASSpans, null, dBDetails);
			Map<String, Set<IDHolder>> otherDateCriteria = getAlternateDateCriteria(refinedOrgASSpans, refinedTargetPosition, nerSpans, stdTokens, stemmedTokens, dateCrMetaDataInformation, dBDetails, language);
			suggestionCategory = RAZASUtil.getSuggestionCategory("datecriteria");
			suggestionJSON = suggestionToJSON.getAlternateSuggestionJSON(otherDateCriteria, "datecriteria", suggestionCategory, refinedOrgASSpans, refinedTargetPosition, suggestionStartIndex,
					suggestionEndIndex, requestID, dBDetails);
			break;
		case "reporttype":
			// Report types are derived from the original spans, not the refined ones.
			String[] reportsTypes = ReportsTypeFinder.getChartType(orgASSpans);
			reportsTypes = RAZASUtil.getTranslatedValues(reportsTypes, language);
			suggestionCategory = RAZASUtil.getSuggestionCategory("reporttype");
			suggestionJSON = suggestionToJSON.getAlternateSuggestionJSON(reportsTypes, "reporttype", suggestionCategory, refinedOrgASSpans, refinedTargetPosition, suggestionStartIndex,
					suggestionEndIndex, requestID, dBDetails);
			break;
		case "sort":
			// Sort types depend on the target's position among the refined spans and on the
			// language, and are then translated.
			String[] sortTypes = SortTypeFinder.getSortTypes(refinedOrgASSpans, refinedTargetPosition, language);
			sortTypes = RAZASUtil.getTranslatedValues(sortTypes, language);
			suggestionCategory = RAZASUtil.getSuggestionCategory("sort");
			suggestionJSON = suggestionToJSON.getAlternateSuggestionJSON(sortTypes, "sort", suggestionCategory, refinedOrgASSpans, refinedTargetPosition, suggestionStartIndex, 
			        suggestionEndIndex, requestID, dBDetails);
			break;
		// Any other span type, criteriaKey included, gets an empty list but keeps the target's
		// real start and end indices.
		default:
			String[] otherValues = new String[0];
			suggestionCategory = RAZASUtil.getSuggestionCategory("other");
			suggestionJSON = suggestionToJSON.getAlternateSuggestionJSON(otherValues, "other", suggestionCategory, refinedOrgASSpans, refinedTargetPosition, suggestionStartIndex, 
			        suggestionEndIndex, requestID, dBDetails);
		}
		return suggestionJSON;
	}
	
	/**
	 * Reorders candidate columns for a column target. Columns of tables whose name matches
	 * targetValue come first, stage by stage. The remaining candidates are grouped by
	 * AssociatedColumnDetailsFinderUtil, their keys are sorted with getSortedValues, and the
	 * groups are appended in that order. The merged list is grouped again with the same
	 * column-type whitelist and returned. When targetValue is null, only the table-matched columns
	 * are kept.
	 */
	public static Map<String, List<MetaDataInfo>> getRefinedAlternateMetaDataInformation(List<MetaDataInfo> metaDataInfoList, String targetValue, Set<ColumnType> whiteListedColumnTypes, DBDetails dBDetails) throws Exception{
		RAZMetaMatch metaMatch = RAZDataModelAPI.getMetaCandidatesByEntity(targetValue, Boolean.TRUE, dBDetails);
		Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInfoMap = metaMatch.getStageWiseMatches();
		// This is the working pool: a column moved into the ranked map is removed here, so it
		// cannot be ranked a second time among the remainder.
		Map<IDHolder,MetaDataInfo> idHolderVSMetaDataInfo = getIDHolderVSMetaDataInfo(metaDataInfoList);
		Map<IDHolder,MetaDataInfo> rankedIDHolderVSMetaDataInformation = new LinkedHashMap<IDHolder,MetaDataInfo>();
		// The four stage checks run in a fixed order: actual direct, actual stemmed, synonym
		// direct, synonym stemmed. A column reached through a direct table-name match therefore
		// outranks one reached through a stemmed or synonym match.
		if(metaMatchStageVSMetaDataInfoMap.containsKey(DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT)){
			List<MetaDataInfo> directTableList = metaMatchStageVSMetaDataInfoMap.get(DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT);
			updateIDHolderMetaDataInfoForTable(directTableList, idHolderVSMetaDataInfo, rankedIDHolderVSMetaDataInformation, dBDetails);
		}
		if(metaMatchStageVSMetaDataInfoMap.containsKey(DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED)){
			List<MetaDataInfo> directTableList = metaMatchStageVSMetaDataInfoMap.get(DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED);
			updateIDHolderMetaDataInfoForTable(directTableList, idHolderVSMetaDataInfo, rankedIDHolderVSMetaDataInformation, dBDetails);
		}
		if(metaMatchStageVSMetaDataInfoMap.containsKey(DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT)){
			List<MetaDataInfo> directTableList = metaMatchStageVSMetaDataInfoMap.get(DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT);
			updateIDHolderMetaDataInfoForTable(directTableList, idHolderVSMetaDataInfo, rankedIDHolderVSMetaDataInformation, dBDetails);
		}
		if(metaMatchStageVSMetaDataInfoMap.containsKey(DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED)){
			List<MetaDataInfo> directTableList = metaMatchStageVSMetaDataInfoMap.get(DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED);
			updateIDHolderMetaDataInfoForTable(directTableList, idHolderVSMetaDataInfo, rankedIDHolderVSMetaDataInformation, dBDetails);
		}
		List<MetaDataInfo> rankedMetaDataInfoList = new ArrayList<MetaDataInfo>(rankedIDHolderVSMetaDataInformation.values());
		List<MetaDataInfo> remainingMetaDataInfoList = new ArrayList<MetaDataInfo>(idHolderVSMetaDataInfo.values());
		 // The keys of this grouping are the strings compared with targetValue below.
		 Map<String, List<MetaDataInfo>> deDuplicatedMetaDataInformationMap = AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation(remainingMetaDataInfoList.toArray(new MetaDataInfo[remainingMetaDataInfoList.size()]), whiteListedColumnTypes, dBDetails);
		 Set<String> remainingValues = deDuplicatedMetaDataInformationMap.keySet();
		 if(targetValue != null){
			 String lowerCasedTargetTokenValue = targetValue.toLowerCase();
			 String[] rankedColumnValues = getSortedValues (lowerCasedTargetTokenValue, remainingValues.toArray(new String[remainingValues.size()]));
			 // getSortedValues returns every input key, only reordered, so all remaining groups
			 // are appended.
			 for(String columnValue:rankedColumnValues){
				 if(deDuplicatedMetaDataInformationMap.containsKey(columnValue))
					 rankedMetaDataInfoList.addAll(deDuplicatedMetaDataInformationMap.get(columnValue));
			 }
		 }
		 // The second grouping applies the same whitelist to the combined ranked list, so the
		 // result has the same key-to-columns shape as the intermediate map.
		 deDuplicatedMetaDataInformationMap = AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation(rankedMetaDataInfoList.toArray(new MetaDataInfo[rankedMetaDataInfoList.size()]), whiteListedColumnTypes, dBDetails);
		 return deDuplicatedMetaDataInformationMap;
	}
	
	/**
	 * Indexes candidates by IDHolder in input order. If two entries share an IDHolder, the later
	 * value replaces the earlier one, but the key keeps its first position because re-inserting
	 * into a LinkedHashMap does not move a key.
	 */
	public static Map<IDHolder,MetaDataInfo> getIDHolderVSMetaDataInfo(List<MetaDataInfo> metaDataInfoList){
		Map<IDHolder,MetaDataInfo> idHolderVSMetaDataInfo = new LinkedHashMap<IDHolder,MetaDataInfo>();
		for(MetaDataInfo metaDataInfo:metaDataInfoList){
			idHolderVSMetaDataInfo.put(metaDataInfo.getIDHolder(), metaDataInfo);
		}
		return idHolderVSMetaDataInfo;
	}
	
	/**
	 * For every matched table, loads all its columns and moves each one that is also a candidate
	 * from idHolderVSMetaDataInfo into rankedIDHolderVSMetaDataInformation. Both maps change in
	 * place. Ranked entries follow the order in which tables and their columns are visited, so a
	 * column keeps the position given by the first table that contains it.
	 */
	public static void updateIDHolderMetaDataInfoForTable(List<MetaDataInfo> tableMetaInfoList, Map<IDHolder,MetaDataInfo> idHolderVSMetaDataInfo, 
			                                      Map<IDHolder,MetaDataInfo> rankedIDHolderVSMetaDataInformation, DBDetails dBDetails) throws Exception{
		for(MetaDataInfo tableMetaInfo:tableMetaInfoList){
			MetaDataInfo[] columns = DataModelAPI.getAllColumnsFromTable(dBDetails, tableMetaInfo.getClusterID(), tableMetaInfo.getTableID());
			for(MetaDataInfo column:columns){
				IDHolder idHolder = column.getIDHolder();
				if(idHolderVSMetaDataInfo.containsKey(idHolder)){
					MetaDataInfo tempMetaDataInfo  = idHolderVSMetaDataInfo.get(idHolder);
					if(rankedIDHolderVSMetaDataInformation.containsKey(idHolder) == false)
						rankedIDHolderVSMetaDataInformation.put(idHolder, tempMetaDataInfo);
					// Removing the entry keeps table-matched columns out of the similarity-ranked
					// remainder.
					idHolderVSMetaDataInfo.remove(idHolder);
				}
			}
		}
	}
	
	/**
	 * Public form without a candidate restriction: it passes null as the candidate list to the
	 * private overload.
	 */
	public static MetaDataInfo[] getMetaDataInformationForAlternateSuggestions(String entity, ASInterpreter asInterpreter, ASSpan[] refinedOrgASSpans, Integer refinedTargetPosition, String[] stemmedTokens,
			ASSpan[] orgASSpans, String partialEnteredQuery, DBDetails dBDetails) throws Exception {
		return getMetaDataInformationForAlternateSuggestions(entity, asInterpreter, refinedOrgASSpans, refinedTargetPosition, stemmedTokens, orgASSpans, partialEnteredQuery,
				null, dBDetails);
	}

	/**
	 * Asks the column finder for columns that fit the single given template, using interpretations
	 * built without the target entity. The result is then narrowed with
	 * RAZASUtil.getValidMetaDataInformation against candidateMetaDataInformation.
	 */
	private static MetaDataInfo[] getMetaDataInformationForAlternateSuggestions(String entity, ASInterpreter asInterpreter, ASSpan[] refinedOrgASSpans, Integer refinedTargetPosition, String[] stemmedTokens,
			ASSpan[] orgASSpans, String partialEnteredQuery, MetaDataInfo[] candidateMetaDataInformation,
			DBDetails dBDetails) throws Exception {
		NLPDetails[] razDetailsArr = asInterpreter.getASMapperCombinationsBySkippingTargetEntity(refinedOrgASSpans, refinedTargetPosition, dBDetails);
		String[] nextTemplates = new String[] { entity };
		Map<String, MetaDataInfo[]> alternateMetaDataInformationMap = ColumnEntityValuesFinder.getColumnEntityValues(razDetailsArr, nextTemplates, orgASSpans, null, partialEnteredQuery, Boolean.TRUE, NLPConstants.MAX_COLUMNS_FOR_ALTERNATE_SUGGESTIONS, dBDetails);
		MetaDataInfo[] possibleMetaDataInformation = alternateMetaDataInformationMap.get(entity);
		return RAZASUtil.getValidMetaDataInformation(possibleMetaDataInformation, candidateMetaDataInformation);
	}

	/**
	 * Builds a whitelist from the column types in the target span's metadata, only for criteriaKey
	 * targets. It returns null rather than an empty set; that happens for every other type and for
	 * a criteriaKey span without metadata.
	 */
	private Set<ColumnType> getWhiteListedColumnTypesForAltSuggestions(String targetType, ASSpan targetASSpan) {
		Set<ColumnType> whiteListedColumnTypes = new HashSet<ColumnType> ();
		if (targetType.equals("criteriaKey")) {
			MetaDataInfo[] columnDetails = targetASSpan.getMetaInfo();
			if(columnDetails!=null){
				for (int i = 0; i < columnDetails.length; i++) {
					whiteListedColumnTypes.add(columnDetails[i].getColumnType());
				}
			}
		}
		if(whiteListedColumnTypes.size()>0)
			return whiteListedColumnTypes;
		else
			return null;
	}

	/**
	 * Sums the lengths of the span values before targetPosition, and a position of 0 gives 0. The
	 * sum equals the target's offset in the query text as long as span values include the
	 * separators between them.
	 */
	private static int getSuggestionStartIndex(ASSpan[] asSpans, int targetPosition){
		StringBuilder stringBuilder = new StringBuilder();
		for(int i=0; i<targetPosition; i++){
			stringBuilder.append(asSpans[i].getSpanValue());
		}
		return stringBuilder.toString().length();
	}

	/**
	 * Finds the refined span that matches the original target, or -1 when there is none. Index 0
	 * is returned unchanged. If both arrays have the same length and hold the identical value at
	 * that index, the index is kept. Otherwise the original spans before the target are joined
	 * into a prefix, and refined spans are appended one by one until they spell exactly that
	 * prefix. The next refined span must then equal the target after lowercasing and space
	 * trimming. A position beyond orgASSpans also gives -1.
	 */
	private static int getRefinedTargetPosition(ASSpan[] orgASSpans, ASSpan[] refinedASSpans, int originalTargetPosition) throws UnsupportedEncodingException{
		if (originalTargetPosition < orgASSpans.length) {
			String targetValue = orgASSpans[originalTargetPosition].getSpanValue();
			String lowerCasedTargetValue = ASUtil.convertToLowerCase(targetValue);
			String trimmedLowerCasedTargetValue = RAZUtil.getSpaceTrimmedValue(lowerCasedTargetValue);
			if(originalTargetPosition == 0){
				return 0;
			}else if(orgASSpans.length == refinedASSpans.length && refinedASSpans[originalTargetPosition].getSpanValue().equals(targetValue)){
				return originalTargetPosition;
			}else{
				// Example: original spans "top", " ", "5", " ", "sales" with target 4 and refined
				// spans "top 5", " ", "sales". The prefix is "top 5 ", the joined refined values
				// reach it at i = 1, and span 2, "sales", matches, so 2 is returned.
				StringBuilder orgASSpansValueBuilder = new StringBuilder("");
				for (int i = 0; i < originalTargetPosition; i++) {
					orgASSpansValueBuilder.append(orgASSpans[i].getSpanValue());
				}
				String orgASSpanValue = orgASSpansValueBuilder.toString();
				StringBuilder refinedASSpanValueBuilder = new StringBuilder();
				for (int i = 0; i < refinedASSpans.length; i++) {
					String refinedASSpanValue = refinedASSpans[i].getSpanValue();
					refinedASSpanValueBuilder.append(refinedASSpanValue);
					String tempRefinedASSpanValue = refinedASSpanValueBuilder.toString();
					if (tempRefinedASSpanValue.equals(orgASSpanValue)) {
						int tempTargetPos = i + 1;
						if(tempTargetPos < refinedASSpans.length){
							String tempTargetValue = refinedASSpans[i + 1].getSpanValue();
							String lowerCasedTempTargetValue = ASUtil.convertToLowerCase(tempTargetValue);
							String trimmedLowerCasedTempTargetValue = RAZUtil.getSpaceTrimmedValue(lowerCasedTempTargetValue);
							// The comparison ignores case and any spaces removed by
							// RAZUtil.getSpaceTrimmedValue.
							if (trimmedLowerCasedTempTargetValue.equals(trimmedLowerCasedTargetValue)) {
								return tempTargetPos;
							} else {
								// Once the prefix is matched, the answer is final: a mismatching
								// next span yields -1 without scanning further. A prefix matched
								// only at the last refined span also ends in -1.
								return -1;
							}
						}
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns a map from date function name to the date columns it would apply to. The columns are
	 * the DATE columns of the first grouped span that has any, plus every column on the target
	 * span. If that yields columns, the current function comes first, followed by every other
	 * function of the same kind in the query language. Otherwise only the current function is
	 * mapped, to the columns in dateFnMetaDataInformation.
	 */
	public static Map<String, Set<IDHolder>> getAlternateDateFunctions(String currentFunction, ASSpan[] asSpans, int refinedTargetPosition, Span[] nerSpans, String[] standardizedTokens, String[] stemmedTokens, MetaDataInfo[] dateFnMetaDataInformation, Language language,DBDetails dBDetails) throws Exception{
		EntitiesGrouper entitiesGrouper = new EntitiesGrouper();
		ArrayList<GroupInfo> groupInfoList = entitiesGrouper.getEntititesGroupInfo(asSpans, nerSpans, standardizedTokens, stemmedTokens, refinedTargetPosition, dBDetails);
		Set<IDHolder> targetIDHolders = new LinkedHashSet<IDHolder>();
		ASSpan targetASSpan = asSpans[refinedTargetPosition];
		if(groupInfoList != null){
			for(int i =0; i < groupInfoList.size(); i++){
				GroupInfo groupInfo = groupInfoList.get(i);
				Integer asSpanIndex = groupInfo.getASSpanIndex();
				ASSpan asSpan = asSpans[asSpanIndex];
				MetaDataInfo[] columnDetails = asSpan.getMetaInfo();
				if(columnDetails.length > 0){
					for(MetaDataInfo metaDataInformation : columnDetails){
						if(metaDataInformation.getColumnType() ==  ColumnType.DATE){
							targetIDHolders.add(metaDataInformation.getIDHolder());
						}
					}
					// The loop stops at the first grouped span that contributes a DATE column, so
					// later spans are ignored.
					if(targetIDHolders.size() > 0){
						break;
					}
				}
			}
		}
		Map<String, Set<IDHolder>> dateFunctionWiseMetaDataInformation = new LinkedHashMap<String, Set<IDHolder>>();
		// The target span's own columns are added whatever their column type.
		if(targetASSpan.getMetaInfo().length > 0){
			MetaDataInfo[] metaDataInformation = targetASSpan.getMetaInfo();
			IDHolder[] idHolderArr = RAZUtil.getIDHolders(metaDataInformation);
			targetIDHolders.addAll(Arrays.asList(idHolderArr));
		}
		if(targetIDHolders.size() > 0){
			// The span value is translated so EntityFunction.getFunctionType can classify it. A
			// type other than datefunction or datefunctiontype2 leaves the list of other functions
			// empty.
			String translatedFunction = RAZMachineTranslationUtil.getTranslatedEntity(targetASSpan.getSpanValue(), new Span(targetASSpan.getStart(), targetASSpan.getEnd(), targetASSpan.getSpanType()), language);
			String functionType = EntityFunction.getFunctionType(translatedFunction);
			Set<String> refinedDateFunctions = new LinkedHashSet<String>();
	    	if(functionType != null){
	    		Set<String> dateFunctions = new LinkedHashSet<String>();
	        	switch (functionType) {
					case "datefunction":
						dateFunctions = RAZASUtil.getPossibleDateFunctions();
						break;
			
					case "datefunctiontype2":
						dateFunctions = RAZASUtil.getPossibleDateType2Functions();
						break;
		
					default:
						break;
	        	}
	        	// The function names are translated into the query language, so they compare with
	        	// currentFunction in that language and can be shown as they are.
	        	String[] translatedDateFunctions = RAZASUtil.getTranslatedValues(dateFunctions.toArray(new String[dateFunctions.size()]), language);
	        	refinedDateFunctions.addAll(Arrays.asList(translatedDateFunctions));
        	}
			// Every entry shares the same targetIDHolders set object, so a change to one entry's
			// set shows in all of them.
			dateFunctionWiseMetaDataInformation.put(currentFunction, targetIDHolders);
			// Removing the current function keeps it from being added a second time; it stays in
			// the first position.
			if(refinedDateFunctions.contains(currentFunction)){
				refinedDateFunctions.remove(currentFunction);
			}
			for(String dateFunction : refinedDateFunctions){
				dateFunctionWiseMetaDataInformation.put(dateFunction, targetIDHolders);
			}
		}else{
			if(targetIDHolders.isEmpty()){
				IDHolder[] idHolderArr = RAZUtil.getIDHolders(dateFnMetaDataInformation);
				targetIDHolders.addAll(Arrays.asList(idHolderArr));
				dateFunctionWiseMetaDataInformation.put(currentFunction, targetIDHolders);
			}
		}
		return dateFunctionWiseMetaDataInformation;
	}
	
	/**
	 * Lists every window function from AnalyticsConstants.WINDOWFUNCTIONS in its declared order,
	 * except the one EntityFunction.getTranslatedWindowFunction maps the current value to. If that
	 * mapping gives null, nothing is removed.
	 */
	public static String[] getAlternateWindowFunctions(String currentWindowFunction, ASSpan[] asSpans, int refinedTargetPosition, Span[] nerSpans, String[] standardizedTokens, String[] stemmedTokens) throws Exception {
		Set<String> windowFunctionsSet = new LinkedHashSet<String>(Arrays.asList(AnalyticsConstants.WINDOWFUNCTIONS));
		String translatedFunction = currentWindowFunction;
		String refinedWindowFunctions = EntityFunction.getTranslatedWindowFunction(translatedFunction);
		if(refinedWindowFunctions != null){
			windowFunctionsSet.remove(refinedWindowFunctions);
		}
		return windowFunctionsSet.toArray(new String[windowFunctionsSet.size()]);
	}

	/**
	 * Chooses the candidate function list from the current function's type and, for measure
	 * functions, the type of the first grouped column. It then filters the list by the permissions
	 * on that column. Example: a measurefunction next to a text column yields
	 * POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS, while next to a numeric or percent column it yields
	 * POSSIBLE_MEASURE_FUNCTIONS.
	 */
	public static String[] getAlternateFunctions(String currentFunction, ASSpan[] asSpans, int refinedTargetPosition, Span[] nerSpans, String[] standardizedTokens, String[] stemmedTokens, DBDetails dBDetails) throws Exception {
		EntitiesGrouper entitiesGrouper = new EntitiesGrouper();
		ArrayList<GroupInfo> groupInfoList = entitiesGrouper.getEntititesGroupInfo(asSpans, nerSpans, standardizedTokens, stemmedTokens, refinedTargetPosition, dBDetails);
		ColumnType existingFunctionColType = null;
		MetaDataInfo metaDataInfo = null;
		if(groupInfoList != null){
			for(int i =0; i < groupInfoList.size(); i++){
				GroupInfo groupInfo = groupInfoList.get(i);
				Integer asSpanIndex = groupInfo.getASSpanIndex();
				ASSpan asSpan = asSpans[asSpanIndex];
				MetaDataInfo[] columnDetails = asSpan.getMetaInfo();
				// Only the first column of the first grouped span that has any metadata decides
				// the column type and the permissions.
				if(columnDetails.length > 0){
					metaDataInfo = columnDetails[0];
					existingFunctionColType = columnDetails[0].getColumnType();
					break;
				}
			}
		}
		String functionType = EntityFunction.getFunctionType(currentFunction);
		String[] functionsArray = null;
		// Without a grouped column the choice depends on the function type alone. An unrecognised
		// type gives an empty list, and a null type leaves functionsArray null.
		if(existingFunctionColType == null){
			if(functionType != null){
	        	switch (functionType) {
					case "measurefunction":
						functionsArray = RAZASEngineConstants.POSSIBLE_MEASURE_FUNCTIONS;
						break;
			
					case "datefunction":
						functionsArray = RAZASEngineConstants.POSSIBLE_DATE_FUNCTIONS;
						break;
				
					case "datefunctiontype2":
						functionsArray = RAZASEngineConstants.POSSIBLE_DATETYPE2_FUNCTIONS;
						break;
					default:
						functionsArray = new String[0];
						break;
				}
			}
		}else{
			if(functionType != null){
	        	switch (functionType) {
					case "measurefunction":
						// Column types other than numeric, percent and text also fall back to the
						// measure functions.
						if(DataModelUtil.isEntityTypeNumeric(existingFunctionColType) || DataModelUtil.isEntityTypePercent(existingFunctionColType)){
							functionsArray = RAZASEngineConstants.POSSIBLE_MEASURE_FUNCTIONS;
						}else if(DataModelUtil.isEntityTypeText(existingFunctionColType)){
							functionsArray = RAZASEngineConstants.POSSIBLE_DIMENSION_AGGREGATE_FUNCTIONS;
						}else{
							functionsArray = RAZASEngineConstants.POSSIBLE_MEASURE_FUNCTIONS;
						}
						break;
			
					case "datefunction":
						functionsArray = RAZASEngineConstants.POSSIBLE_DATE_FUNCTIONS;
						break;
				
					case "datefunctiontype2":
						functionsArray = RAZASEngineConstants.POSSIBLE_DATETYPE2_FUNCTIONS;
						break;
					default:
						functionsArray = new String[0];
						break;
				}
			}
		}
		// A result is returned only when a list was chosen and a grouped column was found; in
		// every other case the method ends with an empty array.
		if(functionsArray != null){
			if(metaDataInfo!=null){
				NLPColumnWithProp nLPColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(metaDataInfo.getIDHolder(), true, true, dBDetails);
				
				// When the column allows every function, the whole list is returned, the current
				// function included.
				if(nLPColumnWithProp.areAllFunctionsEligible()){
					return functionsArray;
				}
				Function[] allowedFunctions = nLPColumnWithProp.getAllowedFunctions();
				List<String> permittedFunctions = new ArrayList<String>();
				// Otherwise the list is intersected with the column's allowed functions by their
				// toString form. The list's order is kept and the current function is dropped.
				for(String functionString : functionsArray){
					for(Function function : allowedFunctions){
						if(function.toString().equals(functionString)){
							if(!currentFunction.equals(functionString)) {
								permittedFunctions.add(functionString);
							}
						}
					}
				}
				return permittedFunctions.toArray(new String[permittedFunctions.size()]);
			}
		}
		return new String[0];
	}
	
	/**
	 * Collects the metadata of every grouped span typed criteriaKey; group indices outside asSpans
	 * are skipped.
	 */
	private static MetaDataInfo[] getCriteriaMetaDataInformationFromGroupInfo(ArrayList<GroupInfo> groupInfoList, ASSpan[] asSpans){
		List<MetaDataInfo> columnDetailsList = new ArrayList<MetaDataInfo>();
		for(GroupInfo groupInfo:groupInfoList){
			Integer asSpanIndex = groupInfo.getASSpanIndex();
			ASSpan asSpan = null;
			if(asSpanIndex < asSpans.length){
				asSpan = asSpans[asSpanIndex];
			}
			if(asSpan != null && asSpan.getSpanType().equals("criteriaKey")){
				columnDetailsList.addAll(Arrays.asList(asSpan.getMetaInfo()));
			}
		}
		return columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]);
	}

	/**
	 * Builds a map from suggested data value to the columns that hold it. With exactly one target
	 * column, all of that column's distinct values are ranked against targetData. Otherwise, or if
	 * that gives nothing, targetData is looked up as data across the string criteria key columns
	 * that fit the rest of the query. Exact direct and stemmed matches are added first, then the
	 * distinct values of up to three matched columns. Partial matches are used only when there are
	 * no exact ones.
	 */
	public static Map<String,Set<IDHolder>> getAlternateStringCriteria(ASSpan[] orgASSpans, ASSpan[] refinedASSpans, String targetData, int refinedTargetPosition, NLPDetails[] razDetailsArr, Span[] nerSpans, String[] standardizedTokens, String[] stemmedTokens, DBDetails dBDetails) throws Exception{
		Map<String, Set<IDHolder>> dataVSIDHolderSet = new LinkedHashMap<String, Set<IDHolder>>();
		EntitiesGrouper entitiesGrouper = new EntitiesGrouper();
		ArrayList<GroupInfo> groupInfoList = entitiesGrouper.getEntititesGroupInfo(refinedASSpans, nerSpans, standardizedTokens, stemmedTokens, refinedTargetPosition, dBDetails);
		ASSpan targetASSpan = refinedASSpans[refinedTargetPosition];

		MetaDataInfo[] targetColsInfo = targetASSpan.getMetaInfo();
		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);

		// A criteria span without its own column borrows the criteriaKey columns of the spans
		// grouped with it.
		if(targetColsInfo.length == 0 && groupInfoList !=null && groupInfoList.size() > 0){
			targetColsInfo = getCriteriaMetaDataInformationFromGroupInfo(groupInfoList, refinedASSpans);
		}

		// With no column or several columns this step is skipped, and the data-match search below
		// runs instead.
		if(targetColsInfo.length == 1){
			MetaDataInfo targetColInfo = targetColsInfo[0];
			String[] distinctData = dataMatchFinderImpl.getDistinctData(dBDetails, targetColInfo.getIDHolder());
			String[] sortedData = getSortedValues(targetData, distinctData);
			updateAlternateData(targetColInfo, sortedData, dataVSIDHolderSet);
		}
		if(dataVSIDHolderSet.isEmpty()){
			String[] nextTemplates = new String[] { "stringcriteriakey" };
			Map<String, MetaDataInfo[]> alternateMetaDataInformationMap = ColumnEntityValuesFinder.getColumnEntityValues(razDetailsArr, nextTemplates, orgASSpans, null, null, Boolean.TRUE, NLPConstants.MAX_COLUMNS_FOR_ALTERNATE_SUGGESTIONS, dBDetails);
			MetaDataInfo[] allowedMetaDataInfo = new MetaDataInfo[0];
			// If the finder has no entry for the template, an empty array is used, and the match
			// search gets an empty IDHolder set.
			if (alternateMetaDataInformationMap.containsKey("stringcriteriakey")) {
				allowedMetaDataInfo = alternateMetaDataInformationMap.get("stringcriteriakey");
			} 
			Set<IDHolder> allowedIDHolders = RAZUtil.getIDHolderSet(allowedMetaDataInfo);
			DBDataMatch[] dataMatches = dataMatchFinderImpl.getDataMatches(dBDetails, allowedIDHolders, targetData);
			Map<DBDataMatchStage, List<DBDataMatch>> dataMatchStageVSDataMatches = getStageWiseDataMatches(dataMatches);
			List<DBDataMatch> exactDataMatches = new ArrayList<DBDataMatch>();
			if(dataMatchStageVSDataMatches.containsKey(DBDataMatchStage.DATA_ACTUAL_DIRECT)){
				List<DBDataMatch> tempDataMatch = dataMatchStageVSDataMatches.get(DBDataMatchStage.DATA_ACTUAL_DIRECT);
				updateAlternateData(tempDataMatch.toArray(new DBDataMatch[tempDataMatch.size()]), dataVSIDHolderSet);
				exactDataMatches.addAll(tempDataMatch);
			}
			if(dataMatchStageVSDataMatches.containsKey(DBDataMatchStage.DATA_ACTUAL_STEMMED)){
				List<DBDataMatch> tempDataMatch = dataMatchStageVSDataMatches.get(DBDataMatchStage.DATA_ACTUAL_STEMMED);
				updateAlternateData(tempDataMatch.toArray(new DBDataMatch[tempDataMatch.size()]), dataVSIDHolderSet);
				exactDataMatches.addAll(tempDataMatch);
			}

			// The map was empty before this block, so it is non-empty here only if an exact match
			// was added. The loop reads exact matches 0 to 2, direct ones before stemmed ones, and
			// appends values not yet present after the matched values.
			if(dataVSIDHolderSet.size() > 0){
				// Add the distinct data of the columns of the first few exact matches
				for(int i =0; i < exactDataMatches.size() && i <=2; i++){
					IDHolder idHolder = exactDataMatches.get(i).getIDHolder();
					// A matched column with no metadata is skipped.
					MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
					if(metaDataInfo !=null){
						String[] distinctData = dataMatchFinderImpl.getDistinctData(dBDetails, idHolder);
						updateAlternateData(metaDataInfo, distinctData, dataVSIDHolderSet);
					}
				}
			}else if(dataMatchStageVSDataMatches.containsKey(DBDataMatchStage.DATA_ACTUAL_PARTIAL)){
				// Partial matches are the last resort and are used only when neither exact stage
				// produced a match.
				List<DBDataMatch> tempDataMatch = dataMatchStageVSDataMatches.get(DBDataMatchStage.DATA_ACTUAL_PARTIAL);
				updateAlternateData(tempDataMatch.toArray(new DBDataMatch[tempDataMatch.size()]), dataVSIDHolderSet);
			}
		}
		return dataVSIDHolderSet;
	}
	
	/**
	 * Groups data matches by stage and keeps their order within each stage. A HashMap does not
	 * keep the order of the stages, so callers read each stage by name.
	 */
	private static Map<DBDataMatchStage, List<DBDataMatch>> getStageWiseDataMatches(DBDataMatch[] dataMatches){
		Map<DBDataMatchStage, List<DBDataMatch>> dataMatchStageVSDataMatches = new HashMap<DBDataMatchStage, List<DBDataMatch>>();
		for(DBDataMatch dataMatch: dataMatches){
			DBDataMatchStage dataMatchStage = dataMatch.getDataMatchStage();
			if(dataMatchStageVSDataMatches.containsKey(dataMatchStage)){
				dataMatchStageVSDataMatches.get(dataMatchStage).add(dataMatch);
			}else{
				List<DBDataMatch> dataMatchList = new ArrayList<DBDataMatch>();
				dataMatchList.add(dataMatch);
				dataMatchStageVSDataMatches.put(dataMatchStage, dataMatchList);
			}
		}
		return dataMatchStageVSDataMatches;
	}
	
	/**
	 * Orders candidates by similarity to targetCandidate, ignoring case. Each candidate falls into
	 * one bucket: exact when equal; part-token when any token of the target or its stem appears
	 * among the candidate's tokens or their stems; fuzzy when the first character matches and the
	 * edit-distance check passes; other otherwise. Output order is fuzzy, exact, part-token,
	 * other, each in input order, and equal strings appear once. Example: target "sales" with
	 * "Area", "Total Sales", "Sales" gives "Sales", "Total Sales", "Area".
	 */
	public static String[] getSortedValues(String targetCandidate, String[] testCandidates) {
		Boolean alllowFuzzyMatch = true; 
		// Above 1000 candidates the fuzzy check is skipped, so every candidate that is neither
		// exact nor token-matched lands in other, which bounds the number of edit-distance checks.
		if(testCandidates.length > 1000) {
			alllowFuzzyMatch = false;
		}
		try {
			String lowerCasedTargetCandidate = ASUtil.convertToLowerCase(targetCandidate);
			// The target and its stemmed form are joined with a space and split, so tokens of
			// either form can match.
			String lowerCasedAndStemmedTargetCandidate = lowerCasedTargetCandidate + " " + DataModelUtil.getStemmedValue(lowerCasedTargetCandidate);
			String[] targetCandidateTokens = ASUtil.splitByWhilteSpace(lowerCasedAndStemmedTargetCandidate);
			Set<Integer> exactMatches = new LinkedHashSet<Integer>();
			Set<Integer> partTokenMatches = new LinkedHashSet<Integer>();
			Set<Integer> fuzzyMatches = new LinkedHashSet<Integer>();
			Set<Integer> otherMatches = new LinkedHashSet<Integer>();
			for (int i = 0; i < testCandidates.length; i++) {
				String lowerCasedTestCandidate = ASUtil.convertToLowerCase(testCandidates[i]);
				Set<String> testCandidateTokenSet = new TreeSet<String>();
				testCandidateTokenSet = new TreeSet<String>(Arrays.asList(ASUtil.splitByWhilteSpace(lowerCasedTestCandidate)));
				testCandidateTokenSet.addAll(Arrays.asList(RAZASUtil.getStemmedTokens(RAZUtil.splitByWhiteSpace(lowerCasedTestCandidate))));
				if (lowerCasedTargetCandidate.equals(lowerCasedTestCandidate)) {
					exactMatches.add(i);
				}else if(isTokenPresent(targetCandidateTokens, testCandidateTokenSet)){
					partTokenMatches.add(i);
				}else if ( alllowFuzzyMatch && lowerCasedTargetCandidate.charAt(0) == lowerCasedTestCandidate.charAt(0) ) {
					if (FuzzyStringMatcherUtil.isFuzzyMatch(lowerCasedTargetCandidate, lowerCasedTestCandidate, DataModelUtil.getEditDistanceForFuzzyMatch())) {
						fuzzyMatches.add(i);
					}else {
						otherMatches.add(i);
					}
				}else {
					otherMatches.add(i);
				}
			}
			// Fuzzy matches are placed ahead of exact matches.
			Set<Integer> refinedMatchSetIndex = new LinkedHashSet<Integer>();
			refinedMatchSetIndex.addAll(fuzzyMatches);
			refinedMatchSetIndex.addAll(exactMatches);
			refinedMatchSetIndex.addAll(partTokenMatches);
			refinedMatchSetIndex.addAll(otherMatches);
			Set<String> refinedMatchSet = new LinkedHashSet<String>();
			for(Integer index : refinedMatchSetIndex){
				if(index < testCandidates.length){
					refinedMatchSet.add(testCandidates[index]);
				}
			}
			return refinedMatchSet.toArray(new String[refinedMatchSet.size()]);
		}catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while doing fuzzy string match", e);
		}
		return testCandidates;
	}
	
	/**
	 * Returns true as soon as any one target token is in the reference set.
	 */
	private static Boolean isTokenPresent(String[] targetCandidateTokens, Set<String> referenceTokens){
		for(String token : targetCandidateTokens){
			if(referenceTokens.contains(token))
				return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Uses each match's original data value as a key and adds the match's IDHolder to that key's
	 * set. A value already present keeps its position and gains the holder, so the map's order
	 * follows first appearance.
	 */
	private static void updateAlternateData(DBDataMatch[] dataMatches, Map<String, Set<IDHolder>> dataVSIDHolderSet){
		for(DBDataMatch dataMatch : dataMatches){
			IDHolder idHolder = dataMatch.getIDHolder();
			String orgData = dataMatch.getOrgData();
			if(dataVSIDHolderSet.containsKey(orgData)){
				dataVSIDHolderSet.get(orgData).add(idHolder);
			}else{
				Set<IDHolder> idHolderSet = new LinkedHashSet<IDHolder>();
				idHolderSet.add(idHolder);
				dataVSIDHolderSet.put(orgData, idHolderSet);
			}
		}	
	}
	
	/**
	 * Maps every value in data to this single column's IDHolder, creating entries for new values
	 * and extending the sets of existing ones.
	 */
	private static void updateAlternateData(MetaDataInfo metaDataInfo, String[] data, Map<String, Set<IDHolder>> dataVSIDHolderSet){
		IDHolder idHolder = metaDataInfo.getIDHolder();
		for(String datum : data){
			if(dataVSIDHolderSet.containsKey(datum)){
				dataVSIDHolderSet.get(datum).add(idHolder);
			}else{
				Set<IDHolder> idHolderSet = new LinkedHashSet<IDHolder>();
				idHolderSet.add(idHolder);
				dataVSIDHolderSet.put(datum, idHolderSet);
			}
		}	
	}
	
	/**
	 * Produces date criteria alternatives. With exactly one target column, DateCriteriaSuggester
	 * builds deduplicated date criteria for that column. The values are then translated into the
	 * query language and turned into a value-to-IDHolders map. With no columns or several, only
	 * the current criteria value is returned, mapped to the target's columns or, when it has none,
	 * to those in dateCrMetaDataInformation.
	 */
	public static Map<String,Set<IDHolder>> getAlternateDateCriteria(ASSpan[] asSpans, int refinedTargetPosition, Span[] nerSpans, String[] standardizedTokens, String[] stemmedTokens, MetaDataInfo[] dateCrMetaDataInformation, DBDetails dBDetails, Language language) throws Exception{
		Map<String,Set<IDHolder>> dateCriteriaWiseMetaDataInformation = new LinkedHashMap<String,Set<IDHolder>>();
		EntitiesGrouper entitiesGrouper = new EntitiesGrouper();
		ArrayList<GroupInfo> groupInfoList = entitiesGrouper.getEntititesGroupInfo(asSpans, nerSpans, standardizedTokens, stemmedTokens, refinedTargetPosition, dBDetails);
		ASSpan targetASSpan = asSpans[refinedTargetPosition];
		MetaDataInfo[] targetMetaDataInformation = targetASSpan.getMetaInfo();
		Boolean isValidToken = targetASSpan.isValidToken();
		String targetDateCriteria = targetASSpan.getSpanValue();
		// The template classifies the current date criteria value and is passed to the suggester.
		String targetDateCriteriaType = RAZASTemplateGenerator.getDateCriteriaTemplate(targetDateCriteria);
		Set<IDHolder> possibleMetaDataInformation = new LinkedHashSet<IDHolder>();
		if(targetMetaDataInformation.length == 1){
			DateCriteriaSuggester dateCriteriaSuggester = new DateCriteriaSuggester();
			Map<MetaDataInfo,SuggestionValueHolder> columnDetailsWiseCriteriaHolder = new LinkedHashMap<MetaDataInfo,SuggestionValueHolder>();
			columnDetailsWiseCriteriaHolder = dateCriteriaSuggester.getDeDuplicatedDateCriteria(groupInfoList, targetMetaDataInformation, asSpans, targetDateCriteria, targetDateCriteriaType, null, true, columnDetailsWiseCriteriaHolder, dBDetails, language);
			columnDetailsWiseCriteriaHolder = RAZASUtil.getTranslatedSuggestionHolderValues(columnDetailsWiseCriteriaHolder, language, TranslatorType.CRITERIA_ENTITY);
			dateCriteriaWiseMetaDataInformation = RAZASUtil.getMultipleMetaDataInformationForCriteriaValue(columnDetailsWiseCriteriaHolder);
		}else{
			if(targetMetaDataInformation.length > 0){
				IDHolder[] idHolders = RAZUtil.getIDHolders(targetMetaDataInformation);
				possibleMetaDataInformation.addAll(Arrays.asList(idHolders));
			}
			if(Objects.equals(isValidToken, false)){
				if(possibleMetaDataInformation.isEmpty()){
					IDHolder[] idHolders = RAZUtil.getIDHolders(dateCrMetaDataInformation);
					possibleMetaDataInformation.addAll(Arrays.asList(idHolders));
				}
			}
			// When the target has no column, the fallback columns are used whatever isValidToken
			// holds.
			if(possibleMetaDataInformation.isEmpty()){
				IDHolder[] idHolders = RAZUtil.getIDHolders(dateCrMetaDataInformation);
				possibleMetaDataInformation.addAll(Arrays.asList(idHolders));
			}
			dateCriteriaWiseMetaDataInformation.put(targetDateCriteria, possibleMetaDataInformation);
		}
		return dateCriteriaWiseMetaDataInformation;
	}
	
}
