/*
 * Serves an NLP data model for demo databases from XML files: the constructor opens one input
 * stream per database ID, and the first metadata request for an ID parses that stream into cluster
 * objects and caches them. Later cluster, table, column and relation lookups read from that cache.
 * They return empty arrays when a cluster or table ID is not found. Parsing walks the elements
 * from root to cluster to table to column. It collects PARENT_ID links for each cluster and then
 * hands them to XMLRAZDMUtil to connect the tables. The modification check answers FALSE, so a
 * cached model is not read again.
 */
package com.zoho.nlp.raz.demo.xml;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.datamodel.graph.DBRelMetaData;
import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.NLPTableRelation;
import com.zoho.nlp.datamodel.meta.TableDefaultColumns;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.datamodel.meta.RAZDMMeta;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
 * Database IDs are Long values, and each demo database ID is tied to one XML file through the
 * stream map.
 */
public class XMLRAZDMMeta extends RAZDMMeta<Long> {

    private static final Logger LOGGER = Logger.getLogger(XMLRAZDMMeta.class.getName());
    /**
     * A parse consumes its stream, so once a database ID is cached its stream is not read again.
     */
    private HashMap<Long, InputStream> dbIdVsInputStream;
    /**
     * Cache keyed by database ID, then by cluster ID. An entry is added only when loadDBFromXML
     * returns without throwing, so a failed load leaves the ID absent and the next call tries to
     * load it again.
     */
    private HashMap<Long, Map<Long, NLPCluster>> dbIdVsClusterIDVSClusterMap = new HashMap<>();

