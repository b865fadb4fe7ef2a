/*
 * Holds a country's calendar settings: name, code, hemisphere, financial-year bounds, working
 * days, weekend days and seasons. The no-argument constructor fills United States values and
 * leaves seasons null. getSeasons then builds them with SeasonUtil for the current year and the
 * stored hemisphere, and keeps the result in the field. clone and toString both read through
 * getSeasons, so either call also fills that cache on this object.
 */
package com.zoho.nlp.translation.translator.util;

import com.zoho.nlp.translation.datastructure.date.DateIndvCriteria;

import java.time.DayOfWeek;
import java.util.Arrays;
import java.util.Calendar;

public class Country implements Cloneable
{
	private String name;
	private String code;

	// southern/nothern
	private String hemisphere;

	private DateIndvCriteria financialYearStartDate;
	private DateIndvCriteria financialYearEndDate;

	private DayOfWeek[] weekDays;
	private DayOfWeek[] weekEnds;
	private Season[] seasons;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getHemisphere()
	{
		return hemisphere;
	}

	public void setHemisphere(String hemisphere)
	{
		this.hemisphere = hemisphere;
	}

	public Season[] getSeasons()
	{
		// The assignment inside the return keeps the computed array, so the seasons follow the
		// hemisphere at the first call; a later setHemisphere has no effect unless
		// setSeasons(null) is called first.
		return seasons = seasons == null ? SeasonUtil.getSeasons(Calendar.getInstance(), hemisphere) : seasons;
	}

	public void setSeasons(Season[] seasons)
	{
		this.seasons = seasons;
	}

	public DateIndvCriteria getFinancialYearStartDate()
	{
		return financialYearStartDate;
	}

	public void setFinancialYearStartDate(DateIndvCriteria financialYearStartDate)
	{
		this.financialYearStartDate = financialYearStartDate;
	}

	public DateIndvCriteria getFinancialYearEndDate()
	{
		return financialYearEndDate;
	}

	public void setFinancialYearEndDate(DateIndvCriteria financialYearEndDate)
	{
		this.financialYearEndDate = financialYearEndDate;
	}

	public DayOfWeek[] getWeekDays()
	{
		return weekDays;
	}

	public void setWeekDays(DayOfWeek[] weekDays)
	{
		this.weekDays = weekDays;
	}

	public DayOfWeek[] getWeekEnds()
	{
		return weekEnds;
	}

	public void setWeekEnds(DayOfWeek[] weekEnds)
	{
		this.weekEnds = weekEnds;
	}

	public Country()
	{
		name = "United States";
		code = "US";
		hemisphere = "northern";
		// Defaults run the financial year from 1 October to 30 September, with months counted from
		// 1 as SeasonUtil also stores them.
		financialYearStartDate = new DateIndvCriteria();
		financialYearStartDate.setDay(1);
		financialYearStartDate.setMonth(10);

		financialYearEndDate = new DateIndvCriteria();
		financialYearEndDate.setDay(30);
		financialYearEndDate.setMonth(9);

		weekDays = new DayOfWeek[] { DayOfWeek.MONDAY, DayOfWeek.TUESDAY, DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY };
		weekEnds = new DayOfWeek[] { DayOfWeek.SATURDAY, DayOfWeek.SUNDAY };
	}

	/**
	 * Stores the given references as they are, so later changes to the passed dates or arrays show
	 * through this object.
	 */
	public Country(String name, String code, String hemisphere, DateIndvCriteria financialYearStartDate, DateIndvCriteria financialYearEndDate, DayOfWeek weekDays[], DayOfWeek weekEnds[], Season seasons[])
	{
		this.name = name;
		this.code = code;
		this.hemisphere = hemisphere;
		this.financialYearStartDate = financialYearStartDate;
		this.financialYearEndDate = financialYearEndDate;
		this.weekDays = weekDays;
		this.weekEnds = weekEnds;
		this.seasons = seasons;
	}

	@Override
	public Object clone()
	{
		try 
		{
			// super.clone copies only field references; the lines below replace the dates and
			// arrays with new objects so the copy can change without touching this one.
			Country other = (Country) super.clone();
			other.financialYearStartDate = (DateIndvCriteria) financialYearStartDate.clone();
			other.financialYearEndDate = (DateIndvCriteria) financialYearEndDate.clone();
			// Fills this object's season cache first, so the copy gets the same seasons, each
			// cloned through Season.clone.
			seasons = getSeasons();
			other.seasons = new Season[seasons.length];
			other.weekDays = new DayOfWeek[weekDays.length];
			other.weekEnds = new DayOfWeek[weekEnds.length];
			for (int i = 0; i < seasons.length; i++)
			{
				other.seasons[i] = (Season) seasons[i].clone();
			}
			System.arraycopy(weekDays, 0, other.weekDays, 0, weekDays.length);
			System.arraycopy(weekEnds, 0, other.weekEnds, 0, weekEnds.length);
			return other;
		}
		catch (CloneNotSupportedException ex)
		{
			// Country implements Cloneable, so super.clone cannot throw here; the checked
			// exception is wrapped rather than declared.
			throw new InternalError(ex);
		}
	}

	@Override
	public String toString()
	{
		return "Country{" + "\nname=" + name + ", \ncode=" + code + ", \nhemisphere=" + hemisphere + ", \nseason=" + Arrays.toString(getSeasons()) + ", \nfinancialYearStartDate=" + financialYearStartDate + ", \nfinancialYearEndDate=" + financialYearEndDate
				+ ", \nweekDays=" + Arrays.toString(weekDays) + ", \nweekEnds=" + Arrays.toString(weekEnds) + "\n}";
	}
}
