package com.zoho.nlp.aql;

import com.zoho.nlp.datamodel.data.ColumnData;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

/**
 * Interface for DB related operations
 */
public interface AQLDBInterface {
    
    /**
     * Converts DB table name to {@link IDHolder} object
     * 
     * @param tableDBName The DB table name of the query
     * @param dbDetails Represents {@link DBDetails} related information of DB
     * @return The ID for the passed complete table name of the query
     */
    public IDHolder getTblIDFromDBTblName(String tableDBName, DBDetails dbDetails);
    
    /**
     * Converts DB table ID's {@link IDHolder} object to DB table string name
     * 
     * @param TblIDHolder Represents ID of table
     * @param dbDetails Represents {@link DBDetails} related information of DB
     * @return The complete table name of the query for the passed table ID
     */
    public String getDBTblName(IDHolder TblIDHolder, DBDetails dbDetails);
    
    /**
     * Gives column name of the DB table for the given column ID
     * 
     * @param ColIDHolder Represents ID of column
     * @param dbDetails Represents {@link DBDetails} related information of DB
     * @return Returns column name of the DB table for the given column ID
     */
    public String getDBColName(IDHolder ColIDHolder, DBDetails dbDetails);
    
    /**
     * Checks whether DB is remote or local DB
     * 
     * @param dbDetails Represents {@link DBDetails} related information of DB
     * @return Returns {@link Boolean#TRUE} if given DB is remote, {@link Boolean#FALSE} if local
     */
    public Boolean isRemoteDB(DBDetails dbDetails);
    
    /**
     * Checks whether the date and time column is represented as long
     * 
     * @param colID Represents id of column
     * @param dbDetails Represents {@link DBDetails} related information of DB
     * @return Returns whether the date and time column is represented as long
     */
    public Boolean isDateColLong(IDHolder colID, DBDetails dbDetails);
    
    /**
     * Returns format string for given column
     *
     * @param colID Represents id of column
     * @param dbDetails Represents {@link DBDetails} related information of DB
     * @return Returns format representation of date and time column
     */
    public String getDateFormat(IDHolder colID, DBDetails dbDetails);
    
    /**
     * Returns {@link ColumnData} of a given column
     * 
     * @param colIDHolder Represents ID of column
     * @param dbDetails Represents {@link DBDetails} related information of DB
     * @return Returns {@link ColumnData} of the given column
     */
    public ColumnData getColumnData(IDHolder colIDHolder, DBDetails dbDetails);
            
    /**
     * compare two IDs and return the result of the comparison
     * @param colID1 - {@link IDHolder} object representing one ID
     * @param colID2 - {@link IDHolder} object representing the other ID
     * @return Returns 0 if the IDs are equal
     */
    public int compareTblIDs(IDHolder colID1, IDHolder colID2);
    
    /**
     * Returns unique string representation of {@link IDHolder} instance
     * 
     * @param colID - {@link IDHolder} instance whose id has to be converted in form of string
     * @return return unique string representation of {@link IDHolder} instance
     */
    public String getStrVal(IDHolder colID);
    
}
