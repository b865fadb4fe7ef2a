/*
 * Keeps one ForecastResult per category name, beside the meta and ongoing-date details held by
 * ComputationResult. The map passed to the constructor is the same object the getter returns.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.insights.timeseries.ForecastResult;

import java.util.Map;

public class CategoryForecast extends ComputationResult {

    private final Map<String, ForecastResult> categoryForecastMap;

    public CategoryForecast(Meta meta, OngoingDateDetails ongoingDateDetails,
            Map<String, ForecastResult> categoryForecastMap) {
        super(meta, ongoingDateDetails);
        this.categoryForecastMap = categoryForecastMap;
    }

    public Map<String, ForecastResult> getCategoryForecastMap() {
        return categoryForecastMap;
    }

}
