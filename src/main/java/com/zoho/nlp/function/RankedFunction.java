package com.zoho.nlp.function;

import com.zoho.nlp.util.NLPUtil;
import java.util.Objects;

import opennlp.tools.util.Span;

/**
 * Class to represent a function and its rank.
 * 
 */
public class RankedFunction {

	/** holds the function to be used. **/
	private String function;

	/** holds the function's span in the query. **/
	private Span functionSpan;

	/** holds the window function to be used. **/
	private String windowFunction;

	/** holds the window function's span in the query. **/
	private Span windowFunctionSpan;

	/** holds the rank of the function. **/
	private Double functionRank;

	/** holds whether the function is the default function. **/
	private Boolean defaultFunction;

	/**
	 * Creates a RankedFunction object with specified parameters.
	 * 
	 * @param function
	 *            - Function to be used in query.
	 * @param functionSpan
	 *            - Function's span in the query.
	 * @param windowFunction
	 *            - Window function to be applied on the function.
	 * @param windowFunctionSpan
	 *            - Window function's span in the query.
	 * @param functionRank
	 *            - rank for the provided function.
	 * @param defaultFunction
	 *            - specifies if the function is the default function.
	 */
	public RankedFunction(String function, Span functionSpan, String windowFunction, Span windowFunctionSpan, Double functionRank, Boolean defaultFunction) {
		
		this.function = function;
		this.functionSpan = functionSpan;
		this.windowFunction = windowFunction;
		this.windowFunctionSpan = windowFunctionSpan;
		this.functionRank = functionRank;
		this.defaultFunction = defaultFunction;
	}

	/**
	 * Creates a RankedFunction object with specified parameters.
	 * 
	 * @param function
	 *            - Function to be used in query.
	 * @param functionSpan
	 *            - Function's span in the query.
	 * @param functionRank
	 *            - rank for the provided function.
	 * @param defaultFunction
	 *            - specifies if the function is the default function.
	 */
	public RankedFunction(String function, Span functionSpan, Double functionRank, Boolean defaultFunction) {
		
		this.function = function;
		this.functionSpan = functionSpan;
		this.functionRank = functionRank;
		this.defaultFunction = defaultFunction;
	}

	/**
	 * Update the value for the windowFunction.
	 * 
	 * @param windowFunction
	 *            Window function to be applied on the function.
	 * @param windowFunctionSpan
	 *            Window function's span in the query.
	 */
	public void setWindowFunction(String windowFunction, Span windowFunctionSpan) {
		
		this.windowFunction = windowFunction;
		this.windowFunctionSpan = windowFunctionSpan;
	}

	/**
	 * Update the function value for the Ranked Function.
	 * 
	 * @param function
	 *            the function.
	 * @param functionSpan
	 *            the function's span.
	 */
	public void setFunction(String function, Span functionSpan) {
		
		this.function = function;
		this.functionSpan = functionSpan;
	}

	/**
	 * Returns the function.
	 * 
	 * @return the function.
	 */
	public String getFunction() {
		
		return function;
	}

	/**
	 * Returns the window function.
	 * 
	 * @return the window function.
	 */
	public String getWindowFunction() {
		
		return windowFunction;
	}

	/**
	 * Returns the rank of function.
	 * 
	 * @return the rank of function.
	 */
	public Double getFunctionRank() {
		
		return functionRank;
	}

	/**
	 * Returns the function's span.
	 * 
	 * @return the function's span.
	 */
	public Span getFunctionSpan() {
		
		return functionSpan;
	}

	/**
	 * Returns the window function's span.
	 * 
	 * @return the window function's span.
	 */
	public Span getWindowFunctionSpan() {
		
		return windowFunctionSpan;
	}

	/**
	 * Returns the defaultFunction.
	 * 
	 * @return the defaultFunction.
	 */
	public Boolean isDefaultFunction() {
		
		return defaultFunction;
	}

	/**
	 * Checks whether two RankedFunctions are equal or not.
	 * 
	 * @return if both objects have same function and rank. `true','false'
	 */
	@Override
	public boolean equals(Object functionPairObject) {
		
		// Equality uses only the function name, ignoring case, and the rank; spans, the window
		// function and the default flag are ignored.
		if(functionPairObject instanceof RankedFunction) {
			RankedFunction functionPair = (RankedFunction) functionPairObject;
			// Throws NullPointerException when the other object's function is null. The rank
			// comparison is null safe.
			return functionPair.function.equalsIgnoreCase(this.function) && Objects.equals(functionPair.functionRank, this.functionRank);
		} else {
			return false;
		}
	}

	// Overrides the hash method. Returns the hashcode of function and functionRank.
	@Override
	public int hashCode() {
		
		// hashCode uses the function name with case folded, matching equals which ignores case.
		int hash = 7;
		hash = 97 * hash + NLPUtil.caseInsensitiveHash(this.function);
		hash = 97 * hash + Objects.hashCode(this.functionRank);
		return hash;
	}

	/**
	 * Clones a RankedFunction object.
	 * 
	 * @return cloned RankedFunction object.
	 */
	@Override
	public RankedFunction clone() {
		
		// The clone drops the window function and its span, and shares the same Span objects with
		// the original.
		return new RankedFunction(this.function, this.functionSpan, this.functionRank, this.defaultFunction);
	}

}
