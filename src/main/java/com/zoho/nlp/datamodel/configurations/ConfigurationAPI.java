/*
 * Static lookups that answer, for a table, column or data value, whether it is ignored and which
 * synonyms it has, by reading the matching Configuration from a ConfigurationsHolder. The table
 * and column methods take the holder directly and read its IGNORE_TABLE_COLUMN_NAMES entry. The
 * data methods first resolve the holder from DBDetails through DataModelHandler.getNLPDatabase and
 * read its IGNORE_DATA entry. Each method that takes text trims and lowercases it before the
 * lookup. Every lookup method except getTrimmedLowerCaseValue catches any Exception, logs it and
 * falls back to false or an empty collection, and a stored entry that is missing or of another
 * class gives the same fallback.
 */
package com.zoho.nlp.datamodel.configurations;

import com.zoho.nlp.datamodel.DataModelHandler;
import com.zoho.nlp.datamodel.meta.DatabaseInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConfigurationAPI  {

    private static final Logger LOGGER = Logger.getLogger(ConfigurationAPI.class.getName());

    /**
     * True when the table's IDHolder is in the ignored-ID set or its trimmed, lowercased name is a
     * key of the ignored-name map; a match on either is enough. A null name makes
     * getTrimmedLowerCaseValue throw before the ID is checked, so the catch returns false even if
     * the ID is listed.
     */
    public static Boolean ignoreTableName(String tableName, IDHolder idHolder, ConfigurationsHolder configurationsHolder)
    {
        try {
            // Names are looked up in trimmed lowercase form, so "  Orders " is looked up as
            // "orders".
            tableName = getTrimmedLowerCaseValue(tableName);
            Configuration configObj = configurationsHolder.getConfiguration(ConfigurationType.IGNORE_TABLE_COLUMN_NAMES);
            if(configObj instanceof IgnoreTableColumnNames) {
                IgnoreTableColumnNames ignoreTableColumnNamesConfig = (IgnoreTableColumnNames) configObj;
                return ignoreTableColumnNamesConfig.getIgnoredTableIds().contains(idHolder) || ignoreTableColumnNamesConfig.getIgnoredTableNames().containsKey(tableName);
            }
        }
        catch (Exception e)
        {

            LOGGER.log(Level.SEVERE, "Exception occurred while checking if the table is present in the ignoreTableColumnName configurations", e);

        }
        return Boolean.FALSE;
    }

    /**
     * Column counterpart of ignoreTableName. It checks the ignored column IDs and ignored column
     * names of the same IGNORE_TABLE_COLUMN_NAMES entry, and null input likewise yields false.
     */
    public static Boolean ignoreColumnName(String columnName, IDHolder idHolder, ConfigurationsHolder configurationsHolder)
    {
        try {
            columnName = getTrimmedLowerCaseValue(columnName);
            Configuration configObj = configurationsHolder.getConfiguration(ConfigurationType.IGNORE_TABLE_COLUMN_NAMES);
            if(configObj instanceof IgnoreTableColumnNames) {
                IgnoreTableColumnNames ignoreTableColumnNamesConfig = (IgnoreTableColumnNames) configObj;
                return ignoreTableColumnNamesConfig.getIgnoredColumnIds().contains(idHolder) || ignoreTableColumnNamesConfig.getIgnoredColumnNames().containsKey(columnName);
            }
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if the column is present in the ignoreTableColumnName configurations", e);
        }
        return Boolean.FALSE;
    }

    /**
     * Builds a new set that joins the aliases found by IDHolder with the aliases found by trimmed
     * lowercase name, so the caller can change it without touching the stored sets; either source
     * may be absent. Example: ID aliases {"sales"} and name aliases {"revenue","sales"} give
     * {"sales","revenue"}.
     */
    public static Set<String> getTableSynonyms(String tableName, IDHolder idHolder, ConfigurationsHolder configurationsHolder)
    {
        Set<String> tableSynonyms = new HashSet<>();
        try {
            tableName = getTrimmedLowerCaseValue(tableName);
            Configuration configObj = configurationsHolder.getConfiguration(ConfigurationType.IGNORE_TABLE_COLUMN_NAMES);
            if(!(configObj instanceof IgnoreTableColumnNames))
            {
                return tableSynonyms;
            }
            IgnoreTableColumnNames ignoreTableColumnNamesConfig = (IgnoreTableColumnNames) configObj;
            // getAliasName is keyed by IDHolder alone, and getColumnSynonyms calls the same
            // method, so table and column aliases share one ID lookup.
            Set<String> aliasNameById = ignoreTableColumnNamesConfig.getAliasName(idHolder);
            Set<String> aliasNameByName =ignoreTableColumnNamesConfig.getIgnoredTableNames().get(tableName);
            if(aliasNameById != null)
            {
                tableSynonyms.addAll(aliasNameById);
            }
            if(aliasNameByName != null)
            {
                tableSynonyms.addAll(aliasNameByName);
            }
            return tableSynonyms;
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the synonyms present in the ignoreTableColumnName configurations", e);
        }
        return tableSynonyms;
    }

    /**
     * Same union as getTableSynonyms, except that the name part comes from the ignored-column-name
     * map.
     */
    public static Set<String> getColumnSynonyms(String columnName, IDHolder idHolder, ConfigurationsHolder configurationsHolder)
    {
        Set<String> columnSynonyms = new HashSet<>();
        try {
            columnName = getTrimmedLowerCaseValue(columnName);
            Configuration configObj = configurationsHolder.getConfiguration(ConfigurationType.IGNORE_TABLE_COLUMN_NAMES);
            if(!(configObj instanceof IgnoreTableColumnNames))
            {
                return columnSynonyms;
            }
            IgnoreTableColumnNames ignoreTableColumnNamesConfig = (IgnoreTableColumnNames) configObj;
            Set<String> aliasNameById = ignoreTableColumnNamesConfig.getAliasName(idHolder);
            Set<String> aliasNameByName =ignoreTableColumnNamesConfig.getIgnoredColumnNames().get(columnName);
            if(aliasNameById != null)
            {
                columnSynonyms.addAll(aliasNameById);
            }
            if(aliasNameByName != null)
            {
                columnSynonyms.addAll(aliasNameByName);
            }
            return columnSynonyms;
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the synonyms present in the ignoreTableColumnName configurations", e);
        }
        return columnSynonyms;
    }

    /**
     * Returns the data-to-synonyms map held for this IDHolder: the table-scope map when its column
     * ID is null, otherwise the column-scope one, with no table entries merged into a column
     * lookup. A stored map is returned as is, not copied, so changes to it alter the
     * configuration. A missing entry or any exception gives an empty map.
     */
    public static Map<String,Set<String>> getDataVsSynonyms( IDHolder idHolder, DBDetails dbDetails) {
        try {
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);
            ConfigurationsHolder configurationsHolder = nlpDataModel.getConfigurations();
            Configuration configObj = configurationsHolder.getConfiguration(ConfigurationType.IGNORE_DATA);
            if (configObj instanceof IgnoreData) {
                IgnoreData ignoreDataConfig = (IgnoreData) configObj;
                return ignoreDataConfig.getIgnoredDataVsSynonyms(idHolder);
            }
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the data synonyms present in the ignoreData configurations for IDHolder: {0}, Exceptions: {1}",new Object[]{idHolder,e});
        }
        return new HashMap<String, Set<String>>();
    }

    /**
     * Joins the ID-scoped check (the column entry plus its owning table's entry) with the
     * workspace-wide check, so data listed at any of the three scopes is ignored. The key is
     * lowercased here, but IgnoreData stores keys as given, so only entries stored in trimmed
     * lowercase form can match.
     */
    public static Boolean ignoreData(String orgData, IDHolder idHolder, DBDetails dbDetails)
    {
        try {
            orgData = getTrimmedLowerCaseValue(orgData);
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);
            ConfigurationsHolder configurationsHolder = nlpDataModel.getConfigurations();
            Configuration configObj = configurationsHolder.getConfiguration(ConfigurationType.IGNORE_DATA);
            if(configObj instanceof IgnoreData) {
                IgnoreData ignoreDataConfig = (IgnoreData) configObj;
                return ignoreDataConfig.isDataIgnored(orgData, idHolder) || ignoreDataConfig.isDataIgnored(orgData);
            }
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while checking if the data ignored is present in the ignoreData configurations for IDHolder: {0}, Exceptions: {1}",new Object[]{idHolder,e});
        }
        return Boolean.FALSE;
    }

    /**
     * Gathers synonyms from the table, column and workspace scopes into one new set. Example:
     * table {"NA"} plus workspace {"none"} gives {"NA","none"}. A null value makes the trim throw
     * before any lookup, so the catch returns an empty set.
     */
    public static Set<String> getDataSynonyms(String orgData, IDHolder idHolder, DBDetails dbDetails)
    {
        Set<String> dataSynonyms = new HashSet<>();
        try {
            orgData = getTrimmedLowerCaseValue(orgData);
            DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);
            ConfigurationsHolder configurationsHolder = nlpDataModel.getConfigurations();
            Configuration configObj = configurationsHolder.getConfiguration(ConfigurationType.IGNORE_DATA);
            if(!(configObj instanceof IgnoreData))
            {
                return dataSynonyms;
            }
            IgnoreData ignoreDataConfig = (IgnoreData) configObj;
            Set<String> synonymsByTableColumn = ignoreDataConfig.getTableColumnLevelSynonyms(orgData, idHolder);
            Set<String> synonymsByWorkspace = ignoreDataConfig.getWorkspaceLevelSynonyms(orgData);
            dataSynonyms.addAll(synonymsByTableColumn);
            dataSynonyms.addAll(synonymsByWorkspace);
            return dataSynonyms;
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching the data synonyms present in the ignoreData configurations for IDHolder: {0}, Exceptions: {1}",new Object[]{idHolder,e});
        }
        return dataSynonyms;
    }

    /**
     * Keeps the values that ignoreData reports as not ignored, in first-seen order, with exact
     * duplicates dropped by the LinkedHashSet. Example: ["a","b","a","c"] with "b" ignored gives
     * ["a","c"], and a null array gives an empty array. A null element is kept, because
     * ignoreData's catch reports it as not ignored. Each element resolves the database again
     * through ignoreData.
     */
    public static String[] filterIgnoredData( String[] distinctData, IDHolder idHolder, DBDetails dbDetails)
    {
        Set<String> orgDistinctDataSet = new LinkedHashSet<>();
        if(distinctData != null) {
            for (String orgData : distinctData) {
                if (!ignoreData(orgData, idHolder, dbDetails)) {
                    orgDistinctDataSet.add(orgData);
                }
            }
        }
        return orgDistinctDataSet.toArray(new String[orgDistinctDataSet.size()]);
    }

    /**
     * Throws NullPointerException on null, and the lookup methods rely on their catch blocks for
     * that case; toLowerCase() uses the JVM default locale.
     */
    public static String getTrimmedLowerCaseValue(String value)
    {
        return value.trim().toLowerCase();
    }
}
