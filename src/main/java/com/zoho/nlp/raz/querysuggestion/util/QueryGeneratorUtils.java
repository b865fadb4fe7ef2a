/*
 * Static helpers for building suggested queries: random picks from arrays, narrowing column
 * metadata to eligible columns and choosing one not yet used, and turning a tokenized query into a
 * plain string, an HTML string of spans, or a JSON token array. The token-driven methods branch on
 * each TokenMetaHolder's NER token type and walk the tokens in the collection's iteration order.
 * Fixed lookup tables, filled in static initializers, map functions to display words, integration
 * names to types, date criteria to prepositions, and date functions to the date functions allowed
 * after them. Lookups on keys missing from a table return a default value rather than null.
 */
package com.zoho.nlp.raz.querysuggestion.util;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.narration.QueryInterpreterUtil;
import com.zoho.nlp.autosuggestion.ASJSONConstants;
import com.zoho.nlp.autosuggestion.datastructure.ASMetaDataHolder;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.linguistic.api.LinguisticAPIFactory;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querysuggestion.GeneratedQuery;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.SuggestionToJSON;
import com.zoho.nlp.raz.querysuggestion.IntegrationType;
import com.zoho.nlp.raz.querysuggestion.QSConstants;
import com.zoho.nlp.raz.querysuggestion.datamodel.TokenMetaHolder;
import com.zoho.nlp.trace.LogTextColor;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. The lookup tables are filled once in the static initializers, and this
 * class only reads them after that.
 */
public class QueryGeneratorUtils {

    /**
     * Receives the exception text from both createQuerySuggestionWithMeta overloads, logged at
     * INFO level.
     */
    private static final Logger LOGGER = Logger.getLogger(QueryGeneratorUtils.class.getName());

    /**
     * For providing the string conversion of Function. This does not supposed to
     * be used to get the qualified string. Only used for generating the random
     * Suggested query.
     */
    private static final Map<Function, String> FUNCTION_VS_STRING_MAP = new HashMap<>();

    // Integration type vs its string name
    private static final BidirectionalMap<IntegrationType, String> INTEGRATION_TYPE_VS_STRING_MAP;

    // Preposition for date criteria
    private static final HashMap<String, String> DATECRITERIA_VS_PREPOSITION_MAP;

    // Date function vs the date functions allowed to follow it
    private static final HashMap<String, Set<String>> DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION = new HashMap<>();

    // Function vs allowed window functions
    private static final HashMap<String, Set<String>> FUNCTION_VS_ALLOWEDWINDOWFUNCTIONS = new HashMap<>();

    //list of nertoken that appears in begining of the query that cannot be capitalized.
    private static final List<String> NERTOKENS_BLACKLISTED_FOR_CAPITIALIZATION = new ArrayList<>();

    static {
        // A function without an entry here falls back to its lowercased toString in
        // getFunctionDisplayString. An entry overrides that default, e.g. SUM is shown as total
        // instead of sum.
        FUNCTION_VS_STRING_MAP.put(Function.SUM, "total");
        FUNCTION_VS_STRING_MAP.put(Function.MAXIMUM, "maximum");
        FUNCTION_VS_STRING_MAP.put(Function.MINIMUM, "minimum");
        FUNCTION_VS_STRING_MAP.put(Function.AVERAGE, "average");
        FUNCTION_VS_STRING_MAP.put(Function.STANDARD_DEVIATION, "standard deviation");
        FUNCTION_VS_STRING_MAP.put(Function.VARIANCE, "variance");
        FUNCTION_VS_STRING_MAP.put(Function.COUNT, "count");
        FUNCTION_VS_STRING_MAP.put(Function.DISTINCT_COUNT, "distinct count");
        FUNCTION_VS_STRING_MAP.put(Function.RANGE, "range");
        FUNCTION_VS_STRING_MAP.put(Function.DIMENSION, "dimension");
        FUNCTION_VS_STRING_MAP.put(Function.MEASURE, "measure");
        FUNCTION_VS_STRING_MAP.put(Function.ACTUAL, "actual");
    }

    static {
        // Stored both ways so that getIntegrationTypeFromString can look up a type from its
        // string. Any string not listed here resolves to NONE there.
        INTEGRATION_TYPE_VS_STRING_MAP = new BidirectionalMap<>();
        INTEGRATION_TYPE_VS_STRING_MAP.put(IntegrationType.NONE, "NO_INTEGRATION");
        INTEGRATION_TYPE_VS_STRING_MAP.put(IntegrationType.ZOHO_CRM, "ZOHO_CRM");
        INTEGRATION_TYPE_VS_STRING_MAP.put(IntegrationType.ZOHO_PROJECTS, "ZOHO_PROJECTS");
    }

