/*
 * Grants unrestricted access for demo databases: every yes-or-no permission check answers TRUE for
 * any database, table or column ID. The list-returning methods give empty results or echo back the
 * requested IDs.
 */
package com.zoho.nlp.raz.demo.xml;

import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.datamodel.permission.NLPDMPermission;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

public class XMLRAZDMPermission extends NLPDMPermission {

    @Override
    public boolean isCompleteDBAccessible(Object dbID) {
        return TRUE;
    }

    @Override
    public boolean areAllTablesAccessible(Object dbID) {
        return TRUE;
    }

    @Override
    public IDHolder[] getAllowedTables(Object dbID) {
        // Returns an empty array, not every table ID. The cluster-scoped overload below does the
        // same.
        return new IDHolder[0];
    }

    @Override
    public boolean areAllColumnsAllowedForTable(Object dbID, IDHolder tableID) {
        return TRUE;
    }
    
    @Override
    public IDHolder[] getAllowedTables(Object dbID,Long clusterID) {
        return new IDHolder[0];
    }

    @Override
    public Map<IDHolder, NLPColumnWithProp[]> getAllowedColumnsForTables(Object dbID, IDHolder... tableIDs) {
        // Returns an empty map, so no per-table column lists are given here or from the method
        // below.
        return new HashMap();
    }

    @Override
    public Map<IDHolder, NLPColumnWithProp[]> getAllowedColumnsForAllAccessibleTables(Object dbID) {
        return new HashMap();
    }

    @Override
    public boolean isColumnPermittedWithAllOperations(Object dbID, IDHolder idHolder) {
        return TRUE;
    }

    @Override
    public NLPColumnWithProp[] getAllowedColumns(Object dbID, IDHolder... columnIDs) {
        // Wraps each requested column ID with a true flag and keeps the order, so no ID is
        // dropped. An empty request gives an empty array.
        ArrayList<NLPColumnWithProp> allowedColsArr = new ArrayList();
        for (IDHolder columnId : columnIDs) {
            NLPColumnWithProp allowedCol = new NLPColumnWithProp(columnId, true);
            allowedColsArr.add(allowedCol);
        }
        return allowedColsArr.toArray(new NLPColumnWithProp[allowedColsArr.size()]);
    }

    @Override
    public boolean isTablePermittedWithAllOperations(Object dbID, IDHolder idHolder) {
        // Returns true, like the column-level check.
        return TRUE;
    }

}
