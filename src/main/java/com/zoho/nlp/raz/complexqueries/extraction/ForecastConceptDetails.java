/*
 * Details holder whose condition is required at construction and cannot change afterwards, since
 * the field is final and has no setter.
 */
package com.zoho.nlp.raz.complexqueries.extraction;

import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.OutputType;

public class ForecastConceptDetails extends ComplexQueryConceptDetails {

    private final ComplexQueryConceptCondition complexQueryConceptCondition;

    /**
     * Passing null here leaves the condition null for good, because the constructor does not check
     * it.
     */
    public ForecastConceptDetails(Concept concept, OutputType outputType, ComplexQueryConceptCondition complexQueryConceptCondition) {
        super(concept, outputType);
        this.complexQueryConceptCondition = complexQueryConceptCondition;
    }

    public ComplexQueryConceptCondition getComplexQueryConceptCondition() {
        return complexQueryConceptCondition;
    }
}
