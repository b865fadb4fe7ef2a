package com.zoho.nlp.raz.complexqueries.extraction;

import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.OutputType;

/**
 * Has no fields beyond concept and output type; the constructor is protected, so it is only built
 * from this package or subclasses.
 */
public class CoeffOfVarConceptDetails extends ComplexQueryConceptDetails {
    protected CoeffOfVarConceptDetails(Concept concept, OutputType outputType) {
        super(concept, outputType);
    }

}
