package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitHolder;
import com.zoho.nlp.matchfinder.wordsplitter.WordSplitterUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * NLP Cluster Table Class
 */
public final class NLPTable implements Serializable{
	
	private final Long tableID;
	private final String tableName;
	private String dbTableName;
	private final Map<Long, NLPColumn> nlpColumns; // colID, NLPColumns
	private final Set <NLPTable> parentTables;
	private final Set <NLPTable> childTables;
	private int usageCount;
	private boolean isFavorite;
	private Map<ColumnType, List<NLPColumn> > typeColumnMap;
	private final HashMap<DefaultType, NLPColumn> defaultColumnMap;
	private Boolean isTableSealed;
	private final HashSet<NLPColumn> primaryColumns;
	private final HashSet<NLPColumn> lookupColumns;
	private final HashSet<NLPColumn> formulaColumns;
	private final List<String> synonymList;
	private final TablePriority tablePriority;
	private final Boolean isTableNeedForZia;
	private Boolean isTableNameNeededForZia;
	private final Object serviceProperties;
	private WordSplitHolder tableSplitHolder;
	private List<WordSplitHolder> synonymSplitHolderList;
	private String connectorName;
	private String connectorTableName;
	private static final Logger LOGGER = Logger.getLogger(NLPTable.class.getName());
	
	/**
	 * Constructing NLP Cluster Table
	 * @param tableID ID of the table
	 * @param tableName Name of the table
	 * @throws Exception 
	 */

	public NLPTable(Long tableID, String tableName, Set<String> synonyms, TablePriority tablePriority, Boolean isTableNeedForZia, Boolean isTableNameNeededForZia) throws Exception
	{
		this(tableID, tableName,Boolean.FALSE, synonyms, tablePriority, isTableNeedForZia, isTableNameNeededForZia, null);
	}
	
	
	public NLPTable(Long tableID, String tableName,Set<String> synonyms, TablePriority tablePriority, Boolean isTableNeedForZia, Boolean isTableNameNeededForZia, Object serviceProperties) throws Exception
	{
		this(tableID, tableName,Boolean.FALSE, synonyms, tablePriority, isTableNeedForZia, isTableNameNeededForZia, serviceProperties);
	}
	
	public NLPTable(Long tableID, String tableName, Boolean isFavourite, Set<String> synonyms, TablePriority tablePriority, Boolean isTableNeedForZia, Boolean isTableNameNeededForZia) throws Exception
	{
		this(tableID, tableName, isFavourite, synonyms, tablePriority, isTableNeedForZia, isTableNameNeededForZia, null);
	}
	
	
	public NLPTable(Long tableID, String tableName, Boolean isFavourite, Set<String> synonyms, TablePriority tablePriority, Boolean isTableNeedForZia, Boolean isTableNameNeededForZia, Object serviceProperties) throws Exception
	{
		
		this.tableID = tableID;
		this.tableName = tableName;
		nlpColumns = new HashMap<>();
		usageCount = 0;
		isFavorite = isFavourite;
		defaultColumnMap = new HashMap<>();
		typeColumnMap = new HashMap<>();
		parentTables = new HashSet<>();
		childTables = new HashSet<>();
		isTableSealed = false;
		primaryColumns = new HashSet<>();
		lookupColumns = new HashSet<>();
		formulaColumns = new HashSet<>();
		// The synonyms are copied, so later changes to the caller's set do not affect this table.
		synonymList = (synonyms != null) ? new ArrayList<>(synonyms) :  new ArrayList<>(0);
		synonymSplitHolderList = new ArrayList<>();
		// Holds an empty split until sealTable replaces it.
		tableSplitHolder = new WordSplitHolder(tableName, new HashSet<>());
		this.tablePriority = tablePriority;
		this.isTableNeedForZia = isTableNeedForZia;
		this.isTableNameNeededForZia = isTableNameNeededForZia;
		this.serviceProperties = serviceProperties;
	}
	
