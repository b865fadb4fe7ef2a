/*
 * Holds one numeric value with an optional unit, on top of the interval and relational condition
 * from IndvCriteria. Equality checks the value, the interval and the relational condition but not
 * the unit. The hash uses only the value, so equal objects always hash alike.
 */
package com.zoho.nlp.translation.datastructure.numeric;

import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.translation.datastructure.IndvCriteria;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NumericIndvCriteria extends IndvCriteria {

    private Double numValue;
    private Type unit;

    private static final Logger LOGGER = Logger.getLogger(NumericIndvCriteria.class.getName());

    /**
     * Replaces any earlier value instead of accumulating.
     */
    public void addNumValue(Double numValue) {
        this.numValue = numValue;
    }

    public Double getNumValue() {
        return this.numValue;
    }

    public void setUnit(Type unit) {
        this.unit = unit;
    }

    public Type getUnit() {
        return unit;
    }

    @Override
    public boolean equals(Object testNumericIndvObject) {
        try {
            // Anything that isn't a NumericIndvCriteria, a null argument, or an argument whose
            // value is null makes this path throw. The exception is logged and false is returned.
            NumericIndvCriteria numericIndvObject = (NumericIndvCriteria) testNumericIndvObject;
            if (numericIndvObject.getNumValue().equals(this.numValue)
                    && (numericIndvObject.getInterval() == this.getInterval())
                    && (numericIndvObject.getRelCondition() == this.getRelCondition())) {
                return Boolean.TRUE;
            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while comparing NumericIndvCriteria objects", e);
        }
        return Boolean.FALSE;
    }

    @Override
    public int hashCode() {
        // Unit, interval and condition are left out, so objects that differ only in those collide
        // but stay consistent with equals.
        int hash = 7;
        hash = 67 * hash + Objects.hashCode(this.numValue);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // The unit is shared by reference. Interval, condition and value are copied only when
            // they are non-null, so unset fields stay unset in the copy. Any failure is logged and
            // null is returned.
            NumericIndvCriteria clonedNumericIndvCriteria = new NumericIndvCriteria();
            clonedNumericIndvCriteria.unit = this.unit;
            if (this.interval != null) clonedNumericIndvCriteria.setInterval(this.interval);
            if (this.relConditon != null) clonedNumericIndvCriteria.setRelCondition(this.relConditon);
            if (this.numValue != null) clonedNumericIndvCriteria.addNumValue(this.numValue);
            return clonedNumericIndvCriteria;

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while cloning NumericIndvCriteria ", e);
        }

        return null;
    }
}
