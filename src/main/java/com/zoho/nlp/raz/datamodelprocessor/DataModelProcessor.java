/*
 * Holds the parsed metadata for one database's data model. This covers lookups between table
 * names, column names, column IDs, table IDs and cluster IDs, plus the default columns and
 * relation nodes per table, the date columns, and OpenNLP dictionaries for dimensions, measures
 * and tables. One constructor derives every structure from DMTable definitions through
 * NLPConsumableDataGeneratorAlternate, and the other accepts them prebuilt. Column details are
 * read back as clones, while the map getters return the held maps themselves, so changes made
 * through them are seen by every caller.
 */
package com.zoho.nlp.raz.datamodelprocessor;

import com.zoho.nlp.datamodel.meta.ColumnDetails;
import com.zoho.nlp.datamodel.meta.DMTable;
import com.zoho.nlp.datamodel.meta.TableDefaultColumns;
import com.zoho.nlp.datamodel.meta.TableDetails;
import com.zoho.nlp.raz.datamodel.meta.RelNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.DictionaryNameFinder;

import org.json.JSONException;

/********************************************************************************************
 * Parses the data model and stores the metadata in various collections
 ********************************************************************************************/
@Deprecated
public class DataModelProcessor {
	/***********************************************************************
	 * METADATA STRUCTURES
	 ************************************************************************/
	private final Long dbId;
	/**
	 * Nested lookup: table name, then column name, to the list of column IDs kept under that pair.
	 */
	private final HashMap<String, HashMap<String, ArrayList<Long>>> tableNameColumnNameColumnIDMap;
	/**
	 * Column ID to details; reads go through clone() so callers cannot alter these entries.
	 */
	private final HashMap<Long, ColumnDetails> columnDetailsColumnIDMap;
	private final ColumnDetails[] dateColumns;		// used for NER
	private final Dictionary dimensionDictionary;	// used for NER
	private final Dictionary measureDictionary;		// used for NER
	private final Dictionary tableDictionary;		// used for NER
	private final HashMap<Long, TableDefaultColumns> tableIDDefaultColumnsMap;
	private final HashMap<Long, List<Long>> clusterIDTableIDListMap;
	private final HashMap<Long, RelNode> tableIDRelNodeMap;
	private final HashMap<Long, TableDetails> tableIDTableDetailsMap;
	private final HashMap<Long, List<ColumnDetails>> tableIDColumnDetailsMap;
	
	/**
	 * Not set by either constructor; getTableNameFinder builds it on first use.
	 */
	private DictionaryNameFinder tableNameFinder;	// used for NER
	
	/**
	 * Defaults to the moment the instance is created; setCreatedTime replaces it.
	 */
	private Long createdTime = System.currentTimeMillis();
	
	/**
	 * The generator runs once here, and each field takes the structure it built; the table name
	 * finder is left for lazy creation.
	 */
	public DataModelProcessor(Long dbId, DMTable[] tables) throws JSONException {
		
		this.dbId = dbId;
		
		NLPConsumableDataGeneratorAlternate dataGenerator = new NLPConsumableDataGeneratorAlternate(tables);
		
		this.tableNameColumnNameColumnIDMap = dataGenerator.getTableNameColumnNameColumnIDMap();
		this.columnDetailsColumnIDMap = dataGenerator.getColumnDetailsColumnIDMap();
		this.dateColumns = dataGenerator.getDateColumns();
		this.dimensionDictionary = dataGenerator.getDimensionDictionary();
		this.measureDictionary = dataGenerator.getMeasureDictionary();
		this.tableDictionary = dataGenerator.getTableDictionary();
		this.tableIDDefaultColumnsMap = dataGenerator.getTableIDDefaultColumnsMap();

		this.clusterIDTableIDListMap = dataGenerator.getClusterIDTableIDListMap();
		this.tableIDRelNodeMap = dataGenerator.getTableIDRelNodeMap();
		this.tableIDTableDetailsMap = dataGenerator.getTableIDTableDetailsMap();
		this.tableIDColumnDetailsMap = dataGenerator.getTableIDColumnDetailsMap();
	}
	
