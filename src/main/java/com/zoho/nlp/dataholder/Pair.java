package com.zoho.nlp.dataholder;

import com.zoho.nlp.computationengine.dataprocessor.util.ComputationPair;

/**
 * <pre>
 * 	Generic pair of two values. The implementation (value equality, hashing, serialisation)
 * 	is the one of ComputationPair; this is the name the rest of the program uses.
 * </pre>
 */
public class Pair<F,S> extends ComputationPair<F,S>
{
	/**
	 * Adds no fields; all behaviour comes from ComputationPair.
	 */
	public Pair(F first, S second)
	{
		super(first, second);
	}
}
