/*
 * Groups the template holders for each date form the narration covers: seasonal units from quarter
 * down to second plus weekday, absolute quarters, months, weeks and hours, full dates, full
 * date-times and relative dates. Each form sits in its own array field, and most have a setter and
 * a getter that store and return the array reference as given. The class does no lookup or
 * validation, so callers pick the array for the form they need and must handle null.
 */
package com.zoho.nlp.narration.xml;

public class Date implements Cloneable {

    /**
     * Every field starts null and stays null until its setter runs, so the matching getter also
     * returns null until then.
     */
    private SeasonalQuarter[] seasonalQuarters;
    private SeasonalMonth[] seasonalMonths;
    private SeasonalWeek[] seasonalWeeks;
    private SeasonalWeekDay[] seasonalWeekDays;
    private SeasonalDay[] seasonalDays;
    private SeasonalHour[] seasonalHours;
    /**
     * The field is spelled sesonalMinutes, and its setter and getter use the same spelling.
     */
    private SeasonalMinute[] sesonalMinutes;
    private SeasonalSecond[] seasonalSeconds;
    /**
     * Absolute forms exist only for quarter, month, week and hour; no absolute day, minute or
     * second array is held.
     */
    private AbsoluteQuarter[] absoluteQuarters;
    private AbsoluteMonth[] absoluteMonths;
    private AbsoluteWeek[] absoluteWeeks;
    private AbsoluteHour[] absoluteHours;
    private FullDate[] fullDates;
    private FullDateTime[] fullDateTimes;
    private RelativeDate[] relativeDates;
    
    
     public void setFullDateTimes(FullDateTime[] fullDateTimes) {
        this.fullDateTimes = fullDateTimes;
    }
    
    public FullDateTime[] getFullDateTimes() {
        return fullDateTimes;
    }
    
  
    /**
     * Setters store the caller's array itself, so later changes to that array show through the
     * matching getter.
     */
    public void setSeasonalQuarters(SeasonalQuarter[] seasonalQuarters) {
        this.seasonalQuarters = seasonalQuarters;
    }

    public void setSeasonalMonths(SeasonalMonth[] seasonalMonths) {
        this.seasonalMonths = seasonalMonths;
    }

    public void setSeasonalWeeks(SeasonalWeek[] seasonalWeeks) {
        this.seasonalWeeks = seasonalWeeks;
    }

    public void setSeasonalDays(SeasonalDay[] seasonalDays) {
        this.seasonalDays = seasonalDays;
    }

    public void setSeasonalHours(SeasonalHour[] seasonalHours) {
        this.seasonalHours = seasonalHours;
    }

    public void setSesonalMinutes(SeasonalMinute[] sesonalMinutes) {
        this.sesonalMinutes = sesonalMinutes;
    }

    public void setSeasonalSeconds(SeasonalSecond[] seasonalSeconds) {
        this.seasonalSeconds = seasonalSeconds;
    }

    public void setAbsoluteQuarters(AbsoluteQuarter[] absoluteQuarters) {
        this.absoluteQuarters = absoluteQuarters;
    }

    public void setAbsoluteMonths(AbsoluteMonth[] absoluteMonths) {
        this.absoluteMonths = absoluteMonths;
    }

    public void setAbsoluteWeeks(AbsoluteWeek[] absoluteWeeks) {
        this.absoluteWeeks = absoluteWeeks;
    }

    public void setAbsoluteHours(AbsoluteHour[] absoluteHours) {
        this.absoluteHours = absoluteHours;
    }

    public void setFullDates(FullDate[] fullDates) {
        this.fullDates = fullDates;
    }

    public SeasonalQuarter[] getSeasonalQuarters() {
        return seasonalQuarters;
    }

    public SeasonalMonth[] getSeasonalMonths() {
        return seasonalMonths;
    }

    public SeasonalWeek[] getSeasonalWeeks() {
        return seasonalWeeks;
    }

    public SeasonalDay[] getSeasonalDays() {
        return seasonalDays;
    }

    public SeasonalHour[] getSeasonalHours() {
        return seasonalHours;
    }

    public SeasonalMinute[] getSesonalMinutes() {
        return sesonalMinutes;
    }

    public SeasonalSecond[] getSeasonalSeconds() {
        return seasonalSeconds;
    }

    public AbsoluteQuarter[] getAbsoluteQuarters() {
        return absoluteQuarters;
    }

    public AbsoluteMonth[] getAbsoluteMonths() {
        return absoluteMonths;
    }

    public AbsoluteWeek[] getAbsoluteWeeks() {
        return absoluteWeeks;
    }

    public AbsoluteHour[] getAbsoluteHours() {
        return absoluteHours;
    }

    public FullDate[] getFullDates() {
        return fullDates;
    }

    public SeasonalWeekDay[] getSeasonalWeekDays() {
        return seasonalWeekDays;
    }

    public void setSeasonalWeekDays(SeasonalWeekDay[] seasonalWeekDays) {
        this.seasonalWeekDays = seasonalWeekDays;
    }

    /**
     * Takes a whole array even though the method name is singular, and fills the relativeDates
     * field.
     */
    public void setRelativeDate(RelativeDate[] relativeDates) {
        this.relativeDates = relativeDates;
    }

}