    static {
        // getPrepositionForDataCriteria returns the word placed before the date text, e.g. quarter
        // gives "in the" and day_month gives "on". rangedate maps to an empty preposition, which
        // is the same value returned for an unknown type.
        DATECRITERIA_VS_PREPOSITION_MAP = new HashMap<>();
        DATECRITERIA_VS_PREPOSITION_MAP.put("year", "in");
        DATECRITERIA_VS_PREPOSITION_MAP.put("month_year", "in");
        DATECRITERIA_VS_PREPOSITION_MAP.put("day_month_year", "on");
        DATECRITERIA_VS_PREPOSITION_MAP.put("day_year", "on");
        DATECRITERIA_VS_PREPOSITION_MAP.put("day_month", "on");
        DATECRITERIA_VS_PREPOSITION_MAP.put("date", "on");
        DATECRITERIA_VS_PREPOSITION_MAP.put("week_year", "in");
        DATECRITERIA_VS_PREPOSITION_MAP.put("quarter_year", "in the");
        DATECRITERIA_VS_PREPOSITION_MAP.put("month", "in");
        DATECRITERIA_VS_PREPOSITION_MAP.put("quarter", "in the");
        DATECRITERIA_VS_PREPOSITION_MAP.put("rangedate", "");
        DATECRITERIA_VS_PREPOSITION_MAP.put("weekname", "on");
        DATECRITERIA_VS_PREPOSITION_MAP.put("relativedate", "for");
    }

    static {
        // Each set lists the date functions that may follow the keyed one, so coarser functions
        // allow more followers. For example, year allows month, quarter and hour, quarter allows
        // the same set without quarter, and month drops quarter and day_month but adds day_year.
        Set<String> nextAllowedDateFunctionForYearFunction = new HashSet<>();
        nextAllowedDateFunctionForYearFunction.add("month");
        nextAllowedDateFunctionForYearFunction.add("day");
        nextAllowedDateFunctionForYearFunction.add("day_month");
        nextAllowedDateFunctionForYearFunction.add("date");
        nextAllowedDateFunctionForYearFunction.add("week");
        nextAllowedDateFunctionForYearFunction.add("quarter");
        nextAllowedDateFunctionForYearFunction.add("weekname");
        nextAllowedDateFunctionForYearFunction.add("hour");
        Set<String> nextAllowedDateFunctionForQuarterFunction = new HashSet<>();
        nextAllowedDateFunctionForQuarterFunction.add("month");
        nextAllowedDateFunctionForQuarterFunction.add("day");
        nextAllowedDateFunctionForQuarterFunction.add("day_month");
        nextAllowedDateFunctionForQuarterFunction.add("date");
        nextAllowedDateFunctionForQuarterFunction.add("week");
        nextAllowedDateFunctionForQuarterFunction.add("weekname");
        nextAllowedDateFunctionForQuarterFunction.add("hour");
        Set<String> nextAllowedDateFunctionForMonthFunction = new HashSet<>();
        nextAllowedDateFunctionForMonthFunction.add("day");
        nextAllowedDateFunctionForMonthFunction.add("day_year");
        nextAllowedDateFunctionForMonthFunction.add("date");
        nextAllowedDateFunctionForMonthFunction.add("week");
        nextAllowedDateFunctionForMonthFunction.add("weekname");
        nextAllowedDateFunctionForMonthFunction.add("hour");
        Set<String> nextAllowedDateFunctionForWeekFunction = new HashSet<>();
        nextAllowedDateFunctionForWeekFunction.add("day");
        nextAllowedDateFunctionForWeekFunction.add("date");
        nextAllowedDateFunctionForWeekFunction.add("hour");
        Set<String> nextAllowedDateFunctionForDateFunction = new HashSet<>();
        nextAllowedDateFunctionForDateFunction.add("hour");
        // Left empty, so datetime is a known key that allows no further date function.
        Set<String> nextAllowedDateFunctionForDateTimeFunction = new HashSet<>();
        // Keys share set instances. absquarter and quarter use the quarter set; absmonth uses the
        // month set; absweek, week and day all use the week set.
        DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.put("year", nextAllowedDateFunctionForYearFunction);
        DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.put("absquarter", nextAllowedDateFunctionForQuarterFunction);
        DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.put("quarter", nextAllowedDateFunctionForQuarterFunction);
        DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.put("absmonth", nextAllowedDateFunctionForMonthFunction);
        DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.put("month", nextAllowedDateFunctionForMonthFunction);
        DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.put("absweek", nextAllowedDateFunctionForWeekFunction);
        DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.put("week", nextAllowedDateFunctionForWeekFunction);
        // fulldate takes the date set, so hour is the only function allowed after it.
        DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.put("fulldate", nextAllowedDateFunctionForDateFunction);
        DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.put("day", nextAllowedDateFunctionForWeekFunction);
        DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.put("datetime", nextAllowedDateFunctionForDateTimeFunction);
    }

