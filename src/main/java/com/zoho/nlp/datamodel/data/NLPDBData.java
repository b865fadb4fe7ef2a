/*
 * Answers DBDataInterface lookups of column values through PrimaryColumnDataAPI and maps
 * dictionary type bytes and match categories through NLPDBDataHelper and DBDataMatchUtil. Value
 * lookups accept only StringColumnData and log and swallow any exception, returning an empty array
 * or null instead. Data synonyms are always an empty array.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchCategory;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatchUtil;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NLPDBData implements DBDataInterface {

	private static final Logger LOGGER = Logger.getLogger(NLPDBData.class.getName());

	@Override
	public String[] getDistinctData(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID) {
		try {
			ColumnData columnData = PrimaryColumnDataAPI.getColumnData(new IDHolder(clusterID, tableID, columnID), dbDetails);
			if (columnData != null && (columnData instanceof StringColumnData)) {
				StringColumnData stringColumnData = (StringColumnData) columnData;
				return stringColumnData.getDistinctData();
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while getting distinct data of a colum", e);
		}
		return new String[0];
	}

	@Override
	public String getData(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID,  Integer dataIndex) {
		try {
			ColumnData columnData = PrimaryColumnDataAPI.getColumnData(new IDHolder(clusterID, tableID, columnID), dbDetails);
			if (columnData != null && (columnData instanceof StringColumnData)) {
				StringColumnData stringColumnData = (StringColumnData) columnData;
				String[] distinctData = stringColumnData.getDistinctData();
				// An index at or past the end returns null; a negative or null index throws, and
				// the catch below also turns that into null.
				if (dataIndex >= distinctData.length) {
					return null;
				}
				return distinctData[dataIndex];
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occurred while getting specific data", e);
		}
		return null;
	}
	
	@Override
	public String[] getDataSynonyms(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID,  Integer dataIndex) {
		return new String[0];
	}

	@Override
	public String getDictType(byte dictType) {
		// Reverse lookup: the byte is the position of the type name in the array that
		// NLPDBDataHelper loaded.
		return NLPDBDataHelper.DATA_TYPES_MAP.getKey(dictType);
	}

	/**
	 * Converts the byte to its category, takes that category's stemmed form and converts it back;
	 * -1 means either lookup found nothing.
	 */
	@Override
	public byte getStemmedMatchCategory(final byte matchCategory) {
		DBDataMatchCategory dbDataMatchCategory = DBDataMatchUtil.getDBDataMatchCategory(matchCategory);
		if (dbDataMatchCategory != null) {
			DBDataMatchCategory refinedDBDataMatchCategory = DBDataMatchUtil.getStemmedType(dbDataMatchCategory);
			if (refinedDBDataMatchCategory != null) {
				return DBDataMatchUtil.getDBDataMatchCategory(refinedDBDataMatchCategory);
			}
		}
		return -1;
	}
}
