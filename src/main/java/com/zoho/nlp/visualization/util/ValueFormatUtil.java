package com.zoho.nlp.visualization.util;

import com.zoho.nlp.dataholder.format.ColumnFormatUtil;
import com.zoho.nlp.dataholder.format.CurrencyFormat;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.dataholder.format.SeparatorUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.date.AbsMonthOperation;
import com.zoho.nlp.insights.db.date.AbsQuarterOperation;
import com.zoho.nlp.insights.db.date.AbsWeekOperation;
import com.zoho.nlp.insights.db.date.YearOperation;
import com.zoho.nlp.insights.unit.UnitType;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Utility class for formatting various types of values, including currency formatting, number formatting, percentage formatting, etc.
 */
public class ValueFormatUtil {

	/**
	 * Returns the formatted currency number based on the provided value, currency format, language, and country code.
	 *
	 * @param numVal The numeric value to be formatted.
	 * @param currencyFormat The format configuration for currency formatting.
	 * @param language The language for currency formatting.
	 * @param countryCode The country code for currency formatting.
	 * @return The formatted currency number.
	 */
	public static String getCurrencyFormatNumber(Double numVal, CurrencyFormat currencyFormat, Language language, String countryCode) {
		if (currencyFormat != null) {
			// The BigDecimal is built from the double's string form, so 0.1 stays 0.1 instead of
			// its binary expansion, and toString below yields that same text for the split and
			// parse steps.
			Number value = new BigDecimal(String.valueOf(numVal));
			char thouSep = SeparatorUtil.getSeparatorChar(currencyFormat.getThousandSeparator());
			char deciSep = SeparatorUtil.getSeparatorChar(currencyFormat.getDecimalSeparator());
			Integer deciPlaces = currencyFormat.getDecimalPoints();
			String currencySymbol = currencyFormat.getCurrentySymbol();
			if (currencySymbol == null) {
				// Fallback symbol used when the format has none; it is split below into a locale
				// part and a rounding part, so its shape must match "lang;country:unit".
				currencySymbol = "en;US:A";
			}
			DecimalFormat curValue = (DecimalFormat) NumberFormat.getNumberInstance();
			curValue = ColumnFormatUtil.setFormat(curValue, thouSep, deciSep, language, countryCode, Boolean.FALSE);
			// -1 means no fixed decimal count; only the minimum is cleared and the instance's
			// default maximum stays in effect.
			if (deciPlaces != -1) {
				curValue.setMaximumFractionDigits(deciPlaces);
			} else {
				curValue.setMinimumFractionDigits(0);
			}
			Boolean isNegativeNum = value.doubleValue() < 0.0 ? true : false;
			String disp = value.toString();
			String[] formatInfo = ColumnFormatUtil.splitString(currencySymbol, ':', '\\');
			String[] localeInfo = ColumnFormatUtil.splitString(formatInfo[0], ';', '\\');
			Locale locale = new Locale(localeInfo[0], localeInfo[1]);
			DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
			// A locale part with four fields carries a display symbol in its fourth field, which
			// is placed before the number with a space.
			if (localeInfo.length == 4) {
				if (formatInfo.length == 2) {
					curValue.setRoundingMode(RoundingMode.HALF_UP);
					if (ColumnFormatUtil.isUnitsApplied(formatInfo[1]) && curValue != null) {
						// The absolute value is taken so the unit routine only ever sees a
						// non-negative value; the sign is restored right after.
						Double val = Math.abs(value.doubleValue());
						disp = ColumnFormatUtil.getRoundOffNumber(formatInfo[1], val, curValue, language, countryCode);
						disp = isNegativeNum ? "-" + disp : disp;
					} else {
						disp = curValue.format(value);
					}
				} else {
					disp = curValue.format(value);
				}
				// Any minus already in disp is removed so the result reads "-SYM 1.5" rather than
				// "SYM -1.5" or a doubled sign.
				disp = isNegativeNum ? "-" + localeInfo[3] + " " + disp.replace("-", "") : localeInfo[3] + " " + disp;
			} else if (formatInfo.length == 2) {
				curValue.setRoundingMode(RoundingMode.HALF_UP);
				Double val = Math.abs(value.doubleValue());
				disp = ColumnFormatUtil.getRoundOffNumber(formatInfo[1], val, curValue, language, countryCode);
				disp = isNegativeNum ? "-" + disp : disp;
			}
			return disp;
		}
		return null;
	}

