/*
 * Builds narration data for an explain-data outlier insight by picking a template sub-category and
 * filling its placeholders with the measure, dates, normal-value text and peer category keys.
 * getNarrationInsightData reads the insight, narrows the overall and per-category lower/upper
 * outliers through NarrationVizUtil.selectAnomalies, and passes them to getOutlierInsight with the
 * filtered outlier and the same-outlier peer lists. getOutlierInsight chooses the sub-category
 * either from a single filtered outlier or by comparing the first overall anomaly dates with the
 * first category anomaly dates. It packs everything into an InsightNarrationHolder and hands it to
 * NarrationVizUtil.getInsight. The title, description and explanation hooks all return null.
 */
package com.zoho.nlp.visualization.narration.finder;

import com.zoho.nlp.computationengine.Outliers;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightColumnUtil;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.insightdata.DescriptiveID;
import com.zoho.nlp.insights.insightdata.ExplainDataOutlierInsight;
import com.zoho.nlp.insights.narration.DateVal;
import com.zoho.nlp.insights.narration.InsNRCol;
import com.zoho.nlp.insights.narration.InsNRDate;
import com.zoho.nlp.insights.narration.InsNRDatePrep;
import com.zoho.nlp.insights.narration.InsNRFun;
import com.zoho.nlp.insights.narration.InsNRSingleTxt;
import com.zoho.nlp.insights.narration.InsNRTopBot;
import com.zoho.nlp.insights.narration.InsightNarrationHolder;
import com.zoho.nlp.insights.narration.InsightNarrationType;
import com.zoho.nlp.insights.narration.InsightNarrator;
import com.zoho.nlp.insights.narration.InsightNarratorBuilder;
import com.zoho.nlp.insights.narration.InsightNarratorUtil;
import com.zoho.nlp.insights.timeseries.Outlier;
import com.zoho.nlp.narration.xml.TopBottomType;
import com.zoho.nlp.visualization.narration.NarrationInsightData;
import com.zoho.nlp.visualization.narration.NarrationVisualization;
import com.zoho.nlp.visualization.narration.util.NarrationVizUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <code>ExplainDataOutlierNarration</code> provide meta data like narration message, combination of column etc
 *  
 *  Provide narration data for explain data outlier
 * 
 *
 */


public class ExplainDataOutlierNarration implements NarrationVisualization {

