package com.zoho.nlp.raz.narration.dataHolder;

import com.zoho.nlp.dataholder.Criteria;

/**
 * Criteria holder used by a RAZ query that carries chart information.
 */
public class CriteriaChartInfoHolder extends Criteria {
	
	/**
	 * Copies the given criteria through the Criteria copy constructor and adds no state.
	 */
	public CriteriaChartInfoHolder(Criteria criteria) {		
		super(criteria);
	}
}
