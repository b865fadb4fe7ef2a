package com.zoho.nlp.raz.dataholder.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.interpretation.AxisPosition;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.util.NLPUtil;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This POJO holds the details about the QueryDetails object's dimension
 */
public class QDDimension extends QDEntityInfo {

	public static final String DATATYPE_UNKNOWN = "unknown";
	public static final String DATATYPE_DATE = "date";

	private static final Logger LOGGER = Logger.getLogger(QDDimension.class.getName());

	/**
	 * Function name identified for this dimension
	 */
	@JsonProperty("ft")
	private String[] functionTokens;

	/**
	 * SortTokens Array is represented as 2 D String Array. Each row in the array
	 * represent a sortOrder and column represents sort levels in the particular
	 * sortOrder
	 */
	@JsonProperty("st")
	private String[][] sortTokens;

	@JsonProperty("bdc")
	@JsonInclude(JsonInclude.Include.NON_DEFAULT)
	private Boolean pickBestDateColumn;

	/**
	 * Indicates whether this dimension is of type date or unknown
	 */
	@JsonProperty("dt")
	private String dataType;

	/**
	 * Span of the function name. Used for removing overlapping dimensions
	 */
	@JsonProperty("fs")
	private Span functionSpan;

	@JsonProperty("con")
	private RAZConceptType concept;
	private Span conceptSpan;
	private AxisPosition axisPosition;

	/**
	 * Starts every dimension as a non-date entity with no tokens and best-date-column picking off,
	 * so later setters only need to change what the parser finds.
	 */
	public QDDimension(Integer id) {
		super.setEntityType(RAZQDEntityType.DIMENSION);
		super.setTokens(null);
		functionTokens = null;
		sortTokens = null;
		// Keeps dataType non-null, which isDataTypeDate and equals rely on because they call
		// methods on it.
		dataType = DATATYPE_UNKNOWN;
		setId(id);
		pickBestDateColumn = Boolean.FALSE;
	}

	public QDDimension(Span dimSpan, Integer id) {
		this(id);
		super.setSpan(dimSpan);
	}

	public QDDimension() {
		// The cast picks the Integer constructor; a bare null would be ambiguous against the Span
		// and JSONObject overloads.
		this((Integer) null);
	}

	/**
	 * Reads the shape written by toJSON. "id" is required and throws if absent, while tokens,
	 * function tokens and data type are optional.
	 */
	public QDDimension(JSONObject jsonObj) throws JSONException {
		this(jsonObj.getInt("id"));
		super.setTokens((String[]) NLPUtil.getArrayForJsonArr(jsonObj.optJSONArray("tokens"), new String()));
		functionTokens = (String[]) NLPUtil.getArrayForJsonArr(jsonObj.optJSONArray("function_tokens"), new String());
		// optString returns an empty string when "data_type" is absent, replacing the default
		// "unknown", so such a dimension is neither unknown nor date.
		dataType = jsonObj.optString("data_type");

	}

	/**
	 * 
	 * @param functionTokens Tokens corresponding to the function identified for
	 *                       this dimension
	 */
	public void setFunctionTokens(String[] functionTokens, String entityType, Span functionSpan) {
		this.functionTokens = functionTokens;
		// Only an entity type of "datefunction", in any case, marks the dimension as date; other
		// types leave dataType as it was. A null entityType throws here.
		if (entityType.equalsIgnoreCase("datefunction")) {
			this.dataType = DATATYPE_DATE;
		}
		this.functionSpan = functionSpan;
	}

	/**
	 * 
	 * @param sortTokens SortTokens corresponding to the sorts identified for
	 *                   this dimension
	 */
	public void setSortTokens(String[][] sortTokens) {
		// A null argument leaves any existing sort tokens in place, so this setter cannot clear
		// them.
		if (sortTokens != null) {
			this.sortTokens = sortTokens;
		}
	}

	public void pickImplicitDateCol(Boolean pickBestDateColumn) {
		this.pickBestDateColumn = pickBestDateColumn;
	}

	/**
	 * 
	 * @return returns function tokens array
	 */
	public String[] getFunctionTokens() {
		return functionTokens;
	}

	public AxisPosition getAxisPosition() {
		return axisPosition;
	}

	public void setAxisPosition(AxisPosition axisPosition) {
		this.axisPosition = axisPosition;
	}

	/**
	 * 
	 * @return returns sort tokens array
	 */
	public String[][] getSortTokens() {
		return sortTokens;
	}

	public void setPickBestDateColumn(Boolean pickBestDateColumn) {
		this.pickBestDateColumn = pickBestDateColumn;
	}

	public String getDataType() {
		return dataType;
	}

