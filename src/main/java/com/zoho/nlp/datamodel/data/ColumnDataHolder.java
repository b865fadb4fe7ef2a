/*
 * Holds the distinct values loaded for database columns, grouped by cluster id and then by
 * IDHolder, together with per-cluster synonym holders, and builds one shared match-finder trie
 * from the string values. Callers first fill the holder through the addColumnData and
 * addColumnDataSynonyms methods, then call sealColumnData. Sealing always runs a light pass that
 * gathers counts and approximate memory sizes, and on request a heavy pass that inserts values,
 * stems, split tokens and synonyms into the trie. Each cluster records its own SealMode, so a
 * later seal only processes clusters that have not yet reached the needed level. The holder-wide
 * sealStatus and the memory totals are derived from those per-cluster modes and from the trie
 * after every seal.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.NLPCoreFactory;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.datamodel.configurations.ConfigurationAPI;
import com.zoho.nlp.dbdetails.ClusterDetails;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.interpreter.NLPInterpreter;
import com.zoho.nlp.matchfinder.DictType;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchFinderModel;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbdata.DBDataIDHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitterUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The logger is static and so is not part of the serialized state; every instance field, including
 * the match-finder model and the map values, must itself be serializable for this class to
 * serialize.
 */
public class ColumnDataHolder implements Serializable
{
    private static final Logger LOGGER = Logger.getLogger(ColumnDataHolder.class.getName());
    /**
     * Final map from cluster id to that cluster's column data; seal passes read each cluster's own
     * SealMode from its value here.
     */
    private final Map<Long,ClusterLevelColumnDataHolder> clusterIdVsColumnDataMap;
    /**
     * The single trie shared by all clusters and columns; it is only written by the heavy seal
     * pass.
     */
    private final DBDataMatchFinderModel dbDataMatchFinderModel;
    private Map<Long,ClusterLevelColumnDataSynonymsHolder> clusterIdVsColumnDataSynonymsMap = new HashMap<>();
    /**
     * Distinct value counts per column; it is only filled through the setter, and the light pass
     * uses its largest value as the starting maximum.
     */
    private Map<IDHolder, Integer> idHolderVsDistinctDataCount = new HashMap<>();
    private Long createdTime;
    private Long dataSynonymsCreatedTime;
    /**
     * Trie size in bytes, refreshed from the tree at the end of each seal, so it is stale between
     * an add and the next seal.
     */
    private long trieMem = 0;
    /**
     * Running byte estimate of the column data maps; it only grows, once per column, when a
     * cluster is first light-sealed.
     */
    private long idHolderColDataMapMem = 0;
    private short totalSRLStringColumns = 0;
    private short totalSRLDateColumns = 0;
    private short totalSRLNumericColumns = 0;
    private int totalDistinctData = 0;
    /**
     * Largest distinct value count over all columns, seeded from idHolderVsDistinctDataCount and
     * raised by string columns during the light pass.
     */
    private int maxDistinctDataInAColumn = 0;
    /**
     * Holder-wide mode, starting NOT_SEALED; it gates whether sealColumnData does any work.
     */
    private SealMode sealStatus;
    /**
     * Boxed flags initialised to false by both map constructors and only changed through their
     * setters.
     */
    private Boolean isEntireDBLoaded;
    private Boolean isCompleteDataAvailable;
    /**
     * Key under which the shared DBDataMatchFinderModel is created.
     */
    public static final String DB_DATA_DATAMODEL_KEY = "nlpDBDataModelKey";
    
    /**
     * Starts with a created time of 0 and an empty cluster map.
     */
    public ColumnDataHolder()
    {
        this(0L);
    }
    
    /**
     * Goes through the two-argument constructor, so the synonyms map keeps its empty default and
     * dataSynonymsCreatedTime stays null.
     */
    public ColumnDataHolder(Long createdTime)
    {
        this(new HashMap<Long,ClusterLevelColumnDataHolder>(),createdTime); 
    }

