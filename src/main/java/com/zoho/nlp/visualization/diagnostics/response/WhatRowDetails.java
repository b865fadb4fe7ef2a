/*
 * Holds three lists of potential drivers, average increases or decreases, and impact percentages
 * for a table row, and writes them to JSON by position, one numbered entry per index.
 */
package com.zoho.nlp.visualization.diagnostics.response;

import java.util.ArrayList;

import org.json.JSONObject;

public class WhatRowDetails extends Row{
        private ArrayList<PotentialDrivers> potentialDriversArrayList;
        private ArrayList<AverageIncDec> averageIncDecArrayList;
        private ArrayList<ImpactPercentage> impactPercentageArrayList;

        public WhatRowDetails(ArrayList<PotentialDrivers> potentialDriversArrayList, ArrayList<AverageIncDec> averageIncDecArrayList, ArrayList<ImpactPercentage> impactPercentageArrayList) {
            this.potentialDriversArrayList = potentialDriversArrayList;
            this.averageIncDecArrayList = averageIncDecArrayList;
            this.impactPercentageArrayList = impactPercentageArrayList;
        }

        public ArrayList<PotentialDrivers> getPotentialDriversArrayList() {
            return potentialDriversArrayList;
        }

        public ArrayList<AverageIncDec> getAverageIncDecArrayList() {
            return averageIncDecArrayList;
        }

        public ArrayList<ImpactPercentage> getImpactPercentageArrayList() {
            return impactPercentageArrayList;
        }

        @Override
        public JSONObject toJSON() {
            JSONObject jsonObject = new JSONObject();
            // Only as many entries as the shortest list are written, so the extra items of longer
            // lists are dropped instead of causing IndexOutOfBoundsException.
            int size = findSmallestSize(potentialDriversArrayList, averageIncDecArrayList, impactPercentageArrayList);
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject1 = new JSONObject();
                // Inside an entry, keys "1" to "3" are the cells and entries are numbered from
                // "1"; for list sizes 3, 2 and 4 the result has entries "1" and "2", each with
                // three cells.
                jsonObject1.put("1", potentialDriversArrayList.get(i).toJSON());
                jsonObject1.put("2", averageIncDecArrayList.get(i).toJSON());
                jsonObject1.put("3", impactPercentageArrayList.get(i).toJSON());
                jsonObject.put(String.valueOf(i+1), jsonObject1);
            }
            return jsonObject;
        }
        /**
         * Called with no lists it returns Integer.MAX_VALUE; toJSON always passes three lists.
         */
        public static int findSmallestSize(ArrayList<?>... lists) {
            int smallestSize = Integer.MAX_VALUE;
            for (ArrayList<?> list : lists) {
                int size = list.size();
                if (size < smallestSize) {
                    smallestSize = size;
                }
            }
            return smallestSize;
        }
}
