package com.zoho.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utility for intersecting two int arrays; the shorter input array is reordered as a side effect.
 */
public class ArrayUtil {

    public static List<Integer> findIntersection(int[] list1, int[] list2) {
        List<Integer> finalList = new ArrayList<>();

        // Sort the shorter array (in place) and binary-search it for each element of the other one
        int[] temp1;
        int[] temp2;
        if (list1.length <= list2.length) {
            Arrays.sort(list1);
            temp1 = list1;
            temp2 = list2;
        } else {
            Arrays.sort(list2);
            temp1 = list2;
            temp2 = list1;
        }

        // Every element of the longer array that occurs in the sorted one is kept, so duplicates
        // there repeat in the result and follow that array's order.
        for (int t : temp2) {
            if (Arrays.binarySearch(temp1, t) >= 0) {
                finalList.add(t);
            }
        }

        return finalList;
    }
}
