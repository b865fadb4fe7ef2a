/*
 * Pairs a sort direction with a position in the query's display-column list.
 */
package com.zoho.nlp.aql.dataholder;

public class AQLOrder {

    /**
     * Index into the array from AQLQuery.getDispCols; it is not checked against that array's
     * length here.
     */
    private final int dispColIndex;
    private final AQLOrderType aqlOrderType;

    public AQLOrder(int dispColIndex, AQLOrderType aqlOrderType) {
        this.dispColIndex = dispColIndex;
        this.aqlOrderType = aqlOrderType;
    }

    public int getDispColIndex() {
        return this.dispColIndex;
    }

    public AQLOrderType getAqlOrderType() {
        return this.aqlOrderType;
    }

}
