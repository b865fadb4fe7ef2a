/*
 * Builds an in-memory NLP data model from an XML stream. The root holds cluster elements, each
 * cluster holds table elements, and each table holds column elements that may carry synonym and
 * value lists. Both public readers walk the tree the same way: they skip non-element nodes, create
 * clusters, tables and columns, and collect comma-separated PARENT_ID links into a per-cluster
 * map. Once all tables of a cluster are added, updateRelationShipDetails turns that map into
 * parent and child links. getNLPDatabaseFromXML returns the model, while getColumnDataFromXML also
 * gathers each column's listed values keyed by cluster, table and column ID and returns only
 * those.
 */
package com.zoho.nlp.datamodel.data;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPDataBase;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.TableDefaultColumns;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All members are static and the fields are constants, so each call parses its own stream with its
 * own counter and maps, and calls share no state.
 */
public class DataModelLoaderUtil {

	/**
	 * Lookup columns are read as plain text columns; getColumnType returns this for the "Lookup
	 * Column" label.
	 */
	private static final ColumnType LOOKUPCOLUMN_DATATYPE = ColumnType.PLAIN;
	/**
	 * XML attribute names; DOM attribute lookups match them case-sensitively, so the file must use
	 * these exact upper-case spellings.
	 */
	private static final String TABLE_NAME = "TABLE_NAME";
	private static final String TABLE_TYPE = "TABLE_TYPE";
	private static final String COLUMN_NAME = "COLUMN_NAME";
	private static final String COLUMN_TYPE = "TYPE_NAME";
	private static final String COLUMN_ID = "COLUMN_ID";
	private static final String TABLE_ID = "TABLE_ID";
	private static final String CLUSTER_ID = "CLUSTER_ID";
	private static final String PARENT_ID = "PARENT_ID";
	private static final String COLUMN_PROPERTY = "PROPERTY";
	private static final String DEFAULT_DIMENSION = "DEFAULT_DIMENSION";
	private static final String DEFAULT_MEASURE = "DEFAULT_MEASURE";
	private static final String DEFAULT_DATE = "DEFAULT_DATE";
	private static final String IS_FAVOURITE = "IS_FAVOURITE";
	private static final String IS_BLACKLISTED = "IS_BLACKLISTED";
	/**
	 * Element names for the nested lists under a column; ELEMENT_DATA names the outer value list,
	 * each value inside it and each synonym entry alike.
	 */
	private static final String ELEMENT_CONFIGURATIONS = "configurations";
	private static final String ELEMENT_SYNONYMS = "synonyms";
	private static final String ELEMENT_DATA = "data";
	private static final String USAGE_COUNT = "USAGE_COUNT";

