/*
 * Entry point that pairs a views match-finder model with a tree data implementation. getMatches
 * hands the query to a new ViewsMetaDataMatcher on each call. findDict builds a
 * ViewsMetaDataDictionary over the tokens and returns its spans.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.matchfinder.DataMatch;
import com.zoho.nlp.matchfinder.data.DataDictSpan;
import com.zoho.nlp.matchfinder.data.TreeDataInterface;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ViewsMetaDataMatchFinder {
	private static final Logger LOGGER = Logger.getLogger(ViewsMetaDataMatchFinder.class.getName());
	private ViewsMetaDataMatchFinderModel viewsMetaDataMatchFinderModel;
	private TreeDataInterface treeDataImpl;

	public ViewsMetaDataMatchFinder(ViewsMetaDataMatchFinderModel dataMatchFinderModel, TreeDataInterface treeDataImpl) {
		this.viewsMetaDataMatchFinderModel = dataMatchFinderModel;
		this.treeDataImpl = treeDataImpl;
	}

	public DataMatch[] getMatches(String query, Boolean queryPreProcessing) {
		ViewsMetaDataMatcher dataMatcher = new ViewsMetaDataMatcher();
		return dataMatcher.getDataMatches(query, queryPreProcessing, this.viewsMetaDataMatchFinderModel, this.treeDataImpl);
	}

	public DataDictSpan findDict(String[] tokens, Boolean tokensStemming, int  maxEdits) {
		// Starts as an empty result, so an exception thrown by the dictionary constructor still
		// yields a non-null, empty DataDictSpan.
		DataDictSpan dataDictSpan = new DataDictSpan();
		try {
			ViewsMetaDataDictionary viewsMetaDataDictionary = new ViewsMetaDataDictionary(tokens, viewsMetaDataMatchFinderModel, treeDataImpl, tokensStemming, maxEdits);
			dataDictSpan = viewsMetaDataDictionary.getDictSpans();
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}
		return dataDictSpan;
	}

}
