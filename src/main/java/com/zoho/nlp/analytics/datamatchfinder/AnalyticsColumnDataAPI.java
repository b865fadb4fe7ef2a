/*
 * Routes column-data lookups for a database to a delegate implementation obtained from NLPUtil:
 * exact or fuzzy matches, starts-with, ends-with and contains matches, distinct values, synonyms
 * and dictionary spans. Match requests go through a new AnalyticsColumnDataMatcher built per call,
 * and raw starts-with data passes through AnalyticsColumnDataMatcher.getPermittedColumnData before
 * it is returned. Each traced method opens an NLPTracer action, starts from an empty default
 * result, does its work inside a try, logs any Exception at SEVERE instead of rethrowing it, and
 * in finally closes the action and logs the elapsed milliseconds. Fuzzy edit distance stays 0
 * unless NLPUtil reports secondary-source fuzzy matching for the given dbDetails. Dictionary spans
 * are cached per thread in NLPThreadLocal under a key built from the tokens, both flags and the
 * dbDetails thread-local key.
 */
package com.zoho.nlp.analytics.datamatchfinder;

import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.configurations.ConfigurationAPI;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.data.ColumnDataHandler;
import com.zoho.nlp.datamodel.data.ColumnDataHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbdata.DBDataDictSpan;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchCategory;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.stats.Function;
import com.zoho.nlp.stats.LongStats;
import com.zoho.nlp.stats.Operation;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds no per-request state beyond the delegate field, so one instance can serve repeated calls;
 * every match method builds its own matcher object.
 */
public class AnalyticsColumnDataAPI implements ColumnDataAPIInterface<DBDataMatchCategory> {
    public static final Logger LOGGER = Logger.getLogger(AnalyticsColumnDataAPI.class.getName());

    /**
     * Resolved once when the instance is created. When it is null, the match, starts-with data and
     * synonym methods skip their lookup and return their empty default.
     */
    private ColumnDataAPIInterface dataMatchFinderImpl = NLPUtil.getDataMatchFinderImpl();

    /**
     * Returns the same delegate reference held in the field, so callers act on the instance this
     * class uses.
     */
    public ColumnDataAPIInterface getDataMatchFinderImpl() {
		return dataMatchFinderImpl;
    }

    /**
     * Finds matches for a word with neither an ID-holder nor a category filter; the two nulls
     * passed to getMatchedData fill the slots the other overloads use for their sets.
     */
    @Override
    public DBDataMatch[] getDataMatches(DBDetails dbDetails, String word) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDataMatches", new StringTrace(""), Boolean.TRUE);
        // Two clocks are read: the millisecond value feeds endMethodAction, the INFO log and the
        // stats entry, while the nanosecond value feeds the module time log.
        long startTime = System.currentTimeMillis();
        long startTimeNS = System.nanoTime();
        // Stays the returned value when the delegate is null or the lookup throws, so callers get
        // an empty array rather than null or an exception.
        DBDataMatch[] dataMatches = new DBDataMatch[0];
        try {
            if (dataMatchFinderImpl != null) {
                AnalyticsColumnDataMatcher analyticsColumnDataMatcher = new AnalyticsColumnDataMatcher();
                // An edit distance of 0 is passed unless fuzzy matching on the secondary source is
                // enabled for this dbDetails; only then is the configured distance from
                // DataModelUtil used.
                int editDistance = 0;
                if (NLPUtil.isSecondaryDataSourceEnabledForFuzzyMatches(dbDetails)) {
                    editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
                }
                dataMatches = analyticsColumnDataMatcher.getMatchedData(dbDetails, null, word, null, dataMatchFinderImpl, Boolean.TRUE, editDistance);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while find data matches using GIN index APIs", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDataMatches", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI.getDataMatches", System.nanoTime() - startTimeNS);
            // All four getDataMatches overloads report under the same name string, so their
            // timings are sent as one stat with SUM.
            NLPTracer.updateStats("AnalyticsColumnDataAPI.getDataMatches", new LongStats(timeTaken, Boolean.TRUE, Operation.UPDATE, Function.SUM));
            LOGGER.log(Level.INFO, "Time taken to find data matches using GIN index APIs: {0} ms", timeTaken);
        }
        return dataMatches;
    }

