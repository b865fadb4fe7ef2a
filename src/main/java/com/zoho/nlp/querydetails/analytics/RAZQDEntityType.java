/*
 * Lists the analytics entity types, each with a fixed integer code from 0 to 18 that
 * getQDEntityType returns. getAllValues joins these constants with every NLPQDEntityType constant
 * into one QDEntityType array.
 */
package com.zoho.nlp.querydetails.analytics;

import com.zoho.nlp.querydetails.NLPQDEntityType;
import com.zoho.nlp.querydetails.QDEntityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum RAZQDEntityType implements QDEntityType{
	DIMENSION(0),
	MEASURE(1),
	CRITERIA(2),
	
	FORECAST(3),
	TREND(4),
	EXPRESSION(5),
	CORRELATION(6),
	OUTLIER(7),
	CONTRIBUTION(8),
	
	COMMON_ENTITY(9),
	TIME_OVER_TIME(10),
	SKEWNESS(11),
	STD_DEV(12),
	COEFF_OF_VAR(13),
	MODE(14),
	
	QUERYABLE_TREND(15),
	QUERYABLE_FORECAST(16),
	DIAGNOSIS(17),
	GENERAL_ANALYSIS(18);
	
	private int razEntityType;
	private RAZQDEntityType(int razEntityType){
		this.razEntityType = razEntityType;
	}
	
	public int getQDEntityType() {
		return razEntityType;
	}
	/**
	 * This enum's constants come first, in declaration order, followed by NLPQDEntityType's
	 * constants in their own order. Nothing is removed or checked for duplicates.
	 */
	public static QDEntityType[] getAllValues(){
		List<QDEntityType> razQDEntityTypes = new ArrayList<QDEntityType>(Arrays.asList(RAZQDEntityType.values()));
		NLPQDEntityType[] nlpQDEntityTypes = NLPQDEntityType.values();
		razQDEntityTypes.addAll(Arrays.asList(nlpQDEntityTypes));
		return razQDEntityTypes.toArray(new QDEntityType[razQDEntityTypes.size()]);
	}
}
