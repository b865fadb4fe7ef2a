/*
 * Turns an array of data-model tables into lookup structures for NLP matching, and all of the work
 * runs inside the constructor. For each table, processDataModel records its stemmed name and
 * default columns. processTable then expands every column name (raw, space-free, stemmed,
 * table-prefixed, reordered and synonym forms) into the dimension or measure dictionary, a map
 * from derived table and column keys to column IDs, and per-ID column details. After all tables
 * are read, createClusters links tables through their lookup columns into parent/child RelNodes
 * and groups connected tables under numbered cluster IDs. findRootAndAssignLevels then gives each
 * table in a cluster its link distance from a chosen root, and the getters return the internal
 * collections themselves.
 */
package com.zoho.nlp.raz.datamodelprocessor;

import com.zoho.nlp.datamodel.DataModelConstants;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnDetails;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.DMColumn;
import com.zoho.nlp.datamodel.meta.DMTable;
import com.zoho.nlp.datamodel.meta.RAZDefaultType;
import com.zoho.nlp.datamodel.meta.TableDefaultColumns;
import com.zoho.nlp.datamodel.meta.TableDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.datamodel.meta.RelNode;
import com.zoho.nlp.raz.util.RAZConstants;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.util.StringList;

import org.json.JSONException;

/**
 * Processed datamodel generator for NLP<br>
 * Cluster creation, level assignment
 *
 */
@Deprecated
public class NLPConsumableDataGeneratorAlternate {
    private static final Logger LOGGER = Logger.getLogger(
        NLPConsumableDataGeneratorAlternate.class.getName());

    private ArrayList<String[]> stemmedComboToDict;
    /**
     * Holds token lists of columns with a dimension type or a PRIMARY or LOOKUP property, plus
     * table names the measure dictionary did not already contain when that table was processed.
     */
    private final Dictionary dimensionDict;
    /**
     * Holds token lists of columns whose type is a measure type and that are neither PRIMARY nor
     * LOOKUP.
     */
    private final Dictionary measureDict;
    /**
     * Holds only the stemmed tokens of each preprocessed table name; the unstemmed form is never
     * added here.
     */
    private final Dictionary tableDict;
    /**
     * Outer key is a derived table key and inner key a derived column key, both space-free strings
     * built in addDataToHashMap rather than display names; a list can hold several column IDs or
     * repeat one.
     */
    private final HashMap<String, HashMap<String, ArrayList<Long>>> matchFinderColumnIDMap;
    /**
     * One ColumnDetails per column ID, kept from the first insertion; createClusters reads it back
     * to resolve lookup columns and their parents.
     */
    private final HashMap<Long, ColumnDetails> columnIDcolumnDetailsMap;
    /**
     * Stores each column's synonym array as given, including null when the column has none.
     */
    private final HashMap<Long, String[]> columnIdSynonymMap;
    /**
     * Filled only for columns whose type is in the date type set, with ColumnDetails instances
     * built apart from those in columnIDcolumnDetailsMap.
     */
    private final ArrayList<ColumnDetails> dateColumnList;
    /**
     * Filled in processDataModel before processTable runs for the same table, and only for tables
     * whose default columns are non-null.
     */
    private final HashMap<Long, TableDefaultColumns> tableIDDefaultColumnsMap;
    /**
     * Keyed by raw table name, so a later table with the same name replaces the earlier entry
     * while both stay in the ID map.
     */
    private final HashMap<String, TableDetails> tableNameTableDetailsMap;
    /**
     * Cluster IDs start at 1; each list holds the table IDs of one connected group.
     */
    private final HashMap<Long, List<Long>> clusterIDTableIDListMap;
    private final HashMap<Long, TableDetails> tableIDTableDetailMap;
    /**
     * After createClusters, every processed table has a node here, linked or not.
     */
    private final HashMap<Long, RelNode> tableIDRelNodeMap;
    /**
     * A column is appended only when its details first enter columnIDcolumnDetailsMap.
     */
    private final HashMap<Long, List<ColumnDetails>> tableIDColumnDetailsMap;
    /**
     * IDs of columns with the LOOKUP property, collected in processTable; createClusters turns
     * each one into a parent/child link.
     */
    private final HashSet<Long> fkColumnIDSet; // used temporarily in cluster generation
    /**
     * Caches the table key for each raw table name so it is derived once per table.
     */
    private final HashMap<String, String> tableDataMap;
    /**
     * Passed to every ColumnDetails built here; it stays null.
     */
    final Integer defaultUniqueID = null;

