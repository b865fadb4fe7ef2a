/*
 * Holds a week setup that does not change after construction: the week-numbering mode, the day
 * weeks start on, and an absolute week display format. It can export all three into a JSONObject.
 */
package com.zoho.nlp.insights.configuration;

import com.zoho.nlp.narration.xml.AbsoluteWeekDisplayType;

import org.json.JSONObject;

public class WeekConfiguration {

	private static final String WEEK_MODE = "WEEK_MODE";
	private static final String FIRST_DAY_OF_WEEK = "FIRST_DAY_OF_WEEK";
	private static final String DISPLAY_FORMAT = "DISPLAY_FORMAT";
	
	private final WeekMode weekMode;
	private final FirstDayOfWeek firstDayOfWeek;
	private final AbsoluteWeekDisplayType displayFormat;

	/**
	 * Each mode carries a minimum day count. ISO_8601 has 4, matching that standard's rule that
	 * week 1 holds at least four days of the new year, and JAN1_WEEK1 has 1.
	 */
	public enum WeekMode {
	    ISO_8601(4), 
	    JAN1_WEEK1(1);

	    private final int minNoDays;
	    
	    WeekMode(int minNoOfDays) {
	    	this.minNoDays = minNoOfDays;
	    }
	    
	    public int getMinNoDays() {
	    	return minNoDays;
	    }
	}
	
	/**
	 * Numbers run from Sunday=1 to Saturday=7, the same scheme as java.util.Calendar's day
	 * constants.
	 */
	public enum FirstDayOfWeek {
		SUNDAY(1), MONDAY(2), TUESDAY(3), WEDNESDAY(4), THURSDAY(5), FRIDAY(6), SATURDAY(7);
		
		private int weekday;
		
		FirstDayOfWeek(int weekday) {
			this.weekday = weekday;
		}
		
		public int getWeekday() {
			return this.weekday;
		}
		
		/**
		 * Inverse of getWeekday: of(2) gives MONDAY, and any value outside 1 to 7, such as 0 or 8,
		 * gives null, so callers must check the result.
		 */
		public static FirstDayOfWeek of(int day) {
			switch (day) {
			case 1:
				return SUNDAY;
			case 2:
				return MONDAY;
			case 3:
				return TUESDAY;
			case 4:
				return WEDNESDAY;
			case 5:
				return THURSDAY;

			case 6:
				return FRIDAY;
			case 7:
				return SATURDAY;

			default:
				return null;
			}
		}
	}
	
	public WeekConfiguration(WeekMode weekMode, FirstDayOfWeek firstDayOfWeek) {
		this(weekMode, firstDayOfWeek, AbsoluteWeekDisplayType.SHORT);
	}
	
	public WeekConfiguration(WeekMode weekMode, FirstDayOfWeek firstDayOfWeek, AbsoluteWeekDisplayType displayFormat) {
		this.weekMode = weekMode;
		this.firstDayOfWeek = firstDayOfWeek;
		this.displayFormat = displayFormat;
	}
	
	public WeekMode getWeekMode() {
		return weekMode;
	}

	public FirstDayOfWeek getFirstDayOfWeek() {
		return firstDayOfWeek;
	}
	
	public AbsoluteWeekDisplayType getDisplayFormat() {
		return displayFormat;
	}

	/**
	 * The enum constants are stored under fixed keys. org.json's put drops a key whose value is
	 * null, so a null field leaves its key out.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(WEEK_MODE, weekMode);
		jsonObject.put(FIRST_DAY_OF_WEEK, firstDayOfWeek);
		jsonObject.put(DISPLAY_FORMAT, displayFormat);
		return jsonObject;
	}
}
