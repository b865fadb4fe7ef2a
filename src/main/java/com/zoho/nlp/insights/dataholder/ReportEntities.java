/*
 * Carries the measures, dimensions and optional criteria chosen for one report as three arrays,
 * fixed at construction and read back through getters.
 */
package com.zoho.nlp.insights.dataholder;

public class ReportEntities
{
   private InsightDimension[] insightDimensions;
   private InsightMeasure[] insightMeasures;
   private InsightCriteria[] insightCriteria;

   public ReportEntities(InsightMeasure[] insightMeasures, InsightDimension[] insightDimensions, InsightCriteria[] insightCriteria)
   {
      this.insightDimensions = insightDimensions;
      this.insightMeasures = insightMeasures;
      this.insightCriteria = insightCriteria;
   }

   /**
    * Leaves criteria null, so callers of getInsightCriteria must handle null as well as an empty
    * array.
    */
   public ReportEntities(InsightMeasure[] insightMeasures, InsightDimension[] insightDimensions)
   {
      this.insightDimensions = insightDimensions;
      this.insightMeasures = insightMeasures;
      this.insightCriteria = null;
   }

   /**
    * Getters hand back the stored arrays themselves, so a caller's changes to elements show up in
    * this object.
    */
   public InsightDimension[] getInsightDimensions()
   {
      return this.insightDimensions;
   }

   public InsightMeasure[] getInsightMeasures()
   {
      return this.insightMeasures;
   }
   
   public InsightCriteria[] getInsightCriteria()
   {
      return this.insightCriteria;
   }
}
