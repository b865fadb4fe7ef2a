/*
 * Details holder whose direction is fixed by the constructor, unlike the other direction-bearing
 * classes here, which set it through setters. Category and user query are filled in later through
 * setters.
 */
package com.zoho.nlp.raz.complexqueries.extraction;

import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;

public class DiagnosisConceptDetails extends ComplexQueryConceptDetails {


    /**
     * Package-private with no setter, so only the constructor or code in this package can change
     * it. Category and userQuery stay null until their setters run.
     */
    Direction direction;
    String category;
    String userQuery;

    public DiagnosisConceptDetails(Concept concept, Direction direction, OutputType outputType) {
        super(concept, outputType);
        this.direction = direction;
    }


    public Direction getDirection() {
        return direction;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUserQuery() {
        return userQuery;
    }

    public void setUserQuery(String userQuery) {
        this.userQuery = userQuery;
    }

}
