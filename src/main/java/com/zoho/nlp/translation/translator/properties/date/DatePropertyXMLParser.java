/*
 * Reads a date-properties XML file into a DateProperties object that holds an array of Country
 * entries and one CalendarConstants. parseDatePropertiesXML loads the document, then getCountries
 * builds one Country per country element from its name, code and hemisphere attributes, with
 * fiscal dates from getFiscalDate and day lists from getDayOfWeek. getCalendarConstants then reads
 * the first calendarConstants element, takes the time zone id and locale parts from its child
 * elements, and fills the other fields with fixed defaults. The helpers are static and share no
 * state beyond the tag-name constants. Any exception during parsing makes the whole call return
 * null.
 */
package com.zoho.nlp.translation.translator.properties.date;

import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.translation.translator.properties.date.constants.DefaultLocale;
import com.zoho.nlp.translation.translator.properties.date.constants.DefaultTimeZone;
import com.zoho.nlp.translation.translator.properties.date.constants.RelativeConstants;
import com.zoho.nlp.translation.translator.util.Country;
import com.zoho.nlp.util.XMLUtil;

import java.io.File;
import java.time.DayOfWeek;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * DatePropertyXMLParser to parse the xml template and parse all objects present in xml
 */
public class DatePropertyXMLParser {

    /**
     * Used only to report a failed parse, at SEVERE level, with the exception attached.
     */
    public static final Logger LOGGER = Logger.getLogger(DatePropertyXMLParser.class.getName());
    /**
     * Names looked up in the XML: name, code and hemisphere are read as attributes of a country
     * element, and the others are element tag names.
     */
    private static final String COUNTRY_STRING = "country";
    private static final String NAME_STRING = "name";
    private static final String CODE_STRING = "code";
    private static final String HEMISPHERE_STRING = "hemisphere";
    private static final String FISCAL_START_DATE_STRING = "fiscalStartDate";
    private static final String FISCAL_END_DATE_STRING = "fiscalEndDate";
    private static final String WEEKDAYS_STRING = "weekDays";
    private static final String WEEKENDS_STRING = "weekEnds";
    private static final String DAY_OF_WEEK_STRING = "dayOfWeek";
    /**
     * Text values accepted inside a dayOfWeek element; they are compared with equals, so case and
     * surrounding whitespace must match exactly.
     */
    private static final String SUNDAY_STRING = "SUNDAY";
    private static final String MONDAY_STRING = "MONDAY";
    private static final String TUESDAY_STRING = "TUESDAY";
    private static final String WEDNESDAY_STRING = "WEDNESDAY";
    private static final String THURSDAY_STRING = "THURSDAY";
    private static final String FRIDAY_STRING = "FRIDAY";
    private static final String SATURDAY_STRING = "SATURDAY";
    private static final String DAY_STRING = "day";
    private static final String MONTH_STRING = "month";
    private static final String CALENDAR_CONSTANTS_STRING = "calendarConstants";
    private static final String ID_STRING = "id";
    private static final String LANG_STRING = "lang";
    private static final String COUNTRY_CODE_STRING = "countryCode";

    /**
     * parse the xml template and then iterate to get all the objects
     * 
     * calendarConstants, country all objects are parsed here
     * 
     * @param pathToXML path of the xml file
     * 
     * @return object of properties, or null if the path is null or parsing fails
     * 
     */
    public static DateProperties parseDatePropertiesXML(String pathToXML) {
        // A null path skips parsing and reaches return null without logging anything.
        if (pathToXML != null) {
            File xmlFile = new File(pathToXML);
            try {
                Document doc = XMLUtil.getNormalizedDocument(xmlFile);
                Element rootElement = doc.getDocumentElement();

                List<Country> countries = getCountries(rootElement);
                CalendarConstants calendarConstants = getCalendarConstants(rootElement);

                // Countries keep the document order of the country elements, and calendarConstants
                // is null when the file has no calendarConstants element.
                return new DateProperties(countries.toArray(new Country[0]), calendarConstants);
            }
            catch (Exception e) {
                // Every exception lands here, including a NumberFormatException from a non-numeric
                // fiscal day or month, so one bad value discards all countries already built and
                // the caller gets null.
                LOGGER.log(Level.SEVERE, "cannot parse date properties templates xml file", e);
            }
        }
        return null;
    }

