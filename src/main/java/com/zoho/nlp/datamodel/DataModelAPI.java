/*
 * Exposes the NLP data model as static lookups that turn cluster, table and column IDs, column
 * types, data types or matched tokens into MetaDataInfo results. Each lookup resolves the model
 * through DataModelHandler.getNLPDatabase, which yields either a whole NLPDataBase, where a
 * cluster is fetched by ID, or a single NLPCluster, so most methods branch on these two types.
 * Candidates pass through DataModelUtil.getPermittedOperationsForColumn, and those that survive
 * carry their allowed functions before RankingEngineAPI ranks them or they are sorted by ID.
 * Dictionary spans and type lookups are cached per thread in NLPThreadLocal, and a thread-local
 * flag lets some paths skip permission checks.
 */
package com.zoho.nlp.datamodel;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.chartarchive.ChartArchiveAPI;
import com.zoho.nlp.analytics.chartarchive.dataholder.ChartArchiveDataHolder;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.datamodel.meta.DBMetaFactory;
import com.zoho.nlp.datamodel.meta.DBMetaInterface;
import com.zoho.nlp.datamodel.meta.DatabaseInterface;
import com.zoho.nlp.datamodel.meta.DefaultType;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.interpreter.NLPInterpreter;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.ColumnWrapper;
import com.zoho.nlp.matchfinder.DBMetaDictSpanCategory;
import com.zoho.nlp.matchfinder.NLPEntityMatchFinder;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictSpan;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictionary;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaIDHolder;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchFinder;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.matchfinder.dbmeta.MetaMatch;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.matchfinder.ranking.NLPRankStage;
import com.zoho.nlp.ranking.RankingEngineAPI;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.threadlocal.NLPThreadLocalUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.treedatastructure.AbstractIDHolder;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 *
 * APIs provided by NLP data model module
 *
 */
public class DataModelAPI {

    /**
     * Exceptions caught in the methods below are logged here at SEVERE before a null or empty
     * value is returned or the current item is skipped.
     */
    private static final Logger LOGGER = Logger.getLogger(DataModelAPI.class.getName());

    /**
     * This method is used for getting the MetaDataInfo for the given IDHolder
     *
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @param columnID
     * @return MetaDataInfo
     */
    public static MetaDataInfo getMetaDataInfo(DBDetails dBDetails, Long clusterID, Long tableID, Long columnID) {
        // Both restriction flags are passed as TRUE, the same pair the other ID-based lookups
        // below use; isDateColLong, getDateFormat, getAllColumnsByType and the ColumnWrapper
        // helper all reach their MetaDataInfo through this overload.
        return getMetaDataInfo(dBDetails, clusterID, tableID, columnID, Boolean.TRUE, Boolean.TRUE);
    }

