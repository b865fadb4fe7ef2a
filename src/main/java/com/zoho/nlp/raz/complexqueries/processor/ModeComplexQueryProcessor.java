/*
 * Answers "mode" questions in three stages that share one ComplexQueryConceptCondition.
 * getQueryExtractionDetails reads the extracted concept JSON into a ModeConceptDetails holding an
 * output type, an occurrence threshold and a periodicity. getComplexQueryData checks the meta,
 * converts its first measure, its date dimension and its filters to computation-engine objects,
 * and asks the engine for a Mode. getQueryOutput turns that Mode into a table of values with their
 * occurrence counts, plus a bar chart of the same rows. Periodicity decides whether the engine is
 * called at all, and the threshold decides which rows appear.
 */
package com.zoho.nlp.raz.complexqueries.processor;

import com.zoho.nlp.computationengine.Mode;
import com.zoho.nlp.computationengine.configuration.CorrelationConfiguration.Period;
import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.CriteriaType;
import com.zoho.nlp.computationengine.data.Function;
import com.zoho.nlp.computationengine.params.ModeParams;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.ComputationEngineConversion;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition.Periodicity;
import com.zoho.nlp.raz.complexqueries.ComplexQueryConceptCondition.ThresholdState;
import com.zoho.nlp.raz.complexqueries.ComplexQueryMeta;
import com.zoho.nlp.raz.complexqueries.Concept;
import com.zoho.nlp.raz.complexqueries.Direction;
import com.zoho.nlp.raz.complexqueries.OutputType;
import com.zoho.nlp.raz.complexqueries.computation.ComplexQueryData;
import com.zoho.nlp.raz.complexqueries.computation.ModeQueryData;
import com.zoho.nlp.raz.complexqueries.extraction.ComplexQueryConceptDetails;
import com.zoho.nlp.raz.complexqueries.extraction.ModeConceptDetails;
import com.zoho.nlp.raz.complexqueries.interpretation.ComplexQueryOutput;
import com.zoho.nlp.raz.complexqueries.interpretation.CorrelationQueryOutput;
import com.zoho.nlp.raz.complexqueries.response.ColumnHeader;
import com.zoho.nlp.raz.complexqueries.response.TableResponse;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;
import com.zoho.nlp.visualization.util.ValueFormatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModeComplexQueryProcessor extends ComplexQueryProcessor {

	@Override
	/**
	 * Function to extract mode query details
	 * @param conceptDetailsJSON concept details extracted from the query
	 * @return ModeConceptDetails holds details of mode query
	 * */
	public ComplexQueryConceptDetails getQueryExtractionDetails(JSONObject conceptDetailsJSON) throws Exception {

		// getString throws when the key is missing. Any text other than "what" or "boolean" leaves
		// outputType null, and getQueryOutput then builds no chart, since it needs WHAT.
		String outputTypeString = conceptDetailsJSON.getString("output_type");
		Dimension dateDimension = null;
		Dimension nonDateDimension = null;

		ComplexQueryConceptCondition complexQueryConceptCondition = new ComplexQueryConceptCondition();
		Periodicity periodicity = null;
		OutputType outputType = null;
		if(outputTypeString.equals("what")) {
			outputType = OutputType.WHAT;
		}
		else if(outputTypeString.equals("boolean")) {
			outputType = OutputType.BOOLEAN;
		}
		Direction direction = null;
		if(conceptDetailsJSON.getString("direction").equals("positive")) {
			direction = Direction.POSITIVE;
		}else if(conceptDetailsJSON.getString("direction").equals("negative")) {
			direction = Direction.NEGATIVE;
		}

		// optJSONArray gives null when the key is absent or not an array, so criteria are
		// optional. Only entries typed "mode_condition" count, and a later one overwrites an
		// earlier one. For example, "above" with min 5 followed by "below" with max 3 ends as
		// BELOW with max 3, while min 5 stays set.
		if(conceptDetailsJSON.optJSONArray("criteria") != null) {
			JSONArray jsonArray = conceptDetailsJSON.getJSONArray("criteria");
			for (Object object : jsonArray) {
				String type = (String)((JSONObject)object).get("type");
				if(type.equals("mode_condition")) {
					String subType = (String)((JSONObject)object).get("sub_type");
					if(subType.equals("above")) {
						complexQueryConceptCondition.setThresholdState(ThresholdState.ABOVE);
						complexQueryConceptCondition.setMinValue(((JSONObject)object).getJSONObject("value").getDouble("min"));
					} else if(subType.equals("below")) {
						complexQueryConceptCondition.setThresholdState(ThresholdState.BELOW);
						complexQueryConceptCondition.setMaxValue(((JSONObject)object).getJSONObject("value").getDouble("max"));
					} else if(subType.equals("between")) {
						complexQueryConceptCondition.setThresholdState(ThresholdState.BETWEEN);
						complexQueryConceptCondition.setMinValue(((JSONObject)object).getJSONObject("value").getDouble("min"));
						complexQueryConceptCondition.setMaxValue(((JSONObject)object).getJSONObject("value").getDouble("max"));
					}
				}
			}
		}
		// The literal text "null" counts as no periodicity. Matching ignores case. An unmatched
		// value such as "hourly" still calls setPeriodicity, but with null.
		if(conceptDetailsJSON.has("periodicity") && !conceptDetailsJSON.getString("periodicity").equals("null")) {
			String periodicityString = conceptDetailsJSON.getString("periodicity");
			if(periodicityString.equalsIgnoreCase("YEARLY")) {
				periodicity = Periodicity.YEARLY;
			}else if(periodicityString.equalsIgnoreCase("QUARTERLY")) {
				periodicity = Periodicity.QUARTERLY;
			}else if(periodicityString.equalsIgnoreCase("MONTHLY")) {
				periodicity = Periodicity.MONTHLY;
			}else if(periodicityString.equalsIgnoreCase("WEEKLY")) {
				periodicity = Periodicity.WEEKLY;
			}else if(periodicityString.equalsIgnoreCase("DAILY")) {
				periodicity = Periodicity.DAILY;
			}
			complexQueryConceptCondition.setPeriodicity(periodicity);
		}

		// The condition is attached even when no criteria or periodicity were given, so
		// getModeTableResponse never sees a null condition for details built here.
		ModeConceptDetails modeConceptDetails = new ModeConceptDetails(Concept.MODE, outputType);
		modeConceptDetails.setComplexQueryConceptCondition(complexQueryConceptCondition);
		return modeConceptDetails;
	}
	
	/**
	 * The meta is accepted only with a measure and at least one DATE dimension. Later steps read
	 * just the first measure but rely on the date dimension being found.
	 */
	private boolean validate(ComplexQueryMeta complexQueryMeta) {
		if (complexQueryMeta != null && complexQueryMeta.getMeasures() != null && complexQueryMeta.getMeasures().length > 0 && complexQueryMeta.getDimensions() != null) {
			complexQueryMeta.getDimensions();
			// The check returns on the first DATE dimension it finds. An empty dimensions array
			// fails the check, and so does one with no DATE column.
			for (Dimension dimension : complexQueryMeta.getDimensions()) {
				if(dimension.getColumnType() == ColumnType.DATE) {
					return true;
				} 
			}
		}
		return false;
	}

	/**
	 * Function to get data required for complex query
	 * @param complexQueryMeta meta details of complex query
	 * @param queryDetails details of complex query features 
	 * @param complexQueryProcessorConfiguration processor configuration
	 * @return ComplexQueryData holds data required for complex query
	 * */
	@Override
	public ComplexQueryData getComplexQueryData(ComplexQueryMeta complexQueryMeta, ComplexQueryConceptDetails queryDetails,
			ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws Exception {

		Measure measure1 = null;
		Dimension dateDimension  = null;
		Dimension nonDateDimension = null;
		
		if(validate(complexQueryMeta)) {

			ModeConceptDetails modeConceptDetails = (ModeConceptDetails)queryDetails;
			// Only the first measure is used, and any other measures are ignored.
			measure1 = complexQueryMeta.getMeasures()[0];

			// When several dimensions share a kind, the last one of that kind wins. Any non-date
			// dimension later stops the engine call.
			for (Dimension eachDimension : complexQueryMeta.getDimensions()) {
				if(eachDimension.getColumnType() == ColumnType.DATE) {
					dateDimension = (Dimension) eachDimension.clone();
				} else {
					nonDateDimension = (Dimension) eachDimension.clone();
				}
			}

			ComputationMeasure computationMeasure1 = ComputationEngineConversion.convertInsightMeasureToComputatoinMeasure(InsightColumnUtil.getInsightMeasure(measure1));
			ComputationDimension dateDim = ComputationEngineConversion.convertInsightDimToComputationDim(InsightColumnUtil.getInsightDimension(dateDimension));

			List<ComputationCriteria> computationCriteriaList = new LinkedList<>();
			// Each criterion is flagged with setZiaCriteria(true) before conversion and is
			// interpreted in the configured time zone.
			for (Criteria criteria : complexQueryMeta.getCriteria()) {
				criteria.setZiaCriteria(true);
				computationCriteriaList.add(ComputationEngineConversion.convertInsightCriteriaToComputationCriteria(InsightColumnUtil.getInsightCriteria(criteria, complexQueryProcessorConfiguration.getTimeZone())));
			}
			ComputationCriteria[] filterCriteria = computationCriteriaList.toArray(new ComputationCriteria[computationCriteriaList.size()]);

			// toArray never returns null, so only the length test decides whether date filters
			// adjust the grain.
			if(filterCriteria != null && filterCriteria.length > 0) {
				// Each DATE filter sets the date grain one step finer than the filter. For
				// example, a YEAR filter groups by ABS_MONTH, so the mode is taken over monthly
				// totals inside that year. When there are several DATE filters, the last one
				// decides. With no DATE filter, the grain stays as the conversion left it.
				for (ComputationCriteria computationCriteria : filterCriteria) {
					if(computationCriteria.getColumnType() == com.zoho.nlp.computationengine.data.ColumnType.DATE) {
						dateDim.setFunction(getBestFunctionForCriteriaType(computationCriteria.getCriteriaType()));
					}
				}
			}

			if(dateDim == null) {
				computationMeasure1.setFunction(Function.ACTUAL);
			}

			ComputationDimension categoryDimension = null;

			// Only a query with a date dimension, no other dimension and no periodicity reaches
			// the engine. Every other case falls through to null.
			if(nonDateDimension == null) {
				if(modeConceptDetails.getComplexQueryConceptCondition().getPeriodicity() == null) {
					// The first measure, the date dimension at its grain and the filters are passed to
					// the engine, so the mode is among the measure's totals per period.
					ModeParams modeParams = new ModeParams(computationMeasure1, dateDim, filterCriteria, complexQueryProcessorConfiguration.getCeConfiguration());
					Mode mode = complexQueryProcessorConfiguration.getComputationEngine().getMode(modeParams);
					// The original measure is kept alongside the Mode because its column name
					// becomes the table's first header.
					return new ModeQueryData(mode, measure1, dateDimension);
				}
			}
		}
		return null;
	}

	/**
	 * Function to get query output for complex query
	 * @param complexQueryConceptDetails details of complex query features 
	 * @param complexQueryData data required for complex query
	 * @param complexQueryProcessorConfiguration processor configuration
	 * @return ComplexQueryOutput holds the pictorial output of the query
	 * @throws NLPException 
	 */
	@Override
	public ComplexQueryOutput getQueryOutput(ComplexQueryConceptDetails complexQueryConceptDetails,
			ComplexQueryData complexQueryData, ComplexQueryProcessorConfiguration complexQueryProcessorConfiguration) throws NLPException {

		// The output is returned without a pictorial JSON when there is no data, or when the
		// output type is not WHAT (for example BOOLEAN).
		ComplexQueryOutput complexQueryOutput = new CorrelationQueryOutput();
		ModeConceptDetails modeConceptDetails = (ModeConceptDetails)complexQueryConceptDetails;
		
		if(complexQueryData != null) {

			ModeQueryData modeQueryData = (ModeQueryData)complexQueryData;
			// instanceof is false for null, so on this path getModeTableResponse gets a non-null
			// Mode and does not return null.
			if(complexQueryData.getComputationResult() instanceof Mode && complexQueryConceptDetails.getOutputType() == OutputType.WHAT) {
				
				Mode mode = (Mode)complexQueryData.getComputationResult();

				JSONObject tableResponse = getModeTableResponse(modeConceptDetails, (ModeQueryData)complexQueryData);
				// The bar charts the table's rows, each value's occurrences.
				JSONObject barJSONObject = getTableBarResponse(tableResponse, "Occurrences");

				JSONObject tableAndBarJson = new JSONObject();
				// The keys are the enum names, so the JSON holds "BAR" and "TABLE" entries that
				// describe the same rows.
				tableAndBarJson.put(VizType.BAR.name(), barJSONObject);
				tableAndBarJson.put(VizType.TABLE.name(), tableResponse);
				complexQueryOutput.setPictorialJSON(tableAndBarJson);
			}
		}
		return complexQueryOutput;
	}


	/**
	 * Builds the table JSON from the mode map, one row per entry that passes the threshold, or with
	 * no threshold per most frequent value. It returns null when the computation result is null.
	 */
	private JSONObject getModeTableResponse(ModeConceptDetails modeConceptDetails, ModeQueryData modeQueryData) {
		
		Mode mode = (Mode) modeQueryData.getComputationResult();
		ComplexQueryConceptCondition complexQueryConceptCondition = modeConceptDetails.getComplexQueryConceptCondition();
		
		if(mode != null) {
			List<ColumnHeader> columnHeaders = new ArrayList<>();
			// Each row map is keyed by these header names, so a row's first value is the mode
			// value and its second is its count.
			columnHeaders.add(new ColumnHeader(modeQueryData.getMeasure1().getColumnName(), "PLAIN"));
			columnHeaders.add(new ColumnHeader("Occurrences", "NUMBER"));
			List<Map<String, Object>> rows = new ArrayList<>();
			List<String> rowDetails = new ArrayList<>();
			Map<String, Object> row1 = new LinkedHashMap<>();
			// The map holds each value's occurrences; with no threshold the table names the mode,
			// the value or values that occur most often.
			double mostOccurrences = 0;
			// Counts arrive as strings and are parsed with Double.parseDouble, so a non-numeric
			// count throws NumberFormatException. For example, {A:"3", B:"5", C:"5"} gives
			// mostOccurrences 5.
			for (String occurrences : mode.getModeMap().values()) {
				mostOccurrences = Math.max(mostOccurrences, Double.parseDouble(occurrences));
			}
			// Rows follow the map's iteration order. A fresh list and map are made per entry, so a
			// skipped entry leaves nothing behind.
			for (Entry<String, String> map : mode.getModeMap().entrySet()) {
				rowDetails = new ArrayList<>();
				row1 = new LinkedHashMap<>();
				
				if(complexQueryConceptCondition!= null) {
					if(complexQueryConceptCondition.getThresholdState() == ComplexQueryConceptCondition.ThresholdState.ABOVE) {
						// All comparisons are strict. With ABOVE and min 5, counts of 5 and 6 keep
						// only the 6. BETWEEN excludes both bounds.
						if(Double.parseDouble(map.getValue()) > complexQueryConceptCondition.getMinValue()) {
							rowDetails.add(map.getKey());
							// The count is rounded to two places and stored as text, not as a
							// number.
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(map.getValue()), 2)));

						}
					} else if(complexQueryConceptCondition.getThresholdState() == ComplexQueryConceptCondition.ThresholdState.BELOW) {
						if(Double.parseDouble(map.getValue()) < complexQueryConceptCondition.getMaxValue()) {
							rowDetails.add(map.getKey());
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(map.getValue()), 2)));
						}
					}else if(complexQueryConceptCondition.getThresholdState() == ComplexQueryConceptCondition.ThresholdState.BETWEEN) {
						if(Double.parseDouble(map.getValue()) < complexQueryConceptCondition.getMaxValue() && Double.parseDouble(map.getValue()) > complexQueryConceptCondition.getMinValue() ) {
							rowDetails.add(map.getKey());
							rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(map.getValue()), 2)));
						}
					}else if(Double.parseDouble(map.getValue()) == mostOccurrences) {
						rowDetails.add(map.getKey());
						rowDetails.add(String.valueOf(ValueFormatUtil.formatToPrecision(Double.parseDouble(map.getValue()), 2)));
					}
				}
				// Entries that match nothing are skipped, so the table can have headers but no
				// rows. rowDetails always holds the key and then the count, matching the two
				// headers in order.
				if(rowDetails.size() > 0) {
					for (int i =0;i<columnHeaders.size();i++) {
						row1.put(columnHeaders.get(i).getName(), rowDetails.get(i));
					}
					rows.add(row1);
				}
			}
			
			return TableResponse.generateJSONOutput(columnHeaders, rows);
		}
		return null;
	}

	/**
	 * Maps periodicity to a date grain: YEARLY gives ABS_MONTH, QUARTERLY gives ABS_WEEK, and
	 * anything else, including null, gives FULLDATE.
	 */
	private Function getBestFunctionForPeriodicity(Periodicity periodicity) {
		if(periodicity == ComplexQueryConceptCondition.Periodicity.YEARLY) {
			return Function.ABS_MONTH;
		} else if(periodicity == ComplexQueryConceptCondition.Periodicity.QUARTERLY) {
			return Function.ABS_WEEK;
		} else {
			return Function.FULLDATE;
		}
	}

	/**
	 * Picks the date grain one step finer than a date filter. A FULLDATE filter covers a single
	 * day, so it groups by HOUR. Unlisted criteria types fall back to FULLDATE.
	 */
	private Function getBestFunctionForCriteriaType(CriteriaType criteriaType) {
		if(criteriaType == CriteriaType.YEAR) {
			return Function.ABS_MONTH;
		} else if(criteriaType == CriteriaType.ABS_QUARTER) {
			return Function.ABS_WEEK;
		} else if(criteriaType == CriteriaType.ABS_MONTH || criteriaType == CriteriaType.ABS_WEEK) {
			return Function.FULLDATE;
		} else if(criteriaType == CriteriaType.FULLDATE) {
			return Function.HOUR;
		} else {
			return Function.FULLDATE;
		}
	}

	/**
	 * Converts periodicity to the correlation configuration's Period. Null returns null, and so
	 * does any value without a case.
	 */
	private Period getPeriodConfiguration(Periodicity periodicity) {
		if(periodicity != null) {
			switch (periodicity) {
			case QUARTERLY:
				return Period.ABS_QUARTER;

			case YEARLY:
				return Period.YEAR;

			case MONTHLY:
				return Period.ABS_MONTH;

			case WEEKLY:
				return Period.ABS_WEEK;

			case HOURLY:
				return Period.HOUR;

			case DAILY:
				return Period.DAILY;

			default:
				return null;
			}
		}
		return null;
	}
}
