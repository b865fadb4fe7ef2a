/*
 * Creates the data provider. When the RAZ_DATA_PROVIDER property names a class, each call loads
 * that class and builds a new instance through its no-argument constructor; otherwise a new
 * DefaultDataProvider is returned.
 */
package com.zoho.nlp.analytics.data;

import com.zoho.nlp.data.DefaultDataProvider;
import com.zoho.nlp.util.NLPUtil;

public class AnalyticsDataProviderFactory {
    public static final String APPPROPERTY_RAZ_DATA_PROVIDER = "RAZ_DATA_PROVIDER";

    public static AnalyticsDataProvider getRAZDataProvider() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        String razDataProviderImplClass = NLPUtil.getPropertyValue(APPPROPERTY_RAZ_DATA_PROVIDER);
        if (razDataProviderImplClass != null) {
            return (AnalyticsDataProvider) Class.forName(razDataProviderImplClass).newInstance();
        }
        return new DefaultDataProvider();
    }
}
