package com.zoho.nlp.raz.complexqueries.computation;

import com.zoho.nlp.computationengine.ComputationResult;
import com.zoho.nlp.insights.DescriptiveInsights;

import org.json.JSONObject;

/**
 * The GeneralAnalysisQueryData class encapsulates data related to complex queries 
 * that involve general analysis within the analytics framework. It holds the 
 * computation result along with descriptive insights and additional json data.
 *
 * <p>This class extends {@link ComplexQueryData} and is utilized to provide 
 * analytical information for general analysis tasks.</p>
 *
 * <p>Key components include:</p>
 * <ul>
 *     <li>Storage of descriptive insights related to the analysis.</li>
 *     <li>Inclusion of additional data stored as a {@link JSONObject}.</li>
 *     <li>Access to the computation result from the superclass.</li>
 * </ul>
 *
 */
public class GeneralAnalysisQueryData extends ComplexQueryData {

	/**
	 * Descriptive insights associated with the general analysis computation.
	 */
	private DescriptiveInsights descriptiveInsights;

	/**
	 * Additional data related to the general analysis, stored as a JSONObject.
	 */
	private JSONObject jsonObject;

	/**
	 * Constructs a new GeneralAnalysisQueryData instance with the specified 
	 * computation result.
	 *
	 * @param computationResult the result of the computation from the superclass
	 */
	public GeneralAnalysisQueryData(ComputationResult computationResult) {
		// Only the computation result is set here. The descriptive insights and the JSON object
		// both stay null until their setters are called.
		super(computationResult);
	}

	/**
	 * Returns the descriptive insights related to the general analysis.
	 *
	 * @return the {@link DescriptiveInsights} object containing the insights
	 */
	public DescriptiveInsights getDescriptiveInsights() {
		// This is null until setDescriptiveInsights has been called.
		return this.descriptiveInsights;
	}

	/**
	 * Sets the descriptive insights related to the general analysis.
	 *
	 * @param descriptiveInsights the {@link DescriptiveInsights} object to set
	 */
	public void setDescriptiveInsights(DescriptiveInsights descriptiveInsights) {
		// This replaces any earlier value. Null is accepted.
		this.descriptiveInsights = descriptiveInsights;
	}

	/**
	 * Returns the additional data related to the general analysis.
	 *
	 * @return the additional data as a {@link JSONObject}
	 */
	public JSONObject getJsonObject() {
		// This returns the stored JSONObject itself, not a copy, so changes made by the caller
		// affect this object.
		return jsonObject;
	}

	/**
	 * Sets the additional data related to the general analysis.
	 *
	 * @param jsonObject the additional data to set, stored as a {@link JSONObject}
	 */
	public void setJsonObject(JSONObject jsonObject) {
		// The reference is stored without a copy. Null is accepted.
		this.jsonObject = jsonObject;
	}

}
