/*
 * Holds a phrase match type together with the MetaDataInfo array given to the constructor, stored
 * without copying.
 */
package com.zoho.nlp.raz.datamodelprocessor.columnmatcher;

import com.zoho.nlp.MetaDataInfo;

public class PhraseMatchInfo {
	
	private PhraseMatchType phraseMatchType;
	private MetaDataInfo[] metaDataInfoArr;
	
	public PhraseMatchInfo(PhraseMatchType phraseMatchType, MetaDataInfo[] metaDataInfoArr) {
		this.phraseMatchType = phraseMatchType;
		this.metaDataInfoArr = metaDataInfoArr;
	}
}
