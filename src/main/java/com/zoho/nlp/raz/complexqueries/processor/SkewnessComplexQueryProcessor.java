/*
 * Turns a parsed skewness question into a computed skewness and a short HTML answer, in three
 * steps that a caller runs in order. getQueryExtractionDetails reads the concept JSON into an
 * output type, a direction, a threshold condition and a periodicity. getComplexQueryData checks
 * the query's shape, converts its measure, date dimension and filters for the computation engine,
 * and asks the engine for a Pearson skewness. getQueryOutput then renders that result as tokens on
 * one or two lines. The concept details built in the first step are cast back and read in the
 * other two, and a null from the data step gives an output with no HTML.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.Finder.SkewnessMethod;
import com.zoho.nlp.computationengine.Skewness;
import com.zoho.nlp.computationengine.configuration.SkewnessConfiguration;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.CriteriaType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.params.SkewnessParams;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.SkewnessQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.SkewnessConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.SkewnessQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.HTMLResponse;
import com.zoho.nlp.raz.complexqueries.response.TokenProperty;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Processor for the skewness concept; it has no fields, so each call works only on its arguments
 * and the configuration passed in.
 */
public class SkewnessComplexQueryProcessor extends ComplexQueryProcessor {

    /**
     * Maps string codes in the JSON to enums. An unrecognised output_type, direction or
     * periodicity string leaves the matching value null instead of failing. A missing
     * "output_type" or "direction" key makes getString throw a JSONException. The "criteria" array
     * is optional.
     */
    @Override
    public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetailsJSON) throws Exception {

        String outputTypeString = conceptDetailsJSON.getString("output_type");

        Dimension dateDimension = null;
        Dimension nonDateDimension = null;

        ComplexQueryConceptCondition complexQueryConceptCondition = new ComplexQueryConceptCondition();
        ComplexQueryConceptCondition.Periodicity periodicity = null;

        OutputType outputType = null;
        if (outputTypeString.equals("what")) {
            outputType = OutputType.WHAT;
        }
        else if (outputTypeString.equals("boolean")) {
            outputType = OutputType.BOOLEAN;
        }
        else if (outputTypeString.equals("how_many")) {
            outputType = OutputType.HOW_MANY;
        }

        Direction direction = null;
        if (conceptDetailsJSON.getString("direction").equals("positive")) {
            direction = Direction.POSITIVE;
        }
        else if (conceptDetailsJSON.getString("direction").equals("negative")) {
            direction = Direction.NEGATIVE;
        }

        // Only entries of type skewness_condition are read. If several appear, each later one
        // overwrites the threshold state and any bound it sets, while a bound it does not set
        // stays from an earlier entry: "between" {min 0.2, max 1} followed by "above" {min 0.5}
        // leaves ABOVE with min 0.5 and max still 1.
        if (conceptDetailsJSON.optJSONArray("criteria") != null) {
            JSONArray jsonArray = conceptDetailsJSON.getJSONArray("criteria");
            for (Object object : jsonArray) {
                String type = (String) ((JSONObject)object).get("type");
                if (type.equals("skewness_condition")) {
                    String subType = (String) ((JSONObject)object).get("sub_type");
                    if (subType.equals("above")) {
                        complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.ABOVE);
                        complexQueryConceptCondition.setMinValue(((JSONObject)object).getJSONObject("value").getDouble("min"));
                    }
                    else if (subType.equals("below")) {
                        complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.BELOW);
                        complexQueryConceptCondition.setMaxValue(((JSONObject)object).getJSONObject("value").getDouble("max"));
                    }
                    else if (subType.equals("between")) {
                        complexQueryConceptCondition.setThresholdState(ComplexQueryConceptCondition.ThresholdState.BETWEEN);
                        complexQueryConceptCondition.setMinValue(((JSONObject)object).getJSONObject("value").getDouble("min"));
                        complexQueryConceptCondition.setMaxValue(((JSONObject)object).getJSONObject("value").getDouble("max"));
                    }
                }
            }
        }

        // The literal string "null" is treated like an absent key, so setPeriodicity is not
        // called. Any other text that matches none of the five names calls setPeriodicity(null).
        if (conceptDetailsJSON.has("periodicity") && !conceptDetailsJSON.getString("periodicity").equals("null")) {
            String periodicityString = conceptDetailsJSON.getString("periodicity");
            if (periodicityString.equalsIgnoreCase("YEARLY")) {
                periodicity = ComplexQueryConceptCondition.Periodicity.YEARLY;
            }
            else if (periodicityString.equalsIgnoreCase("QUARTERLY")) {
                periodicity = ComplexQueryConceptCondition.Periodicity.QUARTERLY;
            }
            else if (periodicityString.equalsIgnoreCase("MONTHLY")) {
                periodicity = ComplexQueryConceptCondition.Periodicity.MONTHLY;
            }
            else if (periodicityString.equalsIgnoreCase("WEEKLY")) {
                periodicity = ComplexQueryConceptCondition.Periodicity.WEEKLY;
            }
            else if (periodicityString.equalsIgnoreCase("DAILY")) {
                periodicity = ComplexQueryConceptCondition.Periodicity.DAILY;
            }
            complexQueryConceptCondition.setPeriodicity(periodicity);
        }

        // The condition object is attached even when there were no criteria and no periodicity, so
        // later steps can read it, though its threshold state and periodicity may then be null.
        SkewnessConceptDetails skewnessConceptDetails = new SkewnessConceptDetails(Concept.SKEWNESS, outputType);
        skewnessConceptDetails.setDirection(direction);
        skewnessConceptDetails.setComplexQueryConceptCondition(complexQueryConceptCondition);

        return skewnessConceptDetails;
    }

    /**
     * Accepts only a query with exactly one measure and at least one dimension of type DATE. A
     * null meta, null measures or null dimensions all fail.
     */
    private boolean validate(ComplexQueryMeta complexQueryMeta) {
        if (complexQueryMeta != null && complexQueryMeta.getMeasures() != null && complexQueryMeta.getMeasures().length == 1 && complexQueryMeta.getDimensions() != null) {
            complexQueryMeta.getDimensions();
            for (Dimension dimension : complexQueryMeta.getDimensions()) {
                if (dimension.getColumnType() == ColumnType.DATE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta, ComplexQueryConceptDetails queryDetails, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {

        if (validate(complexQueryMeta)) {

            SkewnessConceptDetails skewnessConceptDetails = (SkewnessConceptDetails) queryDetails;

            Measure measure1 = complexQueryMeta.getMeasures()[0];
            Dimension dateDimension = null, nonDateDimension = null;
            // When several dimensions share a kind, the last one of each kind wins. The dimensions
            // are cloned, so the conversions below do not change the meta's own objects.
            for (Dimension dimension : complexQueryMeta.getDimensions()) {
                if (dimension.getColumnType() == ColumnType.DATE) {
                    dateDimension = (Dimension) dimension.clone();
                }
                else {
                    nonDateDimension = (Dimension) dimension.clone();
                }
            }

            ComputationMeasure computationMeasure1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(measure1));
            ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(dateDimension));

            List<ComputationCriteria> computationCriteriaList = new LinkedList<>();
            // Each criterion is flagged in place with setZiaCriteria(true) before conversion, so
            // the caller's Criteria objects are changed. The configured time zone is passed into
            // each conversion.
            for (Criteria criteria : complexQueryMeta.getCriteria()) {
                criteria.setZiaCriteria(true);
                computationCriteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil.getInsightCriteria(criteria, complexQueryProcessorConfiguration.getTimeZone())));
            }
            ComputationCriteria filterCriteria[] = computationCriteriaList.toArray(new ComputationCriteria[computationCriteriaList.size()]);

            // The date dimension's function follows the filters. Every DATE filter sets it, so the
            // last one wins. A YEAR filter gives ABS_MONTH, ABS_QUARTER gives ABS_WEEK, ABS_MONTH
            // or ABS_WEEK gives FULLDATE, and FULLDATE gives HOUR. With no date filters the
            // function stays as the conversion set it.
            if (filterCriteria != null && filterCriteria.length > 0) {
                for (ComputationCriteria computationCriteria : filterCriteria) {
                    if (computationCriteria.getColumnType() == com.zoho.nlp.computationengine.data.ColumnType.DATE) {
                        dateDim.setFunction(getBestFunctionForCriteriaType(computationCriteria.getCriteriaType()));
                    }
                }
            }

            if (dateDim == null) {
                computationMeasure1.setFunction(Function.ACTUAL);
            }

            // Skewness is computed only for a query whose sole dimension kind is date and whose
            // condition has no periodicity. A non-date dimension or any periodicity falls through
            // to the null return.
            if (nonDateDimension == null && skewnessConceptDetails.getComplexQueryConceptCondition().getPeriodicity() == null) {

                SkewnessConfiguration skewnessConfiguration = new SkewnessConfiguration(SkewnessMethod.PEARSON_SKEWNESS);
                SkewnessParams skewnessParams = new SkewnessParams(computationMeasure1, dateDim, filterCriteria, complexQueryProcessorConfiguration.getCeConfiguration(), skewnessConfiguration);

                Skewness skewness = complexQueryProcessorConfiguration.getComputationEngine().getSkewness(skewnessParams);

                // The result is kept with the original measure and the cloned date dimension. The
                // measure's column name is later placed in the answer text.
                return new SkewnessQueryData(skewness, measure1, dateDimension);

            }
        }

        // Null means the query's shape is not one this processor computes.
        return null;
    }

    /**
     * Returns a SkewnessQueryOutput in every case. HTML is set only when the data is non-null and
     * its result is a Skewness. Non-null data of any class other than SkewnessQueryData makes the
     * cast throw a ClassCastException before that check.
     */
    @Override
    public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails, ComplexQueryData complexQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {
        ComplexQueryOutput complexQueryOutput = new SkewnessQueryOutput();

        SkewnessConceptDetails skewnessConceptDetails = (SkewnessConceptDetails) complexQueryConceptDetails;

        if (complexQueryData != null) {
            SkewnessQueryData skewnessQueryData = (SkewnessQueryData) complexQueryData;
            if (complexQueryData.getComputationResult() instanceof Skewness) {
                String html = getSimepleSkewnessResponse((SkewnessConceptDetails) complexQueryConceptDetails, (SkewnessQueryData)complexQueryData);
                complexQueryOutput.setHtmlResponse(html);
            }
        }
        return complexQueryOutput;
    }

    private String getSimepleSkewnessResponse(SkewnessConceptDetails skewnessConceptDetails, SkewnessQueryData skewnessQueryData) {

        Skewness skewness = (Skewness) skewnessQueryData.getComputationResult();

        if (skewness != null) {

            String label = null;
            String value = null;
            String description = null;

            label = "Skewness";
            // The value is formatted to two decimal places. The yes or no checks below parse this
            // string back, while the colour uses the raw value, so the two can disagree for a
            // value very close to zero.
            value = String.valueOf(ValueFormatUtil.formatToPrecision(skewness.getSkewness(), 2));

            // A positive value is shown in green, a negative one in red, and exactly zero in
            // black.
            String correlationValueColour = "black";

            if (skewness.getSkewness() > 0) {
                correlationValueColour = "green";
            }
            else if (skewness.getSkewness() < 0) {
                correlationValueColour = "red";
            }
            else {
                correlationValueColour = "black";
            }

            Map<Integer, Map<String, TokenProperty>> lineToTokens = new LinkedHashMap<>();
            Map<String, TokenProperty> line1Tokens = new LinkedHashMap<>();
            line1Tokens.put(label, new TokenProperty(true, "black"));
            line1Tokens.put(":", new TokenProperty(false , "black"));
            line1Tokens.put(" " , new TokenProperty(false , "black"));
            line1Tokens.put(value, new TokenProperty(true, correlationValueColour));
            lineToTokens.put(1, line1Tokens);

            String columnName1 = skewnessQueryData.getMeasure().getColumnName();

            Direction direction = skewnessConceptDetails.getDirection();
            ComplexQueryConceptCondition complexQueryConceptCondition = skewnessConceptDetails.getComplexQueryConceptCondition();

            if (skewnessConceptDetails.getOutputType() == OutputType.WHAT) {
                description = "The skewness value of " + columnName1 + " is " + value;

                Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
                line2Tokens.put(description, new TokenProperty(false, "black"));

                lineToTokens.put(2, line2Tokens);
            }
            else if (skewnessConceptDetails.getOutputType() == OutputType.BOOLEAN) {
                if (direction == Direction.POSITIVE) {
                    // A value of exactly zero counts as not positively skewed.
                    if (Double.parseDouble(value) > 0) {
                        Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
                        line2Tokens.put("Yes, " + columnName1 + " is ", new TokenProperty(false, "black"));
                        line2Tokens.put("positively skewed", new TokenProperty(true, "green"));

                        lineToTokens.put(2, line2Tokens);
                    }
                    else {
                        Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
                        line2Tokens.put("No, " + columnName1 + " is ", new TokenProperty(false, "black"));
                        line2Tokens.put("not positively skewed", new TokenProperty(false, "black"));

                        lineToTokens.put(2, line2Tokens);
                    }
                }
                else if (direction == Direction.NEGATIVE) {
                    // The negative check needs the formatted value to be below 0, mirroring the
                    // positive check, so the answer matches the red colour of a negative value.
                    if (Double.parseDouble(value) < 0) {
                        Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
                        line2Tokens.put("Yes, " + columnName1 + " is ", new TokenProperty(false, "black"));
                        line2Tokens.put("negatively skewed", new TokenProperty(true, "red"));

                        lineToTokens.put(2, line2Tokens);
                    }
                    else {
                        Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
                        line2Tokens.put("No, " + columnName1 + " is ", new TokenProperty(false, "black"));
                        line2Tokens.put("not negatively skewed", new TokenProperty(false, "black"));

                        lineToTokens.put(2, line2Tokens);
                    }

                }

                // When a threshold state is set, its sentence replaces the direction answer
                // because both use key 2. The bounds are strict: with min 0.5 and value "0.5",
                // ABOVE gives "not above 0.5". With no criteria the state is null and none of
                // these branches runs.
                if (complexQueryConceptCondition != null) {
                    if (complexQueryConceptCondition.getThresholdState() == ComplexQueryConceptCondition.ThresholdState.ABOVE) {
                        if (Double.parseDouble(value) > complexQueryConceptCondition.getMinValue()) {
                            description = "Yes, the skewness of " + columnName1 + " is above " + complexQueryConceptCondition.getMinValue();
                        }
                        else {
                            description = "NO, the skewness of " + columnName1 + " is not above " + complexQueryConceptCondition.getMinValue();
                        }
                        Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
                        line2Tokens.put(description, new TokenProperty(false, "black"));

                        lineToTokens.put(2, line2Tokens);
                    }
                    else if (complexQueryConceptCondition.getThresholdState() == ComplexQueryConceptCondition.ThresholdState.BELOW) {
                        // Strict as well: with max 0 and value "0.0", the answer is "not below
                        // 0.0".
                        if (Double.parseDouble(value) < complexQueryConceptCondition.getMaxValue()) {
                            description = "Yes, the skewness of " + columnName1 + " is below " + complexQueryConceptCondition.getMaxValue();
                        }
                        else {
                            description = "No, the skewness of " + columnName1 + " is not below " + complexQueryConceptCondition.getMaxValue();
                        }
                        Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
                        line2Tokens.put(description, new TokenProperty(false, "black"));

                        lineToTokens.put(2, line2Tokens);
                    }
                    else if (complexQueryConceptCondition.getThresholdState() == ComplexQueryConceptCondition.ThresholdState.BETWEEN) {
                        // Both ends are excluded: with min -1, max 1 and value "1.0", the answer
                        // is that the skewness does not lie between -1.0 and 1.0.
                        if (Double.parseDouble(value) > complexQueryConceptCondition.getMinValue() && Double.parseDouble(value) < complexQueryConceptCondition.getMaxValue()) {
                            description = "Yes, the skewness of " + columnName1 + " lies between " + complexQueryConceptCondition.getMinValue() + " and " + complexQueryConceptCondition.getMaxValue();
                        }
                        else {
                            description = "No, the skewness of " + columnName1 + " does not lie between " + complexQueryConceptCondition.getMinValue() + " and " + complexQueryConceptCondition.getMaxValue();
                        }
                        Map<String, TokenProperty> line2Tokens = new LinkedHashMap<>();
                        line2Tokens.put(description, new TokenProperty(false, "black"));

                        lineToTokens.put(2, line2Tokens);
                    }
                }
            }

            // Turns the numbered token lines into the HTML string stored on the output.
            return HTMLResponse.generateHTMLResponse(lineToTokens, false);
        }

        return null;
    }


    /**
     * Maps YEARLY to ABS_MONTH and QUARTERLY to ABS_WEEK; any other periodicity, null included,
     * gives FULLDATE. For year and quarter this is the same pairing used for criteria types below.
     */
    private Function getBestFunctionForPeriodicity(ComplexQueryConceptCondition.Periodicity periodicity) {
        if (periodicity == ComplexQueryConceptCondition.Periodicity.YEARLY) {
            return Function.ABS_MONTH;
        }
        else if (periodicity == ComplexQueryConceptCondition.Periodicity.QUARTERLY) {
            return Function.ABS_WEEK;
        }
        else {
            return Function.FULLDATE;
        }
    }

    /**
     * Any criteria type not listed, null included, falls back to FULLDATE, the same as ABS_MONTH
     * and ABS_WEEK.
     */
    private Function getBestFunctionForCriteriaType(CriteriaType criteriaType) {
        if (criteriaType == CriteriaType.YEAR) {
            return Function.ABS_MONTH;
        }
        else if (criteriaType == CriteriaType.ABS_QUARTER) {
            return Function.ABS_WEEK;
        }
        else if (criteriaType == CriteriaType.ABS_MONTH || criteriaType == CriteriaType.ABS_WEEK) {
            return Function.FULLDATE;
        }
        else if (criteriaType == CriteriaType.FULLDATE){
            return Function.HOUR;
        }
        else {
            return Function.FULLDATE;
        }
    }

}
