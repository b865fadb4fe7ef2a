/*
 * Decides how a measure's spread across the categories of a non-date dimension should be narrated.
 * getInsightGroup converts the total and the per-category values from the category concentration
 * into a Concentration, counts the categories it saw, and chooses a label. More than five
 * categories may yield a Pareto label when the leading contributor results are present. Two to
 * five categories yield a one-versus-others label, and one or none leaves the label unset. Measure
 * values are converted using the measure's column type.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.concentration.Concentration;
import com.zoho.nlp.insights.concentration.ConcentrationValue;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.narration.InsightsNarrationEngine;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

public class ParetoAnalysisInsight extends DescriptiveID {

	private static final Logger LOGGER = Logger.getLogger(ParetoAnalysisInsight.class.getName());

	private CategoryConcentration categoryConcentration;

	private InsightMeasure measure;
	private InsightDimension nonDateDimension;

	private InsightDimension dateDimension;

	public ParetoAnalysisInsight(InsightMeasure measure, InsightDimension nonDateDimension, InsightDimension dateDimension, CategoryConcentration categoryConcentration, DescriptiveIOConf insightsOverallConfiguration) {
		super(insightsOverallConfiguration);
		this.measure = measure;
		this.nonDateDimension = nonDateDimension;
		this.dateDimension = dateDimension;
		this.categoryConcentration = categoryConcentration;
	}

	public CategoryConcentration getCategoryConcentration() {
		return this.categoryConcentration;
	}

	public InsightMeasure getMeasure() {
		return this.measure;
	}

	public InsightDimension getNonDateDimension() {
		return this.nonDateDimension;
	}

	public InsightDimension getDateDimension() {
		return this.dateDimension;
	}

	@Override
	public InsightGroup getInsightGroup() {

		InsightGroup insightGroup = new InsightsNarrationEngine().getMeasureInsightGroup2(this.measure, "SINGLE_DIMENSION_INSIGHT_CATEGORY", "MEASURE_COMPARISION", (DescriptiveIOConf) this.getInsightsOverallConfiguration());

		insightGroup.setDisplayName("Pareto");

		CategoryConcentration categoryConcentration = this.getCategoryConcentration();

		// The total sum, held as a string, is converted to a Numeric using the measure's column
		// type before it seeds the Concentration.
		Concentration concentration = new Concentration(InsightSQLiteUtil.getNumericVal(this.getMeasure().getColumnType(), categoryConcentration.getTotalSum()));

		Map<String, ComputationPair<String, String>> categoryConcentrationMap = categoryConcentration.getConcentrationMap();

		long totalCategoryVals = 0;

		for (String category : categoryConcentrationMap.keySet()) {

			// A category missing either its measure value or its percentage is skipped entirely
			// and does not count toward totalCategoryVals.
			if (categoryConcentrationMap.get(category).getFirst() == null || categoryConcentrationMap.get(category).getSecond() == null) {
				continue;
			}

			Numeric meaVal = InsightSQLiteUtil.getNumericVal(this.getMeasure().getColumnType(), categoryConcentrationMap.get(category).getFirst());

			// The percentage string must parse as a double; a non-numeric value throws
			// NumberFormatException out of this method.
			Double concentrationPct = Double.parseDouble(categoryConcentrationMap.get(category).getSecond());

			// A null converted value keeps the category out of the concentration, but the category
			// is still counted below. The count can therefore exceed the number of concentration
			// entries.
			if (category != null && meaVal != null) {
				ConcentrationValue concentrationVal = new ConcentrationValue(category, meaVal, concentrationPct);
				concentration.addConcentration(concentrationVal);
			}

			if (category != null) {
				totalCategoryVals++;
			}
		}

		// With 6 or more counted categories the Pareto check runs. With 2 to 5, for example 3, the
		// ONE_VS_OTHERS label is set. With 0 or 1, no label is set.
		if (totalCategoryVals > 5) {

			Double totalConcentrationPct = concentration.getTotalConcentration();

			Integer contributingCatVals = concentration.getTotalConcentrationVals();

			// Both the total concentration and the number of contributing entries must be
			// positive; otherwise the label stays unset, even with many categories.
			if (totalConcentrationPct > 0d && contributingCatVals > 0) {

				Pair<Double, TreeMap<Double, List<ConcentrationValue>>> twentyFivePctContributor = concentration.getFirstTwentyFivePercentContributors();

				Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstFiftyFivePctContributor = concentration.getFirstFiftyPercentContributors();

				Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstSeventyFivePctContributor = concentration.getFirstSeventyFivePercentContributors();

				// PARETO_BULLET is set when the first twenty-five and first fifty percent
				// contributor results are both non-null. Failing that, it is set when the fifty
				// and seventy-five percent results are both non-null. If neither pair is complete,
				// the label stays unset.
				if (twentyFivePctContributor != null && firstFiftyFivePctContributor != null) {
					insightGroup.setInsightLabel("PARETO_BULLET");
				} else if (firstFiftyFivePctContributor != null && firstSeventyFivePctContributor != null) {
					insightGroup.setInsightLabel("PARETO_BULLET");
				}
			}

		} else if (totalCategoryVals > 1) {
			insightGroup.setInsightLabel("ONE_VS_OTHERS");
		}

		return insightGroup;

	}

}
