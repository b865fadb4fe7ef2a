/*
 * Collects timing and data-size statistics for an insight run and renders them as HTML fragments
 * or as one JSON object. Four collections hold the state: per-query lists of times, per-module and
 * per-finder single times, and JSON records of rows, columns and time. Callers add entries during
 * the run and read them afterwards. Because the maps are LinkedHashMaps, the output lists names in
 * the order they were first added.
 */
package com.zoho.nlp.insights;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsightStats {
    public static final String MODULE_WISE_TIME = "MODULE_WISE_TIME";
    public static final String SQLITE_QUERIES_TIME = "SQLITE_QUERIES";
    public static final String MODULE_NAME = "MODULE_NAME";
    public static final String TIME = "TIME";
    public static final String QUERY = "QUERY";
    public static final String DB_QUERY = "DBQUERY";
    public static final String INSIGHT_FINDER = "INSIGHT_FINDER";
    /**
     * Each query maps to every time logged for it, in logging order.
     */
    private Map<String, List<Long>> anonymizedQueryTime = new LinkedHashMap<>();
    /**
     * Module and finder maps keep one time per name: a second put with the same name replaces the
     * value but, being a LinkedHashMap, leaves the key in its first position.
     */
    private Map<String, Long> moduleWiseTime = new LinkedHashMap<>();
    private Map<String, Long> finderWiseTime = new LinkedHashMap<>();
    /**
     * One JSON record per addDataStat call; duplicates are kept.
     */
    private List<JSONObject> dataStats = new ArrayList<>();

    public void addQueryTimeLog(String query, Long time) {
        // Appends to an existing list or starts a new one, so logging query q with 5 and then 7
        // leaves q mapped to [5, 7].
        if (anonymizedQueryTime.containsKey(query)) {
            anonymizedQueryTime.get(query).add(time);
        } else {
            List<Long> timeLog = new ArrayList<>();
            timeLog.add(time);
            anonymizedQueryTime.put(query, timeLog);
        }
    }

    public void addFinderStat(String finderName, Long time) {
        finderWiseTime.put(finderName, time);
    }

    /**
     * Stores the four values under fixed lowercase keys; getAllStats later returns these records
     * unchanged under DBQUERY.
     */
    public void addDataStat(String anonymizedQuery, int rows, int columns, Long time) {
        JSONObject dataStat = new JSONObject();
        dataStat.put("anonymizedQuery", anonymizedQuery);
        dataStat.put("rows", rows);
        dataStat.put("columns", columns);
        dataStat.put("time", time);
        dataStats.add(dataStat);
    }

    public void addModuleTimeLog(String moduleName, Long time) {
        moduleWiseTime.put(moduleName, time);
    }

    /**
     * Returns the live map, so a caller's edits change these stats.
     */
    public Map<String, Long> getModuleWiseTime() {
        return moduleWiseTime;
    }

    public Map<String, List<Long>> getAnonymizedQueryTime() {
        return anonymizedQueryTime;
    }

    /**
     * Emits up to two lists, each only when its source has entries, so with nothing recorded the
     * result is an empty string.
     */
    public String getModuleStatsInHTML() {
        StringBuilder insightTimeLogHTMLBuilder = new StringBuilder("");
        if (moduleWiseTime.size() > 0) {
            insightTimeLogHTMLBuilder.append("<br>");
            insightTimeLogHTMLBuilder.append("Time Logs");
            insightTimeLogHTMLBuilder.append("<ul style=\"list-style: disc outside none; margin-left: 2em;\">");
            for (Map.Entry<String, Long> entry : moduleWiseTime.entrySet()) {
                String key = entry.getKey();
                Long value = entry.getValue();
                insightTimeLogHTMLBuilder.append("<li>").append(key).append(": ").append(value).append("</li>");
            }
            insightTimeLogHTMLBuilder.append("</ul>");
        }
        if (dataStats.size() > 0) {
            insightTimeLogHTMLBuilder.append("<br>");
            insightTimeLogHTMLBuilder.append("<ul style=\"list-style: disc outside none; margin-left: 2em;\">");
            // Only the first data record is rendered, as its JSON text, even when more were added.
            insightTimeLogHTMLBuilder.append("<li>").append("Anonymized Query Time").append(": ").append(dataStats.get(0).toString()).append("</li>");
            insightTimeLogHTMLBuilder.append("</ul>");
        }
        return insightTimeLogHTMLBuilder.toString();
    }


    /**
     * Same layout as the module list, built from the finder times.
     */
    public String getFinderStatsInHTML() {
        StringBuilder insightTimeLogHTMLBuilder = new StringBuilder("");
        if (finderWiseTime.size() > 0) {
            insightTimeLogHTMLBuilder.append("<br>");
            insightTimeLogHTMLBuilder.append("Time Logs");
            insightTimeLogHTMLBuilder.append("<ul style=\"list-style: disc outside none; margin-left: 2em;\">");
            for (Map.Entry<String, Long> entry : finderWiseTime.entrySet()) {
                String key = entry.getKey();
                Long value = entry.getValue();
                insightTimeLogHTMLBuilder.append("<li>").append(key).append(": ").append(value).append("</li>");
            }
            insightTimeLogHTMLBuilder.append("</ul>");
        }
        return insightTimeLogHTMLBuilder.toString();
    }

    public String getQueryWiseStats() {
        StringBuilder insightTimeLogHTMLBuilder = new StringBuilder("");
        if (anonymizedQueryTime.size() > 0) {
            insightTimeLogHTMLBuilder.append("<br>");
            insightTimeLogHTMLBuilder.append("Time Logs");
            insightTimeLogHTMLBuilder.append("<ul style=\"list-style: disc outside none; margin-left: 2em;\">");
            for (Map.Entry<String, List<Long>> entry : anonymizedQueryTime.entrySet()) {
                String key = entry.getKey();
                List<Long> value = entry.getValue();
                // Totals each query's times, e.g. [5, 7] prints 12; a null time in the list would
                // throw NullPointerException on unboxing.
                Long total = value.stream().mapToLong(a -> a).sum();
                insightTimeLogHTMLBuilder.append("<li>").append(key).append(": ").append(total).append("</li>");
            }
            insightTimeLogHTMLBuilder.append("</ul>");
        }
        return insightTimeLogHTMLBuilder.toString();
    }

    /**
     * Gathers all four collections into one object; the locals moduleWiseTime and finderWiseTime
     * shadow the fields, hence this. on the loop sources.
     */
    public JSONObject getAllStats() {
        JSONObject stats = new JSONObject();

        JSONArray dbqueries = new JSONArray();

        JSONObject moduleWiseTime = new JSONObject();
        for (Map.Entry<String, Long> entry : this.moduleWiseTime.entrySet()) {
            String key = entry.getKey();
            Long value = entry.getValue();
            moduleWiseTime.put(key, value);
        }
        JSONArray sqliteQueryArray = new JSONArray();
        for (Map.Entry<String, List<Long>> entry : anonymizedQueryTime.entrySet()) {
            String key = entry.getKey();
            List<Long> value = entry.getValue();
            JSONObject queryJSONObject = new JSONObject();
            // Each query becomes a single-key object holding all of its times, unsummed, and the
            // array keeps insertion order.
            JSONArray timeList = new JSONArray(value);
            queryJSONObject.put(key, timeList);
            sqliteQueryArray.put(queryJSONObject);
        }
        for (JSONObject dataStat : dataStats) {
            dbqueries.put(dataStat);
        }
        JSONObject finderWiseTime = new JSONObject();
        for (Map.Entry<String, Long> entry : this.finderWiseTime.entrySet()) {
            String key = entry.getKey();
            Long value = entry.getValue();
            finderWiseTime.put(key, value);
        }
        stats.put(DB_QUERY, dbqueries);
        stats.put(MODULE_WISE_TIME, moduleWiseTime);
        stats.put(SQLITE_QUERIES_TIME, sqliteQueryArray);
        stats.put(INSIGHT_FINDER, finderWiseTime);
        return stats;
    }

    public Map<String, Long> getFinderWiseTime() {
        return finderWiseTime;
    }
}
