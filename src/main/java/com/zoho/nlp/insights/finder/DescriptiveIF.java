package com.zoho.nlp.insights.finder;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.visualization.narration.InsightData;

/**
 * Abstract class DescrptiveIF(Insight Finder) used to share common functionality among
 * derived Descriptive Insight Finders.
 * 
 */
public abstract class DescriptiveIF extends InsightFinder {

	/**
	 * Held separately from any configuration's meta, so the two can differ.
	 */
	protected final InsightMeta insightPCMeta;
	/**
	 * Only the key-influencer constructor assigns this. The other constructors leave it null.
	 */
	protected KeyInfluencer[] keyInfluencers;

	public DescriptiveIF(InsightMeta insightPCMeta, DBProp dbProp) {
		super(dbProp);
		this.insightPCMeta = insightPCMeta;
	}

	/**
	 * This form passes the configuration to InsightFinder. The other constructors do not.
	 */
	public DescriptiveIF(final InsightMeta insightPCMeta, DescriptiveIC insightConfiguration, DBProp dbProp) {
		super(insightConfiguration, dbProp);
		this.insightPCMeta = insightPCMeta;
	}

	public DescriptiveIF(final InsightMeta insightPCMeta, KeyInfluencer[] keyInfluencers, DBProp dbProp) {
		super(dbProp);
		this.insightPCMeta = insightPCMeta;
		this.keyInfluencers = keyInfluencers;
	}

	/**
	 * Thread safe or not.
	 * @return whether the finder is thread safe.
	 */
	@Override
	public abstract Boolean isThreadSafe();

	/**
	 * Gives the insight category label
	 * @return
	 */
	@Override
	public abstract String getInsightCategoryLabel();

	/**
	 * Gives the insight subcategory
	 * @return
	 */
	@Override
	public abstract String getInsightSubCategoryLabel();

	/**
	 * Returns the names of the finder that will be displayed in the dev logs
	 */
	@Override

	public abstract String getDescriptiveNameForLog();

	/**
	 * returns key of the hashmap for stats that gives time taken of the insight
	 * used to populate for tracer
	 * @see com.zoho.nlp.insights.trace.InsightsTracer
	 */
	@Override
	public abstract String getTimeStatsKey();

	/**
	 * do necessary functions using these methods 
	 * and return the insight data, used to populate 
	 * insight narration  
	 * @see InsightData
	 */
	@Override
	public abstract InsightData[] getInsightData() throws NLPException;

}