    /**
     * parse all the country objects that are present in xml
     * 
     * @param rootElement rootElement of the document to parse the country objects
     * 
     * @return List of Country objects
     * 
     */
    private static List<Country> getCountries(Element rootElement) {
        List<Country> countries = new ArrayList<>();
        Element[] elementArr = XMLUtil.getElementsFromTagName(rootElement, COUNTRY_STRING);
        for (Element countryNodeElement : elementArr) {
            Country country = new Country();
            // A missing attribute gives null and its setter below is skipped, so the Country keeps
            // whatever value its constructor gave it.
            String name = countryNodeElement.hasAttribute(NAME_STRING) ? countryNodeElement.getAttribute(NAME_STRING) : null;
            String code = countryNodeElement.hasAttribute(CODE_STRING) ? countryNodeElement.getAttribute(CODE_STRING) : null;
            String hemisphere = countryNodeElement.hasAttribute(HEMISPHERE_STRING) ? countryNodeElement.getAttribute(HEMISPHERE_STRING) : null;
            // Both helpers return null only when their tag is absent; a weekDays element with no
            // recognised day still yields an empty list, which is set as an empty array.
            DateIndvCriteria fiscalStartDate = getFiscalDate(countryNodeElement, FISCAL_START_DATE_STRING);
            DateIndvCriteria fiscalEndDate = getFiscalDate(countryNodeElement, FISCAL_END_DATE_STRING);
            List<DayOfWeek> weekDays = getDayOfWeek(countryNodeElement, WEEKDAYS_STRING);
            List<DayOfWeek> weekEnds = getDayOfWeek(countryNodeElement, WEEKENDS_STRING);
            if (name != null) {
                country.setName(name);
            }
            if (code != null) {
                country.setCode(code);
            }
            if (hemisphere != null) {
                country.setHemisphere(hemisphere);
            }
            if (fiscalStartDate != null) {
                country.setFinancialYearStartDate(fiscalStartDate);
            }
            if (fiscalEndDate != null) {
                country.setFinancialYearEndDate(fiscalEndDate);
            }
            if (weekDays != null) {
                country.setWeekDays(weekDays.toArray(new DayOfWeek[0]));
            }
            if (weekEnds != null) {
                country.setWeekEnds(weekEnds.toArray(new DayOfWeek[0]));
            }
            country.setSeasons(null); // seasons are not read from the xml
            countries.add(country);
        }
        return countries;
    }

    /**
     * parse all the weekdays/weekends that is present in country
     * 
     * @param countryNodeElement rootElement of the country object
     * @param tagName to parse only weekdays or weekends
     * 
     * @return List of DayOfWeek
     * 
     */
    private static List<DayOfWeek> getDayOfWeek(Element countryNodeElement, String tagName) {
        List<DayOfWeek> dayofWeeks = new ArrayList<>();
        Element[] elementArr = XMLUtil.getElementsFromTagName(countryNodeElement, tagName);
        // Only the first matching element is read, so any later weekDays or weekEnds element found
        // under the same country is ignored.
        if (elementArr != null && elementArr.length > 0) {
            Element weekDaysElement = elementArr[0];
            Element[] weekDaysElementArr = XMLUtil.getElementsFromTagName(weekDaysElement, DAY_OF_WEEK_STRING);
            for (Element weekDayElement : weekDaysElementArr) {
                // getTextContent joins all descendant text, so "Monday" or " MONDAY" matches none
                // of the checks below and is dropped, while MONDAY written twice is added twice.
                String nodeContent = weekDayElement.getTextContent();
                if (nodeContent.equals(SUNDAY_STRING)) {
                    dayofWeeks.add(DayOfWeek.SUNDAY);
                }
                if (nodeContent.equals(MONDAY_STRING)) {
                    dayofWeeks.add(DayOfWeek.MONDAY);
                }
                if (nodeContent.equals(TUESDAY_STRING)) {
                    dayofWeeks.add(DayOfWeek.TUESDAY);
                }
                if (nodeContent.equals(WEDNESDAY_STRING)) {
                    dayofWeeks.add(DayOfWeek.WEDNESDAY);
                }
                if (nodeContent.equals(THURSDAY_STRING)) {
                    dayofWeeks.add(DayOfWeek.THURSDAY);
                }
                if (nodeContent.equals(FRIDAY_STRING)) {
                    dayofWeeks.add(DayOfWeek.FRIDAY);
                }
                if (nodeContent.equals(SATURDAY_STRING)) {
                    dayofWeeks.add(DayOfWeek.SATURDAY);
                }
            }
            // The list follows the document order of the dayOfWeek elements, not calendar order.
            return dayofWeeks;
        }
        return null;
    }

