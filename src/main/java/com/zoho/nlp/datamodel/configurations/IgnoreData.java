/*
 * Records data values to be ignored, each with a set of synonyms, at three scopes: the whole
 * workspace, a table, or a single column. addIgnoredData fills the workspace map.
 * addIDHolderVsData routes by the IDHolder's column ID, with null meaning table scope, into the
 * table or column map. Lookups for a column also consult its table's entry by rebuilding the
 * IDHolder with a null column ID, so a table-scope entry covers every column of that table. Keys
 * are stored exactly as passed, and ConfigurationAPI lowercases its lookups.
 */
package com.zoho.nlp.datamodel.configurations;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IgnoreData implements Configuration, Serializable {
    private static final Logger LOGGER = Logger.getLogger(IgnoreData.class.getName());
    /**
     * Workspace scope: each data value maps to its synonyms and applies whatever the table or
     * column.
     */
    private HashMap<String, Set<String>> ignoredDataByWorkspace;
    /**
     * Table scope: keys are IDHolders with a null column ID, each mapping data to its synonym set.
     */
    private HashMap<IDHolder, HashMap<String, Set<String>>> ignoredDataByTables;
    /**
     * Column scope: keys are IDHolders that carry a column ID, each mapping data to its synonym
     * set.
     */
    private HashMap<IDHolder, HashMap<String,Set<String>>> ignoredDataByColumns;
    public IgnoreData()
    {
        ignoredDataByWorkspace = new HashMap<>();
        ignoredDataByTables = new HashMap<>();
        ignoredDataByColumns = new HashMap<>();
    }

    /**
     * Registers data with no synonym, which leaves an empty synonym set if the data is new.
     */
    public void addIDHolderVsData(IDHolder idHolder, String data)
    {
        addIDHolderVsData(idHolder, data, null);
    }

    /**
     * Creates the per-ID map and the per-data set on first use and merges later calls into them,
     * so repeated calls add up synonyms instead of replacing them. Example: (T, "na", null) then
     * (T, "na", "n/a") leaves T -> {"na": {"n/a"}}. A null synonym only registers the data, and
     * idHolder must not be null.
     */
    public void addIDHolderVsData(IDHolder idHolder, String data, String synonym)
    {
        // A null column ID marks table scope; any other value goes to the column map, whose branch
        // repeats this same logic.
        if(idHolder.getColumnID()==null)
        {
            if(ignoredDataByTables.containsKey(idHolder))
            {
                HashMap<String,Set<String>> dataVsSynonymSet = ignoredDataByTables.get(idHolder);
                if(dataVsSynonymSet.containsKey(data))
                {
                    Set<String> existingSynonymSet = dataVsSynonymSet.get(data);
                    // Empty and non-empty sets take separate branches, but both add a non-null
                    // synonym only once.
                    if(existingSynonymSet.isEmpty())
                    {
                        if( synonym!= null)
                        {
                            existingSynonymSet.add(synonym);
                            dataVsSynonymSet.put(data,existingSynonymSet);
                            ignoredDataByTables.put(idHolder,dataVsSynonymSet);
                        }
                    }
                    else if(synonym != null && !existingSynonymSet.contains(synonym))
                    {
                        existingSynonymSet.add(synonym);
                        dataVsSynonymSet.put(data,existingSynonymSet);
                        ignoredDataByTables.put(idHolder,dataVsSynonymSet);
                    }
                }
                else
                {
                    Set<String> synonymSet = new HashSet<>();
                    if(synonym != null)
                    {
                        synonymSet.add(synonym);
                    }
                    dataVsSynonymSet.put(data,synonymSet);
                    ignoredDataByTables.put(idHolder,dataVsSynonymSet);
                }
            }
            else
            {
                HashMap<String,Set<String>> dataVsSynonymSet = new HashMap<>();
                if( synonym != null)
                {
                    Set<String> aliasNameSet = new HashSet<>();
                    aliasNameSet.add(synonym);
                    dataVsSynonymSet.put(data,aliasNameSet);
                    ignoredDataByTables.put(idHolder,dataVsSynonymSet);
                }
                else
                {
                    dataVsSynonymSet.put(data,new HashSet<String>());
                    ignoredDataByTables.put(idHolder,dataVsSynonymSet);
                }
            }
        }
        else
        {
            if(ignoredDataByColumns.containsKey(idHolder))
            {
                HashMap<String,Set<String>> dataVsSynonymSet = ignoredDataByColumns.get(idHolder);
                if(dataVsSynonymSet.containsKey(data))
                {
                    Set<String> existingSynonymSet = dataVsSynonymSet.get(data);
                    if(existingSynonymSet.isEmpty())
                    {
                        if(synonym != null)
                        {
                            existingSynonymSet.add(synonym);
                            dataVsSynonymSet.put(data,existingSynonymSet);
                            ignoredDataByColumns.put(idHolder,dataVsSynonymSet);
                        }
                    }
                   else if(synonym != null && !existingSynonymSet.contains(synonym))
                    {
                        existingSynonymSet.add(synonym);
                        dataVsSynonymSet.put(data,existingSynonymSet);
                        ignoredDataByColumns.put(idHolder,dataVsSynonymSet);
                    }
                }
                else
                {
                    Set<String> synonymSet = new HashSet<>();
                    if (synonym != null) {
                        synonymSet.add(synonym);
                    }
                    dataVsSynonymSet.put(data, synonymSet);
                    ignoredDataByColumns.put(idHolder, dataVsSynonymSet);
                }
            }
            else
            {
                HashMap<String,Set<String>> dataVsSynonymSet = new HashMap<>();
                if( synonym != null)
                {
                    Set<String> aliasNameSet = new HashSet<>();
                    aliasNameSet.add(synonym);
                    dataVsSynonymSet.put(data,aliasNameSet);
                    ignoredDataByColumns.put(idHolder,dataVsSynonymSet);
                }
                else
                {
                    dataVsSynonymSet.put(data,new HashSet<String>());
                    ignoredDataByColumns.put(idHolder,dataVsSynonymSet);
                }
            }
        }
    }

    /**
     * Workspace counterpart of addIDHolderVsData: a null synonym registers the data with an empty
     * set, and a later synonym is added to that same set. Example: ("x", null) then ("x", "y")
     * leaves {"x": {"y"}}.
     */
    public void addIgnoredData(String data, String synonym)
    {
        if(ignoredDataByWorkspace.containsKey(data))
        {
            Set<String> synonymSet = ignoredDataByWorkspace.get(data);
            if(synonymSet.isEmpty())
            {
                if( synonym != null)
                {
                    synonymSet.add(synonym);
                    ignoredDataByWorkspace.put(data,synonymSet);
                }
            }
            else
            {
                if(synonym != null && !synonymSet.contains(synonym)) {
                    synonymSet.add(synonym);
                    ignoredDataByWorkspace.put(data, synonymSet);
                }
            }
        }
        else
        {
            if( synonym != null)
            {
                Set<String> synonymSet = new HashSet<>();
                synonymSet.add(synonym);
                ignoredDataByWorkspace.put(data,synonymSet);
            }
            else
            {
                ignoredDataByWorkspace.put(data,new HashSet<String>());
            }
        }
    }

    /**
     * These three getters return the stored maps themselves, so changes made through them alter
     * this configuration.
     */
    public Map<IDHolder, HashMap<String,Set<String>>> getIgnoredDataByTables(){
        return ignoredDataByTables;
    }

    public Map<IDHolder, HashMap<String,Set<String>>> getIgnoredDataByColumns(){
        return ignoredDataByColumns;
    }

    public Map<String, Set<String>> getIgnoredDataForWorkspace(){
        return ignoredDataByWorkspace;
    }

    /**
     * Chooses the table or column map by the IDHolder's column ID without combining the two, and
     * returns the stored inner map or an empty one. A null idHolder throws inside the try and
     * yields an empty map.
     */
    public Map<String, Set<String>> getIgnoredDataVsSynonyms(IDHolder idHolder)
    {
        HashMap<String, Set<String>> dataVsSynonymsMap = new HashMap<>();
        try
        {
            if(idHolder.getColumnID() == null)
            {
                dataVsSynonymsMap = ignoredDataByTables.getOrDefault(idHolder, new HashMap<>());
            }
            else
            {
                dataVsSynonymsMap = ignoredDataByColumns.getOrDefault(idHolder, new HashMap<>());
            }
        }
        catch(Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching ignored data for IDHolder: {0}, Exception: {1}",new Object[]{idHolder,e});
        }
        return dataVsSynonymsMap;
    }

    /**
     * Union of the table-scope and column-scope synonyms for the data, in a new set; workspace
     * synonyms are not included.
     */
    public Set<String> getTableColumnLevelSynonyms(String data, IDHolder idHolder)
    {
        Set<String> synonyms = new HashSet<>();
        try
        {
            Set<String> tableLevelSynonyms = getTableLevelSynonyms(data, idHolder);
            Set<String> columnLevelSynonyms = getColumnLevelSynonyms(data, idHolder);
            synonyms.addAll(tableLevelSynonyms);
            synonyms.addAll(columnLevelSynonyms);
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occurred while fetching table/column level data synonyms from configuration from IDHolder: {0}, Exception: {1}",new Object[]{idHolder,e});
        }
        return synonyms;
    }

    /**
     * For a column IDHolder, finds the owning table's entry, so synonyms set for table T are
     * returned when asking about any column of T. This depends on IDHolder equality matching the
     * rebuilt holder. For a table holder, the holder itself is the key.
     */
    public Set<String> getTableLevelSynonyms(String data, IDHolder idHolder)
    {
        if(idHolder.getColumnID() == null)
        {
            return ignoredDataByTables.getOrDefault(idHolder,new HashMap<>()).getOrDefault(data,new HashSet<>());
        }
        // Same cluster and table IDs with the column dropped, which is the key form
        // addIDHolderVsData uses for table scope.
        IDHolder tableId = new IDHolder(idHolder.getClusterID(), idHolder.getTableID(), null);
        return ignoredDataByTables.getOrDefault(tableId,new HashMap<>()).getOrDefault(data,new HashSet<>());
    }

    /**
     * Returns the stored synonym set when there is one, not a copy, or else a new empty set.
     */
    public Set<String> getColumnLevelSynonyms(String data, IDHolder idHolder)
    {
        return ignoredDataByColumns.getOrDefault(idHolder,new HashMap<>()).getOrDefault(data,new HashSet<>());
    }

    /**
     * Workspace scope only, with the same return rule as getColumnLevelSynonyms.
     */
    public Set<String> getWorkspaceLevelSynonyms(String data)
    {
        return ignoredDataByWorkspace.getOrDefault(data,new HashSet<>());
    }

    /**
     * True when the data is listed for this exact IDHolder in the column map, or for its table in
     * the table map. Example: "na" added for table T is ignored for column (T, c5), because the
     * lookup rebuilds (cluster, T, null). Workspace entries are checked separately by
     * isDataIgnored(String).
     */
    public boolean isDataIgnored(String data, IDHolder idHolder)
    {
        Boolean isIgnoredInColumn=ignoredDataByColumns.getOrDefault(idHolder,new HashMap<>()).containsKey(data);
        Boolean isIgnoredInTable;
        if(idHolder.getColumnID() == null)
        {
            isIgnoredInTable = ignoredDataByTables.getOrDefault(idHolder,new HashMap<>()).containsKey(data);
        }
        else
        {
            IDHolder tableId = new IDHolder(idHolder.getClusterID(), idHolder.getTableID(), null);
            isIgnoredInTable = ignoredDataByTables.getOrDefault(tableId,new HashMap<>()).containsKey(data);
        }
        return isIgnoredInTable || isIgnoredInColumn;
    }

    /**
     * Workspace scope only, as an exact, case-sensitive key match.
     */
    public boolean isDataIgnored(String data) {
        return ignoredDataByWorkspace.containsKey(data);
    }
}
