/*
 * Finds an entity by picking the EntityHolderObject keyed by the IDHolder's cluster ID, then
 * searching it by stage and IDHolder. A cluster missing from meoMap throws NullPointerException.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty.servicelevel.util;

import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.HashMap;

class ServiceRankUpdaterUtil {

    public static EntityInfo getEntityInformation(IDHolder idHolder, DBMetaMatchStage dmStage,
            HashMap<Long, EntityHolderObject> meoMap) {
        EntityHolderObject mapperEntityObject = meoMap.get(idHolder.getClusterID());
        return mapperEntityObject.getEntityInformation(dmStage, idHolder);

    }
}
