package com.zoho.nlp.analytics.narration;

import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * Helpers that turn date, range and month criteria into narration phrases, in plain, HTML-spanned,
 * template and JSON form.
 */
public  abstract class NarrationEngine1 {

	/**
	 * Builds the phrase in a fixed order: column, negation, preposition, then value. Each part
	 * added is followed by one space, so a non-empty result ends with a trailing space.
	 */
	private  InterpretedQueryPhrase getDateCriteriaPhraseHtmlSpan(InterpretedQueryPhrase interpretedColumnPhrase, InterpretedQueryPhrase interpretedPrePosPhrase, InterpretedQueryPhrase interpretedNegPhrase, InterpretedQueryPhrase interpretedCriteriaValuePhrase, boolean withMetaInfo) throws JSONException {
			
		StringBuilder queryPhraseBuilder = new StringBuilder();
		StringBuilder queryPhraseHTMLBuilder= new StringBuilder();
		StringBuilder queryTemplate= new StringBuilder();
		
		JSONArray queryJSONArr= new JSONArray();
		
		// The column and preposition parts appear only with meta info. Negation and value appear
		// whenever they are non-null.
		if(withMetaInfo) {
			queryPhraseBuilder.append(interpretedColumnPhrase.getQueryPhrase());
			queryPhraseHTMLBuilder.append(interpretedColumnPhrase.getQueryHTMLPhrase());
			queryTemplate.append(interpretedColumnPhrase.getQueryTemplate());
			queryJSONArr= appendJSONArrays(queryJSONArr, interpretedColumnPhrase.getQueryJSONPhrase());
			
			queryPhraseBuilder.append(" ");
			queryPhraseHTMLBuilder.append(" ");
			queryTemplate.append(" ");
			// The JSON form gets its own " " token for each space added to the text forms, so the
			// text forms and the JSON array keep the same sequence of pieces.
			queryJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
		}
		if(interpretedNegPhrase!=null){
			queryPhraseBuilder.append(interpretedNegPhrase.getQueryPhrase());
			queryPhraseHTMLBuilder.append(interpretedNegPhrase.getQueryHTMLPhrase());
			queryTemplate.append(interpretedNegPhrase.getQueryTemplate());
			queryJSONArr= appendJSONArrays(queryJSONArr, interpretedNegPhrase.getQueryJSONPhrase());
			queryPhraseBuilder.append(" ");
			queryPhraseHTMLBuilder.append(" ");
			queryTemplate.append(" ");
			queryJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
		}
		if(interpretedPrePosPhrase!=null && withMetaInfo){
			queryPhraseBuilder.append(interpretedPrePosPhrase.getQueryPhrase());
			queryPhraseHTMLBuilder.append(interpretedPrePosPhrase.getQueryHTMLPhrase());
			queryTemplate.append(interpretedPrePosPhrase.getQueryTemplate());
			queryJSONArr= appendJSONArrays(queryJSONArr, interpretedPrePosPhrase.getQueryJSONPhrase());
			
			queryPhraseBuilder.append(" ");
			queryPhraseHTMLBuilder.append(" ");
			queryTemplate.append(" ");
			queryJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
		}
		if(interpretedCriteriaValuePhrase!=null){
			queryPhraseBuilder.append(interpretedCriteriaValuePhrase.getQueryPhrase());
			queryPhraseHTMLBuilder.append(interpretedCriteriaValuePhrase.getQueryHTMLPhrase());
			queryTemplate.append(interpretedCriteriaValuePhrase.getQueryTemplate());
			queryJSONArr= appendJSONArrays(queryJSONArr, interpretedCriteriaValuePhrase.getQueryJSONPhrase());
			
			queryPhraseBuilder.append(" ");
			queryPhraseHTMLBuilder.append(" ");
			queryTemplate.append(" ");
			queryJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
		}
		InterpretedQueryPhrase interpretedQueryPhrase= new InterpretedQueryPhrase(queryPhraseBuilder.toString(), queryPhraseHTMLBuilder.toString(), queryTemplate.toString(),queryJSONArr);
		return interpretedQueryPhrase;

	}