    /**
     * Constructor for an NLPConsumableDataGeneratorAlternate object
     *
     */
    public NLPConsumableDataGeneratorAlternate(DMTable[] tables) throws JSONException {
        // Every collection is created before processDataModel runs, because that call fills them
        // all; the false argument is OpenNLP's case-sensitivity flag, so these dictionaries ignore
        // case.
        this.dimensionDict = new Dictionary(Boolean.FALSE);
        this.measureDict = new Dictionary(Boolean.FALSE);
        this.tableDict = new Dictionary(Boolean.FALSE);
        this.matchFinderColumnIDMap = new HashMap<String, HashMap<String, ArrayList<Long>>>();
        this.columnIDcolumnDetailsMap = new HashMap<Long, ColumnDetails>();
        this.dateColumnList = new ArrayList<>();
        this.columnIdSynonymMap = new HashMap<Long, String[]>();
        this.tableIDDefaultColumnsMap = new HashMap<Long, TableDefaultColumns>();
        this.tableNameTableDetailsMap = new HashMap<String, TableDetails>();
        this.clusterIDTableIDListMap = new HashMap<>();
        this.fkColumnIDSet = new HashSet<>();
        this.tableIDTableDetailMap = new HashMap<Long, TableDetails>();
        this.tableIDRelNodeMap = new HashMap<Long, RelNode>();
        this.tableDataMap = new HashMap<>();
        this.tableIDColumnDetailsMap = new HashMap<>();
        // All processing happens here, so once the constructor returns the getters expose finished
        // state.
        processDataModel(tables);
    }

    /**
     * Returns the dimension Dictionary
     *
     * @return opennlp.tools.dictionary.Dictionary
     */
    public final Dictionary getDimensionDictionary() {
        return this.dimensionDict;
    }

    /**
     * Returns the measure Dictionary
     *
     * @return opennlp.tools.dictionary.Dictionary
     */
    public final Dictionary getMeasureDictionary() {
        return this.measureDict;
    }

    /**
     * Returns the table Name Dictionary
     */
    public final Dictionary getTableDictionary() {
        return this.tableDict;
    }

    /**
     * The keys are the derived space-free table and column keys from addDataToHashMap, not raw
     * names.
     */
    public final HashMap<String, HashMap<String, ArrayList<Long>>> getTableNameColumnNameColumnIDMap() {
        return matchFinderColumnIDMap;
    }

    /**
     * Returns columnDetailsColumnIDMap<br>
     * <code>NOTE: For each data model instance there shall be only one
     * columnDetailsColumnIDMap</code>
     *
     * @return HashMap&lt; Long, ColumnDetails &gt;
     */
    public final HashMap<Long, ColumnDetails> getColumnDetailsColumnIDMap() {
        return this.columnIDcolumnDetailsMap;
    }

    public final HashMap<Long, String[]> getColumnIdSynonymMap() {
        return this.columnIdSynonymMap;
    }

    /**
     * Returns HashMap with tableID as key and tableDefaultColumns object as value
     *
     * @return HashMap&lt; Long, TableDefaultColumns &gt;
     */
    public final HashMap<Long, TableDefaultColumns> getTableIDDefaultColumnsMap() {
        return this.tableIDDefaultColumnsMap;
    }

    /**
     * Returns HashMap with clusterID as key and list of tableIDs of tables in that cluster as value
     *
     * @return HashMap&lt; Long, List&lt;Long&gt; &gt;
     */
    public final HashMap<Long, List<Long>> getClusterIDTableIDListMap() {
        return this.clusterIDTableIDListMap;
    }

    /**
     * Returns HashMap with tableID as key and associated RelNode as value
     *
     * @return HashMap&lt; Long, RelNode&gt;
     */
    public final HashMap<Long, RelNode> getTableIDRelNodeMap() {
        return this.tableIDRelNodeMap;
    }

    public final HashMap<String, TableDetails> getTableNameTableDetailsMap() {
        return this.tableNameTableDetailsMap;
    }

    public final HashMap<Long, TableDetails> getTableIDTableDetailsMap() {
        return this.tableIDTableDetailMap;
    }

    public final HashMap<Long, List<ColumnDetails>> getTableIDColumnDetailsMap() {
        return this.tableIDColumnDetailsMap;
    }

    public final ColumnDetails[] getDateColumns() {
        // Fills an array sized to the list with clone() of each stored entry in insertion order;
        // an empty list yields a zero-length array.
        ColumnDetails[] responseData = new ColumnDetails[dateColumnList.size()];

        Iterator listItr = dateColumnList.iterator();
        int index = 0;

        while (listItr.hasNext()) {
            responseData[index++] = ((ColumnDetails) listItr.next()).clone();
        }
        return responseData;
    }

