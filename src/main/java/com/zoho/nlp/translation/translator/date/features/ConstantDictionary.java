/*
 * Supplies the building blocks for recognising dates and times in text: fixed English word lists,
 * regular-expression fragments with named groups, and three arrays that join those fragments into
 * whole date and time patterns. It also builds OpenNLP DictionaryNameFinder objects from the word
 * lists that MultiLingualConstantsHandlerUtil's date criteria holder returns, and maps each finder
 * to a weight of 1.0. Loading replaces the static map on each call, and reloadVariables just runs
 * that load again. Both map getters return the util class's own finder map rather than the map
 * built here.
 */
package com.zoho.nlp.translation.translator.date.features;

import com.zoho.nlp.translation.translator.util.MultiLingualConstantsHandlerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.namefind.DictionaryNameFinder;
import opennlp.tools.util.StringList;

public class ConstantDictionary {

    /**
     * Replaced by a new map at the start of each load, so finders from an earlier load are not
     * kept.
     */
    private static HashMap<DictionaryNameFinder, Double> allConstantsMap = new HashMap<>();
    private static HashMap<DictionaryNameFinder, Double> tokenClassDictMap = new HashMap<>();
    /**
     * Weight given to every finder put into allConstantsMap; all finders currently share the same
     * value of 1.0.
     */
    private static Double dictValue = 1d;
    /**
     * English word lists; the loader below takes its words from the multilingual holder, not from
     * these arrays.
     */
    public static String[] monthNames = new String[]{"january", "february", "march", "april", "may", "june", "july", "august", "september", "august", "october", "november", "december", "jan", "feb", "mar", "apr", "jun", "jul", "aug", "sep", "sept", "oct", "nov", "dec"};
    public static String[] weekNames = new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    public static String[] implicitValues = new String[]{"today", "tomorrow", "yesterday"};
    public static String[] partsOfTheDayValues = new String[]{"morning", "afternoon", "evening", "night"};
    public static String[] startInclude = new String[]{"from"};
    public static String[] startDontInclude = new String[]{"after"};
    public static String[] endInclude = new String[]{"upto", "to"};
    public static String[] endDontInclude = new String[]{"before"};
    /**
     * Empty until a load succeeds, then holds the first entry of each of the holder's five format
     * arrays (day, month, quarter, week, year).
     */
    private static String[] supportingConstants = new String[]{};
    public static final String TIME_AM = "am";
    public static final String TIME_PM = "pm";
    public static final String PART_OF_DAY_NIGHT = "night";
    public static final String PART_OF_DAY_NOON = "afternoon";
    public static final String PART_OF_DAY_EVENING = "evening";
    public static final String PART_OF_DAY_MORNING = "morning";
    /**
     * Accepts any number of leading "year", "in", "the", "of" or "on" words, each followed by
     * separators, then a year word or a four-digit year from 1000 to 2999; for example, "in 2023"
     * consumes "in " as a prefix and captures 2023 in yearValue.
     */
    public static final String REGEX_FULL_YEAR = "(?<year>(((year|in|the|of|on)([^\\w:=\\n]*))*(?<yearStringValue>" + "(TWO THOUSAND" + "|NINETIES" 
            + "|EIGHTIES" + "|SEVENTIES" + "|SIXITIES" + ")" + "|" + "(?<yearValue>([1-2][0-9][0-9][0-9])))))";
    /**
     * Same as REGEX_FULL_YEAR except yearValue also accepts exactly two digits, so "99" matches
     * here but not there.
     */
    public static final String REGEX_YEAR = "(?<year>(((year|in|the|of|on)([^\\w:=\\n]*))*(?<yearStringValue>" + "(TWO THOUSAND" + "|NINETIES" 
            + "|EIGHTIES" + "|SEVENTIES" + "|SIXITIES" + ")" + "|" + "(?<yearValue>([1-2][0-9][0-9][0-9]|[0-9]{2})))))";
    /**
     * Optional "q", "quarter", "quarters" or linking words, then a quarter digit from 1 to 4 and a
     * four-digit year; for "Q3 2024", "q" is taken as the prefix, "3" as the quarter and "2024" as
     * the year, with the space matched as a separator. It has no named groups.
     */
    public static final String REGEX_QUARTER = "((((q(uarter)?s?|in|the|on|of)([^\\w=\\n]*))*" + "([1-4])([^\\w=\\n]*)(([1-2][0-9][0-9][0-9]))))";
    /**
     * monthValue tries "0[1-9]" first, then "1[0-2]", then "[1-9]", so "12" is read as twelve
     * rather than stopping at "1".
     */
    public static final String REGEX_MONTH = "(?<month>(((month|in|the|of|on)([^\\w:=\\n]*))*((?<monthStringValue>" + "(JAN(UARY)?" + "|FEB(RUARY)?" + "|MAR(CH)?" + "|APR(IL)?" 
            + "|MAY" + "|JUNE?" + "|JULY?" + "|AUG(UST)?" + "|SEPT?(EMBER)?" + "|OCT(OBER)?" + "|NOV(EMBER)?" + "|DEC(EMBER)?" 
            + "))" + "|" + "(?<monthValue>(0[1-9]|(1[0-2]|[1-9]))))))";
    /**
     * A day-name stem with an optional DAY or DAYS suffix; "TUESDAY" matches as TUES plus DAY.
     */
    public static final String REGEX_WEEK = "(((SUN|MON|TUES?|WED(NES)?|THUR?S?|FRI|SAT(UR)?)(DAYS?)?))";
    /**
     * Two-digit hours from 00 to 23 are tried before a single digit, so "7" falls to "[0-9]". The
     * number words run only up to twelve. After optional separators it accepts an optional "hr",
     * "hrs", "hour", "hours" or "o'clock".
     */
    public static final String REGEX_HOUR = "((?<hour>((?<hourValue>(0[0-9]|1[0-9]|2[0-3]|[0-9]))|(?<hourStringValue>" + "(one" + "|two" 
            + "|three" + "|four" + "|five" + "|six" + "|seven" + "|eight" + "|nine" + "|ten" + "|eleven" + "|twelve" + ")" + ")))(" + "[^\\w=\\n]*)" + "(ho?u?rs?|o\'clock)?)";
    /**
     * Minutes from 01 to 59 or a single digit, with "one" as the only word form; REGEX_SECONDS
     * uses the same rule.
     */
    public static final String REGEX_MINUTES = "(?<minute>((?<minuteValue>(0[1-9]|[1-5][0-9]|[0-9]))|(?<minuteStringValue>(one))))";
    public static final String REGEX_SECONDS = "(?<second>((?<secondValue>(0[1-9]|[1-5][0-9]|[0-9]))|(?<secondStringValue>(one))))";
    public static final String REGEX_MERIDIEM = "(?<meridiem>((?<meridiemValue>)|(?<meridiemStringValue>(am|pm))))";
    public static final String REGEX_NEWHOUR = "(?<newhour>((?<newhourValue>)|(?<newhourStringValue>(h))))";
    public static final String REGEX_FRENCH_MERIDIEM = "(?<frenchmeridiem>((?<frenchmeridiemValue>)|(?<frenchmeridiemStringValue>(h00))))";
    public static final String REGEX_PART_OF_DAY = "(?<partsoftheday>((?<partsofthedayValue>)|" + "(?<partsofthedayStringValue>(night|evening|afternoon|morning))))";
    /**
     * The numeric day covers 01 to 31 and 1 to 9. The word form builds values such as "twenty
     * first", "thirteenth" or "thirty one" from a shared set of stems.
     */
    public static final String REGEX_DAY = "(?<day>(((?<dayValue>(0[1-9]|([1-2][0-9]|3[01])|[1-9]))(([^\\w=:\\n]*)st|nd|rd|th)?)|(?<dayStringValue>(((twenty)?(" 
            + "[^\\w:=\\n]*)((first|one)|(second|two)|(th(ree|ird))|(fi(fth|ve))|((four|six|seven|eigh|nine?)(teen)?(th)?t?)))|((ten|eleven|twel" 
            + "(v?e?|f)|(thir|fif)teen)(th)?)|((twen|thir)(tieth|ty)( ?first| ?one)?)))))";
    /**
     * Zero or more characters that are not word characters, "=", ":" or a newline, so spaces, "/",
     * "-" and "," between date parts are consumed but a colon is not.
     */
    public static final String REGEX_SEP = "([^\\w=:\\n]*)";
    /**
     * Unlike REGEX_SEP, this needs at least one character and allows ":", which makes "10:30"
     * split into hour 10 and minute 30 at the colon.
     */
    public static final String REGEX_TIME_SEP = "([^\\w=\\n]+)";
    /**
     * Appended straight after a fragment's closing parenthesis, so the whole preceding group
     * becomes optional.
     */
    public static final String REGEX_OPTIONAL = "?";
    /**
     * Covers every order of one, two or three of day, month and year. One- and two-part entries
     * use REGEX_FULL_YEAR, so a bare two-digit number is left to the day or month group.
     * Three-part entries use REGEX_YEAR, which also allows two-digit years. Each entry uses each
     * named group once, as Java requires distinct group names within one pattern.
     */
    public static String[] allDDMMDatePattern = new String[]{
        /* DD MM */
        REGEX_DAY + REGEX_SEP, //1
        REGEX_MONTH + REGEX_SEP, //2
        REGEX_FULL_YEAR + REGEX_SEP, //3
        REGEX_DAY + REGEX_SEP + REGEX_MONTH + REGEX_SEP, //4
        REGEX_MONTH + REGEX_SEP + REGEX_FULL_YEAR + REGEX_SEP, //5
        REGEX_DAY + REGEX_SEP + REGEX_FULL_YEAR + REGEX_SEP, //6
        REGEX_MONTH + REGEX_SEP + REGEX_DAY + REGEX_SEP, //7
        REGEX_FULL_YEAR + REGEX_SEP + REGEX_MONTH + REGEX_SEP, //8
        REGEX_FULL_YEAR + REGEX_SEP + REGEX_DAY + REGEX_SEP, //9
        REGEX_DAY + REGEX_SEP + REGEX_MONTH + REGEX_SEP + REGEX_YEAR + REGEX_SEP, //10
        REGEX_DAY + REGEX_SEP + REGEX_YEAR + REGEX_SEP + REGEX_MONTH + REGEX_SEP, //11
        REGEX_MONTH + REGEX_SEP + REGEX_DAY + REGEX_SEP + REGEX_YEAR + REGEX_SEP, //12
        REGEX_MONTH + REGEX_SEP + REGEX_YEAR + REGEX_SEP + REGEX_DAY + REGEX_SEP, //13
        REGEX_YEAR + REGEX_SEP + REGEX_DAY + REGEX_SEP + REGEX_MONTH + REGEX_SEP, //14
        REGEX_YEAR + REGEX_SEP + REGEX_MONTH + REGEX_SEP + REGEX_DAY + REGEX_SEP, //15
    };
    /**
     * Holds the same fifteen combinations as allDDMMDatePattern in a different order, with
     * month-before-day orders listed ahead of day-before-month ones.
     */
    public static String[] allMMDDDatePattern = new String[]{

        REGEX_DAY + REGEX_SEP, //1
        REGEX_MONTH + REGEX_SEP, //2
        REGEX_FULL_YEAR + REGEX_SEP, //3
        REGEX_MONTH + REGEX_SEP + REGEX_FULL_YEAR + REGEX_SEP, //4
        REGEX_MONTH + REGEX_SEP + REGEX_DAY + REGEX_SEP, //5
        REGEX_DAY + REGEX_SEP + REGEX_MONTH + REGEX_SEP, //6
        REGEX_DAY + REGEX_SEP + REGEX_FULL_YEAR + REGEX_SEP, //7
        REGEX_FULL_YEAR + REGEX_SEP + REGEX_MONTH + REGEX_SEP, //8
        REGEX_FULL_YEAR + REGEX_SEP + REGEX_DAY + REGEX_SEP, //9
        REGEX_MONTH + REGEX_SEP + REGEX_DAY + REGEX_SEP + REGEX_YEAR + REGEX_SEP, //10
        REGEX_MONTH + REGEX_SEP + REGEX_YEAR + REGEX_SEP + REGEX_DAY + REGEX_SEP, //11
        REGEX_DAY + REGEX_SEP + REGEX_MONTH + REGEX_SEP + REGEX_YEAR + REGEX_SEP, //12
        REGEX_DAY + REGEX_SEP + REGEX_YEAR + REGEX_SEP + REGEX_MONTH + REGEX_SEP, //13
        REGEX_YEAR + REGEX_SEP + REGEX_MONTH + REGEX_SEP + REGEX_DAY + REGEX_SEP, //14
        REGEX_YEAR + REGEX_SEP + REGEX_DAY + REGEX_SEP + REGEX_MONTH + REGEX_SEP, //15
    };
    /**
     * Entries 1 and 2 make the part of the day optional on either side of the hour. Entries 6 to 8
     * place REGEX_TIME_SEP between hour, minute and second, so a separator is required there.
     * Entry 8 has no hour and matches only minutes and seconds.
     */
    public static String[] allTimePattern = new String[]{
        REGEX_HOUR + REGEX_SEP + REGEX_PART_OF_DAY + REGEX_OPTIONAL + REGEX_SEP,//1
        REGEX_PART_OF_DAY + REGEX_OPTIONAL + REGEX_SEP + REGEX_HOUR + REGEX_SEP,//2
        REGEX_HOUR + REGEX_SEP + REGEX_MERIDIEM + REGEX_SEP,//3
        REGEX_HOUR + REGEX_SEP + REGEX_NEWHOUR + REGEX_SEP,//4
        REGEX_HOUR + REGEX_SEP + REGEX_FRENCH_MERIDIEM + REGEX_SEP,//5
        REGEX_HOUR + REGEX_TIME_SEP + REGEX_MINUTES + REGEX_SEP + REGEX_MERIDIEM + REGEX_OPTIONAL + REGEX_SEP,//6
        REGEX_HOUR + REGEX_TIME_SEP + REGEX_MINUTES + REGEX_TIME_SEP + REGEX_SECONDS + REGEX_SEP + REGEX_MERIDIEM + REGEX_OPTIONAL + REGEX_SEP,//7
        REGEX_MINUTES + REGEX_TIME_SEP + REGEX_SECONDS + REGEX_SEP,//8
    };

