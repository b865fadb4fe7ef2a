/*
 * Wraps a list of ChangeFromPrevDate entries, stored as given and returned by the single getter.
 * It does not extend ComputationResult, so it carries no meta or date details.
 */
package com.zoho.nlp.computationengine;

import java.util.List;

public class CategoryChangeFromPrevDate {

    private final List<ChangeFromPrevDate> changeFromPrevDateList;
    private boolean ongDateNeglected;

    public CategoryChangeFromPrevDate(List<ChangeFromPrevDate> changeFromPrevDateList) {
        super();
        this.changeFromPrevDateList = changeFromPrevDateList;
    }

    public List<ChangeFromPrevDate> getChangeFromPrevDateList() {
        return changeFromPrevDateList;
    }

}