	/**
	 * Entry point for the main narration; returns null when getOutlierInsight finds neither a
	 * filtered outlier nor any category anomaly.
	 */
	@Override
	public NarrationInsightData getNarrationInsightData(DescriptiveID insightData) throws NLPException {
		// The cast needs the caller to pass an ExplainDataOutlierInsight; any other DescriptiveID
		// fails here with a ClassCastException.
		ExplainDataOutlierInsight explainDataOutlierInsight = (ExplainDataOutlierInsight) insightData;
		Outliers outliers = null, catOutliers = null;
		Outlier[] lowerOutliers = null, upperOutliers = null, lowerCatOutliers = null, upperCatOutliers = null;
		List<InsightNarrationHolder> infoHolder = new ArrayList<>();
		InsightNarrationHolder info = null;
		explainDataOutlierInsight.getSameUpperOutliers();
		explainDataOutlierInsight.getSameLowerOutliers();
		// The overall and category arrays are filled only when there is no filtered outlier, so
		// they stay null otherwise. That works because getOutlierInsight then rebuilds the overall
		// arrays from the filtered outlier and takes its first branch, which never reads the
		// category arrays.
		if (explainDataOutlierInsight.getExplainDataFilteredOutlier() == null) {
			outliers = explainDataOutlierInsight.getOutliers();
			// Each of the four arrays goes through the same selectAnomalies call with the
			// descriptive configuration, so overall and category outliers are narrowed under the
			// same settings.
			lowerOutliers = NarrationVizUtil.selectAnomalies(outliers.getLowerAnomalies(), (DescriptiveIOConf)(explainDataOutlierInsight.getInsightsOverallConfiguration()));
			upperOutliers = NarrationVizUtil.selectAnomalies(outliers.getUpperAnomalies(), (DescriptiveIOConf)(explainDataOutlierInsight.getInsightsOverallConfiguration()));
			catOutliers = explainDataOutlierInsight.getCatOutliers();
			lowerCatOutliers = NarrationVizUtil.selectAnomalies(catOutliers.getLowerAnomalies(), (DescriptiveIOConf)(explainDataOutlierInsight.getInsightsOverallConfiguration()));
			upperCatOutliers = NarrationVizUtil.selectAnomalies(catOutliers.getUpperAnomalies(), (DescriptiveIOConf)(explainDataOutlierInsight.getInsightsOverallConfiguration()));

			// Adds a note about the excluded ongoing date when addInfoForExclOngDate returns one;
			// it is built from the category outliers' ongoing-date details and the date dimension,
			// and is skipped on null.
			info = InsightNarrator.addInfoForExclOngDate(explainDataOutlierInsight.getInsightsOverallConfiguration().getcNEngineConfiguration().isOngDateExcluded(), catOutliers.getOngoingDateDetails(), explainDataOutlierInsight.getDateDimension());
			if (info != null) {
				infoHolder.add(info);
			}

		} 
		// The date function for the date placeholders comes from the date dimension, and the
		// non-date dimension is passed on as the category column for the peer narrations.
		return getOutlierInsight(explainDataOutlierInsight.getMeasure(), explainDataOutlierInsight.getNonDateDimension(), explainDataOutlierInsight.getDateDimension().getFunction(), lowerOutliers, upperOutliers, lowerCatOutliers, upperCatOutliers,explainDataOutlierInsight.getSameLowerOutliers(),explainDataOutlierInsight.getSameUpperOutliers(), explainDataOutlierInsight.getExplainDataFilteredOutlier(), explainDataOutlierInsight.getInsightGroup(), (DescriptiveIOConf) explainDataOutlierInsight.getInsightsOverallConfiguration(), infoHolder);
	}

	@Override
	public String getTimeStatsKey() {
		return "EXPLAIN_DATA_OUTLIER_INSIGHT_NR";
	}
	
