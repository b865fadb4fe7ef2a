package com.zoho.nlp.analytics.narration;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.narration.categoryfinder.CategoryFinderInterface;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.dbdetails.DBDetails;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class NarrationEngine1 {
	private List<IMeasure> measures;
	private List<IDimension> dimensions;

	private static final java.util.logging.Logger LOGGER = java.util.logging.Logger
			.getLogger(NarrationEngine1.class.getName());
	
	/**
	 * Joins the phrases of every dimension into one list in four parallel forms: plain text, HTML,
	 * template and JSON tokens. With isEnd true, the second-last dimension is followed by "and"
	 * and the rest by ","; with isEnd false, every dimension except the last is followed by ",".
	 * An empty array yields four empty results.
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
			SortType sortTypeUserAsked = getSortType(dimension);
			SortType sortTypeApplied = SortType.DEFAULT;
			boolean isSortTypeRequired = false;
			// A sort is only mentioned when the user asked for one. A null, DEFAULT or NO_SORT
			// request leaves isSortTypeRequired false, while the applied sort type is still passed
			// on separately.
			if (sortTypeUserAsked != null && !sortTypeUserAsked.equals(SortType.DEFAULT)
					&& !sortTypeUserAsked.equals(SortType.NO_SORT)) {
				isSortTypeRequired = true;
			}
			sortTypeApplied = getAppliedSortType(dimension);
			// The "and" branch is tested first, so with two dimensions and isEnd true the output
			// is "A and B", and with three it is "A , B and C". With a single dimension the index
			// is never totalDimensions - 2, so the last branch runs and no separator is added.
			if (i == (totalDimensions - 2) && isEnd) {
				InterpretedQueryPhrase interpretedQueryPhrase = getInterpretedColumnPhrase("dimension",
						dimension, dimensionFunction, dbDetails, sortTypeApplied, isSortTypeRequired, makePlural, areAllColumnsUnique, capitalizeFunction);
				String columnPhrase = interpretedQueryPhrase.getQueryPhrase();
				String columnHTMLPhrase = interpretedQueryPhrase.getQueryHTMLPhrase();
				JSONArray columnJSONPhrase = interpretedQueryPhrase.getQueryJSONPhrase();
				// The four outputs must take the same separators in the same order. The JSON form
				// gets the space, the word and the space as three separate tokens so that it lines
				// up with the text forms.
				queryInHTML.append(columnHTMLPhrase).append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("and")).append(" ");
				query.append(columnPhrase).append(" ").append("and").append(" ");
				queryTemplate.append(interpretedQueryPhrase.getQueryTemplate()).append(" ").append("and").append(" ");
				queryJSON = appendJSONArrays(queryJSON, columnJSONPhrase);
				// These tokens are put after appendJSONArrays has replaced queryJSON, so they land
				// after the column's own tokens.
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
	protected abstract SortType getSortType(IColumn column);

	protected abstract SortType getAppliedSortType(IColumn column);

	protected abstract Boolean showMeasureFunction();
	
	protected abstract CategoryFinderInterface getCategoryFinderImpl();

	/**
	 * Same joining as interpretDimensions, but with no isEnd flag: the second-last measure is
	 * always followed by "and". Example: three measures give "A , B and C", and one measure gives
	 * just "A".
	 */
	private InterpretedQueryPhrase interpretMeasures(IMeasure[] measures, DBDetails dbDetails, boolean makePlural, boolean areAllColumnsUnique, boolean capitalizeFunction)
			throws JSONException {
		StringBuilder query = new StringBuilder();
		StringBuilder queryInHTML = new StringBuilder();
		StringBuilder queryTemplate = new StringBuilder();
		JSONArray queryJSON = new JSONArray();

		for (int i = 0; i < measures.length; i++) {
			IMeasure measure = measures[i];
			// When showMeasureFunction() is false, the function word is passed as an empty string
			// instead of the measure's function type.
			String measureFunction = showMeasureFunction() ? AnalyticsInterpretationUtil.getFunctionTypeInString(measure.getFunction()) : new String();
			String windowFunction = null;
			// The window function name stays null when the measure has none, and is passed through
			// as null.
			if(measure.getWindowFunction() != null)
			{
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
	 * Like interpretMeasures, but every measure is prefixed with " trend line of ", including the
	 * first, so the text starts with a space. Example: two measures give " trend line of A and
	 * trend line of B", with a double space after "and". The function word is always included
	 * here, whatever showMeasureFunction() returns. The user's own sort request is not consulted,
	 * so isSortTypeRequired is always false.
	 */
	private InterpretedQueryPhrase interpretTrendMeasure(IMeasure[] trendMeasures, DBDetails dbDetails, boolean makePlural, boolean areAllColumnsUnique, boolean capitalizeFunction) {
			StringBuilder query = new StringBuilder();
			StringBuilder queryInHTML = new StringBuilder();
			StringBuilder queryTemplate = new StringBuilder();
			JSONArray queryJSON = new JSONArray();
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
					// The prefix goes into all four outputs before the column phrase. In the JSON
					// form it is five tokens: space, "trend line", space, "of", space.
					query.append(" ").append("trend line").append(" ").append("of").append(" ");
					queryInHTML.append(" ").append(QueryInterpreterUtil.getDefaultHtmlSpan("trend line")).append(" ")
							.append(QueryInterpreterUtil.getDefaultHtmlSpan("of")).append(" ");
					queryTemplate.append(" ").append("trend line").append(" ").append("of").append(" ");
					queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON("trend line"));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON("of"));
					queryJSON.put(QueryInterpreterUtil.getOthersJSON(" "));
					// For two measures the first index is 0, which equals totalMeasures - 2, so
					// "and" joins them. For one measure, the else branch adds no separator.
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
	
}
