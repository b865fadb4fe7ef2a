/*
 * Builds ranking phrases for top/bottom criteria from the RAZ templates. Both public methods map
 * the criteria's TOP or BOTTOM kind onto the narration TopBottomType and pass it, with the count,
 * to getNarration, which fills the TOPBOTTOM_CRITERIA ranking template. getTopBotNarration does
 * this for each individual criterion and joins the phrases with mergeStringArrToString.
 * RAZNarrationTemplatesHandler.loadTemplates must have run first, because every lookup reads its
 * shared holder.
 */
package com.zoho.nlp.raz.narration;

import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.narration.xml.core.XMLNarrationEngine;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHandler;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomIndvCriteria;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.List;

public class TopBottomNarrationUtil {
	
	public static String getTopBottomNarration(TopBottomCriteria stdCriteria,Language language){
		// Any type other than TOP maps to BOTTOM.
		TopBottomType type = stdCriteria != null && stdCriteria.getTypeTopBottom().equals(TopBottomCriteria.TopBottomType.TOP) ? TopBottomType.TOP : TopBottomType.BOTTOM;
		Integer numericValue = stdCriteria.getValue();
		return getNarration(type, numericValue, language);
	}
	
	public static String getTopBotNarration(ICriteria criteria,Language language){
		// Precondition: the criterion's standard criteria must be a TopBottomCriteria, or the cast
		// throws. getTopBottomCriteria returns only such criteria.
		TopBottomCriteria stdCriteria = (TopBottomCriteria) criteria.getStandardCriteria();
		TopBottomIndvCriteria topBots[] = stdCriteria.getTopBottomIndvCriterias();
		List<String> list = new ArrayList<>();
		// A null array leaves the list empty, so the merged result is an empty string.
		if(topBots != null){
			for(TopBottomIndvCriteria topBot : topBots){
				TopBottomType t;
				TopBottomCriteria.TopBottomType type = topBot.getTopBottomType();
				t = type.equals(TopBottomCriteria.TopBottomType.TOP) ? TopBottomType.TOP : TopBottomType.BOTTOM;
				Integer numericValue = topBot.getNumericValue();
				list.add(getNarration(t, numericValue, language));
			}
		}
		// Two individual criteria give the first phrase, the OR_SEPARATOR text, then the second
		// phrase.
		return RAZNarrationTemplatesHandler.mergeStringArrToString(list.toArray(new String[list.size()]),language);	
	}
	 
	private static String getNarration(TopBottomType type,Integer numericValue,Language language){
		// A new engine is built on each call over the shared holder; nothing is cached here.
		XMLNarrationEngine engine = new XMLNarrationEngine(RAZNarrationTemplatesHandler.getNarrationTemplatesHolder(),language,NLPUtil.getServiceName());
		String template = engine.getTemplate(RAZNarrationCategory.TOPBOTTOM_CRITERIA.toString(), RAZNarrationSubCategory.TOPBOTTOM_CRITERIA_RANKING.toString()).getTemplate();
		String topBottomType = NarrationTemplatesHandler.getTopBottomNarration(type, language, RAZNarrationTemplatesHandler.getNarrationTemplatesHolder());
		// replaceAll treats its first argument as a regular expression. The placeholders are plain
		// words, while the dollar sign in the last step must be escaped because $ is a regex
		// anchor, and that step strips every one.
		template = template.replaceAll("topbottom", topBottomType);
		template = template.replaceAll("topbotno", numericValue + "");
		template = template.replaceAll("\\$", "");
		return template;
	}
}