	/**
	 * Parses the stream and returns one NLPDataBase with ID dbId. Parse errors and any non-numeric
	 * ID, count or default attribute propagate as exceptions, so no partial database is returned.
	 */
	public static NLPDataBase getNLPDatabaseFromXML(Long dbId, InputStream dataModelFile) throws Exception {
		
		NLPDataBase nlpDatabase = new NLPDataBase(dbId);
		DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
		Document document = builder.parse(dataModelFile);
		Element dataModelElement = document.getDocumentElement();
		// Fallback ID counter shared by every cluster and table in the file. It goes up by one
		// after each column element and after each TABLE-typed table, and any table or column
		// lacking its own ID takes the current value. For example, a first table with no TABLE_ID
		// and two columns without COLUMN_ID gets table ID 0 and column IDs 0 and 1; the counter
		// then ends at 3, so the next such table gets 3. Elements with explicit IDs still advance
		// it.
		Long defaultID = 0L;
		
		if(dataModelElement != null) {
			NodeList clusterNodesArr = dataModelElement.getChildNodes();
			Integer clusterCount = clusterNodesArr.getLength();
			// Child nodes include whitespace text and comments between elements, so each level
			// checks for ELEMENT_NODE and treats any element child of the root as a cluster
			// whatever its tag name.
			for(int cluster = 0; cluster < clusterCount; cluster++) {
				Node clusterNode = clusterNodesArr.item(cluster);
				if(clusterNode.getNodeType() == Node.ELEMENT_NODE) {
					// Parent links are kept per cluster, so a PARENT_ID can only link tables
					// inside the same cluster element.
					HashMap<Long, HashMap<String, HashSet<Long>>> parentIdsMap = new HashMap<>();
					Element clusterElement = (Element)clusterNode;
					// A cluster without CLUSTER_ID gets 0; unlike tables and columns, it does not
					// use the counter.
					Long clusterID = 0L;
					if(clusterElement.hasAttribute(CLUSTER_ID)) {
						clusterID = Long.parseLong(clusterElement.getAttribute(CLUSTER_ID));
					}
					NodeList tableNodesArr = clusterNode.getChildNodes();
					NLPCluster nlpCluster = new NLPCluster(clusterID);
					for(int i = 0; i < tableNodesArr.getLength(); i++) {
						Node tableNode  = tableNodesArr.item(i);
						if(tableNode.getNodeType() == Node.ELEMENT_NODE) {
							Element tableElement = (Element) tableNode;
							String tableName = tableElement.getAttribute(TABLE_NAME);	
							String tableType = tableElement.getAttribute(TABLE_TYPE);
							Long tableId = defaultID;
							if(tableElement.hasAttribute(TABLE_ID)) {
								tableId = Long.parseLong(tableElement.getAttribute(TABLE_ID));
							}
							// Links are recorded before the type check, so a non-TABLE element can
							// name parents, but updateRelationShipDetails only applies links
							// between tables actually added to the cluster.
							if(tableElement.hasAttribute(PARENT_ID)) {
								String parentIdsKey = tableElement.getAttribute(PARENT_ID);
								addToParentMap(parentIdsMap, tableId, parentIdsKey);
							}
							// Only a TABLE_TYPE of exactly "TABLE" builds a table; any other
							// value, or a missing attribute, skips the element's columns and does
							// not advance defaultID.
							if(tableType.equals("TABLE")) {
								NodeList columnNodeArr = tableElement.getChildNodes();
								NLPTable nlpTable = new NLPTable(tableId, tableName, new HashSet<String>(), TablePriority.DEFAULT, true, true, null);
								for(int j = 0; j < columnNodeArr.getLength(); j++) {
									Node columnNode = columnNodeArr.item(j);
									// Every element child of a table is taken as a column,
									// regardless of its tag name.
									if(columnNode.getNodeType() == Node.ELEMENT_NODE) {
										Element columnElement = (Element) columnNode;
										String columnName = columnElement.getAttribute(COLUMN_NAME);
										Long columnId = defaultID;
										if(columnElement.hasAttribute(COLUMN_ID)) {
											columnId = Long.parseLong(columnElement.getAttribute(COLUMN_ID));
										}
										// An absent or unrecognised TYPE_NAME yields
										// ColumnType.NO_TYPE.
										ColumnType columnType = getColumnType(columnElement.getAttribute(COLUMN_TYPE));
										ArrayList<String> synonymsArr = new ArrayList<>();
										Long parentId = null;
										if(columnElement.hasAttribute(PARENT_ID)) {
											parentId = Long.parseLong(columnElement.getAttribute(PARENT_ID));
										}
										// An unknown PROPERTY value maps to NO_PROPERTY, the same
										// as a missing attribute.
										ColumnProperty property = ColumnProperty.NO_PROPERTY;
										if(columnElement.hasAttribute(COLUMN_PROPERTY)) {
											property = getColumnProperty(columnElement.getAttribute(COLUMN_PROPERTY));
										}
										
										// For reading synonyms from configuration
										/** Format:
										<configurations>
	      									<synonyms>
											    <data>Product id</data>
											    <data>Product ref id</data>
											    <data>Product code</data>
	       	    							</synonyms>
        								</configurations>
										*/
										
										NodeList configurationsNodeArr = columnElement.getElementsByTagName(ELEMENT_CONFIGURATIONS);
										// getElementsByTagName searches all descendants, not only
										// direct children, so configurations and synonyms elements
										// are found at any depth under the column, and several
										// blocks all add to the same list. Each element child of a
										// synonyms element is one synonym, trimmed; order and
										// repeats are kept here.
										for(int k = 0; k < configurationsNodeArr.getLength(); k++) {
											
											Node configurationsNode = configurationsNodeArr.item(k);
											if(configurationsNode.getNodeType() == Node.ELEMENT_NODE) {
												Element configurationsElement = (Element) configurationsNode;
												NodeList synonymConfigurationNodeArr = configurationsElement.getElementsByTagName(ELEMENT_SYNONYMS);
												for(int l = 0; l < synonymConfigurationNodeArr.getLength(); l++) {
													Node synonymsNode = synonymConfigurationNodeArr.item(l);
													if(synonymsNode.getNodeType() == Node.ELEMENT_NODE) {
														Element synonymsElement = (Element) synonymsNode;
														NodeList dataNodeArr = synonymsElement.getChildNodes();
														for(int m = 0; m < dataNodeArr.getLength(); m++) {
															Node dataNode = dataNodeArr.item(m);
															if(dataNode.getNodeType() == Node.ELEMENT_NODE) {
																Element dataElement = (Element) dataNode;
																String data = dataElement.getTextContent();
																synonymsArr.add(data.trim());
															}
														}
													}
												}
											}
										}
										
										int columnUsageCount = 0;
										if(columnElement.hasAttribute(USAGE_COUNT)) {
											columnUsageCount = Integer.parseInt(columnElement.getAttribute(USAGE_COUNT));
										}
										// Synonyms are passed as a set, so a name listed twice is
										// kept once.
										NLPColumn nlpColumn = new NLPColumn(columnId, columnName, columnType, property, null, null, null, new HashSet<String>(synonymsArr), 0, null, null, ColumnPriority.DEFAULT);
										nlpTable.addNLPColumn(nlpColumn);
										// The counter advances for every column, even when
										// COLUMN_ID was given; see defaultID.
										defaultID = defaultID + 1;
									}
								}
								
								// Default measure, dimension and date are read as numeric IDs: a
								// missing attribute leaves null, and a non-numeric one throws
								// NumberFormatException.
								Long defaultMeasure = null;
								if(tableElement.hasAttribute(DEFAULT_MEASURE)) {
									defaultMeasure = Long.parseLong(tableElement.getAttribute(DEFAULT_MEASURE));
								}
								Long defaultDimension = null;
								if(tableElement.hasAttribute(DEFAULT_DIMENSION)) {
									defaultDimension = Long.parseLong(tableElement.getAttribute(DEFAULT_DIMENSION));
								}
								Long defaultDate = null;
								if(tableElement.hasAttribute(DEFAULT_DATE)) {
									defaultDate = Long.parseLong(tableElement.getAttribute(DEFAULT_DATE));
								}
								TableDefaultColumns tableDefaultColumns = new TableDefaultColumns(defaultDimension, defaultMeasure, defaultDate);
								// Boolean.parseBoolean gives true only for "true" in any letter
								// case; any other text gives false.
								boolean isFavourite = Boolean.FALSE;
								if(tableElement.hasAttribute(IS_FAVOURITE)) {
									isFavourite = Boolean.parseBoolean(tableElement.getAttribute(IS_FAVOURITE));
								}
								boolean isBlackListed = Boolean.FALSE;
								if(tableElement.hasAttribute(IS_BLACKLISTED)) {
									isBlackListed = Boolean.parseBoolean(tableElement.getAttribute(IS_BLACKLISTED));
								}
								// USAGE_COUNT must fit an int, otherwise Integer.parseInt throws
								// and the whole load fails.
								int tableUsageCount = 0;
								if(tableElement.hasAttribute(USAGE_COUNT)) {
									tableUsageCount = Integer.parseInt(tableElement.getAttribute(USAGE_COUNT));
								}
								// Advancing after the columns means a table's fallback ID equals
								// its first column's fallback ID, as in the example at defaultID.
								defaultID = defaultID + 1;
								nlpCluster.addTable(nlpTable);
							}
						}
					}
					// Runs only after every table of the cluster is added, since a PARENT_ID may
					// name a table that appears later in the file.
					updateRelationShipDetails(nlpCluster, parentIdsMap);
					nlpDatabase.addCluster(nlpCluster);
				}
			}
		}
		return nlpDatabase;
	}
	
