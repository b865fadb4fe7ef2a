package com.zoho.nlp.function;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Class to hold a window function and base index.
 * 
 */
public class WindowFunctionHolder {

	/** Holds the window function type. **/
	private final WindowFunction windowFunctionType;

	/** Holds the base dimension information. **/
	private final Integer baseDimensionIndex;

	/** Holds the window function type name. **/
	public static final String WINDOW_FUNCTION_TYPE = "WINDOW_FUNCTION_TYPE";

	/** Holds the base index name. **/
	public static final String WINDOW_FUNCTION_BASE_INDEX = "WINDOW_FUNCTION_BASE_INDEX";

	/**
	 * Creates a WindowFunctionHolder with a window function and base index.
	 *
	 * @param windowFunctionType
	 *            Instance of window function enum.
	 * @param baseDimensionIndex
	 *            Index of the selection field which acts as a base dimension for
	 *            group by
	 */
	public WindowFunctionHolder(WindowFunction windowFunctionType, Integer baseDimensionIndex) {
		
		this.windowFunctionType = windowFunctionType;
		this.baseDimensionIndex = baseDimensionIndex;
	}

	/**
	 * Get the instance of the Windowfunction enum.
	 * 
	 * @return Instance of the window function enum.
	 */
	public WindowFunction getWindowFunctionType() {
		
		return windowFunctionType;
	}

	/**
	 * Returns the base dimension information for the selection field on which the
	 * window function is applied.
	 * 
	 * @return The index of the selection field which acts as the base dimension.
	 */
	public Integer getBaseDimension() {
		
		return baseDimensionIndex;
	}

	/**
	 * Returns the hash code of the window function and base index.
	 * 
	 * @return Hash code of the class data.
	 */
	@Override
	public int hashCode() {
		
		// Combines the window function type and base index, the same two fields equals compares,
		// so equal holders hash equally.
		int hash = 7;
		hash = 53 * hash + Objects.hashCode(this.windowFunctionType);
		hash = 53 * hash + Objects.hashCode(this.baseDimensionIndex);
		return hash;
	}

	/**
	 * Returns if the given object is equal to this object.
	 *
	 * @param obj
	 *            Object that this is to be compared for equality with.
	 * @return `true' if the objects are equal, `false' otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(this == obj) {
			return true;
		}
		if(obj == null) {
			return false;
		}
		// Uses an exact class check rather than instanceof, so a subclass instance never equals a
		// WindowFunctionHolder.
		if(getClass() != obj.getClass()) {
			return false;
		}
		final WindowFunctionHolder other = (WindowFunctionHolder) obj;
		if(this.windowFunctionType != other.windowFunctionType) {
			return false;
		}
		if(!Objects.equals(this.baseDimensionIndex, other.baseDimensionIndex)) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the JSONObject representation of the WindowFunctionHolder class.
	 * 
	 * @return JSONObject representation of the class.
	 */
	public JSONObject toJSONObject() {
		
		JSONObject jsonObject = new JSONObject();
		
		// With no window function type the object stays empty, and the base index is left out even
		// if it is set.
		if(this.windowFunctionType != null) {
			jsonObject.put(WINDOW_FUNCTION_TYPE, this.windowFunctionType);
			// A null base index means no value is stored under this key, so readers must treat a
			// missing key as no base dimension.
			jsonObject.put(WINDOW_FUNCTION_BASE_INDEX, this.baseDimensionIndex);
		}
		
		return jsonObject;
	}

}
