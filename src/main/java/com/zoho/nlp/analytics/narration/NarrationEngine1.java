/*
 * Turns the measures, dimensions and criteria of an analytics query into a readable sentence,
 * built in step as plain text, HTML spans, a template of slot names and a JSON token array. The
 * main getInterpretedQuery sorts criteria into date, ranking and other groups, splits dimensions
 * into date and non-date ones, drops columns that a criterion already names, and pairs seasonal
 * date criteria with matching date dimensions. It then appends clauses in a fixed order: ranking,
 * measures with dimensions, forecast, trend, other criteria, merged date pairs, date criteria,
 * report type and ignored entities. Most helpers walk one array and join items with a comma,
 * putting "and" or "or" before the last item, while getInterpretedColumnPhrase renders a single
 * column with its function, window function and sort. The three input arrays are kept in fields
 * while a call runs, so getIndex can number template slots, and subclasses supply the sort types
 * and whether measure functions are shown.
 */
package com.zoho.nlp.analytics.narration;

import com.zoho.nlp.analytics.AnalyticsUtil;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.analytics.narration.categoryfinder.CategoryFinderInterface;
import com.zoho.nlp.analytics.narration.dataHolder.InterpretedQuery;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.NLPForecast;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.linguistic.api.LinguisticAPIUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Builds interpreted queries and their narration from measures, dimensions and criteria.
 *
 * Builds the human-readable interpretation of an analytics query in four parallel forms: plain
 * text, HTML spans, a template string and a JSON token array. Every phrase appended to one form
 * has a matching append in the other three, so a change to one form needs the same change in the
 * rest.
 */
public abstract class NarrationEngine1 {

    /**
     * This list of measures present in narration
     */
    private List<IMeasure> measures;
    /**
     * This list of dimensions present in narration
     */
    private List<IDimension> dimensions;
    /**
     * This list of criteria present in narration
     */
    private List<ICriteria> criteria;
    /**
     * Whether to handle narration with index
     */
    private boolean withIndex;
    /**
     * Whether to intialize threadlocal
     */
    private boolean initializeThreadLocal;
    /**
     * Logger variable
     */
    private static final Logger LOGGER = Logger.getLogger(NarrationEngine1.class.getName());

    /**
     * Default constructor to initialize NarrationEngine with index and with default threadlocals
     */
    public NarrationEngine1() {
        // Both flags start true, so getIndex numbers template slots and getInterpretedQuery may
        // open and later close the thread-local context itself.
        this.withIndex = Boolean.TRUE;
        this.initializeThreadLocal = Boolean.TRUE;
    }

    /**
     * This construtor is used to initialize NarrationEngine with contructor
     * @param withIndex whether to give narration with index or not
     * @param initializeThreadLocal whether to initialize threadlocal or not
     */
    public NarrationEngine1(Boolean withIndex, Boolean initializeThreadLocal) {
        // The boxed arguments are unboxed into primitive fields, so passing null for either one
        // throws a NullPointerException here.
        this.withIndex = withIndex;
        this.initializeThreadLocal = initializeThreadLocal;
    }

    /**
     * This construtor is used to initialize NarrationEngine with contructor
     * @param withIndex wheteher to give narration with index or not
     */
    public NarrationEngine1(Boolean withIndex) {
        // Only withIndex is set. initializeThreadLocal keeps its field default of false, so an
        // engine built this way never opens or closes the thread-local context during
        // getInterpretedQuery.
        this.withIndex = withIndex;
    }

    /**
     *
     * @param column the column to get its index
     * @return index of the column, null with if index is not used in narration
     */
    private Integer getIndex(IColumn column) {
        // Positions come from the lists stored by the latest getInterpretedQuery call and count
        // from one, so the third dimension in the input array yields 3. indexOf uses equals, so
        // two equal columns both get the position of the first. A null result comes back when
        // withIndex is false, when the column is missing from its list, or when it is none of the
        // three kinds, and the caller then leaves the template slot unnumbered.
        if (withIndex) {
            // The instanceof checks run in this order, so a column that implements more than one
            // of these types is numbered by the first list it matches.
            if (column instanceof IMeasure) {
                if (measures.contains(column)) {
                    return measures.indexOf(column) + 1;
                }
            } else if (column instanceof IDimension) {
                if (dimensions.contains(column)) {
                    return dimensions.indexOf(column) + 1;
                }
            } else if (column instanceof ICriteria) {
                if (criteria.contains(column)) {
                    return criteria.indexOf(column) + 1;
                }
            }
        }
        return null;
    }

    /**
     * This method handles the structure of the interpreted query and the details of the DB
     *
     * @param measures the list of IMeasure present in the query
     * @param dimensions the list of IDimension present in the query
     * @param criteria the list of ICriteria present in the query
     * @param visualizationType the view type required for the interpreted query
     * @param capitalizeFunction the formatting required for functions inside DB
     * @param dbDetails the details of DB used in engine
     * @param serviceName service name of the query
     * @return the InterpretedQuery created
     * @throws JSONException if error occurred during calculation
     */
    public InterpretedQuery getInterpretedQuery(IMeasure[] measures, IDimension[] dimensions,
            ICriteria[] criteria, VisualizationType visualizationType, boolean capitalizeFunction,
            DBDetails dbDetails, String serviceName) throws JSONException {
        // Delegates with an empty trashed-entity array and areAllColumnsUnique false, so no
        // ignored-entities part is produced.
        return getInterpretedQuery(measures, dimensions, criteria, new TrashedEntityDetails[0],
                visualizationType, Boolean.FALSE, capitalizeFunction, dbDetails, serviceName);
    }

    /**
     * This method handles the structure of the interpreted query and the details of the DB
     *
     * @param measures the list of IMeasure present in the query
     * @param dimensions the list of IDimension present in the query
     * @param criteria the list of ICriteria present in the query
     * @param visualizationType the view type required for the interpreted query
     * @param areAllColumnsUnique whether to use unique column names or qualified columns
     * @param capitalizeFunction the formatting required for functions inside DB
     * @param dbDetails the details of DB used in engine
     * @param serviceName service name of the query
     * @return the InterpretedQuery created
     * @throws JSONException if error occurred during calculation
     */
    public InterpretedQuery getInterpretedQuery(IMeasure[] measures, IDimension[] dimensions,
            ICriteria[] criteria, VisualizationType visualizationType, boolean areAllColumnsUnique,
            boolean capitalizeFunction, DBDetails dbDetails, String serviceName) throws JSONException {
        // Keeps the caller's areAllColumnsUnique value. The empty trashed-entity array means the
        // ignored-entities loop at the end never runs.
        return getInterpretedQuery(measures, dimensions, criteria, new TrashedEntityDetails[0],
                visualizationType, areAllColumnsUnique, capitalizeFunction, dbDetails, serviceName);
    }

    /**
     * This method handles the structure of the interpreted query and the details of the DB
     *
     * @param measures the list of IMeasure present in the query
     * @param dimensions the list of IDimension present in the query
     * @param criteria the list of ICriteria present in the query
     * @param thrashedEntitiesDetails the details of the trashed entities of the table
     * @param visualizationType the view type required for the interpreted query
     * @param capitalizeFunction the formatting required for functions inside DB
     * @param dbDetails the details of DB used in engine
     * @param serviceName service name of the query
     * @return the InterpretedQuery created
     * @throws JSONException if error occurred during calculation
     */
    public InterpretedQuery getInterpretedQuery(IMeasure[] measures, IDimension[] dimensions,
            ICriteria[] criteria, TrashedEntityDetails[] thrashedEntitiesDetails,
            VisualizationType visualizationType, boolean capitalizeFunction, DBDetails dbDetails,
            String serviceName) throws JSONException {
        // Fixes areAllColumnsUnique to false and forwards the trashed entities, which are listed
        // at the very end of the narration.
        return getInterpretedQuery(measures, dimensions, criteria, thrashedEntitiesDetails, 
                visualizationType, Boolean.FALSE, capitalizeFunction, dbDetails, serviceName);
    }

    /**
     * This method handles the structure of the interpreted query and the details of the DB
     * 
     * @param measures the list of IMeasure present in the query
     * @param dimensions the list of IDimension present in the query
     * @param criteria the list of ICriteria present in the query
     * @param thrashedEntitiesDetails the details of the trashed entities of the table
     * @param visualizationType the view type required for the interpreted query
     * @param areAllColumnsUnique whether to use unique column names or qualified columns
     * @param capitalizeFunction the formatting required for functions inside DB
     * @param dbDetails the details of DB used in engine
     * @param serviceName service name of the query
     * @throws JSONException if error occurred during calculation
     * @return the interpreted query created.
     */
    public InterpretedQuery getInterpretedQuery(IMeasure[] measures, IDimension[] dimensions,
            ICriteria[] criteria, TrashedEntityDetails[] thrashedEntitiesDetails,
            VisualizationType visualizationType, boolean areAllColumnsUnique, boolean capitalizeFunction,
            DBDetails dbDetails, String serviceName) throws JSONException {
        // Uses UNKNOWN as the applied visualization type, which keeps the closing "as <report
        // type>" phrase out. English becomes the query language stored in the thread-local context
        // when this call opens it.
        return getInterpretedQuery(measures, dimensions, criteria, thrashedEntitiesDetails,
                visualizationType, areAllColumnsUnique, capitalizeFunction, dbDetails,
                VisualizationType.UNKNOWN, serviceName, Language.ENGLISH);
    }