    /* Helpers */
    private ArrayList<StandardColumnDetailsData> getStemmedData(String tableName, String columnName) {
        // Builds four stemmed forms in order: the column tokens, those joined without spaces, the
        // table plus column tokens, and those joined without spaces; all four are flagged TRUE.
        ArrayList<StandardColumnDetailsData> data = new ArrayList<StandardColumnDetailsData>();
        String[] stemmedData = NLPUtil.stemTokens(columnName.split(" "));
        data.add(new StandardColumnDetailsData(stemmedData, Boolean.TRUE));

        String noSpaceHolder = DataModelUtil.arrayToString(stemmedData);
        // With every space removed, split(" ") yields a one-element array holding the whole
        // stemmed name, so a stemmed [a, b] becomes [ab].
        noSpaceHolder = noSpaceHolder.replaceAll(" ", "");
        data.add(new StandardColumnDetailsData(noSpaceHolder.split(" "), Boolean.TRUE));

        stemmedData = NLPUtil.stemTokens((tableName + " " + columnName).split(" "));
        data.add(new StandardColumnDetailsData(stemmedData, Boolean.TRUE));

        noSpaceHolder = DataModelUtil.arrayToString(stemmedData);
        noSpaceHolder = noSpaceHolder.replaceAll(" ", "");
        data.add(new StandardColumnDetailsData(noSpaceHolder.split(" "), Boolean.TRUE));
        return data;
    }

    /**
     * Default local data generator.
     *
     * @param tableName
     * @param columnName
     * @return ArrayList of StandardColumnDetailsData
     */
    private ArrayList<StandardColumnDetailsData> getData(String tableName, String columnName) {
        // Returns eight entries, all flagged TRUE: four unstemmed forms followed by the four from
        // getStemmedData. For table "sales" and column "order date" the unstemmed ones are [order,
        // date], [orderdate], [sales, order, date] and [salesorderdate]. processTable passes names
        // that are already preprocessed.
        ArrayList<StandardColumnDetailsData> data = new ArrayList<StandardColumnDetailsData>();
        // Parameters:
        // Column unOrderedlocation array {name}
        // Column unOrderedlocation array {no spaces}
        // Table space Column unOrderedlocation array {name}
        // Table space Column unOrderedlocation array {no spaces}

        String[] column = columnName.split(" ");
        // Spaces are stripped before the split, so both no-space arrays always have exactly one
        // element.
        String[] columnNoSpace = columnName.replaceAll(" ", "").split(" ");
        String[] tableColumn = (tableName + " " + columnName).split(" ");
        String[] tableColumnNoSpace = (tableName + columnName).replaceAll(" ", "").split(" ");

        data.add(new StandardColumnDetailsData(column, Boolean.TRUE));
        data.add(new StandardColumnDetailsData(columnNoSpace, Boolean.TRUE));
        data.add(new StandardColumnDetailsData(tableColumn, Boolean.TRUE));
        data.add(new StandardColumnDetailsData(tableColumnNoSpace, Boolean.TRUE));

        ArrayList<StandardColumnDetailsData> stemmedData = getStemmedData(tableName, columnName);
        data.addAll(stemmedData);
        return data;
    }

    /**
     * Builds map keys from the preprocessed table and column tokens. key1 concatenates the tokens
     * with no separator. key2 does the same but uses the stem wherever a token does not contain
     * its stem as a substring, so it is added only when it differs from key1. One entry per
     * synonym follows, holding its stemmed, space-free form, the extra flag and the original
     * synonym text.
     */
    private ArrayList<StandardColumnDetailsData> getAlternateMapData(String tableName, String columnName, String[] synonymArray) {
        String[] tokens = TreeUtil.preProcessValue(tableName + " " + columnName).split(" ");
        String[] stemmedTokens = NLPUtil.stemTokens(tokens);
        Integer size = stemmedTokens.length;
        String key1 = "";
        String key2 = "";
        for (int i = 0; i < size; i++) {
            key1 = key1 + tokens[i];
            // A token such as "xy" whose stem "x" is a substring stays as "xy", so key2 equals
            // key1 unless some stem is not found inside its token.
            key2 = key2 + ((tokens[i].contains(stemmedTokens[i])) ? tokens[i] : stemmedTokens[i]);
        }
        String processedKey = key1;
        ArrayList<StandardColumnDetailsData> newList = new ArrayList<StandardColumnDetailsData>(1);
        // The keys have no spaces, so each split yields a single-element token array.
        newList.add(new StandardColumnDetailsData(processedKey.split(" "), Boolean.TRUE));
        if (!key1.equals(key2)) {
            processedKey = key2;
            newList.add(new StandardColumnDetailsData(processedKey.split(" "), Boolean.TRUE));
        }
        if (synonymArray != null) {
            for (String synonym : synonymArray) {
                String[] synonymTokens = TreeUtil.preProcessValue(synonym).split(" ");
                String synonymProcessedKey = DataModelUtil.arrayToString(NLPUtil.stemTokens(synonymTokens)).replaceAll(" ",
                        "");
                newList.add(new StandardColumnDetailsData(synonymProcessedKey.split(" "), Boolean.TRUE, Boolean.TRUE,
                        synonym));
            }
        }
        return newList;
    }