    /**
     * Same flow as the word-only overload, with the category set passed to getMatchedData in place
     * of null.
     */
    @Override
    public DBDataMatch[] getDataMatches(DBDetails dbDetails, String word, Set<DBDataMatchCategory> allowedMatchCategories) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDataMatches", new StringTrace(""), Boolean.TRUE);
        long startTime = System.currentTimeMillis();
        long startTimeNS = System.nanoTime();
        DBDataMatch[] dataMatches = new DBDataMatch[0];
        try {
            if (dataMatchFinderImpl != null) {
                AnalyticsColumnDataMatcher analyticsColumnDataMatcher = new AnalyticsColumnDataMatcher();
                int editDistance = 0;
                if (NLPUtil.isSecondaryDataSourceEnabledForFuzzyMatches(dbDetails)) {
                    editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
                }
                dataMatches = analyticsColumnDataMatcher.getMatchedData(dbDetails, null, word, allowedMatchCategories, dataMatchFinderImpl, Boolean.TRUE, editDistance);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while find data matches using GIN index APIs", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDataMatches", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI.getDataMatches", System.nanoTime() - startTimeNS);
            NLPTracer.updateStats("AnalyticsColumnDataAPI.getDataMatches", new LongStats(timeTaken, Boolean.TRUE, Operation.UPDATE, Function.SUM));
            LOGGER.log(Level.INFO, "Time taken to find data matches using GIN index APIs: {0} ms", timeTaken);
        }
        return dataMatches;
    }

