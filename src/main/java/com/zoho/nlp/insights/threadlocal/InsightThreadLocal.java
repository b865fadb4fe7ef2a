/*
 * Holds per-thread request state: a TraceManager and a string-keyed attribute map. Each is created
 * lazily on the first read in the calling thread. Callers use static methods, so values set on one
 * thread are never seen by another. cleanAll, also reached through init, drops both, so the next
 * access starts from fresh objects.
 */
package com.zoho.nlp.insights.threadlocal;

import com.zoho.nlp.trace.TraceManager;

import java.util.HashMap;
import java.util.Map;

public class InsightThreadLocal {

    /**
     * initialValue runs on the first get in a thread, or on the first get after remove, giving
     * each thread its own TraceManager.
     */
    private static ThreadLocal<TraceManager> traceManager = new ThreadLocal<TraceManager>() {
        @Override
        protected TraceManager initialValue() {
            return new TraceManager();
        }

    };

    private static ThreadLocal<Map<String, Object>> insightAttributeMap = new ThreadLocal<Map<String, Object>>() {
        @Override
        protected Map<String, Object> initialValue() {
            return new HashMap<String, Object>();
        }
    };

    /**
     * Starts a unit of work by clearing any values left on this thread by earlier work, as can
     * happen when threads are pooled.
     */
    public static void init() {
        InsightThreadLocal.cleanAll();
    }

    public static void setTraceManager(TraceManager traceManager) {
        InsightThreadLocal.traceManager.set(traceManager);
    }

    public static void setAttribute(String key, Object value) {
        insightAttributeMap.get().put(key, value);
    }

    /**
     * Checks presence of the key, so a key stored with a null value still counts as present.
     */
    public static Boolean hasAttribute(String key) {
        if (insightAttributeMap.get().containsKey(key)) {
            return true;
        }
        return false;
    }

    public static void removeAttribute(String key) {
        if (insightAttributeMap.get().containsKey(key)) {
            insightAttributeMap.get().remove(key);
        }
    }

    public static TraceManager getTraceManager() {
        return traceManager.get();
    }

    public static Object getAttribute(String key) {
        return insightAttributeMap.get().get(key);
    }

    /**
     * After remove, getTraceManager yields a new TraceManager rather than null, and the attribute
     * map comes back empty.
     */
    public static void cleanAll() {
        traceManager.remove();
        insightAttributeMap.remove();
    }

}