    /**
     * Generates Order based combination for unordered
     *
     * @param data
     * @return ArrayList of StandardColumnDetailsData
     */
    private ArrayList<StandardColumnDetailsData> getComboData(ArrayList<StandardColumnDetailsData> data) {
        // Parameter : Ordered Combination array for all unordered data arrays
        ArrayList<StandardColumnDetailsData> comboData = new ArrayList<StandardColumnDetailsData>();
        // The set is created once for the whole input and never cleared, so it grows across
        // entries; after each entry, every permutation collected so far is appended with flag
        // FALSE.
        HashSet<String> finalCombinations = new HashSet<>();
        Iterator itr = data.iterator();
        while (itr.hasNext()) {
            StandardColumnDetailsData holder = ((StandardColumnDetailsData) itr.next());
            String[] tokens = holder.getTokens();
            // Only arrays within the limit are permuted, since n tokens give n! orderings; longer
            // arrays are still kept unpermuted. For [order, date] the set gains "order date" and
            // "date order", so the original order also reappears as a FALSE entry.
            if (tokens.length <= DataModelConstants.DATAMODEL_UNORDEREDCOMBO_LIMIT) {
                unorderedCombinationGenerator(new String[0], tokens, finalCombinations);
            }
            comboData.add(holder);
            for (String val : finalCombinations) {
                comboData.add(new StandardColumnDetailsData(val.split(" "), Boolean.FALSE));
            }
        }
        return comboData;
    }

    /**
     * Generates unordered combination for a given token and inputs
     *
     * @param prefix
     * @param input
     * @param finalCombinations
     */
    private void unorderedCombinationGenerator(String[] prefix, String[] input, HashSet<String> finalCombinations) {
        // Recursively builds every ordering: each call moves one remaining token onto the prefix
        // and recurses on the rest, and when none remain the joined prefix is added to the set.
        // Repeated tokens produce equal strings that the set keeps once; an empty top-level input
        // adds the joined empty prefix.
        int inputLength = input.length;
        if (inputLength == 0) {
            finalCombinations.add(DataModelUtil.arrayToString(prefix));
        } else {
            for (int i = 0; i < inputLength; ++i) {
                // Fresh copies per branch keep sibling iterations from sharing the remaining-token
                // or prefix arrays.
                ArrayList<String> alist = new ArrayList<String>(Arrays.asList(input));
                alist.remove(i);
                String[] arr = new String[alist.size()];
                arr = alist.toArray(arr);
                ArrayList<String> preList = new ArrayList<String>(Arrays.asList(prefix));
                preList.add(input[i]);
                String[] newPrefix = new String[preList.size()];
                newPrefix = preList.toArray(newPrefix);
                unorderedCombinationGenerator(newPrefix, arr, finalCombinations);
            }
        }
    }

    /**
     * Add Token array to dictionary
     *
     * @param dictionary
     * @param data
     */
    private void addDataToDictionary(Dictionary dictionary, ArrayList<StandardColumnDetailsData> data) {
        Iterator itr = data.iterator();
        // Every entry goes into the dictionary regardless of its flag; the flag matters only for
        // the column-details map.
        while (itr.hasNext()) {
            StandardColumnDetailsData dataHolder = (StandardColumnDetailsData) itr.next();
            dictionary.put(new StringList(dataHolder.getTokens()));
        }
    }

    private void addSynonymsToHashMap(Long columnId, String[] synonymArray) {
        // A later call for the same column ID replaces the earlier array.
        this.columnIdSynonymMap.put(columnId, synonymArray);
    }

    private void addDataToColumnIDMap(ArrayList<StandardColumnDetailsData> data, TableDetails table, String columnName,
        String dbColumnName, Long columnID, ColumnType colType, RAZDefaultType defaultType, ColumnProperty columnProperty,
        Long parentTableID, int usageCount, String[] synonyms) {

        Iterator finalDataItr = data.iterator();
        while (finalDataItr.hasNext()) {
            StandardColumnDetailsData holder = (StandardColumnDetailsData) finalDataItr.next();
            // Entries not flagged for the column-details map are skipped. Only the first flagged
            // one creates the stored ColumnDetails for this ID; later entries, or the same ID met
            // in another table, leave the stored details and table list unchanged.
            if (holder.addToColumnDetailsMap() == Boolean.FALSE) {
                continue;
            }
            ColumnDetails newColumnDetails = new ColumnDetails(table, columnName, dbColumnName, columnID, colType,
                defaultType, columnProperty, parentTableID, defaultUniqueID, usageCount, synonyms);
            if (this.columnIDcolumnDetailsMap.get(columnID) == null) {
                this.columnIDcolumnDetailsMap.put(columnID, newColumnDetails);
                // The per-table list is updated only together with the first insertion, so each
                // column ID appears in at most one table's list.
                addColumnToTableIDMap(table.getTableID(), newColumnDetails);
            }
        }
    }