    /**
     * Same flow with the ID-holder set passed through and the category slot left null.
     */
    @Override
    public DBDataMatch[] getDataMatches(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDataMatches", new StringTrace(""), Boolean.TRUE);
        long startTime = System.currentTimeMillis();
        long startTimeNS = System.nanoTime();
        DBDataMatch[] dataMatches = new DBDataMatch[0];
        try {
            if (dataMatchFinderImpl != null) {
                AnalyticsColumnDataMatcher analyticsColumnDataMatcher = new AnalyticsColumnDataMatcher();
                int editDistance = 0;
                if (NLPUtil.isSecondaryDataSourceEnabledForFuzzyMatches(dbDetails)) {
                    editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
                }
                dataMatches = analyticsColumnDataMatcher.getMatchedData(dbDetails, allowedIDHolders, word, null, dataMatchFinderImpl, Boolean.TRUE, editDistance);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while find data matches using GIN index APIs", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDataMatches", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI.getDataMatches", System.nanoTime() - startTimeNS);
            NLPTracer.updateStats("AnalyticsColumnDataAPI.getDataMatches", new LongStats(timeTaken, Boolean.TRUE, Operation.UPDATE, Function.SUM));
            LOGGER.log(Level.INFO, "Time taken to find data matches using GIN index APIs: {0} ms", timeTaken);
        }
        return dataMatches;
    }

    /**
     * The most general exact-match overload; the other three are this call with null in place of
     * one or both sets.
     */
    @Override
    public DBDataMatch[] getDataMatches(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word, Set<DBDataMatchCategory> allowedMatchTypes) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDataMatches", new StringTrace(""), Boolean.TRUE);
        long startTime = System.currentTimeMillis();
        long startTimeNS = System.nanoTime();
        DBDataMatch[] dataMatches = new DBDataMatch[0];
        try {
            if (dataMatchFinderImpl != null) {
                AnalyticsColumnDataMatcher analyticsColumnDataMatcher = new AnalyticsColumnDataMatcher();
                int editDistance = 0;
                if (NLPUtil.isSecondaryDataSourceEnabledForFuzzyMatches(dbDetails)) {
                    editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
                }
                dataMatches = analyticsColumnDataMatcher.getMatchedData(dbDetails, allowedIDHolders, word, allowedMatchTypes, dataMatchFinderImpl, Boolean.TRUE, editDistance);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while find data matches using GIN index APIs", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDataMatches", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI.getDataMatches", System.nanoTime() - startTimeNS);
            NLPTracer.updateStats("AnalyticsColumnDataAPI.getDataMatches", new LongStats(timeTaken, Boolean.TRUE, Operation.UPDATE, Function.SUM));
            LOGGER.log(Level.INFO, "Time taken to find data matches using GIN index APIs: {0} ms", timeTaken);
        }
        return dataMatches;
    }

    /**
     * Entry point of a chain: this delegates to the four-argument overload with
     * NLPUtil.getDataMatchesForStartsWithLimit() and null categories, which in turn delegates to
     * the five-argument overload with null ID holders.
     */
    @Override
    public DBDataMatch[] getDataMatchesForStartsWith(DBDetails dbDetails, String word, int count) {
        return getDataMatchesForStartsWith(dbDetails, word, NLPUtil.getDataMatchesForStartsWithLimit(), null);
    }

    /**
     * Delegates to the five-argument overload with null ID holders and
     * NLPUtil.getDataMatchesForEndsWithLimit() as the count.
     */
    @Override
    public DBDataMatch[] getDataMatchesForStartsWith(DBDetails dbDetails, String word, int count, Set<DBDataMatchCategory> allowedMatchCategories) {
        return getDataMatchesForStartsWith(dbDetails, null, word, NLPUtil.getDataMatchesForEndsWithLimit(), allowedMatchCategories);
    }

    /**
     * Unlike getDataMatches, this records only the tracer action and the INFO log, with no module
     * time log and no stats entry.
     */
    @Override
    public DBDataMatch[] getDataMatchesForStartsWith(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word, int count, Set<DBDataMatchCategory> allowedMatchCategories) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDataMatchesForStartsWith", new StringTrace(""), Boolean.TRUE);
        long startTime = System.currentTimeMillis();
        DBDataMatch[] dataMatches = new DBDataMatch[0];
        try {
            if (dataMatchFinderImpl != null) {
                AnalyticsColumnDataMatcher analyticsColumnDataMatcher = new AnalyticsColumnDataMatcher();
                int editDistance = 0;
                if (NLPUtil.isSecondaryDataSourceEnabledForFuzzyMatches(dbDetails)) {
                    editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
                }
                // The argument order differs from getMatchedData: the category set comes last,
                // after the edit distance.
                dataMatches = analyticsColumnDataMatcher.getStartsWithMatches(dbDetails, allowedIDHolders, word, dataMatchFinderImpl, Boolean.TRUE, editDistance, allowedMatchCategories);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while find starts with data matches using GIN index APIs", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDataMatchesForStartsWith", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            LOGGER.log(Level.INFO, "Time taken to find starts with data matches using GIN index APIs: {0} ms", timeTaken);
        }
        return dataMatches;
    }

    /**
     * Chains through the four-argument overload with null categories, then the five-argument one
     * with null ID holders.
     */
    @Override
    public DBDataMatch[] getDataMatchesForEndsWith(DBDetails dbDetails, String word, int count) {
        return getDataMatchesForEndsWith(dbDetails, word, NLPUtil.getDataMatchesForEndsWithLimit(), null);
    }

    /**
     * Delegates with null ID holders and the ends-with limit from NLPUtil as the count.
     */
    @Override
    public DBDataMatch[] getDataMatchesForEndsWith(DBDetails dbDetails, String word, int count, Set<DBDataMatchCategory> allowedMatchCategories) {
        return getDataMatchesForEndsWith(dbDetails, null, word, NLPUtil.getDataMatchesForEndsWithLimit(), allowedMatchCategories);
    }

    /**
     * Mirrors the starts-with flow but calls getEndsWithMatches; timing is reported only through
     * the tracer action and the INFO log.
     */
    @Override
    public DBDataMatch[] getDataMatchesForEndsWith(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word, int count, Set<DBDataMatchCategory> allowedMatchCategories) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDataMatchesForEndsWith", new StringTrace(""), Boolean.TRUE);
        long startTime = System.currentTimeMillis();
        DBDataMatch[] dataMatches = new DBDataMatch[0];
        try {
            if (dataMatchFinderImpl != null) {
                AnalyticsColumnDataMatcher analyticsColumnDataMatcher = new AnalyticsColumnDataMatcher();
                int editDistance = 0;
                if (NLPUtil.isSecondaryDataSourceEnabledForFuzzyMatches(dbDetails)) {
                    editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
                }
                // Takes the same argument order as getStartsWithMatches, with the categories last.
                dataMatches = analyticsColumnDataMatcher.getEndsWithMatches(dbDetails, allowedIDHolders, word, dataMatchFinderImpl, Boolean.TRUE, editDistance, allowedMatchCategories);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while find ends with data matches using GIN index APIs", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDataMatchesForEndsWith", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            LOGGER.log(Level.INFO, "Time taken to find ends with data matches using GIN index APIs: {0} ms", timeTaken);
        }
        return dataMatches;
    }

    /**
     * Chains through the four-argument overload with NLPUtil.getDataMatchesForContainsLimit() and
     * null categories.
     */
    @Override
    public DBDataMatch[] getDataMatchesForContains(DBDetails dbDetails, String word, int count) {
        return getDataMatchesForContains(dbDetails, word, NLPUtil.getDataMatchesForContainsLimit(), null);
    }

    /**
     * Delegates with null ID holders and NLPUtil.getDataMatchesForEndsWithLimit() as the count.
     */
    @Override
    public DBDataMatch[] getDataMatchesForContains(DBDetails dbDetails, String word, int count, Set<DBDataMatchCategory> allowedMatchCategories) {
        return getDataMatchesForContains(dbDetails, null, word, NLPUtil.getDataMatchesForEndsWithLimit(), allowedMatchCategories);
    }

    /**
     * Mirrors the starts-with and ends-with flows but calls getContainsMatches on the matcher.
     */
    @Override
    public DBDataMatch[] getDataMatchesForContains(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word, int count, Set<DBDataMatchCategory> allowedMatchCategories) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDataMatchesForContains", new StringTrace(""), Boolean.TRUE);
        long startTime = System.currentTimeMillis();
        DBDataMatch[] dataMatches = new DBDataMatch[0];
        try {
            if (dataMatchFinderImpl != null) {
                AnalyticsColumnDataMatcher analyticsColumnDataMatcher = new AnalyticsColumnDataMatcher();
                int editDistance = 0;
                if (NLPUtil.isSecondaryDataSourceEnabledForFuzzyMatches(dbDetails)) {
                    editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
                }
                dataMatches = analyticsColumnDataMatcher.getContainsMatches(dbDetails, allowedIDHolders, word, dataMatchFinderImpl, Boolean.TRUE, editDistance, allowedMatchCategories);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while find contains data matches using GIN index APIs", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDataMatchesForContains", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            LOGGER.log(Level.INFO, "Time taken to find contains data matches using GIN index APIs: {0} ms", timeTaken);
        }
        return dataMatches;
    }

    /**
     * Supplies NLPUtil.getStartsWithDataMatchesLimit() as the count for the overload below.
     */
    @Override
    public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dbDetails, String word) {
        return getDataStartsWith(dbDetails, word, NLPUtil.getStartsWithDataMatchesLimit());
    }

