/*
 * Serves the column data and value synonyms of the demo data-model XML files, keyed by database
 * ID. The constructor maps each known database ID to a file path, and the two getters parse that
 * file on first request and cache the result per database ID, one cache each for column data and
 * for synonyms. The cluster-filtered getters reuse the same cache and copy out only the requested
 * clusters. Both static parsers walk the same nesting: root, cluster elements, table elements
 * whose TABLE_TYPE is TABLE, column elements, then data elements holding one child element per
 * value. The modification checks, per-column lookups and distinct counts return fixed answers and
 * read no file.
 */
package com.zoho.nlp.raz.demo.xml;

import static com.zoho.nlp.raz.demo.xml.XMLRAZDMConstants.*;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ClusterLevelColumnDataHolder;
import com.zoho.nlp.datamodel.data.ClusterLevelColumnDataSynonymsHolder;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.ColumnDataSynonyms;
import com.zoho.nlp.datamodel.data.DataQuery;
import com.zoho.nlp.datamodel.data.DateColumnData;
import com.zoho.nlp.datamodel.data.StringColumnData;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.datamodel.data.RAZDMData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p> <code>XMLRAZDMData</code> extends {@link RAZDMData} to read the data model from the demo XML files </p>
 * 
 *
 */
public class XMLRAZDMData extends RAZDMData<Long>{

	private static final Logger LOGGER = Logger.getLogger(XMLRAZDMData.class.getName());
	/**
	 * Column-data cache: database ID to (cluster ID to that cluster's column data), filled lazily
	 * by getSRLData and never cleared.
	 */
	private HashMap<Long, HashMap<Long,ClusterLevelColumnDataHolder>> dbIdVsColumnDataMap = new HashMap<Long, HashMap<Long,ClusterLevelColumnDataHolder>>();
	/**
	 * Synonyms cache with the same two-level keying, filled lazily by getColumnDataSynonyms,
	 * independently of the column-data cache.
	 */
	private HashMap<Long, HashMap<Long,ClusterLevelColumnDataSynonymsHolder>> dbIdVsColumnDataSynonymsMap = new HashMap<Long, HashMap<Long,ClusterLevelColumnDataSynonymsHolder>>();
	/**
	 * Database ID to data-model file path. An ID with no entry gives a null path, so opening the
	 * stream fails and the getters only log the exception.
	 */
	private HashMap<Long,String> dbIdVsDataModelFile; 

	/**
	 * The default Constructor of <code>XMLRAZDMData</code>
	 */
	public XMLRAZDMData(){
		dbIdVsDataModelFile = new HashMap<Long, String>();
		try {
			// Each parse opens its own stream on the database's file, because a stream can be
			// parsed only once and the column data and the synonyms are parsed separately.
			dbIdVsDataModelFile.put(DataModelConstants.ENGLISH_DEMO_DB_ID, DataModelUtil.getEnglishDemoDataModel());
			dbIdVsDataModelFile.put(DataModelConstants.SPANISH_DEMO_DB_ID, DataModelUtil.getSpanishDemoDataModel());
			// The default ID resolves to the English file but is a separate key, so that file is
			// parsed and cached again under the default ID.
			dbIdVsDataModelFile.put(DataModelConstants.DEFAULT_DB_ID, DataModelUtil.getEnglishDemoDataModel());
		}
		catch (Exception e) {
			// If any path fails to resolve, the IDs that come after it have no file, and a later
			// lookup for them fails to open a stream.
			LOGGER.log(Level.SEVERE, "Error While Loading DataModel", e);
		}
	}

