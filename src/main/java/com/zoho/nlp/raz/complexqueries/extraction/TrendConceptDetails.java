/*
 * Details holder that combines a fixed condition, given to the constructor and final, with a
 * direction that can still be changed through its setter.
 */
package com.zoho.nlp.raz.complexqueries.extraction;

import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;

public class TrendConceptDetails extends ComplexQueryConceptDetails {

    /**
     * Final with no setter, so the value passed at construction, null included, is kept for the
     * object's whole life.
     */
    private final ComplexQueryConceptCondition complexQueryConceptCondition;
    /**
     * Not a constructor argument; it stays null until setDirection is called.
     */
    private Direction direction;

    public TrendConceptDetails(Concept concept, OutputType outputType, ComplexQueryConceptCondition complexQueryConceptCondition) {
        super(concept, outputType);
        this.complexQueryConceptCondition = complexQueryConceptCondition;
    }

    public ComplexQueryConceptCondition getComplexQueryConceptCondition() {
        return complexQueryConceptCondition;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }


}