    /**
     * Returns a map from column ID holder to the distinct values beginning with the word, as
     * filtered by getPermittedColumnData against dbDetails.
     */
    @Override
    public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dbDetails, String word, Integer count) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDataStartsWith", new StringTrace(""), Boolean.TRUE);
        long startTime = System.currentTimeMillis();
        long startTimeNS = System.nanoTime();
        // A LinkedHashMap default keeps insertion order and is the value returned when the
        // delegate is null or either step below throws.
        Map<IDHolder, Set<String>> idHolderVSDistinctData = new LinkedHashMap<>();
        try {
            if (dataMatchFinderImpl != null) {
                // The raw delegate result is filtered first; the field is overwritten only after
                // getPermittedColumnData returns, so a failure in either call leaves the empty map
                // in place.
                Map<IDHolder, Set<String>> dataVSMetaDataInformation = dataMatchFinderImpl.getDataStartsWith(dbDetails, word, count);
                idHolderVSDistinctData = AnalyticsColumnDataMatcher.getPermittedColumnData(dataVSMetaDataInformation, dbDetails);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while getting column data that starts with ", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDataStartsWith", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI.getDataStartsWith", System.nanoTime() - startTimeNS);
            LOGGER.log(Level.INFO, "Time taken to find data starts with matches using GIN index APIs: {0} ms", timeTaken);
        }
        return idHolderVSDistinctData;
    }

    /**
     * Supplies the configured starts-with limit and keeps the ID-holder restriction.
     */
    @Override
    public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word) {
        return getDataStartsWith(dbDetails, allowedIDHolders, word, NLPUtil.getStartsWithDataMatchesLimit());
    }

    /**
     * Same as the unrestricted overload, but forwards the allowed ID holders to the delegate.
     */
    @Override
    public Map<IDHolder, Set<String>> getDataStartsWith(DBDetails dbDetails, Set<IDHolder> allowedIDHolders, String word, Integer count) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDataStartsWith", new StringTrace(""), Boolean.TRUE);
        long startTime = System.currentTimeMillis();
        long startTimeNS = System.nanoTime();
        Map<IDHolder, Set<String>> idHolderVSDistinctData = new LinkedHashMap<>();
        try {
            if (dataMatchFinderImpl != null) {
                // an empty restriction set means no restriction
                if (allowedIDHolders != null && allowedIDHolders.isEmpty()) {
                    allowedIDHolders = null;
                }
                Map<IDHolder, Set<String>> dataVSMetaDataInformation = dataMatchFinderImpl.getDataStartsWith(dbDetails, allowedIDHolders, word, count);
                idHolderVSDistinctData = AnalyticsColumnDataMatcher.getPermittedColumnData(dataVSMetaDataInformation, dbDetails);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while getting column data that starts with ", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDataStartsWith", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI.getDataStartsWith", System.nanoTime() - startTimeNS);
            LOGGER.log(Level.INFO, "Time taken to find data starts with matches using GIN index APIs: {0} ms", timeTaken);
        }
        return idHolderVSDistinctData;
    }

    /**
     * Goes through getValues with NLPUtil.getDistinctDataLimit(), so the result also passes
     * through the ignored-data filter whenever configurations are enabled.
     */
    @Override
    public String[] getDistinctData(DBDetails dbDetails, IDHolder idHolder) {
        return getValues(dbDetails, idHolder, NLPUtil.getDistinctDataLimit());
    }

    /**
     * Reads the count from the ColumnDataHolder for this dbDetails instead of the delegate; a null
     * count and any exception both yield 0.
     */
    @Override
    public Integer getDistinctDataCount(DBDetails dbDetails, IDHolder idHolder) {
        Integer distinctDataCount = 0;
        try {
            ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dbDetails);
            distinctDataCount = columnDataHolder.getDistinctDataCount(idHolder);
            if (distinctDataCount == null) {
                distinctDataCount = 0;
            }
        } catch (Exception ex) {
            distinctDataCount = 0;
            LOGGER.log(Level.SEVERE, "Some Exception occurred while getting distinct data count for the given column: {0}, Exception: {1} ", new Object[]{idHolder.toString(),ex});
        }
        return distinctDataCount;
    }

    /**
     * Reads the database-wide maximum from the ColumnDataHolder; as in getDistinctDataCount, a
     * null result or any exception yields 0.
     */
    @Override
    public Integer getMaximumDistinctDataCountInAColumn(DBDetails dbDetails) {
        Integer maximumDistinctDataCountInAColumn = 0;
        try {
            ColumnDataHolder columnDataHolder = ColumnDataHandler.getColumnDataHolder(dbDetails);
            maximumDistinctDataCountInAColumn = columnDataHolder.getMaximumDistinctDataInAColumn();
            if (maximumDistinctDataCountInAColumn == null) {
                maximumDistinctDataCountInAColumn = 0;
            }
        } catch (Exception ex) {
            maximumDistinctDataCountInAColumn = 0;
            LOGGER.log(Level.SEVERE, "Some Exception occurred while getting maximum distinct data count in a column for the dbid: {0}, Exception: {1} ", new Object[]{dbDetails.getDbId(),ex});
        }
        return maximumDistinctDataCountInAColumn;
    }

    /**
     * Passes straight to the delegate with no permission or configuration filtering; the empty
     * array stays when the delegate is null or throws.
     */
    @Override
    public String[] getDataSynonyms(DBDetails dbDetails, IDHolder idHolder, String word) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDataSynonyms", new StringTrace(""), Boolean.TRUE);
        long startTime = System.currentTimeMillis();
        long startTimeNS = System.nanoTime();
        String[] dataSynonyms = new String[0];
        try {
            if (dataMatchFinderImpl != null) {
                dataSynonyms = dataMatchFinderImpl.getDataSynonyms(dbDetails, idHolder, word);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while getting data synonyms", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDataSynonyms", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI.getDataSynonyms", System.nanoTime() - startTimeNS);
            LOGGER.log(Level.INFO, "Time taken to get data synonyms using GIN index APIs: {0} ms", timeTaken);
        }
        return dataSynonyms;
    }

    /**
     * Fetches up to count values for one column from the delegate, then removes ignored data
     * through ConfigurationAPI when configurations are enabled for dbDetails.
     */
    @Override
    public String[] getValues(DBDetails dbDetails, IDHolder idHolder, Integer count) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getValues", new StringTrace(""), Boolean.TRUE);
        long startTime = System.currentTimeMillis();
        long startTimeNS = System.nanoTime();
        String[] distinctValues = new String[0];
        try {
            distinctValues = dataMatchFinderImpl.getValues(dbDetails, idHolder, count);
            // Replaces a null delegate result with an empty array before filtering, so
            // filterIgnoredData is never handed null from this path.
            if (distinctValues == null) {
                distinctValues = new String[0];
            }
            if (NLPUtil.isConfigurationsEnabled(dbDetails)) {
                distinctValues = ConfigurationAPI.filterIgnoredData(distinctValues, idHolder, dbDetails);
            }
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some Exception occurred while getting data from the given column: {0}, Exception: {1} ", new Object[]{idHolder.toString(), ex});
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getValues", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI.getValues", System.nanoTime() - startTimeNS);
            // Logs the requested count, not the number of values returned.
            LOGGER.log(Level.INFO, "Time taken to get distinct data of count {0} using GIN index APIs: {1} ms", new Object[]{count, timeTaken});
        }
        return distinctValues;
    }

    /**
     * Returns dictionary spans for the query tokens, computing them at most once per thread and
     * key; the key is built outside the try, so a failure while building it reaches the caller.
     */
    @Override
    public DBDataDictSpan getDictSpans(String[] queryTokens,Boolean doFuzzyMatch, Boolean doStemming, DBDetails dBDetails) {
        NLPTracer.startMethodAction("AnalyticsColumnDataAPI.getDictSpans", new StringTrace(""), Boolean.TRUE);
        String dataDictKey = getDBDataDictKey(queryTokens, doFuzzyMatch, doStemming, dBDetails);
        long startTime = System.currentTimeMillis();
        long startTimeNS = System.nanoTime();
        DBDataDictSpan permittedDictSpan = new DBDataDictSpan();
        try {
            // reuse the spans already computed for this query on the current thread
            Object cachedMetaDict = NLPThreadLocal.getAttribute(dataDictKey);
            // A cache hit returns straight from the try: finally still closes the tracer action
            // and logs the time, but the setAttribute call after finally is skipped, so the cached
            // entry is left as it is.
            if (cachedMetaDict != null && cachedMetaDict instanceof DBDataDictSpan) {
                return (DBDataDictSpan) cachedMetaDict;
            }
            AnalyticsDBDataDictionary analyticsColumnDataMatcher = new AnalyticsDBDataDictionary();
            // The flags reach getDictSpans as doStemming then doFuzzyMatch, the reverse of this
            // method's own parameter order.
            permittedDictSpan = analyticsColumnDataMatcher.getDictSpans(queryTokens, dataMatchFinderImpl, doStemming, doFuzzyMatch, dBDetails);
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Some exception occurred while finding the dictionary spans", ex);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            NLPTracer.endMethodAction("AnalyticsColumnDataAPI.getDictSpans", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
            NLPTracer.updatedModuleTimeLog("AnalyticsColumnDataAPI.getDictSpans", System.nanoTime() - startTimeNS);
            NLPTracer.updateStats("AnalyticsColumnDataAPI.getDictSpans", new LongStats(timeTaken, Boolean.TRUE, Operation.UPDATE, Function.SUM));
            LOGGER.log(Level.INFO, "Time taken to find data dictionary matches using GIN index APIs: {0} ms", timeTaken);
        }
        // Runs after finally on every non-cached path, including a caught failure, so an empty
        // span computed after an exception stays cached for later calls on this thread with the
        // same key.
        NLPThreadLocal.setAttribute(dataDictKey, permittedDictSpan);
        return permittedDictSpan;
    }

    /**
     * Example: with fuzzy true and stemming false, the key is "dataDictSecondary token" plus the
     * concatenated tokens, then " doFuzzyMatchtrue doStemmingfalse", with the thread-local key of
     * dbDetails appended directly, with no separator.
     */
    private static String getDBDataDictKey(String[] tokens, Boolean doFuzzyMatch, Boolean doStemming, DBDetails dBDetails) {
        String tokensInStr = DataModelUtil.concatStrValues(tokens);
        return "dataDictSecondary token"+ tokensInStr +" doFuzzyMatch"+ doFuzzyMatch +" doStemming" + doStemming + dBDetails.getThreadLocalKey();
    }

    /**
     * A per-token key with neither flags nor a database part; the "dataDictMatchSecondary " prefix
     * keeps it apart from the span key built above.
     */
    protected static String getDBDataDictKey(String token) {
        return ("dataDictMatchSecondary "+ token);
    }

    /**
     * The parameters arrive as stemming then fuzzy, but the string places fuzzy first; for token
     * "east", stemming true and fuzzy false it yields "dataMatchSecondary east doFuzzyMatchfalse
     * doStemmingtrue".
     */
    public static String getDBDataMatchKey(String token, Boolean doStemming, Boolean doFuzzyMatch) {
        return ("dataMatchSecondary "+ token +" doFuzzyMatch"+ doFuzzyMatch +" doStemming" + doStemming);
    }

    /**
     * For dbId "42" this yields "maxDistinctDataCount dbId42"; a null dbId is concatenated as
     * "null".
     */
    public static String getMaxDistinctDataCountKey(String dbId) {
        return "maxDistinctDataCount dbId"+dbId;
    }

    /**
     * Begins with the same text as the database-level key and appends a space and the three IDs;
     * for dbId "42" with IDs rendering as 1, 7 and 3 it yields "maxDistinctDataCount dbId42
     * clusterId1 tableId7 columnId3".
     */
    public static String getDistinctDataCountKey(String dbId, IDHolder idHolder) {
        return "maxDistinctDataCount dbId"+dbId+" clusterId"+idHolder.getClusterID()+" tableId"+idHolder.getTableID()+" columnId"+idHolder.getColumnID();
    }
}
