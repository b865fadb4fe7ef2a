package com.zoho.nlp.raz.chartnarrationengine;

/**
 * This is the Data Holder class for the Chart Narration 
 * To hold and get the informations
 */
public class ChartNarrationHolder {

	/*
	 * This is the variable that holds the value of the narration
	 */
	private String narration;
	/*
	 * This is the variable that denotes if the more data returned is present
	 */
	private boolean hasMoreData; 
	
	
	/*
	 * This is the method used to get the Narration value
	 * 
	 * @params --- null
	 * 
	 * @returns ---- narration String
	 */
	
	public String getNarration() {
		return narration;
	}

	/*
	 * This is the method used to set the Narration value 
	 * 
	 * @params --- narration String
	 * 
	 * @returns ---- null
	 */
	public void setNarration(String narration) {
		this.narration = narration;
	}

	/*
	 * This is the method used to get the hasMoreData value
	 * 
	 * @params --- null
	 * 
	 * @returns ---- boolean
	 */
	public boolean hasMoreData() {
		return hasMoreData;
	}

	/*
	 * This is the method used to set the hasMoreData value
	 * 
	 * @params --- hasMoreData boolean
	 * 
	 * @returns ---- null
	 */
	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

}