    /**
     * This method is used for getting the MetaDataInfo for the given IDHolder. if restrictCluster is true, permission check will applicable for
     * particular cluster permission, otherwise check will do against all cluster permission.
     *
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @param columnID
     * @param restrictCluster
     * @param restrictBlacklistedInfo
     * @return MetaDataInfo
     */
    public static MetaDataInfo getMetaDataInfo(DBDetails dBDetails, Long clusterID, Long tableID, Long columnID, Boolean restrictCluster, Boolean restrictBlacklistedInfo) {
        try {

            // A null cluster ID ends the lookup before the model is loaded, since every later step
            // needs a cluster.
            if (clusterID == null) {
                LOGGER.log(Level.WARNING, "No cluster information");
                return null;
            }

            // With an NLPDataBase model the cluster is looked up by ID; with an NLPCluster model
            // the model itself is the cluster, and clusterID is only recorded in the result, not
            // compared with it.
            NLPCluster nlpCluster = null;
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                nlpCluster = nlpDatabase.getCluster(clusterID);
            } else if (nlpDataModel instanceof NLPCluster) {
                nlpCluster = (NLPCluster) nlpDataModel;
            }

            NLPTable nlpTable = nlpCluster.getTable(tableID);
            // A missing table is only logged, not returned on; when the skill flag is set or the
            // permission check still passes, the MetaDataInfo built below can hold a null table.
            if (nlpTable == null) {
                LOGGER.log(Level.INFO, "nlpTable is null, Table ID - {0}", tableID);
            }
            // skip permission validation when the conversation action skill flag is set
            if (NLPThreadLocal.hasAttribute("THREADLOCAL_KEY_CONV_ACTION_SKILL")) {
                // In this branch every operation is treated as allowed (last argument true) and no
                // allowed-function list is set on the result.
                return new MetaDataInfo(nlpTable, columnID, clusterID, true);
            }

            // The check works on the full cluster/table/column triple with the caller's two flags;
            // a null result means the column is not visible under those restrictions, and the
            // caller gets null rather than a partly filled MetaDataInfo.
            NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(new IDHolder(clusterID, tableID, columnID), restrictCluster, restrictBlacklistedInfo, dBDetails);
            if (nlpColWithProp == null) {
                return null;
            }

            // areAllFunctionsEligible sets the blanket flag, and the explicit function list is
            // still copied so isOperationAllowedOnMetaDataInfo can fall back to it when that flag
            // is false.
            MetaDataInfo mdi = new MetaDataInfo(nlpTable, columnID, clusterID, nlpColWithProp.areAllFunctionsEligible());
            mdi.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
            return mdi;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding meta candidate", e);
        }
        return null;
    }

    /**
     * This method is used for getting the MetaDataInfo for the parent and child tables for the given IDHolder
     *
     * @param dBDetails
     * @param clusterId
     * @param tableID
     * @return
     */
    public static MetaDataInfo[] getAllowedParentAndChildMetaDataInfo(DBDetails dBDetails, Long clusterId, Long tableID) {
        // Results are collected here and returned as an array on every path, so callers get an
        // empty array rather than null when the cluster ID is null, the table is missing or an
        // exception is caught.
        ArrayList<MetaDataInfo> parentAndChildMetaDataInfoArr = new ArrayList<>();
        try {
            if (clusterId == null) {
                LOGGER.log(Level.SEVERE, "No cluster information");
                return parentAndChildMetaDataInfoArr.toArray(new MetaDataInfo[parentAndChildMetaDataInfoArr.size()]);
            }

            NLPCluster nlpCluster = null;
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                nlpCluster = nlpDatabase.getCluster(clusterId);
            } else if (nlpDataModel instanceof NLPCluster) {
                nlpCluster = (NLPCluster) nlpDataModel;
            }

            NLPTable nlpTable = nlpCluster.getTable(tableID);
            if (nlpTable == null) {
                LOGGER.log(Level.INFO, "nlpTable is null, Table ID - {0}", tableID);
                return parentAndChildMetaDataInfoArr.toArray(new MetaDataInfo[parentAndChildMetaDataInfoArr.size()]);
            }

            // The base table is checked at table level (column ID null) and only if it is visible
            // are its relatives examined, so a hidden base table gives an empty array even when
            // its parents are visible.
            NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(new IDHolder(clusterId, tableID, null), true, true, dBDetails);
            if (nlpColWithProp != null) {
                // Parents are added before children, each gated by its own table-level permission
                // check. No duplicate check is made, so a table found in both sets is added twice.
                // Example: base T with parent P and child C, where C is hidden, gives [P].
                Set<NLPTable> parentTablesArr = nlpTable.getParentTables(true);
                for (NLPTable currentNLPTable : parentTablesArr) {
                    IDHolder currentTableIdHolder = new IDHolder(clusterId, currentNLPTable.getTableID(), null);
                    NLPColumnWithProp currentNlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(currentTableIdHolder, true, true, dBDetails);
                    if (currentNlpColWithProp != null) {
                        // Entries built here have a null column ID, so each one describes a whole
                        // table rather than a column.
                        MetaDataInfo mdi = new MetaDataInfo(currentNLPTable, null, clusterId, currentNlpColWithProp.areAllFunctionsEligible());
                        mdi.setAllowedOperations(currentNlpColWithProp.getAllowedFunctions());
                        parentAndChildMetaDataInfoArr.add(mdi);
                    }
                }

                Set<NLPTable> childTablesArr = nlpTable.getChildTables(true);
                for (NLPTable currentNLPTable : childTablesArr) {
                    IDHolder currentTableIdHolder = new IDHolder(clusterId, currentNLPTable.getTableID(), null);
                    NLPColumnWithProp currentNlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(currentTableIdHolder, true, true, dBDetails);
                    if (currentNlpColWithProp != null) {
                        MetaDataInfo mdi = new MetaDataInfo(currentNLPTable, null, clusterId, currentNlpColWithProp.areAllFunctionsEligible());
                        mdi.setAllowedOperations(currentNlpColWithProp.getAllowedFunctions());
                        parentAndChildMetaDataInfoArr.add(mdi);
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding meta candidate", e);
        }
        return parentAndChildMetaDataInfoArr.toArray(new MetaDataInfo[parentAndChildMetaDataInfoArr.size()]);
    }

    /**
     * This method is used for getting the MetaDataInfo for the given IDHolder without permission check.
     *
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @param columnID
     * @return
     */
    public static MetaDataInfo getMetaDataInfoWithoutPermission(DBDetails dBDetails, Long clusterID, Long tableID,
            Long columnID) {
        // Unlike the permission-checked overloads, this one never consults DataModelUtil or the
        // conversation-skill flag and marks every operation allowed; the only early exit is a null
        // cluster ID.
        try {
            if (clusterID == null) {
                LOGGER.log(Level.WARNING, "No cluster information");
                return null;
            }
            NLPCluster nlpCluster = null;
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                nlpCluster = nlpDatabase.getCluster(clusterID);
            } else if (nlpDataModel instanceof NLPCluster) {
                nlpCluster = (NLPCluster) nlpDataModel;
            }

            // The table lookup result is passed on as it is, so a table ID that names no table
            // yields a MetaDataInfo holding a null table.
            NLPTable nlpTable = nlpCluster.getTable(tableID);
            return new MetaDataInfo(nlpTable, columnID, clusterID, true);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding meta candidate", e);
        }
        return null;
    }

    /**
     * This method is used for getting the MetaDataInfo for the given IDHolder
     *
     * @param idHolder
     * @param dBDetails
     * @return MetaDataInfo
     */
    public static MetaDataInfo getMetaDataInformationFromIDHolder(IDHolder idHolder, DBDetails dBDetails) {

        try {
            // The model is fetched before the permission check, but it is only used to reach the
            // table once the check passes.
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            MetaDataInfo result = null;

            // Permission is checked first with both restrictions on; a holder that fails it gives
            // null without any table lookup.
            NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(idHolder, true, true, dBDetails);
            if (nlpColWithProp != null) {
                // Both branches build the same MetaDataInfo and differ only in how the table is
                // reached: through the cluster named in the holder, or straight from the cluster
                // model, where the holder's cluster ID is still recorded but not used to find the
                // table.
                if (nlpDataModel instanceof NLPDataBase) {
                    NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                    // Getting table details.
                    NLPTable nlpTable = nlpDatabase.getCluster(idHolder.getClusterID()).getTable(idHolder.getTableID());
                    result = new MetaDataInfo(nlpTable, idHolder.getColumnID(), idHolder.getClusterID(), nlpColWithProp.areAllFunctionsEligible());
                } else if (nlpDataModel instanceof NLPCluster) {
                    NLPCluster nlpCluster = (NLPCluster) nlpDataModel;
                    // Getting table details.
                    NLPTable nlpTable = nlpCluster.getTable(idHolder.getTableID());
                    result = new MetaDataInfo(nlpTable, idHolder.getColumnID(), idHolder.getClusterID(), nlpColWithProp.areAllFunctionsEligible());
                }

                // result stays null when the model is neither an NLPDataBase nor an NLPCluster, so
                // the function list is only set on a result that was actually built.
                if (result != null) {
                    result.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                }
            }
            return result;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding meta candidate", e);
        }
        return null;
    }

    /**
     * This method is used for getting MetaDataInfo for the given IDHolder collection
     *
     * @param idHolderSet
     * @param rankResults
     * @param dBDetails
     * @return MetaDataInfo
     */
    public static MetaDataInfo[] getMetaCandidates(Set<IDHolder> idHolderSet, Boolean rankResults, DBDetails dBDetails) {
        try {
            // Each holder is checked on its own and those that fail the permission check are
            // skipped, so the output can be shorter than the input set; before ranking or sorting
            // its order follows the set's iteration order.
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            List<MetaDataInfo> results = new ArrayList<>();
            for (IDHolder idHolder : idHolderSet) {
                NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(idHolder, true, true, dBDetails);
                if (nlpColWithProp != null) {
                    if (nlpDataModel instanceof NLPDataBase) {
                        NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                        NLPTable nlpTable = nlpDatabase.getCluster(idHolder.getClusterID()).getTable(idHolder.getTableID());
                        MetaDataInfo metaDataInfo = new MetaDataInfo(nlpTable, idHolder.getColumnID(), idHolder.getClusterID(), nlpColWithProp.areAllFunctionsEligible());
                        metaDataInfo.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                        results.add(metaDataInfo);
                    } else if (nlpDataModel instanceof NLPCluster) {
                        NLPCluster nlpCluster = (NLPCluster) nlpDataModel;
                        NLPTable nlpTable = nlpCluster.getTable(idHolder.getTableID());
                        MetaDataInfo metaDataInfo = new MetaDataInfo(nlpTable, idHolder.getColumnID(), idHolder.getClusterID(), nlpColWithProp.areAllFunctionsEligible());
                        metaDataInfo.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                        results.add(metaDataInfo);
                    }
                }
            }
            MetaDataInfo[] resultArr = results.toArray(new MetaDataInfo[results.size()]);

            // Ranking receives only the candidates and dBDetails, with the three middle arguments
            // null; without ranking, getSortedMetaDataInformation orders the array by cluster,
            // table and column ID.
            if (rankResults) {
                resultArr = RankingEngineAPI.getRankedSuggestions(resultArr, null, null, null, dBDetails);
            } else {
                resultArr = getSortedMetaDataInformation(resultArr);
            }

            return resultArr;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding meta candidates", e);
        }
        // Any exception discards partial results and yields an empty array rather than null.
        return new MetaDataInfo[0];
    }

    /**
     * This method is used for getting DBMetaDictSpan from the given tokens, doFuzzyMatch and doStemming parameters.
     * <p>These parameters are used to generate the key for the thread local access</p>
     *
     * @param tokens
     * @param doFuzzyMatch
     * @param doStemming
     * @param dBDetails
     * @return
     */
    public static DBMetaDictSpan getDictionarySpans(String[] tokens, Boolean doFuzzyMatch, Boolean doStemming, DBDetails dBDetails) {
        // The start time is read before the try so the finally block logs the elapsed time on
        // every exit, including a cache hit and a failure.
        long startTime = System.currentTimeMillis();
        try {
            // Tokens are normalised before the key is built, so two inputs that differ only in an
            // inner apostrophe, such as customer's and customers, share one cache entry and one
            // dictionary build.
            String[] metaTokens = preProcessTokens(tokens);
            String metaDictKey = DataModelAPI.getDBMetaDictKey(metaTokens, doFuzzyMatch, doStemming, dBDetails);
            // The cache lives in NLPThreadLocal, so a span built here is reused only by later
            // calls on the same thread with the same normalised tokens, flags and DBDetails
            // thread-local key.
            String dbMetaDictSpanKey = NLPThreadLocalUtil.getDBMetaDictThreadLocalKey(metaDictKey);
            Object cachedDBMetaDictSpan = NLPThreadLocal.getAttribute(dbMetaDictSpanKey);
            if (cachedDBMetaDictSpan != null && cachedDBMetaDictSpan instanceof DBMetaDictSpan) {
                return (DBMetaDictSpan) cachedDBMetaDictSpan;
            }
            // Edit distance 0 means exact matching; the configured distance from DataModelUtil is
            // used only when fuzzy matching is requested.
            int editDistance = 0;
            if (doFuzzyMatch) {
                editDistance = DataModelUtil.getEditDistanceForFuzzyMatch();
            }
            DBMetaInterface dbMetaImpl = DBMetaFactory.getDBMetaImpl();
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);

            // The dictionary is built over the normalised tokens and every cluster ID the model
            // holds, so matches can come from any cluster; permission filtering happens
            // afterwards, span by span.
            DBMetaDictionary trieDictionary = new DBMetaDictionary(metaTokens, nlpDataModel.getTableColumnMatchFinderModel(), nlpDataModel.getAllClusters().keySet(), dbMetaImpl, doStemming, editDistance, dBDetails);

            DBMetaDictSpan dictSpan = trieDictionary.getDictSpan();
            // A new span object receives only permitted matches, so the dictionary's own span is
            // left untouched.
            DBMetaDictSpan permittedDictSpan = new DBMetaDictSpan();
            Map<Span, List<DBMetaDictSpanCategory>> dictSpanCategoryMap = dictSpan.getSpanMetaDictSpanCategoryMap();
            for (Map.Entry entry : dictSpanCategoryMap.entrySet()) {
                Span span = (Span) entry.getKey();
                List<DBMetaDictSpanCategory> dBMetaDictSpanCategoryList = (List<DBMetaDictSpanCategory>) entry.getValue();
                List<DBMetaDictSpanCategory> permittedDBMetaDictSpanCategoryList = new ArrayList<>();
                // Each category is rebuilt with the same stage, match type, span and order flag
                // but only the permitted IDs. Example: a span whose category A holds IDs x and y
                // and whose category B holds z, with only y permitted, ends up with a copy of A
                // holding y alone, and B is dropped.
                for (int i = 0; i < dBMetaDictSpanCategoryList.size(); i++) {
                    DBMetaDictSpanCategory dBMetaDictSpanCategory = dBMetaDictSpanCategoryList.get(i);
                    Set<AbstractIDHolder> idHolderSet = dBMetaDictSpanCategory.getIDs();
                    Set<AbstractIDHolder> permittedIdHolderSet = new HashSet<>();
                    for (AbstractIDHolder iDHolder : idHolderSet) {
                        // Only DBMetaIDHolder entries can be checked, because the check needs
                        // their inner IDHolder; any other holder type is logged and left out of
                        // the filtered category.
                        if (iDHolder instanceof DBMetaIDHolder) {
                            DBMetaIDHolder metaIdHolder = (DBMetaIDHolder) iDHolder;
                            if (DataModelHandler.isPermitted(metaIdHolder.getIDHolder(), dBDetails)) {
                                permittedIdHolderSet.add(iDHolder);
                            }
                        } else {
                            LOGGER.log(Level.SEVERE, "Unknown IdHolder Instance found in Meta Dictionary Matches {0}", iDHolder.getClass().getName());
                        }
                    }
                    // A category with no permitted ID is dropped entirely rather than kept empty.
                    if (!permittedIdHolderSet.isEmpty()) {
                        DBMetaDictSpanCategory permittedDBMetaDictSpanCategory = new DBMetaDictSpanCategory(dBMetaDictSpanCategory.getMetaMatchStage(), dBMetaDictSpanCategory.getDictMatchType(), dBMetaDictSpanCategory.getSpan(), dBMetaDictSpanCategory.isOrdered());
                        for (AbstractIDHolder permittedIDHolder : permittedIdHolderSet) {
                            permittedDBMetaDictSpanCategory.addID(permittedIDHolder);
                        }
                        permittedDBMetaDictSpanCategoryList.add(permittedDBMetaDictSpanCategory);
                    }
                }
                // Categories are added only after the whole span is processed, so a span whose
                // categories were all dropped is never added and does not appear in the result at
                // all.
                for (DBMetaDictSpanCategory dBMetaDictSpanCategory : permittedDBMetaDictSpanCategoryList) {
                    permittedDictSpan.addDictSpanCategory(span, dBMetaDictSpanCategory);
                }
            }
            // Only the filtered span is cached; a later call with the same key on this thread
            // returns this object directly, without running the permission checks again.
            NLPThreadLocal.setAttribute(dbMetaDictSpanKey, permittedDictSpan);
            return permittedDictSpan;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding DBMetaDictSpan ", e);
        } finally {
            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;
            LOGGER.log(Level.INFO, "Module Time taken to get meta dictionary spans using Trie: {0} ms", timeTaken);
        }
        // On failure null is returned and nothing is cached, so the next call with the same key
        // builds the dictionary again.
        return null;
    }

    /**
     * Removes every apostrophe from a token that contains one inside it but neither starts nor
     * ends with one; tokens with an apostrophe at either end stay as they are. Example: customer's
     * becomes customers, while 'north' and north' are unchanged. A new array is returned and the
     * caller's array is not modified.
     */
    private static String[] preProcessTokens(String[] tokens) {
        String[] metaTokens = new String[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            metaTokens[i] = tokens[i];
            if (!tokens[i].startsWith("'") && !tokens[i].endsWith("'") && tokens[i].contains("'")) {
                metaTokens[i] = metaTokens[i].replaceAll("'", "");
            }
        }
        return metaTokens;
    }

    /**
     * This method is used to generate meta dictionary spans thread local keys.
     *
     * @param tokens
     * @param doFuzzyMatch
     * @param doStemming
     * @param dBDetails
     * @return String
     */
    public static String getDBMetaDictKey(String[] tokens, Boolean doFuzzyMatch, Boolean doStemming,
            DBDetails dBDetails) {

        // The key joins the concatenated tokens, both flag values and the DBDetails thread-local
        // key, so a change in any of them gives a separate cache entry. Example: fuzzy true and
        // stemming false give the output of concatStrValues followed by " doFuzzyMatchtrue
        // doStemmingfalse" and the DBDetails key.
        String tokensInStr = DataModelUtil.concatStrValues(tokens);
        return "metaDict token" + tokensInStr + " doFuzzyMatch" + doFuzzyMatch + " doStemming" + doStemming + dBDetails.getThreadLocalKey();
    }

    /**
     * This method is used for getting RelationalInformation for the given EntityInfo array
     *
     * @param entityInfoArr
     * @param dBDetails
     * @param clusterID
     * @return RelationalInformation
     */
    public static RelationalInformation getRelationalInformation(EntityInfo[] entityInfoArr, DBDetails dBDetails, Long clusterID) {
        try {
            // Relational information is resolved within one cluster, so a null cluster ID returns
            // null at once.
            if (clusterID == null) {
                LOGGER.log(Level.WARNING, "Rel Info cannot be provided without cluster information");
                return null;
            }

            NLPCluster nlpCluster = null;
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                nlpCluster = nlpDatabase.getCluster(clusterID);
            } else if (nlpDataModel instanceof NLPCluster) {
                nlpCluster = (NLPCluster) nlpDataModel;
            }

            // The interpreter implementation comes from NLPUtil; this method only resolves the
            // cluster and hands it the entity array.
            NLPInterpreter nlpInterpreter = NLPUtil.getNLPInterpreterImpl();
            return nlpInterpreter.getRelationalInformation(entityInfoArr, nlpCluster);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured getRelationalInformation", e);
        }
        return null;
    }

    /**
     * This method is used for getting RelationalInformation for the given EntityInfo array
     *
     * @param mapperCombination
     * @param metaDataInformation
     * @param nerType
     * @param dBDetails
     * @param clusterID
     * @return RelationalInformation
     */
    public static RelationalInformation getRelationalInformation(MapperCombination mapperCombination, MetaDataInfo metaDataInformation, String nerType, DBDetails dBDetails, Long clusterID) {
        try {
            if (clusterID == null) {
                LOGGER.log(Level.WARNING, "Rel Info cannot be provided without cluster information");
                return null;
            }

            NLPCluster nlpCluster = null;
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                nlpCluster = nlpDatabase.getCluster(clusterID);
            } else if (nlpDataModel instanceof NLPCluster) {
                nlpCluster = (NLPCluster) nlpDataModel;
            }

            // The cluster is resolved exactly as in the entity-array overload, and the interpreter
            // receives the entity array held by the mapper combination.
            NLPInterpreter nlpInterpreter = NLPUtil.getNLPInterpreterImpl();
            return nlpInterpreter.getRelationalInformation(mapperCombination.getEntityInfoArr(), nlpCluster);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured getRelationalInformation", e);
        }
        return null;
    }

    /**
     * This method is used for getting IDHolder based on the provided tableName
     *
     * @param tableDBName
     * @param dBDetails
     * @return IDHolder
     */
    public static IDHolder[] getTblIDFromDBTblName(String tableDBName, DBDetails dBDetails) {
        try {
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            // The DB-name map is two-way: getVal returns the set of ID holders stored for a DB
            // name, so one name can yield several holders. Null comes back when the model is
            // neither type or the lookup throws.
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                Set<IDHolder> idHolders = nlpDatabase.getTblDBNameVSTblID().getVal(tableDBName);
                return idHolders.toArray(new IDHolder[idHolders.size()]);
            } else if (nlpDataModel instanceof NLPCluster) {
                NLPCluster nlpCluster = (NLPCluster) nlpDataModel;
                Set<IDHolder> idHolders = nlpCluster.getTblDBNameVSTblID().getVal(tableDBName);
                return idHolders.toArray(new IDHolder[idHolders.size()]);
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return null;
    }

    /**
     * This method is used for getting TblDBName based on the provided IDHolder
     *
     * @param tblID
     * @param dBDetails
     * @return String
     */
    public static String getDBTblNameFromTblID(IDHolder tblID, DBDetails dBDetails) {
        try {
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                // The reverse lookup uses a table-level holder, so a column-level holder such as
                // (4, 12, 99) is reduced to (4, 12, null) and still resolves to its table's DB
                // name.
                return nlpDatabase.getTblDBNameVSTblID().getKey(new IDHolder(tblID.getClusterID(), tblID.getTableID(), null));
            } else if (nlpDataModel instanceof NLPCluster) {
                NLPCluster nlpCluster = (NLPCluster) nlpDataModel;
                return nlpCluster.getTblDBNameVSTblID().getKey(new IDHolder(tblID.getClusterID(), tblID.getTableID(), null));
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return null;
    }

    /**
     * This method is used for getting ColName based on the provided IDHolder
     *
     * @param colID
     * @param dBDetails
     * @return String
     */
    public static String getDBColumnName(IDHolder colID, DBDetails dBDetails) {
        try {
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            // Walks cluster, table, then column; in the cluster-model branch the holder's cluster
            // ID is not used. A missing cluster, table or column ends the walk through the catch
            // below, so the result is null.
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                NLPCluster nlpCluster = nlpDatabase.getCluster(colID.getClusterID());
                NLPTable nlpTable = nlpCluster.getTable(colID.getTableID());
                NLPColumn nlpColumn = nlpTable.getColumn(colID.getColumnID());
                return nlpColumn.getDBColName();
            } else if (nlpDataModel instanceof NLPCluster) {
                NLPCluster nlpCluster = (NLPCluster) nlpDataModel;
                NLPTable nlpTable = nlpCluster.getTable(colID.getTableID());
                NLPColumn nlpColumn = nlpTable.getColumn(colID.getColumnID());
                return nlpColumn.getDBColName();
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return null;
    }

    /**
     * This method is used for checks whether the provided dbDetails is remote database details or not.
     *
     * @param dbDetails
     * @return Boolean
     */
    public static Boolean isRemoteDB(DBDetails dbDetails) {
        // Returns false for every input; dbDetails is not read.
        return false;
    }

    /**
     * This method is used for getting whether particular dateColumn is defined as long or not based on the provided IDHolder
     *
     * @param idHolder
     * @param dBDetails
     * @return Boolean
     */
    public static Boolean isDateColLong(IDHolder idHolder, DBDetails dBDetails) {
        try {
            // Goes through the permission-checked four-ID lookup, so a column that is not
            // permitted gives null rather than false; callers must handle a null Boolean.
            MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
            if (metaDataInfo == null) {
                return null;
            }

            return metaDataInfo.isLongDate();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return null;
    }

    /**
     * This method is used for getting the DBGraphModel (DB schema).
     *
     * @param dBDetails
     * @return
     */
    public static DBGraphModel getGraphModel(DBDetails dBDetails) {
        try {
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            // A null model gives null; otherwise the schema graph held by the model is returned as
            // it is.
            if (nlpDataModel == null) {
                return null;
            }

            return nlpDataModel.getDBGraphModel();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding meta candidate", e);
        }
        return null;
    }

    /**
     * This method is used for getting the date format for the given IDHolder
     *
     * @param idHolder
     * @param dBDetails
     * @return
     */
    public static String getDateFormat(IDHolder idHolder, DBDetails dBDetails) {
        try {
            // Same permission path as isDateColLong: null can mean the lookup failed or the column
            // is not permitted, as well as whatever getDateFormat itself returns.
            MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
            if (metaDataInfo == null) {
                return null;
            }

            return metaDataInfo.getDateFormat();
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return null;
    }

    /**
     * This method is used for getting MetaDataInfo for the given IDHolder collection
     *
     * @param idHolderSet
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getMetaCandidates(Set<IDHolder> idHolderSet, DBDetails dBDetails) {
        // Unranked variant: results come back sorted by cluster, table and column ID.
        return getMetaCandidates(idHolderSet, false, dBDetails);
    }

    /**
     * This method is used for getting MetaDataInfo for the given DefaultType
     *
     * @param dBDetails
     * @param rankResults
     * @param defaultType
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getDefaultMetaCandidatesByType(DBDetails dBDetails, Boolean rankResults, DefaultType defaultType) throws Exception {
        // Passing a null cluster ID turns off the cluster filter in the database branch of the
        // overload below.
        return getDefaultMetaCandidatesByType(dBDetails, rankResults, defaultType, null);
    }

    /**
     * This method is used for getting MetaDataInfo for the given DefaultType and clusterID
     *
     * @param dBDetails
     * @param rankResults
     * @param defaultType
     * @param clusterID
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getDefaultMetaCandidatesByType(DBDetails dBDetails, Boolean rankResults, DefaultType defaultType, Long clusterID) throws Exception {

        List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
        // Unlike most lookups here this overload catches nothing, so a failing model lookup,
        // permission check or ranking call reaches the caller.
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);

        // A default type with no entry in the map gives a null list, and the method then returns
        // an empty array after the rank-or-sort step.
        List<IDHolder> nlpIDsForColumns = nlpDataModel.getDefaultTypeWiseNLPIDMap().get(defaultType);

        if (nlpIDsForColumns != null) {
            for (IDHolder ids : nlpIDsForColumns) {

                NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(ids, true, true, dBDetails);
                if (nlpColWithProp != null) {
                    if (nlpDataModel instanceof NLPDataBase) {
                        NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;

                        // With a cluster ID, only holders from that cluster are kept; without one,
                        // each holder keeps its own cluster. Example: holders in clusters 3 and 7
                        // with clusterID 3 keep only the cluster-3 holder.
                        if (clusterID != null) {
                            Long matchClusterID = ids.getClusterID();
                            if (matchClusterID.equals(clusterID)) {
                                Long tableID = ids.getTableID();
                                Long columnID = ids.getColumnID();
                                MetaDataInfo metaDataInfo = new MetaDataInfo(nlpDatabase.getCluster(clusterID).getTable(tableID), columnID, clusterID, nlpColWithProp.areAllFunctionsEligible());
                                metaDataInfo.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                                metaDataInfoList.add(metaDataInfo);
                            }
                        } else {
                            Long currentClusterId = ids.getClusterID();
                            Long tableID = ids.getTableID();
                            Long columnID = ids.getColumnID();
                            MetaDataInfo metaDataInfo = new MetaDataInfo(nlpDatabase.getCluster(currentClusterId).getTable(tableID), columnID, currentClusterId, nlpColWithProp.areAllFunctionsEligible());
                            metaDataInfo.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                            metaDataInfoList.add(metaDataInfo);
                        }
                    } else if (nlpDataModel instanceof NLPCluster) {
                        // In the cluster-model branch no cluster filter is applied, and each
                        // MetaDataInfo records the clusterID argument as given, which is null when
                        // called through the three-argument overload.
                        NLPCluster nlpCluster = (NLPCluster) nlpDataModel;
                        Long tableID = ids.getTableID();
                        Long columnID = ids.getColumnID();
                        MetaDataInfo metaDataInfo = new MetaDataInfo(nlpCluster.getTable(tableID), columnID, clusterID, nlpColWithProp.areAllFunctionsEligible());
                        metaDataInfo.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                        metaDataInfoList.add(metaDataInfo);
                    }
                }
            }
        }

        MetaDataInfo[] resultArr = metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
        if (rankResults) {
            resultArr = RankingEngineAPI.getRankedSuggestions(resultArr, null, null, null, dBDetails);
        } else {
            resultArr = getSortedMetaDataInformation(resultArr);
        }

        return resultArr;
    }

    /**
     * Sorts by cluster ID, then table ID, then column ID. Arrays.asList wraps the input array, so
     * Collections.sort reorders the caller's array in place as well as producing the returned
     * copy.
     */
    private static MetaDataInfo[] getSortedMetaDataInformation(MetaDataInfo[] metaDataInformationArray) {
        List<MetaDataInfo> metaDataInformationList = Arrays.asList(metaDataInformationArray);
        Collections.sort(metaDataInformationList, new Comparator<MetaDataInfo>() {
            @Override
            public int compare(MetaDataInfo m1, MetaDataInfo m2) {
                int v = m1.getClusterID().compareTo(m2.getClusterID());
                if (v == 0) {
                    v = m1.getTableID().compareTo(m2.getTableID());
                }
                // Column IDs are compared only when both are non-null; otherwise the pair counts
                // as equal and, since Collections.sort is stable, keeps its input order. Example:
                // (1,2,5), (1,2,3), (1,1,null) sorts to (1,1,null), (1,2,3), (1,2,5). Cluster and
                // table IDs must be non-null.
                if (v == 0) {
                    Long columnID1 = m1.getColumnID();
                    Long columnID2 = m2.getColumnID();
                    if (columnID1 != null && columnID2 != null) {
                        v = columnID1.compareTo(columnID2);
                    }
                }
                return v;
            }
        });

        return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
    }

    /**
     * This method is used for getting MetaDataInfo for the given ColumnType and not be ranked based on user behaviour
     *
     * @param columnType
     * @param dBDetails
     * @param clusterIDs
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getMetaCandidatesByType(ColumnType columnType, DBDetails dBDetails, Long... clusterIDs) throws Exception {
        // Wraps the single type in a set so the cached set-based overload handles it; the cache
        // key then contains a one-element set.
        HashSet<ColumnType> columnTypesArr = new HashSet<>();
        columnTypesArr.add(columnType);
        return getMetaCandidatesByType(columnTypesArr, dBDetails, clusterIDs);
    }

    /**
     * This method is used for getting MetaDataInfo for the given ColumnType's and not be ranked based on user behaviour
     *
     * @param columnTypes
     * @param dBDetails
     * @param clusterIDs
     * @return
     */
    public static MetaDataInfo[] getMetaCandidatesByType(Set<ColumnType> columnTypes, DBDetails dBDetails, Long... clusterIDs) {
        // Unranked variant: results are sorted by ID and cached under a key whose rank part is
        // false.
        return getMetaCandidatesByType(columnTypes, false, dBDetails, clusterIDs);
    }

    /**
     * This method is used for getting MetaDataInfo for the given ColumnType's and clusterIDS
     *
     * @param columnTypes
     * @param rankResults
     * @param dBDetails
     * @param clusterIDs
     * @return
     */
    public static MetaDataInfo[] getMetaCandidatesByType(Set<ColumnType> columnTypes, Boolean rankResults, DBDetails dBDetails, Long... clusterIDs) {
        try {
            MetaDataInfo[] resultArr = null;
            // The key holds the DBDetails thread-local key, the rank flag, the column-type set
            // and the requested cluster IDs. Within one thread, two calls that differ in their
            // cluster IDs keep separate cached results.
            String threadlocalKey = "DataModelAPIs.getMetaCandidatesByType" + dBDetails.getThreadLocalKey() + "_" + rankResults.toString() + "_" + columnTypes.toString() + "_" + Arrays.toString(clusterIDs);
            // A cache hit returns the same array object handed out earlier on this thread, so a
            // caller that modifies the returned array changes what later callers on the thread
            // receive.
            Object threadLocalMetaCandidatesObj = NLPThreadLocal.getAttribute(threadlocalKey);
            if (threadLocalMetaCandidatesObj != null) {
                // A value of another type under this key fails the cast; resultArr stays null, the
                // result is rebuilt, and the entry is overwritten below.
                try {
                    resultArr = (MetaDataInfo[]) threadLocalMetaCandidatesObj;
                } catch (Exception e) {
                    LOGGER.log(Level.SEVERE, "Unable to cast getMetaCandidatesByType Object from thread local. Thread local key : {0}", threadlocalKey);
                }
            }
            if (resultArr == null) {
                // Cluster IDs are filtered only after the key is built, so calls with (3, null)
                // and with (3) use separate cache entries even though both filter down to cluster
                // 3.
                clusterIDs = getFilteredClusterIds(clusterIDs);
                List<IDHolder> nlpIDsForColumns = new ArrayList<>();
                List<MetaDataInfo> metaDataInformationList = new ArrayList<>();
                DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);

                // Each requested type needs an entry in the column-type map; a type without one
                // makes addAll fail and the outer catch return an empty array. Lists are appended
                // in the set's iteration order without removing duplicates.
                for (ColumnType columnType : columnTypes) {
                    nlpIDsForColumns.addAll(nlpDataModel.getColumnTypeWiseNLPIDMap().get(columnType));
                }

                for (IDHolder ids : nlpIDsForColumns) {

                    NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(ids, true, true, dBDetails);
                    if (nlpColWithProp != null) {
                        if (nlpDataModel instanceof NLPDataBase) {
                            NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
                            // The filtered cluster IDs are unique, so each holder matches at most
                            // one of them and is added at most once.
                            if (clusterIDs != null && clusterIDs.length > 0) {
                                Long currentClusterID = ids.getClusterID();
                                Long tableID = ids.getTableID();
                                Long columnID = ids.getColumnID();
                                for (Long clusterId : clusterIDs) {
                                    if (clusterId.equals(currentClusterID)) {
                                        MetaDataInfo metaDataInfo = new MetaDataInfo(nlpDataBase.getCluster(clusterId).getTable(tableID), columnID, clusterId, nlpColWithProp.areAllFunctionsEligible());
                                        metaDataInfo.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                                        metaDataInformationList.add(metaDataInfo);
                                    }
                                }
                            } else {
                                // With no usable cluster IDs every permitted holder is kept,
                                // across all clusters of the database.
                                Long currentClusterID = ids.getClusterID();
                                Long tableID = ids.getTableID();
                                Long columnID = ids.getColumnID();
                                MetaDataInfo metaDataInfo = new MetaDataInfo(nlpDataBase.getCluster(currentClusterID).getTable(tableID), columnID, currentClusterID, nlpColWithProp.areAllFunctionsEligible());
                                metaDataInfo.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                                metaDataInformationList.add(metaDataInfo);
                            }
                        } else if (nlpDataModel instanceof NLPCluster) {
                            NLPCluster nlpCluster = (NLPCluster) nlpDataModel;
                            Long tableID = ids.getTableID();
                            Long columnID = ids.getColumnID();
                            // For a single-cluster model, holders from other clusters are dropped,
                            // so the model itself supplies the cluster filter rather than the
                            // arguments.
                            if (nlpCluster.getClusterID().equals(ids.getClusterID())) {
                                MetaDataInfo metaDataInfo = new MetaDataInfo(nlpCluster.getTable(tableID), columnID, ids.getClusterID(), nlpColWithProp.areAllFunctionsEligible());
                                metaDataInfo.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                                metaDataInformationList.add(metaDataInfo);
                            }
                        }
                    }
                }

                resultArr = metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
                if (rankResults) {
                    resultArr = RankingEngineAPI.getRankedSuggestions(resultArr, null, null, null, dBDetails);
                } else {
                    resultArr = getSortedMetaDataInformation(resultArr);
                }

                // Only a successfully built result is cached; the exception path below returns a
                // new empty array and caches nothing.
                NLPThreadLocal.setAttribute(threadlocalKey, resultArr);
            }
            return resultArr;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return new MetaDataInfo[0];
    }

    /**
     * This method is used for getting MetaDataInfo based on the ColumnType and tableID
     *
     * @param columnTypes
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getMetaCandidatesByType(Set<ColumnType> columnTypes, DBDetails dBDetails, Long clusterID, Long tableID) throws Exception {
        // Unranked variant: results are sorted by cluster, table and column ID.
        return getMetaCandidatesByType(columnTypes, false, dBDetails, clusterID, tableID);
    }

    /**
     * This method is used for getting MetaDataInfo based on the ColumnType and tableID
     *
     * @param columnTypes
     * @param rankResults
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @return
     */
    public static MetaDataInfo[] getMetaCandidatesByType(Set<ColumnType> columnTypes, Boolean rankResults, DBDetails dBDetails, Long clusterID, Long tableID) {
        try {
            List<MetaDataInfo> metaDataInformationList = new ArrayList<>();
            NLPCluster nlpCluster = null;
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            // For a cluster model the clusterID argument does not pick the cluster, but the helper
            // still records it in each MetaDataInfo it builds.
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
                nlpCluster = nlpDatabase.getCluster(clusterID);
            } else if (nlpDataModel instanceof NLPCluster) {
                nlpCluster = (NLPCluster) nlpDataModel;
            }
            NLPTable nlpTable = nlpCluster.getTable(tableID);
            // The helper checks permission for every column of the table and keeps only those
            // whose column type is in the set, so columnTypes must be non-null.
            metaDataInformationList.addAll(getPermittedMetaDataInformation(nlpTable, columnTypes, dBDetails, clusterID));
            MetaDataInfo[] resultArr = metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
            if (rankResults) {
                resultArr = RankingEngineAPI.getRankedSuggestions(resultArr, null, null, null, dBDetails);
            } else {
                resultArr = getSortedMetaDataInformation(resultArr);
            }

            return resultArr;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while getting metadatainformation", e);
        }
        // Any failure, including a missing cluster or table, yields an empty array.
        return new MetaDataInfo[0];
    }

    /**
     * This method is used for getting MetaDataInfo for the given Datatype's and not be ranked based on user behaviour
     *
     * @param scalarType
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getMetaCandidatesByScalarType(Datatype scalarType, DBDetails dBDetails, Long clusterID, Long tableID) throws Exception {
        // Delegates with a one-element set; results are neither ranked nor sorted.
        Set<Datatype> scalarTypeArr = new HashSet<>();
        scalarTypeArr.add(scalarType);
        return getMetaCandidatesByScalarType(scalarTypeArr, dBDetails, clusterID, tableID);
    }

    /**
     * This method is used for getting MetaDataInfo for the given Datatype's and not be ranked based on user behaviour
     *
     * @param scalarTypeArr
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getMetaCandidatesByScalarType(Set<Datatype> scalarTypeArr, DBDetails dBDetails, Long clusterID, Long tableID) throws Exception {
        List<MetaDataInfo> metaDataInformationList = new ArrayList<>();
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
        // Holders are gathered into a set, so a holder listed under more than one requested data
        // type is examined once. Each requested data type must have an entry in the scalar-type
        // map.
        Set<IDHolder> scalarTypeIDHoldersArr = new HashSet<>();
        for (Datatype scalarType : scalarTypeArr) {
            scalarTypeIDHoldersArr.addAll(nlpDataModel.getScalarTypeWiseNLPIDMap().get(scalarType));
        }

        for (IDHolder idHolder : scalarTypeIDHoldersArr) {

            NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idHolder, true, true, dBDetails);
            if (nlpColumnWithProp != null) {
                if (nlpDataModel instanceof NLPDataBase) {
                    NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
                    // With a cluster ID, a holder must match both cluster and table, so tableID
                    // must be non-null. Without one, a holder from any cluster with that table ID
                    // matches and its own cluster is used. Example: clusterID null and tableID 12
                    // keep both (3,12,5) and (7,12,8).
                    if (clusterID != null) {
                        Long currentClusterID = idHolder.getClusterID();
                        Long currentTableID = idHolder.getTableID();
                        Long columnID = idHolder.getColumnID();
                        if (clusterID.equals(currentClusterID)) {
                            if (tableID.equals(currentTableID)) {
                                MetaDataInfo metaDataInfo = new MetaDataInfo(nlpDataBase.getCluster(clusterID).getTable(tableID), columnID, clusterID, nlpColumnWithProp.areAllFunctionsEligible());
                                metaDataInfo.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
                                metaDataInformationList.add(metaDataInfo);
                            }
                        }
                    } else {
                        Long currentClusterID = idHolder.getClusterID();
                        Long currentTableID = idHolder.getTableID();
                        Long columnID = idHolder.getColumnID();
                        if (currentTableID.equals(tableID)) {
                            MetaDataInfo metaDataInfo = new MetaDataInfo(nlpDataBase.getCluster(currentClusterID).getTable(tableID), columnID, currentClusterID, nlpColumnWithProp.areAllFunctionsEligible());
                            metaDataInfo.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
                            metaDataInformationList.add(metaDataInfo);
                        }
                    }
                } else if (nlpDataModel instanceof NLPCluster) {
                    // The cluster-model branch matches on table ID only and records the clusterID
                    // argument as given.
                    NLPCluster nlpCluster = (NLPCluster) nlpDataModel;
                    Long currentTableID = idHolder.getTableID();
                    Long columnID = idHolder.getColumnID();
                    if (currentTableID.equals(tableID)) {
                        MetaDataInfo metaDataInfo = new MetaDataInfo(nlpCluster.getTable(tableID), columnID, clusterID, nlpColumnWithProp.areAllFunctionsEligible());
                        metaDataInfo.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
                        metaDataInformationList.add(metaDataInfo);
                    }
                }
            }
        }
        // Order follows the set's iteration order, since this overload neither ranks nor sorts.
        return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
    }

    /**
     * This method is used for getting MetaDataInfo based on the Datatype and ClusterID
     *
     * @param scalarType
     * @param dBDetails
     * @param clusterIDs
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getMetaCandidatesByScalarType(Datatype scalarType, DBDetails dBDetails, Long... clusterIDs) throws Exception {
        // Delegates with a one-element set; like the other scalar-type lookups, results are
        // neither ranked nor sorted.
        Set<Datatype> scalarTypeArr = new HashSet<>();
        scalarTypeArr.add(scalarType);
        return getMetaCandidatesByScalarType(scalarTypeArr, dBDetails, clusterIDs);
    }

    /**
     * This method is used for getting MetaDataInfo based on the Datatype's and ClusterID
     *
     * @param scalarTypeArr
     * @param dBDetails
     * @param clusterIDs
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getMetaCandidatesByScalarType(Set<Datatype> scalarTypeArr, DBDetails dBDetails, Long... clusterIDs) throws Exception {
        // Nulls and duplicates are removed first; when nothing is left, null comes back and the
        // cluster filter below is off.
        clusterIDs = getFilteredClusterIds(clusterIDs);
        List<MetaDataInfo> metaDataInformationList = new ArrayList<>();
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
        Set<IDHolder> scalarTypeIDHoldersArr = new HashSet<>();
        for (Datatype scalarType : scalarTypeArr) {
            scalarTypeIDHoldersArr.addAll(nlpDataModel.getScalarTypeWiseNLPIDMap().get(scalarType));
        }

        for (IDHolder idHolder : scalarTypeIDHoldersArr) {

            NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idHolder, true, true, dBDetails);
            if (nlpColumnWithProp != null) {
                if (nlpDataModel instanceof NLPDataBase) {
                    NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
                    // Each holder is compared with every filtered cluster ID; because those are
                    // unique, a holder is added at most once.
                    if (clusterIDs != null && clusterIDs.length > 0) {
                        Long currentClusterID = idHolder.getClusterID();
                        Long tableID = idHolder.getTableID();
                        Long columnID = idHolder.getColumnID();
                        for (Long clusterID : clusterIDs) {
                            if (clusterID.equals(currentClusterID)) {
                                MetaDataInfo metaDataInfo = new MetaDataInfo(nlpDataBase.getCluster(clusterID).getTable(tableID), columnID, clusterID, nlpColumnWithProp.areAllFunctionsEligible());
                                metaDataInfo.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
                                metaDataInformationList.add(metaDataInfo);
                            }
                        }
                    } else {
                        Long currentClusterID = idHolder.getClusterID();
                        Long tableID = idHolder.getTableID();
                        Long columnID = idHolder.getColumnID();
                        MetaDataInfo metaDataInfo = new MetaDataInfo(nlpDataBase.getCluster(currentClusterID).getTable(tableID), columnID, currentClusterID, nlpColumnWithProp.areAllFunctionsEligible());
                        metaDataInfo.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
                        metaDataInformationList.add(metaDataInfo);
                    }
                } else if (nlpDataModel instanceof NLPCluster) {
                    // A single-cluster model keeps every permitted holder and records each
                    // holder's own cluster ID, with no cluster filter applied.
                    NLPCluster nlpCluster = (NLPCluster) nlpDataModel;
                    Long tableID = idHolder.getTableID();
                    Long columnID = idHolder.getColumnID();
                    MetaDataInfo metaDataInfo = new MetaDataInfo(nlpCluster.getTable(tableID), columnID, idHolder.getClusterID(), nlpColumnWithProp.areAllFunctionsEligible());
                    metaDataInfo.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
                    metaDataInformationList.add(metaDataInfo);
                }
            }
        }
        return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
    }

    /**
     * This method is used for getting MetaDataInfo's for the given function and the MetaDataInfoList
     *
     * @param operation
     * @param metadataInfos
     * @return
     */
    public static MetaDataInfo[] getPermittedMetaDataInfoForOperation(Function operation, Collection<MetaDataInfo> metadataInfos) {
        // Keeps each MetaDataInfo for which isOperationAllowedOnMetaDataInfo returns true, in
        // input order; an empty collection gives an empty array.
        List<MetaDataInfo> permittedList = new ArrayList<>();
        for (MetaDataInfo metaDataInfo : metadataInfos) {
            if (isOperationAllowedOnMetaDataInfo(operation, metaDataInfo)) {
                permittedList.add(metaDataInfo);
            }
        }
        return permittedList.toArray(new MetaDataInfo[permittedList.size()]);

    }

    /**
     * This method is used for checking whether the operation is allowed on passed MetaDataInfo or not
     *
     * @param operation
     * @param metaDataInfo
     * @return
     */
    public static boolean isOperationAllowedOnMetaDataInfo(Function operation, MetaDataInfo metaDataInfo) {
        // The blanket flag wins: when it is set, the function list is not consulted at all.
        boolean allOperationsAllowed = metaDataInfo.isAllowedForAllOperations();
        if (allOperationsAllowed) {
            return allOperationsAllowed;
        }

        // Otherwise membership in the allowed-function array decides, through Function's equals
        // and hashCode; the set is rebuilt on every call.
        Set<Function> allowedFunctions = new HashSet<>(Arrays.asList(metaDataInfo.getAllowedFunctions()));
        return allowedFunctions.contains(operation);
    }

    /**
     * Builds the table-wide candidates for getAllColumnsFromTable: every column of the table is
     * checked with both restrictions on, and the permitted ones are returned in the order of the
     * table's column map.
     */
    private static List<MetaDataInfo> getPermittedMetaDataInformation(NLPTable nlpTable, DBDetails dBDetails, Long clusterID) throws Exception {
        List<MetaDataInfo> metaDataInformationList = new ArrayList<>();
        for (NLPColumn nlpColumn : nlpTable.getAllColumnDetails().values()) {
            NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(new IDHolder(clusterID, nlpTable.getTableID(), nlpColumn.getColumnID()), true, true, dBDetails);
            if (nlpColWithProp != null) {
                MetaDataInfo mdi = new MetaDataInfo(nlpTable, nlpColumn.getColumnID(), clusterID, nlpColWithProp.areAllFunctionsEligible());
                mdi.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                metaDataInformationList.add(mdi);
            }
        }
        return metaDataInformationList;
    }

    /**
     * Same walk as the table-wide helper, but a permitted column is kept only when its column type
     * is in limitToColumnTypes; the permission check runs first, so every column is checked even
     * when its type would be rejected.
     */
    private static List<MetaDataInfo> getPermittedMetaDataInformation(NLPTable nlpTable, Set<ColumnType> limitToColumnTypes, DBDetails dBDetails, Long clusterID) throws Exception {
        List<MetaDataInfo> metaDataInformationList = new ArrayList<>();

        Long tableID = nlpTable.getTableID();
        for (NLPColumn nlpColumn : nlpTable.getAllColumnDetails().values()) {
            Long columnID = nlpColumn.getColumnID();
            NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(new IDHolder(clusterID, tableID, columnID), true, true, dBDetails);
            if (nlpColWithProp != null) {
                if (limitToColumnTypes.contains(nlpColumn.getColumnType())) {
                    MetaDataInfo metaDataInfo = new MetaDataInfo(nlpTable, columnID, clusterID, nlpColWithProp.areAllFunctionsEligible());
                    metaDataInfo.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                    metaDataInformationList.add(metaDataInfo);
                }
            }
        }
        return metaDataInformationList;
    }

    /**
     * This method is used for getting all Allowed IDHolder
     *
     * @param dBDetails
     * @param clusterIDs
     * @return
     */
    public static IDHolder[] getAllAllowedTables(DBDetails dBDetails, Long... clusterIDs) {
        // Clusters come from three sources in order: the explicit arguments after nulls are
        // removed, then the cluster IDs carried in dBDetails, then the whole database. The
        // recursive call passes dBDetails's own IDs back in as explicit arguments, so they take
        // the first branch.
        clusterIDs = getFilteredClusterIds(clusterIDs);
        if (clusterIDs != null && clusterIDs.length > 0) {
            ArrayList<IDHolder> allowedIDHolders = new ArrayList<>();
            for (Long clusterId : clusterIDs) {
                // Per-cluster results are appended in filtered-ID order, which is hash order,
                // without removing duplicates.
                IDHolder[] idHoldersArr = NLPUtil.getNLPDMPermission().getAllowedTables(dBDetails.getDbId(), clusterId);
                allowedIDHolders.addAll(Arrays.asList(idHoldersArr));
            }
            return allowedIDHolders.toArray(new IDHolder[allowedIDHolders.size()]);
        } else if (dBDetails.getClusterIds().length > 0) {
            return getAllAllowedTables(dBDetails, dBDetails.getClusterIds());
        } else {
            return NLPUtil.getNLPDMPermission().getAllowedTables(dBDetails.getDbId());
        }
    }

    /**
     * This method is used for getting all allowed tables in the db details by filtering zia considered and not considered
     *
     * @param dBDetails
     * @return
     * @throws Exception
     */
    public static List<Pair<IDHolder, String>> getAllTables(DBDetails dBDetails) throws Exception {
        // Delegates with the table filter flag set to TRUE.
        return getAllTables(dBDetails, Boolean.TRUE);
    }

    /**
     * This method is used for getting all tables of an db details by filtering by zia considered and not considered tables
     *
     * @param dBDetails
     * @param onlyZiaConsideredTables
     * @return
     * @throws Exception
     */
    public static List<Pair<IDHolder, String>> getAllTables(DBDetails dBDetails, Boolean onlyZiaConsideredTables) throws Exception {
        List<Pair<IDHolder, String>> allTablesList = new ArrayList<>();
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);

        Map<Long, NLPCluster> nlpClusters = nlpDataModel.getAllClusters();
        // Every cluster of the model is walked with no cluster filter; each pair holds a
        // table-level holder (column ID null) and the name from getTableName.
        for (Iterator iterator = nlpClusters.entrySet().iterator(); iterator.hasNext();) {

            Map.Entry<Long, NLPCluster> entry = (Map.Entry) iterator.next();
            Long currentClusterID = entry.getKey();
            NLPCluster nlpCluster = entry.getValue();

            Map<Long, NLPTable> nlpTables = nlpCluster.getAllTables(onlyZiaConsideredTables);
            for (Iterator tableIterator = nlpTables.entrySet().iterator(); tableIterator.hasNext();) {

                Map.Entry<Long, NLPTable> tableEntry = (Map.Entry) tableIterator.next();
                Long tableID = tableEntry.getKey();
                NLPTable nlpTable = tableEntry.getValue();

                // This test is stricter than the column lookups: the table must be permitted with
                // all operations, not merely visible.
                if (DataModelUtil.isTablePermittedWithAllOperations(new IDHolder(currentClusterID, tableID, null), true, true, dBDetails)) {
                    Pair<IDHolder, String> tablePair = new Pair<>(new IDHolder(currentClusterID, tableID, null), nlpTable.getTableName());
                    allTablesList.add(tablePair);
                }
            }
        }
        return allTablesList;
    }

    /**
     * This method is used for getting all tables from the db details clusterIDS and allowed tables (based on onlyZiaConsideredTables)
     *
     * @param dBDetails
     * @param clusterIds
     * @return
     * @throws Exception
     */
    public static Set<IDHolder> getAllTables(DBDetails dBDetails, Set<Long> clusterIds) throws Exception {
        // Delegates with the table filter flag set to TRUE.
        return getAllTables(dBDetails, clusterIds, Boolean.TRUE);
    }

    /**
     * This method is used for getting all tables from the db details clusterIDS and allowed tables (based on onlyZiaConsideredTables)
     *
     * @param dBDetails
     * @param clusterIds
     * @param onlyZiaConsideredTables
     * @return
     * @throws Exception
     */
    public static Set<IDHolder> getAllTables(DBDetails dBDetails, Set<Long> clusterIds, Boolean onlyZiaConsideredTables) throws Exception {
        Set<IDHolder> tableIdHolders = new HashSet<>();
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);

        Map<Long, NLPCluster> nlpClusters = nlpDataModel.getAllClusters();
        for (Map.Entry<Long, NLPCluster> entry : nlpClusters.entrySet()) {
            Long currentClusterID = entry.getKey();
            NLPCluster nlpCluster = entry.getValue();
            // clusterIds must be non-null; clusters not in it are skipped, and IDs that name no
            // cluster in the model contribute nothing.
            if (clusterIds.contains(currentClusterID)) {
                Map<Long, NLPTable> nlpTables = nlpCluster.getAllTables(onlyZiaConsideredTables);
                for (Iterator tableIterator = nlpTables.entrySet().iterator(); tableIterator.hasNext();) {

                    Map.Entry<Long, NLPTable> tableEntry = (Map.Entry) tableIterator.next();
                    Long tableID = tableEntry.getKey();
                    IDHolder tableIdHolder = new IDHolder(currentClusterID, tableID, null);
                    // Results go into a set of table-level holders, so each table appears once.
                    if (DataModelUtil.isTablePermittedWithAllOperations(tableIdHolder, true, true, dBDetails)) {
                        tableIdHolders.add(tableIdHolder);
                    }
                }
            }

        }
        return tableIdHolders;
    }

    /**
     * This method is used for getting columns on the given query pattern and map those filtered columns likewise columnType
     *
     * @param query
     * @param dBDetails
     * @param tableID
     * @return
     * @throws Exception
     */
    public static Map<ColumnType, MetaDataInfo[]> getMetaCandidatesThatStartWith(String query, DBDetails dBDetails, Long tableID) throws Exception {
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
        Set<IDHolder> blackListedIDHolders = nlpDataModel.getBlackListedTableIDs();
        DBMetaInterface dbMetaImpl = DBMetaFactory.getDBMetaImpl();
        DBMetaMatchFinder dbMetaMatchFinder = new DBMetaMatchFinder(nlpDataModel.getTableColumnMatchFinderModel(), dbMetaImpl, dBDetails);
        // The prefix search runs over every cluster ID of the model and returns matching columns
        // grouped by column type; permission and table filters come after it.
        Map<ColumnType, List<ColumnWrapper>> columnTypeVSMetaDataInfoList = dbMetaMatchFinder.getColumnsThatStartWith(query, nlpDataModel.getAllClusters().keySet());
        Map<ColumnType, MetaDataInfo[]> metaDataInfos = getPermittedMetaDataInfoForColumnType(columnTypeVSMetaDataInfoList, blackListedIDHolders, dBDetails);
        Set<Long> tableIDs = new HashSet<>();
        // A one-element set lets the shared filter handle the single table ID.
        tableIDs.add(tableID);
        return filterByTableID(metaDataInfos, tableIDs);
    }

    /**
     * Every column type in the input map stays in the output even when none of its columns belong
     * to the requested tables, so values can be empty arrays. Example: type A mapped to columns
     * from tables 5 and 9, filtered to {5}, leaves type A with only the table-5 column.
     */
    private static Map<ColumnType, MetaDataInfo[]> filterByTableID(Map<ColumnType, MetaDataInfo[]> metaDataInfos, Set<Long> tableID) {
        Map<ColumnType, MetaDataInfo[]> filteredMap = new HashMap<>();
        for (ColumnType columnType : metaDataInfos.keySet()) {
            MetaDataInfo[] metaDataInfoArr = metaDataInfos.get(columnType);
            List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
            for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
                if (tableID.contains(metaDataInfo.getTableID())) {
                    metaDataInfoList.add(metaDataInfo);
                }
            }
            filteredMap.put(columnType, metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]));
        }
        return filteredMap;
    }

    /**
     * This method is used for getting columns on the given query pattern and map those filtered columns likewise columnType
     *
     * @param query
     * @param dBDetails
     * @return
     * @throws Exception
     */
    public static Map<ColumnType, MetaDataInfo[]> getMetaCandidatesThatStartWith(String query, DBDetails dBDetails) throws Exception {
        // Same prefix search as the table-scoped overload, without the final table filter.
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
        Set<IDHolder> blackListedIDHolders = nlpDataModel.getBlackListedTableIDs();
        DBMetaInterface dbMetaImpl = DBMetaFactory.getDBMetaImpl();
        DBMetaMatchFinder dbMetaMatchFinder = new DBMetaMatchFinder(nlpDataModel.getTableColumnMatchFinderModel(), dbMetaImpl, dBDetails);
        Map<ColumnType, List<ColumnWrapper>> columnTypeVSMetaDataInfoList = dbMetaMatchFinder.getColumnsThatStartWith(query, nlpDataModel.getAllClusters().keySet());
        return getPermittedMetaDataInfoForColumnType(columnTypeVSMetaDataInfoList, blackListedIDHolders, dBDetails);
    }

    /**
     * Each column type's wrappers go through getPermittedMetaInfo with both restrictions on; a
     * type whose wrappers are all rejected maps to an empty array.
     */
    private static Map<ColumnType, MetaDataInfo[]> getPermittedMetaDataInfoForColumnType(Map<ColumnType, List<ColumnWrapper>> columnTypeVSColumnWrappers, Set<IDHolder> blackListedTableIDS, DBDetails dBDetails) throws Exception {
        Map<ColumnType, MetaDataInfo[]> columnTypeVSPermittedMetaDataInfoArr = new HashMap<>();
        for (Iterator iterator = columnTypeVSColumnWrappers.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<ColumnType, List<ColumnWrapper>> entry = (Map.Entry) iterator.next();
            ColumnType columnType = entry.getKey();
            List<ColumnWrapper> columnWrappers = entry.getValue();
            MetaDataInfo[] metaDataInfoArr = getPermittedMetaInfo(columnWrappers.toArray(new ColumnWrapper[columnWrappers.size()]), true, true, dBDetails);
            columnTypeVSPermittedMetaDataInfoArr.put(columnType, metaDataInfoArr);
        }
        return columnTypeVSPermittedMetaDataInfoArr;
    }

    /**
     * This method is used for getting the permitted MetaDataInfo based on the columnWrappers, restrictToCluster and restrictBlackListedTables
     *
     * @param columnWrappers
     * @param restrictToCluster
     * @param restrictBlackListedTables
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getPermittedMetaInfo(ColumnWrapper[] columnWrappers, Boolean restrictToCluster, Boolean restrictBlackListedTables, DBDetails dBDetails) {
        // Each wrapper has its own try, so a failure on one is logged and the rest are still
        // processed; survivors keep the input order.
        List<MetaDataInfo> permittedMetaDataInformationList = new ArrayList<>();
        for (ColumnWrapper columnWrapper : columnWrappers) {
            try {
                IDHolder targetIDHolder = columnWrapper.getDBMetaIDHolder().getIDHolder();
                // skip permission validation when the conversation action skill flag is set
                if (NLPThreadLocal.hasAttribute("THREADLOCAL_KEY_CONV_ACTION_SKILL")) {
                    // With the skill flag set the wrapper builder is called at once; it goes
                    // through the four-ID getMetaDataInfo, which sees the same flag and skips its
                    // own check too.
                    MetaDataInfo metaDataInfo = getMetaDataInfo(columnWrapper, dBDetails);
                    permittedMetaDataInformationList.add(metaDataInfo);
                    continue;
                }

                // This check uses the caller's restriction flags, while the MetaDataInfo is then
                // built through the four-ID getMetaDataInfo, which applies both restrictions
                // again.
                NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(targetIDHolder, restrictToCluster, restrictBlackListedTables, dBDetails);
                if (nlpColWithProp != null) {
                    MetaDataInfo metaDataInfo = getMetaDataInfo(columnWrapper, dBDetails);
                    permittedMetaDataInformationList.add(metaDataInfo);
                }
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception occured doing getPermittedMetaInfo", e);
            }
        }
        return permittedMetaDataInformationList.toArray(new MetaDataInfo[permittedMetaDataInformationList.size()]);
    }

    /**
     * Turns a matched column into a MetaDataInfo through the permission-checked four-ID lookup,
     * then copies the match details: display column name, span, query text and rank map, each
     * skipped when null so the defaults stay. A null wrapper, or one without an inner IDHolder,
     * gives null.
     */
    private static MetaDataInfo getMetaDataInfo(ColumnWrapper columnWrapper, DBDetails dBDetails) {
        if (columnWrapper != null) {
            DBMetaIDHolder dbMetaIDHolder = columnWrapper.getDBMetaIDHolder();
            IDHolder idHolder = dbMetaIDHolder.getIDHolder();
            if (idHolder != null) {
                MetaDataInfo metaDataInfo = getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
                String dispName = columnWrapper.getDispColName();
                if (dispName != null) {
                    metaDataInfo.setColumnNameUsedInQuery(dispName);
                }
                // The match index is a byte and is copied unconditionally, as is the rank holder,
                // which is stored under the FINDER stage.
                byte index = columnWrapper.getIndex();
                metaDataInfo.setMatchIndex(index);
                Span matchSpan = columnWrapper.getMatchSpan();
                if (matchSpan != null) {
                    metaDataInfo.setMatchSpan(matchSpan);
                }
                String query = columnWrapper.getQuery();
                if (query != null) {
                    metaDataInfo.setQuery(query);
                }
                HashMap<RankStage, RankHolder> rank = columnWrapper.getRank();
                if (rank != null) {
                    metaDataInfo.setRank(rank);
                }
                metaDataInfo.setRankHolder(columnWrapper.getRankHolder(), NLPRankStage.FINDER);
                return metaDataInfo;
            }
        }
        return null;
    }

    /**
     * This method is used for getting all prmary columns of an table (based on clusterID and tableID)
     *
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getPrimaryColumns(DBDetails dBDetails, Long clusterID, Long tableID) throws Exception {
        // Unranked variant: results are sorted by cluster, table and column ID.
        return getPrimaryColumns(dBDetails, clusterID, tableID, false);

    }

    /**
     * This method is used for getting all prmary columns of an table (based on clusterID and tableID)
     *
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @param rankResults
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getPrimaryColumns(DBDetails dBDetails, Long clusterID, Long tableID, Boolean rankResults) throws Exception {
        // A cluster ID is required even for a single-cluster model, where it is only recorded in
        // the results.
        if (clusterID == null) {
            LOGGER.log(Level.WARNING, "Cluster ID is missing, please call the appropriate API or with proper parameters");
            return new MetaDataInfo[0];
        }

        NLPCluster nlpCluster = null;
        Set<IDHolder> blacklistedTables = new HashSet<>();
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
        if (nlpDataModel instanceof NLPDataBase) {
            NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
            nlpCluster = nlpDataBase.getCluster(clusterID);
            blacklistedTables = nlpDataBase.getBlackListedTableIDs();
        } else if (nlpDataModel instanceof NLPCluster) {
            nlpCluster = (NLPCluster) nlpDataModel;
            blacklistedTables = nlpCluster.getBlackListedTableIDs();
        }

        NLPTable nlpTable = nlpCluster.getTable(tableID);

        // The array is sized for every primary column and index counts only permitted ones.
        // Example: three primary columns with one hidden fill two slots, and the copy below trims
        // the array to length 2.
        Set<NLPColumn> primaryColumns = nlpTable.getPrimaryColumns();
        MetaDataInfo[] metaDataInformationArr = new MetaDataInfo[primaryColumns.size()];
        Integer index = 0;
        for (NLPColumn nlpColumn : primaryColumns) {

            // Each primary column is checked with both restrictions on, using the ID taken from
            // the fetched table.
            NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(new IDHolder(clusterID, nlpTable.getTableID(), nlpColumn.getColumnID()), true, true, dBDetails);
            if (nlpColumnWithProp != null) {
                MetaDataInfo metaDataInfo = new MetaDataInfo(nlpTable, nlpColumn.getColumnID(), clusterID, nlpColumnWithProp.areAllFunctionsEligible());
                metaDataInfo.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
                metaDataInformationArr[index++] = metaDataInfo;
            }
        }
        // drop the unused slots left by columns that are not permitted
        metaDataInformationArr = Arrays.copyOf(metaDataInformationArr, index);

        if (rankResults) {
            metaDataInformationArr = RankingEngineAPI.getRankedSuggestions(metaDataInformationArr, null, null, null, dBDetails);
        } else {
            metaDataInformationArr = getSortedMetaDataInformation(metaDataInformationArr);
        }

        return metaDataInformationArr;

    }

    /**
     * This method is used for getting all lookup columns of an table (based on clusterID and tableID)
     *
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getLookupColumns(DBDetails dBDetails, Long clusterID, Long tableID) throws Exception {
        // Unranked variant: results are sorted by cluster, table and column ID.
        return getLookupColumns(dBDetails, clusterID, tableID, false);
    }

    /**
     * This method is used for getting all lookup columns of an table (based on clusterID and tableID)
     *
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @param rankResults
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getLookupColumns(DBDetails dBDetails, Long clusterID, Long tableID, Boolean rankResults) throws Exception {
        // Same flow as getPrimaryColumns over the table's lookup columns; a null cluster ID gives
        // an empty array rather than null.
        if (clusterID == null) {
            LOGGER.log(Level.WARNING, "Cluster ID is missing, please call the appropriate API or with proper parameters");
            return new MetaDataInfo[0];
        }
        NLPCluster nlpCluster = null;
        Set<IDHolder> blacklistedTables = new HashSet<>();
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
        if (nlpDataModel instanceof NLPDataBase) {
            NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
            nlpCluster = nlpDataBase.getCluster(clusterID);
            blacklistedTables = nlpCluster.getBlackListedTableIDs();
        } else if (nlpDataModel instanceof NLPCluster) {
            nlpCluster = (NLPCluster) nlpDataModel;
            blacklistedTables = nlpCluster.getBlackListedTableIDs();
        }

        NLPTable nlpTable = nlpCluster.getTable(tableID);
        Set<NLPColumn> lookupColumns = nlpTable.getLookupColumns();
        MetaDataInfo[] metaDataInformationArr = new MetaDataInfo[lookupColumns.size()];
        Integer index = 0;
        for (NLPColumn nlpColumn : lookupColumns) {

            NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(new IDHolder(clusterID, nlpTable.getTableID(), nlpColumn.getColumnID()), true, true, dBDetails);
            if (nlpColumnWithProp != null) {
                MetaDataInfo metaDataInfo = new MetaDataInfo(nlpTable, nlpColumn.getColumnID(), clusterID, nlpColumnWithProp.areAllFunctionsEligible());
                metaDataInfo.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
                metaDataInformationArr[index++] = metaDataInfo;
            }
        }
        // drop the unused slots left by columns that are not permitted
        metaDataInformationArr = Arrays.copyOf(metaDataInformationArr, index);

        if (rankResults) {
            metaDataInformationArr = RankingEngineAPI.getRankedSuggestions(metaDataInformationArr, null, null, null, dBDetails);
        } else {
            metaDataInformationArr = getSortedMetaDataInformation(metaDataInformationArr);
        }

        return metaDataInformationArr;
    }

    /**
     * Normalises varargs cluster IDs: nulls are removed and duplicates merged through a HashSet,
     * so the result is in hash order, not argument order. Null comes back when the input is null,
     * empty or all nulls, and callers read that as no cluster filter. Example: (3, null, 3, 7)
     * gives an array holding 3 and 7.
     */
    private static Long[] getFilteredClusterIds(Long... clusterIds) {
        if (clusterIds != null) {
            HashSet<Long> filteredClusterIds = new HashSet<>();
            for (Long clusterId : clusterIds) {
                if (clusterId != null) {
                    filteredClusterIds.add(clusterId);
                }
            }
            if (filteredClusterIds.size() > 0) {
                return filteredClusterIds.toArray(new Long[filteredClusterIds.size()]);
            }
        }
        return null;
    }

    /**
     * This method is used for getting all columns of an table (based on clusterID array) by filtered on columnType also.
     *
     * @param restrictedColumnTypes
     * @param dBDetails
     * @param clusterIds
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getAllColumns(Set<ColumnType> restrictedColumnTypes, DBDetails dBDetails, Long... clusterIds) throws Exception {
        // Collects every permitted column of the chosen clusters, unranked, then keeps those whose
        // type is in the set.
        MetaDataInfo[] metaDataInfoArr = getAllColumns(dBDetails, clusterIds);
        return getRestrictedMetaDataInfo(metaDataInfoArr, restrictedColumnTypes);
    }

    /**
     * Filters in input order; an entry with a null column type is dropped before the set is
     * consulted.
     */
    private static MetaDataInfo[] getRestrictedMetaDataInfo(MetaDataInfo[] metaDataInfoArr, Set<ColumnType> restrictedColumnTypes) {
        List<MetaDataInfo> restrictedMetaDataInfo = new ArrayList<>();
        for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
            ColumnType columnType = metaDataInfo.getColumnType();
            if (columnType != null) {
                if (restrictedColumnTypes.contains(columnType)) {
                    restrictedMetaDataInfo.add(metaDataInfo);
                }
            }
        }
        return restrictedMetaDataInfo.toArray(new MetaDataInfo[restrictedMetaDataInfo.size()]);
    }

    /**
     * This method is used for getting all columns from the clusterID's mentioned in dBDetails or specified in clusterIds array.
     *
     * @param dBDetails
     * @param clusterIds
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getAllColumns(DBDetails dBDetails, Long... clusterIds) throws Exception {
        // Delegates unranked, with the table filter flag on.
        return getAllColumns(dBDetails, false, clusterIds);
    }

    /**
     * This method is used for getting all columns from the clusterID's mentioned in dBDetails or specified in clusterIds array.
     *
     * @param dBDetails
     * @param rankResults
     * @param clusterIds
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getAllColumns(DBDetails dBDetails, Boolean rankResults, Long... clusterIds) throws Exception {
        // Delegates with the table filter flag set to true.
        return getAllColumns(dBDetails, rankResults, true, clusterIds);
    }

    /**
     * This method is used for getting all columns from the clusterID's mentioned in dBDetails or specified in clusterIds array by filtering tables based
     * on onlyZiaConsideredTables
     *
     * @param dBDetails
     * @param rankResults
     * @param onlyZiaConsideredTables
     * @param clusterIds
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getAllColumns(DBDetails dBDetails, Boolean rankResults, Boolean onlyZiaConsideredTables, Long... clusterIds) throws Exception {
        // The trace start and end bracket the whole collection and rank-or-sort step, with times
        // in milliseconds.
        NLPTracer.startMethodAction("DataModelAPIs.getAllColumns", new StringTrace(""), true);
        Long startTime = System.currentTimeMillis();
        clusterIds = getFilteredClusterIds(clusterIds);
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
        List<MetaDataInfo> metaDataInformationList = new ArrayList<>();
        List<NLPCluster> nlpClustersArr = new ArrayList<>();

        // Cluster IDs are honoured only for an NLPDataBase model with at least one non-null ID,
        // and IDs naming no cluster are skipped. In every other case all clusters of the model are
        // used, so a single-cluster model ignores the arguments.
        if ((nlpDataModel instanceof NLPDataBase) && (clusterIds != null && clusterIds.length > 0)) {
            NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
            for (Long clusterId : clusterIds) {
                NLPCluster currentCluster = nlpDataBase.getCluster(clusterId);
                if (currentCluster != null) {
                    nlpClustersArr.add(currentCluster);
                }
            }
        } else {
            nlpClustersArr = new ArrayList<>(nlpDataModel.getAllClusters().values());
        }

        for (NLPCluster nlpCluster : nlpClustersArr) {
            Long currClusterID = nlpCluster.getClusterID();
            for (NLPTable nlpTable : nlpCluster.getAllTables(onlyZiaConsideredTables).values()) {
                Long currentTableID = nlpTable.getTableID();
                // Every column of every selected table is checked with both restrictions on; a
                // column hidden by permission is simply left out.
                for (Long columnID : nlpTable.getAllColumnDetails().keySet()) {
                    NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(new IDHolder(currClusterID, currentTableID, columnID), true, true, dBDetails);
                    if (nlpColWithProp != null) {
                        MetaDataInfo metaDataInfo = new MetaDataInfo(nlpTable, columnID, currClusterID, nlpColWithProp.areAllFunctionsEligible());
                        metaDataInfo.setAllowedOperations(nlpColWithProp.getAllowedFunctions());
                        metaDataInformationList.add(metaDataInfo);
                    }
                }
            }
        }

        MetaDataInfo[] resultArr = metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
        // Ranking receives only the candidates and dBDetails; otherwise the array is ordered by
        // cluster, table and column ID.
        if (rankResults) {
            resultArr = RankingEngineAPI.getRankedSuggestions(resultArr, null, null, null, dBDetails);
        } else {
            resultArr = getSortedMetaDataInformation(resultArr);
        }
        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("DataModelAPIs.getAllColumns", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND);
        return resultArr;

    }

    /**
     * This method is used for getting all allowed columns of an table (based on clusterID and tableID)
     *
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getAllColumnsFromTable(DBDetails dBDetails, Long clusterID, Long tableID) throws Exception {
        // Unranked variant: results are sorted by cluster, table and column ID.
        return getAllColumnsFromTable(dBDetails, clusterID, tableID, false);
    }

    /**
     * This method is used for getting all allowed columns of an table (based on clusterID and tableID) by rankResult
     *
     * @param dBDetails
     * @param clusterID
     * @param tableID
     * @param rankResults
     * @return
     * @throws Exception
     */
    public static MetaDataInfo[] getAllColumnsFromTable(DBDetails dBDetails, Long clusterID, Long tableID, Boolean rankResults) throws Exception {
        List<MetaDataInfo> metaDataInformationList = new ArrayList<>();
        // A null cluster ID gives an empty array before the model is loaded.
        if (clusterID == null) {
            return new MetaDataInfo[0];
        }

        NLPCluster nlpCluster = null;
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
        if (nlpDataModel instanceof NLPDataBase) {
            nlpCluster = ((NLPDataBase) nlpDataModel).getCluster(clusterID);
        } else if (nlpDataModel instanceof NLPCluster) {
            nlpCluster = (NLPCluster) nlpDataModel;
        }

        // This overload catches nothing, so a failure while reaching the cluster or table, or in
        // the permission checks, reaches the caller.
        metaDataInformationList.addAll(getPermittedMetaDataInformation(nlpCluster.getTable(tableID), dBDetails, clusterID));

        MetaDataInfo[] resultArr = metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
        if (rankResults) {
            resultArr = RankingEngineAPI.getRankedSuggestions(resultArr, null, null, null, dBDetails);
        } else {
            resultArr = getSortedMetaDataInformation(resultArr);
        }

        return resultArr;
    }

    /**
     * This method is used for getting the query language.
     *
     * @return
     */
    public static Language getLanguageForDB() {
        // The language comes from NLPUtil alone; no database detail is involved.
        return NLPUtil.getQueryLanguage();
    }

    /**
     * This method wraps the handler method getServiceProperties(), using DBDetails built from the db id only.
     *
     * @param dBDetails
     * @return
     */
    public static Object getServiceProperties(DBDetails dBDetails) {
        try {
            // Only the DB ID of the caller's details is copied, so cluster IDs or other fields in
            // dBDetails play no part in which model supplies the properties; any failure gives
            // null.
            DBDetails currDBDetails = new DBDetails<>(dBDetails.getDbId());
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(currDBDetails);
            return nlpDataModel.getServiceProperties();
        } catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occured while fetching getServiceProperties", ex);
        }
        return null;
    }

    /**
     * This method is used for getting highly used functions on the mentioned metaDataInfo.
     *
     * @param metaDataInfo
     * @param dBDetails
     * @return
     */
    public static Function[] getHighlyUsedFunctions(MetaDataInfo metaDataInfo, DBDetails dBDetails) {
        // The archive is used only when it is a ChartArchiveAPI; when it is absent or of another
        // type an empty array comes back rather than null.
        ChartArchiveDataHolder chartArchiveDataHolder = DataModelHandler.getChartArchiveDataHolder(dBDetails);
        if (chartArchiveDataHolder != null && chartArchiveDataHolder instanceof ChartArchiveAPI) {
            Set<Function> functions = ((ChartArchiveAPI) chartArchiveDataHolder).getFunctionsUsedForColumn(metaDataInfo);
            return functions.toArray(new Function[functions.size()]);
        }
        return new Function[0];
    }

    /**
     * This method is used for getting highly used criteria functions on the mentioned metaDataInfo.
     *
     * @param metaDataInfo
     * @param dBDetails
     * @return
     */
    public static Function[] getHighlyUsedCriteriaFunctions(MetaDataInfo metaDataInfo, DBDetails dBDetails) {
        // The set comes from getFunctionsUsedForColumn for the given column; without a
        // ChartArchiveAPI archive the result is an empty array.
        ChartArchiveDataHolder chartArchiveDataHolder = DataModelHandler.getChartArchiveDataHolder(dBDetails);
        if (chartArchiveDataHolder != null && chartArchiveDataHolder instanceof ChartArchiveAPI) {
            Set<Function> functions = ((ChartArchiveAPI) chartArchiveDataHolder).getFunctionsUsedForColumn(metaDataInfo);
            return functions.toArray(new Function[functions.size()]);
        }
        return new Function[0];
    }

    /**
     * This method is used for getting highly used criteria values on the mentioned metaDataInfo.
     *
     * @param metaDataInfo
     * @param dBDetails
     * @return
     */
    public static String[] getHighlyUsedCriteriaValues(MetaDataInfo metaDataInfo, DBDetails dBDetails) {
        // The criteria values recorded for the column are copied from the archive's set into an
        // array; without a ChartArchiveAPI archive the result is empty.
        ChartArchiveDataHolder chartArchiveDataHolder = DataModelHandler.getChartArchiveDataHolder(dBDetails);
        if (chartArchiveDataHolder != null && chartArchiveDataHolder instanceof ChartArchiveAPI) {
            Set<String> values = ((ChartArchiveAPI) chartArchiveDataHolder).getCriteriaValuesUsedForColumn(metaDataInfo);
            return values.toArray(new String[values.size()]);
        }
        return new String[0];
    }

    /**
     * This method is used for getting all the columns used in the charts as dimensions with the given DBDetails
     *
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getColumnsUsedInChartsAsDimension(DBDetails dBDetails) {
        ChartArchiveDataHolder chartArchiveDataHolder = DataModelHandler.getChartArchiveDataHolder(dBDetails);
        if (chartArchiveDataHolder != null && chartArchiveDataHolder instanceof ChartArchiveAPI) {
            // The array comes straight from the archive's getColumnsUsedAsDimension; no permission
            // check is applied here.
            return ((ChartArchiveAPI) chartArchiveDataHolder).getColumnsUsedAsDimension(dBDetails);
        }
        return new MetaDataInfo[0];
    }

    /**
     * This method is used for getting all the columns used in the charts as measure with the given DBDetails
     *
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getColumnsUsedInChartsAsMeasure(DBDetails dBDetails) {
        ChartArchiveDataHolder chartArchiveDataHolder = DataModelHandler.getChartArchiveDataHolder(dBDetails);
        if (chartArchiveDataHolder != null && chartArchiveDataHolder instanceof ChartArchiveAPI) {
            // The array comes straight from the archive's getColumnsUsedAsMeasure, with an empty
            // array when no archive is available.
            return ((ChartArchiveAPI) chartArchiveDataHolder).getColumnsUsedAsMeasure(dBDetails);
        }
        return new MetaDataInfo[0];
    }

    /**
     * This method is used for getting all the columns used in the charts as criteria with the given DBDetails
     *
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getColumnsUsedInChartsAsCriteria(DBDetails dBDetails) {
        ChartArchiveDataHolder chartArchiveDataHolder = DataModelHandler.getChartArchiveDataHolder(dBDetails);
        if (chartArchiveDataHolder != null && chartArchiveDataHolder instanceof ChartArchiveAPI) {
            // Criteria columns are read through the archive's getColumnsUsedAsFilter; without a
            // ChartArchiveAPI archive the result is empty.
            return ((ChartArchiveAPI) chartArchiveDataHolder).getColumnsUsedAsFilter(dBDetails);
        }
        return new MetaDataInfo[0];
    }

    /**
     * This method is used for getting the best associated columns which are used in charts with the given mapperCombination.
     *
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestAssociatedColumnUsedInCharts(MapperCombination mapperCombination, DBDetails dBDetails) {
        ChartArchiveDataHolder chartArchiveDataHolder = DataModelHandler.getChartArchiveDataHolder(dBDetails);
        if (chartArchiveDataHolder != null && chartArchiveDataHolder instanceof ChartArchiveAPI) {
            // The combination and dBDetails go straight to the archive, with no column-type set
            // passed along.
            return ((ChartArchiveAPI) chartArchiveDataHolder).getBestAssociatedColumns(mapperCombination, dBDetails);
        }
        return new MetaDataInfo[0];
    }

    /**
     * This method is used for getting the best associated columns which are used in charts with the given mapperCombination and columnTypes.
     *
     * @param mapperCombination
     * @param columnTypes
     * @param dBDetails
     * @return
     */
    public static MetaDataInfo[] getBestAssociatedColumnUsedInCharts(MapperCombination mapperCombination, Set<ColumnType> columnTypes, DBDetails dBDetails) {
        ChartArchiveDataHolder chartArchiveDataHolder = DataModelHandler.getChartArchiveDataHolder(dBDetails);
        if (chartArchiveDataHolder != null && chartArchiveDataHolder instanceof ChartArchiveAPI) {
            // Same as the two-argument variant, with the column-type set also handed to the
            // archive.
            return ((ChartArchiveAPI) chartArchiveDataHolder).getBestAssociatedColumns(mapperCombination, columnTypes, dBDetails);
        }
        return new MetaDataInfo[0];
    }

    /**
     * This method is used for getting the frequency associated with the mapperCombination
     *
     * @param mapperCombination
     * @param dBDetails
     * @return
     */
    public static Integer getCombinationFrequency(MapperCombination mapperCombination, DBDetails dBDetails) {
        ChartArchiveDataHolder chartArchiveDataHolder = DataModelHandler.getChartArchiveDataHolder(dBDetails);
        if (chartArchiveDataHolder != null && chartArchiveDataHolder instanceof ChartArchiveAPI) {
            // Returns 0, not null, when no archive is available, so a missing archive reads the
            // same as a combination with no recorded history.
            return ((ChartArchiveAPI) chartArchiveDataHolder).getMapperCombinationHistoryCount(mapperCombination);
        }
        return 0;
    }

    /**
     * This method is used for get the usage frequency count of the metaDataInfo from the user behaviour.
     *
     * @param metaDataInfo
     * @param dBDetails
     * @return
     */
    public static Integer getColumnUsageFrequency(MetaDataInfo metaDataInfo, DBDetails dBDetails) {
        ChartArchiveDataHolder chartArchiveDataHolder = DataModelHandler.getChartArchiveDataHolder(dBDetails);
        if (chartArchiveDataHolder != null && chartArchiveDataHolder instanceof ChartArchiveAPI) {
            // Same fallback: a usage count of 0 when no ChartArchiveAPI archive exists.
            return ((ChartArchiveAPI) chartArchiveDataHolder).getColumnHistoryCount(metaDataInfo);
        }
        return 0;
    }

    /**
     * This method is used for getting the permitted MetaDataInfo list for each meta match sub stages.
     *
     * @param blackListedTableIDS
     * @param restrictToCluster
     * @param restrictBlackListedTables
     * @param dBDetails
     * @param metaMatchStageVSColumnWrappers
     * @return
     * @throws Exception
     */
    public static Map<DBMetaMatchSubStage, List<MetaDataInfo>> getPermittedMetaInfoForEachStage(Set<IDHolder> blackListedTableIDS, Boolean restrictToCluster, Boolean restrictBlackListedTables, DBDetails dBDetails,
            Map<DBMetaMatchSubStage, List<ColumnWrapper>> metaMatchStageVSColumnWrappers) throws Exception {
        // Each stage's wrappers are filtered with the given restriction flags and wrapped by
        // Arrays.asList, so every list in the map is fixed-size and callers must copy it before
        // adding or removing.
        Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSPermittedMetaDataInfoList = new HashMap<>();
        for (Iterator iterator = metaMatchStageVSColumnWrappers.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<DBMetaMatchSubStage, List<ColumnWrapper>> entry = (Map.Entry) iterator.next();
            DBMetaMatchSubStage metaMatchStage = entry.getKey();
            List<ColumnWrapper> metaDataInfo = entry.getValue();
            MetaDataInfo[] permittedMetaDataInfo = getPermittedMetaInfo(metaDataInfo.toArray(new ColumnWrapper[metaDataInfo.size()]), restrictToCluster, restrictBlackListedTables, dBDetails);
            metaMatchStageVSPermittedMetaDataInfoList.put(metaMatchStage, Arrays.asList(permittedMetaDataInfo));
        }
        return metaMatchStageVSPermittedMetaDataInfoList;
    }

    /**
     * This method is used for get Map of MetaDataInfo list for the each sub meta match stages.
     *
     * @param searchToken
     * @param canBePreProcessed
     * @param dBDetails
     * @return
     */
    public static Map<DBMetaMatchSubStage, List<MetaDataInfo>> getMetaCandidatesByEntity(String searchToken, Boolean canBePreProcessed, DBDetails dBDetails) {
        // Defaults: no NER type, no stage restriction, an empty column-type set and no ranking.
        return getMetaCandidatesByEntity(searchToken, canBePreProcessed, null, null, new HashSet<ColumnType>(0), false, dBDetails);
    }

    /**
     * This method is used for get Map of MetaDataInfo list for the each sub meta match stages.
     *
     * @param searchToken
     * @param canBePreProcessed
     * @param nerType
     * @param restrictToDMStage
     * @param limitToColumnTypes
     * @param rankResults
     * @param dBDetails
     * @return
     */
    public static Map<DBMetaMatchSubStage, List<MetaDataInfo>> getMetaCandidatesByEntity(String searchToken, Boolean canBePreProcessed, String nerType, DBMetaMatchStage restrictToDMStage, Set<ColumnType> limitToColumnTypes, Boolean rankResults, DBDetails dBDetails) {
        Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaStageVSPermittedMetaInfoList = null;
        try {
            // Returns null, not an empty map, when anything fails; the match runs over every
            // cluster of the model with the configured fuzzy edit distance.
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
            Set<IDHolder> blackListedTableIDS = nlpDataModel.getBlackListedTableIDs();
            DBMetaInterface dbMetaImpl = DBMetaFactory.getDBMetaImpl();
            MetaMatch metaMatch = NLPEntityMatchFinder.getMatchingColumns(searchToken, canBePreProcessed, nerType, limitToColumnTypes, restrictToDMStage, nlpDataModel.getTableColumnMatchFinderModel(), nlpDataModel.getAllClusters().keySet(), dbMetaImpl, DataModelUtil.getEditDistanceForFuzzyMatch(), dBDetails);
            ColumnWrapper[] columnWrappers = metaMatch.getRankedMatches();
            getPermittedMetaInfo(columnWrappers, true, true, dBDetails);
            // Stage-wise matches are filtered with both restrictions on; each key is the sub-stage
            // in which the columns matched.
            metaStageVSPermittedMetaInfoList = getPermittedMetaInfoForEachStage(blackListedTableIDS, true, true, dBDetails, metaMatch.getStageWiseMatches());
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occurred while finding MetaMatch", e);
        }
        return metaStageVSPermittedMetaInfoList;
    }

    /**
     * This method is used for get the list of MetaDataInfo (TABLE_COLUMN_ACTUAL_DIRECT) from given tableName and columnName using Entity meta matches.
     *
     * @param tableName
     * @param columnName
     * @param dBDetails
     * @return
     */
    public static List<MetaDataInfo> getMetaDataInfo(String tableName, String columnName, DBDetails dBDetails) {
        // The search token joins the two names with one space, so orders and amount give "orders
        // amount"; only TABLE_COLUMN_ACTUAL_DIRECT matches are returned, as a fixed-size list.
        // Null comes back when either name is null or that sub-stage has no entry.
        if (tableName != null && columnName != null) {
            String searchTokenForMeta = tableName + " " + columnName;
            Map<DBMetaMatchSubStage, List<MetaDataInfo>> stageWiseMetaMatchInfo = getMetaCandidatesByEntity(searchTokenForMeta, true, dBDetails);
            if (stageWiseMetaMatchInfo.containsKey(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT)) {
                return stageWiseMetaMatchInfo.get(DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT);
            }
        }
        return null;
    }

    /**
     * This method is used for get the list of MetaDataInfo (COLUMN_ACTUAL_DIRECT) from given columnName using Entity meta matches.
     *
     * @param columnName
     * @param dBDetails
     * @return
     */
    public static List<MetaDataInfo> getMetaDataInfoUsingColumnName(String columnName, DBDetails dBDetails) {
        // Only COLUMN_ACTUAL_DIRECT matches are returned; null when the name is null or that
        // sub-stage has no entry.
        if (columnName != null) {
            Map<DBMetaMatchSubStage, List<MetaDataInfo>> stageWiseMetaMatchInfo = getMetaCandidatesByEntity(columnName, true, dBDetails);
            if (stageWiseMetaMatchInfo.containsKey(DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT)) {
                return stageWiseMetaMatchInfo.get(DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT);
            }
        }
        return null;
    }

    /**
     * This method is used for get the list of MetaDataInfo (TABLE_ACTUAL_DIRECT) from given tableName using Entity meta matches.
     *
     * @param tableName
     * @param dBDetails
     * @return
     */
    public static List<MetaDataInfo> getMetaDataInfoUsingTableName(String tableName, DBDetails dBDetails) {
        // Only TABLE_ACTUAL_DIRECT matches are returned; null when the name is null or that
        // sub-stage has no entry.
        if (tableName != null) {
            Map<DBMetaMatchSubStage, List<MetaDataInfo>> stageWiseMetaMatchInfo = getMetaCandidatesByEntity(tableName, true, dBDetails);
            if (stageWiseMetaMatchInfo.containsKey(DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT)) {
                return stageWiseMetaMatchInfo.get(DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT);
            }
        }
        return null;
    }

    /**
     * This method is used for get all column ID holder of specific ColumnType. If IDholder contained tableID only, columns of that table also added to
     * LinkedHashSet.
     *
     * @param dbDetails
     * @param idHolders
     * @param columnType
     * @return
     */
    public static LinkedHashSet<IDHolder> getAllColumnsByType(DBDetails dbDetails, LinkedHashSet<IDHolder> idHolders, ColumnType[] columnType) {
        // The LinkedHashSet keeps first-insertion order and drops repeats, so a column reached
        // both directly and through table expansion appears once, at its first position.
        LinkedHashSet<IDHolder> allowedColumns = new LinkedHashSet<>();
        Set<ColumnType> allowedColumnType = new HashSet<>();
        allowedColumnType.addAll(Arrays.asList(columnType));
        for (IDHolder idHolder : idHolders) {
            try {
                Long clusterID = idHolder.getClusterID();
                Long tableID = idHolder.getTableID();
                Long columnID = idHolder.getColumnID();
                // A column-level holder of an allowed type is kept as it is; a column of another
                // type is replaced by every permitted allowed-type column of its table. Example:
                // with types {A}, holder (3,12,5) of type B expands to all permitted type-A
                // columns of table 12 in cluster 3, sorted by ID.
                if (columnID != null) {
                    // A column that the permission-checked lookup cannot return ends in the catch
                    // below, and that holder contributes nothing.
                    MetaDataInfo metaDataInfo = getMetaDataInfo(dbDetails, clusterID, tableID, columnID);
                    if (allowedColumnType.contains(metaDataInfo.getColumnType())) {
                        allowedColumns.add(idHolder);
                    } else {
                        MetaDataInfo[] allColumnsFromTable = getAllColumnsFromTable(dbDetails, clusterID, tableID, false);
                        allColumnsFromTable = getRestrictedMetaDataInfo(allColumnsFromTable, allowedColumnType);
                        for (MetaDataInfo columnFromTable : allColumnsFromTable) {
                            allowedColumns.add(columnFromTable.getIDHolder());
                        }
                    }
                } else {
                    // A table-level holder (column ID null) expands directly to the permitted
                    // allowed-type columns of that table.
                    MetaDataInfo[] allColumnsFromTable = getAllColumnsFromTable(dbDetails, clusterID, tableID, false);
                    allColumnsFromTable = getRestrictedMetaDataInfo(allColumnsFromTable, allowedColumnType);
                    for (MetaDataInfo columnFromTable : allColumnsFromTable) {
                        allowedColumns.add(columnFromTable.getIDHolder());
                    }
                }
            } catch (Exception e) {
                // Each holder has its own try, so one failure is logged and the remaining holders
                // are still processed.
                LOGGER.log(Level.SEVERE, "Exception occurred while finding the columns by their type", e);
            }
        }
        return allowedColumns;
    }
    
    
    /**
     * This method is used to get all the Formula Columns available in the database
     *
     * @param dbDetails
     * @return
     */
    public static ArrayList<String> getFormulaColumns(DBDetails dbDetails) {
        try {
            // Only an NLPDataBase model is searched; for a single-cluster model, or on failure,
            // null is returned. Tables are taken with the filter flag true, and formula column
            // names are appended in map order, so the same name from two tables appears twice.
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
                ArrayList<String> formulaColumnsList = new ArrayList<>();
                Map<Long, NLPCluster> clusterMap = nlpDataBase.getAllClusters();
                for(Map.Entry<Long, NLPCluster> entry : clusterMap.entrySet()) {
                    NLPCluster nlpCluster = entry.getValue();
                    Map<Long, NLPTable> tablesMap = nlpCluster.getAllTables(true);
                    for(Map.Entry<Long, NLPTable> tableEntry : tablesMap.entrySet()) {
                        NLPTable nlpTable = tableEntry.getValue();
                        HashSet<NLPColumn> formulaColumnList = nlpTable.getFormulaColumns();
                        for(NLPColumn nlpColumn : formulaColumnList) {
                            formulaColumnsList.add(nlpColumn.getColumnName());
                        }
                    }
                }
                return formulaColumnsList;
            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE,"Unexpected exception occurred while fetching all formula columns",e);
        }
        return null;
    }
    
    /**
     * This method is used to get all the Formula Columns available in specific table
     *
     * @param tableName
     * @param dbDetails
     * @return
     */
    public static ArrayList<String> getFormulaColumnsFromTable(String tableName,DBDetails dbDetails) {
        try {
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);
            if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
                ArrayList<String> formulaColumnsList = new ArrayList<>();
                Map<Long, NLPCluster> clusterMap = nlpDataBase.getAllClusters();
                for(Map.Entry<Long, NLPCluster> entry : clusterMap.entrySet()) {
                    NLPCluster nlpCluster = entry.getValue();
                    Map<Long, NLPTable> tablesMap = nlpCluster.getAllTables(true);
                    for(Map.Entry<Long, NLPTable> tableEntry : tablesMap.entrySet()) {
                        NLPTable nlpTable = tableEntry.getValue();
                        // Table names are compared ignoring case. The break leaves only the table
                        // loop of the current cluster, so later clusters are still searched and a
                        // same-named table there adds its formula columns too; an unmatched name
                        // gives an empty list.
                        if(nlpTable.getTableName().equalsIgnoreCase(tableName)) {
                            HashSet<NLPColumn> formulaColumnList = nlpTable.getFormulaColumns();
                            for(NLPColumn nlpColumn : formulaColumnList) {
                                formulaColumnsList.add(nlpColumn.getColumnName());
                            }
                            break;
                        }
                    }
                }
                return formulaColumnsList;
            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE,"Unexpected exception occurred while fetching all formula columns",e);
        }
        return null;
    }

}
