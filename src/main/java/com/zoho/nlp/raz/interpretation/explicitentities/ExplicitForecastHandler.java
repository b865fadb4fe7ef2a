/*
 * Marks each forecast in the query details as an implicit entity by adding its ID to
 * implicitColumnEntities, setting its flag and appending it to the entity list. A null forecast
 * array leaves both collections unchanged. queryDetails must be a RAZQueryDetails, or the cast
 * throws ClassCastException.
 */
package com.zoho.nlp.raz.interpretation.explicitentities;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.querydetails.RAZQueryDetails;

import java.util.List;
import java.util.Set;

public class ExplicitForecastHandler{


	public ExplicitForecastHandler(){

	}

	public void populateWhMatches(QueryDetails queryDetails, Set<Integer> implicitColumnEntities,List<QDEntityInfo> qDEntityInfoArr) 
	{
		RAZQueryDetails razQueryDetails = (RAZQueryDetails) queryDetails;
		QDForecast[] qdForecastArr = razQueryDetails.getForecasts();
		if(qdForecastArr != null)
		{
			for(QDForecast qDForecast : qdForecastArr)
			{
				implicitColumnEntities.add(qDForecast.getId());
				qDForecast.setImplicitEntity(Boolean.TRUE);
				qDEntityInfoArr.add(qDForecast);
			}
		}
	}
}
