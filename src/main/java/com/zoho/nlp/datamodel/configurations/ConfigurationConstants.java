/*
 * Key names for configuration entries, plus a static table that maps keys to the ConfigurationType
 * they fill. The ignoreTableColumnNames and ignoreTablesColumnsByName keys both map to
 * IGNORE_TABLE_COLUMN_NAMES, and the ignoreData and ignoreDataByTablesColumns keys both map to
 * IGNORE_DATA, so the type alone cannot tell which key an entry came from.
 */
package com.zoho.nlp.datamodel.configurations;

import java.util.HashMap;

public class ConfigurationConstants {

    public static final String JSON_KEY_IGNORE_TABLE_COLUMN_NAMES = "ignoreTableColumnNames";
    public static final String JSON_KEY_IGNORE_TABLE_COLUMN_NAMES_BY_NAME = "ignoreTablesColumnsByName";
    public static final String JSON_KEY_IGNORE_DATA = "ignoreData";
    public static final String JSON_KEY_IGNORE_DATA_BY_TABLES_COLUMNS = "ignoreDataByTablesColumns";
    public static final String JSON_KEY_TABLE_ID = "tableId";
    public static final String JSON_KEY_COLUMN_ID = "columnId";
    public static final String JSON_KEY_ALIAS_NAME = "aliasName";
    public static final String JSON_KEY_NAME = "name";
    public static final String JSON_KEY_TABLES = "tables";
    public static final String JSON_KEY_COLUMNS = "columns";
    public static final String JSON_KEY_DATA = "data";
    /**
     * Filled once by the static block when the class loads; four keys map onto two types, and get
     * returns null for any other key.
     */
    public static final HashMap<String, ConfigurationType> JSON_KEY_VS_CONFIGURATION_TYPE = new HashMap<>();

    static {
        JSON_KEY_VS_CONFIGURATION_TYPE.put(JSON_KEY_IGNORE_TABLE_COLUMN_NAMES, ConfigurationType.IGNORE_TABLE_COLUMN_NAMES);
        JSON_KEY_VS_CONFIGURATION_TYPE.put(JSON_KEY_IGNORE_TABLE_COLUMN_NAMES_BY_NAME, ConfigurationType.IGNORE_TABLE_COLUMN_NAMES);
        JSON_KEY_VS_CONFIGURATION_TYPE.put(JSON_KEY_IGNORE_DATA, ConfigurationType.IGNORE_DATA);
        JSON_KEY_VS_CONFIGURATION_TYPE.put(JSON_KEY_IGNORE_DATA_BY_TABLES_COLUMNS, ConfigurationType.IGNORE_DATA);
    }
}
