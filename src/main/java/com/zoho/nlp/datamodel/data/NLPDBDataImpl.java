/*
 * Implements DBDataInterface, but every interface method throws UnsupportedOperationException;
 * NLPDBData holds the working lookups.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.dbdetails.DBDetails;

public class NLPDBDataImpl implements DBDataInterface {
	
    /**
     * The no-argument constructor does no setup, so creating an instance has no side effects.
     */
    public NLPDBDataImpl() {
       
    }

    @Override
    public String[] getDistinctData(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID ) {
    	throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String getData(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID,  Integer dataIndex) {
    	throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public String[] getDataSynonyms(DBDetails dbDetails, Long clusterID, Long tableID, Long columnID,  Integer dataIndex) {
    	throw new UnsupportedOperationException("Not supported yet.");
    }

	@Override
	public String getDictType(byte dictType) {
		throw new UnsupportedOperationException("Not supported yet."); 
	}

	@Override
	public byte getStemmedMatchCategory(byte matchCategory) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
	

}
