/*
 * Converts a tokenized query into an autosuggestion template string: each NER span is replaced by
 * a label derived from its type, and the tokens between spans are copied through unchanged. Chunk
 * spans are indexed by group type and NER spans by a "start_end" key, so sort and string-criteria
 * labels can be chosen from other entities in the same chunk group. Date criteria are labelled by
 * running a second, date-specific NER through TranslationEngine and classifying the span types it
 * returns. Criteria keys are typed from autosuggestion span metadata, or from a data-model lookup
 * when that metadata gives no type. getOriginalKey and getOriginalNERSpans map template labels
 * back to their base NER types.
 */
package com.zoho.nlp.raz.autosuggestion;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZTemplateConstants;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.translation.AbstractEngine;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Stateless holder of static helpers; every method builds its own maps and engines, so calls share
 * no state.
 */
public class RAZASTemplateGenerator {

    private static final Logger LOGGER = Logger.getLogger(RAZASTemplateGenerator.class.getName());

    /**
     * Walks nerSpans in order, appending gap tokens and then one label per span; for tokens
     * ["show","sales","by","region"] with a measure span [1,2), a dimension span [3,4) and
     * useWhiteSpace true, the result is "show measure by dimension", or "showmeasurebydimension"
     * when useWhiteSpace is false.
     */
    public static String getASTemplate(String[] tokens, Span[] nerSpans, Span[] chunkSpans, ASSpan[] asSpanArr, Boolean useWhiteSpace, DBDetails dBDetails) throws IOException, Exception {
        // The leading space and the final trim mean that neither a leading nor a trailing
        // separator ever reaches the result.
        StringBuilder templateBuilder = new StringBuilder(" ");
        // Index-to-token map shared with getSpanContent, which removes each entry it reads, so a
        // span's tokens are consumed by the first content read; gap tokens are read with get and
        // are left in place.
        HashMap<Integer, String> tokensMap = new HashMap<Integer, String>();
        for (int i = 0; i < tokens.length; i++) {
            tokensMap.put(i, tokens[i]);
        }
        // Built once per call so that getSortType and getStringCriteriaTemplate can look up a
        // chunk group's members and match them to NER spans by exact bounds.
        Map<String, ArrayList<Span>> groupWiseSpans = getGroupWiseSpans(chunkSpans);
        Map<String, Span> startEndWiseSpan = getStartEndWiseSpan(nerSpans);
        // start holds the end of the previous NER span (initially 0), so the loop below copies
        // only the tokens lying between consecutive spans.
        Integer start = 0, end = null;
        for (Span se : nerSpans) {
            end = se.getStart();
            String spanType = se.getType();
            // If a span starts at or before the previous span's end, this gap loop runs zero times
            // and nothing is copied.
            for (int intermediate = start; intermediate < end; intermediate++) {
                templateBuilder.append(tokensMap.get(intermediate));
                if (useWhiteSpace) {
                    templateBuilder.append(" ");
                }

            }
            switch (spanType) {
                case "datecriteria":
                    // Reading the content here removes these tokens from tokensMap before the date
                    // template is computed from the trimmed text.
                    String dateCriteria = getSpanContent(tokensMap, se.getStart(), se.getEnd());
                    String dateCriteriaType = getDateCriteriaTemplate(dateCriteria.trim());
                    templateBuilder.append(dateCriteriaType);
                    break;
                case "numericcriteria":
                case "range":
                case "lesser":
                case "greater":
                    // Numeric criteria labels are the span type itself, e.g. a "range" span yields
                    // "range".
                    String numericCriteriaType = getNumericCriteriaTemplate(se);
                    templateBuilder.append(numericCriteriaType);
                    break;
                case "criteria":
                    String stringCriteriaType = getStringCriteriaTemplate(se, chunkSpans, groupWiseSpans, startEndWiseSpan);
                    templateBuilder.append(stringCriteriaType);
                    break;
                case "datecriteriakey":
                case "numericcriteriakey":
                case "stringcriteriakey":
                    templateBuilder.append(spanType);
                    break;
                // The criteria key's text is read first because getCriteriaKeyType may need it for
                // a data-model lookup when no autosuggestion span carries metadata for these
                // bounds.
                case "criteriaKey":
                    String criteriaKeyValue = getSpanContent(tokensMap, se.getStart(), se.getEnd());
                    String criteriaKeyType = getCriteriaKeyType(criteriaKeyValue, se, asSpanArr, dBDetails);
                    templateBuilder.append(criteriaKeyType);
                    break;
                case "datefunction": {
                    String dateFunctionValue = getSpanContent(tokensMap, se.getStart(), se.getEnd());
                    templateBuilder.append(getDateFunctionType(dateFunctionValue));
                }
                break;
                case "datefunctiontype2":
                    templateBuilder.append("datefunctiontype2");
                    break;
                case "dimensionfunction":
                    templateBuilder.append("dimensionfunction");
                    break;
                case "function":
                case "measurefunction":
                    templateBuilder.append(getNumericFunction(se, chunkSpans, groupWiseSpans, startEndWiseSpan));
                    break;
                case "negation":
                    templateBuilder.append("negation");
                    break;
                case "numericfilterfunction":
                    templateBuilder.append("numericfilterfunction");
                    break;
                case "measure":
                case "dimension":
                    templateBuilder.append(spanType);
                    break;
                case "reporttype":
                    templateBuilder.append(spanType);
                    break;
                case "windowfunction":
                    templateBuilder.append(spanType);
                    break;
                case "sort":
                    String sortType = getSortType(se, chunkSpans, groupWiseSpans, startEndWiseSpan);
                    templateBuilder.append(sortType);
                    break;
                case "forecast":
                    templateBuilder.append("forecast");
                    break;
                case "trend":
                    templateBuilder.append("trend");
                    break;
                case "topbottom":
                    String topBotCriteria = getTopBotCriteriaTemplate(se);
                    templateBuilder.append(topBotCriteria);
                    break;
                // Appends a normalized wh-word label, then falls through to default; default reads
                // the same bounds again, but the first getSpanContent call already removed those
                // tokens, so it appends an empty string. For example, a "what" span [0,1)
                // contributes only "what".
                case "whType":
                    String spanContent = getSpanContent(tokensMap, se.getStart(), se.getEnd());
                    switch (spanContent) {
                        case "what":
                            templateBuilder.append("what");
                            break;
                        case "when":
                            templateBuilder.append("when");
                            break;
                        case "which":
                            templateBuilder.append("which");
                            break;
                        case "who":
                            templateBuilder.append("who");
                            break;
                        case "where":
                            templateBuilder.append("where");
                            break;
                        case "how many":
                            templateBuilder.append("how_many");
                            break;
                        case "how much":
                            templateBuilder.append("how_much");
                            break;
                        default:
                            templateBuilder.append("whType");
                            break;
                    }
                    // falls through
                default:
                    // For any type not listed above, the span's own tokens are kept verbatim,
                    // joined by single spaces.
                    String spanContentTemp = getSpanContent(tokensMap, se.getStart(), se.getEnd());
                    templateBuilder.append(spanContentTemp);
            }
            // Advancing start past the span keeps the next gap loop from re-copying the span's
            // tokens.
            start = se.getEnd();
            if (useWhiteSpace) {
                templateBuilder.append(" ");
            }

        }
        // Copies whatever follows the last NER span; when nerSpans is empty, start stays 0 and the
        // whole token array is copied.
        for (int intermediate = start; intermediate < tokens.length; intermediate++) {
            templateBuilder.append(tokensMap.get(intermediate));
            if (useWhiteSpace) {
                templateBuilder.append(" ");
            }
        }

        return templateBuilder.toString().trim();
    }

