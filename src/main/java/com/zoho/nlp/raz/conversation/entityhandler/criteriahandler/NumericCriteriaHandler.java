/*
 * Merges numeric criteria from a follow-up query into the previous query details. Before that, it
 * gives each current criterion without a related id a related measure. That measure comes from the
 * first previous criterion that has a related id, or else from the first measure of the previous
 * query. The merge is then left to the base CriteriaHandler.
 */
package com.zoho.nlp.raz.conversation.entityhandler.criteriahandler;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.entityhandler.CriteriaHandler;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;

import java.util.List;

public class NumericCriteriaHandler extends CriteriaHandler {

	@Override
	public QueryDetails mergeCriterias(QueryDetails pqd, QueryDetails cqd, List<QDCriteria> prevCriterias, List<QDCriteria> currCriterias, DBDetails dbDetails) {
		// RAZ Related Formatting of entities
		RAZQueryDetails razqd = (RAZQueryDetails) pqd;
		QDEntityInfo relatedEntityInfo = (razqd.getMeasures() != null && razqd.getMeasures().length >0) ? razqd.getMeasures()[0] : null; 
		QDCriteria prevCriteriaWithRelatedId = (prevCriterias != null) ?  prevCriterias.stream().filter(c -> c.getRelatedId() != null).findFirst().orElse(null) : null;
		// Propagation runs only when there are current criteria and a related measure exists; pqd
		// must be a RAZQueryDetails or the earlier cast fails.
		if(currCriterias.size() > 0 && (prevCriteriaWithRelatedId != null || relatedEntityInfo != null)) {
			for(QDCriteria criteria : currCriterias) {
				if(criteria.getRelatedId() == null) {
					updateRelatedEntity(criteria, (prevCriteriaWithRelatedId != null) ? prevCriteriaWithRelatedId.getRelatedMeasure() : relatedEntityInfo);
				}
			}
		}
		return super.mergeCriterias(pqd, cqd, prevCriterias, currCriterias, dbDetails);
	}

}
