/*
 * Turns an array of DescriptiveID results into a JSON document of narrated insights. toJSON first
 * calls populateInsights, which sorts the data by group rank score, asks a VisualizationEngine for
 * each item's narration as JSON, plain text and HTML, and files each into a TreeMap keyed by
 * InsightType that holds a HashMap from InsightGroup to an ordered list. toJSON then adds a main
 * narration built from the InsightMeta and DBDetails and walks the JSON map, writing groups
 * ordered by root type and category rank. The maps are instance state filled only by
 * populateInsights, so toJSON is the call that sets them up.
 */
package com.zoho.nlp.insights.engine;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.db.DefaultDBProp;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.db.meta.InsightQueryNarrationMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.engine.VisualizationEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RAZInsightsGenerator {

    private DescriptiveID[] insightsData;
    private DBDetails dBDetails;
    private Language language;
    private InsightMeta insightMeta;

    /**
     * Outer keys are ordered by getInsightTypeComparator, so types with equal getInsightType()
     * numbers share one entry; inner lists keep insertion order, which is the rank order set in
     * populateInsights.
     */
    private TreeMap<InsightType, HashMap<InsightGroup, LinkedList<JSONObject>>> insightsNarrationMap;
    private TreeMap<InsightType, HashMap<InsightGroup, LinkedList<String>>> insightsNarrationStringMap;
    private TreeMap<InsightType, HashMap<InsightGroup, LinkedList<String>>> insightsNarrationHTMLMap;
    private TreeMap<InsightType, HashMap<InsightGroup, LinkedList<JSONObject>>> insightsPictorialMap;

    /**
     * All four maps use the same comparator, so their type keys iterate in the same order, highest
     * type number first.
     */
    public RAZInsightsGenerator(DescriptiveID[] insightsData, InsightMeta insightMeta, DBDetails dBDetails, Language language) {
        this.insightsData = insightsData;
        this.dBDetails = dBDetails;
        this.language = language;
        this.insightMeta = insightMeta;
        this.insightsNarrationMap = new TreeMap<>(this.getInsightTypeComparator());
        this.insightsNarrationStringMap = new TreeMap<>(this.getInsightTypeComparator());
        this.insightsNarrationHTMLMap = new TreeMap<>(this.getInsightTypeComparator());
        this.insightsPictorialMap = new TreeMap<>(this.getInsightTypeComparator());
    }

    public DescriptiveID[] getInsightsData() {
        return insightsData;
    }

    /**
     * Converts the insights to JSON format
     *
     * @return JSONObject
     * @throws NLPException
     */
    public JSONObject toJSON() throws NLPException {
        // Must run before the maps are read; the loop below sees only what populateInsights has
        // added.
        populateInsights();
        JSONObject queryInsights = new JSONObject();
        InsightsNarrationEngine narrationEngine = new InsightsNarrationEngine();
        // The narration engine's result is parsed as JSON array text, so a string that is not a
        // JSON array makes the JSONArray constructor throw a JSONException.
        String mainNarration = narrationEngine.getMainNarration(InsightQueryNarrationMeta.getInsightQueryNarrationMeta(insightMeta), new DefaultDBProp(dBDetails, null, null), language);
        JSONArray mainNarrationJSONArray = new JSONArray(mainNarration);
        queryInsights.put("Main Narration", mainNarrationJSONArray);
        for (Map.Entry<InsightType, HashMap<InsightGroup, LinkedList<JSONObject>>> entry : this.insightsNarrationMap.entrySet()) {
            // Every insight type writes under the same key, so each type's groups are added to the
            // array of the types before it, in descending type number.
            String tag = "Insights";
            InsightType insightType;
            HashMap<InsightGroup, LinkedList<JSONObject>> groupVsInsights;
            insightType = entry.getKey();
            groupVsInsights = entry.getValue();
            List<InsightGroup> keys = new LinkedList<>(groupVsInsights.keySet());
            // Groups are sorted by root number, highest first, and only groups with an equal root
            // number fall through to the category-rank comparator; the sort is stable, so
            // remaining ties keep HashMap iteration order, which is not fixed.
            Collections.sort(keys, this.getInsightGroupComparator().thenComparing(this.getInsightGroupRankComparator()));
            JSONArray insightsJOSNArray = queryInsights.has(tag) ? queryInsights.getJSONArray(tag) : new JSONArray();
            for (InsightGroup insightGroup : keys) {
                JSONObject insightGroupObject = new JSONObject();
                insightGroupObject.put("Group", insightGroup.getGroupName());
                JSONArray insightsArray = new JSONArray();
                LinkedList<JSONObject> insights = groupVsInsights.get(insightGroup);
                // Each group's list is written in the order populateInsights appended it, so
                // within a group insights stay in descending rank-score order of their data.
                for (JSONObject narrationJSON : insights) {
                    if (narrationJSON != null) {
                        insightsArray.put(narrationJSON);
                    }
                }
                insightGroupObject.put("InsightValues", insightsArray);
                insightsJOSNArray.put(insightGroupObject);
            }
            queryInsights.put(tag, insightsJOSNArray);
        }
        return queryInsights;
    }

    /**
     * A null insightsData array yields an empty list and the loop is skipped; the sort runs first
     * so that each per-group list below is built highest rank score first.
     */
    private void populateInsights() throws NLPException {
        ArrayList<DescriptiveID> insightDataList = new ArrayList<DescriptiveID>();
        if (this.insightsData != null) {
            insightDataList.addAll(Arrays.asList(this.insightsData));
        }
        Collections.sort(insightDataList, this.getInsightDataComparator());
        if (this.insightsData != null && this.insightsData.length > 0) {
            for (DescriptiveID insightData : insightDataList) {
                // A new VisualizationEngine is built for each item, and the three narration forms
                // are requested separately; any of them can be null, and then only that form is
                // left out of its map.
                VisualizationEngine visualizationEngine = new VisualizationEngine(insightData);
                JSONObject narrationJSONObject = visualizationEngine.getNarrationJSON();
                String insight = visualizationEngine.getNarration();
                String insightHTML = visualizationEngine.getNarrationInHTML();
                InsightType insightType = insightData.getInsightGroup().getInsightType();
                InsightGroup insightGroup = insightData.getInsightGroup();
                if (narrationJSONObject != null) {
                    JSONObject pictorialJSON = visualizationEngine.getPictorialJSON();
                    // The pictorial block is copied into the narration JSON under the same key;
                    // getJSONObject throws a JSONException if the pictorial JSON lacks a
                    // pictorialval object.
                    if (pictorialJSON != null) {
                        narrationJSONObject.put("pictorialval", pictorialJSON.getJSONObject("pictorialval"));
                    }
                    populateInsightsNarrationJSON(insightType, insightGroup, narrationJSONObject);
                }
                if (insight != null) {
                    populateInsightsNarration(insightType, insightGroup, insight);
                }
                if (insightHTML != null) {
                    populateInsightsNarrationHTML(insightType, insightGroup, insightHTML);
                }
            }

        }
    }

    /**
     * Appends one narration to the list for its type and group, creating the inner HashMap and
     * list on first use; groups are matched by InsightGroup's equals and hashCode, and types by
     * the TreeMap comparator rather than equals.
     */
    private void populateInsightsNarrationJSON(InsightType insightType, InsightGroup insightGroup, JSONObject insightNarrationJSON) {
        if (this.insightsNarrationMap.containsKey(insightType)) {
            Map<InsightGroup, LinkedList<JSONObject>> insightGroupVsInsightsNarrationJSON = this.insightsNarrationMap.get(insightType);
            if (insightGroupVsInsightsNarrationJSON.containsKey(insightGroup)) {
                insightGroupVsInsightsNarrationJSON.get(insightGroup).add(insightNarrationJSON);
            } else {
                LinkedList<JSONObject> insightNarrationJSONList = new LinkedList<JSONObject>();
                insightNarrationJSONList.add(insightNarrationJSON);
                insightGroupVsInsightsNarrationJSON.put(insightGroup, insightNarrationJSONList);
            }
        } else {
            HashMap<InsightGroup, LinkedList<JSONObject>> insightGroupVsInsightsNarrationJSON = new HashMap<InsightGroup, LinkedList<JSONObject>>();
            LinkedList<JSONObject> insightNarrationJSONList = new LinkedList<JSONObject>();
            insightNarrationJSONList.add(insightNarrationJSON);
            insightGroupVsInsightsNarrationJSON.put(insightGroup, insightNarrationJSONList);
            this.insightsNarrationMap.put(insightType, insightGroupVsInsightsNarrationJSON);
        }

    }

    /**
     * Same get-or-create steps as populateInsightsNarrationJSON, applied to the plain-text
     * narration map.
     */
    private void populateInsightsNarration(InsightType insightType, InsightGroup insightGroup, String insightNarration) {
        if (this.insightsNarrationStringMap.containsKey(insightType)) {
            Map<InsightGroup, LinkedList<String>> insightGroupVsInsightsNarration = this.insightsNarrationStringMap.get(insightType);
            if (insightGroupVsInsightsNarration.containsKey(insightGroup)) {
                insightGroupVsInsightsNarration.get(insightGroup).add(insightNarration);
            } else {
                LinkedList<String> insightNarrationList = new LinkedList<String>();
                insightNarrationList.add(insightNarration);
                insightGroupVsInsightsNarration.put(insightGroup, insightNarrationList);
            }
        } else {
            HashMap<InsightGroup, LinkedList<String>> insightGroupVsInsightsNarration = new HashMap<InsightGroup, LinkedList<String>>();
            LinkedList<String> insightNarrationJSON = new LinkedList<String>();
            insightNarrationJSON.add(insightNarration);
            insightGroupVsInsightsNarration.put(insightGroup, insightNarrationJSON);
            this.insightsNarrationStringMap.put(insightType, insightGroupVsInsightsNarration);
        }

    }

    /**
     * Same get-or-create steps again, applied to the HTML narration map.
     */
    private void populateInsightsNarrationHTML(InsightType insightType, InsightGroup insightGroup, String insightNarrationHTML) {
        if (this.insightsNarrationHTMLMap.containsKey(insightType)) {
            Map<InsightGroup, LinkedList<String>> insightGroupVsInsightsNarrationHTML = this.insightsNarrationHTMLMap.get(insightType);
            if (insightGroupVsInsightsNarrationHTML.containsKey(insightGroup)) {
                insightGroupVsInsightsNarrationHTML.get(insightGroup).add(insightNarrationHTML);
            } else {
                LinkedList<String> insightNarrationHTMLList = new LinkedList<String>();
                insightNarrationHTMLList.add(insightNarrationHTML);
                insightGroupVsInsightsNarrationHTML.put(insightGroup, insightNarrationHTMLList);
            }
        } else {
            HashMap<InsightGroup, LinkedList<String>> insightGroupVsInsightsNarrationHTML = new HashMap<InsightGroup, LinkedList<String>>();
            LinkedList<String> insightNarrationJSONHTML = new LinkedList<String>();
            insightNarrationJSONHTML.add(insightNarrationHTML);
            insightGroupVsInsightsNarrationHTML.put(insightGroup, insightNarrationJSONHTML);
            this.insightsNarrationHTMLMap.put(insightType, insightGroupVsInsightsNarrationHTML);
        }

    }

    /**
     * Sorts by getInsightType() in descending order: for types numbered 3 and 1, compare(type 1,
     * type 3) returns 3 - 1 = 2, so type 3 comes first. A result of 0 makes the TreeMap treat the
     * two types as one key.
     */
    private Comparator<InsightType> getInsightTypeComparator() {
        Comparator<InsightType> insightComparator = new Comparator<InsightType>() {
            @Override
            public int compare(InsightType o1, InsightType o2) {
                return o2.getInsightType() - o1.getInsightType();
            }
        };
        return insightComparator;
    }

    private Comparator<InsightGroup> getInsightGroupComparator() {
        Comparator<InsightGroup> insightComparator = new Comparator<InsightGroup>() {
            @Override
            public int compare(InsightGroup o1, InsightGroup o2) {
                // Higher rootNum sorts first, by subtracting the first group's root number from
                // the second's.
                return (o2.getInsightRootType().rootNum() - o1.getInsightRootType().rootNum());
            }
        };
        return insightComparator;
    }

    private Comparator<InsightGroup> getInsightGroupRankComparator() {
        Comparator<InsightGroup> insightComparator = new Comparator<InsightGroup>() {
            @Override
            public int compare(InsightGroup o1, InsightGroup o2) {
                // Only pairs with the same root type, both MEASURE or both CRITERIA, are ranked by
                // category score; any other pair returns 0 and keeps its order from the stable
                // sort.
                if (o1.getInsightRootType() == InsightRootType.MEASURE && o2.getInsightRootType() == InsightRootType.MEASURE) {
                    // The score gap is scaled by 1000 and truncated toward zero: scores 0.8 and
                    // 0.5 give (0.5 - 0.8) * 1000 = -300, so the 0.8 group comes first, while a
                    // gap under 0.001, such as 0.0004, gives 0.4, truncated to 0, which is a tie.
                    Double diff = (o2.getCategoryRankScore() - o1.getCategoryRankScore()) * 1000;
                    return diff.intValue();
                }

                else if (o1.getInsightRootType() == InsightRootType.CRITERIA && o2.getInsightRootType() == InsightRootType.CRITERIA) {
                    Double diff = (o2.getCategoryRankScore() - o1.getCategoryRankScore()) * 1000;
                    return diff.intValue();
                }

                return 0;
            }
        };
        return insightComparator;
    }

    private Comparator<DescriptiveID> getInsightDataComparator() {
        Comparator<DescriptiveID> insightComparator = new Comparator<DescriptiveID>() {
            @Override
            public int compare(DescriptiveID o1, DescriptiveID o2) {
                // Orders data by the rank score of its group, highest first, with the same
                // scale-and-truncate step as the group rank comparator, so scores closer than
                // 0.001 tie and keep their input order.
                Double diff = (o2.getInsightGroup().getRankScore() - o1.getInsightGroup().getRankScore()) * 1000;
                return diff.intValue();
            }
        };
        return insightComparator;
    }

}