    /**
     * Delegates to MultiLingualConstantsHandlerUtil and does not return allConstantsMap.
     */
    public static HashMap<DictionaryNameFinder, Double> getConstantDictionaryMap() {
        return MultiLingualConstantsHandlerUtil.getDictionaryNameFinderMap();
    }

    
    /**
     * Returns the same util map as getConstantDictionaryMap; tokenClassDictMap is not read here.
     */
    public static HashMap<DictionaryNameFinder, Double> getTokenClassDicMap() {
        return MultiLingualConstantsHandlerUtil.getDictionaryNameFinderMap();
    }

    /**
     * Splits each phrase on a single space and stores the tokens as one entry, so "day after
     * tomorrow" becomes a single three-token entry. A double space would yield an empty token.
     * Passing no phrases gives an empty dictionary.
     */
    private static Dictionary getDictionary(String ... synonyms) throws IOException {
        Dictionary dictionary = new Dictionary();
        for (int i = 0; i < synonyms.length; i++) {
            String[] synonymTokens = synonyms[i].split(" ");
            dictionary.put(new StringList(synonymTokens));
        }
        return dictionary;

    }

    /**
     * Builds one finder per word list, labelled with the type name that its matches carry, and
     * puts each into a fresh allConstantsMap with weight dictValue. Any exception is logged at
     * SEVERE and whatever was put before it is returned. For example, an empty format array throws
     * at "[0]", so the supporting-constant finders and the number finder are left out.
     */
    public static HashMap<DictionaryNameFinder, Double> loadAndGetDictionaryFinderMap() {
        allConstantsMap = new HashMap<>();
        try {
            
            DictionaryNameFinder monthNameDictFinder = new DictionaryNameFinder(getDictionary(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getMonth()), "monthName");
            DictionaryNameFinder weekNameDictFinder = new DictionaryNameFinder(getDictionary(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getWeekname()), "weekName");
            DictionaryNameFinder implicitDictFinder = new DictionaryNameFinder(getDictionary(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getImplict()), "implicitValue");
            DictionaryNameFinder partsOfTheDayDictFinder = new DictionaryNameFinder(getDictionary(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getPartsoftheday()), "partsOfTheDayValue");
            DictionaryNameFinder startIncludeDictFinder = new DictionaryNameFinder(getDictionary(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getFrom_string()), "startInclude");
            DictionaryNameFinder startDontIncludeDictFinder = new DictionaryNameFinder(getDictionary(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getAfter_string()), "startDontInclude");
            DictionaryNameFinder endIncludeIncludeDictFinder = new DictionaryNameFinder(getDictionary(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getUpto_string(), MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getTo()), "endInclude");
            DictionaryNameFinder endDontIncludeIncludeDictFinder = new DictionaryNameFinder(getDictionary(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getBefore()), "endDontInclude");
            DictionaryNameFinder relativeDictFinder = new DictionaryNameFinder(getDictionary(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getRelative()), "relative");
            // Joins ordinal and plain number words into a single "numberInWords" dictionary; this
            // finder is built here but put into the map last.
            List<String> numberInWordsList = new ArrayList<>();
            numberInWordsList.addAll(Arrays.asList(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getOrderText()));
            numberInWordsList.addAll(Arrays.asList(MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getText()));
            DictionaryNameFinder numberDictFinder = new DictionaryNameFinder(getDictionary(numberInWordsList.toArray(new String[numberInWordsList.size()])), "numberInWords");
            allConstantsMap.put(monthNameDictFinder, dictValue);
            allConstantsMap.put(weekNameDictFinder, dictValue);
            allConstantsMap.put(implicitDictFinder, dictValue);
            allConstantsMap.put(partsOfTheDayDictFinder, dictValue);
            allConstantsMap.put(startIncludeDictFinder, dictValue);
            allConstantsMap.put(startDontIncludeDictFinder, dictValue);
            allConstantsMap.put(endIncludeIncludeDictFinder, dictValue);
            allConstantsMap.put(endDontIncludeIncludeDictFinder, dictValue);
            allConstantsMap.put(relativeDictFinder, dictValue);
            // Each supporting constant becomes its own single-word dictionary, and that word is
            // also the finder's type name.
            supportingConstants = new String[]{MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getFormatDay()[0], MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getFormatMonth()[0],
                                    MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getFormatQuarter()[0], MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getFormatWeek()[0], MultiLingualConstantsHandlerUtil.getDateCriteriaVariablesHolder().getFormatYear()[0]};
            for (int i = 0; i < supportingConstants.length; i++) {
                DictionaryNameFinder supportingConstantsDictFinder = new DictionaryNameFinder(getDictionary(supportingConstants[i]), supportingConstants[i]);
                allConstantsMap.put(supportingConstantsDictFinder, dictValue);
            }
            allConstantsMap.put(numberDictFinder, dictValue);
        } catch (Exception ex) {
            Logger.getLogger(ConstantDictionary.class.getName()).log(Level.SEVERE, null, ex);
        }
        return allConstantsMap;
    }

    /**
     * Rebuilds allConstantsMap and discards the returned reference. The load catches its own
     * exceptions, so no IOException comes from this body.
     */
    public static void reloadVariables() throws IOException {
        loadAndGetDictionaryFinderMap();
    }

    

}
