/*
 * Turns a parsed analytics query (measures, dimensions, criteria) into an InterpretedQuery
 * narration with plain text, HTML and a JSON token array, using XML narration templates.
 * getInterpretedQuery drives the work: preProcess first sorts the inputs into this instance's
 * lists (forecast, trend and correlation measures, non-date dimensions, date and other criteria,
 * seasonal date info) and sets the pluralize and only-date flags, so it must run before the handle
 * methods that read those lists. Each group is narrated by getEntitiesNarration into a placeholder
 * map keyed by lower-cased category. The date-function, correlation, trend and forecast steps then
 * rewrite that map by wrapping earlier entries in further templates. A last template, picked by
 * main category and sub-category, frames the whole map.
 */
package com.zoho.nlp.raz.narration;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.analytics.narration.QueryInterpreterUtil;
import com.zoho.nlp.analytics.narration.categoryfinder.CategoryFinderInterface;
import com.zoho.nlp.analytics.narration.dataHolder.InterpretedQuery;
import com.zoho.nlp.computationengine.Finder.CorrelationType;
import com.zoho.nlp.computationengine.Finder.TrendType;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.NLPForecast;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.narration.AltToken;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.narration.xml.RelativeDateFormat;
import com.zoho.nlp.narration.xml.TemplateInfo;
import com.zoho.nlp.narration.xml.core.NarratorTokenProperty;
import com.zoho.nlp.narration.xml.core.TokenWithProp;
import com.zoho.nlp.narration.xml.core.XMLNarrationEngine;
import com.zoho.nlp.narration.xml.handler.DateNarrationHandler;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomIndvCriteria;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;
import com.zoho.nlp.treedatastructure.TreeUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;

public class RAZTemplatesNarrationEngine extends RAZNarrationEngine {

    private static final Logger LOGGER = Logger.getLogger(RAZTemplatesNarrationEngine.class.getName());

    /**
     * Set by preProcess and passed to PlaceHolderUtil for every column narrated; true when there
     * are no measures or a top/bottom count is not 1, false for a top/bottom of exactly 1.
     */
    private boolean pluralize = Boolean.FALSE;
    /**
     * True only when there are no measures and every dimension is a date dimension, including the
     * case of zero dimensions; it steers sub-category choice and placeholder filling.
     */
    private boolean isOnlyDateDimensionPresent = Boolean.FALSE;
    /**
     * Measures routed by preProcess to the trend, correlation and forecast handlers; one measure
     * can sit in several of these lists.
     */
    private List<IMeasure> trendMeasureList = new LinkedList<>();
    private List<IMeasure> correlationMeasureList = new LinkedList<>();
    private List<IMeasure> forecastedMeasureList = new LinkedList<>();
    /**
     * Non-date dimensions (plus table-alone ones); getInterpretedQuery swaps this in for the
     * incoming dimension array, so date dimensions are narrated only through seasonalDateInfoList.
     */
    private List<IDimension> preProcessedDimensionList = new LinkedList<>();
    private List<ICriteria> preProcessedCriteriaList = new LinkedList<>();
    /**
     * Seasonal date criteria merged with their date dimension, plus the date dimensions left
     * unmerged, all narrated together under the DATEFUNCTION category.
     */
    private List<IColumn> seasonalDateInfoList = new LinkedList<>();
    /**
     * Date-typed criteria; groupDateCriteriaWithDimension removes the seasonal ones and
     * handleForecastMeasures may remove the single remaining one, so its contents depend on call
     * order.
     */
    List<ICriteria> dateCriteria = new ArrayList<>();
    List<ICriteria> topbottomCriteria = new ArrayList<>();
    /**
     * Criteria that end up under the criteria and top/bottom placeholders; date criteria join it
     * only when no measure has a forecast.
     */
    List<ICriteria> otherCriteria = new ArrayList<>();

