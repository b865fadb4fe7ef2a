package com.zoho.nlp.datamodel.meta;

/**
 *  Contains the relational information of specific query.
 */
public class RelationalInformation {

    /**
     * Denotes the mean relational score
     */
    private final Double meanRelScore;

    /**
     * Denotes the number of table involved in the specific query
     */
    private final Integer numberOfTablesInvolved;

    /**
     * Constructor for RelationalInformation
     *
     * @param meanRelScore Contains the mean relational score
     * @param tablesInvolved Contains the number of tables involved
     */
    public RelationalInformation(Double meanRelScore, Integer tablesInvolved) {
        // Both values are stored as given, including null. The score is not computed or
        // range-checked here.
        this.meanRelScore = meanRelScore;
        this.numberOfTablesInvolved = tablesInvolved;
    }

    /**
     * Gets the mean relational score.
     *
     * @return Double
     */
    public Double getMeanRelScore() {
        return meanRelScore;
    }

    /**
     * Gets the number of tables involved.
     *
     * @return Integer
     */
    public Integer getNumberOfTablesInvolved() {
        return numberOfTablesInvolved;
    }

}
