/*
 * Describes a top or bottom selection: its kind, the chosen count, the total it was drawn from and
 * the selected values.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.genericnumber.GenericBigInteger;
import com.zoho.nlp.narration.xml.TopBottomType;

import java.math.BigInteger;

public class InsNRTopBot 
{
	String[] values;
	TopBottomType topBottom;
	Integer number;
	Integer maxNo;
	
	public InsNRTopBot(TopBottomType topBottom,Integer number,Integer maxNo,String[] values)
	{
		this.topBottom = topBottom;
		this.number=number;
		this.maxNo=maxNo;
		this.values=values;
	}
	
	public String[] getValues()
	{
		return this.values;
	}
	
	public TopBottomType getTopBottom() 
	{
		return this.topBottom;
	}
	
	public Integer getNumber()
	{
		return this.number;
	}

	public Double getPercentage()
	{
		// Both Integer fields are unboxed to int and widened to long for BigInteger.valueOf, so a
		// null number or maxNo throws NullPointerException here.
		GenericBigInteger total = new GenericBigInteger(BigInteger.valueOf(maxNo));
		GenericBigInteger part = new GenericBigInteger(BigInteger.valueOf(number));
		return total.compositionPercent(part);
	}
	
}