	/**
	 * To extract NLP related data from XML file
	 * @param dbId provide the DB/Cluster ID
	 * @param dataModelFile XML file in InputStream
	 * @throws Exception
	 */
	public static HashMap<IDHolder, ColumnData> getColumnDataFromXML(Long dbId, InputStream dataModelFile) throws Exception {

		// Each column of each TABLE-typed table gets an entry here, holding its listed values.
		HashMap<IDHolder, ColumnData> columnDataMap = new HashMap<>();
		// The model is built alongside the values with the same ID rules, so the keys here match
		// the IDs getNLPDatabaseFromXML assigns for the same file.
		NLPDataBase nlpDatabase = new NLPDataBase(dbId);
		DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
		Document document = builder.parse(dataModelFile);
		Element dataModelElement = document.getDocumentElement();
		Long defaultID = 0L;
		
		if(dataModelElement != null) {
			NodeList clusterNodesArr = dataModelElement.getChildNodes();
			Integer clusterCount = clusterNodesArr.getLength();
			for(int cluster = 0; cluster < clusterCount; cluster++) {
				
				Node clusterNode = clusterNodesArr.item(cluster);
				if(clusterNode.getNodeType() == Node.ELEMENT_NODE) {
					HashMap<Long, HashMap<String, HashSet<Long>>> parentIdsMap = new HashMap<>();
					Element clusterElement = (Element)clusterNode;
					Long clusterID = 0L;
					if(clusterElement.hasAttribute(CLUSTER_ID)) {
						clusterID = Long.parseLong(clusterElement.getAttribute(CLUSTER_ID));
					}
					NodeList tableNodesArr = clusterNode.getChildNodes();
					NLPCluster nlpCluster = new NLPCluster(clusterID);
					for(int i = 0; i < tableNodesArr.getLength(); i++) {
						
						Node tableNode  = tableNodesArr.item(i);
						if(tableNode.getNodeType() == Node.ELEMENT_NODE) {
							Element tableElement = (Element) tableNode;
							String tableName = tableElement.getAttribute(TABLE_NAME);
							String tableType = tableElement.getAttribute(TABLE_TYPE);
							Long tableId = defaultID;
							if(tableElement.hasAttribute(TABLE_ID)) {
								tableId = Long.parseLong(tableElement.getAttribute(TABLE_ID));
							}
							if(tableElement.hasAttribute(PARENT_ID)) {
								String parentIdsKey = tableElement.getAttribute(PARENT_ID);
								addToParentMap(parentIdsMap, tableId, parentIdsKey);
							}
							if(tableType.equals("TABLE")) {
								NodeList columnNodeArr = tableElement.getChildNodes();
								NLPTable nlpTable = new NLPTable(tableId, tableName, new HashSet<String>(), TablePriority.DEFAULT, true, true, null);
								for(int j = 0; j < columnNodeArr.getLength(); j++) {
									Node columnNode = columnNodeArr.item(j);
									if(columnNode.getNodeType() == Node.ELEMENT_NODE) {
										Element columnElement = (Element) columnNode;
										String columnName = columnElement.getAttribute(COLUMN_NAME);
										Long columnId = defaultID;
										if(columnElement.hasAttribute(COLUMN_ID)) {
											columnId = Long.parseLong(columnElement.getAttribute(COLUMN_ID));
										}
										ColumnType columnType = getColumnType(columnElement.getAttribute(COLUMN_TYPE));
										ArrayList<String> synonymsArr = new ArrayList<>();
										Long parentId = null;
										if(columnElement.hasAttribute(PARENT_ID)) {
											parentId = Long.parseLong(columnElement.getAttribute(PARENT_ID));
										}
										ColumnProperty property = ColumnProperty.NO_PROPERTY;
										if(columnElement.hasAttribute(COLUMN_PROPERTY)) {
											property = getColumnProperty(columnElement.getAttribute(COLUMN_PROPERTY));
										}
										
										// For reading synonyms from Configuration
										/** Format:
										<configurations>
	      									<synonyms>
											    <data>Product id</data>
											    <data>Product ref id</data>
											    <data>Product code</data>
	       	    							</synonyms>
        								</configurations>
										*/
										
										NodeList configurationsNodeArr = columnElement.getElementsByTagName(ELEMENT_CONFIGURATIONS);
										// Synonyms are gathered exactly as in
										// getNLPDatabaseFromXML, from any configurations and
										// synonyms depth under the column.
										for(int k = 0; k < configurationsNodeArr.getLength(); k++) {
											
											Node configurationsNode = configurationsNodeArr.item(k);
											if(configurationsNode.getNodeType() == Node.ELEMENT_NODE) {
												Element configurationsElement = (Element) configurationsNode;
												NodeList synonymConfigurationNodeArr = configurationsElement.getElementsByTagName(ELEMENT_SYNONYMS);
												for(int l = 0; l < synonymConfigurationNodeArr.getLength(); l++) {
													Node synonymsNode = synonymConfigurationNodeArr.item(l);
													if(synonymsNode.getNodeType() == Node.ELEMENT_NODE) {
														Element synonymsElement = (Element) synonymsNode;
														NodeList dataNodeArr = synonymsElement.getChildNodes();
														for(int m = 0; m < dataNodeArr.getLength(); m++) {
															Node dataNode = dataNodeArr.item(m);
															if(dataNode.getNodeType() == Node.ELEMENT_NODE) {
																Element dataElement = (Element) dataNode;
																String data = dataElement.getTextContent();
																synonymsArr.add(data.trim());
															}
														}
													}
												}
											}
										}
										
										/** Format:
										<data>
											<data>Apple</data>
											<data>Google</data>
											<data>Microsoft</data>
											<data>Netflix</data>
										</data>
										*/
										
										ArrayList<String> columnDataArr = new ArrayList<>();
										// The tag search also returns the data entries inside
										// synonyms and the inner value elements, because it
										// matches by name at any depth. Only the element children
										// of each match are collected, so text-only data elements
										// add nothing. With the format above, the outer data adds
										// Apple, Google, Microsoft and Netflix once each, and the
										// inner ones add none.
										NodeList dataNodeArr = columnElement.getElementsByTagName(ELEMENT_DATA);
										for(int k = 0; k < dataNodeArr.getLength(); k++) {
											
											Node dataNode = dataNodeArr.item(k);
											if(dataNode.getNodeType() == Node.ELEMENT_NODE) {
												Element dataElement = (Element) dataNode;
												NodeList dataValArr = dataElement.getChildNodes();
												for(int l = 0; l < dataValArr.getLength(); l++) {
													Node dataValNode = dataValArr.item(l);
													if(dataValNode.getNodeType() == Node.ELEMENT_NODE) {
														Element dataValElement = (Element) dataValNode;
														String data = dataValElement.getTextContent();
														// Values are kept as given: untrimmed, in document
														// order and with repeats, unlike synonyms, which are
														// trimmed.
														columnDataArr.add(data);
													}
												}
											}
										}
										
										// A column with no values still gets an entry holding an
										// empty array; if two columns produce equal IDHolder keys,
										// the later one replaces the earlier in the map.
										IDHolder idHolder = new IDHolder(clusterID, tableId, columnId);
										StringColumnData columDataObj = new StringColumnData();
										columDataObj.setDistinctData(columnDataArr.toArray(new String[columnDataArr.size()]));
										columnDataMap.put(idHolder, columDataObj);
										
										int columnUsageCount = 0;
										if(columnElement.hasAttribute(USAGE_COUNT)) {
											columnUsageCount = Integer.parseInt(columnElement.getAttribute(USAGE_COUNT));
										}
										NLPColumn nlpColumn = new NLPColumn(columnId, columnName, columnType, property, null, null, null, new HashSet<String>(synonymsArr), 0, null, null, ColumnPriority.DEFAULT);
										nlpTable.addNLPColumn(nlpColumn);
										defaultID = defaultID + 1;
										
									}
								}
								
								Long defaultMeasure = null;
								if(tableElement.hasAttribute(DEFAULT_MEASURE)) {
									defaultMeasure = Long.parseLong(tableElement.getAttribute(DEFAULT_MEASURE));
								}
								Long defaultDimension = null;
								if(tableElement.hasAttribute(DEFAULT_DIMENSION)) {
									defaultDimension = Long.parseLong(tableElement.getAttribute(DEFAULT_DIMENSION));
								}
								Long defaultDate = null;
								if(tableElement.hasAttribute(DEFAULT_DATE)) {
									defaultDate = Long.parseLong(tableElement.getAttribute(DEFAULT_DATE));
								}
								TableDefaultColumns tableDefaultColumns = new TableDefaultColumns(defaultDimension, defaultMeasure, defaultDate);
								boolean isFavourite = Boolean.FALSE;
								if(tableElement.hasAttribute(IS_FAVOURITE)) {
									isFavourite = Boolean.parseBoolean(tableElement.getAttribute(IS_FAVOURITE));
								}
								boolean isBlackListed = Boolean.FALSE;
								if(tableElement.hasAttribute(IS_BLACKLISTED)) {
									isBlackListed = Boolean.parseBoolean(tableElement.getAttribute(IS_BLACKLISTED));
								}
								int tableUsageCount = 0;
								if(tableElement.hasAttribute(USAGE_COUNT)) {
									tableUsageCount = Integer.parseInt(tableElement.getAttribute(USAGE_COUNT));
								}
								defaultID = defaultID + 1;
								nlpCluster.addTable(nlpTable);
							}
						}
					}
					updateRelationShipDetails(nlpCluster, parentIdsMap);
					nlpDatabase.addCluster(nlpCluster);
				}
			}
		}
		return columnDataMap;
	}
	
