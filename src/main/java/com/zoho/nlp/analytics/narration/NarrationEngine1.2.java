package com.zoho.nlp.analytics.narration;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.analytics.narration.dataHolder.InterpretedQuery;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class NarrationEngine1 {

  private List<IMeasure> measures;
  private List<IDimension> dimensions;
  private List<ICriteria> criteria;
  private boolean initializeThreadLocal;
  private static final Logger LOGGER = Logger.getLogger(NarrationEngine1.class.getName());

  /**
   * Builds the plain text, HTML, template and JSON renderings of one interpreted query in a single
   * pass. Each step appends to all four builders in the same order, so they stay aligned token for
   * token; a step that writes to only some of them makes the renderings disagree. Any exception
   * inside the try is logged and whatever was built up to that point is returned, so a caller can
   * get a partial sentence rather than an error. Only JSONException is declared; every other
   * failure ends up in the catch.
   */
  public InterpretedQuery getInterpretedQuery(
      IMeasure[] measures,
      IDimension[] dimensions,
      ICriteria[] criteria,
      TrashedEntityDetails[] thrashedEntitiesDetails,
      VisualizationType visualizationType,
      boolean areAllColumnsUnique,
      boolean capitalizeFunction,
      DBDetails dbDetails,
      VisualizationType visualizationTypeApplied,
      String serviceName,
      Language language)
      throws JSONException {
    // Records whether this call opened the thread-local context, so that the finally block closes
    // only a context this call created and never one owned by an outer caller.
    Boolean isThreadLocalInitialised = Boolean.FALSE;
    // The context is opened when the instance flag asks for it and either no context exists yet or
    // the new conversation flow is off. With the new flow on and a context already present, the
    // existing context is reused and is not closed here.
    if (initializeThreadLocal
        && (!NLPThreadLocal.isInitialized() || !NLPUtil.isConversationNewFlow())) {
      NLPThreadLocal.init();
      isThreadLocalInitialised = Boolean.TRUE;
      NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", language);
      if (serviceName != null) {
        // The service name is stored upper-cased. A null name leaves the attribute unset rather
        // than storing null.
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName.toUpperCase());
      }
    }
    // The fields fall back to empty lists on null input. The local code below still reads the raw
    // arrays (measures.length, criteria.length, for-each over the arrays), so a null array fails
    // inside the try and yields the partial, empty result.
    this.measures = measures != null ? Arrays.asList(measures) : new ArrayList<IMeasure>();
    this.dimensions = dimensions != null ? Arrays.asList(dimensions) : new ArrayList<IDimension>();
    this.criteria = criteria != null ? Arrays.asList(criteria) : new ArrayList<ICriteria>();
    StringBuilder query = new StringBuilder();
    StringBuilder queryInHTML = new StringBuilder();
    StringBuilder queryTemplate = new StringBuilder();
    JSONArray queryJSON = new JSONArray();
    try {
      // Arrays.asList gives a fixed-size view backed by the caller's array. It is replaced by the
      // de-duplication results below, so the caller's array is left alone here.
      List<IMeasure> measureList = Arrays.asList(measures);
      List<IMeasure> trendMeasureList = new ArrayList<>();
      List<IMeasure> forecastedMeasureList = new ArrayList<>();
      List<IMeasure> correlationMeasureList = new ArrayList<>();
      ICriteria forecastDate = null;
      List<IDimension> dateDimensions = new ArrayList<>();
      List<IDimension> otherDimensions = new ArrayList<>();
      boolean sortInDimensionApplied = false;
      List<ICriteria> dateCriteria = new ArrayList<>();
      List<ICriteria> topbottomCriteria = new ArrayList<>();
      List<ICriteria> otherCriteria = new ArrayList<>();
      // Each criterion goes into exactly one bucket, checked in this order: any DATE column counts
      // as a date criterion even when it is a ranking, and ranking or ranking-percent criteria on
      // other columns count as top/bottom.
      for (ICriteria criterion : criteria) {
        if (criterion.getColumnType().equals(ColumnType.DATE)) {
          dateCriteria.add(criterion);
        } else if (criterion.getCriteriaType().equals(CriteriaType.RANKING)
            || criterion.getCriteriaType().equals(CriteriaType.RANKING_PCT)) {
          topbottomCriteria.add(criterion);
        } else {
          otherCriteria.add(criterion);
        }
      }
      // A measure can land in several lists, for example one with both a forecast and a trend
      // appears in both. The measure also stays in measureList, so it is narrated again in the
      // main clause.
      for (IMeasure measure : measures) {
        if (measure.getForecast() != null) {
          forecastedMeasureList.add(measure);
        }
        if (measure.getTrend() != null) {
          trendMeasureList.add(measure);
        }
        if (measure.getCorrelation() != null && measure.getCorrelation().equals(Boolean.TRUE)) {
          correlationMeasureList.add(measure);
        }
      }
      // A date criterion is taken as the forecast period only when there is exactly one date
      // criterion. With two or more, none is taken and all of them are narrated as ordinary date
      // criteria. Taking it out here means it is not narrated again by the date-criteria step.
      if (forecastedMeasureList.size() > 0
          && dateCriteria.size() > 0
          && dateCriteria.size() < 2) {
        forecastDate = dateCriteria.remove(0);
      }
      // Table-only dimensions are never counted as date dimensions and never set the sort flag,
      // but they are still narrated with the other dimensions.
      for (IDimension dimension : dimensions) {
        if (!dimension.isTableAlone() && dimension.getColumnType().equals(ColumnType.DATE)) {
          dateDimensions.add(dimension);
        } else {
          if (!dimension.isTableAlone()) {
            SortType sortTypeApplied = getAppliedSortType(dimension);
            // Only an explicit sort (anything other than NO_SORT or DEFAULT) changes the connector
            // used later from "grouped" to "sorted".
            if (sortTypeApplied != null
                && !sortTypeApplied.equals(SortType.NO_SORT)
                && !sortTypeApplied.equals(SortType.DEFAULT)) {
              sortInDimensionApplied = true;
            }
          }
          otherDimensions.add(dimension);
        }
      }
      // Measures are de-duplicated against plain criteria only when there is something to group
      // by.
      if (otherDimensions.size() > 0) {
        measureList = deDuplicateMeasures(measureList, otherCriteria);
      }
      // With ranking criteria present, measures and dimensions that the ranking already names are
      // removed here, so they are not repeated in the sentence. This de-duplication runs before
      // the plain-criteria pass on dimensions.
      if (topbottomCriteria.size() > 0) {
        measureList = deDuplicateMeasures(measureList, topbottomCriteria);
        otherDimensions = deDuplicateDimensions(otherDimensions, topbottomCriteria);
      }
      // Dimensions are de-duplicated against plain criteria only when more than one is left, so a
      // single grouping dimension is always kept.
      if (otherDimensions.size() > 1) {
        otherDimensions = deDuplicateDimensions(otherDimensions, otherCriteria);
      }
      // Date criteria are paired with their date dimensions before the main clause is built. The
      // pairs are narrated after the plain criteria.
      Map<IDimension, ICriteria> groupedDateCriteriaAndDimension =
          groupDateCriteriaWithDimension(dateDimensions, dateCriteria);
      // Case: exactly one ranking over something to group by. The ranking value is stated first,
      // then the dimensions, then the date dimensions, then the ranked column, and finally "with"
      // the measures.
      if (topbottomCriteria.size() == 1
          && (otherDimensions.size() > 0 || dateDimensions.size() > 0)) {
        ICriteria criterion = topbottomCriteria.get(0);
        InterpretedQueryPhrase criteriaValuePhrase = getCriteriaValuePhrase(criterion, dbDetails);
        query.append(criteriaValuePhrase.getQueryPhrase()).append(" ");
        queryInHTML.append(criteriaValuePhrase.getQueryHTMLPhrase()).append(" ");
        queryTemplate.append(criteriaValuePhrase.getQueryTemplate()).append(" ");
        queryJSON = appendJSONArrays(queryJSON, criteriaValuePhrase.getQueryJSONPhrase());
        queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        // The plain dimensions end the list only when no date dimensions follow them.
        boolean isEnd = true;
        if (dateDimensions.size() > 0) {
          isEnd = false;
        }
        InterpretedQueryPhrase interpretedDimensions =
            interpretDimensions(
                otherDimensions.toArray(new IDimension[otherDimensions.size()]),
                dbDetails,
                isEnd,
                Boolean.TRUE,
                areAllColumnsUnique,
                capitalizeFunction);
        queryInHTML.append(interpretedDimensions.getQueryHTMLPhrase());
        query.append(interpretedDimensions.getQueryPhrase());
        queryTemplate.append(interpretedDimensions.getQueryTemplate());
        queryJSON = appendJSONArrays(queryJSON, interpretedDimensions.getQueryJSONPhrase());
        queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        // The date dimensions start a fresh list only when no plain dimensions came before them.
        boolean isStart = true;
        if (otherDimensions.size() > 0) {
          isStart = false;
        }
        InterpretedQueryPhrase interpretedDateDimensions =
            interpretDateDimensions(
                dateDimensions.toArray(new IDimension[dateDimensions.size()]),
                dbDetails,
                isStart,
                Boolean.TRUE,
                Boolean.TRUE,
                areAllColumnsUnique,
                capitalizeFunction);
        queryInHTML.append(interpretedDateDimensions.getQueryHTMLPhrase());
        query.append(interpretedDateDimensions.getQueryPhrase());
        queryTemplate.append(interpretedDateDimensions.getQueryTemplate()).append(" ");
        queryJSON = appendJSONArrays(queryJSON, interpretedDateDimensions.getQueryJSONPhrase());
        InterpretedQueryPhrase criteriaColumnPhrase =
            getTopBottomCriteriaPhrase(criterion, false, dbDetails, areAllColumnsUnique);
        query.append(criteriaColumnPhrase.getQueryPhrase());
        queryInHTML.append(criteriaColumnPhrase.getQueryHTMLPhrase());
        queryTemplate.append(criteriaColumnPhrase.getQueryTemplate());
        queryJSON = appendJSONArrays(queryJSON, criteriaColumnPhrase.getQueryJSONPhrase());
        if (measureList.size() > 0) {
          query.append(" ").append("with").append(" ");
          queryTemplate.append(" ").append("with").append(" ");
          queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
          queryJSON.put(QueryInterpreterUtil.getOthersJSON(" ")).put(QueryInterpreterUtil.getOthersJSON("with")).put(QueryInterpreterUtil.getOthersJSON(" "));
          InterpretedQueryPhrase interpretedMeasures =
              interpretMeasures(
                  measureList.toArray(new IMeasure[measureList.size()]),
                  dbDetails,
                  false,
                  areAllColumnsUnique,
                  capitalizeFunction);
          queryInHTML.append(interpretedMeasures.getQueryHTMLPhrase());
          query.append(interpretedMeasures.getQueryPhrase());
          queryTemplate.append(interpretedMeasures.getQueryTemplate());
          queryJSON = appendJSONArrays(queryJSON, interpretedMeasures.getQueryJSONPhrase());
        }
      } else {
        if (topbottomCriteria.size() > 0) {
          InterpretedQueryPhrase interpretedTopBotCriteria =
              interpretTopBottomCriteria(
                  topbottomCriteria.toArray(new ICriteria[topbottomCriteria.size()]),
                  dbDetails,
                  areAllColumnsUnique);
          queryInHTML.append(interpretedTopBotCriteria.getQueryHTMLPhrase());
          query.append(interpretedTopBotCriteria.getQueryPhrase());
          queryTemplate.append(interpretedTopBotCriteria.getQueryTemplate());
          queryJSON = appendJSONArrays(queryJSON, interpretedTopBotCriteria.getQueryJSONPhrase());
          if (measureList.size() > 0
              || otherDimensions.size() > 0
              || (dateDimensions.size() > 0)) {
            query.append(" ").append("with").append(" ");
            queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
            queryTemplate.append(" ").append("with").append(" ");
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON("with"));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
          }
        }
        if (measureList.size() > 0
            && (otherDimensions.size() > 0 || (dateDimensions.size() > 0))) {
          // A short form, dimension first and then "with" the measures, is used only for one plain
          // dimension, at most two measures, no criteria at all, and a pivot or summary view. It
          // passes the raw measures array rather than the de-duplicated list, which is safe only
          // because criteria.length is zero here, so de-duplication removed nothing. A null
          // visualizationTypeApplied fails in this check.
          if (measures.length <= 2
              && otherDimensions.size() < 2
              && !otherDimensions.isEmpty()
              && criteria.length <= 0
              && (visualizationTypeApplied.equals(VisualizationType.PIVOT)
                  || visualizationTypeApplied.equals(VisualizationType.SUMMARY))) {
            InterpretedQueryPhrase interpretedDimensions =
                interpretDimensions(
                    otherDimensions.toArray(new IDimension[otherDimensions.size()]),
                    dbDetails,
                    Boolean.TRUE,
                    Boolean.TRUE,
                    areAllColumnsUnique,
                    capitalizeFunction);
            queryInHTML.append(interpretedDimensions.getQueryHTMLPhrase());
            query.append(interpretedDimensions.getQueryPhrase());
            queryTemplate.append(interpretedDimensions.getQueryTemplate());
            queryJSON = appendJSONArrays(queryJSON, interpretedDimensions.getQueryJSONPhrase());
            query.append(" ").append("with").append(" ");
            queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
            queryTemplate.append(" ").append("with").append(" ");
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" ")).put(QueryInterpreterUtil.getOthersJSON("with")).put(QueryInterpreterUtil.getOthersJSON(" "));
            InterpretedQueryPhrase interpretedMeasures =
                interpretMeasures(
                    measures,
                    dbDetails,
                    Boolean.TRUE,
                    areAllColumnsUnique,
                    capitalizeFunction);
            queryInHTML.append(interpretedMeasures.getQueryHTMLPhrase());
            query.append(interpretedMeasures.getQueryPhrase());
            queryTemplate.append(interpretedMeasures.getQueryTemplate());
            queryJSON = appendJSONArrays(queryJSON, interpretedMeasures.getQueryJSONPhrase());
          } else {
            InterpretedQueryPhrase interpretedMeasures =
                interpretMeasures(
                    measureList.toArray(new IMeasure[measureList.size()]),
                    dbDetails,
                    Boolean.FALSE,
                    areAllColumnsUnique,
                    capitalizeFunction);
            queryInHTML.append(interpretedMeasures.getQueryHTMLPhrase());
            query.append(interpretedMeasures.getQueryPhrase());
            queryTemplate.append(interpretedMeasures.getQueryTemplate());
            queryJSON = appendJSONArrays(queryJSON, interpretedMeasures.getQueryJSONPhrase());

            // The connector reads "grouped by" unless some dimension carries an explicit sort, in
            // which case it reads "sorted by".
            String connector = "grouped";
            if (sortInDimensionApplied) {
              connector = "sorted";
            }

            if (otherDimensions.size() > 0) {
              query.append(" ").append(connector).append(" ").append("by").append(" ");
              queryInHTML
                  .append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(connector)).append(" ")
                  .append(QueryInterpreterUtil.getDefaultHtmlSpan("by")).append(" ");
              queryTemplate.append(" ").append(connector).append(" ").append("by").append(" ");
              queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
              queryJSON.put(QueryInterpreterUtil.getOthersJSON(connector));
              queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
              queryJSON.put(QueryInterpreterUtil.getOthersJSON("by"));
              queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
              InterpretedQueryPhrase interpretedDimensions =
                  interpretDimensions(
                      otherDimensions.toArray(new IDimension[otherDimensions.size()]),
                      dbDetails,
                      Boolean.TRUE,
                      Boolean.FALSE,
                      areAllColumnsUnique,
                      capitalizeFunction);
              queryInHTML.append(interpretedDimensions.getQueryHTMLPhrase());
              query.append(interpretedDimensions.getQueryPhrase());
              queryTemplate.append(interpretedDimensions.getQueryTemplate());
              queryJSON = appendJSONArrays(queryJSON, interpretedDimensions.getQueryJSONPhrase());
            }
          }
          // Dates are narrated with meta only when more than one distinct date column remains
          // after de-duplication. For example, two dimensions over the same date column count as
          // one, so withMeta stays false.
          int deduplicatedDateDimensionsCount =
              deduplicateColumns(dateDimensions).size();
          boolean withMeta = false;
          if (deduplicatedDateDimensionsCount > 1) {
            withMeta = true;
          }
          // With three or more date dimensions (counted before de-duplication), they are
          // introduced by "with". With one or two, they follow directly after a space, and the
          // HTML rendering gets no leading space.
          if (dateDimensions.size() > 2) {
            query.append(" ").append("with").append(" ");
            queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
            queryTemplate.append(" ").append("with").append(" ");
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON("with"));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
            InterpretedQueryPhrase interpretedDateDimensions =
                interpretDateDimensions(
                    dateDimensions.toArray(new IDimension[dateDimensions.size()]),
                    dbDetails,
                    Boolean.TRUE,
                    withMeta,
                    Boolean.TRUE,
                    areAllColumnsUnique,
                    capitalizeFunction);
            queryInHTML.append(interpretedDateDimensions.getQueryHTMLPhrase());
            query.append(interpretedDateDimensions.getQueryPhrase());
            queryTemplate.append(interpretedDateDimensions.getQueryTemplate());
            queryJSON = appendJSONArrays(queryJSON, interpretedDateDimensions.getQueryJSONPhrase());
          } else {
            InterpretedQueryPhrase interpretedDateDimensions =
                interpretDateDimensions(
                    dateDimensions.toArray(new IDimension[dateDimensions.size()]),
                    dbDetails,
                    Boolean.TRUE,
                    withMeta,
                    Boolean.FALSE,
                    areAllColumnsUnique,
                    capitalizeFunction);
            queryInHTML.append(interpretedDateDimensions.getQueryHTMLPhrase());

            query.append(" ").append(interpretedDateDimensions.getQueryPhrase());
            queryTemplate.append(" ").append(interpretedDateDimensions.getQueryTemplate());
            queryJSON = appendJSONArrays(queryJSON, interpretedDateDimensions.getQueryJSONPhrase());
          }
        } else if (measureList.size() > 0) {
          InterpretedQueryPhrase interpretedMeasures =
              interpretMeasures(
                  measureList.toArray(new IMeasure[measureList.size()]),
                  dbDetails,
                  Boolean.FALSE,
                  areAllColumnsUnique,
                  capitalizeFunction);
          queryInHTML.append(interpretedMeasures.getQueryHTMLPhrase());
          query.append(interpretedMeasures.getQueryPhrase());
          queryTemplate.append(interpretedMeasures.getQueryTemplate());
          queryJSON = appendJSONArrays(queryJSON, interpretedMeasures.getQueryJSONPhrase());
        } else if (measureList.isEmpty()
            && dateDimensions.size() > 0
            && otherDimensions.isEmpty()) {
          InterpretedQueryPhrase interpretedDateDimensions =
              interpretDateDimensions(
                  dateDimensions.toArray(new IDimension[dateDimensions.size()]),
                  dbDetails,
                  Boolean.TRUE,
                  Boolean.FALSE,
                  Boolean.TRUE,
                  areAllColumnsUnique,
                  capitalizeFunction);
          queryInHTML.append(interpretedDateDimensions.getQueryHTMLPhrase());
          query.append(interpretedDateDimensions.getQueryPhrase());
          queryTemplate.append(interpretedDateDimensions.getQueryTemplate());
          queryJSON = appendJSONArrays(queryJSON, interpretedDateDimensions.getQueryJSONPhrase());

        } else if (dimensions.length > 0) {
          boolean isEnd = true;
          if (dateDimensions.size() > 2) {
            isEnd = false;
          }
          InterpretedQueryPhrase interpretedDimensions =
              interpretDimensions(
                  otherDimensions.toArray(new IDimension[otherDimensions.size()]),
                  dbDetails,
                  isEnd,
                  Boolean.TRUE,
                  areAllColumnsUnique,
                  capitalizeFunction);
          queryInHTML.append(interpretedDimensions.getQueryHTMLPhrase());
          query.append(interpretedDimensions.getQueryPhrase());
          queryTemplate.append(interpretedDimensions.getQueryTemplate());
          queryJSON = appendJSONArrays(queryJSON, interpretedDimensions.getQueryJSONPhrase());
          boolean isStart = true;
          if (otherDimensions.size() > 0 && dateDimensions.size() > 2) {
            isStart = false;
          }
          InterpretedQueryPhrase interpretedDateDimensions =
              interpretDateDimensions(
                  dateDimensions.toArray(new IDimension[dateDimensions.size()]),
                  dbDetails,
                  isStart,
                  Boolean.FALSE,
                  Boolean.FALSE,
                  areAllColumnsUnique,
                  capitalizeFunction);
          queryInHTML.append(interpretedDateDimensions.getQueryHTMLPhrase());
          query.append(interpretedDateDimensions.getQueryPhrase());
          queryTemplate.append(interpretedDateDimensions.getQueryTemplate());
          queryJSON = appendJSONArrays(queryJSON, interpretedDateDimensions.getQueryJSONPhrase());
        }
      }
      // Forecast, trend, plain-criteria and date-criteria clauses are added in this fixed order.
      // Each later clause is joined with "and" when an earlier one was written, and each then
      // starts with its own "with".
      if (forecastedMeasureList.size() > 0) {
        // This "with" goes into text, HTML and template but adds no JSON tokens, unlike the other
        // joiners, so the JSON for a forecast clause has no separate "with" entry.
        query.append(" ").append("with").append(" ");
        queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
        queryTemplate.append(" ").append("with").append(" ");
        InterpretedQueryPhrase interpretedForecastedMeasure =
            interpretForecastedMeasure(
                forecastedMeasureList.toArray(new IMeasure[forecastedMeasureList.size()]),
                forecastDate,
                dbDetails,
                Boolean.FALSE,
                areAllColumnsUnique,
                capitalizeFunction);
        queryInHTML.append(interpretedForecastedMeasure.getQueryHTMLPhrase());
        query.append(interpretedForecastedMeasure.getQueryPhrase());
        queryTemplate.append(interpretedForecastedMeasure.getQueryTemplate());
        queryJSON = appendJSONArrays(queryJSON, interpretedForecastedMeasure.getQueryJSONPhrase());
      }
      if (trendMeasureList.size() > 0) {
        if (forecastedMeasureList.size() > 0) {
          query.append(" ").append("and").append(" ");
          queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
          queryTemplate.append(" ").append("and").append(" ");
          queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
          queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
          queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        } else {
          query.append(" ").append("with").append(" ");
          queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
          queryTemplate.append(" ").append("with").append(" ");
          queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
          queryJSON.put(QueryInterpreterUtil.getOthersJSON("with"));
          queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        }
        InterpretedQueryPhrase interpretTrendMeasures =
            interpretTrendMeasure(
                trendMeasureList.toArray(new IMeasure[trendMeasureList.size()]),
                dbDetails,
                Boolean.FALSE,
                areAllColumnsUnique,
                capitalizeFunction);
        queryInHTML.append(interpretTrendMeasures.getQueryHTMLPhrase());
        query.append(interpretTrendMeasures.getQueryPhrase());
        queryTemplate.append(interpretTrendMeasures.getQueryTemplate());
        queryJSON = appendJSONArrays(queryJSON, interpretTrendMeasures.getQueryJSONPhrase());
      }
      if (otherCriteria.size() > 0) {
        if (forecastedMeasureList.size() > 0 || trendMeasureList.size() > 0) {
          query.append(" ").append("and").append(" ");
          queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
          queryTemplate.append(" ").append("and").append(" ");
          queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
          queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
          queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        }
        query.append(" ").append("with").append(" ");
        queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
        queryTemplate.append(" ").append("with").append(" ");
        queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        queryJSON.put(QueryInterpreterUtil.getOthersJSON("with"));
        queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        InterpretedQueryPhrase interpretedCriteria =
            interpretCriteria(
                otherCriteria.toArray(new ICriteria[otherCriteria.size()]),
                dbDetails,
                areAllColumnsUnique);
        queryInHTML.append(interpretedCriteria.getQueryHTMLPhrase());
        query.append(interpretedCriteria.getQueryPhrase());
        queryTemplate.append(interpretedCriteria.getQueryTemplate());
        queryJSON = appendJSONArrays(queryJSON, interpretedCriteria.getQueryJSONPhrase());
      }
      // Always runs. An empty grouping is left to the callee to render.
      InterpretedQueryPhrase interpretedDateDimensionGroupedCriteria =
          interpretDateDimensionGroupedCriteria(
              groupedDateCriteriaAndDimension, dbDetails, areAllColumnsUnique);
      queryInHTML.append(interpretedDateDimensionGroupedCriteria.getQueryHTMLPhrase());
      query.append(interpretedDateDimensionGroupedCriteria.getQueryPhrase());
      queryTemplate.append(interpretedDateDimensionGroupedCriteria.getQueryTemplate());
      queryJSON =
          appendJSONArrays(
              queryJSON, interpretedDateDimensionGroupedCriteria.getQueryJSONPhrase());
      if (dateCriteria.size() > 0) {
        if (otherCriteria.size() > 0
            || forecastedMeasureList.size() > 0
            || trendMeasureList.size() > 0) {
          query.append(" ").append("and").append(" ");
          queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
          queryTemplate.append(" ").append("and").append(" ");
          queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
          queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
          queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        }
        query.append(" ").append("with").append(" ");
        queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
        queryTemplate.append(" ").append("with").append(" ");
        queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        queryJSON.put(QueryInterpreterUtil.getOthersJSON("with"));
        queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        InterpretedQueryPhrase interpretedDateCriteria =
            interpretDateCriteria(
                dateCriteria.toArray(new ICriteria[dateCriteria.size()]),
                dbDetails,
                areAllColumnsUnique);
        queryInHTML.append(interpretedDateCriteria.getQueryHTMLPhrase());
        query.append(interpretedDateCriteria.getQueryPhrase());
        queryTemplate.append(interpretedDateCriteria.getQueryTemplate());
        queryJSON = appendJSONArrays(queryJSON, interpretedDateCriteria.getQueryJSONPhrase());
      }
      // The chart type is narrated only when both the applied and the requested types are known
      // and the requested type is not a combined chart and table.
      if (!visualizationTypeApplied.equals(VisualizationType.UNKNOWN)
          && !visualizationType.equals(VisualizationType.CHART__TABLE)
          && !visualizationType.equals(VisualizationType.UNKNOWN)) {
        InterpretedQueryPhrase interpretedVisualizationType =
            interpretVisualizationType(visualizationTypeApplied);
        queryInHTML.append(interpretedVisualizationType.getQueryHTMLPhrase());
        query.append(interpretedVisualizationType.getQueryPhrase());
        queryTemplate.append(interpretedVisualizationType.getQueryTemplate());
        queryJSON = appendJSONArrays(queryJSON, interpretedVisualizationType.getQueryJSONPhrase());
      }
      // The ignored-entities note exists only in the HTML rendering. The other renderings get the
      // entity names without this label. A null trashed-entities array fails here.
      if (thrashedEntitiesDetails.length > 0) {
        queryInHTML.append(" <br/>  Ignored Entities: ");
      }
      for (int i = 0; i < thrashedEntitiesDetails.length; i++) {
        TrashedEntityDetails indvThrashedEntitiesDetails = thrashedEntitiesDetails[i];
        String thrashedEntity = indvThrashedEntitiesDetails.getEntity();
        String htmlThrashedEntity = null;
        if (thrashedEntity != null && thrashedEntity.length() > 0) {
          htmlThrashedEntity = QueryInterpreterUtil.getThrashedEntitiesSpan(thrashedEntity);
        }
        // The names form a list: the second-to-last is followed by "and", earlier ones by a comma,
        // and the last by nothing. For example, three names come out as "a , b and c". Empty or
        // null names are dropped from earlier positions, but the last name is always written, even
        // when it is null or empty.
        if (i == (thrashedEntitiesDetails.length - 2)) {
          if (htmlThrashedEntity != null && htmlThrashedEntity.length() > 0) {
            query.append(" ").append(thrashedEntity).append(" ").append("and").append(" ");
            queryTemplate.append(" ").append(thrashedEntity).append(" ").append("and").append(" ");
            // The entity text is escaped for HTML, and no space is put between the entity and the
            // "and" span.
            queryInHTML.append(" ").append(escapeHtml(thrashedEntity)).append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(thrashedEntity));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
          }
        } else {
          if (i != (thrashedEntitiesDetails.length - 1)) {
            if (htmlThrashedEntity != null && htmlThrashedEntity.length() > 0) {
              query.append(" ").append(thrashedEntity).append(" ").append(",")
                  .append(" ");
              queryTemplate.append(" ").append(thrashedEntity).append(" ").append(",")
                  .append(" ");
              queryInHTML.append(" ").append(escapeHtml(thrashedEntity)).append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
              queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
              queryJSON.put(QueryInterpreterUtil.getOthersJSON(thrashedEntity));
              queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
              queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
              queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
            }
          } else {
            query.append(" ").append(thrashedEntity);
            queryTemplate.append(" ").append(thrashedEntity);
            queryInHTML.append(" ").append(escapeHtml(thrashedEntity));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(thrashedEntity));
          }
        }
      }
      // Copies the HTML builder into a new one. The content is unchanged by this.
      StringBuilder tempBulder = new StringBuilder();
      tempBulder.append(queryInHTML);
      queryInHTML = tempBulder;
      return new InterpretedQuery(
          query.toString(), queryInHTML.toString(), queryTemplate.toString(), queryJSON);
    } catch (Exception ex) {
      LOGGER.log(Level.SEVERE, null, ex);
    } finally {
      if (initializeThreadLocal && isThreadLocalInitialised) {
        NLPThreadLocal.close();
      }
    }
    return new InterpretedQuery(
        query.toString(), queryInHTML.toString(), queryTemplate.toString(), queryJSON);
  }

  /**
   * Replaces the five characters that are significant in HTML text and attributes with their
   * entity forms. A null input returns null. For example, a<b & "c" becomes a&lt;b &amp;
   * &quot;c&quot;.
   */
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    StringBuilder escaped = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        // The ampersand is handled per character, so entities written earlier by this loop are
        // never escaped twice, while an entity already present in the input is escaped again.
        case '&':
          escaped.append("&amp;");
          break;
        case '<':
          escaped.append("&lt;");
          break;
        case '>':
          escaped.append("&gt;");
          break;
        case '"':
          escaped.append("&quot;");
          break;
        case '\'':
          escaped.append("&#39;");
          break;
        default:
          escaped.append(c);
      }
    }
    return escaped.toString();
  }

}
