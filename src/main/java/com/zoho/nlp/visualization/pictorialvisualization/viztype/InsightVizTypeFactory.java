/*
 * Resolves the default visualization type and sub type for an insight label in a given language by
 * passing both requests straight to InsightsDefaultVizHandler, with no checks or caching of its
 * own.
 */
package com.zoho.nlp.visualization.pictorialvisualization.viztype;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.visualization.xml.InsightsDefaultVizHandler;

public class InsightVizTypeFactory {

    public static VizType getInsightVizType(Language lang, String insightLabel){
        return InsightsDefaultVizHandler.getInsightsVizType(lang, insightLabel);
    }

    public static VizSubType getInsightVizSubType(Language lang, String insightLabel){
        return InsightsDefaultVizHandler.getInsightsVizSubType(lang, insightLabel);
    }
}
