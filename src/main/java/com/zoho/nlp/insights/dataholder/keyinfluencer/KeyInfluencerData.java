/*
 * Wraps one description string, set once and read by KeyInfluencer.toString; null is stored as
 * given.
 */
package com.zoho.nlp.insights.dataholder.keyinfluencer;

public class KeyInfluencerData
{
   private String keyInfluencerData;

   public KeyInfluencerData(String keyInfluencerData)
   {
      this.keyInfluencerData = keyInfluencerData;
   }

   public String getKeyInfluencerDataString()
   {
      return this.keyInfluencerData;
   }
}
