/*
 * Serializable contract that exposes an entity's type as an int code.
 */
package com.zoho.nlp.dataholder;

import java.io.Serializable;

public interface EntityType extends Serializable {
    public int getEntityType();
}
