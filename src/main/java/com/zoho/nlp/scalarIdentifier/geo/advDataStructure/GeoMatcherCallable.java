/*
 * Wraps a geo lookup for one string so it can run as a Callable task, returning a Pair of the
 * input string and its GeoMatch array.
 */
package com.zoho.nlp.scalarIdentifier.geo.advDataStructure;

import com.zoho.nlp.dataholder.Pair;

import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

@Deprecated
public class GeoMatcherCallable implements Callable {
    private static final Logger LOGGER = Logger.getLogger(GeoMatcherCallable.class.getName());
    private String targetData;
    private GeoMatch[] geoMatches;

    public GeoMatcherCallable(String targetData){
        this.targetData = targetData;
        // Starts empty, so a lookup that fails on the first run still yields a Pair with no
        // matches.
        geoMatches = new GeoMatch[0];
    }

    @Override
    public Object call() throws Exception{
        try {
            geoMatches = GeoMatcher.getMatches(targetData);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding geo Matches", e);
        }
        return new Pair<>(targetData, geoMatches);
    }
    /**
     * Does the same work as call, but directly rather than through an executor; a failed run keeps
     * the previous matches.
     */
    public Object getMatches(){
        try {
            geoMatches = GeoMatcher.getMatches(targetData);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while finding geo Matches", e);
        }
        return new Pair<>(targetData, geoMatches);
    }
}
