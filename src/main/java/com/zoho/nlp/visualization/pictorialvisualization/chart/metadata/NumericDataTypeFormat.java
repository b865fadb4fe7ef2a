/*
 * Number display settings such as currency, decimal places, separators and affixes, all nullable;
 * toJSON writes only the ones that are set.
 */
package com.zoho.nlp.visualization.pictorialvisualization.chart.metadata;

import org.json.JSONObject;

public class NumericDataTypeFormat extends Format
{
	private final String currency;
	/**
	 * Boxed, so null can mean not set, which leaves the "decimalPlaces" key out.
	 */
	private final Integer decimalPlaces;
	private final String decimalSeparator;
	private final String prefix;
	private final String suffix;
	private final String thousandSeparator;
	
	/**
	 * Argument order: arraySeparator first, then currency, decimalPlaces, decimalSeparator,
	 * prefix, suffix and thousandSeparator. All of them are strings except decimalPlaces.
	 */
	public NumericDataTypeFormat(String arraySeparator,String currency,Integer decimalPlaces,String decimalSeparator,String prefix,String suffix,String thousandSeparator)
	{
		super(arraySeparator);
		this.currency=currency;
		this.decimalPlaces=decimalPlaces;
		this.decimalSeparator=decimalSeparator;
		this.prefix=prefix;
		this.suffix=suffix;
		this.thousandSeparator=thousandSeparator;
	}
	
	public String getCurrency()
	{
		return currency;
	}

	public Integer getDecimalPlaces()
	{
		return decimalPlaces;
	}

	public String getDecimalSeparator()
	{
		return decimalSeparator;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public String getThousandSeparator()
	{
		return thousandSeparator;
	}

	@Override
	public JSONObject toJSON()
	{
		// Each key is checked on its own and added when set. For example, decimalPlaces 2 with
		// everything else null yields {"decimalPlaces":2}, and a prefix plus a suffix yields just
		// those two keys.
		JSONObject jsonObject=new JSONObject();
		if(getArraySeparator()!=null)
		{
			jsonObject.put("arraySeparator", getArraySeparator());
		}
		if(getCurrency()!=null)
		{
			jsonObject.put("currency", getCurrency());
		}
		if(getDecimalPlaces()!=null)
		{
			jsonObject.put("decimalPlaces", getDecimalPlaces());
		}
		if(getThousandSeparator()!=null)
		{
			jsonObject.put("thousandSeparator", getThousandSeparator());
		}
		if(getPrefix()!=null)
		{
			jsonObject.put("prefix", getPrefix());
		}
		if(getSuffix()!=null)
		{
			jsonObject.put("suffix", getSuffix());
		}
		if(getDecimalSeparator()!=null)
		{
			jsonObject.put("decimalSeparator", getDecimalSeparator());
		}
		// null when nothing is set, so the "format" key is left out by the caller
		return jsonObject.length()>0?jsonObject:null;
	}
}
