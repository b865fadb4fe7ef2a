package com.zoho.nlp.ner;

import com.zoho.nlp.resource.models.ModelHandler;
import com.zoho.nlp.resource.models.NLPNERModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/*
 * Func:Contains Utility methods related to NER functionality. */
public class NERUtil {
	private static final Logger LOGGER = Logger.getLogger(NERUtil.class.getName());

	/* Func:Gets NER spans obtained from each NER model.
	 * 
	 *  Input: String[] tokens,  word tokens obtained from the sentence
	 *  Output: Map of model index to the ner spans found by that model*/

	public static Map<Integer,Span[]> getNERSpans(String[] tokens) {
		long startingTime=System.currentTimeMillis();
		Map<Integer,Span[]> nerSpansMap=new HashMap<>();
		// Any exception aborts the loop, so models after the failing one add no entries; the spans
		// collected so far are still returned.
		try {
			Map<Integer,NLPNERModel> tokenNameFinderModelMap=ModelHandler.getNERModel();
			Iterator iterator  = tokenNameFinderModelMap.entrySet().iterator(); 
			while(iterator.hasNext()) { 
				Map.Entry<Integer, NLPNERModel> entry= (Map.Entry<Integer, NLPNERModel>) iterator.next();
				Integer index=entry.getKey();
				NLPNERModel nerModel=entry.getValue();
				// Null models and null span results are skipped, so a missing index means no
				// result rather than an empty one.
				if(nerModel!=null) {
					Span[] nerSpans = nerModel.getNERSpans(tokens);
					if(nerSpans!=null) {
						nerSpansMap.put(index,nerSpans);
					}
				}
				

			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE,"Exception occurred while finding ner ",e);
		}
		long endTime=System.currentTimeMillis();
		long timeTaken=endTime-startingTime;
		// The elapsed time is logged even when an exception was caught.
		LOGGER.log(Level.INFO,"Module Time taken to for getting NER Spans: {0} ms",timeTaken);
		return nerSpansMap;
		
	}
}
