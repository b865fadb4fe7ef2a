package com.zoho.nlp.raz.demo.xml;

import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.NLPCluster;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import static java.lang.Boolean.FALSE;

/**
 * Helpers that turn XML attribute values into data model enums and build parent and child table
 * links.
 */
public class XMLRAZDMUtil {

    public static void updateRelationShipDetails(NLPCluster nlpCluster, HashMap<Long, HashMap<String, HashSet<Long>>> parentIdsMap) {
        Map<Long, NLPTable> tables = nlpCluster.getAllTables(FALSE);
        for (Map.Entry entry : tables.entrySet()) {
            NLPTable nlpTable = (NLPTable) entry.getValue();
            Long tableId = nlpTable.getTableID();
            HashMap<String, HashSet<Long>> relationTypeVsIds = parentIdsMap.get(tableId);
            if (relationTypeVsIds != null) {
                // Both keys are always present, because initializeParentMap creates them together.
                ArrayList<Long> parentIdsArr = new ArrayList(relationTypeVsIds.get("parent"));
                ArrayList<Long> childIdsArr = new ArrayList(relationTypeVsIds.get("child"));
                for (Long parentId : parentIdsArr) {
                    // A parent ID with no matching TABLE in the cluster is skipped.
                    NLPTable parentTable = tables.get(parentId);
                    if (parentTable == null) {
                        continue;
                    }
                    nlpTable.addParentTable(parentTable);
                    nlpCluster.addRelationShip(parentTable.getTableID(), nlpTable.getTableID());
                }

                // Links are stored on both sides, as a parent of this table and a child of the
                // other. Each pair is therefore visited once from each table, and addRelationShip
                // is called twice for it.
                for (Long childId : childIdsArr) {
                    NLPTable childTable = tables.get(childId);
                    if (childTable == null) {
                        continue;
                    }
                    nlpTable.addChildTable(childTable);
                    nlpCluster.addRelationShip(nlpTable.getTableID(), childTable.getTableID());
                }
            }
        }
    }

    /**
     * Method to return the Column Property
     *
     * @param columnProperty - The column Properties
     * @return ColumnProperty - The column properties from xml
     */
    public static ColumnProperty getColumnProperty(String columnProperty) {
        // Matching is exact and case-sensitive. Any unknown value becomes NO_PROPERTY. A null
        // argument throws NullPointerException.
        switch (columnProperty) {
            case "LOOKUP":
                return ColumnProperty.LOOKUP;
            case "PRIMARY":
                return ColumnProperty.PRIMARY;
            case "FORMULA_COLUMN":
                return ColumnProperty.FORMULA_COLUMN;
            default:
                return ColumnProperty.NO_PROPERTY;
        }
    }

    /**
     * Method to retrieve the column type
     *
     * @param columnType
     * @return - column type for the given type name
     */
    public static ColumnType getColumnType(String columnType) {
        // Matching is exact and case-sensitive against display names such as "Yes/No Decision". An
        // unknown name, including the empty string returned for a missing TYPE_NAME, becomes
        // NO_TYPE.
        switch (columnType) {
            case "Plain Text":
                return ColumnType.PLAIN;
            case "Multi Line Text":
                return ColumnType.MULTI_LINE;
            case "E-Mail":
                return ColumnType.EMAIL;
            case "URL":
                return ColumnType.URL;
            case "Auto Number":
                return ColumnType.AUTO;
            case "Number":
                return ColumnType.NUMBER;
            case "Positive Number":
                return ColumnType.POSITIVE_NUMBER;
            case "Decimal Number":
                return ColumnType.DECIMAL_NUMBER;
            case "Currency":
                return ColumnType.CURRENCY;
            case "Percent":
                return ColumnType.PERCENT;
            case "Date":
                return ColumnType.DATE;
            case "Yes/No Decision":
                return ColumnType.BOOLEAN;
            case "Lookup Column":
                return XMLRAZDMConstants.LOOKUPCOLUMN_DATATYPE;
            case "Country":
                return ColumnType.GEO;
            default:
                return ColumnType.NO_TYPE;
        }
    }

    /**
     * Method to intialize the parent map, if the key is not present.
     *
     * @param parentIdsMap
     * @param tableId
     */
    public static void initializeParentMap(HashMap<Long, HashMap<String, HashSet<Long>>> parentIdsMap, Long tableId) {
        // Creates the "parent" and "child" sets together so later code can use either without a
        // null check.
        if (!parentIdsMap.containsKey(tableId)) {
            HashSet<Long> pIdsArr = new HashSet<>();
            HashSet<Long> cIdsArr = new HashSet<>();
            HashMap<String, HashSet<Long>> typeVsParentMap = new HashMap<>();
            typeVsParentMap.put("parent", pIdsArr);
            typeVsParentMap.put("child", cIdsArr);
            parentIdsMap.put(tableId, typeVsParentMap);
        }
    }

    /**
     * Method to add the parent Ids to Table
     *
     * @param parentIdsMap - The Map which holds the Parent Table Id's
     * @param tableId - Current Table Id
     * @param keyValue - The Comma Separated String which holds the parent table
     * ids.
     */
    public static void addToParentMap(HashMap<Long, HashMap<String, HashSet<Long>>> parentIdsMap, Long tableId, String keyValue) {
        // Blank pieces, or pieces with spaces around them, such as "1, 2", fail in Long.parseLong.
        // Example: "4,7" makes 4 and 7 parents of tableId, and makes tableId a child of each.
        String[] parentIdsArr = keyValue.split(",");
        initializeParentMap(parentIdsMap, tableId);
        for (String parentId : parentIdsArr) {
            Long parentIdVal = Long.parseLong(parentId);
            initializeParentMap(parentIdsMap, parentIdVal);
            parentIdsMap.get(tableId).get("parent").add(parentIdVal); // Multiple parent tables can be present in this field
            parentIdsMap.get(parentIdVal).get("child").add(tableId); // The current table will be child of all tables present in the parent ids.
        }
    }
}
