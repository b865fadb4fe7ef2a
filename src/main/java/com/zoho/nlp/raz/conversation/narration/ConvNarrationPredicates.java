/*
 * Static checks over query parts: whether any criterion's standard criteria is a
 * TopBottomCriteria, and whether any measure uses the DIMENSION function. Each check stops at the
 * first match and returns false for an empty array.
 */
package com.zoho.nlp.raz.conversation.narration;

import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;

public class ConvNarrationPredicates {
    
    public static Boolean isTopBottomPresent(ICriteria[] criteriaArray) {
        for(ICriteria criteria: criteriaArray) {
            if(criteria.getStandardCriteria() instanceof TopBottomCriteria) {
                return true;
            }
        }
        return Boolean.FALSE;
    }
    
   public static Boolean isDimensionMeasurePresent(IMeasure[] measures){
       for(IMeasure measure: measures){
           // Measures with no function are skipped rather than compared.
           if(measure.getFunction() != null && measure.getFunction().equals(Function.DIMENSION)){
               return Boolean.TRUE;
           }
       }
       return Boolean.FALSE;
   }
    
}