	/**
	 * Returns the formatted number value based on the provided value, number format, language, and country code.
	 *
	 * @param numVal The numeric value to be formatted.
	 * @param numberFormat The number format configuration.
	 * @param language The language for number formatting.
	 * @param countryCode The country code for number formatting.
	 * @return The formatted number value.
	 */
	public static String getNumberFormatValue(Double numVal, com.zoho.nlp.dataholder.format.NumberFormat numberFormat, Language language, String countryCode) {
		Number numValue = new BigDecimal(String.valueOf(numVal));
		char numThouSep = SeparatorUtil.getSeparatorChar(numberFormat.getThousandSeparator());
		char numDeciSep = SeparatorUtil.getSeparatorChar(numberFormat.getDecimalSeparator());
		Integer numDeciPlaces = numberFormat.getDecimalPoints();
		NumberFormat format = ColumnFormatUtil.getDecimalNumberInstance(numValue, numDeciPlaces);
		format = ColumnFormatUtil.setFormat(format, numThouSep, numDeciSep, language, countryCode, Boolean.FALSE);
		StringBuilder code = new StringBuilder();
		// Builds a "lang;country:unit" code in the same shape as the currency symbol so the same
		// split logic applies; AUTO is used when no rounding mode is set.
		code.append(language.getValue()).append(";").append(countryCode).append(":").append(numberFormat.getRoundingMode() != null ? numberFormat.getRoundingMode().getValue() : UnitType.AUTO.getValue());
		String disp = numValue.toString();
		Boolean isNegativeNum = numValue.doubleValue() < 0.0 ? true : false;
		String[] formatInfo = ColumnFormatUtil.splitString(code.toString(), ':', '\\');
		if (formatInfo.length == 2) {
			format.setRoundingMode(RoundingMode.HALF_UP);
			// The unit path works on the absolute value and prefixes the minus itself; the plain
			// path lets the formatter place the sign.
			if (ColumnFormatUtil.isUnitsApplied(formatInfo[1]) && format != null) {
				Double val = Math.abs(numValue.doubleValue());
				disp = ColumnFormatUtil.getRoundOffNumber(formatInfo[1], val, format, language, countryCode);
				disp = isNegativeNum ? "-" + disp : disp;
			} else {
				disp = format.format(numValue);
			}
		} else {
			disp = format.format(numValue);
		}
		return disp;
	}

	/**
	 * Returns the formatted percentage value based on the provided value, number format and percent configuration, language, and country code.
	 *
	 * @param numVal The numeric value to be formatted.
	 * @param percentFormat The {@link PercentFormat} for percentage formatting.
	 * @param language The language for percentage formatting.
	 * @param countryCode The country code for percentage formatting.
	 * @return The formatted percentage value.
	 */
	public static String getFormattedPercentVal(Double numVal, PercentFormat percentFormat, Language language, String countryCode) {
		Number value = new BigDecimal(String.valueOf(numVal));
		char thouSep = SeparatorUtil.getSeparatorChar(percentFormat.getThousandSeparator());
		char deciSep = SeparatorUtil.getSeparatorChar(percentFormat.getDecimalSeparator());
		Integer deciPlaces = percentFormat.getDecimalPoints();
		return ColumnFormatUtil.getFormattedPercentVal(value, thouSep, deciSep, percentFormat.isShowSign(), Boolean.FALSE, deciPlaces, language, countryCode);
	}

	/**
	 * Returns the formatted currency unit value based on the provided unit info, value, language, and country code.
	 *
	 * @param unitInfo The unit information.
	 * @param value The numeric value to be formatted.
	 * @param language The language for currency unit formatting.
	 * @param countryCode The country code for currency unit formatting.
	 * @return The formatted currency unit value.
	 */
	public static String getCurrencyUnitFormat(String unitInfo, Double value, Language language, String countryCode) {
		// Passes null as the formatter, so the result is only the unit text for the value, not the
		// number.
		return ColumnFormatUtil.getFormatInfo(unitInfo, value, null, language, countryCode);
	}

