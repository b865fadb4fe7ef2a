/*
 * Defines how the engine fetches Data for a set of dimensions, measures and criteria against a
 * database.
 */
package com.zoho.nlp.computationengine.dataprovider;

import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Data;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;

public interface DataProvider 
{
	/**
	 * Every input except dbDetails is an array or an untyped object, and failures surface as
	 * NLPException.
	 */
	public Data getData(ComputationDimension[] dimensions,ComputationMeasure[] measues,ComputationCriteria[] criteria,DBDetails dbDetails,Object razServiceContent) throws NLPException;
}
