/*
 * Combines a column's table and column priority, its primary or lookup property and how well its
 * format matched into one weighted rank. getRank asks DBLevelMetaPropertyRankUtil for a score
 * between 0 and 1 for each aspect, then weights them 0.5, 0.1 and 0.4, so the rank also stays
 * between 0 and 1. The format match stage is the only input that can change after construction.
 */
package com.zoho.nlp.raz.ranking.property.metaproperty.dblevel;

import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.ranking.property.metaproperty.MetaPropertyRankHolderInterface;

/**
 * Holds details to be used for computation for Property Ranking involving, Table Priority,
 * Column Priority, is Primary Or Lookup, Column Property, Data Type of the Column, format match stage
 */

public class DBLevelMetaPropertyRankHolder implements MetaPropertyRankHolderInterface<DBLevelMetaPropertyRankHolder> {

    private final TablePriority tablePriority;
    private final ColumnPriority columnPriority;
    private final ColumnProperty columnProperty;

    private final ColumnType columnType;
    private final Boolean isPrimaryOrLookup;
    /**
     * Must be non-null before getRank runs, because switching on a null enum throws
     * NullPointerException.
     */
    private FormatMatchStage typeMatchStage;

    public DBLevelMetaPropertyRankHolder(TablePriority tablePriority, ColumnPriority columnPriority,
            ColumnProperty columnProperty, FormatMatchStage typeMatchStage, ColumnType columnType, Boolean isPrimaryOrLookup) {

        this.tablePriority = tablePriority;
        this.columnPriority = columnPriority;
        this.columnProperty = columnProperty;
        this.columnType = columnType;
        this.typeMatchStage = typeMatchStage;
        this.isPrimaryOrLookup=isPrimaryOrLookup;

    }

    public void setTypeMatchStage(FormatMatchStage typeMatchStage) {
        this.typeMatchStage = typeMatchStage;
    }

    /**
     * Ignores this instance and returns the argument cast to this type; an argument of any other
     * type throws ClassCastException.
     */
    @Override
    public DBLevelMetaPropertyRankHolder updateRank(Object rankObject) {
         return (DBLevelMetaPropertyRankHolder) rankObject;
    }

    /**
     * Example: a HIGH table and MEDIUM column give a priority score of (1 + 0.75) / 2 = 0.875, a
     * PRIMARY property scores 0.25, and SAME_CATEGORY_MATCH scores 0.75, so the rank is 0.4375 +
     * 0.025 + 0.3 = 0.7625. A null column priority makes the priority score the table score alone.
     */
    @Override
    public Double getRank() {

        return (DBLevelMetaPropertyRankConstants.METAPROPERTYRANK_PRIORITY_CONTRIBUTION * DBLevelMetaPropertyRankUtil
                .getPriorityScoreforColumn(tablePriority, columnPriority))
                + (DBLevelMetaPropertyRankConstants.METAPROPERTYRANK_COLUMNPROPERTY_CONTRIBUTION *  DBLevelMetaPropertyRankUtil
                .getColumnPropertyScore(columnProperty,isPrimaryOrLookup))
                + (DBLevelMetaPropertyRankConstants.METAPROPERTYRANK_FORMATTYPE_CONTRIBUTION *  DBLevelMetaPropertyRankUtil
                .getCategoryScore(typeMatchStage));
    }

    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DBLevelMetaPropertyRankHolder").append("\t");
        stringBuilder.append("TablePriority-").append(tablePriority).append("\t");
        stringBuilder.append("ColumnPriority-").append(columnPriority).append("\t");
        stringBuilder.append("ColumnProperty-").append(columnProperty).append("\t");
        stringBuilder.append("isPrimaryOrLookup-").append(isPrimaryOrLookup).append("\t");
        stringBuilder.append("category match stage -").append(typeMatchStage).append("\n");
        return stringBuilder.toString();
    }

}