    /**
     * Stores both maps as given, so later adds and seal passes write into the caller's map
     * objects.
     */
    public ColumnDataHolder(Map<Long,ClusterLevelColumnDataHolder> clusterIdVsColumnDataMap,Map<Long,ClusterLevelColumnDataSynonymsHolder> clusterIdVsColumnDataSynonymsMap,Long createdTime,Long dataSynonymsCreatedTime)
    {
        this.clusterIdVsColumnDataMap = clusterIdVsColumnDataMap;
        this.clusterIdVsColumnDataSynonymsMap = clusterIdVsColumnDataSynonymsMap;
        this.createdTime = createdTime;
        this.dataSynonymsCreatedTime = dataSynonymsCreatedTime;
        this.sealStatus = SealMode.NOT_SEALED;
        this.isEntireDBLoaded = false;
        this.isCompleteDataAvailable = false;
        NLPInterpreter nlpInterpreter = NLPUtil.getNLPInterpreterImpl();
        // The model is built with one less than the interpreter's minimum spelling-correction
        // length; for a minimum of 4 it receives 3.
        this.dbDataMatchFinderModel = new DBDataMatchFinderModel(DB_DATA_DATAMODEL_KEY,nlpInterpreter.getMinCharactersToMatchForSpellingCorrection()-1);
    }
    
    /**
     * Leaves clusterIdVsColumnDataSynonymsMap at its empty HashMap default and
     * dataSynonymsCreatedTime null.
     */
    public ColumnDataHolder(Map<Long,ClusterLevelColumnDataHolder> clusterIdVsColumnDataMap,Long createdTime)
    {
        this.clusterIdVsColumnDataMap = clusterIdVsColumnDataMap;
        this.createdTime = createdTime;
        this.sealStatus = SealMode.NOT_SEALED;
        this.isEntireDBLoaded = false;
        this.isCompleteDataAvailable = false;
        NLPInterpreter nlpInterpreter = NLPUtil.getNLPInterpreterImpl();
        this.dbDataMatchFinderModel = new DBDataMatchFinderModel(DB_DATA_DATAMODEL_KEY,nlpInterpreter.getMinCharactersToMatchForSpellingCorrection()-1);
    }
    
    /**
     * The first holder stored for a cluster id wins: a cluster already present keeps its existing
     * holder and the incoming one is dropped, not merged.
     */
    public void addColumnData(Map<Long,ClusterLevelColumnDataHolder> idHolderVSColumnData)
    {
        for(Entry<Long,ClusterLevelColumnDataHolder> entry : idHolderVSColumnData.entrySet()){
            Long clusterId = entry.getKey();
            ClusterLevelColumnDataHolder clusterLevelColumnDataHolder = entry.getValue();
            if(!(this.clusterIdVsColumnDataMap.containsKey(clusterId))){
                this.clusterIdVsColumnDataMap.put(clusterId,clusterLevelColumnDataHolder);
            }
        }
    }
    
    /**
     * A null map is ignored; like the column variant, existing cluster ids are never replaced, and
     * any exception is logged rather than thrown.
     */
    public void addColumnDataSynonyms(Map<Long,ClusterLevelColumnDataSynonymsHolder> idHolderVSColumnDataSynonyms)
    {
        try{
            if(idHolderVSColumnDataSynonyms != null){
                for(Entry<Long,ClusterLevelColumnDataSynonymsHolder> entry : idHolderVSColumnDataSynonyms.entrySet()){
                    Long clusterId = entry.getKey();
                    ClusterLevelColumnDataSynonymsHolder clusterLevelColumnDataSynonymsHolder = entry.getValue();
                    if(!(this.clusterIdVsColumnDataSynonymsMap.containsKey(clusterId))){
                        this.clusterIdVsColumnDataSynonymsMap.put(clusterId,clusterLevelColumnDataSynonymsHolder);
                    }
                } 
            }
        }catch(Exception e){
            LOGGER.log(Level.SEVERE, "Some Exception occurred while adding column data synonyms to ColumnDataHolder object", e);
        }
    }
    
