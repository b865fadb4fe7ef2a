/*
 * Answers geo questions about column sample values using one shared DataMatchFinderModel. Each
 * call builds a new GeoMatcher1 over that model and gets GeoMatch arrays for each distinct value.
 * getGeoType and isGeoType reduce those arrays through one threshold scoring helper, while the
 * getGeoMatches overloads return raw matches. No state is kept between calls apart from the model
 * reference.
 */
package com.zoho.nlp.scalarIdentifier.geo.advDataStructure;

import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.scalarIdentifier.data.geo.GeoColumnFinderInterface;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoType;
import com.zoho.nlp.trace.NLPTracer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

public class AdvDataStructureGeoColumnFinder implements GeoColumnFinderInterface {

    private final static Logger LOGGER = Logger.getLogger(AdvDataStructureGeoColumnFinder.class.getName());
    /**
     * Set once by the constructor. Every matcher created in this class reads from it.
     */
    DataMatchFinderModel dataMatchFinderModel;

    public AdvDataStructureGeoColumnFinder(DataMatchFinderModel dataMatchFinderModel){
        this.dataMatchFinderModel = dataMatchFinderModel;
    }

    @Override
    public GeoType getGeoType(String[] sampleData) {
        // Only the matching step is timed, and isGeoType logs under this same key.
        long startTime = System.nanoTime();
        Map<String, GeoMatch[]> geoMatches = new GeoMatcher1(dataMatchFinderModel)
                .getMatches(sampleData);
        long endTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("GeoColumnFinder.getGeoType", endTime - startTime);
        // When several types share the top score, the first one is returned, and their order
        // follows HashMap iteration.
        GeoType[] geo = geoTypesWithHighProbabilityAboveThreshold(geoMatches, sampleData.length);
        if (geo != null && geo.length > 0) {
            return geo[0];
        }
        return null;
    }

    private static GeoType[] geoTypesWithHighProbabilityAboveThreshold(Map<String, GeoMatch[]> dataVSGeoMatchesMap,
            int sampleDataSize) {
        // Scores each type by summing the probability of every match that lists it. A value with
        // several matches of one type can push the score above 1.
        Map<GeoType, Double> geoTypesVSProbabilities = new HashMap<>();
        for (Map.Entry<String, GeoMatch[]> dataVSGeoMatches : dataVSGeoMatchesMap.entrySet()) {
            GeoMatch[] geoMatches = dataVSGeoMatches.getValue();
            for (GeoMatch geoMatch : geoMatches) {
                GeoType geoTypes[] = geoMatch.getGeoType();
                for (GeoType geoType : geoTypes) {
                    double probability = 0;
                    if (geoTypesVSProbabilities.containsKey(geoType)) {
                        probability = geoTypesVSProbabilities.get(geoType);
                    }
                    probability += geoMatch.getProbability();
                    geoTypesVSProbabilities.put(geoType, probability);
                }
            }
        }
        // Reverse order puts the highest score first, and types with exactly equal scores share
        // one list.
        Map<Double, List<GeoType>> finalGeoType = new TreeMap<>(Collections.reverseOrder());
        for (Map.Entry<GeoType, Double>  geoTypeVSProbability : geoTypesVSProbabilities.entrySet()) {
            // Map keys are distinct values, but the divisor counts every sample, so duplicates
            // lower the ratio. For example, 4 samples whose CITY matches sum to 3.5 give 0.875,
            // which is kept; a type summing to 2.0 gives 0.5, which is dropped.
            double temp = (double) geoTypeVSProbability.getValue() / (double)sampleDataSize;
            if(temp > 0.75) {
                List<GeoType> tempList;
                if(finalGeoType.containsKey(temp)){
                    tempList = finalGeoType.get(temp);
                }
                else{
                    tempList = new ArrayList<>();
                }
                tempList.add(geoTypeVSProbability.getKey());
                finalGeoType.put(temp, tempList);
            }
        }
        // Returns on the first entry, so only the top-scoring group comes back. If no type passed
        // 0.75, the result is null.
        for (Iterator iterator = finalGeoType.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<Double, List<GeoType>> entry = (Map.Entry<Double, List<GeoType>>) iterator.next();
            return entry.getValue().toArray(new GeoType[entry.getValue().size()]);
            
        }
        return null;
    }

    @Override
    public boolean isGeoType(String[] sampleData, GeoType geoType) {
        long startTime = System.nanoTime();
        Map<String, GeoMatch[]> geoMatches = new GeoMatcher1(dataMatchFinderModel)
                .getMatches(sampleData);
        long endTime = System.nanoTime();
        NLPTracer.updatedModuleTimeLog("GeoColumnFinder.getGeoType", endTime - startTime);
        GeoType[] geo = geoTypesWithHighProbabilityAboveThreshold(geoMatches, sampleData.length);
        if (geo != null && geo.length > 0) {
            for (GeoType geoTypeTemp : geo) {
                // True only when the requested type is in the top-scoring group, not merely above
                // the threshold.
                if(geoTypeTemp.equals(geoType)){
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public GeoMatch[] getGeoMatches(String targetStr) {
        // Delegates directly, with no timing and no threshold.
        return new GeoMatcher1(dataMatchFinderModel).getMatches(targetStr);
    }

    @Override
    public Map<String, GeoMatch[]> getGeoMatches(String[] targetStrArr) {
        return new GeoMatcher1(dataMatchFinderModel).getMatches(targetStrArr);
    }
    
    @Override
    public Map<String, GeoMatch[]> getGeoMatches(String[] targetStrArr,Set<GeoType> whiteListedGeoTypes) {
        return new GeoMatcher1(dataMatchFinderModel).getMatches(targetStrArr,whiteListedGeoTypes);
    }
}
