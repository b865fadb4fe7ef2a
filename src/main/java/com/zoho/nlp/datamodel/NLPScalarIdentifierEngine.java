/*
 * Predicts scalar information for a column from its names, its sample data or both, and wraps the
 * results of an engine obtained from ScalarIdentifierEngineFactory. Single-name overloads put the
 * name into a one-element array and delegate to the array overloads. For column types that
 * NLPScalarIdentifierUtil marks as ignored, the engine prediction is skipped and a fixed result is
 * built instead. The names-only path also asks the engine for unit types and stores them as format
 * info. getDatatype maps a ColumnType to the Datatype of the same name, falling back to
 * UNIDENTIFIED.
 */
package com.zoho.nlp.datamodel;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.scalarIdentifier.ScalarIdentifierEngineFactory;
import com.zoho.nlp.scalarIdentifier.ScalarIdentifierInterface;
import com.zoho.nlp.scalarIdentifier.datamodel.ColumnBaseType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.logging.Logger;

public class NLPScalarIdentifierEngine {
	
	private static final Logger LOGGER = Logger.getLogger(NLPScalarIdentifierEngine.class.getName());
	
	/**
	 * Wraps the single name in an array and defers to the names-only overload.
	 */
	public static PredictedScalarInfo getColumnScalarInfo(String columnName,	ColumnType columnType, boolean useWhiteSpaceSplitter, String serviceName, Language langRef)
	{String[] columnNameList = new String[1]; columnNameList[0] = columnName; return getColumnScalarInfo(columnNameList, columnType, useWhiteSpaceSplitter,serviceName, langRef);
		
	}

	/**
	 * Wraps the single name in an array and defers to the overload that also takes data.
	 */
	public static PredictedScalarInfo getColumnScalarInfo(String columnName,
			ColumnType columnType, String[] dataList,
			boolean useWhiteSpaceSplitter, String serviceName, Language langRef) {
		String[] columnNameList = new String[1];
		columnNameList[0] = columnName;
		return getColumnScalarInfo(columnNameList, columnType, dataList,
				useWhiteSpaceSplitter, serviceName, langRef);
	}

	public static PredictedScalarInfo getColumnScalarInfo(String[] columnName,
			ColumnType columnType, boolean useWhiteSpaceSplitter,
			String serviceName,  Language langRef) {

		List<String> employeeNamesList = new ArrayList<String>();
		employeeNamesList.addAll(Arrays.asList(columnName));

		Long startTime = System.nanoTime();
		ScalarIdentifierInterface columnInfoFinder = ScalarIdentifierEngineFactory
				.getScalarIdentifierEngine();
		
		PredictedScalarInfo predictedScalarInfo ; 
		// For ignored types such as EMAIL, the result is taken straight from getDatatype (EMAIL
		// gives Datatype.EMAIL) with null details and FALSE, and no engine prediction is made.
		if(!NLPScalarIdentifierUtil.isColumnTypeIgnoredForScalarIdentification(columnType)){
			predictedScalarInfo= columnInfoFinder.findScalarInfo(columnName, getColumnBaseType(columnType), useWhiteSpaceSplitter, serviceName,langRef);
			
		}else{
			Datatype datatype=getDatatype(columnType);
			predictedScalarInfo= new PredictedScalarInfo(datatype,null, null,Boolean.FALSE);	
		}
		// Both branches reach this step: the engine gets the declared datatype and the predicted
		// one, and the returned map is stored as the format info of the result.
		HashMap<String,Type> unittype=columnInfoFinder.findType(columnName,getDatatype(columnType),predictedScalarInfo.getDatatype(), useWhiteSpaceSplitter, serviceName,langRef);
		predictedScalarInfo.setFormatInfo(unittype);
		
		Long endTime = System.nanoTime();
		return predictedScalarInfo;
	}

