package com.zoho.nlp.analytics.narration;

import com.zoho.nlp.analytics.AnalyticsUtil;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class NarrationEngine1 {
  private List<IDimension> dimensions;
  private List<ICriteria> criteria;
  
  /**
   * Builds the phrase for a string or numeric filter: the column phrase, then an optional
   * negation, then a connector, then the values. The plain text, HTML, template and JSON outputs
   * are built in step so that they describe the same tokens in the same order.
   */
  private InterpretedQueryPhrase getStringNumericCriteriaPhrase(ICriteria criterion,DBDetails dbDetails,boolean areAllColumnsUnique) throws JSONException{
    StringBuilder criterionValueBuilder = new StringBuilder("");    
    StringBuilder criterionValueHTMLBuilder = new StringBuilder("");
    StringBuilder queryTemplate = new StringBuilder("");
    JSONArray criterionValueJSONArr = new JSONArray();
    String type = null;
    // Measure columns are tagged "numericcriteria" in the JSON, and all other columns "criteria".
    // The same measure test later selects "equal to" over "as".
    if(AnalyticsUtil.isEntityTypeMeasure(criterion.getColumnType())){
      type = "numericcriteria";
    }
    else{
      type = "criteria";
    }
    String[] criterionValues = null;
    // A display string, when present, replaces every raw value with a single entry, so the output
    // then holds one value and no separators.
    if(criterion instanceof Criteria) {
      Criteria criteria = (Criteria)criterion;
      if(criteria.getDisplayCriteria() != null){        
        criterionValues = new String[] {criteria.getDisplayCriteria()};
      }
      else {
        criterionValues = criterion.getCriteriaValues();
      }
    } else if(criterion instanceof InsightCriteria) {
      InsightCriteria criteria = (InsightCriteria)criterion;
      if(criteria.getDisplayCriteria() != null){        
        criterionValues = new String[] {criteria.getDisplayCriteria()};
      }
      else {
        criterionValues = criterion.getCriteriaValues();
      }
    }
    String criterionType = AnalyticsInterpretationUtil.getCriteriaTypeInString(criterion.getCriteriaType());
    String criterionFunction = AnalyticsInterpretationUtil.getFunctionTypeInString(criterion.getFunction());
    String criteriaUnit = criterion.getCriteriaUnit();
    // Values are joined as "a , b or c": the second-to-last value is followed by "or", every
    // earlier value by a comma, and the last by nothing. With one value only the last branch runs.
    // The loop reads criterionValues directly, so a null array fails here; that happens when the
    // criterion is neither a Criteria nor an InsightCriteria.
    for(int i=0;i< criterionValues.length;i++){
      String criteriaValue = criterionValues[i];
      String lowerCasedCriteriaValue = criteriaValue.toLowerCase();
      // Only range values are rewritten, and a unit is appended only for them. If no range phrase
      // is found, the original casing of the value is kept rather than the lowercased form.
      if(criterionType.equals("range")) {
        String refinedCriteriaValue = getRangeDataPhrase(lowerCasedCriteriaValue, criterion.getColumnType());
        if(refinedCriteriaValue != null){
          criteriaValue = refinedCriteriaValue;
        }
        // The unit is always pluralized, even when the value is a single unit.
        if(criteriaUnit != null){
          criteriaValue = criteriaValue+" "+LinguisticAPIUtil.pluralize(criteriaUnit,Language.ENGLISH);
        }
      }
      String htmlSpannedCriterionValue = QueryInterpreterUtil.getDateCriteriaHtmlSpan(criteriaValue, criterion.getColumnName(),criterion.getTableName());
      // This check must come before the comma branch. The second-to-last index also passes "not
      // last", so swapping the order would put a comma before the final value instead of "or".
      if(i == (criterionValues.length-2) ){
        criterionValueHTMLBuilder.append(htmlSpannedCriterionValue).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("or")).append(" ");
        criterionValueBuilder.append(criteriaValue).append(" ").append("or").append(" ");
        queryTemplate.append("criteria").append(" ").append("or").append(" ");
        // Each JSON token array mirrors the text exactly: one criteria entry, then separate
        // entries for the space, the connector and the space, matching " or " in the text
        // builders.
        criterionValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(criteriaValue, criterion.getColumnName(), criterion.getTableName(), type));
        criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
        criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON("or"));
        criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
      }
      else if( i != criterionValues.length-1 ){
        criterionValueHTMLBuilder.append(htmlSpannedCriterionValue).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
        criterionValueBuilder.append(criteriaValue).append(" ").append(",").append(" ");
        queryTemplate.append("criteria").append(" ").append(",").append(" ");
        criterionValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(criteriaValue, criterion.getColumnName(), criterion.getTableName(), type));
        criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
        criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(","));
        criterionValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
      }else{
        criterionValueHTMLBuilder.append(htmlSpannedCriterionValue);
        criterionValueBuilder.append(criteriaValue);
        queryTemplate.append("criteria");
        criterionValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(criteriaValue, criterion.getColumnName(), criterion.getTableName(), type));
      }
    }
    
    InterpretedQueryPhrase interpredColumnPhrase = getInterpretedColumnPhrase("criteriaKey", criterion, criterionFunction, dbDetails, Boolean.FALSE.booleanValue(),areAllColumnsUnique);
    String negationPhrase = getIncludePhrase(criterion.isCriteriaIncluded());
    
    StringBuilder miscCriteriaHTMLPhraseBuilder = new StringBuilder("");
    StringBuilder miscCriteriaPhraseBuilder = new StringBuilder("");
    StringBuilder miscQueryTemplate = new StringBuilder("");
    JSONArray miscCriteriaJSONArr =  new JSONArray();
    // The negation comes before any connector, giving text such as "not equal to 5".
    if(negationPhrase != null && negationPhrase.length() > 0 ){
      String htmlSpannedNegationPhrase = QueryInterpreterUtil.getNegationHtmlSpan(negationPhrase);
      miscCriteriaHTMLPhraseBuilder.append(htmlSpannedNegationPhrase).append(" ");
      miscCriteriaPhraseBuilder.append(negationPhrase).append(" ");
      miscQueryTemplate.append("negation").append(" ");
      miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(negationPhrase));
      miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
    }
    // For individual values, measures get "equal to" and dimensions get "as". Column types that
    // are neither get no connector.
    if(criterionType.equals("individualvalues")){
      if(AnalyticsUtil.isEntityTypeMeasure(criterion.getColumnType())){
        miscCriteriaHTMLPhraseBuilder.append(QueryInterpreterUtil.getDefaultHtmlSpan("equal")).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("to")).append(" ");
        miscCriteriaPhraseBuilder.append("equal").append(" ").append("to").append(" ");
        miscQueryTemplate.append("equal").append(" ").append("to").append(" ");
        miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON("equal"));
        miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
        miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON("to"));
        miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
      }
      else if(AnalyticsUtil.isEntityTypeDimension(criterion.getColumnType())){
        miscCriteriaHTMLPhraseBuilder.append(QueryInterpreterUtil.getDefaultHtmlSpan("as")).append(" ");
        miscCriteriaPhraseBuilder.append("as").append(" ");
        miscQueryTemplate.append("as").append(" ");
        miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON("as"));
        miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));        
      }
    }
    
    // The connector and negation prefix is placed before the joined values, so the value builders
    // must be complete by this point.
    miscCriteriaHTMLPhraseBuilder.append(criterionValueHTMLBuilder);
    miscCriteriaPhraseBuilder.append(criterionValueBuilder);
    miscQueryTemplate.append(queryTemplate);
    miscCriteriaJSONArr = appendJSONArrays(miscCriteriaJSONArr, criterionValueJSONArr);
    // A single space separates the column phrase from the rest, in all three string forms.
    String interpretedQuery = interpredColumnPhrase.getQueryPhrase()+" "+miscCriteriaPhraseBuilder.toString();
    String interpretedHTMLQuery = interpredColumnPhrase.getQueryHTMLPhrase()+" "+miscCriteriaHTMLPhraseBuilder.toString();
    String interpretedQueryTemplate = interpredColumnPhrase.getQueryTemplate()+" "+miscQueryTemplate.toString();
    JSONArray jsonArray =  new JSONArray();
    // The JSON order matches the text: column tokens first, then negation, connector and values.
    jsonArray = appendJSONArrays(jsonArray, interpredColumnPhrase.getQueryJSONPhrase());
    jsonArray = appendJSONArrays(jsonArray, miscCriteriaJSONArr);    
    InterpretedQueryPhrase interpretedQueryPhrase = new InterpretedQueryPhrase(interpretedQuery, interpretedHTMLQuery, interpretedQueryTemplate, jsonArray);    
    return interpretedQueryPhrase;
  }
  
  /**
   * Builds the phrase for a seasonal date filter. Each value is expanded to a readable form, and
   * the values are joined with the same ", ... or" rule used for string and numeric filters.
   */
  private InterpretedQueryPhrase getSeasonalDatePhrase(ICriteria criterion,boolean includeColumnPhrase,DBDetails dbDetails,boolean areAllColumnsUnique) throws JSONException{
    StringBuilder columnValueHTMLBuilder = new StringBuilder("");
    StringBuilder columnValueBuilder = new StringBuilder("");
    StringBuilder queryTemplate = new StringBuilder("");
    JSONArray columnValueJSONArr = new JSONArray();
    String[] criterionValues = criterion.getCriteriaValues();
    String criterionFunction = AnalyticsInterpretationUtil.getFunctionTypeInString(criterion.getFunction());
    String criterionType = AnalyticsInterpretationUtil.getCriteriaTypeInString(criterion.getCriteriaType());
    for(int i=0;i< criterionValues.length;i++){
      String criteriaValue = criterionValues[i];
      String lowerCasedCriteriaValue = criteriaValue.toLowerCase();
      // Day and hour values are prefixed with a word, so 3 becomes "day 3". Quarter, month and
      // weekday values are looked up in lowercase, and the raw value is kept when no full form is
      // found.
      if(criterionType.equals("day")) {
        criteriaValue = "day "+criteriaValue;
      }
      else if(criterionType.equals("hour")) {
        criteriaValue = "hour "+criteriaValue;
      }
      else if(criterionType.equals("quarter")) {
        String refinedQuarterValue = QueryInterpreterUtil.getQuarterFullForm(lowerCasedCriteriaValue);
        if(refinedQuarterValue != null){
          criteriaValue = refinedQuarterValue;
        }
      }
      else if(criterionType.equals("month")) {
        String refinedQuarterValue = QueryInterpreterUtil.getMonthFullForm(lowerCasedCriteriaValue);
        if(refinedQuarterValue != null){
          criteriaValue = refinedQuarterValue;
        }
      }
      else if(criterionType.equals("weekday")) {
        String refinedQuarterValue = QueryInterpreterUtil.getWeeknameFullForm(lowerCasedCriteriaValue);
        if(refinedQuarterValue != null){
          criteriaValue = refinedQuarterValue;
        }
      }
      String htmlSpannedCriterionValue = QueryInterpreterUtil.getDateCriteriaHtmlSpan(criteriaValue, criterion.getColumnName(),criterion.getTableName());
      if(i == (criterionValues.length-2) ){
        columnValueHTMLBuilder.append(htmlSpannedCriterionValue).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("or")).append(" ");
        columnValueBuilder.append(criteriaValue).append(" ").append("or").append(" ");
        // Date values use the "date_criteria" template token and the "datecriteria" JSON type, not
        // the ones used by plain filters.
        queryTemplate.append("date_criteria").append(" ").append("or").append(" ");
        columnValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(criteriaValue, criterion.getColumnName(), criterion.getTableName(),"datecriteria"));
        columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
        columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON("or"));
        columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
      }
      else if( i != criterionValues.length-1 ){
        columnValueHTMLBuilder.append(htmlSpannedCriterionValue).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
        columnValueBuilder.append(criteriaValue).append(" ").append(",").append(" ");
        queryTemplate.append("date_criteria").append(" ").append(",").append(" ");
        columnValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(criteriaValue, criterion.getColumnName(), criterion.getTableName(),"datecriteria"));
        columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
        columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(","));
        columnValueJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
      }else{
        columnValueHTMLBuilder.append(htmlSpannedCriterionValue);
        columnValueBuilder.append(criteriaValue);
        queryTemplate.append("date_criteria");
        columnValueJSONArr.put(QueryInterpreterUtil.getCriteriaJSON(criteriaValue, criterion.getColumnName(), criterion.getTableName(),"datecriteria"));
      }
    }
    InterpretedQueryPhrase interpretedColValuePhrase = new InterpretedQueryPhrase(columnValueBuilder.toString(),columnValueHTMLBuilder.toString(),queryTemplate.toString(),columnValueJSONArr);
    InterpretedQueryPhrase interpretedColumnPhrase = getInterpretedColumnPhrase("criteriaKey", criterion, criterionFunction, dbDetails, Boolean.FALSE.booleanValue(),areAllColumnsUnique);
    // The preposition depends on the seasonal unit, such as day, month or quarter. It stays a
    // separate phrase so that the final assembly can place it.
    String preposition = QueryInterpreterUtil.getPrePreposition(criterionType);
    String htmlSpannedPrePosition = QueryInterpreterUtil.getDefaultHtmlSpan(preposition);
    JSONArray prepositionJSONArray = new JSONArray();
    prepositionJSONArray.put(QueryInterpreterUtil.getOthersJSON(preposition));
    InterpretedQueryPhrase interpretedPrepPhrase = new InterpretedQueryPhrase(preposition,htmlSpannedPrePosition,"preposition",prepositionJSONArray);
    String negationPhrase = getIncludePhrase(criterion.isCriteriaIncluded());
    InterpretedQueryPhrase interpretedNegationPhrase = null;
    // The negation stays null when the criterion is included. The final assembly receives that
    // null when there is no negation.
    if(negationPhrase != null && negationPhrase.length() > 0 ){
      String htmlSpannedNeg = QueryInterpreterUtil.getDefaultHtmlSpan(negationPhrase);
      JSONArray negJSONArray = new JSONArray();
      negJSONArray.put(QueryInterpreterUtil.getOthersJSON(negationPhrase));
      interpretedNegationPhrase = new InterpretedQueryPhrase(negationPhrase,htmlSpannedNeg,negationPhrase,negJSONArray);
    }
    return getDateCriteriaPhraseHtmlSpan(interpretedColumnPhrase, interpretedPrepPhrase, interpretedNegationPhrase, interpretedColValuePhrase,includeColumnPhrase);
  }
  
  /**
   * Chooses the date phrase style by function: "relative" and "seasonal" each have their own
   * builder, and every other function falls back to the actual-date phrase.
   */
  private InterpretedQueryPhrase getInterpretedDateFilterPhrase(ICriteria criterion,boolean withMetaInfo,DBDetails dbDetails,boolean areAllColumnsUnique) throws JSONException{
    String criterionFunction = AnalyticsInterpretationUtil.getFunctionTypeInString(criterion.getFunction());
    if(criterionFunction.equals("relative")) {
      return getRelativeDatePhrase(criterion,withMetaInfo,dbDetails,areAllColumnsUnique);
    }
    else if(criterionFunction.equals("seasonal")) {
      return getSeasonalDatePhrase(criterion,withMetaInfo,dbDetails,areAllColumnsUnique);
    }
    else{
      return getActualDatePhrase(criterion,withMetaInfo,dbDetails,areAllColumnsUnique);
    }
  }
  
  private InterpretedQueryPhrase getInterpretedFilterPhrase(ICriteria criterion,DBDetails dbDetails,boolean areAllColumnsUnique) throws JSONException{
    return getStringNumericCriteriaPhrase(criterion,dbDetails,areAllColumnsUnique);
  }
  
  /**
   * Collects the distinct IDHolders of the given dimensions, using IDHolder's equals and hashCode.
   * Iteration order is not kept, and an empty list gives an empty set.
   */
  private Set<IDHolder> deduplicateColumns(List<IDimension> dimensions){
    Set<IDHolder> deduplicatedColumns = new HashSet<IDHolder>();
    for(IColumn column  : dimensions) {
      deduplicatedColumns.add(column.getIDHolder());
    }
    return deduplicatedColumns;
  }
}
