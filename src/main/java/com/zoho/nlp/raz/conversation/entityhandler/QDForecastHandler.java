/*
 * Handles forecast entities, which carry their own date criteria and the query's measures. Before
 * the base merge it renumbers and reparses the date criteria of the previous forecasts. New
 * forecasts are inserted at the first measure, and on add or replace their date criteria go
 * through the date criteria handler and are then taken out of the query's criteria list.
 */
package com.zoho.nlp.raz.conversation.entityhandler;

import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.conversation.entityhandler.criteriahandler.DateCriteriaHandler;
import com.zoho.nlp.raz.conversation.util.QDEntityAdder;
import com.zoho.nlp.raz.conversation.util.RAZConvUtil;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;
import com.zoho.nlp.translation.translator.forecast.ForeCastDateCriteria;

import java.util.ArrayList;

import opennlp.tools.util.Span;

public class QDForecastHandler extends QDEntityHandler<QDForecast, RAZQueryDetails> {
	
	@Override
	public QDForecast[] getEntities(RAZQueryDetails qd){
		return qd.getForecasts();
	}

	@Override
	public RAZQueryDetails merge(RAZQueryDetails prevQueryDetails, RAZQueryDetails currQueryDetails,
			DBDetails dbDetails) {
		// Date criteria ids start after the previous query's entity count, e.g. with five entities
		// a forecast's two date criteria get ids 5 and 6.
		int ids = (int) prevQueryDetails.stream().count();
		for(QDForecast f : prevQueryDetails.getForecasts()) {
			f.setMeasureEntityInfoArr(prevQueryDetails.getMeasures());
			f.setExtractedFutureDatesArr(new ArrayList<>());
			ArrayList<ForeCastDateCriteria> list = new ArrayList<>();
			for(QDEntityInfo e : f.getDateCriteriaEntityInfoArr()) {
				e.setId(ids++);
				QDCriteria criteria = (QDCriteria)e;
				QDCriteriaSubHolder[] subHolders = criteria.getQDCriteriaSubHolders();
				// Only the first sub holder is parsed, with its standardized tokens joined by
				// spaces; a criteria without sub holders adds no date.
				if(subHolders != null && subHolders.length > 0 ) {
					ForeCastDateCriteria dateCriteria = new ForeCastDateCriteria();
					dateCriteria.processDateInput(String.join(" ", subHolders[0].getStandardizedTokens()));
					list.add(dateCriteria);
				}
				
			}
			f.setExtractedFutureDatesArr(list);
		}
			
		return super.merge(prevQueryDetails, currQueryDetails, dbDetails);
	}
	
	// forecasts are inserted at the first measure; -1 when there is none
	@Override
	protected int getIndexToAdd(QueryDetails qd){
		Span sp = RAZConvUtil.getFirstMeasureSpan(qd.getNERTags());
		// With no measure the index is -1, which makes the base merge skip the ADD step.
		return sp != null ? sp.getStart() : -1;
	}
	
	@Override
	protected void addEntity(QueryDetails qd, QDEntityInfo entityInfo) {
		RAZQueryDetails rqd = (RAZQueryDetails) qd;
		super.addEntity(qd, entityInfo);
		// The added forecast is pointed at the query's measures after the base add has placed it.
		QDForecast fe = (QDForecast)entityInfo;
		fe.setMeasureEntityInfoArr(rqd.getMeasures());
	}
	
	@Override
	public void replace(RAZQueryDetails qd, QDForecast prevEntity, QDForecast currEntity){
		QDEntityInfo[] pDateCriterias = prevEntity.getDateCriteriaEntityInfoArr();
		QDEntityInfo[] pDateFunctions = prevEntity.getDateFunctionEntityInfoArr();
		
		QDEntityInfo[] cDateCriterias = currEntity.getDateCriteriaEntityInfoArr();
		QDEntityInfo[] cDateFunctions = currEntity.getDateFunctionEntityInfoArr();
		currEntity.setMeasureEntityInfoArr(qd.getMeasures());
		// New date criteria replace the old ones and are then removed from the query's criteria by
		// id; with none, the previous date criteria carry over.
		if(cDateCriterias != null && cDateCriterias.length != 0){
			new DateCriteriaHandler().replace(qd, pDateCriterias, cDateCriterias);
			for(QDEntityInfo criteria : cDateCriterias)
				qd.removeCriteria(criteria.getId());
		} 
		else {
			currEntity.setDateCriteriaEntityInfoArr(pDateCriterias);
		}
		
		super.replace(qd, prevEntity, currEntity);
	}
	
	@Override
	public int add(QDForecast forecast, QDEntityAdder adder){
		RAZQueryDetails rqd = (RAZQueryDetails) adder.getQueryDetails();
		QDEntityInfo[] dateCriterias = forecast.getDateCriteriaEntityInfoArr();
		for(QDEntityInfo criteria : dateCriterias){
			// Each date criteria is inserted at the end of the sentence, since super.getIndexToAdd
			// bypasses the measure-based position, then dropped from the criteria list before the
			// forecast itself is added.
			new DateCriteriaHandler().add((QDCriteria)criteria, new QDEntityAdder(rqd, super.getIndexToAdd(rqd)));
			rqd.removeCriteria(criteria.getId());
		}
		return super.add(forecast, adder);
	}
}
