package com.zoho.nlp.scalarIdentifier.geo.lucene;

import com.zoho.nlp.scalarIdentifier.data.geo.GeoColumnFinderInterface;
import com.zoho.nlp.scalarIdentifier.geo.advDataStructure.GeoMatch;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoMatcherUtil;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoType;
import com.zoho.nlp.trace.NLPTracer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.document.Document;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TopDocs;

public class LuceneGeoColumnFinder implements GeoColumnFinderInterface {

    private static final Logger LOGGER = Logger.getLogger(LuceneGeoColumnFinder.class.getName());

    /**
     * Decides the geo type of the given data. We are looking at using Lucene to
     * find out the probable geo type.
     *
     * @param sampleData The data whose geo type is to be found
     * @return The most probable geo type, or null if none was found
     */
    @Override
    public GeoType getGeoType(String[] sampleData) {
        try {
            long startTime = System.currentTimeMillis();
            TopDocs docs = GeoLuceneMatcher.getMatches(sampleData);
            long endTime = System.currentTimeMillis();
            NLPTracer.updatedModuleTimeLog("LuceneGeoColumnFinder.getGeoType", (endTime - startTime));
            LOGGER.log(Level.WARNING, "LuceneGeoColumnFinder.getGeoType: {0}", endTime - startTime);
            // Share of matches is worked out against the number of samples, so null or empty
            // sample arrays end up in the catch or give no type.
            GeoType geoTypes[] = geoTypesWithHighProbabilityAboveThreshold(docs, sampleData.length);
            if (geoTypes != null && geoTypes.length > 0) {
                // When several types tie for the top share, the one listed first in the tied list
                // is returned.
                return geoTypes[0];
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while finding the geotype for data using Lucene", e);
        }
        return null;
    }

    /**
     * Decides whether the given data is of the geo type specified. We are
     * looking at using Lucene to find the geo type and compare to see if it is
     * the one specified.
     *
     * @param sampleData The data to be checked
     * @param geoType The geo type to compare against
     * @return true if the data is of the given geo type
     */
    @Override
    public boolean isGeoType(String[] sampleData, GeoType geoType) {
        try {
            long startTime = System.currentTimeMillis();
            TopDocs docs = GeoLuceneMatcher.getMatches(sampleData);
            long endTime = System.currentTimeMillis();
            NLPTracer.updatedModuleTimeLog("LuceneGeoColumnFinder.isGeoType", (endTime - startTime));
            LOGGER.log(Level.WARNING, "LuceneGeoColumnFinder.isGeoType: " + (endTime - startTime));
            // True if the given type is among those tied for the highest share above 0.75, not
            // only the first one.
            GeoType geoTypes[] = geoTypesWithHighProbabilityAboveThreshold(docs, sampleData.length);
            if (geoTypes != null && geoTypes.length > 0) {
                for (GeoType geoTypeTemp : geoTypes) {
                    if (geoTypeTemp.equals(geoType)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while finding the geotype for data using Lucene", e);
        }
        return false;
    }

    /**
     * Process the top docs to retrieve the geo attributes with most matching
     * frequency greater than 0.75
     *
     * @param docs The top docs to be processed
     * @param sampleDataSize The size of the data from which top docs was created
     * @return The geo attributes
     * @throws IOException
     */
    private static GeoType[] geoTypesWithHighProbabilityAboveThreshold(TopDocs docs, int sampleDataSize) throws IOException {
        Map<GeoType, Integer> geoTypeVSCount = new HashMap<GeoType, Integer>();
        // A null docs, returned when no searcher is loaded or a search fails, throws here; callers
        // catch it and report no match.
        for (ScoreDoc scoreDoc : docs.scoreDocs) {
            Document doc = GeoLuceneMatcher.getDocument(scoreDoc.doc);
            String id = doc.get(GeoDataLuceneConstants.ID);
            // A stored id can hold several entries joined by "$$$$", so one name may count toward
            // several types.
            String[] ids = id.split("\\$\\$\\$\\$");
            for (String s : ids) {
                // Each entry must contain an underscore followed by a byte type code, such as
                // "x_1" for country; otherwise parsing throws.
                byte b = Byte.parseByte(s.split("_")[1]);
                GeoType geoType = GeoMatcherUtil.getGeoTypeValue(b);
                int count = 0;
                if (geoTypeVSCount.containsKey(geoType)) {
                    count = geoTypeVSCount.get(geoType);
                }
                geoTypeVSCount.put(geoType, ++count);
            }
        }
        // Highest probability first
        Map<Double, List<GeoType>> probabilityVSGeoType = new TreeMap<Double, List<GeoType>>(Collections.reverseOrder());
        for (Map.Entry<GeoType, Integer> entry : geoTypeVSCount.entrySet()) {
            // Example: 4 samples and 4 hits for country gives 1.0, which is kept; 3 hits gives
            // 0.75, which is dropped because the test is strictly greater. Counts can be above the
            // sample size when a sample matches more than once.
            Double d = (double) entry.getValue() / (double) sampleDataSize;
            if (d > 0.75) {
                List<GeoType> tempList;
                if (probabilityVSGeoType.containsKey(d)) {
                    tempList = probabilityVSGeoType.get(d);
                } else {
                    tempList = new ArrayList<GeoType>();
                }
                tempList.add(entry.getKey());
                // Types with exactly equal shares are grouped under one key, so ties come back
                // together.
                probabilityVSGeoType.put(d, tempList);
            }
        }
        // Only the first entry is used, which is the highest share because of the reversed
        // ordering; null when no type passes the threshold.
        for (Iterator<Map.Entry<Double, List<GeoType>>> iterator = probabilityVSGeoType.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Double, List<GeoType>> entry = iterator.next();
            return entry.getValue().toArray(new GeoType[entry.getValue().size()]);
        }
        return null;
    }

    @Override
    public GeoMatch[] getGeoMatches(String targetStr) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<String, GeoMatch[]> getGeoMatches(String[] targetStrArr) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public Map<String, GeoMatch[]> getGeoMatches(String[] targetStrArr, Set<GeoType> whiteListedGeoTypes) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
