/*
 * Finds the dates with the largest rises and falls in growth rows that carry no category.
 * analyzeGrowth reads each row's growth value, growth percentage and date by column label. It
 * keeps the highest positive and the most negative value and percentage, together with every date
 * tied at each, and it records one (value, percentage) pair per date in a sorted map. The fields
 * are never reset, so repeated calls keep adding to them, and the date getters copy their sets
 * into arrays in the order the dates were first added.
 */
package com.zoho.nlp.insights.trend;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GrowthByDate extends Growth
{
    /**
     * Dates tied at the current largest positive value, in first-seen order. It is replaced by a
     * new set when a strictly larger value arrives, and a date repeated among tied rows appears
     * only once because these are strings.
     */
    private Set<String> largestPositiveChangeInValueDate;

    private Set<String> largestPositiveChangeInPctDate;

    /**
     * Stays null until the first value above zero; that null is what marks the first candidate.
     */
    private Numeric largestPositiveChangeInValue;

    private Double largestPositiveChangeInPct;

    /**
     * Dates tied at the most negative value, meaning the one furthest below zero.
     */
    private Set<String> largestNegativeChangeInValueDate;

    private Set<String> largestNegativeChangeInPctDate;

    private Numeric largestNegativeChangeInValue;

    private Double largestNegativeChangeInPct;

    /**
     * Map of date vs (growth value, growth pct)
     */
    private Map<String, Pair<Numeric, Double>> dateVSCatVSGrowth;

    private static final Logger LOGGER = Logger.getLogger(GrowthByDate.class.getName());

    /**
     * Collections start empty and the extreme values stay null. The TreeMap iterates dates in the
     * natural order of their strings.
     */
    public GrowthByDate(QueryColumn measureColumn, QueryColumn dateColumn)
    {
        super(measureColumn, dateColumn);
        largestPositiveChangeInValueDate = new LinkedHashSet<String>();
        largestPositiveChangeInPctDate = new LinkedHashSet<String>();
        largestNegativeChangeInValueDate = new LinkedHashSet<String>();
        largestNegativeChangeInPctDate = new LinkedHashSet<String>();
        dateVSCatVSGrowth = new TreeMap<String, Pair<Numeric, Double>>();
    }

    /**
     * Unlike the category variant, every row takes part here, including rows whose date is null.
     * An exception, such as non-numeric percentage text, is logged and ends the scan, keeping what
     * earlier rows recorded.
     */
    @Override
    public void analyzeGrowth(ResultSet rs)
    {
        try
        {
            // A column is read only when its label matches one of the three branches below; the
            // measure alias is listed but has no branch of its own.
            List<String> dispCols = new ArrayList<String>();
            dispCols.add(measureColumn.getDBAliasColName());
            dispCols.add(dateColumn.getDBAliasColName());
            dispCols.add(INSIGHT_GROWTH_VALUE_LABEL);
            dispCols.add(INSIGHT_GROWTH_PCT_LABEL);
            String dateDispCol = dateColumn.getDBAliasColName();
            if (rs != null)
            {
                while (rs.next())
                {
                    String date = null;
                    String diffValueStr = null;
                    Double diffPct = null;
                    for (String label : dispCols)
                    {
                        if (label.equals(INSIGHT_GROWTH_VALUE_LABEL))
                        {
                            diffValueStr = rs.getString(INSIGHT_GROWTH_VALUE_LABEL);
                        }
                        else if (label.equals(INSIGHT_GROWTH_PCT_LABEL))
                        {
                            String tempDiffPct = rs.getString(INSIGHT_GROWTH_PCT_LABEL);
                            if (tempDiffPct != null)
                            {
                                diffPct = Double.parseDouble(tempDiffPct);
                            }
                        }
                        else if (label.equals(dateDispCol))
                        {
                            String tempDate = rs.getString(dateDispCol);
                            if (tempDate != null)
                            {
                                // A null date leaves date null, and that null can be added to the
                                // tie sets below; it is kept out of the TreeMap, which rejects null keys.
                                date = tempDate;
                            }
                        }
                    }
                    Numeric diffValue = null;
                    if (diffValueStr != null)
                    {
                        // The growth text becomes a Numeric by way of the measure column. A value
                        // of exactly zero has signum 0 and updates neither tracker.
                        diffValue = InsightSQLiteUtil.getNumericVal(measureColumn, diffValueStr);
                        int sign = diffValue.signum();
                        // Example: values 4 on d1, 9 on d2, 9 on d3 and 2 on d4 give {d1}, then a
                        // fresh {d2}, then {d2,d3}. The set stays unchanged after d4, and the
                        // largest value is 9.
                        if (sign == 1)
                        {
                            if (largestPositiveChangeInValue == null)
                            {
                                largestPositiveChangeInValueDate.add(date);
                                largestPositiveChangeInValue = diffValue;
                            }
                            else if (GenericArithmeticUtil.compareTo(diffValue, largestPositiveChangeInValue) == 0)
                            {
                                largestPositiveChangeInValueDate.add(date);
                            }
                            else if (GenericArithmeticUtil.compareTo(diffValue, largestPositiveChangeInValue) > 0)
                            {
                                largestPositiveChangeInValueDate = new LinkedHashSet<String>();
                                largestPositiveChangeInValueDate.add(date);
                                largestPositiveChangeInValue = diffValue;
                            }
                        }
                        else if (sign == -1)
                        {
                            // The comparison is reversed for falls: -6 replaces -1 because it is
                            // further below zero.
                            if (largestNegativeChangeInValue == null)
                            {
                                largestNegativeChangeInValueDate.add(date);
                                largestNegativeChangeInValue = diffValue;
                            }
                            else if (GenericArithmeticUtil.compareTo(diffValue, largestNegativeChangeInValue) == 0)
                            {
                                largestNegativeChangeInValueDate.add(date);
                            }
                            else if (GenericArithmeticUtil.compareTo(diffValue, largestNegativeChangeInValue) < 0)
                            {
                                largestNegativeChangeInValueDate = new LinkedHashSet<String>();
                                largestNegativeChangeInValueDate.add(date);
                                largestNegativeChangeInValue = diffValue;
                            }
                        }
                    }
                    // Percentages are ranked apart from values, so a row with a percentage but no
                    // value still counts here.
                    if (diffPct != null)
                    {
                        if (diffPct > 0)
                        {
                            if (largestPositiveChangeInPct == null)
                            {
                                largestPositiveChangeInPctDate.add(date);
                                largestPositiveChangeInPct = diffPct;
                            }
                            else if (diffPct.equals(largestPositiveChangeInPct))
                            {
                                largestPositiveChangeInPctDate.add(date);
                            }
                            else if (diffPct > largestPositiveChangeInPct)
                            {
                                largestPositiveChangeInPctDate = new LinkedHashSet<String>();
                                largestPositiveChangeInPctDate.add(date);
                                largestPositiveChangeInPct = diffPct;
                            }
                        }
                        else if (diffPct < 0)
                        {
                            if (largestNegativeChangeInPct == null)
                            {
                                largestNegativeChangeInPctDate.add(date);
                                largestNegativeChangeInPct = diffPct;
                            }
                            else if (diffPct.equals(largestNegativeChangeInPct))
                            {
                                largestNegativeChangeInPctDate.add(date);
                            }
                            else if (diffPct < largestNegativeChangeInPct)
                            {
                                largestNegativeChangeInPctDate = new LinkedHashSet<String>();
                                largestNegativeChangeInPctDate.add(date);
                                largestNegativeChangeInPct = diffPct;
                            }
                        }
                    }
                    // A later row with the same date overwrites the earlier growth pair.
                    if (diffValue != null && diffPct != null && date != null)
                    {
                        Pair<Numeric, Double> growth = new Pair<Numeric, Double>(diffValue, diffPct);
                        dateVSCatVSGrowth.put(date, growth);
                    }
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.log(Level.SEVERE, "Exception occured while calculating growth ", e);
        }
    }

    /**
     * Each call builds a new array in insertion order, so changing the array leaves the set
     * untouched. It may contain null when a tied row had no date.
     */
    public String[] getLargestPositiveChangeInValueDate()
    {
        return largestPositiveChangeInValueDate.toArray(new String[largestPositiveChangeInValueDate.size()]);
    }

    public String[] getLargestPositiveChangeInPctDate()
    {
        return largestPositiveChangeInPctDate.toArray(new String[largestPositiveChangeInPctDate.size()]);
    }

    public Numeric getLargestPositiveChangeInValue()
    {
        return largestPositiveChangeInValue;
    }

    public Double getLargestPositiveChangeInPct()
    {
        return largestPositiveChangeInPct;
    }

    public String[] getLargestNegativeChangeInValueDate()
    {
        return largestNegativeChangeInValueDate.toArray(new String[largestNegativeChangeInValueDate.size()]);
    }

    public String[] getLargestNegativeChangeInPctDate()
    {
        return largestNegativeChangeInPctDate.toArray(new String[largestNegativeChangeInPctDate.size()]);
    }

    public Numeric getLargestNegativeChangeInValue()
    {
        return largestNegativeChangeInValue;
    }

    public Double getLargestNegativeChangeInPct()
    {
        return largestNegativeChangeInPct;
    }

    /**
     * Returns the live TreeMap itself, not a copy.
     */
    public Map<String, Pair<Numeric, Double>> getDateVSCatVSGrowth()
    {
        return dateVSCatVSGrowth;
    }
}
