package com.zoho.nlp.raz.ranking.property.metaproperty.dblevel;

import com.zoho.nlp.datamodel.meta.ColumnPriority;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.TablePriority;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;

public class DBLevelMetaPropertyRankUtil {

    /**
     * Returns Ranking score of Column based on
     * Column Priority
     * @param columnPriority
     *            Column Priority
     * @return Double value of score
     */
    public static double getColumnPriorityScore(ColumnPriority columnPriority) {
        double score = 0.0;
        if (columnPriority != null) {
            switch (columnPriority) {
                case HIGH:
                    score = 1;
                    break;
                case MEDIUM:
                    score = 0.75;
                    break;
                case DEFAULT:
                    score = 0.5;
                    break;
                case LOW:
                    score = 0.25;
                    break;
                default:
                    break;
            }

        }
        return score;

    }

    /**
     * Returns Ranking score of Table based on
     * Table Priority
     * @param tablePriority
     *            Table Priority
     * @return Double value of score
     */
    public static double getTablePriorityScore(TablePriority tablePriority) {
        double score = 0.0;
        if (tablePriority != null) {
            switch (tablePriority) {
                case HIGH:
                    score = 1;
                    break;
                case MEDIUM:
                    score = 0.75;
                    break;
                case DEFAULT:
                    score = 0.5;
                    break;
                case LOW:
                    score = 0.25;
                    break;
                default:
                    break;
            }

        }
        return score;

    }

    /**
     * Returns Ranking score based on Column Property PRIMARY,LOOKUP or OTHER
     * @param columnProperty
     *            Column Property
     * @param isPkOrLookup
     *            isPkOrLookup of the Column
     * @return Double value of score
     */
    public static double getColumnPropertyScore(ColumnProperty columnProperty, Boolean isPkOrLookup) {
        double score = 0.0;
        if (columnProperty != null) {
            if (columnProperty == ColumnProperty.PRIMARY) {
                score = 0.25;
            } else if (columnProperty == ColumnProperty.LOOKUP) {
                score = 0;
            } else if ((isPkOrLookup != null) && (isPkOrLookup == true)) {
                score = 0.125;
            } else {
                score = 1;
            }

        }
        return score;

    }

    /**
     * Always returns 1, whatever the arguments.
     */
    public static double getColumnTypeScore(ColumnType columnType, Datatype scalarType) {
        return 1;
    }

    /**
     * Returns Normalized score of both table and column priorities
     * @param tablePriority,columnPriority
     * @return Double value of score
     */
    public static double getPriorityScoreforColumn(TablePriority tablePriority, ColumnPriority columnPriority) {
        double score = 0.0;
        double tablePriorityScore = getTablePriorityScore(tablePriority);
        double columnPriorityScore = getColumnPriorityScore(columnPriority);
        if (columnPriority != null) {
            score = (tablePriorityScore + columnPriorityScore) / 2;
        } else {
            score = tablePriorityScore;

        }
        return score;

    }
    /**
     * Returns Ranking score of Column based on
     * Column Category
     * @param categoryMatchStage
     *            Column Category match stage
     * @return Double value of score
     */
    public static double getCategoryScore(FormatMatchStage  categoryMatchStage) {
        switch (categoryMatchStage) {
            case DIRECT:
                return 1;
            case SAME_CATEGORY_MATCH:
                return 0.75;
            case SAME_DATATYPE_MATCH:
                return 0.6;
            case NO_MATCH:
                return 0;
            case MISC:
                return 0.5;
            default:
                return 0;
        }
    }
}
