package com.zoho.nlp.scalarIdentifier.geo.lucene;

import com.zoho.nlp.Lucene.LuceneSearcher;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.search.TopDocs;

/**
 * Performs search on indexed Lucene data
 */
public class GeoDataLuceneSearcher extends LuceneSearcher {

    private static final Logger LOGGER = Logger.getLogger(GeoDataLuceneSearcher.class.getName());

    public GeoDataLuceneSearcher(String indexFilePath) throws IOException {
        super(indexFilePath);
    }

    /**
     * Searches the indexed corpus for the given value
     *
     * @param value The value to be searched for
     * @return the matches
     */
    @Override
    public TopDocs search(String value) {
        // Queries always target the name field; on any exception null is returned, so callers must
        // handle a null TopDocs.
        try {
            return search(GeoDataLuceneConstants.NAME, value);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while searching indexed file: " + e.toString());
        }
        return null;
    }

    /**
     * Searches the indexed corpus for the given values
     *
     * @param values The values to be searched for
     * @return the matches
     */
    @Override
    public TopDocs search(String[] values) {
        try {
            return search(GeoDataLuceneConstants.NAME, values);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception while searching indexed file: " + e.toString());
        }
        return null;
    }
}
