/*
 * Builds a text narration of a chart's query result from a language-specific narration XML and the
 * rows returned for the query's dimensions, measures and criteria. getNarration fetches the rows,
 * sorts and reorders them, and picks a category template keyed by the measure and dimension
 * counts. It then picks a pattern template keyed by criteria shape and data size, and appends
 * filled templates group by group through the template, placeholder and pattern handlers. Those
 * handlers share one ChartNarrationDataHolder that carries the lists, limit, grouped values,
 * current template and tense. Failures inside the main block give a null narration, and empty data
 * gives the no-data message.
 */
package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.analytics.data.AnalyticsDataProvider;
import com.zoho.nlp.analytics.data.AnalyticsDataProviderFactory;
import com.zoho.nlp.analytics.narration.dataHolder.NarratedQueryHolder;
import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.data.DataRowWise;
import com.zoho.nlp.data.RAZData;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

public class ChartNarration {

    /**
     * Supplies the dimensions, measures and criteria that drive both data fetching and template
     * choice; when it is null no data is fetched and the no-data message is returned.
     */
    private final RAZQuery nlpQuery;
    private final DBDetails dbDetails;
    /**
     * Passed unchanged to the data provider on each fetch.
     */
    private final Map<String, Object> serviceContext;
    private static final Logger LOGGER = Logger.getLogger(ChartNarration.class.getName());

    public ChartNarration(RAZQuery nlpQuery, DBDetails dBDetails, Map<String, Object> serviceContext) {
        this.nlpQuery = nlpQuery;
        this.dbDetails = dBDetails;
        this.serviceContext = serviceContext;
    }

