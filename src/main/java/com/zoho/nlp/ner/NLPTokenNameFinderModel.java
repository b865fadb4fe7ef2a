/*
 * Adapts an OpenNLP TokenNameFinderModel to NLPNERModel. loadModel stores the model, and each
 * getNERSpans call builds a fresh NameFinderME over it to tag the tokens.
 */
package com.zoho.nlp.ner;

import com.zoho.nlp.resource.models.NLPNERModel;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.Span;

public class NLPTokenNameFinderModel implements NLPNERModel{
	private TokenNameFinderModel nerModel=null;
	@Override
	public void loadModel(Object nerModel) {
		// Throws ClassCastException if the argument is not a TokenNameFinderModel.
		this.nerModel=(TokenNameFinderModel) nerModel;
		
	}
	@Override
	public Span[] getNERSpans(String[] tokens) {
		if(nerModel != null) {
			NameFinderME nameFinder = new NameFinderME(nerModel);
			return nameFinder.find(tokens);
		}
		// Null signals that no model has been loaded yet.
		return null;
	}

}
