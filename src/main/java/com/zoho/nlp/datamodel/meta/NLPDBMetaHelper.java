/*
 * Caches one map per service name and query language, both read from NLPUtil, from each meta dict
 * type name to its position in the NLPDMMeta implementation's getMetaDictTypes. The map is built
 * on the first request for a key and reused afterwards. Both directions of NLPDBMeta's dict-type
 * translation read it.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

import java.util.HashMap;

public class NLPDBMetaHelper
{
    /**
     * A plain HashMap; access is guarded by the class lock held in getMetaTypesMap.
     */
    private static final HashMap<String, BidirectionalMap<String, Byte>> SERVICE_VS_META_TYPES_MAP = new HashMap<String, BidirectionalMap<String, Byte>>();

    public static synchronized BidirectionalMap<String, Byte> getMetaTypesMap()
    {
        Language language = NLPUtil.getQueryLanguage();
        String serviceName = NLPUtil.getServiceName();
        // Keying by service and language gives each pair its own map. A change to the
        // implementation's type list is not seen once a key is cached.
        String metaKey = NLPUtil.getModelKey(serviceName, language);
        if(SERVICE_VS_META_TYPES_MAP.containsKey(metaKey))
        {
            return SERVICE_VS_META_TYPES_MAP.get(metaKey);
        }
        else
        {
            NLPDMMeta nlpDataModel = NLPUtil.getNLPDMMetaImpl();
            String[] metaDictTypes = nlpDataModel.getMetaDictTypes();
            BidirectionalMap<String, Byte> metaTypesMap = new BidirectionalMap<String, Byte>();
            // The index is cast to byte, so position 128 becomes -128 and codes go negative past
            // 127.
            for(int i = 0; i < metaDictTypes.length; i++)
            {
                metaTypesMap.put(metaDictTypes[i], Byte.valueOf((byte)i));
            }

            SERVICE_VS_META_TYPES_MAP.put(metaKey, metaTypesMap);
        }
        
        return SERVICE_VS_META_TYPES_MAP.get(metaKey);
    }
}
