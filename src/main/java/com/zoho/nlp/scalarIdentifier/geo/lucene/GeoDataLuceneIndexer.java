package com.zoho.nlp.scalarIdentifier.geo.lucene;

import com.zoho.nlp.Lucene.LuceneIndexer;
import com.zoho.nlp.Lucene.LuceneUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StoredField;
import org.apache.lucene.document.StringField;

/**
 * Creates the indexer
 */
public class GeoDataLuceneIndexer extends LuceneIndexer {

    private static final Logger LOGGER = Logger.getLogger(GeoDataLuceneIndexer.class.getName());

    public GeoDataLuceneIndexer(String indexDirFilePath) throws IOException {
        super(indexDirFilePath);
    }

    /**
     * Indexes the given data into Lucene
     *
     * @param geoDataFilePath The path of the file to be indexed
     */
    public void indexFile(String geoDataFilePath) {
        // Each line is split into name and id; lines that do not give exactly two fields are
        // skipped silently.
        try (BufferedReader br = new BufferedReader(new FileReader(geoDataFilePath))) {
            String line = br.readLine();
            long start = System.currentTimeMillis();
            while (line != null) {
                String[] data = LuceneUtil.splitByDoubleQuotesAndComma(line);
                if (data.length == 2) {
                    Document doc = new Document();
                    // The name is a StringField, so it is indexed as one untokenized term and only
                    // exact whole-name queries match it; it is lowercased, as the searcher lowercases
                    // the names it looks up.
                    doc.add(new StringField(GeoDataLuceneConstants.NAME, data[0].toLowerCase(), Field.Store.YES));
                    // The id is only stored, not indexed; the column finder reads it back to get
                    // the type codes.
                    doc.add(new StoredField(GeoDataLuceneConstants.ID, data[1]));
                    index(doc);
                }
                line = br.readLine();
            }
            long end = System.currentTimeMillis();
        } catch (Exception e) {
            // Any failure, including a missing file, is logged and indexing stops; documents added
            // before the failure stay indexed.
            LOGGER.log(Level.SEVERE, "Exception while indexing file: " + e.toString());
        }

    }

}
