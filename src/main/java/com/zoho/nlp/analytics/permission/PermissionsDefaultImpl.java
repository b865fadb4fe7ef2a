/*
 * Gives a permission provider that denies everything: each check answers false and each lookup
 * returns an empty array or map, whatever database or IDs are passed.
 */
package com.zoho.nlp.analytics.permission;

import com.zoho.nlp.datamodel.permission.NLPDMPermission;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.util.HashMap;
import java.util.Map;

public class PermissionsDefaultImpl extends NLPDMPermission {

    @Override
    public boolean isCompleteDBAccessible(Object dbID) {
        // Boolean.FALSE is unboxed to the primitive false that the signature returns.
        return Boolean.FALSE;

    }

    @Override
    public boolean areAllTablesAccessible(Object dbID) {
        return Boolean.FALSE;

    }

    @Override
    public IDHolder[] getAllowedTables(Object dbID) {
        return new IDHolder[0];
    }

    @Override
    public boolean areAllColumnsAllowedForTable(Object dbID, IDHolder tableID) {
        return Boolean.FALSE;
    }

    @Override
    public Map<IDHolder, NLPColumnWithProp[]> getAllowedColumnsForTables(Object dbID, IDHolder... tableIDs) {
        // A new HashMap is made on each call, so a caller that adds entries changes only its own
        // copy.
        return new HashMap<>();
    }

    @Override
    public Map<IDHolder, NLPColumnWithProp[]> getAllowedColumnsForAllAccessibleTables(Object dbID) {
        return new HashMap<>();
    }

    @Override
    public NLPColumnWithProp[] getAllowedColumns(Object dbID, IDHolder... columnIDs) {
        return new NLPColumnWithProp[0];
    }

    @Override
    public IDHolder[] getAllowedTables(Object dbID, Long clusterID) {
        // The cluster ID is ignored; the result matches the single-argument overload.
        return new IDHolder[0];
    }

    @Override
    public boolean isColumnPermittedWithAllOperations(Object dbID, IDHolder idHolder) {
        return Boolean.FALSE;
    }

    @Override
    public boolean isTablePermittedWithAllOperations(Object dbID, IDHolder idHolder) {
        return Boolean.FALSE;
    }
}
