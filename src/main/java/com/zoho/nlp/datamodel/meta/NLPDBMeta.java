/*
 * Answers metadata lookups for the DBMetaInterface contract. The column-name, column-type,
 * table-name and synonym lookups each fetch a MetaDataInfo through DataModelAPI.getMetaDataInfo
 * for the given database, cluster, table and column ids. Missing metadata or any exception yields
 * null, or an empty array for synonyms, with the exception logged at SEVERE. The dict-type methods
 * translate between type names and byte codes through NLPDBMetaHelper's cached map, or delegate to
 * the NLPDMMeta implementation that NLPUtil returns.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchCategory;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NLPDBMeta implements DBMetaInterface
{
    private static final Logger LOGGER = Logger.getLogger(NLPDBMeta.class.getName());

    public String getColumnName(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID)
    {
        String columnName;
        try
        {
            // A null columnID returns null before any lookup. getTableName and getSynonyms have no
            // such check and pass the id through.
            if(columnID == null)
                return null;

            MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, clusterID, tableID, columnID);
            if(metaDataInfo != null)
                columnName = metaDataInfo.getColumnName();
            else
                return null;
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the column name", e);
            columnName = null;
        }

        return columnName;
    }

    public ColumnType getColumnType(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID)
    {
        ColumnType columnType;
        try
        {
            // Same early return as getColumnName.
            if(columnID == null)
                return null;

            MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, clusterID, tableID, columnID);
            if(metaDataInfo != null)
                columnType = metaDataInfo.getColumnType();
            else
                return null;
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the column name", e);
            columnType = null;
        }

        return columnType;
    }

    public String getTableName(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID)
    {
        String tableName;
        try
        {
            MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, clusterID, tableID, columnID);
            if(metaDataInfo != null)
                tableName = metaDataInfo.getTableName();
            else
                return null;
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the table name", e);
            tableName = null;
        }

        return tableName;
    }

    public String[] getSynonyms(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID)
    {
        String[] synonyms;
        try
        {
            MetaDataInfo metaDataInfo = DataModelAPI.getMetaDataInfo(dbDetails, clusterID, tableID, columnID);
            // Callers get an empty array instead of null both when no metadata exists and when the
            // lookup throws.
            if(metaDataInfo != null)
                synonyms = metaDataInfo.getSynonyms();
            else
                return new String[0];
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while getting the column synonyms", e);
            synonyms = new String[0];
        }

        return synonyms;
    }

    public String[] getMetaDictTypes()
    {
        NLPDMMeta nlpDMMeta =  NLPUtil.getNLPDMMetaImpl();
        return nlpDMMeta.getMetaDictTypes();
    }

    /**
     * Reverse lookup: the byte code is turned back into the type name at that index of
     * getMetaDictTypes for the current service and language.
     */
    public String getDictType(byte dictType)
    {
        return NLPDBMetaHelper.getMetaTypesMap().getKey(dictType);
    }

    /**
     * Maps a match-category byte to the byte of its stemmed counterpart. It returns -1 when either
     * the byte has no category or the category has no stemmed type.
     */
    public byte getStemmedMatchCategory(byte matchCategory)
    {
        DBMetaMatchCategory dbMetaMatchCategory = DBMetaMatchUtil.getDBMetaMatchCategory(matchCategory);
        if(dbMetaMatchCategory != null)
        {
            DBMetaMatchCategory refinedDBMetaMatchCategory = DBMetaMatchUtil.getStemmedType(dbMetaMatchCategory);
            if(refinedDBMetaMatchCategory != null)
            {
                return DBMetaMatchUtil.getDBMetaMatchCategory(refinedDBMetaMatchCategory);
            }
        }

        return -1;
    }

    public String getMetaDictType(DBMetaMatchCategory dbMetaMatchCategory, ColumnType columnType, ColumnProperty columnProperty, Function defaultDimensionFunction, Function defaultMeasureFunction)
    {
        NLPDMMeta nlpDMMeta = NLPUtil.getNLPDMMetaImpl();
        return nlpDMMeta.getMetaDictType(dbMetaMatchCategory, columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction);
    }

	/**
	 * Forward lookup from a type name to its byte code, which is the name's position in
	 * getMetaDictTypes.
	 */
	public byte getMetaDictVal(String metaType)
	{
		return NLPDBMetaHelper.getMetaTypesMap().getVal(metaType);
	}

}
