/*
 * Carries a Count result for one dimension and describes it with a fixed aggregate insight group.
 * getInsightGroup does not read count or dimension and builds an identical group on every call: an
 * empty name, the common root type, the parent type, and constant category, subcategory, label and
 * display-name values. Only the language comes from the configuration.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.computationengine.Count;
import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.insights.group.InsightRootType;
import com.zoho.nlp.insights.group.InsightType;

import java.util.logging.Logger;

public class DimCountInsight extends DescriptiveID {

	// Logger variable
	private static final Logger LOGGER = Logger.getLogger(DimCountInsight.class.getName());
	
	private Count count;
	private InsightDimension dimension;
	

	
	public DimCountInsight(Count count, InsightDimension dimension,DescriptiveIOConf insightsOverallConfiguration){
		
		// No meta is passed to the parent, so the inherited getInsightMeta returns null for this
		// insight.
		super(insightsOverallConfiguration);
		this.count = count;
		this.dimension = dimension;
	}
	


	@Override
	public InsightGroup getInsightGroup() {
		
					// new String() gives an empty name, and the constant labels set below identify
					// the group.
					String groupName = new String();
					InsightRootType insightRootType = InsightRootType.INSIGHT_COMMON_GROUP;
					InsightType insightType = InsightType.Parent;
					InsightGroup insightGroup = new InsightGroup(groupName,insightRootType,insightType,getInsightsOverallConfiguration().getLanguage());
					insightGroup.setCategoryLabel("AGGREGATE_INSIGHT_CATEGORY");
					insightGroup.setSubCategoryLabel("COUNT");
					insightGroup.setInsightLabel("INSIGHT_COUNT_CASE1_SC");
					insightGroup.setDisplayName("Count");
					return insightGroup;
		
	}


	public Count getCount() {
		return count;
	}


	public InsightDimension getDimension() {
		return dimension;
	}
	


}
