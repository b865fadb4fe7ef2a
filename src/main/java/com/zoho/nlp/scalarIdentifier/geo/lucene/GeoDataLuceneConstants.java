/*
 * Lucene field names for the indexed lowercased place name and the stored id string.
 */
package com.zoho.nlp.scalarIdentifier.geo.lucene;

public class GeoDataLuceneConstants {

    public static final String NAME = "name";
    public static final String ID = "id";
}
