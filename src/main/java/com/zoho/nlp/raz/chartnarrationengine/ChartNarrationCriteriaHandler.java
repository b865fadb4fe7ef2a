/*
 * Builds the opening criteria phrase of a chart narration from the criteria, measures and
 * dimensions in a ChartNarrationDataHolder. With measures and no dimensions, a single criterion
 * becomes a prefix such as "In ...", "On ..." or "Between ...", chosen by its criteria type.
 * Several criteria instead fill a "criteriameasureone_N" template, and one multi-valued criterion
 * with one measure fills a "criteriavalue_N" template. Templates are looked up by pattern key and
 * then subcategory key and filled by ChartNarrationTemplateHandler.
 */
package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.criteria.CriteriaType;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.dataholder.RAZQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * This class is used to place the criteria if criteria is available in the nlp query with respect to
 * the criteria tyoes
 */
public class ChartNarrationCriteriaHandler {

	private static final Logger LOGGER = Logger.getLogger(ChartNarration.class.getName());

	ChartNarrationPlaceHolderHandler chartNarrationPlaceHolderHandler = new ChartNarrationPlaceHolderHandler();
	ChartNarrationTemplateHandler chartNarrationTemplateHandler = new ChartNarrationTemplateHandler();
	/**
	 * Instance-level builder, so text appended by earlier handleCriteria calls on the same handler
	 * stays in later results.
	 */
	StringBuilder narration = new StringBuilder();

	/**
	 * This method is used to handle the criteria present in the nlp query
	 *
	 * @param chartNarrationDataHolder chartnarrationdataholder entity.
	 * @param patterns pattern.
	 * @param nlpQuery razquery that represents nlp query.
	 * @return String.
	 * @throws NLPException .
	 */
	public String handleCriteria(ChartNarrationDataHolder chartNarrationDataHolder,
			HashMap<String, HashMap<String, Subcategory>> patterns, RAZQuery nlpQuery) throws NLPException {
		int criteriaCount = chartNarrationDataHolder.getCriteriaList().size();
		int measureCount = chartNarrationDataHolder.getMeasureList().size();
		int dimensionCount = chartNarrationDataHolder.getDimensionList().size();
		if ((measureCount != 0) && (dimensionCount == 0)) {

			if (criteriaCount == 1) {

				CriteriaType criteriaType = chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaType();
				// Only the first value of the first criterion is used for the prefix.
				String criteriaValue = chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues()[0];
				if (chartNarrationDataHolder.getCriteriaList().get(0).getColumnType() == ColumnType.DATE) {
					try {

						// The current time is formatted through the same placeholder as a
						// dimension value; any difference from the criterion value switches the
						// tense to past.
						String criteriaTime = chartNarrationPlaceHolderHandler.updatePlaceHolder(
								new ArrayList<String>(Arrays.asList(new String[] { String.valueOf(System.currentTimeMillis()) })),
								"$dimensionvalue1$", chartNarrationDataHolder);
						if (!criteriaTime.equals(criteriaValue)) {
							chartNarrationDataHolder.setTense("past");
						}
					} catch (Exception e) {
						// A formatting failure is only logged, so the tense stays unchanged and
						// the prefix is still built.
						LOGGER.log(Level.SEVERE, "exception in processing of Chart Narration", e);
					}
				}
				switch (criteriaType) {
				case INDIVIDUAL_VALUES:
				case YEAR:
				case MONTH:
					narration.append("In ").append(criteriaValue).append(", ");
					break;

				case ABS_QUARTER:
					String quarter = "In " + criteriaValue + ", ";
					// For example, "Q1" yields "In Quarter 1, "; every "Q" in the value is
					// replaced.
					narration.append(quarter.replace("Q", "Quarter "));
					break;

				case ABS_MONTH:
				case DATE:
					narration.append("On ").append(criteriaValue).append(", ");
					break;

				case ABS_WEEK:
					String week = "On " + criteriaValue + ", ";
					narration.append(week.replace("W", "Week "));
					break;

				case RANGE:
					narration.append("Between ").append(criteriaValue).append(", ");
					// Strips every match of the time-check pattern from the whole narration,
					// including text appended before this call.
					Matcher matcher = ChartNarrationConstants.CHART_NARRATION_TIME_CHECK_REGEX_PATTERN.matcher(narration);
					StringBuilder timeRemovedNarration = new StringBuilder();
					int previousEnd = 0;
					while (matcher.find()) {
						timeRemovedNarration.append(narration.substring(previousEnd, matcher.start()));
						previousEnd = matcher.end();
					}
					timeRemovedNarration.append(narration.substring(previousEnd));
					narration = timeRemovedNarration;
					break;
				default:
					break;

				}

			} else if (criteriaCount > 1) {
				// Two criteria give the key "criteriameasureone_2", which must exist with a
				// "default" subcategory.
				String criteriaPattern = "criteriameasureone_" + String.valueOf(criteriaCount);
				chartNarrationDataHolder.setTemplate(patterns.get(criteriaPattern).get("default").getTemplate());
				narration.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder, null));

			}
			return narration.toString();

		} else if ((criteriaCount == 1)
				&& (chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues().length > 1) && measureCount == 1) {
			// A criterion with three values gives "criteriavalue_3", and the measure list is
			// narrowed to the query's first measure.
			String criteriaPattern = "criteriavalue_"
					+ String.valueOf(chartNarrationDataHolder.getCriteriaList().get(0).getCriteriaValues().length);
			chartNarrationDataHolder.setMeasureList(Collections.singletonList(nlpQuery.getMeasures()[0]));
			chartNarrationDataHolder.setTemplate(patterns.get(criteriaPattern).get("default").getTemplate());

			return narration.append(chartNarrationTemplateHandler.updateTemplate(chartNarrationDataHolder, null)).toString();
		}
		// Any other combination returns the accumulated text unchanged, which is empty on a fresh
		// handler.
		return narration.toString();
	}
}
