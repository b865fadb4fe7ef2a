/*
 * Appends and removes the value sub-holders inside a criteria entity, and moves token spans
 * through the adder and remover helpers; merge leaves the previous query unchanged. add places
 * each incoming sub-holder after the last existing one. remove drops every previous sub-holder
 * whose user tokens match a current one, and discards the whole criteria once none remain.
 */
package com.zoho.nlp.raz.conversation.entityhandler.criteriahandler;

import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.conversation.entityhandler.QDEntityHandler;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.QDEntityRemover;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;

import java.util.ArrayList;
import java.util.List;

import opennlp.tools.util.Span;

public class CriteriaSubHolderHandler extends QDEntityHandler<QDCriteria,RAZQueryDetails>
{

	@Override
	public QDCriteria[] getEntities(RAZQueryDetails qd) 
	{
		return qd.getCriterias();
	}

	@Override
	public RAZQueryDetails merge(RAZQueryDetails prevQueryDetails, RAZQueryDetails currQueryDetails, DBDetails dbDetails) 
	{
		return prevQueryDetails;
	}
	
	public int add(QDEntityAdder adder,QDCriteria previous, QDCriteria current) 
	{
		int index = 0;
		for(QDCriteriaSubHolder subHolder : current.getQDCriteriaSubHolders())
		{
			// Only the index from the last sub-holder is returned; it is 0 when current has no
			// sub-holders.
			index = add(adder, previous, subHolder);
		}
		return index;
	}
	
	private static int add(QDEntityAdder adder,QDCriteria criteria, QDCriteriaSubHolder subHolder)
	{
		Span span = subHolder.getCriteriaValSpan();
		String tokens[] = subHolder.getStandardizedTokens();
		int index = 0;
		QDCriteriaSubHolder prevSubHolders[] = criteria.getQDCriteriaSubHolders();
		// A criteria with no sub-holders gets nothing appended, and 0 is returned.
		if(prevSubHolders != null && prevSubHolders.length > 0)
		{
			// The insertion point is the end of the last existing value span; a last span of [4,7)
			// gives index 7.
			index = prevSubHolders[prevSubHolders.length - 1].getCriteriaValSpan().getEnd();
			adder.setIndexToAdd(index);
			// The setter is passed so the adder can store the sub-holder's new span.
			index = adder.addSpan(span, tokens,subHolder::setCriteriaValSpan);
			List<QDCriteriaSubHolder> toBeAdded = RAZConvUtil.toList(prevSubHolders);
			toBeAdded.add(subHolder);
			criteria.setQDCriteriaSubHolderList(toBeAdded);
		}
		return index;
	}
	
	public void remove(QDEntityRemover remover,QDCriteria prevCriteria, QDCriteria currCriteria)
	{
		QDCriteriaSubHolder prevSubHolders[] = prevCriteria.getQDCriteriaSubHolders();
		QDCriteriaSubHolder currSubHolders[] = currCriteria.getQDCriteriaSubHolders();
		
		List<QDCriteriaSubHolder> toBeRemoved = new ArrayList<QDCriteriaSubHolder>();
		List<QDCriteriaSubHolder> prevSubHoldersList = RAZConvUtil.toList(prevSubHolders);
		for(QDCriteriaSubHolder prevSubHolder : prevSubHolders)
		{
			for(QDCriteriaSubHolder currSubHolder : currSubHolders)
			{
				// Matching is by user tokens, and the break ends the inner loop at the first
				// match, so each previous sub-holder has its span removed and is listed for
				// removal once.
				if(RAZConvUtil.isEqual(currSubHolder.getUserTokens(), prevSubHolder.getUserTokens()))
				{
					remover.removeSpan(prevSubHolder.getCriteriaValSpan());
					toBeRemoved.add(prevSubHolder);
					break;
				}
			}
		}
		prevSubHoldersList.removeAll(toBeRemoved);
		prevCriteria.setQDCriteriaSubHolderList(prevSubHoldersList);
		// When no sub-holder is left, the criteria itself is removed through the base handler.
		if(prevSubHoldersList.isEmpty())
		{
			super.remove(prevCriteria, remover);
		}
	}

}
