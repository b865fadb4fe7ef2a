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
	public static void create() {
		// Both paths are fixed absolute build-machine locations. Any failure, including a missing
		// file, is only logged, so the method returns normally.
		try {
			// create indexer object
			GeoDataLuceneIndexer geoDataLuceneIndexer = GeoDataLuceneUtil
					.getIndexer("/home/local/EXAMPLECORP/builduser/Allbuilds/AppReportsBuild/APPREPORTS_NLP_21_OVER_DEFAULT_BRANCH_SCALAR_IDENTIFIER/appreports/build/APPDB/output/Platform/Sas/tomcat/webapps/ROOT/WEB-INF/conf/nlp/dictionary/columnTypeSuggest/Index/");
			// Add file to create data model
			geoDataLuceneIndexer.indexFile(
					"/home/local/EXAMPLECORP/builduser/Allbuilds/AppReportsBuild/APPREPORTS_NLP_21_OVER_DEFAULT_BRANCH_SCALAR_IDENTIFIER/appreports/build/APPDB/output/Platform/Sas/tomcat/webapps/ROOT/WEB-INF/conf/nlp/dictionary/columnTypeSuggest/zrgeoredisdump.csv");
			// Used to close the index
			geoDataLuceneIndexer.close();
		} catch (Exception e) {
			// When indexFile throws, close is skipped and the indexer is left open.
			LOGGER.log(Level.SEVERE, "Exception occured while creating index", e);
		}

	}

	/**
	 * Runs {@link #create()}.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Command-line arguments are ignored; the paths are fixed inside create.
		create();
	}

}
