/*
 * Picks the bullet chart builder that matches the concrete insight class, so callers can ask for
 * chart data, metadata and highlights without knowing which insight they hold.
 */
package com.zoho.nlp.visualization.pictorialvisualization.finder.bullet;

import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.PercentChangeOverTimeInsight;
import com.zoho.nlp.insights.insightdata.PercentChangeRecentPeriodInsight;
import com.zoho.nlp.insights.insightdata.ThresholdForSingleDimDateInsight;
import com.zoho.nlp.insights.insightdata.ThresholdForSingleDimEnumInsight;

public class BulletPictorialVizFactory {
    /**
     * Types are tested in order. The date and the enum threshold insights both get
     * ThresholdForSingleDimDatePicViz, which reads either variant, and both percent-change types
     * share one builder. Any other type, including null, yields null, so callers must check the
     * result before use.
     */
    public static BulletPictorialViz getInstance(DescriptiveID insightData) {
        BulletPictorialViz bulletPictorialViz;
        if(insightData instanceof ThresholdForSingleDimDateInsight) {
            bulletPictorialViz = new ThresholdForSingleDimDatePicViz();
        } else if(insightData instanceof ThresholdForSingleDimEnumInsight){
            bulletPictorialViz = new ThresholdForSingleDimDatePicViz();
        }  else if(insightData instanceof PercentChangeOverTimeInsight || insightData instanceof PercentChangeRecentPeriodInsight){
            bulletPictorialViz = new PercentChangeBulletPictorialViz();
        }  else {
            bulletPictorialViz = null;
        }
        return bulletPictorialViz;
    }
}
