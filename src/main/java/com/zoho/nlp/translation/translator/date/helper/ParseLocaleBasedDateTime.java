package com.zoho.nlp.translation.translator.date.helper;

import com.zoho.nlp.translation.datastructure.LocaleBasedCalendar;
import com.zoho.nlp.translation.translator.properties.date.DatePropertyAPI;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles date and time parsing.
 */

public class ParseLocaleBasedDateTime {

    private LocaleBasedCalendar localeBasedCalendar;
    private Integer day, month, year, hours, minutes, seconds;

    private static final Logger LOGGER = Logger.getLogger(ParseLocaleBasedDateTime.class.getName());

    public ParseLocaleBasedDateTime() {

        this(-1, -1, -1, -1, -1, -1);
    }

    public ParseLocaleBasedDateTime(Integer year, Integer month, Integer day, Integer hours, Integer minutes, Integer seconds) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        localeBasedCalendar = new LocaleBasedCalendar(DatePropertyAPI.getCalendar(), DatePropertyAPI.getLocale());
    }
    /**
     * Tokenise the tokens by splitting the tokens with delimiters like . / - : space and backslash.
     * @param splitTokens
     *        TO get split for simple token.
     * @return String[]</tt>
     *          Returns the simple tokens.  
     */
    private String[] getSimpleTokens(String splitTokens) {

        List<String> tokens = new ArrayList<>();
        // Adjacent delimiters produce empty tokens, for example "1..2" becomes ["1", "", "2"].
        // Trailing empty tokens are dropped by String.split.
        tokens = Arrays.asList(splitTokens.split("(\\.)|(/)|(-)|(:)|( )|(\\\\)"));
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Tokenises the informal date and sets day, year and month from number words and month names.
     * @param informalDateTokens
     *        To process the informal date tokens.
     */
    public void processInformalDateTokens(String informalDateTokens) {

        String individualInformalDateTokens[] = getSimpleTokens(informalDateTokens);
        for (int i = 0; i < individualInformalDateTokens.length; i++) {
            Double value = TranslatorsUtil.convertWordToInteger(individualInformalDateTokens[i]);
            if (value != null) {
                // Numbers 1-31 are taken as the day and any other value as the year. A later token
                // overwrites an earlier one. Tokens that are not number words are tried as month
                // names, and -1 means there was no match.
                if (value >= 1 && value <= 31) {
                    day = value.intValue();
                } else {
                    year = value.intValue();
                }
            } else {
                int month = TranslatorsUtil.getMonthInNo(individualInformalDateTokens[i]);
                if (month != -1) {
                    this.month = month;
                }
            }
        }
    }

    /**
     * Gets the year position in the given date token list of upto three elements.
     * @param dateTokenList
     *            Parse the datatoken list for tokenise.
     * @return int </tt>
     *            Returns the position of year where it is found properly.
     * 
     */
    public int getIndexOfPosOfYear(List<String> dateTokenList) {

        int pos = -1;
        for (String indvToken : dateTokenList) {
            // Any value over 31 counts as the year, so the check for >= 1000 is already covered by
            // it. Integer.parseInt throws on non-numeric tokens, and the caller's catch relies on
            // that.
            if ((Integer.parseInt(indvToken) >= 1000) || (Integer.parseInt(indvToken) > 31)) {
                // indexOf returns the first equal entry. The break keeps the first token that
                // qualifies.
                pos = dateTokenList.indexOf(indvToken);
                break;
            }
        }
        return pos;

    }

    /**
     * Gets the month position in the given date token list of upto three elements.
     * @param dateTokenList
     *            Parse the datatoken list for tokenise.
     * @return int </tt>
     *            Returns the position of month where it is found properly.
     * 
     */
    public int getIndexOfPosOfMonth(List<String> dateTokenList) {

        int pos = -1;
        int countOfIntegersWithValGreaterThanThirtyOne = 0;
        // With three tokens, no month can be chosen by range alone. The pattern pass in
        // processDateTokens settles it instead.
        if (dateTokenList.size() == 3) { //checking the element length of dateTokenList as 3
            return pos;
        } else if (dateTokenList.size() == 2) {
            // Returns the index of the token that can be a month only when the other token is
            // certainly a day (13-31). If both are 12 or less, it is ambiguous and -1 is returned.
            if (Integer.parseInt(dateTokenList.get(0)) > 12 && Integer.parseInt(dateTokenList.get(1)) > 12) { // if both elements greater than 12 return pos as -1.
                return pos;
            } else if (Integer.parseInt(dateTokenList.get(0)) > 12 && Integer.parseInt(dateTokenList.get(0)) <= 31) {// if first element is greater than 12 and less than equal to 31,return pos as 1.
                return 1;
            } else if (Integer.parseInt(dateTokenList.get(1)) > 12 && Integer.parseInt(dateTokenList.get(1)) <= 31) { // if second element is greater than 12 and less than equal to 31,return pos as 0.
                return 0;
            }
        } else if (dateTokenList.size() == 1) { // when list contains one element
            if (Integer.parseInt(dateTokenList.get(0)) > 0 && Integer.parseInt(dateTokenList.get(0)) <= 12) {
                return 0;
            } else {
                return pos;
            }
        } else {
            return pos;
        }
        return pos;

    }

    /**
     * Gets the day position in the given date token list of upto three elements.
     * @param dateTokenList
     *            Parse the datatoken list for tokenise.
     * @return int </tt>
     *            Returns the position of day where it is found properly.
     * 
     */
    public int getIndexOfPosOfDay(List<String> dateTokenList) {

        int pos = -1;
        // With two or more tokens, the day is never chosen by range alone. Only a single token in
        // 1-31 is taken as the day.
        if (dateTokenList.size() == 3) { // when size of element is 3
            return pos;
        } else if (dateTokenList.size() == 2) { // when size of element is 2
            return pos;
        } else if (dateTokenList.size() == 1) { // when size of element is 1
            if (Integer.parseInt(dateTokenList.get(0)) > 0 && Integer.parseInt(dateTokenList.get(0)) <= 31) { // if element is greater than 0 and less than equal to 31.
                return 0;
            }
        }
        return pos;
    }

    /**
     * To check whether date token list is valid or not
     * @param dateTokenList
     *            Parse the datatoken list for tokenise.
     * @return boolean </tt>
     *            Returns true if valid and false if it is not correct.
     * 
     */
    public boolean isValidDate(List<String> dateTokenList) {

        boolean result = false;
        if (dateTokenList.size() == 1) {
            if (Integer.parseInt(dateTokenList.get(0)) > 0 && Integer.parseInt(dateTokenList.get(0)) <= 31) {
                result = true;
            }
        } else {
            int noOfEleInList = dateTokenList.size();
            int eleAboveTweleve = 0;
            for (String eachToken : dateTokenList) {
                if (Integer.parseInt(eachToken) > 12) {
                    eleAboveTweleve++;
                }
            }
            // The list is valid when at least one token is 12 or less and can therefore be the
            // month. If every token is over 12, it is rejected.
            if (noOfEleInList != eleAboveTweleve) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Used for getting position of day,month and year.
     * @param beginningAlphabet
     *        Used for compare with first element of token.
     * @param dateTokenList
     *        To parse and get positions of day,month and year.
     * @return int</tt>
     *        Returns the position of day,month and year.
     */
    public int posOfEleOfDate(String beginningAlphabet, List<String> dateTokenList) {

        int pos = -1;
        for (String item : dateTokenList) {
            // The pattern letter is matched case-insensitively, so "m" matches both "MM" and "mm".
            // Throws on an empty token.
            if (item.substring(0, 1).equalsIgnoreCase(beginningAlphabet)) {
                pos = dateTokenList.indexOf(item);
                break;
            }
        }
        return pos;

    }

    /**
     * Parses the date tokens against the locale based date pattern, falling back to informal parsing on failure.
     * @param dateTokens
     *        To process the date tokens.
     */
    public void processDateTokens(String dateTokens) {

        try {
            // Input containing ":" after the first character is treated as a time. It returns with
            // the date fields untouched.
            if (dateTokens.indexOf(":") > 0) {
                return;
            }
            // Getting the locale based date pattern.
            LocaleGmtDateTime localeGmtDateAndTime = new LocaleGmtDateTime(localeBasedCalendar);
            localeGmtDateAndTime.getLocaleAndGmtDateFormat();
            String datePattern = localeGmtDateAndTime.getLocaleBasedDatePattern();

            //Tokenises the date pattern and store it in token array.
            String[] datePatternTokens = getSimpleTokens(datePattern);
            String[] individualDateTokens = getSimpleTokens(dateTokens);
            // More than three parts cannot be a day/month/year date, so the fields stay unchanged.
            if (individualDateTokens.length > 3) {
                return;
            }
            List<String> datePatternTokensList = new ArrayList<>();
            List<String> individualDateTokensList = new ArrayList<>();
            for (int i = 0; i < datePatternTokens.length; i++) {
                datePatternTokensList.add(datePatternTokens[i]);
            }
            for (int i = 0; i < individualDateTokens.length; i++) {
                individualDateTokensList.add(individualDateTokens[i]);
            }
            // Resolution goes in this order: year, then month, then day. Each step narrows the
            // list the next one inspects, so the size checks in the getIndexOfPos methods refer to
            // what is left.
            int posOfYear = getIndexOfPosOfYear(individualDateTokensList);
            int posOfElemDateFound = -1;
            if (posOfYear != -1) {
                year = Integer.parseInt(individualDateTokensList.get(posOfYear));
                posOfElemDateFound = posOfEleOfDate("y", datePatternTokensList);
                // If the pattern has no token starting with "y", posOfEleOfDate returns -1 and
                // remove(-1) throws. The catch then resets the date fields and parses the input as
                // an informal date.
                datePatternTokensList.remove(posOfElemDateFound);
                // This removes by value, so the first equal token goes. With a duplicate such as
                // "12/12", an earlier equal entry is removed rather than the one at posOfYear.
                individualDateTokensList.remove(individualDateTokensList.get(posOfYear));
            }
            int posOfMonth = getIndexOfPosOfMonth(individualDateTokensList);
            if (posOfMonth != -1) {
                month = Integer.parseInt(individualDateTokensList.get(posOfMonth));
                posOfElemDateFound = posOfEleOfDate("m", datePatternTokensList);
                datePatternTokensList.remove(posOfElemDateFound);
                individualDateTokensList.remove(individualDateTokensList.get(posOfMonth));
            }
            int posOfDay = getIndexOfPosOfDay(individualDateTokensList);
            if (posOfDay != -1) {
                day = Integer.parseInt(individualDateTokensList.get(posOfDay));
                posOfElemDateFound = posOfEleOfDate("d", datePatternTokensList);
                datePatternTokensList.remove(posOfElemDateFound);
                individualDateTokensList.remove(individualDateTokensList.get(posOfDay));
            }
            if (individualDateTokensList.size() != 0) {
                boolean dateValid = isValidDate(individualDateTokensList);
                if (dateValid) {
                    for (int i = 0; i < individualDateTokensList.size(); i++) {
                        // Leftover input tokens pair with the remaining pattern tokens by
                        // position, because every value already placed by range had its pattern
                        // token removed. If there are fewer pattern tokens than input tokens, this
                        // throws, and the catch falls back to informal parsing.
                        String firstElement = datePatternTokensList.get(i).substring(0, 1);
                        if (firstElement.equalsIgnoreCase("y")) {
                            year = Integer.parseInt(individualDateTokensList.get(i));
                        } else if (firstElement.equalsIgnoreCase("m")) {
                            month = Integer.parseInt(individualDateTokensList.get(i));
                        } else if (firstElement.equalsIgnoreCase("d")) {
                            day = Integer.parseInt(individualDateTokensList.get(i));
                        }
                    }
                    // Runs after the pattern pass, so a value over 12 that the pattern put into
                    // month is taken to be the day and is swapped with it. For example, pattern
                    // M/d with "25/12" first sets month=25 and day=12, then swaps them to day=25
                    // and month=12.
                    if (month > 12) { // if month is greater than 12 then alter day and month.
                        int temp = month;
                        month = day;
                        day = temp;
                    }
                }
            }
            // Expanding two and three digit years.
            if (year >= 50 && year < 1000) {
                year += 1900;
            } else if (year > 0 && year < 50) {
                year += 2000;
            }
        } catch (Exception e) {
            day = -1;
            month = -1;
            year = -1;
            processInformalDateTokens(dateTokens);
        }
    }


    public void processTimeTokens(String timeTokens) {

        String oClock = "o'clock";
        LocaleGmtDateTime localeGmtDateAndTime = new LocaleGmtDateTime(localeBasedCalendar);
        String timePattern = localeGmtDateAndTime.getLocaleBasedTimePattern();
        String[] timePatternTokens = getSimpleTokens(timePattern);
        String timeTokenStr = "";
        // Spaces are removed before splitting, so "5 pm" becomes "5pm" and matches the am/pm
        // patterns.
        String[] timeTokenArr = timeTokens.split(" ");
        for (int i = 0; i < timeTokenArr.length; i++) {
            timeTokenStr += timeTokenArr[i];
        }
        //Token the given input with delimiters such as (:).
        String[] individualTimeTokens = getSimpleTokens(timeTokenStr);

        Pattern pmPattern = Pattern.compile("(\\d+)(pm)");
        Pattern amPattern = Pattern.compile("(\\d+)(am)");

        //condition for o'clock based string token.
        if (timeTokens.indexOf(oClock) > 0) {

            HashMap<String, Integer> numberNTextMap = new HashMap<>();
            numberNTextMap.put("one", 1);
            numberNTextMap.put("two", 2);
            numberNTextMap.put("three", 3);
            numberNTextMap.put("four", 4);
            numberNTextMap.put("five", 5);
            numberNTextMap.put("six", 6);
            numberNTextMap.put("seven", 7);
            numberNTextMap.put("eight", 8);
            numberNTextMap.put("nine", 9);
            numberNTextMap.put("ten", 10);
            numberNTextMap.put("eleven", 11);
            numberNTextMap.put("twelve", 12);
            ArrayList<String> partsOfDayList = new ArrayList<>();
            partsOfDayList.add("afternoon");
            partsOfDayList.add("evening");
            partsOfDayList.add("night");

            //converting the string to a list of time tokens.
            ArrayList<String> tokensOclock = new ArrayList<>(Arrays.asList(timeTokens.split(" ")));
            String partsOfDay = null;
            for (int i = 0; i < tokensOclock.size(); i++) {
                String currToken = tokensOclock.get(i);
                try {
                    int hour = Integer.parseInt(currToken);
                    hours = hour;
                    // Removing while iterating shifts the next token into index i, so that token
                    // is skipped.
                    tokensOclock.remove(i);
                } catch (NumberFormatException e) {
                    if (numberNTextMap.containsKey(currToken)) {
                        hours = numberNTextMap.get(currToken);
                    }
                    if (partsOfDayList.contains(currToken)) {
                        partsOfDay = currToken;
                    }
                }
            }
            if (partsOfDay != null) {
                // Afternoon, evening and night add 12 hours. The exceptions are night with hours
                // 1-5 (early morning) and 12 in the afternoon (noon). For example, "ten o'clock at
                // night" gives 22.
                int hoursToAdd = 12;
                if (partsOfDay.equals("night")) {
                    // If no hour word or number was found, hours is still -1 from the default
                    // constructor, so -1 + 12 gives 11.
                    if (hours > 0 && hours < 6) {
                        hoursToAdd = 0;
                    }
                } else if (partsOfDay.equals("afternoon")) {
                    if (hours == 12) {
                        hoursToAdd = 0;
                    }
                }
                // Hours greater than 23 wrap to 0.
                hours += hoursToAdd;
                // Any total over 23 wraps to 0, so 12 + 12 gives 0.
                if (hours > 23) {
                    hours = 0;
                }
            }

        } else {

            //matching each time token with the time pattern token at the same position
            for (int i = 0; i < individualTimeTokens.length && i < timePatternTokens.length; i++) {
                Matcher pmFormatMatcher = pmPattern.matcher(individualTimeTokens[i]);
                Matcher amFormatMatcher = amPattern.matcher(individualTimeTokens[i]);
                // Input tokens are matched to pattern tokens by position. Input tokens beyond the
                // last pattern token are ignored.
                if (timePatternTokens[i].equalsIgnoreCase("h") || timePatternTokens[i].equalsIgnoreCase("hh")) {
                    try {
                        hours = Integer.parseInt(individualTimeTokens[i]);
                    } catch (NumberFormatException e) {
                        if (pmFormatMatcher.matches()) {
                            hours = Integer.parseInt(pmFormatMatcher.group(1));
                            // 12pm stays 12 and 1-11pm become 13-23. For am, 12am becomes 0.
                            if (hours < 12) {
                                hours += 12;
                            }
                        } else if (amFormatMatcher.matches()) {
                            hours = Integer.parseInt(amFormatMatcher.group(1));
                            if (hours == 12) {
                                hours = 0;
                            }
                        }
                    }
                } else if (timePatternTokens[i].equals("mm")) {
                    try {
                        minutes = Integer.parseInt(individualTimeTokens[i]);
                    } catch (NumberFormatException e) {
                        if (pmFormatMatcher.matches()) {
                            minutes = Integer.parseInt(pmFormatMatcher.group(1));
                            // A suffix on the minutes part, as in "5:30pm", changes the hours
                            // already read. This depends on the hour token coming earlier in the
                            // pattern.
                            if (hours < 12) {
                                hours += 12;
                            }
                        } else if (amFormatMatcher.matches()) {
                            if (hours == 12)
                                hours = 0;
                            minutes = Integer.parseInt(amFormatMatcher.group(1));
                        }
                    }
                }
            }
        }
    }

    public Integer getDay() {

        return getValue(day);
    }

    public Integer getMonth() {

        return getValue(month);
    }

    public Integer getYear() {

        return getValue(year);
    }

    public Integer getHours() {

        return getValue(hours);
    }

    public Integer getMinutes() {

        return getValue(minutes);
    }

    public Integer getSeconds() {

        return getValue(seconds);
    }

    public Integer getValue(Integer field) {

        // Null fields read as 0. The default constructor stores -1, and that is returned as -1.
        if (field == null) {
            return 0;
        }
        return field;
    }

    @Override
    public String toString() {

        return "{" + "day=" + day + ", month=" + month + ", year=" + year + ", hours=" + hours + ", minutes=" + minutes + ", seconds=" + seconds + '}';
    }

}
