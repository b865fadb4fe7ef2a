package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;

/**
 * This adds no fields of its own. It only holds the computation result kept by the base class.
 */
public class CoeffOfVarQueryData extends ComplexQueryData {

	/**
	 * The constructor is protected, so only code in this package or a subclass can create an
	 * instance.
	 */
	protected CoeffOfVarQueryData(ComputationResult computationResult) {
		super(computationResult);
	}

}
