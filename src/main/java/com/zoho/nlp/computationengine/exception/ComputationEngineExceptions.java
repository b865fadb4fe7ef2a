/*
 * Defines the engine's catalogue of error codes as shared static constants. Each constant pairs a
 * number from 800 to 818 with a name and a message, and the numbers rise in declaration order. The
 * codes cover meta handling, SQLite connection, table and transaction work, date parsing,
 * computation and data fetching. Each constant is a single instance created when the class loads,
 * so every use of a constant shares that one object.
 */
package com.zoho.nlp.computationengine.exception;

/**
 * Holds only constants and has no instance members.
 */
public class ComputationEngineExceptions {
   /**
    * Codes 800, 801, 806 and 807 concern meta: preprocessing, generation, matching a stored meta
    * and processing a subset meta.
    */
   public static final ComputationEngineErrorCode META_PREPROCESSING_EXCEPTION=new ComputationEngineErrorCode(800,"META_PREPROCESSING_EXCEPTION",
           "Exception Occoured while Preprocessing Meta");
   public static final ComputationEngineErrorCode META_GENERATION_EXCEPTION=new ComputationEngineErrorCode(801,
           "META_GENERATION_EXCEPTION","Exception occured while generating Meta");
    /**
     * Codes 802, 805, 808 to 810, 812, 813 and 816 to 818 concern SQLite work, from connecting,
     * through table creation, truncation and insertion, to transactions, statement closing and
     * rollback.
     */
    public static final ComputationEngineErrorCode SQLITE_CONNECTION_EXCEPTION=new ComputationEngineErrorCode(802,"SQLITE_CONNECTION_EXCEPTION",
            "Exception occurred while establishing connection to SQLite. The SQLite connection will be null");
    /**
     * Code 803 covers date parsing, and codes 804 and 811 cover failures during computation.
     */
    public static final ComputationEngineErrorCode DATE_PARSE_EXCEPTION = new ComputationEngineErrorCode(803,"DATE_PARSE_EXCEPTION",
            "Exception occured while parsing date");
    public static final ComputationEngineErrorCode COMPUTATION_EXCEPTION = new ComputationEngineErrorCode(804,"COMPUTATION_EXCEPTION",
            "Exception occured while computing");
    public static final ComputationEngineErrorCode SQLITE_OPERATION_EXCEPTION = new ComputationEngineErrorCode(805,"SQLITE_OPERATION_EXCEPTION",
            "Exception Occoured while doing sqlite operation (table creation/insertion)");
    public static final ComputationEngineErrorCode META_MATCHING_EXCEPTION = new ComputationEngineErrorCode(806,"META_MATCHING_EXCEPTION",
            "Exception occured while matching stored Meta");
    public static final ComputationEngineErrorCode SUBSET_META_PROCESSING_EXCEPTION = new ComputationEngineErrorCode(807,"SUBSET_META_PROCESSING_EXCEPTION",
            "Exception occured while procession subset meta");
    public static final ComputationEngineErrorCode SQLITE_TABLE_CREATION_EXCEPTION = new ComputationEngineErrorCode(808,"SQLITE_TABLE_CREATION_EXCEPTION",
            "Exception occured while creating table");
    public static final ComputationEngineErrorCode SQLITE_TABLE_TRUNCATE_EXCEPTION = new ComputationEngineErrorCode(809,"COMPUTATION_EXCEPTION",
            "Exception occured sqlite table truncate");
    public static final ComputationEngineErrorCode SQLITE_TABLE_INSERTION_EXCEPTION = new ComputationEngineErrorCode(810,"SQLITE_TABLE_INSERTION_EXCEPTION",
            "Exception occurred while inserting table");
    public static final ComputationEngineErrorCode COMPUTATION_ENGINE_CALCULATION_FAILED = new ComputationEngineErrorCode(811,"COMPUTATION_ENGINE_CALCULATION_FAILED",
            "Exception occured while calculating");
    public static final ComputationEngineErrorCode SQLITE_DATA_PROCESSING_EXCEPTION = new ComputationEngineErrorCode(812,"SQLITE_DATA_PROCESSING_EXCEPTION",
            "Exception occured while processing data");
    public static final ComputationEngineErrorCode SQLITE_CONNECTION_CLOSE_EXCEPTION = new ComputationEngineErrorCode(813,"SQLITE_CONNECTION_CLOSE_EXCEPTION",
            "Exception occured while closing connnection");
    /**
     * Codes 814 and 815 carry the same message text, so only the number and name tell them apart
     * in a log line.
     */
    public static final ComputationEngineErrorCode GET_DATA_EXCEPTION = new ComputationEngineErrorCode(814,"GET_DATA_EXCEPTION",
            "Exception occured fetching data");
    public static final ComputationEngineErrorCode NO_DATA_EXCEPTION = new ComputationEngineErrorCode(815,"NO_DATA_EXCEPTION",
            "Exception occured fetching data");
    public static final ComputationEngineErrorCode SQLITE_TRANSACTION_EXCEPTION = new ComputationEngineErrorCode(816,"SQLITE_TRANSACTION_EXCEPTION",
            "Exception occurred while doing transaction");
    public static final ComputationEngineErrorCode SQLITE_STATEMENT_EXCEPTION = new ComputationEngineErrorCode(817,"SQLITE_STATEMENT_EXCEPTION",
            "Exception occurred while closing PreparedStatement connection");
    public static final ComputationEngineErrorCode SQLITE_ROLLBACK_EXCEPTION = new ComputationEngineErrorCode(818,"SQLITE_ROLLBACK_EXCEPTION",
            "Exception occurred while rolling back the changes");

}
