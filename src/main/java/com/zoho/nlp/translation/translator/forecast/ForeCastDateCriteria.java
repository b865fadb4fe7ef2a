/*
 * Turns a free-text date phrase into a forecast horizon. processDateInput translates the text into
 * a DateCriteria, picks one individual date from it, and measures whole units of the detected
 * granularity from now to that date. updateForecastDateTypeAndDuration then sorts the criteria
 * JSON into individual actual, relative, seasonal or range form, and lengthens open-ended ranges.
 * If that path throws, reProcessDateCriteria retries with a plain "<number> <unit>" parse and
 * builds a relative-criteria JSON itself. Results live in instance fields read through the
 * getters, so an instance holds the state of its last call.
 */
package com.zoho.nlp.translation.translator.forecast;

import com.zoho.nlp.function.Function;
import com.zoho.nlp.threadlocal.TranslationThreadLocal;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.datastructure.date.DateRangeCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.date.types.relative.RelativeType;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;
import com.zoho.nlp.translation.translator.properties.date.constants.RelativeConstants;
import com.zoho.nlp.util.NLPUtil;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ForeCastDateCriteria {
    private static final Logger LOGGER = Logger.getLogger(ForeCastDateCriteria.class.getName());
    /**
     * The calendar the duration is measured to. The fallback parse never sets it, so after a
     * fallback it keeps whatever the failed attempt left, which can be null.
     */
    private Calendar endDate;
    /**
     * The granularity used for the duration, from the plugin format or the fallback parse. It is
     * null when neither sets it.
     */
    private DateIndvCriteria.DateType type;
    /**
     * Stays OTHER when the criteria JSON has none of the keys that
     * updateForecastDateTypeAndDuration looks for.
     */
    private ForecastDateType fType= ForecastDateType.OTHER;
    /**
     * Long.MIN_VALUE marks a duration that was never computed. The open-ended range bump skips it
     * because it is negative.
     */
    private long duration = Long.MIN_VALUE;
    private JSONObject criteriaDetails;
    /**
     * Holds the chosen inner object of criteriaDetails, such as the relative object. It stays
     * empty until a recognised key is found.
     */
    private JSONObject subCriteriaDetails= new JSONObject();
    /**
     * Set only by the fallback parse, together with reprocessedStr, so callers can tell the
     * duration came from "<number> <unit>" text.
     */
    private Boolean isReprocessed = Boolean.FALSE;
    private String reprocessedStr;

    /**
     * SEASONAL also covers ranges whose only examined bound holds nothing but a seasonal value.
     */
    public enum ForecastDateType{
		INDIVIDUAL_ACTUAL,INDIVIDUAL_RELATIVE, RANGE, SEASONAL,OTHER;
	}
	
    public void processDateInput(String input) {

        DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
        RelativeConstants rc = new RelativeConstants();
        // NEXT becomes the default relative type carried by the date property handed to the
        // translation engine.
        rc.setDefaultRelativeType(RelativeType.NEXT);
        dateProperty.setRelativeConstants(rc);
        /**
         * Invoking translate method to get translation
         */
        TranslationEngine te = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS,dateProperty);
        TranslationQueryDetails tqd = te.translate(input, TranslationEngine.TranslationType.DATE_CRITERIA, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
        // The translate call and this cast run before the try block, so a failure here propagates
        // to the caller and does not reach reProcessDateCriteria.
        DateCriteria dc = (DateCriteria) tqd.getCriteria();

        try {
            // The thread local holds dateProperty while calendars are built, and the finally block
            // clears it even when processing throws. The catch-block fallback runs before that
            // cleanup.
            TranslationThreadLocal.init(dateProperty);
            /** We assume that one date criteria is detected **/
            for(HashMap pluginFormat : dc.getPluginFormat()) {
                // Each plugin format overwrites every field, so with several formats the last one
                // decides. A null type from getInputType makes getDuration throw, which sends the
                // input to the fallback parse.
                this.type = getInputType(pluginFormat);
                DateIndvCriteria ic = getDateIndvCriteria(dc);

                // The start is always the current moment. A null criterion gives an end of about
                // now and therefore a duration of 0.
                Calendar startDate = DatePropertyAPI.getCalendar();
                this.endDate = getCalendar(ic);

                this.duration = getDuration(startDate,endDate,this.type);

                // Reset here so that a format with no recognised key does not keep the previous
                // format's sub-object.
                this.subCriteriaDetails = new JSONObject();
                this.criteriaDetails = dc.getStdDateCriteria();

                updateForecastDateTypeAndDuration();
            }
        } catch (Exception e) {
            // Any exception in the loop retries with the original text, such as a null dc, an
            // unknown format name or an unsupported type.
            LOGGER.log(Level.INFO, "Exception occured in processing Forecast Date", e);
            reProcessDateCriteria(input);
        } finally {
            TranslationThreadLocal.cleanAll();
        }

    }

    /**
     * Accepts exactly two whitespace-separated tokens, a number and then a unit. For example,
     * "three months" gives type MONTH, duration 3 and reprocessedStr "3 month". Leading whitespace
     * yields an empty first token and three tokens, so such input is ignored. All failures here
     * are only logged.
     */
    private void reProcessDateCriteria(String input){
        try{
            if(input!=null){
                String[] tokensArr = input.split("\\s+");
                if(tokensArr.length==2){
                    String numberToken = tokensArr[0].trim();
                    String dateTypeToken = tokensArr[1].trim();

                    // The -1 survives when neither parse works, and the > 0 check then rejects it
                    // along with zero and negative numbers.
                    int processedNumber = -1;
                    try{
                        processedNumber = Integer.parseInt(numberToken);
                    }catch(Exception ex){
                        // Number words are looked up exactly as typed, so "Three" or "twenty-one"
                        // are not found.
                        Map wordToIntegerMap= ForecastDateCriteriaConstants.wordToInteger;
                        if (wordToIntegerMap.containsKey(numberToken)){
                            processedNumber = (Integer) wordToIntegerMap.get(numberToken);
                        }
                    }
                    if(processedNumber>0){
                        try{
                            DateIndvCriteria.DateType processedDateType = null;
                            String dateTypeStr = null;
                            // Singular and plural unit words map to one type, with the singular
                            // kept as the canonical text. Matching is case sensitive, so "Months"
                            // matches no case and nothing is set.
                            switch (dateTypeToken){
                                case ForecastDateCriteriaConstants.DATE_YEAR:
                                case ForecastDateCriteriaConstants.DATE_YEARS:
                                    processedDateType = DateIndvCriteria.DateType.YEAR;
                                    dateTypeStr = ForecastDateCriteriaConstants.DATE_YEAR;
                                    break;
                                case ForecastDateCriteriaConstants.DATE_QUARTER:
                                case ForecastDateCriteriaConstants.DATE_QUARTERS:
                                    processedDateType = DateIndvCriteria.DateType.QUARTER;
                                    dateTypeStr = ForecastDateCriteriaConstants.DATE_QUARTER;
                                    break;
                                case ForecastDateCriteriaConstants.DATE_MONTH:
                                case ForecastDateCriteriaConstants.DATE_MONTHS:
                                    processedDateType = DateIndvCriteria.DateType.MONTH;
                                    dateTypeStr = ForecastDateCriteriaConstants.DATE_MONTH;
                                    break;
                                case ForecastDateCriteriaConstants.DATE_WEEK:
                                case ForecastDateCriteriaConstants.DATE_WEEKS:
                                    processedDateType = DateIndvCriteria.DateType.WEEK;
                                    dateTypeStr = ForecastDateCriteriaConstants.DATE_WEEK;
                                    break;
                                case ForecastDateCriteriaConstants.DATE_DAY:
                                case ForecastDateCriteriaConstants.DATE_DAYS:
                                    processedDateType = DateIndvCriteria.DateType.DAY;
                                    dateTypeStr = ForecastDateCriteriaConstants.DATE_DAY;
                                    break;
                                case ForecastDateCriteriaConstants.DATE_HOUR:
                                case ForecastDateCriteriaConstants.DATE_HOURS:
                                    processedDateType = DateIndvCriteria.DateType.HOUR;
                                    dateTypeStr = ForecastDateCriteriaConstants.DATE_HOUR;
                                    break;
                            }
                            if(processedDateType!=null){
                                this.type = processedDateType;
                                // The duration comes straight from the text rather than from
                                // calendars, and endDate is not touched on this path.
                                this.duration = processedNumber;
                                this.isReprocessed = Boolean.TRUE;
                                // For "3 months" this builds
                                // {"individual":{"relative":{"number":3,"format":"month"}}}, which
                                // the classification below turns into INDIVIDUAL_RELATIVE with the
                                // inner relative object.
                                this.criteriaDetails = getReprocessedJSONObject(processedNumber,dateTypeStr);
                                this.reprocessedStr = processedNumber+ " "+dateTypeStr;
                                updateForecastDateTypeAndDuration();
                            }
                        }catch (Exception ex){
                            LOGGER.log(Level.INFO, "Exception occured in Reprocessing Forecast Date Type");
                        }
                    }
                }
            }
        }catch (Exception ex){
            LOGGER.log(Level.INFO, "Exception occured in Reprocessing Forecast Date");
        }
    }

    /**
     * Returns an empty object when dateTypeStr is null. The only caller passes a non-null unit.
     */
    private JSONObject getReprocessedJSONObject(int val,String dateTypeStr){
        JSONObject mainJsonObj = new JSONObject();
        if(dateTypeStr!=null) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("number", val);
            jSONObject.put("format", dateTypeStr);

            JSONObject jSONObject1 = new JSONObject();
            jSONObject1.put("relative", jSONObject);
            mainJsonObj.put("individual", jSONObject1);
        }
        return mainJsonObj;
    }
    /**
     * Classifies criteriaDetails by its top-level key, checking "individual" before "range".
     * Inside an individual the order is actual, relative, then seasonal, and with none of them
     * fType and subCriteriaDetails keep their current values. A null criteriaDetails or a
     * non-object value throws inside the try and is only logged.
     */
    private void updateForecastDateTypeAndDuration() {
        try{
            if (this.criteriaDetails.has("individual")) {
                JSONObject subJson = this.criteriaDetails.getJSONObject("individual");

                if (subJson.has("actual")) {
                    this.fType = ForecastDateType.INDIVIDUAL_ACTUAL;
                    this.subCriteriaDetails = subJson.getJSONObject("actual");
                } else if (subJson.has("relative")) {
                    this.fType = ForecastDateType.INDIVIDUAL_RELATIVE;
                    this.subCriteriaDetails = subJson.getJSONObject("relative");
                } else if (subJson.has("seasonal")) {
                    this.fType = ForecastDateType.SEASONAL;
                    this.subCriteriaDetails = subJson.getJSONObject("seasonal");
                }
            } else if (this.criteriaDetails.has("range")) {
                JSONObject subJson = this.criteriaDetails.getJSONObject("range");
                this.fType = ForecastDateType.RANGE;
                this.subCriteriaDetails = subJson;

                // Open-ended ranges ("from" without "to", or any "after") get five extra units, so
                // a computed duration of 3 becomes 8. Negative durations, including the
                // Long.MIN_VALUE sentinel, are left alone.
                if ((subJson.has("from") && !subJson.has("to")) || subJson.has("after")) {
                    if (this.duration >= 0) {
                        this.duration += 5;
                    }
                }

                // The bound examined is "from" when present, otherwise "to". A bound whose only
                // key is "seasonal" switches the type to SEASONAL, while subCriteriaDetails still
                // holds the whole range object.
                JSONObject rangeSubJson = null;
                if (subJson.has("from")) {
                    rangeSubJson = subJson.getJSONObject("from");
                }
                else if (subJson.has("to")) {
                    rangeSubJson = subJson.getJSONObject("to");
                }

                if (rangeSubJson != null && rangeSubJson.has("seasonal") && rangeSubJson.keySet().size() == 1) {
                    this.fType = ForecastDateType.SEASONAL;
                }
            }
        }catch (Exception e ){
            String msgInfo = "";
            if(criteriaDetails!=null){
                msgInfo = criteriaDetails.toString();
            }
            LOGGER.log(Level.SEVERE,"Unable to extract Forecast Date Type",msgInfo);
        }
    }
    public JSONObject getCriteriaDetails(){
        return this.criteriaDetails;
    }

    public JSONObject getSubCriteriaDetails() {
        return this.subCriteriaDetails;
    }

    /**
     * Starts from a calendar at the current moment and overwrites each field the criterion sets,
     * keeping the current value wherever the criterion's field is negative. Milliseconds are never
     * set and stay at the current value.
     */
    private Calendar getCalendar(DateIndvCriteria ic){
		Calendar cal = DatePropertyAPI.getCalendar();
		if(ic == null){
			return cal;
		}
		int year = getValidValue(ic.getYear(),cal.get(Calendar.YEAR));
		// The criterion's month is 1-based and Calendar's is 0-based, so 7 becomes 6 (July). A
		// month of 0 or below becomes negative here, and the current month is kept.
		int month = getValidValue(ic.getMonth() - 1 ,cal.get(Calendar.MONTH));
		int day = getValidValue(ic.getDay(),cal.get(Calendar.DAY_OF_MONTH));
		int hour = getValidValue(ic.getHour(),cal.get(Calendar.HOUR_OF_DAY));
		int minute = getValidValue(ic.getMinute(),cal.get(Calendar.MINUTE));
		int second = getValidValue(ic.getSecond(),cal.get(Calendar.SECOND));

		cal.set(year,month,day,hour,minute,second);
		return cal;
		
	}

	/**
	 * Zero counts as a set value; only negative numbers fall back to the current one.
	 */
	private int getValidValue(int orig,int opt){
        return (orig >= 0 )? orig : opt;
    }

    /**
     * Prefers the first date range over individual criteria, and returns null when there is
     * neither. If now lies strictly inside the range, the end is chosen. Otherwise, if now is
     * after the start the start is chosen, and if now is at or before the start the end is chosen,
     * or the start when the end is null. A null bound is measured as now by getCalendar.
     */
    private DateIndvCriteria getDateIndvCriteria(DateCriteria dc){
	if(dc != null){
            DateRangeCriteria[] ranges = dc.getDateRangeCriteria();
            DateIndvCriteria[] indvCriterias = dc.getIndvDateCriteria();

            if(ranges != null && ranges.length > 0){
                DateIndvCriteria sDate = ranges[0].getStartDate();
                DateIndvCriteria eDate = ranges[0].getEndDate();

                long currTime = DatePropertyAPI.getCalendar().getTimeInMillis();
                long startTime = getCalendar(sDate).getTimeInMillis();
                long endTime = getCalendar(eDate).getTimeInMillis();
                if(currTime > startTime && currTime < endTime){
                    return eDate;
                }
                return (currTime > startTime)? sDate : (eDate != null) ? eDate : sDate;
            }
            if(indvCriterias != null && indvCriterias.length > 0 ){
		return indvCriterias[0];
            }
		}
		return null;
    }

    /**
     * A "format" entry wins and is upper-cased into the enum name, so an unknown name throws
     * IllegalArgumentException. Otherwise the constants are checked in declaration order, and the
     * first whose value is not -1 is returned. WEEK and QUARTER hold one Integer; every other type
     * holds a list whose first element is checked. Returns null for a null map or when nothing is
     * set.
     */
    private DateIndvCriteria.DateType getInputType(HashMap pluginFormat){
        if(pluginFormat!=null){
            if(pluginFormat.containsKey("format")){ /** Logic to handle absolute dates like Last 3 years to Jul 2021 **/
                String s = ((String) pluginFormat.get("format")).toUpperCase();
                return DateIndvCriteria.DateType.valueOf(s);
            }else{
                for(DateIndvCriteria.DateType s: DateIndvCriteria.DateType.values()){
                    String t = s.toString().toLowerCase();
                    if(s == DateIndvCriteria.DateType.WEEK || s == DateIndvCriteria.DateType.QUARTER) {
                        Integer val = (Integer) pluginFormat.get(t);
                        if(val != null && val != -1){
                            return s;
                        }
                        continue;
                    }
                    // Week and quarter never reach this list cast.
                    ArrayList<Integer> vals= (ArrayList<Integer>)pluginFormat.get(t);
                    if(vals!=null && vals.get(0) != -1){
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wraps both millisecond instants in DatePropertyAPI calendars and delegates to the calendar
     * overload.
     */
    public static long getDuration(long startDate , long endDate , DateIndvCriteria.DateType type){
        Calendar startDateCalendar = DatePropertyAPI.getCalendar();
        startDateCalendar.setTimeInMillis(startDate);
        Calendar endDateCalendar = DatePropertyAPI.getCalendar();
        endDateCalendar.setTimeInMillis(endDate);
        return getDuration(startDateCalendar,endDateCalendar,type);
    }

    /**
     * Codes 31 and 38 give a quarter label plus the year, such as "Q2" and the year for a May
     * instant. Code 30 gives the year only, 34 gives day, abbreviated month and year, and 32 and
     * 40 give month and year. The quarter and day cases rely on falling through to the next case,
     * and any other code returns an empty string.
     */
    public static String getStringFromMilliseconds(long milliseconds , Function function) {
        Calendar startDateCalendar = DatePropertyAPI.getCalendar();
        startDateCalendar.setTimeInMillis(milliseconds);
        String output = "";
        switch (function.getFunction()){
            case 31:
            case 38:
                int month = startDateCalendar.get(Calendar.MONTH);
                // Calendar months are 0-based, so indices 0 to 2 are Q1 and 9 to 11 fall through
                // to Q4.
                String currVal = month >= 0 && month <= 2 ? "Q1" : month >= 3 && month <= 5 ? "Q2" : month >= 6 && month <= 8 ? "Q3" : "Q4" ;
                output+= currVal + " ";
            case 30:
                output+= startDateCalendar.get(Calendar.YEAR) + " ";
                break;
            case 34:
                output+= startDateCalendar.get(Calendar.DATE) + " ";
            case 32:
            case 40:
                // The month abbreviation uses the JVM default locale, since the format is built
                // without one.
                output+= new SimpleDateFormat("MMM").format(startDateCalendar.getTime()) + " ";
                output+= startDateCalendar.get(Calendar.YEAR) + " ";
                break;
        }
        return output.trim();
    }

    /**
     * Both calendars become local date-times in NLPUtil's time zone and are counted in whole units
     * of the type. Counts are truncated toward zero and negative when the end is before the start,
     * so 2 months 20 days gives 2 for MONTH. QUARTER counts 3-month blocks through IsoFields.
     * Other types throw UnsupportedOperationException, and a null type throws at the switch.
     */
    public static long getDuration(Calendar startDate , Calendar endDate , DateIndvCriteria.DateType type){
        endDate.getTimeInMillis();

        LocalDateTime end = LocalDateTime.ofInstant(endDate.toInstant(), NLPUtil.getTimeZone().toZoneId());
        LocalDateTime start = LocalDateTime.ofInstant(startDate.toInstant(), NLPUtil.getTimeZone().toZoneId());

        switch (type){
            case YEAR:
                return ChronoUnit.YEARS.between(start,end);
            case QUARTER:
                return IsoFields.QUARTER_YEARS.between(start,end);
            case MONTH:
                return ChronoUnit.MONTHS.between(start,end);
            case WEEK:
                return ChronoUnit.WEEKS.between(start,end);
            case DAY:
                return ChronoUnit.DAYS.between(start,end);
            case HOUR:
                return ChronoUnit.HOURS.between(start,end);
            default:
                throw new UnsupportedOperationException(type +" Not Supported");
        }
    }
    /**
     * Only type and duration are shown; the JSON details are left out.
     */
    @Override
    public String toString() {
        return "ForeCastDateCriteria{" +
                "type=" + type +
                ", duration=" + duration +
                '}';
    }

	public Calendar getEndDate() {
		return endDate;
	}

	public DateIndvCriteria.DateType getType() {
		return type;
	}

	/**
	 * Returns Long.MIN_VALUE until a duration has been computed.
	 */
	public long getDuration() {
		return duration;
	}
	public ForecastDateType getForecastDateType() {
        return fType;
    }

    public Boolean getIsReprocessed() {
        return isReprocessed;
    }
    /**
     * Null unless the fallback parse succeeded.
     */
    public String getReprocessedStr() {
        return reprocessedStr;
    }
}
