package com.zoho.nlp;

import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.DefaultType;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.datamodel.meta.integration.ConnectorIDHolder;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.dbmeta.RelationalDistanceRank;
import com.zoho.nlp.matchfinder.dbmeta.UsageFrequencyRank;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.ranking.NLPRanker;
import com.zoho.nlp.ranking.RankCollector;
import com.zoho.nlp.ranking.datamodel.RankHolderInterface;
import com.zoho.nlp.ranking.datamodel.RankStageInterface;
import com.zoho.nlp.scalarIdentifier.SRL.ColumnSRLFunctionType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.treedatastructure.Leaf;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class MetaDataInfo {
	private static final Logger LOGGER = Logger
			.getLogger(MetaDataInfo.class.getName());

	private final NLPTable table;
	private final Long columnID;
	private final Long clusterID;
	private String columnNameUsed;
	private Set<String> columnDataUsed;
	private Integer uniqueID;
	private Boolean isColumnSelected;
	private Leaf matchInfo;
	private Boolean showTableNameInUI;
	private final HashMap<RankStage, RankHolder> rankMap;
	private RankCollector rankCollector;
	private String query;
	private Span matchSpan;
	private Byte index;
	private Boolean allOperationsAllowed;
	private Function[] allowedFunctions;
	private final Boolean isColumnInformationAvailable;
	private Long instanceID;
	/**
	 * Creates the info for a column of the table, or for the table alone when
	 * columnID is null
	 * 
	 * @param nlpTable
	 * @param columnID
	 * @param clusterID
	 * @param allOperationsAllowed
	 */
	public MetaDataInfo(NLPTable nlpTable, Long columnID, Long clusterID,Boolean allOperationsAllowed) {
		this.table = nlpTable;
		this.columnID = columnID;
		this.clusterID=clusterID;
		this.rankMap = new HashMap<RankStage, RankHolder>();
		this.isColumnSelected = Boolean.FALSE;
		this.columnNameUsed = null;
		this.matchInfo = null;
		this.showTableNameInUI = Boolean.TRUE;
		// Fixed at construction. Every column getter below checks it and returns null, 0 or FALSE
		// instead of looking up a null columnID in the table.
		this.isColumnInformationAvailable = columnID != null ? true : false;
		this.columnDataUsed = new LinkedHashSet<String>();
		// -1 means no synonym index is known yet; getColumnNameUsedInQuery and
		// getUserQueryMatchedName fall back to the column name while it holds.
		this.index = (byte) -1;
		NLPRanker nlpRanker = NLPUtil.getNLPRankerImpl();
		rankCollector = nlpRanker.getRankCollector();
		this.allOperationsAllowed = allOperationsAllowed;
		// Starts as an empty array rather than null, so callers can iterate without a null check.
		this.allowedFunctions = new Function[0];
	}

	/**
	 * Copies the given info; the rank map is shared with it
	 * 
	 * @param metaDataInformation
	 */
	public MetaDataInfo(MetaDataInfo metaDataInformation) {
		this.table = metaDataInformation.table;
		this.columnID = metaDataInformation.columnID;
		this.clusterID=metaDataInformation.clusterID;

		// The rank map is shared, not copied, so updateRank on either instance changes both.
		this.rankMap = metaDataInformation.rankMap;
		this.isColumnSelected = metaDataInformation.isColumnSelected;

		this.columnNameUsed = metaDataInformation.columnNameUsed;
		this.matchInfo = metaDataInformation.matchInfo;
		this.showTableNameInUI = metaDataInformation.showTableNameInUI;

		this.isColumnInformationAvailable = metaDataInformation.isColumnInformationAvailable;
		// The copy does not take the source's index, query, match span or column data; column
		// data starts empty.
		this.columnDataUsed = new LinkedHashSet<String>();
		this.index = (byte) -1;
		NLPRanker nlpRanker = NLPUtil.getNLPRankerImpl();
		rankCollector = nlpRanker.getRankCollector();
		// Allowed functions reset to empty here; clone and deepClone copy the array back
		// afterwards.
		this.allowedFunctions = new Function[0];
		this.allOperationsAllowed = metaDataInformation.allOperationsAllowed;

	}

	/**
	 * Updates the rank of the stage, merging it with an existing rank of that
	 * stage
	 * 
	 * @param rankStage
	 * @param rankHolder
	 */
	public void updateRank(RankStage rankStage, RankHolder rankHolder) {
		updateRank(rankStage, rankHolder, Boolean.FALSE);
	}

	/**
	 * Updates the rank of the stage. When forceRemoveAndUpdate is set, the given
	 * rank replaces any existing one, otherwise it is merged with it
	 * 
	 * @param rankStage
	 * @param rankHolder
	 * @param forceRemoveAndUpdate
	 */
	public void updateRank(RankStage rankStage, RankHolder rankHolder, Boolean forceRemoveAndUpdate) {
		// Replacing skips the merge, so a lower or older rank can overwrite a better one.
		if (forceRemoveAndUpdate) {
			rankMap.put(rankStage, rankHolder);
		} else if (rankMap.containsKey(rankStage)) {
			// The new holder merges with the stored one, and whatever its updateRank returns
			// becomes the stored value.
			rankMap.put(rankStage, rankHolder.updateRank(rankMap.get(rankStage)));
		} else {
			rankMap.put(rankStage, rankHolder);
		}
	}

	/**
	 * Updates this info with every rank of the given map
	 * 
	 * @param rankMap
	 */
	public void setRank(HashMap<RankStage, RankHolder> rankMap) {
		// An exception from any entry is logged and stops the loop, so entries after it are not
		// applied, while entries already merged stay merged.
		try {
			if (rankMap != null) {
				for (Map.Entry<RankStage, RankHolder> e : rankMap.entrySet()) {
					RankStage rankStage = e.getKey();
					RankHolder rankholder = e.getValue();
					updateRank(rankStage, rankholder);
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}
	}

	public void setAllowedOperations(Function[] allowedFunctions) {
		this.allowedFunctions = allowedFunctions;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setMatchSpan(Span span) {
		this.matchSpan = span;
	}

	/**
	 * Sets the name used for matching the column and the index of that name among
	 * the column's synonyms.
	 * 
	 * @param columnNameUsed name is now flexible, we can add synonyms/aliasNames/etc
	 */
	public void setColumnNameUsedInQuery(String columnNameUsed) {
		this.columnNameUsed = columnNameUsed;
		// The index is narrowed to a byte, so a position above 127 wraps to a negative value. A
		// result of -1, if getIndexOf uses it for not found, makes the name fall back to the
		// column name.
		int index = NLPUtil.getIndexOf(getSynonyms(), columnNameUsed);
		this.index = (byte) index;
	}

	/**
	 * Overwrites the unique ID of this info
	 * 
	 * @param uniqueKeyForMetaDataInfo
	 */
	public void setUniqueID(Integer uniqueKeyForMetaDataInfo) {
		this.uniqueID = uniqueKeyForMetaDataInfo;
	}

	/**
	 * @param matchInfo The match info to set
	 */
	public void setMatchInfo(Leaf matchInfo) {
		this.matchInfo = matchInfo;
	}

	/**
	 * will update showTableInUI (DEFAULT : true).
	 * 
	 * @param showTableInUI whether the table name is shown in the UI
	 */
	public void setTableNameUIStatus(Boolean showTableInUI) {
		this.showTableNameInUI = showTableInUI;
	}

	/**
	 * Adds Column data to this metaDataInfo which is used
	 * 
	 * @param columnDataValues
	 */
	public void addColumnDataUsed(String columnDataValues) {
		columnDataUsed.add(columnDataValues);
	}

	public void addColumnDataUsed(Set<String> columnDataValues) {
		columnDataUsed.addAll(columnDataValues);
	}

	public void setColumnDataUsed(Set<String> columnDataValues) {
		// Replaces the set without copying it, so later adds through either holder reach the same
		// set.
		this.columnDataUsed = columnDataValues;
	}

	public void setRankCollector(RankCollector rankCollector) {
		this.rankCollector = rankCollector;
	}

	/**
	 * Marks whether the user selected this column
	 * 
	 * @param isTable
	 */
	public void markColumnAsSelectedByUser(Boolean isTable) {
		this.isColumnSelected = isTable;
	}

	public void setMatchIndex(byte index) {
		this.index = index;
	}

	/**
	 * The unique ID of MetaDataInfo Holder. This is used to Identify if MetaData is
	 * already used
	 * 
	 * @return uniqueID
	 */
	public Integer getUniqueID() {
		return uniqueID;
	}

	public Long getClusterID()
	{
	    return this.clusterID;
	}
	/**
	 * The unique ID of the table
	 * 
	 * @return the Table ID
	 */
	public Long getTableID() {
		return table.getTableID();
	}

	/**
	 * The name of the table
	 * 
	 * @return the Table Name
	 */
	public String getTableName() {
		return table.getTableName();
	}
        
        /**
	 * To get the actual MetaInformation which is used to create MetaDataInfo
         * @return NLPTable - NLPTable
         */
	public NLPTable getNLPTable(){
            return table;
        }

	/**
	 * Gets the Table Usage Count
	 * 
	 * @return number of times the table is used
	 */
	public Integer getTableUsageCount() {
		return table.getUsageCount();
	}

	/**
	 * Gets if the table is marked as Favorite
	 * 
	 * @return If the table is favorite
	 */
	public Boolean isTableFavourite() {
		return table.isFavorite();
	}

	/**
	 * Will give the column does selected by user
	 * 
	 * @return YES, NO
	 */
	public Boolean isColumnSelectedByUser() {
		return isColumnSelected;
	}

	/**
	 * The unique ID of the column
	 * 
	 * @return the Column ID Or Null
	 */
	public Long getColumnID() {
		return columnID;
	}

	/**
	 * Get the Column Name
	 * 
	 * @return the columnName and If the nlpColumn is null, returns null
	 */
	public String getColumnName() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getColumnName();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	/**
	 * Get the Column Name USED FOR QUERY MATCHING ONLY. the name is flexible, we
	 * can add synonyms/aliasNames/associated Data Tokens/etc
	 * 
	 * @return the columnName and If the nlpColumn is null, returns null
	 */
	public String getColumnNameUsedInQuery() {
		if (isColumnInformationAvailable) {
			if (columnNameUsed != null) {
				return columnNameUsed;
			}
			String[] synonyms = getSynonyms();
			// A stored index is used only when no explicit name was set. It is not checked against
			// the synonyms array length.
			if (synonyms != null && synonyms.length>0 && index != -1) {
				return synonyms[index];
			}
			return getColumnName();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	/**
	 * Gets the column data used
	 * 
	 * @return the column data values
	 */
	public String[] getColumnDataUsed() {
		return columnDataUsed.toArray(new String[columnDataUsed.size()]);
	}

	/**
	 * Get the Column Type
	 * 
	 * @return the columnType If the nlpColumn is null, returns null
	 */
	public ColumnType getColumnType() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getColumnType();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	/**
	 * Get the Column Format
	 * 
	 * @return the columnFormat
	 */
	public String getDateFormat() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getColumnFormat();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	
	public Datatype getScalarType() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getPredictedDataType();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

        
         public Type getFormat(String formatCategory) {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getFormat(formatCategory);
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}
         
	public String getFormatName(String formatCategory) {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getFormatString(formatCategory);
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}
	

	/**
	 * To get the properties of the column
	 * 
	 * @return property of the column
	 */
	public ColumnProperty getColumnProperty() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getColumnProperty();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	/**
	 * To get the priority of the column
	 * 
	 * @return priority of the column
	 */
	public ColumnPriority getColumnPriority() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getColumnPriority();
		}
		// Unlike its neighbours, this returns null without logging.
		return null;
	}

	/**
	 * Get the synonyms of the Column
	 * 
	 * @return the synonyms If the nlpColumn is null, returns null
	 */
	public String[] getSynonyms() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getSynonyms();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	/**
	 * Get the Usage Count of the Column
	 * 
	 * @return the usageCount If the nlpColumn is null, returns 0
	 */
	public int getUsageCount() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getUsageCount();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return 0;
	}

	/**
	 * Get the DefaultType of the Column
	 * 
	 * @return the defaultType If the nlpColumn is null, returns null.
	 */
	public DefaultType getDefaultType() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getDefaultType();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	public Datatype getPredictedDataType() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getPredictedDataType();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	public Datatype getPredictedBaseDataType() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getPredictedBaseDataType();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}
         
	/**
	 * Get Default Scalar Dimension Function of the Column
	 * 
	 * @return the Function
	 */
	public Function getScalarDimensionFunction() {
		if (isColumnInformationAvailable) {
			if(table.getColumn(columnID).getScalarDimensionFunction() != null)
			    return table.getColumn(columnID).getScalarDimensionFunction();
			else
			    return null;
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	/**
	 * Get Default Scalar Measure Function of the Column
	 * 
	 * @return the Scalar Function
	 */
	public Function getScalarMeasureFunction() {
		if (isColumnInformationAvailable) {
			if(table.getColumn(columnID).getScalarMeasureFunction() != null)
			  return table.getColumn(columnID).getScalarMeasureFunction();
			else
			  return null;
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	public Boolean isPrimaryOrLookupColumn() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).isPrimaryOrLookupColumn();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		// Returns FALSE, not null, when there is no column, unlike the other getters.
		return Boolean.FALSE;
	} 

	/**
	 * This Will return the ColumnSRLFunctionType of the column
	 * 
	 * @return the ColumnSRLFunctionType
	 */
	public ColumnSRLFunctionType getSRLType() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getSRLType();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
	}

	/**
	 * Whether the table name is shown in the UI, as set by
	 * {@link #setTableNameUIStatus(Boolean)}
	 * 
	 * @return the showTableUI.
	 */
	public Boolean showTableInUI() {
		return showTableNameInUI;
	}

	/**
	 * Is this a DefaultColumn<br>
	 * 
	 * @return the is default Column.
	 */
	public Boolean isDefaultColumn() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getDefaultType() != null;
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		// Returns null, not FALSE, for a table-only info, so unboxing the result in a condition
		// throws.
		return null;
	}

	public Boolean isTableAlone() {
		Long columnID = getColumnID();
		if (columnID == null) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Will get the Rank of the Particular Stage 
	 * 
	 * @return the Rank Holder of the Particular Stage.
	 * 
	 * If it does not exist, a default rank for the stage is returned, or null
	 * for stages without one
	 */
	public RankHolder getRank(RankStage rankStage) {
		// A stored rank always wins over the defaults below.
		if (rankMap.containsKey(rankStage)) {
			return rankMap.get(rankStage);
		}
		switch (rankStage) {
		case DataModel:
			// The lowest-information defaults: MISC stage with zero probability, maximum
			// relational distance, and extreme usage bounds. This lets an unranked info still be
			// compared.
			return new DBMetaRank(DBMetaMatchStage.MISC, 0D);
		case Function:
			return null;
		case RelationalDistance:
			return new RelationalDistanceRank(Double.MAX_VALUE);
		case UsageFrequency:
			return new UsageFrequencyRank(Integer.MIN_VALUE, Integer.MAX_VALUE);
		case DataMatch:
			return null;
		case UniqueDataCount:
			return null;
		// A new RankStage value with no case here gets null and a SEVERE log.
		default:
			LOGGER.log(Level.SEVERE,
				" Please add Missing rank stage to get appropriate default value");
			return null;
		}
	}

	/**
	 * Object used to -compare and Put in HashMaps or other Data Structure
	 * Identifiers.
	 * 
	 * @return Custom IDHolder
	 */
	public IDHolder getIDHolder() {
		// Identity is cluster, table and column; a table-only info has a null column part.
		return new IDHolder(getClusterID(),getTableID(), getColumnID());
	}

	/**
	 * 
	 * @return the MatchInfo
	 */
	public Leaf getMatchInfo() {
		return matchInfo;
	}

	/**
	 * To get the Default user Defined measure Function
	 * 
	 * @return function
	 */
	public Function getDefaultUserMeasureFunction() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getDefaultUserMeasureFunction();
		}
		return null;
	}

	/**
	 * To get the Default user Defined Dimension Function
	 * 
	 * @return function
	 */
	public Function getDefaultUserDimensionFunction() {
		if (isColumnInformationAvailable) {
			return table.getColumn(columnID).getDefaultUserDimensionFunction();
		}
		return null;
	}

	/**
	 * External method to get UserQueryMatchedName<br>
	 *
	 * @return the UserQueryMatchedName
	 */
	public String getUserQueryMatchedName() {
		// The synonyms array is not checked for null or length here, unlike in
		// getColumnNameUsedInQuery.
		if(index != null && index !=-1){
			String[] synonyms = getSynonyms();
			return synonyms[index];
		}
		return getColumnName();
	}
        
	public byte getIndex() {
		if(index != -1){
		    return index;
		}
		// Called only for its side effects. In the code shown here, getColumnNameUsedInQuery does
		// not set index, so -1 can still be returned.
		getColumnNameUsedInQuery();
		return index;
	}

	/**
	 * getter method for tablePriority which will return what is the priority of the table across other  tables  
	 *  
	 * @return TablePriority
	 */
	public TablePriority getTablePriority() {
		return this.table.getTablePriority();
	}

	public String getQuery()
	{
	    return this.query;
	}
	
	public Span getMatchSpan()
	{
	    return this.matchSpan;
	}
	
	public Function[] getAllowedFunctions()
	{
		return allowedFunctions;
	}
	
	@Deprecated
	public Double getDoubleValueOfDataModelRank()
	{
	        RankHolder rank = getRank(RankStage.DataModel);
	        if (rank == null)
	        {
	            return 0.0;
	        }
		DBMetaRank dmRank = ((DBMetaRank) rank);
		Integer actualStage = dmRank.getMetaMatchStage().ordinal();
		// Maps the stage's ordinal into a range over the count of stages. For example, with 5
		// stages, ordinal 2 is normalised against 0 to 5.
		Double normalizedStage = DataModelUtil.normalizer(0D, (double)DBMetaMatchStage.values().length, (double) actualStage);
		// A weighted sum of the normalised stage and the match probability, using the two
		// contribution constants.
		return ((normalizedStage * DataModelConstants.DBMETA_STAGE_CONTRIBUTION)+ (dmRank.getProbability() * DataModelConstants.DBMETA_PROBABILITY_CONTRIBUTION));
	}
	
	public double getRank()
	{
	    return this.rankCollector.getRank();
	}
	
        public String getRankCollectorString()
        {
                return rankCollector.toString();
        }
        
	public void setRankHolder(RankHolderInterface rankOfAStage, RankStageInterface type)
	{
	    this.rankCollector.setRankHolder(rankOfAStage, type.getRankStage());
	}
	
	public RankHolderInterface getRankHolder(RankStageInterface rankType)
	{
	    return this.rankCollector.getRankHolder(rankType.getRankStage());
	}
	
	public String getConnectorName()
	{
	    return this.table.getConnectorName();
	}
	
	public boolean isAllowedForAllOperations()
	{
	    // Unboxing throws if the constructor was given a null allOperationsAllowed.
	    return this.allOperationsAllowed;
	}
        
	public ConnectorIDHolder getConnectorIDHolder(){
            // An empty name stands in for a missing connector name, so the ID holder never carries
            // null.
            String connectorName = "";
            if (getConnectorName() != null) {
                connectorName = getConnectorName();
            }
            
            return new ConnectorIDHolder(connectorName, getIDHolder());
        }
        
        public Boolean isLongDate() {
                if (isColumnInformationAvailable) {
			return table.getColumn(columnID).isLongDate();
		}
		LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
		return null;
        }
        
        public Object getColumnServiceProperties(){
            if(isColumnInformationAvailable) {
                return table.getColumn(columnID).getServiceProperties();
            }
            LOGGER.log(Level.FINE,"Column Information is not available, Returning null");
            return null;
        }
        
        public Object getTableServiceProperties(){
            if(table != null) {
                return table.getServiceProperties();
            }
            LOGGER.log(Level.FINE,"Table Information is not available, Returning null");
            return null;
        }
        public Long getInstanceID() {
			return instanceID;
		}

	public void setInstanceID(Long instanceID) {
			this.instanceID = instanceID;
		}

	 @Override
	    public MetaDataInfo clone()
	    {
	        // Builds a fresh rank map, with a cloned holder per stage, so the clone's ranks are
	        // independent of this instance. Column data, query, span, index and match info are not
	        // carried over.
	        MetaDataInfo mdi = new MetaDataInfo(this.table,this.columnID,this.clusterID, this.allOperationsAllowed);
	        if(this.allowedFunctions != null)
	        {
	        mdi.setAllowedOperations(Arrays.copyOf(this.allowedFunctions, this.allowedFunctions.length));
	        }
	       for(RankStage rs : this.rankMap.keySet())
	        {
	            mdi.updateRank(rs, this.rankMap.get(rs).clone());
	        }
	       // The new collector from the constructor is merged with this one; its result is cast
	       // back to RankCollector.
	       mdi.rankCollector = (RankCollector) mdi.rankCollector.updateRank(this.rankCollector);
	        return mdi;
	    }
	    
	    public MetaDataInfo deepClone()
	    {
                // Starts from clone (a fresh rank map with cloned holders) and copies the column
                // data set, so the result is independent of this instance.
                MetaDataInfo mdi = this.clone();
                mdi.isColumnSelected = this.isColumnSelected;
                mdi.columnNameUsed = this.columnNameUsed;
                mdi.matchInfo = this.matchInfo;
                mdi.showTableNameInUI = this.showTableNameInUI;
                mdi.setColumnDataUsed(this.columnDataUsed != null ? new LinkedHashSet<String>(this.columnDataUsed) : null);
                mdi.setQuery(this.query);
                mdi.setMatchSpan(this.matchSpan);
                mdi.index = this.index;
                return mdi;
	    }
	    
	    public String toString()
	    {
	        String str = "";
	        if(this.table != null && this.table.getTableID() != null)
	        {
	            str += "TableName : "+this.getTableName();
	        }
	        if(this.columnID != null)
	        {
	            str += "; ColumnName : "+this.getColumnName();
	            str += "; Name used : "+this.getColumnNameUsedInQuery();
	        }
	        return str;
	    }
}
