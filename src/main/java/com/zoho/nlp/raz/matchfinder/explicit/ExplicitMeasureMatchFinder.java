/*
 * Finds candidate columns for a measure entity. Measures with null tokens get an empty array.
 * Otherwise metadata already attached is flagged as user-selected and returned, then Matcher is
 * tried, and the inherited dictionary match runs only when Matcher finds nothing.
 */
package com.zoho.nlp.raz.matchfinder.explicit;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.matchfinder.Matcher;

import java.util.Deque;
import java.util.HashMap;

public class ExplicitMeasureMatchFinder extends AbstractEntityMatchFinder {

	public MetaDataInfo[] getMetaDataMatchesForMeasure(QDMeasure qdMeasure, Boolean limitNoOfEntities, HashMap<Integer, MetaDataInfo[]> idVSMetadataInfoStore, Deque<QDEntityInfo> qdEntityInfoStack, DBDetails dBDetails) {
		
		MetaDataInfo[] metaDataInfos = new MetaDataInfo[] {};

		String[] rawTokens = qdMeasure.getTokens();

		// The existing-metadata check sits inside the token check, so a measure with null tokens
		// returns empty even if it already carries metadata.
		if (rawTokens != null) {
			MetaDataInfo [] existingMDI = qdMeasure.getMetaDataInformation();
			if(existingMDI != null && existingMDI.length > 0)
			{
				setSelectedColumnsStatusForMetaDataInformation(existingMDI);
				return existingMDI;
			}
			metaDataInfos = Matcher.getColumnsDetailsForEntity(qdMeasure, limitNoOfEntities, dBDetails);
			// The fallback can return null, in which case any match found is placed on
			// qdEntityInfoStack rather than returned.
			if (metaDataInfos.length == 0) // no columns found, fall back to dictionary match
			{
				metaDataInfos = getEntitiesUsingDictionaryMatch(qdMeasure.getTokens(), qdMeasure.getId(), qdMeasure.getSpan(), qdEntityInfoStack, dBDetails);
			}		
					
		}

		return metaDataInfos;
	}

	
	
}
