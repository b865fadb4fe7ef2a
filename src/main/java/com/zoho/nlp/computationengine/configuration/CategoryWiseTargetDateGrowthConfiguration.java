/*
 * Holds a fixed limit and an ORDER choice, TOP or BOTTOM, both set once by the constructor and
 * read back through getters.
 */
package com.zoho.nlp.computationengine.configuration;

public class CategoryWiseTargetDateGrowthConfiguration {

    private final int limit;

    private final ORDER order;

    public enum ORDER {TOP, BOTTOM}

    public CategoryWiseTargetDateGrowthConfiguration(int limit, ORDER order) {
        this.limit = limit;
        this.order = order;
    }

    public int getLimit() {
        return limit;
    }

    public ORDER getOrder() {
        return order;
    }
}
