package com.zoho.nlp.visualization.narration;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.insightdata.DescriptiveID;

/**
 * Builds the narration for one descriptive insight, either whole or limited to a single section.
 */
public interface NarrationVisualization {

    /**
     * Returns the NarrationInsightData object (JSON type)
     *
     * @param descriptiveID identifies the descriptive insight data
     * @return the NarrationInsightData object (JSON type)
     * @throws NLPException
     */
    NarrationInsightData getNarrationInsightData(DescriptiveID descriptiveID) throws NLPException;

    
    /**
     * Returns the NarrationInsightData object (JSON type)
     *
     * @param descriptiveID identifies the descriptive insight data
     * @return the NarrationInsightData object (only Insight Title (JSON type))
     * @throws NLPException
     */
    NarrationInsightData getInsightDataTitle(DescriptiveID descriptiveID) throws NLPException;

    /**
     * Returns the NarrationInsightData object (JSON type)
     *
     * @param descriptiveID identifies the descriptive insight data
     * @return the NarrationInsightData object (only Insight description (JSON type))
     * @throws NLPException
     */
    
    NarrationInsightData getInsightDataDescription(DescriptiveID descriptiveID) throws NLPException;

    /**
     * Returns the NarrationInsightData object (JSON type)
     *
     * @param descriptiveID identifies the descriptive insight data
     * @return the NarrationInsightData object (only Insight explanation (JSON type))
     * @throws NLPException
     */
    NarrationInsightData getInsightDataExplanation(DescriptiveID descriptiveID) throws NLPException;

    /**
     * Returns the time stats key
     *
     * @return Time stats key
     */
    String getTimeStatsKey();

}
