/*
 * Holds a KPI direction and a show flag, and turns them into a JSON object with the keys
 * kpidirection and showKpi.
 */
package com.zoho.nlp.visualization.pictorialvisualization.widget.holder;

import org.json.JSONObject;

public class KPI
{
	private final String kpiDirection; 
	private boolean showKpi;

	public KPI(String kpiDirection)
	{
		this.kpiDirection=kpiDirection;
		this.showKpi=false;
	}

	public KPI(String kpiDirection, boolean showKpi)
	{
		this.kpiDirection=kpiDirection;
		this.showKpi=showKpi;
	}

	public JSONObject toJSON()
	{   if(kpiDirection !=null)
		{
			JSONObject object=new JSONObject();
			object.put("kpidirection", kpiDirection);
			object.put("showKpi", showKpi);

			return object;
			
		}
		// A null direction yields null instead of an object, so callers must check the result.
		return null;

	}
}
