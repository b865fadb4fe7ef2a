/*
 * Pairs the match-finder model and the ID-to-synonym map built from one geo dictionary, so both
 * are cached under a single key. Both fields start null until GeoDictionaryCreator sets them after
 * parsing.
 */
package com.zoho.nlp.datamodel.dict.geodict;

import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;

import java.io.Serializable;

public class NLPGeoDictionaryDataHolder implements Serializable {

    public NLPGeoDictionaryDataHolder() {
    }

    private DataMatchFinderModel dataMatchFinderModel = null;

    private GeoDictionaryMap idVSGeoData = null;

	public DataMatchFinderModel getDataMatchFinderModel() {
        return dataMatchFinderModel;
    }

    public void setDataMatchFinderModel(DataMatchFinderModel dataMatchFinderModel) {
        this.dataMatchFinderModel = dataMatchFinderModel;
    }

    public GeoDictionaryMap getIdVSGeoData() {
        return idVSGeoData;
    }

    public void setIdVSGeoData(GeoDictionaryMap idVSGeoData) {
        this.idVSGeoData = idVSGeoData;
    }

}
