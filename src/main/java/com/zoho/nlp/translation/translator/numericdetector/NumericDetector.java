/*
 * Runs the OpenNLP name finder model registered as "numeric_detector" over a query's tokens and
 * returns the spans it tags, minus those typed "other". A second entry point returns the same
 * spans with every probability set to 0.65.
 */
package com.zoho.nlp.translation.translator.numericdetector;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.translation.model.ModelHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

/**Numeric Detector takes the tokens as input and
 *  detects whether a criterion is numeric criterion or not.
 *
 */
public class NumericDetector 
{
	public static Span[] detectNumeriCriteria(String[] tokensArr)
	{
		try
		{
			// The model is fetched and a new NameFinderME is built on every call, so no finder
			// state carries over between queries.
			TokenNameFinderModel tokenNameFinderModel = ModelHandler.getNERModel("numeric_detector");

			NameFinderME nameFinder = new NameFinderME(tokenNameFinderModel);
			Span[] nerSpanArr = nameFinder.find(tokensArr);
                        nerSpanArr=removeOtherTags(nerSpanArr);
			return nerSpanArr;
		}
		catch (NLPException | IOException ex)
		{
			Logger.getLogger(NumericDetector.class.getName()).log(Level.SEVERE, null, ex);
		}
		// A model loading failure is logged and gives an empty array, so callers see no numeric
		// spans.
		return new Span[0];
	}
        
        public static Span[] detectNumericCriteriaWithDictionaryProbability(String[] tokensArr)
	{
            Span[] nerSpanArr =  detectNumeriCriteria(tokensArr);
            for(int i=0;i<nerSpanArr.length;i++)
            {
                Span currSpan = nerSpanArr[i];
                int start = currSpan.getStart();
                int end = currSpan.getEnd();
                String type = currSpan.getType();
                // Overwrites the array in place with new Spans that keep start, end and type but
                // carry the fixed probability 0.65.
                Span updatedSpan = new Span(start, end, type, 0.65);
                nerSpanArr[i] = updatedSpan;
            }
            return nerSpanArr;
        }
        
        private static Span[] removeOtherTags(Span[] nerSpanArr)
        {
            ArrayList<Span> nerSpanList = new ArrayList<Span>();
            for(Span span : nerSpanArr)
            {
                String type=span.getType();
                // Only spans typed exactly "other" are dropped; the rest keep their order.
                if(!type.equals("other"))
                {
                    nerSpanList.add(span);
                }
            }
            return nerSpanList.toArray(new Span[nerSpanList.size()]);
        }
}