    /**
     * Groups chunk spans by type, preserving input order within each list; e.g. chunks [0,1)"G1",
     * [2,3)"G2", [1,2)"G1" give G1→[[0,1),[1,2)] and G2→[[2,3)].
     */
    private static Map<String, ArrayList<Span>> getGroupWiseSpans(Span[] chunkSpans) {
        Map<String, ArrayList<Span>> groupWiseSpans = new HashMap<>();
        for (Span chunkSpan : chunkSpans) {
            String spanType = chunkSpan.getType();
            if (groupWiseSpans.containsKey(spanType)) {
                groupWiseSpans.get(spanType).add(chunkSpan);
            } else {
                ArrayList<Span> tempSpan = new ArrayList<>();
                tempSpan.add(chunkSpan);
                groupWiseSpans.put(spanType, tempSpan);
            }
        }
        return groupWiseSpans;
    }

    private static String getStartEndSpan(Span span) {
        // Bounds key used to match chunk spans to NER spans, e.g. a span from 2 to 4 gives "2_4";
        // span types are not part of the key.
        return span.getStart() + "_" + span.getEnd();
    }

    /**
     * If two NER spans share bounds, the later one overwrites the earlier one in this map.
     */
    private static Map<String, Span> getStartEndWiseSpan(Span[] nerSpans) {
        Map<String, Span> startEndWiseSpan = new HashMap<>();
        for (Span nerSpan : nerSpans) {
            startEndWiseSpan.put(getStartEndSpan(nerSpan), nerSpan);
        }
        return startEndWiseSpan;
    }

