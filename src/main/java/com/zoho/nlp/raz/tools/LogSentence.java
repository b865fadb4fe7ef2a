/*
 * Builds per-query sentence logs: a lowercased connector-word set is loaded once at class load,
 * then for each query the tokens, an entity-and-POS-annotated form and the POS tag string go to
 * tracer stats and to the sentence log.
 */
package com.zoho.nlp.raz.tools;

import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.raz.ner.features.RAZCustomPOSFeature;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.stats.StringStats;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.util.NLPUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class LogSentence {
	
	private static final Logger LOGGER = Logger.getLogger(LogSentence.class.getName());
	
	private static RAZCustomPOSFeature posFeatureGenerator = new RAZCustomPOSFeature();
        
        private static Boolean isDataLoaded = Boolean.FALSE;
	
	private static final HashSet<String> CORPORA_CONNECTOR_WORDS_ARR = new HashSet<>();
        
        static{
            // The flag turns true only after the whole file has been read; a null path leaves it
            // false with an empty set, and a read failure leaves it false with the set partly
            // filled, the error being logged rather than failing class initialisation.
            try{
		String pathToCorporaConnectorWordsFile = RAZUtil.getPathToCorporaConnectorWordsFile();
		if(pathToCorporaConnectorWordsFile != null)
		{
		BufferedReader br = new BufferedReader(new FileReader(pathToCorporaConnectorWordsFile));
		String line;
		while ((line = br.readLine()) != null) {
                    line = line.toLowerCase().trim();
		    CORPORA_CONNECTOR_WORDS_ARR.add(line);
		}
                isDataLoaded = Boolean.TRUE;
		}
		}
		catch(FileNotFoundException ex)
		{
			Logger.getLogger(LogSentence.class.getName()).log(Level.SEVERE, null, ex);

		}
		catch(IOException ex)
		{
			Logger.getLogger(LogSentence.class.getName()).log(Level.SEVERE, null, ex);
		}
        }
        
	
	/**
	 * The annotated and POS strings stay empty unless sentence logging is enabled, and any failure
	 * while building them blanks the annotated one; the stats and the tab-separated log line are
	 * written in every case, giving query, tokens, annotated sentence and POS tags in that order.
	 */
	public static void logSentence(String autoSuggestQuery, String[] tokensArr, Span[] nerTagsArr){
		
		String loggableSentence = "";
		String posSentence = "";
		
		if(RAZUtil.isSentenceLoggingEnabled()){
			try{
				String[] posArr = posFeatureGenerator.getPOSTags(tokensArr);
				loggableSentence = NLPUtil.getLoggableSentence(tokensArr, nerTagsArr, posArr);
				posSentence = DataModelUtil.arrayToString(posArr);
				
			} catch(Exception ex){
				loggableSentence = "";
			}
		}
		
		// The raw token sentence reaches the INFO log only under this separate per-user setting,
		// independent of the check above.
		if(NLPUtil.isSentenceLoggingEnabledForUser()){
			String sentence = "";
			try{
				sentence = DataModelUtil.arrayToString(tokensArr);
			} catch(Exception ex){
				sentence = "";
			}
			LOGGER.log(Level.INFO, "Sentence(Showing only on User Property Enabled): {0}", sentence);
		}
		
		NLPTracer.updateStats("SENTENCE", new StringStats(loggableSentence));
        NLPTracer.updateStats("POS_SENTENCE", new StringStats(posSentence));
		RAZUtil.logSentence(autoSuggestQuery + "\t" + DataModelUtil.arrayToString(tokensArr) + "\t" + loggableSentence + "\t" + posSentence);
	}
}
