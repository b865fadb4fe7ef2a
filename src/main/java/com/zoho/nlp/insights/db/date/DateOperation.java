/*
 * Base for date-part operations: subclasses implement convert, which maps a value string to a part
 * string under the overall configuration, and getSqliteFunction, which builds an SQL expression
 * for a column.
 */
package com.zoho.nlp.insights.db.date;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;

/**
 * DateOperation
 *
 */
public abstract class DateOperation {
    public abstract String convert(String val, InsightsOverallConf insightConfiguration) throws NLPException;
    public abstract String getSqliteFunction(String columnName, DescriptiveIOConf insightConfiguration);
}
