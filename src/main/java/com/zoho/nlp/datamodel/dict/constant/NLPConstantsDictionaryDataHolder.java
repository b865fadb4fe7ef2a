package com.zoho.nlp.datamodel.dict.constant;

import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable holder with no synchronization. Every field stays null until its setter is called.
 * ConstantsDictionaryCreator sets the trie and the id map but never the polarity map.
 */
public class NLPConstantsDictionaryDataHolder 
{
    private HashMap<String, Integer> polarityMap = null;
    private DataMatchFinderModel dataMatchFinderModel = null;
    private Map<Long, String> idVSConstantData = null;

    /**
     * @return the polarityMap
     */
    public HashMap<String, Integer> getPolarityMap() {
        return polarityMap;
    }

    /**
     * @param polarityMap the polarityMap to set
     */
    public void setPolarityMap(HashMap<String, Integer> polarityMap) {
        this.polarityMap = polarityMap;
    }

    /**
     * @return the dataMatchFinderModel
     */
    public DataMatchFinderModel getDataMatchFinderModel() {
        return dataMatchFinderModel;
    }

    /**
     * @param dataMatchFinderModel the dataMatchFinderModel to set
     */
    public void setDataMatchFinderModel(DataMatchFinderModel dataMatchFinderModel) {
        this.dataMatchFinderModel = dataMatchFinderModel;
    }

    /**
     * @return the idVSConstantData
     */
    public Map<Long, String> getIdVSConstantData() {
        return idVSConstantData;
    }

    /**
     * @param idVSConstantData the idVSConstantData to set
     */
    public void setIdVSConstantData(Map<Long, String> idVSConstantData) {
        this.idVSConstantData = idVSConstantData;
    }
}
