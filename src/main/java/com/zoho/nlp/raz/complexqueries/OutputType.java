package com.zoho.nlp.raz.complexqueries;

/**
 * The OutputType enumeration defines the different types of output that can be
 * produced in response to various queries. Each type represents a distinct format
 * or nature of information conveyed in the response.
 *
 * <p>This enumeration includes the following output types:</p>
 * <ul>
 *     <li>{@link #WHAT}: Represents a response that answers the question "What is...".</li>
 *     <li>{@link #HOW_MANY}: Represents a response that quantifies or counts.</li>
 *     <li>{@link #BOOLEAN}: Represents a binary response, typically true or false.</li>
 *     <li>{@link #WHY}: Represents an explanatory response that provides reasons or motivations.</li>
 *     <li>{@link #EXPLAIN}: Represents a more detailed explanation of a concept or outcome.</li>
 * </ul>
 *
 * <p>These output types are used to tailor the responses based on the type of
 * question asked, enhancing the clarity and relevance of the information provided.</p>
 *
 */
public enum OutputType {

	/**
	 * Represents a response that answers the question "What is...".
	 */
	WHAT,

	/**
	 * Represents a response that quantifies or counts.
	 */
	HOW_MANY,

	/**
	 * Represents a binary response, typically true or false.
	 */
	BOOLEAN,

	/**
	 * Represents an explanatory response that provides reasons or motivations.
	 */
	WHY,

	/**
	 * Represents a more detailed explanation of a concept or outcome.
	 */
	EXPLAIN
}
