/*
 * Turns a category-concentration result into narration data for an insight's main text, its title
 * and its explanation. Each entry point casts the DescriptiveID to ParetoAnalysisInsight and
 * rebuilds a Concentration from the category-to-(measure, share) strings in its
 * CategoryConcentration. It also counts the usable categories, and that count picks the path. More
 * than five categories lead to a bucket narration built from the first share bucket present,
 * trying 25, then 50, then 75 percent. Two to five categories lead to a narration about the single
 * top category. Each builder fills an InsightNarrationHolder with columns, numbers, texts and top
 * lists, wraps it in an InsightNarratorBuilder and hands it to NarrationVizUtil, which returns a
 * NarrationInsightData or adds to one.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.CategoryConcentration;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.dataholder.format.ColumnFormatUtil;
import com.zoho.nlp.dataholder.format.PercentFormat;
import com.zoho.nlp.dataholder.format.Separator;
import com.zoho.nlp.dataholder.format.SeparatorUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.GenericDouble;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.concentration.Concentration;
import com.zoho.nlp.insights.concentration.ConcentrationValue;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.configuration.InsightsOverallConf;
import com.zoho.nlp.insights.dataholder.InsightColumn;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ParetoAnalysisInsight;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRNum;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTopBot;
import com.zoho.nlp.insights.narration.InsightContentType;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.xml.InsightNarrationTemplatesHandler;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.narration.xml.SeparatorType;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Has no fields, and every builder is static and keeps no state between calls, so the result
 * depends only on the arguments of each call.
 */
public class ParetoAnalysisNarration implements NarrationVisualization {
	
	/**
	 * Builds the main narration. It returns null when fewer than two categories survive the
	 * parsing loop, and also when there are more than five but the Concentration reports no
	 * positive total share or no contributing values. A ClassCastException results if insightData
	 * is not a ParetoAnalysisInsight.
	 */
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		
		ParetoAnalysisInsight paretoAnalysisInsight = (ParetoAnalysisInsight)insightData;
		
		CategoryConcentration categoryConcentration = paretoAnalysisInsight.getCategoryConcentration();
		// The overall total is converted with the measure's column type, so it has the same
		// numeric kind as the per-category values added below.
		Concentration concentration = new Concentration(InsightSQLiteUtil.getNumericVal(paretoAnalysisInsight.getMeasure().getColumnType(), categoryConcentration.getTotalSum()));
		
		// Keys are category values; the first string of each pair is read as the measure value and
		// the second is parsed as the category's share.
		Map<String, ComputationPair<String, String>> categoryConcentrationMap = categoryConcentration.getConcentrationMap();
		
		// Counts categories that have both strings present; this count, not the number of values
		// added to concentration, decides which narration is built.
		long totalCategoryVals = 0;
		
		// Entries missing either string are skipped before counting. Example: {A:(10,40),
		// B:(null,20), C:(5,null)} leaves only A, so the count is 1 and the method returns null.
		for(String category : categoryConcentrationMap.keySet()) {
			if (categoryConcentrationMap.get(category).getFirst() == null) {
				continue;
			} else if (categoryConcentrationMap.get(category).getSecond() == null) {
				continue;
			}
			Numeric meaVal = InsightSQLiteUtil.getNumericVal(paretoAnalysisInsight.getMeasure().getColumnType(), categoryConcentrationMap.get(category).getFirst());
			// Double.parseDouble throws NumberFormatException for share text that is not a number,
			// and that exception leaves this method unchecked.
			Double concentrationPct = Double.parseDouble(categoryConcentrationMap.get(category).getSecond());
			if(category != null && concentrationPct != null && meaVal != null) {
				ConcentrationValue concentrationVal = new ConcentrationValue(category, meaVal, concentrationPct);
				concentration.addConcentration(concentrationVal);
			}
			// A category is counted even when getNumericVal returned null and nothing was added,
			// so totalCategoryVals can be larger than the number of values held in concentration.
			if(category != null) {
				totalCategoryVals += 1;
			}
		}
		
		if(concentration != null) {
			// Notes collected here are handed only to the builder of the first narration sentence.
			List<InsightNarrationHolder> infoHolder = new ArrayList<>();
			// Only insights with a date dimension can carry the ongoing-date note;
			// addInfoForExclOngDate decides from the configuration flag and the ongoing-date
			// details, and a null result adds nothing.
			if(paretoAnalysisInsight.getDateDimension() != null) {
				InsightNarrationHolder info = InsightNarrator.addInfoForExclOngDate(paretoAnalysisInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), categoryConcentration.getOngoingDateDetails(), paretoAnalysisInsight.getDateDimension());
				if (info != null) {
					infoHolder.add(info);
				}
			}
		
