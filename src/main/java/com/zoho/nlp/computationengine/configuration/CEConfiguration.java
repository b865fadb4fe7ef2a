/*
 * Carries the settings that computations share: language and time zone, fixed at construction,
 * plus a fiscal year, a week configuration and two flags set later through setters. The fiscal
 * year and week configuration stay null, and the flags false, until set. The date operations read
 * both; a null fiscal year means plain calendar years. The week operations dereference the week
 * configuration, so it must be set before they run.
 */
package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.TimeZone;

public class CEConfiguration {

    private ComputationFiscalYear computationFiscalYear;
    
    private WeekConfiguration weekConfiguration;
    
    private boolean isChildTableInvolved;

    public boolean isChildTableInvolved() {
        return isChildTableInvolved;
    }

    public void setChildTableInvolved(boolean childTableInvolved) {
        isChildTableInvolved = childTableInvolved;
    }

    public ComputationFiscalYear getComputationFiscalYear() {
        return computationFiscalYear;
    }

    public void setComputationFiscalYear(ComputationFiscalYear computationFiscalYear) {
        this.computationFiscalYear = computationFiscalYear;
    }
    
    
    private final Language language ;

    private final TimeZone timeZone;
    
    private boolean ongDateExcluded;

    public CEConfiguration(Language lang, TimeZone timezone)
    {
        this.language  = lang;
        this.timeZone = timezone;
    }

    public Language getLanguage() {
        return language;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public WeekConfiguration getWeekConfiguration() {
        return weekConfiguration;
    }

    public void setWeekConfiguration(WeekConfiguration weekConfiguration) {
        this.weekConfiguration = weekConfiguration;
    }
    
    public boolean isOngDateExcluded() {
        return ongDateExcluded;
    }

    public void setOngDateExcluded(boolean ongDateExcluded) {
        this.ongDateExcluded = ongDateExcluded;
    }

    
}
