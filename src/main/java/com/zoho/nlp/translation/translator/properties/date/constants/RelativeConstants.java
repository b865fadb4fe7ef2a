/*
 * Holds the defaults used for relative dates: a short relativeThisIncomplete value, a default date
 * type, the default unit for that type kept in a RelativeDateTimeDefaults, and a default
 * RelativeType. The constructors chain down to the three-argument one, so new RelativeConstants()
 * gives 0, DAY, 20 and LAST.
 */
package com.zoho.nlp.translation.translator.properties.date.constants;

import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.translator.date.types.relative.RelativeType;

/*
 * RelativeConstants holding all vital constants needed for relative dates
 */

public class RelativeConstants implements Cloneable {
    private short relativeThisIncomplete;
    private DateIndvCriteria.DateType defaultDateFormat;
    private RelativeDateTimeDefaults dateTimeDefaults;
    private RelativeType defaultRelativeType;

    public short getRelativeThisIncomplete() {
        return relativeThisIncomplete;
    }

    public void setRelativeThisIncomplete(short relativeThisIncomplete) {
        this.relativeThisIncomplete = relativeThisIncomplete;
    }

    public RelativeConstants() {
        this((short) 0);
    }

    public RelativeConstants(short thisIncomplete) {
        this(thisIncomplete, DateIndvCriteria.DateType.DAY, 20);
    }

    public RelativeConstants(short relativeThisIncomplete, DateIndvCriteria.DateType defaultDateFormat, int defaultUnit) {
        this.relativeThisIncomplete = relativeThisIncomplete;
        this.dateTimeDefaults = new RelativeDateTimeDefaults();
        this.defaultDateFormat = defaultDateFormat;
        // The unit is stored under defaultDateFormat, the same key getDefaultDateUnit uses to read
        // it back.
        this.dateTimeDefaults.setDefaultUnit(defaultDateFormat, defaultUnit);
        // Every constructor sets LAST here, and only the setter can change it.
        this.defaultRelativeType = RelativeType.LAST;
    }

    public RelativeDateTimeDefaults getDateTimeDefaults() {
        return dateTimeDefaults;
    }

    public DateIndvCriteria.DateType getDefaultDateFormat() {
        return this.defaultDateFormat;
    }

    public int getDefaultDateUnit() {
        return this.dateTimeDefaults.getDefaultUnit(this.defaultDateFormat);
    }

    public RelativeType getDefaultRelativeType() {
        return defaultRelativeType;
    }

    public void setDefaultRelativeType(RelativeType defaultRelativeType) {
        this.defaultRelativeType = defaultRelativeType;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same RelativeDateTimeDefaults
     * instance, and units changed through one object are seen through the other.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this exception cannot arise; it is wrapped in an
            // InternalError so that clone need not declare it.
            throw new InternalError(e);
        }
    }

}
