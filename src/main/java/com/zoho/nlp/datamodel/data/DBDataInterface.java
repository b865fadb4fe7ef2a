/*
 * Contract for reading column data from a source: the distinct values of a column, one value by
 * index, and that value's synonyms, plus the dictionary methods of DictInterface.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.DictInterface;

public interface DBDataInterface extends DictInterface {
	
	String[] getDistinctData(DBDetails dbDetails, Long clusterId, Long columnId, Long tableId);

	String getData(DBDetails dbDetails, Long clusterId, Long columnId, Long tableId, Integer dataIndex);

	String[] getDataSynonyms(DBDetails dbDetails, Long clusterId, Long columnId, Long tableId, Integer dataIndex);

	@Override
	String getDictType(byte dictType);
	
	@Override
	byte getStemmedMatchCategory(byte matchCategory);

}
