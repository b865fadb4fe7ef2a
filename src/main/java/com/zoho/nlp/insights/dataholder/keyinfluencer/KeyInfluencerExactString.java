/*
 * Mutable holder for one description string; it reads null until setKeyInfluencerData is called.
 */
package com.zoho.nlp.insights.dataholder.keyinfluencer;

public class KeyInfluencerExactString
{

   private String keyInfluencerData;

   public void setKeyInfluencerData(String keyInfluencerData)
   {
      this.keyInfluencerData = keyInfluencerData;
   }

   public String getKeyInfluencerData()
   {
      return keyInfluencerData;
   }
}
