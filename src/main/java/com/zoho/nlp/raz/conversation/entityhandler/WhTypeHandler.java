/*
 * Keeps a query's single wh-type entity aligned with its entity list when a follow-up query is
 * merged into a previous one. merge does one of three things: it keeps the previous query's
 * wh-type, puts the current wh-type at the front when the previous query has none, or swaps in the
 * current one when both have it. The add, remove and replace hooks call the base handler and also
 * update the query's own wh-type field.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.NLPQDEntityType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;

import java.util.HashMap;
import java.util.List;

import opennlp.tools.util.Span;

public class WhTypeHandler extends QDEntityHandler<QDWhType,RAZQueryDetails> 
{
	@Override
	public QDWhType[] getEntities(RAZQueryDetails qd) 
	{
		QDWhType whType = qd.getQdWhType();
		// Returns the optional wh-type as an array of zero or one, so the base replace routine can
		// handle it like any multi-valued entity.
		QDWhType whTypes[] = whType == null ? new QDWhType[0]: new QDWhType[] {whType};
		return whTypes;
	}

	@Override
	public RAZQueryDetails merge(RAZQueryDetails pqd, RAZQueryDetails cqd, DBDetails dbDetails) 
	{
		// The entity list is searched first; the dedicated field keeps its own value only when the
		// list has no WH_TYPE entry.
		QDEntityInfo whType = pqd.stream().filter(e -> e != null && e.getEntityType().equals(NLPQDEntityType.WH_TYPE)).findFirst().orElse(null);
		pqd.setQdWhType((QDWhType) (whType != null ? whType : pqd.getQdWhType()));
		QDWhType currWhType = cqd.getQdWhType();
		// The current wh-type is inserted only when the previous query lacks one and the current
		// query holds no other entity info.
		if(currWhType != null && whType == null && cqd.getQdEntityInfoList().isEmpty())
		{
			addWhType(pqd,currWhType);
		}
		
		if(currWhType != null && whType != null)
		{
			replace(pqd,getEntities(pqd),getEntities(cqd));
		}
		
		return pqd;
	}
	
	public void addWhType(RAZQueryDetails qd, QDWhType whType)
	{
		List<QDEntityInfo> entitesInfo = qd.getQdEntityInfoList();
		Span[] prevSpans = qd.getNERTags();
		HashMap<Span,Span> oldVsUpdatedSpan = new HashMap<Span,Span>();
		for(Span span : prevSpans)
		{
			int start = span.getStart();
			int end = span.getEnd();
			String type = span.getType();
			// Each NER span moves two positions right and keeps its length, so [3,5) becomes
			// [5,7), before the wh-type is added at index 0.
			int newStart = start + 2;
			int newEnd = newStart + (end-start);
			Span updatedSpan = new Span(newStart,newEnd,type);
			oldVsUpdatedSpan.put(span, updatedSpan);
		}
		for(int i=0;i<prevSpans.length;i++)
		{
			prevSpans[i] = oldVsUpdatedSpan.getOrDefault(prevSpans[i],prevSpans[i]);
		}
		qd.setNERTags(prevSpans);
		
		for(QDEntityInfo qdEntity : entitesInfo)
		{
			if(qdEntity.getSpan() != null)
			{
				Span prevSpan = qdEntity.getSpan();
				// An entity span that equals an old NER span follows the shift; any other entity
				// span is left unchanged.
				if(oldVsUpdatedSpan.containsKey(prevSpan))
					qdEntity.setSpan(oldVsUpdatedSpan.get(prevSpan));
			}
		}
		add(whType,new QDEntityAdder(qd, 0));
	}

	@Override
	protected void addEntity(QueryDetails qd, QDEntityInfo entityInfo) 
	{
		super.addEntity(qd, entityInfo);
		qd.setQdWhType((QDWhType) entityInfo);
	}
	
	@Override
	protected void removeEntity(QueryDetails qd, QDEntityInfo entityInfo) 
	{
		qd.setQdWhType(null);
		super.removeEntity(qd, entityInfo);
	}
	
	@Override
	protected void replaceEntity(QueryDetails qd, QDEntityInfo prevEntity, QDEntityInfo currEntity) 
	{
		super.replaceEntity(qd, prevEntity, currEntity);
		// The new entity takes over the previous entity's id, so the replacement keeps that id.
		currEntity.setId(prevEntity.getId());
		qd.setQdWhType((QDWhType) currEntity);
	}

	@Override
	public int add(QDWhType entity, QDEntityAdder adder) 
	{
		return super.add(entity, adder);
	}

	@Override
	public void remove(QDWhType entity, QDEntityRemover remover) 
	{
		super.remove(entity, remover);
	}

	@Override
	public void replace(RAZQueryDetails qd, QDWhType prevEntity, QDWhType currEntity) 
	{
		super.replace(qd, prevEntity, currEntity);
	}
}