	/**
	 * 
	 * @param measure
	 * @param categoryDimension
	 * @param dateFunction
	 * @param lowerAnomalies
	 * @param upperAnomalies
	 * @param lowerCatAnomalies
	 * @param upperCatAnomalies
	 * @param insightConfiguration 
	 * @param insightGroup 
	 * @param infoHolder 
	 * @param explainDataFilteredOutlier 
	 * @return {@link NarrationInsightData}
	 * @throws NLPException
	 */
	public static NarrationInsightData getOutlierInsight(InsightMeasure measure, InsightDimension categoryDimension, Function dateFunction, Outlier[] lowerAnomalies, Outlier[] upperAnomalies, Outlier[] lowerCatAnomalies, Outlier[] upperCatAnomalies,List<String> sameLowerOutliers,List<String> sameUpperOutliers,Outlier explainDataFilteredOutlier, InsightGroup insightGroup, DescriptiveIOConf insightConfiguration, List<InsightNarrationHolder> infoHolder) throws NLPException {
		// The category is fixed for every outcome; only insightSubCategory changes, and it picks
		// the template wording.
		String insightCategory = "EXPLAIN_DATA_OUTLIER_CAT";
		String insightSubCategory = null;

		// Cols - Measure (single value)
		List<InsNRCol> insNRCols = new ArrayList<>();
		InsNRCol insNRMeasure = new InsNRCol(measure);
		insNRCols.add(insNRMeasure);

		// Measure aggregation (single value, conditional)
		List<InsNRFun> insNRFuns = new ArrayList<>();
		// The aggregation is narrated only when the measure's axis label is unmodified. Otherwise
		// a null entry takes its place, so the function array always has one slot.
		InsNRFun insNRFun = !InsightColumnUtil.isAxisLabelModified(measure) ? new InsNRFun(measure.getFunction(), Boolean.TRUE) : null;
		insNRFuns.add(insNRFun);

		// A filtered outlier replaces the overall anomalies with a one-element array on the side
		// its deviation points to. For example, a deviation of 20 puts it in upperAnomalies with
		// an empty lowerAnomalies, while a deviation of 0 or less puts it in lowerAnomalies.
		if(null!=explainDataFilteredOutlier) {
			List<Outlier> Outliers = new ArrayList<>();
			Outliers.add(explainDataFilteredOutlier);
				// A deviation of exactly zero falls into the lower branch.
				if(explainDataFilteredOutlier.getDeviationPercentage()>0) {
					upperAnomalies = Outliers.toArray((Outliers.toArray(new Outlier[0])));
					lowerAnomalies = new Outlier[0];
				}
				else {
					lowerAnomalies = Outliers.toArray((Outliers.toArray(new Outlier[0])));
					upperAnomalies = new Outlier[0];
				}
		}
		// normal value 
		InsNRSingleTxt insNRSingleTxt = new InsNRSingleTxt("normal", InsightNarrationType.KEY_INFO_TEXT, Boolean.FALSE, Boolean.TRUE);
		// The normal-value text is worked out from whichever overall anomalies are in play at this
		// point, so with a filtered outlier it is based on that single outlier alone.
		insNRSingleTxt.setAltToken(InsightNarratorUtil.getNormalValueInfo(lowerAnomalies, upperAnomalies, dateFunction, insightConfiguration));
		InsNRSingleTxt[] insNRSingleTxts = {insNRSingleTxt};

		//month or week or year
		InsNRDatePrep insNRDatePrep = new InsNRDatePrep(dateFunction);
		// Supplies the preposition-style date unit (such as month, week or year) that matches the
		// date function.
		InsNRDatePrep[] insNRDatePreps = {insNRDatePrep};

		// lowerOutlier, upperOutlier
		List<InsNRDate> insNRDates = null;
		
		//Category - Top/ Bottom
		List<InsNRTopBot> insNRTopBots = new ArrayList<>();

		
		// Overall
		if(null!=explainDataFilteredOutlier) {
			//insight type
			if (explainDataFilteredOutlier.getActualValue() > explainDataFilteredOutlier.getExpectedValue()) {
				// Actual above expected gives CASE2 and below gives CASE1. If they are equal,
				// insightSubCategory stays null and the holder is built with no sub-category.
				insightSubCategory = "INSIGHT_OUTLIER_CASE2_SC";
			}
			else if (explainDataFilteredOutlier.getActualValue() < explainDataFilteredOutlier.getExpectedValue()) {
				insightSubCategory = "INSIGHT_OUTLIER_CASE1_SC";
			}
			
			//Filtered outlier date
			List<DateVal> dates = new ArrayList<>();
			// With a filtered outlier, exactly one date is narrated, taken from that outlier's
			// date and info.
			dates.add(new DateVal(explainDataFilteredOutlier.getDateTime(), explainDataFilteredOutlier.getOutlierInfo()));
			InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateFunction, dates.toArray(new DateVal[dates.size()]));
			insNRDates = new ArrayList<>();
			insNRDates.add(insNRDate);
		}
		else if (lowerCatAnomalies.length > 0 && upperCatAnomalies.length == 0) {
			//insight type
			if(!sameLowerOutliers.isEmpty()) {
				// Whatever value is set here, the if/else just below replaces it in every case.
				insightSubCategory = "INSIGHT_OUTLIER_CASE1_SC_REFLECTIVE_OVERALL";
				
				String[] sameLowerOutlierKeys = sameLowerOutliers.toArray(new String[0]);		
				// Lists every peer key, with the count fields set to the list size; for
				// ["East","West"] that is ONLY_NUM with 2, 2.
				InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.ONLY_NUM, sameLowerOutlierKeys.length, sameLowerOutlierKeys.length, sameLowerOutlierKeys);
				insNRTopBots.add(insNRTopBot1);	
				
				// The category dimension column is added only in the peer cases, so non-peer
				// templates get just the measure column.
				InsNRCol dimensionInsNRCol = new InsNRCol(categoryDimension, Boolean.FALSE, Boolean.TRUE);
				insNRCols.add(dimensionInsNRCol);
				
				// An example: if the first overall lower anomaly and the first category lower
				// anomaly share a date, the drop is also seen in the overall series. With peers
				// present that gives REFLECTIVE_OVERALL_PEER. The length check guards index 0,
				// since the overall array may be empty while the category array is not.
				if(lowerAnomalies.length!=0 && lowerAnomalies[0].getDateTime().equals(lowerCatAnomalies[0].getDateTime()))
					insightSubCategory = "INSIGHT_OUTLIER_CASE1_SC_REFLECTIVE_OVERALL_PEER";
				else
					insightSubCategory = "INSIGHT_OUTLIER_CASE1_SC_PEER";
			}
			else if(lowerAnomalies.length!=0 && lowerAnomalies[0].getDateTime().equals(lowerCatAnomalies[0].getDateTime()))
				insightSubCategory = "INSIGHT_OUTLIER_CASE1_SC_REFLECTIVE_OVERALL";
			else 
				insightSubCategory = "INSIGHT_OUTLIER_CASE1_SC";
			