	/**
	 * Sets the database table name
	 * @param dbTableName Table name in database
	 */
	public void setDBTableName(String dbTableName) 
	{
		this.dbTableName = dbTableName;
	}
	
	public void setConnectorName(String connName) {
		
		// First value wins; later calls are ignored with a warning.
		if(connectorName == null) {
			connectorName = connName;
		}
		else {
			LOGGER.log(Level.WARNING, "Connector name cannot be modified once set");
		}
	}
	
	public void setConnectorTableName(String connTableName) {
		// Like the connector name, this can be set only once.
		if(connectorTableName == null) {
			connectorTableName = connTableName;
		}
		else {
			LOGGER.log(Level.WARNING, "Connector table name once set cannot be modified");
		}
	
	}
	
	/**
	 * Updates the SplitWords to the list
	 * @param wordSplitHolder Instance of WordSplitHolder
	 * @param splitTokens Words/tokens after split
	 * @param stemmedSplitWords Stemmed version of split words or tokens
	 */
	private void updateSplitWords(WordSplitHolder wordSplitHolder, Set<String> splitTokens, Set<String> stemmedSplitWords) {
		
		if(wordSplitHolder != null) {
			
			Set<Pair<String, String>> splitWordStemmedSplitWordSet = wordSplitHolder.getSplitWordStemmedSplitWord();
			for(Pair<String, String> splitWordStemmedSplitWord:splitWordStemmedSplitWordSet) {
				
				String splitWord = splitWordStemmedSplitWord.getFirst();
				String stemmedSplitWord = splitWordStemmedSplitWord.getSecond();
				if(splitWord != null) {
					
					splitTokens.add(splitWord);
				}
				if(stemmedSplitWord != null) {
					
					stemmedSplitWords.add(stemmedSplitWord);
				}
			}
		}
	}
	
	/**
	 * Adds column to the table
	 */
	public void addNLPColumn(NLPColumn nlpColumn) 
	{
		// Once sealed, the column set is fixed and the split words computed in sealTable stay
		// valid.
		if(isTableSealed)
		{
			LOGGER.log(Level.WARNING, "Sorry, Column addition is not allowed. The table is sealed when added to a Cluster or if sealed manually.");
			return;
		}
		Long columnID = nlpColumn.getColumnID();
		// A column whose ID is already present is rejected, and none of the type, property or
		// default maps change.
		if(!nlpColumns.containsKey(columnID))
		{
			nlpColumns.put(columnID, nlpColumn);

			ColumnType columnType = nlpColumn.getColumnType();
			if(typeColumnMap.containsKey(columnType))
			{
				typeColumnMap.get(columnType).add(nlpColumn);
			}
			else
			{
				List<NLPColumn> newList = new ArrayList<>();
				newList.add(nlpColumn);
				typeColumnMap.put(columnType, newList);
			}
			
			ColumnProperty cp=nlpColumn.getColumnProperty();
			// A column goes into at most one of the primary, lookup or formula sets, chosen in
			// that order.
			if(cp.equals(ColumnProperty.PRIMARY)) {
				primaryColumns.add(nlpColumn);
			}
			else if(cp.equals(ColumnProperty.LOOKUP)) {
				lookupColumns.add(nlpColumn);
			}
			else if(cp.equals(ColumnProperty.FORMULA_COLUMN)) {
				formulaColumns.add(nlpColumn);
			}
			
			DefaultType df = nlpColumn.getDefaultType();
			// Only the first column added for each default type is kept; later ones of that type
			// are ignored.
			if(df!=null && !defaultColumnMap.containsKey(df)){
				defaultColumnMap.put(df, nlpColumn);
			}
		}
		else
		{
			LOGGER.log(Level.SEVERE, "Add column action failed! Another column with same ID is already present.");
		}
	}

	/**
	 * Returns a map with key as default column type and value as the column instance corresponding to the type. 
	 * @return a map with key as default column type and value as the column instance corresponding to the type
	 */
	public Map<DefaultType, NLPColumn> getDefaultTypeVSNLPColMap() {
		
		return defaultColumnMap;
	}
			
