/*
 * Records one influence found on a target measure: the influencing column, a text description of
 * it, and two numeric scores, all set at construction. Extra results (outliers, top contributors,
 * counts, growth anomalies) and an impact percentage are attached later through setters and stay
 * null until then. toString joins the description, column name and causal score into one readable
 * phrase.
 */
package com.zoho.nlp.insights.dataholder.keyinfluencer;

import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightMeasure;

import org.json.JSONObject;

public class KeyInfluencer
{
   private InsightMeasure targetInsightMeasure;
   private InsightColumn keyInfluencerColumn;
   private KeyInfluencerData keyInfluencerData;
   private JSONObject outlierJSON;
   private JSONObject topContributorsJSON;
   private JSONObject countJSON;
   private JSONObject growthAnamolyJSON;
   /**
    * Boxed so it can stay null when no impact percentage was set, unlike the two primitive scores.
    */
   private Double impactPercentage;
   private double causalEffectValue;
   private double edgeWeightValue;

   /**
    * Only the five identity fields are set here; the JSON fields and the impact percentage start
    * null.
    */
   public KeyInfluencer(InsightMeasure targetInsightMeasure, InsightColumn keyInfluencerColumn, KeyInfluencerData keyInfluencerData, double causalEffectValue, double edgeWeightValue)
   {
      this.targetInsightMeasure = targetInsightMeasure;
      this.keyInfluencerColumn = keyInfluencerColumn;
      this.keyInfluencerData = keyInfluencerData;
      this.causalEffectValue = causalEffectValue;
      this.edgeWeightValue = edgeWeightValue;
   }

   public InsightMeasure getTargetInsightMeasure()
   {
      return targetInsightMeasure;
   }

   public InsightColumn getKeyInfluencerColumn()
   {
      return this.keyInfluencerColumn;
   }

   public KeyInfluencerData getKeyInfluencerData()
   {
      return this.keyInfluencerData;
   }

   public double getCausalEffectValue()
   {
      return this.causalEffectValue;
   }

   public double getEdgeWeightValue()
   {
      return this.edgeWeightValue;
   }
   
   public JSONObject getOutlierJSON()
   {
      return outlierJSON;
   }

   public void setOutlierJSON(JSONObject outlierJSON)
   {
      this.outlierJSON = outlierJSON;
   }

   public JSONObject getTopContributorsJSON()
   {
      return topContributorsJSON;
   }

   public void setTopContributorsJSON(JSONObject topContributorsJSON)
   {
      this.topContributorsJSON = topContributorsJSON;
   }

   public JSONObject getCountJSON()
   {
      return countJSON;
   }

   public void setCountJSON(JSONObject countJSON)
   {
      this.countJSON = countJSON;
   }

   public JSONObject getGrowthAnamolyJSON()
   {
      return growthAnamolyJSON;
   }

   public void setGrowthAnamolyJSON(JSONObject growthAnamolyJSON)
   {
      this.growthAnamolyJSON = growthAnamolyJSON;
   }   
   
   public Double getImpactPercentage()
   {
      return impactPercentage;
   }

   public void setImpactPercentage(Double impactPercentage)
   {
      this.impactPercentage = impactPercentage;
   }

   @Override
   public String toString()
   {
      // This local shadows the field, which is why the field reads below use this.
      String keyInfluencerData = "";
      // Both parts are needed for the phrase; if either is null the result is an empty string, not
      // null.
      if (keyInfluencerColumn != null && this.keyInfluencerData != null)
      {
         // Example: description "High sales", column "Region" and causal effect 0.42 give "High
         // sales from Region (0.42)"; a null description string still prints as "null".
         keyInfluencerData = this.keyInfluencerData.getKeyInfluencerDataString();
         keyInfluencerData += " from " + this.keyInfluencerColumn.getColumnName();
         keyInfluencerData += " (" + causalEffectValue + ")";
      }

      return keyInfluencerData;
   }
}
