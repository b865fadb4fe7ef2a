/*
 * Keys that select which Configuration a ConfigurationsHolder returns.
 */
package com.zoho.nlp.datamodel.configurations;

import java.io.Serializable;

public enum ConfigurationType implements Serializable {
    IGNORE_TABLE_COLUMN_NAMES,
    IGNORE_DATA
}