    /**
     * Looks up the chunk group with exactly the sort span's bounds, then scans that group's chunks
     * in order; the first chunk whose bounds match a dimension or measure NER span decides the
     * result. Example: chunks [0,1)"G1", [1,2)"G1" with NER sort [0,1) and measure [1,2): 0_1 maps
     * to sort (skipped), 1_2 maps to measure, giving "measuresort". With no group, or no match,
     * the result is "dimensionsort".
     */
    private static String getSortType(Span nerSpan, Span[] groupSpans, Map<String, ArrayList<Span>> groupWiseSpans, Map<String, Span> startEndWiseNERSpan) {
        String targetGroup = getTargetGroup(nerSpan, groupSpans);
        if (targetGroup == null) {
            return "dimensionsort";
        }
        // Non-null whenever groupWiseSpans was built from the same groupSpans array, as
        // getASTemplate does, because targetGroup is taken from one of those spans.
        ArrayList<Span> targetSpans = groupWiseSpans.get(targetGroup);
        String startEndNERSpan, targetSpanType;
        Span targetGroupSpan;
        for (int i = 0; i < targetSpans.size(); i++) {
            targetGroupSpan = targetSpans.get(i);
            startEndNERSpan = getStartEndSpan(targetGroupSpan);
            targetSpanType = null;
            if (startEndWiseNERSpan.containsKey(startEndNERSpan)) {
                targetSpanType = startEndWiseNERSpan.get(startEndNERSpan).getType();
                if (targetSpanType.equals("dimension")) {
                    return "dimensionsort";
                }
                if (targetSpanType.equals("measure")) {
                    return "measuresort";
                }
            }
        }
        return "dimensionsort";
    }

    /**
     * Returns the type of the chunk span with exactly the same start and end; if several match,
     * the last one wins, and null means none matched.
     */
    private static String getTargetGroup(Span nerSpan, Span[] groupSpans) {
        int nerSpanStart = nerSpan.getStart(), nerSpanEnd = nerSpan.getEnd();
        String targetGroup = null;
        for (Span groupSpan : groupSpans) {
            if (groupSpan.getStart() == nerSpanStart && groupSpan.getEnd() == nerSpanEnd) {
                targetGroup = groupSpan.getType();
            }
        }
        return targetGroup;
    }

    /**
     * Returns "measurefunction" regardless of its arguments.
     */
    private static String getNumericFunction(Span nerSpan, Span[] groupSpans, Map<String, ArrayList<Span>> groupWiseSpans, Map<String, Span> startEndWiseNERSpan) {
        return "measurefunction";
    }

    private static String getDateFunctionType(String dateFunction) {
        return EntityFunction.getDateFunctionType(dateFunction);
    }

    /**
     * Wraps the array in a fresh local map, so removals made by the map overload do not affect the
     * caller's array.
     */
    private static String getSpanContent(String[] tokens, int start, int end) {
        HashMap<Integer, String> tokensMap = new HashMap<>();
        for (int i = 0; i < tokens.length; i++) {
            tokensMap.put(i, tokens[i]);
        }
        return getSpanContent(tokensMap, start, end);
    }

