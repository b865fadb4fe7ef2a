package com.zoho.nlp.aql;

import com.zoho.nlp.aql.query.queryBuilder.AQLDataConstants;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

/**
 * Class with utilities to convert for the date and time format specific to the given Operation and SQL layers
 */
public class AQLDateFormat {
    
    /**
     * Convert the given column's value into the specified string according 
     * to SQL query standard formats based on the given operation
     * 
     * @param OpCode Represents operation code
     * @param columnID Represents ID of column
     * @param AQLDBImpl Represents {@link AQLDBInterface} implementation
     * @param dbDetails Represents {@link DBDetails} related information of DB
     * @return Returns a String containing column's value in SQL query format
     */
    public static String getSQLDateFormat(int OpCode, IDHolder columnID, AQLDBInterface AQLDBImpl, DBDetails dbDetails){
        // Throws a NullPointerException when OpCode has no entry in the map, because the null
        // result is unboxed to int.
        int opType = AQLDataConstants.OPERATION_VS_TYPE_MAP.get(OpCode);
        switch (opType) {
            case 1:
                return "%b %Y";
            case 2:
                return "%b %Y";
            case 11:
                return "%d %b %Y";
            case 12:
                return getTimeStampSQLDateFormat(columnID,AQLDBImpl,dbDetails);
            // Operation types without a date meaning return null, so callers must handle a null
            // format.
            default:
                return null;
        }
        
    }
    
    /**
     * Convert the standard java TimeStamp object into a format specific for the SQL queries using SQL DB time and date format.
     * 
     * @param columnID Represents ID of timestamp column
     * @param AQLDBImpl Represents {@link AQLDBInterface} implementation
     * @param dbDetails Represents {@link DBDetails} related information of DB
     * @return Returns a String containing column's value in SQL timestamp query format
     */
    public static String getTimeStampSQLDateFormat(IDHolder columnID, AQLDBInterface AQLDBImpl, DBDetails dbDetails){
        // Translates a Java-style pattern into SQL DATE_FORMAT tokens. Order matters: longer
        // tokens are replaced before their prefixes (yyyy before yy, MMMM before MMM before MM).
        // Otherwise "yyyy" would become "%y%y". For example, "dd MMM yyyy HH:mm" becomes "%d %b %Y
        // %H:%i". A null format from the DB layer throws.
        String dateFormat = AQLDBImpl.getDateFormat(columnID, dbDetails);
        dateFormat = dateFormat.replace("yyyy", "%Y");
        dateFormat = dateFormat.replace("yy", "%y");
        dateFormat = dateFormat.replace("MMMM", "%M");
        dateFormat = dateFormat.replace("MMM", "%b");
        dateFormat = dateFormat.replace("MM", "%m");
        dateFormat = dateFormat.replace("EEEE", "%W");
        dateFormat = dateFormat.replace("EEE", "%a");
        dateFormat = dateFormat.replace("dd", "%d");
        dateFormat = dateFormat.replace("HH", "%H");
        dateFormat = dateFormat.replace("hh", "%h");
        dateFormat = dateFormat.replace("mm", "%i");
        dateFormat = dateFormat.replace("ss", "%s");
        // The space before "a" is consumed, so "hh:mm a" becomes "%h:%i%p" with no gap.
        dateFormat = dateFormat.replace(" a", "%p");
        dateFormat = dateFormat.replace("SSS", "%f");
        return dateFormat;
    }
}