    @Override
    public InterpretedQuery getInterpretedQuery(IMeasure measures[], IDimension dimensions[], ICriteria[] criteria, TrashedEntityDetails trashEntitiesDetails[],
            VisualizationType visualizationType, boolean allColumnsUniquelyIdentifiable, boolean enableFuncNarration, DBDetails dbDetails,
            VisualizationType suggestedVisualizationType, String serviceName, Language lang) throws JSONException {

        // A thread-local context is opened when none exists or the conversation new flow is off,
        // and it is tagged with the language and upper-cased service name; the flag makes the
        // finally block close only a context this call opened.
        Boolean isThreadLocalInitialised = Boolean.FALSE; 
        if (!NLPThreadLocal.isInitialized() || !NLPUtil.isConversationNewFlow()) {
            NLPThreadLocal.init();
            isThreadLocalInitialised = Boolean.TRUE;
            NLPThreadLocal.setAttribute("NLP_THREADLOCAL_QUERY_LANGUAGE", lang);
            if (serviceName != null) {
                NLPThreadLocal.setAttribute("NLP_THREADLOCAL_SERVICE_NAME", serviceName.toUpperCase());
            }
        }

        // Templates must be loaded before any XMLNarrationEngine below reads the shared templates
        // holder.
        RAZNarrationTemplatesHandler.loadTemplates(serviceName, lang);

        // Fallback result: if anything in the try block throws, this empty narration is what the
        // caller receives.
        InterpretedQuery narration = new InterpretedQuery("", "", "", new JSONArray());
        try {
            preProcess(measures, dimensions, criteria);
            // The dimensions variable now holds only the non-date dimensions, and this reduced
            // array is also what later picks the main category.
            dimensions = preProcessedDimensionList.toArray(new IDimension[preProcessedDimensionList.size()]);
            Map<String, TokenWithProp> placeHolderVsValuesMap = new HashMap<>();
            if (measures.length > 0) {
                InterpretedQuery iq = getEntitiesNarration(measures, RAZNarrationCategory.MEASURE.toString(), enableFuncNarration, lang, serviceName);
                placeHolderVsValuesMap.put(RAZNarrationCategory.MEASURE.toString().toLowerCase(), this.getDefaultPropObj(iq));
            }
            if (dimensions.length > 0) {
                InterpretedQuery iq = getEntitiesNarration(dimensions, RAZNarrationCategory.DIMENSION.toString(), enableFuncNarration, lang, serviceName);
                placeHolderVsValuesMap.put(RAZNarrationCategory.DIMENSION.toString().toLowerCase(), this.getDefaultPropObj(iq));
            }
            // Seasonal date info is narrated on its own and then folded into the dimension
            // placeholder, or into the measure placeholder when there are measures but no non-date
            // dimensions; with neither it still uses the dimension sub-category.
            if (seasonalDateInfoList.size() > 0) {
                RAZNarrationCategory dateCat = RAZNarrationCategory.DATEFUNCTION;
                InterpretedQuery iq = getEntitiesNarration(seasonalDateInfoList.toArray(new IColumn[seasonalDateInfoList.size()]), dateCat.toString(), enableFuncNarration, lang, serviceName);
                RAZNarrationSubCategory subCat = dimensions.length > 0 ? RAZNarrationSubCategory.DIMENSION_WITH_DATEFUNCTION : (measures.length > 0 ? RAZNarrationSubCategory.MEASURE_WITH_DATEFUNCTION : RAZNarrationSubCategory.DIMENSION_WITH_DATEFUNCTION);
                Map<String, TokenWithProp> map = new HashMap<>();
                // Takes the lower-cased text before the first underscore, so a sub-category like
                // DIMENSION_WITH_DATEFUNCTION yields dimension, the same key used for the
                // dimension entry above.
                String cat = subCat.toString().toLowerCase().split("_")[0];
                if (placeHolderVsValuesMap.containsKey(cat)) {
                    map.put(cat, placeHolderVsValuesMap.get(cat));
                } else {
                    // With no existing entry under that key, an empty token fills the slot so the
                    // date-function template still has a value for it.
                    map.put(cat, this.getDefaultPropObj(new InterpretedQuery("", "", "", new JSONArray())));
                }
                map.put(dateCat.toString().toLowerCase(), this.getDefaultPropObj(iq));
                iq = getUpdatedInterpretedQuery(dateCat.toString(), subCat.toString(), map,lang, false);
                // The combined text replaces the measure or dimension entry, so the final template
                // sees date functions already joined to their target.
                placeHolderVsValuesMap.put(cat, this.getDefaultPropObj(iq));
            }
            // Order matters: correlation, then trend, then forecast each read the measure entry,
            // and a step that replaces it feeds its result into the next, so a forecast template
            // can wrap a trendline narration that itself wraps the correlation narration.
            if (correlationMeasureList.size() > 0) {
                handleCorrelationMeasures(placeHolderVsValuesMap, enableFuncNarration, lang, serviceName);
            }
            if (trendMeasureList.size() > 0) {
                handleTrendMeasures(placeHolderVsValuesMap, enableFuncNarration, lang, serviceName);
            }
            if (forecastedMeasureList.size() > 0) {
                handleForecastMeasures(placeHolderVsValuesMap, enableFuncNarration, lang, serviceName);
            } else {
                otherCriteria.addAll(dateCriteria);
            }

            // From here on criteria means only the non-date criteria, plus the non-seasonal date
            // criteria when there is no forecast; seasonal ones already went into
            // seasonalDateInfoList.
            criteria = otherCriteria.toArray(new ICriteria[otherCriteria.size()]);
            if (criteria.length > 0) {
                // The criteria entry is set whenever any criteria remain, even if all are
                // top/bottom, while the top/bottom entry is added only when at least one such
                // criterion is present.
                ICriteria[] tempCriteria = RAZNarrationTemplatesHandler.removeTopBottomCriteria(criteria);
                InterpretedQuery iq = getEntitiesNarration(tempCriteria, RAZNarrationCategory.CRITERIA.toString(), enableFuncNarration, lang, serviceName);
                placeHolderVsValuesMap.put(RAZNarrationCategory.CRITERIA.toString().toLowerCase(), this.getDefaultPropObj(iq));

                tempCriteria = RAZNarrationTemplatesHandler.getTopBottomCriteria(criteria);
                if (tempCriteria.length > 0) {
                    iq = getEntitiesNarration(tempCriteria, RAZNarrationCategory.TOPBOTTOM_CRITERIA.toString(), enableFuncNarration, lang, serviceName);
                    placeHolderVsValuesMap.put(RAZNarrationCategory.TOPBOTTOM_CRITERIA.toString().toLowerCase(), this.getDefaultPropObj(iq));
                }

            }
            // The main category and sub-category are chosen from the reduced dimensions and
            // remaining criteria, not from the raw inputs.
            Pair<String, String> catVsSubCat = CategoryFinderUtil.getMainCatVsSubCatPair(measures, dimensions, criteria, isOnlyDateDimensionPresent);
            XMLNarrationEngine xmlEngine = new XMLNarrationEngine(RAZNarrationTemplatesHandler.getNarrationTemplatesHolder(), lang, serviceName);
            xmlEngine.setDefaultColor("#757575");
            // The final call passes false for the recursive flag, unlike the per-column framing in
            // getEntitiesNarration, which passes true.
            narration = xmlEngine.frameNarration(placeHolderVsValuesMap, catVsSubCat.getFirst(), catVsSubCat.getSecond(), false);
        } catch (Exception ex) {
            // Errors are logged and swallowed, so callers get the fallback narration set before
            // the try block and never see an exception from this block.
            LOGGER.log(Level.SEVERE, "Exception occurred in RAZTemplatesNarrationEngine.getInterpretedQuery method", ex);
        }
        finally {
            if (isThreadLocalInitialised) {
                NLPThreadLocal.close();
            }
        }
        return narration;
    }
    /**
     * Narrates each column on its own, using the category and sub-category that the category
     * finder refines per column, then joins the pieces with the engine's separators. Text, HTML
     * and JSON are each kept in step, so the three outputs list columns in the same order. The
     * engine takes its service name from NLPUtil, not from the serviceName argument.
     */
    private InterpretedQuery getEntitiesNarration(IColumn[] columns, String category, boolean enableFuncNarration, Language lang, String serviceName)
    {

        CategoryFinderInterface catFinder = getCategoryFinderImpl();
        List<String> narrationList = new LinkedList<>();
        List<String> narrationHtmlList = new LinkedList<>();
        List<JSONArray> array = new ArrayList<>();
        XMLNarrationEngine xmlEngine = new XMLNarrationEngine(RAZNarrationTemplatesHandler.getNarrationTemplatesHolder(), lang, NLPUtil.getServiceName());
        xmlEngine.setDefaultColor("#757575");
        for (IColumn column : columns)
        {
            String refinedCategory = catFinder.getCategory(column, category, lang);
            String subCategory = catFinder.getSubCategory(column, category, isOnlyDateDimensionPresent, lang);
            TemplateInfo templateInfo = xmlEngine.getTemplate(refinedCategory, subCategory);
            // The template text decides which placeholders are filled from the column, and
            // pluralize and the only-date flag shape the values.
            Map<String, TokenWithProp> placeHolderVsValueMap = PlaceHolderUtil.getUpdatedPlaceHolderValuesMap(templateInfo.getTemplate(), column, lang, pluralize, isOnlyDateDimensionPresent, enableFuncNarration);
            InterpretedQuery narration = xmlEngine.frameNarration(placeHolderVsValueMap, templateInfo, true);
            narrationList.add(narration.getNarratedQueryString());
            narrationHtmlList.add(narration.getNarratedQueryHtmlInString());
            // Null JSON arrays are skipped here, so the joined JSON can have fewer parts than the
            // text and HTML lists.
            appendJSONArrays(array, narration.getNarrationQueryJSON());
        }

        String queryPhrase = xmlEngine.addSeparator(narrationList.toArray(new String[narrationList.size()]));
        String queryHtmlPhrase = xmlEngine.addSeparatorForHTML(narrationHtmlList.toArray(new String[narrationHtmlList.size()]));
        JSONArray finalArr = xmlEngine.addSeparator(array);
        return new InterpretedQuery(queryPhrase, queryHtmlPhrase, "", finalArr);
    }