	/**
	 * This method is used to avoid updating the table by NLP methods.
	 */
	public void sealTable() {
		
		// Sealing runs only once; calling it again keeps the split words from the first call.
		if(!isTableSealed) {
			
			// Splits are built only when the word splitter is enabled; otherwise the synonym split
			// list stays empty and the table name keeps a plain holder.
			if(NLPUtil.isWordSplitterEnabled()) {
				
				tableSplitHolder = WordSplitterUtil.getWordSplit(tableName, Boolean.TRUE);
				for(String synonym:synonymList) {
					
					synonymSplitHolderList.add(WordSplitterUtil.getWordSplit(synonym, Boolean.TRUE));
				}
			}
			else {
				tableSplitHolder = new WordSplitHolder(tableName, new HashSet<>());
			}
			isTableSealed = true;
		}
	} 
	
	/**
	 * Updates the Usage Count value. A Usage count dictates how much the table is used
	 */
	public void updateUsageCount(Integer usageCount)
	{
		this.usageCount = usageCount;
	}
	
	/**
	 * This method sets/updates whether the table is favourite or not
	 * @param isFavourite
	 */
	public void updateColumnFavouriteStatus(Boolean isFavourite)
	{
		this.isFavorite = isFavourite;
	}
	
	/**
	 * This method adds the parent table of this table
	 * @param parentTable The NLPTable instance which is parent of this table
	 */
	public void addParentTable(NLPTable parentTable)
	{
		parentTables.add(parentTable);
	}
	
	/**
	 * This method adds the child table of this table
	 * @param childTable The NLPTable instance which is child of this table
	 */
	public void addChildTable(NLPTable childTable)
	{
		childTables.add(childTable);
	}
	
	/**
	 * Returns the table ID
	 */
	public Long getTableID() 
	{
		return tableID;
	}
	
	/**
	 * Returns the name of the table
	 */
	public String getTableName() 
	{
		return tableName;
	}
	
	/**
	 * Returns the name of the table in database
	 */
	public String getDBTableName() 
	{
		return dbTableName;
	}
	
	/**
	 * Gets all columns under this table mapped with column ID and corresponding NLPColumn instance
	 */
	public Map<Long, NLPColumn> getAllColumnDetails()
	{
		return Collections.unmodifiableMap(nlpColumns);
	}
	
	/**
	 * Returns the parent tables, optionally only those included for Zia
	 */
	public Set<NLPTable> getParentTables(Boolean onlyZiaConsideredTables)
	{
		// The filtered result is a new set; without the filter the live internal set is returned.
		if(onlyZiaConsideredTables)
		{
			Set<NLPTable> ziaConsideredParentTables = new HashSet<>();
			for(NLPTable currParentTable:parentTables)
			{
				if(currParentTable.isTableIncludedForZia())
				{
					ziaConsideredParentTables.add(currParentTable);
				}
			}
			return ziaConsideredParentTables;
		}
		else
		{
			return parentTables;
		}
	}
	
	public Set<NLPTable> getChildTables(Boolean onlyZiaConsideredTables)
	{
		if(onlyZiaConsideredTables)
		{
			Set<NLPTable> ziaConsideredChildTables = new HashSet<>();
			for(NLPTable currChildTable:childTables)
			{
				if(currChildTable.isTableIncludedForZia())
				{
					ziaConsideredChildTables.add(currChildTable);
				}
			}
			return ziaConsideredChildTables;
		}
		else
		{
			return childTables;
		}
	}
	
	public NLPColumn getColumn(Long columnID) {
		return nlpColumns.get(columnID);
	}
	
	/**
	 * 
	 * @return the primary columns
	 */
	public HashSet<NLPColumn> getPrimaryColumns() {
		return primaryColumns;
	}
	
