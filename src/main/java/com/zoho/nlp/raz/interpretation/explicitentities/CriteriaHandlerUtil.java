/*
 * Chooses which kind of translation a criterion gets by combining the kind of criterion asked for
 * with the data type of the column it applies to. Top/bottom criteria bypass the column check.
 */
package com.zoho.nlp.raz.interpretation.explicitentities;

import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.translation.TranslationEngine.TranslationType;

public class CriteriaHandlerUtil
{
	/**
	 * When both sides are known, date wins, then numeric, and string results only when both sides
	 * are string. For example, a STRING criterion on a numeric or percent column gives NUMERIC,
	 * and a NUMERIC criterion on a date column gives DATE. When only one side is known, that
	 * side's kind is returned, and null comes back when neither is.
	 */
	public static TranslationType getTranslationType(QDCriteriaType qdCriteriaType, ColumnType colType)
	{
		TranslationType criteriaTransType = null;
		TranslationType colTypeTransType = null;
		
		if(qdCriteriaType != null)
		{
			// Any criteria type not listed leaves the criteria side null, so the column type alone
			// decides.
			switch(qdCriteriaType)
			{
				case NUMERIC_CRITERIA:				
					criteriaTransType = TranslationType.NUMERIC_CRITERIA;					
					break;
					
				case STRING_CRITERIA:					
					criteriaTransType = TranslationType.STRING_CRITERIA;					
					break;	
					
				case DATE_CRITERIA:					
					criteriaTransType = TranslationType.DATE_CRITERIA;					
					break;
					
				case TOP_BOTTOM_CRITERIA:					
					//Top/bottom criteria skip the column type check
					return TranslationType.TOP_BOTTOM_CRITERIA;					
			}
		}
		
		// A column type that is none of numeric, percent, text or date leaves the column side
		// null.
		if(colType != null)
		{
			// Percent columns count as numeric here.
			if(DataModelUtil.isEntityTypeNumeric(colType) || DataModelUtil.isEntityTypePercent(colType))
				colTypeTransType = TranslationType.NUMERIC_CRITERIA;
			else if(DataModelUtil.isEntityTypeText(colType))
				colTypeTransType = TranslationType.STRING_CRITERIA;
			else if(DataModelUtil.isEntityTypeDate(colType))
				colTypeTransType = TranslationType.DATE_CRITERIA;
		}
		
		// Combine the criteria based and the column based translation types
		
		if(criteriaTransType == TranslationType.NUMERIC_CRITERIA && colTypeTransType == TranslationType.NUMERIC_CRITERIA)
			return TranslationType.NUMERIC_CRITERIA;
		
		else if(criteriaTransType == TranslationType.DATE_CRITERIA && colTypeTransType == TranslationType.NUMERIC_CRITERIA)
			return TranslationType.DATE_CRITERIA;
		
		else if(criteriaTransType == TranslationType.STRING_CRITERIA && colTypeTransType == TranslationType.NUMERIC_CRITERIA)
			return TranslationType.NUMERIC_CRITERIA;	
		
		else if(criteriaTransType == TranslationType.STRING_CRITERIA && colTypeTransType == TranslationType.STRING_CRITERIA)
			return TranslationType.STRING_CRITERIA;
		
		else if(criteriaTransType == TranslationType.DATE_CRITERIA && colTypeTransType == TranslationType.STRING_CRITERIA)
			return TranslationType.DATE_CRITERIA;
			
		else if(criteriaTransType == TranslationType.NUMERIC_CRITERIA && colTypeTransType == TranslationType.STRING_CRITERIA)
			return TranslationType.NUMERIC_CRITERIA;
		
		else if(criteriaTransType == TranslationType.DATE_CRITERIA && colTypeTransType == TranslationType.DATE_CRITERIA)
			return TranslationType.DATE_CRITERIA;
		
		else if(criteriaTransType == TranslationType.STRING_CRITERIA && colTypeTransType == TranslationType.DATE_CRITERIA)
			return TranslationType.DATE_CRITERIA;
		
		else if(criteriaTransType == TranslationType.NUMERIC_CRITERIA && colTypeTransType == TranslationType.DATE_CRITERIA)
			return TranslationType.DATE_CRITERIA;
		
		// Reached only when at least one side is unknown, so at most one of the two is set here
		// and that one is returned.
		if(colTypeTransType != null)
			return colTypeTransType;
		
		// Null when neither the criteria type nor the column type mapped to a kind.
		return criteriaTransType;
	}
}
