/*
 * Mutable details holder. Beyond the base concept and output type, it keeps a deviation, a
 * condition, a drill-down flag and three focus strings. All of these are set after construction.
 */
package com.zoho.nlp.raz.complexqueries.extraction;

import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Deviation;
import com.zoho.nlp.raz.complexqueries.OutputType;

public class OutlierConceptDetails extends ComplexQueryConceptDetails {

    /**
     * Null until setDeviation is called; the constructor assigns none of the fields declared in
     * this class.
     */
    private Deviation deviation;
    private ComplexQueryConceptCondition complexQueryConceptCondition;
    /**
     * Defaults to false. Its accessors follow the boolean bean pattern, as isDrilledDown and
     * setDrilledDown.
     */
    private boolean isDrilledDown;
    /**
     * The three focused_ fields are plain strings with no format check here, and each one is null
     * until its setter runs.
     */
    private String focused_Date;
    private String focused_Date_Type;
    private String focused_String;


    /**
     * Only the base fields are set here, so every field declared in this class keeps its Java
     * default: false for the flag and null for the rest.
     */
    public OutlierConceptDetails(Concept concept, OutputType outputType) {
        super(concept, outputType);
    }

    public void setDrilledDown(boolean drilledDown) {
        isDrilledDown = drilledDown;
    }

    public Deviation getDeviation() {
        return deviation;
    }

    public String getFocused_String() {
        return focused_String;
    }

    public void setFocused_String(String focused_String) {
        this.focused_String = focused_String;
    }

    public String getFocused_Date() {
        return focused_Date;
    }

    public void setFocused_Date(String focused_Date) {
        this.focused_Date = focused_Date;
    }

    public String getFocused_Date_Type() {
        return focused_Date_Type;
    }

    public void setFocused_Date_Type(String focused_Date_Type) {
        this.focused_Date_Type = focused_Date_Type;
    }

    public boolean isDrilledDown() {
        return isDrilledDown;
    }

    public void setDeviation(Deviation deviation) {
        this.deviation = deviation;
    }

    public ComplexQueryConceptCondition getComplexQueryConceptCondition() {
        return complexQueryConceptCondition;
    }

    public void setComplexQueryConceptCondition(ComplexQueryConceptCondition complexQueryConceptCondition) {
        this.complexQueryConceptCondition = complexQueryConceptCondition;
    }
}
