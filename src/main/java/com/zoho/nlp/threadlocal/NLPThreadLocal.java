/*
 * Holds request state for each thread: an open/closed flag, a TraceManager and a string-keyed
 * attribute map. init opens the scope and resets both values, and close shuts it and resets them
 * again. Setters and getters check the flag first; when it is closed they log an error and skip
 * the write or return null. hasAttribute and removeAttribute instead quietly report false or do
 * nothing.
 */
package com.zoho.nlp.threadlocal;

import com.zoho.nlp.trace.TraceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NLPThreadLocal {
    
    private static final Logger LOGGER = Logger.getLogger(NLPThreadLocal.class.getName());
    
    public static final Boolean OPEN = true;
    public static final Boolean CLOSE = false;
    
    /**
     * Starts CLOSE on every thread, so accessors refuse work until init has run on that thread.
     */
    private static ThreadLocal<Boolean> state = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return CLOSE;
        }
    };
    
    /**
     * After cleanAll removes it, the next get on this thread builds a fresh TraceManager.
     */
    private static ThreadLocal<TraceManager> traceManager = new ThreadLocal<TraceManager>() {
        
        @Override
        protected TraceManager initialValue() {
            
            return new TraceManager();
        }
    };
    
    /**
     * A plain HashMap per thread, recreated empty after cleanAll; it accepts null values, so
     * hasAttribute tells a stored null apart from a missing key.
     */
    private static ThreadLocal<Map<String, Object>> nlpAttributeMap = new ThreadLocal<Map<String, Object>>() {
        
        @Override
        protected Map<String, Object> initialValue() {
            
            return new HashMap<>();
        }
    };
    
    public static void init() {
        
        if (isInitialized()) {
            
            // A previous request left the state open; close it and leave the stored values untouched
            LOGGER.log(Level.SEVERE, "NLPThreadLocal is not closed properly, It will be closed for this request");
            // Setting CLOSE here makes setters and getters refuse work until the next init, which
            // then finds CLOSE and opens a clean scope.
            state.set(CLOSE);
            return;
        }
        state.set(OPEN);
        // Clearing after opening gives the request empty attributes and a new TraceManager,
        // whatever an earlier scope on this thread left behind.
        cleanAll();
    }
    
    public static void setTraceManager(TraceManager traceManager) {
        
        try {
            
            if (!isInitialized()) {
                
                throw new Exception("NLPThreadLocal not Initialized");
            }
            NLPThreadLocal.traceManager.set(traceManager);
        } catch (Exception ex) {
            
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }
    
    public static void setAttribute(String key, Object value) {
        
        try {
            
            if (!isInitialized()) {
                
                throw new Exception("NLPThreadLocal not Initialized");
            }
            nlpAttributeMap.get().put(key, value);
        } catch (Exception ex) {
            
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }
    
    public static Boolean hasAttribute(String key) {
        
        if (isInitialized() && nlpAttributeMap.get().containsKey(key)) {
            
            return true;
        }
        return false;
    }
    
    public static void removeAttribute(String key) {
        
        if (isInitialized() && nlpAttributeMap.get().containsKey(key)) {
            
            nlpAttributeMap.get().remove(key);
        }
    }
    
    public static TraceManager getTraceManager() {
        
        try {
            
            if (!isInitialized()) {
                
                throw new Exception("NLPThreadLocal not Initialized");
            }
            return traceManager.get();
        } catch (Exception ex) {
            
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        }
        return null;
    }
    
    public static Object getAttribute(String key) {
        
        try {
            
            if (!isInitialized()) {
                
                throw new Exception("NLPThreadLocal not Initialized");
            }
            // Returns null both for a missing key and for a stored null; hasAttribute tells them
            // apart.
            return nlpAttributeMap.get().get(key);
        } catch (Exception ex) {
            
            LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
        }
        return null;
    }
    
    private static void cleanAll() {
        
        traceManager.remove();
        nlpAttributeMap.remove();
    }
    
    public static void close() {
        
        state.set(CLOSE);
        cleanAll();
    }
    
    public static boolean isInitialized() {
        
        if (state.get().equals(OPEN)) {
            
            return true;
        }
        return false;
    }
    
    public static Boolean getState() {
        
        return state.get();
    }
}
