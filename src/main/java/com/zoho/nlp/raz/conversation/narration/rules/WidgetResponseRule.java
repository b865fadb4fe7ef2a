/*
 * Narrates answers made of one or two aggregated measures as a short sentence. isSimpleResponse
 * rejects top/bottom criteria and dimension measures. It allows dimensions only in the
 * distinct-count-of-the-same-column case. getInterpretedQuery repeats that check, chooses a
 * single- or multi-measure template, and frames the narration from the placeholder map.
 * getWidgetResponse formats the first row's measure values and joins them with "and" for the given
 * language.
 */
package com.zoho.nlp.raz.conversation.narration.rules;

import com.zoho.nlp.analytics.narration.dataHolder.InterpretedQuery;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.core.TokenWithProp;
import com.zoho.nlp.narration.xml.core.XMLNarrationEngine;
import com.zoho.nlp.raz.conversation.narration.ConvNarrationPredicates;
import com.zoho.nlp.raz.narration.PlaceHolderUtil;
import com.zoho.nlp.raz.narration.RAZNarrationTemplatesHandler;
import com.zoho.nlp.util.NLPUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

public class WidgetResponseRule implements ConvSimpleResponseRule {
	
	@Override
	public Boolean isSimpleResponse(IMeasure[] measures, IDimension[] dimensions, ICriteria[] criterias) {
		// With a non-empty dimension array, the only accepted shape is one DISTINCT_COUNT measure
		// grouped by that same column of the same table.
		return measures != null && measures.length > 0 && measures.length <= 2 && (dimensions == null || dimensions.length == 0 || distinctCountCheck(measures, dimensions))
				&& !ConvNarrationPredicates.isTopBottomPresent(criterias) && !ConvNarrationPredicates.isDimensionMeasurePresent(measures);
	}
	@Override
	public String getInterpretedQuery(String[][] resultData, IMeasure[] measures, IDimension[] dimensions, ICriteria[] criteria,
			Language language) {
		String resp = "";
		if(isSimpleResponse(measures, dimensions, criteria) && resultData != null && resultData.length > 0) {
			XMLNarrationEngine xmlEngine = new XMLNarrationEngine(RAZNarrationTemplatesHandler.getNarrationTemplatesHolder(),
					language, NLPUtil.getServiceName());
			xmlEngine.setDefaultColor("#757575");
			// Here measures.length is 1 or 2, so two measures use the multi-measure template.
			TemplateInfo templateInfo =  measures.length == 1 ? 
					xmlEngine.getTemplate("CONV_WIDGET_RESPONSE", "SINGLE_MEASURE_RESPONSE"):
					xmlEngine.getTemplate("CONV_WIDGET_RESPONSE", "MULTI_MEASURE_RESPONSE");
			Map<String, TokenWithProp> placeHolderVsValueMap = PlaceHolderUtil.getSimpleNarrationUpdatedPlaceHolderValuesMap(
					templateInfo.getTemplate(), measures, dimensions, criteria, resultData, language);
			InterpretedQuery narration = xmlEngine.frameNarration(placeHolderVsValueMap, templateInfo, true);
			resp = narration.getNarratedQueryString();
		}
		return resp;
	}

	public static String getWidgetResponse(String[][] resultData, IMeasure[] measures, IDimension[] dimensions,
			Language language) {
		List<String> values = new ArrayList<>();
		// Measure i reads column i of row 0; COUNT values are added unformatted.
		IntStream.range(0,measures.length).forEach(i -> {
			String val = resultData[0][i];
			if(!Objects.equals(measures[i].getFunction(), Function.COUNT)) {
				// Any exception during formatting is swallowed, leaving the raw cell text as the
				// value.
				try { 
					// With dimensions present, a distinct-count value becomes the number of result
					// rows, e.g. 5 rows give "5".
					if(dimensions.length > 0 && resultData.length >= 1 && measures[i].getFunction().equals(Function.DISTINCT_COUNT)) // DC summary
						val = Integer.toString(resultData.length); 
					else {
						switch (measures[i].getColumnType()) {
						case CURRENCY:
							val = getCurrencyValue(val);
							break;
						case DECIMAL_NUMBER:
							// Rounds to two decimals, e.g. 3.14159 times 100 is 314.159, rounds to
							// 314, then gives 3.14; toPlainString avoids exponent notation.
							Double rounded = (double) Math.round(Double.valueOf(val) * 100) / 100;
							val = BigDecimal.valueOf(rounded.doubleValue()).toPlainString();
							break;
						default:
							// nothing to do here
							break;
						}
					}
				}catch (Exception e) {}
			}
			values.add(val);
		});
		return RAZNarrationTemplatesHandler.mergeStringArrToStringAnd(values.toArray(new String[values.size()]), language);
	}
	private static String getCurrencyValue(String val) {
		// Truncates toward zero before formatting, e.g. 1234.99 becomes 1234 and prints as $1,234.
		Long amount = Double.valueOf(val).longValue();
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
		String symbol = formatter.getCurrency().getSymbol(Locale.US);
		// Negative amounts print with a minus before the symbol and no suffix, e.g. -42 gives
		// -$42.
		formatter.setNegativePrefix("-"+symbol);
		formatter.setNegativeSuffix("");
		formatter.setMaximumFractionDigits(0);
		return formatter.format(amount);
	}
	private static boolean distinctCountCheck(IMeasure[] measures, IDimension[] dimensions) {
		// Requires non-null, equal table names, exactly one measure and one dimension, the
		// DISTINCT_COUNT function and identical column names.
		return measures[0].getTableName() != null && dimensions[0].getTableName() != null && measures[0].getTableName().equals(dimensions[0].getTableName()) && measures.length == 1 && dimensions.length == 1 && measures[0].getFunction() == Function.DISTINCT_COUNT && measures[0].getColumnName().equals(dimensions[0].getColumnName());
	}

}
