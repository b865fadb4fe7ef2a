package com.zoho.nlp.scalarIdentifier.geo.lucene;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Util class to facilitate access of Lucene operations
 */
public class GeoDataLuceneUtil {

    /**
     * Loggers are named after GeoDataLuceneSearcher, so messages from this class appear under that
     * name.
     */
    private static final Logger LOGGER = Logger.getLogger(GeoDataLuceneSearcher.class.getName());

    /**
     * Gets the Lucene indexer
     *
     * @param destinationPath    The path to be created for the indexes
     * @return the Lucene indexer
     */
    public static GeoDataLuceneIndexer getIndexer(String destinationPath) {
        // Construction failures are logged and turned into null rather than thrown.
        try {
            return new GeoDataLuceneIndexer(destinationPath);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while getting indexer: " + e.toString());
        }
        return null;
    }

    /**
     * Gets the Lucene searcher
     *
     * @param indexFilePath The path to where the indexes are located
     * @return The Lucene searcher
     */
    public static GeoDataLuceneSearcher getSearcher(String indexFilePath) {
        try {
            return new GeoDataLuceneSearcher(indexFilePath);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while getting searcher: " + e.toString());
        }
        return null;
    }

    /**
     * Loads the searcher into the matcher for future use
     *
     * @param indexFilePath The path to where the indexes are located
     */
    public static void loadSearcher(String indexFilePath) {
        // If the searcher cannot be created, null is loaded, and later matches return null until a
        // good searcher is loaded.
        GeoLuceneMatcher.loadSearcher(getSearcher(indexFilePath));
    }
}
