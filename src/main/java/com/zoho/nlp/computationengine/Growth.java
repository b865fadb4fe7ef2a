/*
 * Collects the largest positive and largest negative changes found by a growth computation, each
 * as an absolute Numeric value and as a Double percentage, together with the dates where they
 * occur and the earlier dates they are measured from. Dates are held in sets, so more than one
 * date can share the same largest change. Only meta and ongoing-date details come through the
 * constructor; every other field is set through setters and stays null, or false for the flag,
 * until then.
 */
package com.zoho.nlp.computationengine;

import com.zoho.nlp.computationengine.data.Meta;
import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;
import com.zoho.nlp.genericnumber.Numeric;

import java.util.Map;
import java.util.Set;

public class Growth extends ComputationResult
{
	/**
	 * Dates on which the largest absolute rise was seen; largestPositiveChangeInValuePrevDate
	 * holds the matching earlier dates.
	 */
	private Set<String> largestPositiveChangeInValueDate;
	private Set<String> largestPositiveChangeInPctDate;
	private Set<String> largestPositiveChangeInValuePrevDate;
	private Set<String> largestPositiveChangeInPctPrevDate;
	/**
	 * Value and percent results are kept in separate fields with separate date sets, so the
	 * largest absolute rise and the largest percent rise may fall on different dates.
	 */
	private Numeric largestPositiveChangeInValue;
	private Double largestPositiveChangeInPct;
	/**
	 * These six fields mirror the positive ones for the largest falls: four date sets and two
	 * magnitudes.
	 */
	private Set<String> largestNegativeChangeInValueDate;
	private Set<String> largestNegativeChangeInPctDate;
	private Set<String> largestNegativeChangeInValuePrevDate;
	private Set<String> largestNegativeChangeInPctPrevDate;
	private Numeric largestNegativeChangeInValue;
	private Double largestNegativeChangeInPct;
	/**
	 * Each entry pairs the absolute change as Numeric with the percent change as Double; the key
	 * is a single String, so any combination of date and category must already be folded into it.
	 */
	private Map<String, ComputationPair<Numeric,Double>> dateVSCatVSGrowth;
	/**
	 * A primitive boolean, so it reads false until setOngDateNeglected(true) is called.
	 */
	private boolean ongDateNeglected;

	public Growth(Meta meta, OngoingDateDetails ongoingDateDetails)
	{
		super(meta, ongoingDateDetails);
	}

	public Set<String> getLargestPositiveChangeInValueDate()
	{
		return largestPositiveChangeInValueDate;
	}

	public void setLargestPositiveChangeInValueDate(Set<String> largestPositiveChangeInValueDate)
	{
		this.largestPositiveChangeInValueDate = largestPositiveChangeInValueDate;
	}

	public Set<String> getLargestPositiveChangeInPctDate()
	{
		return largestPositiveChangeInPctDate;
	}

	public void setLargestPositiveChangeInPctDate(Set<String> largestPositiveChangeInPctDate)
	{
		this.largestPositiveChangeInPctDate = largestPositiveChangeInPctDate;
	}

	public Set<String> getLargestPositiveChangeInValuePrevDate()
	{
		return largestPositiveChangeInValuePrevDate;
	}

	public void setLargestPositiveChangeInValuePrevDate(Set<String> largestPositiveChangeInValuePrevDate)
	{
		this.largestPositiveChangeInValuePrevDate = largestPositiveChangeInValuePrevDate;
	}

	public Set<String> getLargestPositiveChangeInPctPrevDate()
	{
		return largestPositiveChangeInPctPrevDate;
	}

	public void setLargestPositiveChangeInPctPrevDate(Set<String> largestPositiveChangeInPctPrevDate)
	{
		this.largestPositiveChangeInPctPrevDate = largestPositiveChangeInPctPrevDate;
	}

	public Numeric getLargestPositiveChangeInValue()
	{
		return largestPositiveChangeInValue;
	}

	public void setLargestPositiveChangeInValue(Numeric largestPositiveChangeInValue)
	{
		this.largestPositiveChangeInValue = largestPositiveChangeInValue;
	}

	public Double getLargestPositiveChangeInPct()
	{
		return largestPositiveChangeInPct;
	}

	public void setLargestPositiveChangeInPct(Double largestPositiveChangeInPct)
	{
		this.largestPositiveChangeInPct = largestPositiveChangeInPct;
	}

	public Set<String> getLargestNegativeChangeInValueDate()
	{
		return largestNegativeChangeInValueDate;
	}

	public void setLargestNegativeChangeInValueDate(Set<String> largestNegativeChangeInValueDate)
	{
		this.largestNegativeChangeInValueDate = largestNegativeChangeInValueDate;
	}

	public Set<String> getLargestNegativeChangeInPctDate()
	{
		return largestNegativeChangeInPctDate;
	}

	public void setLargestNegativeChangeInPctDate(Set<String> largestNegativeChangeInPctDate)
	{
		this.largestNegativeChangeInPctDate = largestNegativeChangeInPctDate;
	}

	public Set<String> getLargestNegativeChangeInValuePrevDate()
	{
		return largestNegativeChangeInValuePrevDate;
	}

	public void setLargestNegativeChangeInValuePrevDate(Set<String> largestNegativeChangeInValuePrevDate)
	{
		this.largestNegativeChangeInValuePrevDate = largestNegativeChangeInValuePrevDate;
	}

	public Set<String> getLargestNegativeChangeInPctPrevDate()
	{
		return largestNegativeChangeInPctPrevDate;
	}

	public void setLargestNegativeChangeInPctPrevDate(Set<String> largestNegativeChangeInPctPrevDate)
	{
		this.largestNegativeChangeInPctPrevDate = largestNegativeChangeInPctPrevDate;
	}

	public Numeric getLargestNegativeChangeInValue()
	{
		return largestNegativeChangeInValue;
	}

	public void setLargestNegativeChangeInValue(Numeric largestNegativeChangeInValue)
	{
		this.largestNegativeChangeInValue = largestNegativeChangeInValue;
	}

	public Double getLargestNegativeChangeInPct()
	{
		return largestNegativeChangeInPct;
	}

	public void setLargestNegativeChangeInPct(Double largestNegativeChangeInPct)
	{
		this.largestNegativeChangeInPct = largestNegativeChangeInPct;
	}
	
	public Map<String, ComputationPair<Numeric, Double>> getDateVSCatVSGrowth()
	{
		return dateVSCatVSGrowth;
	}

	public void setDateVSCatVSGrowth(Map<String, ComputationPair<Numeric, Double>> dateVSCatVSGrowth)
	{
		this.dateVSCatVSGrowth = dateVSCatVSGrowth;
	}

	public boolean isOngDateNeglected()
	{
		return ongDateNeglected;
	}

	public void setOngDateNeglected(boolean ongDateNeglected)
	{
		this.ongDateNeglected = ongDateNeglected;
	}
}
