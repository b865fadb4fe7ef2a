/*
 * Collects what describes one query: a join type, a row limit and offset, a summarize flag, and
 * lists of display columns, filter columns, mdf filter columns and order entries. Callers build it
 * with the add methods and then read the lists back. The display, filter and order lists come back
 * as new arrays, while the mdf list is returned as the live list. Order entries point at display
 * columns by position, so the order in which display columns are added fixes what each order index
 * means.
 */
package com.zoho.nlp.aql.dataholder;

import java.util.ArrayList;
import java.util.List;

public class AQLQuery {

    private final AQLJoinType aqlJoinType;
    /**
     * Limit and offset are non-final Long values, so they can be null and can be reset after
     * construction through their setters.
     */
    private Long dataFetchLimit;
    private Long dataOffSet;
    private final Boolean summarize;
    private final List<AQLDispColumn> dispColList;
    private final List<AQLFilterColumn> filterColList;
    private final List<AQLFilterColumn> mdfColList;
    private final List<AQLOrder> orderList;

    public AQLQuery(AQLJoinType aqlJoinType, Long dataFetchLimit, Long dataOffSet, Boolean summarize) {
        this.aqlJoinType = aqlJoinType;
        this.dataFetchLimit = dataFetchLimit;
        this.dataOffSet = dataOffSet;
        this.summarize = summarize;
        this.dispColList = new ArrayList<>();
        this.filterColList = new ArrayList<>();
        this.mdfColList = new ArrayList<>();
        this.orderList = new ArrayList<>();
    }

    public void addDispCol(AQLDispColumn dispColumn) {
        this.dispColList.add(dispColumn);
    }

    public void addFilterCol(AQLFilterColumn filterColumn) {
        this.filterColList.add(filterColumn);
    }

    public void addOrderCol(AQLOrder aQLOrder) {
        this.orderList.add(aQLOrder);
    }

    public void addMdfCol(AQLFilterColumn mdfColumn) {
        this.mdfColList.add(mdfColumn);
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it change this query.
     */
    public List<AQLFilterColumn> getMdfColList() {
        return this.mdfColList;
    }

    public AQLJoinType getAqlJoinType() {
        return this.aqlJoinType;
    }

    public Long getDataFetchLimit() {
        return this.dataFetchLimit;
    }

    public Long getDataOffSet() {
        return this.dataOffSet;
    }

    public void setDataFetchLimit(Long limit) {
        this.dataFetchLimit = limit;
    }

    public void setDataOffSet(Long offSet) {
        this.dataOffSet = offSet;
    }

    public Boolean isSummarize() {
        return this.summarize;
    }

    /**
     * Copies the list into a new array sized to its current length, so later additions do not show
     * in an array already returned; the column objects themselves are shared.
     */
    public AQLDispColumn[] getDispCols() {
        return this.dispColList.toArray(new AQLDispColumn[this.dispColList.size()]);
    }

    public AQLFilterColumn[] getFilterCols() {
        return this.filterColList.toArray(new AQLFilterColumn[this.filterColList.size()]);
    }

    public AQLOrder[] getOrders() {
        return this.orderList.toArray(new AQLOrder[this.orderList.size()]);
    }

}
