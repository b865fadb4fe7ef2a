/*
 * Carries the dimensions, measures and criteria of one insight query, plus a blacklist flag and an
 * optional known answer to whether child tables are involved. The array fields start empty except
 * focusedCriteria, which stays null until set. Setters and getters pass the array references
 * through without copying.
 */
package com.zoho.nlp.insights.db.meta;

import com.zoho.nlp.analytics.datamodelapi.AnalyticsDataModelInterface;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.insights.dataholder.InsightMeasure;

public class InsightMeta
{
	protected InsightDimension dimensions[] = {};
	protected InsightMeasure measures[] = {};
	protected InsightCriteria[] criteria = {};
	protected InsightCriteria[] focusedCriteria;

	protected Boolean isMetaBlackListed = Boolean.FALSE;
	protected Boolean hasChildTables = null;		//null until known; then asked from the data model

	public void setDimensions(InsightDimension dimensions[])
	{
		this.dimensions = dimensions;
	}
	
	public void setMeasures(InsightMeasure measures[])
	{
		this.measures = measures;
	}
	
	public void setCriteria(InsightCriteria[] criteria)
	{
		this.criteria = criteria;
	}

	public void setFocusedCriteria(InsightCriteria[] focusedCriteria) {
		this.focusedCriteria = focusedCriteria;
	}

	public void setMetaBlackListed(Boolean metaBlackListed) {
		isMetaBlackListed = metaBlackListed;
	}

	public void setHasChildTables(Boolean hasChildTables) {
		this.hasChildTables = hasChildTables;
	}

	public InsightDimension[] getDimensions()
	{
		return dimensions;
	}
	
	public InsightMeasure[] getMeasures()
	{
		return measures;
	}
	
	public InsightCriteria[] getCriteria()
	{
		return criteria;
	}

	public InsightCriteria[] getFocusedCriteria() {
		return focusedCriteria;
	}

	public Boolean isMetaBlackListed() {
		return isMetaBlackListed;
	}

	public void blackListMeta() {
		isMetaBlackListed = Boolean.TRUE;
	}

	/**
	 * A stored flag takes precedence; otherwise the data model is asked on every call, because its
	 * answer is not written back to the field.
	 */
	public Boolean hasChildTables(AnalyticsDataModelInterface admi, DBDetails dBDetails) throws Exception {
		if(this.hasChildTables != null)
		{
			return this.hasChildTables;
		}

		return admi.isChildTableInvolved(this, dBDetails);
	}
}
