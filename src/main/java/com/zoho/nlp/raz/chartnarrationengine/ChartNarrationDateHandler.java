package com.zoho.nlp.raz.chartnarrationengine;

/**
 * This class is used to reverse the order of the chart data rows
 */
public class ChartNarrationDateHandler {

	/**
	 * To reverse the dataset
	 *
	 * @param dataList data in the chart
	 * @return dataList .
	 */
	public String[][] reverseDatalist(String[][] dataList) {

		// Reverses the rows in place, so the array passed in is changed and the same array is
		// returned.
		reverseRows(dataList);
		return dataList;
	}

	/**
	 * To reverse the dataset
	 *
	 * @param arr data in the chart
	 */
	public void reverseRows(String[][] arr) {
		int start = 0;
		int end = arr.length - 1;

		// Swaps rows from both ends inward; with an odd count the middle row stays put, and empty
		// or single-row arrays are left unchanged.
		while (start < end) {
			String[] temp = arr[start];
			arr[start] = arr[end];
			arr[end] = temp;
			start++;
			end--;
		}
	}

}
