package com.zoho.nlp.raz.dataholder.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This POJO holds the details about the QueryDetails object's measure
 *
 */
public class QDMeasure extends QDEntityInfo {

	public static final String DATATYPE_UNKNOWN = "unknown";
	private static final Logger LOGGER = Logger.getLogger(QDMeasure.class.getName());

	/**
	 * Functions names identified for this measure
	 */
	@JsonProperty("ft")
	private String[][] functionTokens;

	/**
	 * Window Functions names identified for this measure
	 */
	@JsonProperty("wft")
	private String[][] windowFunctionTokens;

	/**
	 * SortTokens Array is represented as 2 D String Array. Each row in the array
	 * represent a sortOrder and column represents sort levels in the particular
	 * sortOrder
	 */
	@JsonProperty("st")
	private String[][] sortTokens;

	/**
	 * Data type of this measure
	 */
	private String dataType;

	/**
	 * Array of spans of function names identified for this measure
	 */
	@JsonProperty("fs")
	private Span[] functionSpans;

	/**
	 * Array of spans of window function names identified for this measure
	 */
	@JsonProperty("wfs")
	private Span[] windowFunctionSpans;

	@JsonProperty("con")
	private RAZConceptType concept;
	private Span conceptSpan;


	/**
	 * dataType stays null here; it is only set by setTokens with entity type "measure" or by the
	 * JSON constructor.
	 */
	public QDMeasure(Integer id) {
		super.setId(id);
		super.setEntityType(RAZQDEntityType.MEASURE);
		functionTokens = null;
		sortTokens = null;
		functionSpans = null;
	}

	public QDMeasure() {
		this((Integer) null);

	}

	public QDMeasure(JSONObject jsonObj) throws JSONException {
		this(jsonObj.getInt("id"));
		super.setTokens((String[]) NLPUtil.getArrayForJsonArr(jsonObj.optJSONArray("tokens"), new String()));
		// Reads the two-dimensional layout written by toJSON. A missing "data_type" becomes an
		// empty string.
		functionTokens = (String[][]) NLPUtil.get2DArrayForJsonArr(jsonObj.optJSONArray("function_tokens"), new String());
		dataType = jsonObj.optString("data_type");

	}

	/**
	 * 
	 * @param measSpan --- span of the measure in Query
	 * @param id       --- id of the measure in QueryDetails
	 */
	public QDMeasure(Span measSpan, Integer id) {
		this(id);
		super.setSpan(measSpan);

	}

	/**
	 * 
	 * @param tokens Tokens corresponding to the measures identified for this object
	 */
	public void setTokens(String[] tokens, String entitytype) {
		this.setTokens(tokens);
		// Only an entity type of "measure", in any case, sets dataType to "unknown"; other types
		// leave it unchanged. A null entitytype throws here.
		if (entitytype.equalsIgnoreCase("measure")) {
			this.dataType = DATATYPE_UNKNOWN;
		}
	}

	/**
	 * 
	 * @param functionTokens Tokens corresponding to the function identified for
	 *                       this measure
	 */
	public void setFunctionTokens(String[][] functionTokens, Span[] functionSpans) {
		this.functionTokens = functionTokens;
		this.functionSpans = functionSpans;
	}

	public RAZConceptType getConcept() {
		return concept;
	}

	public void setConcept(RAZConceptType concept) {
		this.concept = concept;
	}

	public Span getConceptSpan() {
		return conceptSpan;
	}

	public void setConceptSpan(Span conceptSpan) {
		this.conceptSpan = conceptSpan;
	}

	/**
	 * 
	 * @param windowFunctionTokens
	 * @param windowFunctionSpans
	 */
	public void setWindowFunctionTokens(String[][] windowFunctionTokens, Span[] windowFunctionSpans) {
		this.windowFunctionTokens = windowFunctionTokens;
		this.windowFunctionSpans = windowFunctionSpans;
	}

	/**
	 * 
	 * @param sortTokens Sort tokens corresponding to the sorts identified for this
	 *                   measure
	 */
	public void setSortTokens(String[][] sortTokens) {
		// A null argument leaves existing sort tokens in place.
		if (sortTokens != null) {
			this.sortTokens = sortTokens;
		}
	}

	/**
	 * 
	 * @return function tokens
	 */
	public String[][] getFunctionTokens() {
		return functionTokens;
	}

	/**
	 * 
	 * @return window function tokens
	 */
	public String[][] getWindowFunctionTokens() {
		return windowFunctionTokens;
	}

	/**
	 * 
	 * @return sort tokens
	 */
	public String[][] getSortTokens() {
		return sortTokens;
	}

	/**
	 * 
	 * @return data type of this measure
	 */
	public String getDataType() {
		return dataType;
	}

	public Span[] getFunctionSpans() {
		return functionSpans;
	}

	public void setFunctionSpans(Span[] functionSpans) {
		this.functionSpans = functionSpans;
	}

