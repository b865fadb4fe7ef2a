/*
 * Marked deprecated, it maps no measures to columns: the four-argument lookup logs at FINE and
 * returns a new empty list, and the overload that also takes a cluster ID throws
 * UnsupportedOperationException.
 */
package com.zoho.nlp.raz;

import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDEntityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

@Deprecated
public class NLPMapper {
    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger(NLPMapper.class.getName());

    /**
     * Every argument is ignored, and each call returns a fresh mutable list, so adding to it
     * affects nothing shared.
     */
    public List<MapperCombination> getMappedColumns(QDEntityInfo[] measuresToMap, Boolean crossCluster, Long zdbID, HttpServletRequest request) {
        LOGGER.log(Level.FINE, "Dummy Mapper Engine");
        List<MapperCombination> mapperCombinations = new ArrayList<>();
        return mapperCombinations;
    }
    public List<MapperCombination> getMappedColumns(QDEntityInfo[] measuresToMap, Boolean crossCluster, Long zdbID, Long clusterID, HttpServletRequest request) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