	@Override
	public Map<Long, ClusterLevelColumnDataHolder> getSRLData(Long dbID) {
		// containsKey rather than a null check decides whether to parse, so a stored entry is
		// reused for the life of this object.
		if(!dbIdVsColumnDataMap.containsKey(dbID)){
			try {
				// The parsed result is cached per dbID, so each file is read at most once on
				// success. If parsing throws, nothing is cached and this returns null.
				dbIdVsColumnDataMap.put(dbID, getColumnDataFromXML(dbID,new FileInputStream(dbIdVsDataModelFile.get(dbID))));
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, null, e);
			}    
		}
		return dbIdVsColumnDataMap.get(dbID);
	}

	@Override
	public Map<Long, ClusterLevelColumnDataHolder> getSRLData(Long dbID,Long[] clusterIDs) {
		// The requested IDs go into a set so each cached cluster is tested in constant time.
		HashSet<Long> clustersSet = new HashSet<Long>(Arrays.asList(clusterIDs));
		// Fills the cache exactly as the one-argument overload does, so both overloads share one
		// parse per database ID.
		if(!dbIdVsColumnDataMap.containsKey(dbID)){
			try {
				dbIdVsColumnDataMap.put(dbID, getColumnDataFromXML(dbID,new FileInputStream(dbIdVsDataModelFile.get(dbID))));
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, null, e);
			}    
		}
		// A new map is returned and the cached one is left untouched; e.g. cached clusters {1, 2}
		// and requested {2, 5} give a map holding only cluster 2.
		Map<Long,ClusterLevelColumnDataHolder> clusterLevelcolumnDataMap = new HashMap<Long,ClusterLevelColumnDataHolder>();
		for(Map.Entry entry:dbIdVsColumnDataMap.get(dbID).entrySet()){
			Long clusterId = (Long) entry.getKey();
			ClusterLevelColumnDataHolder val = (ClusterLevelColumnDataHolder) entry.getValue();
			if(clustersSet.contains(clusterId)){
				clusterLevelcolumnDataMap.put(clusterId,val);
			}
		}
		return clusterLevelcolumnDataMap;
	}

	@Override
	public Map<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonyms(Long dbID) {
		// Same lazy parse-and-cache as getSRLData, but against the synonyms cache, so this parses
		// the file a second time.
		if(!dbIdVsColumnDataSynonymsMap.containsKey(dbID)){
			try {
				dbIdVsColumnDataSynonymsMap.put(dbID, getColumnDataSynonymsFromXML(dbID,new FileInputStream(dbIdVsDataModelFile.get(dbID))));
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, null, e);
			}    
		}
		return dbIdVsColumnDataSynonymsMap.get(dbID); 
	}

	@Override
	public Map<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonyms(Long dbID, Long[] clusterIDs) {
		HashSet<Long> clustersSet = new HashSet<Long>(Arrays.asList(clusterIDs));
		if(!dbIdVsColumnDataSynonymsMap.containsKey(dbID)){
			try {
				dbIdVsColumnDataSynonymsMap.put(dbID, getColumnDataSynonymsFromXML(dbID,new FileInputStream(dbIdVsDataModelFile.get(dbID))));
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, null, e);
			}    
		}
		// Filtering works as in the cluster-filtered getSRLData: requested IDs absent from the
		// cache are simply left out.
		Map<Long,ClusterLevelColumnDataSynonymsHolder> clusterLevelColumnDataSynonymsMap = new HashMap<Long,ClusterLevelColumnDataSynonymsHolder>();
		for(Map.Entry entry:dbIdVsColumnDataSynonymsMap.get(dbID).entrySet()){
			Long clusterId = (Long) entry.getKey();
			ClusterLevelColumnDataSynonymsHolder val = (ClusterLevelColumnDataSynonymsHolder) entry.getValue();
			if(clustersSet.contains(clusterId)){
				clusterLevelColumnDataSynonymsMap.put(clusterId,val);
			}
		}
		return clusterLevelColumnDataSynonymsMap;
	}

	/**
	 * All three modification checks return FALSE for any time and ID, so nothing here reports the
	 * cached data as changed.
	 */
	@Override
	public Boolean isSRLDataModified(Long createdTime, Long dbID) {
		return Boolean.FALSE;
	}

	@Override
	public Boolean isdataSynonymModified(Long createdTime, Long dbID) {
		return Boolean.FALSE;
	}

	@Override
	public Boolean isDBConfigurationsModified(Long createdTime, Long dbID) {
		return Boolean.FALSE;
	}

	/**
	 * Single-column and query-based lookups return null for every input; only whole-cluster maps
	 * are served.
	 */
	@Override
	public ColumnData getColumnData(Long dbID, IDHolder colID) {
		return null;
	}

	@Override
	public Map<IDHolder, StringColumnData> getColumnData(DataQuery dataQuery, Long dbID) {
		return null;
	}

	@Override
	public Map<IDHolder, StringColumnData> getColumnDta(DataQuery dataQuery, Long dbID, Long[] clusterIDs) {
		return null;
	}

	/**
	 * A new empty map on every call, for both overloads.
	 */
	@Override
	public Map<IDHolder, Integer> getIDHolderVsDistinctDataCount(Long dbID) {
		return new HashMap<>();
	}

	@Override
	public Map<IDHolder, Integer> getIDHolderVsDistinctDataCount(Long dbID, Long[] clusterIDs) {
		return new HashMap<>();
	}

	/**
	 * Both overloads report complete data for any ID, regardless of whether the file was parsed.
	 */
	@Override
	public Boolean getIsCompleteDataAvailable(Long dbID) {
		return Boolean.TRUE;
	}

	@Override
	public Boolean getIsCompleteDataAvailable(Long dbID, Long[] clusterIDs) {
		return Boolean.TRUE;
	}
	
	/**
	 * This method to get columnData from the dataModel.xml
	 * @param dbId
	 * @param dataModelFile
	 * @return map of cluster id vs the column data of that cluster
	 * @throws Exception
	 */
	public static HashMap<Long, ClusterLevelColumnDataHolder> getColumnDataFromXML(Object dbId,InputStream dataModelFile) throws Exception{
		
		HashMap<Long, ClusterLevelColumnDataHolder> columnDataMap = new HashMap<Long,ClusterLevelColumnDataHolder>();
		// The whole stream is parsed into a DOM before any walking; a parse error propagates to
		// the caller, which then caches nothing.
		DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
		Document document = builder.parse(dataModelFile);
		
		Element dataModelElement = document.getDocumentElement();
		
		// Tables and columns without an ID attribute get 0, so several such columns in one cluster
		// share the same IDHolder values.
		Long defaultID = 0L;
		if(dataModelElement != null) {   
			
			NodeList clusterNodesArr = dataModelElement.getChildNodes();
			Integer clusterCount = clusterNodesArr.getLength();
			for (int cluster = 0; cluster < clusterCount; cluster++) {
				
				Node clusterNode = clusterNodesArr.item(cluster);
				// Only element children count; whitespace text between tags is skipped by this
				// node-type test, here and at every level below.
				if (clusterNode.getNodeType() == Node.ELEMENT_NODE) { 		//Istance of Element Node Type
					new HashMap<Long, ClusterLevelColumnDataHolder>();
					Element clusterElement = (Element) clusterNode;
					Long clusterID = 0L;
					if(clusterElement.hasAttribute(CLUSTER_ID)){
						// A cluster without CLUSTER_ID gets 0; a non-numeric value throws
						// NumberFormatException and aborts the whole parse.
						clusterID = Long.parseLong(clusterElement.getAttribute(CLUSTER_ID));
					}
					
					NodeList tableNodesArr = clusterNode.getChildNodes();
					for(int i = 0; i<tableNodesArr.getLength(); i++){
						Node tableNode = tableNodesArr.item(i);
						if(tableNode.getNodeType()==Node.ELEMENT_NODE){
							Element tableElement = (Element)tableNode;
							// DOM getAttribute returns an empty string when the attribute is
							// absent, so a table without TABLE_TYPE fails the TABLE test and is
							// skipped.
							String tableType = tableElement.getAttribute(TABLE_TYPE);
							Long tableId = defaultID;
							if(tableElement.hasAttribute(TABLE_ID)){
								tableId = Long.parseLong(tableElement.getAttribute(TABLE_ID));
							}
							if(tableType.equals("TABLE")){
								NodeList columnNodeArr = tableElement.getChildNodes();
								for(int j = 0;  j < columnNodeArr.getLength(); j++){
									Node columnNode = columnNodeArr.item(j);
									if(columnNode.getNodeType() == Node.ELEMENT_NODE){
										Element columnElement = (Element)columnNode;
										Long columnId = defaultID;
										if(columnElement.hasAttribute(COLUMN_ID)){
											columnId = Long.parseLong(columnElement.getAttribute(COLUMN_ID));
										}
										
										String dateFormat = null;
										if(columnElement.hasAttribute(DATE_FORMAT)){
											dateFormat = columnElement.getAttribute(DATE_FORMAT);
										}
										
										// The column type comes from the TYPE_NAME attribute and
										// decides below between date range and plain values.
										ColumnType columnType  = XMLRAZDMUtil.getColumnType(columnElement.getAttribute(COLUMN_TYPE));
										ArrayList<String> columnDataArr = new ArrayList<String>();
										// getElementsByTagName matches data elements at any depth
										// under the column, in document order, not only direct
										// children.
										NodeList dataNodeArr = columnElement.getElementsByTagName(ELEMENT_DATA);
										for(int k = 0; k < dataNodeArr.getLength(); k++){
											Node dataNode = dataNodeArr.item(k);
											if(dataNode.getNodeType() == Node.ELEMENT_NODE){
												Element dataElement = (Element)dataNode;
												NodeList dataValArr = dataElement.getChildNodes();
												for(int l=0; l<dataValArr.getLength(); l++){
													Node dataValNode = dataValArr.item(l);
													if(dataValNode.getNodeType() == Node.ELEMENT_NODE){
														Element dataValElement = (Element) dataValNode;
														// Only the first child node's text is taken, so in
														// <v>Red<synonyms>..</synonyms></v> the value is Red
														// and the nested synonyms stay out of it.
														String data = dataValElement.getFirstChild().getTextContent().trim();
														columnDataArr.add(data);
													}
												}
											}
										}
										IDHolder idHolder = new IDHolder(clusterID,tableId,columnId);
										// This empty StringColumnData is what a DATE column keeps
										// when it does not hold exactly two values.
										ColumnData columDataObj = new StringColumnData();
										// A DATE column stores only a range built from its two
										// values, not the values themselves.
										if(columnType == ColumnType.DATE){
											Pair<Long,Long> minAndMaxDate = getMinAndMaxDateVal(columnDataArr,dateFormat);
											if(minAndMaxDate!=null){
											columDataObj = new DateColumnData(minAndMaxDate.getFirst(),minAndMaxDate.getSecond());
											}
										}
										else{
											// Non-date columns store every value in file order,
											// e.g. <data><v>Red</v><v> Blue </v></data> gives
											// [Red, Blue].
											columDataObj = new StringColumnData();
											columDataObj.setDistinctData(columnDataArr.toArray(new String[columnDataArr.size()]));
										}
										
										// Get-or-create of the cluster's holder; putting the same
										// holder back is harmless, and a cluster with no TABLE
										// columns never gets an entry.
										if(columnDataMap.containsKey(clusterID)){
											ClusterLevelColumnDataHolder clusterLevelColumnDataHolder = columnDataMap.get(clusterID);
											clusterLevelColumnDataHolder.addColumnData(idHolder,columDataObj);
											columnDataMap.put(clusterID, clusterLevelColumnDataHolder);
										}
										else{
											ClusterLevelColumnDataHolder clusterLevelColumnDataHolder = new ClusterLevelColumnDataHolder();
											clusterLevelColumnDataHolder.addColumnData(idHolder,columDataObj);
											columnDataMap.put(clusterID, clusterLevelColumnDataHolder);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return columnDataMap;
	}
	
	/**
	 * This method to get Set of ColumnDataSynonyms
	 * @param dbId
	 * @param dataModelFile
	 * @return map of cluster id vs the column data synonyms of that cluster
	 * @throws Exception
	 */
	public static HashMap<Long, ClusterLevelColumnDataSynonymsHolder> getColumnDataSynonymsFromXML(Object dbId,InputStream dataModelFile) throws Exception{
		
		HashMap<Long, ClusterLevelColumnDataSynonymsHolder> columnDataSynonymsMap = new HashMap<Long, ClusterLevelColumnDataSynonymsHolder>();
		DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
		Document document = builder.parse(dataModelFile);
		
		Element dataModelElement = document.getDocumentElement();
		
		Long defaultID = 0L;
		if(dataModelElement != null) {   
			
			NodeList clusterNodesArr = dataModelElement.getChildNodes();
			Integer clusterCount = clusterNodesArr.getLength();
			for (int cluster = 0; cluster < clusterCount; cluster++) {
				
				Node clusterNode = clusterNodesArr.item(cluster);
				if (clusterNode.getNodeType() == Node.ELEMENT_NODE) { 		//Istance of Element Node Type
					new HashMap<Long, ClusterLevelColumnDataHolder>();
					Element clusterElement = (Element) clusterNode;
					Long clusterID = 0L;
					if(clusterElement.hasAttribute(CLUSTER_ID)){
						clusterID = Long.parseLong(clusterElement.getAttribute(CLUSTER_ID));
					}
					
					NodeList tableNodesArr = clusterNode.getChildNodes();
					for(int i = 0; i<tableNodesArr.getLength(); i++){
						Node tableNode = tableNodesArr.item(i);
						if(tableNode.getNodeType()==Node.ELEMENT_NODE){
							Element tableElement = (Element)tableNode;
							String tableType = tableElement.getAttribute(TABLE_TYPE);
							Long tableId = defaultID;
							if(tableElement.hasAttribute(TABLE_ID)){
								tableId = Long.parseLong(tableElement.getAttribute(TABLE_ID));
							}
							if(tableType.equals("TABLE")){
									NodeList columnNodeArr = tableElement.getChildNodes();
									for(int j = 0;  j < columnNodeArr.getLength(); j++){
										Node columnNode = columnNodeArr.item(j);
										if(columnNode.getNodeType() == Node.ELEMENT_NODE){
											Element columnElement = (Element)columnNode;
											Long columnId = defaultID;
											if(columnElement.hasAttribute(COLUMN_ID)){
												columnId = Long.parseLong(columnElement.getAttribute(COLUMN_ID));
											}
											
											ArrayList<String> columnDataArr = new ArrayList<String>();
											// Value text to its synonym set, in value order.
											// Values without synonyms are left out, and a repeated
											// value text replaces the earlier value's set.
											LinkedHashMap<String, HashSet> dataSynonyms = new LinkedHashMap<String, HashSet>();
											
											NodeList dataNodeArr = columnElement.getElementsByTagName(ELEMENT_DATA);
											for(int k = 0; k < dataNodeArr.getLength(); k++){
												Node dataNode = dataNodeArr.item(k);
												if(dataNode.getNodeType() == Node.ELEMENT_NODE){
													Element dataElement = (Element)dataNode;
													NodeList dataValArr = dataElement.getChildNodes();
													for(int l=0; l<dataValArr.getLength(); l++){
														Node dataValNode = dataValArr.item(l);
														if(dataValNode.getNodeType() == Node.ELEMENT_NODE){
															Element dataValElement = (Element) dataValNode;
															
															String data = dataValElement.getFirstChild().getTextContent().trim();
															
															columnDataArr.add(data);
															
															// Synonyms are read from inside the value element
															// itself, which is why the value text above comes
															// from its first child only.
															HashSet listSynonyms = getSynonyms(dataValElement);
															
															if(listSynonyms.size()>0){
																dataSynonyms.put(data, listSynonyms);
															}
														}
													}
												}
											}
											// Columns with no synonymous value produce no entry,
											// so a cluster whose columns have none is absent from
											// the returned map.
											if(dataSynonyms.size() > 0){
												IDHolder idHolder = new IDHolder(clusterID,tableId,columnId);
												ColumnDataSynonyms columDataObj = new ColumnDataSynonyms();
												columDataObj.setSynonymsData(dataSynonyms);
												ClusterLevelColumnDataSynonymsHolder clusterLevelColumnDataSynonymsHolder;
												if(columnDataSynonymsMap.containsKey(clusterID)){
													clusterLevelColumnDataSynonymsHolder = columnDataSynonymsMap.get(clusterID);
												}else{
													clusterLevelColumnDataSynonymsHolder = new ClusterLevelColumnDataSynonymsHolder();
												}
												clusterLevelColumnDataSynonymsHolder.addColumnDataSynonyms(idHolder,columDataObj);
												columnDataSynonymsMap.put(clusterID, clusterLevelColumnDataSynonymsHolder);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		return  columnDataSynonymsMap;
	}
	
	
	/**
	 * Needs exactly two values and takes the first as minimum and the second as maximum without
	 * comparing them: [100, 200] gives (100, 200), while one or three values give null.
	 * Non-numeric text throws NumberFormatException.
	 */
	private static Pair<Long,Long> getMinAndMaxDateVal(ArrayList<String> columnDataArr, String dateFormat) {
		if(columnDataArr.size()==2){
			Long min = Long.parseLong(columnDataArr.get(0).trim());
			Long max = Long.parseLong(columnDataArr.get(1).trim());
			return new Pair<>(min,max);
		}
		return null;
	}

	/**
	 * Collects synonyms from every synonyms element at any depth under the value; each element
	 * child contributes its whole trimmed text, and the set drops repeats, so
	 * <synonyms><s>crimson</s><s> crimson</s></synonyms> yields {crimson}.
	 */
	private static HashSet<String> getSynonyms(Element dataValElement) {
		HashSet<String> setSynonyms = new HashSet<String>();
		NodeList synonymsArr = dataValElement.getElementsByTagName(ELEMENT_SYNONYMS);
		for(int i =0; i<synonymsArr.getLength(); i++){
			Node synNode = synonymsArr.item(i);
			if(synNode.getNodeType() == Node.ELEMENT_NODE){
				Element synElement = (Element) synNode;
				NodeList synValArr = synElement.getChildNodes();
				for(int j=0; j<synValArr.getLength(); j++){
					Node synValNode = synValArr.item(j);
					if(synValNode.getNodeType() == Node.ELEMENT_NODE){
						Element synValElement = (Element) synValNode;
						String synonymData = synValElement.getTextContent().trim();
						setSynonyms.add(synonymData);
					}
				}
			}
		}
		return setSynonyms;
	}
}