	/**
	 * Returns the modified data points with Y-axis labels based on the provided {@link List} of {@link Object[]} arrays, insight measure, language, and country code.
	 *
	 * @param dataPoints The {@link List} of {@link Object[]} arrays containing data points.
	 * @param insightMeasure The {@link InsightMeasure} containing insight measure details.
	 * @param language The language for Y-axis label formatting.
	 * @param countryCode The country code for Y-axis label formatting.
	 * @return The modified data points with Y-axis labels.
	 */
	public static List<List<Object[]>> getDataPointsWithYAxisLabel(List<List<Object[]>> dataPoints, InsightMeasure insightMeasure, Language language, String countryCode) {
		List<List<Object[]>> modifiedDataPoints = new LinkedList<>();
		List<Object[]> dataPairList = new LinkedList<>();
		// Only the first series is read and returned; any further series in dataPoints are
		// dropped, and an empty outer list throws.
		for (Object[] dataPair : dataPoints.get(0)) {
			// Index 1 is taken as the y value and must print as a parsable number; e.g. 1234567
			// gives "1.23M".
			String yDataLabel = formatToShortHandNotation(Double.valueOf(String.valueOf(dataPair[1])), 2);
			if (insightMeasure.getFormat() instanceof CurrencyFormat) {
				CurrencyFormat currencyFormat = (CurrencyFormat) insightMeasure.getFormat();
				if (currencyFormat.getCurrencyRep() != null) {
					yDataLabel = currencyFormat.getCurrencyRep() + yDataLabel;
				}
			}
			// Output row layout is x, y, an empty slot, then the y label.
			Object[] newDataPairArray = {dataPair[0], dataPair[1], "", yDataLabel};
			dataPairList.add(newDataPairArray);
		}
		modifiedDataPoints.add(dataPairList);
		return modifiedDataPoints;
	}

	/**
	 * Returns the formatted value based on the provided sum, insight measure, language, and country code.
	 *
	 * @param sum The sum value to be formatted.
	 * @param insightMeasure The {@link InsightMeasure} containing measure details.
	 * @param language The language for formatting.
	 * @param countryCode The country code for formatting.
	 * @return The formatted value.
	 */
	public static String getFormatValue(Double sum, InsightMeasure insightMeasure, Language language, String countryCode) {
		String currencyRep = null;
		String unit = null;
		String value = null;
		if (insightMeasure.getFormat() instanceof CurrencyFormat) {
			CurrencyFormat currencyFormat = (CurrencyFormat) insightMeasure.getFormat();
			currencyRep = currencyFormat.getCurrencyRep();
			if (currencyFormat.getRoundingMode() != null) {
				unit = getCurrencyUnitFormat(currencyFormat.getRoundingMode().getValue(), Math.abs(sum), language, countryCode);
			}
			value = getCurrencyFormatNumber(sum, currencyFormat, language, countryCode);
		} else if (insightMeasure.getFormat() instanceof com.zoho.nlp.dataholder.format.NumberFormat) {
			com.zoho.nlp.dataholder.format.NumberFormat numberFormat = (com.zoho.nlp.dataholder.format.NumberFormat) insightMeasure.getFormat();
			value = getNumberFormatValue(sum, numberFormat, language, countryCode);
			if (numberFormat.getRoundingMode() != null) {
				// The absolute value is passed so the unit chosen does not depend on sign; the
				// currency branch does the same.
				unit = getCurrencyUnitFormat(numberFormat.getRoundingMode().getValue(), Math.abs(sum), language, countryCode);
			}
		} else if (insightMeasure.getFormat() instanceof PercentFormat) {
			PercentFormat percentFormat = (PercentFormat) insightMeasure.getFormat();
			value = getFormattedPercentVal(sum, percentFormat, language, countryCode);
		}
		String result = "";
		// A leading minus is moved before the currency symbol, so -5 with "$" becomes "-$5" and
		// not "$-5".
		if (value != null && value.startsWith("-")) {
			value = value.substring(1);
			result = result + "-";
		}
		// An unknown format type leaves value null and the result is an empty string, never null.
		if (value != null) {
			if (currencyRep != null) {
				result = result + currencyRep;
			}
			result = result + value;
			if (unit != null) {
				result = result + unit;
			}
		}
		return result;
	}

	/***
	 * Format a number to the specified decimal places.
	 *
	 * @param number       The number to format.
	 * @param decimalPlaces The desired number of decimal places.
	 * @return The formatted number.
	 */
	public static double formatToPrecision(double number, int decimalPlaces) {
		// With zero decimal places the pattern is "0.", which still rounds to a whole number.
		String pattern = "0.";
		for (int i = 0; i < decimalPlaces; i++) {
			pattern += "0";
		}

		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		// DecimalFormat uses the default locale and HALF_EVEN rounding; a locale with a comma
		// decimal separator produces text that parseDouble rejects.
		String formatted = decimalFormat.format(number);
		return Double.parseDouble(formatted);
	}

