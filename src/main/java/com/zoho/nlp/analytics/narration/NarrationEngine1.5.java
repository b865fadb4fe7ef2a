package com.zoho.nlp.analytics.narration;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.NLPForecast;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds the human-readable interpretation of an analytics query in four parallel forms: plain
 * text, HTML spans, a template string and a JSON token array. Every phrase appended to one form
 * has a matching append in the other three, so a change to one form needs the same change in the
 * rest.
 */
public abstract class NarrationEngine1
{

    private static final Logger LOGGER = Logger.getLogger(NarrationEngine1.class.getName());

    /**
     * Joins the forecasted measures into a list such as "A , B and C", then appends "forecasted
     * for" and the forecast range when any measure carries a forecast. Any exception is logged,
     * and whatever was built up to that point is returned, so a failure yields a partial phrase,
     * not an error.
     */
    private InterpretedQueryPhrase interpretForecastedMeasure(IMeasure[] forecastedMeasures, ICriteria dateCriteria, DBDetails dbDetails, boolean makePlural, boolean areAllColumnsUnique, boolean capitalizeFunction)
    {
        StringBuilder query = new StringBuilder();
        StringBuilder queryInHTML = new StringBuilder();
        StringBuilder queryTemplate = new StringBuilder();
        JSONArray queryJSON = new JSONArray();
        NLPForecast nlpForecast = null;

        try
        {
            for (int i = 0; i < forecastedMeasures.length; i++)
            {
                IMeasure measure = forecastedMeasures[i];
                // Only a non-null forecast overwrites the earlier one, so the last measure that
                // has a forecast decides the range; measures without one keep the earlier value.
                if (measure.getForecast() != null)
                {
                    nlpForecast = measure.getForecast();
                }
                String measureFunction = AnalyticsInterpretationUtil.getFunctionTypeInString(measure.getFunction());
                String windowFunction = null;
                if (measure.getWindowFunction() != null)
                {
                    windowFunction = AnalyticsInterpretationUtil.getWindowFunctionTypeInString(measure.getWindowFunction().getWindowFunctionType());
                }
                int totalMeasures = forecastedMeasures.length;
                SortType sortTypeUserAsked = getSortType(measure);
                SortType sortTypeApplied = SortType.DEFAULT;
                boolean isSortTypeRequired = false;
                // Sort wording is requested only when the user asked for an explicit order;
                // DEFAULT, NO_SORT and null all suppress it. The order that is described comes
                // from getAppliedSortType, which can differ from the one the user asked for.
                if (sortTypeUserAsked != null && !sortTypeUserAsked.equals(SortType.DEFAULT) && !sortTypeUserAsked.equals(SortType.NO_SORT))
                {
                    isSortTypeRequired = true;
                }
                sortTypeApplied = getAppliedSortType(measure);
                // Separator rule: the second-to-last measure is followed by "and", the last by
                // nothing, and every earlier one by ",". For three measures that gives "A , B and
                // C". With a single measure only the last-measure branch runs, so no separator is
                // added.
                if (i == totalMeasures - 2)
                {
                    InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("measure", measure, measureFunction,windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
                    String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
                    String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
                    JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();

                    // The HTML form wraps the separator in a span, while the text and template
                    // forms use the bare word.
                    queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
                    query.append(columnPhrase).append(" ").append("and").append(" ");
                    queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append("and").append(" ");

                    queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
                    // The JSON form adds the spaces as their own tokens on both sides of the
                    // separator, so that it joins to the same text as the plain phrase.
                    queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
                    queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
                    queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));

                }
                else if (i == totalMeasures - 1)
                {
                    InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("measure", measure, measureFunction,windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
                    String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
                    String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
                    JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();

                    queryInHTML.append(columnHTMLPhrase);
                    query.append(columnPhrase);
                    queryTemplate.append(interpretedQueryPhrase.getQueryTemplate());

                    queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
                    
                }
                else
                {
                    InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("measure", measure, measureFunction,windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
                    String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
                    String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
                    JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();

                    queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
                    query.append(columnPhrase).append(" ").append(",").append(" ");
                    queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append(",").append(" ");

                    queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
                    queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
                    queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
                    queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
                }
            }
            // The forecast part is added once, after all measures, not once per measure.
            if (nlpForecast != null)
            {
                query.append(" ").append("forecasted").append(" ").append("for").append(" ");
                queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("forecasted")).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("for")).append(" ");
                queryTemplate.append(" ").append("forecasted").append(" ").append("for").append(" ");

                queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
                queryJSON.put(QueryInterpreterUtil.getOthersJSON("forecasted"));
                queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
                queryJSON.put(QueryInterpreterUtil.getOthersJSON("for"));
                queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));

