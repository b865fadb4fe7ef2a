/*
 * Turns a date phrase and a date function into narration text for a language. Both public entry
 * points split the phrase into numeric fragments keyed by DBDateType through InsightDateUtil and
 * load the language's template holder. They then switch on the function, pick the fragments it
 * needs, and pass them to DateNarrationHandler or to the local helpers here. Fiscal-year settings
 * shape year labels through formatFYear, week settings choose the absolute-week layout, and month
 * settings choose a full, short or numeric month. Any exception is logged and yields null.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.MonthConfiguration;
import com.zoho.nlp.insights.configuration.MonthConfiguration.MonthRepresentation;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.db.date.AbsWeekOperation;
import com.zoho.nlp.insights.db.date.DBDateType;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;
import com.zoho.nlp.narration.xml.handler.DateNarrationHandler;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHandler;
import com.zoho.nlp.narration.xml.handler.NarrationTemplatesHolder;

import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DateNarrationUtil {

	private final static Logger LOGGER = Logger.getLogger(DateNarrationUtil.class.getName());
	
	/**
	 * Returns narration for one value of dateFunction, or null when the function has no branch or
	 * any step throws.
	 */
	public static String getDateNarration(String datePhrase, Function dateFunction, Language language, FiscalYear fiscalYear, WeekConfiguration weekConfiguration, MonthConfiguration monthConfiguration, TimeZone timeZone) {
		
		try{
			
			// Each case reads only the keys it needs; if a key is absent, get returns null and
			// unboxing it to int throws NullPointerException, which the catch below turns into a
			// null result.
			Map<DBDateType, Integer> dbDateTypeVSVal = InsightDateUtil.getDBDateFragments(datePhrase, dateFunction, timeZone);
			NarrationTemplatesHolder holder = InsightNarrationTemplatesHandler.getNarrationTemplatesHolder(language);
			switch(dateFunction){
			
			// Seasonal functions (day, hour, minute, weekday, quarter, month, week) narrate one
			// fragment on its own, with no year attached.
			case DAY:{
				int dayNo = dbDateTypeVSVal.get(DBDateType.DAY);
				return DateNarrationHandler.getSeasonalDayNarration(dayNo, language, holder);
			}
			case HOUR:{
				int hourNo = dbDateTypeVSVal.get(DBDateType.HOUR);
				return DateNarrationHandler.getSeasonalHourNarration(hourNo, language, holder);
			}
			case MINUTE:{
				int minuteNo = dbDateTypeVSVal.get(DBDateType.MINUTE);
				return DateNarrationHandler.getSeasonalMinuteNarration(minuteNo, language, holder);
			}
			// Weekday is narrated by the local helper rather than the template handler, so only
			// English gives a result.
			case WEEKDAY:{
				int weekDay = dbDateTypeVSVal.get(DBDateType.WEEKDAY);
				return getSeasonalWeekDayNarration(weekDay, language);
			}
			
			
			
			case YEAR:{
				return formatFYear(dbDateTypeVSVal.get(DBDateType.YEAR), fiscalYear, false);
			}
			case QUARTER:{
				int seasonalQuarterNo = dbDateTypeVSVal.get(DBDateType.QUARTER);
				return DateNarrationHandler.getSeasonalQuarterNarration(seasonalQuarterNo, language, holder);
			}
			// MONTH picks its form from the month configuration: SHORT gives the shorthand of the
			// full name, NUMBER gives the bare number (3 gives "3"), and no configuration or any
			// other representation keeps the full name.
			case MONTH:{
				int monthNo = dbDateTypeVSVal.get(DBDateType.MONTH);
				String month = DateNarrationHandler.getSeasonalMonthNarration(monthNo, language, holder);
				if(monthConfiguration != null) {
					if(monthConfiguration.getMonthRepresentation() == MonthRepresentation.SHORT) {
						return InsightNarrationTemplatesHandler.getShortHandMonth(month, language);
					}
					else if(monthConfiguration.getMonthRepresentation() == MonthRepresentation.NUMBER) {
						return String.valueOf(monthNo);
					}
				}
				return month;
			}
			case WEEK:{
				int weekNo = dbDateTypeVSVal.get(DBDateType.WEEK);
				return DateNarrationHandler.getSeasonalWeekNarration(weekNo, language, holder);
			}
				
				
				
			// The year is formatted with the fiscal rules before the template is filled, so a
			// quarter can read with an "FY" or range label; ABS_MONTH instead passes the raw year
			// and the month configuration on to the handler.
			case ABS_QUARTER:{
				int quarterNo = dbDateTypeVSVal.get(DBDateType.QUARTER);
				int year = dbDateTypeVSVal.get(DBDateType.YEAR);
				String formattedYear = formatFYear(year, fiscalYear, false);
				return DateNarrationHandler.getABSQuarterNarration(formattedYear, quarterNo, language, holder);
			}
			case ABS_MONTH:{
				int absMonth = dbDateTypeVSVal.get(DBDateType.MONTH);
				int absMonthYear = dbDateTypeVSVal.get(DBDateType.YEAR);
				return DateNarrationHandler.getABSMonthNarration(absMonthYear, absMonth, language, holder, monthConfiguration);
			}
			case ABS_WEEK:{
				int absWeekNo = dbDateTypeVSVal.get(DBDateType.WEEK);
				int absYear = dbDateTypeVSVal.get(DBDateType.YEAR);
				return getABSWeekNarration(absYear, absWeekNo, language, weekConfiguration, fiscalYear, holder);
			}
			case ABS_HOUR: {
				int absHourDay = dbDateTypeVSVal.get(DBDateType.DAY);
				int absHourMonth = dbDateTypeVSVal.get(DBDateType.MONTH);
				int absHourYear = dbDateTypeVSVal.get(DBDateType.YEAR);
				int absHourHour = dbDateTypeVSVal.get(DBDateType.HOUR);
				// The AM/PM fragment is a number and is turned into its indicator by
				// InsightDateUtil before narration.
				int absHourAMOrPM = dbDateTypeVSVal.get(DBDateType.AM_OR_PM);
				return DateNarrationHandler.getABSHourNarration(absHourYear, absHourMonth, absHourDay, absHourHour, InsightDateUtil.getTimePeriodIndicator(absHourAMOrPM), language, holder);
			}
			case FULLDATE:{
				int fullDateDay = dbDateTypeVSVal.get(DBDateType.DAY);
				int fullDateMonth = dbDateTypeVSVal.get(DBDateType.MONTH);
				int fullDateYear = dbDateTypeVSVal.get(DBDateType.YEAR);
				return DateNarrationHandler.getFullDateNarration(fullDateYear, fullDateMonth, fullDateDay, language, holder,monthConfiguration);
			}
			case DATE_TIME:{
				int fullDateTimeDay = dbDateTypeVSVal.get(DBDateType.DAY);
				int fullDateTimeMonth = dbDateTypeVSVal.get(DBDateType.MONTH);
				int fullDateTimeYear = dbDateTypeVSVal.get(DBDateType.YEAR);
				int fullDateTimeHour = dbDateTypeVSVal.get(DBDateType.HOUR);
				int fullDateTimeMinute = dbDateTypeVSVal.get(DBDateType.MINUTE);
				int fullDateTimeSec = dbDateTypeVSVal.get(DBDateType.SECOND);
				return DateNarrationHandler.getFullDateTimeNarration(fullDateTimeYear, fullDateTimeMonth, fullDateTimeDay, fullDateTimeHour, fullDateTimeMinute, fullDateTimeSec, language, holder);
			}
			// Functions without a branch leave the switch and reach the null return below.
			default:
				;
			}
			
		}
		catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured while generating insights narration for date criteria", e);
		}
		return null;
	}

	/**
	 * English only: 1 is sunday through 7 is saturday, in lower case; other languages and numbers
	 * outside 1 to 7 give null.
	 */
	private static String getSeasonalWeekDayNarration(int weekDay, Language langugage) {
		
		if(langugage.getValue().equalsIgnoreCase("en")) {
			switch(weekDay) {
			case 1: return "sunday";
			case 2: return "monday";
			case 3: return "tuesday";
			case 4: return "wednesday";
			case 5: return "thursday";
			case 6: return "friday";
			case 7: return "saturday";
			default:
				break;
			}
		}
		
		return null;
	}

	/**
	 * Builds the display label for a year under the fiscal-year settings; halfYear asks for a
	 * two-digit year in the FY forms.
	 */
	static String formatFYear(Integer yearVal, FiscalYear fYear, boolean halfYear) {
		
		// No fiscal year, or one starting in month 1, means calendar years, so the plain number is
		// used (2023 gives "2023").
		if(fYear == null || fYear.getFiscalMonth() == 1) {
			return yearVal.toString();
		}
		else {
			switch (fYear.getYearFormat()) {
			case DISPLAY_START_YEAR:
			case DISPLAY_END_YEAR:
				// With halfYear false, 2023 gives "FY 2023"; with halfYear true, 2023 gives "FY
				// 23", while 2000 has remainder 0 and stays "FY 2000".
				return  halfYear ? ("FY " +  (yearVal%100 == 0 ? yearVal : (String.format("%02d",yearVal%100)))) : ("FY " + yearVal );
			case DISPLAY_YEAR_RANGE:
				Integer startYear = yearVal;
				Integer endYear = yearVal + 1;
				// The start year is the given year and the end year is one more, with the end
				// shortened by its divisibility: 2023 gives "2023-24", 1999 ends on a multiple of
				// 1000 and gives "1999-2000", and 2099 ends on 2100, whose remainder of 100 prints
				// as "2099-100".
				return String.format("%04d",startYear) + '-' + (endYear%1000 == 0 ? String.format("%04d",endYear) : (endYear%100 == 0 ? String.format("%03d",endYear%1000) : String.format("%02d",endYear%100)));
			}
		}
		// Reached by any year format the switch does not list.
		return yearVal.toString();
	}

	/**
	 * Narrates an absolute week, with the week number always padded to two digits.
	 */
	public static String getABSWeekNarration(int year, int weekNo, Language language,
			WeekConfiguration weekConfiguration, FiscalYear fYear, NarrationTemplatesHolder holder) {
		
		// With a week configuration, its display format chooses the template and the year goes
		// through formatFYear.
		if(weekConfiguration != null) {
			AbsoluteWeekDisplayType format =  weekConfiguration.getDisplayFormat();
			String absoluteWeekTemplate =  NarrationTemplatesHandler.getAbsoulteWeekTemplate(language, format, holder);
			
			String formattedAbsYear =  formatFYear(year, fYear, false);
			String formattedAbsWeek = "";
			if(weekNo<10){
				formattedAbsWeek = "0"+weekNo;
			}
			else{
				formattedAbsWeek = String.valueOf(weekNo);
			}
			switch (format) {
			case SHORT:
			case MEDIUM:
				// SHORT and MEDIUM templates are filled by replacing the $year$ and $weekno$
				// placeholders, for example "05" and "FY 2023".
				absoluteWeekTemplate = absoluteWeekTemplate.replace("$year$", formattedAbsYear+"");
				absoluteWeekTemplate = absoluteWeekTemplate.replace("$weekno$", formattedAbsWeek);
				return absoluteWeekTemplate;
			case LONG:
				// LONG shows the actual date span of the week instead of its number.
				return getLongWeekFormatForWeekAndYear(weekNo, year, fYear, weekConfiguration, language, holder);
			default:
				break;
			}
			// A display format outside SHORT, MEDIUM and LONG gives null.
			return null;
		}
		else {
			// Without a week configuration the fiscal year is ignored and a fixed English form is
			// built: week 5 of 2023 gives "Week 05 2023".
			String formattedAbsYear = String.valueOf(year);
			String formattedAbsWeek = "";
			if(weekNo<10){
				formattedAbsWeek = "0"+weekNo;
			}
			else{
				formattedAbsWeek = String.valueOf(weekNo);
			}
			return "Week "+formattedAbsWeek+" "+formattedAbsYear;
		}
	
	}

	/**
	 * Asks AbsWeekOperation for the start and end calendars of the week and prints them as a
	 * day-month-year range.
	 */
	private static String getLongWeekFormatForWeekAndYear(int weekNo, int year, FiscalYear fYear, WeekConfiguration weekConfiguration, Language language, NarrationTemplatesHolder holder) {
		
		Calendar[] interval = (new AbsWeekOperation()).getAbsWeekInterval(weekNo,year,fYear,weekConfiguration);
		int stYr = interval[0].get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get 1 to 12 for the month narration.
		int stMnth = interval[0].get(Calendar.MONTH) + 1;
		int endYr = interval[1].get(Calendar.YEAR);
		int endMnth = interval[1].get(Calendar.MONTH) + 1;
		String stDtStr = String.format("%02d",interval[0].get(Calendar.DAY_OF_MONTH));
		String endrDtStr = String.format("%02d",interval[1].get(Calendar.DAY_OF_MONTH));
		StringBuffer sbf = new StringBuffer();
				
		// The output has three shapes: same month gives "03 - 09 <mon> 2024", different months in
		// one year give "29 <mon> - 06 <mon> 2024", and different years give "30 <mon> 2024 - 05
		// <mon> 2025", where <mon> is the first three characters of the month narration.
		if(stMnth == endMnth) {
			// substring(0, 3) needs a month narration at least three characters long, or it
			// throws.
			sbf.append(stDtStr).append(" - ").append(endrDtStr).append(" ").append(DateNarrationHandler.getSeasonalMonthNarration(endMnth, language, holder).substring(0, 3)).append(" ").append(endYr);
		}
		else {
			if(stYr == endYr) {
				sbf.append(stDtStr).append(" ").append(DateNarrationHandler.getSeasonalMonthNarration(stMnth, language, holder).substring(0, 3)).append(" - ").append(endrDtStr).append(" ").append(DateNarrationHandler.getSeasonalMonthNarration(endMnth, language, holder).substring(0, 3)).append(" ").append(endYr);
			}
			else {
				sbf.append(stDtStr).append(" ").append(DateNarrationHandler.getSeasonalMonthNarration(stMnth, language, holder).substring(0, 3)).append(" ").append(stYr).append(" - ").append(endrDtStr).append(" ").append(DateNarrationHandler.getSeasonalMonthNarration(endMnth, language, holder).substring(0, 3)).append(" ").append(endYr);
			}
		}
		
		return sbf.toString();
	}

	/**
	 * Same fragment parsing and branches as getDateNarration, except that full dates and
	 * date-times are rendered here as day, month and year, and ABS_HOUR has no branch, so it gives
	 * null.
	 */
	public static String getCriteriaDateNarration(String datePhrase, Function dateFunction, Language language, FiscalYear fiscalYear, WeekConfiguration weekConfiguration, MonthConfiguration monthConfiguration,TimeZone timeZone) {
		
		try{
					
			Map<DBDateType, Integer> dbDateTypeVSVal = InsightDateUtil.getDBDateFragments(datePhrase, dateFunction, timeZone);
			NarrationTemplatesHolder holder = InsightNarrationTemplatesHandler.getNarrationTemplatesHolder(language);
			switch(dateFunction){
			
			case DAY: {
				int dayNo = dbDateTypeVSVal.get(DBDateType.DAY);
				return DateNarrationHandler.getSeasonalDayNarration(dayNo, language, holder);
			}
			case HOUR: {
				int hourNo = dbDateTypeVSVal.get(DBDateType.HOUR);
				return DateNarrationHandler.getSeasonalHourNarration(hourNo, language, holder);
			}
			case MINUTE: {
				int minuteNo = dbDateTypeVSVal.get(DBDateType.MINUTE);
				return DateNarrationHandler.getSeasonalMinuteNarration(minuteNo, language, holder);
			}
			case WEEKDAY: {
				int weekDay = dbDateTypeVSVal.get(DBDateType.WEEKDAY);
				return getSeasonalWeekDayNarration(weekDay, language);
			}
			
			
			
			case YEAR:{
				return formatFYear(dbDateTypeVSVal.get(DBDateType.YEAR), fiscalYear, false);
			}
			
			case QUARTER:{
				int seasonalQuarterNo = dbDateTypeVSVal.get(DBDateType.QUARTER);
				return DateNarrationHandler.getSeasonalQuarterNarration(seasonalQuarterNo, language, holder);
			}
			
			case MONTH:{
				int monthNo = dbDateTypeVSVal.get(DBDateType.MONTH);
				String month = DateNarrationHandler.getSeasonalMonthNarration(monthNo, language, holder);
				if(monthConfiguration != null) {
					if(monthConfiguration.getMonthRepresentation() == MonthRepresentation.SHORT) {
						return InsightNarrationTemplatesHandler.getShortHandMonth(month, language);
					}
					else if(monthConfiguration.getMonthRepresentation() == MonthRepresentation.NUMBER) {
						return String.valueOf(monthNo);
					}
				}
				return month;
			}
			case WEEK: {
				int weekNo = dbDateTypeVSVal.get(DBDateType.WEEK);
				return DateNarrationHandler.getSeasonalWeekNarration(weekNo, language, holder);
			}
				
				
				
			case ABS_QUARTER:{
				int quarterNo = dbDateTypeVSVal.get(DBDateType.QUARTER);
				int year = dbDateTypeVSVal.get(DBDateType.YEAR);
				String formattedYear = formatFYear(year, fiscalYear, false);
				return DateNarrationHandler.getABSQuarterNarration(formattedYear, quarterNo, language, holder);
			}
			case ABS_MONTH:{
				int absMonth = dbDateTypeVSVal.get(DBDateType.MONTH);
				int absMonthYear = dbDateTypeVSVal.get(DBDateType.YEAR);
				return DateNarrationHandler.getABSMonthNarration(absMonthYear, absMonth, language, holder, monthConfiguration);
			}
			case ABS_WEEK: {
				int absWeekNo = dbDateTypeVSVal.get(DBDateType.WEEK);
				int absYear = dbDateTypeVSVal.get(DBDateType.YEAR);
				return getABSWeekNarration(absYear, absWeekNo, language, weekConfiguration, fiscalYear, holder);
			}
			
			// FULLDATE uses the local day-month-year form, honoring the month configuration,
			// instead of the handler's template.
			case FULLDATE: {
				int fullDateDay = dbDateTypeVSVal.get(DBDateType.DAY);
				int fullDateMonth = dbDateTypeVSVal.get(DBDateType.MONTH);
				int fullDateYear = dbDateTypeVSVal.get(DBDateType.YEAR);
				return getCriteriaFullDateNarration(fullDateYear, fullDateMonth, fullDateDay, language, holder, monthConfiguration);
			}
			case DATE_TIME: {
				int fullDateTimeDay = dbDateTypeVSVal.get(DBDateType.DAY);
				int fullDateTimeMonth = dbDateTypeVSVal.get(DBDateType.MONTH);
				int fullDateTimeYear = dbDateTypeVSVal.get(DBDateType.YEAR);
				int fullDateTimeHour = dbDateTypeVSVal.get(DBDateType.HOUR);
				int fullDateTimeMinute = dbDateTypeVSVal.get(DBDateType.MINUTE);
				int fullDateTimeSec = dbDateTypeVSVal.get(DBDateType.SECOND);
				// DATE_TIME is narrated as its date alone; the overload below drops hour, minute
				// and second.
				return getCriteriaFullDateNarration(fullDateTimeYear, fullDateTimeMonth, fullDateTimeDay, fullDateTimeHour, fullDateTimeMinute, fullDateTimeSec, language, holder, monthConfiguration);
			}
			default:
				break;
			}
			return null;
		}
		catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured while generating insights narration for date criteria", e);
		}
		return null;
		
	}


	/**
	 * Accepts the time parts so both cases share one call shape, but narrates only the date.
	 */
	private static String getCriteriaFullDateNarration(int year, int monthNo, int dayNo, int hourNo, int minuteNo, int secondNo, Language language, NarrationTemplatesHolder holder, MonthConfiguration monthConfiguration) {
		
		return getCriteriaFullDateNarration(year, monthNo, dayNo, language, holder, monthConfiguration);
	}
	
	
	/**
	 * Formats the month as getDateNarration's MONTH case does, then joins day, month and year with
	 * spaces.
	 */
	private static String getCriteriaFullDateNarration(int year, int monthNo, int dayNo, Language language, NarrationTemplatesHolder holder, MonthConfiguration monthConfiguration) {
		
		String month = DateNarrationHandler.getSeasonalMonthNarration(monthNo, language, holder);
		if(monthConfiguration != null) {
			if(monthConfiguration.getMonthRepresentation() == MonthRepresentation.SHORT) {
				month = InsightNarrationTemplatesHandler.getShortHandMonth(month, language);
			}
			else if(monthConfiguration.getMonthRepresentation() == MonthRepresentation.NUMBER) {
				month = String.valueOf(monthNo);
			}
		}
		
		// The day is not padded: day 5, month 3 with NUMBER and year 2024 give "5 3 2024".
		return dayNo + " " + month + " " + year;
		
	}
}
