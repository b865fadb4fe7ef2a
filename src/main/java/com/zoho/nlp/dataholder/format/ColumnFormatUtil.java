/*
 * Turns numbers into currency, decimal or percent text, and can scale large values down with a
 * unit suffix such as K, M, B, or the L and C suffixes used with lakh and crore. Each public entry
 * point builds a DecimalFormat and passes it through setFormat, which applies either a locale or
 * explicit separators. The currency and decimal paths then hand it to format or symbol. These
 * split a code of the form "locale;country:unit" and, when a unit key is present, call
 * getRoundOffValue to divide the magnitude and append the suffix. Signs are stripped before
 * scaling and put back afterwards. The only shared state is the unmodifiable units map.
 */
package com.zoho.nlp.dataholder.format;

import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ColumnFormatUtil {

    /**
     * Only the key set is read, through isUnitsApplied. A currency code whose first locale field
     * is one of these keys is treated as a units-only format, so no currency symbol is added.
     */
    public static final Map<String, String> UNITS_SYMBOL_TO_FORMAT;

    /**
     * Divisors for unit scaling. LAKH and CRORE serve the Indian-subcontinent scale, and the
     * others serve the K/M/B scale.
     */
    public static final int BILLION = 1000000000;
    public static final int CRORE = 10000000;
    public static final int MILLION = 1000000;
    public static final int LAKH = 100000;
    public static final int THOUSAND = 1000;
    public static final int ONE = 1;

    static {
        Map<String, String> symbolToFormat = new HashMap<String, String>();
        symbolToFormat.put("K", "k;k;:K");
        symbolToFormat.put("M", "m;m;:M");
        symbolToFormat.put("B", "b;b;:B");
        symbolToFormat.put("A", "a;a;:A");
        symbolToFormat.put("L", "l;l;:L");
        symbolToFormat.put("C", "c;c;:C");
        symbolToFormat.put("KLC", "KLC;KLC;:KLC");
        symbolToFormat.put("KMB", "KMB;KMB;:KMB");

        UNITS_SYMBOL_TO_FORMAT = Collections.unmodifiableMap(symbolToFormat);
    }

    /**
     * The value must be non-null, because value.toString() runs before any formatting. A null
     * currencyInfo falls back to the default code. The symbol flag chooses between symbol and
     * format, and the negative flag is then applied to the finished text.
     */
    public static String getFormattedCurrencyVal(String currencyInfo, Number value,  char thouSep, char deciSep, Boolean userLocale, int deciPlaces, Boolean symbol, Boolean negative, Language lang, String countryCode, String currencyRep) {

        if(currencyInfo == null) {
            currencyInfo = ColumnFormatConstants.DEFAULT_CURRENCY_FORMAT;
        }

        DecimalFormat curValue = (DecimalFormat) NumberFormat.getNumberInstance();

        curValue = setFormat(curValue, thouSep, deciSep, lang, countryCode, userLocale);

        // A deciPlaces of -1 means no explicit precision: only the minimum is set to 0, so the
        // instance's default maximum stays in effect.
        if(deciPlaces != -1) {
            curValue.setMaximumFractionDigits(deciPlaces);
        } else if(deciPlaces != -1) {
            curValue.setMaximumFractionDigits(deciPlaces);
            curValue.setMinimumFractionDigits(deciPlaces);
        } else {
            curValue.setMinimumFractionDigits(0);
        }

        String disp = value.toString();

        if(symbol) {
            disp = symbol(currencyInfo, value, curValue, lang, countryCode, currencyRep);
        } else {
            disp = format(currencyInfo, value, curValue, lang, countryCode);
        }

        // When negative is false, a leading minus or an opening parenthesis becomes surrounding
        // parentheses.
        disp = negative(disp, negative);

        return disp;
    }

    /**
     * A "lang;country:unit" code is built so that format can scale by the unit. A null
     * roundingMode uses the value of UnitType.AUTO. lang must be non-null.
     */
    public static String getFormattedDecmialVal(Number value, UnitType roundingMode, char thouSep, char deciSep, Boolean userLocale, int deciPlaces, Language lang, String countryCode) {
        NumberFormat format = getDecimalNumberInstance(value, deciPlaces);
        format = setFormat(format, thouSep, deciSep, lang, countryCode, userLocale);

        StringBuilder code = new StringBuilder();
        code.append(lang.getValue()).append(";").append(countryCode).append(":").append(roundingMode != null ? roundingMode.getValue() : UnitType.AUTO.getValue());

        return format(code.toString(), value, format, lang, countryCode);
    }

    /**
     * The multiplier is 1, so the value is already a percentage: 12.5 with deciPlaces -1 uses 2
     * digits and prints as 12.5 followed by the percent suffix. showSign true adds "+" to
     * positives. False clears the negative prefix, so negatives print without a minus.
     */
    public static String getFormattedPercentVal(Number value, char thouSep, char deciSep, Boolean showSign, Boolean userLocale, int deciPlaces, Language lang, String countryCode) {
        DecimalFormat format = getPercentInstance(value, deciPlaces);

        format = setFormat(format, thouSep, deciSep, lang, countryCode, userLocale);

        // The positive prefix is set after setFormat because the userLocale branch there copies
        // only suffixes and the negative prefix.
        if(showSign) {
            format.setPositivePrefix("+");
        } else {
            format.setNegativePrefix("");
        }

        return format.format(value);
    }

    /**
     * The multiplier of 1 stops the usual ×100, and a minimum of 0 fraction digits drops trailing
     * zeros.
     */
    private static DecimalFormat getPercentInstance(int maxFracDigit) {
        DecimalFormat pFormat = (DecimalFormat) NumberFormat.getPercentInstance();

        pFormat.setMultiplier(1);
        pFormat.setMaximumFractionDigits(maxFracDigit);
        pFormat.setMinimumFractionDigits(0);

        return pFormat;
    }

    /**
     * Uses the default locale. The precision is capped at maxFracDigit, and trailing zeros are
     * dropped.
     */
    private static NumberFormat getNumberInstance(int maxFracDigit) {
        NumberFormat nFormat = NumberFormat.getInstance();

        nFormat.setMaximumFractionDigits(maxFracDigit);
        nFormat.setMinimumFractionDigits(0);

        return nFormat;
    }

    /**
     * Values strictly between -1 and 1 default to 5 fraction digits and all others to 2. So
     * 0.000123 keeps 0.00012, while 12.3456 becomes 12.35. An explicit deciPlaces overrides both.
     */
    public static NumberFormat getDecimalNumberInstance(Number value, int deciPlaces) {
        double newValue = value.doubleValue();

        if (newValue > -1 && newValue < 1) {
            deciPlaces = deciPlaces != -1 ? deciPlaces : 5;

            return getNumberInstance(deciPlaces);
        } else {
            deciPlaces = deciPlaces != -1 ? deciPlaces : 2;

            return getNumberInstance(deciPlaces);
        }
    }

    /**
     * Same thresholds as getDecimalNumberInstance, applied to the percent format.
     */
    private static DecimalFormat getPercentInstance(Number value, int deciPlaces) {
        double newValue = value.doubleValue();

        if (newValue > -1 && newValue < 1) {
            deciPlaces = deciPlaces != -1 ? deciPlaces : 5;

            return getPercentInstance(deciPlaces);
        } else {
            deciPlaces = deciPlaces != -1 ? deciPlaces : 2;

            return getPercentInstance(deciPlaces);
        }
    }


    private static NumberFormat getNumberInstance() {
        return NumberFormat.getIntegerInstance();
    }

    /**
     * nf must be a DecimalFormat or the cast throws. A null userLocale throws on unboxing. The
     * userLocale branch returns a new instance, so callers must use the return value and not the
     * argument.
     */
    public static DecimalFormat setFormat(NumberFormat nf, char thouSep, char deciSep, Language lang, String countryCode, Boolean userLocale) {
        DecimalFormat df = (DecimalFormat) nf;

        // With userLocale the separator arguments are ignored; a fresh locale format is created
        // and the suffixes, negative prefix and fraction digits are copied over, so a percent
        // suffix, a cleared minus or the chosen decimal places survive.
        if(userLocale) {
            String[] localeInfo = getLocaleInfo(lang, countryCode);

            String positiveSuffix = df.getPositiveSuffix();
            String negativeSuffix = df.getNegativeSuffix();
            String negativePrefix = df.getNegativePrefix();
            int maxFracDigits = df.getMaximumFractionDigits();
            int minFracDigits = df.getMinimumFractionDigits();

            // The language value and upper-cased country from getLocaleInfo; if either input is
            // null, both defaults are used.
            Locale locale = new Locale(localeInfo[0], localeInfo[1]);

            df = (DecimalFormat)NumberFormat.getNumberInstance(locale);

            df.setPositiveSuffix(positiveSuffix);
            df.setNegativeSuffix(negativeSuffix);
            df.setNegativePrefix(negativePrefix);
            df.setMaximumFractionDigits(maxFracDigits);
            df.setMinimumFractionDigits(minFracDigits);
        } else {
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();

            // The zero char is a sentinel: the grouping symbol is left alone and grouping is
            // switched off.
            if(thouSep != ColumnFormatConstants.REMOVE_THOUSAND_SEP_SYMBOL) {
                dfs.setGroupingSeparator(thouSep);
            }

            dfs.setDecimalSeparator(deciSep);

            // getDecimalFormatSymbols hands back a copy, so the changed symbols take effect only
            // once they are set back here.
            df.setDecimalFormatSymbols(dfs);

            if(thouSep == ColumnFormatConstants.REMOVE_THOUSAND_SEP_SYMBOL) {
                df.setGroupingUsed(false);
            }
        }

        return df;
    }

    /**
     * Joins the two parts as "language:COUNTRY".
     */
    public static String getLocaleInfoString(Language lang, String countryCode) {
        String[]temp = getLocaleInfo(lang, countryCode);
        return temp[0]+":"+temp[1];
    }

    /**
     * Both language and country are required. If either is null, both fall back to the defaults
     * together. The country is upper-cased.
     */
    public static String[] getLocaleInfo(Language language, String countryCode) {
        String lang = "";
        if(language != null && countryCode != null ) {
            lang = language == null ? ColumnFormatConstants.DEFAULT_LOCAL_KEY : language.getValue();
            countryCode = countryCode == null ? ColumnFormatConstants.DEFAULT_COUNTRY_CODE : countryCode.toUpperCase();

        } else {
            lang = ColumnFormatConstants.DEFAULT_LOCAL_KEY;
            countryCode = ColumnFormatConstants.DEFAULT_COUNTRY_CODE;
        }
        return new String[] {lang,countryCode};
    }


    /**
     * currencyInfo is split on ':' into a locale part and an optional unit key, and the locale
     * part on ';' into fields. At least two locale fields are needed, or reading localeInfo[1]
     * throws. The currency instance for that locale supplies only the sign-aware prefix and
     * suffix, while nf supplies the digits.
     */
    public static String symbol (String currencyInfo, Number value, NumberFormat nf, Language lang, String countryCode, String currencyRep){

        Boolean isNegativeNum = value.doubleValue() < 0 ? true : false;

        String disp = value.toString();

        String[] formatInfo = splitString(currencyInfo, ':', '\\');

        String[] localeInfo = splitString(formatInfo[0], ';', '\\');

        // Checks the first locale field, not the unit key, so a units-only code such as "k;k;:K"
        // (split into "k", "k", "") suppresses the currency symbol.
        Boolean isUnitsApplied = isUnitsApplied(localeInfo[0]);

        Locale locale = new Locale(localeInfo[0], localeInfo[1]);

        DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);

        // A fourth locale field is a custom symbol written before the number with a space. A field
        // S with value -1200 gives "-S " followed by the digits of 1200.
        if(localeInfo.length == 4) {
            if(formatInfo.length == 2) {
                disp = format(currencyInfo, value, nf, lang, countryCode);
            } else {
                disp = nf.format(value);
            }

            disp = (isNegativeNum) ? "-" + localeInfo[3] + " " + (disp.replace("-", "")) : localeInfo[3] + " " + disp;
        } else {
            if(formatInfo.length == 2) {
                // The magnitude is scaled, then the locale's positive or negative currency prefix
                // and suffix are attached. For example, 1500 with unit K gives "1.5K" plus the
                // suffix, and the prefix is then placed in front unless the code is units-only.
                nf.setRoundingMode(RoundingMode.HALF_UP);

                // The absolute value is taken so scaling works on a positive magnitude.
                Double val = Math.abs(value.doubleValue());

                disp = getRoundOffValue(formatInfo[1], val, nf, lang, countryCode);
                disp = (isNegativeNum) ?  disp.replace("-", "") : disp;

                String curSymbol = (isNegativeNum) ? df.getNegativePrefix() : df.getPositivePrefix();
                disp += (isNegativeNum) ? df.getNegativeSuffix() : df.getPositiveSuffix();

                if(!isUnitsApplied) {
                    if(currencyRep != null) {
                        // A custom representation replaces the locale prefix. For negatives it
                        // gets a "(" that negative later turns into a minus or keeps as
                        // parentheses.
                        currencyRep = isNegativeNum ? "(" + currencyRep : currencyRep;
                        disp = currencyRep + disp;
                    } else {
                        disp = curSymbol + disp;
                    }
                }

                // Units-only codes carry no symbol to show the sign, so the minus is put back
                // explicitly.
                disp = (isNegativeNum && isUnitsApplied) ?  "-"+ disp : disp;
            } else {
                disp = nf.format(value);
                disp = (isNegativeNum) ?  disp.replace("-", "") : disp;
                String curSymbol = isNegativeNum ? df.getNegativePrefix() : df.getPositivePrefix();
                disp += isNegativeNum ? df.getNegativeSuffix() : df.getPositiveSuffix();

                if(!isUnitsApplied) {
                    if(currencyRep != null) {
                        currencyRep = isNegativeNum ? "(" + currencyRep : currencyRep;
                        disp = currencyRep + disp;
                    } else {
                        disp = curSymbol + disp;
                    }
                } else {
                    disp = (isNegativeNum) ?  "-" + disp : disp;
                }
            }

        }
        return disp;

    }


    /**
     * Returns null for null input. Otherwise the input is trimmed and every piece is trimmed. A
     * backslash before the separator makes it literal: "a\;b;c" on ';' gives ["a;b", "c"]. A
     * backslash before any other character is kept. An empty input yields one empty piece.
     */
    public static String[] splitString(String input, char separator, char escapeChar) {

        if (input == null) {
            return null;
        }

        input = input.trim();
        char curChar = (char) 0;
        char prevChar = (char) 0;
        StringBuilder curVal = new StringBuilder();
        curVal.append("");
        ArrayList<String> splitted = new ArrayList<String> ();

        for (int i = 0; i < input.length(); i++) {
            curChar = input.charAt(i);

            // A leading separator adds an empty first field.
            if (i == 0 && curChar == separator) {
                splitted.add("");
                continue;
            }

            if (curChar == separator && prevChar != escapeChar) {
                splitted.add(curVal.toString().trim());
                curVal.delete(0, curVal.length());
            } else if (prevChar == escapeChar && curChar != separator) {
                curVal.append(prevChar);

                if (curChar != escapeChar) {
                    curVal.append(curChar);
                }
            } else if (curChar == escapeChar && prevChar != escapeChar) {
                // escape char is held back and resolved with the next character
            } else {
                curVal.append(curChar);
            }

            // prevChar is not advanced on the last character, so the checks after the loop compare
            // the final character with the one before it.
            if (!(i == input.length() - 1)) {
                prevChar = curChar;
            }
        }

        // A trailing unescaped separator has already closed its field, so one empty trailing field
        // is added.
        if (curChar == separator && prevChar != escapeChar) {
            curVal.delete(0, curVal.length());
            curVal.append("");
        } else if ((curChar != separator && prevChar == escapeChar) || curChar == escapeChar) {
            curVal.append(curChar);
        }

        splitted.add(curVal.toString().trim());

        // The list always holds at least one piece, so the array is exactly its size.
        return splitted.toArray(new String[1]);
    }

    /**
     * The lookup is case-insensitive, and null returns false.
     */
    public static boolean isUnitsApplied(String formatInfo) {

        if(formatInfo != null) {
            return UNITS_SYMBOL_TO_FORMAT.containsKey(formatInfo.toUpperCase());
        }

        return false;
    }

    /**
     * Only a code with exactly one ':' and a known unit key is scaled. For example, -1234567 with
     * "en;US:KMB" and 2 fraction digits takes the magnitude, picks MILLION, and rounds HALF_UP to
     * "1.23M", giving "-1.23M". Any other code formats the plain value. The rounding mode is set
     * on the caller's nf as a side effect.
     */
    public static String format(String currencyInfo, Number value, NumberFormat nf, Language lang, String countryCode) {
        String disp = value.toString();
        // The sign is read from the number, so the scaling step works on the magnitude and
        // adds "-" back afterwards.
        Boolean isNegativeNum = value.doubleValue() < 0 ? true : false;
        String[] formatInfo = splitString(currencyInfo, ':', '\\');

        if (formatInfo.length == 2) {
            nf.setRoundingMode(RoundingMode.HALF_UP);

            if(isUnitsApplied(formatInfo[1]) && nf != null ) {
                Double val = Math.abs(value.doubleValue());

                disp = getRoundOffValue(formatInfo[1], val, nf, lang, countryCode);
                disp = (isNegativeNum) ? "-" + disp : disp;

            } else {
                disp = nf.format(value);
            }

        } else {
            disp = nf.format(value);
        }
        return disp;
    }

    /**
     * Divides by the chosen unit first, so nf's fraction limit applies to the scaled number.
     */
    public static String getRoundOffNumber(String formatInfo, Double val, NumberFormat nf, Language lang, String countryCode) {
        Double roundOff = getRoundOff(formatInfo, val, lang, countryCode);
        return nf.format(roundOff);
    }

    /**
     * K, L, M, C and B are returned as they are. KLC, KMB and A pick a suffix from the magnitude,
     * and any other key gives an empty suffix. Keys are matched exactly as given. Under KLC,
     * 250000 reaches LAKH and gets "L"; under KMB it reaches THOUSAND and gets "K".
     */
    public static String getFormatInfo(String formatInfo, Double val, NumberFormat nf, Language lang, String countryCode) {

        int range;

        // A uses the lakh/crore scale only for Indian-subcontinent locales, and the K/M/B scale
        // otherwise.
        if(formatInfo.equals("KLC") || (formatInfo.equals("A") && getIndianSubContinentTLObj(lang, countryCode))) {
            // range is the largest divisor not above val, or ONE below a thousand, so small values
            // get no suffix.
            range = val >= CRORE ? CRORE : (val >= LAKH ? LAKH : (val >= THOUSAND  ? THOUSAND : ONE));
        } else {
            range = val >= BILLION ? BILLION : (val >= MILLION  ? MILLION : (val >= THOUSAND  ? THOUSAND : ONE));
        }

        switch (formatInfo) {

            case "K":
            case "L":
            case "M":
            case "C":
            case "B":
                break;

            case "KLC":
                formatInfo = range == 1 ? "" : (range ==  THOUSAND ? "K" : (range == LAKH ? "L" : "C"));
                break;

            case "KMB":
                formatInfo = range == 1 ? "" : (range ==  THOUSAND ? "K" : (range == MILLION ? "M" : "B"));
                break;

            case "A":
                if(getIndianSubContinentTLObj(lang, countryCode)) {
                    formatInfo = range == 1 ? "" : (range ==  THOUSAND ? "K" : (range == LAKH ? "L" : "C"));
                } else {
                    formatInfo = range == 1 ? "" : (range ==  THOUSAND ? "K" : (range == MILLION ? "M" : "B"));
                }
                break;

            default:
                formatInfo = "";
                break;
        }

        return formatInfo;
    }

    /**
     * The fixed keys always divide by their own unit, even for small values: 500 under M becomes
     * 0.0005, which prints as "0" with 2 fraction digits. Auto keys divide by range, so 250000
     * under KLC becomes 2.5.
     */
    private static Double getRoundOff(String formatInfo, Double val, Language lang, String countryCode) {
        Double roundOff;
        int range;

        if(formatInfo.equals("KLC") || (formatInfo.equals("A") && getIndianSubContinentTLObj(lang, countryCode))) {
            range = val >= CRORE ? CRORE : (val >= LAKH ? LAKH : (val >= THOUSAND  ? THOUSAND : ONE));
        } else {
            range = val >= BILLION ? BILLION : (val >= MILLION  ? MILLION : (val >= THOUSAND  ? THOUSAND : ONE));
        }

        switch (formatInfo) {

            case "K":
                roundOff = val / THOUSAND;
                break;

            case "L":
                roundOff = val / LAKH;
                break;

            case "M":
                roundOff = val / MILLION;
                break;

            case "C":
                roundOff = val / CRORE;
                break;

            case "B":
                roundOff = val / BILLION;
                break;

            case "KLC":
                roundOff = val / range;
                break;

            case "KMB":
                roundOff = val / range;
                break;

            case "A":
                roundOff = val / range;
                break;

            default:
                roundOff = val;
                break;
        }

        return roundOff;
    }

    /**
     * The number text comes first and the suffix is appended to it. Under an auto key, 999 stays
     * "999" with no suffix.
     */
    public static String getRoundOffValue(String formatInfo, Double val, NumberFormat nf, Language lang, String countryCode) {
        String disp = getRoundOffNumber(formatInfo, val, nf, lang, countryCode);
        formatInfo = getFormatInfo(formatInfo, val, nf, lang, countryCode);
        disp += formatInfo;
        return disp;
    }

    /**
     * Both the language and the country come from getLocaleInfo, so a null lang or country falls
     * back to the defaults before the region check.
     */
    public static Boolean getIndianSubContinentTLObj(Language lang, String countryCode) {
        return isIndianSubcontinentUser(MachineTranslationUtil.getLanguageEnum(getLocaleInfo(lang, countryCode)[0]), getLocaleInfo(lang, countryCode)[1]);
    }

    /**
     * A null country is replaced by the default country code. Matching is exact against two-letter
     * codes, three-letter codes and upper-case English names for six countries.
     */
    public static Boolean isIndianSubcontinentUser(Language lang, String countryCode) {

        if(countryCode == null) {
            countryCode = getLocaleInfo(lang, countryCode)[1].toUpperCase();
        }

        return (countryCode.equals("IN") || countryCode.equals("IND") || countryCode.equals("INDIA") || countryCode.equals("BD") || countryCode.equals("BGD") || countryCode.equals("BANGLADESH")
                || countryCode.equals("NP") || countryCode.equals("NPL") || countryCode.equals("NEPAL") || countryCode.equals("MV") || countryCode.equals("MDV") || countryCode.equals("MALDIVES")
                || countryCode.equals("PK") || countryCode.equals("PAK") || countryCode.equals("PAKISTAN") // NO I18N
                || countryCode.equals("LK") || countryCode.equals("LKA") || countryCode.equals("SRI LANKA")); //NO I18N
    }



    /**
     * Parentheses are first normalised to a minus. With negative false, any minus becomes
     * surrounding parentheses: "($1,234" becomes "-$1,234", then "($1,234)". With negative true,
     * "($1,234" stays "-$1,234".
     */
    public static String negative(String disp, Boolean negative) {
        disp = disp.replace("(", "-");
        disp = disp.replace(")", "");
        if(!negative && disp.contains("-")) {
            disp = disp.replace("-", "");
            disp = "(" + disp + ")";
        }

        return disp;
    }

}
