/*
 * Registers each constructed error code in one static map keyed by its number and rejects a second
 * code with the same number. Equality and hashing use only that number, and only between objects
 * of the same class. Subclasses supply the log text.
 */
package com.zoho.nlp.exception;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ErrorCode {

	private final static ConcurrentHashMap<Integer, ErrorCode> ERRORCODES = new ConcurrentHashMap(1000);
	protected final int errorCode;
	protected final String errorName;
	protected final String errorMessage;

	public ErrorCode(int errorCode, String errorName, String errorMessage) {
		this.errorCode = errorCode;
		this.errorName = errorName;
		this.errorMessage = errorMessage;
		addToGlobal(ERRORCODES, this);
	}

	public abstract String getLogMessage();

	private void addToGlobal(Map<Integer, ErrorCode> globalMap, ErrorCode errorCode) {
		// put replaces the entry first, so on a duplicate the earlier code is restored before
		// throwing; the new object's constructor then fails and the first registration stays in
		// place.
		ErrorCode old = globalMap.put(errorCode.errorCode, errorCode);
		if (old != null) {
			globalMap.put(errorCode.errorCode, old); //put back to normal
			throw new RuntimeException("An Error with Same Code Already Exists");
		}
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorName() {
		return errorName;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if ((obj == null) || (obj.getClass() != this.getClass())) {
			return false;
		}

		ErrorCode ec = (ErrorCode) obj;

		return this.errorCode == ec.getErrorCode();
	}

	@Override
	public int hashCode() {
		int hash = 3;
		hash = 83 * hash + this.errorCode;
		return hash;
	}
}