	/**
	 * Returns the formatted value for a number to the specified decimal places.
	 *
	 * @param number The numeric value to be formatted.
	 * @param decimalPlaces The desired number of decimal places.
	 * @return The formatted number.
	 */
	public static String formatToPrecisionString(double number, int decimalPlaces) {
		String pattern = "0.";
		for (int i = 0; i < decimalPlaces; i++) {
			pattern += "0";
		}

		DecimalFormat decimalFormat = new DecimalFormat(pattern);
		return decimalFormat.format(number);
	}

	/**
	 * Formats the provided value into shorthand notation with the specified decimal places.
	 *
	 * @param number The numeric value to format.
	 * @param decimalPlaces The number of decimal places to retain.
	 * @return The formatted shorthand notation.
	 */
	public static String formatToShortHandNotation(double number, int decimalPlaces) {
		String[] suffixes = {"", "K", "M", "B"};

		int index = 0;
		double num = number;
		// Negative numbers never enter the loop, so they get no suffix; values of a trillion or
		// more stay in "B", e.g. 2.5e12 gives "2500B".
		while (num >= 1000 && index < suffixes.length - 1) {
			num /= 1000;
			index++;
		}


		num = formatToPrecision(num, decimalPlaces);

		BigDecimal bigDecimal = new BigDecimal(String.valueOf(num));

		// Trailing zeros are removed so 1.50 shows as "1.5" and 2.00 as "2".
		bigDecimal = bigDecimal.stripTrailingZeros();

		String formattedNumber = bigDecimal.toPlainString();

		return formattedNumber + suffixes[index];
	}

	/**
	 * Returns the shorthand notation for the provided value.
	 *
	 * @param number The numeric value to format.
	 * @return The shorthand notation.
	 */
	public static String getShortHandNotation(double number) {
		String[] suffixes = {"", "K", "M", "B"};

		int index = 0;
		double num = number;
		// Uses the same scaling as formatToShortHandNotation but returns only the suffix, without
		// rounding, so 999999 gives "K" here while the formatted value rounds to 1000.
		while (num >= 1000 && index < suffixes.length - 1) {
			num /= 1000;
			index++;
		}


		return suffixes[index];
	}

	/**
	 * Returns the string representation of a numeric value with a percentage symbol.
	 *
	 * @param value The numeric value to be formatted.
	 * @return The formatted numeric value with a percentage symbol.
	 */
	public static String getValueWithPercentageNotation(Double value) {
		String stringVal = String.valueOf(value);
		// Positive values get an explicit plus; the negative branch rebuilds the minus from the
		// absolute value, and zero, including -0.0, has no sign.
		if (value > 0.0) {
			return "+" + stringVal + "%";
		} else if (value < 0.0) {
			return "-" + String.valueOf(Math.abs(value)) + "%";
		} else {
			return stringVal + "%";
		}
	}

	/**
	 * Converts a datetime value to the appropriate date criteria format.
	 *
	 * @param timeInMS The datetime value in milliseconds.
	 * @param function The {@link Function} of the date criteria format.
	 * @param insightsOverallConfiguration The {@link DescriptiveIOConf} used for the conversion.
	 * @return The date criteria formatted string.
	 * @throws NLPException If an error occurs during the conversion process.
	 */
	public static String convertMStoDateCriteriaFormat(String timeInMS, Function function, DescriptiveIOConf insightsOverallConfiguration) throws NLPException {
		switch (function) {
			case YEAR:
				return new YearOperation().convert(timeInMS, insightsOverallConfiguration);

			case ABS_QUARTER:
				return new AbsQuarterOperation().convert(timeInMS, insightsOverallConfiguration);

			case ABS_MONTH:
				return new AbsMonthOperation().convert(timeInMS, insightsOverallConfiguration);

			case ABS_WEEK:
				return new AbsWeekOperation().convert(timeInMS, insightsOverallConfiguration);

			case FULLDATE:
				// Both date-only and date-time values become whole epoch seconds, truncated toward
				// zero; a non-numeric string throws NumberFormatException.
				long timeInSeconds = Long.parseLong(timeInMS) / 1000;
				return String.valueOf(timeInSeconds);

			case DATE_TIME:
				timeInSeconds = Long.parseLong(timeInMS) / 1000;
				return String.valueOf(timeInSeconds);
		}
		// Functions without a case return the input unchanged.
		return timeInMS;
	}
}