	/**
	 * Unlike the names-only overload, ignored types give UNIDENTIFIED here rather than the
	 * declared type, and no unit types are looked up.
	 */
	public static PredictedScalarInfo getColumnScalarInfo(String[] columnName,
			ColumnType columnType, String[] dataList,
			boolean useWhiteSpaceSplitter, String serviceName, Language elementType) {

		Long startTime = System.nanoTime();
		ScalarIdentifierInterface columnInfoFinder = ScalarIdentifierEngineFactory
				.getScalarIdentifierEngine();
		
		PredictedScalarInfo predictedScalarInfo; 
		if(!NLPScalarIdentifierUtil
				.isColumnTypeIgnoredForScalarIdentification(columnType)){
			predictedScalarInfo= columnInfoFinder.findScalarInfo(
					columnName, dataList, getColumnBaseType(columnType),
					useWhiteSpaceSplitter, serviceName, elementType);
		}
		else
			predictedScalarInfo= new PredictedScalarInfo(Datatype.UNIDENTIFIED,null, null,Boolean.FALSE);
		Long endTime = System.nanoTime();
		return predictedScalarInfo;
	}
	
	/**
	 * Uses only the data values; no column type is consulted, so nothing is skipped as ignored.
	 */
	public static PredictedScalarInfo getColumnScalarInfo(String[] dataList, String serviceName, Language elementType) {
		ScalarIdentifierInterface columnInfoFinder = ScalarIdentifierEngineFactory
				.getScalarIdentifierEngine();
		
		Long startTime = System.nanoTime();
		PredictedScalarInfo predictedScalarInfo = columnInfoFinder
				.findScalarInfo(dataList, serviceName, elementType);
		// fall back to an unidentified result when nothing was predicted
		if(predictedScalarInfo==null)
			predictedScalarInfo= new PredictedScalarInfo(Datatype.UNIDENTIFIED,null, null,Boolean.FALSE);
		Long endTime = System.nanoTime();
		return predictedScalarInfo;
	}

	/**
	 * Numeric and percent types both map to NUMERIC and text types map to TEXT; any other type,
	 * for example EMAIL, falls through to DATE.
	 */
	private static ColumnBaseType getColumnBaseType(ColumnType columnType) {
		if (DataModelUtil.isEntityTypeNumeric(columnType) || (DataModelUtil.isEntityTypePercent(columnType)) ) {
			return ColumnBaseType.NUMERIC;
		}
		else if (DataModelUtil.isEntityTypeText(columnType)) {
			return ColumnBaseType.TEXT;
		} else {
			return ColumnBaseType.DATE;
		}
	}
	
	/**
	 * A null type gives a new empty stack instead of calling the engine.
	 */
	public static Stack<Datatype> getSupportedDataTypes(Type type) {
		ScalarIdentifierInterface columnInfoFinder = ScalarIdentifierEngineFactory
				.getScalarIdentifierEngine();
		if(type!=null)
			return columnInfoFinder.getSupportedTypes(type);
		else
			return new Stack<Datatype>();
	}

	public static Datatype getDatatype (ColumnType columnType){
		Datatype type;
		// A switch on a null enum throws NullPointerException, so callers must pass a non-null
		// type.
		switch(columnType){
			case EMAIL : type=Datatype.EMAIL;
						 break;
			case ENUM : type=Datatype.ENUM;
						 break;
			case GEO : type=Datatype.GEO;
						 break;
			case URL : type=Datatype.URL;
						 break;
			case PERCENT : type=Datatype.PERCENT;
						 break;
			case DATE : type=Datatype.DATE;
						 break;
			case BOOLEAN : type=Datatype.BOOLEAN;						
			 			 break;
			case ORG : type=Datatype.ORG;
						 break;
			case PERSON : type=Datatype.PERSON;
						 break;
			case NUMBER : type=Datatype.NUMBER;
						 break;
			case DECIMAL_NUMBER : type=Datatype.DECIMAL_NUMBER;
						 break;
			case POSITIVE_NUMBER : type=Datatype.POSITIVE_NUMBER;
						 break;
			case CURRENCY : type=Datatype.CURRENCY;
						 break;
			case AUTO : type=Datatype.AUTO;
					   break;
			case PLAIN : type=Datatype.PLAIN;
			 		   break;
			case MULTI_LINE : type=Datatype.MULTI_LINE;
					  break;
			// NO_TYPE and any constant not listed above both give UNIDENTIFIED.
			case NO_TYPE : type=Datatype.UNIDENTIFIED;
			 break;
			default:
			 		   type=Datatype.UNIDENTIFIED;
			   break;
		}
		return type;
	}
	
}
