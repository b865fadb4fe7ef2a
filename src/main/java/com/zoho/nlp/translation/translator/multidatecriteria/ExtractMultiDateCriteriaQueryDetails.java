/*
 * Splits a query's date entities into several DateCriteria. Each chunk span is translated as one
 * date criterion, and then every entity that no chunk covered is translated on its own. Both
 * passes call TranslationEngine with the DATE_CRITERIA type and the flag true, using a service
 * name and language read before the first call. Each result is added to one MultiDateCriteria in
 * the order it is produced.
 */
package com.zoho.nlp.translation.translator.multidatecriteria;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.multidate.MultiDateCriteria;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.AbstractTranslator;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import opennlp.tools.util.Span;

public class ExtractMultiDateCriteriaQueryDetails extends AbstractTranslator {

	/**
	 * Removal is by start offset, which is the key the map is looked up with; entities whose start
	 * is not a key are ignored.
	 */
	private void removeGroupNERSpans(Span[] nerSpans, 
			TreeMap<Integer, Span> startIndexWiseSpan) {
		for(int i=0;i<nerSpans.length;i++) {
			Integer start = nerSpans[i].getStart();
			if(startIndexWiseSpan.containsKey(start)) {
				startIndexWiseSpan.remove(start);
			}
		}		
	}

	public MultiDateCriteria extract(String query, String standardizedQuery, String queryFromTokens, String[] tokens,
			Span[] namedEntitySpans, Span[] chunkSpans) throws Exception {
		
		MultiDateCriteria multiDateCriteria=new MultiDateCriteria();
		TranslationEngine translationEngine=new TranslationEngine();
		TreeMap<Integer, Span> startIndexWiseSpan = createMap(namedEntitySpans);
		// Each nested translate clears the thread-local service and language when it ends, so
		// both are read once, before the first one.
		String serviceName = TranslatorsUtil.getServiceName();
		Language language = TranslatorsUtil.getQueryLanguage();
		
		for(int i=0;i<chunkSpans.length;i++) {
			// Each chunk is wrapped as a one-span group so the shared entity lookup can find the
			// entities inside it.
			Span[] groupSpans=new Span[] { chunkSpans[i] };
			Span[] nerSpans=getEntitiesForGroup(groupSpans,startIndexWiseSpan);
			String rawCriteria=getCriteriaForSpan(tokens,chunkSpans[i]);
			TranslationQueryDetails translationQueryDetails = translationEngine.translate(rawCriteria, 
					TranslationEngine.TranslationType.DATE_CRITERIA,
					true, serviceName,
					language);
			// The cast expects the DATE_CRITERIA translation to return a DateCriteria; any other
			// type throws ClassCastException out of extract.
			multiDateCriteria.addMultiDateCriteria((DateCriteria)translationQueryDetails.getCriteria());
			// Dropping this chunk's entities here keeps the second loop from translating them
			// again.
			removeGroupNERSpans(nerSpans,startIndexWiseSpan);
		}
		// Entities not covered by any chunk are translated one by one
		Iterator iterator=startIndexWiseSpan.entrySet().iterator();
		// The map is a TreeMap, so leftover entities are visited in ascending key order and added
		// after all chunk results.
		while(iterator.hasNext()) {
			Map.Entry<Integer, Span> entry=(Map.Entry<Integer, Span>) iterator.next();
			Span span=entry.getValue();
			String rawCriteria=getCriteriaForSpan(tokens,span);
			TranslationQueryDetails translationQueryDetails = translationEngine.translate(rawCriteria,
					TranslationEngine.TranslationType.DATE_CRITERIA, 
					true, serviceName,
					language);
			multiDateCriteria.addMultiDateCriteria((DateCriteria)translationQueryDetails.getCriteria());
		}
		return multiDateCriteria;
	}

}
