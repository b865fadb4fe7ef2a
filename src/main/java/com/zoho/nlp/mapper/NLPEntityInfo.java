/*
 * Concrete entity info that always counts as exactly one entity and clones itself by copying its
 * metadata.
 */
package com.zoho.nlp.mapper;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.querydetails.QDEntityType;

import java.util.Arrays;
import java.util.LinkedHashSet;

import opennlp.tools.util.Span;

/**
*This is a class for NLPEntityInfo extends EntityInfo
*/
public class NLPEntityInfo extends EntityInfo {

	public NLPEntityInfo(String[] tokens, Span span, MetaDataInfo metaDataInformation, QDEntityType qdEntityType, Boolean isSelected) {
		super(tokens, span, metaDataInformation, qdEntityType, isSelected);
	}

	@Override
	public int getNoOfEntities() {
		return 1;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The metadata is cloned, then given the original's unique ID and a new LinkedHashSet
		// built from its column data. The tokens array, span, type and selection flag are passed
		// on by reference.
		MetaDataInfo clonedMetaDataInfo = this.metaDataInformation.clone();
		clonedMetaDataInfo.setUniqueID(this.metaDataInformation.getUniqueID());
		clonedMetaDataInfo.setColumnDataUsed(new LinkedHashSet<>(Arrays.asList(this.metaDataInformation.getColumnDataUsed())));
		return new NLPEntityInfo(this.tokens, this.span, clonedMetaDataInfo, this.qdEntityType, this.isSelected);
	}

}
