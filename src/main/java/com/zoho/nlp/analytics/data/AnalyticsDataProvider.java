/*
 * Abstract source of chart data: an implementation returns RAZData for the given x-axis
 * dimensions, y-axis measures, filter criteria and database details, plus an untyped options
 * object.
 */
package com.zoho.nlp.analytics.data;

import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;

public abstract class AnalyticsDataProvider {

    public abstract RAZData getData(Dimension[] xAxis, Measure[] yAxis, Criteria[] filters, DBDetails dbDetails, Object options) throws NLPException;
}
