/*
 * Adds a criterion's type, values, standard form, inclusion flag and unit to the column contract.
 */
package com.zoho.nlp.dataholder;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

public interface ICriteria extends IColumn {
	
	CriteriaType getCriteriaType();
	
	String[] getCriteriaValues();
	
	StandardCriteria getStandardCriteria();

	Boolean isCriteriaIncluded();

	String getCriteriaUnit();
}
