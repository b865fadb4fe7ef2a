package com.zoho.nlp.scalarIdentifier.geo.lucene.model;

import com.zoho.nlp.scalarIdentifier.geo.lucene.GeoDataLuceneIndexer;
import com.zoho.nlp.scalarIdentifier.geo.lucene.GeoDataLuceneUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoDataLuceneModelCreator {

	private static final Logger LOGGER = Logger.getLogger(GeoDataLuceneModelCreator.class.getName());

	/**
	 * used to create the index file
	 */
	public static void create(String confRoot) {
		// Both paths are under the conf root. Any failure, including a missing file, is only
		// logged, so the method returns normally.
		try {
			// create indexer object
			GeoDataLuceneIndexer geoDataLuceneIndexer = GeoDataLuceneUtil
					.getIndexer(confRoot + "conf/nlp/dictionary/columnTypeSuggest/Index/");
			// Add file to create data model
			geoDataLuceneIndexer.indexFile(
					confRoot + "conf/nlp/dictionary/columnTypeSuggest/zrgeoredisdump.csv");
			// Used to close the index
			geoDataLuceneIndexer.close();
		} catch (Exception e) {
			// When indexFile throws, close is skipped and the indexer is left open.
			LOGGER.log(Level.SEVERE, "Exception occured while creating index", e);
		}

	}

	/**
	 * Runs {@link #create(String)} on the conf root given as first argument.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		create(args[0]);
	}

}
