/*
 * Chooses one span label from the historical and NER labels, preferring the historical one unless
 * the two swap measure and dimension at the same position.
 */
package com.zoho.nlp.raz.autosuggestion.interpretation;

import com.zoho.nlp.autosuggestion.interpretation.SpanHolder;

public class RAZSpanHolder extends SpanHolder {

    @Override
    public String getSpanInfo() {
        if(this.historicalSpanInfo!=null && this.nerSpanInfo!=null) {
            // E.g. historical measure_Start with NER dimension_Start returns dimension_Start; a
            // Start label paired with a Continue label keeps the historical one.
            if((this.historicalSpanInfo.equals("measure_Start") && this.nerSpanInfo.equals("dimension_Start"))
                    || (this.historicalSpanInfo.equals("measure_Continue") && nerSpanInfo.equals("dimension_Continue"))
                    || (this.historicalSpanInfo.equals("dimension_Start") && this.nerSpanInfo.equals("measure_Start"))
                    || (this.historicalSpanInfo.equals("dimension_Continue") && nerSpanInfo.equals("measure_Continue"))) {
                return this.nerSpanInfo;
            }
            return this.historicalSpanInfo;
        }
        if(this.historicalSpanInfo!=null) {
            return this.historicalSpanInfo;
        }
        if(this.nerSpanInfo!=null) {
            return this.nerSpanInfo;
        }
        return null;
    }
    
}