	/**
	 * Links each table to its parents and children and registers each edge on the cluster. A
	 * linked ID that is not a kept table of this cluster is skipped.
	 */
	private static void updateRelationShipDetails(NLPCluster nlpCluster, HashMap<Long, HashMap<String, HashSet<Long>>> parentIdsMap) {
		Map<Long, NLPTable> tables = nlpCluster.getAllTables(false);
		for(Map.Entry entry : tables.entrySet()) {
			NLPTable nlpTable = (NLPTable) entry.getValue();
			Long tableId = nlpTable.getTableID();
			// A table with no PARENT_ID that no other table names has no map entry and gets no
			// links.
			HashMap<String, HashSet<Long>> relationTypeVsIds = parentIdsMap.get(tableId);
			if(relationTypeVsIds != null) {
				// Both sets are always present, because initializeParentMap creates them together.
				ArrayList<Long> parentIdsArr = new ArrayList<>(relationTypeVsIds.get("parent"));
				ArrayList<Long> childIdsArr = new ArrayList<>(relationTypeVsIds.get("child"));
				// addToParentMap records each link from both ends, so an edge is met twice. For
				// table 5 with PARENT_ID "2", visiting 5 adds 2 as its parent and calls
				// addRelationShip(2, null, 5, null); visiting 2 adds 5 as its child and makes the
				// same addRelationShip call.
				for(Long parentId : parentIdsArr) {
					NLPTable parentTable = tables.get(parentId);
					if(parentTable == null) {
						continue;
					}
					nlpTable.addParentTable(parentTable);
					nlpCluster.addRelationShip(parentTable.getTableID(), null, nlpTable.getTableID(), null);
				}
				for(Long childId : childIdsArr) {
					NLPTable childTable = tables.get(childId);
					if(childTable == null) {
						continue;
					}
					nlpTable.addChildTable(childTable);
					nlpCluster.addRelationShip(nlpTable.getTableID(), null, childTable.getTableID(), null);
				}
			}
		}
	}
	
