/*
 * Expands a predicted phrase into the more granular template phrases that can replace it, and
 * hands template translation to the reverse translator. With a phrase map, the whole phrase is
 * looked up first, then each whitespace-separated token. Without a map, fixed phrases such as
 * "datecriteria" map to constant template lists. For the date and string lists, the connector word
 * that ends the current template narrows them through RAZNDFAPhrasePredictorUtil. A phrase that
 * matches nothing comes back unchanged as a one-element array.
 */
package com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa;

import com.zoho.nlp.autosuggestion.ASUtil;
import com.zoho.nlp.autosuggestion.phrasepredictor.TemplateConstants;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.phrasepredictor.ndfa.NDFAPhrasePredictor;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RAZNDFAPhrasePredictor extends NDFAPhrasePredictor {
	
	@Override
	public String[] getGranularPhraseTokens(String predictedPhrase, String template, HashMap<String, String[]> phraseMap) {
		if(phraseMap != null) {
			if(phraseMap.containsKey(predictedPhrase)) {
				return phraseMap.get(predictedPhrase);
			}
			else {
				List<String> predictedPhrases = new ArrayList<>();
				String[] tokens = ASUtil.splitByWhiteSpace(predictedPhrase);
				String[] granTemplates;
				for(String token :tokens) {
					granTemplates = new String[] {};
					if(phraseMap.containsKey(token)) {
						granTemplates = phraseMap.get(token);
						for(String granularTemplate : granTemplates) {
							// Each variant swaps only one token, so tokens with map entries add
							// their variants side by side and are never combined. For example,
							// "sc_conn criteria" with criteria mapped to [in_criteria,
							// on_criteria] yields "sc_conn in_criteria" and "sc_conn on_criteria".
							// String.replace swaps every occurrence of the token text, not only
							// whole words.
							predictedPhrases.add(predictedPhrase.replace(token, granularTemplate));
						}
					}
				}
				// When no token has a map entry, the phrase itself is returned, so callers always
				// get at least one element.
				return predictedPhrases.isEmpty() ? new String[] {predictedPhrase} : predictedPhrases.toArray(new String[predictedPhrases.size()]);
			}
		}
		else {
			// The connector is computed before the branches, but only the "datecriteria" and
			// "criteria" branches use it.
			String connector = getCriteriaConnector(template);
			if(predictedPhrase.equals("dc_conn datecriteria")) {
				// Phrases that already carry a connector placeholder map straight to the
				// with-preposition lists, and the connector does not narrow these.
				return TemplateConstants.ASTEMPLATE_DC_WITH_PREP_PHRASES;
			}
			else if(predictedPhrase.equals("nc_conn numericcriteria")) {
				return TemplateConstants.ASTEMPLATE_NC_WITH_PREP_PHRASES;
			}
			else if(predictedPhrase.equals("nc_conn range")) {
				return TemplateConstants.ASTEMPLATE_NCR_WITH_PREP_PHRASES;
			}
			else if(predictedPhrase.equals("sc_conn criteria")) {
				return TemplateConstants.ASTEMPLATE_SC_WITH_PREP_PHRASES;
			}
			else if(predictedPhrase.equals("sc_conn criteria_withparent")) {
				return TemplateConstants.ASTEMPLATE_SC_PARENT_WITH_PREP_PHRASES;
			}
			else if(predictedPhrase.equals("datecriteria")) {
				String[] dateTemplates = TemplateConstants.ASTEMPLATE_DC_WITHOUT_PREP_PHRASES;
				return RAZNDFAPhrasePredictorUtil.getRestrictedDateTemplatesUsingConnector(connector, dateTemplates);
			}
			else if(predictedPhrase.equals("numericcriteria")) {
				return TemplateConstants.ASTEMPLATE_NC_WITHOUT_PREP_PHRASES;
			}
			else if(predictedPhrase.equals("range")) {
				return TemplateConstants.ASTEMPLATE_NCR_WITHOUT_PREP_PHRASES;
			}
			else if(predictedPhrase.equals("criteria")) {
				String[] stringTemplates =  TemplateConstants.ASTEMPLATE_SC_WITHOUT_PREP_PHRASES;
				return RAZNDFAPhrasePredictorUtil.getRestrictedStringTemplatesUsingConnector(connector, stringTemplates);
			}
			else if(predictedPhrase.equals("criteria_withparent")) {
				return TemplateConstants.ASTEMPLATE_SC_PARENT_WITHOUT_PREP_PHRASES;
			}
			else {
				return new String[] {predictedPhrase};
			}
		}
	}

	// The last token of the template is taken as the criteria connector
	private static String getCriteriaConnector(String template) {
		// A null template gives a null connector, and the restriction helpers then return the
		// template list unfiltered.
		String connector = null;
		if(template != null) {
			String[] templateTokens = template.split(" ");
			if(templateTokens.length > 0) {
				connector = templateTokens[templateTokens.length - 1];
			}
		}
		return connector;
	}

	@Override
	public String[] translateTemplates(String[] templates, Language language) throws NLPException {
		// Translation is delegated entirely to ReverseTranslatorUtil, with the same templates and
		// language.
		return ReverseTranslatorUtil.translateTemplates(templates, language);
	}
}
