/*
 * Describes a numeric range by an optional start and end value and a RangeType, on top of the
 * interval and relational condition from RangeCriteria. NumericCriteria reads these to render
 * text: ABOVE uses the start, BELOW uses the end, and BETWEEN or no type uses both. equals and
 * hashCode both cover the start, the end and the type, and clone copies both bounds deeply.
 */
package com.zoho.nlp.translation.datastructure.numeric;

import com.zoho.nlp.translation.datastructure.RangeCriteria;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NumericRangeCriteria extends RangeCriteria {

    private NumericIndvCriteria startValue;
    private NumericIndvCriteria endValue;
    private RangeType rangeType;

    /**
     * Chooses which bounds apply when NumericCriteria renders the range.
     */
    public enum RangeType {
        ABOVE, BELOW, BETWEEN
    }

    private static final Logger LOGGER = Logger.getLogger(NumericRangeCriteria.class.getName());


    /**
     * Replaces any earlier start bound, and null clears it.
     */
    public void addStartValue(NumericIndvCriteria numIndvCriteria) {
        this.startValue = numIndvCriteria;
    }

    public void addEndValue(NumericIndvCriteria numIndvCriteria) {
        this.endValue = numIndvCriteria;
    }

    public void addRangeType(RangeType rangeType) {
        this.rangeType = rangeType;
    }

    public RangeType getRangeType() {
        return rangeType;
    }

    public NumericIndvCriteria getStartValue() {
        return startValue;
    }

    public NumericIndvCriteria getEndValue() {
        return endValue;
    }

    @Override
    public boolean equals(Object testNumericRangeObject) {
        try {
            // A wrong type or a null argument throws inside this block, which is logged and
            // returns false. Bounds are compared with NumericIndvCriteria.equals, which ignores
            // units.
            NumericRangeCriteria numericRangeCriteria = (NumericRangeCriteria) testNumericRangeObject;
            // A start or end value that is null on both sides compares as equal. The interval
            // and relational condition of the range itself are not compared.
            if (Objects.equals(numericRangeCriteria.getStartValue(), this.startValue)
                    && Objects.equals(numericRangeCriteria.getEndValue(), this.getEndValue())
                    && (numericRangeCriteria.getRangeType() == this.rangeType)) {
                return Boolean.TRUE;
            }

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while comparing NumericRangeCriteria objects", e);
        }
        return Boolean.FALSE;
    }

    @Override
    public int hashCode() {
        // Built from the bounds' own hashes, which depend only on their values, and from the type,
        // so equal ranges always hash alike.
        int hash = 7;
        hash = 97 * hash + Objects.hashCode(this.startValue);
        hash = 97 * hash + Objects.hashCode(this.endValue);
        hash = 97 * hash + Objects.hashCode(this.rangeType);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            // Each non-null bound is copied through its own clone. Type, interval and condition
            // are copied only when they are set. A failure is logged and null is returned.
            NumericRangeCriteria clonedNumericRangeCriteria = new NumericRangeCriteria();
            NumericIndvCriteria clonedStartValue = null;
            NumericIndvCriteria clonedEndValue = null;
            if (this.startValue != null) {
                clonedStartValue = (NumericIndvCriteria) this.startValue.clone();
                clonedNumericRangeCriteria.addStartValue(clonedStartValue);
            }
            if (this.endValue != null) {
                clonedEndValue = (NumericIndvCriteria) this.endValue.clone();
                clonedNumericRangeCriteria.addEndValue(clonedEndValue);
            }
            if (this.rangeType != null) clonedNumericRangeCriteria.addRangeType(this.rangeType);
            if (this.interval != null) clonedNumericRangeCriteria.setInterval(this.interval);
            if (this.relConditon != null) clonedNumericRangeCriteria.setRelCondition(this.relConditon);
            return clonedNumericRangeCriteria;

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while cloning NumericRangeCriteria ", e);
        }

        return null;
    }
}
