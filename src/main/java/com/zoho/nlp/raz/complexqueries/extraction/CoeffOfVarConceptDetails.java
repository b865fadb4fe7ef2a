/*
 * Details holder that adds one mutable condition to the concept and output type fixed by the base
 * class.
 */
package com.zoho.nlp.raz.complexqueries.extraction;

import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.OutputType;

public class CoeffOfVarConceptDetails extends ComplexQueryConceptDetails {
    /**
     * Stays null until setComplexQueryConceptCondition is called, so readers must handle a missing
     * condition.
     */
    private ComplexQueryConceptCondition complexQueryConceptCondition;

    public CoeffOfVarConceptDetails(Concept concept, OutputType outputType) {
        super(concept, outputType);
    }

    public ComplexQueryConceptCondition getComplexQueryConceptCondition() {
        return complexQueryConceptCondition;
    }

    public void setComplexQueryConceptCondition(ComplexQueryConceptCondition complexQueryConceptCondition) {
        this.complexQueryConceptCondition = complexQueryConceptCondition;
    }

}