    static{
        // canApplyCapitialization returns false for these types, so createQueryWithHTML leaves a
        // first token of such a type in its original case.
        NERTOKENS_BLACKLISTED_FOR_CAPITIALIZATION.add("dimension");
        NERTOKENS_BLACKLISTED_FOR_CAPITIALIZATION.add("measure");
        NERTOKENS_BLACKLISTED_FOR_CAPITIALIZATION.add("datecriteriakey");
        NERTOKENS_BLACKLISTED_FOR_CAPITIALIZATION.add("stringcriteriakey");
        NERTOKENS_BLACKLISTED_FOR_CAPITIALIZATION.add("numericcriteriakey");
    }

    /**
     * Picks a random element, drawing again while the pick is in restrictedObjects, for at most
     * objects.length draws. If every draw lands on a restricted value, the last pick is returned
     * anyway, e.g. with objects {a, b} and both restricted, two draws happen and a restricted
     * element comes back. A null restriction array means nothing is restricted. Null is returned
     * only for an empty array.
     */
    public static Object returnBestFromArray(Object[] objects, Object[] restrictedObjects) {
        if (objects.length > 0) {
            // convert restricted object to list
            List<Object> restrictedObjectsList;
            if (restrictedObjects != null) {
                restrictedObjectsList = Arrays.asList(restrictedObjects);
            } else {
                restrictedObjectsList = new ArrayList<>();
            }
            int randomObjectIndex;
            int count = 0;
            do {
                // The upper bound is exclusive, so indexes run from 0 to length-1.
                randomObjectIndex = getRandomInteger(0, (objects.length));
                count++;
            } while (restrictedObjectsList.contains(objects[randomObjectIndex]) && count < objects.length);
            return objects[randomObjectIndex];
        }
        return null;
    }

    /**
     * Gets the random integer between minRange and maxRange
     *
     * @param minRange
     * @param maxRange
     * @return
     */
    public static int getRandomInteger(int minRange, int maxRange) {
        // The result lies in [minRange, maxRange) with the upper bound exclusive. A non-positive
        // upper bound returns 0 without calling nextInt, which throws when the bound is not above
        // the origin. A positive maxRange still needs minRange below it.
        if (maxRange <= 0) {
            return 0;
        }
        return ThreadLocalRandom.current().nextInt(minRange, maxRange);
    }

    /**
     * Removes spaces by splitting on single spaces and concatenating the pieces, e.g. "Sales
     * Amount" gives "SalesAmount". Other whitespace, such as tabs, is kept.
     */
    public static String mergeName(String name) {
        String maxValue[] = name.split(" ");
        name = "";
        for (String i : maxValue) {
            name += i;
        }
        return name;
    }

    /**
     * Keeps columns that are neither lookup nor primary, whether by their property or by the
     * isPrimaryOrLookupColumn flag, and whose scalar type is not on the query-suggestion
     * restricted list. The result is a new list in input order.
     */
    public static List<MetaDataInfo> validateList(List<MetaDataInfo> metaDataInformationList) {
        List<MetaDataInfo> validatedMetaDataInformationList = new ArrayList<>();
        for (MetaDataInfo metaDataInformation : metaDataInformationList) {
            if (metaDataInformation.getColumnProperty() != ColumnProperty.LOOKUP && metaDataInformation.getColumnProperty() != ColumnProperty.PRIMARY && !metaDataInformation.isPrimaryOrLookupColumn()) {
                if (!QSConstants.RESTRICTED_DATATYPES_QUERYSUGGESTION.contains(metaDataInformation.getScalarType())) {
                    validatedMetaDataInformationList.add(metaDataInformation);
                }
            }
        }
        return validatedMetaDataInformationList;
    }

