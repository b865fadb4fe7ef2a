/*
 * Geo types as dictionary types, where each getDictType number equals the byte code GeoMatcherUtil
 * pairs with that type; for example, COUNTY is 3.
 */
package com.zoho.nlp.scalarIdentifier.geo.datamodel;

import com.zoho.nlp.matchfinder.DictType;

public enum GeoType implements DictType {

    CONTINENT(0),
    COUNTRY(1),
    STATE_PROVINCE(2),
    COUNTY(3),
    CITY_TOWN(4),
    COUNTRY_CAPITAL(5),
    COUNTRY_ABB(6);

    private final int geoType;

    GeoType(int constantsDictType) {
        geoType = constantsDictType;
    }

    @Override
    public int getDictType() {
        return geoType;
    }
}