			// Six or more categories describe how few categories make up each share bucket.
			// Example: 8 categories take this branch, 3 take the next one, and 1 or 0 fall through
			// to null.
			if(totalCategoryVals > 5L) {
				Double totalConcentrationPct = concentration.getTotalConcentration();
				Integer contributingCatVals = concentration.getTotalConcentrationVals();
				// With no positive total share or no contributing values the method returns null
				// instead of a bucket narration.
				if(totalConcentrationPct > 0.0d && contributingCatVals > 0) {
					// In each pair the first element is the share the bucket reached and the
					// second is its contributors grouped by share; any of the three may be null,
					// and the builder uses the first non-null one in 25, 50, 75 order.
					Pair<Double, TreeMap<Double, List<ConcentrationValue>>> twentyFivePctContributor = concentration.getFirstTwentyFivePercentContributors();
					Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstFiftyFivePctContributor = concentration.getFirstFiftyPercentContributors();
					Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstSeventyFivePctContributor = concentration.getFirstSeventyFivePercentContributors();
					// The overall configuration is cast to DescriptiveIOConf here and in the two
					// calls below, so a different implementation raises ClassCastException.
					return getBestBucketConcentrationInsightNarration(paretoAnalysisInsight.getMeasure(), paretoAnalysisInsight.getNonDateDimension(), twentyFivePctContributor, firstFiftyFivePctContributor, firstSeventyFivePctContributor, totalCategoryVals, contributingCatVals, paretoAnalysisInsight.getInsightGroup(), (DescriptiveIOConf) paretoAnalysisInsight.getInsightsOverallConfiguration(), infoHolder);
				}
			} else if(totalCategoryVals > 1L) {
				// Two to five categories narrate only the top category, taken as the first element
				// of getTopConcentratedVals.
				List<ConcentrationValue> bestContributors = concentration.getTopConcentratedVals();
				// A BOOLEAN dimension gets the decision wording, which leaves out the category
				// count; any other type reports the top category against totalCategoryVals.
				if(paretoAnalysisInsight.getNonDateDimension().getColumnType().equals(ColumnType.BOOLEAN)){
					return getHighestDecisionConcentrationInsightNarration(paretoAnalysisInsight.getMeasure(), paretoAnalysisInsight.getNonDateDimension(), bestContributors.get(0), paretoAnalysisInsight.getInsightGroup(), (DescriptiveIOConf) paretoAnalysisInsight.getInsightsOverallConfiguration(), infoHolder);
				}
				return getHighestConcentrationInsightNarration(paretoAnalysisInsight.getMeasure(), paretoAnalysisInsight.getNonDateDimension(), bestContributors.get(0), totalCategoryVals, paretoAnalysisInsight.getInsightGroup(), (DescriptiveIOConf) paretoAnalysisInsight.getInsightsOverallConfiguration(), infoHolder);
			}
		}
		return null;
	}
	
	@Override
	public String getTimeStatsKey() {
		return "PARETO_ANALYSIS_INSIGHT_NR";
	}
	
	/**
	 * Builds the bucket narration into a fresh NarrationInsightData for insightGroup. Exactly one
	 * branch runs: the 25 bucket if present, followed by the 50 bucket; otherwise the 50 bucket,
	 * followed by the 75 bucket; otherwise the 75 bucket alone. If all three are null, nothing is
	 * added to the returned object. totalcontributingVals is the "out of" figure for every top
	 * list.
	 */
	private static NarrationInsightData getBestBucketConcentrationInsightNarration(InsightColumn meaCol, InsightColumn nonDateCol, Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstTwentyFivePctContributors, Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstFiftyPctContributors, Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstSeventyFivePctContributors, Long totalCatVals, Integer totalcontributingVals, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException {
		Language lang = insightConfiguration.getLanguage();
		String countryCode = insightConfiguration.getCountryCode();
		// Largest change, as computed by changeInPercent from the nominal bucket share to the
		// reached share, that still keeps the bucket-specific subcategory; a larger change selects
		// the default subcategory.
		Double allowedVariation = 10.0d;
		String insightNarrationCategory= "INSIGHT_BEST_BUCKET_CONCENTRATION_CAT";
		String insghtNarrationSubCategory = null;
		
		NarrationInsightData paretoInsight = new NarrationInsightData(insightGroup);
		// Shares are shown as percentages with two decimal places, and this one format serves
		// every number built in this method.
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		if(firstTwentyFivePctContributors != null) {
			TreeMap<Double, List<ConcentrationValue>> firstTwentyFivePctContributorsMap = firstTwentyFivePctContributors.getSecond();	
			// The map groups categories by share, so tied categories share one list and the size
			// of each list is added. Example: {30.0:[A], 20.0:[B,C]} gives 3.
			Integer twentyFivePctContributorsCount = 0;
			for(List<ConcentrationValue> value : firstTwentyFivePctContributorsMap.values()) {
				twentyFivePctContributorsCount += value.size();
			}
			// Labels run from the largest share down and become the items of the top list.
			String[] firstTwentyFiveVals = getDescOrderedConcentrationValues(firstTwentyFivePctContributorsMap, lang, countryCode);
			// TOP list holding the bucket's category count out of totalcontributingVals together
			// with the labels, for example 3 of 12.
			InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.TOP, twentyFivePctContributorsCount, totalcontributingVals, firstTwentyFiveVals);
			// The share the bucket reached; it is the number the sentence states, and it is
			// compared with the nominal 25 below.
			GenericDouble num1 = new GenericDouble(firstTwentyFivePctContributors.getFirst());
			InsNRNum insightPct1 = new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
			// The array order is dimension first, then measure, in all three branches of this
			// method.
			InsNRCol insNRCol1 = new InsNRCol(nonDateCol, Boolean.FALSE, Boolean.TRUE);
			InsNRCol insNRCol2 = new InsNRCol(meaCol); 
			// The aggregate function is named only when the measure's axis label is unchanged;
			// otherwise the function array holds a single null entry, so its length stays one.
			InsNRFun insNRMeaFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
			InsNRCol[] insightCols = {insNRCol1, insNRCol2};
			InsNRTopBot[] insNRTopBots = {insNRTopBot1};
			InsNRNum[] insightPctVals = {insightPct1};
			InsNRFun[] insNRFuns = {insNRMeaFun};
			// A reached share whose change from 25 is within allowedVariation keeps the
			// 25-specific wording; a change greater than 10 falls back to the default wording.
			Double variation = GenericArithmeticUtil.changeInPercent(new GenericDouble(25.0d), num1);
			insghtNarrationSubCategory = variation > allowedVariation ? "INSIGHT_SUB_CATEGORY_DEFAULT" : "INSIGHT_BEST_BUCKET_CONC_25_SC";
			if(insightNarrationCategory != null && insghtNarrationSubCategory != null) {
				InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insghtNarrationSubCategory);
				insightNarrationHolder.setInsightCols(insightCols);
				insightNarrationHolder.setInsightNumVals(insightPctVals);
				insightNarrationHolder.setInsNRTopBots(insNRTopBots);
				insightNarrationHolder.setInsightFuns(insNRFuns);
				// Only this first sentence carries the info holders, such as the ongoing-date
				// note; the follow-up sentence gets none.
				InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
				insightNarratorBuilder.addAllInfoHolders(infoHolders);
				NarrationVizUtil.updateInsight(paretoInsight, insightNarratorBuilder, insightConfiguration);
			}
			// When the 50 bucket also exists, a second sentence that reuses these columns and this
			// function array is added after a separator.
			if(firstFiftyPctContributors != null) {
				addNextConcentrationNarration(paretoInsight, firstFiftyPctContributors, 50.0d, totalcontributingVals, "INSIGHT_BEST_BUCKET_CONC_50_SC", insightCols, insNRFuns, insightConfiguration);
			}
		} else if(firstFiftyPctContributors != null) {
			// Built the same way as the 25 branch, with 50 as the nominal share and the 75 bucket
			// as the possible follow-up.
			TreeMap<Double, List<ConcentrationValue>> firstFiftyPctContributorsMap = firstFiftyPctContributors.getSecond();
			Integer fiftyPctContributorsCount = 0;
			for(List<ConcentrationValue> value : firstFiftyPctContributorsMap.values()) {
				fiftyPctContributorsCount += value.size();
			}
			String[] firtstFiftyVals = getDescOrderedConcentrationValues(firstFiftyPctContributorsMap, lang, countryCode);
			InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.TOP, fiftyPctContributorsCount, totalcontributingVals, firtstFiftyVals);
			GenericDouble num1 = new GenericDouble(firstFiftyPctContributors.getFirst());
			InsNRNum insightPct1 = new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
			InsNRCol insNRCol1 = new InsNRCol(nonDateCol, Boolean.FALSE, Boolean.TRUE);
			InsNRCol insNRCol2 = new InsNRCol(meaCol);
			InsNRFun insNRMeaFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
			InsNRCol[] insightCols = {insNRCol1, insNRCol2};
			InsNRTopBot[] insNRTopBots = {insNRTopBot1};
			InsNRNum[] insightPctVals = {insightPct1};
			InsNRFun[] insNRFuns = {insNRMeaFun};
			// The same tolerance of 10 applies, measured against a nominal 50.
			Double variation = GenericArithmeticUtil.changeInPercent(new GenericDouble(50.0d), num1);
			insghtNarrationSubCategory = variation > allowedVariation ? "INSIGHT_SUB_CATEGORY_DEFAULT" : "INSIGHT_BEST_BUCKET_CONC_50_SC";
			if(insightNarrationCategory != null && insghtNarrationSubCategory != null) {
				InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insghtNarrationSubCategory);
				insightNarrationHolder.setInsightCols(insightCols);
				insightNarrationHolder.setInsightNumVals(insightPctVals);
				insightNarrationHolder.setInsNRTopBots(insNRTopBots);
				insightNarrationHolder.setInsightFuns(insNRFuns);
				InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
				insightNarratorBuilder.addAllInfoHolders(infoHolders);
				NarrationVizUtil.updateInsight(paretoInsight, insightNarratorBuilder, insightConfiguration);
			}
			if(firstSeventyFivePctContributors != null) {
				addNextConcentrationNarration(paretoInsight, firstSeventyFivePctContributors, 75.0d, totalcontributingVals, "INSIGHT_BEST_BUCKET_CONC_75_SC", insightCols, insNRFuns, insightConfiguration);
			}
		} else if(firstSeventyFivePctContributors != null) {
			// Last fallback: the 75 bucket alone, with no follow-up sentence.
			TreeMap<Double, List<ConcentrationValue>> firstseventyFivePctContributorsMap = firstSeventyFivePctContributors.getSecond();
			Integer seventyFivePctContributorsCount = firstseventyFivePctContributorsMap.size();
			String[] firstseventyFiveVals = getDescOrderedConcentrationValues(firstseventyFivePctContributorsMap, lang, countryCode);
			InsNRTopBot insNRTopBot2 = new InsNRTopBot(TopBottomType.TOP, seventyFivePctContributorsCount, totalcontributingVals, firstseventyFiveVals);
			InsNRTopBot[] insNRTopBots = {insNRTopBot2};
			GenericDouble num2 = new GenericDouble(firstSeventyFivePctContributors.getFirst());
			InsNRNum insightPct2 = new InsNRNum(pc, num2, InsightNarrationType.NUMBER);
			InsNRNum[] insightPctVals = {insightPct2};
			InsNRCol insNRCol1 = new InsNRCol(nonDateCol, Boolean.FALSE, Boolean.TRUE);
			InsNRCol insNRCol2 = new InsNRCol(meaCol);
			InsNRFun insNRMeaFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
			InsNRCol[] insightCols = {insNRCol1, insNRCol2};
			InsNRFun[] insNRFuns = {insNRMeaFun};
			// The same tolerance of 10 applies, measured against a nominal 75.
			Double variation = GenericArithmeticUtil.changeInPercent(new GenericDouble(75.0d), num2);
			insghtNarrationSubCategory = variation > allowedVariation ? "INSIGHT_SUB_CATEGORY_DEFAULT" : "INSIGHT_BEST_BUCKET_CONC_75_SC";
			if(insightNarrationCategory != null && insghtNarrationSubCategory != null) {
				InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insghtNarrationSubCategory);
				insightNarrationHolder.setInsightCols(insightCols);
				insightNarrationHolder.setInsightNumVals(insightPctVals);
				insightNarrationHolder.setInsNRTopBots(insNRTopBots);
				insightNarrationHolder.setInsightFuns(insNRFuns);
				InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
				insightNarratorBuilder.addAllInfoHolders(infoHolders);
				NarrationVizUtil.updateInsight(paretoInsight, insightNarratorBuilder, insightConfiguration);
			}
		}
		return paretoInsight;
	}
	
	/**
	 * Builds a one-sentence narration about the top category, returned as a new
	 * NarrationInsightData from NarrationVizUtil.getInsight. The text values are the category,
	 * marked as a key value with the dimension's metadata as its alt token, and the total category
	 * count. The number is the category's share shown with two decimals.
	 */
	public static NarrationInsightData getHighestConcentrationInsightNarration(InsightColumn meaCol, InsightColumn nonDateCol, ConcentrationValue bestContributor, Long totalCatVals, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException{
		String insightNarrationCategory = "INSIGHT_HIGHEST_CONC_CAT";
		String insightNarrationSubCategory = "INSIGHT_SUB_CATEGORY_DEFAULT";
		String highestContributor = bestContributor.getCatVal();
		Double highestContributorPct = bestContributor.getConcentrationPct();
		// Concatenating with an empty string turns a null category into the text "null" instead of
		// passing null.
		InsNRSingleTxt insightTextVal1 = new InsNRSingleTxt(highestContributor + "", InsightNarrationType.KEY_TEXT_VALUE, false);
		insightTextVal1.setAltToken(nonDateCol.getMetaAsAltToken());
		// The total category count becomes plain text, so 4 becomes "4".
		InsNRSingleTxt insightTextVal2 = new InsNRSingleTxt(totalCatVals + "");
		GenericDouble num1 = new GenericDouble(highestContributorPct);
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		InsNRNum insightPct1 = new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
		// Here the measure comes before the dimension, the reverse of the order used by the bucket
		// builders.
		InsNRCol insightCol1 = new InsNRCol(meaCol);
		InsNRCol insightCol2 = new InsNRCol(nonDateCol);
		InsNRFun insNRMeaFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
		InsNRCol[] insightCols = {insightCol1, insightCol2};
		InsNRSingleTxt[] insightTextVals = {insightTextVal1, insightTextVal2};
		InsNRNum[] insightPctVals = {insightPct1};
		InsNRFun[] insNRFuns = {insNRMeaFun};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insightNarrationSubCategory);
		insightNarrationHolder.setInsightCols(insightCols);
		insightNarrationHolder.setInsightNumVals(insightPctVals);
		insightNarrationHolder.setInsightTextVals(insightTextVals);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}
	
	/**
	 * Variant used for BOOLEAN dimensions. It has the same share, columns and function as
	 * getHighestConcentrationInsightNarration but only the category as text, under the decision
	 * subcategory. The category string is passed as it is, without the string conversion used
	 * there.
	 */
	public static NarrationInsightData getHighestDecisionConcentrationInsightNarration(InsightColumn meaCol, InsightColumn nonDateCol, ConcentrationValue bestContributor, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException{
		String insightNarrationCategory = "INSIGHT_HIGHEST_CONC_CAT";
		String insightNarrationSubCategory = "INSIGHT_HIGHEST_DECISION_CONC_CASE_SC";
		String highestContributor = bestContributor.getCatVal();
		Double highestContributorPct = bestContributor.getConcentrationPct();
		InsNRSingleTxt insightTextVal1 = new InsNRSingleTxt(highestContributor, InsightNarrationType.KEY_TEXT_VALUE, false);
		insightTextVal1.setAltToken(nonDateCol.getMetaAsAltToken());
		GenericDouble num1 = new GenericDouble(highestContributorPct);
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		InsNRNum insightPct1 = new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
		InsNRCol insightCol1 = new InsNRCol(meaCol);
		InsNRCol insightCol2 = new InsNRCol(nonDateCol);
		InsNRFun insNRMeaFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
		InsNRCol[] insightCols = {insightCol1, insightCol2};
		InsNRSingleTxt[] insightTextVals = {insightTextVal1};
		InsNRNum[] insightPctVals = {insightPct1};
		InsNRFun[] insNRFuns = {insNRMeaFun};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insightNarrationSubCategory);
		insightNarrationHolder.setInsightCols(insightCols);
		insightNarrationHolder.setInsightNumVals(insightPctVals);
		insightNarrationHolder.setInsightTextVals(insightTextVals);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}
	
	/**
	 * Adds a follow-up bucket sentence to paretoInsight: first a LAST_ELEMENT separator in the
	 * configured language, then the sentence. concentration is the nominal bucket share, 50 or 75
	 * as called here. insghtNarrationSubCategory is the bucket-specific subcategory the caller
	 * wants, and it is replaced by the default when the change from the nominal share exceeds 5, a
	 * tighter tolerance than the 10 used for the first sentence.
	 */
	private static void addNextConcentrationNarration(NarrationInsightData paretoInsight, Pair<Double, TreeMap<Double, List<ConcentrationValue>>> contributors, Double concentration, Integer totalcontributingVals, String insghtNarrationSubCategory, InsNRCol[] insightCols, InsNRFun[] insNRFuns, DescriptiveIOConf insightConfiguration) throws NLPException{
		Language lang = insightConfiguration.getLanguage();
		String countryCode = insightConfiguration.getCountryCode();
		String insightNarrationCategory = "INSIGHT_BEST_BUCKET_CONCENTRATION_CAT";
		// The separator is put into paretoInsight before the second sentence, so it comes between
		// the two sentences.
		paretoInsight.updateInsight(InsightNarrationTemplatesHandler.getSeparatorNarration(SeparatorType.LAST_ELEMENT, lang), InsightContentType.INSIGHT_NARRATION);
		TreeMap<Double, List<ConcentrationValue>> contributorsMap = contributors.getSecond();
		// Counts categories with ties included, the same way as in the caller.
		Integer contributorsCount = 0;
		for(List<ConcentrationValue> value : contributorsMap.values()) {
			contributorsCount += value.size();
		}
		String[] firstNVals = getDescOrderedConcentrationValues(contributorsMap, lang, countryCode);
		InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.TOP, contributorsCount, totalcontributingVals, firstNVals);
		InsNRTopBot[] insNRTopBots = {insNRTopBot1};
		GenericDouble num2 = new GenericDouble(contributors.getFirst());
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		InsNRNum insightPct1 = new InsNRNum(pc, num2, InsightNarrationType.NUMBER);
		InsNRNum[] insightPctVals = {insightPct1};
		// Example of the choice: if the reached share differs from the nominal one by more than 5
		// by this measure, the caller's subcategory is dropped.
		Double variation = GenericArithmeticUtil.changeInPercent(new GenericDouble(concentration), num2);
		insghtNarrationSubCategory = variation > 5.0d ? "INSIGHT_SUB_CATEGORY_DEFAULT" : insghtNarrationSubCategory;
		if(insightNarrationCategory != null && insghtNarrationSubCategory != null) {
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insghtNarrationSubCategory);
			insightNarrationHolder.setInsightCols(insightCols);
			insightNarrationHolder.setInsightNumVals(insightPctVals);
			insightNarrationHolder.setInsNRTopBots(insNRTopBots);
			insightNarrationHolder.setInsightFuns(insNRFuns);
			// No info holders are attached here, so notes such as the ongoing-date one appear only
			// with the first sentence.
			NarrationVizUtil.updateInsight(paretoInsight, new InsightNarratorBuilder(insightNarrationHolder), insightConfiguration);
		}
	}
	
	/**
	 * Returns category labels from the highest share to the lowest. A map with exactly one share
	 * and exactly one category yields just that category's name. Any other map, including one
	 * share with several tied categories, yields entries of the form name (share). An empty map
	 * gives an empty array. Example: {40.0:[A], 25.0:[B,C]} gives A, B, C in that order, each
	 * followed by its formatted share.
	 */
	public static String[] getDescOrderedConcentrationValues(TreeMap<Double, List<ConcentrationValue>> concentrationMap, Language lang, String countryCode) {
		List<String> concentrationValues = new ArrayList<>();
		int i = 0; 
		if(concentrationMap.size() == 1 && concentrationMap.firstEntry().getValue().size() == 1){
			List<ConcentrationValue> concentrationValue = concentrationMap.firstEntry().getValue();
			String catVal = concentrationValue.get(0).getCatVal();
			concentrationValues.add(catVal);
		} else {
			// descendingMap walks the keys from the largest share down; inside one key, categories
			// keep their list order.
			for(Map.Entry<Double, List<ConcentrationValue>> entry : concentrationMap.descendingMap().entrySet()) {
				Double key = entry.getKey();
				for(ConcentrationValue value : entry.getValue()) {
					char thouSep = SeparatorUtil.getSeparatorChar(Separator.COMMA);
					char deciSep = SeparatorUtil.getSeparatorChar(Separator.DOT);
					boolean showSign = false;
					// The share is formatted with a comma thousands separator and a dot decimal
					// separator, no sign and two decimals, for the configured language and
					// country.
					String pct = ColumnFormatUtil.getFormattedPercentVal(value.getConcentrationPct(), thouSep, deciSep, showSign, Boolean.FALSE, 2, lang, countryCode);
					StringBuilder sb = new StringBuilder();
					sb.append(value.getCatVal()).append(" (").append(pct).append(")");
					concentrationValues.add(sb.toString());
				}
			}
		}
		
		return concentrationValues.toArray(new String[concentrationValues.size()]);
	}
	
	/**
	 * Builds the title. It uses the same parsing and category count as getNarrationInsightData but
	 * adds no ongoing-date note, and it has no BOOLEAN check, so two to five categories always get
	 * the decision-style title. It returns null in the same cases as the main narration, and the
	 * configuration is passed without a cast.
	 */
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException{	
		ParetoAnalysisInsight paretoAnalysisInsight = (ParetoAnalysisInsight)insightData;
		
		CategoryConcentration categoryConcentration = paretoAnalysisInsight.getCategoryConcentration();
		Concentration concentration = new Concentration(InsightSQLiteUtil.getNumericVal(paretoAnalysisInsight.getMeasure().getColumnType(), categoryConcentration.getTotalSum()));
		
		Map<String, ComputationPair<String, String>> categoryConcentrationMap = categoryConcentration.getConcentrationMap();
		
		long totalCategoryVals = 0;
		
		// This loop does the same filtering and counting as in getNarrationInsightData; keeping
		// the three copies alike keeps the main text, title and explanation agreeing on the
		// category count.
		for(String category : categoryConcentrationMap.keySet()) {
			if (categoryConcentrationMap.get(category).getFirst() == null) {
				continue;
			} else if (categoryConcentrationMap.get(category).getSecond() == null) {
				continue;
			}
			Numeric meaVal = InsightSQLiteUtil.getNumericVal(paretoAnalysisInsight.getMeasure().getColumnType(), categoryConcentrationMap.get(category).getFirst());
			Double concentrationPct = Double.parseDouble(categoryConcentrationMap.get(category).getSecond());
			if(category != null && concentrationPct != null && meaVal != null) {
				ConcentrationValue concentrationVal = new ConcentrationValue(category, meaVal, concentrationPct);
				concentration.addConcentration(concentrationVal);
			}
			if(category != null) {
				totalCategoryVals += 1;
			}
		}
		
		if(concentration != null) {
			// The list stays empty, so the title builders receive no notes.
			List<InsightNarrationHolder> infoHolder = new ArrayList<>();
			if(totalCategoryVals > 5L) {
				Double totalConcentrationPct = concentration.getTotalConcentration();
				Integer contributingCatVals = concentration.getTotalConcentrationVals();
				if(totalConcentrationPct > 0.0d && contributingCatVals > 0) {
					Pair<Double, TreeMap<Double, List<ConcentrationValue>>> twentyFivePctContributor = concentration.getFirstTwentyFivePercentContributors();
					Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstFiftyFivePctContributor = concentration.getFirstFiftyPercentContributors();
					Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstSeventyFivePctContributor = concentration.getFirstSeventyFivePercentContributors();
					return getBestBucketConcentrationInsightNarration1(paretoAnalysisInsight.getMeasure(), paretoAnalysisInsight.getNonDateDimension(), twentyFivePctContributor, firstFiftyFivePctContributor, firstSeventyFivePctContributor, totalCategoryVals, contributingCatVals, paretoAnalysisInsight.getInsightGroup(), paretoAnalysisInsight.getInsightsOverallConfiguration(), infoHolder);
				}
			} else if(totalCategoryVals > 1L) {
				// The first element of getTopConcentratedVals is the top category named in the
				// title.
				List<ConcentrationValue> bestContributors = concentration.getTopConcentratedVals();
				return getHighestDecisionConcentrationInsightNarration1(paretoAnalysisInsight.getMeasure(), paretoAnalysisInsight.getNonDateDimension(), bestContributors.get(0), paretoAnalysisInsight.getInsightGroup(), paretoAnalysisInsight.getInsightsOverallConfiguration(), infoHolder);
			}
		}
		return null;
	}
	
	/**
	 * No description is built for this insight type, so callers always get null.
	 */
	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException{
		return null;
	}

	/**
	 * Explains only insights whose group label equals ONE_VS_OTHERS; any other label gets null.
	 * For those insights, any count above one category leads to an explanation of the top
	 * category's share, so the split at five categories used by the other entry points does not
	 * apply here.
	 */
	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException{
		ParetoAnalysisInsight paretoAnalysisInsight = (ParetoAnalysisInsight)insightData;
		if(paretoAnalysisInsight.getInsightGroup().getInsightLabel().equals("ONE_VS_OTHERS")){
			CategoryConcentration categoryConcentration = paretoAnalysisInsight.getCategoryConcentration();
			Concentration concentration = new Concentration(InsightSQLiteUtil.getNumericVal(paretoAnalysisInsight.getMeasure().getColumnType(), categoryConcentration.getTotalSum()));
			
			Map<String, ComputationPair<String, String>> categoryConcentrationMap = categoryConcentration.getConcentrationMap();
			
			long totalCategoryVals = 0;
			
			for(String category : categoryConcentrationMap.keySet()) {
				if (categoryConcentrationMap.get(category).getFirst() == null) {
					continue;
				} else if (categoryConcentrationMap.get(category).getSecond() == null) {
					continue;
				}
				Numeric meaVal = InsightSQLiteUtil.getNumericVal(paretoAnalysisInsight.getMeasure().getColumnType(), categoryConcentrationMap.get(category).getFirst());
				Double concentrationPct = Double.parseDouble(categoryConcentrationMap.get(category).getSecond());
				if(category != null && concentrationPct != null && meaVal != null) {
					ConcentrationValue concentrationVal = new ConcentrationValue(category, meaVal, concentrationPct);
					concentration.addConcentration(concentrationVal);
				}
				if(category != null) {
					totalCategoryVals += 1;
				}
			}
			
			if(concentration != null) {
				// Empty note list, as for the title.
				List<InsightNarrationHolder> infoHolder = new ArrayList<>();
			
				// The threshold is one, so three categories and thirty categories both reach the
				// explanation.
				if(totalCategoryVals > 1L) {
					List<ConcentrationValue> bestContributors = concentration.getTopConcentratedVals();
					return getHighestDecisionConcentrationInsightExplanation(paretoAnalysisInsight.getMeasure(), paretoAnalysisInsight.getNonDateDimension(), bestContributors.get(0), paretoAnalysisInsight.getInsightGroup(), paretoAnalysisInsight.getInsightsOverallConfiguration(), infoHolder);
				}
			}
		}
		return null;
	}
	
	/**
	 * Title counterpart of the bucket narration: it builds one holder with top lists only, with no
	 * share numbers and no tolerance check. The first bucket present is used alone under
	 * INSIGHT_TITLE_CASE2, or together with the next bucket as a second top list under
	 * INSIGHT_TITLE_CASE1. The 75 bucket alone always uses CASE2. It takes InsightsOverallConf
	 * directly instead of DescriptiveIOConf.
	 */
	private static NarrationInsightData getBestBucketConcentrationInsightNarration1(InsightColumn meaCol, InsightColumn nonDateCol, Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstTwentyFivePctContributors, Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstFiftyPctContributors, Pair<Double, TreeMap<Double, List<ConcentrationValue>>> firstSeventyFivePctContributors, Long totalCatVals, Integer totalcontributingVals, InsightGroup insightGroup, InsightsOverallConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException {
		Language lang = insightConfiguration.getLanguage();
		String countryCode = insightConfiguration.getCountryCode();
		String insightNarrationCategory= "INSIGHT_BEST_BUCKET_CONCENTRATION_CAT";
		String insghtNarrationSubCategory = null;
		
		NarrationInsightData paretoInsight = new NarrationInsightData(insightGroup);
		if(firstTwentyFivePctContributors != null) {
			TreeMap<Double, List<ConcentrationValue>> firstTwentyFivePctContributorsMap = firstTwentyFivePctContributors.getSecond();	
			Integer twentyFivePctContributorsCount = 0;
			for(List<ConcentrationValue> value : firstTwentyFivePctContributorsMap.values()) {
				twentyFivePctContributorsCount += value.size();
			}
			String[] firstTwentyFiveVals = getDescOrderedConcentrationValues(firstTwentyFivePctContributorsMap, lang, countryCode);
			// Top lists are collected in order, this bucket first and the next bucket second;
			// CASE1 is chosen only when the list holds two entries.
			List<InsNRTopBot> insNRTopBotList = new ArrayList<>();
			InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.TOP, twentyFivePctContributorsCount, totalcontributingVals, firstTwentyFiveVals);
			insNRTopBotList.add(insNRTopBot1);
			InsNRCol insNRCol1 = new InsNRCol(nonDateCol, Boolean.FALSE, Boolean.TRUE);
			InsNRCol insNRCol2 = new InsNRCol(meaCol); 
			InsNRCol[] insightCols = {insNRCol1, insNRCol2};
			InsNRFun insNRMeaFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
			InsNRFun[] insNRFuns = {insNRMeaFun};
			// CASE2 is the default and is switched to CASE1 below once a second top list is added.
			insghtNarrationSubCategory = "INSIGHT_TITLE_CASE2";
			if(firstFiftyPctContributors != null) {
				insghtNarrationSubCategory = "INSIGHT_TITLE_CASE1";
				TreeMap<Double, List<ConcentrationValue>> contributorsMap = firstFiftyPctContributors.getSecond();
				Integer contributorsCount = 0;
				for(List<ConcentrationValue> value : contributorsMap.values()) {
					contributorsCount += value.size();
				}
				String[] firstNVals = getDescOrderedConcentrationValues(contributorsMap, lang, countryCode);
				InsNRTopBot insNRTopBot2 = new InsNRTopBot(TopBottomType.TOP, contributorsCount, totalcontributingVals, firstNVals);
				insNRTopBotList.add(insNRTopBot2);
			}
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insghtNarrationSubCategory);
			insightNarrationHolder.setInsightCols(insightCols);
			insightNarrationHolder.setInsNRTopBots(insNRTopBotList.toArray(new InsNRTopBot[0]));
			insightNarrationHolder.setInsightFuns(insNRFuns);
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			insightNarratorBuilder.addAllInfoHolders(infoHolders);
			NarrationVizUtil.updateInsight(paretoInsight, insightNarratorBuilder, insightConfiguration);
		} else if(firstFiftyPctContributors != null) {
			TreeMap<Double, List<ConcentrationValue>> firstFiftyPctContributorsMap = firstFiftyPctContributors.getSecond();
			Integer fiftyPctContributorsCount = 0;
			for(List<ConcentrationValue> value : firstFiftyPctContributorsMap.values()) {
				fiftyPctContributorsCount += value.size();
			}
			String[] firtstFiftyVals = getDescOrderedConcentrationValues(firstFiftyPctContributorsMap, lang, countryCode);
			InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.TOP, fiftyPctContributorsCount, totalcontributingVals, firtstFiftyVals);
			InsNRCol insNRCol1 = new InsNRCol(nonDateCol, Boolean.FALSE, Boolean.TRUE);
			InsNRCol insNRCol2 = new InsNRCol(meaCol);
			// Same pairing as the 25 branch, with the 75 bucket as the possible second top list.
			List<InsNRTopBot> insNRTopBotList = new ArrayList<>();
			InsNRCol[] insightCols = {insNRCol1, insNRCol2};
			insNRTopBotList.add(insNRTopBot1);	
			InsNRFun insNRMeaFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
			InsNRFun[] insNRFuns = {insNRMeaFun};
			insghtNarrationSubCategory = "INSIGHT_TITLE_CASE2";
			if(firstSeventyFivePctContributors != null) {
				insghtNarrationSubCategory = "INSIGHT_TITLE_CASE1";
				TreeMap<Double, List<ConcentrationValue>> contributorsMap = firstSeventyFivePctContributors.getSecond();
				Integer contributorsCount = 0;
				for(List<ConcentrationValue> value : contributorsMap.values()) {
					contributorsCount += value.size();
				}
				String[] firstNVals = getDescOrderedConcentrationValues(contributorsMap, lang, countryCode);
				InsNRTopBot insNRTopBot2 = new InsNRTopBot(TopBottomType.TOP, contributorsCount, totalcontributingVals, firstNVals);
				insNRTopBotList.add(insNRTopBot2);
			}
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insghtNarrationSubCategory);
			insightNarrationHolder.setInsightCols(insightCols);
			insightNarrationHolder.setInsNRTopBots(insNRTopBotList.toArray(new InsNRTopBot[0]));
			insightNarrationHolder.setInsightFuns(insNRFuns);
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			insightNarratorBuilder.addAllInfoHolders(infoHolders);
			NarrationVizUtil.updateInsight(paretoInsight, insightNarratorBuilder, insightConfiguration);
		} else if(firstSeventyFivePctContributors != null) {
			TreeMap<Double, List<ConcentrationValue>> firstseventyFivePctContributorsMap = firstSeventyFivePctContributors.getSecond();
			Integer seventyFivePctContributorsCount = firstseventyFivePctContributorsMap.size();
			String[] firstseventyFiveVals = getDescOrderedConcentrationValues(firstseventyFivePctContributorsMap, lang, countryCode);
			InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.TOP, seventyFivePctContributorsCount, totalcontributingVals, firstseventyFiveVals);
			InsNRTopBot[] insNRTopBots = {insNRTopBot1};
			InsNRCol insNRCol1 = new InsNRCol(nonDateCol, Boolean.FALSE, Boolean.TRUE);
			InsNRCol insNRCol2 = new InsNRCol(meaCol);
			InsNRCol[] insightCols = {insNRCol1, insNRCol2};
			InsNRFun insNRMeaFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
			InsNRFun[] insNRFuns = {insNRMeaFun};
			// Only one top list exists here, so CASE2 is used.
			insghtNarrationSubCategory = "INSIGHT_TITLE_CASE2";
			InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insghtNarrationSubCategory);
			insightNarrationHolder.setInsightCols(insightCols);
			insightNarrationHolder.setInsNRTopBots(insNRTopBots);
			insightNarrationHolder.setInsightFuns(insNRFuns);
			InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
			insightNarratorBuilder.addAllInfoHolders(infoHolders);
			NarrationVizUtil.updateInsight(paretoInsight, insightNarratorBuilder, insightConfiguration);
		}
		return paretoInsight;
	}
	
	/**
	 * Same narration as getHighestConcentrationInsightNarration but taking InsightsOverallConf.
	 * The body is identical, including the measure-then-dimension column order and the category
	 * count as the second text value.
	 */
	public static NarrationInsightData getHighestConcentrationInsightNarration1(InsightColumn meaCol, InsightColumn nonDateCol, ConcentrationValue bestContributor, Long totalCatVals, InsightGroup insightGroup, InsightsOverallConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException{
		String insightNarrationCategory = "INSIGHT_HIGHEST_CONC_CAT";
		String insightNarrationSubCategory = "INSIGHT_SUB_CATEGORY_DEFAULT";
		String highestContributor = bestContributor.getCatVal();
		Double highestContributorPct = bestContributor.getConcentrationPct();
		InsNRSingleTxt insightTextVal1 = new InsNRSingleTxt(highestContributor + "", InsightNarrationType.KEY_TEXT_VALUE, false);
		insightTextVal1.setAltToken(nonDateCol.getMetaAsAltToken());
		InsNRSingleTxt insightTextVal2 = new InsNRSingleTxt(totalCatVals + "");
		GenericDouble num1 = new GenericDouble(highestContributorPct);
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		InsNRNum insightPct1 = new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
		InsNRCol insightCol1 = new InsNRCol(meaCol);
		InsNRCol insightCol2 = new InsNRCol(nonDateCol);
		InsNRFun insNRMeaFun = !InsightColumnUtil.isAxisLabelModified(meaCol) ? new InsNRFun(meaCol.getFunction()) : null;
		InsNRCol[] insightCols = {insightCol1, insightCol2};
		InsNRSingleTxt[] insightTextVals = {insightTextVal1, insightTextVal2};
		InsNRNum[] insightPctVals = {insightPct1};
		InsNRFun[] insNRFuns = {insNRMeaFun};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insightNarrationSubCategory);
		insightNarrationHolder.setInsightCols(insightCols);
		insightNarrationHolder.setInsightNumVals(insightPctVals);
		insightNarrationHolder.setInsightTextVals(insightTextVals);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}
	
	/**
	 * Title for the top category under subcategory INSIGHT_TITLE. Only the category text and the
	 * columns are set, dimension before measure; no share and no function.
	 */
	public static NarrationInsightData getHighestDecisionConcentrationInsightNarration1(InsightColumn meaCol, InsightColumn nonDateCol, ConcentrationValue bestContributor, InsightGroup insightGroup, InsightsOverallConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException{
		String insightNarrationCategory = "INSIGHT_HIGHEST_CONC_CAT";
		String insightNarrationSubCategory = "INSIGHT_TITLE";
		String highestContributor = bestContributor.getCatVal();
		InsNRSingleTxt insightTextVal1 = new InsNRSingleTxt(highestContributor, InsightNarrationType.KEY_TEXT_VALUE, false);
		insightTextVal1.setAltToken(nonDateCol.getMetaAsAltToken());
		InsNRCol insightCol1 = new InsNRCol(nonDateCol);
		InsNRCol insightCol2 = new InsNRCol(meaCol);
		InsNRCol[] insightCols = {insightCol1, insightCol2};
		InsNRSingleTxt[] insightTextVals = {insightTextVal1};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insightNarrationSubCategory);
		insightNarrationHolder.setInsightCols(insightCols);
		insightNarrationHolder.setInsightTextVals(insightTextVals);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}
	
	/**
	 * Explanation for the top category under subcategory INSIGHT_EXPLANATION: the category text,
	 * its share with two decimals, dimension then measure, and the measure's function. Unlike the
	 * other builders, it names the function even when the measure's axis label is modified.
	 */
	public static NarrationInsightData getHighestDecisionConcentrationInsightExplanation(InsightColumn meaCol, InsightColumn nonDateCol, ConcentrationValue bestContributor, InsightGroup insightGroup, InsightsOverallConf insightConfiguration, List<InsightNarrationHolder> infoHolders) throws NLPException{
		String insightNarrationCategory = "INSIGHT_HIGHEST_CONC_CAT";
		String insightNarrationSubCategory = "INSIGHT_EXPLANATION";
		String highestContributor = bestContributor.getCatVal();
		InsNRSingleTxt insightTextVal1 = new InsNRSingleTxt(highestContributor, InsightNarrationType.KEY_TEXT_VALUE, false);
		insightTextVal1.setAltToken(nonDateCol.getMetaAsAltToken());
		
		Double highestContributorPct = bestContributor.getConcentrationPct();
		GenericDouble num1 = new GenericDouble(highestContributorPct);
		PercentFormat pc = new PercentFormat();
		pc.setDecimalPoints(2);
		InsNRNum insightPct1 = new InsNRNum(pc, num1, InsightNarrationType.NUMBER);
		InsNRCol insightCol1 = new InsNRCol(nonDateCol);
		InsNRCol insightCol2 = new InsNRCol(meaCol);
		InsNRFun insNRFun = new InsNRFun(meaCol.getFunction());
		InsNRCol[] insightCols = {insightCol1, insightCol2};
		InsNRSingleTxt[] insightTextVals = {insightTextVal1};
		InsNRFun[] insNRFuns = {insNRFun};
		InsNRNum[] insightPctVals = {insightPct1};
		
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightNarrationCategory, insightNarrationSubCategory);
		insightNarrationHolder.setInsightCols(insightCols);
		insightNarrationHolder.setInsightTextVals(insightTextVals);
		insightNarrationHolder.setInsightNumVals(insightPctVals);
		insightNarrationHolder.setInsightFuns(insNRFuns);
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		insightNarratorBuilder.addAllInfoHolders(infoHolders);
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}	
	
}
