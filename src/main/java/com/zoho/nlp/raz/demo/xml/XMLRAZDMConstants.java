package com.zoho.nlp.raz.demo.xml;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

/**
 * The <code>XMLRAZDMConstants</code> class is to hold all the constants needed for {@link XMLRAZDMData}
 * 
 *
 */
public class XMLRAZDMConstants {
	
	/**
	 * Hold the Datatype of the ID Holder {@link ColumnType}
	 */
	public static final ColumnType LOOKUPCOLUMN_DATATYPE = ColumnType.PLAIN;
	
	/**
	 * Hold the table-name column name
	 */
	public static final String TABLE_NAME = "TABLE_NAME";
	
	/**
	 * Hold table-type of the id holder
	 */
	public static final String TABLE_TYPE = "TABLE_TYPE";
	
	/**
	 * Hold the column-name column name
	 */
	public static final String COLUMN_NAME = "COLUMN_NAME";
	
	/**
	 * Hold the column-type of the id holder.
	 */
	public static final String COLUMN_TYPE = "TYPE_NAME";
	
	/**
	 * Hold the column id column name
	 */
	public static final String COLUMN_ID = "COLUMN_ID";
	
	/**
	 * Hold table id column name
	 */
	public static final String TABLE_ID = "TABLE_ID";
	
	/**
	 * Hold Cluster id column name
	 */
	public static final String CLUSTER_ID = "CLUSTER_ID";
	
	/**
	 * Hold the Parent id column name
	 */
	public static final String PARENT_ID = "PARENT_ID";
	
	/**
	 * Hold the column property of the IDHolder.
	 */
	public static final String COLUMN_PROPERTY = "PROPERTY";
	
	/**
	 * Hold is default dimension
	 */
	public static final String DEFAULT_DIMENSION = "DEFAULT_DIMENSION";
	
	/**
	 * Hold is default measure
	 */
	public static final String DEFAULT_MEASURE = "DEFAULT_MEASURE";
	
	/**
	 * Hold is default date
	 */
	public static final String DEFAULT_DATE = "DEFAULT_DATE";
	
	/**
	 * Hold if the id holder is favourite
	 */
	public static final String IS_FAVOURITE = "IS_FAVOURITE";
	
	/**
	 * Hold if the id holder is blacklisted
	 */
	public static final String IS_BLACKLISTED = "IS_BLACKLISTED";
	
	/**
	 * Hold elements configurations
	 */
	public static final String ELEMENT_CONFIGURATIONS = "configurations";
	
	/**
	 * Hold elements synonyms
	 */
	public static final String ELEMENT_SYNONYMS = "synonyms";
	
	/**
	 * Hold elements data
	 */
	public static final String ELEMENT_DATA = "data";
	
	/**
	 * Hold usage count column name
	 */
	public static final String USAGE_COUNT = "USAGE_COUNT";
	
	/**
	 * Hold date format column name
	 */
	public static final String DATE_FORMAT = "DATE_FORMAT";
}
