/*
 * Holds a chart position and scores it by its distance from a fixed maximum of seven columns, so
 * earlier positions give larger inputs.
 */
package com.zoho.nlp.raz.insights.ranking;

import com.zoho.nlp.ranking.datamodel.RankHolderInterface;
import com.zoho.nlp.ranking.util.RankingUtil;

public class OrderPrecedenceRankHolder implements RankHolderInterface<OrderPrecedenceRankHolder> {

    private final Integer maxColumns = 7;

    private final Integer orderInChart;

    public OrderPrecedenceRankHolder(Integer orderInChart) {
        this.orderInChart = orderInChart;
    }

    @Override
    public OrderPrecedenceRankHolder updateRank(Object obj) {
        return (OrderPrecedenceRankHolder) obj;
    }

    @Override
    public Double getRank() {
        // For orderInChart 2 this passes 7 - 2 = 5 with bounds 1.0 and 0.0; a null orderInChart
        // throws on unboxing.
        return RankingUtil.normalizer(1.0, 0.0, maxColumns.doubleValue() - orderInChart.doubleValue());
    }

}
