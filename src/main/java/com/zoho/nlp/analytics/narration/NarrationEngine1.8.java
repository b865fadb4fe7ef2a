package com.zoho.nlp.analytics.narration;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dbdetails.DBDetails;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class NarrationEngine1 {

	/**
	 * Builds the phrase for a date-function filter in four parallel forms: plain text, HTML, a
	 * template with placeholder tokens and a JSON token array. All four must keep the same order
	 * of parts, because callers read them side by side. An empty value array gives empty criteria
	 * parts. dbDetails and areAllColumnsUnique are not read.
	 */
	private InterpretedQueryPhrase getDateFunctionFilterMergedPhrase(ICriteria criteria, DBDetails dbDetails, boolean needIncludeCriteriaPhrase, boolean areAllColumnsUnique) throws JSONException {
		StringBuilder criteriaValueSBForIP = new StringBuilder("");
		StringBuilder innerHTMLCriteriaSB = new StringBuilder("");
		StringBuilder criteriaTemaplate = new StringBuilder();
		JSONArray criteriaJSONArr = new JSONArray();
		String[] dateVals = criteria.getCriteriaValues();
		String dateFilterBy = AnalyticsInterpretationUtil.getCriteriaTypeInString(criteria.getCriteriaType());
		// The returned string is discarded. The call has no effect on the phrase beyond whatever
		// the utility itself does.
		AnalyticsInterpretationUtil.getFunctionTypeInString(criteria.getFunction());
		for(int dateValIndex = 0; dateValIndex < dateVals.length; dateValIndex++) {
			String dateVal = dateVals[dateValIndex];
			// Lower-casing is used only for the full-form lookups. When a lookup returns null, the
			// value as originally cased is kept.
			String lowerCaseDateVal = dateVal.toLowerCase();
			if(dateFilterBy.equals("absmonth")) {
				String temp = getRefinedActualMonthValue(lowerCaseDateVal);
				if(temp != null) {
					dateVal = temp;
				}
			}
			else if(dateFilterBy.equals("day")) {
				// Day and hour values are bare numbers, so a label is prefixed, for example "5"
				// becomes "day 5".
				dateVal = "day "+dateVal;
			}
			else if(dateFilterBy.equals("hour")) {
				dateVal = "hour "+dateVal;
			}
			else if(dateFilterBy.equals("quarter")) {
				String temp = QueryInterpreterUtil.getQuarterFullForm(lowerCaseDateVal);
				if(temp != null) {
					dateVal = temp;
				}
			}
			else if(dateFilterBy.equals("month")) {
				String temp = QueryInterpreterUtil.getMonthFullForm(lowerCaseDateVal);
				if(temp != null) {
					dateVal = temp;
				}
			}
			else if(dateFilterBy.equals("weekday")) {
				String temp = QueryInterpreterUtil.getWeeknameFullForm(lowerCaseDateVal);
				if(temp != null) {
					dateVal = temp;
				}
			}
			// The HTML span is built after normalisation, so it shows the expanded form, such as
			// the full month name, not the raw value.
			String htmlDateVal = QueryInterpreterUtil.getDateCriteriaHtmlSpan(dateVal, criteria.getColumnName(), criteria.getTableName());
			// The second-to-last value gets "and" and every earlier one gets ", ", so three values
			// render as "a , b and c". With one value, length - 2 is -1, so only the final branch
			// runs and no separator appears.
			if( dateValIndex == dateVals.length - 2 ) {
				innerHTMLCriteriaSB.append(htmlDateVal).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				criteriaValueSBForIP.append(dateVal).append(" ").append("and").append(" ");
				criteriaTemaplate.append("date_criteria").append(" ").append("and").append(" ");
				criteriaJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(dateVal, criteria.getColumnName(), criteria.getTableName(), "datecriteria"));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON("and"));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else if( dateValIndex != dateVals.length - 1 ) {
				innerHTMLCriteriaSB.append(htmlDateVal).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
				// The plain-text phrase joins every non-final value with "or" while the HTML and
				// JSON forms show "," here and "and" below. The three outputs are built in
				// parallel and do not share connector words.
				criteriaValueSBForIP.append(dateVal).append(" ").append("or").append(" ");
				criteriaTemaplate.append("date_criteria").append(" ").append("or").append(" ");
				criteriaJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(dateVal, criteria.getColumnName(), criteria.getTableName(), "datecriteria"));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(","));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else {
				innerHTMLCriteriaSB.append(htmlDateVal);
				criteriaValueSBForIP.append(dateVal);
				criteriaTemaplate.append("date_criteria");
				criteriaJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(dateVal, criteria.getColumnName(), criteria.getTableName(), "datecriteria"));
			}
		}

		// An empty or null include phrase means the criteria values are kept. This yields "every
		// <values> [in <column>]". Any non-empty phrase is replaced with the fixed "except " and
		// yields "each <type> [in <column>] except <values>".
		String includeQueryPhrase = getIncludePhrase(criteria.isCriteriaIncluded());
		String filterAppendingPhrase = "";
		if((includeQueryPhrase == null) || (includeQueryPhrase.length() <= 0)) {
			includeQueryPhrase = "";
			filterAppendingPhrase = "every ";
		}
		else {
			includeQueryPhrase = "except ";
			// The prefix names the date grain, for example "each month ", taken from the display
			// name of the criteria type.
			filterAppendingPhrase = filterAppendingPhrase+"each "+QueryInterpreterUtil.getDateCriteriaTypeDisplayName(dateFilterBy)+" ";
		}


		StringBuilder finalInterpretedQueryPhraseSB = new StringBuilder("");
		StringBuilder htmlFinalWholePhraseSB = new StringBuilder("");
		StringBuilder interpretedQueryTemplateSB = new StringBuilder("");
		JSONArray columnPhraseJSONArr = new JSONArray();

		{
			finalInterpretedQueryPhraseSB.append(filterAppendingPhrase);
			htmlFinalWholePhraseSB.append(QueryInterpreterUtil.getMiscSentenceHtmlSpan(filterAppendingPhrase));
			interpretedQueryTemplateSB.append(filterAppendingPhrase);
			columnPhraseJSONArr.put(QueryInterpreterUtil.getOthersJSON(filterAppendingPhrase));
			columnPhraseJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
		}

		// Reference comparison, not equals(): it holds only because the branch above assigns the
		// literal "", and literals are interned. Assigning includeQueryPhrase from any computed
		// string would send an empty phrase down the negation branch.
		if(includeQueryPhrase == "") {
			finalInterpretedQueryPhraseSB.append(criteriaValueSBForIP).append(" ");
			htmlFinalWholePhraseSB.append(innerHTMLCriteriaSB).append(" ");
			interpretedQueryTemplateSB.append(criteriaTemaplate).append(" ");
			columnPhraseJSONArr = appendJSONArrays(columnPhraseJSONArr, criteriaJSONArr);
			if(needIncludeCriteriaPhrase) {
				finalInterpretedQueryPhraseSB.append("in").append(" ").append(criteria.getDisplayColumnName());
				interpretedQueryTemplateSB.append("in").append(" ").append("criteriakey");
				htmlFinalWholePhraseSB.append(QueryInterpreterUtil.getDefaultHtmlSpan("in")).append(" ")
				.append(QueryInterpreterUtil.getColumnHtmlSpan(criteria.getColumnName(), criteria.getDisplayColumnName(), criteria.getTableName(), "criteriaKey")).append(" ");
				columnPhraseJSONArr.put(QueryInterpreterUtil.getOthersJSON("in"));
				columnPhraseJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				columnPhraseJSONArr.put(QueryInterpreterUtil.getColumnJSON(criteria.getColumnName(), criteria.getDisplayColumnName(), criteria.getTableName(), "criteriaKey"));
			}
		}
		else {
			// In the exclusion form the column comes before the negation word, for example "each
			// month in Date except january".
			if(needIncludeCriteriaPhrase) {
				finalInterpretedQueryPhraseSB.append("in").append(" ").append(criteria.getDisplayColumnName());
				interpretedQueryTemplateSB.append("in").append(" ").append("criteriakey");
				htmlFinalWholePhraseSB.append(QueryInterpreterUtil.getDefaultHtmlSpan("in")).append(" ")
				.append(QueryInterpreterUtil.getColumnHtmlSpan(criteria.getColumnName(), criteria.getDisplayColumnName(), criteria.getTableName(), "criteriaKey")).append(" ");
				columnPhraseJSONArr.put(QueryInterpreterUtil.getOthersJSON("in"));
				columnPhraseJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				columnPhraseJSONArr.put(QueryInterpreterUtil.getColumnJSON(criteria.getColumnName(), criteria.getDisplayColumnName(), criteria.getTableName(), "criteriaKey"));
			}
			// includeQueryPhrase already ends with a space here, so the text gets two spaces
			// before the values, while the template uses the token "negation".
			finalInterpretedQueryPhraseSB.append(includeQueryPhrase).append(" ");
			interpretedQueryTemplateSB.append("negation").append(" ");
			htmlFinalWholePhraseSB.append(QueryInterpreterUtil.getNegationHtmlSpan(includeQueryPhrase)).append(" ");
			columnPhraseJSONArr.put(QueryInterpreterUtil.getOthersJSON(includeQueryPhrase));
			columnPhraseJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
			finalInterpretedQueryPhraseSB.append(criteriaValueSBForIP).append(" ");
			interpretedQueryTemplateSB.append(criteriaTemaplate).append(" ");
			htmlFinalWholePhraseSB.append(innerHTMLCriteriaSB).append(" ");
			columnPhraseJSONArr = appendJSONArrays(columnPhraseJSONArr, criteriaJSONArr);
		}

		InterpretedQueryPhrase finalInterpretedQueryPhrase = new InterpretedQueryPhrase(finalInterpretedQueryPhraseSB.toString(), htmlFinalWholePhraseSB.toString(), interpretedQueryTemplateSB.toString(), columnPhraseJSONArr);
		return finalInterpretedQueryPhrase;
	}

	/**
	 * Renders the raw criteria values with no normalisation, joining them with "or" in the text
	 * and ", " or "or" in the HTML and JSON forms. For example, values [a, b, c] give the text "a
	 * or b or c". The date HTML span is reused for every value.
	 */
	private InterpretedQueryPhrase getCriteriaValuePhrase(ICriteria criteria, DBDetails dbDetails) throws JSONException {
		StringBuilder criteriaValueSBForIP = new StringBuilder("");
		StringBuilder innerHTMLCriteriaSB = new StringBuilder("");
		StringBuilder interpretedQueryTemplateSB = new StringBuilder("");
		JSONArray criteriaJSONArr = new JSONArray();
		String[] values = criteria.getCriteriaValues();
		for(int valIndex = 0; valIndex < values.length; valIndex++) {
			String val = values[valIndex];
			String htmlCritVal = QueryInterpreterUtil.getDateCriteriaHtmlSpan(val, criteria.getColumnName(), criteria.getTableName());
			if( valIndex == values.length - 2 ) {
				innerHTMLCriteriaSB.append(htmlCritVal).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("or")).append(" ");
				criteriaValueSBForIP.append(val).append(" ").append("or").append(" ");
				interpretedQueryTemplateSB.append("criteria").append(" ").append("or").append(" ");
				criteriaJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(val, criteria.getColumnName(), criteria.getTableName(), "criteria"));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON("or"));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else if( valIndex != values.length - 1 ) {
				innerHTMLCriteriaSB.append(htmlCritVal).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
				criteriaValueSBForIP.append(val).append(" ").append("or").append(" ");
				interpretedQueryTemplateSB.append("criteria").append(" ").append("or").append(" ");
				criteriaJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(val, criteria.getColumnName(), criteria.getTableName(), "criteria"));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(","));
				criteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else {
				innerHTMLCriteriaSB.append(htmlCritVal);
				criteriaValueSBForIP.append(val);
				interpretedQueryTemplateSB.append("criteria");
				criteriaJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(val, criteria.getColumnName(), criteria.getTableName(), "criteria"));
			}
		}
		InterpretedQueryPhrase finalInterpretedQueryPhrase = new InterpretedQueryPhrase(criteriaValueSBForIP.toString(), innerHTMLCriteriaSB.toString(), interpretedQueryTemplateSB.toString(), criteriaJSONArr);
		return finalInterpretedQueryPhrase;
	}

	/**
	 * Builds the ranking clause. With isTwoColumnHavingSameFuntions the value comes first ("10
	 * sales"). Otherwise the value is dropped and the clause starts with " in terms of <column>".
	 * rankingpct appends " percentage". Any other type returns empty parts.
	 * isTwoColumnHavingSameFuntions is unboxed, so passing null throws NullPointerException.
	 */
	private InterpretedQueryPhrase getTopBottomCriteriaPhrase(ICriteria criteria, Boolean isTwoColumnHavingSameFuntions, DBDetails dbDetails, boolean areAllColumnsUnique) throws JSONException {
		String dateFuntype = AnalyticsInterpretationUtil.getFunctionTypeInString(criteria.getFunction());
		String filterBy = AnalyticsInterpretationUtil.getCriteriaTypeInString(criteria.getCriteriaType());
		InterpretedQueryPhrase finalInterpretedCriteriaValuePhrase = getCriteriaValuePhrase(criteria, dbDetails);
		// The column phrase is requested without its own criteria sub-phrase, passing false,
		// because the ranking value is placed around it here.
		InterpretedQueryPhrase finalInterpretedColumnPhrase = getInterpretedColumnPhrase("criteriaKey", criteria, dateFuntype, dbDetails, Boolean.FALSE.booleanValue(), areAllColumnsUnique);
		// The result is ignored, so inclusion or exclusion does not change ranking phrases.
		getIncludePhrase(criteria.isCriteriaIncluded());
		StringBuilder htmlFinalWholePhraseSB = new StringBuilder("");
		StringBuilder finalInterpretedQueryPhraseSB = new StringBuilder("");
		StringBuilder interpretedQueryTemplateSB = new StringBuilder("");
		JSONArray allExpJSONArr = new JSONArray();
		if(filterBy.equals("ranking")) {
			if(isTwoColumnHavingSameFuntions) {
				htmlFinalWholePhraseSB.append(finalInterpretedCriteriaValuePhrase.getQueryHTMLPhrase()).append(" ").append(finalInterpretedColumnPhrase.getQueryHTMLPhrase());
				finalInterpretedQueryPhraseSB.append(finalInterpretedCriteriaValuePhrase.getQueryPhrase()).append(" ").append(finalInterpretedColumnPhrase.getQueryPhrase());
				interpretedQueryTemplateSB.append(finalInterpretedCriteriaValuePhrase.getQueryTemplate()).append(" ").append(finalInterpretedColumnPhrase.getQueryTemplate());
				allExpJSONArr = appendJSONArrays(allExpJSONArr, finalInterpretedCriteriaValuePhrase.getQueryJSONPhrase());
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				allExpJSONArr = appendJSONArrays(allExpJSONArr, finalInterpretedColumnPhrase.getQueryJSONPhrase());
			}
			else {
				// The leading space is kept so the caller can append this directly after a
				// preceding word, and the JSON tokens mirror it with an initial " " entry.
				htmlFinalWholePhraseSB.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("in terms of")).append(" ").append(finalInterpretedColumnPhrase.getQueryHTMLPhrase());
				finalInterpretedQueryPhraseSB.append(" ").append("in terms of").append(" ").append(finalInterpretedColumnPhrase.getQueryPhrase());
				interpretedQueryTemplateSB.append(" ").append("in terms of").append(" ").append(finalInterpretedColumnPhrase.getQueryTemplate());
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON("in terms of"));
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				allExpJSONArr = appendJSONArrays(allExpJSONArr, finalInterpretedColumnPhrase.getQueryJSONPhrase());
			}
		}
		else if(filterBy.equals("rankingpct")) {
			if(isTwoColumnHavingSameFuntions) {
				htmlFinalWholePhraseSB.append(finalInterpretedCriteriaValuePhrase.getQueryHTMLPhrase()).append(" ").append(finalInterpretedColumnPhrase.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("percentage"));
				finalInterpretedQueryPhraseSB.append(finalInterpretedCriteriaValuePhrase.getQueryPhrase()).append(" ").append(finalInterpretedColumnPhrase.getQueryPhrase()).append(" ").append("percentage");
				interpretedQueryTemplateSB.append(finalInterpretedCriteriaValuePhrase.getQueryTemplate()).append(" ").append(finalInterpretedColumnPhrase.getQueryTemplate()).append(" ").append("percentage");
				allExpJSONArr = appendJSONArrays(allExpJSONArr, finalInterpretedCriteriaValuePhrase.getQueryJSONPhrase());
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				allExpJSONArr = appendJSONArrays(allExpJSONArr, finalInterpretedColumnPhrase.getQueryJSONPhrase());
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON("percentage"));
			}
			else {
				htmlFinalWholePhraseSB.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("in terms of")).append(" ").append(finalInterpretedColumnPhrase.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("percentage"));
				finalInterpretedQueryPhraseSB.append(" ").append("in terms of").append(" ").append(finalInterpretedColumnPhrase.getQueryPhrase()).append(" ").append("percentage");
				interpretedQueryTemplateSB.append(" ").append("in terms of").append(" ").append(finalInterpretedColumnPhrase.getQueryTemplate()).append(" ").append("percentage");
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON("in terms of"));
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				allExpJSONArr = appendJSONArrays(allExpJSONArr, finalInterpretedColumnPhrase.getQueryJSONPhrase());
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				allExpJSONArr.put(QueryInterpreterUtil.getOthersJSON("percentage"));
			}
		}
		String finalInterpretedPhrase = finalInterpretedQueryPhraseSB.toString();
		String htmlFinalPhrase = htmlFinalWholePhraseSB.toString();
		InterpretedQueryPhrase finalIntQueryPhrase = new InterpretedQueryPhrase(finalInterpretedPhrase, htmlFinalPhrase, interpretedQueryTemplateSB.toString(), allExpJSONArr);
		return finalIntQueryPhrase;
	}

}
