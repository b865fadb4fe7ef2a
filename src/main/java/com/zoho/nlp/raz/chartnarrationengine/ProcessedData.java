package com.zoho.nlp.raz.chartnarrationengine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The ProcessedData class is responsible for processing raw data and organizing it into a structured format.
 * It groups data values by dimensions and maintains a set of unique indices in each column for further analysis.
 */
public class ProcessedData {
    
    private final LinkedHashMap<String, ArrayList<ArrayList<String>>> groupByDimension;
    private final List<Set<String>> uniqueIndexSet;

    /**
     * Constructs a new ProcessedData object with the given groupByDimension and uniqueIndexSet.
     *
     * @param groupByDimension A LinkedHashMap representing data grouped by dimensions.
     * @param uniqueIndexSet   A list of sets containing unique data values in each column.
     */
    public ProcessedData(LinkedHashMap<String, ArrayList<ArrayList<String>>> groupByDimension, List<Set<String>> uniqueIndexSet) {
        this.groupByDimension = groupByDimension;
        this.uniqueIndexSet = uniqueIndexSet;
    }

    /**
     * Get the groupByDimension LinkedHashMap, which represents data grouped by dimensions.
     *
     * @return The groupByDimension LinkedHashMap.
     */
    public LinkedHashMap<String, ArrayList<ArrayList<String>>> getGroupByDimension() {
        return groupByDimension;
    }

    /**
     * Get the uniqueIndexSet, a list of sets containing unique data values in each column.
     *
     * @return The uniqueIndexSet.
     */
    public List<Set<String>> getUniqueIndexSet() {
        return uniqueIndexSet;
    }
    
    /**
     * Process the input data and create a ProcessedData object with groupByDimension and uniqueIndexSet.
     *
     * @param dataList The input data in the form of a 2D array.
     * @return A ProcessedData object containing the processed data.
     */
    public static ProcessedData processData(String[][] dataList) {
        LinkedHashMap<String, ArrayList<ArrayList<String>>> groupByDimension = new LinkedHashMap<>();
        List<Set<String>> uniqueIndexSet = new ArrayList<>();

        for (int i = 0; i < dataList.length; i++) {
            String key = dataList[i][0];
            // LinkedHashMap keeps dimension keys in first-seen row order, which the narration
            // relies on for output order.
            groupByDimension.computeIfAbsent(key, k -> new ArrayList<>());
            // Each row is stored without its first column, which is the grouping key.
            ArrayList<String> keyValues = new ArrayList<>(Arrays.asList(dataList[i]).subList(1, dataList[i].length));
            groupByDimension.get(key).add(keyValues);
            
            for(int j=0; j < dataList[i].length; j++){
                // Sets are created from the first row's width; a later row longer than the first
                // throws IndexOutOfBoundsException, and an empty input yields an empty list.
                if (i == 0) {
                    uniqueIndexSet.add(new HashSet<>());
                }
                // Column j's set includes the key column at index 0, so indexes match the raw row
                // layout, not the stored values.
                uniqueIndexSet.get(j).add(dataList[i][j]);
            }
            
        }
        return new ProcessedData(groupByDimension,uniqueIndexSet);
    }
}
