/*
 * Data provider that ignores every argument and returns a new, empty DataRowWise on each call.
 */
package com.zoho.nlp.data;

import com.zoho.nlp.analytics.data.AnalyticsDataProvider;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dbdetails.DBDetails;

public class DefaultDataProvider extends AnalyticsDataProvider {

    @Override
    public RAZData getData(Dimension[] dimensions, Measure[] measues, Criteria[] criteria, DBDetails dbDetails, Object razServiceContent) {
        return new DataRowWise();         
    }
}
