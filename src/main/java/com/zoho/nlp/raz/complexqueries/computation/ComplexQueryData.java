package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;

/**
 * The ComplexQueryData class serves as a base representation of complex query data
 * within the analytics framework. It holds information about a computation result
 * and any associated error details.
 *
 * <p>This abstract class encapsulates the result of a computation and any error
 * messages that may have occurred during the computation process. It is intended
 * to be extended by specific query data implementations.</p>
 *
 * <p>Key features include:</p>
 * <ul>
 *     <li>Storage of a {@link ComputationResult} for analytical results.</li>
 *     <li>Management of error messages through an error index.</li>
 * </ul>
 *
 * <p><strong>Note:</strong> This class is abstract and cannot be instantiated directly.
 * Subclasses should provide specific implementations that utilize the computation result.</p>
 *
 */
public abstract class ComplexQueryData {

	/**
	 * The result of the computation performed by this complex query.
	 */
	private final ComputationResult computationResult;

	/**
	 * The error code associated with this query data; currently never read or set.
	 */
	private Integer errorCode;

	/**
	 * The index of the error message associated with this query data, if any.
	 */
	private Integer errorMessageIndex;

	/**
	 * Constructs a new ComplexQueryData instance with the specified computation result.
	 *
	 * @param computationResult the result of the computation for this query data
	 */
	protected ComplexQueryData(ComputationResult computationResult) {
		// The result is final and is set only here. It is never checked for null.
		this.computationResult = computationResult;
	}

	/**
	 * Returns the index of the error message associated with this query data.
	 *
	 * @return the index of the error message, or null if no error occurred
	 */
	public Integer getErrorMessageIndex() {
		// This stays null until setErrorMessageIndex is called. Callers can read null as meaning
		// no error was recorded.
		return this.errorMessageIndex;
	}

	/**
	 * Sets the index of the error message associated with this query data.
	 *
	 * @param errorMessageIndex the index of the error message to set
	 */
	public void setErrorMessageIndex(Integer errorMessageIndex) {
		// Null is accepted and clears the index.
		this.errorMessageIndex = errorMessageIndex;
	}

	/**
	 * Returns the result of the computation performed by this complex query.
	 *
	 * @return the {@link ComputationResult} object representing the computation result
	 */
	public ComputationResult getComputationResult() {
		// This returns the stored reference without copying it.
		return computationResult;
	}
}