	/**
	 * Splits a PARENT_ID value such as "2,7" and records each ID as a parent of tableId and
	 * tableId as a child of each. For table 5 the map gets 5 with parents {2, 7}, and 2 and 7 each
	 * with children {5}. Each part goes to Long.parseLong as is, so "2, 7" or an empty value
	 * throws NumberFormatException; repeated IDs collapse in the sets.
	 */
	private static void addToParentMap(HashMap<Long, HashMap<String, HashSet<Long>>> parentIdsMap, Long tableId, String keyValue) {
		String[] parentIdsArr = keyValue.split(",");
		initializeParentMap(parentIdsMap, tableId);
		for(String parentId : parentIdsArr) {
			Long parentIdVal = Long.parseLong(parentId);
			initializeParentMap(parentIdsMap, parentIdVal);
			parentIdsMap.get(tableId).get("parent").add(parentIdVal);
			parentIdsMap.get(parentIdVal).get("child").add(tableId);
		}
	}
	
	/**
	 * Creates the empty parent and child sets for an ID only once, so later calls keep links
	 * already recorded for it.
	 */
	private static void initializeParentMap(HashMap<Long, HashMap<String, HashSet<Long>>> parentIdsMap, Long tableId) {
		if(!parentIdsMap.containsKey(tableId)) {
			HashSet<Long> pIdsArr = new HashSet<>();
			HashSet<Long> cIdsArr = new HashSet<>();
			HashMap<String, HashSet<Long>> typeVsParentMap  = new HashMap<>();
			typeVsParentMap.put("parent", pIdsArr);
			typeVsParentMap.put("child", cIdsArr);
			parentIdsMap.put(tableId, typeVsParentMap);
		}
	}

