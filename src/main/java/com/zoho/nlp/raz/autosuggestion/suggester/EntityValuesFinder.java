/*
 * Builds autosuggestion values for the entities of a query template, and alternate values for one
 * entity already present in a parsed query. getValuesForEachEntity walks the template tokens in
 * order and sends each to a column, function, criteria, sort, chart-type or starter suggester. It
 * drops the whole template, by returning an empty map, when any token yields nothing or every
 * token is literal text. getAlternateValuesForEntity first maps the target's position in the
 * original spans onto the refined spans with getRefinedTargetPosition, then picks a suggester by
 * the target's span type. Both results carry the span indexes taken from GroupInfo lists by
 * getRelatedASSpansIndex.
 */
package com.zoho.nlp.raz.autosuggestion.suggester;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPConstants;
import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.autosuggestion.suggester.SuggestionValueHolder;
import com.zoho.nlp.autosuggestion.suggester.TemplateSuggestions;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.raz.EntitiesGrouper;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.alternatesuggestions.AlternateSuggestionsGenerator;
import com.zoho.nlp.raz.autosuggestion.suggester.column.AssociatedColumnDetailsFinderUtil;
import com.zoho.nlp.raz.autosuggestion.suggester.column.ColumnEntityValuesFinder;
import com.zoho.nlp.raz.autosuggestion.suggester.criteria.DateCriteriaSuggester;
import com.zoho.nlp.raz.autosuggestion.suggester.criteria.NumericCriteriaSuggester;
import com.zoho.nlp.raz.autosuggestion.suggester.criteria.StringCriteriaSuggester;
import com.zoho.nlp.raz.autosuggestion.suggester.criteria.TopBottomCriteriaSuggester;
import com.zoho.nlp.raz.autosuggestion.suggester.function.FunctionSuggester;
import com.zoho.nlp.raz.autosuggestion.suggester.reportstype.ReportsTypeFinder;
import com.zoho.nlp.raz.autosuggestion.suggester.sort.SortTypeFinder;
import com.zoho.nlp.raz.autosuggestion.suggester.starters.StartersSuggester;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.machinetranslation.RAZMachineTranslationUtil;
import com.zoho.nlp.raz.trie.dictionary.dbmeta.RAZMetaMatch;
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
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class EntityValuesFinder {
	/**
	 * Only written to when getValuesForEachEntity swallows an exception, and the exception itself
	 * is not passed to the log call.
	 */
	public static final Logger LOGGER = Logger.getLogger(EntityValuesFinder.class.getName());

    /**
     * Returns a map from normalized entity key to its suggestions, kept in template order by the
     * LinkedHashMap. Measure and dimension tokens are stored under "column", and the three
     * criteria-key tokens under "criteriaKey". Other tokens keep their own text as the key. An
     * empty map means the template cannot be offered, and a caller cannot tell that case apart
     * from a swallowed exception.
     */
    public Map<String,TemplateSuggestions> getValuesForEachEntity(MetaDataInfo[] colEntityMetaDataInformation, Map<String, MetaDataInfo[]> nextColumnEntityMetaDataInformation, String[] templateTokens,

                                                                  Set<String> existingFunctions, Map<String, List<GroupInfo>> templateWiseGroupInfoList, ASSpan[] asSpans, Map<Span, List<MetaDataInfo>> spanWiseMetaDataInformation, String partialEnteredQuery,NLPDetails[] razDetailsArr,Integer startIndex,Integer endIndex,DBDetails dBDetails) throws Exception {

        LinkedHashMap<String, TemplateSuggestions> templateWiseValues = new LinkedHashMap<>();

        // Once set, the template is rejected after the loop, however many values were already
        // collected.
        boolean illegalTemplate = false;
        
        // Every translated suggestion below uses this query language, so suggestions come back in
        // the language the user typed in.
        Language language = NLPUtil.getQueryLanguage();

        MetaDataInfo topMostMetaDataInformation = null;

        if (colEntityMetaDataInformation.length > 0) {
            topMostMetaDataInformation = colEntityMetaDataInformation[0];
        }

        try {
            // Counts tokens that reached the literal fall-through branch. A template made only of
            // such tokens has nothing to suggest and is rejected after the loop.
            int otherEntitiesCounter = 0;

            for (String templateToken : templateTokens) {

                // Stays null when the chosen suggester returns null or an empty result, and a null
                // here marks the template illegal.
                Object values = null;

                String parentTemplateToken = null;

                // Kept because templateToken is rewritten to a normalized key for column-like
                // tokens, while the GroupInfo lookup for related spans must still use the raw
                // token.
                String originalTemplateToken = templateToken;

                int[] relatedASSpans = null;

                // A bare "column" token takes every column candidate passed in by the caller.
                if (templateToken.equals("column")) {

                    values = colEntityMetaDataInformation;
                    parentTemplateToken = templateToken;
                    if (colEntityMetaDataInformation.length == 0) {
                        illegalTemplate = true;
                        // Leaves the loop at once; the remaining tokens are not processed, since
                        // the result is discarded anyway.
                        break;
                    }

                } else if (templateToken.equals("measure") || templateToken.equals("dimension")) {

                    // Measure and dimension tokens share the same column candidates and the same
                    // "column" key and parent type.
                    values = colEntityMetaDataInformation;
                    parentTemplateToken = "column";
                    templateToken = "column";

                    if (colEntityMetaDataInformation.length == 0) {
                        illegalTemplate = true;
                        break;
                    }


                } else if (templateToken.equals("stringcriteriakey") || templateToken.equals("datecriteriakey") || templateToken.equals("numericcriteriakey")) {

                    values = colEntityMetaDataInformation;

                    parentTemplateToken = "criteriaKey";

                    templateToken = "criteriaKey";

                    // An empty column list is illegal. A one-token criteria-key template comes
                    // after a typed connector ("for ", "in ", "where ") and gives the columns.
                    if (colEntityMetaDataInformation.length == 0) {

                        illegalTemplate = true;

                        break;
                    }


                } else if (templateToken.equals("measurefunction")) {

                    // Function suggestions are de-duplicated against the functions already in the
                    // query and against the spans grouped for this raw token.
                    String[] functions = FunctionSuggester.getDeDuplicatedMeasureFunctions(templateWiseGroupInfoList.get(templateToken), asSpans, existingFunctions, partialEnteredQuery, dBDetails);

                    if (functions != null && functions.length > 0) {

                        // Only non-empty results are translated, so an empty function list leaves
                        // values null and rejects the template.
                        values = RAZASUtil.getTranslatedValues(functions,language);

                    }

                    parentTemplateToken = "function";


                } else if (templateToken.equals("dimensionfunction")) {

                    String[] dimensionFunctions = FunctionSuggester.getDeDuplicatedDimensionFunctions(templateWiseGroupInfoList.get(templateToken), asSpans, existingFunctions, dBDetails);

                    if (dimensionFunctions != null && dimensionFunctions.length > 0) {

                        values = RAZASUtil.getTranslatedValues(dimensionFunctions,language);

                    }
                    parentTemplateToken = "function";

                } else if (templateToken.equals("datefunction")) {

                    // Date functions come back keyed by column, so they are translated per column
                    // holder as core entities. The next-column candidates are passed so the
                    // functions can be tied to a following column.
                    Map<MetaDataInfo, SuggestionValueHolder> colWiseDateFunctions = FunctionSuggester.getDeDuplicatedDateFunctionType(templateWiseGroupInfoList.get(templateToken), asSpans, existingFunctions, nextColumnEntityMetaDataInformation, RAZASUtil.getBestDateFunctions(), partialEnteredQuery, dBDetails);

                    if (colWiseDateFunctions != null && colWiseDateFunctions.size() > 0) {

                        values = RAZASUtil.getTranslatedSuggestionHolderValues(colWiseDateFunctions, language, TranslatorType.CORE_ENTITY);
                    }

                    parentTemplateToken = "datefunction";

                } else if (templateToken.equals("datefunctiontype2")) {

                    // Same path as "datefunction" but seeded with the type-2 best set. It reports
                    // the same parent type, so a caller sees both kinds as date functions.
                    Map<MetaDataInfo, SuggestionValueHolder> colWiseDateType2Functions = FunctionSuggester.getDeDuplicatedDateFunctionType(templateWiseGroupInfoList.get(templateToken), asSpans, existingFunctions, nextColumnEntityMetaDataInformation, RAZASUtil.getBestDateType2Functions(), partialEnteredQuery, dBDetails);

                    if (colWiseDateType2Functions != null && colWiseDateType2Functions.size() > 0) {

                        values = RAZASUtil.getTranslatedSuggestionHolderValues(colWiseDateType2Functions, language, TranslatorType.CORE_ENTITY);

                    }

                    parentTemplateToken = "datefunction";


                } else if (templateToken.equals("windowfunction")) {

                    // Window functions follow the function path but keep their own parent type.
                    String[] functions = FunctionSuggester.getDeDuplicatedWindowFunctions(templateWiseGroupInfoList.get(templateToken), asSpans, existingFunctions, partialEnteredQuery, dBDetails);

                    if (functions != null && functions.length > 0) {

                        values = RAZASUtil.getTranslatedValues(functions,language);
                    }

                    parentTemplateToken = "windowfunction";

                } else if (PhrasePredictorUtil.isEntityPresentInDateCriteriaSet(templateToken)) {

                    // Criteria tokens are matched by set membership, and only after every
                    // exact-name branch above has failed to match.
                    DateCriteriaSuggester dateCriteriaSuggester = new DateCriteriaSuggester();

                    List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();

                    groupInfoList = templateWiseGroupInfoList.get(templateToken);

                    if (groupInfoList == null || groupInfoList.isEmpty()) {

                        // Falls back to the generic date-criteria group when nothing was grouped
                        // under the specific token, for example when a token is absent from the
                        // map or maps to an empty list.
                        groupInfoList = templateWiseGroupInfoList.get("datecriteria");

                    }

                    Map<MetaDataInfo, SuggestionValueHolder> colWiseDateCriteria = dateCriteriaSuggester.getDeDuplicatedDateCriteria(groupInfoList, colEntityMetaDataInformation, nextColumnEntityMetaDataInformation, asSpans, null, templateToken, spanWiseMetaDataInformation, partialEnteredQuery, Boolean.FALSE, dBDetails, language);

                    if (colWiseDateCriteria != null && colWiseDateCriteria.size() > 0) {
                        values = RAZASUtil.getTranslatedSuggestionHolderValues(colWiseDateCriteria, language,TranslatorType.CRITERIA_ENTITY);
                    }

                    parentTemplateToken = "datecriteria";

                } else if (PhrasePredictorUtil.isEntityPresentInNumericCriteriaSet(templateToken)) {

                    NumericCriteriaSuggester numericCriteriaSuggester = new NumericCriteriaSuggester();

                    List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();

                    groupInfoList = templateWiseGroupInfoList.get(templateToken);

                    if (groupInfoList == null || groupInfoList.isEmpty()) {

                        // Same fallback as for date criteria, using the generic numeric-criteria
                        // group.
                        groupInfoList = templateWiseGroupInfoList.get("numericcriteria");

                    }

                    Map<MetaDataInfo, SuggestionValueHolder> colWiseNumericCriteria = numericCriteriaSuggester.getDeDuplicatedNumericCriteria(groupInfoList, colEntityMetaDataInformation, asSpans, templateToken, spanWiseMetaDataInformation, dBDetails, language);

                    if (colWiseNumericCriteria != null && colWiseNumericCriteria.size() > 0) {

                        values = RAZASUtil.getTranslatedSuggestionHolderValues(colWiseNumericCriteria, language,TranslatorType.CRITERIA_ENTITY);

                    }

                    parentTemplateToken = "numericcriteria";

                } else if (PhrasePredictorUtil.isEntityPresentInStringCriteriaSet(templateToken)) {

                    StringCriteriaSuggester stringCriteriaSuggester = new StringCriteriaSuggester();

                    List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();

                    groupInfoList = templateWiseGroupInfoList.get(templateToken);

                    if (groupInfoList == null || groupInfoList.isEmpty()) {

                        // Falls back to the generic "criteria" group for string criteria.
                        groupInfoList = templateWiseGroupInfoList.get("criteria");

                    }

                    Map<MetaDataInfo, SuggestionValueHolder> colWiseStringCriteria = stringCriteriaSuggester.getDeDuplicatedStringCriteria(groupInfoList, colEntityMetaDataInformation, asSpans, templateToken, spanWiseMetaDataInformation, partialEnteredQuery, razDetailsArr, startIndex, endIndex, dBDetails);

                    if (colWiseStringCriteria != null && colWiseStringCriteria.size() > 0) {

                        // String criteria values are stored as returned, unlike date and numeric
                        // criteria, which are translated as criteria entities.
                        values = colWiseStringCriteria;

                    }

                    parentTemplateToken = "criteria";

                } else if (templateToken.equals("topbottom")) {

                	// Top/bottom options depend only on the query language, not on the spans or on
                	// any grouping.
                	String[] topBotCriteria = TopBottomCriteriaSuggester.getTopBotCriteria(language);
                	if(topBotCriteria != null && topBotCriteria.length > 0) {
                		values = RAZASUtil.getTranslatedValues(topBotCriteria,language,TranslatorType.CRITERIA_ENTITY);
                	}

                    parentTemplateToken = "topbottom";

                } else if (templateToken.equals("reporttype")) {

                    // Chart types are derived from the current spans of the query.
                    String[] chartTypes = ReportsTypeFinder.getChartType(asSpans);

                    if (chartTypes != null && chartTypes.length > 0) {

                        values = RAZASUtil.getTranslatedValues(chartTypes,language);

                    }

                    parentTemplateToken = "reporttype";

                } else if (templateToken.equals("measuresort") || templateToken.equals("dimensionsort")) {

                    // Measure and dimension sorts use the same finder with their own group info;
                    // the key stays the raw token while the parent type is "sort".
                    String[] sortTypes = SortTypeFinder.getSortyTypes(templateWiseGroupInfoList.get(templateToken), asSpans);

                    if (sortTypes != null && sortTypes.length > 0) {

                        values = RAZASUtil.getTranslatedValues(sortTypes,language);

                    }
                    parentTemplateToken = "sort";

                } else if(templateToken.equals("initialStarters")) {

                    // Starters are chosen from the partial query alone.
                    String[] starters = StartersSuggester.getInitialStarters(partialEnteredQuery);

                    if(starters != null && starters.length > 0) {

                        values = RAZASUtil.getTranslatedValues(starters,language);

                    }

                    parentTemplateToken = "initialStarters";
                }else {

                    // A literal token suggests itself: its value is a one-element array holding
                    // the token text, with parent type "other".
                    otherEntitiesCounter = otherEntitiesCounter + 1;
                    String[] currentValues = new String[1];
                    currentValues[0] = templateToken;
                    values = currentValues;
                    parentTemplateToken = "other";

                }

                // Looked up with the raw token, so "measure" and "dimension" find their own group
                // info even though they are stored under "column".
                relatedASSpans = getRelatedASSpansIndex(templateWiseGroupInfoList.get(originalTemplateToken));

                TemplateSuggestions entityValuesCallableResult = new TemplateSuggestions(parentTemplateToken, values, relatedASSpans);

                // A null value rejects the template, but the loop keeps going, so later suggesters
                // still run before the result is thrown away.
                if(values != null) {
                    templateWiseValues.put(templateToken, entityValuesCallableResult);
                }else{
                    illegalTemplate = true;
                }
            }

            // For example, three tokens that are all literal give a counter of 3, equal to the
            // length, and the template is rejected. An empty token array also gives 0 == 0, so it
            // is rejected as well.
            if (otherEntitiesCounter == templateTokens.length) {
                illegalTemplate = true;
            }

        } catch (Exception e) {
        	// Any exception from a suggester yields the same empty map as an illegal template.
        	LOGGER.log(Level.WARNING, "Some unexpected error occured while finding values for each entity");
            return new LinkedHashMap<>();
        }

        if (illegalTemplate) {
            return new LinkedHashMap<>();
        }

        return templateWiseValues;
    }

	/**
	 * Returns the target's span type paired with alternatives for it. When the target cannot be
	 * found in the refined spans, or autosuggest is off for the query language, the values are an
	 * empty String array. The type is then read from the original span and the related-span array
	 * is empty, because no grouping is done.
	 */
	public Pair<String, TemplateSuggestions> getAlternateValuesForEntity(ASSpan[] orgASSpans, int orginalTargetPosition, ASSpan[] refinedOrgASSpans, Span[] nerSpans, String[] stdTokens, String[] stemmedTokens, String partialEnteredQuery, ASInterpreter asInterpreter, String requestID, DBDetails dBDetails) throws ClassNotFoundException, Exception {

		int refinedTargetPosition = getRefinedTargetPosition(orgASSpans, refinedOrgASSpans, orginalTargetPosition);
	   
		// Falls back to the original span so that a type can still be reported when no refined
		// position exists.
		ASSpan targetASSpan = refinedTargetPosition != -1 ? refinedOrgASSpans[refinedTargetPosition] : orgASSpans[orginalTargetPosition];

		String targetType = targetASSpan.getSpanType();
		
		Language language = NLPUtil.getQueryLanguage();

		Object values = null;

		ArrayList<GroupInfo> groupedInfoList = null;

		boolean isColumnEntity = targetType.equals("dimension") || targetType.equals("measure") || targetType.equals("criteriaKey") || targetType.equals("criteria");

		if(!ASUtil.isAutoSuggestEnabledForLanguage(language)) {
		    // Forces the empty-result branch, so no suggester runs for an unsupported language.
		    refinedTargetPosition = -1;
        }
		if (refinedTargetPosition == -1) {
			String[] otherValues = new String[] {};
			values = otherValues;
		} else {

			String targetValue = targetASSpan.getSpanValue();

			MetaDataInfo[] targetMetaDataInformation = targetASSpan.getMetaInfo();

			int suggestionStartIndex = getSuggestionStartIndex(refinedOrgASSpans, refinedTargetPosition);

			int suggestionEndIndex = suggestionStartIndex + targetValue.length() - 1;
			
			// Interpretations are built with the target entity skipped, so column and
			// string-criteria alternatives are not constrained by its current value.
			NLPDetails[] razDetailsArr = asInterpreter.getASMapperCombinationsBySkippingTargetEntity(refinedOrgASSpans, refinedTargetPosition, dBDetails);
			
			EntitiesGrouper entitiesGrouper = new EntitiesGrouper();
			
			// The grouping is computed against the refined spans at the refined position; it feeds
			// only the related-span indexes of the result.
			groupedInfoList = entitiesGrouper.getEntititesGroupInfo(refinedOrgASSpans, nerSpans, stdTokens, stemmedTokens, refinedTargetPosition, dBDetails);
			
			switch (targetType) {

			case "criteriaKey":
			case "dimension":
			case "measure":
				// For a criteria key, the lookup uses the granular keys of the target's current
				// columns; otherwise it uses the span type itself.
				String[] nextTemplates = targetType.equals("criteriaKey") ? RAZASUtil.getGranularCriteriaKey(targetMetaDataInformation).toArray(new String[0]) : new String[] { targetType };

				// Asks for the column candidates for the target's own type only (for a criteria
				// key, the granular keys of its columns), capped at the alternate-suggestions
				// column limit.
				Map<String, MetaDataInfo[]> alternateMetaDataInformationMap = ColumnEntityValuesFinder.getColumnEntityValues(razDetailsArr, nextTemplates, orgASSpans, null, null, Boolean.TRUE, NLPConstants.MAX_COLUMNS_FOR_ALTERNATE_SUGGESTIONS, dBDetails);

				// A LinkedHashSet merges columns found under several criteria keys once each,
				// keeping the order of first appearance.
				Set<MetaDataInfo> alternateMetaDataInformation = new LinkedHashSet<MetaDataInfo>();

				if (targetType.equals("criteriaKey")) {

					// nextTemplates holds the granular criteria keys here.
					for (String criteriaKey : nextTemplates) {
						alternateMetaDataInformation.addAll(Arrays.asList(alternateMetaDataInformationMap.get(criteriaKey)));
					}

				} else {

					alternateMetaDataInformation.addAll(Arrays.asList(alternateMetaDataInformationMap.get(targetType)));

				}

				// For criteria keys, the alternates are restricted to the column types the target
				// already has; for other types null is passed.
				Set<ColumnType> whiteListedColumnTypes = getWhiteListedColumnTypesForAltSuggestions(targetType, targetASSpan);

				// Re-orders the merged candidates by how closely they match the target text, as
				// worked in getRefinedAlternateMetaDataInformation.
				MetaDataInfo[] refinedMetaDataInfo = getRefinedAlternateMetaDataInformation(new ArrayList<MetaDataInfo>(alternateMetaDataInformation), targetValue, whiteListedColumnTypes, dBDetails);

				values = refinedMetaDataInfo;

				break;

			case "datefunction":

				// Date-function alternates need columns, so the date-criteria-key column
				// candidates are looked up first and passed to the alternate date-function search.
				MetaDataInfo[] dateFnMetaDataInformation = AlternateSuggestionsGenerator.getMetaDataInformationForAlternateSuggestions("datecriteriakey", asInterpreter, refinedOrgASSpans, refinedTargetPosition, stemmedTokens, orgASSpans, null, dBDetails);

				Map<String, Set<IDHolder>> otherDateFunctions = AlternateSuggestionsGenerator.getAlternateDateFunctions(targetValue, refinedOrgASSpans, refinedTargetPosition, nerSpans, stdTokens, stemmedTokens, dateFnMetaDataInformation, language, dBDetails);

				// The alternates come back keyed by function text, and are turned into one holder
				// per column.
				values = getSuggestionValueHolderMap(otherDateFunctions, dBDetails);

				break;

			case "function":

				// The target text is translated before the alternate-function search, and the
				// alternates found are then translated into the query language.
				targetValue = RAZMachineTranslationUtil.getTranslatedEntity(targetValue, new Span(targetASSpan.getStart(), targetASSpan.getEnd(), targetType), language);

				String[] possibleFunctions = AlternateSuggestionsGenerator.getAlternateFunctions(targetValue, refinedOrgASSpans, refinedTargetPosition, nerSpans, stdTokens, stemmedTokens, dBDetails);

				values = RAZASUtil.getTranslatedValues(possibleFunctions,language);

				break;

			case "windowfunction":

				String[] possibleWindowFunctions = AlternateSuggestionsGenerator.getAlternateWindowFunctions(targetValue, refinedOrgASSpans, refinedTargetPosition, nerSpans, stdTokens, stemmedTokens);

				values = RAZASUtil.getTranslatedValues(possibleWindowFunctions,language);

				break;

			case "criteria":

				// String-criteria alternates use both the original and the refined spans, plus the
				// interpretations built without the target.
				Map<String, Set<IDHolder>> otherStringDataVSIDHolders = AlternateSuggestionsGenerator.getAlternateStringCriteria(orgASSpans, refinedOrgASSpans, targetValue, refinedTargetPosition, razDetailsArr, nerSpans, stdTokens, stemmedTokens, dBDetails);

				values = getSuggestionValueHolderMap(otherStringDataVSIDHolders, dBDetails);

				break;

			case "datecriteria":

				MetaDataInfo[] dateCrMetaDataInformation = AlternateSuggestionsGenerator.getMetaDataInformationForAlternateSuggestions("datecriteriakey", asInterpreter, refinedOrgASSpans, refinedTargetPosition, stemmedTokens, orgASSpans, null, dBDetails);

				// Date-criteria alternates use the same date-criteria-key column lookup as date
				// functions.
				Map<String, Set<IDHolder>> otherDateCriteria = AlternateSuggestionsGenerator.getAlternateDateCriteria(refinedOrgASSpans, refinedTargetPosition, nerSpans, stdTokens, stemmedTokens, dateCrMetaDataInformation, dBDetails, language);

				values = getSuggestionValueHolderMap(otherDateCriteria, dBDetails);

				break;

			case "reporttype":

				// Chart types are derived from the original spans, while sort types below use the
				// refined spans and position.
				String[] reportsTypes = ReportsTypeFinder.getChartType(orgASSpans);

				values = RAZASUtil.getTranslatedValues(reportsTypes,language);

				break;

			case "sort":

				String[] sortTypes = SortTypeFinder.getSortTypes(refinedOrgASSpans, refinedTargetPosition, language);

				values = RAZASUtil.getTranslatedValues(sortTypes,language);

				break;

			// Any other span type, including those suggested only by getValuesForEachEntity, gets
			// an empty array.
			default:
				String[] otherValues = new String[] {};
				values = otherValues;
				break;
			}
		}

		// groupedInfoList is still null on the empty-result path, which makes
		// getRelatedASSpansIndex return an empty array.
		return new Pair<String, TemplateSuggestions>(targetType, new TemplateSuggestions(targetType, values, getRelatedASSpansIndex(groupedInfoList)));
	}
	

	/**
	 * Gives the character offset of the target in the concatenated span values, which is the total
	 * length of the spans before it. For example, preceding spans "show " and "sales " give 5 + 6
	 * = 11.
	 */
	private static int getSuggestionStartIndex(ASSpan[] asSpans, int targetPosition) {

		StringBuilder stringBuilder = new StringBuilder();

		for (int i = 0; i < targetPosition; i++) {

			stringBuilder.append(asSpans[i].getSpanValue());

		}

		return stringBuilder.toString().length();
	}

	/**
	 * Finds the refined span holding the original target, or -1. Position 0 maps to 0 without
	 * comparing values. When both arrays have the same length and the span at the same index has
	 * exactly the same value, the index is kept. Otherwise refined values are joined until they
	 * equal the joined original prefix, and the next refined span must match the target after
	 * lower-casing and space trimming. For example, original ["top ","5 ","sales"] with target 2
	 * and refined ["top 5 ","sales"]: the prefix "top 5 " is reached at 0, and "sales" matches, so
	 * 1 is returned.
	 */
	private static int getRefinedTargetPosition(ASSpan[] orgASSpans, ASSpan[] refinedASSpans, int originalTargetPosition) throws UnsupportedEncodingException {
		
		// An out-of-range original position returns -1 without touching either array.
		if (originalTargetPosition < orgASSpans.length) {

			String targetValue = orgASSpans[originalTargetPosition].getSpanValue();
			String lowerCasedTargetValue = ASUtil.convertToLowerCase(targetValue);
			String trimmedLowerCasedTargetValue = ASUtil.getSpaceTrimmedValue(lowerCasedTargetValue);
			
			if (originalTargetPosition == 0) {
				return 0;
			}

			// The equal-length shortcut needs an exact, case-sensitive match; a case-only
			// difference still falls through to the prefix walk, which compares
			// case-insensitively.
			if ((orgASSpans.length == refinedASSpans.length) && refinedASSpans[originalTargetPosition].getSpanValue().equals(targetValue)) {
				return originalTargetPosition;
			}
		   
			StringBuilder orgASSpansValueBuilder = new StringBuilder("");

			for (int i = 0; i < originalTargetPosition; i++) {
				orgASSpansValueBuilder.append(orgASSpans[i].getSpanValue());
			}

			String orgASSpanValue = orgASSpansValueBuilder.toString();

			StringBuilder refinedASSpanValueBuilder = new StringBuilder();

			// The refined span right after the one where the refined text matches the original prefix is the target
			for (int i = 0; i < refinedASSpans.length; i++) {
		    	
		        String refinedASSpanValue = refinedASSpans[i].getSpanValue();
		        refinedASSpanValueBuilder.append(refinedASSpanValue);
		        String tempRefinedASSpanValue = refinedASSpanValueBuilder.toString();
		        
				// The first prefix match decides the result: a mismatching next span returns -1 at
				// once. When the match ends at the last refined span, there is no next span, so
				// the loop keeps scanning.
				if (tempRefinedASSpanValue.equals(orgASSpanValue)) {

					int tempTargetPos = i + 1;
					if(tempTargetPos < refinedASSpans.length) {

						String tempTargetValue = refinedASSpans[i + 1].getSpanValue();
						String lowerCasedTempTargetValue = ASUtil.convertToLowerCase(tempTargetValue);
						String trimmedLowerCasedTempTargetValue = ASUtil.getSpaceTrimmedValue(lowerCasedTempTargetValue);

						if(trimmedLowerCasedTempTargetValue.equals(trimmedLowerCasedTargetValue)) {
							return tempTargetPos;
						}

						return -1;
					}
				}	
			}

			// Reached when no joined refined prefix ever equals the original prefix, for example
			// when the refined spans split the text at different boundaries.
			return -1;

		} else {
			return -1;
		}
		
	}	

	/**
	 * Builds the set of column types allowed for criteria-key alternates from the target's own
	 * columns. Returns null rather than an empty set for any other type, for null metadata, or
	 * when no columns exist.
	 */
	private Set<ColumnType> getWhiteListedColumnTypesForAltSuggestions(String targetType, ASSpan targetASSpan) {

		Set<ColumnType> whiteListedColumnTypes = new HashSet<>();

		if(targetType.equals("criteriaKey")) {

			MetaDataInfo[] columnDetails = targetASSpan.getMetaInfo();

			if(columnDetails != null) {

				for(int i = 0;i<columnDetails.length;i++) {

					whiteListedColumnTypes.add(columnDetails[i].getColumnType());

				}
			}			
		}

		if(whiteListedColumnTypes.size() > 0) {

			return whiteListedColumnTypes;
		}

		return null;
	}

	/**
	 * Inverts a map from value to IDHolders into a map from column to the ordered values found for
	 * it. For example, {"east":[c1], "west":[c1,c2]} gives c1 → {east, west} and c2 → {west}.
	 * Values for one column follow the iteration order of the input map. Columns in the output are
	 * in HashMap order.
	 */
	private static Map<MetaDataInfo, SuggestionValueHolder> getSuggestionValueHolderMap(Map<String, Set<IDHolder>> map,DBDetails dBDetails) {

		Map<MetaDataInfo, LinkedHashSet<String>> result = new HashMap<>();

		for(String key : map.keySet()) {

			Set<IDHolder> value = map.get(key);

			for(IDHolder iDHolder : value) {

				// Each IDHolder is resolved to its MetaDataInfo, so IDHolders that resolve to
				// equal MetaDataInfo objects merge under one key.
				MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, iDHolder.getClusterID(), iDHolder.getTableID(), iDHolder.getColumnID());

				LinkedHashSet<String> values;

				if(result.containsKey(metaDataInfo)){

					values = result.get(metaDataInfo);

				}else{

					values = new LinkedHashSet<>();

				}

				values.add(key);

				// Needed for a newly created set; for an existing key it stores the same set
				// again.
				result.put(metaDataInfo, values);
			}	
		}

		Map<MetaDataInfo, SuggestionValueHolder> valuesFinal = new HashMap<>();

		// Each set of values is wrapped in its own SuggestionValueHolder in a second pass, after
		// all values have been gathered per column.
		result.entrySet().stream().forEach(keyValuePair-> {

			valuesFinal.put(keyValuePair.getKey(), new SuggestionValueHolder(keyValuePair.getValue()));

		});

		return valuesFinal;	
	}
	
	/**
	 * Orders alternate columns for the target text. Candidates found through table-name matches
	 * come first, in the fixed stage order: actual direct, actual stemmed, synonym direct, synonym
	 * stemmed. The candidates held in idHolderVSMetaDataInfo after those stages are then grouped
	 * by getRefinedMetaDataInformation, and their keys are sorted against the lower-cased target
	 * and appended. A final pass through getRefinedMetaDataInformation, with the whitelist, yields
	 * the flattened array.
	 */
	private static MetaDataInfo[] getRefinedAlternateMetaDataInformation(List<MetaDataInfo> metaDataInfoList, String targetValue, Set<ColumnType> whiteListedColumnTypes, DBDetails dBDetails) throws Exception {

		RAZMetaMatch metaMatch = RAZDataModelAPI.getMetaCandidatesByEntity(targetValue, Boolean.TRUE, dBDetails);

		Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSMetaDataInfoMap = metaMatch.getStageWiseMatches();

		Map<IDHolder, MetaDataInfo> idHolderVSMetaDataInfo = AlternateSuggestionsGenerator.getIDHolderVSMetaDataInfo(metaDataInfoList);

		// Insertion order in this map is the ranking order, so the stage checks below must stay in
		// this order.
		Map<IDHolder, MetaDataInfo> rankedIDHolderVSMetaDataInformation = new LinkedHashMap<>();

		if (metaMatchStageVSMetaDataInfoMap.containsKey(DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT)) {

			List<MetaDataInfo> directTableList = metaMatchStageVSMetaDataInfoMap.get(DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT);

			AlternateSuggestionsGenerator.updateIDHolderMetaDataInfoForTable(directTableList, idHolderVSMetaDataInfo, rankedIDHolderVSMetaDataInformation, dBDetails);
		}

		if (metaMatchStageVSMetaDataInfoMap.containsKey(DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED)) {

			List<MetaDataInfo> directTableList = metaMatchStageVSMetaDataInfoMap.get(DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED);

			AlternateSuggestionsGenerator.updateIDHolderMetaDataInfoForTable(directTableList, idHolderVSMetaDataInfo, rankedIDHolderVSMetaDataInformation, dBDetails);

		}

		if (metaMatchStageVSMetaDataInfoMap.containsKey(DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT)) {

			List<MetaDataInfo> directTableList = metaMatchStageVSMetaDataInfoMap.get(DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT);

			AlternateSuggestionsGenerator.updateIDHolderMetaDataInfoForTable(directTableList, idHolderVSMetaDataInfo, rankedIDHolderVSMetaDataInformation, dBDetails);

		}

		if (metaMatchStageVSMetaDataInfoMap.containsKey(DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED)) {

			List<MetaDataInfo> directTableList = metaMatchStageVSMetaDataInfoMap.get(DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED);

			AlternateSuggestionsGenerator.updateIDHolderMetaDataInfoForTable(directTableList, idHolderVSMetaDataInfo, rankedIDHolderVSMetaDataInformation, dBDetails);
		}

		List<MetaDataInfo> rankedMetaDataInfoList = new ArrayList<>(rankedIDHolderVSMetaDataInformation.values());
		
		List<MetaDataInfo> remainingMetaDataInfoList = new ArrayList<>(idHolderVSMetaDataInfo.values());
                
		// Groups the remaining candidates under string keys filtered by the whitelist; only these
		// keys are ranked against the target text.
		Map<String, List<MetaDataInfo>> deDuplicatedMetaDataInformationMap = AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation(remainingMetaDataInfoList.toArray(new MetaDataInfo[remainingMetaDataInfoList.size()]), whiteListedColumnTypes, dBDetails);

		Set<String> remainingValues = deDuplicatedMetaDataInformationMap.keySet();

		// With a null target text, the remaining candidates are not appended at all, so only
		// table-stage matches reach the final pass.
		if (targetValue != null) {
			
      	 String lowerCasedTargetTokenValue = targetValue.toLowerCase();
         
         String[] rankedColumnValues = AlternateSuggestionsGenerator.getSortedValues(lowerCasedTargetTokenValue, remainingValues.toArray(new String[remainingValues.size()]));
         
         for (String columnValue : rankedColumnValues) {
						
			if (deDuplicatedMetaDataInformationMap.containsKey(columnValue)) {
				rankedMetaDataInfoList.addAll(deDuplicatedMetaDataInformationMap.get(columnValue));
			}
		}					
		}
						
		// The final pass re-applies grouping and the whitelist to the ranked list, so table-stage
		// matches are filtered by column type too.
		deDuplicatedMetaDataInformationMap = AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation(rankedMetaDataInfoList.toArray(new MetaDataInfo[rankedMetaDataInfoList.size()]), whiteListedColumnTypes, dBDetails);

		List<MetaDataInfo> metaDataInfos = new ArrayList<>();

		// The result follows the iteration order of the map returned by the final pass.
		deDuplicatedMetaDataInformationMap.values().stream().forEach(metaDataInfoArrayList -> metaDataInfos.addAll(metaDataInfoArrayList));
   
		return metaDataInfos.toArray(new MetaDataInfo[metaDataInfos.size()]);
   
	}
   
	/**
	 * Collects the span index of each GroupInfo in list order, skipping null entries and null
	 * indexes, and keeping duplicates. For example, [2, null entry, entry with no index, 5] gives
	 * [2, 5]. A null list gives an empty array rather than null.
	 */
	private int[] getRelatedASSpansIndex(List<GroupInfo> groupInfoList) {

		if(groupInfoList != null) {

			List<Integer> indeces = new ArrayList<>();

			for(GroupInfo groupInfo : groupInfoList){

				if(groupInfo != null && groupInfo.getASSpanIndex() != null) {

					indeces.add(groupInfo.getASSpanIndex());	

				}	
			}

			return indeces.stream().mapToInt(i -> i).toArray();

		}

		return new int[0];		
	}

}