                InterpretedQueryPhrase forecastQueryPhrase = interpretNLPForecast(nlpForecast, dateCriteria, dbDetails, areAllColumnsUnique, capitalizeFunction);
                String columnPhrase = forecastQueryPhrase.getQueryPhrase();
                String columnHTMLPhrase = forecastQueryPhrase.getQueryHTMLPhrase();
                JSONArray columnJSONPhrase = forecastQueryPhrase.getQueryJSONPhrase();

                queryInHTML.append(columnHTMLPhrase);
                query.append(columnPhrase);
                queryTemplate.append(forecastQueryPhrase.getQueryTemplate());

                queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
            }
        }
        catch (Exception ex)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while interpreting the forecasted measure", ex);
        }
        return new InterpretedQueryPhrase(query.toString(), queryInHTML.toString(), queryTemplate.toString(), queryJSON);
    }

    /**
     * Describes the forecast window, for example "next 3 months", optionally followed by "based on
     * <date filter> data" when a date criterion is given. The template form always holds the
     * placeholder "forecast_date_criteria" in place of the literal range.
     */
    private InterpretedQueryPhrase interpretNLPForecast(NLPForecast nlpForecast, ICriteria dateCriteria, DBDetails dbDetails, boolean areAllColumnsUnique, boolean capitalizeFunction)
    {
        StringBuilder query = new StringBuilder();
        StringBuilder queryInHTML = new StringBuilder();
        StringBuilder queryTemplate = new StringBuilder();
        JSONArray queryWithMeta = new JSONArray();

        try
        {
            DateIndvCriteria.DateType dateType = nlpForecast.getDateType();
            long range = nlpForecast.getActualRange();
            StringBuilder forecastRange = new StringBuilder();

            forecastRange.append("next").append(" ").append(range).append(" ");

            String dateTypeString = QueryInterpreterUtil.getDateTypeDisplayString(dateType);
            // The date unit is pluralized only for ranges above 1, so "next 1 month" stays
            // singular. A range of 0 or below also stays singular.
            if (range > 1)
            {
                dateTypeString = LinguisticAPIUtil.pluralize(dateTypeString);
            }
            forecastRange.append(dateTypeString);

            query.append(forecastRange.toString());
            queryTemplate.append("forecast_date_criteria");

            // Only with a date criterion is the range linked to a column and table in the HTML and
            // JSON forms. Without one, the HTML span gets empty column and table names and no JSON
            // token is added for the range.
            if (dateCriteria != null)
            {
                queryInHTML.append(QueryInterpreterUtil.getDateCriteriaHtmlSpan(forecastRange.toString(), dateCriteria.getColumnName(), dateCriteria.getTableName()));
                queryWithMeta.put(QueryInterpreterUtil.getDateCriteriaJSON(forecastRange.toString(), dateCriteria.getColumnName(), dateCriteria.getTableName()));

                query.append(" ").append("based").append(" ").append("on").append(" ");
                // Unlike the text form, the HTML form adds no space between "based" and "on", nor
                // after "on".
                queryInHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan("based")).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("on"));
                queryTemplate.append(" ").append("based").append(" ").append("on").append(" ");

                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(" "));
                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON("based"));
                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(" "));
                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON("on"));
                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(" "));

                InterpretedQueryPhrase dateCriteriaQuery = getInterpretedDateFilterPhrase(dateCriteria,Boolean.FALSE, dbDetails, areAllColumnsUnique);
                query.append(dateCriteriaQuery.getQueryPhrase());
                queryInHTML.append(dateCriteriaQuery.getQueryHTMLPhrase());
                queryTemplate.append(dateCriteriaQuery.getQueryTemplate());

                queryWithMeta = appendJSONArrays(queryWithMeta, dateCriteriaQuery.getQueryJSONPhrase());

                query.append(" ").append("data");
                queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("data"));
                queryTemplate.append(" ").append("data");

                // No space token is placed before "data" here, although the text form has a space
                // before it.
                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON("data"));
            }
            else
            {
                queryInHTML.append(QueryInterpreterUtil.getDateCriteriaHtmlSpan(forecastRange.toString(), "", ""));
            }
        }
        catch (Exception ex)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while interpreting forecast", ex);
        }
        return new InterpretedQueryPhrase(query.toString(), queryInHTML.toString(),queryTemplate.toString(), queryWithMeta);
    }

    /**
     * Produces "for X and Y and Z" from the merged date-dimension criteria, in the map's iteration
     * order. An empty map yields empty results. Any exception is logged and the partial phrase is
     * returned.
     */
    private InterpretedQueryPhrase interpretDateDimensionGroupedCriteria(Map<IDimension, ICriteria> dateDimensionCriteriaMerged, DBDetails dbDetails, boolean areAllColumnsUnique)
    {
        StringBuilder query = new StringBuilder();
        StringBuilder queryInHTML = new StringBuilder();
        StringBuilder queryTemplate = new StringBuilder();
        JSONArray queryWithMeta = new JSONArray();

        try
        {
            if (dateDimensionCriteriaMerged.size() > 0)
            {
                int i = 0;
                boolean withMetaInfo = Boolean.FALSE;
                // Meta info is requested for each criterion only when more than one is merged.
                if (dateDimensionCriteriaMerged.size() > 1)
                {
                    withMetaInfo = Boolean.TRUE;
                }

                query.append("for").append(" ");
                queryInHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan("for")).append(" ");
                queryTemplate.append("for").append(" ");

                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON("for"));
                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(" "));
                for (Map.Entry<IDimension, ICriteria> pair : dateDimensionCriteriaMerged.entrySet())
                {
                    ICriteria criterion = pair.getValue();
                    int totalCriteria = dateDimensionCriteriaMerged.size();
                    // Every criterion except the last is followed by "and", so unlike the measure
                    // list no commas are used.
                    if (i != totalCriteria - 1)
                    {

                        InterpretedQueryPhrase phraseQuery = getDateFunctionFilterMergedPhrase(criterion, dbDetails, withMetaInfo, areAllColumnsUnique);

                        query.append(phraseQuery.getQueryPhrase()).append(" ").append("and").append(" ");
                        queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
                        queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append("and").append(" ");

                        queryWithMeta = appendJSONArrays(queryWithMeta, phraseQuery.getQueryJSONPhrase());
                        queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(" "));
                        queryWithMeta.put(QueryInterpreterUtil.getOthersJSON("and"));
                        queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(" "));
                    }
                    else
                    {
                        InterpretedQueryPhrase phraseQuery = getDateFunctionFilterMergedPhrase(criterion, dbDetails, withMetaInfo, areAllColumnsUnique);
                        query.append(phraseQuery.getQueryPhrase());
                        queryInHTML.append(phraseQuery.getQueryHTMLPhrase());
                        queryTemplate.append(phraseQuery.getQueryTemplate());

                        queryWithMeta = appendJSONArrays(queryWithMeta, phraseQuery.getQueryJSONPhrase());
                    }
                    i++;
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while generation the interpreted query", e);
        }
        return new  InterpretedQueryPhrase(query.toString(), queryInHTML.toString(), queryTemplate.toString(), queryWithMeta);
    }

    /**
     * The overloads below all delegate to the 12-argument form with defaults. When not given,
     * sorting defaults to NO_SORT without sort wording, windowFunction to null, isDateAlone to
     * false and withMetaInfo to true. Capitalization is off only in this first overload.
     */
    private InterpretedQueryPhrase getInterpretedColumnPhrase(String entityType, IColumn column,String function, DBDetails dbDetails, boolean makePlural, boolean areAllColumnsUnique) throws JSONException
    {
        return getInterpretedColumnPhrase(entityType, column, function, dbDetails, SortType.NO_SORT, false, makePlural, areAllColumnsUnique, false);
    }

    private InterpretedQueryPhrase getInterpretedColumnPhrase(String entityType, IColumn column,String function, DBDetails dbDetails, SortType sortTypeApplied, boolean isSortTypeRequired, boolean makePlural, boolean areAllColumnsUnique, boolean capitalizeFunction) throws JSONException
    {
        return getInterpretedColumnPhrase(entityType, column, function, null, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, false, true, areAllColumnsUnique, capitalizeFunction);
    }

    /**
     * This is the only overload that passes isDateAlone and withMetaInfo through from the caller,
     * not the defaults.
     */
    private InterpretedQueryPhrase getInterpretedColumnPhrase(String entityType, IColumn column, String function, DBDetails dbDetails, boolean makePlural, boolean isDateAlone, boolean withMetaInfo, boolean areAllColumnsUnique, boolean capitalizeFunction) throws JSONException
    {
        return getInterpretedColumnPhrase(entityType, column, function, null, dbDetails, SortType.NO_SORT, false, makePlural, isDateAlone, withMetaInfo, areAllColumnsUnique, capitalizeFunction);
    }

    private InterpretedQueryPhrase getInterpretedColumnPhrase(String entityType, IColumn column, String function, String windowFunction,DBDetails dbDetails, SortType sortTypeApplied, boolean isSortTypeRequired, boolean makePlural, boolean areAllColumnsUnique, boolean capitalizeFunction) throws JSONException
    {
        return getInterpretedColumnPhrase(entityType, column, function, windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, false, true, areAllColumnsUnique, capitalizeFunction);
    }   
}
