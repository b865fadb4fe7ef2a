package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.datamodel.NLPDataModelUtil;
import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.datamodel.configurations.Configuration;
import com.zoho.nlp.datamodel.configurations.ConfigurationType;
import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.datamodel.graph.DBGraphModel;
import com.zoho.nlp.util.NLPUtil;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.dictionary.Dictionary;

/**
 * NLP DataBase Class 
 */
public class NLPDataBase extends AbstractDatabase implements Serializable{

	private final Object dbID;
	private final HashMap<Long, NLPCluster> nlpClusters;
	private SealMode sealStatus;
	private long nlpClustersMem;
	private Object serviceProperties;
	private Boolean isEntireDBLoaded;
	private final ConfigurationsHolder configurationsHolder; 
	private static final Logger LOGGER = Logger.getLogger(NLPDataBase.class.getName());
	
	/**
	 * Constructing NLP DataBase
	 * @param dbID Any one instance type can be set as ID. If you are changing ID Type, then do changes in DB ID read cases.
	 */
	public NLPDataBase(Object dbID)
	{
		this(dbID, null);
	}
	
	/**
	 * Constructing NLP DataBase
	 * @param dbID Any one instance type can be set as ID. If you are changing ID Type, then do changes in DB ID read cases.
	 */
	public NLPDataBase(Object dbID, Object serviceProperties)
	{
		this.dbID = dbID;
		nlpClusters = new HashMap<>();
		sealStatus = SealMode.NOT_SEALED;
		this.serviceProperties = serviceProperties;
		isEntireDBLoaded = Boolean.FALSE;
		configurationsHolder = new ConfigurationsHolder();
	}
	
	public NLPDataBase(Object dbID, Object serviceProperties, ConfigurationsHolder configurationsHolder)
	{
		this.dbID = dbID;
		nlpClusters = new HashMap<>();
		sealStatus = SealMode.NOT_SEALED;
		this.serviceProperties = serviceProperties;
		isEntireDBLoaded = Boolean.FALSE;
		this.configurationsHolder = configurationsHolder;
	}
	
	public void updateCluster(Long clusterID, NLPCluster cluster)
	{
		// The cluster is replaced under the ID it reports itself, not under clusterID, so the two
		// should match.
		if(!nlpClusters.containsKey(clusterID))
		{
			LOGGER.log(Level.WARNING, "Unable to update! Requested Cluster is not found. If you want to add new cluster, use addCluster");
			return;
		}
		// The old cluster's memory is not subtracted, so each update grows the approximate memory
		// total by the new cluster's size.
		addCluster(cluster);
	}
	
	/**
	 * 
	 * @param cluster Assign values for all the properties (Tables, Columns and Services properties this database ...) before adding
	 */
	public void addCluster(NLPCluster cluster)
	{
		// Memory is added on every call, even when a cluster with the same ID replaces an existing
		// one, so the total can count a cluster more than once.
		nlpClustersMem += cluster.getApproxMem();
		nlpClusters.put(cluster.getClusterID(), cluster);
	}
	
	/**
	 * Seals the database, populating the computed data for the light weight and heavy weight modes.
	 * The graph model is created only for the heavy weight mode, when allowed.
	 * @param sealMode Mode in which the database is sealed
	 */
	public synchronized void sealDataBase(SealMode sealMode)
	{
		SealMode currentSealMode = getSealStatus();
		// A database still unsealed or marked PARTIAL is resealed in any mode, and a light weight
		// database may be upgraded to heavy weight; every other call leaves it unchanged, so heavy
		// weight is never downgraded.
		if((sealStatus == SealMode.NOT_SEALED) || currentSealMode == SealMode.PARTIAL  || (sealStatus==SealMode.LIGHT_WEIGHT && sealMode==SealMode.HEAVY_WEIGHT)) {		
			// Sealing in any other mode only records the mode, without computing any data.
			if(sealMode==SealMode.HEAVY_WEIGHT || sealMode==SealMode.LIGHT_WEIGHT) {
				NLPDataModelUtil.populateComputedData(index, this, dbGraphModel, sealMode);
				// The graph model is built only after the computed data is populated, and only in
				// heavy weight mode.
				if((NLPUtil.canCreateDBGraphModel()) && sealMode==SealMode.HEAVY_WEIGHT) {
					dbGraphModel.createDBGraphModel();
				}
			}
			sealStatus = sealMode; 
		}
	}
	
	/**
	 * Adds the configuration details such as Excluded Table Names
	 * @param configurationType
	 * @param configuration
	 */
	public void addConfiguration(ConfigurationType configurationType, Configuration configuration)
	{
		configurationsHolder.addConfiguration(configurationType, configuration);
	}
	
	/**
	 * Checks whether Cluster is available or not for the requested Cluster Id
	 * @param clusterID
	 * @return
	 */
	public Boolean hasCluster(Long clusterID)
	{
		if(nlpClusters.containsKey(clusterID))
		{
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
	/**
	 * Retrieves the Cluster instance for the requested Cluster Id
	 * @param clusterID
	 * @return
	 * @throws Exception
	 */
	public NLPCluster getCluster(Long clusterID) throws Exception
	{
		NLPCluster nlpCluster = nlpClusters.get(clusterID);
		if(nlpCluster == null)
		{
			throw new Exception("Requested Cluster ID is not available");
		}
		return nlpCluster;
	}
	
	/**
	 * Retrieves all the clusters
	 * @return Mapping of ClusterID and corresponding NLPCluster instance
	 */
	@Override
	public Map<Long, NLPCluster> getAllClusters()
	{
		// A read-only view over the live map; clusters added later show through it.
		return Collections.unmodifiableMap(nlpClusters);
	}
	
	@Override
	public Dictionary getDimensionDictionary() {
		return index.getDimensionDictionary().getDictionary();
	}
	
	@Override
	public Dictionary getMeasureDictionary() {
		return index.getMeasureDictionary().getDictionary();
	}

	@Override
	public Dictionary getTableDictionary() {
		return index.getTableDictionary().getDictionary();
	}
	
	/**
	 * Retrieves ID of the DataBase
	 * @return ID assigned for the database ex: database name, org_id, login_id etc.
	 */
	public Object getDataBaseID()
	{
		return dbID;
	}
	
	public long getApproxMem()
	{
		// Fixed base of 176 bytes plus the tracked cluster memory and the index-related sizes from
		// the parent class.
		return 176L + nlpClustersMem + getTypeVSIDHoldersMapMem() + getDefautTypeVSIDHoldersMapMem()
				+ getIDHolderSetMem() + getTrieMem();
	}

	@Override
	public DBGraphModel getDBGraphModel() {
		return dbGraphModel;
	}
	
	@Override
	public Object getServiceProperties() {
		return serviceProperties;
	}
	
	@Override
	public ConfigurationsHolder getConfigurations() {
		return configurationsHolder;
	}

	/**
	 * Setting PARTIAL here lets the next sealDataBase call recompute the data in any mode.
	 */
	public void setSealStatus(SealMode sealStatus) {
		this.sealStatus = sealStatus;
	}
	
	public SealMode getSealStatus() {
		return sealStatus;
	}
	
	public Boolean isEntireDBLoaded() {
		return isEntireDBLoaded;
	}
	
	public void setIsEntireDBLoaded(Boolean isEntireDBLoaded) {
		this.isEntireDBLoaded = isEntireDBLoaded;
	}
}