	/**
	 * Maps a column type label to ColumnType by exact, case-sensitive match; any other label, such
	 * as "plain text", yields NO_TYPE.
	 */
	private static ColumnType getColumnType(String columnType) {
		switch(columnType) {
		case "Plain Text":
			return ColumnType.PLAIN;
		case "Multi Line Text":
			return ColumnType.MULTI_LINE;
		case "E-Mail":
			return ColumnType.EMAIL;
		case "URL":
			return ColumnType.URL;
		case "Auto Number":
			return ColumnType.AUTO;
		case "Number":
			return ColumnType.NUMBER;
		case "Positive Number":
			return ColumnType.POSITIVE_NUMBER;
		case "Decimal Number":
			return ColumnType.DECIMAL_NUMBER;
		case "Currency":
			return ColumnType.CURRENCY;
		case "Percent":
			return ColumnType.PERCENT;
		case "Date":
			return ColumnType.DATE;
		case "Yes/No Decision":
			return ColumnType.BOOLEAN;
		case "Lookup Column":
			return LOOKUPCOLUMN_DATATYPE;
		}
		return ColumnType.NO_TYPE;
	}

	/**
	 * Maps a PROPERTY value to ColumnProperty by exact, case-sensitive match; other values yield
	 * NO_PROPERTY.
	 */
	private static ColumnProperty getColumnProperty(String columnProperty) {
		switch(columnProperty) {
		case "LOOKUP":
			return ColumnProperty.LOOKUP;
		case "PRIMARY":
			return ColumnProperty.PRIMARY;
		case "FORMULA_COLUMN":
			return ColumnProperty.FORMULA_COLUMN;
		}
		return ColumnProperty.NO_PROPERTY;
	}	
	
}