    /**
     * After validateList, returns the first eligible column whose id triple is absent from
     * columnsSelected, columnsSelectedInTemplate and restrictedColumns. When every eligible column
     * is excluded, it falls back to the first eligible column even though that column is already
     * in use. It returns null only when nothing passes validateList.
     */
    public static MetaDataInfo returnBestFromArray(Set<IDHolder> columnsSelected, Set<IDHolder> columnsSelectedInTemplate, List<IDHolder> restrictedColumns, List<ColumnType> columnTypesSelected, List<MetaDataInfo> metaDataInformationList) {
        boolean isAnyOtherTypeAvailable = false;
        metaDataInformationList = validateList(metaDataInformationList);

        for (MetaDataInfo metaDataInformation : metaDataInformationList) {
            // The exclusion collections hold IDHolder values, so each column is turned into its
            // cluster, table and column id triple before the contains checks.
            IDHolder id = new IDHolder(metaDataInformation.getClusterID(), metaDataInformation.getTableID(), metaDataInformation.getColumnID());
            if (!columnsSelected.contains(id) && !columnsSelectedInTemplate.contains(id) && !restrictedColumns.contains(id)) {
                isAnyOtherTypeAvailable = true;
                return metaDataInformation;
            }
        }
        if (isAnyOtherTypeAvailable) {
            return returnBestFromArray(columnsSelected, columnsSelectedInTemplate, restrictedColumns, new ArrayList<>(), metaDataInformationList);
        }
        // Fallback for the case where every eligible column is excluded: the first one is reused
        // instead of returning nothing.
        if (!metaDataInformationList.isEmpty()) {
            return (MetaDataInfo) metaDataInformationList.toArray()[0];
        }
        return null;
    }

