/*
 * Builds a one-sentence narration for a query that asks for the single top or bottom item.
 * isSimpleResponse accepts at most one measure and at most one dimension, together with exactly
 * one criterion. That criterion must be a top/bottom criterion with a single value and a count of
 * 1. getInterpretedQuery repeats that check, picks a single- or multi-measure template, and
 * returns the text framed from the placeholder map built from the result data. The static helper
 * joins the first row's dimension values, formatting date columns.
 */
package com.zoho.nlp.raz.conversation.narration.rules;

import com.zoho.nlp.analytics.narration.dataHolder.InterpretedQuery;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.core.TokenWithProp;
import com.zoho.nlp.narration.xml.core.XMLNarrationEngine;
import com.zoho.nlp.raz.conversation.narration.ConvNarrationPredicates;
import com.zoho.nlp.raz.narration.PlaceHolderUtil;
import com.zoho.nlp.raz.narration.RAZNarrationTemplatesHandler;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.util.NLPUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

public class TopOrBottomMostMeasureRule implements ConvSimpleResponseRule {
	
	@Override
	public Boolean isSimpleResponse(IMeasure[] measures, IDimension[] dimensions, ICriteria[] criterias) {
		if (measures != null && measures.length <= 1 && (dimensions != null && dimensions.length <= 1)
				&& (criterias != null && criterias.length == 1 && ConvNarrationPredicates.isTopBottomPresent(criterias) && criterias[0].getCriteriaValues().length == 1)) {
			// The cast relies on the top/bottom check above; only a requested count of exactly 1,
			// such as top 1 or bottom 1, counts as simple.
			return ((TopBottomCriteria)criterias[0].getStandardCriteria()).getValue().intValue() == 1;
		}
		return false;
	}
	@Override
	public String getInterpretedQuery(String[][] resultData, IMeasure[] measures, IDimension[] dimensions, ICriteria[] criteria,
			Language language) {
		String resp = "";
		// Returns an empty string when the rule does not apply or there are no result rows.
		if (isSimpleResponse(measures, dimensions, criteria) && resultData != null && resultData.length > 0) {
			XMLNarrationEngine xmlEngine = new XMLNarrationEngine(RAZNarrationTemplatesHandler.getNarrationTemplatesHolder(),
					language, NLPUtil.getServiceName());
			xmlEngine.setDefaultColor("#757575");
			// Here measures.length is 0 or 1, so an empty measure array falls to the multi-measure
			// template.
			TemplateInfo templateInfo =  measures.length == 1 ? 
					xmlEngine.getTemplate("CONV_WIDGET_RESPONSE", "SINGLE_TOPBOTTOM_RESPONSE"):
					xmlEngine.getTemplate("CONV_WIDGET_RESPONSE", "MULTI_TOPBOTTOM_RESPONSE");
			Map<String, TokenWithProp> placeHolderVsValueMap = PlaceHolderUtil.getSimpleNarrationUpdatedPlaceHolderValuesMap(
					templateInfo.getTemplate(), measures, dimensions, criteria, resultData, language);
			InterpretedQuery narration = xmlEngine.frameNarration(placeHolderVsValueMap, templateInfo, true);
			resp = narration.getNarratedQueryString();
		}
		return resp;
	}
	public static String getSummaryWithSingleRowResponse(String[][] resultData, IMeasure[] measures, IDimension[] dimensions,
			Language language) {
		List<String> values = new ArrayList<>();
		// Reads only row 0 and takes its first dimensions.length columns in order, so dimension
		// values are expected to lead each row.
		IntStream.range(0,dimensions.length).forEach(i -> {
			String val = resultData[0][i];
			if(Objects.equals(dimensions[i].getColumnType(), ColumnType.DATE))
				val = getDate(val);
			values.add(val);
		});
		return RAZNarrationTemplatesHandler.mergeStringArrToStringAnd(values.toArray(new String[values.size()]), language);
	}
	private static String getDate(String timestamp) {
		// The cell must hold epoch milliseconds; non-numeric text throws NumberFormatException,
		// and output uses the default locale's medium date style.
		Date date = new Date(Long.parseLong(timestamp));
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		return dateFormat.format(date);
	}
	
}
