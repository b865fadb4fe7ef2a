/*
 * Answers time-over-time growth questions in three stages that the caller runs in order: concept
 * extraction from JSON, growth computation through the computation engine, and rendering of the
 * result as a table and a bar chart. getQueryExtractionDetails turns the JSON's output type,
 * direction, threshold criteria and periodicity into a TimeOverTimeConceptDetails.
 * getComplexQueryData validates the meta and splits its dimensions and criteria into date and
 * non-date ones. It then asks the engine either for plain growth over the date dimension or for
 * growth per category of a non-date dimension. getQueryOutput either reports a validation error as
 * HTML or builds table rows, filtered by the threshold state, and charts them as a bar; the
 * concept details and the query data object are the only state carried between stages.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.CategoryTimeOverTimeGrowth;
import com.zoho.nlp.computationengine.TimeOverTimeGrowth;
import com.zoho.nlp.computationengine.configuration.CategoryConfiguration;
import com.zoho.nlp.computationengine.configuration.GrowthConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.CriteriaType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.computationengine.params.CategoryTimeOverTimeGrowthParams;
import com.zoho.nlp.computationengine.params.TimeOverTimeGrowthParams;
import com.zoho.nlp.computationengine.params.TopDataFinderParams;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.InsightConstants;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.db.InsightDateUtil;
import com.zoho.nlp.insights.narration.DateNarrationUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.TimeOverTimeQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.TimeOverTimeConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.TimeOverTimeQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Time-over-time implementation of ComplexQueryProcessor: the three overridden methods are the
 * stages, and every helper below them is private and holds no state of its own.
 */
public class TimeOverTimeComplexQueryProcessor extends ComplexQueryProcessor {

