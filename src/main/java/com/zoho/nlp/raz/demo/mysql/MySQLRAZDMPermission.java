/*
 * Grants full access: the database, all tables and all columns are reported accessible and
 * permitted for all operations. Methods that list allowed tables or map tables to columns return
 * empty results, while getAllowedColumns echoes each requested column back.
 */
package com.zoho.nlp.raz.demo.mysql;

import com.zoho.nlp.analytics.permission.NLPColumnWithProp;
import com.zoho.nlp.datamodel.permission.NLPDMPermission;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySQLRAZDMPermission extends NLPDMPermission {
    @Override
    public boolean isCompleteDBAccessible(Object dbID) {
        return Boolean.TRUE;
    }

    @Override
    public boolean areAllTablesAccessible(Object dbID) {
        return Boolean.TRUE;
    }

    @Override
    public IDHolder[] getAllowedTables(Object dbID) {
        return new IDHolder[0];
    }

    @Override
    public boolean areAllColumnsAllowedForTable(Object dbID, IDHolder tableID) {
        return Boolean.TRUE;
    }

    @Override
    public Map<IDHolder, NLPColumnWithProp[]> getAllowedColumnsForTables(Object dbID, IDHolder... tableIDs) {
        return new HashMap<>();
    }

    @Override
    public Map<IDHolder, NLPColumnWithProp[]> getAllowedColumnsForAllAccessibleTables(Object dbID) {
        return new HashMap<>();
    }

    @Override
    public boolean isColumnPermittedWithAllOperations(Object dbID, IDHolder idHolder) {
        return Boolean.TRUE;
    }

    /**
     * Wraps each requested ID in order with true as the second argument; passing no IDs gives an
     * empty array.
     */
    @Override
    public NLPColumnWithProp[] getAllowedColumns(Object dbID, IDHolder... columnIDs) {
        List<NLPColumnWithProp> allowedList = new ArrayList<>();
        for (IDHolder columnID : columnIDs) {
            allowedList.add(new NLPColumnWithProp(columnID,true));
        }
        return allowedList.toArray(new NLPColumnWithProp[allowedList.size()]);
    }

    @Override
    public IDHolder[] getAllowedTables(Object dbID, Long clusterID) {
        return new IDHolder[0];
    }

    @Override
    public boolean isTablePermittedWithAllOperations(Object dbID, IDHolder idHolder) {
        return Boolean.TRUE;
    }
}