    /**
     * Packs a narration's text, HTML and JSON into one token with no narrator property, so a whole
     * sub-narration can fill a single placeholder of an outer template.
     */
    private TokenWithProp getDefaultPropObj(InterpretedQuery iqp)
    {
        TokenWithProp prop = new TokenWithProp(iqp.getNarratedQueryString(), null);
        prop.setTokenInHTML(iqp.getNarratedQueryHtmlInString());
        prop.setTokenJsonProp(iqp.getNarrationQueryJSON());
        return prop;
    }

    /**
     * Sorts the inputs into the instance lists and sets pluralize and isOnlyDateDimensionPresent;
     * it must run before the handle methods, which only read what it stores.
     */
    private void preProcess(IMeasure measures[], IDimension dimensions[], ICriteria criteria[])
    {

        if (measures.length > 0)
        {
            for (IMeasure measure : measures)
            {
                if (measure.getForecast() != null)
                {
                    forecastedMeasureList.add(measure);
                }
                if (measure.getTrend() != null)
                {
                    trendMeasureList.add(measure);
                    // Each trend measure overwrites pluralize, so with several trend measures the
                    // last one decides, and a later top/bottom check can override it.
                    pluralize = RAZNarrationTemplatesHandler.hasUpwardOrDownwardTrend(new IMeasure[] { measure });
                }
                // The explicit TRUE test treats a null correlation flag the same as false.
                if (measure.getCorrelation() != null && measure.getCorrelation().equals(Boolean.TRUE))
                {
                    correlationMeasureList.add(measure);
                }
            }
        }
        else
        {
            // With no measures at all the narration is pluralized, although a top/bottom criterion
            // checked below can still change this.
            pluralize = Boolean.TRUE;
        }

        for (ICriteria criterion : criteria)
        {
            if (criterion.getColumnType().equals(ColumnType.DATE))
            {
                dateCriteria.add(criterion);
            }
            else
            {
                otherCriteria.add(criterion);
            }
        }
        List<IDimension> dateDimensions = new ArrayList<>();
        List<IDimension> otherDimensions = new ArrayList<>();
        for (IDimension dimension : dimensions)
        {
            // Table-alone date columns count as ordinary dimensions and so skip the date-function
            // merging.
            if (!dimension.isTableAlone() && dimension.getColumnType().equals(ColumnType.DATE))
            {
                dateDimensions.add(dimension);
            }
            else
            {
                otherDimensions.add(dimension);
            }
        }

        // Also true when both arrays are empty, since 0 equals 0; dateDimensions here is still the
        // full list because grouping has not run yet.
        if (dateDimensions.size() == dimensions.length && measures.length == 0)
        {
            isOnlyDateDimensionPresent = Boolean.TRUE;
        }

        if (RAZNarrationTemplatesHandler.hasTopBottom(criteria))
        {
            // The top/bottom rule overrides every earlier pluralize setting: top 1 stays singular,
            // while a count such as 5 on any individual criterion of the first criterion makes it
            // plural.
            pluralize = Boolean.FALSE;
            if (criteria.length > 0)
            {
                // only the first criterion is inspected
                ICriteria criterion = criteria[0];
                StandardCriteria standardCriteria = criterion.getStandardCriteria();
                if (standardCriteria instanceof TopBottomCriteria)
                {
                    TopBottomCriteria topBottomCriteria = (TopBottomCriteria) standardCriteria;
                    TopBottomIndvCriteria[] topBottomIndvCriterias = topBottomCriteria.getTopBottomIndvCriterias();
                    for (TopBottomIndvCriteria topBottomIndvCriteria : topBottomIndvCriterias)
                    {
                        // Only the integer part is compared, so a numeric value of 1.5 reads as 1
                        // and stays singular.
                        if (topBottomIndvCriteria.getNumericValue().intValue() != 1)
                        {
                            pluralize = Boolean.TRUE;
                            break;
                        }
                    }
                }
            }
        }

        preProcessedDimensionList.addAll(otherDimensions);
        // This call mutates both lists passed in: dateDimensions keeps only the unmerged date
        // dimensions and dateCriteria loses every seasonal criterion.
        Map<IDimension, ICriteria> groupedDateCriteriaWithDimension = groupDateCriteriaWithDimension(dateDimensions, dateCriteria);
        // HashMap iteration order is not the input order, so merged seasonal entries are added in
        // an unspecified order.
        for (Map.Entry<IDimension, ICriteria> entry : groupedDateCriteriaWithDimension.entrySet())
        {
            IDimension key = entry.getKey();
            ICriteria value = entry.getValue();
            seasonalDateInfoList.add(value);
        }
        // add left out date dimension
        for (IDimension dateDimension : dateDimensions)
        {
            if (isInstanceOfDimension(dateDimension))
            {
                Dimension dimension = (Dimension) dateDimension;
                if ((dimension.getIgnoreNarration() != null && dimension.getIgnoreNarration().equals(Boolean.FALSE)) || dimension.getIgnoreNarration() == null)
                {
                    seasonalDateInfoList.add(dateDimension);
                }
            }
            else
            {
                seasonalDateInfoList.add(dateDimension);
            }
        }

    }

