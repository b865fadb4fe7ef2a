package com.zoho.nlp.translation.translator.date.types.relative;

/**
 * State object that represent the relative type.
 * <p>
 * Here,
 * <pre>
 * THIS = 0, LAST = -1, NEXT = 1
 * </pre>
 */
public enum RelativeType {
	
	/**
	 * The value is the offset from the current period: 0 is this one, -1 the previous, 1 the next.
	 */
	THIS(0), LAST(-1), NEXT(1);
	
	private int value;
	
	RelativeType(int value) {
		this.value = value;
	}

	/**
	 * It returns the relative value of state object.
	 * @return number
	 */
	public int getValue() {
		return value;
	}
}