    public XMLRAZDMMeta() throws FileNotFoundException {
        dbIdVsInputStream = new HashMap();
        // All three files are opened before any entry is put, so if one open fails the map stays
        // empty and the error is only logged, not thrown.
        try {
            InputStream englishStream = new FileInputStream(DataModelUtil.getEnglishDemoDataModel());
            InputStream spanishStream = new FileInputStream(DataModelUtil.getSpanishDemoDataModel());
            // This is a second stream on the English file, because parsing consumes a stream.
            // Reusing englishStream here would leave nothing to read when the other of the two IDs
            // is loaded.
            InputStream defaultStream = new FileInputStream(DataModelUtil.getEnglishDemoDataModel());
            dbIdVsInputStream.put(DataModelConstants.ENGLISH_DEMO_DB_ID, englishStream);
            dbIdVsInputStream.put(DataModelConstants.SPANISH_DEMO_DB_ID, spanishStream);
            dbIdVsInputStream.put(DataModelConstants.DEFAULT_DB_ID, defaultStream);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "DataModel Failed to Load", e);
        }
    }

    @Override
    public Long[] getNLPClusterIDs(Long dbID) {
        // Objects.equals(..., FALSE) is a negated containsKey, so this loads on first use. Any
        // parsing exception is logged here and not rethrown, such as a NumberFormatException from
        // a bad numeric attribute.
        if (Objects.equals(dbIdVsClusterIDVSClusterMap.containsKey(dbID), FALSE)) {
            try {
                dbIdVsClusterIDVSClusterMap.put(dbID, loadDBFromXML(dbID, dbIdVsInputStream.get(dbID)));
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception While getting Cluster IDS", ex);
            }
        }
        Map<Long, NLPCluster> clusterIDVSClusterMap = dbIdVsClusterIDVSClusterMap.get(dbID);
        Set<Long> clusterIdSet = clusterIDVSClusterMap.keySet();
        // The order follows HashMap key iteration, not the order of the cluster elements in the
        // XML.
        return clusterIdSet.toArray(new Long[clusterIdSet.size()]);
    }

    @Override
    public NLPTable[] getNLPTables(Long dbID, Long clusterID) {
        if (Objects.equals(dbIdVsClusterIDVSClusterMap.containsKey(dbID), FALSE)) {
            try {
                dbIdVsClusterIDVSClusterMap.put(dbID, loadDBFromXML(dbID, dbIdVsInputStream.get(dbID)));
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception While getting NLP Tables", ex);
            }
        }
        List<NLPTable> nlpTables = new ArrayList();
        Map<Long, NLPCluster> clusterIDVSClusterMap = dbIdVsClusterIDVSClusterMap.get(dbID);
        // An unknown cluster ID yields an empty array rather than null.
        if (clusterIDVSClusterMap.containsKey(clusterID)) {
            NLPCluster nlpCluster = clusterIDVSClusterMap.get(clusterID);
            nlpTables.addAll(nlpCluster.getAllTables(FALSE).values());
        }
        return nlpTables.toArray(new NLPTable[nlpTables.size()]);
    }

    @Override
    public NLPColumn[] getNLPColumns(Long dbID, Long clusterID, Long tableID) {
        if (Objects.equals(dbIdVsClusterIDVSClusterMap.containsKey(dbID), FALSE)) {
            try {
                dbIdVsClusterIDVSClusterMap.put(dbID, loadDBFromXML(dbID, dbIdVsInputStream.get(dbID)));
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception While getting NLPColumn", ex);
            }
        }
        List<NLPColumn> nlpColumns = new ArrayList();
        Map<Long, NLPCluster> clusterIDVSClusterMap = dbIdVsClusterIDVSClusterMap.get(dbID);
        if (clusterIDVSClusterMap.containsKey(clusterID)) {
            NLPCluster nlpCluster = clusterIDVSClusterMap.get(clusterID);
            NLPTable nlpTable = nlpCluster.getTable(tableID);
            // A table ID missing from a known cluster also yields an empty array.
            if(nlpTable != null){
                nlpColumns.addAll(nlpTable.getAllColumnDetails().values());
            }            
        }
        return nlpColumns.toArray(new NLPColumn[nlpColumns.size()]);

    }

    @Override
    public NLPTableRelation[] getNLPTableRelations(Long dbID, Long clusterID) {
        if (Objects.equals(dbIdVsClusterIDVSClusterMap.containsKey(dbID), FALSE)) {
            try {
                dbIdVsClusterIDVSClusterMap.put(dbID, loadDBFromXML(dbID, dbIdVsInputStream.get(dbID)));
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, "Exception While getting NLP Table Relationships", ex);
            }
        }
        List<NLPTableRelation> relations = new ArrayList();
        Map<Long, NLPCluster> clusterIDVSClusterMap = dbIdVsClusterIDVSClusterMap.get(dbID);
        if (clusterIDVSClusterMap.containsKey(clusterID)) {
            NLPCluster nlpCluster = clusterIDVSClusterMap.get(clusterID);
            for (DBRelMetaData rel : nlpCluster.getRelMetaData()) {
                // Each relation is flattened to four IDs: parent table, parent column, child table
                // and child column.
                NLPTableRelation tempRelation = new NLPTableRelation(rel.getParentTblID().getTableID(), rel.getParentColID().getColumnID(), rel.getChildTblID().getTableID(), rel.getChildColID().getColumnID());
                relations.add(tempRelation);
            }
        }
        return relations.toArray(new NLPTableRelation[relations.size()]);
    }

    /**
     * Method to load the XML data file.
     *
     * @param dbId
     * @param dataModelFile
     * @return clusterIDVSClusterMap - A HashMap which contains the NLP Cluster
     * wise Table information.
     * @throws Exception
     */
    private Map<Long, NLPCluster> loadDBFromXML(Object dbId, InputStream dataModelFile) throws Exception {
        
        Map<Long, NLPCluster> clusterIDVSClusterMap = new HashMap();

        // Initialise the parser to get the details from the xml file
        DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
        // Malformed XML makes parse throw. The exception leaves this method, and the caller logs
        // it and caches nothing for this database ID.
        Document document = builder.parse(dataModelFile);
        Element dataModelElement = document.getDocumentElement();
        // This counter is shared by all clusters and supplies IDs to tables and columns that lack
        // TABLE_ID or COLUMN_ID. It grows by one after every column element and after every TABLE,
        // whether or not an explicit ID was present. For example, a first table with no IDs and
        // two columns gets 0, its columns get 0 and 1, and a following table without TABLE_ID gets
        // 3.
        Long defaultID = 0L;
        if (dataModelElement != null) {
            NodeList clusterNodesArr = dataModelElement.getChildNodes();
            Integer clusterCount = clusterNodesArr.getLength();
            // Loop  the Cluster Elements to get the tables information
            for (int cluster = 0; cluster < clusterCount; cluster++) {
                Node clusterNode = clusterNodesArr.item(cluster);
                // Only element children count, so whitespace text nodes between tags are skipped
                // here and at each level below.
                if (clusterNode.getNodeType() == Node.ELEMENT_NODE) {
                    // Links are collected per cluster, so a PARENT_ID can only connect tables
                    // inside the same cluster.
                    HashMap<Long, HashMap<String, HashSet<Long>>> parentIdsMap = new HashMap();
                    Element clusterElement = (Element) clusterNode;
                    // Getting the attribute to get the clusterid details
                    Long clusterID = 0L;
                    // A cluster without CLUSTER_ID is stored under 0. A later cluster with the
                    // same ID replaces the earlier one in the returned map.
                    if (clusterElement.hasAttribute("CLUSTER_ID")) {
                        clusterID = Long.parseLong(clusterElement.getAttribute("CLUSTER_ID"));
                    }
                    // Get the table nodes under this cluster
                    NodeList tableNodesArr = clusterNode.getChildNodes();
                    NLPCluster nlpCluster = new NLPCluster(clusterID);

                    for (int i = 0; i < tableNodesArr.getLength(); i++) {
                        // Check if the table nodeType is same as element node
                        Node tableNode = tableNodesArr.item(i);
                        if (tableNode.getNodeType() == Node.ELEMENT_NODE) {
                            // Cast the node to an element
                            Element tableElement = (Element) tableNode;
                            // Get the table Attributes
                            String tableName = tableElement.getAttribute("TABLE_NAME");
                            // getAttribute returns an empty string for a missing attribute, so an
                            // element without TABLE_TYPE fails the TABLE check below and is
                            // skipped.
                            String tableType = tableElement.getAttribute("TABLE_TYPE");
                            Long tableId = defaultID;
                            if (tableElement.hasAttribute("TABLE_ID")) {
                                // A non-numeric ID throws NumberFormatException, which aborts the
                                // whole database load, not just this table; the other numeric
                                // attributes behave the same way.
                                tableId = Long.parseLong(tableElement.getAttribute("TABLE_ID"));
                            }
                            // PARENT_ID is recorded before the type check, so links are registered
                            // even for non-TABLE elements. updateRelationShipDetails later skips
                            // any ID that is not a built table. The value may list several
                            // comma-separated parent IDs.
                            if (tableElement.hasAttribute("PARENT_ID")) {
                                String parentIdsKey = tableElement.getAttribute("PARENT_ID");
                                XMLRAZDMUtil.addToParentMap(parentIdsMap, tableId, parentIdsKey);
                            }
                            // Checking whether its table or not.
                            if (tableType.equals("TABLE")) {
                                // Get columns array present in the table
                                NodeList columnNodeArr = tableElement.getChildNodes();
                                // holding the columns inside the NLPTable
                                NLPTable nlpTable = new NLPTable(tableId, tableName, new HashSet(), TablePriority.DEFAULT, TRUE, TRUE, null);
                                for (int j = 0; j < columnNodeArr.getLength(); j++) {
                                    Node columnNode = columnNodeArr.item(j);
                                    // Each element child becomes one column, since nothing filters
                                    // on the element's tag name.
                                    if (columnNode.getNodeType() == Node.ELEMENT_NODE) {
                                        // creating nlpColumn object for each column present in this table
                                        Element columnElement = (Element) columnNode;
                                        String columnName = columnElement.getAttribute("COLUMN_NAME");
                                        Long columnId = defaultID;
                                        if (columnElement.hasAttribute("COLUMN_ID")) {
                                            columnId = Long.parseLong(columnElement.getAttribute("COLUMN_ID"));
                                        }
                                        // A missing or unrecognised TYPE_NAME maps to
                                        // ColumnType.NO_TYPE.
                                        ColumnType columnType = XMLRAZDMUtil.getColumnType((columnElement.getAttribute("TYPE_NAME")));
                                        ArrayList<String> synonymsArr = new ArrayList();
                                        Long parentId = null;
                                        if (columnElement.hasAttribute("PARENT_ID")) {
                                            parentId = Long.parseLong(columnElement.getAttribute("PARENT_ID"));
                                        }
                                        // Only LOOKUP, PRIMARY and FORMULA_COLUMN are recognised,
                                        // and any other value falls back to NO_PROPERTY.
                                        ColumnProperty property = ColumnProperty.NO_PROPERTY;
                                        if (columnElement.hasAttribute("PROPERTY")) {
                                            property = XMLRAZDMUtil.getColumnProperty((columnElement).getAttribute("PROPERTY"));
                                        }
                                        // getElementsByTagName searches all descendants, so
                                        // configurations and synonyms elements are found at any
                                        // depth under the column, not only as direct children.
                                        NodeList configurationsNodeArr = columnElement.getElementsByTagName("configurations");
                                        for (int k = 0; k < configurationsNodeArr.getLength(); k++) {
                                            Node configurationsNode = configurationsNodeArr.item(k);
                                            if (configurationsNode.getNodeType() == Node.ELEMENT_NODE) {
                                                Element configurationsElement = (Element) configurationsNode;

                                                NodeList synonymConfigurationNodeArr = configurationsElement.getElementsByTagName("synonyms");
                                                for (int l = 0; l < synonymConfigurationNodeArr.getLength(); l++) {
                                                    Node synonymsNode = synonymConfigurationNodeArr.item(l);
                                                    if (synonymsNode.getNodeType() == Node.ELEMENT_NODE) {
                                                        Element synonymsElement = (Element) synonymsNode;
                                                        NodeList dataNodeArr = synonymsElement.getChildNodes();
                                                        for (int m = 0; m < dataNodeArr.getLength(); m++) {
                                                            Node dataNode = dataNodeArr.item(m);
                                                            // Every element child of synonyms is taken as one
                                                            // synonym, whatever its tag, with surrounding
                                                            // whitespace trimmed.
                                                            if (dataNode.getNodeType() == Node.ELEMENT_NODE) {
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
                                        if (columnElement.hasAttribute("USAGE_COUNT")) {
                                            columnUsageCount = Integer.parseInt(columnElement.getAttribute("USAGE_COUNT"));
                                        }
                                        // The synonym list is copied into a HashSet, so duplicate
                                        // synonyms collapse into one and their order is lost.
                                        NLPColumn nlpColumn = new NLPColumn(columnId, columnName, columnType, property, null, null, null, new HashSet(synonymsArr), 0, null, null, ColumnPriority.DEFAULT);
                                        nlpTable.addNLPColumn(nlpColumn);
                                        // The counter moves on for each column element, even when
                                        // the column had its own COLUMN_ID.
                                        defaultID++;
                                    }
                                }
                                Long defaultMeasure = null;
                                if (tableElement.hasAttribute("DEFAULT_MEASURE")) {
                                    defaultMeasure = Long.parseLong(tableElement.getAttribute("DEFAULT_MEASURE"));
                                }
                                Long defaultDimension = null;
                                if (tableElement.hasAttribute("DEFAULT_DIMENSION")) {
                                    defaultDimension = Long.parseLong(tableElement.getAttribute("DEFAULT_DIMENSION"));
                                }
                                Long defaultDate = null;
                                if (tableElement.hasAttribute("DEFAULT_DATE")) {
                                    defaultDate = Long.parseLong(tableElement.getAttribute("DEFAULT_DATE"));
                                }
                                TableDefaultColumns defaultColumns = new TableDefaultColumns(defaultDimension, defaultMeasure, defaultDate);

                                boolean isFavourite = FALSE;
                                if (tableElement.hasAttribute("IS_FAVOURITE")) {
                                    // Boolean.parseBoolean gives true only for "true" in any
                                    // letter case, and any other value reads as false.
                                    isFavourite = Boolean.parseBoolean(tableElement.getAttribute("IS_FAVOURITE"));
                                }
                                boolean isBlackListed = FALSE;
                                if (tableElement.hasAttribute("IS_BLACKLISTED")) {
                                    isBlackListed = Boolean.parseBoolean(tableElement.getAttribute("IS_BLACKLISTED"));
                                }

                                int tableUsageCount = 0;
                                if (tableElement.hasAttribute("USAGE_COUNT")) {
                                    tableUsageCount = Integer.parseInt(tableElement.getAttribute("USAGE_COUNT"));
                                }
                                // The counter advances after the table's columns, so the table's
                                // own fallback ID was taken before them.
                                defaultID++;
                                nlpCluster.addTable(nlpTable);
                            }
                        }
                    }
                    // This runs only after all of the cluster's tables are added, because each
                    // link looks up both ends among the built tables. A link is seen both in the
                    // child's parent set and in the parent's child set, so addRelationShip
                    // receives the same parent-child pair twice.
                    XMLRAZDMUtil.updateRelationShipDetails(nlpCluster, parentIdsMap);
                    clusterIDVSClusterMap.put(clusterID, nlpCluster);
                }
            }
        }
        return clusterIDVSClusterMap;
    }

    @Override
    public Boolean isDBMetaModified(Long createdTime, Long dbID) {
        if (Objects.equals(dbIdVsClusterIDVSClusterMap.containsKey(dbID), FALSE)) {
            try {
                dbIdVsClusterIDVSClusterMap.put(dbID, loadDBFromXML(dbID, dbIdVsInputStream.get(dbID)));
            } catch (Exception ex) {
                LOGGER.log(Level.SEVERE, null, ex);
            }
        }
        // Reports FALSE for any createdTime. The call only makes sure the model for dbID is loaded
        // and cached.
        return FALSE;
    }

    @Override
    public Boolean isDBConfigurationsModified(Long createdTime, Long dbID) {
        // Configuration changes are not reported for any database.
        return FALSE;
    }

    @Override
    public ConfigurationsHolder getConfigurations(Long dbID) {
        // Returns a fresh, empty holder on each call, since no configurations are read from the
        // XML.
        return new ConfigurationsHolder();
    }

    @Override
    public Object getDatabaseServiceProperties(Long dbId) {
        // Demo databases have no service properties, so callers get null here and from the
        // cluster-level method below.
        return null;
    }

    @Override
    public Object getClusterServiceProperties(Long dbId, Long clusterId) {
        return null;
    }

}