	public void setWindowFunctionSpans(Span[] windowFunctionSpans) {
		this.windowFunctionSpans = windowFunctionSpans;
	}

	public Span[] getWindowFunctionSpans() {
		return windowFunctionSpans;
	}

	@Override
	public String toString() {
		String newLine = System.getProperty("line.separator");
		StringBuilder builder = new StringBuilder();
		builder.append("Tokens: " + Arrays.toString(getTokens()));
		builder.append(newLine);
		// Prints each function row in turn, one after another on the same line, with no separator
		// between rows.
		if (functionTokens != null) {
			for (String[] funcToken : functionTokens) {
				builder.append("Function Tokens: " + Arrays.toString(funcToken));
			}
		} else {
			builder.append("Function Tokens: " + Arrays.toString(functionTokens));
		}
		if (sortTokens != null) {
			for (String[] sortToken : sortTokens) {
				builder.append("Sort Tokens: " + Arrays.toString(sortToken));
			}
		}
		builder.append(newLine);
		builder.append("Data Type: " + dataType);
		builder.append(newLine);
		builder.append("ID: " + getId());
		builder.append(newLine);

		return builder.toString();
	}

	/**
	 * 
	 * @return JSONObject version of this measure
	 * @throws JSONException throws exception while converting into json format
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject measureJson = new JSONObject();
		measureJson.put("tokens", NLPUtil.getJSONArrForArray(this.getTokens()));
		measureJson.put("function_tokens", NLPUtil.getJSONArrForArray(this.getFunctionTokens()));
		measureJson.put("data_type", this.getDataType());
		measureJson.put("id", this.getId());

		return measureJson;
	}

	/**
	 * Gets all the spans present in function, window function, concept and in entity info.
	 */
	@Override
	public List<Span> getSpans() {
		// Collects entity, function, window-function and concept spans into the base list, which
		// must therefore be mutable.
		List<Span> spans = super.getSpans();
		Span[] fSpans = this.getFunctionSpans();
		if (fSpans != null) {
			spans.addAll(Arrays.asList(fSpans));
		}
		Span[] wSpans = this.getWindowFunctionSpans();
		if (wSpans != null) {
			spans.addAll(Arrays.asList(wSpans));
		}
		Span cSpans = this.getConceptSpan();
		if (cSpans != null) {
			spans.add(cSpans);
		}
		return spans;
	}

	/**
	 * Applies the given function to the function, window function and entity info spans
	 */
	@Override
	public void setSpans(Function<Span, Span> function) {
		// Unlike QDDimension, the base spans are always remapped, even when no entity span is set.
		// The concept span is not remapped.
		super.setSpans(function);
		Span[] fSpans = getFunctionSpans();
		if (fSpans != null) {
			for (int i = 0; i < fSpans.length; i++) {
				// Replaces elements in place; a clone holds its own copies of these arrays, so it
				// is not changed.
				fSpans[i] = function.apply(fSpans[i]);
			}
		}
		Span[] wSpans = getWindowFunctionSpans();
		if (wSpans != null) {
			for (int i = 0; i < wSpans.length; i++) {
				wSpans[i] = function.apply(wSpans[i]);
			}
		}
		// Reassigns the same arrays; the in-place replacement above has already done the update.
		setFunctionSpans(fSpans);
		setWindowFunctionSpans(wSpans);
	}

	/**
	 * Compares two measure objects. Returns true if tokens,function tokens and
	 * datatype matches else returns false.
	 */
	public Boolean equals(QDMeasure qdMeasure) {
		// dataType can be null from the constructors; null values are compared safely. Window
		// functions and sort tokens are ignored.
		if (Arrays.equals(this.getTokens(), qdMeasure.getTokens())
				&& (Arrays.deepEquals(this.functionTokens, qdMeasure.getFunctionTokens()))
				&& (Objects.equals(this.dataType, qdMeasure.getDataType())))
			return Boolean.TRUE;
		return Boolean.FALSE;
	}

	@Override
	public QDMeasure clone() throws CloneNotSupportedException {
		QDMeasure measure = (QDMeasure) super.clone();
		// Token and span arrays are copied only at the outer level, so setSpans on one copy
		// does not change the other's span arrays.
		measure.setFunctionTokens(functionTokens != null ? functionTokens.clone() : functionTokens, functionSpans != null ? functionSpans.clone() : functionSpans);
		measure.setWindowFunctionTokens(windowFunctionTokens != null ? windowFunctionTokens.clone() : windowFunctionTokens, windowFunctionSpans != null ? windowFunctionSpans.clone() : windowFunctionSpans);
		measure.setSortTokens(sortTokens != null ? sortTokens.clone() : sortTokens);
		return measure;
	}
	
	/**
	 * @return QDMeasure cloned object
	 */
	@Override
	public QDMeasure cloneQDEntityInfo() throws CloneNotSupportedException {
		return this.clone();
	}

}
