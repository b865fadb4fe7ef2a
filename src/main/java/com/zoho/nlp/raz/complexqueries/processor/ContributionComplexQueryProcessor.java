/*
 * Answers contribution queries in three stages. First it parses a JSON concept description into a
 * condition, either a threshold or a top/bottom limit. Then it runs a category concentration
 * computation over one measure and one chosen dimension. Last it renders either a yes/no HTML
 * sentence or a filtered table. The condition built during extraction travels inside
 * ContributionConceptDetails, and the computed concentration travels inside ContributionQueryData;
 * both come back together in getQueryOutput. Each concentration map entry pairs two numeric
 * strings, which the table labels as the contribution value (first) and the contribution
 * percentage (second). Both output paths parse these strings and reduce them to two decimals
 * before comparing or showing them.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.CategoryConcentrationParams;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.configuration.FiscalYear;
import com.zoho.nlp.insights.configuration.WeekConfiguration;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.ComplexQueryUtil;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.ContributionQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.ContributionConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.ContributionQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A processor class that handles the Extraction, Computation and Interpretation of Contribution Complex Queries.
 */
public class ContributionComplexQueryProcessor extends ComplexQueryProcessor{

    /**
     * Used only to record failures when a date category value cannot be turned into a narration.
     */
    private static final Logger LOGGER = Logger.getLogger(ContributionComplexQueryProcessor.class.getName());

