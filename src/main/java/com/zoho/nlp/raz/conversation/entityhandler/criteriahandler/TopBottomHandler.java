/*
 * Merges the top/bottom criteria of a follow-up query into the previous query. When the previous
 * query had none, each new criterion is tied to the query's first entity. If that entity is a
 * measure, its function spans are removed and its function tokens cleared before the base handler
 * adds, removes and replaces criteria. A current criterion without tokens is addable over a
 * previous one that has tokens, and during replacement it inherits that criterion's tokens, span,
 * metadata and ID.
 */
package com.zoho.nlp.raz.conversation.entityhandler.criteriahandler;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.entityhandler.CriteriaHandler;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;

import java.util.ArrayList;
import java.util.List;

public class TopBottomHandler extends CriteriaHandler 
{

	@Override
	public QueryDetails mergeCriterias( QueryDetails pqd, QueryDetails cqd, List<QDCriteria> prevCriterias,
		List<QDCriteria> currCriterias, DBDetails dbDetails )
	{
		int index = getIndexToAdd( pqd );
		QDEntityAdder adder = new QDEntityAdder( pqd, index );
		QDEntityInfo[] entities = pqd.getQDEntityInfo();
		if( prevCriterias == null || prevCriterias.isEmpty() )
		{
			prevCriterias = new ArrayList<QDCriteria>();
		}
		if( prevCriterias.isEmpty() && currCriterias.size() > 0 && entities.length > 0 )
		{
			QDEntityInfo entity = entities[0];
			currCriterias.stream().forEach(cr -> {
				CriteriaHandler.updateRelatedEntity( cr, entity );
			if(entity instanceof QDMeasure)
			{
				QDMeasure m = (QDMeasure) entity;
				if(m.getFunctionSpans()!=null)
				{
					QDEntityRemover remover = new QDEntityRemover( pqd );
					remover.removeSpans( m.getFunctionSpans() );
				}
					// Function tokens are cleared even when the measure has no function spans to
					// remove.
					m.setFunctionTokens( (String[][]) null, null );
			}
		});
			
			
		}
		addEntities( prevCriterias, currCriterias, adder, dbDetails );
		removeEntities( prevCriterias, currCriterias, new QDEntityRemover( pqd ) );
		if( currCriterias.size() > 0 )
		{
			replaceEntities( pqd, prevCriterias, currCriterias );
			// replace runs on array copies after the base replaceEntities call, and only when
			// current criteria exist.
			replace( pqd, prevCriterias.toArray( new QDCriteria[ prevCriterias.size() ] ), currCriterias.toArray( new QDCriteria[ currCriterias.size() ] ) );
		}
		return pqd;
	}
	@Override
	protected void replaceQDEntityInfo( QueryDetails qd, QDCriteria prevCriteria, QDCriteria currCriteria )
	{
		if(currCriteria.getTokens() == null && prevCriteria.getTokens() != null)
		{
			currCriteria.setTokens( prevCriteria.getTokens() );
			currCriteria.setSpan( prevCriteria.getSpan() );
			currCriteria.setDataMetaDataInformation( prevCriteria.getDataMetaDataInformation() );
			currCriteria.setMetaDataInformation( prevCriteria.getMetaDataInformation() );
			currCriteria.setId( prevCriteria.getId() );
		}
		super.replaceQDEntityInfo(qd, prevCriteria, currCriteria);
	}
	@Override
	protected Boolean isAddable(QDCriteria prev, QDCriteria curr)
	{
		// For example, a previous criterion with tokens and a current one with null tokens is
		// addable; every other combination is not.
		return prev.getTokens() != null && curr.getTokens() == null;
	}

}
