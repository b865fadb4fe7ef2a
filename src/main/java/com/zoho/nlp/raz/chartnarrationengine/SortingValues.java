package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The SortingValues class is responsible for sorting data based on user-specified sort criteria.
 */
public class SortingValues {

    /**
     * Sort the given data based on the user-specified sort criteria.
     *
     * @param chartNarrationDataHolder An object containing information about the data to be sorted, including dimensions, measures, and sort types.
     * @param dataList                 The array of data to be sorted.
     * @return The sorted data array based on the specified criteria.
     */
    public String[][] sorting(ChartNarrationDataHolder chartNarrationDataHolder, String[][] dataList) {

        int hasDimension = chartNarrationDataHolder.getDimensionList() != null ? chartNarrationDataHolder.getDimensionList().size() : 0;
        int hasMeasure = chartNarrationDataHolder.getMeasureList() != null ? chartNarrationDataHolder.getMeasureList().size() : 0;
        SortType sortType;
        // Dimensions come first and measures follow, so index i is also the column position in
        // each row.
        for (int i = 0; i < hasDimension + hasMeasure; i++) {
            int indices;
            if(i < hasDimension) {
                sortType = chartNarrationDataHolder.getDimensionList().get(i).getSortType();
                indices = i;
            }else {
                sortType = chartNarrationDataHolder.getMeasureList().get(i- hasDimension).getSortType();
                indices = i;
            }
            // Only the first column with an explicit sort direction is applied; the method returns
            // right after that sort.
            if(sortType == SortType.ASCENDING || sortType == SortType.DESCENDING) {
              try {
                // Values are compared numerically after scale suffixes are expanded; any parse
                // failure falls back to plain string order on the same column.
                Comparator<String[]> comparator = Comparator.comparing(arr -> parseAndConvert(arr[indices]));
                Arrays.sort(dataList, sortType == SortType.ASCENDING ? comparator : comparator.reversed());
              } catch (Exception e) {
                Comparator<String[]> comparator = Comparator.comparing(arr -> arr[indices]);
                Arrays.sort(dataList, sortType == SortType.ASCENDING ? comparator : comparator.reversed());
              }
              return dataList;
            }
        }
        // With exactly one dimension and one measure and no explicit sort, rows go in descending
        // measure order, except for date dimensions, which keep their input order.
        if (hasDimension == 1 && hasMeasure == 1) {
            if(chartNarrationDataHolder.getDimensionList().get(0).getColumnType() != ColumnType.DATE) {
              try {
                Comparator<String[]> comparator = Comparator.comparing(arr -> parseAndConvert(arr[1]));
                Arrays.sort(dataList, comparator.reversed());
              } catch (Exception e) {
                Comparator<String[]> comparator = Comparator.comparing(arr -> arr[1]);
                Arrays.sort(dataList, comparator.reversed());
              }
            }
            return dataList;
        }
        return dataList;
    }

    /**
     * Convert a string token with a numeric value and scale identifier to a double value.
     *
     * @param token The string token to be converted.
     * @return The corresponding double value.
     */
    public static double parseAndConvert(String token) {

        // Suffixes are checked in this order and the first present wins; "2.5K" gives 2500.0, "3L"
        // gives 300000.0, "1C" gives 10000000.0.
        if (token.contains("T"))
          return Double.parseDouble(token.replace("T", "")) * 1000000000000.0;
        if (token.contains("B"))
          return Double.parseDouble(token.replace("B", "")) * 1000000000.0;
        if (token.contains("M"))
          return Double.parseDouble(token.replace("M", "")) * 1000000.0;
        if (token.contains("K"))
          return Double.parseDouble(token.replace("K", "")) * 1000.0;
        if (token.contains("L"))
          return Double.parseDouble(token.replace("L", "")) * 100000.0;
        if (token.contains("C")) {
          return Double.parseDouble(token.replace("C", "")) * 10000000.0;
        }
        // Without a suffix, thousands separators are stripped, so "1,200" gives 1200.0; other text
        // throws NumberFormatException.
        return Double.parseDouble(token.replace(",", ""));
    }
}
