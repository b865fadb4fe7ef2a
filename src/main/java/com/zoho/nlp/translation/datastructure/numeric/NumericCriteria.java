/*
 * Holds a numeric condition as two arrays, one of single values and one of ranges, plus an
 * optional type tag. When no tag is set, the type is derived from which arrays are non-empty.
 * toString renders every single value and then every range as bracketed text, using
 * getValueWithInterval for the brackets and getRangeValue for the range wording. equals and
 * hashCode compare the arrays through the inherited sameElements and unorderedHash helpers, and
 * clone copies each element through its own clone.
 */
package com.zoho.nlp.translation.datastructure.numeric;

import com.zoho.nlp.translation.datastructure.IndvCriteria;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NumericCriteria extends StandardCriteria {

    private static final Logger LOGGER = Logger.getLogger(NumericCriteria.class.getName());

    public enum NumericCriteriaType {
        INDIVIDUAL, RANGE, INDIVIDUAL_AND_RANGE;
    }

    /**
     * Both arrays start empty and their setters ignore null, so neither field is ever null and the
     * null checks in toString and clone always pass.
     */
    private  NumericIndvCriteria[] numericIndvCriteria = new NumericIndvCriteria[0];
    private  NumericRangeCriteria[] numericRangeCriteria = new NumericRangeCriteria[0];
    private NumericCriteriaType numericCriteriaType;

    public void setNumericIndvCriteria(NumericIndvCriteria[] numericIndvCriteria) {
        // A null argument leaves the previous array in place. The array is stored by reference, so
        // later changes made by the caller show through here.
        if (numericIndvCriteria != null) this.numericIndvCriteria = numericIndvCriteria;

    }

    public void setNumericRangeCriteria(NumericRangeCriteria[] numericRangeCriteria) {
        if (numericRangeCriteria != null) this.numericRangeCriteria = numericRangeCriteria;

    }

    public NumericIndvCriteria[] getNumericIndvCriteria() {
        return numericIndvCriteria;
    }

    public NumericRangeCriteria[] getNumericRangeCriteria() {
        return numericRangeCriteria;
    }

    public void setNumericCriteriaType(NumericCriteriaType numericCriteriaType) {
        // Null is ignored, so once a type is set this setter cannot clear it again.
        if (numericCriteriaType != null) this.numericCriteriaType = numericCriteriaType;
    }

    /**
     * An explicit tag wins even if it disagrees with the arrays. Otherwise, one value and no
     * ranges gives INDIVIDUAL, both arrays non-empty gives INDIVIDUAL_AND_RANGE, and both empty
     * gives null.
     */
    public NumericCriteriaType getNumericCriteriaType() {
        if (numericCriteriaType != null) return numericCriteriaType;

        if ((numericIndvCriteria.length > 0) && (numericRangeCriteria.length > 0))
            return NumericCriteriaType.INDIVIDUAL_AND_RANGE;
        if (numericIndvCriteria.length > 0) return NumericCriteriaType.INDIVIDUAL;
        if (numericRangeCriteria.length > 0) return NumericCriteriaType.RANGE;

        return null;
    }

    @Override
    public String toString() {
        // Every piece appended below starts with a space from getValueWithInterval. For example, a
        // closed 5.0 and an open BETWEEN 1.0 and 3.0 build " [5.0] (BETWEEN 1.0 AND 3.0)", which
        // is returned as "[5.0] (BETWEEN 1.0 AND 3.0)".
        StringBuilder numValue = new StringBuilder();
        if (numericIndvCriteria != null) {
            for (int i = 0; i < numericIndvCriteria.length; i++) {
                // String.valueOf prints a Double such as 5 as "5.0", and prints a null value as
                // "null".
                String value = String.valueOf(numericIndvCriteria[i].getNumValue());
                String unit = null;
                if(numericIndvCriteria[i].getUnit() != null){
                	unit = numericIndvCriteria[i].getUnit().getLeafTypeString();
                }
                value = getValueWithInterval(value, numericIndvCriteria[i].getInterval());
                numValue.append(value);
                // For single values the unit text is appended after the closing bracket with no
                // space, whereas for ranges it goes inside each bound.
                if (unit != null) numValue.append(unit);
            }
        }

        if (numericRangeCriteria != null) {
            for (int i = 0; i < numericRangeCriteria.length; i++) {
                String startValue = null;
                String endValue = null;
                // A missing bound stays null here and appears as the text "null" once
                // getRangeValue concatenates it.
                if (numericRangeCriteria[i].getStartValue() != null) {
                    startValue = String.valueOf(numericRangeCriteria[i].getStartValue().getNumValue());
                    if (numericRangeCriteria[i].getStartValue().getUnit() != null)
                    	startValue += numericRangeCriteria[i].getStartValue().getUnit().getLeafTypeString();
                }

                if (numericRangeCriteria[i].getEndValue() != null) {
                    endValue = String.valueOf(numericRangeCriteria[i].getEndValue().getNumValue());
                    if (numericRangeCriteria[i].getEndValue().getUnit() != null)
                        endValue += numericRangeCriteria[i].getEndValue().getUnit().getLeafTypeString();
                }

                String rangeValue = getRangeValue(startValue, endValue, numericRangeCriteria[i].getRangeType());
                rangeValue = getValueWithInterval(rangeValue, numericRangeCriteria[i].getInterval());
                numValue.append(rangeValue);
            }
        }
        // drop the leading space added before each value
        return numValue.length() > 0 ? numValue.toString().substring(1) : "";

    }


    /**
     * Any interval other than OPEN_INTERVAL, including null, gets square brackets. The leading
     * space separates consecutive pieces and is stripped once at the end of toString.
     */
    private static String getValueWithInterval(String value, IndvCriteria.Interval interval) {
        if (interval == IndvCriteria.Interval.OPEN_INTERVAL) value = "(" + value + ")";
        else value = "[" + value + "]";
        return " " + value;
    }


    /**
     * A null range type is worded as BETWEEN. ABOVE shows only the start and BELOW only the end,
     * so a bound the type does not use is left out even if it is set.
     */
    private static String getRangeValue(String startValue, String endValue, NumericRangeCriteria.RangeType numericRangeType) {

        String rangeValue;
        if (null == numericRangeType) rangeValue = NumericRangeCriteria.RangeType.BETWEEN + " " + startValue + " AND " + endValue;
        else {

            switch (numericRangeType) {
                case ABOVE: {
                    rangeValue = NumericRangeCriteria.RangeType.ABOVE + " " + startValue;
                    break;
                }
                case BELOW: {
                    rangeValue = NumericRangeCriteria.RangeType.BELOW + " " + endValue;
                    break;
                }
                default: {
                    rangeValue = NumericRangeCriteria.RangeType.BETWEEN + " " + startValue + " AND " + endValue;
                    break;
                }
            }
        }

        return rangeValue;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            NumericCriteria clonedNumericCriteria = new NumericCriteria();
            if (numericIndvCriteria != null) {
                NumericIndvCriteria[] clonedNumericIndvCriteria = new NumericIndvCriteria[numericIndvCriteria.length];
                for (int i = 0; i < numericIndvCriteria.length; i++) {
                    clonedNumericIndvCriteria[i] = (NumericIndvCriteria) numericIndvCriteria[i].clone();
                }
                NumericRangeCriteria[] clonedNumericIRangeCriteria = new NumericRangeCriteria[numericRangeCriteria.length];
                for (int i = 0; i < numericRangeCriteria.length; i++) {
                    clonedNumericIRangeCriteria[i] = (NumericRangeCriteria) numericRangeCriteria[i].clone();
                }

                clonedNumericCriteria.setNumericIndvCriteria(clonedNumericIndvCriteria);
                clonedNumericCriteria.setNumericRangeCriteria(clonedNumericIRangeCriteria);
                clonedNumericCriteria.setNumericCriteriaType(this.numericCriteriaType);
            }
            return clonedNumericCriteria;

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while cloning NumericRangeCriteria", e);
        }

        return null;
    }

    @Override
    public boolean equals(Object standardCriteria) {
        try {
            if (!(standardCriteria instanceof NumericCriteria)) return false;

            NumericCriteria numericCriteria = (NumericCriteria) standardCriteria;
            if (!sameElements(this.numericIndvCriteria, numericCriteria.numericIndvCriteria)) return false;
            if (!sameElements(this.numericRangeCriteria, numericCriteria.numericRangeCriteria)) return false;

            if (this.numericCriteriaType != null) {
                if (numericCriteria.numericCriteriaType != null) {
                    if (!numericCriteria.numericCriteriaType.equals(this.numericCriteriaType)) return false;
                } else return false;
            } else {
                if (numericCriteria.numericCriteriaType != null) return false;
            }

            return true;

        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured while checking if numeric criteria is equal", e);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the stored type field, like equals, so objects that equals treats as the same get
        // the same hash.
        int hash = 3;
        // The arrays are hashed as sets, since equals ignores element order and count.
        hash = 13 * hash + unorderedHash(this.numericIndvCriteria);
        hash = 13 * hash + unorderedHash(this.numericRangeCriteria);
        hash = 13 * hash + Objects.hashCode(this.numericCriteriaType);
        return hash;
    }
}
