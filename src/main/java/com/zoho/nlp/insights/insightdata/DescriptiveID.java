/*
 * Abstract base for the descriptive insight types: each subclass must build an InsightGroup, and
 * this class adds an optional insight meta and a diagnosable flag on top of InsightData.
 */
package com.zoho.nlp.insights.insightdata;

import com.zoho.nlp.insights.configuration.DescriptiveIOConf;
import com.zoho.nlp.insights.db.meta.InsightMeta;
import com.zoho.nlp.insights.group.InsightGroup;
import com.zoho.nlp.visualization.narration.InsightData;

import java.util.logging.Logger;

public abstract class DescriptiveID extends InsightData {

	private  static final Logger LOGGER = Logger.getLogger(DescriptiveID.class.getName());

	private InsightMeta insightMeta;
	
    public abstract InsightGroup getInsightGroup();
	
	/**
	 * This constructor leaves insightMeta null and does not assign diagnosable.
	 */
	public DescriptiveID(DescriptiveIOConf insightsOverallConfiguration){
		
		super(insightsOverallConfiguration);
	}
	
	public DescriptiveID(InsightMeta insightMeta,DescriptiveIOConf insightsOverallConfiguration,Boolean diagnosable){
		
		super(insightsOverallConfiguration);
		// diagnosable is declared in InsightData, not in this class, and a null Boolean passed in
		// is stored as it is.
		this.diagnosable = diagnosable;
		this.insightMeta = insightMeta;
	}
	
	public Boolean getDiagnosableStatus(){
		return diagnosable;
	}

	public InsightMeta getInsightMeta() {
		return insightMeta;
	}
}