    private void addColumnToTableIDMap(Long tableID, ColumnDetails cd) {
        // Creates the list on the first column of a table and appends afterwards.
        if (tableIDColumnDetailsMap.containsKey(tableID)) {
            tableIDColumnDetailsMap.get(tableID).add(cd);
        }
        else{
            List<ColumnDetails> cdList = new ArrayList<>();
            cdList.add(cd);
            tableIDColumnDetailsMap.put(tableID, cdList);
        }

    }

    /**
     * Indexes a column ID under one table key and one column key per form from
     * getAlternateMapData: the name key, the stem variant when different, and each synonym.
     */
    private void addDataToHashMap(String table, String column, String[] synonyms, Long columnID) {
        String tableKey = "";
        // The table key concatenates every entry of getAlternateMapData with an empty column part,
        // that is key1 followed by key2 when they differ, and is cached per raw table name.
        if (!tableDataMap.containsKey(table)) {
            ArrayList<StandardColumnDetailsData> temp = getAlternateMapData(table, "", null);
            for (StandardColumnDetailsData val : temp) {
                tableKey = tableKey + DataModelUtil.arrayToString(val.getTokens()).replaceAll(" ", "");
            }
            tableDataMap.put(table, tableKey);
        }
        else{
            tableKey = tableDataMap.get(table);
        }


        // Column entries are built with an empty table part, so column keys never include the
        // table name.
        ArrayList<StandardColumnDetailsData> columnData = getAlternateMapData("", column, synonyms);
        for (StandardColumnDetailsData val : columnData) {
            String colKey = DataModelUtil.arrayToString(val.getTokens()).replaceAll(" ", "");
            if (matchFinderColumnIDMap.containsKey(tableKey)) {
                if (matchFinderColumnIDMap.get(tableKey).containsKey(colKey)) {
                    // When a column's name key and a synonym key coincide, its ID is appended
                    // twice to the same list; tables that derive the same table key share one
                    // inner map.
                    matchFinderColumnIDMap.get(tableKey).get(colKey).add(columnID);
                }
                else{
                    ArrayList<Long> newList = new ArrayList<Long>();
                    newList.add(columnID);
                    matchFinderColumnIDMap.get(tableKey).put(colKey, newList);
                }
            }
            else{
                ArrayList<Long> newList = new ArrayList<Long>();
                newList.add(columnID);
                HashMap<String, ArrayList<Long>> temp = new HashMap<>();
                temp.put(colKey, newList);
                matchFinderColumnIDMap.put(tableKey, temp);
            }
        }
    }

    /**
     * Builds dictionary entries from the given synonyms, both as given and stemmed
     *
     * @param synonymData
     * @return list of entries, or null when there are no synonyms
     */
    private ArrayList<StandardColumnDetailsData> addSynonymsToColumnDetailsMap(String[] synonymData) {
        ArrayList<StandardColumnDetailsData> synonymColumnDetailsList = null;
        if (synonymData != null) {
            synonymColumnDetailsList = new ArrayList<>();
            for (String synonym : synonymData) {

                // Synonyms are only trimmed and lowercased here, not passed through
                // TreeUtil.preProcessValue as in getAlternateMapData.
                String[] columnName = synonym.trim().toLowerCase().split(" ");

                StandardColumnDetailsData synonymColumnDetails = new StandardColumnDetailsData(columnName, Boolean.TRUE);

                synonymColumnDetailsList.add(synonymColumnDetails);

                String[] stemmedEntriesArray = NLPUtil.stemTokens(columnName); // stems the tokens, for e.g. : hours -> hour

                StandardColumnDetailsData stemmedSynonymColumnDetails = new StandardColumnDetailsData(stemmedEntriesArray,
                    Boolean.TRUE);

                // The raw form is added before the stemmed form, and both are flagged TRUE.
                synonymColumnDetailsList.add(stemmedSynonymColumnDetails);

            }
        }

        return synonymColumnDetailsList;
    }

    private void addToDateList(TableDetails table, String columnName, String dbColumnName, Long columnID,
        ColumnType colType, RAZDefaultType defaultType, ColumnProperty columnProperty, Long parentTableID, int usageCount, String[] synonymns) {
        // A new ColumnDetails is built from the same arguments, so the date list does not hold the
        // instance stored in columnIDcolumnDetailsMap.
        dateColumnList.add(new ColumnDetails(table, columnName, dbColumnName, columnID, colType, defaultType,
            columnProperty, parentTableID, defaultUniqueID, usageCount,synonymns));
    }

