/*
 * Serves TreeDataInterface lookups from an id-to-text map, and turns dictionary-type bytes into
 * names through NLPConstantDictionaryUtil.
 */
package com.zoho.nlp.datamodel.dict.constant;

import com.zoho.nlp.datamodel.dict.NLPConstantDictionaryUtil;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public class NLPConstantsDataImpl<T> implements TreeDataInterface<T>
{
    private static final Logger LOGGER = Logger.getLogger(NLPConstantsDataImpl.class.getName());
    
    Map<T, String> idVSOrgData = new HashMap<>();

    /**
     * The given map is kept as is, not copied, so later changes to it show through in lookups.
     */
    public NLPConstantsDataImpl(Map<T, String> idVSOrgData)
    {
        this.idVSOrgData = idVSOrgData;
    }
    
    @Override
    public String getDictType(byte dictType)
    {
        return NLPConstantDictionaryUtil.getConstantType(dictType);
    }

    /**
     * Ignores synonymIndex and returns the text stored for dataId, or null when the id is absent.
     */
    @Override
    public String getData(T dataId, short synonymIndex)
    {
        return idVSOrgData.get(dataId);
    } 
    
    @Override
    public byte getStemmedMatchCategory(byte matchCategory)
    {
        return matchCategory;
    }
}
