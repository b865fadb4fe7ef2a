/*
 * Turns a data model into column candidates (MetaDataInfo), keeping only columns for which
 * DataModelUtil.getPermittedOperationsForColumn returns a non-null result. Most methods resolve
 * the DatabaseInterface for a DBDetails, then find a cluster: by ID when the model is an
 * NLPDataBase, or the model itself when it is an NLPCluster. Associated-column suggestions start
 * from the base entities of a MapperCombination and gather columns either by scanning the whole
 * cluster or by a breadth-first walk over parent and child tables. Those columns then go through
 * getValidatedList, which checks each with the Mapper, attaches a relational-distance rank and
 * orders them with RankingEngineAPI. Other methods cover entity-text matching, default dimension,
 * measure and date columns, grouping tables by usage frequency and priority, and integration
 * connector lookups.
 */
package com.zoho.nlp.raz.datamodelapi;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelHandler;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.DBMetaFactory;
import com.zoho.nlp.datamodel.meta.DBMetaInterface;
import com.zoho.nlp.datamodel.meta.DatabaseInterface;
import com.zoho.nlp.datamodel.meta.DefaultType;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.RelationalInformation;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.datamodel.meta.integration.ConnectorIDHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.Mapper;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.ColumnWrapper;
import com.zoho.nlp.matchfinder.NLPEntityMatchFinder;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaDictSpan;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaIDHolder;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.matchfinder.dbmeta.MetaMatch;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.dbmeta.RelationalDistanceRank;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.matchfinder.ranking.NLPRankStage;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.ranking.RankingEngineAPI;
import com.zoho.nlp.raz.MapperEngineUtil;
import com.zoho.nlp.raz.interpreter.RAZInterpreter;
import com.zoho.nlp.raz.ranking.relational.RelationalDistanceRankHolder;
import com.zoho.nlp.raz.trie.dictionary.dbmeta.RAZMetaMatch;
import com.zoho.nlp.raz.util.DataModelProcessorUtil;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZDataModelAPI {
  private static final Logger LOGGER = Logger.getLogger(RAZDataModelAPI.class.getName());

  /**
   * Convenience overload with no NER type, no match-stage restriction and an empty column-type
   * set; it forwards to the seven-argument form with rankResults FALSE.
   */
  public static RAZMetaMatch getMetaCandidatesByEntity(String searchToken, Boolean canBePreProcessed, DBDetails dBDetails) {
    return getMetaCandidatesByEntity(searchToken, canBePreProcessed, null, null,
            new HashSet<>(0), Boolean.FALSE, dBDetails);
  }

  /**
   * Same as the first overload, except that nerType is passed through to the matcher; the
   * column-type set is again empty and no stage restriction is given.
   */
  public static RAZMetaMatch getMetaCandidatesByEntity(String searchToken, Boolean canBePreProcessed, String nerType, DBDetails dBDetails) {
    return getMetaCandidatesByEntity(searchToken, canBePreProcessed, nerType, null,
            new HashSet<>(), Boolean.FALSE, dBDetails);
  }

  /**
   * Forwards dmStage as restrictToDMStage, so only the matcher's stage handling differs from the
   * two-argument form; the integration lookup further down uses this overload with DIRECT.
   */
  public static RAZMetaMatch getMetaCandidatesByEntity(String searchToken, Boolean canBePreProcessed, DBMetaMatchStage dmStage, DBDetails dBDetails) {
    return getMetaCandidatesByEntity(searchToken, canBePreProcessed, null, dmStage,
            new HashSet<>(0), Boolean.FALSE, dBDetails);
  }

  /**
   * Returns the meta matches for the search token. Both the ranked matches and the stage wise matches are restricted to columns which have permitted
   * operations, restricted to the cluster and excluding blacklisted information. rankResults is currently not used.
   * 
   * @param searchToken
   * @param canBePreProcessed
   * @param nerType
   * @param restrictToDMStage
   * @param limitToColumnTypes
   * @param rankResults
   * @param dBDetails
   * @return Permitted meta matches
   */
  public static RAZMetaMatch getMetaCandidatesByEntity(String searchToken, Boolean canBePreProcessed, String nerType, DBMetaMatchStage restrictToDMStage,
          Set<ColumnType> limitToColumnTypes, Boolean rankResults, DBDetails dBDetails) {
    // Created before the try so a result object is always returned; if any step below throws, the
    // exception is only logged and the match comes back without the fields that would have been
    // set after the failing step.
    RAZMetaMatch razMetaMatch = new RAZMetaMatch();
    try {
      DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
      // Blacklisted table IDs are read from the model and handed to the stage-wise permission
      // filter below together with the two TRUE flags.
      Set<IDHolder> blackListedTableIDS = nlpDataModel.getBlackListedTableIDs();
      DBMetaInterface dbMetaImpl = DBMetaFactory.getDBMetaImpl();
      // The matcher searches the table/column match-finder model across every cluster key of the
      // model, using the configured fuzzy edit distance, and yields both a ranked wrapper array
      // and wrappers grouped by match sub-stage.
      MetaMatch metaMatch = NLPEntityMatchFinder.getMatchingColumns(searchToken, canBePreProcessed, nerType, limitToColumnTypes, restrictToDMStage,
              nlpDataModel.getTableColumnMatchFinderModel(), nlpDataModel.getAllClusters().keySet(), dbMetaImpl,
              DataModelUtil.getEditDistanceForFuzzyMatch(), dBDetails);

      ColumnWrapper[] columnWrappers = metaMatch.getRankedMatches();
      // Both TRUE flags restrict to the cluster and exclude blacklisted information, so columns
      // without permitted operations drop out of the ranked array.
      MetaDataInfo[] permittedMetaInfoArr = DataModelAPI.getPermittedMetaInfo(columnWrappers, Boolean.TRUE, Boolean.TRUE, dBDetails);
      // The stage-wise map is filtered with the same flags, so the ranked view and the per-stage
      // view hold the same kind of permitted columns.
      Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaStageVSPermittedMetaInfoList = DataModelAPI.getPermittedMetaInfoForEachStage(blackListedTableIDS,
              Boolean.TRUE, Boolean.TRUE, dBDetails, metaMatch.getStageWiseMatches());
      // Both setters run only after both filters succeeded, so a failure in either filter leaves
      // both results unset.
      razMetaMatch.setRankedMatches(permittedMetaInfoArr);
      razMetaMatch.setMetaStageVSMetaDataInformationList(metaStageVSPermittedMetaInfoList);
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occurred while finding MetaMatch", e);
    }
    return razMetaMatch;
  }

  /**
   * Returns the default DIMENSION meta candidates.
   *
   * @param dBDetails
   * @param rankResults
   * @return MetaData Candidate belong to specific type
   * @throws Exception
   */
  public static MetaDataInfo[] getDefaultDimensionMetaCandidates(DBDetails dBDetails, Boolean rankResults) throws Exception {
    // Model-wide default lookups delegated to DataModelAPI; the table-specific overloads further
    // down take a cluster and table ID instead.
    return DataModelAPI.getDefaultMetaCandidatesByType(dBDetails, rankResults, RAZDefaultType.DIMENSION);
  }

  /**
   * Returns the default MEASURE meta candidates.
   *
   * @param dBDetails
   * @param rankResults
   * @return MetaData Candidate belong to specific type
   * @throws Exception
   */
  public static MetaDataInfo[] getDefaultMeasureMetaCandidates(DBDetails dBDetails, Boolean rankResults) throws Exception {
    return DataModelAPI.getDefaultMetaCandidatesByType(dBDetails, rankResults, RAZDefaultType.MEASURE);
  }

  /**
   * Returns the default DATE meta candidates.
   *
   * @param dBDetails
   * @param rankResults
   * @return MetaData Candidate belong to specific type
   * @throws Exception
   */
  public static MetaDataInfo[] getDefaultDateMetaCandidates(DBDetails dBDetails, Boolean rankResults) throws Exception {
    return DataModelAPI.getDefaultMetaCandidatesByType(dBDetails, rankResults, RAZDefaultType.DATE);
  }

  /**
   * Returns one permitted default column of the given kind for a specific table, or null when an
   * ID is missing, the table has no default of that kind, the column is not permitted, or any step
   * throws (the exception is logged).
   */
  public static MetaDataInfo getDefaultMetaCandidatesByType(DBDetails dBDetails, Long clusterID, Long tableID, RAZDefaultType defaultType) {
    try {
      // Both IDs are required to locate the table; without them a warning is logged and nothing is
      // looked up.
      if(clusterID == null || tableID == null) {
        LOGGER.log(Level.WARNING,"Cluster(and/or)Table id is null, please call the appropriate method or with appropriate params");
        return null;
      }

      NLPCluster nlpCluster = null;
      DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
      // A database-level model holds many clusters and is searched by ID; a cluster-level model is
      // itself the cluster, so clusterID is not used for the lookup in that case.
      if (nlpDataModel instanceof NLPDataBase) {
        NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
        nlpCluster = nlpDatabase.getCluster(clusterID);
      } else if (nlpDataModel instanceof NLPCluster) {
        nlpCluster = (NLPCluster) nlpDataModel;
      }

      NLPTable nlpTable = nlpCluster.getTable(tableID);
      NLPColumn nlpColumn = null;
      // The table's defaults are re-keyed by RAZDefaultType so the switch below can read them by
      // kind.
      Map<RAZDefaultType, NLPColumn> defaultTypeVSNLPColumn = getDefaultTypeVSNLPCol(nlpTable.getDefaultTypeVSNLPColMap());
      // A null defaultType leaves nlpColumn null, which ends in the warning below and a null
      // result rather than an exception.
      if(defaultType != null) {
        switch (defaultType) {
          case DIMENSION :
            nlpColumn = defaultTypeVSNLPColumn.get(RAZDefaultType.DIMENSION);
            break;
          case MEASURE:
            nlpColumn = defaultTypeVSNLPColumn.get(RAZDefaultType.MEASURE);
            break;
          case DATE:
            nlpColumn = defaultTypeVSNLPColumn.get(RAZDefaultType.DATE);
            break;
        }
      }

      if(nlpColumn == null) {
        LOGGER.log(Level.WARNING,"Sorry, no defaults of this type has been specified");
        return null;
      }

      // Permission check on the exact (cluster, table, column) triple with cluster restriction and
      // blacklist exclusion on; a null result means the column may not be used, so no MetaDataInfo
      // is built.
      NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(new IDHolder(clusterID, nlpTable.getTableID(), nlpColumn.getColumnID()), Boolean.TRUE, Boolean.TRUE, dBDetails);
      if(nlpColumnWithProp == null) {
        return null;
      }

      // The MetaDataInfo records whether all functions are eligible, and the next line adds the
      // explicit allowed-function list from the same permission result.
      MetaDataInfo mdi = new MetaDataInfo(nlpTable, nlpColumn.getColumnID(), clusterID, nlpColumnWithProp.areAllFunctionsEligible());
      mdi.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());

      return mdi;
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while getting metamatches", e);
    }
    return null;
  }

  /**
   * Copies the map while casting each DefaultType key to RAZDefaultType; every key must be a
   * RAZDefaultType instance, otherwise the cast throws and getDefaultMetaCandidatesByType logs it
   * and returns null. Column values are carried over unchanged.
   */
  private static Map<RAZDefaultType, NLPColumn> getDefaultTypeVSNLPCol(Map<DefaultType, NLPColumn> defaultTypeVSNLPColumn) {
    Map<RAZDefaultType, NLPColumn> razDefaultTypeVSNLPColumn = new HashMap<>();
    Iterator iterator = defaultTypeVSNLPColumn.entrySet().iterator();
    while(iterator.hasNext()) {
      Map.Entry<DefaultType, NLPColumn> entry =  (Map.Entry<DefaultType, NLPColumn>) iterator.next();
      DefaultType defaultType = entry.getKey();
      RAZDefaultType razDefaultType = (RAZDefaultType) defaultType;
      NLPColumn nlpColumn = entry.getValue();
      razDefaultTypeVSNLPColumn.put(razDefaultType, nlpColumn);
    }
    return razDefaultTypeVSNLPColumn;
  }

  /**
   * This wrapper and the two after it fix the default kind; each returns null in the same cases as
   * getDefaultMetaCandidatesByType.
   */
  public static MetaDataInfo getDefaultDimensionMetaCandidates(DBDetails dBDetails, Long clusterID, Long tableID) {
    return getDefaultMetaCandidatesByType(dBDetails, clusterID, tableID, RAZDefaultType.DIMENSION);
  }

  public static MetaDataInfo getDefaultMeasureMetaCandidates(DBDetails dBDetails, Long clusterID, Long tableID) {
    return getDefaultMetaCandidatesByType(dBDetails, clusterID, tableID, RAZDefaultType.MEASURE);
  }

  public static MetaDataInfo getDefaultDateMetaCandidates(DBDetails dBDetails, Long clusterID, Long tableID) {
    return getDefaultMetaCandidatesByType(dBDetails, clusterID, tableID, RAZDefaultType.DATE);
  }

  /**
   * Merges the three arrays in dimension, measure, criteria order into one array for DataModelAPI.
   * A null array makes Arrays.asList throw, which is logged here and turns into a null return, as
   * does any exception from DataModelAPI.
   */
  public static RelationalInformation getRelationalInformation(EntityInfo[] dimensions, EntityInfo[] measures, EntityInfo[] criteria, DBDetails dBDetails, Long clusterId) {
    try {
      List<EntityInfo> entityInfoList = new ArrayList<>();
      entityInfoList.addAll(Arrays.asList(dimensions));
      entityInfoList.addAll(Arrays.asList(measures));
      entityInfoList.addAll(Arrays.asList(criteria));
      return DataModelAPI.getRelationalInformation(entityInfoList.toArray(new EntityInfo[entityInfoList.size()]), dBDetails, clusterId);
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured getRelationalInformation", e);
    }
    return null;
  }

  /**
   * Both boolean flags passed to DataModelAPI.getDictionarySpans are FALSE here; the token array
   * is forwarded unchanged.
   */
  public static DBMetaDictSpan getDictionarySpans(String[] tokens, DBDetails dBDetails) {
    return DataModelAPI.getDictionarySpans(tokens, Boolean.FALSE, Boolean.FALSE, dBDetails);
  }

  /**
   * Returns the column corresponding to the integration column name mapper to a particular column in a given database
   *
   * @param integrationColumnName - Column name used by the third party integration
   * @param integrationTableName - Table name used by the third party integration
   * @param integrationName - Third party integration
   * @param dBDetails
   * @return Meta Data Information
   * @throws Exception
   */
  public static MetaDataInfo getMetaDataInformationByIntegrationColumnName(String integrationColumnName, String integrationTableName, String integrationName, DBDetails dBDetails) throws Exception {
    // An explicit integration mapping wins: when the model knows an IDHolder for this connector's
    // table and column names, that column is returned directly without any text matching.
    DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
    IDHolder idHolderVSMatchStage = nlpDataModel.getIDHolderForIntegrationColumn(integrationColumnName, integrationTableName, integrationName);
    if (idHolderVSMatchStage != null) {

      return DataModelAPI.getMetaDataInformationFromIDHolder(idHolderVSMatchStage, dBDetails);
    }

    // Fallback text match restricted to the DIRECT stage, first with the table and column names
    // joined by one space; for example table "Deals" and column "Amount" are searched as "Deals
    // Amount".
    RAZMetaMatch matches = RAZDataModelAPI.getMetaCandidatesByEntity(integrationTableName + " " + integrationColumnName, Boolean.FALSE, DBMetaMatchStage.DIRECT, dBDetails);
    matches.getRankedMatches();
    MetaDataInfo[] metaforMatches = matches.getRankedMatches();
    // If the combined phrase gives no permitted match, the column name alone is tried with the
    // same stage restriction.
    if (metaforMatches == null || metaforMatches.length < 1) {
      matches = RAZDataModelAPI.getMetaCandidatesByEntity(integrationColumnName, Boolean.FALSE, DBMetaMatchStage.DIRECT, dBDetails);
      metaforMatches = matches.getRankedMatches();
    }

    // Only the top-ranked permitted match is returned; null when both searches come back empty.
    if (metaforMatches != null && metaforMatches.length >= 1) {
      return metaforMatches[0];
    }
    return null;
  }

  /**
   * Builds, per column type, the permitted MetaDataInfo array from that type's wrappers with
   * cluster restriction and blacklist exclusion both on; the map has one entry per input key,
   * possibly with an empty array.
   */
  private static Map<ColumnType, MetaDataInfo[]> getPermittedMetaDataInfoForColumnType(Map<ColumnType, List<ColumnWrapper>> columnTypeVSColumnWrappers, Set<IDHolder> blackListedTableIDS, DBDetails dBDetails) throws Exception {
    Map<ColumnType, MetaDataInfo[]> columnTypeVSPermittedMetaDataInfoArr = new HashMap<>();
    Iterator iterator = columnTypeVSColumnWrappers.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<ColumnType, List<ColumnWrapper>> entry = (Map.Entry<ColumnType, List<ColumnWrapper>>) iterator.next();
      ColumnType columnType = entry.getKey();
      List<ColumnWrapper> columnWrappers = entry.getValue();
      MetaDataInfo[] metaDataInfoArr = DataModelAPI.getPermittedMetaInfo(columnWrappers.toArray(new ColumnWrapper[columnWrappers.size()]), Boolean.TRUE, Boolean.TRUE,dBDetails);
      columnTypeVSPermittedMetaDataInfoArr.put(columnType, metaDataInfoArr);
    }
    return columnTypeVSPermittedMetaDataInfoArr;
  }

  /**
   * Per match sub-stage, converts the wrappers to permitted MetaDataInfo via DataModelAPI using
   * the caller's flags; each value is a fixed-size list view over the returned array, so callers
   * cannot add to it.
   */
  private static Map<DBMetaMatchSubStage, List<MetaDataInfo>> getPermittedMetaInfoForEachStage(Set<IDHolder> blackListedTableIDS, Boolean restrictToCluster,
          Boolean restrictBlackListedInfo, DBDetails dBDetails,  Map<DBMetaMatchSubStage, List<ColumnWrapper>> metaMatchStageVSColumnWrappers) throws Exception {
    Map<DBMetaMatchSubStage, List<MetaDataInfo>> metaMatchStageVSPermittedMetaDataInfoList = new HashMap<>();
    Iterator iterator = metaMatchStageVSColumnWrappers.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<DBMetaMatchSubStage, List<ColumnWrapper>> entry = (Map.Entry<DBMetaMatchSubStage, List<ColumnWrapper>>) iterator.next();
      DBMetaMatchSubStage metaMatchStage = entry.getKey();
      List<ColumnWrapper> metaDataInfo = entry.getValue();
      MetaDataInfo[] permittedMetaDataInfo = DataModelAPI.getPermittedMetaInfo(metaDataInfo.toArray(new ColumnWrapper[metaDataInfo.size()]), restrictToCluster, restrictBlackListedInfo,dBDetails);
      metaMatchStageVSPermittedMetaDataInfoList.put(metaMatchStage, Arrays.asList(permittedMetaDataInfo));
    }
    return metaMatchStageVSPermittedMetaDataInfoList;
  }

  /**
   * Builds a MetaDataInfo for a match-finder wrapper from its cluster, table and column IDs, then
   * copies the match details over; returns null for a null wrapper or a wrapper whose
   * DBMetaIDHolder has no IDHolder.
   */
  private static MetaDataInfo getMetaDataInfo(ColumnWrapper columnWrapper, DBDetails dBDetails) {
    if (columnWrapper != null) {
      DBMetaIDHolder dbMetaIDHolder = columnWrapper.getDBMetaIDHolder();
      IDHolder idHolder = dbMetaIDHolder.getIDHolder();
      if (idHolder != null) {
        MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInfo(dBDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
        // Display name, span, query and rank are copied only when present, so a null on the
        // wrapper leaves whatever DataModelAPI.getMetaDataInfo already set.
        String dispName = columnWrapper.getDispColName();
        if (dispName != null) {
          metaDataInformation.setColumnNameUsedInQuery(dispName);
        }
        // The match index is a primitive byte and is copied unconditionally.
        byte index = columnWrapper.getIndex();
        metaDataInformation.setMatchIndex(index);
        Span matchSpan = columnWrapper.getMatchSpan();
        if (matchSpan != null) {
          metaDataInformation.setMatchSpan(matchSpan);
        }
        String query = columnWrapper.getQuery();
        if (query != null) {
          metaDataInformation.setQuery(query);
        }
        HashMap<RankStage, RankHolder> rank = columnWrapper.getRank();
        if (rank != null) {
          metaDataInformation.setRank(rank);
        }
        // Unlike the optional fields above, the wrapper's rank holder is always set, tagged with
        // the FINDER ranking stage.
        metaDataInformation.setRankHolder(columnWrapper.getRankHolder(), NLPRankStage.FINDER);
        return metaDataInformation;
      }
    }
    return null;
  }

  /**
   * Array form of the permission filter: keeps entries whose IDHolder yields a non-null permission
   * result, in input order. An exception for one entry is logged and only that entry is dropped,
   * so the remaining entries are still checked.
   */
  private static MetaDataInfo[] getPermittedMetaInfo(MetaDataInfo[] metaDataInformationArr, Boolean restrictToCluster, Boolean restrictBlackListedTables, DBDetails dBDetails) {
    List<MetaDataInfo> permittedMetaDataInformationList = new ArrayList<>();
    for (MetaDataInfo mdi : metaDataInformationArr) {
      try {
        IDHolder targetIDHolder = mdi.getIDHolder();
        NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(targetIDHolder, restrictToCluster, restrictBlackListedTables, dBDetails);
        if (nlpColWithProp != null) {
          permittedMetaDataInformationList.add(mdi);
        }
      } catch (Exception e) {
        LOGGER.log(Level.SEVERE, "Exception occured doing getPermittedMetaInfo", e);
      }
    }
    return permittedMetaDataInformationList.toArray(new MetaDataInfo[permittedMetaDataInformationList.size()]);
  }

  /**
   * List form of the same filter; here the first exception stops the loop and propagates to the
   * caller, discarding the partial result.
   */
  private static List<MetaDataInfo> getPermittedMetaInfo(List<MetaDataInfo> metaDataInformationList, Boolean restrictToCluster, Boolean restrictBlackListedTables, DBDetails dBDetails) throws Exception {
    List<MetaDataInfo> permittedMetaDataInformationList = new ArrayList<>();
    for (MetaDataInfo mdi : metaDataInformationList) {
      IDHolder targetIDHolder = mdi.getIDHolder();
      NLPColumnWithProp nlpColWithProp = DataModelUtil.getPermittedOperationsForColumn(targetIDHolder, restrictToCluster, restrictBlackListedTables, dBDetails);
      if (nlpColWithProp != null) {
        permittedMetaDataInformationList.add(mdi);
      }
    }
    return permittedMetaDataInformationList;
  }

  /**
   * Maps a column-type set to a NER label by checking the date set first, then measure, then
   * dimension; the first set containing all given types wins. An empty set is contained in every
   * set, so it yields "datecriteria", while a mix spanning two groups yields null.
   */
  private static String getNERType(Set<ColumnType> columnTypes) {

    if (RAZConstants.DATE_TYPE_SET.containsAll(columnTypes)) {
      return "datecriteria";
    } else if (RAZConstants.MEASURE_TYPE_SET.containsAll(columnTypes)) {
      return "measure";
    } else if (RAZConstants.DIMENSION_TYPE_SET.containsAll(columnTypes)) {
      return "dimension";
    }
    LOGGER.log(Level.FINE, " Unhandled Column Types set or column type set intentionally not handled");
    return null;
  }

  /**
   * Keeps entries whose column type is non-null and in the given set, preserving input order; an
   * empty restriction set gives an empty array.
   */
  private static MetaDataInfo[] getRestrictedMetaDataInfo(MetaDataInfo[] metaDataInfoArr, Set<ColumnType> restrictedColumnTypes) {
    List<MetaDataInfo> restrictedMetaDataInfo = new ArrayList<>();
    for (MetaDataInfo metaDataInfo : metaDataInfoArr) {
      ColumnType columnType = metaDataInfo.getColumnType();
      if (columnType != null && restrictedColumnTypes.contains(columnType)) {
        restrictedMetaDataInfo.add(metaDataInfo);
      }
    }
    return restrictedMetaDataInfo.toArray(new MetaDataInfo[restrictedMetaDataInfo.size()]);
  }

  /**
   * Recursive expansion over relations: hops 0 returns the input set as is, otherwise each table
   * is replaced by its parents and children expanded with one hop fewer. For example hops 1 on
   * {A}, where A has parent P and child C, returns {P, C} without A, and hops 2 returns the
   * neighbours of P and C, which can include A again.
   */
  private static Set<NLPTable> tablesToProcess(Set<NLPTable> nlpTables, Integer hops) {
    if (hops == 0) {
      return nlpTables;
    }
    Set<NLPTable> newNLPTables = new HashSet<>();
    for (NLPTable nlpTable : nlpTables) {
      newNLPTables.addAll(tablesToProcess(nlpTable.getParentTables(Boolean.TRUE), hops - 1));
      newNLPTables.addAll(tablesToProcess(nlpTable.getChildTables(Boolean.TRUE), hops - 1));
    }
    return newNLPTables;
  }

  /**
   * Collects every permitted column of the table as a MetaDataInfo carrying its allowed
   * operations; columns without a permission result are skipped.
   */
  private static List<MetaDataInfo> getPermittedMetaDataInformation(NLPTable nlpTable, DBDetails dBDetails, Long clusterID) throws Exception {
    List<MetaDataInfo> metaDataInformationList = new ArrayList<MetaDataInfo>();
    for (NLPColumn nlpColumn : nlpTable.getAllColumnDetails().values()) {
      NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(new IDHolder(clusterID, nlpTable.getTableID(), nlpColumn.getColumnID()),
              Boolean.TRUE, Boolean.TRUE, dBDetails);
      if (nlpColumnWithProp != null) {
        MetaDataInfo mdi = new MetaDataInfo(nlpTable, nlpColumn.getColumnID(), clusterID, nlpColumnWithProp.areAllFunctionsEligible());
        mdi.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
        metaDataInformationList.add(mdi);
      }
    }
    return metaDataInformationList;
  }

  /**
   * Same as the overload above, but a permitted column is kept only when its column type is also
   * in limitToColumnTypes.
   */
  private static List<MetaDataInfo> getPermittedMetaDataInformation(NLPTable nlpTable, Set<ColumnType> limitToColumnTypes, DBDetails dBDetails,
          Long clusterID) throws Exception {
    List<MetaDataInfo> metaDataInformationList = new ArrayList<MetaDataInfo>();
    Long tableID = nlpTable.getTableID();
    for (NLPColumn nlpColumn : nlpTable.getAllColumnDetails().values()) {
      Long columnID = nlpColumn.getColumnID();
      NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(new IDHolder(clusterID, tableID, columnID), Boolean.TRUE,
              Boolean.TRUE, dBDetails);
      if (nlpColumnWithProp != null && limitToColumnTypes.contains(nlpColumn.getColumnType())) {
        MetaDataInfo metaDataInfo = new MetaDataInfo(nlpTable, columnID, clusterID, nlpColumnWithProp.areAllFunctionsEligible());
        metaDataInfo.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
        metaDataInformationList.add(metaDataInfo);
      }
    }
    return metaDataInformationList;
  }

  /**
   * Returns the permitted columns of the given types from the cluster of the base entity, excluding the columns already present in the mapper
   * combination, validated against the mapper.
   *
   * @param mapperCombination
   * @param restrictToTypes
   * @param entityType
   * @param dBDetails
   * @return
   */
  public static List<MetaDataInfo> getAssociatedColumns(MapperCombination mapperCombination, Set<ColumnType> restrictToTypes, RAZEntityType entityType, DBDetails dBDetails)
          throws Exception {
    // Scans the whole cluster of the base entity and leaves out the combination's own columns; see
    // getAssociatedColumnsByType for the base-entity requirement.
    return getAssociatedColumnsByType(mapperCombination, restrictToTypes, entityType, dBDetails);
  }

  /**
   * Same as getAssociatedColumns, except that duplicatesAllowed governs if the same columns present in the mapper combination can be given back as
   * suggestions or not.
   *
   * @param mapperCombination
   * @param restrictToTypes
   * @param duplicatesAllowed
   * @param entityType
   * @param dBDetails
   * @return
   * @throws Exception
   */
  public static List<MetaDataInfo> getAssociatedColumns(MapperCombination mapperCombination, Set<ColumnType> restrictToTypes, Boolean duplicatesAllowed, RAZEntityType entityType, DBDetails dBDetails)
          throws Exception {
    // The trace wraps either branch; the branch itself is chosen by unboxing duplicatesAllowed.
    NLPTracer.startMethodAction("DataModelAPIs.getAssociatedColumns", new StringTrace(""), Boolean.TRUE);
    Long startTime = System.currentTimeMillis();
    List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
    // TRUE keeps columns already in the combination; FALSE goes to the four-argument overload,
    // which drops them before validation.
    if (duplicatesAllowed) {
      metaDataInfoList = getAssociatedColumnsByTypeWithBaseDuplicates(mapperCombination, restrictToTypes, entityType, dBDetails);
    }
    else {
      metaDataInfoList = getAssociatedColumns(mapperCombination, restrictToTypes, entityType, dBDetails);
    }
    NLPTracer.endMethodAction("DataModelAPIs.getAssociatedColumns", new StringTrace(""), startTime, Long.valueOf(System.currentTimeMillis()), TimeNotation.MILLI_SECOND);
    return metaDataInfoList;
  }

  /**
   * Always uses the breadth-first count-limited walk with duplicates excluded, whatever limiter
   * type is configured; a non-null limitCount overrides the configured limit.
   */
  public static List<MetaDataInfo> getBestAssociatedColumnsLimitByCount(MapperCombination mapperCombination, Set<ColumnType> restrictToTypes, RAZEntityType entityType, Integer limitCount, DBDetails dBDetails)
          throws Exception {
    NLPTracer.startMethodAction("DataModelAPIs.getBestAssociatedColumnsLimitByCount", new StringTrace(""), Boolean.TRUE);
    Long startTime = System.currentTimeMillis();
    List<MetaDataInfo> metaDataInfoList = getBestAssociatedColumnsByCountLimit(mapperCombination, restrictToTypes, entityType, false, limitCount, dBDetails);
    NLPTracer.endMethodAction("DataModelAPIs.getBestAssociatedColumnsLimitByCount", new StringTrace(""), startTime, Long.valueOf(System.currentTimeMillis()), TimeNotation.MILLI_SECOND);
    return metaDataInfoList;
  }

  /**
   * Same as the overload above, with the caller's duplicates choice passed through to the
   * count-limited walk.
   */
  public static List<MetaDataInfo> getBestAssociatedColumnsLimitByCount(MapperCombination mapperCombination, Set<ColumnType> restrictToTypes, RAZEntityType entityType, Integer limitCount, Boolean duplicatesAllowed, DBDetails dBDetails) throws Exception {
    NLPTracer.startMethodAction("DataModelAPIs.getBestAssociatedColumnsLimitByCount", new StringTrace(""), Boolean.TRUE);
    Long startTime = System.currentTimeMillis();
    List<MetaDataInfo> metaDataInfoList = getBestAssociatedColumnsByCountLimit(mapperCombination, restrictToTypes, entityType, duplicatesAllowed, limitCount, dBDetails);
    NLPTracer.endMethodAction("DataModelAPIs.getBestAssociatedColumnsLimitByCount", new StringTrace(""), startTime, Long.valueOf(System.currentTimeMillis()), TimeNotation.MILLI_SECOND);
    return metaDataInfoList;
  }

  /**
   * The walk is picked by configuration: the exact string "COUNT_LIMIT" selects the count-limited
   * walk with the configured limit, and any other value the hop-limited walk; duplicates are
   * excluded either way.
   */
  public static List<MetaDataInfo> getBestAssociatedColumns(MapperCombination mapperCombination, Set<ColumnType> restrictToTypes, RAZEntityType entityType, DBDetails dBDetails) {
    NLPTracer.startMethodAction("DataModelAPIs.getBestAssociatedColumns", new StringTrace("" + entityType.getEntityType()), Boolean.TRUE);
    List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
    Long startTime = System.currentTimeMillis();
    if (RAZUtil.getAssociatedMatchLimiterType().equals("COUNT_LIMIT")) {
      metaDataInfoList = getBestAssociatedColumnsByCountLimit(mapperCombination, restrictToTypes, entityType, false, null, dBDetails);
    }
    else {
      metaDataInfoList = getBestAssociatedColumnsByHopLimit(mapperCombination, restrictToTypes, entityType, false, dBDetails);
    }
    NLPTracer.endMethodAction("DataModelAPIs.getBestAssociatedColumns", new StringTrace("" + entityType.getEntityType()), startTime, Long.valueOf(System.currentTimeMillis()), TimeNotation.MILLI_SECOND);
    return metaDataInfoList;
  }

  /**
   * columnsCount is used only on the duplicates-allowed count-limit path; with duplicatesAllowed
   * FALSE the call goes to the four-argument overload, which uses the configured limit or the hop
   * walk and ignores columnsCount.
   */
  public static List<MetaDataInfo> getBestAssociatedColumns(MapperCombination mapperCombination, Set<ColumnType> restrictToTypes, RAZEntityType entityType, Integer columnsCount, Boolean duplicatesAllowed, DBDetails dBDetails) {
    NLPTracer.startMethodAction("DataModelAPIs.getBestAssociatedColumns", new StringTrace("" + entityType.getEntityType()), Boolean.TRUE);
    Long startTime = System.currentTimeMillis();
    List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
    if (duplicatesAllowed) {
      if (RAZUtil.getAssociatedMatchLimiterType().equals("COUNT_LIMIT")) {
        metaDataInfoList = getBestAssociatedColumnsByCountLimit(mapperCombination, restrictToTypes, entityType, true, columnsCount, dBDetails);
      }
      else {
        metaDataInfoList = getBestAssociatedColumnsByHopLimit(mapperCombination, restrictToTypes, entityType, true, dBDetails);
      }
    }
    else {
      metaDataInfoList = getBestAssociatedColumns(mapperCombination, restrictToTypes, entityType, dBDetails);
    }
    NLPTracer.endMethodAction("DataModelAPIs.getBestAssociatedColumns", new StringTrace("" + entityType.getEntityType()), startTime, Long.valueOf(System.currentTimeMillis()), TimeNotation.MILLI_SECOND);
    return metaDataInfoList;
  }

  /**
   * Duplicates-allowed variant without an explicit count: the null limitCount makes the count walk
   * fall back to the configured limit.
   */
  public static List<MetaDataInfo> getBestAssociatedColumns(MapperCombination mapperCombination, Set<ColumnType> restrictToTypes, RAZEntityType entityType, Boolean duplicatesAllowed, DBDetails dBDetails) {
    NLPTracer.startMethodAction("DataModelAPIs.getBestAssociatedColumns", new StringTrace("" + entityType.getEntityType()), Boolean.TRUE);
    Long startTime = System.currentTimeMillis();
    List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
    if (duplicatesAllowed) {
      if (RAZUtil.getAssociatedMatchLimiterType().equals("COUNT_LIMIT")) {
        metaDataInfoList = getBestAssociatedColumnsByCountLimit(mapperCombination, restrictToTypes, entityType, true, null, dBDetails);
      }
      else {
        metaDataInfoList = getBestAssociatedColumnsByHopLimit(mapperCombination, restrictToTypes, entityType, true, dBDetails);
      }
    }
    else {
      metaDataInfoList = getBestAssociatedColumns(mapperCombination, restrictToTypes, entityType, dBDetails);
    }
    NLPTracer.endMethodAction("DataModelAPIs.getBestAssociatedColumns", new StringTrace("" + entityType.getEntityType()), startTime, Long.valueOf(System.currentTimeMillis()), TimeNotation.MILLI_SECOND);
    return metaDataInfoList;
  }

  /**
   * The result is cached per thread under a key built from the method name and the DBDetails
   * thread-local key, so repeated calls in one thread for the same database reuse one list instead
   * of searching and ranking again.
   */
  public static List<MetaDataInfo> getAllBestDimensions(DBDetails dBDetails) throws Exception {
    List<MetaDataInfo> bestDimensionsList = null;
    String threadlocalKey = "DataModelAPIs.getAllBestDimensions" + dBDetails.getThreadLocalKey();
    Object threadLocalBestDimensions = NLPThreadLocal.getAttribute(threadlocalKey);
    // A cached value is reused as is; if the cast throws, the error is logged, the list stays
    // null, and it is rebuilt below.
    if (threadLocalBestDimensions != null) {
      try {
        bestDimensionsList = (List<MetaDataInfo>) threadLocalBestDimensions;
      } catch (Exception e) {
        LOGGER.log(Level.SEVERE, "Unable to cast Best all dimensions Object from thread local. Thread local key : {0}", threadlocalKey);
      }
    }
    if (bestDimensionsList == null) {
      NLPTracer.startMethodAction("DataModelAPIs.getAllBestDimensions", new StringTrace(""), Boolean.TRUE);
      Long startTime = System.currentTimeMillis();
      // Every candidate of the best-dimension type set is ranked as "dimension" with no mapper
      // combination before being cached.
      MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.BEST_DIMENSION_TYPE_SET, dBDetails);
      metaDataInformationArr = RankingEngineAPI.getRankedSuggestions(metaDataInformationArr, null, "dimension", null, dBDetails);
      // Arrays.asList gives a fixed-size list backed by the ranked array, and this same instance
      // is returned to every later caller in the thread, so callers share it.
      bestDimensionsList =  Arrays.asList(metaDataInformationArr);
      NLPThreadLocal.setAttribute(threadlocalKey, bestDimensionsList);
      NLPTracer.endMethodAction("DataModelAPIs.getAllBestDimensions", new StringTrace(""), startTime, Long.valueOf(System.currentTimeMillis()), TimeNotation.MILLI_SECOND);
    }

    return bestDimensionsList;
  }

  /**
   * Measure counterpart of getAllBestDimensions, with its own thread-local key and the
   * best-measure type set ranked as "measure".
   */
  public static List<MetaDataInfo> getAllBestMeasures(DBDetails dBDetails) throws Exception {
    List<MetaDataInfo> bestMeasuresList = null;
    String threadlocalKey = "DataModelAPIs.getAllBestMeasures" + dBDetails.getThreadLocalKey();
    Object threadLocalBestMeasures = NLPThreadLocal.getAttribute(threadlocalKey);
    if (threadLocalBestMeasures != null) {
      try {
        bestMeasuresList = (List<MetaDataInfo>) threadLocalBestMeasures;
      } catch (Exception e) {
        LOGGER.log(Level.SEVERE, "Unable to cast Best all measures Object from thread local. Thread local key : {0}", threadlocalKey);
      }
    }
    if (bestMeasuresList == null) {
      NLPTracer.startMethodAction("DataModelAPIs.getAllBestMeasures", new StringTrace(""), Boolean.TRUE);
      Long startTime = System.currentTimeMillis();
      MetaDataInfo[] metaDataInformationArr = DataModelAPI.getMetaCandidatesByType(RAZConstants.BEST_MEASURE_TYPE_SET, dBDetails);
      metaDataInformationArr = RankingEngineAPI.getRankedSuggestions(metaDataInformationArr, null, "measure", null, dBDetails);
      NLPTracer.endMethodAction("DataModelAPIs.getAllBestMeasures", new StringTrace(""), startTime, Long.valueOf(System.currentTimeMillis()), TimeNotation.MILLI_SECOND);
      bestMeasuresList = Arrays.asList(metaDataInformationArr);
      NLPThreadLocal.setAttribute(threadlocalKey, bestMeasuresList);
    }

    return bestMeasuresList;
  }

  /**
   * Maps an entity type to the ranking label passed to RankingEngineAPI: string criteria rank like
   * dimensions and numeric criteria like measures. Any other type, TOP_BOTTOM_CRITERIA included,
   * gives null.
   */
  private static String getType(RAZEntityType eType) {
    switch (eType) {
      case DIMENSION:
      case STRING_CRITERIA:
        return "dimension";
      case MEASURE:
      case NUMERIC_CRITERIA:
        return "measure";
      case DATE_CRITERIA:
        return "datecriteria";
      default:
        return null;
    }
  }

  /**
   * Breadth-first search outward from each base entity's table over child then parent tables,
   * collecting permitted columns of the requested types until at least limit columns were added
   * for that entity or no tables remain. The collected columns are validated and ranked by
   * getValidatedList and cut to limit; on any exception an empty list is returned after logging.
   */
  private static List<MetaDataInfo> getBestAssociatedColumnsByCountLimit(MapperCombination mapperCombination, Set<ColumnType> restrictToColumnTypes,
          RAZEntityType entityType, Boolean duplicateAllowed, Integer limitCount, DBDetails dBDetails) {

    /** Start time for module time logging */
    long starttime = System.nanoTime();
    try {
      DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
      HashMap<IDHolder, MetaDataInfo> idWiseMetaDataInformation = new HashMap<>();
      HashSet<IDHolder> addedIDHolders = new HashSet<>();
      Set<IDHolder> baseIDHolders = getAllIDs(mapperCombination);
      
      // Configured default, replaced below by limitCount when the caller supplies one.
      Integer limit = RAZUtil.getAssociatedMatchLimit();

      if (limitCount != null) {
        limit = limitCount;
      }

      /** Get Base entities to serve as starting point. Base entities are of 3 types, Measure, Filter and Dimensions */
      EntityInfo eiArr[] = getBaseEntities(mapperCombination);

      // Shared across all base entities: a table already scanned for one base entity is skipped
      // when reached again from a later one.
      List<Long> visitedTableIDs = new ArrayList<>();

      /** Iterate over each entities. See if we can process them */
      for (EntityInfo ei : eiArr) {

        MetaDataInfo columnMDI = ei.getMetaDataInformation();
        /** Get all IDs */
        Long currentClusterID = columnMDI.getClusterID();
        Long baseTableID = columnMDI.getTableID();
        Long baseColumnID = columnMDI.getColumnID();
        NLPCluster currentCluster = null;
        // Cluster resolution as elsewhere: lookup by the entity's cluster ID on a database-level
        // model, or the model itself when it is a cluster.
        if (nlpDataModel instanceof NLPDataBase) {
          NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
          currentCluster = nlpDataBase.getCluster(currentClusterID);
        }
        else if (nlpDataModel instanceof NLPCluster) {
          currentCluster = (NLPCluster) nlpDataModel;
        }
        
        NLPTable currentTable = currentCluster.getTable(baseTableID);
        /** List for holding Tables to be Processed */

        List<NLPTable> tablesToProcess = new ArrayList<>();

        /** Variable for holding match count */
        Integer matchCount = 0;
        /** Begin iterating in BFS fashion */
        tablesToProcess.add(currentTable);
        // The limit is checked only between tables, so a whole table is scanned even past it.
        // Example: limit 5, a base table with 3 matching columns and a next table with 4; the
        // count is 3 after the first table and 7 after the second, the loop stops, and the later
        // subList trims the result to 5.
        while (matchCount < limit && !tablesToProcess.isEmpty()) {
          // remove(0) takes the oldest queued table, which gives breadth-first order.
          NLPTable currentTableToProcess = tablesToProcess.remove(0);
          Long currentTableID = currentTableToProcess.getTableID();
          // A table can be queued several times through different relations; the visited check
          // lets each be scanned once.
          if (visitedTableIDs.contains(currentTableID)) {
            continue;
          }
          visitedTableIDs.add(currentTableID);
          for (NLPColumn nlpColumn : currentTableToProcess.getAllColumnDetails().values()) {
            Long currentColumnID = nlpColumn.getColumnID();
            IDHolder idh = new IDHolder(currentClusterID, currentTableID, currentColumnID);
            NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idh, Boolean.TRUE, Boolean.TRUE, dBDetails);
            // addedIDHolders keeps a column from being added twice; a column counts toward
            // matchCount here even when it is a base column that is removed after the walk.
            if (nlpColumnWithProp != null && restrictToColumnTypes.contains(nlpColumn.getColumnType()) && !addedIDHolders.contains(idh)) {
              addedIDHolders.add(idh);
              MetaDataInfo newMetaDataInformation = new MetaDataInfo(currentTableToProcess, currentColumnID, currentClusterID, nlpColumnWithProp.areAllFunctionsEligible());
              newMetaDataInformation.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
              idWiseMetaDataInformation.put(idh, newMetaDataInformation);
              matchCount++;
            }
          }

          // Children are queued before parents, so at equal distance child tables are scanned
          // first.
          tablesToProcess.addAll(currentTableToProcess.getChildTables(Boolean.TRUE));
          tablesToProcess.addAll(currentTableToProcess.getParentTables(Boolean.TRUE));
        }
      }
      if (!duplicateAllowed) {
        // Without duplicates, the combination's own columns are dropped before validation, so they
        // never reach the mapper or ranking.
        idWiseMetaDataInformation.keySet().removeAll(baseIDHolders);
      }
      List<MetaDataInfo> result = getValidatedList(idWiseMetaDataInformation, mapperCombination, entityType, dBDetails);
      // Trimming happens after ranking, so the top-ranked limit entries are the ones kept.
      if (result.size() > limit) {
        result = result.subList(0, limit);
      }
      return result;
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while validating metadatainfo", e);
      long endTime = System.nanoTime();
      NLPTracer.updatedModuleTimeLog("DataModelAPIs.getBestAssociatedColumnsByCountLimit", endTime - starttime);
      return new ArrayList<>();
    }
  }

  /**
   * Level-by-level walk from each base entity's table, bounded by RAZConstants.HOP_LIMIT_VALUE
   * rather than by a match count, and with no trimming of the result. An empty list is returned
   * after logging if anything throws.
   */
  private static List<MetaDataInfo> getBestAssociatedColumnsByHopLimit(MapperCombination mapperCombination, Set<ColumnType> restrictToColumnTypes, RAZEntityType entityType, Boolean duplicatesAllowed,
      DBDetails dBDetails) {
  
    /** Start time for module time logging */
    long starttime = System.nanoTime();
    try {
      DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
      HashMap<IDHolder, MetaDataInfo> idWiseMetaDataInformation = new HashMap<>();
      // The visited set is shared across base entities, as in the count-limited walk.
      Set<Long> visitedTableIDs = new HashSet<>();
      HashSet<IDHolder> addedIDHolders = new HashSet<>();
  
      Set<IDHolder> baseIDHolders = getAllIDs(mapperCombination);
  
      EntityInfo eiArr[] = getBaseEntities(mapperCombination);
  
      for (EntityInfo ei : eiArr) {
        MetaDataInfo columnMDI = ei.getMetaDataInformation();
        /** Getting current ClusterID */
        Long currentClusterID = columnMDI.getClusterID();
        Long baseTableID = columnMDI.getTableID();
        Long baseColumnID  = columnMDI.getColumnID();
        NLPCluster currentCluster = null;
        if (nlpDataModel instanceof NLPDataBase) {
          NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
          currentCluster = nlpDataBase.getCluster(currentClusterID);
        }
        else if (nlpDataModel instanceof NLPCluster) {
          currentCluster = (NLPCluster) nlpDataModel;
        }
        /** Getting current base table */
        NLPTable currentTable = currentCluster.getTable(baseTableID);
        // The base table's permitted columns of the requested types are added up front without
        // updating addedIDHolders; entries are keyed by IDHolder, so a later put for the same
        // column during the walk replaces them.
        for (NLPColumn nlpColumn : currentTable.getAllColumnDetails().values()) {
          Long columnID = nlpColumn.getColumnID();
          IDHolder idh = new IDHolder(currentClusterID, baseTableID, columnID);
          NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idh, Boolean.TRUE, Boolean.TRUE, dBDetails);
          if (nlpColumnWithProp != null && restrictToColumnTypes.contains(nlpColumn.getColumnType())) {
            MetaDataInfo mdiHolder = new MetaDataInfo(currentTable, columnID, currentClusterID, nlpColumnWithProp.areAllFunctionsEligible());
            mdiHolder.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
            idWiseMetaDataInformation.put(idh, mdiHolder);
          }
        }
  
        List<NLPTable> currentLevelTablesToProcess = new ArrayList<>();
        List<NLPTable> nextLevelToProcess = new ArrayList<>();

        // Counts completed levels. With a hypothetical limit of 2, the base table is level 0;
        // hopCount becomes 1 and its neighbours are scanned, then hopCount becomes 2 and the loop
        // ends before the tables two hops away, so only tables up to one hop from the base are
        // scanned.
        int hopCount = 0;
  
        currentLevelTablesToProcess.add(currentTable);
  
        while (!currentLevelTablesToProcess.isEmpty() && hopCount < RAZConstants.HOP_LIMIT_VALUE) {
          NLPTable currentTableToProcess = currentLevelTablesToProcess.remove(0);
          Long currentTableID = currentTableToProcess.getTableID();
          if (visitedTableIDs.contains(currentTableID)) {
            if (currentLevelTablesToProcess.isEmpty()) {
              hopCount++;
              currentLevelTablesToProcess.addAll(nextLevelToProcess);
              nextLevelToProcess.clear();
            }
            continue;
          }
          visitedTableIDs.add(currentTableID);
  
          for (NLPColumn nlpColumn : currentTableToProcess.getAllColumnDetails().values()) {
            Long currentColumnID = nlpColumn.getColumnID();
            IDHolder idh = new IDHolder(currentClusterID, currentTableID, currentColumnID);
            NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idh, Boolean.TRUE, Boolean.TRUE, dBDetails);
            // Same permission, type and not-yet-added tests as in the count-limited walk.
            if (nlpColumnWithProp != null && restrictToColumnTypes.contains(nlpColumn.getColumnType()) && !addedIDHolders.contains(idh)) {
              addedIDHolders.add(idh);
              MetaDataInfo newMetaDataInformation = new MetaDataInfo(currentTableToProcess, currentColumnID, currentClusterID, nlpColumnWithProp.areAllFunctionsEligible());
              newMetaDataInformation.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
              idWiseMetaDataInformation.put(idh, newMetaDataInformation);
            }
          }
          // Neighbours are gathered for the next level, children before parents; repeats are
          // filtered by the visited set when they are dequeued.
          nextLevelToProcess.addAll(currentTableToProcess.getChildTables(Boolean.TRUE));
          nextLevelToProcess.addAll(currentTableToProcess.getParentTables(Boolean.TRUE));

          // When the current level is empty, the queued next level becomes current. The continue
          // for visited tables makes the same check first, so a level ending on a visited table
          // still moves on to the next level.
          if (currentLevelTablesToProcess.isEmpty()) {
            hopCount++;
            currentLevelTablesToProcess.addAll(nextLevelToProcess);
            nextLevelToProcess.clear();
          }
        }
      }
  
      // Base columns, including any found in the up-front scan of the base table, are dropped
      // unless duplicates are allowed.
      if (!duplicatesAllowed) {
        idWiseMetaDataInformation.keySet().removeAll(baseIDHolders);
      }
  
      List<MetaDataInfo> result = getValidatedList(idWiseMetaDataInformation, mapperCombination, entityType, dBDetails);
  
      long endTime = System.nanoTime();
      NLPTracer.updatedModuleTimeLog("DataModelAPIs.getBestAssociatedColumnsByHopLimit", endTime - starttime);
      return result;
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while validating metadatainfo", e);
      long endTime = System.nanoTime();
      NLPTracer.updatedModuleTimeLog("DataModelAPIs.getBestAssociatedColumnsByHopLimit", endTime - starttime);
      return new ArrayList<>();
    }
  }

  /**
   * Picks a single base entity with precedence measure, then dimension, then criteria, returning
   * the first entity of the first non-empty category; null when the combination has none.
   */
  private static EntityInfo getBaseEntity(MapperCombination mapperCombination) {
    EntityInfo meaEntityInfoArr[] = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
    EntityInfo dimEntityInfoArr[] = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
    EntityInfo criEntityInfoArr[] = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
    EntityInfo eiArr[] = meaEntityInfoArr;
    if (eiArr == null || eiArr.length <= 0) {
      eiArr = dimEntityInfoArr;
    }
    if (eiArr == null || eiArr.length <= 0) {
      eiArr = criEntityInfoArr;
    }
    if (eiArr != null && eiArr.length > 0) {
      return eiArr[0];
    }
    return null;
  }

  /**
   * Same precedence as getBaseEntity, but returns the whole first non-empty category. Example: no
   * measures and two dimensions gives both dimensions and ignores the criteria; an empty
   * combination gives an empty array, so the walks above collect nothing.
   */
  private static EntityInfo[] getBaseEntities(MapperCombination mapperCombination) {
    EntityInfo meaEntityInfoArr[] = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
    EntityInfo dimEntityInfoArr[] = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
    EntityInfo criEntityInfoArr[] = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
    EntityInfo eiArr[] = meaEntityInfoArr;
    if (eiArr == null || eiArr.length <= 0) {
      eiArr = dimEntityInfoArr;
    }
    if (eiArr == null || eiArr.length <= 0) {
      eiArr = criEntityInfoArr;
    }
    if (eiArr != null && eiArr.length > 0) {
      return eiArr;
    }
    
    return new EntityInfo[0];
  }

  /*
   * Returns the tables which are permitted with all operations.
   * The result is a pair of a hashmap of <Frequency, <TablePriority, hashset of table ids (IDHolder objects)>>
   * and a count (Integer) indicating number of tables included in hashmap.
   * Frequency is the sum of usage counts of all columns in a table, or 0 when frequency is not enabled.
   * Priority is the table priority from the Data Model.
   */
  public static Pair<HashMap<Integer, HashMap<TablePriority, HashSet<IDHolder>>>, Integer> getAllTablesBasedOnUsageFrequencyAndPriority(DBDetails dBDetails, Boolean onlyZiaConsideredTables) throws Exception {
    // Iterates every cluster and every table from getAllTables(onlyZiaConsideredTables); only
    // tables that pass the all-operations check at table level (null column ID) are grouped and
    // counted.
    Long startTime = System.currentTimeMillis();
    /** Map with Frequency as Key. */
    HashMap<Integer, HashMap<TablePriority, HashSet<IDHolder>>> frequencyVsPriorityVsIDHoldersMap = new HashMap<>();
    /** Number of tables included. */
    int tablesCount = 0;
    DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
    Map<Long, NLPCluster> nlpClusters = nlpDataModel.getAllClusters();
    Iterator iterator = nlpClusters.entrySet().iterator();
    /** Configuration on whether the frequency count should be considered. */
    Boolean isFrequencyEnabled = RAZUtil.isFrequencyEnabledForOpenAIIntitalTables();
    while (iterator.hasNext()) {
      Map.Entry<Long, NLPCluster> entry = (Map.Entry<Long, NLPCluster>) iterator.next();
      Long currentClusterID = entry.getKey();
      NLPCluster nlpCluster = entry.getValue();
      Map<Long, NLPTable> nlpTables = nlpCluster.getAllTables(onlyZiaConsideredTables);
      Iterator tableIterator = nlpTables.entrySet().iterator();
      while (tableIterator.hasNext()) {
        Map.Entry<Long, NLPTable> tableEntry = (Map.Entry<Long, NLPTable>) tableIterator.next();
        Long tableID = tableEntry.getKey();
        NLPTable nlpTable = tableEntry.getValue();
        if (DataModelUtil.isTablePermittedWithAllOperations(new IDHolder(currentClusterID, tableID, null), Boolean.TRUE, Boolean.TRUE, dBDetails)) {
          IDHolder idHolder = new IDHolder(currentClusterID, tableID, null);
          // Example with frequency enabled: columns used 3, 5 and 0 times give 8, so the table is
          // grouped under key 8. With it disabled, every table lands under key 0 and only priority
          // separates them.
          int frequency = 0;
          if (isFrequencyEnabled) { 
            /** frequency is an integer calculated by summing up all frequencies (usage count) of columns in a table. */
            Map<Long, NLPColumn> nlpColumnsMap = nlpTable.getAllColumnDetails();
            for (Map.Entry columnsEntry : nlpColumnsMap.entrySet()) {
              NLPColumn nLPColumn = (NLPColumn) columnsEntry.getValue();
              frequency += nLPColumn.getUsageCount();
            }
          }
          /** Priority of each table is obtained. */
          TablePriority tablePriority = nlpTable.getTablePriority();
          HashMap<TablePriority, HashSet<IDHolder>> priorityVsIDHoldersMap = null; 
          // The inner map and set are created on first use of a frequency or priority; the puts
          // below store the same objects back when they already existed.
          if (frequencyVsPriorityVsIDHoldersMap.containsKey(frequency)) {
            priorityVsIDHoldersMap = frequencyVsPriorityVsIDHoldersMap.get(frequency);
          } else {
            priorityVsIDHoldersMap = new HashMap<>();
          }
          HashSet<IDHolder> idHoldersArr = null;
          if (priorityVsIDHoldersMap.containsKey(tablePriority)) {
            idHoldersArr = priorityVsIDHoldersMap.get(tablePriority);
          } else {
            idHoldersArr = new HashSet<>();
          }
          idHoldersArr.add(idHolder);
          priorityVsIDHoldersMap.put(tablePriority, idHoldersArr);
          frequencyVsPriorityVsIDHoldersMap.put(frequency, priorityVsIDHoldersMap);
          // Incremented once per grouped table; each table entry of each cluster is visited once,
          // so this matches the total size of all IDHolder sets.
          tablesCount++;
        }
      }
    }
    Long timeTaken = System.currentTimeMillis()-startTime;
    LOGGER.log(Level.INFO, "Time Taken to fetch Initial Tables for OpenAI : {0}", timeTaken);
    return new Pair<>(frequencyVsPriorityVsIDHoldersMap, tablesCount);
  }

  /**
   *
   * @param possibleMatches Hashmap containing key as <COLUMNID,TABLEID,CLUSTERID> and value as metadatainfo
   * @param baseMapperCombination The mapper Combination to check against
   * @param entityType
   * @param dBDetails
   * @return
   */
  public static List<MetaDataInfo> getValidatedList(HashMap<IDHolder, MetaDataInfo> possibleMatches, MapperCombination baseMapperCombination, RAZEntityType entityType, DBDetails dBDetails) {
    /** Start time for module time logging */
    long starttime = System.nanoTime();

    // Each candidate is tried alongside the tables of the combination's current entities. Its
    // table-level IDHolder goes to index 0 of the list matching its entity role and of the
    // combined filter list, the Mapper checks the combination, and both inserts are removed before
    // the next candidate, so the lists return to their base contents each time.
    try {
      // The Mapper implementation decides whether a set of view and filter tables can be combined
      // in one query.
      Mapper mapper = NLPUtil.getNLPMapperImpl();
      DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);

      EntityInfo dimEntityInfoArr[] = MapperUtil.getTargetEntityInfo(baseMapperCombination, RAZQDEntityType.DIMENSION);
      EntityInfo meaEntityInfoArr[] = MapperUtil.getTargetEntityInfo(baseMapperCombination, RAZQDEntityType.MEASURE);
      EntityInfo criEntityInfoArr[] = MapperUtil.getTargetEntityInfo(baseMapperCombination, RAZQDEntityType.CRITERIA);

      // Table-level IDs (null column) for each role; the sets collapse entities from the same
      // table, so two dimensions from one table give one entry.
      List<IDHolder> viewDimensionTableIDs = new ArrayList<>(getTableIDs(dimEntityInfoArr));
      List<IDHolder> viewMeasureTableIDs = new ArrayList<>(getTableIDs(meaEntityInfoArr));
      // Criteria entities are split by column type into dimension-like and measure-like filter
      // tables.
      Pair<Set<IDHolder>, Set<IDHolder>> criteriaTableIDs = getTableIDsForCriteria(criEntityInfoArr);
      List<IDHolder> filterDimensionTableIDs = new ArrayList<>(criteriaTableIDs.getFirst());
      List<IDHolder> filterMeasureTableIDs = new ArrayList<>(criteriaTableIDs.getSecond());
      // filterTableIds joins both criteria groups and feeds only the relational-distance
      // computation, not the mapper check.
      List<IDHolder> filterTableIds = new ArrayList<>();
      filterTableIds.addAll(filterDimensionTableIDs);
      filterTableIds.addAll(filterMeasureTableIDs);
      List<MetaDataInfo> validatedList = new ArrayList<>();

      switch (entityType) {
        // A dimension candidate joins the view dimensions; it is also added to filterTableIds,
        // which only affects getRelationalInformation.
        case DIMENSION: {
          // Iteration follows HashMap order; the final order of survivors comes from ranking after
          // the switch.
          for (IDHolder idh : possibleMatches.keySet()) {
            IDHolder tableID = new IDHolder(idh.getClusterID(), idh.getTableID(), null);
            viewDimensionTableIDs.add(0, tableID);
            filterTableIds.add(0, tableID);
            if (mapper.isCombinationValid(MapperEngineUtil.getHashMapOfColumnIds(viewDimensionTableIDs.toArray(new IDHolder[viewDimensionTableIDs.size()]), viewMeasureTableIDs.toArray(new IDHolder[viewMeasureTableIDs.size()]), 
              filterDimensionTableIDs.toArray(new IDHolder[filterDimensionTableIDs.size()]), filterMeasureTableIDs.toArray(new IDHolder[filterMeasureTableIDs.size()])), dBDetails)) {
              NLPCluster nlpCluster = null;
              if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
                nlpCluster = nlpDataBase.getCluster(idh.getClusterID());
              } else if (nlpDataModel instanceof NLPCluster) {
                nlpCluster = (NLPCluster) nlpDataModel;
              }
              // Relational information over the lists that now include the candidate gives a mean
              // relation score, stored on the candidate both as a RelationalDistance rank and as a
              // RELATIONALRANK holder; the MetaDataInfo objects from possibleMatches are updated
              // in place.
              RelationalInformation relInfo = RAZInterpreter.getRelationalInformation(viewDimensionTableIDs, viewMeasureTableIDs, filterTableIds, nlpCluster);
              Double relDistance = relInfo.getMeanRelScore();
              MetaDataInfo metaDataInformation = possibleMatches.get(idh);
              metaDataInformation.updateRank(RankStage.RelationalDistance, new RelationalDistanceRank(relDistance));
              metaDataInformation.setRankHolder(new RelationalDistanceRankHolder(relDistance), com.zoho.nlp.raz.ranking.RankStage.RELATIONALRANK);
              validatedList.add(metaDataInformation);
            }
            // Undo the inserts at index 0 so the next candidate is checked against the base lists
            // only.
            viewDimensionTableIDs.remove(0);
            filterTableIds.remove(0);
          }
          break;
        }
        // String and date criteria candidates are tried as dimension-type filter tables.
        case STRING_CRITERIA:
        case DATE_CRITERIA: {
          for (IDHolder idh : possibleMatches.keySet()) {
            IDHolder tableID = new IDHolder(idh.getClusterID(), idh.getTableID(), null);
            filterDimensionTableIDs.add(0, tableID);
            filterTableIds.add(0, tableID);
            if (mapper.isCombinationValid(MapperEngineUtil.getHashMapOfColumnIds(viewDimensionTableIDs.toArray(new IDHolder[viewDimensionTableIDs.size()]), viewMeasureTableIDs.toArray(new IDHolder[viewMeasureTableIDs.size()]), 
              filterDimensionTableIDs.toArray(new IDHolder[filterDimensionTableIDs.size()]), filterMeasureTableIDs.toArray(new IDHolder[filterMeasureTableIDs.size()])), dBDetails)) {
              NLPCluster nlpCluster = null;
              if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
                nlpCluster = nlpDataBase.getCluster(idh.getClusterID());
              } else if (nlpDataModel instanceof NLPCluster) {
                nlpCluster = (NLPCluster) nlpDataModel;
              }
              RelationalInformation relInfo = RAZInterpreter.getRelationalInformation(viewDimensionTableIDs, viewMeasureTableIDs, filterTableIds, nlpCluster);
              Double relDistance = relInfo.getMeanRelScore();
              MetaDataInfo metaDataInformation = possibleMatches.get(idh);
              metaDataInformation.updateRank(RankStage.RelationalDistance, new RelationalDistanceRank(relDistance));
              metaDataInformation.setRankHolder(new RelationalDistanceRankHolder(relDistance), com.zoho.nlp.raz.ranking.RankStage.RELATIONALRANK);
              validatedList.add(metaDataInformation);
            }
            filterDimensionTableIDs.remove(0);
            filterTableIds.remove(0);
          }
          break;
        }
        // Measure candidates are tried as view measure tables, with the same insert, check and
        // undo steps.
        case MEASURE: {
          for (IDHolder idh : possibleMatches.keySet()) {
            IDHolder tableID = new IDHolder(idh.getClusterID(), idh.getTableID(), null);
            viewMeasureTableIDs.add(0, tableID);
            filterTableIds.add(0, tableID);
            if (mapper.isCombinationValid(MapperEngineUtil.getHashMapOfColumnIds(viewDimensionTableIDs.toArray(new IDHolder[viewDimensionTableIDs.size()]), viewMeasureTableIDs.toArray(new IDHolder[viewMeasureTableIDs.size()]), 
              filterDimensionTableIDs.toArray(new IDHolder[filterDimensionTableIDs.size()]), filterMeasureTableIDs.toArray(new IDHolder[filterMeasureTableIDs.size()])), dBDetails)) {
              NLPCluster nlpCluster = null;
              if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
                nlpCluster = nlpDataBase.getCluster(idh.getClusterID());
              } else if (nlpDataModel instanceof NLPCluster) {
                nlpCluster = (NLPCluster) nlpDataModel;
              }
              RelationalInformation relInfo = RAZInterpreter.getRelationalInformation(viewDimensionTableIDs, viewMeasureTableIDs, filterTableIds, nlpCluster);
              Double relDistance = relInfo.getMeanRelScore();
              MetaDataInfo metaDataInformation = possibleMatches.get(idh);
              metaDataInformation.updateRank(RankStage.RelationalDistance, new RelationalDistanceRank(relDistance));
              metaDataInformation.setRankHolder(new RelationalDistanceRankHolder(relDistance), com.zoho.nlp.raz.ranking.RankStage.RELATIONALRANK);
              validatedList.add(metaDataInformation);
            }
            viewMeasureTableIDs.remove(0);
            filterTableIds.remove(0);
          }
          break;
        }
        // Numeric and top/bottom criteria candidates are tried as measure-type filter tables.
        case NUMERIC_CRITERIA:
        case TOP_BOTTOM_CRITERIA: {
          for (IDHolder idh : possibleMatches.keySet()) {
            IDHolder tableID = new IDHolder(idh.getClusterID(), idh.getTableID(), null);
            filterMeasureTableIDs.add(0, tableID);
            filterTableIds.add(0, tableID);
            if (mapper.isCombinationValid(MapperEngineUtil.getHashMapOfColumnIds(viewDimensionTableIDs.toArray(new IDHolder[viewDimensionTableIDs.size()]), viewMeasureTableIDs.toArray(new IDHolder[viewMeasureTableIDs.size()]), 
              filterDimensionTableIDs.toArray(new IDHolder[filterDimensionTableIDs.size()]), filterMeasureTableIDs.toArray(new IDHolder[filterMeasureTableIDs.size()])), dBDetails)) {
              NLPCluster nlpCluster = null;
              if (nlpDataModel instanceof NLPDataBase) {
                NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
                nlpCluster = nlpDataBase.getCluster(idh.getClusterID());
              } else if (nlpDataModel instanceof NLPCluster) {
                nlpCluster = (NLPCluster) nlpDataModel;
              }
              RelationalInformation relInfo = RAZInterpreter.getRelationalInformation(viewDimensionTableIDs, viewMeasureTableIDs, filterTableIds, nlpCluster);
              Double relDistance = relInfo.getMeanRelScore();
              MetaDataInfo metaDataInformation = possibleMatches.get(idh);
              metaDataInformation.updateRank(RankStage.RelationalDistance, new RelationalDistanceRank(relDistance));
              metaDataInformation.setRankHolder(new RelationalDistanceRankHolder(relDistance), com.zoho.nlp.raz.ranking.RankStage.RELATIONALRANK);
              validatedList.add(metaDataInformation);
            }
            filterMeasureTableIDs.remove(0);
            filterTableIds.remove(0);
          }
          break;
        }
        // Any other entity type adds nothing, so ranking below gets an empty array.
        default:
          LOGGER.log(Level.WARNING, "Please handle new entity added id any. Returning empty");
          break;
      }
      List<MetaDataInfo> finalList = new ArrayList<>();
      // Only candidates that passed the mapper check are ranked, against the base combination and
      // with the entity's ranking label from getType.
      MetaDataInfo[] metaDataInfos = RankingEngineAPI.getRankedSuggestions(validatedList.toArray(new MetaDataInfo[validatedList.size()]), baseMapperCombination, getType(entityType), null, dBDetails);
      finalList.addAll(Arrays.asList(metaDataInfos));
      long endTime = System.nanoTime();
      NLPTracer.updatedModuleTimeLog("DataModelAPIs.getValidatedList", endTime - starttime);
      return finalList;
    } catch (Exception e) {
      LOGGER.log(Level.SEVERE, "Exception occured while validating metadatainfo", e);
      long endTime = System.nanoTime();
      NLPTracer.updatedModuleTimeLog("DataModelAPIs.getValidatedList", endTime - starttime);
      return new ArrayList<>();
    }
  }

  /**
   * Table-level IDs of criteria entities: the first set holds tables of columns whose type is not
   * in MEASURE_TYPE_SET, the second those whose type is.
   */
  private static Pair<Set<IDHolder>, Set<IDHolder>> getTableIDsForCriteria(EntityInfo eiArr[]) {
    Set<IDHolder> dimensionSet = new HashSet<>();
    Set<IDHolder> measureSet = new HashSet<>();
    for (EntityInfo ei : eiArr) {
      if (RAZConstants.MEASURE_TYPE_SET.contains(ei.getMetaDataInformation().getColumnType())) {
        measureSet.add(new IDHolder(ei.getMetaDataInformation().getClusterID(), ei.getMetaDataInformation().getTableID(), null));
      } else {
        dimensionSet.add(new IDHolder(ei.getMetaDataInformation().getClusterID(), ei.getMetaDataInformation().getTableID(), null));
      }
    }
    return new Pair<>(dimensionSet, measureSet);
  }

  /**
   * Collects the permitted columns of the given types from all tables of the base entity's cluster and validates them with the mapper. Note: this
   * method will not give back the same column present in mapper combination
   * 
   * @param mapperCombination
   * @param restrictToColumnTypes
   * @param entityType
   * @param dBDetails
   * @return
   */
  private static List<MetaDataInfo> getAssociatedColumnsByType(MapperCombination mapperCombination, Set<ColumnType> restrictToColumnTypes,
          RAZEntityType entityType, DBDetails dBDetails) throws Exception {

    /** Map for storing results before validation with mapper */
    HashMap<IDHolder, MetaDataInfo> idWiseMetaDataInformation = new HashMap<>();
    /** Get all IDs of mapper combination to avoid duplicates from being given to consumer */
    Set<IDHolder> allBaseIDHolders = getAllIDs(mapperCombination);

    /** Get Base entity to serve as starting point. Base entities are of 3 types, Measure, Filter and Dimensions */
    EntityInfo ei = getBaseEntity(mapperCombination);

    // Requires a base entity: with an empty combination ei is null and this call throws, and the
    // exception propagates to the caller.
    MetaDataInfo columnMDI = ei.getMetaDataInformation();
    /** Get all IDs */
    Long currentClusterID = columnMDI.getClusterID();
    Long baseTableID = columnMDI.getTableID();
    /** Get the DataModel implementation we are working with */
    DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);

    /**
     * Get the current cluster. if the returned object in DataModel is of type cluster then that will be current cluster otherwise get the appropriate
     * cluster from database
     */
    NLPCluster currentCluster = null;
    if (nlpDataModel instanceof NLPDataBase) {
      NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
      currentCluster = nlpDataBase.getCluster(currentClusterID);
    }
    else if (nlpDataModel instanceof NLPCluster) {
      currentCluster = (NLPCluster) nlpDataModel;
    }
    /** Get the nlpTables belonging to current cluster */
    Collection<NLPTable> nlpTables = currentCluster.getAllTables(Boolean.TRUE).values();

    // Scans every table of the base entity's cluster, related or not; for each requested type the
    // matching columns are fetched from the table via getNLPColumnsByType.
    for (NLPTable nlpTable : nlpTables) {
      Long tableID = nlpTable.getTableID();
      /** Get columns belong to restricted types given by consumer */
      for (ColumnType columnType : restrictToColumnTypes) {
        List<NLPColumn> nlpColumns = nlpTable.getNLPColumnsByType(columnType);
        for (NLPColumn nlpColumn : nlpColumns) {
          Long columnID = nlpColumn.getColumnID();
          IDHolder idh = new IDHolder(currentClusterID, tableID, columnID);
          /** Check with Permissions API see if the column is eligible for operations or not */
          NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idh, Boolean.TRUE, Boolean.TRUE, dBDetails);
          /** If column is eligible and not part of the mapper combination, add it to the map */
          
          if (!allBaseIDHolders.contains(idh) && nlpColumnWithProp != null) {
            MetaDataInfo mdiHolder = new MetaDataInfo(nlpTable, columnID, currentClusterID, nlpColumnWithProp.areAllFunctionsEligible());
            mdiHolder.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
            idWiseMetaDataInformation.put(new IDHolder(currentClusterID, tableID, columnID), mdiHolder);
          }
        }
      }
    }

    /** Validate with Mapper for suggestions integrity in all possible cases. */
    return getValidatedList(idWiseMetaDataInformation, mapperCombination, entityType, dBDetails);
  }

  /**
   * This method retrieves the permitted columns matching the given column types or scalar types, limited to the cluster of the base entity when a
   * mapper combination is present
   * 
   * @param mapperCombination
   * @param restrictToColumnTypes
   * @param restrictToScalarTypes
   * @param limit
   * @param entityType
   * @param dBDetails
   * @return
   */
  public static List<MetaDataInfo> getBestColumnsForWhType(MapperCombination mapperCombination, Set<ColumnType> restrictToColumnTypes,
          Set<Datatype> restrictToScalarTypes, int limit, RAZEntityType entityType, DBDetails dBDetails) throws Exception {
    HashMap<IDHolder, MetaDataInfo> idWiseMetaDataInformation = new HashMap<>();

    Long currentClusterID = null;
    Long baseTableID = null;

    /** This flow differs based on whether the mapper combination is empty or not. */
    List<MetaDataInfo> permittedMetaDataInformationList = new ArrayList<>();

    // With a non-empty combination, the base entity's cluster narrows the candidate search;
    // otherwise currentClusterID stays null and is passed to DataModelAPI as null.
    if (mapperCombination != null && !mapperCombination.isEmpty()) {
      EntityInfo ei = getBaseEntity(mapperCombination);
      MetaDataInfo columnMDI = ei.getMetaDataInformation();
      currentClusterID = columnMDI.getClusterID();
      baseTableID = columnMDI.getTableID();
    }

    DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
    NLPCluster currentCluster = null;

    if (currentClusterID != null) {
      if (nlpDataModel instanceof NLPDataBase) {
        NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
        currentCluster = nlpDataBase.getCluster(currentClusterID);
      } else if (nlpDataModel instanceof NLPCluster) {
        currentCluster = (NLPCluster) nlpDataModel;
      }
    }

    // Candidates come from two searches, by column type and by scalar datatype, concatenated; a
    // column found by both searches appears twice in the list.
    MetaDataInfo columnTypeMetaInformationArr[] = DataModelAPI.getMetaCandidatesByType(restrictToColumnTypes, dBDetails, currentClusterID);
    MetaDataInfo scalarTypeMetaInformationArr[] = DataModelAPI.getMetaCandidatesByScalarType(restrictToScalarTypes, dBDetails, currentClusterID);

    List<MetaDataInfo> allTypesMetaDataInformationList = new ArrayList<>();
    allTypesMetaDataInformationList.addAll(Arrays.asList(columnTypeMetaInformationArr));
    allTypesMetaDataInformationList.addAll(Arrays.asList(scalarTypeMetaInformationArr));

    for(MetaDataInfo metaDataInformation: allTypesMetaDataInformationList){
      IDHolder idHolder = metaDataInformation.getIDHolder();
      NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idHolder, Boolean.TRUE, Boolean.TRUE, dBDetails);
      if (nlpColumnWithProp != null) {
        // Adding to map to preserve unique IDHolders
        idWiseMetaDataInformation.put(idHolder, metaDataInformation);
        // The list keeps every occurrence while the map keeps one entry per IDHolder; only the map
        // reaches getValidatedList, and only the list reaches the ranking branch.
        permittedMetaDataInformationList.add(metaDataInformation);
      }
    }

    /** Validate with Mapper for suggestions integrity in all possible cases. Only if mapper combination is present */
    if (mapperCombination != null && !mapperCombination.isEmpty()) {
      permittedMetaDataInformationList = getValidatedList(idWiseMetaDataInformation, mapperCombination, entityType, dBDetails);
    } else {
      // Without a combination, candidates are ranked with the combination as given (null or empty)
      // and a null ranking label.
      MetaDataInfo[] permittedMetaDataInformationArr = RankingEngineAPI.getRankedSuggestions(permittedMetaDataInformationList.toArray(new MetaDataInfo[permittedMetaDataInformationList.size()]), mapperCombination, null, null, dBDetails);
      permittedMetaDataInformationList = Arrays.asList(permittedMetaDataInformationArr);	
    }

    int numberOfMetaDataInformations = permittedMetaDataInformationList.size();
    // Keeps the first limit entries in ranked order, for example limit 3 of 5 keeps positions 0 to
    // 2; a limit of zero or less gives an empty list.
    if (numberOfMetaDataInformations > limit) {
      List<MetaDataInfo> filteredMetaDataInformationArr = new ArrayList<>();

      for (int i = 0; filteredMetaDataInformationArr.size() < limit && i < numberOfMetaDataInformations; i++) {
        filteredMetaDataInformationArr.add(permittedMetaDataInformationList.get(i));
      }
      permittedMetaDataInformationList = filteredMetaDataInformationArr;
    }

    return permittedMetaDataInformationList;
  }

  /**
   * Same as getAssociatedColumnsByType except that this will contain the same matches as the base.
   *
   * @param mapperCombination
   * @param restrictToColumnTypes
   * @param entityType
   * @param dBDetails
   * @return
   */
  private static List<MetaDataInfo> getAssociatedColumnsByTypeWithBaseDuplicates(MapperCombination mapperCombination, Set<ColumnType> restrictToColumnTypes, RAZEntityType entityType, DBDetails dBDetails) throws Exception {
    // Like getAssociatedColumnsByType, but without the check against the combination's own IDs, so
    // base columns can be suggested back; it also needs a non-empty combination to find the base
    // entity.
    HashMap<IDHolder, MetaDataInfo> idWiseMetaDataInformation = new HashMap<>();

    EntityInfo ei = getBaseEntity(mapperCombination);

    MetaDataInfo columnMDI = ei.getMetaDataInformation();
    /** Get all IDs */
    Long currentClusterID = columnMDI.getClusterID();
    Long baseTableID = columnMDI.getTableID();
    DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);

    NLPCluster currentCluster = null;
    if (nlpDataModel instanceof NLPDataBase) {
      NLPDataBase nlpDataBase = (NLPDataBase) nlpDataModel;
      currentCluster = nlpDataBase.getCluster(currentClusterID);
    }
    else if (nlpDataModel instanceof NLPCluster) {
      currentCluster = (NLPCluster) nlpDataModel;
    }

    Collection<NLPTable> nlpTables = currentCluster.getAllTables(Boolean.TRUE).values();

    for (NLPTable nlpTable : nlpTables) {
      Long tableID = nlpTable.getTableID();
      for (ColumnType columnType : restrictToColumnTypes) {
        List<NLPColumn> nlpColumns = nlpTable.getNLPColumnsByType(columnType);
        for (NLPColumn nlpColumn : nlpColumns) {
          Long columnID = nlpColumn.getColumnID();
          IDHolder idh = new IDHolder(currentClusterID, tableID, columnID);
          NLPColumnWithProp nlpColumnWithProp = DataModelUtil.getPermittedOperationsForColumn(idh, Boolean.TRUE, Boolean.TRUE, dBDetails);
          if (nlpColumnWithProp != null) {
            MetaDataInfo mdiHolder = new MetaDataInfo(nlpTable, columnID, currentClusterID, nlpColumnWithProp.areAllFunctionsEligible());
            mdiHolder.setAllowedOperations(nlpColumnWithProp.getAllowedFunctions());
            idWiseMetaDataInformation.put(idh, mdiHolder);
          }
        }
      }
    }

    return getValidatedList(idWiseMetaDataInformation, mapperCombination, entityType, dBDetails);
  }

  /**
   * Column-level IDHolders of every measure, dimension and criteria entity in the combination,
   * used to exclude the base columns from suggestions or drop them after a walk.
   */
  private static Set<IDHolder> getAllIDs(MapperCombination mapperCombination) {
    /** Collect the IDs of all entities present in the mapper combination */
    EntityInfo dimEntityInfoArr[] = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);
    EntityInfo meaEntityInfoArr[] = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
    EntityInfo criEntityInfoArr[] = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);

    Set<IDHolder> idHolders = new HashSet<>();
    for (EntityInfo ei : meaEntityInfoArr) {
      MetaDataInfo mdi = ei.getMetaDataInformation();
      idHolders.add(new IDHolder(mdi.getClusterID(), mdi.getTableID(), mdi.getColumnID()));
    }
    for (EntityInfo ei : dimEntityInfoArr) {
      MetaDataInfo mdi = ei.getMetaDataInformation();
      idHolders.add(new IDHolder(mdi.getClusterID(), mdi.getTableID(), mdi.getColumnID()));
    }
    for (EntityInfo ei : criEntityInfoArr) {
      MetaDataInfo mdi = ei.getMetaDataInformation();
      idHolders.add(new IDHolder(mdi.getClusterID(), mdi.getTableID(), mdi.getColumnID()));
    }
    return idHolders;
  }

  /**
   * Table-level IDHolders (null column) for the entities' tables; the set collapses entities that
   * share a table.
   */
  private static Set<IDHolder> getTableIDs(EntityInfo eiArr[]) {
    Set<IDHolder> hashSet = new HashSet<>();
    for (EntityInfo ei : eiArr) {
      hashSet.add(new IDHolder(ei.getMetaDataInformation().getClusterID(), ei.getMetaDataInformation().getTableID(), null));
    }
    return hashSet;
  }

  /**
   * Sorting is delegated to DataModelProcessorUtil.
   */
  private static List<MetaDataInfo> getSortedMetaDataInformation(List<MetaDataInfo> metaDataInformationList) {
    return DataModelProcessorUtil.getSortedMetaDataInformation(metaDataInformationList);
  }

  /**
   * Array wrapper around the list sort: the list view over the input array is passed on, and the
   * sorted result is copied into a new array.
   */
  private static MetaDataInfo[] getSortedMetaDataInformation(MetaDataInfo[] metaDataInformations) {
    List<MetaDataInfo> metaDataInformationList = Arrays.asList(metaDataInformations);
    metaDataInformationList = getSortedMetaDataInformation(metaDataInformationList);
    return metaDataInformationList.toArray(new MetaDataInfo[metaDataInformationList.size()]);
  }

  /**
   * Integration connectors exist only on a database-level model; a cluster-level model gives an
   * empty array.
   */
  public static String[] getIntegrationConnectorList(DBDetails dBDetails) throws Exception {
    DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
    if (nlpDataModel instanceof NLPDataBase) {
      NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
      return nlpDatabase.getIntegrationList();
    }
    return new String[0];
  }

  /**
   * Likewise, only a database-level model can report itself as integrated; a cluster-level model
   * gives FALSE.
   */
  public static Boolean isIntegratedDB(DBDetails dBDetails) throws Exception {
    DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
    if (nlpDataModel instanceof NLPDataBase) {
      NLPDataBase nlpDatabase = (NLPDataBase) nlpDataModel;
      return nlpDatabase.isIntegratedDB();
    }
    return Boolean.FALSE;
  }

  /**
   * Refreshes the held model: for cluster-based details only the listed clusters of the database,
   * otherwise the whole database.
   */
  public static void setDataModelModified(DBDetails dbDetails) throws Exception {
    if(dbDetails.isClusterBased()) {
      DataModelHandler.refreshNLPCluster(dbDetails.getDbId(), dbDetails.getClusterIds());
    } else {
      DataModelHandler.refreshNLPDatabase(dbDetails.getDbId());
    }
  }

  /**
   *   clusterIDs is optional. if clusterIDs are null or not passed then all permitted columnIDs from all clusters are returned.
  */
  public static Set<IDHolder> getAllColumnIDs(DBDetails dBDetails, Long... clusterIDs) throws Exception {
    // Every column ID of the model is permission-checked. With cluster IDs given, only IDs whose
    // cluster equals one of them are kept; for example clusterIDs (4, 9) drops a permitted column
    // in cluster 7. A null or empty varargs array keeps all permitted IDs.
    DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dBDetails);
    Set<IDHolder> columnIDS = nlpDataModel.getAllColumnIDs();
    Set<IDHolder> permittedIDs = new HashSet<>();
    for(IDHolder idh: columnIDS) {
      NLPColumnWithProp nlpColumnWithProp =
              DataModelUtil.getPermittedOperationsForColumn(idh, Boolean.TRUE, Boolean.TRUE, dBDetails);
      if (nlpColumnWithProp != null) {
        if(clusterIDs != null && clusterIDs.length > 0) {
          for(Long clusterId: clusterIDs) {
            if (clusterId.equals(idh.getClusterID())) {
              permittedIDs.add(idh);
            }
          }
        }
        else {
          permittedIDs.add(idh);
        }
      }
    }
    return permittedIDs;
  }

  /**
   *  Returns the top N number of columns specified in limitColumns attribute among all specified cluster ID columns based on the type of the column.
  */
  public static MetaDataInfo[] getBestColumns(Set<ColumnType> restrictedColumnTypes, Integer limitColumns, DBDetails dBDetails, Long... clusterIds) throws Exception {

    // Takes the first limitColumns entries in the order DataModelAPI.getAllColumns returns them,
    // or fewer when fewer exist.
    MetaDataInfo[] allColumns = DataModelAPI.getAllColumns(restrictedColumnTypes, dBDetails,clusterIds);
    List<MetaDataInfo> metaDataInfoList = new ArrayList<>();
    for(int i = 0; i < allColumns.length && i < limitColumns; i++){
      metaDataInfoList.add(allColumns[i]);
    }
    return metaDataInfoList.toArray(new MetaDataInfo[metaDataInfoList.size()]);
  }

  /**
   * The connector name is read from the MetaDataInfo that DataModelAPI builds for the IDHolder.
   */
  public static String getConnectorNameForIDHolder(IDHolder idHolder, DBDetails dBDetails) throws Exception{
    MetaDataInfo metaDataInformation = DataModelAPI.getMetaDataInformationFromIDHolder(idHolder, dBDetails);
    return metaDataInformation.getConnectorName();
  }

  /**
   * Returns null when the column has no connector name, so callers need a null check before using
   * the holder.
   */
  public static ConnectorIDHolder getConnectorIDHolder(MetaDataInfo metaDataInformation) throws Exception{

    String connectorName = metaDataInformation.getConnectorName();
    if(connectorName != null){

      return new ConnectorIDHolder(connectorName, metaDataInformation.getIDHolder());
    }
    return null;
  }

  /**
   * The connector name is lower-cased before the lookup, so a null name throws here instead of
   * reaching the model.
   */
  public static Double getConnectorPriority(String connectorName, DBDetails dBDetails) throws Exception {
    DatabaseInterface datamodel = DataModelHandler.getNLPDatabase(dBDetails);
    return datamodel.getConnectorPriority(connectorName.toLowerCase());
  }

}