    private RAZDefaultType getDefaultType(Long tableID, Long columnID) {
        // Needs this table's defaults already stored, which processDataModel does before calling
        // processTable. Checks measure, then dimension, then date; the first default ID equal to
        // columnID decides. A table with no defaults or no match gives NIL, and an ID that is both
        // default measure and default date returns MEASURE.
        TableDefaultColumns defaultColumns = tableIDDefaultColumnsMap.get(tableID);
        Long id;
        if (defaultColumns == null) {
            return RAZDefaultType.NIL;
        }
        if ((id = defaultColumns.getDefaultMeasureID()) != null) {
            if (id.equals(columnID)) {
                return RAZDefaultType.MEASURE;
            }
        }
        if ((id = defaultColumns.getDefaultDimensionID()) != null) {
            if (id.equals(columnID)) {
                return RAZDefaultType.DIMENSION;
            }
        }
        if ((id = defaultColumns.getDefaultDateID()) != null) {
            if (id.equals(columnID)) {
                return RAZDefaultType.DATE;
            }
        }
        return RAZDefaultType.NIL;
    }

    /**
     * Contains the 'default' logic set for match finder
     *
     * @param table
     * @throws JSONException
     */
    private void processTable(DMTable table) throws JSONException {

        // Registers the table's details under both its raw name and its ID, then processes each
        // column in array order.
        Long tableID = table.getTableID();
        Long tableObjID = table.getTableObjID();
        String tableName = table.getTableName();
        String dbTableName = table.getDbTableName();
        String tableNamePreProcessed = TreeUtil.preProcessValue(tableName);
        int tblUsageCount = table.getUsageCount();
        boolean isFavorite = table.isFavorite();
        TableDetails curTable = new TableDetails(tableName, dbTableName, tableID, tableObjID,tblUsageCount, isFavorite);
        this.tableNameTableDetailsMap.put(tableName, curTable);
        this.tableIDTableDetailMap.put(tableID, curTable);
        DMColumn[] columns = table.getColumns();

        for (DMColumn column : columns) {
            Long columnID = column.getColumnID();
            String columnName = column.getColumnName();
            String dbColumnName = column.getDbColumnName();
            String[] synonymArray = column.getSynonymData();
            String columnNamePreProcessed = TreeUtil.preProcessValue(columnName);
            Long parentColumnID = column.getParentColumnID();
            ColumnType columnType = column.getColumnType();
            RAZDefaultType defaultType = getDefaultType(tableID, columnID);
            ColumnProperty columnProperty = column.getColumnProperty();
            // Dictionary forms come from the preprocessed names, while the map keys below come
            // from getAlternateMapData, which preprocesses the raw names itself.
            ArrayList<StandardColumnDetailsData> data = getData(tableNamePreProcessed, columnNamePreProcessed);
            int usageCount = column.getUsageCount();
            // Lookup columns are collected here and linked only after all tables are processed,
            // because their parent column may sit in a later table.
            if(columnProperty.equals(ColumnProperty.LOOKUP)){
                fkColumnIDSet.add(columnID);
            }

            ArrayList<StandardColumnDetailsData> comboData = getComboData(data);
            ArrayList<StandardColumnDetailsData> synonymLocationArr = addSynonymsToColumnDetailsMap(synonymArray);
            if (synonymLocationArr != null) {
                // Synonym entries are appended after permutation, so synonyms are never reordered.
                comboData.addAll(synonymLocationArr);
            }

            // A column enters at most one dictionary: the dimension test is checked first, so a
            // PRIMARY or LOOKUP column of a measure type counts as a dimension, and a column
            // matching neither test enters none.
            if (RAZConstants.DIMENSION_TYPE_SET.contains(columnType) || columnProperty.equals(ColumnProperty.PRIMARY) || columnProperty.equals(ColumnProperty.LOOKUP)) {
                addDataToDictionary(this.dimensionDict, comboData);
            }
            else if (RAZConstants.MEASURE_TYPE_SET.contains(columnType)) {
                addDataToDictionary(this.measureDict, comboData);
            }

            // These keys include the table name; addDataToHashMap builds its own column keys
            // without it.
            ArrayList<StandardColumnDetailsData> alternateData = getAlternateMapData(tableName, columnName, synonymArray);
            addDataToHashMap(tableName, columnName,synonymArray, columnID);
            // The parent slot receives the column's parent column ID.
            addDataToColumnIDMap(alternateData, curTable, columnName, dbColumnName, columnID, columnType, defaultType, columnProperty, parentColumnID, usageCount, synonymArray);

            addSynonymsToHashMap(columnID, synonymArray);
            // adding date columnType to dataColumns
            if (RAZConstants.DATE_TYPE_SET.contains(columnType)) {
                addToDateList(curTable, columnName, dbColumnName, columnID, columnType, defaultType, columnProperty, parentColumnID, usageCount, synonymArray);
            }
        }
    }

