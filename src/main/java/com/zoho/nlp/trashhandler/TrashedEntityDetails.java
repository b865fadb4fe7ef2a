/*
 * Holds an entity string and its EntityType, both fixed at construction, plus an array of
 * MetaDataInfo locations that can be set afterwards.
 */
package com.zoho.nlp.trashhandler;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.EntityType;

public class TrashedEntityDetails {
    
    private final String entity;
    private final EntityType entityType;
    /**
     * Stays null until setLocations is called; setLocations keeps the caller's array itself, so
     * later changes to that array show through getLocations.
     */
    private MetaDataInfo[] locations;

    public TrashedEntityDetails(String entity, EntityType entityType) {
        this.entity = entity;
        this.entityType = entityType;
        this.locations = null;
    }
    
    public void setLocations(MetaDataInfo[] locations) {
        this.locations = locations;
    }

    public String getEntity() {
        return entity;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public MetaDataInfo[] getLocations() {
        return locations;
    }
}
