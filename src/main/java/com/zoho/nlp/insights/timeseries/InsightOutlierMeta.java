package com.zoho.nlp.insights.timeseries;

import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.meta.InsightMeta;

/**
 * <p> This class holds the meta data for Insight Outlier details and stores 
 *         the measure, date column and filter columns.
 */

public class InsightOutlierMeta extends InsightMeta{

    /**
     * The measure array and dimension array each hold exactly this one measure and this one date
     * column.
     */
    InsightMeasure mainMeasure;
    
    InsightDimension dateColumn;

    /**
     *
     * @param mainMeasure main measure of outlier 
     * @param dateColumn date column detail
     * @param filterColumns filter column detail
     */
    public InsightOutlierMeta(InsightMeasure mainMeasure, InsightDimension dateColumn, InsightCriteria[] filterColumns){

        this.mainMeasure=mainMeasure;
        this.measures=new InsightMeasure[]{mainMeasure};
        this.dateColumn=dateColumn;
        this.dimensions=new InsightDimension[]{dateColumn};
        this.criteria=filterColumns;
    }
    
    public InsightMeasure getMainMeasure() {
        return mainMeasure;
    }

    public InsightDimension getDateColumn() {
        return dateColumn;
    }
}
