/*
 * Holds one shared searcher, set by loadSearcher, which column finders query for name matches and
 * then read the matched documents from; until a searcher is loaded, or after null is loaded, every
 * lookup returns null.
 */
package com.zoho.nlp.scalarIdentifier.geo.lucene;

import com.zoho.nlp.Lucene.LuceneSearcher;

import java.io.IOException;
import java.util.logging.Logger;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.TopDocs;

class GeoLuceneMatcher {

    private static final Logger LOGGER = Logger.getLogger(GeoLuceneMatcher.class.getName());

    /**
     * Static, so one loadSearcher call serves all callers, and a later call replaces it.
     */
    private static LuceneSearcher searcher = null;

    public static void loadSearcher(GeoDataLuceneSearcher geoDataLuceneSearcher) {
        searcher = geoDataLuceneSearcher;
    }

    public static TopDocs getMatches(String[] sampleData) {
        if (searcher != null) {
            return searcher.search(sampleData);
        } else {
            return null;
        }
    }

    public static TopDocs getMatches(String datum) {
        if (searcher != null) {
            return searcher.search(datum);
        } else {
            return null;
        }
    }

    /**
     * The doc number must come from a TopDocs hit of this same searcher.
     */
    static Document getDocument(int doc) throws IOException {
        if (searcher != null) {
            return searcher.getDocument(doc);
        }
        return null;
    }
}
