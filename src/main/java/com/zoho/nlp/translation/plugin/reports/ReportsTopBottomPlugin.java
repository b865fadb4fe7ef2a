/*
 * Converts a top/bottom criterion into a single included report filter with no function set. The
 * filter type is "rankingpct" for percentage criteria and "ranking" otherwise, and the value joins
 * the direction word and the count, so TOP with 10 gives "Top 10".
 */
package com.zoho.nlp.translation.plugin.reports;

import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;

import java.util.ArrayList;
import java.util.logging.Logger;

public class ReportsTopBottomPlugin {
    
  private static final Logger LOGGER = Logger.getLogger(ReportsTopBottomPlugin.class.getName());
    
    public ReportsFilter[] pluginOperation(TopBottomCriteria topBottomCriteria) {
        ArrayList<ReportsFilter> reportsFilterList = new ArrayList<ReportsFilter>();
        
        String function = null;
        String filterType = getFilterType(topBottomCriteria.getTopBottomValueType());
        TopBottomCriteria.TopBottomType topOrBottom = topBottomCriteria.getTypeTopBottom();
        String value = getTopOrBottom(topOrBottom) + " " + getTopBottomValue(topBottomCriteria.getValue());
        Boolean inlcude = Boolean.TRUE;
        
        ReportsFilter reportsFilter = new ReportsFilter(function, filterType, value, inlcude);
        reportsFilterList.add(reportsFilter);
        
        return reportsFilterList.toArray(new ReportsFilter[reportsFilterList.size()]);
    }
    
    /**
     * A null count gives a null string, which the concatenation in pluginOperation renders as the
     * text "null".
     */
    private String getTopBottomValue(Integer topBottomCriteria) { 
        String value = null; 
        if (topBottomCriteria != null) { 
            value = String.valueOf(topBottomCriteria);
        }
        return value;
    }
    
    private String getFilterType(TopBottomCriteria.TopBottomValueType valueType) {
        String topBottomValueFilterType="ranking";
        if(valueType==TopBottomCriteria.TopBottomValueType.PERCENTAGE){
            topBottomValueFilterType="rankingpct";
        }
        return topBottomValueFilterType;
    }
    
    /**
     * Any type other than BOTTOM, including null, is treated as "Top"; likewise getFilterType
     * falls back to "ranking" for any type that is null or not PERCENTAGE.
     */
    private String getTopOrBottom(TopBottomCriteria.TopBottomType topOrBottom) {
        if (topOrBottom == TopBottomCriteria.TopBottomType.BOTTOM) {
            return "Bottom";
        }
        return "Top";
    }
}
