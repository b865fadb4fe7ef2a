/*
 * Provides a DataProvider that returns a fresh DataRowWise without touching a database.
 */
package com.zoho.nlp.computationengine.dataprovider;

import com.zoho.nlp.computationengine.data.ComputationCriteria;
import com.zoho.nlp.computationengine.data.ComputationDimension;
import com.zoho.nlp.computationengine.data.ComputationMeasure;
import com.zoho.nlp.computationengine.data.Data;
import com.zoho.nlp.computationengine.data.DataRowWise;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.exception.NLPException;

public class DefaultDataProvider extends SQLiteDataProvider
{
	@Override
	public Data getData(ComputationDimension[] dimensions, ComputationMeasure[] measues, ComputationCriteria[] criteria,
			DBDetails dbDetails, Object razServiceContent) throws NLPException
	{
		// Ignores all five arguments, so callers get a new DataRowWise no matter what they
		// request.
		return new DataRowWise();
	}
}
