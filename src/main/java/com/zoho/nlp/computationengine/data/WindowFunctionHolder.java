/*
 * Pairs a window function kind with the index of the dimension it runs along; both values are
 * fixed at construction.
 */
package com.zoho.nlp.computationengine.data;

public class WindowFunctionHolder {

    private final WindowFunction windowFunctionType;
    /**
     * Holds an index rather than a dimension object, even though the accessor is named
     * getBaseDimension; as an Integer it can be null.
     */
    private final Integer baseDimensionIndex;

    public WindowFunctionHolder(WindowFunction windowFunctionType, Integer baseDimension) {
        this.windowFunctionType = windowFunctionType;
        this.baseDimensionIndex = baseDimension;
    }

    public WindowFunction getWindowFunctionType() {
        return windowFunctionType;
    }

    public Integer getBaseDimension() {
        return baseDimensionIndex;
    }

}
