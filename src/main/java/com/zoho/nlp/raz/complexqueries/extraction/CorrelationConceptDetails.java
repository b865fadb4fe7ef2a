/*
 * Extends the base concept and output type with a direction and a condition. Both are supplied
 * through setters after construction, not through the constructor.
 */
package com.zoho.nlp.raz.complexqueries.extraction;

import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;

public class CorrelationConceptDetails extends ComplexQueryConceptDetails {
    /**
     * Null until setDirection is called; the constructor never assigns it.
     */
    private Direction direction;
    /**
     * Likewise null until its setter runs, so on a freshly built instance both getters return
     * null.
     */
    private ComplexQueryConceptCondition complexQueryConceptCondition;

    public CorrelationConceptDetails(Concept concept, OutputType outputType) {
        super(concept, outputType);
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public ComplexQueryConceptCondition getComplexQueryConceptCondition() {
        return complexQueryConceptCondition;
    }

    public void setComplexQueryConceptCondition(ComplexQueryConceptCondition complexQueryConceptCondition) {
        this.complexQueryConceptCondition = complexQueryConceptCondition;
    }

}
