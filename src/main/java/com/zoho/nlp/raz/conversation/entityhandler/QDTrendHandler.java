/*
 * Handles trend entities, keeping each trend's "measure" entries in step with the spans of the
 * query's measures. On add it reads the measures of the query being added to. On merge it updates
 * every previous trend with the previous measures and with dates parsed from the current query's
 * date criteria, then defers to the base merge.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QdTrend;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import opennlp.tools.util.Span;

public class QDTrendHandler extends QDEntityHandler<QdTrend, RAZQueryDetails> {
	
	@Override
	public QdTrend[] getEntities(RAZQueryDetails qd) {
		return qd.getTrends();
	}
	
	@Override
	public void replace(RAZQueryDetails qd, QdTrend prevEntity, QdTrend currEntity) {
		super.replace(qd, prevEntity, currEntity);
	}
	
	@Override
	public int add(QdTrend entity, QDEntityAdder adder) {
		RAZQueryDetails qd = (RAZQueryDetails) adder.getQueryDetails();
		if(qd != null && qd.getMeasures() != null) {
			// Spans are collected into a new list in measure order.
			entity.setTrendEntities("measure", Arrays.stream(qd.getMeasures()).map(e -> e.getSpan()).collect(Collectors.toCollection(ArrayList::new)));
		}
		return super.add(entity, adder);
	}
	
	@Override
	public RAZQueryDetails merge(RAZQueryDetails prevQueryDetails, RAZQueryDetails currQueryDetails, DBDetails dbDetails) {
		// Nothing is refreshed when the previous query has no measures.
		if(prevQueryDetails != null && prevQueryDetails.getMeasures() != null) {
			ArrayList<Span> msTrends = Arrays.stream(prevQueryDetails.getMeasures()).map(e -> e.getSpan()).collect(Collectors.toCollection(ArrayList::new));
			for(QdTrend tr : prevQueryDetails.getTrends()) {
				ArrayList<ForeCastDateCriteria> extractedDatesArr = new ArrayList<>();
				tr.setTrendEntities("measure", msTrends);
				// Dates come from the current query's criteria, not the previous one; the list is
				// rebuilt for each trend, so every trend gets the same dates.
				ArrayList<QDCriteria> dateCriterias = getDateCriterias(currQueryDetails.getCriterias());
				for (QDCriteria dateCriteria : dateCriterias) {
					extractedDatesArr.addAll(getExtractedDatesArrForDateCriteria(dateCriteria));
				}
				tr.setExtractedDatesArr(extractedDatesArr);
			}
		}
		return super.merge(prevQueryDetails, currQueryDetails, dbDetails);
	}
	
	private ArrayList<ForeCastDateCriteria> getExtractedDatesArrForDateCriteria(QDCriteria dateCriteria){
		ArrayList<ForeCastDateCriteria> extractedDatesArr = new ArrayList<>();
		QDCriteriaSubHolder[] qdCriteriaSubHolders = dateCriteria.getQDCriteriaSubHolders();
		for(QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteriaSubHolders) {
			// Only sub holders whose value span type is "datecriteria" yield a date; the others
			// are skipped.
			if(qdCriteriaSubHolder.getCriteriaValSpan() != null 
					&& qdCriteriaSubHolder.getCriteriaValSpan().getType() != null 
					&& qdCriteriaSubHolder.getCriteriaValSpan().getType().equals("datecriteria")) {
				String[] token = qdCriteriaSubHolder.getStandardizedTokens();
				// Each matching sub holder gets its own date; only its first standardized token is
				// parsed.
				ForeCastDateCriteria foreCastDateCriteria = new ForeCastDateCriteria();
				foreCastDateCriteria.processDateInput(token[0]);
				extractedDatesArr.add(foreCastDateCriteria);
			}
		}
		return extractedDatesArr;
	}
	
	private ArrayList<QDCriteria> getDateCriterias(QDCriteria[] criterias) {
		ArrayList<QDCriteria> dateCriteria = new ArrayList<>();
		for (QDCriteria criteria : criterias) {
			// Keeps criteria whose type is DATE_CRITERIA, in their original order.
			if(criteria.getCriteriaType().equals(QDCriteriaType.DATE_CRITERIA)) {
				dateCriteria.add(criteria);
			}
		}
		return dateCriteria;
	}
}
