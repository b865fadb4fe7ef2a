/*
 * Mutable holder for three values about an ongoing date: whether one is present, whether it is
 * excluded, and its string value. Each result class shown here passes an instance to the
 * ComputationResult constructor.
 */
package com.zoho.nlp.computationengine;

public class OngoingDateDetails {
    private boolean ongoingDate;
    private boolean ongoingDateExcluded;
    private String ongoingDateVal;

    /**
     * No argument is checked, so ongoingDateVal may be null and the two flags are independent;
     * excluded can be true while ongoingDate is false.
     */
    public OngoingDateDetails(boolean ongoingDate, boolean ongoingDateExcluded, String ongoingDateVal) {
        this.ongoingDate = ongoingDate;
        this.ongoingDateExcluded = ongoingDateExcluded;
        this.ongoingDateVal = ongoingDateVal;
    }

    public boolean hasOngoingDate() {
        return ongoingDate;
    }

    public void setOngoingDate(boolean ongoingDate) {
        this.ongoingDate = ongoingDate;
    }

    public boolean isOngoingDateExcluded() {
        return ongoingDateExcluded;
    }

    public void setOngoingDateExcluded(boolean ongoingDateExcluded) {
        this.ongoingDateExcluded = ongoingDateExcluded;
    }

    public String getOngoingDateVal() {
        return ongoingDateVal;
    }

    public void setOngoingDateVal(String ongoingDateVal) {
        this.ongoingDateVal = ongoingDateVal;
    }
}