	private InterpretedQueryPhrase getRelativeDatePhrase(ICriteria criterion, boolean withMetaInfo, DBDetails dbDetails, boolean areAllColumnsUnique) throws JSONException{
		String criterionFunction= AnalyticsInterpretationUtil.getFunctionTypeInString(criterion.getFunction());				
		String criterionType= AnalyticsInterpretationUtil.getCriteriaTypeInString(criterion.getCriteriaType());

		StringBuilder columnValueBuilder= new StringBuilder("");
		StringBuilder columnValueHTMLBuilder= new StringBuilder("");
		StringBuilder queryTemplate= new StringBuilder();
		
		JSONArray columnValueJSONArr= new JSONArray();
		
		String[] criterionValues= criterion.getCriteriaValues();
		
		// Values are joined as "a , b , c or d"
		for(int i=0;i< criterionValues.length;i++) {	
			String refinedValue = getRelativeDateValue(criterionValues[i]);
			String htmlSpannedCriterionValue = QueryInterpreterUtil.getDateCriteriaHtmlSpan(refinedValue, criterion.getColumnName(), criterion.getTableName());
			// The second-to-last value takes "or" instead of ",", so the last two values are
			// joined by "or".
			if(i == criterionValues.length - 2) {
				columnValueHTMLBuilder.append(htmlSpannedCriterionValue).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("or")).append(" ");
				columnValueBuilder.append(refinedValue).append(" ").append("or").append(" ");
				queryTemplate.append("date_criteria").append(" ").append("or").append(" ");
				// Each value becomes its own "datecriteria" JSON entry. The separators become
				// separate "others" entries, in the same order as the text.
				columnValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(refinedValue,criterion.getColumnName(),criterion.getTableName(), "datecriteria"));
				columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON("or"));
				columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
			}else {
				if(i != criterionValues.length - 1) {
					columnValueHTMLBuilder.append(htmlSpannedCriterionValue).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
					columnValueBuilder.append(refinedValue).append(" ").append(",").append(" ");
					queryTemplate.append("date_criteria").append(" ").append(",").append(" ");
					columnValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(refinedValue,criterion.getColumnName(),criterion.getTableName(), "datecriteria"));
					columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
					columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(","));
					columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
					
				}else {
					columnValueHTMLBuilder.append(htmlSpannedCriterionValue);
					columnValueBuilder.append(refinedValue);
					queryTemplate.append("date_criteria");
					columnValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(refinedValue,criterion.getColumnName(),criterion.getTableName(), "datecriteria"));
				}
			}
		}
		InterpretedQueryPhrase interpredCriteriaValuePhrase= new InterpretedQueryPhrase(columnValueBuilder.toString(), columnValueHTMLBuilder.toString(), queryTemplate.toString(),columnValueJSONArr);

		// The column phrase is always requested with the flag set to false. Whether it appears in
		// the result is decided later by withMetaInfo.
		InterpretedQueryPhrase interpretedColumnPhrase= getInterpretedColumnPhrase( "criteriaKey", criterion, criterionFunction, dbDetails, false, areAllColumnsUnique);

		String preposition= QueryInterpreterUtil.getPrePreposition(criterionType);

		String htmlSpannedPrePosition= QueryInterpreterUtil.getDefaultHtmlSpan(preposition);
		
		JSONArray prepositionJSONArray= new JSONArray();
		prepositionJSONArray.put(QueryInterpreterUtil.getOthersJSON(preposition));
		
		// The template here carries the preposition word itself. getActualDatePhrase puts the
		// placeholder "preposition" in the template instead.
		InterpretedQueryPhrase interpretedPrepPhrase= new InterpretedQueryPhrase(preposition, htmlSpannedPrePosition, preposition, prepositionJSONArray);
		
		String negationPhrase= this.getIncludePhrase(criterion.isCriteriaIncluded());
		
		InterpretedQueryPhrase interpretedNegationPhrase= null;
		// A null or empty include phrase adds no negation part at all, so no stray space is added.
		if(negationPhrase!=null && negationPhrase.length()>0) {
			String htmlSpannedNeg= QueryInterpreterUtil.getDefaultHtmlSpan(negationPhrase);
			JSONArray negJSONArray= new JSONArray();
			negJSONArray.put(QueryInterpreterUtil.getOthersJSON(negationPhrase));
			interpretedNegationPhrase= new InterpretedQueryPhrase(negationPhrase, htmlSpannedNeg, negationPhrase, negJSONArray);
		}

		return getDateCriteriaPhraseHtmlSpan(interpretedColumnPhrase, interpretedPrepPhrase, interpretedNegationPhrase, interpredCriteriaValuePhrase, withMetaInfo);
	}
	
	// Rewrites a range value ("x to y", "from x", "x and below", "x and above") as a readable phrase
	private String getRangeDataPhrase(String data, ColumnType columnType) {
		String startValue=null;
		String endValue=null;
		// Date ranges keep the values as written. The other column types pass each value through
		// getNumValue.
		if(columnType== ColumnType.DATE){
			if(data.contains("to")) {
				String[] tempTokens= data.split("to");
				// A leading "to" leaves an empty first token, so only the end is known. For
				// example, "to 2020" gives "upto 2020".
				if(tempTokens[0].length()>0) {
					startValue= tempTokens[0].trim(); 
					endValue= tempTokens[1].trim();
				}else {
					endValue= tempTokens[1].trim();
				}
			}else if(data.contains("from")) {
				// For example, "from 2019" becomes startValue "2019", so the result is "from
				// 2019".
				startValue= data.replaceAll("from", "").trim();
			}  
			// The checks run in this order: both bounds give "in between x and y", then start
			// only, then end only.
			if(startValue!=null && endValue!=null) {
				return new StringBuilder().append("in between ").append(startValue).append(" ").append("and").append(" ").append(endValue).toString();
			}else if(startValue!=null) {
				return "from "+startValue;
			}else if(endValue!=null) {
				return "upto "+endValue;
			}

		}else {
			if(data.contains("to")) {
				String[] tempTokens= data.split("to");
				if(tempTokens[0].length()>0) {
					startValue= QueryInterpreterUtil.getNumValue(tempTokens[0].trim()); 
					endValue= QueryInterpreterUtil.getNumValue(tempTokens[1].trim());
				}else {
					endValue= QueryInterpreterUtil.getNumValue(tempTokens[1].trim());
				}
			}else if(data.contains("below")) {
				// For example, "10 and below" gives endValue from "10 ", so the result is "less
				// than" followed by that value.
				String[] tempTokens= data.split("and below");
				if(tempTokens.length>0 && tempTokens[0].length()>0) {
					endValue= QueryInterpreterUtil.getNumValue(tempTokens[0]); 
				}
			}else if(data.contains("above")) {
				// For example, "5 and above" gives startValue from "5 ", so the result is "greater
				// than" followed by that value.
				String[] tempTokens= data.split("and above");
				if(tempTokens.length>0 && tempTokens[0].length()>0) {
					startValue= QueryInterpreterUtil.getNumValue(tempTokens[0]); 
				}
			}
			if(startValue!=null && endValue!=null) {
				return new StringBuilder().append("in between ").append(startValue).append(" ").append("and").append(" ").append(endValue).toString();
			}else if(startValue!=null) {
				return "greater than "+startValue;
			}else if(endValue!=null) {
				return "less than "+endValue;
			}

		}
		return null;
	}
	
	/**
	 * Expects "month year" separated by a single space. The first token is expanded through
	 * getMonthFullForm and the second token is kept as is.
	 */
	private String getRefinedActualMonthValue(String monthYear){
		try {
			String[] monthYearTokens= monthYear.split(" ");
			String monthFullForm=QueryInterpreterUtil.getMonthFullForm(monthYearTokens[0]);
			if(monthFullForm==null)
				return null;
			else 
				return monthFullForm+" "+monthYearTokens[1];
		}catch(Exception e) {
			return null;
		}

	}
	
	private  InterpretedQueryPhrase getActualDatePhrase(ICriteria criterion, boolean withMetaInfo, DBDetails dbDetails, boolean areAllColumnsUnique) throws JSONException{
		String criterionFunction= AnalyticsInterpretationUtil.getFunctionTypeInString(criterion.getFunction());				
		String criterionType= AnalyticsInterpretationUtil.getCriteriaTypeInString(criterion.getCriteriaType());

		StringBuilder criterionValueBuilder= new StringBuilder("");
		StringBuilder criterionValueHTMLBuilder= new StringBuilder("");
		StringBuilder queryTemplate= new StringBuilder();
		
		JSONArray criterionValueJSONArr= new JSONArray();
		
		String[] criterionValues= criterion.getCriteriaValues();
		
		for(int i=0;i< criterionValues.length;i++) {	
			
			String criteriaValue= criterionValues[i]; 
			
			// The lower-cased copy is used only as input to refinement. Values that are not
			// refined keep their original case.
			String lowerCasedCriteriaValue = criteriaValue.toLowerCase();
			// Only "absmonth" and "range" criteria are rewritten. Other criteria types pass their
			// values through unchanged.
			if(criterionType.equals("absmonth")) {
				String refinedCriteriaValue= getRefinedActualMonthValue(lowerCasedCriteriaValue);
				if(refinedCriteriaValue!=null) {
					criteriaValue= refinedCriteriaValue;
				}
			}else if(criterionType.equals("range")) {
				String refinedCriteriaValue= getRangeDataPhrase(lowerCasedCriteriaValue,criterion.getColumnType());
				if(refinedCriteriaValue!=null) {
					criteriaValue= refinedCriteriaValue;
				}
			}
			
			String htmlSpannedCriterionValue = QueryInterpreterUtil.getDateCriteriaHtmlSpan(criteriaValue, criterion.getColumnName(), criterion.getTableName());
			// This uses the same join rule as getRelativeDatePhrase: the last two values are
			// joined by "or" and the rest by " , ".
			if(i == criterionValues.length - 2) {
				criterionValueHTMLBuilder.append(htmlSpannedCriterionValue).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("or")).append(" ");
				criterionValueBuilder.append(criteriaValue).append(" ").append("or").append(" ");
				queryTemplate.append("date_criteria").append(" ").append("or").append(" ");
				criterionValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(criteriaValue,criterion.getColumnName(),criterion.getTableName(), "datecriteria"));
				criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON("or"));
				criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));			
			}else {
				if(i != criterionValues.length - 1) {
					criterionValueHTMLBuilder.append(htmlSpannedCriterionValue).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
					criterionValueBuilder.append(criteriaValue).append(" ").append(",").append(" ");
					queryTemplate.append("date_criteria").append(" ").append(",").append(" ");
					criterionValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(criteriaValue,criterion.getColumnName(),criterion.getTableName(), "datecriteria"));
					criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
					criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(","));
					criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				}else {
					criterionValueHTMLBuilder.append(htmlSpannedCriterionValue);
					criterionValueBuilder.append(criteriaValue);
					queryTemplate.append("date_criteria");
					criterionValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(criteriaValue,criterion.getColumnName(),criterion.getTableName(), "datecriteria"));
				}
			}
			
		}
		
		// The column phrase is built even without meta info, because withMetaInfo only decides
		// whether it is prefixed.
		InterpretedQueryPhrase interpredColumnPhrase= getInterpretedColumnPhrase( "criteriaKey", criterion, criterionFunction, dbDetails, false, areAllColumnsUnique);

		String preposition= QueryInterpreterUtil.getPrePreposition(criterionType);
		
		String htmlSpannedPrePosition= QueryInterpreterUtil.getDefaultHtmlSpan(preposition);
		
		JSONArray prepositionJSONArray= new JSONArray();
		prepositionJSONArray.put(QueryInterpreterUtil.getOthersJSON(preposition));
		
		// The template gets the placeholder "preposition" while the plain phrase gets the actual
		// word.
		InterpretedQueryPhrase interpretedPrepPhrase= new InterpretedQueryPhrase(preposition, htmlSpannedPrePosition, "preposition", prepositionJSONArray);
		

		String negationPhrase= getIncludePhrase(criterion.isCriteriaIncluded());
		
		StringBuilder miscCriteriaHTMLPhraseBuilder= new StringBuilder("");
		StringBuilder miscCriteriaPhraseBuilder= new StringBuilder("");
		StringBuilder miscCriteriaTemplate= new StringBuilder("");

		JSONArray miscCriteriaJSONArr= new JSONArray();
		

		// Negation here uses getNegationHtmlSpan instead of the default span, so it is marked
		// differently in the HTML form.
		if(negationPhrase!=null && negationPhrase.length()>0) {
			String htmlSpannedNegationPhrase= QueryInterpreterUtil.getNegationHtmlSpan(negationPhrase);
			miscCriteriaHTMLPhraseBuilder.append(htmlSpannedNegationPhrase).append(" ");
			miscCriteriaPhraseBuilder.append(negationPhrase).append(" ");
			miscCriteriaTemplate.append(negationPhrase).append(" ");
			miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(negationPhrase));
			miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
		}
		// interpretedPrepPhrase is always non-null at this point, so the preposition is always
		// written before the values.
		if(interpretedPrepPhrase!=null) {
			miscCriteriaHTMLPhraseBuilder.append(htmlSpannedPrePosition).append(" ");
			miscCriteriaPhraseBuilder.append(preposition).append(" ");
			miscCriteriaTemplate.append("preposition").append(" ");
			miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(preposition));
			miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
		}
		// The sequence is negation, preposition, then the joined values. Unlike
		// getDateCriteriaPhraseHtmlSpan, nothing trails the last value.
		miscCriteriaHTMLPhraseBuilder.append(criterionValueHTMLBuilder);
		miscCriteriaPhraseBuilder.append(criterionValueBuilder);
		miscCriteriaTemplate.append(queryTemplate);
		
		miscCriteriaJSONArr= appendJSONArrays(miscCriteriaJSONArr, criterionValueJSONArr);
		
		
		String interpretedQuery="";
		String interpretedHTMLQuery="";
		String interpretedQueryTemplate="";
		JSONArray interpretedQueryJSON= new JSONArray();
		// With meta info, the column phrase and a space are prefixed to the text forms. The JSON
		// form gets no " " token between the column part and the rest.
		if(withMetaInfo) {
			interpretedQuery= interpredColumnPhrase.getQueryPhrase()+" "+miscCriteriaPhraseBuilder.toString();
			interpretedHTMLQuery=interpredColumnPhrase.getQueryHTMLPhrase()+" "+miscCriteriaHTMLPhraseBuilder.toString();
			interpretedQueryTemplate=interpredColumnPhrase.getQueryTemplate()+" "+miscCriteriaTemplate.toString();
			
			interpretedQueryJSON= appendJSONArrays(interpretedQueryJSON, interpredColumnPhrase.getQueryJSONPhrase());
			interpretedQueryJSON= appendJSONArrays(interpretedQueryJSON, miscCriteriaJSONArr);
		}else {
			interpretedQuery= miscCriteriaPhraseBuilder.toString();
			interpretedHTMLQuery=miscCriteriaHTMLPhraseBuilder.toString();
			interpretedQueryTemplate=miscCriteriaTemplate.toString();
			interpretedQueryJSON= appendJSONArrays(interpretedQueryJSON, miscCriteriaJSONArr);
		}

		InterpretedQueryPhrase interpretedQueryPhrase= new InterpretedQueryPhrase(interpretedQuery, interpretedHTMLQuery,interpretedQueryTemplate, interpretedQueryJSON);
		return interpretedQueryPhrase;
	}
	
	
}
