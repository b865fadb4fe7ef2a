/*
 * Scans result-set rows of growth keyed by category and date, and keeps several summaries of those
 * changes. analyzeGrowth reads each row's growth value, growth percentage, date and category by
 * column label, and drops rows whose category is null. It folds the remaining rows into running
 * extremes: the largest rise and the largest fall in value and in percentage, each with every
 * (category, date) pair that reaches it. It also keeps a per-category highest and lowest
 * percentage, and a date-to-category table of (value, percentage). The fields are never reset
 * after construction, so repeated calls keep adding to them, and the getters return the live
 * collections.
 */
package com.zoho.nlp.insights.trend;

import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.genericnumber.GenericArithmeticUtil;
import com.zoho.nlp.genericnumber.Numeric;
import com.zoho.nlp.insights.QueryColumn;
import com.zoho.nlp.insights.db.inmemory.sqlite.InsightSQLiteUtil;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GrowthByCategoryDate extends Growth
{
    /**
     * Its alias names the column read as the category of each row; rows with no category in it are
     * ignored entirely.
     */
    private QueryColumn nonDateColumn;

    /**
     * (category, date) pairs tied at the current largest positive growth value. When a strictly
     * larger value arrives, this set is swapped for a new one, so it only ever holds ties for
     * largestPositiveChangeInValue.
     */
    private Set<Pair<String, String>> largestPositiveChangeInValueCat;

    private Set<Pair<String, String>> largestPositiveChangeInPctCat;

    /**
     * Largest positive growth value seen so far. It stays null until a row with a value above zero
     * arrives, and that null is what marks the first candidate.
     */
    private Numeric largestPositiveChangeInValue;

    /**
     * Largest positive percentage so far, null until one arrives; ties are detected with
     * Double.equals rather than a tolerance.
     */
    private Double largestPositiveChangeInPct;
    
    /**
     * Pairs tied at the most negative growth value; "largest" here means furthest below zero,
     * because the replace test is compareTo < 0.
     */
    private Set<Pair<String, String>> largestNegativeChangeInValueCat;

    private Set<Pair<String, String>> largestNegativeChangeInPctCat;

    private Numeric largestNegativeChangeInValue;

    private Double largestNegativeChangeInPct;

    /**
     * For each category, the highest growth percentage seen and the date of that row. Unlike the
     * global trackers, it also accepts zero and negative percentages, so a category whose changes
     * are all falls still gets an entry.
     */
    private Map<String, Pair<Double, String>> largestPostiveChangePctCatMap;

    /**
     * Mirror of the map above, holding each category's lowest percentage and its date; a category
     * with only rises still gets an entry here.
     */
    private Map<String, Pair<Double, String>> largestNegativeChangePctCatMap;

    /**
     * Map of date vs (category vs (growth value, growth pct))
     */
    private Map<String, Map<String, Pair<Numeric, Double>>> dateVSCatVSGrowth;

    private static final Logger LOGGER = Logger.getLogger(GrowthByCategoryDate.class.getName());

    /**
     * All collections start empty and the four extreme values stay null, so the first qualifying
     * row seeds each tracker. dateVSCatVSGrowth is a TreeMap, so dates iterate in the natural
     * order of their strings.
     */
    public GrowthByCategoryDate(QueryColumn measureColumn, QueryColumn dateColumn, QueryColumn nonDateColumn)
    {
        super(measureColumn, dateColumn);
        this.nonDateColumn = nonDateColumn;
        largestPositiveChangeInValueCat = new LinkedHashSet<Pair<String, String>>();
        largestPositiveChangeInPctCat = new LinkedHashSet<Pair<String, String>>();
        largestNegativeChangeInValueCat = new LinkedHashSet<Pair<String, String>>();
        largestNegativeChangeInPctCat = new LinkedHashSet<Pair<String, String>>();
        largestPostiveChangePctCatMap = new HashMap<String, Pair<Double, String>>();
        largestNegativeChangePctCatMap = new HashMap<String, Pair<Double, String>>();
        dateVSCatVSGrowth = new TreeMap<String, Map<String, Pair<Numeric, Double>>>();        
    }

    /**
     * Rows are handled in cursor order. Order decides which date is kept on a per-category
     * percentage tie (the first wins) and which growth pair survives when a date and category
     * repeat (the last wins). Any exception, such as percentage text that Double.parseDouble
     * rejects, is logged and ends the scan, keeping what earlier rows recorded.
     */
    @Override
    public void analyzeGrowth(ResultSet rs)
    {
        try
        {
            // A column is read only when its label matches one of the four branches below; the
            // measure alias is listed but has no branch of its own.
            List<String> dispCols = new ArrayList<String>();
            dispCols.add(measureColumn.getDBAliasColName());
            dispCols.add(dateColumn.getDBAliasColName());
            dispCols.add(INSIGHT_GROWTH_VALUE_LABEL);
            dispCols.add(INSIGHT_GROWTH_PCT_LABEL);
            dispCols.add(nonDateColumn.getDBAliasColName());
            String dateDispCol = dateColumn.getDBAliasColName();
            String nonDateDispCol = nonDateColumn.getDBAliasColName();
            // A null result set leaves every field exactly as it was.
            if (rs != null)
            {
                while (rs.next())
                {
                    String date = null;
                    String category = null;
                    String diffValueStr = null;
                    Double diffPct = null;
                    // A null percentage or date leaves its variable null rather than failing,
                    // while non-numeric percentage text throws here and jumps to the catch.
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
                                date = tempDate;
                            }
                        }
                        else if (label.equals(nonDateDispCol))
                        {
                            category = rs.getString(nonDateDispCol);
                        }
                    }
                    // A row without a category is left out of every summary, even when it carries
                    // a value and a percentage.
                    if (category != null)
                    {
                        Numeric diffValue = null;
                        if (diffValueStr != null)
                        {
                            // The growth text is turned into a Numeric by way of the measure
                            // column. Its signum then picks the positive tracker, the negative
                            // tracker, or neither when the value is exactly zero.
                            diffValue = InsightSQLiteUtil.getNumericVal(measureColumn, diffValueStr);
                            Pair<String, String> categoryDatePair = new Pair<String, String>(category, date);
                            int sign = diffValue.signum();
                            // Tie example: 5 for (A,d1), then 5 for (B,d2), then 8 for (C,d3) give
                            // {(A,d1)}, then {(A,d1),(B,d2)}, then a fresh {(C,d3)} with value 8.
                            // A later 3 fails all three tests and changes nothing.
                            if (sign == 1)
                            {
                                if (largestPositiveChangeInValue == null)
                                {
                                    largestPositiveChangeInValueCat.add(categoryDatePair);
                                    largestPositiveChangeInValue = diffValue;
                                }
                                else if (GenericArithmeticUtil.compareTo(diffValue, largestPositiveChangeInValue) == 0)
                                {
                                    largestPositiveChangeInValueCat.add(categoryDatePair);
                                }
                                else if (GenericArithmeticUtil.compareTo(diffValue, largestPositiveChangeInValue) > 0)
                                {
                                    // A new set rather than clear(), so a set a caller got earlier
                                    // from the getter keeps the old ties.
                                    largestPositiveChangeInValueCat = new LinkedHashSet<Pair<String, String>>();
                                    largestPositiveChangeInValueCat.add(categoryDatePair);
                                    largestPositiveChangeInValue = diffValue;
                                }
                            }
                            else if (sign == -1)
                            {
                                // For falls the comparison is reversed: -7 replaces -4 because it
                                // lies further below zero, while a later -2 is ignored.
                                if (largestNegativeChangeInValue == null)
                                {
                                    largestNegativeChangeInValueCat.add(categoryDatePair);
                                    largestNegativeChangeInValue = diffValue;
                                }
                                else if (GenericArithmeticUtil.compareTo(diffValue, largestNegativeChangeInValue) == 0)
                                {
                                    largestNegativeChangeInValueCat.add(categoryDatePair);
                                }
                                else if (GenericArithmeticUtil.compareTo(diffValue, largestNegativeChangeInValue) < 0)
                                {
                                    largestNegativeChangeInValueCat = new LinkedHashSet<Pair<String, String>>();
                                    largestNegativeChangeInValueCat.add(categoryDatePair);
                                    largestNegativeChangeInValue = diffValue;
                                }
                            }
                        }
                        // Percentages are ranked apart from values, so one row can lead one
                        // ranking and not the other. A row with a percentage but no value still
                        // counts here.
                        if (diffPct != null)
                        {
                            if (diffPct > 0)
                            {
                                Pair<String, String> categoryDatePair = new Pair<String, String>(category, date);
                                if (largestPositiveChangeInPct == null)
                                {
                                    largestPositiveChangeInPctCat.add(categoryDatePair);
                                    largestPositiveChangeInPct = diffPct;
                                }
                                else if (diffPct.equals(largestPositiveChangeInPct))
                                {
                                    largestPositiveChangeInPctCat.add(categoryDatePair);
                                }
                                else if (diffPct > largestPositiveChangeInPct)
                                {
                                    largestPositiveChangeInPctCat = new LinkedHashSet<Pair<String, String>>();
                                    largestPositiveChangeInPctCat.add(categoryDatePair);
                                    largestPositiveChangeInPct = diffPct;
                                }
                            }
                            else if (diffPct < 0)
                            {
                                Pair<String, String> categoryDatePair = new Pair<String, String>(category, date);
                                if (largestNegativeChangeInPct == null)
                                {
                                    largestNegativeChangeInPctCat.add(categoryDatePair);
                                    largestNegativeChangeInPct = diffPct;
                                }
                                else if (diffPct.equals(largestNegativeChangeInPct))
                                {
                                    largestNegativeChangeInPctCat.add(categoryDatePair);
                                }
                                else if (diffPct < largestNegativeChangeInPct)
                                {
                                    largestNegativeChangeInPctCat = new LinkedHashSet<Pair<String, String>>();
                                    largestNegativeChangeInPctCat.add(categoryDatePair);
                                    largestNegativeChangeInPct = diffPct;
                                }
                            }
                        }
                        // Only rows with a date, value and percentage reach the per-date table.
                        if (date != null && diffValue != null && diffPct != null)
                        {
                            Pair<Numeric, Double> growth = new Pair<Numeric, Double>(diffValue, diffPct);
                            // When the same date and category appear twice, the later row's growth
                            // pair replaces the earlier one in the inner map.
                            if (dateVSCatVSGrowth.containsKey(date))
                            {
                                Map<String, Pair<Numeric, Double>> categoryVSGrowth = dateVSCatVSGrowth.get(date);
                                categoryVSGrowth.put(category, growth);
                            }
                            else
                            {
                                Map<String, Pair<Numeric, Double>> categoryVSGrowth = new HashMap<String, Pair<Numeric, Double>>();
                                categoryVSGrowth.put(category, growth);
                                dateVSCatVSGrowth.put(date, categoryVSGrowth);
                            }

                        }
                        // Example for one category: percentages 12 on d1, -3 on d2 and 12 on d3
                        // end with highest (12, d1), because the test is strictly greater, and
                        // lowest (-3, d2). Zero percentages take part too.
                        if (diffPct != null)
                        {
                            // The first percentage seen for a category seeds both maps with the
                            // same pair, so a category seen once has equal highest and lowest
                            // entries.
                            if (largestPostiveChangePctCatMap.containsKey(category))
                            {
                                Pair<Double, String> tempLargestChgPctDatePair = largestPostiveChangePctCatMap.get(category);
                                Double pctVal = tempLargestChgPctDatePair.getFirst();
                                if (diffPct > pctVal)
                                {
                                    tempLargestChgPctDatePair = new Pair<Double, String>(diffPct, date);
                                    largestPostiveChangePctCatMap.put(category, tempLargestChgPctDatePair);
                                }
                            }
                            else
                            {
                                Pair<Double, String> tempLargestChgPctDatePair = new Pair<Double, String>(diffPct, date);
                                largestPostiveChangePctCatMap.put(category, tempLargestChgPctDatePair);
                            }
                            
                            if (largestNegativeChangePctCatMap.containsKey(category))
                            {
                                Pair<Double, String> tempLargestChgPctDatePair = largestNegativeChangePctCatMap.get(category);
                                Double pctVal = tempLargestChgPctDatePair.getFirst();
                                if (diffPct < pctVal)
                                {
                                    tempLargestChgPctDatePair = new Pair<Double, String>(diffPct, date);
                                    largestNegativeChangePctCatMap.put(category, tempLargestChgPctDatePair);
                                }
                            }
                            else
                            {
                                Pair<Double, String> tempLargestChgPctDatePair = new Pair<Double, String>(diffPct, date);
                                largestNegativeChangePctCatMap.put(category, tempLargestChgPctDatePair);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // The exception is logged at SEVERE and not rethrown, so callers cannot tell a partial
            // scan from a complete one.
            LOGGER.log(Level.SEVERE, "Exception occured while calculating growth ", e);
        }
    }

    public QueryColumn getNonDateColumn()
    {
        return nonDateColumn;
    }

    /**
     * These getters return the field objects themselves, so callers read and can change the live
     * sets and maps.
     */
    public Set<Pair<String, String>> getLargestPositiveChangeInValueCat()
    {
        return largestPositiveChangeInValueCat;
    }

    public Set<Pair<String, String>> getLargestPositiveChangeInPctCat()
    {
        return largestPositiveChangeInPctCat;
    }

    public Numeric getLargestPositiveChangeInValue()
    {
        return largestPositiveChangeInValue;
    }

    public Double getLargestPositiveChangeInPct()
    {
        return largestPositiveChangeInPct;
    }

    public Set<Pair<String, String>> getLargestNegativeChangeInValueCat()
    {
        return largestNegativeChangeInValueCat;
    }

    public Set<Pair<String, String>> getLargestNegativeChangeInPctCat()
    {
        return largestNegativeChangeInPctCat;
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
     * The outer map is ordered by date string, while the inner HashMaps keep no category order.
     */
    public Map<String, Map<String, Pair<Numeric, Double>>> getDateVSCatVSGrowth()
    {
        return dateVSCatVSGrowth;
    }

    public Map<String, Pair<Double, String>> getLargestPostiveChangePctCatMap()
    {
        return largestPostiveChangePctCatMap;
    }

    public Map<String, Pair<Double, String>> getLargestNegativeChangePctCatMap()
    {
        return largestNegativeChangePctCatMap;
    }
}