    /**
     * parse the fiscalstartDate and fiscalendDate that is present in country
     * 
     * @param countryNodeElement rootElement of the country object
     * @param tagName to parse only fiscalstartDate/fiscalendDate
     * 
     * @return object of DateIndvCriteria
     * 
     */
    private static DateIndvCriteria getFiscalDate(Element countryNodeElement, String tagName) {
        DateIndvCriteria dateIndvCriteriaObj = new DateIndvCriteria();
        Element[] fiscalDateElements = XMLUtil.getElementsFromTagName(countryNodeElement, tagName);
        if (fiscalDateElements != null && fiscalDateElements.length > 0) {
            // Only the first fiscal date element and, below, its first day and first month
            // children are used.
            Element fiscalDateElement = fiscalDateElements[0];
            Element[] dayNodeElements = XMLUtil.getElementsFromTagName(fiscalDateElement, DAY_STRING);
            if (dayNodeElements != null && dayNodeElements.length > 0) {
                Element dayNodeElement = dayNodeElements[0];
                // Empty text leaves the day unset instead of failing; otherwise the text must be a
                // plain integer, e.g. "1" sets day 1, while " 1" or "first" throws
                // NumberFormatException up to parseDatePropertiesXML.
                if (dayNodeElement.getTextContent().length() > 0) {
                    dateIndvCriteriaObj.setDay(Integer.valueOf(dayNodeElement.getTextContent()));
                }
            }
            Element[] monthElements = XMLUtil.getElementsFromTagName(fiscalDateElement, MONTH_STRING);
            if (monthElements != null && monthElements.length > 0) {
                Element monthNodeElement = monthElements[0];
                if (monthNodeElement.getTextContent().length() > 0) {
                    // No range check is applied, so a month of "13" is stored exactly as written.
                    dateIndvCriteriaObj.setMonth(Integer.valueOf(monthNodeElement.getTextContent()));
                }
            }
            // Returned even when neither day nor month was set, so the caller still sets an empty
            // criteria on the country.
            return dateIndvCriteriaObj;
        }
        return null;
    }

    /**
     * parse the calendarConstants that is present in xml
     * 
     * firstDayOfWeek and minDaysInFirstWeek are always set to 0
     * 
     * @param rootElement rootElement of the document
     * 
     * @return object of CalendarConstants
     * 
     */
    private static CalendarConstants getCalendarConstants(Element rootElement) {
        Element[] calendarConstantElements = XMLUtil.getElementsFromTagName(rootElement, CALENDAR_CONSTANTS_STRING);
        int firstDayOfWeekValue = 0;
        int minDaysInFirstWeekValue = 0;
        // Only the first calendarConstants element is used; without one, null is returned and
        // passed straight into DateProperties.
        if (calendarConstantElements != null && calendarConstantElements.length > 0) {
            Element calendarConstantElement = calendarConstantElements[0];
            // Nothing from the XML feeds RelativeConstants; its no-argument constructor supplies
            // every value.
            RelativeConstants relativeConstants = new RelativeConstants();
            DefaultTimeZone defaultTimeZone = getDefaultTimeZone(calendarConstantElement);
            DefaultLocale defaultLocale = getDefaultLocale(calendarConstantElement);
            return new CalendarConstants(relativeConstants, defaultTimeZone, defaultLocale, firstDayOfWeekValue,
                    minDaysInFirstWeekValue);
        }
        return null;
    }

    /**
     * parse the defaultTimeZone that is present in calendarconstants
     * 
     * @param calendarConstantElement id is present as element node
     * 
     * @return object of DefaultTimeZone
     * 
     */
    private static DefaultTimeZone getDefaultTimeZone(Element calendarConstantElement) {
        // The first id element found under calendarConstants supplies the time zone id.
        Element[] defaultTimeZoneElements = XMLUtil.getElementsFromTagName(calendarConstantElement, ID_STRING);

        String idValue = null;
        if (defaultTimeZoneElements != null && defaultTimeZoneElements.length > 0) {
            Element defaultTimeZoneIDElement = defaultTimeZoneElements[0];
            // An id element with empty text still produces a DefaultTimeZone, built with a null
            // id; null is returned only when no id element exists.
            idValue = defaultTimeZoneIDElement.getTextContent().length() > 0 ? defaultTimeZoneIDElement.getTextContent() : null;
            return new DefaultTimeZone(idValue);
        }

        return null;
    }

    /**
     * parse the defaultLocale that is present in calendarconstants
     * 
     * @param calendarConstantElement language and countryCode is present here as element nodes
     * 
     * @return object of DefaultLocale
     * 
     */
    private static DefaultLocale getDefaultLocale(Element calendarConstantElement) {
        // Unlike getDefaultTimeZone this always returns an object, with each part null when its
        // element is missing or empty, e.g. lang "en" and no countryCode gives DefaultLocale("en",
        // null).
        Element[] langElements = XMLUtil.getElementsFromTagName(calendarConstantElement, LANG_STRING);
        Element[] countryCodeElements = XMLUtil.getElementsFromTagName(calendarConstantElement, COUNTRY_CODE_STRING);
        String langValue = null, countryCodeValue = null;
        if (langElements != null && langElements.length > 0) {
            Element langNodeElement = langElements[0];
            langValue = langNodeElement.getTextContent().length() > 0 ? langNodeElement.getTextContent() : null;
        }
        if (countryCodeElements != null && countryCodeElements.length > 0) {
            Element countryNodeElement = countryCodeElements[0];
            countryCodeValue = countryNodeElement.getTextContent().length() > 0 ? countryNodeElement.getTextContent() : null;
        }
        return new DefaultLocale(langValue, countryCodeValue);
    }

}