    /**
     * Contains the 'default' logic set for match finder<br>
     * Adds table columns to matchFinder context
     *
     * @param tables
     * @throws JSONException
     */
    private void processDataModel(DMTable[] tables) throws JSONException {

        // Table order matters: each table's defaults must be stored before processTable reads
        // them, and clustering waits until every table's columns are known.
        for (DMTable table : tables) {
            String tableName = TreeUtil.preProcessValue(table.getTableName());
            //TODO - if table has same name in multiple dbSources, any operation on column added to tableMap is not defined
            String[] tableTokens = tableName.split(" ");
            String[] stemTokens = NLPUtil.stemTokens(tableTokens);

            // Only the stemmed form goes into the table dictionary.
            this.tableDict.put(new StringList(stemTokens));

            TableDefaultColumns dc = table.getDefaultColumns();
            // Tables without defaults get no entry, so getDefaultType returns NIL for every one of
            // their columns.
            if (dc != null) {
                tableIDDefaultColumnsMap.put(table.getTableID(), dc);
            }

            processTable(table);

            /**
             * Tables that are not present in measure dictionary will be put in dimension
             * dictionary
             */

            StringList tableTokenList = new StringList(tableTokens);
            StringList stemmedTableTokenList = new StringList(stemTokens);
            // The check runs after this table's own columns are added, so a measure column from
            // this table or an earlier one with exactly the table's tokens keeps the name out of
            // the dimension dictionary; columns of later tables do not count.
            if (!measureDict.contains(tableTokenList) && !measureDict.contains(stemmedTableTokenList)) {
                dimensionDict.put(tableTokenList);
                dimensionDict.put(stemmedTableTokenList);

            }

        }
        // Level assignment reads clusterIDTableIDListMap and tableIDRelNodeMap, so it must run
        // after clustering.
        createClusters();

        findRootAndAssignLevels();

    }

    private void createClusters(){

        // Each lookup column makes its table a child of the table holding its parent column; both
        // nodes are created on demand.
        for (Long fkID : fkColumnIDSet) {
            // Relies on processTable having stored details for this column ID.
            ColumnDetails fkColumnDetails = columnIDcolumnDetailsMap.get(fkID);
            ColumnDetails parentColumnDetails = columnIDcolumnDetailsMap.get(fkColumnDetails.getParentColumnID());
            Long fkTableID = fkColumnDetails.getTable().getTableID();
            // Always fk columns will have parent column details information, else log warning situation
            if (parentColumnDetails == null) {
                LOGGER.log(Level.WARNING,
                    "Missing parent Information, Child will be treated as a seperate cluster in case of no other connections");
                this.createNodeIFNotPresent(fkTableID, this.tableIDRelNodeMap);
                continue;
            }

            Long parentTableID = parentColumnDetails.getTable().getTableID();

            // Check if tables exists in RelNode Map and create if not exists
            createNodeIFNotPresent(fkTableID, this.tableIDRelNodeMap);
            createNodeIFNotPresent(parentTableID, this.tableIDRelNodeMap);
            RelNode relNodeForFKColumn = this.tableIDRelNodeMap.get(fkTableID);
            RelNode relNodeForParentColumn = this.tableIDRelNodeMap.get(parentTableID);
            // Check if it is already added

            Boolean addParentToFK = true;
            Boolean addChildToPK = true;
            // Links are checked by table ID on each side separately, since several lookup columns
            // can join the same pair of tables. A lookup to a column in its own table makes the
            // node its own parent and child.
            for(RelNode relNode : relNodeForFKColumn.getParentNodeList()){
                if(relNode.getTableID().equals(relNodeForParentColumn.getTableID())){
                    addParentToFK = false;
                    break;
                }
            }
            for(RelNode relNode : relNodeForParentColumn.getChildNodeList()){
                if(relNode.getTableID().equals(relNodeForFKColumn.getTableID())){
                    addChildToPK = false;
                    break;
                }
            }
            if(addParentToFK){
                relNodeForFKColumn.addParentNode(relNodeForParentColumn);

            }
            if(addChildToPK){
                relNodeForParentColumn.addChildNode(relNodeForFKColumn);
            }


        }
        // Add missing RelNodes
        for (Long tableID : this.tableIDTableDetailMap.keySet()) {
            // Tables with no lookup links still need a node so they form single-table clusters.
            if (!this.tableIDRelNodeMap.containsKey(tableID)) {
                this.tableIDRelNodeMap.put(tableID, new RelNode(tableID));
            }
        }
        HashSet<Long> clusteredTables = new HashSet<>(); // Tables which belongs to cluster
        // The pre-increment makes IDs start at 1, and they follow the node map's iteration order
        // rather than table order. For example, tables 1, 2 and 3, where 2 has a lookup to 1, give
        // the clusters {1, 2} and {3}.
        Long clusterID = (long) 0;
        for (RelNode relNode : this.tableIDRelNodeMap.values()) {
            // Verify if node is visited and added to cluster
            Long tableID = relNode.getTableID();
            if (clusteredTables.contains(tableID)) {
                continue;
            }
            clusterID++;
            HashSet<Long> visitedTables = new HashSet<>();
            // Traverse through that node for finding children and parent nodes
            traverseRelNode(relNode, visitedTables);

            // The list order follows the visited set's iteration order, not the traversal order.
            this.clusterIDTableIDListMap.put(clusterID, new ArrayList<>(visitedTables));
            setClusterInTableDetails(clusterID, visitedTables);

            clusteredTables.addAll(visitedTables); // visited tables are added to clusteredTables so that the same table won't
                                                   // be visited again and allocated to other cluster
        }

    }