			//Category - Anomalies 
			List<DateVal> dates = new ArrayList<>();
			// All selected lower category anomalies are narrated as dates, in array order, inside
			// a single date entry.
			Arrays.stream(lowerCatAnomalies).forEach(outlier -> dates.add(new DateVal(outlier.getDateTime(), outlier.getOutlierInfo())));
			InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateFunction, dates.toArray(new DateVal[dates.size()]));
			insNRDates = new ArrayList<>();
			insNRDates.add(insNRDate);
		} 
		else if (upperCatAnomalies.length > 0 && lowerCatAnomalies.length == 0) {
			//insight type
			if(!sameUpperOutliers.isEmpty()) {
				
				// Mirrors the lower-only branch for spikes. Here the peer case sets its
				// sub-category only through the date comparison below.
				String[] sameUpperOutlierKeys = sameUpperOutliers.toArray(new String[0]);		
				InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.ONLY_NUM, sameUpperOutlierKeys.length, sameUpperOutlierKeys.length, sameUpperOutlierKeys);
				insNRTopBots.add(insNRTopBot1);	
				
				InsNRCol dimensionInsNRCol = new InsNRCol(categoryDimension, Boolean.FALSE, Boolean.TRUE);
				insNRCols.add(dimensionInsNRCol);
				
				// Only the first element of each array is compared, so later matching dates do not
				// make the narration reflective.
				if(upperAnomalies.length!=0 && upperAnomalies[0].getDateTime().equals(upperCatAnomalies[0].getDateTime()))
					insightSubCategory = "INSIGHT_OUTLIER_CASE2_SC_REFLECTIVE_OVERALL_PEER";
				else
					insightSubCategory = "INSIGHT_OUTLIER_CASE2_SC_PEER";
				
			}
			else if(upperAnomalies.length!=0 && upperAnomalies[0].getDateTime().equals(upperCatAnomalies[0].getDateTime()))				
				insightSubCategory = "INSIGHT_OUTLIER_CASE2_SC_REFLECTIVE_OVERALL";
			else 
				insightSubCategory = "INSIGHT_OUTLIER_CASE2_SC";
			
			//Category - Anomalies 
			List<DateVal> dates = new ArrayList<>();
			Arrays.stream(upperCatAnomalies).forEach(outlier -> dates.add(new DateVal(outlier.getDateTime(), outlier.getOutlierInfo())));
			InsNRDate insNRDate = new InsNRDate(insightConfiguration, dateFunction, dates.toArray(new DateVal[dates.size()]));
			insNRDates = new ArrayList<>();
			insNRDates.add(insNRDate);

		} 
		else if (lowerCatAnomalies.length > 0 && upperCatAnomalies.length > 0) {
			//insight type
			
			if(sameUpperOutliers.isEmpty() && sameLowerOutliers.isEmpty()) {
				// With no peers, the four sub-categories depend on which sides match the overall
				// series. Both sides matching gives CATEGORY_REFLECTIVE_OVERALL, only the upper
				// side gives OUTLIER_2, only the lower side gives OUTLIER_1, and neither gives
				// CASE3.
				if (lowerAnomalies.length!=0 && upperAnomalies.length!=0 && upperAnomalies[0].getDateTime().equals(upperCatAnomalies[0].getDateTime()) && lowerAnomalies[0].getDateTime().equals(lowerCatAnomalies[0].getDateTime()))
					insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL";
				else if(upperAnomalies.length!=0 && upperAnomalies[0].getDateTime().equals(upperCatAnomalies[0].getDateTime()))				
					insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2";
				else if (lowerAnomalies.length!=0 && lowerAnomalies[0].getDateTime().equals(lowerCatAnomalies[0].getDateTime()))
					insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1";
				else
					insightSubCategory = "INSIGHT_OUTLIER_CASE3_SC";
						
			}
			else {
				
				// At least one peer list is non-empty here, but both top/bottom entries are built;
				// an empty list gives an entry with a count of 0 and no keys.
				String[] sameUpperOutlierKeys = sameUpperOutliers.toArray(new String[0]);		
				InsNRTopBot insNRTopBot1 = new InsNRTopBot(TopBottomType.ONLY_NUM, sameUpperOutlierKeys.length, sameUpperOutlierKeys.length, sameUpperOutlierKeys);	
				
				String[] sameLowerOutlierKeys = sameLowerOutliers.toArray(new String[0]);	
				InsNRTopBot insNRTopBot2 = new InsNRTopBot(TopBottomType.ONLY_NUM, sameLowerOutlierKeys.length, sameLowerOutlierKeys.length, sameLowerOutlierKeys);		
				// The lower peer entry goes before the upper one, matching the lower-then-upper
				// order of the date entries below.
				insNRTopBots.add(insNRTopBot2);
				insNRTopBots.add(insNRTopBot1);
				
				InsNRCol dimensionInsNRCol = new InsNRCol(categoryDimension, Boolean.FALSE, Boolean.TRUE);
				insNRCols.add(dimensionInsNRCol);
								
				// The suffix shows which peer lists are filled: MULTIPEER for both, HIGHPEER for
				// upper only, LOWPEER for lower only. The reflective prefix follows the same date
				// rules as the no-peer case.
				if(!sameUpperOutliers.isEmpty() && !sameLowerOutliers.isEmpty()) {
					if(upperAnomalies.length!=0 && lowerAnomalies.length!=0 && upperAnomalies[0].getDateTime().equals(upperCatAnomalies[0].getDateTime()) && lowerAnomalies[0].getDateTime().equals(lowerCatAnomalies[0].getDateTime()))
						insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_MULTIPEER";
					else if(upperAnomalies.length!=0 && upperAnomalies[0].getDateTime().equals(upperCatAnomalies[0].getDateTime()))
						insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2_MULTIPEER";
					else if (lowerAnomalies.length!=0 && lowerAnomalies[0].getDateTime().equals(lowerCatAnomalies[0].getDateTime()))
						insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1_MULTIPEER";
					else 
						insightSubCategory = "INSIGHT_OUTLIER_CASE3_SC_MULTIPEER";
				}
				else if (!sameUpperOutliers.isEmpty()) {
					// Reached only when sameLowerOutliers is empty and sameUpperOutliers is not.
					if(upperAnomalies.length!=0 && lowerAnomalies.length!=0 && upperAnomalies[0].getDateTime().equals(upperCatAnomalies[0].getDateTime()) && lowerAnomalies[0].getDateTime().equals(lowerCatAnomalies[0].getDateTime()))
						insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_HIGHPEER";
					else if(upperAnomalies.length!=0 && upperAnomalies[0].getDateTime().equals(upperCatAnomalies[0].getDateTime()))
						insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2_HIGHPEER";
					else if (lowerAnomalies.length!=0 && lowerAnomalies[0].getDateTime().equals(lowerCatAnomalies[0].getDateTime()))
						insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1_HIGHPEER";
					else 
						insightSubCategory = "INSIGHT_OUTLIER_CASE3_SC_HIGHPEER";
				}
				else {
					// Reached only when sameUpperOutliers is empty and sameLowerOutliers is not.
					if(upperAnomalies.length!=0 && lowerAnomalies.length!=0 && upperAnomalies[0].getDateTime().equals(upperCatAnomalies[0].getDateTime()) && lowerAnomalies[0].getDateTime().equals(lowerCatAnomalies[0].getDateTime()))
						insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_LOWPEER";
					else if(upperAnomalies.length!=0 && upperAnomalies[0].getDateTime().equals(upperCatAnomalies[0].getDateTime()))
						insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_2_LOWPEER";
					else if (lowerAnomalies.length!=0 && lowerAnomalies[0].getDateTime().equals(lowerCatAnomalies[0].getDateTime()))
						insightSubCategory = "CATEGORY_REFLECTIVE_OVERALL_OUTLIER_1_LOWPEER";
					else 
						insightSubCategory = "INSIGHT_OUTLIER_CASE3_SC_LOWPEER";
				}
				
			}
			
			// This branch always gives two date entries: the lower category dates first, then the
			// upper.
			insNRDates = new ArrayList<>();
			
			//Category - Anomalies 1
			List<DateVal> catDatesLow = new ArrayList<>();
			// The lower category anomalies become the first date entry.
			Arrays.stream(lowerCatAnomalies).forEach(outlier -> catDatesLow.add(new DateVal(outlier.getDateTime(), outlier.getOutlierInfo())));
			InsNRDate insNRCatDateLow = new InsNRDate(insightConfiguration, dateFunction, catDatesLow.toArray(new DateVal[catDatesLow.size()]));
			insNRDates.add(insNRCatDateLow);
			
			//Category - Anomalies 2
			List<DateVal> catDatesHigh = new ArrayList<>();
			// The upper category anomalies become the second date entry.
			Arrays.stream(upperCatAnomalies).forEach(outlier -> catDatesHigh.add(new DateVal(outlier.getDateTime(), outlier.getOutlierInfo())));
			InsNRDate insNRCatDateHigh = new InsNRDate(insightConfiguration, dateFunction, catDatesHigh.toArray(new DateVal[catDatesHigh.size()]));
			insNRDates.add(insNRCatDateHigh);
		} else {
			// for no outliers
			return null;
		}
		// From here on, every branch that did not return null has set insNRDates, so the toArray
		// call below has a list to work on.
		InsightNarrationHolder insightNarrationHolder = new InsightNarrationHolder(insightCategory, insightSubCategory);
		insightNarrationHolder.setInsightCols(insNRCols.toArray(new InsNRCol[insNRCols.size()]));
		insightNarrationHolder.setInsightFuns(insNRFuns.toArray(new InsNRFun[insNRFuns.size()]));
		insightNarrationHolder.setInsightTextVals(insNRSingleTxts);
		insightNarrationHolder.setInsNRDatePreps(insNRDatePreps);
		// The top/bottom array is empty unless a peer case added entries.
		insightNarrationHolder.setInsNRTopBots(insNRTopBots.toArray(new InsNRTopBot[insNRTopBots.size()]));
		insightNarrationHolder.setInsightDates(insNRDates.toArray(new InsNRDate[insNRDates.size()]));

		//infoHolder
		InsightNarratorBuilder insightNarratorBuilder = new InsightNarratorBuilder(insightNarrationHolder);
		// Attaches any ongoing-date notes gathered by the caller; an empty list adds nothing.
		insightNarratorBuilder.addAllInfoHolders(infoHolder);

		// NarrationVizUtil.getInsight turns the builder into the final narration, scoped by the
		// insight group and configuration.
		return NarrationVizUtil.getInsight(insightNarratorBuilder, insightGroup, insightConfiguration);
	}


	/**
	 * Title narration is not produced for this insight; it always returns null.
	 */
	@Override
	public NarrationInsightData getInsightDataTitle(DescriptiveID insightData) throws NLPException {
		return null;
	}


	/**
	 * Description narration always returns null.
	 */
	@Override
	public NarrationInsightData getInsightDataDescription(DescriptiveID insightData) throws NLPException {
		return null;
	}



	/**
	 * Explanation narration always returns null.
	 */
	@Override
	public NarrationInsightData getInsightDataExplanation(DescriptiveID insightData) throws NLPException {
		return null;
	}

}
