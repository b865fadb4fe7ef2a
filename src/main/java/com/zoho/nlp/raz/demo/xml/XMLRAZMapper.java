/*
 * Accepts any combination of entity IDs for any database: isCombinationValid returns TRUE without
 * reading its arguments, so no mapping is rejected.
 */
package com.zoho.nlp.raz.demo.xml;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperEntityType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.mapper.RAZMapper;

import java.util.ArrayList;
import java.util.Map;

import static java.lang.Boolean.TRUE;

public class XMLRAZMapper extends RAZMapper {

    @Override
    public Boolean isCombinationValid(Map<MapperEntityType, ArrayList<IDHolder>> entityTypeVsIDs, DBDetails dBDetails) {
        return TRUE;
    }

}
