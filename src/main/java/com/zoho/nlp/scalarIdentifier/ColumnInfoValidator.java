/*
 * Decides, through static checks, whether sample column values fit a datatype. validateColumnInfo
 * keeps only the predicted infos that pass isValid, which routes date, geographic, email, phone,
 * currency and URL types to their checks and lets every other type pass. ScalarIdentifierEngine
 * also calls the checks directly, in a fixed order, to guess a type from values alone. The email,
 * phone, currency and URL checks accept a column when more than 75% of its values match, while
 * isType (apart from MULTI_LINE) and the coordinate checks need every value to match.
 */
package com.zoho.nlp.scalarIdentifier;

import com.zoho.nlp.scalarIdentifier.data.date.DateFormatMatcher;
import com.zoho.nlp.scalarIdentifier.data.date.DateFormatMatcherUtil;
import com.zoho.nlp.scalarIdentifier.data.geo.GeoColumnFinderInterface;
import com.zoho.nlp.scalarIdentifier.data.geo.GeoColumnFinderUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Datatype;
import com.zoho.nlp.scalarIdentifier.datamodel.PredictedScalarInfo;
import com.zoho.nlp.scalarIdentifier.geo.datamodel.GeoType;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColumnInfoValidator {

  private static final Logger LOGGER = Logger.getLogger(ColumnInfoValidator.class.getName());

  private static final String REGEX_FOR_EMAIL = "^[a-zA-Z0-9\\.\\!\\#\\$\\%\\&\\’\\*\\+\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~\\-]+@[a-zA-Z0-9\\-]+(?:\\.[a-zA-Z0-9\\-]+)*$";

  /**
   * Digits with optional comma grouping of thousands, e.g. 1234 or 1,234.
   */
  private static final String REGEX_FOR_DIGITS = "(\\d{1,3}(,\\d{3})+|\\d+)";
  /**
   * The whole value must be one integer with an optional sign. "-1,234" and "42" match, but "1,23"
   * does not, since comma groups need exactly three digits and the plain-digit branch allows no
   * comma.
   */
  private static final String REGEX_FOR_NUMBER = "^[-+]?" + REGEX_FOR_DIGITS + "$";
  /**
   * Integers match too, as does a fraction with or without digits before the point, e.g. ".5" or
   * "1,234.56"; "1." fails because a point needs digits after it.
   */
  private static final String REGEX_FOR_DECIMAL = "^[-+]?(" + REGEX_FOR_DIGITS + "(\\.\\d+)?|\\.\\d+)$";
  /**
   * One space is allowed before the percent sign: "12.5 %" and "-3%" match, "%12" does not.
   */
  private static final String REGEX_FOR_PERCENT = "^[-+]?" + REGEX_FOR_DIGITS + "(\\.\\d+)?\\s?%$";

  /**
   * An amount with an optional currency symbol or three-letter code before or after it, e.g. $19.99,
   * 19.99 EUR or 1,250.
   */
  private static final String REGEX_FOR_CURRENCY = "^[-+]?(\\p{Sc}|[A-Z]{3})?\\s?[-+]?" + REGEX_FOR_DIGITS + "(\\.\\d+)?\\s?(\\p{Sc}|[A-Z]{3})?$";

  /**
   * A web address with or without its scheme, e.g. https://acme.com/about or www.acme.com.
   */
  private static final String REGEX_FOR_URL = "^((https?|ftp)://)?([a-zA-Z0-9\\-]+\\.)+[a-zA-Z]{2,}(:\\d+)?([/?#]\\S*)?$";

  /**
   * 7 to 15 digits, with an optional leading + and spaces, dots, hyphens or brackets between
   * them, e.g. +1 (555) 010-0199.
   */
  private static final String REGEX_FOR_PHONE = "^\\+?([\\s().\\-]*\\d){7,15}[\\s()]*$";

  public static final double THRESHOLDVALUE_FOR_DATATYPE_MATCH = .75;

  /**
   * With no sample data, the list comes back unchanged and none of its entries is marked
   * validated. Otherwise a new list holds only the entries that pass, each one marked. sampleData
   * must not be null, as its length is read first.
   */
  static List<PredictedScalarInfo> validateColumnInfo(List<PredictedScalarInfo> scalarInfos, String[] sampleData) {
    if (sampleData.length > 0) {
      List<PredictedScalarInfo> validColumnInfo = new ArrayList<PredictedScalarInfo>();
      for (PredictedScalarInfo scalarInfo : scalarInfos) {
        if (isValid(scalarInfo, sampleData)) {
          scalarInfo.markAsValidated();
          validColumnInfo.add(scalarInfo);
        }
      }
      return validColumnInfo;
    }
    return scalarInfos;
  }

  static PredictedScalarInfo validateColumnInfo(PredictedScalarInfo scalarInfo, String[] sampleData) {
    if (isValid(scalarInfo, sampleData)) {
      scalarInfo.markAsValidated();
      return scalarInfo;
    }
    return null;
  }

  private static boolean isValid(PredictedScalarInfo scalarInfo, String[] sampleData) {
    Datatype dataType = scalarInfo.getDatatype();
    switch (dataType) {
      case DATE:
        // A fresh empty set makes isDate learn the candidate formats from the values themselves.
        Set<String> dateFormat = new HashSet<String>();
        return isDate(sampleData, dateFormat);
      case GEO:
      case CONTINENT:
      case COUNTRY:
      case STATE_PROVINCE:
      case COUNTY:
      case CITY_TOWN:
        return isGeo(sampleData, 0);
      case EMAIL:
        return isEmail(sampleData);
      case PHONE:
        return isPhone(sampleData, null);
      case CURRENCY:
        return isCurrency(sampleData, sampleData, null);
      case URL:
        return isUrl(sampleData);
      default:
        return true;
    }
  }

  static boolean isGeo(String[] sampleData, Integer geoRoleDet) {
    // The finder is chosen for the current service and query language; when none is loaded, no
    // column counts as geographic.
    GeoColumnFinderInterface geoColumnFinder = GeoColumnFinderUtil.getGeoColumnFinderImpl(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
    if (geoColumnFinder != null) {
      GeoType geoType = geoColumnFinder.getGeoType(sampleData);
      if (geoType != null) {
        geoRoleDet = geoType.getDictType();
        return true;
      }
    } else {
      LOGGER.log(Level.INFO, "GeocolumnFinder implementation not loaded");
    }
    return false;
  }

  /**
   * The first value that yields any formats fills the set, and each later value must then parse
   * with one of them or the result is false; a set passed in non-empty is used from the start. The
   * caller's set is filled in place, so it keeps the learned formats. An empty array, values that
   * never yield a format, or any exception give false.
   */
  static boolean isDate(String[] sampleData, Set<String> dateFormat) {
    try {
      for (int i = 0; i < sampleData.length; i++) {
        if (dateFormat == null || dateFormat.size() == 0) {
          if (dateFormat == null) {
            dateFormat = new HashSet<String>();
          }
          dateFormat.addAll(DateFormatMatcher.identifyFormat(sampleData[i]));
        } else {
          if (!DateFormatMatcherUtil.isDate(sampleData[i], dateFormat)) {
            return false;
          }
        }
      }
      if (dateFormat == null || dateFormat.size() == 0) {
        return false;
      } else {
        return true;
      }

    } catch (Exception e) {
      LOGGER.log(Level.WARNING, "Error while checking if sample value is a date" + e.getMessage());
    }
    return false;
  }

  static boolean isDate(String dateVal, String dateFormat) {
    Set<String> dateFormatSet = new HashSet<String>();
    dateFormatSet.add(dateFormat);
    return DateFormatMatcherUtil.isDate(dateVal, dateFormatSet);
  }

  /**
   * Whether the values are of a type checked value by value: every value must be a number, positive
   * number, decimal, boolean or percent for those types; for MULTI_LINE the first value decides,
   * by whether it holds a line break. Other types, and an empty array, pass.
   */
  static boolean isType(Datatype datatype, String[] data, char separators[]) {
    for (int i = 0; i < data.length; i++) {
      String datum = data[i];
      if (datatype == Datatype.NUMBER && !isNumber(datum, separators)) {
        return false;
      } else if (datatype == Datatype.POSITIVE_NUMBER && !isPositive(datum, separators)) {
        return false;
      } else if (datatype == Datatype.DECIMAL_NUMBER && !isDecimal(datum, separators)) {
        return false;
      } else if (datatype == Datatype.BOOLEAN && !isBoolean(datum)) {
        return false;
      } else if (datatype == Datatype.PERCENT && !isPercent(datum, separators)) {
        return false;
      } else if (datatype == Datatype.MULTI_LINE) {
        return datum.indexOf('\n') >= 0 || datum.indexOf('\r') >= 0;
      }
    }
    return true;
  }

  private static boolean isNumber(String datum, char[] separators) {
    return datum.trim().matches(REGEX_FOR_NUMBER);
  }

  private static boolean isPositive(String datum, char[] separators) {
    // The sign is read from the trimmed text, so "+5" and "0" pass while "-5" and "-0" fail.
    return isNumber(datum, separators) && !datum.trim().startsWith("-");
  }

  private static boolean isDecimal(String datum, char[] separators) {
    return datum.trim().matches(REGEX_FOR_DECIMAL);
  }

  static boolean isEmail(String[] datum) {
    Pattern pattern = Pattern.compile(REGEX_FOR_EMAIL);
    int counter = 0;
    for (String data : datum) {
      // Values are not trimmed here, unlike in countMatches, so surrounding spaces stop a match;
      // with the anchored pattern, find succeeds only on a whole-value match.
      Matcher matcher = pattern.matcher(data);
      if (matcher.find()) {
        counter++;
      }
    }
    if (isMatchAboveThresholdProbability(counter, datum.length)) {
      return true;
    }
    return false;
  }

  private static boolean isBoolean(String datum) {
    // The whole trimmed value must be one alternative, ignoring case: "Yes" and "n" pass, "yes
    // please" fails.
    return datum.trim().matches("(?i)true|false|yes|no|y|n");
  }

  private static boolean isPercent(String datum, char[] separators) {
    return datum.trim().matches(REGEX_FOR_PERCENT);
  }

  static boolean isCurrency(String[] data, String[] currencyInfoTemp, char[] separators) {
    return isMatchAboveThresholdProbability(countMatches(data, REGEX_FOR_CURRENCY), data.length);
  }

  /**
   * Latitudes: every value is a decimal from -90 to 90 with at least three decimal places, as
   * coordinates are written; prices and ratios have fewer.
   */
  static boolean isGeoLatNum(String[] data, Integer geoColRoleDet) {
    return isCoordinate(data, 90);
  }

  /**
   * Longitudes: as latitudes, from -180 to 180.
   */
  static boolean isGeoLngNum(String[] data, Integer geoColRoleDet) {
    return isCoordinate(data, 180);
  }

  private static boolean isCoordinate(String[] data, double limit) {
    for (String datum : data) {
      String value = datum.trim();
      // For latitude, "12.345" passes, "12.34" fails on too few decimals, and "95.000" fails the
      // 90 limit yet passes longitude's 180. The pattern is tested first, so parseDouble only sees
      // text it can parse.
      if (!value.matches("^[-+]?\\d+\\.\\d{3,}$") || Math.abs(Double.parseDouble(value)) > limit) {
        return false;
      }
    }
    // An empty array gives false rather than passing by default.
    return data.length > 0;
  }

  static boolean isUrl(String[] datum) {
    return isMatchAboveThresholdProbability(countMatches(datum, REGEX_FOR_URL), datum.length);
  }

  private static boolean isPhone(String[] datum, char separators[]) {
    return isMatchAboveThresholdProbability(countMatches(datum, REGEX_FOR_PHONE), datum.length);
  }

  private static int countMatches(String[] data, String regex) {
    Pattern pattern = Pattern.compile(regex);
    int counter = 0;
    for (String datum : data) {
      if (pattern.matcher(datum.trim()).matches()) {
        counter++;
      }
    }
    return counter;
  }

  private static boolean isMatchAboveThresholdProbability(int count, int totalDataLength) {
    // The share must exceed 0.75 strictly: 4 of 5 (0.8) passes, 3 of 4 (0.75) fails. An empty
    // array gives 0/0, which as a double is NaN and compares false.
    if ((double) count / totalDataLength > THRESHOLDVALUE_FOR_DATATYPE_MATCH) {
      return true;
    }
    return false;
  }

}
