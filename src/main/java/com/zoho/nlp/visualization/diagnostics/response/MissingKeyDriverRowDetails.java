package com.zoho.nlp.visualization.diagnostics.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A table body whose rows combine three parallel lists by index: a potential driver, its causal
 * change, and a narration array.
 */
public class MissingKeyDriverRowDetails extends Row {

	private ArrayList<PotentialDrivers> potentialDriversArrayList;
	private ArrayList<CausalChange> causalChangeList;
	private ArrayList<JSONArray> narrationJSONList;

	public MissingKeyDriverRowDetails(ArrayList<PotentialDrivers> potentialDriversArrayList, ArrayList<CausalChange> causalChangeList, ArrayList<JSONArray> narrationJSONList) {
		this.potentialDriversArrayList = potentialDriversArrayList;
		this.causalChangeList = causalChangeList;
		this.narrationJSONList = narrationJSONList;
	}

	public ArrayList<PotentialDrivers> getPotentialDriversArrayList() {
		return potentialDriversArrayList;
	}

	public ArrayList<CausalChange> getCausalChangeList() {
		return causalChangeList;
	}

	public ArrayList<JSONArray> getNarrationJSONList() {
		return narrationJSONList;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonVal = new JSONObject();

		// Only as many rows are emitted as the shortest list allows, so extra entries in longer
		// lists are silently dropped and any empty list yields an empty object; a null list throws
		// NullPointerException.
		int k = findSmallestSize(potentialDriversArrayList, causalChangeList, narrationJSONList);

		for (int i = 0; i < k; i++) {
			JSONObject rowJSON = new JSONObject();
			rowJSON.put("1", potentialDriversArrayList.get(i).toJSON());
			rowJSON.put("2", causalChangeList.get(i).toJSON());
			rowJSON.put("3", narrationJSONList.get(i));
			// Row keys are 1-based strings ("1", "2", ...), and inside each row the keys "1" to
			// "3" give the column positions.
			jsonVal.put(String.valueOf(i + 1), rowJSON);
		}
		return jsonVal;
	}

	/**
	 * Returns Integer.MAX_VALUE when called with no lists, so callers must pass at least one.
	 */
	public static int findSmallestSize(ArrayList<?>... lists) {
		// Initialize smallestSize to the maximum possible integer value.
		int smallestSize = Integer.MAX_VALUE;
		// Iterate over each ArrayList in the varargs.
		for (ArrayList<?> list : lists) {
			// Get the size of the current ArrayList.
			int size = list.size();
			// Check if the current size is smaller than the smallestSize found so far.
			if (size < smallestSize) {
				// Update smallestSize with the new smallest size.
				smallestSize = size;
			}
		}
		// Return the smallest size among all provided lists.
		return smallestSize;
	}
}