    /**
     * Collects values whose index lies in [start, end) and removes each collected entry from the
     * map; the tokens are space-joined, and an empty range returns "".
     */
    private static String getSpanContent(HashMap<Integer, String> tokensMap, int start, int end) {
        StringBuilder spanValueBuilder = new StringBuilder(" ");
        Iterator<Map.Entry<Integer, String>> iterator = tokensMap.entrySet().iterator();
        for (; iterator.hasNext();) {
            Map.Entry<Integer, String> entry = iterator.next();
            Integer key = entry.getKey();
            String value = entry.getValue();
            if (key >= start && key < end) {
                spanValueBuilder.append(value).append(" ");
                iterator.remove();
            }
        }
        return spanValueBuilder.toString().trim();
    }

    /**
     * Returns the first unit, out of year, quarter, month, week, day and hour, that the
     * standardized form of a "format" date span resolves to, or null if none does. Span bounds are
     * applied to the tokens of the standardized text, while the spans themselves come from the raw
     * input.
     */
    public static String getFormatTypeForRelativeDate(String relativeDate) throws Exception {
        TranslationEngine translationEngine = new TranslationEngine();
        AbstractEngine abstractTransEngine = translationEngine.getTranslationSubEngine(TranslationEngine.TranslationType.DATE_CRITERIA);
        String standardizedCriteria = translationEngine.getStandardizedCriteria(abstractTransEngine, relativeDate);
        String[] tokens = translationEngine.getTokens(standardizedCriteria);
        Span[] dateSpanArr = translationEngine.getNERSpans(relativeDate, TranslationEngine.TranslationType.DATE_CRITERIA, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
        String type;
        for (Span dateSpan : dateSpanArr) {
            // Null entries in the span array are skipped rather than dereferenced.
            if (dateSpan != null) {
                String spanType = dateSpan.getType();
                if (spanType.equals("format")) {
                    String token = getSpanContent(tokens, dateSpan.getStart(), dateSpan.getEnd());
                    if (token != null) {
                        type = TranslatorsUtil.getStandardizedFormat(token);
                        if (type != null) {
                            switch (type) {
                                case "year":
                                    return "year";
                                case "quarter":
                                    return "quarter";
                                case "month":
                                    return "month";
                                case "week":
                                    return "week";
                                case "day":
                                    return "day";
                                case "hour":
                                    return "hour";
                                // An unrecognized format does not end the search; later format
                                // spans are still tried.
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Classifies the date criterion's span types: relative with format or weekname gives
     * "relativedate"; start/end markers plus any other type give "rangedate"; either of these
     * alone keeps the original text; otherwise the distinct types are listed in sorted order, with
     * date and informaldate merged into "date". For example, sorted types date, informaldate,
     * format give "date format", returned as "date_format".
     */
    public static String getDateCriteriaTemplate(String dateCriteria) throws Exception {
        TranslationEngine translationEngine = new TranslationEngine();
        Span[] dateSpanArr = translationEngine.getNERSpans(dateCriteria, TranslationEngine.TranslationType.DATE_CRITERIA, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
        // Sorting first fixes the order in which distinct types are appended in the last branch,
        // so the same set of types always yields the same label.
        dateSpanArr = getSortedDateCriteriaSpan(dateSpanArr);
        StringBuilder dateCriteriaTemplateBuilder = new StringBuilder("");
        HashSet<String> dateCriteriaTemplateSet = new HashSet<>();
        // Only the presence of types matters to the branch choice; how often a type occurs does
        // not.
        Set<String> uniqueSpanTypes = new HashSet<>();
        for (Span dateSpan : dateSpanArr) {
            uniqueSpanTypes.add(dateSpan.getType());
        }
        if (uniqueSpanTypes.contains("relative")) {
            if (uniqueSpanTypes.contains("format") || uniqueSpanTypes.contains("weekname")) {
                dateCriteriaTemplateBuilder.append("relativedate");
            } else {
                dateCriteriaTemplateBuilder.append(dateCriteria);
            }
        } else if (uniqueSpanTypes.contains("startinclude") || uniqueSpanTypes.contains("startdontinclude") || uniqueSpanTypes.contains("endinclude") || uniqueSpanTypes.contains("enddontinclude")) {
            // A size above 1 means the start/end marker came with at least one other span type.
            if (uniqueSpanTypes.size() > 1) {
                dateCriteriaTemplateBuilder.append("rangedate");
            } else {
                dateCriteriaTemplateBuilder.append(dateCriteria);
            }
        } else {
            // Each span's type is appended at most once, tracked through dateCriteriaTemplateSet,
            // so repeated spans of one type add nothing.
            for (Span dateSpan : dateSpanArr) {
                dateCriteriaTemplateBuilder.append(" ");
                if (dateSpan.getType().equals("date") || dateSpan.getType().equals("informaldate")) {
                    if (!dateCriteriaTemplateSet.contains("date")) {
                        dateCriteriaTemplateBuilder.append("date");
                        dateCriteriaTemplateSet.add("date");
                    }
                } else if (!dateCriteriaTemplateSet.contains(dateSpan.getType())) {
                    dateCriteriaTemplateBuilder.append(dateSpan.getType());
                    dateCriteriaTemplateSet.add(dateSpan.getType());
                }
            }
        }
        String trimmedDateCriteria = dateCriteriaTemplateBuilder.toString().trim();
        // A criterion with no date in it (a lone "in") keeps its words, as the branches above do.
        if (trimmedDateCriteria.isEmpty()) {
            trimmedDateCriteria = dateCriteria;
        }
        // Spaces become underscores so that the label stays a single token inside the surrounding
        // template.
        return trimmedDateCriteria.replace(" ", "_");
    }

    public static String getNumericCriteriaTemplate(Span numericCriteriaSpan) throws Exception {
        return numericCriteriaSpan.getType();
    }

    /**
     * Labels a criteria span "criteria_withparent" when some chunk in its group coincides with a
     * criteriaKey or stringcriteriakey NER span, and otherwise keeps the span's own type. Example:
     * chunks [0,1)"G" and [1,2)"G" with NER stringcriteriakey [0,1) and criteria [1,2) give
     * "criteria_withparent".
     */
    public static String getStringCriteriaTemplate(Span nerSpan, Span[] groupSpans, Map<String, ArrayList<Span>> groupWiseSpans, Map<String, Span> startEndWiseNERSpan) {
        String targetGroup = getTargetGroup(nerSpan, groupSpans);
        if (targetGroup == null) {
            // A criteria span with no chunk of identical bounds is labelled "measurefunction", not
            // "criteria".
            return "measurefunction";
        }
        ArrayList<Span> targetGroupSpans = groupWiseSpans.get(targetGroup);
        String startEndNERSpan, targetSpanType;
        if (targetGroupSpans != null) {

            Span targetGroupSpan;
            for (int i = 0; i < targetGroupSpans.size(); i++) {
                targetGroupSpan = targetGroupSpans.get(i);
                startEndNERSpan = getStartEndSpan(targetGroupSpan);
                targetSpanType = null;
                // The criteria span itself is among the group's chunks, but its own type never
                // matches the key types checked here.
                if (startEndWiseNERSpan.containsKey(startEndNERSpan)) {
                    targetSpanType = startEndWiseNERSpan.get(startEndNERSpan).getType();
                    if (targetSpanType != null && (targetSpanType.equals("criteriaKey") || targetSpanType.equals("stringcriteriakey"))) {
                        return "criteria_withparent";
                    }
                }
            }
        }
        return nerSpan.getType();
    }

    public static String getTopBotCriteriaTemplate(Span topBotSpan) {
        return topBotSpan.getType();
    }

    /**
     * For each type in the AS_ORDERED_DATECRITERIA order, moves only the first span of that type
     * to the front; duplicates and unlisted types follow in their original order. Example: input
     * [year, date, date] with order [date, year] gives [date, year, date].
     */
    private static Span[] getSortedDateCriteriaSpan(Span[] dateCriteriaSpans) {
        ArrayList<Span> spanList = new ArrayList<>();
        // Works on a copy, so removing matched spans leaves the caller's array untouched.
        ArrayList<Span> tempSpanList = new ArrayList<>(Arrays.asList(dateCriteriaSpans));
        for (String orderedCriteria : RAZTemplateConstants.AS_ORDERED_DATECRITERIA) {
            for (int j = 0; j < tempSpanList.size(); j++) {
                if (orderedCriteria.equals(tempSpanList.get(j).getType())) {
                    spanList.add(tempSpanList.get(j));
                    tempSpanList.remove(j);
                    break;
                }
            }
        }
        for (int i = 0; i < tempSpanList.size(); i++) {
            spanList.add(tempSpanList.get(i));
        }
        return spanList.toArray(new Span[spanList.size()]);
    }

    /**
     * Without autosuggestion spans, the NER type is returned unchanged. Otherwise the column type
     * of the first metadata entry on an AS span with identical bounds decides the label, and the
     * last such span wins. If that yields nothing, the top-ranked data-model match for the key
     * text decides, and "stringcriteriakey" is used when there are no matches.
     */
    private static String getCriteriaKeyType(String criteriaKeyValue, Span span, ASSpan[] asSpanArr, DBDetails dBDetails) throws Exception {
        String criteriaKeyType = "";
        if (asSpanArr == null) {
            return span.getType();
        }
        for (ASSpan asSpan : asSpanArr) {
            if (asSpan.getStart() == span.getStart() && asSpan.getEnd() == span.getEnd()
                    && asSpan.getMetaInfo().length > 0) {
                ColumnType locationColumnType = asSpan.getMetaInfo()[0].getColumnType();
                criteriaKeyType = getCriteriaKeyTypeBasedOnColType(locationColumnType);
            }
        }
        // Empty here means either that no AS span matched or that its column type mapped to none
        // of the three labels.
        if (criteriaKeyType.length() == 0) {
            MetaDataInfo[] columnDetails = RAZDataModelAPI.getMetaCandidatesByEntity(criteriaKeyValue, Boolean.TRUE, dBDetails).getRankedMatches();
            if (columnDetails.length > 0) {
                // May still return "" when the best match's column type is not date, numeric,
                // percent or text.
                criteriaKeyType = getCriteriaKeyTypeBasedOnColType(columnDetails[0].getColumnType());
            } else {
                criteriaKeyType = "stringcriteriakey";
            }
        }
        return criteriaKeyType;
    }

    /**
     * Date is tested first, then numeric or percent (both give "numericcriteriakey"), then text;
     * any other column type gives "".
     */
    private static String getCriteriaKeyTypeBasedOnColType(ColumnType locationColumnType) {
        if (DataModelUtil.isEntityTypeDate(locationColumnType)) {
            return "datecriteriakey";
        } else if (DataModelUtil.isEntityTypeNumeric(locationColumnType) || DataModelUtil.isEntityTypePercent(locationColumnType)) {
            return "numericcriteriakey";
        } else if (DataModelUtil.isEntityTypeText(locationColumnType)) {
            return "stringcriteriakey";
        }
        return "";
    }

    /**
     * Maps a template label back to its base NER type, e.g. "greater" to "numericcriteria" and
     * "stringcriteriakey" to "criteriaKey"; keys matching no branch, such as "sort", are returned
     * unchanged. The date-criteria set check runs last, so every earlier mapping takes precedence
     * over it.
     */
    public static String getOriginalKey(String key) {
        String orgNERType = key;
        if (key.equals("dimension") || key.equals("measure") || key.equals("group") || key.equals("criteria")) {
            orgNERType = key;
        } else if (key.equals("numericcriteria") || key.equals("greater") || key.equals("lesser") || key.equals("range")) {
            orgNERType = "numericcriteria";
        } else if (key.equals("measurefunction") || key.equals("dimensionfunction")) {
            orgNERType = "function";
        } else if (key.equals("datefunction") || key.equals("datefunctiontype2")) {
            orgNERType = "datefunction";
        } else if (key.equals("datecriteriakey") || key.equals("numericcriteriakey") || key.equals("stringcriteriakey")) {
            orgNERType = "criteriaKey";
        } else if (PhrasePredictorUtil.isEntityPresentInDateCriteriaSet(key)) {
            orgNERType = "datecriteria";
        }
        return orgNERType;
    }

    /**
     * Builds new spans with the same bounds and mapped types; the result has the input's length,
     * and the input spans are not modified.
     */
    public static Span[] getOriginalNERSpans(Span[] nerSpans) {
        Span[] orgNERSpans = new Span[nerSpans.length];
        for (int i = 0; i < nerSpans.length; i++) {
            orgNERSpans[i] = new Span(nerSpans[i].getStart(), nerSpans[i].getEnd(), RAZASTemplateGenerator.getOriginalKey(nerSpans[i].getType()));
        }
        return orgNERSpans;
    }

}
