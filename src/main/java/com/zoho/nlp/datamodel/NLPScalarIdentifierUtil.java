/*
 * Provides two static lookups used around scalar identification. The first replaces fine-grained
 * predicted datatypes with broader ones using a fixed map, and returns other datatypes unchanged.
 * The second reports whether a column type belongs to a fixed list of nine types that skip engine
 * prediction.
 */
package com.zoho.nlp.datamodel;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NLPScalarIdentifierUtil {

	/**
	 * Fixed map from fine-grained datatypes to broader replacements, filled once in the static
	 * block: for example DAY maps to DATE, PHONE to PLAIN and AGE to SEMI_AGGREGATIVE.
	 */
	private static final HashMap<Datatype, Datatype> DATATYPES_NOT_IN_RAZ;
	
	private static final ColumnType[] IGNORED_COLUMNTYPES_FOR_SCALARIDENTIFICATION = {ColumnType.EMAIL,ColumnType.ENUM,
			ColumnType.GEO, ColumnType.URL, ColumnType.PERCENT,ColumnType.DATE,ColumnType.BOOLEAN,
			ColumnType.ORG, ColumnType.PERSON};
	/**
	 * A list view over the array so that contains can be used for membership checks.
	 */
	private static final List<ColumnType> IGNORED_COLUMNTYPES_FOR_SCALARIDENTIFICATION_LIST=Arrays.asList(IGNORED_COLUMNTYPES_FOR_SCALARIDENTIFICATION) ;
	
	static {
		DATATYPES_NOT_IN_RAZ = new HashMap<Datatype, Datatype>();
		DATATYPES_NOT_IN_RAZ.put(Datatype.AGE, Datatype.SEMI_AGGREGATIVE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.DAY, Datatype.DATE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.MONTH, Datatype.DATE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.MONTH_YEAR, Datatype.DATE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.PHONE, Datatype.PLAIN);
		DATATYPES_NOT_IN_RAZ.put(Datatype.PINCODE, Datatype.PLAIN);
		DATATYPES_NOT_IN_RAZ.put(Datatype.QUARTER, Datatype.DATE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.QUARTER_YEAR, Datatype.DATE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.TEMPERATURE, Datatype.SEMI_AGGREGATIVE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.WEEK, Datatype.DATE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.WEEKDAY, Datatype.DATE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.WEEK_YEAR, Datatype.DATE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.YEAR, Datatype.DATE);
		DATATYPES_NOT_IN_RAZ.put(Datatype.NAME, Datatype.PLAIN);
		DATATYPES_NOT_IN_RAZ.put(Datatype.CONTINENT, Datatype.PLAIN);
		DATATYPES_NOT_IN_RAZ.put(Datatype.COUNTRY, Datatype.PLAIN);
		DATATYPES_NOT_IN_RAZ.put(Datatype.STATE_PROVINCE, Datatype.PLAIN);
		DATATYPES_NOT_IN_RAZ.put(Datatype.COUNTY, Datatype.PLAIN);
		DATATYPES_NOT_IN_RAZ.put(Datatype.CITY_TOWN, Datatype.PLAIN);
	}

	/**
	 * WEEKDAY returns DATE, while NUMBER is not a key and is returned unchanged; a null argument
	 * is not a key either, so null comes back.
	 */
	public static Datatype getDataType(Datatype datatype) {
		if (DATATYPES_NOT_IN_RAZ.containsKey(datatype)) {
			return DATATYPES_NOT_IN_RAZ.get(datatype);
		} else {
			return datatype;
		}
	}
	
	/**
	 * Returns a Boolean object; null or any type outside the nine-entry list gives FALSE.
	 */
	public static Boolean isColumnTypeIgnoredForScalarIdentification(ColumnType type){
		if(IGNORED_COLUMNTYPES_FOR_SCALARIDENTIFICATION_LIST.contains(type))
			return Boolean.TRUE;
		return Boolean.FALSE;
			
	}
}
