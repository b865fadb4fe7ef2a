package com.zoho.nlp.analytics.chartarchive;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.Set;

/**
 *
 * This Interface is used by the NLP(core) to avail the User's Chart Archive data
 *
 */
public interface ChartArchiveAPI
{
    /**
     * @param dbDetails
     * @return Array of columns that are used as GROUP BY columns
     *
     */
    public MetaDataInfo[] getColumnsUsedAsDimension(DBDetails dbDetails);
    
    /**
     * @param dbDetails
     * @return Array of columns that are used as Measures(Index) or in Aggregated Context in View QUERIES
     *
     */
    public MetaDataInfo[] getColumnsUsedAsMeasure(DBDetails dbDetails);
    
    /**
     * @param dbDetails
     * @return Array of columns that are used as Filter(WHERE ColName="a") columns
     *
     */
    public MetaDataInfo[] getColumnsUsedAsFilter(DBDetails dbDetails);
    
    /**
     * This method is used to get most used values used in criteria
     * 
     *
     * @param columnInfo
     * @return set of strings that are used in criteria/filter
     */
    public Set<String> getCriteriaValuesUsedForColumn(MetaDataInfo columnInfo);

    /**
     * This method represents the Archive's Perception about the given DBColumn
     * This method returns the set of functions(temporal funcitons), which is/are used for the given ColumnInfo in the ChartArchive
     *
     * @param columnInfo
     * @return set of functions
     */
    public Set<Function> getFunctionsUsedForColumn(MetaDataInfo columnInfo);
    
    /**
     *
     * @param columnInfo
     * @return set of functions
     */
    public Set<Function> getCriteriaFunctionUsedForColumn(MetaDataInfo columnInfo);
    
    /**
     *
     * @param mapperCombination
     * @param dbColumnInfo
     * @return set of functions
     */
    public Set<Function> getCriteriaFunctionUsedForColumn(MapperCombination mapperCombination,MetaDataInfo dbColumnInfo);

    /**
     * This method represents the Archive's Perception about the given DBColumn
     * This method returns the set of functions(temporal funcitons), which is/are used for the given ColumnInfo in the MapperCombination context
     *
     * @param mapperCombination
     * @param columnInfo
     * @return set of functions
     */
    public Set<Function> getFunctionsUsedForColumn(MapperCombination mapperCombination,MetaDataInfo columnInfo);
    
    /**
     * @param mapperCombination
     * @param dbDetails
     * @return Array of Columns that are used along with the columns(concatenated string) of the given MapperCombination
     *
     */
    public MetaDataInfo[] getBestAssociatedColumns(MapperCombination mapperCombination,DBDetails dbDetails);
    
    /**
     * @param mapperCombination
     * @param types
     * @param dbDetails
     * @return Array of Columns that are used along with the columns(concatenated string) of the given MapperCombination
     *
     */
    public MetaDataInfo[] getBestAssociatedColumns(MapperCombination mapperCombination,Set<ColumnType> types,DBDetails dbDetails);
    
    /**
     * This method is used to get the number of occurrence, this MapperCombination is appearing in Views
     *
     * @param mapperCombination
     * @return Integer
     */
    public Integer getMapperCombinationHistoryCount(MapperCombination mapperCombination);
    
    /**
     * This method is used to get the number of occurrence, where this Column is getting used in Views
     * 
     * @param dbColumnInfo
     * @return Integer
     */
    public Integer getColumnHistoryCount(MetaDataInfo dbColumnInfo);
    
}
