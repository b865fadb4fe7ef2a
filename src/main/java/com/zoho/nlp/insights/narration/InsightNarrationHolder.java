/*
 * Carries the typed values gathered for one insight, one array per kind, together with its
 * category and subcategory strings. Each array is set and read on its own and stays null until its
 * setter is called. The setters store the array reference itself, so later changes to the caller's
 * array show through the getters. getMetaSet derives table and column metadata from the column
 * entries only.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.narration.xml.Meta;
import com.zoho.nlp.narration.xml.MetaSet;

import java.util.ArrayList;
import java.util.List;

public class InsightNarrationHolder {

    private InsNRNum[] insightNumVals;
    private InsNRTxt[] insightTextVals;
    private InsNRDate[] insightDates;
    private InsNRCol[] insightCols;
    private InsNRFun[] insightFuns;
    private InsNRDateFun[] insightDateFuns;
    private InsNRDatePrep[] insNRDatePreps;
    private InsNRTopBot[] insNRTopBots;
    private String insightCategory;
    private String insightSubCategory;

    public InsightNarrationHolder(String insightCategory, String insightSubCategory) {
        this.insightCategory = insightCategory;
        this.insightSubCategory = insightSubCategory;
    }

    public void setInsightNumVals(InsNRNum[] insightNumVal) {
        this.insightNumVals = insightNumVal;
    }

    public void setInsightTextVals(InsNRTxt[] insightTextVals) {
        this.insightTextVals = insightTextVals;
    }

    public void setInsightCols(InsNRCol[] insightCols) {
        this.insightCols = insightCols;
    }

    public void setInsightFuns(InsNRFun[] insightFuns) {
        this.insightFuns = insightFuns;
    }

    public void setInsightDateFuns(InsNRDateFun[] insightDateFuns) {
        this.insightDateFuns = insightDateFuns;
    }

    public void setInsightDates(InsNRDate[] insightDates) {
        this.insightDates = insightDates;
    }

    public void setInsNRDatePreps(InsNRDatePrep[] insNRDatePreps) {
        this.insNRDatePreps = insNRDatePreps;
    }

    public InsNRNum[] getInsightNumVals() {
        return this.insightNumVals;
    }

    public InsNRTxt[] getInsightTextVals() {
        return this.insightTextVals;
    }

    public InsNRCol[] getInsightCols() {
        return this.insightCols;
    }

    public InsNRFun[] getInsightFuns() {
        return this.insightFuns;
    }

    public InsNRDateFun[] getInsightDateFuns() {
        return this.insightDateFuns;
    }

    public InsNRDate[] getInsightDates() {
        return this.insightDates;
    }

    public InsNRDatePrep[] getInsNRDatePreps() {
        return this.insNRDatePreps;
    }

    public String getInsightCategory() {
        return this.insightCategory;
    }

    public String getInsightSubCategory() {
        return this.insightSubCategory;
    }

    public InsNRTopBot[] getInsNRTopBots() {
        return insNRTopBots;
    }

    public void setInsNRTopBots(InsNRTopBot[] insNRTopBots) {
        this.insNRTopBots = insNRTopBots;
    }

    /**
     * Returns a MetaSet whose meta stays unset when no columns were given. Otherwise it holds one
     * Meta per column in array order, so two columns give a two-element array. A null element or a
     * null column throws NullPointerException.
     */
    public MetaSet getMetaSet() {
        MetaSet metaSet = new MetaSet();
        if (insightCols != null) {
            List<Meta> metas = new ArrayList<>();
            for (InsNRCol insightCol : insightCols) {
                Meta meta = new Meta();
                meta.setTblName(insightCol.getInsightColumn().getTableName());
                meta.setColName(insightCol.getInsightColumn().getColumnName());
                metas.add(meta);
            }
            metaSet.setMeta(metas.toArray(new Meta[metas.size()]));
        }
        return metaSet;
    }

}