    private boolean isInstanceOfDimension(IDimension dateDimension)
    {
        if (dateDimension instanceof Dimension)
        {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * Pairs each date dimension with a seasonal date criterion on the same column whose type maps
     * to the dimension's normalized date function. Both lists are rebuilt in place so the caller
     * sees only what was left unmerged. Example: dimensions D1, D2 and criteria C1 (seasonal,
     * matching D1) and C2 (not seasonal); the D1 pass takes C1 and leaves [C2], the D2 pass merges
     * nothing and returns D2, giving {D1:C1}, dimensions [D2], criteria [C2].
     */
    private Map<IDimension, ICriteria> groupDateCriteriaWithDimension(List<IDimension> dateDimensions, List<ICriteria> dateCriteria)
    {
        Map<IDimension, ICriteria> groupedDateDimensionCriteria = new HashMap<>();
        List<IDimension> tempDateDimensions = new ArrayList<>(dateDimensions);
        List<ICriteria> tempDateCriteria = new ArrayList<>(dateCriteria);
        dateDimensions.clear();

        // The list is cleared and refilled because the lambda cannot reassign it; after each pass
        // dateCriteria holds only criteria this dimension did not claim, and the next dimension
        // sees only those.
        tempDateDimensions.forEach(dateDimension -> {
            dateCriteria.clear();
            boolean isDateDimensionMerged = false;
            for (ICriteria dateCriterion : tempDateCriteria)
            {
                boolean isDateCriterionMerged = false;
                if (dateDimension.getIDHolder().equals(dateCriterion.getIDHolder()))
                {
                    // The function is normalized with preProcessValue and then mergeWithoutSpace
                    // before comparing it with the function expected for the criterion's type.
                    String preprocessedString = TreeUtil.preProcessValue(dateDimension.getFunction().toString());
                    preprocessedString = TreeUtil.mergeWithoutSpace(preprocessedString);
                    if (dateCriterion.getFunction().toString().toLowerCase().equals("seasonal")
                            && preprocessedString.equals(QueryInterpreterUtil.getMergableDateFunctionForDateCriteriaType(dateCriterion.getCriteriaType().toString().toLowerCase())))
                    {
                        // If several criteria match one dimension, put keeps only the last in the
                        // map, yet all of them are dropped from the criteria list.
                        groupedDateDimensionCriteria.put(dateDimension, dateCriterion);
                        isDateDimensionMerged = true;
                        isDateCriterionMerged = true;
                    }
                }
                if (!isDateCriterionMerged)
                {
                    dateCriteria.add(dateCriterion);
                }
            }
            tempDateCriteria.clear();
            tempDateCriteria.addAll(dateCriteria);
            if (!isDateDimensionMerged)
            {
                dateDimensions.add(dateDimension);
            }
        });
        try
        {
            List<ICriteria> temp = new ArrayList<>();
            dateCriteria.forEach(dc -> {
                String fnString = dc.getFunction().toString().toLowerCase();
                if (fnString.equals("seasonal"))
                {
                    // A seasonal criterion with no matching dimension is still kept for
                    // date-function narration, keyed by a new empty Dimension.
                    groupedDateDimensionCriteria.put(new Dimension(), dc);
                }
                else
                {
                    temp.add(dc);
                }
            });
            dateCriteria.clear();
            dateCriteria.addAll(temp);
        }
        catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception occurred in groupDateCriteriaWithDimension method", ex);
        }
        return groupedDateDimensionCriteria;
    }

    /**
     * Looks up the template for the category and sub-category and fills it from the given map; the
     * final flag is passed to frameNarration as its recursive argument.
     */
    private InterpretedQuery getUpdatedInterpretedQuery(String cat, String subCat, Map<String, TokenWithProp> map, Language lang, boolean isRecurssive)
    {
        XMLNarrationEngine xmlEngine = new XMLNarrationEngine(RAZNarrationTemplatesHandler.getNarrationTemplatesHolder(), lang, NLPUtil.getServiceName());
        xmlEngine.setDefaultColor("#757575");
        TemplateInfo templateInfo = xmlEngine.getTemplate(cat, subCat);
        return xmlEngine.frameNarration(map, templateInfo, isRecurssive);
    }

    /**
     * Rewrites the measure entry as a forecast sentence that combines the measure narration, the
     * forecast measures, the forecast horizon and an optional history date. It changes nothing
     * when there is no measure entry.
     */
    private void handleForecastMeasures(Map<String, TokenWithProp> placeHolderVsValuesMap, boolean enableFuncNarration, Language lang, String serviceName)
    {

        ICriteria forecastDate = null;
        // The history date is taken only when there is exactly one date criterion. Otherwise
        // forecastDate stays null and the history date is narrated as empty text.
        if (dateCriteria.size() > 0 && dateCriteria.size() < 2)
        {
            forecastDate = dateCriteria.remove(0);
        }
        InterpretedQuery forecastIQ = getEntitiesNarration(forecastedMeasureList.toArray(new IColumn[forecastedMeasureList.size()]), RAZNarrationCategory.MEASURE.toString(), enableFuncNarration, lang, serviceName);
        List<String> forecastedDateNarrationList = new ArrayList<>();
        for (IMeasure measure : forecastedMeasureList)
        {
            NLPForecast nlpForecast = measure.getForecast();

            RelativeDateFormat rd = new RelativeDateFormat();
            // The horizon is a NEXT relative date whose count is the forecast's actual range and
            // whose unit comes from its date type, so a range of 3 becomes a NEXT date with
            // numeric value 3.
            rd.setFormat(DateNarrationUtil.getFunctionForDateCriteriaType(nlpForecast.getDateType()));
            rd.setNumericValue(nlpForecast.getActualRange() + "");
            rd.setType(RelativeDateFormat.Type.NEXT);
            String forecastedDateNarration = DateNarrationHandler.getRelativeDateNarration(rd, lang, RAZNarrationTemplatesHandler.getNarrationTemplatesHolder());
            forecastedDateNarrationList.add(forecastedDateNarration);

        }

        NarratorTokenProperty prop = new NarratorTokenProperty();
        // The alt token is table.column of the history criterion, which links the narrated date
        // back to its column; it stays unset when there is no single date criterion.
        String altToken = forecastDate != null ? forecastDate.getTableName() + "." + forecastDate.getColumnName() : null;
        prop.setColor(QueryInterpreterUtil.getColorType("datecriteria"));
        if (altToken != null)
        {
            prop.setAltToken(new AltToken(AltToken.Style.TEXT, AltToken.Type.META_ALT_TOKEN, altToken));
        }
        // Only the first forecast measure's horizon is narrated, even when several measures carry
        // forecasts.
        String forecastedDate = forecastedDateNarrationList.size() > 0 ? forecastedDateNarrationList.get(0) : null;
        TokenWithProp tokWithProp = new TokenWithProp(forecastedDate, prop);
        tokWithProp.setTokenInHTML(forecastedDate);
        String historyDate = forecastDate != null ? DateNarrationUtil.getRelativeDateValue(forecastDate, lang) : "";
        // The history token shares the same property object as the horizon token, so both get the
        // date-criteria colour and the same alt token.
        TokenWithProp historyDateTokWithProp = new TokenWithProp(historyDate, prop);
        historyDateTokWithProp.setTokenInHTML(historyDate);
        Map<String, TokenWithProp> map = new HashMap<>();
        String cat = RAZNarrationCategory.MEASURE.toString().toLowerCase();
        if (placeHolderVsValuesMap.containsKey(cat))
        {
            map.put(cat, placeHolderVsValuesMap.get(cat));
            map.put("forecast", this.getDefaultPropObj(forecastIQ));
            map.put("forecasted_date", tokWithProp);
            map.put("datecriteria", historyDateTokWithProp);
            forecastIQ = getUpdatedInterpretedQuery(RAZNarrationCategory.FORECAST.toString(), RAZNarrationSubCategory.FORECAST_SIMPLE.toString(), map, lang, false);
            placeHolderVsValuesMap.put(cat, this.getDefaultPropObj(forecastIQ));
        }

    }

    /**
     * Narrates the trend measures, then joins them with the measure entry through the TREND
     * template. For up or down trends the result goes to a separate trend entry and the measure
     * entry is left as it was; for a trendline it replaces the measure entry.
     */
    private void handleTrendMeasures(Map<String, TokenWithProp> placeHolderVsValuesMap, boolean enableFuncNarration, Language lang, String serviceName)
    {
        InterpretedQuery trendIQ = getEntitiesNarration(trendMeasureList.toArray(new IColumn[trendMeasureList.size()]), RAZNarrationCategory.MEASURE.toString(), enableFuncNarration, lang, serviceName);
        RAZNarrationCategory trendCat = RAZNarrationCategory.TREND;
        RAZNarrationSubCategory trendSubCat = getSubCategoryForTrend(trendMeasureList.toArray(new IColumn[trendMeasureList.size()]));
        Map<String, TokenWithProp> map = new HashMap<>();
        String cat = RAZNarrationCategory.MEASURE.toString().toLowerCase();
        if (placeHolderVsValuesMap.containsKey(cat))
        {
            map.put(cat, placeHolderVsValuesMap.get(cat));
            map.put(trendCat.toString().toLowerCase(), this.getDefaultPropObj(trendIQ));
            trendIQ = getUpdatedInterpretedQuery(trendCat.toString(), trendSubCat.toString(), map, lang, false);
            if (trendSubCat.equals(RAZNarrationSubCategory.MEASURE_WITH_UPTREND) || trendSubCat.equals(RAZNarrationSubCategory.MEASURE_WITH_DOWNTREND))
            {
                placeHolderVsValuesMap.put(trendCat.toString().toLowerCase(), this.getDefaultPropObj(trendIQ));
            }
            else
            {
                placeHolderVsValuesMap.put(cat, this.getDefaultPropObj(trendIQ));
            }
        }
    }

    /**
     * The first measure whose trend filter is UPTREND or DOWNTREND decides; measures with no
     * filter or another type are skipped. For example, [no filter, DOWNTREND] gives
     * MEASURE_WITH_DOWNTREND, and with no match the result is TRENDLINE.
     */
    private RAZNarrationSubCategory getSubCategoryForTrend(IColumn[] columns)
    {
        for (IColumn column : columns)
        {
            // The cast holds because callers pass only trendMeasureList, whose measures all have a
            // non-null trend from preProcess.
            IMeasure measure = (IMeasure) column;
            TrendType trendType = measure.getTrend().getTrendFilter() != null ? measure.getTrend().getTrendFilter().getTrendType() : null;
            if (trendType != null)
            {
                if (trendType.equals(TrendType.UPTREND))
                {
                    return RAZNarrationSubCategory.MEASURE_WITH_UPTREND;
                }
                else if (trendType.equals(TrendType.DOWNTREND))
                {
                    return RAZNarrationSubCategory.MEASURE_WITH_DOWNTREND;
                }
            }
        }
        return RAZNarrationSubCategory.TRENDLINE;
    }

    /**
     * Same flow as the trend handler, with the CORRELATION template: a positive or negative result
     * gets its own correlation entry, while a plain correlation replaces the measure entry. The
     * local names say trend but hold correlation values.
     */
    private void handleCorrelationMeasures(Map<String, TokenWithProp> placeHolderVsValuesMap, boolean enableFuncNarration, Language lang, String serviceName)
    {
        InterpretedQuery trendIQ = getEntitiesNarration(correlationMeasureList.toArray(new IColumn[correlationMeasureList.size()]), RAZNarrationCategory.MEASURE.toString(), enableFuncNarration, lang, serviceName);
        RAZNarrationCategory trendCat = RAZNarrationCategory.CORRELATION;
        RAZNarrationSubCategory trendSubCat = getSubCategoryForCorrelation(correlationMeasureList);
        Map<String, TokenWithProp> map = new HashMap<>();
        String cat = RAZNarrationCategory.MEASURE.toString().toLowerCase();
        if (placeHolderVsValuesMap.containsKey(cat))
        {
            map.put(cat, placeHolderVsValuesMap.get(cat));
            map.put(trendCat.toString().toLowerCase(), this.getDefaultPropObj(trendIQ));
            trendIQ = getUpdatedInterpretedQuery(trendCat.toString(), trendSubCat.toString(), map, lang, false);
            if (trendSubCat.equals(RAZNarrationSubCategory.MEASURE_WITH_POSITIVE_CORRELATION) || trendSubCat.equals(RAZNarrationSubCategory.MEASURE_WITH_NEAGATIVE_CORRELATION))
            {
                placeHolderVsValuesMap.put(trendCat.toString().toLowerCase(), this.getDefaultPropObj(trendIQ));
            }
            else
            {
                placeHolderVsValuesMap.put(cat, this.getDefaultPropObj(trendIQ));
            }
        }
    }

    /**
     * The first measure with a moderate or strong correlation decides its sign; null and other
     * correlation types are skipped. With no such measure the result is MEASURE_WITH_CORRELATION.
     */
    private RAZNarrationSubCategory getSubCategoryForCorrelation(List<IMeasure> correlationMeasureList)
    {
        for (IColumn column : correlationMeasureList)
        {
            IMeasure measure = (IMeasure) column;
            CorrelationType correlationType = measure.getCorrelationType();
            if (correlationType != null)
            {
                if (correlationType.equals(CorrelationType.MODERATE_POSITIVE) || correlationType.equals(CorrelationType.STRONG_POSITIVE))
                {
                    return RAZNarrationSubCategory.MEASURE_WITH_POSITIVE_CORRELATION;
                }
                else if (correlationType.equals(CorrelationType.MODERATE_NEGATIVE) || correlationType.equals(CorrelationType.STRONG_NEGATIVE))
                {
                    return RAZNarrationSubCategory.MEASURE_WITH_NEAGATIVE_CORRELATION;
                }
            }
        }
        return RAZNarrationSubCategory.MEASURE_WITH_CORRELATION;
    }
    /**
     * Adds a column's JSON only when it is non-null, so the separator step later joins just the
     * arrays that exist.
     */
    protected void appendJSONArrays(List<JSONArray> parentJSONArr, JSONArray childJSONArr)
    {
        if (childJSONArr != null)
        {
            parentJSONArr.add(childJSONArr);
        }
    }

}
