/*
 * Unchecked exception carrying a caller-chosen error code beside its message and optional cause.
 */
package com.zoho.nlp.aql;

public class CodedException extends RuntimeException{
	
	public final String errorCode;
	
	public CodedException(String errorCode,String message) {
		super(message);
		this.errorCode = errorCode;
	}
	
	public CodedException(String errorCode,String message,Throwable th) {
		super(message,th);
		this.errorCode = errorCode;
	}
}
