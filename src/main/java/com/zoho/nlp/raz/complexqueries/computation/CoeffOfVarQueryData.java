package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.dataholder.Measure;

/**
 * The computation result of a coefficient of variation query, with the measure it was computed
 * for.
 */
public class CoeffOfVarQueryData extends ComplexQueryData {

	/**
	 * The measure whose coefficient of variation was computed.
	 */
	private final Measure measure1;

	public CoeffOfVarQueryData(ComputationResult computationResult, Measure measure1) {
		super(computationResult);
		this.measure1 = measure1;
	}

	public Measure getMeasure1() {
		return measure1;
	}

}
