package com.zoho.nlp.aql;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contains all the error codes for AQL services
 */
public class AQLErrorCode {
    
    /** holds all the error codes */
    private static final ConcurrentHashMap<Integer,AQLErrorCode> ERRORCODES = new ConcurrentHashMap(2000);
    /** holds all the error names */
    private static final ConcurrentHashMap<String,AQLErrorCode> ERRORNAMES = new ConcurrentHashMap(2000);
    /** holds all the error message related keys */
    private static final ConcurrentHashMap<String,AQLErrorCode> ERRORMSGKEYS = new ConcurrentHashMap(2000);
    
    /** Represents error code of this instance */
    public final int errorCode;
    /** Represents error names of this instance */
    public final String errorName;
    /** Represents error message for this instance*/
    public final String errorMsgKey;
    /** Represents HTTP status codes of this instance */
    public final int httpStatusCode;
    /** Represents value to localize for this instance */
    public final boolean localizeValues;
    
    
    /**
     * Constructor to create AQL error codes 
     * 
     * @param errorCodeArg Represents error code of this instance
     * @param errorNameArg Represents error name of this instance
     * @param errorMsgKeyArg Represents error message key of this instance
     * @param httpStatusCodeArg Represents HTTP status code of this instance
     */
    public AQLErrorCode(int errorCodeArg, String errorNameArg, String errorMsgKeyArg, int httpStatusCodeArg) {
        this(errorCodeArg, errorNameArg, errorMsgKeyArg, httpStatusCodeArg, false);
    }
    
    /**
     * Constructor to create AQL error codes
     * 
     * @param errorCodeArg Represents error code of this instance
     * @param errorNameArg Represents error name of this instance
     * @param errorMsgKeyArg Represents error message key of this instance
     * @param httpStatusCodeArg Represents HTTP status code of this instance
     * @param localizeValuesArg Represents value to localize 
     */
    public AQLErrorCode(int errorCodeArg, String errorNameArg, String errorMsgKeyArg, int httpStatusCodeArg, boolean localizeValuesArg) {
        this.errorCode = errorCodeArg;
        this.errorName = errorNameArg;
        this.errorMsgKey = errorMsgKeyArg;
        this.httpStatusCode = httpStatusCodeArg;
        this.localizeValues = localizeValuesArg;
        // addToGlobal always keys by the numeric errorCode, so all three maps hold
        // code-to-instance entries. A later instance with the same code replaces the earlier one.
        addToGlobal(ERRORCODES, this, "error code");
        addToGlobal(ERRORNAMES, this, "error code");
        addToGlobal(ERRORMSGKEYS, this, "msg key");
    }

    @Override
    public String toString() {
        return "{"+errorCode+","+errorName+","+errorMsgKey+","+httpStatusCode+"}";
    }
    
    /**
     * Equality and hash use only errorName, so two codes with the same name but different numbers
     * compare equal.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + Objects.hashCode(this.errorName);
        return hash;
    }

    @Override
    public boolean equals(Object errCode) {
        if(errCode == this){
            return true;
        }
        if(!(errCode instanceof AQLErrorCode)){
            return false;
        }
        AQLErrorCode other = (AQLErrorCode) errCode;
        // A null errorName on this instance or the other throws a NullPointerException here.
        return other.errorName.equals(this.errorName);
    }
    
    /**
     * adds errorCode to the given global map, keyed by its error code
     * @param globalMap - map where errorCode is to be stored
     * @param errCode - errorCode object which is to be stored
     * @param propName - name of the property the map is meant for
     */
    private static void addToGlobal(Map globalMap, AQLErrorCode errCode, String propName) {
        AQLErrorCode old =(AQLErrorCode) globalMap.put(errCode.errorCode, errCode);
        
    }
}
