/*
 * Adds the query's wh-type entry, when one exists, to the entity list as an implicit entity and
 * records its id among the implicit column entities.
 */
package com.zoho.nlp.raz.interpretation.explicitentities;

import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;

import java.util.List;
import java.util.Set;

public class ExplicitWhHandler {
    /**
     * With no wh type nothing changes; a repeat call adds the same entry to the list again.
     */
    public void populateWhMatches(QueryDetails queryDetails, Set<Integer> implicitColumnEntities, List<QDEntityInfo> qDEntityInfoArr) {
        QDWhType qdWhType = queryDetails.getQdWhType();
        if (qdWhType != null) {
            implicitColumnEntities.add(qdWhType.getId());
            qdWhType.setImplicitEntity(Boolean.TRUE);
            qDEntityInfoArr.add(qdWhType);
        }
    }
}