    /**
     * Returns the field itself, so changes made by the caller affect the next light seal.
     */
    public Map<IDHolder, Integer> getIdHolderVsDistinctDataCount()
    {
        return idHolderVsDistinctDataCount;
    }
    
    /**
     * Yields null when no count was set for the column.
     */
    public Integer getDistinctDataCount(IDHolder idHolder)
    {
        return idHolderVsDistinctDataCount.get(idHolder);
    }

    public void setIdHolderVsDistinctDataCount(Map<IDHolder, Integer> idHolderVsDistinctDataCount)
    {
        this.idHolderVsDistinctDataCount = idHolderVsDistinctDataCount;
    }

    /**
     * Creates the cluster's holder on the first column of a cluster and otherwise adds the column
     * into the existing holder; the cluster's seal mode is not reset here.
     */
    public void addColumnData(IDHolder idHolder,ColumnData columnData)
    {
        Long clusterId = idHolder.getClusterID();
        if(this.clusterIdVsColumnDataMap.containsKey(clusterId)){
            ClusterLevelColumnDataHolder clusterLevelColumnDataHolder = this.clusterIdVsColumnDataMap.get(clusterId);
            clusterLevelColumnDataHolder.addColumnData(idHolder, columnData);
            this.clusterIdVsColumnDataMap.put(clusterId, clusterLevelColumnDataHolder);
        }else{
            ClusterLevelColumnDataHolder clusterLevelColumnDataHolder = new ClusterLevelColumnDataHolder();
            clusterLevelColumnDataHolder.addColumnData(idHolder, columnData);
            this.clusterIdVsColumnDataMap.put(clusterId,clusterLevelColumnDataHolder);
        }
    }
    
