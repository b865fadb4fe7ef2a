/*
 * Names one season and the day-and-month dates it starts and ends on, as built by SeasonUtil and
 * held by Country.
 */
package com.zoho.nlp.translation.translator.util;

import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;

public class Season implements Cloneable
{
	public enum SeasonName
	{
		SUMMER, AUTUMN, WINTER, SPRING
	};

	private SeasonName name;
	private DateIndvCriteria startDate;
	private DateIndvCriteria endDate;

	public SeasonName getName()
	{
		return name;
	}

	public void setName(SeasonName name)
	{
		this.name = name;
	}

	public DateIndvCriteria getStartDate()
	{
		return startDate;
	}

	public void setStartDate(DateIndvCriteria startDate)
	{
		this.startDate = startDate;
	}

	public DateIndvCriteria getEndDate()
	{
		return endDate;
	}

	public void setEndDate(DateIndvCriteria endDate)
	{
		this.endDate = endDate;
	}

	/**
	 * Leaves all fields null; clone needs both dates set.
	 */
	public Season()
	{
	}

	public Season(SeasonName name, DateIndvCriteria startDate, DateIndvCriteria endDate)
	{
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException
	{
		// Shares the name and clones both dates so the copy's dates are separate objects; being
		// protected, it is reachable from this package, as Country.clone uses it.
		Season other = (Season) super.clone();
		other.endDate = (DateIndvCriteria) endDate.clone();
		other.startDate = (DateIndvCriteria) startDate.clone();
		return other;
	}

	@Override
	public String toString()
	{
		return "Season{" + "name=" + name + ", startDate=" + startDate + ", endDate=" + endDate + '}';
	}
}
