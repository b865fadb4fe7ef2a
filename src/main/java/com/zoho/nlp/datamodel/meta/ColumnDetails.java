/*
 * Mutable per-column record used in ranking: fixed metadata such as names, ids, type, property,
 * table, synonyms and usage count, plus a map from RankStage to RankHolder that accumulates
 * scores. Construction always seeds the UsageFrequency stage from the usage count. updateRank
 * merges later ranks into any holder already present for a stage. clone deep-copies the rank
 * holders but shares the table, property and synonym array.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.dbmeta.UsageFrequencyRank;
import com.zoho.nlp.matchfinder.idholder.RankHolder;

import java.util.HashMap;
import java.util.Set;
import java.util.logging.Logger;

@Deprecated
public class ColumnDetails {

    private Integer uniqueID;
    private final Long columnID;
    private final TableDetails table;
    private final String columnName, dbColumnName;
    private final ColumnType columnType;
    private final DefaultType defaultType;
    private final HashMap<RankStage, RankHolder> rankStageValueMap;
    private Boolean isSelectedColumn;
    private final int usageCountFromMetaData;
    private String autoSuggestColDispName;
    private final String[] synonyms;
    private static final Logger LOGGER = Logger.getLogger( ColumnDetails.class.getName() );
    private final ColumnProperty columnProperty;
    private final Long parentColumnID;

    /**
     * Chains with usage count 0 and no synonyms; the Long parameter here lands in parentColumnID.
     */
    @Deprecated
    public ColumnDetails( TableDetails table, String columnName, String dbColumnName, Long columnID, ColumnType columnType, DefaultType defaultType,
            ColumnProperty columnProperty, Long parentTableID, Integer uniqueID ) {
        this( table, columnName, dbColumnName, columnID, columnType, defaultType, columnProperty, parentTableID, uniqueID, 0, null );
    }

    public ColumnDetails( TableDetails table, String columnName, String dbColumnName, Long columnID, ColumnType columnType, DefaultType defaultType,
                          ColumnProperty columnProperty, Long parentColumnID, Integer uniqueID, int usageCount, String[] synonyms ) {
        this(table, columnName, dbColumnName, columnID, columnType, defaultType, columnProperty, parentColumnID, uniqueID, usageCount, synonyms, new HashMap<RankStage, RankHolder>(0));
    }

    /**
     * Copies the incoming rank map, so the caller's map is left unchanged; setUsageFrequencyRank
     * then overwrites any UsageFrequency entry it contained.
     */
    public ColumnDetails( TableDetails table, String columnName, String dbColumnName, Long columnID, ColumnType columnType, DefaultType defaultType,
            ColumnProperty columnProperty, Long parentColumnID, Integer uniqueID, int usageCount, String[] synonyms, HashMap<RankStage, RankHolder> rankStageValueMap ) {
        this.table = table;
        this.columnName = columnName;
        this.dbColumnName = dbColumnName;
        this.columnID = columnID;
        this.columnType = columnType;
        this.defaultType = defaultType;
        this.columnProperty = columnProperty;
        this.parentColumnID = parentColumnID;
        this.uniqueID = uniqueID;
        this.rankStageValueMap = new HashMap<RankStage, RankHolder>(rankStageValueMap);

        // The selected flag starts false and the auto-suggest display name starts as columnName.
        isSelectedColumn = false;
        usageCountFromMetaData = usageCount;
        this.synonyms = synonyms;

        autoSuggestColDispName = columnName;
        setUsageFrequencyRank();
    }
    
    /**
     * If the stage already has a holder, stores whatever the new holder's updateRank returns when
     * given the old one; otherwise stores the new holder as is.
     */
    public void updateRank(RankStage rankStage, RankHolder rankHolder) {
        if ( rankStageValueMap.containsKey(rankStage)) {
            rankStageValueMap.put(rankStage, rankHolder.updateRank(rankStageValueMap.get(rankStage)));
        } else {
            rankStageValueMap.put(rankStage, rankHolder);
        }
    }
    
    /**
     * Returns null for a stage with no holder.
     */
    public Object getRank(RankStage rankStage) {
        return rankStageValueMap.get(rankStage);
    }

    public void setAutoSuggestColDisplayName( String colDisplayName ) {
        autoSuggestColDispName = colDisplayName;
    }

    public void setIsSelectedColumn( Boolean isSelectedColumn ) {
        this.isSelectedColumn = isSelectedColumn;
    }

    public void setUniqueID( Integer uniqueID ) {
        this.uniqueID = uniqueID;
    }

    public Integer getUniqueID() {
        return uniqueID;
    }

    /**
     * Never returns null: a null synonym array comes back as a new empty array.
     */
    public String[] getSynonyms () {
        return synonyms != null ? synonyms : new String[ 0 ];
    }

    public Long getColumnID() {
        return columnID;
    }

    public String getDbColumnName() {
        return dbColumnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    public DefaultType getDefaultType() {
        return defaultType;
    }

    public TableDetails getTable() {
        return table;
    }

    public ColumnProperty getColumnProperty() {
        return columnProperty;
    }

    public Long getParentColumnID() {
        return parentColumnID;
    }

    public String getAutoSuggestColDisplayName() {
        return autoSuggestColDispName;
    }
    
    public Boolean isSelectedColumn() {
        return isSelectedColumn;
    }
    
    public int getUsageCount() {
        return usageCountFromMetaData;
    }
    
    /**
     * Every RankHolder is cloned, and the constructor then replaces the UsageFrequency clone with
     * a fresh rank built from the same usage count. The selected flag and display name are not
     * carried over, so the copy starts with false and columnName.
     */
    @Override
    public ColumnDetails clone() {
        HashMap<RankStage, RankHolder> rankStageValueMapClone = new HashMap<RankStage, RankHolder>();
        Set<RankStage> rankStageSet = rankStageValueMap.keySet();
        for (RankStage rankStage: rankStageSet) {
            rankStageValueMapClone.put(rankStage, rankStageValueMap.get(rankStage).clone());
        }
        return new ColumnDetails(this.table, this.columnName, this.dbColumnName, this.columnID, this.columnType,
                                    this.defaultType, this.columnProperty, this.parentColumnID, this.uniqueID,
                                    this.usageCountFromMetaData, this.synonyms, rankStageValueMapClone);
    }
    

    @Override
    public String toString() {
        return "";
    }

    
    private void setUsageFrequencyRank() {
    	rankStageValueMap.put(RankStage.UsageFrequency, new UsageFrequencyRank(usageCountFromMetaData));
    }

    /**
     * Requires a DBMetaRank under the DataModel stage. The score is 1.0, less 0.1 per match stage
     * ordinal, less a tenth of the missing probability: ordinal 2 and probability 0.8 give 1.0 -
     * 0.2 - 0.02 = 0.78.
     */
    @Deprecated
    public Double getDoubleValueOfDataModelRank() {
        DBMetaRank dmRank = (DBMetaRank) getRank(RankStage.DataModel);
        Integer stage = dmRank.getMetaMatchStage().ordinal();
        Double value = 1.0d;
        value = value - (0.1*stage) - (0.1 * (1.0 - dmRank.getProbability()));
        return value;
    }
    
}
