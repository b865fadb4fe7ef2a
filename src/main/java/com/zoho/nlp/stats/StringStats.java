/*
 * Wraps a single String as a Stats value. Both string views return it unchanged, or an empty
 * string when it is null, while getStats returns it raw.
 */
package com.zoho.nlp.stats;

public class StringStats extends Stats {

    private String stats;
    public StringStats(String stats) {
        this.stats = stats;
    }
    public String getStats() {
        return stats;
    }
    @Override
    public String getStatsInStr() {
        if(stats!=null) {
            return stats;
        }
        return "";
    }
    @Override
    public String getFormatedStats() {
        return getStatsInStr();
    }
}