    private void createNodeIFNotPresent(Long tableID, HashMap<Long, RelNode> tableIDRelNodeMap) {
        if (!tableIDRelNodeMap.containsKey(tableID)) {
            tableIDRelNodeMap.put(tableID, new RelNode(tableID));
        }
    }

    /**
     * Depth-first walk over both child and parent links, so it collects the whole connected group
     * regardless of link direction. Marking a table before recursing ends cycles and self-links;
     * recursion depth can reach the number of tables in the group.
     */
    private void traverseRelNode(RelNode relNode, Set<Long> visitedTables) {
        Long tableID = relNode.getTableID();
        if (visitedTables.contains(tableID)) {
            return;
        }
        visitedTables.add(tableID);
        List<RelNode> childNodes = relNode.getChildNodeList();
        List<RelNode> parentNodes = relNode.getParentNodeList();

        for (RelNode childNode : childNodes) {
            traverseRelNode(childNode, visitedTables);
        }
        for (RelNode parentNode : parentNodes) {
            traverseRelNode(parentNode, visitedTables);
        }
    }

    private void setClusterInTableDetails(Long clusterID, Set<Long> visitedTableIDList) {

        // Every table in the group receives the same cluster ID on its TableDetails.
        for (Long tableID : visitedTableIDList) {
            tableIDTableDetailMap.get(tableID).setClusterID(clusterID);

        }
    }

    @Deprecated
    private void findRootAndAssignLevels() {
        // For each cluster, the root is a node with no children, i.e. a table that no lookup
        // column points to; when several qualify, the last one in the cluster list wins.
        for (Long clusterID : this.clusterIDTableIDListMap.keySet()) {
            List<Long> tableIDList = this.clusterIDTableIDListMap.get(clusterID);
            RelNode virtualRootNode = null;
            for (Long tableID : tableIDList) {
                RelNode relNode = this.tableIDRelNodeMap.get(tableID);
                if (relNode.getChildNodeList().isEmpty()) {
                    virtualRootNode = relNode;
                }
            }
            // When every table in a cluster has a child, as in a cycle or a single self-linked
            // table, that cluster gets no levels.
            if (virtualRootNode == null) {
                LOGGER.log(Level.SEVERE, "No Root node identified, Unable to assign cluster level");
                continue;
            }
            Integer level = 0;

            // Each cluster uses a fresh visited set, so visits in one cluster do not affect
            // another.
            HashSet<Long> levelSet = new HashSet<>();

            setLevel(virtualRootNode, level, levelSet);
        }
    }

    /**
     * Assigns the level, then visits parents and then children at level + 1. A visited neighbour
     * is revisited only if its level exceeds level + 1, so each final level is the shortest link
     * distance from the root in either direction. Example: root R with parents P and Q, where Q is
     * also P's parent. R gets 0, P gets 1, Q first gets 2 through P, then 1 when reached directly
     * from R.
     */
    private void setLevel(RelNode relNode, Integer level, HashSet<Long> levelSet) {
        // Assign virtualroot node with level
        relNode.setTableLevel(level);
        levelSet.add(relNode.getTableID());
        for (RelNode parentNode : relNode.getParentNodeList()) {
            // The visited test comes first, so getTableLevel is read only on nodes already given a
            // level in this cluster's walk.
            if (levelSet.contains(parentNode.getTableID()) && parentNode.getTableLevel() <= level + 1) {
                continue;
            }
            setLevel(parentNode, level + 1, levelSet);
        }
        for (RelNode childNode : relNode.getChildNodeList()) {
            if (levelSet.contains(childNode.getTableID()) && childNode.getTableLevel() <= level + 1) {
                continue;
            }
            setLevel(childNode, level + 1, levelSet);
        }

    }

}