    /**
     * True when the trimmed, lowercased name ends with any blacklisted measure keyword, compared
     * case-insensitively, so surrounding spaces and letter case in the name do not matter.
     */
    @Deprecated
    public static boolean isAutoNumber(String name) {
        for (String s : QSConstants.BLACKLISTED_MEASURE_KEYWORDS) {
            if (name.trim().toLowerCase().endsWith(s.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Narrows the candidates to columns whose lowercased column type or plain scalar type string
     * appears in restrictToColumnType, then passes them to the five-argument overload. An empty
     * restriction, or one that matches nothing, uses the full list. A non-empty match list is used
     * even if validateList later removes every entry, and then null is returned without trying the
     * full list.
     */
    public static MetaDataInfo returnBestFromArray(Set<IDHolder> columnsSelected, Set<IDHolder> columnsSelectedInTemplate, List<IDHolder> restrictedColumns, List<ColumnType> columnTypesSelected, List<MetaDataInfo> metaDataInformationList, Set<String> restrictToColumnType) {

        List<MetaDataInfo> metaDataInformationListWithRestrictedType = new ArrayList<>();
        if (!restrictToColumnType.isEmpty()) {
            for (MetaDataInfo metaDataInformation : metaDataInformationList) {
                // The column type is compared lowercased but the scalar type by its plain
                // toString, so entries in restrictToColumnType must match those spellings exactly.
                if (restrictToColumnType.contains(metaDataInformation.getColumnType().toString().toLowerCase()) || restrictToColumnType.contains(metaDataInformation.getScalarType().toString())) {
                    metaDataInformationListWithRestrictedType.add(metaDataInformation);
                }
            }
        }

        if (metaDataInformationListWithRestrictedType.isEmpty()) {
            return returnBestFromArray(columnsSelected, columnsSelectedInTemplate, restrictedColumns, columnTypesSelected, metaDataInformationList);
        } else {
            return returnBestFromArray(columnsSelected, columnsSelectedInTemplate, restrictedColumns, columnTypesSelected, metaDataInformationListWithRestrictedType);
        }
    }

    /**
     * Builds one JSON object per token. Each object has tt (the template code for its NER type),
     * asp, optional ts and isData flags, vt, and tv (the token text), and is followed by a space
     * entry. An unrecognized NER type gets the "other" template code, asp false and no vt flag.
     * Every recognized type gets vt true.
     */
    private static JSONArray getQueryJSON(Collection<TokenMetaHolder> tokens, DBDetails dBDetails) throws JSONException, Exception {

        SuggestionToJSON suggestionToJSON = new SuggestionToJSON();
        JSONArray jsonArray = new JSONArray();

        for (TokenMetaHolder token : tokens) {
            // default is true
            boolean isValidToken = true;
            JSONObject jsonObject = new JSONObject();
            String nerToken = token.getNerToken();
            // For these column-bearing types, tt is looked up by the NER name itself. ts is added
            // only when the column was picked by the user.
            if (nerToken.equals("dimension") || nerToken.equals("measure") || nerToken.equals("stringcriteriakey") || nerToken.equals("numericcriteriakey") || nerToken.equals("datecriteriakey")) {
                MetaDataInfo metaDataInformation = token.getMetaDataInformation();
                if (metaDataInformation != null) {
                    JSONArray colJSONArray = new JSONArray();
                    suggestionToJSON.updateColsIDJSON(dBDetails, new MetaDataInfo[]{metaDataInformation}, colJSONArray);
                    if (metaDataInformation.isColumnSelectedByUser()) {
                        jsonObject.put("ts", ASJSONConstants.TS_TRUE);
                    }
                }
                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
                jsonObject.put("tt", RAZASUtil.getTemplateCode(nerToken));
            } else if (nerToken.equals("datecriteria")) {
                if (token.getMetaDataInformation() != null) {
                    MetaDataInfo colsDetail[] = {token.getMetaDataInformation()};
                    if (colsDetail.length > 0) {
                        JSONArray colJSONArray = new JSONArray();
                        suggestionToJSON.updateColsIDJSON(dBDetails, colsDetail, colJSONArray);
                    }
                }
                jsonObject.put("tt", RAZASUtil.getTemplateCode(nerToken));
                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
            } else if (nerToken.equals("numericcriteria") || nerToken.equals("criteria")) {
                if (token.getMetaDataInformation() != null) {
                    MetaDataInfo colsDetail[] = {token.getMetaDataInformation()};
                    if (isValidToken || colsDetail.length > 0) {
                        jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
                        // isData is set only when the criteria token carries column metadata. A
                        // criteria token without metadata still gets its tt and vt.
                        jsonObject.put("isData", Boolean.TRUE);
                        isValidToken = Boolean.TRUE;
                    }
                }
                jsonObject.put("tt", RAZASUtil.getTemplateCode(nerToken));
            } else if (nerToken.equals("topbottom")) {
                jsonObject.put("tt", RAZASUtil.getTemplateCode(nerToken));
                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
            } else if (nerToken.equals("datefunction") || nerToken.equals("datefunctiontype2")) {
                if (token.getMetaDataInformation() != null) {
                    MetaDataInfo information = token.getMetaDataInformation();
                }
                // Both date-function variants share the datefunction template code.
                jsonObject.put("tt", RAZASUtil.getTemplateCode("datefunction"));
                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
            } else if (nerToken.equals("measurefunction") || nerToken.equals("dimensionfunction")) {
                // Measure and dimension functions share the single function template code.
                jsonObject.put("tt", RAZASUtil.getTemplateCode("function"));
                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
            } else if (nerToken.equals("reporttype") || nerToken.equals("sort")) {
                jsonObject.put("tt", RAZASUtil.getTemplateCode(nerToken));
                jsonObject.put("asp", ASJSONConstants.ASP_TRUE);
            } else {
                jsonObject.put("tt", RAZASUtil.getTemplateCode("other"));
                jsonObject.put("asp", ASJSONConstants.ASP_FALSE);
                isValidToken = Boolean.FALSE;
            }

            if (isValidToken) {
                jsonObject.put("vt", Boolean.TRUE);
            }
            jsonObject.put("tv", token.getQueryToken());
            // A token with empty text still has its object built, but neither it nor its space
            // entry is added.
            if (!(token.getQueryToken().equals(""))) {
                jsonArray.put(jsonObject);
                // A space entry follows every kept token, including the last one. Three non-empty
                // tokens therefore give an array of six entries.
                jsonArray.put(suggestionToJSON.getJSONForSpace());
            }
        }
        return jsonArray;
    }

    /**
     * Works like the DBDetails overload, except that it reads DBDetails from the metadata holder
     * and does not add qit. If building the tokens fails, the exception text is logged and the
     * object is returned without any of the keys.
     */
    @Deprecated
    public static JSONObject createQuerySuggestionWithMeta(Collection<TokenMetaHolder> tokens, String query, ASMetaDataHolder metaDataHolder) {
        SuggestionToJSON suggestionToJSON = new SuggestionToJSON();
        JSONObject queryWithMetaJSON = new JSONObject();
        try {
            JSONArray enteredQueryTokenJSON = getQueryJSON(tokens, metaDataHolder.getdBDetails());
            queryWithMetaJSON.put("eqt", enteredQueryTokenJSON);
            queryWithMetaJSON.put("eq", query);
            queryWithMetaJSON.put("sugaf", query);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, e.toString());
        }
        return queryWithMetaJSON;
    }

    /**
     * Puts getQueryJSON's array under eqt, the query string under both eq and sugaf, and qit set
     * to 2. Errors are logged at INFO and an empty or partly filled object is returned instead of
     * throwing.
     */
    public static JSONObject createQuerySuggestionWithMeta(Collection<TokenMetaHolder> tokens, String query, DBDetails dBDetails) {
        SuggestionToJSON suggestionToJSON = new SuggestionToJSON();
        JSONObject queryWithMetaJSON = new JSONObject();
        try {
            JSONArray enteredQueryTokenJSON = getQueryJSON(tokens, dBDetails);
            queryWithMetaJSON.put("eqt", enteredQueryTokenJSON);
            queryWithMetaJSON.put("eq", query);
            queryWithMetaJSON.put("sugaf", query);
            queryWithMetaJSON.put("qit", 2);
        } catch (Exception e) {
            LOGGER.log(Level.INFO, e.toString());
        }
        return queryWithMetaJSON;
    }

    /**
     * False only for the five NER types in the blacklist. Any other type, including null, gives
     * true.
     */
    public static boolean canApplyCapitialization(String nerTokenType){
        return !NERTOKENS_BLACKLISTED_FOR_CAPITIALIZATION.contains(nerTokenType);
    }

    /**
     * Renders tokens in map iteration order as HTML spans from QueryInterpreterUtil, each followed
     * by a space. The first entry is capitalized with the given language's linguistic API unless
     * its NER type is blacklisted. A column-bearing, criteria or date-function token without
     * metadata is left out entirely. A default-type token is always appended, but gets a trailing
     * space only when its text is non-empty.
     */
    public static String createQueryWithHTML(Map<Integer, TokenMetaHolder> tokens, String query, DBDetails dBDetails, Language language) {
        StringBuilder queryWithHTML = new StringBuilder();
        int i=0;
        for (Map.Entry<Integer, TokenMetaHolder> tokenPair : tokens.entrySet()) {
            TokenMetaHolder token = tokenPair.getValue();
            String tokenValue = token.getQueryToken();
            // if cannot apply capitalization, then ignoring capitalizing first token
            if(canApplyCapitialization(token.getNerToken()) && i==0){
                tokenValue = LinguisticAPIFactory.getInstance(language).capitalizeFirstLetter(tokenValue);
            }
            String nerToken = token.getNerToken();
            MetaDataInfo information;
            switch (nerToken) {
                case "dimension":
                case "measure":
                    MetaDataInfo metaDataInformation = token.getMetaDataInformation();
                {
                    if (metaDataInformation != null) {
                        queryWithHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(tokenValue, metaDataInformation.getColumnName(), metaDataInformation.getTableName(), token.getNerToken())).append(" ");
                    }
                    break;
                }
                case "stringcriteriakey":
                case "numericcriteriakey":
                case "datecriteriakey":
                    MetaDataInfo metaDataInformationCriteriaKey = token.getMetaDataInformation();
                {
                    if (metaDataInformationCriteriaKey != null) {
                        // All three criteria-key types share the single span class criteriaKey
                        // instead of passing their own NER type.
                        queryWithHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(tokenValue, metaDataInformationCriteriaKey.getColumnName(), metaDataInformationCriteriaKey.getTableName(), "criteriaKey")).append(" ");
                    }
                    break;
                }
                case "datecriteria":
                    if (token.getMetaDataInformation() != null) {
                        MetaDataInfo dateCriteria = token.getMetaDataInformation();
                        queryWithHTML.append(QueryInterpreterUtil.getDateCriteriaHtmlSpan(tokenValue, dateCriteria.getColumnName(), dateCriteria.getTableName())).append(" ");
                    }
                    break;
                case "numericcriteria":
                case "criteria":
                    if (token.getMetaDataInformation() != null) {
                        MetaDataInfo criteria = token.getMetaDataInformation();
                        // Criteria tokens reuse the date-criteria span, built from the column and
                        // table names.
                        queryWithHTML.append(QueryInterpreterUtil.getDateCriteriaHtmlSpan(tokenValue, criteria.getColumnName(), criteria.getTableName())).append(" ");
                    }
                    break;
                case "topbottom": {
                    // topbottom carries no column, so empty column and table names are passed.
                    queryWithHTML.append(QueryInterpreterUtil.getDateCriteriaHtmlSpan(tokenValue, "", "")).append(" ");
                    break;
                }
                case "datefunction":
                case "datefunctiontype2":
                    if (token.getMetaDataInformation() != null) {
                        information = token.getMetaDataInformation();
                        queryWithHTML.append(QueryInterpreterUtil.getDateFunctionHtmlSpan(tokenValue, information.getColumnName(), information.getTableName())).append(" ");
                    }
                    break;
                case "measurefunction":
                case "dimensionfunction":
                    queryWithHTML.append(QueryInterpreterUtil.getFunctionHtmlSpan(tokenValue)).append(" ");
                    break;
                case "reporttype":
                case "sort": {
                    queryWithHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan(tokenValue)).append(" ");
                    break;
                }
                default:
                    // Unlike the other cases, this span is appended even when the text is empty.
                    queryWithHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan(tokenValue));
                    // add a space only after a non-empty token
                    if (!tokenValue.equals("")) {
                        queryWithHTML.append(" ");
                    }
                    break;
            }
            i++;
        }
        return queryWithHTML.toString();
    }

    /**
     * Drops each suggestion whose trimmed text equals one of the first RECENTQUERY_MAX_THRESHOLD
     * trimmed recent queries, taken in the set's iteration order. The comparison is
     * case-sensitive. Suggestion order is kept, and repeats among the suggestions themselves are
     * not removed. The work is timed and reported to NLPTracer as a start and end pair.
     */
    public static List<GeneratedQuery> removeDuplicateQueries(List<GeneratedQuery> suggestedQueries, Set<String> recentQueries)
    {
        
        //Tracer start
        NLPTracer.startMethodAction("QuerySuggestorUtils.removeDuplicateQueries", new StringTrace("QuerySuggestorUtils.removeDuplicateQueries"), Boolean.TRUE, LogTextColor.BLUE);
        Long startTime = System.currentTimeMillis();
        
        LinkedHashSet<String> recentQueriesTemp = new LinkedHashSet<>();

        for (String recentQuery : recentQueries) {
            // add only the recent queries threshold
            if (recentQueriesTemp.size() >= QSConstants.RECENTQUERY_MAX_THRESHOLD) {
                break;
            }
            // Trimming here and on the suggestion side makes "sales " match "sales". Because the
            // set drops trimmed duplicates, the threshold counts distinct trimmed queries, so more
            // raw entries may be read.
            recentQueriesTemp.add(recentQuery.trim());
        }

        List<GeneratedQuery> deduplicatedSuggestedQueries = new ArrayList();
        suggestedQueries.stream()
                .filter(
                        suggestedQuery -> !recentQueriesTemp.contains(suggestedQuery.getQuery().trim())
                )
                .forEach(
                        suggestedQuery -> deduplicatedSuggestedQueries.add(suggestedQuery)
                );
        
        //Tracer end
       Long endTime = System.currentTimeMillis();
       NLPTracer.endMethodAction("QuerySuggestorUtils.removeDuplicateQueries" , new StringTrace("QuerySuggestorUtils.removeDuplicateQueries"), startTime, endTime,TimeNotation.MILLI_SECOND, Boolean.TRUE, LogTextColor.BLUE);

        return deduplicatedSuggestedQueries;
    }

    
    /**
     * Returns null for a null function, the table word when the function is mapped, and otherwise
     * its lowercased toString. For example, DISTINCT_COUNT gives "distinct count".
     */
    public static String getFunctionDisplayString(Function function)
    {
        if(function != null)
        {
            if(FUNCTION_VS_STRING_MAP.containsKey(function))
            {
                return FUNCTION_VS_STRING_MAP.get(function);
            }
            else
            {
                return function.toString().toLowerCase();
            }
        }
        return null;
    }

    /**
     * Reverse lookup by an exact, case-sensitive match on the stored names, e.g. "NO_INTEGRATION"
     * gives NONE. Any string not stored also gives NONE.
     */
    public static IntegrationType getIntegrationTypeFromString(String integrationType) {
        if (INTEGRATION_TYPE_VS_STRING_MAP.containsValue(integrationType)) {
            return INTEGRATION_TYPE_VS_STRING_MAP.getKey(integrationType);
        } else {
            return IntegrationType.NONE;
        }
    }

    /**
     * An unknown type, including null, gives an empty string. This is the same as the value for
     * rangedate, so callers cannot tell the two apart.
     */
    public static  String getPrepositionForDataCriteria(String dateCriteriaType) {
        if (DATECRITERIA_VS_PREPOSITION_MAP.containsKey(dateCriteriaType)) {
            return DATECRITERIA_VS_PREPOSITION_MAP.get(dateCriteriaType);
        }
        return "";
    }
    /**
     * IDHolder gives column id, table id and cluster id using getter
     *
     * Input the columns selected list The MetaDataInfo contains other information
     * such as description, default view etc.
     *
     * @param columnsSelected
     * @return
     */
    public static List<IDHolder> returnIDHolderList(List<MetaDataInfo> columnsSelected) {
        // One IDHolder per column, in input order. Repeated columns produce repeated holders.
        List<IDHolder> idHolderList = new ArrayList<>();
        for (MetaDataInfo metaDataInformation : columnsSelected) {
            IDHolder id = new IDHolder(metaDataInformation.getClusterID(), metaDataInformation.getTableID(), metaDataInformation.getColumnID());
            idHolderList.add(id);
        }
        return idHolderList;
    }

    /**
     * Joins the non-empty token texts in map iteration order, each followed by one space, so the
     * result ends with a space. For example, three tokens with an empty middle one give the outer
     * two texts, each followed by a space. The first entry is capitalized only if it is non-empty.
     * A null token text returns null at once, and an empty map returns an empty string.
     */
    public static String formQuery(Map<Integer, TokenMetaHolder> tokens, Language language) {
        String query = "";
        int i=0;
        for (Map.Entry<Integer, TokenMetaHolder> token : tokens.entrySet()) {
            // If any token is null, no query is formed.
            if (token.getValue().getQueryToken() == null) {
                return null;
            }
            // An empty token adds no text and no space, but still advances i.
            if (!token.getValue().getQueryToken().equals("")) {
                String tokenValue = token.getValue().getQueryToken();
                if(i == 0 ) {
                    tokenValue = LinguisticAPIFactory.getInstance(Language.ENGLISH).capitalizeFirstLetter(tokenValue);
                }
                query += tokenValue + " ";
            }
            i++;
        }
        return query;
    }

    public static boolean isMeasure(ColumnType columnType) {
        // The answer comes only from membership in QSConstants.MEASURE_TYPES.
        return QSConstants.MEASURE_TYPES.contains(columnType);
    }

    /**
     * An unknown date function gets a new empty set. A known one gets the table's own set, which
     * can be shared between keys such as month and absmonth, so changing a returned set changes
     * the answer for every key that uses it.
     */
    public static Set<String> getAllowedFunctionsForDateFunction(String dateFunction) {
        if (DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.containsKey(dateFunction)) {
            return DATEFUNCTION_VS_NEXTALLOWEDDATEFUNCTION.get(dateFunction);
        } else {
            return new HashSet<>();
        }
    }

    /**
     * Collects each holder's query text into a set. Equal texts collapse, so the result can be
     * smaller than the input.
     */
    public static Set<String> getGroupedFunctionNameFromTokenHolder(Set<TokenMetaHolder> tokenMetaHolders) {
        Set<String> groupedFunction = new HashSet<>();
        for (TokenMetaHolder tokenMetaHolder : tokenMetaHolders) {
            groupedFunction.add(tokenMetaHolder.getQueryToken());
        }
        return groupedFunction;
    }

    public static Set<String> getSupportedWindowFunctions(Set<String> validWindowFunctions, Set<String> functions) {
        // Each function name is passed to updateAllowedWindowFunctions along with this set, and
        // this same set instance is returned.
        Set<String> refinedWindowFunctions = validWindowFunctions;
        for (String function : functions) {
            updateAllowedWindowFunctions(refinedWindowFunctions, function);
        }
        return refinedWindowFunctions;
    }

    /**
     * Intersects refinedWindowFunctions with the window functions supported for the given
     * function, writing the result into a new set. The input set is not changed.
     */
    private static Set<String> updateAllowedWindowFunctions(Set<String> refinedWindowFunctions, String function) {
        Set<String> allowWindowFunctions = getSupportedWindowFunctionsForFunction(function);
        Set<String> resultantWindowfunctions = new HashSet<>();
        for (String windowFunction : refinedWindowFunctions) {
            if (allowWindowFunctions.contains(windowFunction)) {
                resultantWindowfunctions.add(windowFunction);
            }
        }
        return resultantWindowfunctions;
    }

    /**
     * Returns a new empty set for every function, so any intersection made with it in
     * updateAllowedWindowFunctions is empty.
     */
    private static Set<String> getSupportedWindowFunctionsForFunction(String function) {
        return new HashSet<>();
    }

    public static String getBestWindowFunction(TokenMetaHolder groupColumnHolder, TokenMetaHolder holder, List<ColumnType> columnTypeSelected, Set<String> windowFunctions) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
