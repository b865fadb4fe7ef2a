/*
 * Answers the AQL layer's database-metadata questions by passing each one, with the caller's
 * DBDetails, to DataModelAPI or PrimaryColumnDataAPI. The two helpers that work on an IDHolder
 * directly use its table ID alone and ignore its cluster ID.
 */
package com.zoho.nlp.raz.engine;

import com.zoho.nlp.aql.AQLDBInterface;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.datamodel.data.PrimaryColumnDataAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

public class RAZAQLImpl implements AQLDBInterface {

    @Override
    public IDHolder getTblIDFromDBTblName(String tableDBName, DBDetails dbDetails) {
        IDHolder[] idHolderArr = DataModelAPI.getTblIDFromDBTblName(tableDBName, dbDetails);

        // Takes the first matching table ID. An empty result throws ArrayIndexOutOfBoundsException
        // rather than returning null.
        return idHolderArr[0];
    }

    @Override
    public String getDBTblName(IDHolder tblID, DBDetails dbDetails) {
        return DataModelAPI.getDBTblNameFromTblID(tblID, dbDetails);
    }

    @Override
    public String getDBColName(IDHolder colID, DBDetails dbDetails) {
        return DataModelAPI.getDBColumnName(colID, dbDetails);
    }

    @Override
    public Boolean isRemoteDB(DBDetails dbDetails) {
        return DataModelAPI.isRemoteDB(dbDetails);
    }

    @Override
    public Boolean isDateColLong(IDHolder id, DBDetails dbDetails) {
        return DataModelAPI.isDateColLong(id, dbDetails);
    }

    @Override
    public String getDateFormat(IDHolder id, DBDetails dbDetails) {
        return DataModelAPI.getDateFormat(id, dbDetails);
    }
    
    @Override
    public int compareTblIDs(IDHolder firstTblID, IDHolder secondTblID) {
        // Ordering follows the table ID's own compareTo, so holders with equal table IDs compare
        // as equal.
        return firstTblID.getTableID().compareTo(secondTblID.getTableID());
    }

    @Override
    public String getStrVal(IDHolder id) {
        // The string form is the table ID's, so it identifies a holder by table ID only.
        return id.getTableID().toString();
    }

    @Override
    public ColumnData getColumnData(IDHolder idHolder, DBDetails dbDetails) {
        return PrimaryColumnDataAPI.getColumnData(idHolder, Boolean.TRUE, dbDetails);
    }
    
}
