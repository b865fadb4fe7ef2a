/*
 * Builds on InsightThreadLocal's per-thread attribute map to cache query results and to gather
 * timing and error records for the current thread. Query results are stored under "DBQuery:" plus
 * the query text. Timings and data statistics accumulate in one InsightStats under INSIGHT_LOGS,
 * while category counts and errors go into one ErrorLog under INSIGHT_ERRORS. Each logging method
 * creates its holder on first use and updates it in place afterwards, so records last until
 * InsightThreadLocal.cleanAll clears the thread.
 */
package com.zoho.nlp.insights.threadlocal;

import com.zoho.nlp.insights.InsightStats;
import com.zoho.nlp.insights.exception.ErrorLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InsightThreadLocalUtil {

    private static final String INSIGHT_DB_TABLENAME = "INSIGHT_DB_TABLENAME";

    private static final String INSIGHT_DB_CONNURL = "INSIGHT_DB_CONNURL";
    private static final String INSIGHT_DB_NAME = "INSIGHT_DB_NAME";

    private static final String INSIGHT_DB_QUERY_RESULTSET = "INSIGHT_DB_QUERY_RESULTSET";

    private static final String INSIGHT_LOGS_KEY = "INSIGHT_LOGS";
    
    private static final String INSIGHT_ERROR_LOG_KEY = "INSIGHT_ERRORS";



    /**
     * Returns null both when nothing was cached and when null was cached for this query, so
     * callers cannot tell the two apart.
     */
    public static Object getCachedDataSet(String query){
        Object resultSet = InsightThreadLocal.getAttribute(getQueryResultSetKey(query));
        if (resultSet !=null){
            return resultSet;
        }
        return null;
    }

    /**
     * Uses the same prefixed key as getCachedDataSet, so a later lookup hits only when the query
     * string matches exactly.
     */
    public static void cacheDataSet(String query,Object data){

        InsightThreadLocal.setAttribute(getQueryResultSetKey(query),data);

    }

    public static void setAttribute(String key,Object value){
        InsightThreadLocal.setAttribute(key,value);
    }

    /**
     * Caching is off unless the flag was set on this thread; a non-Boolean value stored under the
     * key raises ClassCastException here.
     */
    public static boolean isCachingEnabled(){
       Boolean isCachingEnabled = (Boolean)InsightThreadLocal.getAttribute(InsightThreadLocalConstats.INSIGHT_CACHE_KEY);
       if(isCachingEnabled!=null){
           return isCachingEnabled;
       }
        return false;
    }

    public static Object getAttribute(String query) {
        return InsightThreadLocal.getAttribute(query);
    }

    /**
     * The prefix keeps query keys apart from the other attributes, e.g. query "SELECT 1" is stored
     * under "DBQuery:SELECT 1".
     */
    private static String getQueryResultSetKey(String query){
        return "DBQuery:" + query;
    }
    
    /**
     * Appends the time to a per-query list, so repeated runs keep every timing: two calls for
     * query q with 5 and then 7 leave [5, 7] under q.
     */
    public static void setAnonymizedQuery(String query, Long time) {
        Object anonymizedObj = getAttribute(INSIGHT_LOGS_KEY);
        if (anonymizedObj == null) {
            InsightStats anonymizedQryTime = new InsightStats();
            List<Long> timeList = new ArrayList<>();
            timeList.add(time);
            anonymizedQryTime.getAnonymizedQueryTime().put(query, timeList);
            setAttribute(INSIGHT_LOGS_KEY, anonymizedQryTime);
        } else {
            InsightStats insightLogs = (InsightStats) anonymizedObj;
            Map<String, List<Long>> anonymizedQryTime = insightLogs.getAnonymizedQueryTime();
            if (anonymizedQryTime.containsKey(query)) {
                anonymizedQryTime.get(query).add(time);
            } else {
                List<Long> timeList = new ArrayList<>();
                timeList.add(time);
                anonymizedQryTime.put(query, timeList);
            }
            setAttribute(INSIGHT_LOGS_KEY, insightLogs);
        }
    }

    /**
     * Creates the shared InsightStats on this thread's first log; how repeated module names
     * combine is decided by addModuleTimeLog.
     */
    public static void addModuleWiseTimeLog(String moduleName, Long time) {
        Object anonymizedObj = getAttribute(INSIGHT_LOGS_KEY);
        if (anonymizedObj == null) {
            InsightStats stats = new InsightStats();
            stats.addModuleTimeLog(moduleName, time);
            setAttribute(INSIGHT_LOGS_KEY, stats);
        } else {
            InsightStats insightLogs = (InsightStats) anonymizedObj;
            insightLogs.addModuleTimeLog(moduleName, time);
            setAttribute(INSIGHT_LOGS_KEY, insightLogs);
        }

    }
    
    /**
     * Records a category's finder count in the thread's ErrorLog, creating it on first use; it
     * shares INSIGHT_ERRORS with logError, so both kinds of entries end up in one object.
     */
    public static void addInsightCategoryVsFinderCount(String category, int finders) {
        Object anonymizedObj = getAttribute(INSIGHT_ERROR_LOG_KEY);
        if(anonymizedObj == null) {
            ErrorLog errorLog = new ErrorLog();
            errorLog.addCategory(category, finders);
            setAttribute(INSIGHT_ERROR_LOG_KEY, errorLog);
        }else {
            ErrorLog errorLog = (ErrorLog) anonymizedObj;
            errorLog.addCategory(category, finders);
            setAttribute(INSIGHT_ERROR_LOG_KEY, errorLog);
        }
    }
    
    /**
     * Adds the error text for the named insight to the same ErrorLog that category counts use,
     * creating it if this is the thread's first entry.
     */
    public static void logError(String insightName, String exception) {
        Object anonymizedObj = getAttribute(INSIGHT_ERROR_LOG_KEY);
        if(anonymizedObj == null) {
            ErrorLog errorLog = new ErrorLog();
            errorLog.addError(insightName, exception);
            setAttribute(INSIGHT_ERROR_LOG_KEY, errorLog);
        }else {
            ErrorLog errorLog = (ErrorLog) anonymizedObj;
            errorLog.addError(insightName, exception);
            setAttribute(INSIGHT_ERROR_LOG_KEY, errorLog);
        }
    }

    /**
     * Shares the INSIGHT_LOGS holder with the timing methods, so data statistics and timings for a
     * thread are read back together through getInsightStats.
     */
    public static void logDataStats(String anonymizedQuery, int rows, int columns, Long time) {
        Object anonymizedObj = getAttribute(INSIGHT_LOGS_KEY);
        if (anonymizedObj == null) {
            InsightStats stats = new InsightStats();
            stats.addDataStat(anonymizedQuery, rows, columns, time);
            setAttribute(INSIGHT_LOGS_KEY, stats);
        } else {
            InsightStats insightLogs = (InsightStats) anonymizedObj;
            insightLogs.addDataStat(anonymizedQuery, rows, columns, time);
            setAttribute(INSIGHT_LOGS_KEY, insightLogs);
        }

    }

    /**
     * When nothing was logged yet, returns a new empty InsightStats that is not stored, so changes
     * made to it are lost for later calls.
     */
    public static InsightStats getInsightStats(){
        Object anonymizedObj = getAttribute(INSIGHT_LOGS_KEY);
        if (anonymizedObj != null) {
            return (InsightStats) anonymizedObj;
        } else {
            return new InsightStats();
        }
    }
    
    /**
     * As with getInsightStats, an empty ErrorLog returned here is not stored on the thread.
     */
    public static ErrorLog getInsightsErrorLog() {
        Object anonymizedObj = getAttribute(INSIGHT_ERROR_LOG_KEY);
        if (anonymizedObj != null) {
            return (ErrorLog) anonymizedObj;
        } else {
            return new ErrorLog();
        }
    }

    /**
     * Finder timings go into the same InsightStats as module timings and data statistics, created
     * here if absent.
     */
    public static void addFinderTimeLog(String finderName, Long time) {
        Object anonymizedObj = getAttribute(INSIGHT_LOGS_KEY);
        if (anonymizedObj == null) {
            InsightStats stats = new InsightStats();
            stats.addFinderStat(finderName, time);
            setAttribute(INSIGHT_LOGS_KEY, stats);
        } else {
            InsightStats insightLogs = (InsightStats) anonymizedObj;
            insightLogs.addFinderStat(finderName, time);
            setAttribute(INSIGHT_LOGS_KEY, insightLogs);
        }
    }

}
