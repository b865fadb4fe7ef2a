/*
 * Carries the span arrays, partial-match flag, DB details and NER additional information that
 * travel together, and exposes them through getters only, with no setters. The training flag is
 * FALSE unless the one-argument constructor sets it.
 */
package com.zoho.nlp;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.ner.NERAdditionalInformation;

import opennlp.tools.util.Span;

public class DictionaryHolder {
	Span[] dictionarySpanArr;
	Span[] autoSugestSpanArr;
	Boolean usePartialMatches;
	private DBDetails dBDetails;
	Boolean isTraining;
	NERAdditionalInformation additionalInformation;
	/**
	 * Leaves the span arrays, partial-match flag, DB details and additional information null, and
	 * sets only the training flag.
	 */
	public DictionaryHolder() {
		this.isTraining = Boolean.FALSE;
	}
	/**
	 * Sets nothing but the training flag; a null argument makes getTrainingMode return null.
	 */
	public DictionaryHolder(Boolean isTraining) {
		this.isTraining=isTraining;
	}
	public DictionaryHolder(Span[] dictionarySpanArr, Span[] autoSugestSpanArr,
			Boolean usePartialMatches, DBDetails dBDetails,NERAdditionalInformation additionalInformation)
	{
		this.dictionarySpanArr = dictionarySpanArr;
		this.autoSugestSpanArr = autoSugestSpanArr;
		this.dBDetails=dBDetails;
		this.usePartialMatches = usePartialMatches;
		// The full constructor always puts the holder in non-training mode.
		this.isTraining = Boolean.FALSE;
		this.additionalInformation=additionalInformation;
	}
	public Span[] getDictionarySpanArr() {
		return dictionarySpanArr;
	}
	public Span[] getAutoSugestSpanArr() {
		return autoSugestSpanArr;
	}
	public Boolean getUsePartialMatches() {
		return usePartialMatches;
	}
	public Boolean getTrainingMode() {
		return isTraining;
	}

	public DBDetails getdBDetails() {
		return dBDetails;
	}
	public NERAdditionalInformation getAdditionalInformation() {
		return additionalInformation;
	}
}