    /**
     * Builds the contribution concept from JSON; "output_type" and "periodicity" are read with
     * getString, so extraction throws if either key is missing. Every criteria entry writes into
     * the same condition object, so a later threshold entry overwrites an earlier one. The
     * threshold state and the top/bottom limit are separate fields, so one of each can coexist.
     * For example, [{"sub_type":"above","value":20},{"sub_type":"top","value":5}] yields ABOVE 20
     * together with TOP 5.
     */
    @Override
    public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetails) throws Exception{
        OutputType outputType = ComplexQueryUtil.getOutputTypeFromString(conceptDetails.getString("output_type"));
        ComplexQueryConceptCondition.Periodicity periodicity = ComplexQueryUtil.getPeriodicityFromString(conceptDetails.getString("periodicity"));

        ComplexQueryConceptCondition complexQueryConceptCondition = new ComplexQueryConceptCondition();
        complexQueryConceptCondition.setPeriodicity(periodicity);

        // The criteria key is optional; an explicit JSON null is skipped here because getJSONArray
        // would throw on it.
        if (conceptDetails.has("criteria") && conceptDetails.get("criteria") != null && conceptDetails.get("criteria") != JSONObject.NULL) {
            JSONArray criteria = conceptDetails.getJSONArray("criteria");

            for(Object object : criteria){
                // Each element must be a JSON object, otherwise the cast throws and extraction
                // fails.
                JSONObject criteriaObject = (JSONObject) object;

                // "type" is required to be present even though only the sub type is used
                criteriaObject.getString("type");
                // An unknown sub type, or a known one without its "value" or "range" key, matches
                // no branch and is ignored silently.
                String subType = criteriaObject.getString("sub_type");

                if("above".equals(subType) && criteriaObject.has("value")){
                    complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.ABOVE);
                    complexQueryConceptCondition.setValue(criteriaObject.getDouble("value"));
                }
                else if("below".equals(subType) && criteriaObject.has("value")){
                    complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.BELOW);
                    complexQueryConceptCondition.setValue(criteriaObject.getDouble("value"));
                }
                else if("between".equals(subType) && criteriaObject.has("range")){
                    complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.BETWEEN);
                    // A between range needs both "from" and "to"; a missing bound makes getDouble
                    // throw.
                    complexQueryConceptCondition.setMinValue(criteriaObject.getJSONObject("range").getDouble("from"));
                    complexQueryConceptCondition.setMaxValue(criteriaObject.getJSONObject("range").getDouble("to"));
                }
                else if("equal".equals(subType) && criteriaObject.has("value")){
                    complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.EQUAL);
                    complexQueryConceptCondition.setValue(criteriaObject.getDouble("value"));
                }
                else if("top".equals(subType) && criteriaObject.has("value")){
                    // The top and bottom counts are read as integers and only stored here; they
                    // are applied later by trimming the table rows.
                    ComplexQueryConceptCondition.TopBot topBot = new ComplexQueryConceptCondition.TopBot(ComplexQueryConceptCondition.TopBot.TopBotType.TOP, criteriaObject.getInt("value"));
                    complexQueryConceptCondition.setTopBot(topBot);
                }
                else if("bottom".equals(subType) && criteriaObject.has("value")){
                    ComplexQueryConceptCondition.TopBot topBot = new ComplexQueryConceptCondition.TopBot(ComplexQueryConceptCondition.TopBot.TopBotType.BOTTOM, criteriaObject.getInt("value"));
                    complexQueryConceptCondition.setTopBot(topBot);
                }
            }
        }

        // The concept is always CONTRIBUTION; only the output type and condition vary with the
        // input.
        ContributionConceptDetails contributionConceptDetails = new ContributionConceptDetails(Concept.CONTRIBUTION, outputType);
        contributionConceptDetails.setComplexQueryConceptCondition(complexQueryConceptCondition);

        return contributionConceptDetails;
    }

    /**
     * Only the first measure is used, so an empty measures array fails with an index error. A
     * criteria set on the chosen dimension becomes a category filter handed to the engine, instead
     * of an ordinary filter. Every other criteria is converted with the configured time zone and
     * applied as a normal computation criteria.
     */
    @Override
    public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta, ComplexQueryConceptDetails queryExtractionDetails,
                                                ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception{

        Measure measure = complexQueryMeta.getMeasures()[0];
        Dimension contributionDimension = this.getContributionDimension(complexQueryMeta.getDimensions(), complexQueryMeta.getCriteria());
        // Finds the criteria whose column ID equals the contribution dimension's, or null when
        // there is no dimension or no match.
        Criteria categoryFilterCriteria = this.getCategoryFilter(contributionDimension, complexQueryMeta.getCriteria());

        ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(measure));
        ComputationDimension computationDimension = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(contributionDimension));

        ArrayList<ComputationCriteria> computationCriteriaList = new ArrayList<>();

        for(Criteria criteria : complexQueryMeta.getCriteria()){
            // This is a reference comparison: only the exact object picked as the category filter
            // is left out, and when that filter is null every criteria is kept.
            if(criteria != categoryFilterCriteria){
                // This flags the criteria object held by the query meta in place, so the change is
                // visible to anything else that reads the meta later.
                criteria.setZiaCriteria(true);
                computationCriteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil.getInsightCriteria(criteria, complexQueryProcessorConfiguration.getTimeZone())));
            }
        }
        ComputationCriteria[] computationCriteria = computationCriteriaList.toArray(new ComputationCriteria[computationCriteriaList.size()]);
        
        CategoryConfiguration categoryConfiguration = null;
        // A category configuration exists only when the dimension has its own criteria; its values
        // restrict which categories the concentration reports.
        if(categoryFilterCriteria != null){
            categoryConfiguration = new CategoryConfiguration(computationDimension, categoryFilterCriteria.getCriteriaValues(), RAZUtil.getComplexQueryCategoryValue(), true);
        }

        CategoryConcentrationParams categoryConcentrationParams = new CategoryConcentrationParams(
                computationMeasure,
                computationDimension,
                null,
                computationCriteria,
                complexQueryProcessorConfiguration.getCeConfiguration(),
                categoryConfiguration
        );

        // The engine result is stored unchanged; both output paths later read its concentration
        // map.
        CategoryConcentration categoryConcentration = complexQueryProcessorConfiguration.getComputationEngine().getConcentration(categoryConcentrationParams);
        return new ContributionQueryData(measure,contributionDimension,categoryConcentration);
    }

    /**
     * BOOLEAN queries get a single HTML sentence, and WHAT queries get pictorial JSON holding a
     * table; any other output type returns an output with neither set. The casts assume the
     * details and data came from this processor's own extraction and computation methods.
     */
    @Override
    public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails,
                                             ComplexQueryData complexQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) {

        ContributionQueryOutput contributionQueryOutput = new ContributionQueryOutput();

        if(complexQueryConceptDetails.getOutputType() == OutputType.BOOLEAN){
            String htmlResponse = this.getSimpleContributionResponse((ContributionConceptDetails) complexQueryConceptDetails, (ContributionQueryData) complexQueryData);
            contributionQueryOutput.setHtmlResponse(htmlResponse);
        }
        else if(complexQueryConceptDetails.getOutputType() == OutputType.WHAT){

            JSONObject pictorialJSON = new JSONObject();
            // The BAR entry is an empty object, and only the TABLE entry carries data.
            pictorialJSON.put(VizType.BAR.name(), new JSONObject());
            pictorialJSON.put(VizType.TABLE.name(), this.getContributionTableResponse((ContributionConceptDetails) complexQueryConceptDetails,
                    (ContributionQueryData) complexQueryData, complexQueryProcessorConfiguration));
            contributionQueryOutput.setPictorialJSON(pictorialJSON);
        }

        return contributionQueryOutput;
    }

    /**
     * Returns the Contribution Dimension for computation.
     * Rules
     *      If there are more than one dimension, then the one without a criteria is sent for computation
     * @param dimensions dimensions extracted
     * @param criteria criteria extracted
     * @return Dimension
     */
    private Dimension getContributionDimension(Dimension[] dimensions, Criteria[] criteria) {
        if(dimensions != null) {
            if (dimensions.length == 1) {
                return dimensions[0];
            } else {
                for (Dimension dimension : dimensions) {
                    if (!this.isCriteriaDimension(dimension, criteria)) {
                        return dimension;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the Criteria that is present for the Dimension passed.
     * @param categoryDimension dimension we need to check in the criteria
     * @param criteria list of criteria
     * @return Criteria
     */
    private Criteria getCategoryFilter(Dimension categoryDimension, Criteria[] criteria){
        if(categoryDimension != null && criteria != null){
            // Returns the first match, so when several criteria share the dimension's column only
            // the first becomes the category filter.
            for(Criteria criteriaObject : criteria){
                if(Objects.equals(criteriaObject.getMetaDataInformation().getColumnID(), categoryDimension.getColumnID())){
                    return criteriaObject;
                }
            }
        }
        return null;
    }

    /**
     * Checks if there is a criteria in the given list for the Dimension passed.
     * @param dimension Dimension to check for
     * @param criteria List of Criteria
     * @return true/false, or null when the dimension or the criteria are missing
     */
    private Boolean isCriteriaDimension(Dimension dimension, Criteria[] criteria){
        if(dimension != null && criteria != null){
            for(Criteria criteriaObject : criteria){
                // Objects.equals is used, so two null column IDs count as a match.
                if(Objects.equals(criteriaObject.getMetaDataInformation().getColumnID(), dimension.getColumnID())){
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * Returns the Simple HTML response for Contribution Queries of the type BOOLEAN.
     * @return HTML String
     */
    private String getSimpleContributionResponse(ContributionConceptDetails contributionConceptDetails, ContributionQueryData contributionQueryData){
        // The computation result is cast without a type check; it is expected to be the
        // concentration stored by getComplexQueryData.
        CategoryConcentration categoryConcentration = (CategoryConcentration) contributionQueryData.getComputationResult();
        if(categoryConcentration != null && contributionConceptDetails != null && !categoryConcentration.getConcentrationMap().isEmpty()) {
            Map<String, ComputationPair<String, String>> concentrationMap = categoryConcentration.getConcentrationMap();
            ComplexQueryConceptCondition complexQueryConceptCondition = contributionConceptDetails.getComplexQueryConceptCondition();

            if (contributionConceptDetails.getOutputType() == OutputType.BOOLEAN) {
                ArrayList<String> placeHolderValues = new ArrayList<>();

                // Only the first key of the concentration map is judged, so which category answers
                // the yes/no question depends on the iteration order of the map the engine
                // returns.
                String category = concentrationMap.keySet().toArray(new String[0])[0];
                // The percentage (second) is reduced to two decimals, and that reduced value is
                // both compared and printed.
                Double value = ValueFormatUtil.formatToPrecision(Double.parseDouble(concentrationMap.get(category).getSecond()), 2);

                // The order of placeholders must match the template: category, percentage, then
                // one threshold, or two for BETWEEN.
                placeHolderValues.add(category);
                placeHolderValues.add(value.toString());

                ComplexQueryConceptCondition.ThresholdState thresholdState = complexQueryConceptCondition.getThresholdState();
                boolean isConditionMatched = false;

                // Worked example: category "East" with percentage "23.456" gives 23.46, and ABOVE
                // 20 is matched. The rendered sentence is "Yes, the contribution of East (23.46%)
                // is above 20.0%", because Double.toString prints 20 as 20.0.
                if(Objects.equals(thresholdState, ComplexQueryConceptCondition.ThresholdState.ABOVE)){
                    isConditionMatched = value > complexQueryConceptCondition.getValue();
                    placeHolderValues.add(complexQueryConceptCondition.getValue().toString());
                }
                else if(Objects.equals(thresholdState, ComplexQueryConceptCondition.ThresholdState.BELOW)){
                    isConditionMatched = value < complexQueryConceptCondition.getValue();
                    placeHolderValues.add(complexQueryConceptCondition.getValue().toString());
                }
                else if(Objects.equals(thresholdState, ComplexQueryConceptCondition.ThresholdState.BETWEEN)){
                    // Both bounds are exclusive, so a value equal to the minimum or the maximum is
                    // reported as not between.
                    isConditionMatched = (value > complexQueryConceptCondition.getMinValue() && value < complexQueryConceptCondition.getMaxValue());
                    placeHolderValues.add(complexQueryConceptCondition.getMinValue().toString());
                    placeHolderValues.add(complexQueryConceptCondition.getMaxValue().toString());
                }
                else if(Objects.equals(thresholdState, ComplexQueryConceptCondition.ThresholdState.EQUAL)){
                    // Both sides are reduced to two decimals before the equality check, so
                    // differences beyond the second decimal are ignored.
                    isConditionMatched = value.equals(ValueFormatUtil.formatToPrecision(complexQueryConceptCondition.getValue(), 2));
                    placeHolderValues.add(complexQueryConceptCondition.getValue().toString());
                }

                // With no threshold state, for example a top/bottom-only query, the template is
                // empty and the formatted response is an empty string.
                String template = this.getTemplatesForSimpleResponse(thresholdState, isConditionMatched);
                String response = String.format(template, placeHolderValues.toArray());
                // The answer is a single line, keyed 1, holding one token that is the whole
                // sentence.
                Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<>();
                Map<String, TokenProperty> lineToken1 = new LinkedHashMap<>();
                lineToken1.put(response, new TokenProperty(true, "black"));
                lineToTokens.put(1, lineToken1);

                return HTMLResponse.generateHTMLResponse(lineToTokens, false);
            }
        }
        // Returned when there is no result, no concept details, or an empty concentration map, and
        // also when the output type is not BOOLEAN.
        return null;
    }

    /**
     * Builds the template required for the HTML response for Contribution Boolean queries.
     */
    private String getTemplatesForSimpleResponse(ComplexQueryConceptCondition.ThresholdState thresholdState, boolean isConditionMatched){
        // The %% sequences render as literal percent signs after String.format. The number of %s
        // slots in each template matches the placeholders added for that state, with four slots
        // for BETWEEN and three for the rest.
        if(thresholdState != null){
            String yesOrNo = isConditionMatched ? "Yes" : "No";
            String negator = isConditionMatched ? "" : "not ";
            switch (thresholdState){
                case ABOVE :
                    return yesOrNo + ", the contribution of %s (%s%%) is " + negator + "above %s%%";
                case BELOW :
                    return yesOrNo + ", the contribution of %s (%s%%) is " + negator + "below %s%%";
                case BETWEEN :
                    return yesOrNo + ", the contribution of %s (%s%%) is " + negator + "between %s%% and %s%%";
                case EQUAL :
                    return yesOrNo + ", the contribution of %s (%s%%) is " + negator + "equal to %s%%";
                default :
                    break;
            }
        }
        return "";
    }

    /**
     * Returns the Table Response of Contribution queries of type WHAT.
     */
    private JSONObject getContributionTableResponse(ContributionConceptDetails contributionConceptDetails,
                                                    ContributionQueryData contributionQueryData,
                                                    ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration){
        // Rows follow the concentration map's iteration order and are never re-sorted. Top and
        // bottom limits therefore cut by position in that order, not by value.
        CategoryConcentration categoryConcentration = (CategoryConcentration) contributionQueryData.getComputationResult();
        if(categoryConcentration != null) {
            List<ColumnHeader> columnHeaders = new ArrayList<>();
            // The first column is named after the contribution dimension, and the other two carry
            // the value and the percentage.
            columnHeaders.add(new ColumnHeader(contributionQueryData.getContributionDimension().getColumnName(), "PLAIN"));
            columnHeaders.add(new ColumnHeader("Contribution Value", "NUMBER"));
            columnHeaders.add(new ColumnHeader("Contribution %", "NUMBER"));

            List<Map<String, Object>> rows = new ArrayList<>();

            Map<String, ComputationPair<String, String>> concentrationMap = categoryConcentration.getConcentrationMap();

            for(String category : concentrationMap.keySet()){
                // Entries with a null percentage are skipped. The unrounded percentage is passed
                // on, and checkConditions reduces it to two decimals itself.
                if(concentrationMap.get(category).getSecond() != null && this.checkConditions(contributionConceptDetails.getComplexQueryConceptCondition(), Double.parseDouble(concentrationMap.get(category).getSecond()))) {
                    ArrayList<String> rowDetails = new ArrayList<>();

                    // For date dimensions the raw category string is replaced by a readable date
                    // narration; other categories are shown as they are.
                    rowDetails.add(this.getFormattedCategoryValue(contributionQueryData.getContributionDimension(), category, complexQueryProcessorConfiguration.getFiscalYear(), complexQueryProcessorConfiguration.getWeekConfiguration(), complexQueryProcessorConfiguration.getTimeZone()));
                    rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(concentrationMap.get(category).getFirst()), 2)));
                    rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(concentrationMap.get(category).getSecond()), 2)));

                    Map<String, Object> row = new LinkedHashMap<>();
                    // Cells are keyed by header name in header order, so rowDetails must be filled
                    // in the same order as columnHeaders.
                    for (int columnIndex = 0; columnIndex < columnHeaders.size(); columnIndex++) {
                        row.put(columnHeaders.get(columnIndex).getName(), rowDetails.get(columnIndex));
                    }
                    rows.add(row);
                }
            }

            // Trimming happens after threshold filtering, so a combined query such as ABOVE 20
            // with TOP 3 keeps the first three rows that passed the threshold.
            if(contributionConceptDetails.getComplexQueryConceptCondition().getTopBot() != null){
                ComplexQueryConceptCondition.TopBot topBot = contributionConceptDetails.getComplexQueryConceptCondition().getTopBot();
                int limit = topBot.getLimit();

                if (topBot.getType() == ComplexQueryConceptCondition.TopBot.TopBotType.TOP) {
                    // With five rows and TOP 3, rows 0 to 2 remain; a limit larger than the row
                    // count keeps every row.
                    rows = rows.subList(0, Math.min(limit, rows.size()));
                } else if (topBot.getType() == ComplexQueryConceptCondition.TopBot.TopBotType.BOTTOM) {
                    // With five rows and BOTTOM 3 the start index is 2, leaving rows 2 to 4. A
                    // limit of 10 gives max(-5, 0) = 0, so every row remains.
                    int index = Math.max(rows.size() - limit, 0);
                    rows = rows.subList(index, rows.size());
                }
            }

            // Returns null below when there is no computation result, so the TABLE entry then
            // holds no table.
            return TableResponse.generateJSONOutput(columnHeaders, rows);
        }
        return null;
    }

    /**
     * Returns the date time narration for the given category value.
     */
    private String getFormattedCategoryValue(Dimension categoryDimension, String categoryValue, FiscalYear fiscalYear, WeekConfiguration weekConfiguration, TimeZone timeZone){
        // The category string is converted to milliseconds using the fiscal year, week
        // configuration and the dimension's function, then narrated in English in the given time
        // zone.
        if(categoryDimension.getColumnType().equals(ColumnType.DATE)){
            try {
                return DateNarrationUtil.getDateNarration(InsightDateUtil.MillisecondDateConversion(fiscalYear, weekConfiguration, categoryValue, categoryDimension.getFunction()),
                        categoryDimension.getFunction(), Language.ENGLISH, fiscalYear, weekConfiguration, null, timeZone);
            }
            catch (Exception e){
                // Any failure in conversion or narration is logged, and the raw category value is
                // shown instead, so one bad date never stops the table from being built.
                LOGGER.log(Level.SEVERE,"Exception occurred while converting milliseconds to date format",e);
                return categoryValue;
            }
        }
        else{
            return categoryValue;
        }
    }

    /**
     * Checks whether the given value satisfies the threshold condition.
     */
    private boolean checkConditions(ComplexQueryConceptCondition complexQueryConceptCondition, Double actualValue){
        // Reducing to two decimals first keeps the table consistent with the boolean sentence. For
        // example, 20.001 becomes 20.0, which fails ABOVE 20 because the comparison is strict.
        actualValue = ValueFormatUtil.formatToPrecision(actualValue, 2);
        if(Objects.equals(complexQueryConceptCondition.getThresholdState(), ComplexQueryConceptCondition.ThresholdState.ABOVE)){
             return actualValue > complexQueryConceptCondition.getValue();
        }
        else if(Objects.equals(complexQueryConceptCondition.getThresholdState(), ComplexQueryConceptCondition.ThresholdState.BELOW)){
            return actualValue < complexQueryConceptCondition.getValue();
        }
        else if(Objects.equals(complexQueryConceptCondition.getThresholdState(), ComplexQueryConceptCondition.ThresholdState.BETWEEN)){
            // As in the boolean path, both bounds are exclusive.
            return (actualValue > complexQueryConceptCondition.getMinValue() && actualValue < complexQueryConceptCondition.getMaxValue());
        }
        else if(Objects.equals(complexQueryConceptCondition.getThresholdState(), ComplexQueryConceptCondition.ThresholdState.EQUAL)){
            return actualValue.equals(ValueFormatUtil.formatToPrecision(complexQueryConceptCondition.getValue(),2));
        }
        // With no threshold state every value passes, so top/bottom-only queries, or queries with
        // no criteria at all, list every category.
        return true;
    }
}
