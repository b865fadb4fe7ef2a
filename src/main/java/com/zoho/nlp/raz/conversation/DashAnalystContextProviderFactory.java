/*
 * Reads APP_PROPERTY_DASH_ANALYST_CONTEXT_PROVIDER as a class name and creates an instance by
 * reflection. It returns null when the property is unset, and class-loading and instantiation
 * errors propagate to the caller.
 */
package com.zoho.nlp.raz.conversation;

import com.zoho.nlp.util.NLPUtil;

public class DashAnalystContextProviderFactory
{	
	public static DashBoardAnalystContextProvider getDashAnalystContextProviderInstance() throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{	
		String dashBoardAnalystContextProviderImpl =  NLPUtil.getPropertyValue( "APP_PROPERTY_DASH_ANALYST_CONTEXT_PROVIDER" );
				
    	if( dashBoardAnalystContextProviderImpl != null  ) 
		{
			return (DashBoardAnalystContextProvider) Class.forName(dashBoardAnalystContextProviderImpl).newInstance();
		}
		
		return null;
	}
}
