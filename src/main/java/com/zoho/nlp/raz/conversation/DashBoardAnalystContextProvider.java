package com.zoho.nlp.raz.conversation;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.querydetails.QueryDetails;

/**
 * Implementations are loaded by class name from APP_PROPERTY_DASH_ANALYST_CONTEXT_PROVIDER, so
 * they need a public no-arg constructor.
 */
public abstract class DashBoardAnalystContextProvider 
{
	/**
     * Method to check whether the request comes from a dashboard
     * 
     * @param   serviceContext context object
     */
	public abstract Boolean isDashBoardSource(Object  serviceContext);
	
	/**
     * Method to construct QueryDetails
     * 
     * @param serviceContext
     * 		Object  serviceContext 
     * @param dbDetails
     * 		DBDetails object
	 * @param language	
     * 		language as string
     * @param eqt
     * 		Boolean 
     */
	public abstract QueryDetails constructQueryDetails( Object serviceContext,DBDetails dbDetails, String language,Boolean eqt);
	
}
