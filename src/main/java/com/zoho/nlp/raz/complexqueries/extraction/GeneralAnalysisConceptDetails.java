package com.zoho.nlp.raz.complexqueries.extraction;

import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.OutputType;

/**
 * The insight algorithms asked for by name, if any, and the condition; both stay null until their
 * setters are called.
 */
public class GeneralAnalysisConceptDetails extends ComplexQueryConceptDetails {

    private String[] algorithms;
    private ComplexQueryConceptCondition complexQueryConceptCondition;

    public GeneralAnalysisConceptDetails(Concept concept, OutputType outputType) {
        super(concept, outputType);
    }

    public String[] getAlgorithms() {
        return algorithms;
    }

    /**
     * Stored as given, not copied, so a caller that keeps the array shares it.
     */
    public void setAlgorithms(String[] algorithms) {
        this.algorithms = algorithms;
    }

    /**
     * This class has no getter for the condition; it is only set here.
     */
    public void setComplexQueryConceptCondition(ComplexQueryConceptCondition complexQueryConceptCondition) {
        this.complexQueryConceptCondition = complexQueryConceptCondition;
    }
}
