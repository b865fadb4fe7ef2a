/*
 * Finds geo matches in text by running a DataMatchFinder built over a given model and turning each
 * DataMatch into a GeoMatch that carries its geo types, numeric ID and probability. The batch
 * lookup runs the single-string lookup for each input string. When it is given a set of allowed
 * geo types, it keeps only the matches that have at least one of those types. The finder is built
 * once in the constructor and reused by every call.
 */
package com.zoho.nlp.scalarIdentifier.geo.advDataStructure;

import com.zoho.nlp.matchfinder.DataMatch;
import com.zoho.nlp.matchfinder.data.DataMatchFinder;
import com.zoho.nlp.matchfinder.data.DataMatchFinderModel;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoMatcherUtil;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GeoMatcher1 {

        private final DataMatchFinder dataMatchFinder ;
        public GeoMatcher1(DataMatchFinderModel dataMatchFinderModel){
                dataMatchFinder = new DataMatchFinder(dataMatchFinderModel, new GeoDictImpl<>());
        }


        public GeoMatch[] getMatches(String geoString) {
                        DataMatch[] dataMatches = dataMatchFinder.getMatches(geoString, Boolean.TRUE);
                        return getGeoMatches(dataMatches);
        }


        public Map<String, GeoMatch[]> getMatches(String[] targetStringArr) {
                return getMatches(targetStringArr, null);
        }

        /**
         * Returns one entry per distinct input string, in input order; a repeated string
         * overwrites its earlier entry. The try wraps the whole loop, so an exception on one
         * string is logged and only the entries built before it are returned.
         */
        public Map<String, GeoMatch[]> getMatches(String[] targetStringArr, Set<GeoType> whiteListedGeoTypes) {
                Map<String, GeoMatch[]> targetDataVSGeoMatches = new LinkedHashMap<>();
                try {
                        for (String targetString : targetStringArr) {
                                GeoMatch[] geoMatches = getMatches(targetString);
                                targetDataVSGeoMatches.put(targetString, getRestrictedGeoMatches(geoMatches, whiteListedGeoTypes));
                        }
                }
                catch (Exception e) {
                        Logger.getLogger(GeoMatcher1.class.getName()).log(Level.SEVERE, "Exception occured while finding geo matches", e);
                }
                return targetDataVSGeoMatches;
        }

        private GeoMatch[] getGeoMatches(DataMatch[] dataMatches) {
                GeoMatch[] geoMatches = new GeoMatch[dataMatches.length];
                for (int i = 0; i < dataMatches.length; i++) {
                        // The data ID is cast to Long, so the model must hold Long IDs or this
                        // throws ClassCastException.
                        geoMatches[i] =  new GeoMatch(GeoMatcherUtil.getGeoTypes(dataMatches[i].getDataMatchTypes()),
                                (Long) dataMatches[i].getDataID(), dataMatches[i].getProbability());
                }
                return geoMatches;
        }

        /**
         * A null set turns filtering off and returns the same array; an empty set removes every
         * match.
         */
        private static GeoMatch[] getRestrictedGeoMatches(GeoMatch[] geoMatches, Set<GeoType> allowedGeoTypes) {
                if(allowedGeoTypes == null) {
                        return geoMatches;
                }

                List<GeoMatch> restrictedGeoMatches = new ArrayList<>();

                for (GeoMatch geoMatch : geoMatches) {

                        GeoType[] tempGeoTypes = geoMatch.getGeoType();
                        Boolean validGeoType = isValidGeoType(tempGeoTypes, allowedGeoTypes);
                        if(validGeoType) {
                                restrictedGeoMatches.add(geoMatch);
                        }
                }

                return restrictedGeoMatches.toArray(new GeoMatch[restrictedGeoMatches.size()]);
        }

        /**
         * True as soon as any one type is allowed: a match typed [A, B] is kept when the allowed
         * set is {B} and dropped when it is {C}.
         */
        private static Boolean isValidGeoType(GeoType[] targetGeoTypes, Set<GeoType> sourceGeoTypes) {
                for (GeoType geoType : targetGeoTypes) {
                        if(sourceGeoTypes.contains(geoType)) {
                                return Boolean.TRUE;
                        }
                }

                return Boolean.FALSE;
        }
}
