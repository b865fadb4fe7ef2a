/*
 * Holds a category's average value and its percentage change, and renders them as an absolute part
 * and a percent part. Each part is marked with a positive or negative direction.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import com.zoho.nlp.visualization.util.ValueFormatUtil;

import org.json.JSONObject;

public class AverageIncDec 
{
	private String category;
	private String avgValue;
	private Double avgIncDecPercentage;
	
	public AverageIncDec(String category, String avgValue, Double avgIncDecPercentage) 
	{
		this.category = category;
		this.avgValue = avgValue;
		this.avgIncDecPercentage = avgIncDecPercentage;
	}

	public String getCategory() 
	{
		return category;
	}

	public String getAvgValue() 
	{
		return avgValue;
	}

	public Double getAvgIncDecPercentage() 
	{
		return avgIncDecPercentage;
	}

	public JSONObject toJSON()
	{
		JSONObject absoluteValueJSON = new JSONObject();
		absoluteValueJSON.put("value", avgValue);
		absoluteValueJSON.put("type", "absolute");
		// Unboxes the percentage, so it must be non-null. Only values strictly above zero count as
		// positive, so 0.0 reads as "negative".
		if (avgIncDecPercentage > 0d )
			absoluteValueJSON.put("direction", "positive");
		else
			absoluteValueJSON.put("direction", "negative");
		
		JSONObject jsonObject = new JSONObject();
		JSONObject percentageJSON = new JSONObject();
		
		// NaN compares false with > 0, so it falls into the negative branch and is shown as "-".
		if (avgIncDecPercentage > 0d )
		{
			// Infinite or NaN percentages show "-" in place of a number but keep their direction.
			if (avgIncDecPercentage == Double.POSITIVE_INFINITY || 
					avgIncDecPercentage == Double.NEGATIVE_INFINITY || 
					Double.isNaN(avgIncDecPercentage))
			{
				percentageJSON.put("value", "-");
				percentageJSON.put("direction", "positive");
			}
			else	
			{
				percentageJSON.put("value", ValueFormatUtil.formatToPrecision(avgIncDecPercentage,2));
				percentageJSON.put("direction", "positive");
			}
		}
		else	//negative percentage values... so converting to positive
		{
			if (avgIncDecPercentage == Double.POSITIVE_INFINITY || 
					avgIncDecPercentage == Double.NEGATIVE_INFINITY || 
					Double.isNaN(avgIncDecPercentage))
			{
				percentageJSON.put("value", "-");
				percentageJSON.put("direction", "negative");
			}
			else	
			{
				// Negative percentages are negated so that only magnitude shows, for example
				// -12.345 is formatted from 12.345 at precision 2. The sign is carried by
				// "direction" instead.
				percentageJSON.put("value", ValueFormatUtil.formatToPrecision((avgIncDecPercentage * -1), 2));
				percentageJSON.put("direction", "negative");
			}
		}
		// Set after both branches, so every percent part carries type "%".
		percentageJSON.put("type", "%");
		
		jsonObject.put("absoluteVal", absoluteValueJSON);
		
		jsonObject.put("percentVal", percentageJSON);
		
		return jsonObject;
	}
}