	/**
	 * Used to identify a dimension is of date type or not.
	 * 
	 * @return if datatype is date type returns true else return false.
	 */
	public Boolean isDataTypeDate() {
		// Compares exactly against "date", so a value differing only in case counts as not date.
		if (dataType.equals(DATATYPE_DATE)) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	public Span getConceptSpan() {
		return conceptSpan;
	}

	public void setConceptSpan(Span conceptSpan) {
		this.conceptSpan = conceptSpan;
	}

	public Span getFunctionSpan() {
		return functionSpan;
	}

	public void setFunctionSpan(Span functionSpan) {
		this.functionSpan = functionSpan;
	}

	public Boolean shouldPickBestDateColumn() {
		return this.pickBestDateColumn;
	}

	@Override
	public String toString() {
		String newLine = System.getProperty("line.separator");
		StringBuilder builder = new StringBuilder();
		builder.append("Tokens: " + Arrays.toString(getTokens()));
		builder.append(newLine);
		builder.append("Function Tokens: " + Arrays.deepToString(functionTokens));
		// Sort tokens are printed only when set; function tokens are always printed, as "null" if
		// absent.
		if (sortTokens != null) {
			builder.append(newLine);
			builder.append("Sort Tokens: " + Arrays.deepToString(sortTokens));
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
	 * @return returns the json version of the dimension
	 * @throws JSONException throws exception while persisting data in JSONObject
	 */
	public JSONObject toJSON() throws JSONException {
		// Only tokens, function tokens, data type and id are written; sort tokens, spans, concept
		// and the date-column flag are not kept.
		JSONObject dimensionJson = new JSONObject();
		dimensionJson.put("tokens", NLPUtil.getJSONArrForArray(this.getTokens()));
		dimensionJson.put("function_tokens", NLPUtil.getJSONArrForArray(this.getFunctionTokens()));
		dimensionJson.put("data_type", this.getDataType());
		dimensionJson.put("id", this.getId());

		return dimensionJson;
	}

	/**
	 * Compares two dimensions. Returns true if tokens,function tokens and datatype
	 * matches else returns false.
	 * 
	 * @param qdDimension
	 * @return true if two dimensions are equal else return false.
	 */
	public Boolean equals(QDDimension qdDimension) {
		// Sort tokens, spans, concept and the date-column flag are ignored. This overloads equals
		// rather than overriding Object.equals, so hash-based collections do not use it.
		if (Arrays.equals(this.getTokens(), qdDimension.getTokens())
				&& (Arrays.equals(this.functionTokens, qdDimension.getFunctionTokens()))
				&& (this.dataType.equals(qdDimension.getDataType())))
			return Boolean.TRUE;

		return Boolean.FALSE;
	}

	/**
	 * @return QDDimension cloned object
	 */
	@Override
	public QDDimension cloneQDEntityInfo() throws CloneNotSupportedException {
		return this.clone();
	}

	@Override
	public List<Span> getSpans() {
		// Adds the function and concept spans to the list returned by the base class, so that list
		// must be mutable.
		List<Span> spans = super.getSpans();
		if (getFunctionSpan() != null) {
			spans.add(getFunctionSpan());
		}
		if (getConceptSpan() != null) {
			spans.add(getConceptSpan());
		}
		return spans;
	}

	/**
	 * Applies the given function to the entity spans (when a span is set) and to
	 * the function span
	 */
	@Override
	public void setSpans(Function<Span, Span> function) {
		// The base spans are remapped only when an entity span exists, but the function is applied
		// to the function span even when it is null, so it must accept null.
		if (getSpan() != null) {
			super.setSpans(function);
		}
		setFunctionSpan(function.apply(getFunctionSpan()));
	}

	@Override
	public QDDimension clone() throws CloneNotSupportedException {
		// Copies the function span and token array so the clone's function span can be remapped
		// without touching this object. Sort tokens get only a shallow copy, so their rows stay
		// shared.
		QDDimension dimension = (QDDimension) super.clone();
		if (functionSpan != null) {
			Span fSpan = new Span(functionSpan.getStart(), functionSpan.getEnd(), functionSpan.getType(),
					functionSpan.getProb());
			// Passing childType through setFunctionTokens marks the clone as date when childType
			// is "datefunction", even if this dimension is not.
			dimension.setFunctionTokens(functionTokens != null ? functionTokens.clone() : functionTokens, childType,
					fSpan);
		}
		dimension.setSortTokens(sortTokens != null ? sortTokens.clone() : sortTokens);
		dimension.setPickBestDateColumn(this.pickBestDateColumn);
		return dimension;
	}

	public RAZConceptType getConcept() {
		return concept;
	}

	public void setConcept(RAZConceptType concept) {
		this.concept = concept;
	}
}