	/**
	 * 
	 * @return the lookup columns
	 */
	public HashSet<NLPColumn> getLookupColumns() {
		return lookupColumns;
	}
	
	/**
	 * 
	 * @return the formula columns
	 */
	public HashSet<NLPColumn> getFormulaColumns(){
		return formulaColumns;
	}
	/**
	 * Retrieves the NLPColumn list for corresponding column type
	 * @param columnType
	 * @return
	 */
	public List<NLPColumn> getNLPColumnsByType(ColumnType columnType)
	{
		if(typeColumnMap.containsKey(columnType))
		{
			return typeColumnMap.get(columnType);
		}
		// Unknown types return a new empty list; known types return the live internal list.
		return new ArrayList<>(0);
	}
	
	/**
	 * Returns the usage count value
	 * @return
	 */
	public int getUsageCount()
	{
		return usageCount;
	}
	
	/**
	 * Returns whether the table is set as favourite
	 * @return
	 */
	public boolean isFavorite()
	{
		return isFavorite;
	}
	

	/**
	 * Returns the list of synonyms
	 */
	public String[] getSynonyms() {
		
		return synonymList.toArray(new String[synonymList.size()]);
	}
	
	/**
	 * Returns the Split Words of TableName
	 * @return WordSplitHolder
	 */
	public WordSplitHolder getSplittedTableNames() {
		
		return tableSplitHolder;
	}
	
	/**
	 * Returns the WordSplitHolder of Synonyms
	 * @return List of WordSplitHolder
	 */
	public List<WordSplitHolder> getSplittedSynonyms() {
		
		return synonymSplitHolderList;
	}

	/**
	 * Returns the Table priority
	 * @return
	 */
	public TablePriority getTablePriority() {
		
		return tablePriority;
	}
	
	/**
	 * Returns whether the table is needed for ZIA
	 */
	public Boolean isTableIncludedForZia() {
		
		return isTableNeedForZia;
	}
	
	public Boolean isTableNameNeededForZia() {
		
		return isTableNameNeededForZia;
	}
	
	/**
	 * Updates whether the table name of this table is needed for zia
	 * @param isTableNameNeededForZia
	 */
	public void setIsTableNameNeededForZia(Boolean isTableNameNeededForZia) {
		this.isTableNameNeededForZia = isTableNameNeededForZia;
	}
	
	/**
	 * Returns the service properties
	 */
	public Object getServiceProperties() 
	{
		return serviceProperties;
	}
	
	public String getConnectorName() {
		return connectorName;
	}
	
	public int getMem() {
		
		// Sum of a fixed 92 plus 1 bytes and the per-part estimates below; the formula column set
		// is not counted.
		return 92 + getColIDNLPColumnMapMem() + getColumnTypeVSNLPColumnsMem() + getDefaultTypeVSNLPColumnsMem() + 
				1 + getPrimaryColsMem() + getLookUpColsMem();
	}
	
	private int getColIDNLPColumnMapMem(){ 
		
		int totalCols = nlpColumns.size();
		// Each column costs 28 + NLPColumn.getMem() + 4 bytes, so ten columns cost ten times that
		// amount.
		return totalCols*(28 + NLPColumn.getMem() + 4);
	}
	private int getColumnTypeVSNLPColumnsMem() { //1 for Key, 1 for value, col for columnNLPColumns
		return 240;
	}
	private int getDefaultTypeVSNLPColumnsMem() {
		return 48;
	}
	private int getPrimaryColsMem() {
		// A fixed 144 for the set plus 36 per member; for example, 3 primary columns give 144 +
		// 108 = 252.
		return 144 + 36 * primaryColumns.size();
	}
	
	private int getLookUpColsMem() {
		
		return 144 + 36 * lookupColumns.size();
	}
	
	public void addSynonym(String synonym) {
		// Null and duplicate synonyms are ignored; synonyms added after sealing get no split
		// holder.
		if(synonym!=null && !synonymList.contains(synonym)) {
			synonymList.add(synonym);
		}
	}
	
}
