/*
 * Details holder that adds a direction and a condition to the base concept and output type. Both
 * start null and are assigned only through setters.
 */
package com.zoho.nlp.raz.complexqueries.extraction;

import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;

public class SkewnessConceptDetails extends ComplexQueryConceptDetails {

    private Direction direction;
    private ComplexQueryConceptCondition complexQueryConceptCondition;

    public ComplexQueryConceptCondition getComplexQueryConceptCondition() {
        return complexQueryConceptCondition;
    }

    public void setComplexQueryConceptCondition(ComplexQueryConceptCondition complexQueryConceptCondition) {
        this.complexQueryConceptCondition = complexQueryConceptCondition;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * Sets only the base fields, so callers need setDirection and setComplexQueryConceptCondition
     * afterwards if they want those values.
     */
    public SkewnessConceptDetails(Concept concept, OutputType outputType) {
        super(concept, outputType);
    }

}