    /**
     * Seals column data after adding 
     * 
     * @param sealMode
     */
    public synchronized void sealColumnData(Object dbID, SealMode sealMode)
    {
        if(this.sealStatus == SealMode.NOT_SEALED || this.sealStatus == SealMode.PARTIAL || (this.sealStatus == SealMode.LIGHT_WEIGHT && sealMode == SealMode.HEAVY_WEIGHT)){
            NLPTracer.startMethodAction("ColumnDataUtil.sealColumnData", new StringTrace(""), Boolean.TRUE);
            Long startTime = System.currentTimeMillis();
            // The light pass runs first even for a heavy request; it moves NOT_SEALED clusters to
            // LIGHT_WEIGHT, which the heavy pass then selects.
            lightWeightOperations(dbID);
            if(sealMode == SealMode.HEAVY_WEIGHT){
                heavyWeightOperations(dbID);
            }
            // If either pass logged and swallowed an exception, some clusters are left below the
            // requested mode, so the holder is marked PARTIAL and a later seal can finish them.
            this.sealStatus = allClustersSealed(sealMode) ? sealMode : SealMode.PARTIAL;
            // updating total approx memory of trie after updation completes
            this.trieMem = this.dbDataMatchFinderModel.getTree().getApproxMemBytes();
            long endTime = System.currentTimeMillis(); 
            NLPTracer.endMethodAction("ColumnDataUtil.sealColumnData", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
        }
    }

    /**
     * Reports whether every cluster reached the requested level: for LIGHT_WEIGHT any
     * non-NOT_SEALED cluster counts, for HEAVY_WEIGHT only HEAVY_WEIGHT does. With clusters 1 at
     * HEAVY_WEIGHT and 2 at LIGHT_WEIGHT, a heavy request returns false. An empty map returns
     * true.
     */
    private boolean allClustersSealed(SealMode sealMode)
    {
        for(ClusterLevelColumnDataHolder clusterData : this.clusterIdVsColumnDataMap.values()){
            SealMode clusterSealMode = clusterData.getSealMode();
            if(clusterSealMode == SealMode.NOT_SEALED || (sealMode == SealMode.HEAVY_WEIGHT && clusterSealMode != SealMode.HEAVY_WEIGHT)){
                return false;
            }
        }
        return true;
    }

    /**
     * Inserts string values of NOT_SEALED or LIGHT_WEIGHT clusters into the shared trie and marks
     * each finished cluster HEAVY_WEIGHT, so clusters already heavy are never inserted twice.
     */
    private void heavyWeightOperations(Object dbID)
    {
        try{
            // Called here as well as in the light pass, before the column maps are read.
            ColumnDataHolderUtil.updateColumnDataMap(this.clusterIdVsColumnDataMap, this.clusterIdVsColumnDataSynonymsMap, dbID);
            NLPCoreFactory.getNLPCoreImpl();
            Iterator<Entry<Long,ClusterLevelColumnDataHolder>> iterator1 = this.clusterIdVsColumnDataMap.entrySet().iterator();
            while(iterator1.hasNext()){
                Entry<Long,ClusterLevelColumnDataHolder> entry1 = iterator1.next();
                Long clusterId = entry1.getKey();
                ClusterLevelColumnDataHolder clusterLevelColumnData = entry1.getValue();
                SealMode currentClusterSealMode = clusterLevelColumnData.getSealMode();
                if(currentClusterSealMode == SealMode.NOT_SEALED || currentClusterSealMode == SealMode.LIGHT_WEIGHT){
                    Map<IDHolder, ColumnData> idVsColumnDataMap = clusterLevelColumnData.getIdHolderVSColumnData();
                    Iterator<Entry<IDHolder, ColumnData>> iterator2 = idVsColumnDataMap.entrySet().iterator();
                    while(iterator2.hasNext()){
                        Entry<IDHolder, ColumnData> entry2 = iterator2.next();
                        IDHolder idHolder = entry2.getKey();
                        ColumnData columnData = entry2.getValue();
                        String[] distinctData = columnData.getDistinctData();
                        ColumnDataSynonyms synonymsData = null;
                        // Uses the stored synonyms for this column when its cluster and IDHolder
                        // both have an entry; otherwise an empty ColumnDataSynonyms, so only
                        // configured synonyms can apply.
                        if(this.clusterIdVsColumnDataSynonymsMap.containsKey(clusterId)){
                            if(this.clusterIdVsColumnDataSynonymsMap.get(clusterId).getIdHolderVSColumnDataSynonyms().containsKey(idHolder)){
                                synonymsData = this.clusterIdVsColumnDataSynonymsMap.get(clusterId).getIdHolderVSColumnDataSynonyms().get(idHolder);
                            }else{
                                synonymsData = new ColumnDataSynonyms();
                            }
                        }else{
                            synonymsData = new ColumnDataSynonyms();
                        }
                        // Metadata is fetched per column with a DBDetails holding only this
                        // column's cluster.
                        ClusterDetails[] clusterDetailsArr = {new ClusterDetails(idHolder.getClusterID())};
                        DBDetails<Object> dbDetails = new DBDetails<>(dbID, clusterDetailsArr);
                        MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfoWithoutPermission(dbDetails,idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
                        ColumnType columnType = metaDataInfo.getColumnType();
                        // doing this for Entity Type String Data Only
                        if(columnType != null && (!DataModelUtil.isEntityTypeDate(columnType) && !DataModelUtil.isEntityTypeNumeric(columnType))){
                            // Only StringColumnData with at least one value is indexed, and only
                            // when the metadata type is known and neither date nor numeric.
                            if((columnData instanceof StringColumnData) && distinctData != null && distinctData.length > 0){
                                for(int i=0;i<distinctData.length;i++){
                                    // The value's position in distinctData, as a short, is what
                                    // each trie entry stores to point back at the value.
                                    Short dataIndex = (short) i; //index_Is_Short
                                    String orgData = distinctData[i];
                                    // checking data needs to be ignored
                                    Boolean ignoreData = ConfigurationAPI.ignoreData(orgData, idHolder, dbDetails);
                                    // An ignored value gets no DATA, stemmed or split entries, yet
                                    // its synonyms below are still added.
                                    if(ignoreData == false){
                                        String lowerCasedData = DataModelUtil.getLowerCasedValue(orgData);
                                        // The full value is lower-cased and preprocessed, then
                                        // stored under DATA; its stem goes under DATA_STEMMED with
                                        // the same DBDataIDHolder.
                                        String preProcessedData = TreeUtil.preProcessValue(lowerCasedData);
                                        NLPUtil.splitByWhiteSpace(preProcessedData);
                                        DBDataIDHolder dbDataIDHolder = new DBDataIDHolder(idHolder, dataIndex);
                                        DictType[] dictTypes = {DBDataDictType.DATA};
                                        byte[] dataDictTypes = getDataDictTypes(dictTypes);
                                        this.dbDataMatchFinderModel.updateDataTree(preProcessedData,dataDictTypes,DBDataMatchCategory.DATA,dbDataIDHolder);
                                        String stemmmedData = DataModelUtil.getStemmedValue(preProcessedData);
                                        // updating stemmed value
                                        this.dbDataMatchFinderModel.updateDataTree(stemmmedData,dataDictTypes,DBDataMatchCategory.DATA_STEMMED,dbDataIDHolder);
                                        // Each split token and its stem are added separately under
                                        // DATA_SPLIT and DATA_SPLIT_STEMMED; a null half of a pair
                                        // is skipped.
                                        WordSplitHolder wordSplitHolder = WordSplitterUtil.getWordSplit(preProcessedData,Boolean.TRUE);
                                        if(wordSplitHolder != null){
                                            Set<Pair<String, String>> splitWordStemmedSplitWordArr = wordSplitHolder.getSplitWordStemmedSplitWord();
                                            for(Pair<String,String> splitWordStemmedSplitWord : splitWordStemmedSplitWordArr){
                                                String splitToken = splitWordStemmedSplitWord.getFirst();
                                                String stemmedToken = splitWordStemmedSplitWord.getSecond();
                                                if(splitToken != null){
                                                    this.dbDataMatchFinderModel.updateDataTree(splitToken,dataDictTypes,DBDataMatchCategory.DATA_SPLIT,dbDataIDHolder);
                                                }
                                                if(stemmedToken!=null){
                                                    this.dbDataMatchFinderModel.updateDataTree(stemmedToken,dataDictTypes,DBDataMatchCategory.DATA_SPLIT_STEMMED,dbDataIDHolder);
                                                }
                                            }
                                        }
                                    }
                                    // Stored synonyms for the original value are merged with
                                    // configured ones; the trie is updated only when the merged
                                    // set is non-empty.
                                    HashSet<String> synonymsSet = (HashSet<String>) synonymsData.getSynonymsData().getOrDefault(orgData, new HashSet<String>());
                                    Set<String> configuredSynonyms = ConfigurationAPI.getDataSynonyms(orgData, idHolder, dbDetails);
                                    synonymsSet.addAll(configuredSynonyms);
                                    if(synonymsSet != null && synonymsSet.size() > 0){
                                        ColumnDataHolderUtil.updateSynonymsDataTree(orgData, synonymsSet, idHolder, dataIndex, this.dbDataMatchFinderModel);
                                    }
                                }
                            }
                        }
                    }
                    // Set only after all columns of the cluster finish; an exception leaves this
                    // cluster at its earlier mode.
                    clusterLevelColumnData.setSealMode(SealMode.HEAVY_WEIGHT);
                }
            }
        } catch (Exception e) {
            // A failure ends the whole pass, so clusters after the failing one stay unprocessed
            // and the holder is later marked PARTIAL.
            LOGGER.log(Level.SEVERE, "Some Exception occured while createing trie for data", e);
        }
    }

    /**
     * Gathers counts and memory estimates for NOT_SEALED clusters and marks each LIGHT_WEIGHT; it
     * touches no trie data.
     */
    private void lightWeightOperations(Object dbID)
    {
        // getting maximum distinct data in a column 
        try{
            try{
                // If the map update fails or no counts were set, Collections.max throws and the
                // maximum falls back to 0.
                ColumnDataHolderUtil.updateColumnDataMap(this.clusterIdVsColumnDataMap, this.clusterIdVsColumnDataSynonymsMap, dbID);
                this.maxDistinctDataInAColumn = Collections.max(this.idHolderVsDistinctDataCount.values());
            }catch (Exception e) {
                this.maxDistinctDataInAColumn = 0;
            }
            Iterator<Entry<Long,ClusterLevelColumnDataHolder>> iterator1 = this.clusterIdVsColumnDataMap.entrySet().iterator();
            while(iterator1.hasNext()){
                Entry<Long,ClusterLevelColumnDataHolder> entry1 = iterator1.next();
                Long clusterId = entry1.getKey();
                ClusterLevelColumnDataHolder clusterColumnData = entry1.getValue();
                SealMode currentClusterSealMode = clusterColumnData.getSealMode();
                // Clusters already LIGHT_WEIGHT or HEAVY_WEIGHT are skipped, so their sizes and
                // counts are never added twice.
                if(currentClusterSealMode == SealMode.NOT_SEALED){
                    Map<IDHolder, ColumnData> idVsColumnDataMap = clusterColumnData.getIdHolderVSColumnData();
                    Iterator<Entry<IDHolder, ColumnData>> iterator2 = idVsColumnDataMap.entrySet().iterator();
                    while(iterator2.hasNext()){
                        Entry<IDHolder, ColumnData> entry2 = iterator2.next();
                        IDHolder idHolder = entry2.getKey();
                        ColumnData columnData = entry2.getValue();
                        String[] distinctData = columnData.getDistinctData();
                        // Every column, of any type, adds the IDHolder size plus a fixed 58 bytes
                        // (4 + 4 + 40 + 10).
                        this.idHolderColDataMapMem = this.idHolderColDataMapMem+DataModelUtil.getIDHolderMem() + 4 + 4 + 40 + 10;
                        ClusterDetails[] clusterDetailsArr = {new ClusterDetails(idHolder.getClusterID())};
                        DBDetails<Object> dbDetails = new DBDetails<>(dbID, clusterDetailsArr);
                        // The same metadata type check as the heavy pass decides which columns
                        // reach the counters below.
                        MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfoWithoutPermission(dbDetails,idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID());
                        ColumnType columnType = metaDataInfo.getColumnType();
                        // doing this for Entity Type String Data Only
                        if(columnType == null || (DataModelUtil.isEntityTypeDate(columnType) || DataModelUtil.isEntityTypeNumeric(columnType))){
                            // just adding for the checks done in other functionalities
                        }else{
                            if((columnData instanceof StringColumnData) && distinctData != null && distinctData.length > 0){
                                // A string column with 3 values adds 3 to totalDistinctData,
                                // raises the maximum to 3 if it was lower, and adds each value's
                                // approximate string size.
                                this.totalDistinctData += distinctData.length;
                                if(distinctData.length > maxDistinctDataInAColumn){
                                    this.maxDistinctDataInAColumn = distinctData.length;
                                }
                                for(int i=0;i<distinctData.length;i++){
                                    String orgData = distinctData[i];
                                    this.idHolderColDataMapMem += DataModelUtil.getStringApproxMemInBytes(orgData);
                                }
                            }
                            // The three column counters are selected by the ColumnData subclass,
                            // not by the metadata type.
                            if(columnData instanceof StringColumnData){ totalSRLStringColumns++; }
                            else if(columnData instanceof NumericColumnData){
                                totalSRLNumericColumns++; 
                                // Numeric and date columns each add a fixed 48 bytes (24 + 24).
                                this.idHolderColDataMapMem = this.idHolderColDataMapMem + 24 + 24;
                            }
                            else if(columnData instanceof DateColumnData) { 
                                totalSRLDateColumns++;
                                this.idHolderColDataMapMem = this.idHolderColDataMapMem + 24 + 24;
                            }
                        }
                    }
                    // Set after all the cluster's columns; if an exception stops the pass, this
                    // cluster stays NOT_SEALED.
                    clusterColumnData.setSealMode(SealMode.LIGHT_WEIGHT);
                }
            }
        } catch (Exception e) {
            // Caught at the outer level, so one failure stops the remaining clusters as well.
            LOGGER.log(Level.SEVERE, "Some Exception occured while createing trie for data", e);
        }
    }
    
    /**
     * Returns the live cluster-keyed map, not a copy; holders added through it bypass the add
     * methods.
     */
    public Map<Long,ClusterLevelColumnDataHolder> getIDHolderVSColumnData()
    {
        return this.clusterIdVsColumnDataMap;
    }

    /**
     * Returns the live cluster-keyed synonyms map read by the heavy pass.
     */
    public Map<Long,ClusterLevelColumnDataSynonymsHolder> getIDHolderVSColumnDataSynonyms()
    {
        return this.clusterIdVsColumnDataSynonymsMap;
    }
    /**
     * Returns the shared trie model that the heavy seal pass fills.
     */
    public DBDataMatchFinderModel getEnumDBDataMatchFinderModel()
    {
        return this.dbDataMatchFinderModel;
    }
    
    public Long getCreatedTime()
    { 
        return createdTime;
    }

    public Long getSynonymsCreatedTime()
    {
        return this.dataSynonymsCreatedTime;
    }

    public void setDataSynonymsCreatedTime(Long dataSynonymsCreatedTime)
    {
        this.dataSynonymsCreatedTime = dataSynonymsCreatedTime;
    }
    
    public short getTotalSRLStringColumns()
    {
        return this.totalSRLStringColumns;
    }

    public short getTotalSRLDateColumns()
    {
        return this.totalSRLDateColumns;
    }

    public short getTotalSRLNumericColumns()
    {
        return this.totalSRLNumericColumns;
    }

    public int getTotalDistinctData()
    {
        return totalDistinctData;
    }

    public long getApproxMem()
    {
        // Adds a fixed 94 bytes to the last trie size and the column map estimate; before any seal
        // both parts are 0.
        return 94 + this.trieMem + this.idHolderColDataMapMem;
    }

    public long getApproxTrieMem()
    {
        return this.trieMem;
    }
    
    public long getApproxIDHolderColDataMapMem()
    {
        return this.idHolderColDataMapMem;
    }
    
    public int getMaximumDistinctDataInAColumn()
    {
        return this.maxDistinctDataInAColumn;
    }
    
    /**
     * Maps each DictType to a byte in the same order, so the output length equals the input
     * length; every element must be a DBDataDictType or the cast fails.
     */
    protected static byte[] getDataDictTypes(DictType[] dictTypes)
    {
        byte[] dataDictTypes = new byte[dictTypes.length];
        for(int i=0;i<dictTypes.length;i++){
            dataDictTypes[i] = ColumnDataUtil.getDataType((DBDataDictType) dictTypes[i]);
        }
        return dataDictTypes;
    }

    public SealMode getSealStatus()
    {
        return sealStatus;
    }
    
    /**
     * Checks only the column data map; a cluster present only among synonyms returns false.
     */
    public Boolean hasCluster(Long clusterId) {
    	if(this.clusterIdVsColumnDataMap.containsKey(clusterId)) {
    		return true;
    	}else {
    		return false;
    	}
    }

    /**
     * Overrides the mode without running any pass; setting HEAVY_WEIGHT makes later sealColumnData
     * calls do nothing.
     */
    public void setSealStatus(SealMode sealStatus)
    {
        this.sealStatus = sealStatus;
    }

    public Boolean isEntireDBLoaded()
    {
        return isEntireDBLoaded;
    }

    public void setIsEntireDBLoaded(Boolean isEntireDBLoaded)
    {
        // Only changes the flag; nothing in the shown code reads it apart from its getter.
        this.isEntireDBLoaded = isEntireDBLoaded;
    }

    public Boolean isCompleteDataAvailable()
    {
        return isCompleteDataAvailable;
    }

    public void setIsCompleteDataAvailable(Boolean isCompleteDataAvailable)
    {
        this.isCompleteDataAvailable = isCompleteDataAvailable;
    }
}
