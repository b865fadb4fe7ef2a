/*
 * Overrides RAZMapper so that every combination of entity types and IDs is reported valid,
 * whatever the database details are.
 */
package com.zoho.nlp.raz.demo.mysql;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperEntityType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.mapper.RAZMapper;

import java.util.ArrayList;
import java.util.Map;

public class MySQLRAZMapper extends RAZMapper {
    @Override
    public Boolean isCombinationValid(Map<MapperEntityType, ArrayList<IDHolder>> entityTypeVsIDs, DBDetails dBDetails) {
        return true;
    }
}