	/**
	 * Stores the supplied structures as given, without copying, so the caller and this instance
	 * share the same map objects.
	 */
	public DataModelProcessor(
			Long dbId, 
			HashMap<String, HashMap<String, ArrayList<Long>>> tableNameColumnNameColumnIDMap,
			HashMap<Long, ColumnDetails> columnDetailsColumnIDMap,
			HashMap<Long, TableDetails> tableIDTableDetailsMap,
			HashMap<Long, String[]> columnIdUserSynonymMap,
			HashMap<Long, TableDefaultColumns> tableIDDefaultColumnsMap,
			HashMap<String, TableDetails> tableNameTableDetailsMap,
			HashMap<Long, List<ColumnDetails>> tableIDColumnDetailsMap,
			HashMap<Long, List<Long>> clusterIDTableIDListMap,
			HashMap<Long, RelNode> tableIDRelNodeMap,
			ColumnDetails[] dateColumns,
			Dictionary dimensionDictionary,
			Dictionary measureDictionary,
			Dictionary tableDictionary)
	{ 
		this.dbId = dbId;
		this.tableNameColumnNameColumnIDMap = tableNameColumnNameColumnIDMap;
		this.columnDetailsColumnIDMap = columnDetailsColumnIDMap;
		this.dateColumns = dateColumns;
		this.dimensionDictionary = dimensionDictionary;
		this.measureDictionary = measureDictionary;
		this.tableDictionary = tableDictionary;
		this.tableIDDefaultColumnsMap = tableIDDefaultColumnsMap;
		this.clusterIDTableIDListMap = clusterIDTableIDListMap;
		this.tableIDRelNodeMap = tableIDRelNodeMap;
		this.tableIDTableDetailsMap = tableIDTableDetailsMap;
		this.tableIDColumnDetailsMap = tableIDColumnDetailsMap;
	}
	
	public Long getDbId() {
		return this.dbId;
	}
	
	public void setCreatedTime(Long createdTime) {
		this.createdTime = createdTime;
	}

	public Long getCreateTime() {
		return createdTime;
	}
	
	// getter methods for MetaData structures
	public Dictionary getDimensionDictionary() {
		return dimensionDictionary;
	}
	
	public Dictionary getMeasureDictionary() {
		return measureDictionary;
	}
	
	public Dictionary getTableDictionary() {
		return tableDictionary;
	}
	
	public DictionaryNameFinder getTableNameFinder() {
		// Created on the first call from the table dictionary with the entity type "table", then
		// reused by later calls.
		if (tableNameFinder == null) {
			tableNameFinder = new DictionaryNameFinder(tableDictionary, "table");
		}
		return tableNameFinder;
	}
	
	public ColumnDetails[] getDateColumns() {
		return dateColumns;
	}
	
	public Map<Long, ColumnDetails> getColumnDetailsColIDMap() throws JSONException
	{
		// Builds a fresh map holding a clone of each value, so neither the returned map nor its
		// entries affect the stored ones.
		Map<Long, ColumnDetails> clonedMap = new HashMap<Long, ColumnDetails>();
		
		for (Long id : columnDetailsColumnIDMap.keySet())
		{
			clonedMap.put(id, columnDetailsColumnIDMap.get(id).clone());
		}
		
		return clonedMap;
	}

	// Returns a clone so that the stored object is not modified by callers
	public ColumnDetails getColumnDetails(Long colID)
	{
		// An unknown ID yields null rather than a clone.
		if (columnDetailsColumnIDMap.containsKey(colID))
		{
			return columnDetailsColumnIDMap.get(colID).clone();
		}
		
		return null;
	}
	
	public Map<Long, List<Long>> getClusterIDTableIDListMap()
	{
		// Returns the held map itself, typed as Map, so edits through it change this processor's
		// data.
		return this.clusterIDTableIDListMap;
	}
	
	public HashMap<Long, RelNode> getTableIDRelNodeMap()
	{
		return this.tableIDRelNodeMap;
	}

	/**
	 * Like the other map getters, this returns the live map rather than a copy, unlike the column
	 * details getters.
	 */
	public HashMap<String, HashMap<String, ArrayList<Long>>> getTableNameColumnNameColumnIDMap() {
		return tableNameColumnNameColumnIDMap;
	}
	
	public HashMap<Long, TableDetails> getTableIDTableDetailsMap() {
		return tableIDTableDetailsMap;
	}
	
	
	public HashMap<Long, TableDefaultColumns> getTableIDDefaultColumnsMap() {
		return tableIDDefaultColumnsMap;
	}

	public List<ColumnDetails> getColumnDetailsForTable(Long tableID) {
		// Null when the table ID has no entry in the map.
		return tableIDColumnDetailsMap.get(tableID);
	}
}
