/*
 * Maps each FeatureCategory to a processor class whose fully qualified name is read from an
 * application property, then creates it reflectively through its no-argument constructor. Casting
 * to the feature's abstract base turns a misconfigured class into a ClassCastException. A name
 * that cannot be loaded or instantiated surfaces to the caller as ClassNotFoundException or
 * InstantiationException.
 */
package com.zoho.nlp.insights.openai;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

public class InsightsLLMFeaturesFactory {


        /**
         * Every enum constant has a branch, so the final null is reached only when feature is
         * null. The == comparisons do not throw on a null argument.
         */
        public static OpenAiEngine getFeatureInstance(FeatureCategory feature) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
            String featureImplClass=null;
        if (FeatureCategory.KDA_AUTO_SUGGEST_COLUMNS == feature){
            featureImplClass=  NLPUtil.getPropertyValue("APP_PROPERTY_OPENAI_KDA_COLUMN_SUGG_CLASS","RAZ", Language.ENGLISH );
            return (SuggestKdaColumns) Class.forName(featureImplClass).newInstance();
        }
        else if (FeatureCategory.ZIA_INSIGHT_SUMMARY == feature){
            featureImplClass=  NLPUtil.getPropertyValue("APP_PROPERTY_OPENAI_INSIGHT_SUMMARY_CLASS","RAZ", Language.ENGLISH );
            return (InsightSummaries) Class.forName(featureImplClass).newInstance();
        }
        else if ( FeatureCategory.TOP_ZIA_INSIGHTS == feature){
            featureImplClass=  NLPUtil.getPropertyValue("APP_PROPERTY_OPENAI_RANKED_INSIGHT_CLASS","RAZ", Language.ENGLISH );
            return (KeyInsightsExtraction) Class.forName(featureImplClass).newInstance();
        }
        else if (FeatureCategory.PRESCRIPTIVE_INSIGHTS == feature){
            featureImplClass=  NLPUtil.getPropertyValue("APP_PROPERTY_OPENAI_PRESCRIPTIVE_INSIGHT_CLASS","RAZ", Language.ENGLISH );
            return (PrescriptiveInsights) Class.forName(featureImplClass).newInstance();
        }
        else if (FeatureCategory.KEY_INFLUENCERS == feature){
            // The last two features use the single-argument property lookup, while the first four
            // also pass "RAZ" and Language.ENGLISH.
            featureImplClass=  NLPUtil.getPropertyValue("APP_PROPERTY_OPENAI_DIAGNOSTIC_ANALYSIS_CLASS");
            return (KeyDriversFinder) Class.forName(featureImplClass).newInstance();
        }

        else if (FeatureCategory.FOLLOW_UP_QUERY_GENERATION == feature){
            featureImplClass=  NLPUtil.getPropertyValue("APP_PROPERTY_OPENAI_FOLLOW_UP_QUERY_GENERATION_CLASS");
            return (FollowUpQueryGeneration) Class.forName(featureImplClass).newInstance();
        }
        return null;
    }

}
