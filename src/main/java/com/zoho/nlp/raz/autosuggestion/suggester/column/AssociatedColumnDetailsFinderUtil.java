/*
 * Groups and filters column metadata for auto-suggestion. The map builders key each MetaDataInfo
 * by a lower-cased token, either its first synonym or its name, or else each synonym plus its
 * query name. Through addMetaDataInformationToMap, columns that share a token are collected into
 * one list in first-seen order. The array-returning getRefinedMetaDataInformation filters by
 * restricted property and by a typed prefix, matched against the name first and then the synonyms.
 * Several methods write the chosen display text into each MetaDataInfo with
 * setColumnNameUsedInQuery, which getLowerCasedASColumnTokenValue later reads, so those objects
 * change in place. A static table supplies per-entity column caps.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.column;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.datamodel.DataModelHandler;
import com.zoho.nlp.datamodel.configurations.ConfigurationAPI;
import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.DatabaseInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;
import com.zoho.nlp.trace.dataholder.TimeNotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

public class AssociatedColumnDetailsFinderUtil {

    public static final Logger LOGGER = Logger.getLogger(AssociatedColumnDetailsFinderUtil.class.getName());
    
    /**
     * Maps entity name to column cap. It is filled once in the static block and only read
     * afterwards, and getEntityWiseMaxColumns hands out copies rather than the map itself.
     */
    private static final HashMap<String, Integer> ENTITY_WISE_MAXCOLUMNS = new HashMap<>();
   
    static {
        // The generic "column" entity shares the MAX_MISC cap, which getMaxColumnsForEntity also
        // returns for unknown names.
        ENTITY_WISE_MAXCOLUMNS.put("column", AssociatedColumnDetailsConstants.MAX_MISC);
        ENTITY_WISE_MAXCOLUMNS.put("dimension", AssociatedColumnDetailsConstants.MAX_TOTAL_DIMENSIONS);
        ENTITY_WISE_MAXCOLUMNS.put("measure", AssociatedColumnDetailsConstants.MAX_TOTAL_MEASURES);
        ENTITY_WISE_MAXCOLUMNS.put("stringcriteriakey", AssociatedColumnDetailsConstants.MAX_TOTAL_STRINGCRITERIAKEYS);
        ENTITY_WISE_MAXCOLUMNS.put("datecriteriakey", AssociatedColumnDetailsConstants.MAX_TOTAL_DATECRITERIAKEYS);
        ENTITY_WISE_MAXCOLUMNS.put("numericcriteriakey", AssociatedColumnDetailsConstants.MAX_TOTAL_NUMERICCRITERIAKEYS);
    }



    /**
     * Passes a null whitelist, which admits every column type.
     */
    public static Map<String, List<MetaDataInfo>> getRefinedInitialMetaDataInformation(MetaDataInfo[] columnDetailsList, DBDetails dBDetails) throws Exception {
        Set<ColumnType> whiteListedColumnTypes = null;
        return getRefinedMetaDataInformation(columnDetailsList, whiteListedColumnTypes, dBDetails);
    }
    
    /**
     * Returns an insertion-ordered map from lower-cased display token to every eligible column
     * using that token. A null array yields an empty map, and null elements are passed over.
     */
    public static Map<String, List<MetaDataInfo>> getRefinedMetaDataInformation(MetaDataInfo[] columnDetailsList, Set<ColumnType> whiteListedColumnTypes, DBDetails dBDetails) throws Exception {
        NLPTracer.startMethodAction("AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation", new StringTrace(""), Boolean.TRUE);
        Long startTime = System.currentTimeMillis();
        Map<String, List<MetaDataInfo>> deDuplicatedMetaDataInformationMap = new LinkedHashMap<>();
        if(columnDetailsList != null) {
            for (MetaDataInfo metaDataInfo : columnDetailsList) {
                try {
                    if(metaDataInfo != null) {
                        // This call runs before the property and type filters, so it sets
                        // columnNameUsedInQuery on every non-null entry, including LOOKUP and
                        // PRIMARY columns that are then left out.
                        String autoSuggestColDisplayValue = getLowerCasedColumnTokenValue(metaDataInfo, dBDetails);
                        // LOOKUP and PRIMARY columns never enter the map, whatever the whitelist
                        // holds.
                        if (metaDataInfo.getColumnProperty() != ColumnProperty.LOOKUP && metaDataInfo.getColumnProperty() != ColumnProperty.PRIMARY) {
                            // A null whitelist admits every type, while an empty set admits none.
                            if (whiteListedColumnTypes == null || whiteListedColumnTypes.contains(metaDataInfo.getColumnType())) {
                                addMetaDataInformationToMap(autoSuggestColDisplayValue, metaDataInfo, deDuplicatedMetaDataInformationMap);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure on one entry drops only that entry, and the loop goes on with the
                    // rest.
                    LOGGER.log(Level.WARNING, "Unexpected error while using column details");
                }
            }
        }
        Long endTime = System.currentTimeMillis();
        NLPTracer.endMethodAction("AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation", new StringTrace(""), startTime, endTime, TimeNotation.MILLI_SECOND, Boolean.TRUE);
        return deDuplicatedMetaDataInformationMap;
    }

    /**
     * Starts from a fresh map and forwards zdbid unchanged.
     */
    public static Map<String, List<MetaDataInfo>> getDeDuplicatedMetaDataInformation(List<MetaDataInfo> columnDetailsList, Long zdbid) throws Exception {
        return getDeDuplicatedMetaDataInformation(null, columnDetailsList, zdbid);
    }

    /**
     * Adds every column under each of its synonyms and then under its query name. It reuses and
     * mutates the caller's map when one is given, or creates a LinkedHashMap otherwise. A null
     * list throws NullPointerException at size(). A column whose synonym equals its query name
     * after lower-casing lands twice in the same list; for example, synonym "Rev" and query name
     * "Rev" both go under the lower-cased key for "Rev".
     */
    public static Map<String, List<MetaDataInfo>> getDeDuplicatedMetaDataInformation(Map<String, List<MetaDataInfo>> deDuplicatedMetaDataInformationMap, List<MetaDataInfo> columnDetailsList, Long zdbid) throws Exception {
        if (deDuplicatedMetaDataInformationMap == null) {
            deDuplicatedMetaDataInformationMap = new LinkedHashMap<>();
        }
        for (int i = 0; i < columnDetailsList.size(); i++) {
            MetaDataInfo columnDetails = columnDetailsList.get(i);
            // Reads columnNameUsedInQuery, so that field must already be set, for instance by one
            // of the getRefinedMetaDataInformation methods, or the key comes from whatever the
            // field holds.
            String lowerCasedAutoSuggestColDisplayValue = getLowerCasedASColumnTokenValue(columnDetails);
            String[] synonyms = columnDetails.getSynonyms();
            if(synonyms != null) {
                for(String synonym : synonyms) {
                    String lowerCasedSynonym = ASUtil.convertToLowerCase(synonym);
                    addMetaDataInformationToMap(lowerCasedSynonym, columnDetails, deDuplicatedMetaDataInformationMap);
                }
            }
            addMetaDataInformationToMap(lowerCasedAutoSuggestColDisplayValue, columnDetails, deDuplicatedMetaDataInformationMap);
        }
        return deDuplicatedMetaDataInformationMap;
    }

    /**
     * Synonyms in getDeDuplicatedMetaDataInformation pass through the same lower-casing, so a
     * synonym key and a query-name key can coincide.
     */
    public static String getLowerCasedASColumnTokenValue(MetaDataInfo columnDetails) {
        return ASUtil.convertToLowerCase(columnDetails.getColumnNameUsedInQuery());
    }

    /**
     * Produces one ID per element in array order, keeping duplicates. A null array or null element
     * throws NullPointerException.
     */
    public static List<Long> getColumnIDListFromMetaDataInformation(MetaDataInfo[] multiMetaDataInformation) {
        List<Long> columnIDList = new ArrayList<>();
        for(MetaDataInfo columnDetails : multiMetaDataInformation) {
            columnIDList.add(columnDetails.getColumnID());
        }
        return columnIDList;
    }

    /**
     * Appends to the list already stored under the key, or starts a one-element ArrayList. There
     * is no check for a column already present, so repeated calls add repeats.
     */
    private static void addMetaDataInformationToMap(String columnTokenValue, MetaDataInfo columnDetails, Map<String, List<MetaDataInfo>> deDuplicatedMetaDataInformationMap) {
        if (deDuplicatedMetaDataInformationMap.containsKey(columnTokenValue)) {
            deDuplicatedMetaDataInformationMap.get(columnTokenValue).add(columnDetails);
        } else {
            ArrayList<MetaDataInfo> tempMetaDataInformationList = new ArrayList<>();
            tempMetaDataInformationList.add(columnDetails);
            deDuplicatedMetaDataInformationMap.put(columnTokenValue, tempMetaDataInformationList);
        }
    }

    /**
     * Prefers the first synonym over the column name, stores that choice as the query name and
     * returns its lower-cased form. For name "Sales Amt" with synonyms ["Revenue", "Income"],
     * "Revenue" is stored and its lower-cased form becomes the key. A null or empty synonym array
     * falls back to the name.
     */
    private static String getLowerCasedColumnTokenValue(MetaDataInfo columnDetails, DBDetails dBDetails) throws Exception {
        String columnName = columnDetails.getColumnName();
        String columnTokenValue = columnName;
        String[] synonyms = columnDetails.getSynonyms();
        if (synonyms != null && synonyms.length > 0) {
            columnTokenValue = synonyms[0];
        }
        columnDetails.setColumnNameUsedInQuery(columnTokenValue);
        return ASUtil.convertToLowerCase(columnTokenValue);
    }
    
    /**
     * Returns a shallow copy of the table, so callers may alter the returned map without affecting
     * the caps seen by getMaxColumnsForEntity. The cast is unchecked.
     */
    public static Map<String, Integer> getEntityWiseMaxColumns() {
        return (Map<String, Integer>) ENTITY_WISE_MAXCOLUMNS.clone();
    }
    
    /**
     * Unknown or null entity names fall back to MAX_MISC. For example, "measure" gives
     * MAX_TOTAL_MEASURES and "foo" gives MAX_MISC, both ten.
     */
    public static Integer getMaxColumnsForEntity(String entity) {
        if(ENTITY_WISE_MAXCOLUMNS.containsKey(entity)) {
            return  ENTITY_WISE_MAXCOLUMNS.get(entity);
        }
        return AssociatedColumnDetailsConstants.MAX_MISC;
    }
    
    /**
     * An empty restriction set lets columns of every property through.
     */
    public static MetaDataInfo[] getRefinedMetaDataInformation(MetaDataInfo[] associatedMetaDataInformationList, String partialColName,
                                                                   DBDetails dbDetails) throws Exception {
        return getRefinedMetaDataInformation(associatedMetaDataInformationList, partialColName, new HashSet<ColumnProperty>(), dbDetails);
    }
    
    /**
     * Returns matching columns in input order, each with columnNameUsedInQuery set to the text
     * that matched. The input objects are changed in place, and a null input array throws
     * NullPointerException.
     */
    public static MetaDataInfo[] getRefinedMetaDataInformation(MetaDataInfo[] associatedMetaDataInformationList, String partialColName,
                                                                   Set<ColumnProperty> restrictedColumnProperties, DBDetails dbDetails) throws Exception {

        Long startTime = System.currentTimeMillis();
        List<MetaDataInfo> columnDetailsList = new ArrayList<>();
        // Configurations are fetched once per call and reused for every ignoreColumnName check
        // below.
        DatabaseInterface nlpDataModel = DataModelHandler.getNLPDatabase(dbDetails);
        ConfigurationsHolder configurationsHolder = nlpDataModel.getConfigurations();
        // Null and empty prefixes both take the no-prefix branch.
        if(partialColName != null && !partialColName.isEmpty()) {
            for (MetaDataInfo metaDataInformation : associatedMetaDataInformationList) {
                String colName = metaDataInformation.getColumnName();
                ColumnProperty colProp = metaDataInformation.getColumnProperty();
                if(!restrictedColumnProperties.contains(colProp)) {
                    String lowerCasedColName = ASUtil.convertToLowerCase(colName);
                    String[] synonyms = getSynonymsForTheMetaDataInformation(metaDataInformation);
    
                    // The prefix is compared as given against the lower-cased name. A column whose
                    // name configuration says to ignore still reaches the synonym check, so a
                    // synonym match can admit it. For example, prefix "rev" with name "Income" and
                    // synonyms ["Net", "Revenue"] skips "net" and records "Revenue".
                    if (lowerCasedColName.startsWith(partialColName) && !ConfigurationAPI.ignoreColumnName(lowerCasedColName, metaDataInformation.getIDHolder(), configurationsHolder)) {
                        metaDataInformation.setColumnNameUsedInQuery(colName);
                        columnDetailsList.add(metaDataInformation);
                    } else if (synonyms != null && synonyms.length > 0) {
                        // Fall back to the first synonym that matches the partial name
                        for (String synonym : synonyms) {
                            // The break below keeps each column to a single entry in the result.
                            String lowerCasedSynonym = synonym.toLowerCase();
    
                            if (lowerCasedSynonym.startsWith(partialColName)) {
                                metaDataInformation.setColumnNameUsedInQuery(synonym);
                                columnDetailsList.add(metaDataInformation);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            for (MetaDataInfo metaDataInformation : associatedMetaDataInformationList) {
                ColumnProperty colProp = metaDataInformation.getColumnProperty();
                if(!restrictedColumnProperties.contains(colProp)) {
                    String[] synonyms = getSynonymsForTheMetaDataInformation(metaDataInformation);
                    String colDisplayName = metaDataInformation.getColumnName();
                    // Without a prefix, a column with synonyms is always kept under its first
                    // synonym and skips the ignoreColumnName check. Only synonym-less columns are
                    // tested, using the name as stored rather than lower-cased.
                    if (synonyms != null && synonyms.length > 0) {
                        colDisplayName = synonyms[0];
                        metaDataInformation.setColumnNameUsedInQuery(colDisplayName);
                        columnDetailsList.add(metaDataInformation);
                    } else if (!ConfigurationAPI.ignoreColumnName(colDisplayName, metaDataInformation.getIDHolder(), configurationsHolder)) {
                        metaDataInformation.setColumnNameUsedInQuery(colDisplayName);
                        columnDetailsList.add(metaDataInformation);
                    }
                }
            }
        }
        return columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]);
    }
    
    private static String[] getSynonymsForTheMetaDataInformation(MetaDataInfo columnDetails) throws JSONException, Exception {
        return columnDetails.getSynonyms();
    }
    
}
