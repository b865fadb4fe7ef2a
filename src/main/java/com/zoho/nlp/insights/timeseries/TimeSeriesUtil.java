package com.zoho.nlp.insights.timeseries;

import java.util.Comparator;

/**
 * <p> This class used form Time series and it has the for holding the methods for
 *         using it as methods .
 */
public class TimeSeriesUtil {
    
	/**
	 *
	 * @param firstVal first value
	 * @param lastVal last value 
	 * @return the Uptrend | downtrend | flat | unknown ( Enum )
	 */
    public static TrendType getTrend(double firstVal,double lastVal){
        // NaN fails all three comparisons and so gives UNKNOWN.
        if(firstVal < lastVal){
            return TrendType.UPTREND;
        }else if(firstVal == lastVal){
            return TrendType.FLAT;
        }else if (firstVal > lastVal ){
            return TrendType.DOWNTREND;
        }
        return TrendType.UNKNOWN;
    }
    
    /**
     * used to order outliers from higher to lower deviation
     * @return Code for larger to lower deviation
     */
    public static Comparator<Outlier> getDeviationComparator() {
        Comparator<Outlier> deviationComparator = new Comparator<Outlier>() {
            @Override
            public int compare(Outlier o1, Outlier o2) {
                // Sorts higher deviation first. The difference is scaled by 100 and truncated
                // toward zero, so gaps below 0.01 compare as equal; for example, 0.005 * 100 =
                // 0.5, which becomes 0. A null deviation throws NullPointerException.
                Double diff = (o2.getDeviationPercentage() - o1.getDeviationPercentage()) * 100;
                return diff.intValue();
            }};
            return deviationComparator;
    }
}