  /**
   * Builds the full narration. Thread-local setup comes first. The inputs are then sorted into
   * groups and trimmed, and each clause is appended to the four builders in a fixed order. An
   * exception thrown inside the try is logged, and the text built up to that point is returned, so
   * callers get a possibly shorter sentence rather than an error. The measures, dimensions and
   * criteria fields are overwritten on every call and read by getIndex while it runs.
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
    // Records whether this call opened the context. The finally block then closes only a context
    // that this call opened and leaves one owned by an outer caller in place.
    Boolean isThreadLocalInitialised = Boolean.FALSE;
    // The context is opened when the engine is allowed to do so and either none exists yet or
    // NLPUtil reports that the new conversation flow is off. In that second case init is called
    // even though a context is already initialized.
    if (initializeThreadLocal
        && (!NLPThreadLocal.isInitialized() || !NLPUtil.isConversationNewFlow())) {
      NLPThreadLocal.init();
      isThreadLocalInitialised = Boolean.TRUE;
      // The language and the upper-cased service name are stored only when this call opened the
      // context. A null service name is not stored.
      NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", language);
      if (serviceName != null) {
        NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName.toUpperCase());
      }
    }
    // Null arrays become empty lists here, so getIndex never reads a null list. Non-null arrays
    // are wrapped, not copied, by Arrays.asList.
    this.measures = measures != null ? Arrays.asList(measures) : new ArrayList<IMeasure>();
    this.dimensions = dimensions != null ? Arrays.asList(dimensions) : new ArrayList<IDimension>();
    this.criteria = criteria != null ? Arrays.asList(criteria) : new ArrayList<ICriteria>();
    // The four outputs are built side by side: plain text, HTML, the template of slot names, and
    // the JSON token list returned with them.
    StringBuilder query = new StringBuilder();
    StringBuilder queryInHTML = new StringBuilder();
    StringBuilder queryTemplate = new StringBuilder();
    JSONArray queryJSON = new JSONArray();
    try {
      // measureList starts as the full measure array and is narrowed by the deduplication steps
      // below. The original array is still used for counts and for the pivot/summary form.
      List<IMeasure> measureList = Arrays.asList(measures);
      // The forecast, trend and correlation lists are filled from the full measure array before
      // any deduplication, so a measure removed from measureList can still appear in the forecast
      // or trend clause.
      List<IMeasure> trendMeasureList = new ArrayList<>();
      List<IMeasure> forecastedMeasureList = new ArrayList<>();
      List<IMeasure> correlationMeasureList = new ArrayList<>();
      // Holds the one date criterion moved into the forecast phrase. It stays null otherwise, and
      // interpretNLPForecast then shows only the range.
      ICriteria forecastDate = null;
      List<IDimension> dateDimensions = new ArrayList<>();
      List<IDimension> otherDimensions = new ArrayList<>();
      boolean sortInDimensionApplied = false;
      List<ICriteria> dateCriteria = new ArrayList<>();
      List<ICriteria> topbottomCriteria = new ArrayList<>();
      List<ICriteria> otherCriteria = new ArrayList<>();
      // A criterion on a DATE column goes to dateCriteria even when it is a ranking, because the
      // column type is tested first. Only non-date RANKING and RANKING_PCT criteria become
      // top/bottom criteria.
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
      // A measure can join several lists at once. One with both a forecast and a trend is narrated
      // in the forecast clause, in the trend clause and among the plain measures.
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
      // When forecasts are present and there is exactly one date criterion, that criterion is
      // taken out of dateCriteria and used only inside the forecast phrase as "based on ... data".
      // With two or more date criteria none is taken, and the forecast phrase names just its
      // range.
      if (forecastedMeasureList.size() > 0
          && dateCriteria.size() > 0
          && dateCriteria.size() < 2) {
        forecastDate = dateCriteria.remove(0);
      }
      for (IDimension dimension : dimensions) {
        // Table-alone dimensions are never treated as date dimensions, even when their column type
        // is DATE, and they skip the sort check.
        if (!dimension.isTableAlone() && dimension.getColumnType().equals(ColumnType.DATE)) {
          dateDimensions.add(dimension);
        } else {
          if (!dimension.isTableAlone()) {
            // An applied sort other than NO_SORT or DEFAULT on any non-date dimension turns the
            // later connector from "grouped by" into "sorted by".
            SortType sortTypeApplied = getAppliedSortType(dimension);
            if (sortTypeApplied != null
                && !sortTypeApplied.equals(SortType.NO_SORT)
                && !sortTypeApplied.equals(SortType.DEFAULT)) {
              sortInDimensionApplied = true;
            }
          }
          otherDimensions.add(dimension);
        }
      }
      // Measures that an ordinary criterion already names, matched by IDHolder, are dropped from
      // the narration, but only when a non-date dimension exists. Without one, this step keeps
      // them.
      if (otherDimensions.size() > 0) {
        measureList = deDuplicateMeasures(measureList, otherCriteria);
      }
      // Columns named by a ranking criterion are removed from both the measures and the non-date
      // dimensions, since the ranking phrase already mentions them.
      if (topbottomCriteria.size() > 0) {
        measureList = deDuplicateMeasures(measureList, topbottomCriteria);
        otherDimensions = deDuplicateDimensions(otherDimensions, topbottomCriteria);
      }
      // Deduplicating dimensions against ordinary criteria needs at least two dimensions, so a
      // single dimension is kept even when a criterion filters the same column. With two, both may
      // be removed.
      if (otherDimensions.size() > 1) {
        otherDimensions = deDuplicateDimensions(otherDimensions, otherCriteria);
      }
      // This must run before any date clause is built. It removes the paired dimensions and
      // criteria from dateDimensions and dateCriteria in place, and
      // interpretDateDimensionGroupedCriteria narrates the returned map separately.
      Map<IDimension, ICriteria> groupedDateCriteriaAndDimension =
          groupDateCriteriaWithDimension(dateDimensions, dateCriteria);
      // One ranking criterion with at least one dimension gives the shape "<ranking values>
      // <dimensions><date dimensions> in terms of <ranked column> with <measures>". Zero or
      // several ranking criteria, or one without dimensions, go to the else branch.
      if (topbottomCriteria.size() == 1
          && (otherDimensions.size() > 0 || dateDimensions.size() > 0)) {
        // Only one ranking criterion exists in this branch, so its values open the sentence.
        ICriteria criterion = topbottomCriteria.get(0);
        InterpretedQueryPhrase criteriaValuePhrase = getCriteriaValuePhrase(criterion, dbDetails);
        query.append(criteriaValuePhrase.getQueryPhrase()).append(" ");
        queryInHTML.append(criteriaValuePhrase.getQueryHTMLPhrase()).append(" ");
        queryTemplate.append(criteriaValuePhrase.getQueryTemplate()).append(" ");
        queryJSON = appendJSONArrays(queryJSON, criteriaValuePhrase.getQueryJSONPhrase());
        // A space token keeps the JSON in step with the space added to the three text builders
        // just above.
        queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
        // When date dimensions follow, isEnd false stops interpretDimensions from putting "and"
        // before its last item, so the date list can close the series: dimensions [a, b] with one
        // date dimension read "a , b and <date>".
        boolean isEnd = true;
        if (dateDimensions.size() > 0) {
          isEnd = false;
        }
        // Dimension names are pluralized (makePlural true) in this ranking form.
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
        // isStart false tells interpretDateDimensions that non-date dimensions came before it. It
        // then opens with a comma for two or more date dimensions, or with "and" for a single one.
        boolean isStart = true;
        if (otherDimensions.size() > 0) {
          isStart = false;
        }
        // Date dimensions here use the isDateAlone form "<column> in <plural function>" (the last
        // flag is isDateAlone).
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
        // Passing false makes getTopBottomCriteriaPhrase leave out the values, which were already
        // written at the front. It emits " in terms of <column>" instead, with " percentage" added
        // for RANKING_PCT.
        InterpretedQueryPhrase criteriaColumnPhrase =
            getTopBottomCriteriaPhrase(criterion, false, dbDetails, areAllColumnsUnique);
        query.append(criteriaColumnPhrase.getQueryPhrase());
        queryInHTML.append(criteriaColumnPhrase.getQueryHTMLPhrase());
        queryTemplate.append(criteriaColumnPhrase.getQueryTemplate());
        queryJSON = appendJSONArrays(queryJSON, criteriaColumnPhrase.getQueryJSONPhrase());
        // Deduplication may have removed every measure. In that case no "with" clause is written.
        if (measureList.size() > 0) {
          query.append(" ").append("with").append(" ");
          queryTemplate.append(" ").append("with").append(" ");
          queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
          queryJSON.put(QueryInterpreterUtil.getOthersJSON(" ")).put(QueryInterpreterUtil.getOthersJSON("with")).put(QueryInterpreterUtil.getOthersJSON(" "));
          // Measures stay singular here (makePlural false).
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
        // Each ranking criterion is rendered with its values before its column and joined by
        // interpretTopBottomCriteria, e.g. two criteria read "<values1> <column1> and <values2>
        // <column2>".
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
          // The "with" joins the ranking part to what follows, and it is skipped when nothing
          // follows.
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
        // This branch handles measures together with at least one dimension. Measures alone, date
        // dimensions alone, and dimensions without measures are handled by the later branches.
        if (measureList.size() > 0
            && (otherDimensions.size() > 0 || (dateDimensions.size() > 0))) {
          // Pivot and summary views with one non-date dimension, at most two measures and no
          // criteria read "<plural dimension> with <plural measures>". The raw measures array is
          // passed because, with no criteria, neither deduplication step has removed anything from
          // measureList.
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
            // Measures are pluralized in this compact form, unlike the general form below.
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
            // General shape "<measures> grouped by <dimensions>". Here both lists stay singular
            // and the dimension list ends with "and".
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

            // "<measure> grouped by <dimension>" becomes "<measure> sorted by <dimension>" once
            // any non-date dimension has an applied sort.
            String connector = "grouped";
            if (sortInDimensionApplied) {
              connector = "sorted";
            }

            // When the only dimensions are dates, no "grouped by" is written. The date phrases
            // below carry their own "for each <function>" wording.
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
          // withMeta is true when the date dimensions come from two or more distinct columns by
          // IDHolder. Each date phrase then adds "in <column>", so month groupings on two
          // different columns can be told apart. Month and year of the same column count as one
          // column and leave withMeta false.
          int deduplicatedDateDimensionsCount =
              deduplicateColumns(dateDimensions).size();
          boolean withMeta = false;
          if (deduplicatedDateDimensionsCount > 1) {
            withMeta = true;
          }
          // More than two date dimensions are introduced by "with" and rendered in the isDateAlone
          // form "<column> in <plural function>". One or two date dimensions use the "for each
          // <function>" form.
          if (dateDimensions.size() > 2) {
            query.append(" ").append("with").append(" ");
            queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
            queryTemplate.append(" ").append("with").append(" ");
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON("with"));
            queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
            // In the isDateAlone form the column is always shown, so withMeta makes no visible
            // difference in this call.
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
            // One or two date dimensions read "for each <function>", with the column named only
            // when withMeta is true.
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
          // isStart is true here, so no joining word opens the list. withMetaInfo false has no
          // effect in the isDateAlone form.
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
          // isEnd stays true unless more than two date dimensions follow. With one or two, the
          // non-date list closes with its own "and".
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
          // The date list is joined to the non-date list only when both exist and there are more
          // than two date dimensions. Otherwise the date list starts fresh, with no joining word.
          boolean isStart = true;
          if (otherDimensions.size() > 0 && dateDimensions.size() > 2) {
            isStart = false;
          }
          // Date dimensions in this branch use the "for each <function>" form without the column
          // name.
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
      // Forecast clause: "with <measures> forecasted for next N <units>", optionally followed by
      // "based on <date filter> data". forecastDate is the single date criterion set aside above,
      // or null.
      if (forecastedMeasureList.size() > 0) {
        query.append(" ").append("with").append(" ");
        queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("with")).append(" ");
        queryTemplate.append(" ").append("with").append(" ");
        // Forecast measures are rendered singular, and their aggregate function is always shown
        // regardless of showMeasureFunction.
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
      // The trend clause follows a forecast with "and". Without a forecast it opens its own
      // "with".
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
        // Trend measures are singular, and each one gets its own "trend line of" prefix.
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
      // Ordinary criteria always get "with". It is preceded by "and" when a forecast or trend
      // clause came first, giving "... and with <criteria>".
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
        // Ordinary criteria are the string and numeric filters. The ranking and date criteria were
        // split off earlier.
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
      // The merged seasonal date pairs are narrated here, between ordinary and date criteria. An
      // empty map yields empty phrases and adds nothing.
      InterpretedQueryPhrase interpretedDateDimensionGroupedCriteria =
          interpretDateDimensionGroupedCriteria(
              groupedDateCriteriaAndDimension, dbDetails, areAllColumnsUnique);
      queryInHTML.append(interpretedDateDimensionGroupedCriteria.getQueryHTMLPhrase());
      query.append(interpretedDateDimensionGroupedCriteria.getQueryPhrase());
      queryTemplate.append(interpretedDateDimensionGroupedCriteria.getQueryTemplate());
      queryJSON =
          appendJSONArrays(
              queryJSON, interpretedDateDimensionGroupedCriteria.getQueryJSONPhrase());
      // Whether "and" is written depends only on ordinary criteria, forecast and trend. The merged
      // date pairs above do not trigger it.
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
        // Each remaining date criterion is rendered with its column, through the relative,
        // seasonal or actual path chosen by its function.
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
      // The report type is named only when the applied type is known and the requested type is
      // neither CHART__TABLE nor UNKNOWN. The wording comes from visualizationTypeApplied, not
      // from visualizationType.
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
      // The "Ignored Entities:" label is written to the HTML only. The other outputs get the
      // entity names without a label.
      if (thrashedEntitiesDetails.length > 0) {
        queryInHTML.append(" <br/>  Ignored Entities: ");
      }
      // Entities are joined as "x , y and z": the second-last gets "and", earlier ones get ",",
      // and the last gets no separator. A null or empty entity is skipped unless it is the last
      // one. Names are escaped only for the HTML.
      for (int i = 0; i < thrashedEntitiesDetails.length; i++) {
        TrashedEntityDetails indvThrashedEntitiesDetails = thrashedEntitiesDetails[i];
        String thrashedEntity = indvThrashedEntitiesDetails.getEntity();
        String htmlThrashedEntity = null;
        if (thrashedEntity != null && thrashedEntity.length() > 0) {
          htmlThrashedEntity = QueryInterpreterUtil.getThrashedEntitiesSpan(thrashedEntity);
        }
        if (i == (thrashedEntitiesDetails.length - 2)) {
          if (htmlThrashedEntity != null && htmlThrashedEntity.length() > 0) {
            query.append(" ").append(thrashedEntity).append(" ").append("and").append(" ");
            queryTemplate.append(" ").append(thrashedEntity).append(" ").append("and").append(" ");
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
      StringBuilder tempBulder = new StringBuilder();
      tempBulder.append(queryInHTML);
      queryInHTML = tempBulder;
      return new InterpretedQuery(
          query.toString(), queryInHTML.toString(), queryTemplate.toString(), queryJSON);
    } catch (Exception ex) {
      LOGGER.log(Level.SEVERE, null, ex);
    } finally {
      // This also runs after the successful return, so the context is closed on every path, but
      // only if this call opened it.
      if (initializeThreadLocal && isThreadLocalInitialised) {
        NLPThreadLocal.close();
      }
    }
    // Reached only after an exception. The builders hold whatever clauses were appended before the
    // failure.
    return new InterpretedQuery(
        query.toString(), queryInHTML.toString(), queryTemplate.toString(), queryJSON);
  }

  /**
   * Replaces the five characters that are significant in HTML text and attributes with their
   * entity forms. A null input returns null. For example, a<b & "c" becomes a&lt;b &amp;
   * &quot;c&quot;.
   */
  private static String escapeHtml(String text) {
    // Null passes through unchanged, so callers can append the result directly.
    if (text == null) {
      return null;
    }
    // The input length is only the starting capacity. Each escaped character adds several more,
    // and the builder grows as needed.
    StringBuilder escaped = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Each character is examined once, so text that already holds an entity is escaped again:
      // "&amp;" becomes "&amp;amp;".
      switch (c) {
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

	/**
	 * Copies each element of the child into the parent in order and returns the parent itself, not
	 * a copy, so the reassignment at call sites keeps the same array. A null child leaves the
	 * parent unchanged.
	 */
	protected JSONArray appendJSONArrays(JSONArray parentJSONArr, JSONArray childJSONArr) {
		if(childJSONArr != null) {
			for(int i=0;i<childJSONArr.length();i++) {
				parentJSONArr.put(childJSONArr.get(i));
			}
		}
		return parentJSONArr;
	}
	/**
	 * De-duplicate measures
	 * 
	 * Remove the measures whose metaid coincides with a criteria metaid
	 */
	private List<IMeasure> deDuplicateMeasures(List<IMeasure> measures, List<ICriteria> criteria) {
		// Keeps the input order and returns a new list. With no criteria, all measures are kept.
		List<IMeasure> deDuplicateMeasures = new ArrayList<IMeasure>();
		for(IMeasure measure: measures) {
			boolean flag = true;
			// The scan does not stop at the first match. Any criterion with an equal IDHolder
			// drops the measure, and further matches change nothing.
			for(ICriteria criterion: criteria) {	
				IDHolder criterionParentMetaIDHolder = criterion.getIDHolder();
				IDHolder measureMetaIDHolder = measure.getIDHolder();
				if(criterionParentMetaIDHolder.equals(measureMetaIDHolder)){
					flag = false;
				}
			}
			if(flag) {
				deDuplicateMeasures.add(measure);
			}			
		}
		return deDuplicateMeasures;
	}
	/**
	 * De-duplicate Dimensions
	 * 
	 * Remove the dimensions whose metaid coincides with a criteria metaid
	 */
	private List<IDimension> deDuplicateDimensions(List<IDimension> dimensions, List<ICriteria> criteria) {
		// Follows the same rule as deDuplicateMeasures: a dimension is dropped when any criterion
		// shares its IDHolder, order is kept, and a new list is returned.
		List<IDimension> deDuplicatedDimensions = new ArrayList<IDimension>();
		for(IDimension dimension: dimensions) {
			boolean flag = true;
			for(ICriteria criterion: criteria) {	
				IDHolder criterionParentMetaIDHolder = criterion.getIDHolder();
				IDHolder dimensionMetaIDHolder = dimension.getIDHolder();
				if(criterionParentMetaIDHolder.equals(dimensionMetaIDHolder)){
					flag = false;
				}
			}
			if(flag) {
				deDuplicatedDimensions.add(dimension);
			}			
		}
		return deDuplicatedDimensions;
	}
	/**
	 * Obtain Date Criteria that could be grouped with Date Dimension
	 */
	private Map<IDimension, ICriteria> groupDateCriteriaWithDimension(List<IDimension> dateDimensions, List<ICriteria> dateCriteria) {
		// A date dimension and a date criterion are paired when they share an IDHolder, the
		// criterion's function is seasonal, and the dimension's function, preprocessed by TreeUtil
		// with spaces merged out, equals the value QueryInterpreterUtil returns for the
		// criterion's lower-cased type. Paired items leave the caller's lists and go into the
		// returned map, and unpaired ones stay.
		Map<IDimension, ICriteria> groupedDateDimensionCriteria = new HashMap<IDimension, ICriteria>();
		// Copies are taken because both caller lists are cleared and refilled below. Those lists
		// must be mutable, as the ArrayLists from getInterpretedQuery are.
		List<IDimension> tempDateDimensions = new ArrayList<IDimension>(dateDimensions);
		List<ICriteria> tempDateCriteria = new ArrayList<ICriteria>(dateCriteria);
		dateDimensions.clear();
		// Each pass over a dimension rebuilds dateCriteria from the criteria still unpaired, so a
		// criterion paired with one dimension is not offered to later dimensions. With no date
		// dimensions the loop never runs, and dateCriteria keeps all its entries.
		for(IDimension dateDimension: tempDateDimensions) {
			dateCriteria.clear();
			boolean isDateDimensionMerged = false;
			for(ICriteria dateCriterion: tempDateCriteria) {
				boolean isDateCriterionMerged = false;				
				// Pairing needs the same column by IDHolder. The function checks run only after
				// that.
				if(dateDimension.getIDHolder().equals(dateCriterion.getIDHolder())) {	
					String preprocessedString = TreeUtil.preProcessValue(dateDimension.getFunction().toString());
					preprocessedString = TreeUtil.mergeWithoutSpace(preprocessedString);
					if(dateCriterion.getFunction().toString().toLowerCase().equals("seasonal") &&
							preprocessedString.equals(QueryInterpreterUtil.getMergableDateFunctionForDateCriteriaType(dateCriterion.getCriteriaType().toString().toLowerCase()))){
						// HashMap does not keep insertion order, so the pairs are later narrated
						// in an unspecified order.
						groupedDateDimensionCriteria.put(dateDimension, dateCriterion);
						isDateDimensionMerged = true;
						isDateCriterionMerged = true;
					}
				}
				if(isDateCriterionMerged == false) {
					// Unpaired criteria are collected again, so the next dimension sees only
					// those.
					dateCriteria.add(dateCriterion);
				}
			}
			// The shrunken list becomes the input for the next dimension.
			tempDateCriteria.clear();
			tempDateCriteria.addAll(dateCriteria);
			// A dimension that paired with nothing goes back into the caller's list, in its
			// original order.
			if(isDateDimensionMerged == false) {
				dateDimensions.add(dateDimension);
			}
		}
		return groupedDateDimensionCriteria;
	}
	/**
	 * Each date criterion is rendered with its column (withMetaInfo true) and the results are
	 * joined. Three criteria give "A , B and C", one gives just A, and none gives empty strings.
	 */
	private InterpretedQueryPhrase interpretDateCriteria(ICriteria[] criteria, DBDetails dbDetails, boolean areAllColumnsUnique) throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();
		int i=0;
		for(ICriteria criterion: criteria) {
			int totalCriteria = criteria.length;
			// The second-last item takes "and", earlier ones take ",", and the last takes no
			// separator. interpretCriteria and interpretTopBottomCriteria use the same layout.
			if(i==totalCriteria - 2) {
				InterpretedQueryPhrase phraseQuery = getInterpretedDateFilterPhrase(criterion, Boolean.TRUE,dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append("and").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else if(i!=totalCriteria - 1) {
				InterpretedQueryPhrase phraseQuery = getInterpretedDateFilterPhrase(criterion, Boolean.TRUE,dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append(",").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append(",").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else {
				InterpretedQueryPhrase phraseQuery = getInterpretedDateFilterPhrase(criterion, Boolean.TRUE,dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase());
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase());
				queryTemplate.append(phraseQuery.getQueryTemplate());
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
			}
			i++;
		}
		return new InterpretedQueryPhrase(query.toString(),queryInHTML.toString(),queryTemplate.toString(),queryJSON);
	}
	/**
	 * Joins like interpretDateCriteria, with each ordinary criterion rendered through
	 * getInterpretedFilterPhrase as "<column> [not] [equal to|as] <values>".
	 */
	private InterpretedQueryPhrase interpretCriteria(ICriteria[] criteria,DBDetails dbDetails, boolean areAllColumnsUnique) throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();
		int i=0;
		for(ICriteria criterion: criteria) {
			int totalCriteria = criteria.length;
			if(i==totalCriteria - 2) {
				InterpretedQueryPhrase phraseQuery = getInterpretedFilterPhrase(criterion,dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append("and").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else if(i!=totalCriteria - 1) {
				InterpretedQueryPhrase phraseQuery = getInterpretedFilterPhrase(criterion, dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append(",").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append(",").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else {
				InterpretedQueryPhrase phraseQuery = getInterpretedFilterPhrase(criterion, dbDetails,areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase());
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase());
				queryTemplate.append(phraseQuery.getQueryTemplate());
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
			}
			i++;
		}
		return new InterpretedQueryPhrase(query.toString(),queryInHTML.toString(),queryTemplate.toString(),queryJSON);
	}
	/**
	 * Ranking criteria are rendered with their values before their column
	 * (isTwoColumnHavingSameFuntions true) and joined with "," and "and".
	 */
	private InterpretedQueryPhrase interpretTopBottomCriteria(ICriteria[] criteria,DBDetails dbDetails, boolean areAllColumnsUnique) throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();
		int i=0;
		for(ICriteria criterion: criteria) {
			int totalCriteria = criteria.length;
			if(i==totalCriteria - 2) {
				InterpretedQueryPhrase phraseQuery = getTopBottomCriteriaPhrase(criterion,true, dbDetails, areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append("and").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else if(i!=totalCriteria - 1) {
				InterpretedQueryPhrase phraseQuery = getTopBottomCriteriaPhrase(criterion,true, dbDetails, areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase()).append(" ").append(",").append(" ");
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase()).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
				queryTemplate.append(phraseQuery.getQueryTemplate()).append(" ").append(",").append(" ");
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else {
				InterpretedQueryPhrase phraseQuery = getTopBottomCriteriaPhrase(criterion,true, dbDetails, areAllColumnsUnique);
				query.append(phraseQuery.getQueryPhrase());
				queryInHTML.append(phraseQuery.getQueryHTMLPhrase());
				queryTemplate.append(phraseQuery.getQueryTemplate());
				queryJSON = appendJSONArrays(queryJSON,phraseQuery.getQueryJSONPhrase());
			}
			i++;
		}
		return new InterpretedQueryPhrase(query.toString(),queryInHTML.toString(),queryTemplate.toString(),queryJSON);
	}
	/**
	 * Renders date dimensions without pluralizing their names. isStart says whether this list
	 * opens a series. isDateAlone picks "<column> in <plural function>" over "for each
	 * <function>", and withMetaInfo adds the column name to the latter.
	 */
	private InterpretedQueryPhrase interpretDateDimensions(IDimension[] dimensions,DBDetails dbDetails,boolean isStart, boolean withMetaInfo, boolean isDateAlone, boolean areAllColumnsUnique, boolean capitalizeFunction) throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();
		// A list of two or more that continues an earlier series opens with ",", so [a, b] after
		// non-date dimensions reads " , a and b".
		if(dimensions.length > 0 && !isStart && dimensions.length > 1) {
			queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
			query.append(" ").append(",").append(" ");
			queryTemplate.append(" ").append(",").append(" ");
			queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
			queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
		}
		int i=0;
		// set once an "and" has been placed before the last dimension
		boolean andFlag = false;
		// Each dimension's function is converted to its string form once and passed on as the key
		// that selects the wording in getInterpretedColumnPhrase.
		for(IDimension dimension: dimensions) {
			String dimensionFunction = AnalyticsInterpretationUtil.getFunctionTypeInString(dimension.getFunction());
			int totalDimensions = dimensions.length;
			if(i==totalDimensions - 2) {
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension", dimension,dimensionFunction, dbDetails, Boolean.FALSE, isDateAlone, withMetaInfo,areAllColumnsUnique, capitalizeFunction);
				String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
				String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
				JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
				queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				query.append(columnPhrase).append(" ").append("and").append(" ");
				queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON,columnJSONPhrase);
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				andFlag = true;
			}
			else if(i!=totalDimensions - 1) {
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension", dimension,dimensionFunction, dbDetails, Boolean.FALSE, isDateAlone, withMetaInfo,areAllColumnsUnique, capitalizeFunction);
				String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
				String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
				JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
				queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
				query.append(columnPhrase).append(" ").append(",").append(" ");
				queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append(",").append(" ");
				queryJSON = appendJSONArrays(queryJSON,columnJSONPhrase);
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else{
				// For the last item, the dimension is appended bare when this list starts the
				// series or already placed an "and". A single item that continues a series gets "
				// and " first, giving "<dimensions> and <date>".
				if(isStart || andFlag) {
					InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension", dimension,dimensionFunction, dbDetails, Boolean.FALSE, isDateAlone, withMetaInfo,areAllColumnsUnique, capitalizeFunction);
					String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
					String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
					JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
					queryInHTML.append(columnHTMLPhrase);
					query.append(columnPhrase);
					queryTemplate.append(interpretedQueryPhrase.getQueryTemplate());
					queryJSON = appendJSONArrays(queryJSON,columnJSONPhrase);
				}
				else {
					queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
					query.append(" ").append("and").append(" ");
					queryTemplate.append(" ").append("and").append(" ");
					queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension", dimension,dimensionFunction, dbDetails, Boolean.FALSE, isDateAlone, withMetaInfo,areAllColumnsUnique, capitalizeFunction);	
					String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
					String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
					JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
					queryInHTML.append(columnHTMLPhrase);
					query.append(columnPhrase);
					queryTemplate.append(interpretedQueryPhrase.getQueryTemplate());
					queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
				}
			}
			i++;
		}
		return new InterpretedQueryPhrase(query.toString(),queryInHTML.toString(),queryTemplate.toString(),queryJSON);
	}

	
	/**
	 * With isEnd false, the second-last item gets "," instead of "and", so date dimensions
	 * appended afterwards can close the series. makePlural pluralizes each dimension name. Sort
	 * wording is added per dimension when the user asked for a sort and the applied sort is a real
	 * one.
	 */
	private InterpretedQueryPhrase interpretDimensions(IDimension[] dimensions, DBDetails dbDetails, boolean isEnd,
			boolean makePlural, boolean areAllColumnsUnique, boolean capitalizeFunction) throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();
		for (int i = 0; i < dimensions.length; i++) {
			IDimension dimension = dimensions[i];
			String dimensionFunction = AnalyticsInterpretationUtil.getFunctionTypeInString(dimension.getFunction());
			int totalDimensions = dimensions.length;
			// The user's requested sort only decides whether sort wording is needed. The wording
			// itself comes from the applied sort, and it is left out if either sort is DEFAULT or
			// NO_SORT.
			SortType sortTypeUserAsked = getSortType(dimension);
			SortType sortTypeApplied = SortType.DEFAULT;
			boolean isSortTypeRequired = false;
			if (sortTypeUserAsked != null && !sortTypeUserAsked.equals(SortType.DEFAULT)
					&& !sortTypeUserAsked.equals(SortType.NO_SORT)) {
				isSortTypeRequired = true;
			}
			sortTypeApplied = getAppliedSortType(dimension);
			// With isEnd false, the second-last item falls through to the "," branch, so [a, b, c]
			// reads "a , b , c" instead of "a , b and c".
			if (i == (totalDimensions - 2) && isEnd) {
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension",
						dimension, dimensionFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
				String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
				String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
				JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
				queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				query.append(columnPhrase).append(" ").append("and").append(" ");
				queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));

			}
			else if (i != (totalDimensions - 1)) {
				
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension",
						dimension, dimensionFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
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
			else {
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension",
						dimension, dimensionFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
				String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
				String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
				JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
				queryInHTML.append(columnHTMLPhrase);
				query.append(columnPhrase);
				queryTemplate.append(interpretedQueryPhrase.getQueryTemplate());
				queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
			}

		}

		return new InterpretedQueryPhrase(query.toString(), queryInHTML.toString(), queryTemplate.toString(),
				queryJSON);
	}
	/**
	 * Returns the sort the user asked for on this column. Null, DEFAULT and NO_SORT all mean no
	 * sort was asked for.
	 */
	protected abstract SortType getSortType(IColumn column);

	/**
	 * Returns the sort actually applied to this column. It supplies the sort wording and decides
	 * between "sorted by" and "grouped by".
	 */
	protected abstract SortType getAppliedSortType(IColumn column);

	/**
	 * When this returns false, plain measures are rendered without their aggregate function: the
	 * empty function string falls to the default case and yields the bare column name. Trend and
	 * forecast measures ignore this setting and always show the function.
	 */
	protected abstract Boolean showMeasureFunction();
	
	protected abstract CategoryFinderInterface getCategoryFinderImpl();

	/**
	 * Joins measures with "," and "and" like the other list builders, and passes each measure's
	 * window function so wording such as "difference in" can appear.
	 */
	private InterpretedQueryPhrase interpretMeasures(IMeasure[] measures, DBDetails dbDetails, boolean makePlural, boolean areAllColumnsUnique, boolean capitalizeFunction)
			throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();

		for (int i = 0; i < measures.length; i++) {
			IMeasure measure = measures[i];
			String measureFunction = showMeasureFunction() ? AnalyticsInterpretationUtil.getFunctionTypeInString(measure.getFunction()) : new String();
			String windowFunction = null;
			if(measure.getWindowFunction() != null)
			{
				// A window function is converted only when present. Null means no prefix or suffix
				// is added.
				windowFunction = AnalyticsInterpretationUtil.getWindowFunctionTypeInString(measure.getWindowFunction().getWindowFunctionType());
			}
			int totalMeasures = measures.length;
			SortType sortTypeUserAsked = getSortType(measure);
			SortType sortTypeApplied = SortType.DEFAULT;
			boolean isSortTypeRequired = false;
			if (sortTypeUserAsked != null && !sortTypeUserAsked.equals(SortType.DEFAULT)
					&& !sortTypeUserAsked.equals(SortType.NO_SORT)) {
				isSortTypeRequired = true;
			}
			sortTypeApplied = getAppliedSortType(measure);
			// The second-last measure takes "and" and earlier ones take ",". A single measure
			// takes no separator.
			if (i == (totalMeasures - 2)) {
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("measure",
						measure, measureFunction, windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
				String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
				String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
				JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
				queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				query.append(columnPhrase).append(" ").append("and").append(" ");
				queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
				queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
			}
			else if (i != (totalMeasures - 1)) {
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("measure",
						measure, measureFunction, windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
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
			else {
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("measure",
						measure, measureFunction, windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
				String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
				String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
				JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
				queryInHTML.append(columnHTMLPhrase);
				query.append(columnPhrase);
				queryTemplate.append(interpretedQueryPhrase.getQueryTemplate());
				queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
			}

		}
		return new InterpretedQueryPhrase(query.toString(), queryInHTML.toString(), queryTemplate.toString(), queryJSON);
	}
	
	/**
	 * Each measure is prefixed with " trend line of " and rendered with its function shown and no
	 * sort wording, since isSortTypeRequired stays false. Two measures read " trend line of A and
	 * trend line of B".
	 */
	private InterpretedQueryPhrase interpretTrendMeasure(IMeasure[] trendMeasures, DBDetails dbDetails, boolean makePlural, boolean areAllColumnsUnique, boolean capitalizeFunction) {
			StringBuilder query = new StringBuilder();
			StringBuilder queryInHTML = new StringBuilder();
			StringBuilder queryTemplate = new StringBuilder();
			JSONArray queryJSON = new JSONArray();
			// An exception is logged and the phrases built before it are returned, so a failure on
			// one measure drops that measure and the ones after it.
			try {
				for (int i = 0; i < trendMeasures.length; i++) {
					IMeasure measure = trendMeasures[i];
					String measureFunction = AnalyticsInterpretationUtil.getFunctionTypeInString(measure.getFunction());
					String windowFunction = null;
					if (measure.getWindowFunction() != null) {
						windowFunction = AnalyticsInterpretationUtil
								.getWindowFunctionTypeInString(measure.getWindowFunction().getWindowFunctionType());
					}
					int totalMeasures = trendMeasures.length;
					SortType sortTypeApplied = SortType.DEFAULT;
					boolean isSortTypeRequired = false;
					sortTypeApplied = getAppliedSortType(measure);
					// The prefix is written before each measure, including the first, so the
					// phrase starts with a space.
					query.append(" ").append("trend line").append(" ").append("of").append(" ");
					queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("trend line")).append(" ")
							.append(QueryInterpreterUtil.getDefaultHtmlSpan("of")).append(" ");
					queryTemplate.append(" ").append("trend line").append(" ").append("of").append(" ");
					queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON("trend line"));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON("of"));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					if (i == totalMeasures - 2) {
						InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("measure",
								measure, measureFunction, windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
						String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
						String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
						queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
						query.append(columnPhrase).append(" ").append("and").append(" ");
						queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append("and").append(" ");
						queryJSON = appendJSONArrays(queryJSON, interpretedQueryPhrase.getQueryJSONPhrase());
						queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
						queryJSON.put(QueryInterpreterUtil.getOthersJSON("and"));
						queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					}
					else if (i != totalMeasures - 1) {
						InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("measure",
								measure, measureFunction, windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
						String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
						String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
						queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan(",")).append(" ");
						query.append(columnPhrase).append(" ").append(",").append(" ");
						queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append(",").append(" ");
						queryJSON = appendJSONArrays(queryJSON, interpretedQueryPhrase.getQueryJSONPhrase());
						queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
						queryJSON.put(QueryInterpreterUtil.getOthersJSON(","));
						queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					}
					else {
						InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("measure",
								measure, measureFunction, windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
						String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
						String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
						queryInHTML.append(columnHTMLPhrase);
						query.append(columnPhrase);
						queryTemplate.append(interpretedQueryPhrase.getQueryTemplate());
						queryJSON = appendJSONArrays(queryJSON, interpretedQueryPhrase.getQueryJSONPhrase());
					}
				}
			} catch (Exception ex) {
				LOGGER.log(Level.SEVERE, "Exception occured while interpreting the forecasted measure", ex);
			}
			return new InterpretedQueryPhrase(query.toString(), queryInHTML.toString(), queryTemplate.toString(), queryJSON);
	
	}
	

    /**
     * Lists the measures, then adds " forecasted for <range>" when one of them has a forecast. The
     * forecast of the last measure that has one sets the range, and every measure passed from
     * getInterpretedQuery has one, so the last measure's forecast is the one used.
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
                if (sortTypeUserAsked != null && !sortTypeUserAsked.equals(SortType.DEFAULT) && !sortTypeUserAsked.equals(SortType.NO_SORT))
                {
                    isSortTypeRequired = true;
                }
                sortTypeApplied = getAppliedSortType(measure);
                // The branch order differs from the other list builders, but the result is the
                // same: "and" before the last item and "," before earlier ones.
                if (i == totalMeasures - 2)
                {
                    InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("measure", measure, measureFunction,windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
                    String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
                    String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
                    JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();

                    queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
                    query.append(columnPhrase).append(" ").append("and").append(" ");
                    queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append("and").append(" ");

                    queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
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
            // nlpForecast is null only when no measure carries a forecast. Then no "forecasted
            // for" part is written.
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

                // forecastDate from getInterpretedQuery arrives here as dateCriteria.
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
     * The text reads "next <range> <unit>", with the unit pluralized for a range above one: range
     * 3 gives "next 3 " plus the plural unit, and range 1 keeps it singular. The template always
     * uses the single slot "forecast_date_criteria". With a date criterion, the phrase continues
     * "based on <date filter> data".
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
            // The range is a long, so it is appended as its decimal digits.
            long range = nlpForecast.getActualRange();
            StringBuilder forecastRange = new StringBuilder();

            forecastRange.append("next").append(" ").append(range).append(" ");

            String dateTypeString = QueryInterpreterUtil.getDateTypeDisplayString(dateType);
            if (range > 1)
            {
                dateTypeString = LinguisticAPIUtil.pluralize(dateTypeString);
            }
            forecastRange.append(dateTypeString);

            query.append(forecastRange.toString());
            queryTemplate.append("forecast_date_criteria");

            // The HTML and JSON tie the range to the criterion's column and table.
            if (dateCriteria != null)
            {
                queryInHTML.append(QueryInterpreterUtil.getDateCriteriaHtmlSpan(forecastRange.toString(), dateCriteria.getColumnName(), dateCriteria.getTableName()));
                queryWithMeta.put(QueryInterpreterUtil.getDateCriteriaJSON(forecastRange.toString(), dateCriteria.getColumnName(), dateCriteria.getTableName()));

                query.append(" ").append("based").append(" ").append("on").append(" ");
                queryInHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan("based")).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("on"));
                queryTemplate.append(" ").append("based").append(" ").append("on").append(" ");

                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(" "));
                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON("based"));
                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(" "));
                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON("on"));
                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(" "));

                // withMetaInfo false drops the column phrase, so the filter shows only its values
                // and the surrounding words.
                InterpretedQueryPhrase dateCriteriaQuery = getInterpretedDateFilterPhrase(dateCriteria,Boolean.FALSE, dbDetails, areAllColumnsUnique);
                query.append(dateCriteriaQuery.getQueryPhrase());
                queryInHTML.append(dateCriteriaQuery.getQueryHTMLPhrase());
                queryTemplate.append(dateCriteriaQuery.getQueryTemplate());

                queryWithMeta = appendJSONArrays(queryWithMeta, dateCriteriaQuery.getQueryJSONPhrase());

                query.append(" ").append("data");
                queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("data"));
                queryTemplate.append(" ").append("data");

                queryWithMeta.put(QueryInterpreterUtil.getOthersJSON("data"));
            }
            else
            {
                // Without a date criterion only the range is shown, and its HTML span gets empty
                // column and table names.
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
     * Renders the paired seasonal criteria as "for X and Y and Z", with "and" after every item
     * except the last. withMetaInfo is set for two or more pairs, so each phrase names its column.
     * Only the criteria are rendered; the map keys are never read.
     */
    private InterpretedQueryPhrase interpretDateDimensionGroupedCriteria(Map<IDimension, ICriteria> dateDimensionCriteriaMerged, DBDetails dbDetails, boolean areAllColumnsUnique)
    {
        StringBuilder query = new StringBuilder();
        StringBuilder queryInHTML = new StringBuilder();
        StringBuilder queryTemplate = new StringBuilder();
        JSONArray queryWithMeta = new JSONArray();

        try
        {
            // An empty map leaves all four outputs empty, so the caller's appends add nothing.
            if (dateDimensionCriteriaMerged.size() > 0)
            {
                int i = 0;
                boolean withMetaInfo = Boolean.FALSE;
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
     * Defaults used for criterion columns: no sort, no window function, function not capitalized,
     * isDateAlone false and withMetaInfo true.
     */
    private InterpretedQueryPhrase getInterpretedColumnPhrase(String entityType, IColumn column,String function, DBDetails dbDetails, boolean makePlural, boolean areAllColumnsUnique) throws JSONException
    {
        return getInterpretedColumnPhrase(entityType, column, function, dbDetails, SortType.NO_SORT, false, makePlural, areAllColumnsUnique, false);
    }

    private InterpretedQueryPhrase getInterpretedColumnPhrase(String entityType, IColumn column,String function, DBDetails dbDetails, SortType sortTypeApplied, boolean isSortTypeRequired, boolean makePlural, boolean areAllColumnsUnique, boolean capitalizeFunction) throws JSONException
    {
        // Used by interpretDimensions. It keeps the sort settings and sets no window function,
        // isDateAlone false and withMetaInfo true.
        return getInterpretedColumnPhrase(entityType, column, function, null, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, false, true, areAllColumnsUnique, capitalizeFunction);
    }

    private InterpretedQueryPhrase getInterpretedColumnPhrase(String entityType, IColumn column, String function, DBDetails dbDetails, boolean makePlural, boolean isDateAlone, boolean withMetaInfo, boolean areAllColumnsUnique, boolean capitalizeFunction) throws JSONException
    {
        // Used for date dimensions. It sets no sort and no window function and keeps the caller's
        // isDateAlone and withMetaInfo.
        return getInterpretedColumnPhrase(entityType, column, function, null, dbDetails, SortType.NO_SORT, false, makePlural, isDateAlone, withMetaInfo, areAllColumnsUnique, capitalizeFunction);
    }

    private InterpretedQueryPhrase getInterpretedColumnPhrase(String entityType, IColumn column, String function, String windowFunction,DBDetails dbDetails, SortType sortTypeApplied, boolean isSortTypeRequired, boolean makePlural, boolean areAllColumnsUnique, boolean capitalizeFunction) throws JSONException
    {
        // Used for measures. It keeps the window function and sort settings and sets isDateAlone
        // false and withMetaInfo true.
        return getInterpretedColumnPhrase(entityType, column, function, windowFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, false, true, areAllColumnsUnique, capitalizeFunction);
    }   
	/**
	 * These words and template slot names are shared by the phrase builders below. SPACE also
	 * serves as the token separator in getRelativeDateValue.
	 */
	private static final String AS = "as";
	private static final String IN = "in"; 
	private static final String OF = "of";
	private static final String FOR = "for";
	private static final String EACH = "each";
	private static final String SORT = "sort";
	private static final String SPACE = " ";
	private static final String EMPTY_STRING = "";
	private static final String MEASURE = "measure";
	private static final String COLUMN = "column";
	private static final String DIMENSION = "dimension";
	private static final String WINDOW_FUNCTION = "window_function";
	private static final String FUNCTION = "function";
	
	/**
	 * Of the window functions placed before the column, only these two display names produce a
	 * prefix. Any other prefix-position function adds nothing.
	 */
	private static final String DIFFERENCE = "difference";
	private static final String PERCENTAGE_OF_DIFFERENCE = "percentage of difference";	
	
	/**
	 * Returns the InterpretedQueryPhrase object for the given IColumn object
	 * @param entityType - entity type passed along with the column to its span and JSON
	 * @param column - IColumn object for which the phrase need to be generated
	 * @param function - function name if the IColumn object is to be interpreted with a function
	 * @param windowFunction - window function to be applied
	 * @param dbDetails - not used here
	 * @param sortTypeApplied - SortType to use for sorting
	 * @param isSortTypeRequired - true to get sorting added to the phrase or else false
	 * @param makePlural - true to get plural version for this IColumn or else false
	 * @param isDateAlone - true if the IColumn object is a DATE column and need to be interpretted alone
	 * @param withMetaInfo - true to get the column added after the date function
	 * @param areAllColumnsUnique - not used here
	 * @param capitalizeFunctionFirstLetter - true to capitalize the first letter of the function names
	 * @return the generated InterpretedQueryPhrase object for this IColumn object
	 */
	private InterpretedQueryPhrase getInterpretedColumnPhrase(String entityType, IColumn column, String function, String windowFunction, DBDetails dbDetails, SortType sortTypeApplied, boolean isSortTypeRequired, boolean makePlural, boolean isDateAlone, boolean withMetaInfo, boolean areAllColumnsUnique, boolean capitalizeFunctionFirstLetter) throws JSONException {
		
		// Starts rendering one column, the shared building block for every measure, dimension and
		// criterion phrase in the narration.
		column.getIDHolder();
		// Template slot name: "measure", "dimension", "criteriakey" or "column", followed by the
		// getIndex number, e.g. "measure2" for the second measure. It stands in for the column
		// name in the template output.
		String columnEntityTypeName = column instanceof IMeasure ? MEASURE : (column instanceof IDimension ? DIMENSION : column instanceof ICriteria ? "criteriakey" : COLUMN);
		Integer index = getIndex(column);
		if(index != null){
			columnEntityTypeName += index;
		}
		boolean isTableAlone = false;
		ColumnType columnType = column.getColumnType();
		String tableName = column.getTableName();
		String columnNamesCompleteList = null;
		String fullColumnName = null; 
		
		// A table-alone column is shown by its table name with an empty column name. When no
		// function is given, it also gets a template slot ending in "table".
		if(!column.isTableAlone()){
			columnNamesCompleteList = column.getDisplayColumnName();
			fullColumnName = column.getColumnName();
			
		}else{
			isTableAlone = true;
			columnNamesCompleteList = tableName;
			fullColumnName = "";
		}
		// The plural form replaces the display name in all the outputs built below.
		if (makePlural) {
			columnNamesCompleteList = LinguisticAPIUtil.pluralize(columnNamesCompleteList);
		}
		
		
		StringBuilder columnPhrase = new StringBuilder("");
		StringBuilder columnPhraseHTML = new StringBuilder("");
		StringBuilder columnTemplate = new StringBuilder();
		JSONArray columnPhraseJSONArray=new JSONArray();
		
		// Position 0, meaning no window function, adds neither a prefix nor a suffix. Position 1
		// puts the phrase before the column with "in", and position 2 with "of".
		Integer windowFunctionPos = 0;
		String displayWindowFunction=null;
		// getDisplayWindowFunction turns the type string into display words, and
		// getWindowFunctionPos decides where those words go.
		if(windowFunction!=null){
			displayWindowFunction =  QueryInterpreterUtil.getDisplayWindowFunction(windowFunction);
			windowFunctionPos = QueryInterpreterUtil.getWindowFunctionPos(displayWindowFunction);
		}
		
		// A null function renders only table-alone columns. Any other column with a null function
		// yields empty phrases apart from a possible sort phrase.
		if(function != null){
			if(windowFunctionPos==1){//Prefix
				if(displayWindowFunction.equals(DIFFERENCE) || displayWindowFunction.equals(PERCENTAGE_OF_DIFFERENCE)){
					
					if(capitalizeFunctionFirstLetter) {
						displayWindowFunction = LinguisticAPIUtil.capitalizeFirstLetter(displayWindowFunction);  
					}
					
					columnPhraseHTML.append(QueryInterpreterUtil.getWindowFunctionHtmlSpan(displayWindowFunction)).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(IN));
						
					columnPhrase.append(displayWindowFunction).append(SPACE).append(IN);
					columnTemplate.append(WINDOW_FUNCTION).append(SPACE).append(IN);
					
					columnPhraseJSONArray.put(QueryInterpreterUtil.getWindowFunctionJSON(displayWindowFunction));
					columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
					columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(IN));
				}
			}
			else if(windowFunctionPos==2){//Suffix
				
				if(capitalizeFunctionFirstLetter) {
					displayWindowFunction = LinguisticAPIUtil.capitalizeFirstLetter(displayWindowFunction);  
				}
				
				columnPhraseHTML.append(QueryInterpreterUtil.getWindowFunctionHtmlSpan(displayWindowFunction)).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(OF));
				
				columnPhrase.append(displayWindowFunction).append(SPACE).append(OF);
				
				columnTemplate.append(WINDOW_FUNCTION).append(SPACE).append(OF);
				
				columnPhraseJSONArray.put(QueryInterpreterUtil.getWindowFunctionJSON(displayWindowFunction));
				columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
				columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(OF));
			}
			
			
			// The function string chooses the wording: a bare name for measure, range and
			// dimension; the function word before the column for aggregates and statistics;
			// "number of unique" for dc; "for each" or "in" wording for date functions. Anything
			// else, including the empty string, gives the bare name.
			switch(function){
				case "measure":
				case "range":
				case "dimension":
								columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName, entityType));
								columnPhrase.append(columnNamesCompleteList);
								columnTemplate.append(columnEntityTypeName);
								columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));
								break;
				case "max" :
				case "min" :
				case "average" :
				case "sum" : 
								// When the axis label was modified, the function word is left out
								// and only the column name is shown.
								if(!(InsightColumnUtil.isAxisLabelModified(column))) {
								columnPhraseHTML.append(QueryInterpreterUtil.getFunctionHtmlSpan(QueryInterpreterUtil.getFunctionDisplayName(function, capitalizeFunctionFirstLetter)));
								columnPhrase.append(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)).append(SPACE);	
								columnPhraseJSONArray.put(QueryInterpreterUtil.getFunctionJSON(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								}
								columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName,entityType));
								columnPhrase.append(columnNamesCompleteList);	
								columnTemplate.append(FUNCTION).append(SPACE).append(columnEntityTypeName);
								
								columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));
								break;
				// Follows the same axis-label rule as above, and the template slot is "function
				// <slot>" as for the other aggregates.
				case "stddev" :
				case "variance" :
				case "count" :
				case "mode" :
				case "median" :
				case "percentile" :
					
								if(!(InsightColumnUtil.isAxisLabelModified(column))) {
								columnPhraseHTML.append(QueryInterpreterUtil.getFunctionHtmlSpan(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter))).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(OF)).append(SPACE);
								columnPhrase.append(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)).append(SPACE);
								columnPhraseJSONArray.put(QueryInterpreterUtil.getFunctionJSON(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(OF));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								}
								columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName, tableName,entityType));
								columnPhrase.append(columnNamesCompleteList);	
								columnTemplate.append(FUNCTION).append(SPACE).append(columnEntityTypeName);
								
								columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));
								break;
				// Distinct count: the HTML and JSON spell out "number of unique", the text uses
				// the display name from the one-argument getFunctionDisplayName, and the column
				// name is pluralized in the text and HTML.
				case "dc" : 
								if(!(InsightColumnUtil.isAxisLabelModified(column))) {
								columnPhraseHTML.append(QueryInterpreterUtil.getFunctionHtmlSpan("number")).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(OF)).append(SPACE).append(QueryInterpreterUtil.getFunctionHtmlSpan("unique")).append(SPACE);
								columnPhrase.append(QueryInterpreterUtil.getFunctionDisplayName(function)).append(SPACE);
								columnPhraseJSONArray.put(QueryInterpreterUtil.getFunctionJSON("number"));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(OF));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getFunctionJSON("unique"));
								columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
								}
								columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(LinguisticAPIUtil.pluralize(columnNamesCompleteList), fullColumnName, tableName,entityType));
								columnPhrase.append(LinguisticAPIUtil.pluralize(columnNamesCompleteList));	
								columnTemplate.append(FUNCTION).append(SPACE).append(columnEntityTypeName);
								
								columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));
								break;
				// All date functions share this rendering, and the template uses the generic slot
				// "date_function".
				case "year":		
				case "quarter": 
				case "absquarter": 
				case "month" :
				case "absmonth" : 
				case "week" :
				case "absweek" :
				case "day" :
				case "hour" : 
				case "datetime": 
				case "fulldate" :	
				case "weekday" :
				case "date" : 
								// When not alone, the phrase reads "for each <function>", plus "
								// in <column>" when withMetaInfo is set. In that case the JSON
								// carries the function as a function token rather than a
								// date-function token.
								if(!isDateAlone){
									columnPhraseHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan(FOR)).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(EACH)).append(SPACE)
											.append(QueryInterpreterUtil.getDateFunctionHtmlSpan(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter),fullColumnName, tableName));
									columnPhrase.append(FOR).append(SPACE).append(EACH).append(SPACE).append(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter));
									
									columnTemplate.append(FOR).append(SPACE).append(EACH).append(SPACE).append("date_function");
									
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(FOR));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(EACH));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
										
									if(withMetaInfo){
										columnPhraseHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan(IN)).append(SPACE).append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName,entityType));
										
										columnPhrase.append(SPACE).append(IN).append(SPACE).append(columnNamesCompleteList);
										
										columnTemplate.append(SPACE).append(IN).append(SPACE).append(columnEntityTypeName);
										
										columnPhraseJSONArray.put(QueryInterpreterUtil.getFunctionJSON(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)));
										columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
										columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(IN));
										columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
										
										columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName,tableName,entityType));
										
									}else{
										columnPhraseJSONArray.put(QueryInterpreterUtil.getDateFunctionJSON(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter),fullColumnName, tableName));
									}
								}else{
									columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName,entityType)).append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(IN)).append(SPACE)
													.append(QueryInterpreterUtil.getDateFunctionHtmlSpan(LinguisticAPIUtil.pluralize(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)),fullColumnName, tableName));
										
									columnPhrase.append(SPACE).append(columnNamesCompleteList).append(SPACE).append(IN).append(SPACE).append(LinguisticAPIUtil.pluralize(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter)));
									
									columnTemplate.append(SPACE).append(columnNamesCompleteList).append(IN).append(SPACE).append("date_function");
									
									columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName,tableName,entityType));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(IN));
									columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
									
									columnPhraseJSONArray.put(QueryInterpreterUtil.getDateFunctionJSON(QueryInterpreterUtil.getFunctionDisplayName(function,capitalizeFunctionFirstLetter),fullColumnName, tableName));
								}									
								break;
				default: 
								columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName,entityType));
								columnPhrase.append(columnNamesCompleteList);	
								columnTemplate.append(columnEntityTypeName);
								
								columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));
							
			}

		} else if(isTableAlone){
			columnPhraseHTML.append(QueryInterpreterUtil.getColumnHtmlSpan(columnNamesCompleteList, fullColumnName,tableName,entityType));
			columnPhrase.append(columnNamesCompleteList);
			columnTemplate.append(columnEntityTypeName + "table");
			
			columnPhraseJSONArray.put(QueryInterpreterUtil.getColumnJSON(columnNamesCompleteList, fullColumnName, tableName,entityType));

		}

		
		
		// Sort wording needs both a requested sort and a real applied sort. A null string from
		// getSortingTypeString drops it.
		if(isSortTypeRequired && sortTypeApplied != null && !sortTypeApplied.equals(SortType.DEFAULT) && !sortTypeApplied.equals(SortType.NO_SORT)){
			String sortString=QueryInterpreterUtil.getSortingTypeString(sortTypeApplied, entityType, columnType);
			if(sortString!=null){
				columnPhraseHTML.append(QueryInterpreterUtil.getDefaultHtmlSpan(IN)).append(SPACE).append(QueryInterpreterUtil.getSortTypeHTML(sortString));
				columnPhrase.append(IN).append(SPACE).append(sortString);
				
				columnTemplate.append(IN).append(SPACE).append(SORT);
				
				columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(IN));
				columnPhraseJSONArray.put(QueryInterpreterUtil.getOthersJSON(SPACE));
				columnPhraseJSONArray.put(QueryInterpreterUtil.getSortJSON(sortString));				
			}
		}
		return new InterpretedQueryPhrase(columnPhrase.toString(), columnPhraseHTML.toString(), columnTemplate.toString(), columnPhraseJSONArray);
	}
	
	/**
	 * Returns the visualization type phrase
	 * @param visualizationType - the visualizationType to be interpreted
	 * @return the InterpretedQueryPhrase for the visualiaztion type 
	 */
	private InterpretedQueryPhrase interpretVisualizationType(VisualizationType visualizationType) {
		
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		
		StringBuilder queryTemplate = new StringBuilder();
		
		JSONArray queryWithMeta=new JSONArray();
		
		try{
			// A null or empty display string yields empty phrases, so unsupported types add
			// nothing. Otherwise the phrase is " as <type>", with template " as report_type".
			String visualizationTypeString = QueryInterpreterUtil.getVisualizationTypeDisplayString(visualizationType);

			if(visualizationTypeString!=null && !visualizationTypeString.isEmpty()){
				query.append(SPACE).append(AS).append(SPACE);
				queryInHTML.append(SPACE).append(QueryInterpreterUtil.getDefaultHtmlSpan(AS)).append(SPACE);
				
				queryTemplate.append(SPACE).append(AS).append(SPACE);
				
				queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(SPACE));
				queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(AS));
				queryWithMeta.put(QueryInterpreterUtil.getOthersJSON(SPACE));
				
				query.append(visualizationTypeString);
				queryInHTML.append(QueryInterpreterUtil.getReportTypeHtmlSpan(visualizationTypeString));
				
				queryTemplate.append("report_type");
				
				queryWithMeta.put(QueryInterpreterUtil.getReportTypeJSON(visualizationTypeString));
				
			}
		}catch(Exception e){
			LOGGER.log(Level.SEVERE, "Exception occured whiule interpretVisualizationType",e);
		}
		
		return new InterpretedQueryPhrase(query.toString(), queryInHTML.toString(), queryTemplate.toString(), queryWithMeta);
	}	
	
	/**
	 * Lowercases the given value and drops its "1" tokens
	 * @param value - the relative date value
	 * @return the value without the "1" tokens
	 */
	private String getRelativeDateValue(String value){
		// "Last 1 Month" becomes "last month". Only whole tokens equal to "1" are removed, so "10"
		// and "21" stay.
		value = value.toLowerCase();
		String tokens[] = value.split(SPACE);
		StringBuilder valueBuilder = new StringBuilder("");
		for(int i=0;i<tokens.length;i++){
			if(!tokens[i].equals("1")){
				valueBuilder.append(tokens[i]).append(SPACE);
			}
		}
		// The trailing space after the last kept token is trimmed. A value made only of "1" tokens
		// becomes empty.
		return valueBuilder.toString().trim();
	}
	
	/**
	 * Used to get the include/exclude phrase for the criteria
	 * @param isCriteriaIncluded - true if criteria is include or else false to exclude
	 * @return the include/exclude phrase
	 */
	private String getIncludePhrase(Boolean isCriteriaIncluded){
		// Callers treat a non-empty result as a negation. A null Boolean fails when unboxed here.
		if(isCriteriaIncluded)
			return EMPTY_STRING;
		else
			return "not";
	}	

	/**
	 * Assembles "[column] [negation] [preposition] <values>" with a space after each part. The
	 * column and preposition appear only with withMetaInfo, so without it an excluded value reads
	 * "not <values> ".
	 */
	private  InterpretedQueryPhrase getDateCriteriaPhraseHtmlSpan(InterpretedQueryPhrase interpretedColumnPhrase, InterpretedQueryPhrase interpretedPrePosPhrase, InterpretedQueryPhrase interpretedNegPhrase, InterpretedQueryPhrase interpretedCriteriaValuePhrase, boolean withMetaInfo) throws JSONException {
			
		StringBuilder queryPhraseBuilder = new StringBuilder();
		StringBuilder queryPhraseHTMLBuilder= new StringBuilder();
		StringBuilder queryTemplate= new StringBuilder();
		
		JSONArray queryJSONArr= new JSONArray();
		
		if(withMetaInfo) {
			queryPhraseBuilder.append(interpretedColumnPhrase.getQueryPhrase());
			queryPhraseHTMLBuilder.append(interpretedColumnPhrase.getQueryHTMLPhrase());
			queryTemplate.append(interpretedColumnPhrase.getQueryTemplate());
			queryJSONArr= appendJSONArrays(queryJSONArr, interpretedColumnPhrase.getQueryJSONPhrase());
			
			queryPhraseBuilder.append(" ");
			queryPhraseHTMLBuilder.append(" ");
			queryTemplate.append(" ");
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
		return new InterpretedQueryPhrase(queryPhraseBuilder.toString(), queryPhraseHTMLBuilder.toString(), queryTemplate.toString(),queryJSONArr);

	}

	/**
	 * Relative date filter: each value is cleaned by getRelativeDateValue, and values are joined
	 * with "," and "or", so ["Last 1 Month", "This 1 Year"] gives "last month or this year".
	 * getDateCriteriaPhraseHtmlSpan then combines the pieces.
	 */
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
			// The value is cleaned before it is wrapped, so the HTML and JSON carry the cleaned
			// form too.
			String refinedValue = getRelativeDateValue(criterionValues[i]);
			String htmlSpannedCriterionValue = QueryInterpreterUtil.getDateCriteriaHtmlSpan(refinedValue, criterion.getColumnName(), criterion.getTableName());
			if(i == criterionValues.length - 2) {
				columnValueHTMLBuilder.append(htmlSpannedCriterionValue).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("or")).append(" ");
				columnValueBuilder.append(refinedValue).append(" ").append("or").append(" ");
				queryTemplate.append("date_criteria").append(" ").append("or").append(" ");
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

		// The column phrase uses the criterion's own function and is shown only when withMetaInfo
		// is true.
		InterpretedQueryPhrase interpretedColumnPhrase= getInterpretedColumnPhrase( "criteriaKey", criterion, criterionFunction, dbDetails, false, areAllColumnsUnique);

		// The preposition depends on the criterion type, and its template slot is the preposition
		// word itself.
		String preposition= QueryInterpreterUtil.getPrePreposition(criterionType);

		String htmlSpannedPrePosition= QueryInterpreterUtil.getDefaultHtmlSpan(preposition);
		
		JSONArray prepositionJSONArray= new JSONArray();
		prepositionJSONArray.put(QueryInterpreterUtil.getOthersJSON(preposition));
		
		InterpretedQueryPhrase interpretedPrepPhrase= new InterpretedQueryPhrase(preposition, htmlSpannedPrePosition, preposition, prepositionJSONArray);
		
		String negationPhrase= this.getIncludePhrase(criterion.isCriteriaIncluded());
		
		InterpretedQueryPhrase interpretedNegationPhrase= null;
		// Only an excluded criterion gets a negation part. An included one passes null.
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
		// For dates, "x to y" gives "in between x and y", "to y" gives "upto y" and "from x" gives
		// "from x". For other columns, "to" is matched anywhere and each side goes through
		// QueryInterpreterUtil.getNumValue, giving "in between", "greater than" for "x and above"
		// or "less than" for "x and below". When nothing matches, null is returned and callers
		// keep the original value.
		String startValue=null;
		String endValue=null;
		if(columnType== ColumnType.DATE){
			// The whole word "to" is matched, so month names such as "october" stay intact.
			if(data.matches("(?s).*\\bto\\b.*")) {
				String[] tempTokens= data.split("\\bto\\b");
				if(tempTokens[0].length()>0) {
					startValue= tempTokens[0].trim(); 
					endValue= tempTokens[1].trim();
				}else {
					endValue= tempTokens[1].trim();
				}
			}else if(data.contains("from")) {
				startValue= data.replaceAll("from", "").trim();
			}  
			if(startValue!=null && endValue!=null) {
				return new StringBuilder().append("in between ").append(startValue).append(" ").append("and").append(" ").append(endValue).toString();
			}else if(startValue!=null) {
				return "from "+startValue;
			}else if(endValue!=null) {
				return "upto "+endValue;
			}

		}else {
			// Here "to" is matched as a plain substring, unlike the whole-word match used for
			// dates.
			if(data.contains("to")) {
				String[] tempTokens= data.split("to");
				if(tempTokens[0].length()>0) {
					startValue= QueryInterpreterUtil.getNumValue(tempTokens[0].trim()); 
					endValue= QueryInterpreterUtil.getNumValue(tempTokens[1].trim());
				}else {
					endValue= QueryInterpreterUtil.getNumValue(tempTokens[1].trim());
				}
			}else if(data.contains("below")) {
				// Only the part before "and below" is used, and it becomes the upper bound of
				// "less than".
				String[] tempTokens= data.split("and below");
				if(tempTokens.length>0 && tempTokens[0].length()>0) {
					endValue= QueryInterpreterUtil.getNumValue(tempTokens[0]); 
				}
			}else if(data.contains("above")) {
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
	 * "jan 2020" gives the full form from getMonthFullForm followed by " 2020". An unknown month,
	 * or a value with no year token (the index lookup throws), gives null.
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
	
	/**
	 * Absolute date filter: values are reworded for absmonth and range types and joined with ","
	 * and "or". The result is built as "[not] <preposition> <values>", prefixed with the column
	 * phrase when withMetaInfo is set.
	 */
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
			
			String lowerCasedCriteriaValue = criteriaValue.toLowerCase();
			// absmonth values like "jan 2020" become the full month name plus the year. Values of
			// other non-range types keep their original casing.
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
		
		InterpretedQueryPhrase interpredColumnPhrase= getInterpretedColumnPhrase( "criteriaKey", criterion, criterionFunction, dbDetails, false, areAllColumnsUnique);

		String preposition= QueryInterpreterUtil.getPrePreposition(criterionType);
		
		String htmlSpannedPrePosition= QueryInterpreterUtil.getDefaultHtmlSpan(preposition);
		
		JSONArray prepositionJSONArray= new JSONArray();
		prepositionJSONArray.put(QueryInterpreterUtil.getOthersJSON(preposition));
		
		InterpretedQueryPhrase interpretedPrepPhrase= new InterpretedQueryPhrase(preposition, htmlSpannedPrePosition, "preposition", prepositionJSONArray);
		

		String negationPhrase= getIncludePhrase(criterion.isCriteriaIncluded());
		
		StringBuilder miscCriteriaHTMLPhraseBuilder= new StringBuilder("");
		StringBuilder miscCriteriaPhraseBuilder= new StringBuilder("");
		StringBuilder miscCriteriaTemplate= new StringBuilder("");

		JSONArray miscCriteriaJSONArr= new JSONArray();
		

		if(negationPhrase!=null && negationPhrase.length()>0) {
			String htmlSpannedNegationPhrase= QueryInterpreterUtil.getNegationHtmlSpan(negationPhrase);
			miscCriteriaHTMLPhraseBuilder.append(htmlSpannedNegationPhrase).append(" ");
			miscCriteriaPhraseBuilder.append(negationPhrase).append(" ");
			miscCriteriaTemplate.append(negationPhrase).append(" ");
			miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(negationPhrase));
			miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
		}
		// interpretedPrepPhrase is always built above, so the preposition is always written. Its
		// template slot is the word "preposition".
		if(interpretedPrepPhrase!=null) {
			miscCriteriaHTMLPhraseBuilder.append(htmlSpannedPrePosition).append(" ");
			miscCriteriaPhraseBuilder.append(preposition).append(" ");
			miscCriteriaTemplate.append("preposition").append(" ");
			miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(preposition));
			miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
		}
		miscCriteriaHTMLPhraseBuilder.append(criterionValueHTMLBuilder);
		miscCriteriaPhraseBuilder.append(criterionValueBuilder);
		miscCriteriaTemplate.append(queryTemplate);
		
		miscCriteriaJSONArr= appendJSONArrays(miscCriteriaJSONArr, criterionValueJSONArr);
		
		
		String interpretedQuery="";
		String interpretedHTMLQuery="";
		String interpretedQueryTemplate="";
		JSONArray interpretedQueryJSON= new JSONArray();
		// withMetaInfo puts the column phrase first, separated by a space. Without it, the phrase
		// starts at the negation or the preposition.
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

		return new InterpretedQueryPhrase(interpretedQuery, interpretedHTMLQuery,interpretedQueryTemplate, interpretedQueryJSON);
	}
	
	

	/**
	 * Seasonal criterion merged with a date dimension. Values are reworded by type: "5" for a day
	 * becomes "day 5", and months, quarters and weekdays take full forms when known. An included
	 * criterion reads "every <values> [in <column>]", and an excluded one reads "each <type name>
	 * [in <column>] except <values>". The column part appears only when needIncludeCriteriaPhrase
	 * is set, which the caller does for two or more pairs.
	 */
	private InterpretedQueryPhrase getDateFunctionFilterMergedPhrase(ICriteria criteria, DBDetails dbDetails, boolean needIncludeCriteriaPhrase, boolean areAllColumnsUnique) throws JSONException {
		StringBuilder criteriaValueSBForIP = new StringBuilder("");
		StringBuilder innerHTMLCriteriaSB = new StringBuilder("");
		StringBuilder criteriaTemaplate = new StringBuilder();
		JSONArray criteriaJSONArr = new JSONArray();
		String[] dateVals = criteria.getCriteriaValues();
		String dateFilterBy = AnalyticsInterpretationUtil.getCriteriaTypeInString(criteria.getCriteriaType());
		AnalyticsInterpretationUtil.getFunctionTypeInString(criteria.getFunction());
		for(int dateValIndex = 0; dateValIndex < dateVals.length; dateValIndex++) {
			String dateVal = dateVals[dateValIndex];
			String lowerCaseDateVal = dateVal.toLowerCase();
			if(dateFilterBy.equals("absmonth")) {
				String temp = getRefinedActualMonthValue(lowerCaseDateVal);
				if(temp != null) {
					dateVal = temp;
				}
			}
			else if(dateFilterBy.equals("day")) {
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
			String htmlDateVal = QueryInterpreterUtil.getDateCriteriaHtmlSpan(dateVal, criteria.getColumnName(), criteria.getTableName());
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

		// getIncludePhrase returns "" for an included criterion, which takes the first branch. For
		// an excluded criterion, "except " is written instead of "not".
		String includeQueryPhrase = getIncludePhrase(criteria.isCriteriaIncluded());
		String filterAppendingPhrase = "";
		if((includeQueryPhrase == null) || (includeQueryPhrase.length() <= 0)) {
			includeQueryPhrase = "";
			filterAppendingPhrase = "every ";
		}
		else {
			includeQueryPhrase = "except ";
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

		// The reference comparison works because the included branch assigned the literal "",
		// which Java interns as the same string object.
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
			if(needIncludeCriteriaPhrase) {
				finalInterpretedQueryPhraseSB.append("in").append(" ").append(criteria.getDisplayColumnName());
				interpretedQueryTemplateSB.append("in").append(" ").append("criteriakey");
				htmlFinalWholePhraseSB.append(QueryInterpreterUtil.getDefaultHtmlSpan("in")).append(" ")
				.append(QueryInterpreterUtil.getColumnHtmlSpan(criteria.getColumnName(), criteria.getDisplayColumnName(), criteria.getTableName(), "criteriaKey")).append(" ");
				columnPhraseJSONArr.put(QueryInterpreterUtil.getOthersJSON("in"));
				columnPhraseJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
				columnPhraseJSONArr.put(QueryInterpreterUtil.getColumnJSON(criteria.getColumnName(), criteria.getDisplayColumnName(), criteria.getTableName(), "criteriaKey"));
			}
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

		return new InterpretedQueryPhrase(finalInterpretedQueryPhraseSB.toString(), htmlFinalWholePhraseSB.toString(), interpretedQueryTemplateSB.toString(), columnPhraseJSONArr);
	}

	/**
	 * Joins criterion values, putting "or" before the last one in each output and wrapping each
	 * value as a criteria token. It is used for ranking criteria.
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
		return new InterpretedQueryPhrase(criteriaValueSBForIP.toString(), innerHTMLCriteriaSB.toString(), interpretedQueryTemplateSB.toString(), criteriaJSONArr);
	}

	/**
	 * RANKING gives "<values> <column>" when isTwoColumnHavingSameFuntions is true and " in terms
	 * of <column>" otherwise. RANKING_PCT adds " percentage" to either form. Any other criteria
	 * type yields empty phrases.
	 */
	private InterpretedQueryPhrase getTopBottomCriteriaPhrase(ICriteria criteria, Boolean isTwoColumnHavingSameFuntions, DBDetails dbDetails, boolean areAllColumnsUnique) throws JSONException {
		String dateFuntype = AnalyticsInterpretationUtil.getFunctionTypeInString(criteria.getFunction());
		String filterBy = AnalyticsInterpretationUtil.getCriteriaTypeInString(criteria.getCriteriaType());
		// The values and the column phrase are both built first, and the criteria type then
		// decides which of them are used.
		InterpretedQueryPhrase finalInterpretedCriteriaValuePhrase = getCriteriaValuePhrase(criteria, dbDetails);
		InterpretedQueryPhrase finalInterpretedColumnPhrase = getInterpretedColumnPhrase("criteriaKey", criteria, dateFuntype, dbDetails, Boolean.FALSE.booleanValue(), areAllColumnsUnique);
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
		return new InterpretedQueryPhrase(finalInterpretedPhrase, htmlFinalPhrase, interpretedQueryTemplateSB.toString(), allExpJSONArr);
	}

  
  /**
   * Non-date criterion: "<column> [not] [equal to | as] <values>". For individualvalues, measure
   * columns add "equal to" and dimension columns add "as". Range values are reworded by
   * getRangeDataPhrase and get the pluralized unit appended.
   */
  private InterpretedQueryPhrase getStringNumericCriteriaPhrase(ICriteria criterion,DBDetails dbDetails,boolean areAllColumnsUnique) throws JSONException{
    StringBuilder criterionValueBuilder = new StringBuilder("");    
    StringBuilder criterionValueHTMLBuilder = new StringBuilder("");
    StringBuilder queryTemplate = new StringBuilder("");
    JSONArray criterionValueJSONArr = new JSONArray();
    String type = null;
    // The JSON type of each value token depends on whether the column type counts as a measure.
    if(AnalyticsUtil.isEntityTypeMeasure(criterion.getColumnType())){
      type = "numericcriteria";
    }
    else{
      type = "criteria";
    }
    String[] criterionValues = null;
    // A display criteria string, when set on a Criteria or InsightCriteria, replaces all the
    // values with that one string.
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
    for(int i=0;i< criterionValues.length;i++){
      String criteriaValue = criterionValues[i];
      String lowerCasedCriteriaValue = criteriaValue.toLowerCase();
      if(criterionType.equals("range")) {
        String refinedCriteriaValue = getRangeDataPhrase(lowerCasedCriteriaValue, criterion.getColumnType());
        if(refinedCriteriaValue != null){
          criteriaValue = refinedCriteriaValue;
        }
        // The unit is added only for range criteria, after rewording, in its English plural.
        if(criteriaUnit != null){
          criteriaValue = criteriaValue+" "+LinguisticAPIUtil.pluralize(criteriaUnit,Language.ENGLISH);
        }
      }
      String htmlSpannedCriterionValue = QueryInterpreterUtil.getDateCriteriaHtmlSpan(criteriaValue, criterion.getColumnName(),criterion.getTableName());
      // Values join as "a , b or c". With [East, West] and type individualvalues on a dimension,
      // the text is "<column> as East or West".
      if(i == (criterionValues.length-2) ){
        criterionValueHTMLBuilder.append(htmlSpannedCriterionValue).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("or")).append(" ");
        criterionValueBuilder.append(criteriaValue).append(" ").append("or").append(" ");
        queryTemplate.append("criteria").append(" ").append("or").append(" ");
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
    
    // The column phrase always leads this phrase, unlike the date filters, where it depends on
    // withMetaInfo.
    InterpretedQueryPhrase interpredColumnPhrase = getInterpretedColumnPhrase("criteriaKey", criterion, criterionFunction, dbDetails, Boolean.FALSE.booleanValue(),areAllColumnsUnique);
    String negationPhrase = getIncludePhrase(criterion.isCriteriaIncluded());
    
    StringBuilder miscCriteriaHTMLPhraseBuilder = new StringBuilder("");
    StringBuilder miscCriteriaPhraseBuilder = new StringBuilder("");
    StringBuilder miscQueryTemplate = new StringBuilder("");
    JSONArray miscCriteriaJSONArr =  new JSONArray();
    if(negationPhrase != null && negationPhrase.length() > 0 ){
      String htmlSpannedNegationPhrase = QueryInterpreterUtil.getNegationHtmlSpan(negationPhrase);
      miscCriteriaHTMLPhraseBuilder.append(htmlSpannedNegationPhrase).append(" ");
      miscCriteriaPhraseBuilder.append(negationPhrase).append(" ");
      miscQueryTemplate.append("negation").append(" ");
      miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(negationPhrase));
      miscCriteriaJSONArr.put(QueryInterpreterUtil.getOthersJSON(" "));
    }
    // Connecting words are added only for individualvalues. Other types, such as range, go
    // straight from the column and any negation to the values.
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
    
    miscCriteriaHTMLPhraseBuilder.append(criterionValueHTMLBuilder);
    miscCriteriaPhraseBuilder.append(criterionValueBuilder);
    miscQueryTemplate.append(queryTemplate);
    miscCriteriaJSONArr = appendJSONArrays(miscCriteriaJSONArr, criterionValueJSONArr);
    String interpretedQuery = interpredColumnPhrase.getQueryPhrase()+" "+miscCriteriaPhraseBuilder.toString();
    String interpretedHTMLQuery = interpredColumnPhrase.getQueryHTMLPhrase()+" "+miscCriteriaHTMLPhraseBuilder.toString();
    String interpretedQueryTemplate = interpredColumnPhrase.getQueryTemplate()+" "+miscQueryTemplate.toString();
    JSONArray jsonArray =  new JSONArray();
    jsonArray = appendJSONArrays(jsonArray, interpredColumnPhrase.getQueryJSONPhrase());
    jsonArray = appendJSONArrays(jsonArray, miscCriteriaJSONArr);    
    return new InterpretedQueryPhrase(interpretedQuery, interpretedHTMLQuery, interpretedQueryTemplate, jsonArray);    
  }
  
  /**
   * Seasonal filter: day and hour values get a prefix word, and quarter, month and weekday values
   * take full forms when known. Values are joined with "," and "or" and combined by
   * getDateCriteriaPhraseHtmlSpan, where includeColumnPhrase adds the column and the preposition.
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
    String preposition = QueryInterpreterUtil.getPrePreposition(criterionType);
    String htmlSpannedPrePosition = QueryInterpreterUtil.getDefaultHtmlSpan(preposition);
    JSONArray prepositionJSONArray = new JSONArray();
    prepositionJSONArray.put(QueryInterpreterUtil.getOthersJSON(preposition));
    InterpretedQueryPhrase interpretedPrepPhrase = new InterpretedQueryPhrase(preposition,htmlSpannedPrePosition,"preposition",prepositionJSONArray);
    String negationPhrase = getIncludePhrase(criterion.isCriteriaIncluded());
    InterpretedQueryPhrase interpretedNegationPhrase = null;
    if(negationPhrase != null && negationPhrase.length() > 0 ){
      String htmlSpannedNeg = QueryInterpreterUtil.getDefaultHtmlSpan(negationPhrase);
      JSONArray negJSONArray = new JSONArray();
      negJSONArray.put(QueryInterpreterUtil.getOthersJSON(negationPhrase));
      interpretedNegationPhrase = new InterpretedQueryPhrase(negationPhrase,htmlSpannedNeg,negationPhrase,negJSONArray);
    }
    // includeColumnPhrase is the caller's withMetaInfo, so a seasonal filter inside a forecast
    // phrase is shown without its column.
    return getDateCriteriaPhraseHtmlSpan(interpretedColumnPhrase, interpretedPrepPhrase, interpretedNegationPhrase, interpretedColValuePhrase,includeColumnPhrase);
  }
  
  private InterpretedQueryPhrase getInterpretedDateFilterPhrase(ICriteria criterion,boolean withMetaInfo,DBDetails dbDetails,boolean areAllColumnsUnique) throws JSONException{
    String criterionFunction = AnalyticsInterpretationUtil.getFunctionTypeInString(criterion.getFunction());
    // Dispatches on the criterion's function: relative, seasonal, and anything else as an actual
    // date.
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
  
  /**
   * All non-date, non-ranking criteria share this one renderer.
   */
  private InterpretedQueryPhrase getInterpretedFilterPhrase(ICriteria criterion,DBDetails dbDetails,boolean areAllColumnsUnique) throws JSONException{
    return getStringNumericCriteriaPhrase(criterion,dbDetails,areAllColumnsUnique);
  }
  
  /**
   * Counts the distinct columns behind the date dimensions by IDHolder, so two groupings of the
   * same column count once. The count relies on IDHolder's equals and hashCode.
   */
  private Set<IDHolder> deduplicateColumns(List<IDimension> dimensions){
    Set<IDHolder> deduplicatedColumns = new HashSet<IDHolder>();
    for(IColumn column  : dimensions) {
      deduplicatedColumns.add(column.getIDHolder());
    }
    return deduplicatedColumns;
  }
}