    /**
     * Reads output_type and direction with getString, so a JSON object lacking either key makes
     * org.json throw instead of returning details; every other key is optional.
     */
    @Override
    public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetailsJSON) throws Exception {

        String outputTypeString = conceptDetailsJSON.getString("output_type");


        //For extraction of criteria
        ComplexQueryConceptCondition complexQueryConceptCondition    = new ComplexQueryConceptCondition();
        // Stays null unless the periodicity key names one of the five known periods.
        ComplexQueryConceptCondition.Periodicity periodicity = null;

        // For extraction of output type
        OutputType outputType = null;

        // Matching is case-sensitive and only "what" and "boolean" are recognised; any other text
        // leaves the output type null, which getQueryOutput routes to the simple-response branch
        // rather than the table.
        if(outputTypeString.equals("what")) {
            outputType = OutputType.WHAT;
        } else if(outputTypeString.equals("boolean")) {
            outputType = OutputType.BOOLEAN;
        }

        // For extraction of direction
        Direction direction = null;

        // Any direction other than exactly "positive" or "negative" leaves the direction null.
        if(conceptDetailsJSON.getString("direction").equals("positive")) {
            direction = Direction.POSITIVE;
        } else if(conceptDetailsJSON.getString("direction").equals("negative")) {
            direction = Direction.NEGATIVE;
        }


        // For extraction of criteria

        if (conceptDetailsJSON.optJSONArray("criteria") != null) {

            JSONArray jsonArray = conceptDetailsJSON.getJSONArray("criteria");
            // Each entry is cast to JSONObject, so a non-object entry throws ClassCastException.
            // Only time_over_time_condition entries that carry a sub_type are used, and a later
            // matching entry overwrites the threshold state set by an earlier one. Bounds set
            // earlier stay on the condition object.
            for (Object object : jsonArray) {

                String type = (String) ((JSONObject) object).get("type");

                if(type.equals("time_over_time_condition") &&((JSONObject) object).has("sub_type")) {
                    String subType = (String) ((JSONObject) object).get("sub_type");

                    // Example:
                    // {"type":"time_over_time_condition","sub_type":"between","value":{"min":5,"max":20}}
                    // yields BETWEEN with bounds 5 and 20; at render time a change of 12 is kept,
                    // but 5 and 20 are not, because isWithinThreshold compares strictly.
                    if (subType.equals("above")) {
                        complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.ABOVE);
                        complexQueryConceptCondition.setMinValue(((JSONObject) object).getJSONObject("value").getDouble("min"));

                    } else if (subType.equals("below")) {

                        complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.BELOW);
                        complexQueryConceptCondition.setMaxValue(((JSONObject) object).getJSONObject("value").getDouble("max"));

                    } else if (subType.equals("between")) {
                        complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.BETWEEN);
                        complexQueryConceptCondition.setMinValue(((JSONObject) object).getJSONObject("value").getDouble("min"));
                        complexQueryConceptCondition.setMaxValue(((JSONObject) object).getJSONObject("value").getDouble("max"));

                    } else if (subType.equals("max")) {
                        // MAX and MIN read no value object; the extreme change they match is
                        // worked out from the growth data when the table is built.
                        complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.MAX);
                    } else if (subType.equals("min")) {
                        complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.MIN);
                    }

                }
            }
        }

        // For extraction of periodicity

        if (conceptDetailsJSON.has("periodicity") && !conceptDetailsJSON.getString("periodicity").equals("null"))
        {
            // Periodicity is matched ignoring case, and the literal text "null" counts as absent,
            // so setPeriodicity is not called at all. An unrecognised name such as "hourly" still
            // reaches setPeriodicity, but with null.
            String periodicityString = conceptDetailsJSON.getString("periodicity");
            if(periodicityString.equalsIgnoreCase("YEARLY")){
                periodicity = ComplexQueryConceptCondition.Periodicity.YEARLY;
            } else if(periodicityString.equalsIgnoreCase("QUARTERLY")){
                periodicity = ComplexQueryConceptCondition.Periodicity.QUARTERLY;
            } else if(periodicityString.equalsIgnoreCase("MONTHLY")){
                periodicity = ComplexQueryConceptCondition.Periodicity.MONTHLY;
            } else if(periodicityString.equalsIgnoreCase("WEEKLY")){
                periodicity = ComplexQueryConceptCondition.Periodicity.WEEKLY;
            } else if(periodicityString.equalsIgnoreCase("DAILY")){
                periodicity = ComplexQueryConceptCondition.Periodicity.DAILY;
            }
            complexQueryConceptCondition.setPeriodicity(periodicity);
        }
        // The concept is fixed to TIME_OVER_TIME, and the condition object is attached even when
        // the JSON had no criteria, so later stages read a non-null condition whose threshold
        // state and periodicity may be null.
        TimeOverTimeConceptDetails timeOverTimeConceptDetails = new TimeOverTimeConceptDetails(Concept.TIME_OVER_TIME, outputType);

        timeOverTimeConceptDetails.setDirection(direction);
        timeOverTimeConceptDetails.setComplexQueryConceptCondition(complexQueryConceptCondition);
        return timeOverTimeConceptDetails;
    }

    /**
     * Validation runs first. A non-zero index skips all engine calls and returns an empty data
     * object that carries only that index for getQueryOutput to report.
     */
    @Override
    public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta, ComplexQueryConceptDetails queryDetails, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {
        Integer validationIndex = validate(complexQueryMeta);
        if(validationIndex == 0) {
            TimeOverTimeConceptDetails timeOverTimeConceptDetails = (TimeOverTimeConceptDetails) queryDetails;
            TimeOverTimeQueryData timeOverTimeQueryData;
            // Only the first measure takes part in the computation.
            Measure measure = complexQueryMeta.getMeasures()[0];
            Dimension dateDimension = null;
            Dimension nonDateDimension = null;
            // Dimensions are sorted by column type. When two dimensions share a kind, the later
            // one replaces the earlier one, so the last date dimension and the last non-date
            // dimension are the ones used.
            for(Dimension dimension : complexQueryMeta.getDimensions()){
                if(dimension.getColumnType() == ColumnType.DATE){
                    dateDimension = (Dimension) dimension.clone();
                } else {
                    nonDateDimension = (Dimension) dimension.clone();
                }
            }

            // The measure and the date dimension are converted into computation-engine types. A
            // date dimension is certain to exist here, because validate returned 0 only after
            // finding a DATE column.
            ComputationMeasure computationMeasure = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(measure, null));
            ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(dateDimension, null));


            List<ComputationCriteria> computationCriteriaList = new LinkedList<>();
            Criteria[] criterias = complexQueryMeta.getCriteria();
            // It is overwritten on each non-date criterion, so it ends up pointing at the last
            // one.
            int nonDateCriteriaIndex = 0;
            boolean isNonDateCriteriaPresent = false;

            int index = 0;

            for(Criteria criteria : criterias){

                // Every criterion, date or not, is flagged on the meta's own objects before any
                // conversion, and the same array is later stored on the query data.
                criteria.setZiaCriteria(true);
                if(criteria.getColumnType().equals(ColumnType.DATE)) {
                    // Only date criteria become engine filters, and they are converted with the
                    // configured time zone; non-date criteria are not filters but supply the
                    // category list further down.
                    computationCriteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil.getInsightCriteria(criteria, complexQueryProcessorConfiguration.getTimeZone())));
                } else {
                    isNonDateCriteriaPresent = true;
                    nonDateCriteriaIndex = index;
                }
                index++;
            }
            // Example: criteria [year 2023 on a date column, region = East] give a one-element
            // filter array, set isNonDateCriteriaPresent to true and leave nonDateCriteriaIndex at
            // 1.
            ComputationCriteria[] filterCriteria = computationCriteriaList.toArray(new ComputationCriteria[computationCriteriaList.size()]);
            ComputationDimension categoryDimension = null;
            // The plain growth path runs when there is no non-date dimension and no non-date
            // criterion. Date criteria still filter the growth; a non-date dimension or criterion
            // sends the query down the category path.
            if(nonDateDimension ==null && !isNonDateCriteriaPresent) {
                // When the periodicity is absent or unmapped, the plain path falls back to yearly
                // growth.
                GrowthConfiguration.Period period = getPeriodConfiguration(timeOverTimeConceptDetails.getComplexQueryConceptCondition().getPeriodicity());
                if(period == null) {
                    period = GrowthConfiguration.Period.YEAR;
                }
                // Growth is ordered by the dimension, that is by period, which keeps the table
                // rows in date order.
                GrowthConfiguration growthConfiguration = new GrowthConfiguration(period, GrowthConfiguration.OrderBy.DIMENSION);
                TimeOverTimeGrowthParams timeOverTimeGrowthParams = new TimeOverTimeGrowthParams(computationMeasure, dateDim, filterCriteria, complexQueryProcessorConfiguration.getCeConfiguration(), growthConfiguration);
                TimeOverTimeGrowth timeOverTimeGrowth = complexQueryProcessorConfiguration.getComputationEngine().getTimeOverTimeGrowth(timeOverTimeGrowthParams);
                // The result wraps a TimeOverTimeGrowth; getTimeOverTimeTableResponse later picks
                // its table layout by testing this runtime type.
                timeOverTimeQueryData = new TimeOverTimeQueryData(timeOverTimeGrowth, measure, dateDimension);
                timeOverTimeQueryData.setCriteria(criterias);

                return timeOverTimeQueryData;
            }
            else {
                ComputationDimension nonDateDim = null;
                String[] categoryValues = null;
                // The non-date dimension is converted with the one-argument getInsightDimension,
                // unlike the date dimension above.
                nonDateDim = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(nonDateDimension));
                categoryDimension = nonDateDim;
                if(isNonDateCriteriaPresent) {
                    // Categories come from the values of the last non-date criterion; for example,
                    // region in (East, West) gives two categories.
                    categoryValues = criterias[nonDateCriteriaIndex].getCriteriaValues();
                } else {
                    // With no non-date criterion, the engine picks the category values itself,
                    // ranking nonDateDim by the measure, with
                    // RAZUtil.getComplexQueryCategoryValue() and
                    // InsightConstants.DEFAULT_VALUE_DATE_CATEGORY as the remaining parameters.
                    TopDataFinderParams topDataFinderParams = new TopDataFinderParams(computationMeasure, nonDateDim, null, null, RAZUtil.getComplexQueryCategoryValue(), InsightConstants.DEFAULT_VALUE_DATE_CATEGORY);
                    categoryValues = complexQueryProcessorConfiguration.getComputationEngine().getTopDataGroupByDimension(topDataFinderParams);
                }
                // Unlike the plain path, no YEAR default is applied here, so a missing periodicity
                // hands a null period to GrowthConfiguration.
                GrowthConfiguration.Period period = getPeriodConfiguration(timeOverTimeConceptDetails.getComplexQueryConceptCondition().getPeriodicity());
                GrowthConfiguration timeOverTimeGrowthConfig = new GrowthConfiguration(period, GrowthConfiguration.OrderBy.DIMENSION);

                // The chosen category values and the same RAZUtil setting used for the top-data
                // lookup form the category configuration.
                CategoryConfiguration categoryConfiguration = new CategoryConfiguration(categoryDimension, categoryValues, RAZUtil.getComplexQueryCategoryValue(), true);

                CategoryTimeOverTimeGrowthParams categoryTimeOverTimeGrowthParams = new CategoryTimeOverTimeGrowthParams(computationMeasure, dateDim, nonDateDim, filterCriteria,
                        complexQueryProcessorConfiguration.getCeConfiguration(), timeOverTimeGrowthConfig, categoryConfiguration);
                // This overload of getTimeOverTimeGrowth takes category params and returns
                // per-category growth, which the table code tells apart from plain growth by
                // instanceof.
                CategoryTimeOverTimeGrowth categoryTimeOverTimeGrowth = complexQueryProcessorConfiguration.getComputationEngine().getTimeOverTimeGrowth(categoryTimeOverTimeGrowthParams);
                timeOverTimeQueryData = new TimeOverTimeQueryData(categoryTimeOverTimeGrowth, measure, dateDimension);
                timeOverTimeQueryData.setCriteria(criterias);
                // The meta-side dimension is stored so the table can title its first column; only
                // this path sets it.
                timeOverTimeQueryData.setCategoryDimension(nonDateDimension);
                return timeOverTimeQueryData;
            }

        } else {
            // The casts on null select the constructor overload that takes a TimeOverTimeGrowth;
            // only the error index carries meaning on this object.
            ComplexQueryData complexQueryData = new TimeOverTimeQueryData((TimeOverTimeGrowth) null, (Measure) null, (Dimension) null);
            complexQueryData.setErrorMessageIndex(validationIndex);
            return complexQueryData;
        }
    }

    /**
     * Chooses the table layout from the runtime type of the computation result and returns null
     * when that result is null or of neither type, since instanceof is false for null.
     */
    private JSONObject getTimeOverTimeTableResponse(TimeOverTimeConceptDetails timeOverTimeConceptDetails, TimeOverTimeQueryData timeOverTimeQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {

        if(timeOverTimeQueryData.getComputationResult() instanceof TimeOverTimeGrowth) {
            TimeOverTimeGrowth timeOverTimeGrowth = (TimeOverTimeGrowth) timeOverTimeQueryData.getComputationResult();
            ComplexQueryConceptCondition complexQueryConceptCondition = timeOverTimeConceptDetails.getComplexQueryConceptCondition();
            if (timeOverTimeGrowth != null) {

                List<ColumnHeader> columnHeaders = new ArrayList<>();
                // Header names also serve as the keys of each row map, so renaming a header
                // changes the row keys too.
                columnHeaders.add(new ColumnHeader(timeOverTimeQueryData.getDateDimension().getColumnName(),"PLAIN"));
                columnHeaders.add(new ColumnHeader("Percentage Change","NUMBER"));
                columnHeaders.add(new ColumnHeader("Contribution Value","NUMBER"));

                List<Map<String,Object>> rows = new ArrayList<>();
                List<String> rowDetails = new ArrayList<>();
                Map<String, Object> row1 = new LinkedHashMap<>();
                // The highest change for MAX, the lowest for MIN.
                DoubleSummaryStatistics pctChanges = timeOverTimeGrowth.getCategoryGrowthMap().values().stream().filter(growth -> growth.getSecond() != null).mapToDouble(growth -> Double.parseDouble(growth.getSecond())).summaryStatistics();
                double extremePctChange = complexQueryConceptCondition != null && complexQueryConceptCondition.getThresholdState() == ComplexQueryConceptCondition.ThresholdState.MIN ? pctChanges.getMin() : pctChanges.getMax();
                // Each key is a period key that is converted to a date below. Its pair holds the
                // contribution value first and the percentage change second, both as strings.
                for (Map.Entry<String, ComputationPair<String, String>> map : timeOverTimeGrowth.getCategoryGrowthMap().entrySet()) {
                    rowDetails = new ArrayList<>();
                    row1 = new LinkedHashMap<>();

                    // Rows are only built when a concept condition exists. Without one, rowDetails
                    // stays empty and the size check below skips the row. A row is kept when it
                    // meets the condition's threshold state, if one is set.
                    if (complexQueryConceptCondition != null) {
                        // The period key is converted with the date dimension's function and the
                        // fiscal-year and week settings. The result is then narrated in the
                        // configured language and time zone for display.
                        String formattedDate = InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(), complexQueryProcessorConfiguration.getWeekConfiguration(), map.getKey(), timeOverTimeQueryData.getDateDimension().getFunction());
                        String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, timeOverTimeQueryData.getDateDimension().getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(), complexQueryProcessorConfiguration.getFiscalYear(), complexQueryProcessorConfiguration.getWeekConfiguration(), null, complexQueryProcessorConfiguration.getTimeZone());
                        // A null change is shown as "NA"; other changes are parsed and formatted
                        // to two decimals. The contribution value is always parsed, so it must be
                        // numeric.
                        String pctChange = map.getValue().getSecond() == null ? "NA" : String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(map.getValue().getSecond()),2));
                        String contributionValue = String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(map.getValue().getFirst()),2));
                        rowDetails.add(narrationDate);
                        rowDetails.add(pctChange);
                        rowDetails.add(contributionValue);
                    }
                    // With no threshold state, every row is kept, including "NA" rows. The null
                    // check on the condition is reached only after the size check, which is
                    // non-zero only when a condition exists.
                    if (rowDetails.size() > 0 && (complexQueryConceptCondition.getThresholdState() == null || isWithinThreshold(complexQueryConceptCondition, map.getValue().getSecond(), extremePctChange))) {
                        for (int i = 0; i < columnHeaders.size(); i++) {
                            // Values are matched to headers by position, and the LinkedHashMap
                            // keeps the column order in the JSON output.
                            row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
                        }
                        rows.add(row1);
                    }
                }
                // An empty rows list still produces a table with headers.
                return TableResponse.generateJSONOutput(columnHeaders, rows);
            }
        } else if (timeOverTimeQueryData.getComputationResult() instanceof CategoryTimeOverTimeGrowth) {
            CategoryTimeOverTimeGrowth categoryTimeOverTimeGrowth = (CategoryTimeOverTimeGrowth) timeOverTimeQueryData.getComputationResult();
            ComplexQueryConceptCondition complexQueryConceptCondition = timeOverTimeConceptDetails.getComplexQueryConceptCondition();
            if (categoryTimeOverTimeGrowth != null) {
                List<ColumnHeader> columnHeaders = new ArrayList<>();
                // The category column comes first; getCategoryDimension is non-null only for data
                // built by the category path.
                columnHeaders.add(new ColumnHeader(timeOverTimeQueryData.getCategoryDimension().getColumnName(),"PLAIN"));
                columnHeaders.add(new ColumnHeader(timeOverTimeQueryData.getDateDimension().getColumnName(),"PLAIN"));
                columnHeaders.add(new ColumnHeader("Percentage Change","NUMBER"));
                columnHeaders.add(new ColumnHeader("Contribution Value","NUMBER"));

                List<Map<String,Object>> rows = new ArrayList<>();
                List<String> rowDetails = new ArrayList<>();
                Map<String, Object> row1 = new LinkedHashMap<>();

                // Each key is a category value, and the pair's first element is that category's
                // own TimeOverTimeGrowth, walked the same way as the plain path's map. Rows
                // therefore come out grouped by category, in the map's iteration order.
                for (Map.Entry<String, ComputationPair<TimeOverTimeGrowth, String>> map : categoryTimeOverTimeGrowth.getCategoryWiseGrowthMap().entrySet()) {
                    // A null condition adds no rows for any category, which leaves a table with
                    // headers only.
                    if (complexQueryConceptCondition != null) {
                        // When a threshold state is set, MAX and MIN keep each category's periods
                        // of its highest or lowest change, and ABOVE, BELOW and BETWEEN the periods
                        // whose change lies strictly past the bounds; the first period, with no
                        // change, is kept by none. With no threshold state, every period of every
                        // category is listed.
                        if (complexQueryConceptCondition.getThresholdState() != null) {
                            // The extreme is computed per category, so MAX keeps East's best
                            // period and West's best period separately. For example, East changes
                            // 3.0 and 7.5 with West changes -1.0 and 2.0 keep East 7.5 and West
                            // 2.0.
                            DoubleSummaryStatistics pctChanges = map.getValue().getFirst().getCategoryGrowthMap().values().stream().filter(growth -> growth.getSecond() != null).mapToDouble(growth -> Double.parseDouble(growth.getSecond())).summaryStatistics();
                            double extremePctChange = complexQueryConceptCondition.getThresholdState() == ComplexQueryConceptCondition.ThresholdState.MIN ? pctChanges.getMin() : pctChanges.getMax();
                            for (Map.Entry<String, ComputationPair<String, String>> growthMap : map.getValue().getFirst().getCategoryGrowthMap().entrySet()) {
                                rowDetails = new ArrayList<>();
                                row1 = new LinkedHashMap<>();

                                String formattedDate = InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(), complexQueryProcessorConfiguration.getWeekConfiguration(), growthMap.getKey(), timeOverTimeQueryData.getDateDimension().getFunction());
                                String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, timeOverTimeQueryData.getDateDimension().getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(), complexQueryProcessorConfiguration.getFiscalYear(), complexQueryProcessorConfiguration.getWeekConfiguration(), null, complexQueryProcessorConfiguration.getTimeZone());

                                String pctChange = growthMap.getValue().getSecond() == null ? "NA" : String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(growthMap.getValue().getSecond()),2));
                                String contributionValue = String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(growthMap.getValue().getFirst()),2));

                                // The category value fills the first column, ahead of the narrated
                                // date, change and contribution.
                                rowDetails.add(map.getKey());
                                rowDetails.add(narrationDate);
                                rowDetails.add(pctChange);
                                rowDetails.add(contributionValue);

                                for (int i = 0; i < columnHeaders.size(); i++) {
                                    row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
                                }
                                // The row map is filled before the test, and a row that fails it
                                // is simply dropped.
                                if (isWithinThreshold(complexQueryConceptCondition, growthMap.getValue().getSecond(), extremePctChange)) {
                                    rows.add(row1);
                                }
                            }
                        } else {
                            // This loop produces the same row layout as the threshold branch: one
                            // row per category and period.
                            for (Map.Entry<String, ComputationPair<String, String>> growthMap : map.getValue().getFirst().getCategoryGrowthMap().entrySet()) {
                                rowDetails = new ArrayList<>();
                                row1 = new LinkedHashMap<>();

                                String formattedDate = InsightDateUtil.MillisecondDateConversion(complexQueryProcessorConfiguration.getFiscalYear(), complexQueryProcessorConfiguration.getWeekConfiguration(), growthMap.getKey(), timeOverTimeQueryData.getDateDimension().getFunction());
                                String narrationDate = DateNarrationUtil.getDateNarration(formattedDate, timeOverTimeQueryData.getDateDimension().getFunction(), complexQueryProcessorConfiguration.getCeConfiguration().getLanguage(), complexQueryProcessorConfiguration.getFiscalYear(), complexQueryProcessorConfiguration.getWeekConfiguration(), null, complexQueryProcessorConfiguration.getTimeZone());

                                String pctChange = growthMap.getValue().getSecond() == null ? "NA" : String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(growthMap.getValue().getSecond()),2));
                                String contributionValue = String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(growthMap.getValue().getFirst()),2));

                                rowDetails.add(map.getKey());
                                rowDetails.add(narrationDate);
                                rowDetails.add(pctChange);
                                rowDetails.add(contributionValue);

                                for (int i = 0; i < columnHeaders.size(); i++) {
                                    row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
                                }
                                // Without a threshold state, the row is added unconditionally,
                                // including the first period's "NA" change.
                                rows.add(row1);
                            }
                        }
                    }
                }
                return TableResponse.generateJSONOutput(columnHeaders, rows);
            }

        }
        // Reached only when the result is null or is neither growth type.
        return null;
    }

    /**
     * Whether a period's percentage change meets the threshold state: MAX and MIN match the
     * extreme change given, while ABOVE, BELOW and BETWEEN compare strictly with the bounds, as the
     * other concepts do. A period with no change meets none, and no other state is met.
     */
    private boolean isWithinThreshold(ComplexQueryConceptCondition complexQueryConceptCondition, String pctChange, double extremePctChange) {
        if (pctChange == null) {
            return false;
        }
        // MAX and MIN compare with ==, which is exact here because the extreme was parsed from the
        // same strings; tied periods all match, so several rows can be kept.
        double change = Double.parseDouble(pctChange);
        switch (complexQueryConceptCondition.getThresholdState()) {
            case MAX:
            case MIN:
                // Example: changes 4.5, 4.5 and -2.0 under MAX keep both 4.5 periods.
                return change == extremePctChange;
            case ABOVE:
                // Example: ABOVE 10 keeps 10.01 but not 10.
                return change > complexQueryConceptCondition.getMinValue();
            case BELOW:
                return change < complexQueryConceptCondition.getMaxValue();
            case BETWEEN:
                // Both bounds come from the condition as set during extraction; equality with
                // either bound fails.
                return change > complexQueryConceptCondition.getMinValue() && change < complexQueryConceptCondition.getMaxValue();
            default:
                return false;
        }
    }

    /**
     * Maps validate's codes to messages: 1 for no meta, 2 for no measures, 3 for no dimensions or
     * no date dimension. Any other index leaves the line empty.
     */
    private String getValidationErrorResponse(Integer errorIndex){
        Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<>();
        Map<String, TokenProperty> line1Tokens = new LinkedHashMap<String, TokenProperty>();
        if(errorIndex == 1){
            line1Tokens.put("Meta could not be identified", new TokenProperty(true, "black"));
        } else if(errorIndex == 2){
            line1Tokens.put("1 measure needs to be specified", new TokenProperty(true, "black"));
        } else if(errorIndex == 3){
            line1Tokens.put("At least 1 date dimension needs to be specified", new TokenProperty(true, "black"));
        }
        // The response always has a single line, keyed 1.
        lineToTokens.put(1,line1Tokens);

        return HTMLResponse.generateHTMLResponse(lineToTokens,false);
    }

    /**
     * Dispatches on error index first and output type second; callers receive an output object in
     * every branch.
     */
    @Override
    public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails, ComplexQueryData complexQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {
        ComplexQueryOutput complexQueryOutput = new TimeOverTimeQueryOutput();
        // A non-zero error index produces only an HTML message, with no pictorial JSON.
        if(complexQueryData.getErrorMessageIndex() != null && complexQueryData.getErrorMessageIndex() != 0){
            complexQueryOutput.setHtmlResponse(getValidationErrorResponse(complexQueryData.getErrorMessageIndex()));
        } else if (complexQueryData == null){
            /**there is no pictorial part**/
        } else if(complexQueryConceptDetails.getOutputType()==OutputType.BOOLEAN){
            /**simple response**/
            String html = getSimpleResponse(complexQueryConceptDetails, complexQueryData);
            complexQueryOutput.setHtmlResponse(html);
            return complexQueryOutput;
        } else if(complexQueryConceptDetails.getOutputType()==OutputType.HOW_MANY){
            /**simple response**/
            String html = getSimpleResponse(complexQueryConceptDetails, complexQueryData);
            complexQueryOutput.setHtmlResponse(html);
            return complexQueryOutput;
        } else if (complexQueryConceptDetails.getOutputType()==null){

            /**simple response**/
            String html = getSimpleResponse(complexQueryConceptDetails, complexQueryData);
            complexQueryOutput.setHtmlResponse(html);
            return complexQueryOutput;
        } else {
            // The casts assume the details and data came from this processor's own extraction and
            // computation methods.
            JSONObject tableResponse = getTimeOverTimeTableResponse((TimeOverTimeConceptDetails)complexQueryConceptDetails, (TimeOverTimeQueryData) complexQueryData, complexQueryProcessorConfiguration);
            // The bar charts the table's rows, each period's percentage change.
            JSONObject barJSONObject = getTableBarResponse(tableResponse, "Percentage Change");
            JSONObject tableAndBarJson= new JSONObject();
            // The bar and the table are stored under their VizType names in one object, so the
            // caller receives both views of the same rows.
            tableAndBarJson.put(VizType.BAR.name(),barJSONObject);
            tableAndBarJson.put(VizType.TABLE.name(),tableResponse);
            complexQueryOutput.setPictorialJSON(tableAndBarJson);
            return complexQueryOutput;
        }

        return complexQueryOutput;
    }

    private Function getBestFunctionForCriteriaType(CriteriaType criteriaType) {
        if(criteriaType == CriteriaType.YEAR) {
            return Function.ABS_MONTH;
        } else if(criteriaType == CriteriaType.ABS_QUARTER) {
            return Function.ABS_WEEK;
        } else if(criteriaType == CriteriaType.ABS_MONTH || criteriaType == CriteriaType.ABS_WEEK) {
            return Function.FULLDATE;
        } else if (criteriaType == CriteriaType.FULLDATE) {
            return Function.HOUR;
        }
        return Function.FULLDATE;
    }

    private Function getBestFunctionForPeriodicity(ComplexQueryConceptCondition.Periodicity periodicity) {
        if(periodicity == ComplexQueryConceptCondition.Periodicity.YEARLY) {
            return Function.ABS_MONTH;
        } else if(periodicity == ComplexQueryConceptCondition.Periodicity.QUARTERLY) {
            return Function.ABS_WEEK;
        }
        return Function.FULLDATE;
    }

    private String getSimpleResponse(ComplexQueryConceptDetails complexQueryConceptDetails, ComplexQueryData complexQueryData) {
        return null;
    }

    /**
     * Returns 0 when the meta is usable, and 1, 2 or 3 otherwise, in the order the checks fail.
     * For example, a meta with a measure and only a text dimension returns 3, as does one whose
     * dimensions are null.
     */
    private Integer validate(ComplexQueryMeta complexQueryMeta) {
        if(complexQueryMeta != null) {
            if(complexQueryMeta.getMeasures() != null) {
                if(complexQueryMeta.getDimensions() != null) {
                    boolean isDatePresent = false;
                    for(Dimension dimension : complexQueryMeta.getDimensions()) {
                        if(dimension.getColumnType() == ColumnType.DATE) {
                            isDatePresent = true;
                            break;
                        }
                    }
                    if(!isDatePresent) {
                        return 3;
                    }
                    return 0;
                } else {
                    return 3;
                }
            } else {
                return 2;
            }
        } else {
            return 1;
        }
    }

    /**
     * Maps each of the five periodicities to the growth period of the same span and returns null
     * for a null periodicity; callers decide whether to default that null.
     */
    private GrowthConfiguration.Period getPeriodConfiguration(ComplexQueryConceptCondition.Periodicity periodicity) {
        if(periodicity != null) {
            switch (periodicity) {
                case QUARTERLY:
                    return GrowthConfiguration.Period.QUARTER;
                case YEARLY:
                    return GrowthConfiguration.Period.YEAR;
                case MONTHLY:
                    return GrowthConfiguration.Period.MONTH;
                case WEEKLY:
                    return GrowthConfiguration.Period.WEEK;
                case DAILY:
                    return GrowthConfiguration.Period.DAY;
            }
        }
        return null;
    }
}
