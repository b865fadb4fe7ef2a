/*
 * Adapts the match-finder tree to geo data: dictionary type bytes map to names through
 * GeoMatcherUtil, match categories pass through unchanged, and getData returns null for every id.
 */
package com.zoho.nlp.scalarIdentifier.geo.advDataStructure;

import com.zoho.nlp.matchfinder.data.TreeDataInterface;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoMatcherUtil;

public class GeoDictImpl<T> implements TreeDataInterface<T> {

    @Override
    public String getDictType(byte dictType) {
        return GeoMatcherUtil.getGeoConstantsValue(dictType);
    }

    @Override
    public String getData(T dataID, short synonymIndex) {
        return null;
    }

    @Override
    public byte getStemmedMatchCategory(byte matchCategory) {
        return matchCategory;
    }

}
