package com.zoho.nlp.insights.finder.keyinfluencer;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.insights.dataholder.keyinfluencer.KeyInfluencer;
import com.zoho.nlp.insights.db.DBProp;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.finder.DescriptiveIF;
import com.zoho.nlp.insights.insightdata.DescriptiveID;

/**
 * Base class for every key influencer based insight finder. It should be
 * extended by every key influencer based insight finder and defines necessary
 * methods to be implemented by every insight finder.
 *
 */
public abstract class KeyInfluencerInsightFinder extends DescriptiveIF {

	/**
	 * The field is final, so each constructor assigns it exactly once, and it may be null.
	 */
	protected final KeyInfluencer keyInfluencer;

	/**
	 * Constructor will be invoked by every key influencer based insight finder.
	 *
	 * @param insightPCMeta  an object containing insight subcategory metadata
	 * @param dbProp an object containing DB specific properties
	 */
	public KeyInfluencerInsightFinder(InsightMeta insightPCMeta, DBProp dbProp) {
		// With this constructor the key influencer is always null, so subclasses must check for
		// null before using it.
		super(insightPCMeta, dbProp);
		// The field is final, so null must be assigned here explicitly.
		keyInfluencer = null;
	}
	
	/**
	 * Constructor will be invoked by every key influencer based insight finder.
	 *
	 * @param insightPCMeta    an object containing insight subcategory metadata
	 * @param keyInfluencer  an object containing keyInfluencer Value
	 * @param dbProp	   an object containing DB specific properties
	 */
	public KeyInfluencerInsightFinder(InsightMeta insightPCMeta, KeyInfluencer keyInfluencer, DBProp dbProp) {
		super(insightPCMeta, dbProp);
		// The argument is stored without a null check, so a null passed in here also leaves the
		// field null.
		this.keyInfluencer = keyInfluencer;
	}

	/**
	 * Defines the return value for ThreadSafe.
	 * 
	 * @return a boolean value representing ThreadSafe.
	 */

	public abstract Boolean isThreadSafe();

	public abstract String getInsightCategoryLabel();

	public abstract String getInsightSubCategoryLabel();

	public abstract String getDescriptiveNameForLog();

	/**
	 * Implementations may throw NLPException when the insight data cannot be produced.
	 */
	public abstract DescriptiveID[] getInsightData() throws NLPException;

	/**
	 * This returns null whenever the two-argument constructor was used.
	 */
	public KeyInfluencer getKeyInfluencer() {
		return keyInfluencer;
	}
	
}