    /**
     * Reports problems through the returned holder. The narration is null when the XML is missing,
     * when the dimension count is over the limit, or when an exception is caught; it is the
     * no-data message when there are no rows or no groups to narrate. wholeData narrates the
     * groups past the first chartNarrationDataPointsLimit for one dimension and skips the
     * introductory templates.
     */
    public ChartNarrationHolder getNarration(String serviceName,
                                             Language language, boolean wholeData, int chartNarrationDataPointsLimit)
        throws ClassNotFoundException, InstantiationException, IllegalAccessException, NLPException {

        ChartNarrationXMLHolder chartNarrationXMLObject = ChartNarrationCreator.getChartNarrationXMLObject(serviceName, language);
        ChartNarrationHolder chartNarrationHolder = new ChartNarrationHolder();
        // Without the XML there are no templates to fill, so the method returns before touching
        // any data.
        if (chartNarrationXMLObject == null) {
            LOGGER.log(Level.SEVERE, "Error occured while retriving the Chart Narration XML object for English language");
            chartNarrationHolder.setNarration(null);
            return chartNarrationHolder;
        }
        AnalyticsDataProvider analyticsDataProvider = AnalyticsDataProviderFactory.getRAZDataProvider();
        boolean isRankingCriteria = false;
        try {

            RAZData razData = nlpQuery != null ? analyticsDataProvider.getData(nlpQuery.getDimensions(), nlpQuery.getMeasures(), nlpQuery.getCriteria(), dbDetails, serviceContext) : null;
            DataRowWise dataRowWise = (DataRowWise) razData;
            // razData must be tested first: thanks to short-circuit order, getData() and isEmpty()
            // run only on a non-null result.
            if (razData == null || dataRowWise.getData().length == 0 || nlpQuery.isEmpty()) {
                String exception = RAZUtil.getNoDataAvailableMessage();
                LOGGER.log(Level.SEVERE, exception);
                chartNarrationHolder.setNarration(exception);
                return chartNarrationHolder;
            }

            StringBuilder narration = new StringBuilder();
            ChartNarrationDataHolder chartNarrationDataHolder = new ChartNarrationDataHolder();
            ChartNarrationTemplateHandler chartNarrationTemplateHandler = new ChartNarrationTemplateHandler();
            ChartNarrationPlaceHolderHandler chartNarrationPlaceHolderHandler = new ChartNarrationPlaceHolderHandler();
            ChartNarrationCriteriaHandler chartNarrationCriteriaHandler = new ChartNarrationCriteriaHandler();
            PatternHandler patternHandler = new PatternHandler();
            SortingValues sortingValues = new SortingValues();

            // Setting HashMap for Categories and Pattern Tags from the Narration XML
            HashMap<String, HashMap<String, Subcategory>> categories = chartNarrationXMLObject.getCategories();
            HashMap<String, HashMap<String, Subcategory>> patterns = chartNarrationXMLObject.getPatterns();

            // Calculating Measure, Dimension and Criteria count
            int measureCount = nlpQuery.getMeasures().length;
            int dimensionCount = nlpQuery.getDimensions().length;
            int criteriaCount = nlpQuery.getCriteria().length;
            // No narration when the dimension count exceeds the configured limit
            if (dimensionCount > RAZUtil.getDimensionCountLimit()) {
                LOGGER.log(Level.SEVERE, "Dimension size or Measure size has exceeded four");
                chartNarrationHolder.setNarration(null);
                return chartNarrationHolder;
            }
            // Setting Measure, Dimension and Criteria Lists to the Chart Narration Data Holder Object
            chartNarrationDataHolder.setMeasureList(measureCount > 0 ? Arrays.asList(nlpQuery.getMeasures()) : Collections.emptyList());
            chartNarrationDataHolder.setDimensionList(dimensionCount > 0 ? Arrays.asList(nlpQuery.getDimensions()) : Collections.emptyList());
            chartNarrationDataHolder.setCriteriaList(criteriaCount > 0 ? Arrays.asList(nlpQuery.getCriteria()) : Collections.emptyList());
            String[][] dataList = dataRowWise.getData();

                // number of data points which contains "Unknown" i.e, null.
                int unknownDataPointsCount = countUnknownDataPoints(dataList);
            // Sorting the 2D Data List based on the Measure count.
             dataList = sortingValues.sorting(chartNarrationDataHolder, dataList);

            // Date based data is reversed back to its original order
            if (dimensionCount > 0 && chartNarrationDataHolder.getDimensionList().get(0).getColumnType() == ColumnType.DATE) {
                dataList = new ChartNarrationDateHandler().reverseDatalist(dataList);
            }

            // Unless every row contains "Unknown", moving the first row containing "Unknown" to the end
            if (unknownDataPointsCount != dataList.length) {
                for (int i = 0 ; i < dataList.length ; i++) {
                    if (Arrays.asList(dataList[i]).contains("Unknown")) {
                        String[] temp = dataList[i];
                        for (int j = i ; j < dataList.length - 1 ; j++) {
                            dataList[j] = dataList[j + 1];
                        }
                        dataList[dataList.length - 1] = temp;
                        break;
                    }
                }
            }

            // Checking whether criteria type is ranking because Criteria type will impact the data points
            if (criteriaCount > 0 && chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaType() == CriteriaType.RANKING) {
                // Only a ranking criterion with at most one value, such as "Top 5", counts as
                // ranking here. It later caps the loop at the rank number and suppresses the
                // introductory templates; a ranking with several values just gets " are : "
                // appended.
                isRankingCriteria = chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues().length <= 1;
                NarratedQueryHolder criteriaNarration = new NarratedQueryHolder(nlpQuery.getDimensions(), nlpQuery.getMeasures(), nlpQuery.getCriteria(),
                        nlpQuery.getThrashedEntityDetails(), nlpQuery.getPredictedVisualizationType(), Boolean.TRUE, Boolean.FALSE,
                        "ASK_ZIA", dbDetails, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());

                // The query is restated as text to open the sentence, and a space is added before
                // the verb.
                String narrationForRankingCriteria = criteriaNarration.getNarratedQueryString() + " ";
                String criteria = chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues()[0];
                if (isRankingCriteria) {
                    // "Top 1" and "Bottom 1" take the singular "is "; other single values take "
                    // are : ".
                    narrationForRankingCriteria = narrationForRankingCriteria + (criteria.equals("Top 1") || criteria.equals("Bottom 1") ? "is " : " are : ");
                    Matcher matcher = ChartNarrationConstants.CHART_NARRATION_INTEGER_CHECK_REGEX_PATTERN.matcher(narrationForRankingCriteria);
                    // When the first run of digits parses to 1, the first "1" character in the
                    // text is dropped, so a phrase like "Top 1 Region is " becomes "Top  Region is
                    // ".
                    if (matcher.find()) {
                        if (Integer.parseInt(matcher.group()) == Integer.parseInt(ChartNarrationConstants.ONE)) {
                            narration.append(narrationForRankingCriteria.replaceFirst("1", ""));
                        } else {
                            narration.append(narrationForRankingCriteria);
                        }
                    } else {
                        narration.append(narrationForRankingCriteria);
                    }
                } else {
                    narration.append(narrationForRankingCriteria)
                            .append(ChartNarrationConstants.ARE);
                }
            }
            // If there is no dimensions or category = 10, PRint all of them.
            if (measureCount != 0 && dimensionCount == 0) {
                narration.append(chartNarrationCriteriaHandler.handleCriteria(chartNarrationDataHolder, patterns, nlpQuery));
                String template = categories.get(ChartNarrationConstants.MC_NOT_ZERO_DC_ZERO).get(ChartNarrationConstants.DEFAULT_SUBCATEGORY).getTemplate();
                for (int i = 0; i < measureCount; i++) {
                    String data = dataList[0][i];
                    Measure measure = chartNarrationDataHolder.getMeasureList().get(i);
                    narration.append(chartNarrationTemplateHandler.updateTemplate(data, measure, template, chartNarrationDataHolder));
                }
                chartNarrationHolder.setNarration(narration.toString());
                return chartNarrationHolder;
            }

            boolean isCriteriaValueCountLessThanTwo = true;
            // Storing the data points limit passed by the caller
            chartNarrationDataHolder.setValue(String.valueOf(chartNarrationDataPointsLimit));
            // Storing the data list based on the unique values of the first dimension
            ProcessedData result = ProcessedData.processData(dataList);
            LinkedHashMap<String, ArrayList<ArrayList<String>>> processedData = result.getGroupByDimension();

            // uniqueIndexSet: index 0 - distinct values of first dimension, index 1 - distinct values of
            // ...second dimension (null if there is only one dimension) and so on.
            List<Set<String>> uniqueIndexSet = result.getUniqueIndexSet();

            // If any dimension has more distinct values than the data points limit, more data is available
            if (!wholeData) {
                // hasMoreData is only ever set true in this loop; the ranking and range branches
                // below reset it to false.
                for (int i = 0; i < dimensionCount; i++) {
                    if (uniqueIndexSet.get(i).size() > chartNarrationDataPointsLimit) {
                        chartNarrationHolder.setHasMoreData(true);
                    }
                }
            }

            chartNarrationDataHolder.setDataStorage(uniqueIndexSet);
            // The key concatenates the two counts: 2 measures and 1 dimension give "21". If the
            // XML has no such category, get returns null and the resulting exception lands in the
            // catch below, giving a null narration.
            String category = String.valueOf(measureCount) + String.valueOf(dimensionCount);
            HashMap<String, Subcategory> subCategory = categories.get(category);

            Subcategory templateAndPatterns = subCategory.get(ChartNarrationConstants.DEFAULT_SUBCATEGORY);
            chartNarrationDataHolder.setTemplate(templateAndPatterns.getTemplate());

            // The default category template opens the narration only when there are several
            // first-dimension groups, no single-value ranking and wholeData is false.
            if (processedData.size() > 1 && !isRankingCriteria && !wholeData) {
                narration.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder, null));
            }
            // For range criteria cases, we appending the template seperately after the measure is narrated
            if (measureCount == 0 && criteriaCount > 0 && chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaType() == CriteriaType.RANGE) {
                // measureCount is 0 here, so the key reads like "MEASURE_COUNT_0_criteria_1". The
                // last two characters of any opening text are cut before the range template is
                // appended, and nothing is added when no opening was written.
                String criteria = ChartNarrationConstants.MEASURE_COUNT + "_" + String.valueOf(measureCount) + "_" +
                        ChartNarrationConstants.CRITERIA + "_" + String.valueOf(criteriaCount);
                chartNarrationDataHolder.setTemplate(patterns.get(criteria).get(ChartNarrationConstants.DEFAULT_SUBCATEGORY).getTemplate());
                if (narration.length() > 0) {
                    narration.delete(narration.length() - 2, narration.length())
                            .append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder, null));
                }
            }

            // Index i into this array lines up with the group order in processedData.
            String[] firstDimensionArr = processedData.keySet().toArray(new String[0]);
            int iterator = 0;
            String dataListSize;
            int maxDataSize;
            // Assigning dataList size and iterator value to the variable and iterating the dataList for
            // narration
            if (wholeData) {
                // With one dimension, wholeData starts at index chartNarrationDataPointsLimit and
                // narrates the groups beyond the first page: limit 5 and 8 groups narrate indices
                // 5 to 7. With more dimensions it starts at 0.
                dataListSize = ChartNarrationConstants.LESS_THAN_OR_EQUAL;
                iterator = (dimensionCount == 1 ? chartNarrationDataPointsLimit : 0);
                maxDataSize = processedData.size();
            } else if (isRankingCriteria) {
                dataListSize = ChartNarrationConstants.LESS_THAN_OR_EQUAL;
                String criteriaValue = chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues()[0];
                Matcher matcher = ChartNarrationConstants.CHART_NARRATION_INTEGER_CHECK_REGEX_PATTERN.matcher(criteriaValue);
                // The rank count comes from the criteria value, so "Top 3" gives 3. The limit is
                // used when there are no digits, and the result is capped at the group count.
                // hasMoreData is cleared because the rank defines the whole answer.
                maxDataSize = matcher.find() ? Integer.parseInt(matcher.group()) : chartNarrationDataPointsLimit;
                maxDataSize = maxDataSize > processedData.size() ? processedData.size() : maxDataSize;
                chartNarrationHolder.setHasMoreData(false);
            } else if (criteriaCount > 0 && chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaType() == CriteriaType.RANGE) {
                maxDataSize = processedData.size();
                dataListSize = ChartNarrationConstants.LESS_THAN_OR_EQUAL;
            } else {
                // At most limit groups are narrated, and the "<=" or ">" pattern variant is
                // chosen: 7 groups with limit 5 give 5 and ">".
                maxDataSize = Math.min(processedData.size(), chartNarrationDataPointsLimit);
                dataListSize = processedData.size() <= chartNarrationDataPointsLimit ? ChartNarrationConstants.LESS_THAN_OR_EQUAL : ChartNarrationConstants.GREATER_THAN;
            }

            // Reached when there are no groups, or when the limit or the parsed rank is 0.
            if (maxDataSize == 0) {
                String exception = RAZUtil.getNoDataAvailableMessage();
                LOGGER.log(Level.SEVERE, exception);
                chartNarrationHolder.setHasMoreData(false);
                chartNarrationHolder.setNarration(exception);
                return chartNarrationHolder;
            }

            List<PatternType> subPatterns = templateAndPatterns.getPatterns();

            if (criteriaCount != 0) {

                for (int k = 0; k < criteriaCount; k++) {
                    // Any criterion with more than one value clears the flag, which changes the
                    // pattern key and also suppresses the pattern opening below.
                    if (chartNarrationDataHolder.getCriteriaList().get(k).getCriteriaValues().length > 1) {
                        isCriteriaValueCountLessThanTwo = false;
                        break;
                    }
                }
                // A single measure with only single-valued criteria uses "criteria_<count>", such
                // as "criteria_1"; otherwise the category's first sub-pattern type is used. In
                // both cases dataListSize picks the variant.
                String criteriaPatternType = (isCriteriaValueCountLessThanTwo && measureCount == 1) ? "criteria_" + criteriaCount: subPatterns.get(0).getType();
                chartNarrationDataHolder.setTemplate(patterns.get(criteriaPatternType).get(dataListSize).getTemplate());
            } else {
                chartNarrationDataHolder.setTemplate(patterns.get(subPatterns.get(0).getType()).get(dataListSize).getTemplate());
            }

            // Appending the pattern template only when not ranking, not whole data and no criteria has multiple values
            if (!isRankingCriteria && !wholeData && isCriteriaValueCountLessThanTwo) {
                narration.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder, null));
            }

            // With more than two sub-patterns, each first-dimension group is narrated in turn
            // using sub-patterns 1 and 2. Otherwise sub-pattern 1 receives every group at once and
            // the loop breaks after one pass.
            for (int i = iterator; i < maxDataSize; i++) {

                // 3 outer pattern value
                if (subPatterns.size() > 2) {
                    // Sub-pattern 1 gives the per-group heading, filled with the group's
                    // first-dimension value.
                    HashMap<String, Subcategory> subcategory = patterns.get(subPatterns.get(1).getType());
                    chartNarrationDataHolder.setTemplate(subcategory.get(ChartNarrationConstants.DEFAULT_SUBCATEGORY).getTemplate());

                    ArrayList<String> firstDimension = new ArrayList<>(Arrays.asList(firstDimensionArr[i]));
                    narration.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder, firstDimension));

                    // For a date based first dimension, the current time and the dimension value are formatted the same way;
                    // if they differ, the narration uses past tense
                    if(nlpQuery.getDimensions()[0].getColumnType() == ColumnType.DATE) {
                        // Both times are formatted through the same "$dimensionvalue1$"
                        // placeholder, so they compare at the granularity that placeholder
                        // produces.
                        String dimensionTime = chartNarrationPlaceHolderHandler.updatePlaceHolder(new ArrayList<>
                                (Arrays.asList(String.valueOf(System.currentTimeMillis()))), ChartNarrationConstants.DOLLAR_SYMBOL + ChartNarrationConstants.DIMENSIONVALUE + ChartNarrationConstants.ONE + ChartNarrationConstants.DOLLAR_SYMBOL, chartNarrationDataHolder);
                        try {
                            // Long.valueOf fails on a non-numeric value; that failure is logged
                            // and the tense is left as it was. The tense is only ever switched to
                            // past in this method, so once one group differs, later groups stay in
                            // past tense.
                            String dimensionValueTime = chartNarrationPlaceHolderHandler.updatePlaceHolder(new ArrayList<>(Arrays.asList(String.valueOf(Long.valueOf(firstDimensionArr[i])))),
                                    ChartNarrationConstants.DOLLAR_SYMBOL + ChartNarrationConstants.DIMENSIONVALUE + ChartNarrationConstants.ONE + ChartNarrationConstants.DOLLAR_SYMBOL, chartNarrationDataHolder);
                            if (!dimensionTime.equals(dimensionValueTime)) {
                                chartNarrationDataHolder.setTense(ChartNarrationConstants.PAST);
                            }
                        } catch (Exception e) {
                            LOGGER.log(Level.SEVERE, "exception in processing of Chart Narration", e);
                        }
                    }

                    // For a single "Top 1" or "Bottom 1" criteria, the last two characters are replaced with "with a "
                    if (criteriaCount == 1) {
                        String criteriaValue =  chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues()[0];
                        if (criteriaValue.equals(ChartNarrationConstants.TOP_1) || criteriaValue.equals(ChartNarrationConstants.BOTTOM_1)) {
                            // The two characters cut here are the tail of the group heading just
                            // appended.
                            narration.delete(narration.length() - 2, narration.length())
                                    .append(ChartNarrationConstants.WITH_A);
                        }
                    }

                    // Sub-pattern 2 narrates the rows of this group; i and wholeData are passed
                    // through to the pattern handler.
                    ArrayList<ArrayList<String>> data = processedData.get(firstDimensionArr[i]);
                    narration.append(patternHandler.getPattern(patterns, subPatterns.get(2).getType(),
                            data, chartNarrationDataHolder, i, wholeData));
                } else {
                    // TO handle criteria condition, where its not possible to display all the elements due to multiple criteria
                    // Narration will return hassMoreData as false
                    if (chartNarrationDataHolder.getCriteriaList().size() > 0 && chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaType() == CriteriaType.RANGE) {
                        chartNarrationHolder.setHasMoreData(false);
                    }

                    // Sub-pattern 1 receives every first-dimension value, not just the first
                    // maxDataSize.
                    narration.append(patternHandler.getPattern(patterns, subPatterns.get(1).getType(),
                            firstDimensionArr, chartNarrationDataHolder, wholeData));
                    // Displaying all data at one go without iterating it
                    break;
                }
            }

            chartNarrationHolder.setNarration(narration.toString());

            return chartNarrationHolder;

        } catch (NLPException e) {
            // Both catches only log, so any failure inside the block, including a lookup the XML
            // lacks, falls through to a null narration.
            LOGGER.log(Level.SEVERE, "exception in processing of Chart Narration", e);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "exception in processing of Chart Narration", e);
        }
        chartNarrationHolder.setNarration(null);
        return chartNarrationHolder;
    }

    // number of data points which contains "Unknown" i.e, null.
    private int countUnknownDataPoints(String[][] dataList) {
        int count = 0;
        for (String[] row : dataList) {
            for (String element : row) {
                if (element.equals("Unknown")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
