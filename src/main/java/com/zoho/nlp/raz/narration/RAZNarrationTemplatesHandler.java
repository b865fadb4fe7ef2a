/*
 * Keeps the RAZ narration templates in one static holder and offers helpers that read those
 * templates or inspect query parts. loadTemplates fills the holder once. The two merge methods,
 * and TopBottomNarrationUtil through getNarrationTemplatesHolder, read that holder, so templates
 * must be loaded before any separator or template lookup. The other methods split or scan criteria
 * by whether their standard criteria is a TopBottomCriteria, or scan measures for trend or
 * correlation types.
 */
package com.zoho.nlp.raz.narration;

import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.exception.NarrationException;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHandler;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHolder;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RAZNarrationTemplatesHandler {

	/**
	 * Shared by every caller of the class; it stays null until a load succeeds.
	 */
	private static NarrationTemplatesHolder narrationTemplatesHolder = null;
	
	public static void loadTemplates(String serviceName,Language language){ 
		try {
			// Only the first successful load counts, so later calls with another service or
			// language keep the templates already held. A failed load leaves the field null, so
			// the next call tries again.
			if (narrationTemplatesHolder == null) {
				narrationTemplatesHolder = NarrationTemplatesHandler.loadTemplates(serviceName, language, "RAZ_NARRATION_TEMPLATES_FILE_PATH");
			}
		} catch (Exception ex) {
			// Failures are logged, not thrown, so callers only see them as a null holder.
			Logger.getLogger(RAZNarrationTemplatesHandler.class.getName()).log(Level.SEVERE,  NarrationException.NARRATION_XML_FILE_ERROR.getLogMessage(), ex);
		}	
	}
	
	public static NarrationTemplatesHolder getNarrationTemplatesHolder(){
		return narrationTemplatesHolder;
	}
	
	/**
	 * Returns the criteria whose standard criteria is a TopBottomCriteria, in input order. It is
	 * the exact complement of removeTopBottomCriteria, so the two together partition the input. An
	 * empty input gives an empty array.
	 */
	public static ICriteria[] getTopBottomCriteria(ICriteria[] criteria){
		List<ICriteria> topBotList = new ArrayList<>();
		for (ICriteria criterion : criteria) {
			StandardCriteria stdCriteria = criterion.getStandardCriteria();
			if(stdCriteria instanceof TopBottomCriteria){
				topBotList.add(criterion);
			}
		}
		return topBotList.toArray(new ICriteria[topBotList.size()]);
	}
	
	public static ICriteria[] removeTopBottomCriteria(ICriteria[] criteria) {
		List<ICriteria> nonTopBotList = new ArrayList<>();
		for (ICriteria criterion : criteria) {
			StandardCriteria stdCriteria = criterion.getStandardCriteria();
			// A null standard criteria fails instanceof, so such criteria are kept here.
			if (!(stdCriteria instanceof TopBottomCriteria)) {
				nonTopBotList.add(criterion);
			}
		}
		return nonTopBotList.toArray(new ICriteria[nonTopBotList.size()]);
	}
	
	/**
	 * Merges string array to string using  separator defined in narration templates
	 */
	public static String mergeStringArrToString(String tokens[],Language language){
		List<String> list = new ArrayList<>();
		list.addAll(Arrays.asList(tokens));
		StringBuilder sb = new StringBuilder();
		// An empty array gives an empty string without touching the templates, and a single token
		// comes back unchanged.
		if (list.size() > 0) {
			sb.append(list.get(0));
			for (int i = 1; i < list.size(); i++) {
				// The last gap uses OR_SEPARATOR and every earlier gap uses LAST_BEFORE_ELEMENT.
				// For [a, b, c] the result is a, the LAST_BEFORE_ELEMENT text, b, the OR_SEPARATOR
				// text, then c.
				SeparatorType s = i == list.size() - 1 ? SeparatorType.OR_SEPARATOR : SeparatorType.LAST_BEFORE_ELEMENT;
				String separator = NarrationTemplatesHandler.getSeparatorNarration(s, language,narrationTemplatesHolder);
				sb.append(separator).append(list.get(i));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Joins the tokens the same way as mergeStringArrToString, except that the final gap uses
	 * LAST_ELEMENT instead of OR_SEPARATOR.
	 */
	public static String mergeStringArrToStringAnd(String tokens[],Language language){
		List<String> list = new ArrayList<>();
		list.addAll(Arrays.asList(tokens));
		StringBuilder sb = new StringBuilder();
		if (list.size() > 0) {
			sb.append(list.get(0));
			for (int i = 1; i < list.size(); i++) {
				SeparatorType s = i == list.size() - 1 ? SeparatorType.LAST_ELEMENT : SeparatorType.LAST_BEFORE_ELEMENT;
				String separator = NarrationTemplatesHandler.getSeparatorNarration(s, language,narrationTemplatesHolder);
				sb.append(separator).append(list.get(i));
			}
		}
		return sb.toString();
	}
	
	
		/**
		 * Returns true at the first criterion whose standard criteria is a TopBottomCriteria. The
		 * length check only skips the loop, which would already end with false for an empty array.
		 */
		public static boolean hasTopBottom(ICriteria[] criteria){
			if(criteria.length > 0){
				for (ICriteria criterion : criteria) {
					StandardCriteria standardCriteria = criterion.getStandardCriteria();
					if(standardCriteria instanceof TopBottomCriteria){
						return true;
					}
				}
			}
		return false;
	}
	
	/**
	 * Returns true when any measure has a trend filter whose type is UPTREND, DOWNTREND or
	 * UNKNOWN. Measures without a trend or without a filter are skipped.
	 */
	public static boolean hasUpwardOrDownwardTrend(IMeasure[] measures)
        {
            for(IMeasure measure : measures) {
                if(measure.getTrend()  != null){
                    TrendType trendtype = measure.getTrend().getTrendFilter()!= null? measure.getTrend().getTrendFilter().getTrendType() : null;
                    if(trendtype != null){
                        if (trendtype.equals(TrendType.UPTREND)
                                || trendtype.equals(TrendType.DOWNTREND)
                                || trendtype.equals(TrendType.UNKNOWN)) {
                            return Boolean.TRUE;
                        }
                    }
                }
            }
            return Boolean.FALSE;
    }

     /**
      * Returns true at the first measure whose correlation type matches one of the four listed
      * types; the outer check skips measures with a null type.
      */
     public static boolean hasPositiveOrNegativeCorrelation(IMeasure[] measures){
         for (IMeasure measure : measures){
             if(measure.getCorrelationType() != null){
                 CorrelationType correlationType = measure.getCorrelationType();
                 // && binds tighter than ||, so the null check guards only the first comparison;
                 // Moderate and strong, negative and positive, are each listed once.
                 if(correlationType != null &&
                         correlationType.equals(CorrelationType.MODERATE_NEGATIVE) ||
                         correlationType.equals(CorrelationType.STRONG_NEGATIVE) ||
                         correlationType.equals(CorrelationType.MODERATE_POSITIVE) ||
                         correlationType.equals(CorrelationType.STRONG_POSITIVE)){
                     return Boolean.TRUE;
                 }
             }

         }
         return Boolean.FALSE;
     }
}
