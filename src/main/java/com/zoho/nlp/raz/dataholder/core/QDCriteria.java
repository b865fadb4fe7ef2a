/*
 * Models a filter condition extracted from a user query. It extends QDFilter with function tokens
 * and at most one related measure or dimension, whose id is mirrored in relatedId. A criterion is
 * built by the default constructor plus setters, from a JSON object, by the copy constructor, or
 * by clone. Its criteria type and data type come either from an entity-type string or, lazily,
 * from the span type on the first call to getCriteriaType. Each condition value lives in a
 * QDCriteriaSubHolder held in an inherited list, and the token, span and equality methods walk
 * that list in order. The span and metadata overrides add the function span, the value spans and
 * the data metadata to what the base class reports.
 */
package com.zoho.nlp.raz.dataholder.core;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.util.logging.Level.FINE;
import static java.util.logging.Level.WARNING;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDCriteriaSubHolder;
import com.zoho.nlp.dataholder.core.QDFilter;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.util.NLPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

import org.json.JSONException;
import org.json.JSONObject;

public class QDCriteria extends QDFilter {

	
	/**
	 * The dataType values written by setQDCriteriaType; isDataTypeDate checks dataType against
	 * DATATYPE_DATE.
	 */
	public static final String DATATYPE_UNKNOWN = "unknown", DATATYPE_DATE = "date"; 
	public static final String CRITERIA_TYPE_DEFAULT = "individual_values", CRITERIA_TYPE_RANGE = "ranges", CRITERIA_TYPE_TOPBOTTOM_N = "top_bottom_n", CRITERIA_TYPE_TOPBOTTOM_N_PERCENTAGE = "top_bottom_n%";
	private static final Logger LOGGER = Logger.getLogger(QDCriteria.class.getName());
	
	/**
	 * Jackson writes these three fields under the short keys ft, rm and rd.
	 */
	@JsonProperty("ft")
	private String[] functionTokens;
	@JsonProperty("rm")
	protected QDMeasure relatedMeasure;
	@JsonProperty("rd")
	protected QDDimension relatedDimension;
	/**
	 * Sets a known starting state: entity type CRITERIA, an empty sub-holder list, the exclusion
	 * flag false, and the selected and plural flags FALSE; everything else is null.
	 */
	public QDCriteria() {
		super.setEntityType(RAZQDEntityType.CRITERIA);
		functionTokens = null;
		relatedMeasure = null;
		relatedDimension = null;
		dataType = null;
		relatedId = null;
		criterionNeedToBeExclude = false;
		qdCriteriaSubHolderList = new ArrayList< QDCriteriaSubHolder >();
		criteriaType = null;
		dataMetaDataInformation = null;
		isDataSelected = FALSE;
		isPluralCriteria = FALSE;
	}

	
	/**
	 * Reads the id (required: getInt throws JSONException when it is absent), the function and
	 * column tokens, the data type and the criteria type. If "criteria_type" is missing, optString
	 * yields an empty string and QDCriteriaType.valueOf throws IllegalArgumentException; valueOf
	 * also needs an exact constant name. relatedId is only set when the key is present.
	 */
	public QDCriteria( JSONObject jsonObj ) throws JSONException {
		super.setId(jsonObj.getInt("id"));
		super.setEntityType(RAZQDEntityType.CRITERIA);
		functionTokens = ((String[])NLPUtil.getArrayForJsonArr( jsonObj.optJSONArray("function_tokens"), new String() ));
		super.setTokens(((String[])NLPUtil.getArrayForJsonArr( jsonObj.optJSONArray("column_tokens"), new String() )));
		dataType = jsonObj.optString("data_type");
		criteriaType = QDCriteriaType.valueOf( jsonObj.optString("criteria_type") );
		if( jsonObj.has( "related_id" ) ) {
			this.relatedId = jsonObj.getInt("related_id");
		}
	}

	public void setDataMetaDataInformation( MetaDataInfo[] dataMetaDataInformation ) {
		this.dataMetaDataInformation = dataMetaDataInformation;
	}
	
	public void setDataSelectedStatus( Boolean isDataSelected ) {
		this.isDataSelected = isDataSelected;
	}
	
	/**
	 * A shallow copy: the sub-holder list, the token arrays and the related measure and dimension
	 * are the same objects as in the source. Adding a sub-holder through either criterion is
	 * therefore seen by both; use clone for independent sub-holders.
	 */
	public QDCriteria( QDCriteria qdCriteria ) {
		super.setTokens(qdCriteria.getTokens());
		this.functionTokens = qdCriteria.functionTokens;
		this.relatedMeasure = qdCriteria.relatedMeasure;
		this.relatedDimension = qdCriteria.relatedDimension;
		this.dataType = qdCriteria.dataType;
		this.relatedId = qdCriteria.relatedId;
		super.setId(qdCriteria.getId());
		this.criteriaType = qdCriteria.criteriaType;
		this.criterionNeedToBeExclude = qdCriteria.criterionNeedToBeExclude;
		this.qdCriteriaSubHolderList = qdCriteria.qdCriteriaSubHolderList;
		this.isDataSelected = qdCriteria.isDataSelected;
		this.isPluralCriteria = qdCriteria.isPluralCriteria;
	}
	
	public void setQDCriteriaType( QDCriteriaType qdCriteriaType ) {
		this.criteriaType = qdCriteriaType;
	}
	
	/**
	 * Maps an entity-type string, ignoring case, onto both dataType and criteriaType. For example,
	 * "datecriteria" gives "date" and DATE_CRITERIA, "range" gives "unknown" and NUMERIC_CRITERIA,
	 * and any other string gives "unknown" and STRING_CRITERIA. A null argument leaves both fields
	 * unchanged.
	 */
	public void setQDCriteriaType( String entityType ) {
		if( entityType != null ) {
			
			// default
			if( entityType.equalsIgnoreCase("datecriteria") ) {
				dataType = DATATYPE_DATE;
			}
			else {
				dataType = DATATYPE_UNKNOWN;
			}
			
			//Criteria Type
			if( entityType.equalsIgnoreCase("topbottom") )  {
				criteriaType = QDCriteriaType.TOP_BOTTOM_CRITERIA;
			}
			else if( entityType.equalsIgnoreCase("range") || entityType.equalsIgnoreCase("greater") || entityType.equalsIgnoreCase("lesser") || entityType.equalsIgnoreCase("numericcriteria") ) {
				criteriaType = QDCriteriaType.NUMERIC_CRITERIA;
			}
			else if( entityType.equalsIgnoreCase("datecriteria") ) {
				criteriaType = QDCriteriaType.DATE_CRITERIA;
			}
			else {
				criteriaType = QDCriteriaType.STRING_CRITERIA;
			}
		}
	}
	
	public void emptyFunctionTokens() {
		functionTokens = null;
	}
	
	/**
	 * The first non-null token array is kept and later ones are only logged at FINE. The span,
	 * however, is assigned on every call, so it reflects the most recent call.
	 */
	public void addFunctionTokens( String[] functionTokens, Span functionSpan ) {
		if( this.functionTokens == null ) {
			this.functionTokens = functionTokens;
		} else {
			LOGGER.log(FINE, "Cannot add multiple functions to a criteria. ");
		}
		this.functionSpan = functionSpan;
	}

	/**
	 * A criterion links to one measure or one dimension, never both; the first link wins and later
	 * attempts only log. The measure must not be null, because its id is read into relatedId.
	 */
	public void addRelatedMeasure(QDMeasure measure) {
		if( this.relatedDimension == null && this.relatedMeasure == null ) {
			this.relatedMeasure = measure;
			this.relatedId = measure.getId();
		} else if( this.relatedDimension != null ){
			LOGGER.log(FINE, "Cannot add a related measure to a criteria if criteria is already associated to a dimension. ");
		} else {
			LOGGER.log(FINE, "Cannot add multiple measures related to a criteria. ");
		}
	}
	
	/**
	 * Clears only the dimension and leaves relatedId set, so getRelatedDimension and
	 * getRelatedMeasure will log their warnings afterwards.
	 */
	public void emptyRelatedDimensions() {
		this.relatedDimension = null;
	}
	
	public void emptyRelatedMeasures() {
		this.relatedMeasure = null;
	}
	
	public void addRelatedDimension( QDDimension dimension ) {
		if( this.relatedDimension == null && this.relatedMeasure == null ) {
			this.relatedDimension = dimension;
			this.relatedId = dimension.getId();
		} else if( this.relatedMeasure != null ) {
			LOGGER.log(FINE, "Cannot add a related dimension to a criteria if criteria is already associated to a measure. ");
		} else {
			LOGGER.log(FINE, "Cannot add multiple dimensions related to a criteria. ");
		}
	}
	
	public void setCriterionNeedToBeExclude(Boolean negation) {
		criterionNeedToBeExclude = negation;
	}
	
	public MetaDataInfo[] getDataMetaDataInformation() {
		return dataMetaDataInformation;
	}
	
	/**
	 * Returns one row per sub-holder, holding that holder's user tokens in list order; an empty
	 * list gives a zero-length array.
	 */
	public String[][] getOrgCriteriaTokens(){
		List< String[] > orgCriteriaTokensList = new ArrayList< String[] >();
		for( QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteriaSubHolderList  ) {
			orgCriteriaTokensList.add( qdCriteriaSubHolder.getUserTokens() );
		}
		return orgCriteriaTokensList.toArray( new String[ orgCriteriaTokensList.size() ][] );
	}
	
	public String[] getFunctionTokens() {
		return functionTokens;
	}
	
	/**
	 * The warning fires whenever relatedId is set and no measure is held. That includes a
	 * criterion linked through addRelatedDimension, because that method also sets relatedId.
	 */
	public QDMeasure getRelatedMeasure() {
		if( relatedId != null && relatedMeasure == null ) {
			LOGGER.log(WARNING, "Related ID is set for criteria but related measure is null");
		}
		return relatedMeasure;
	}
	
	public QDDimension getRelatedDimension() {
		if( relatedId != null && relatedDimension == null ) {
			LOGGER.log(WARNING, "Related ID is set for criteria but related dimension is null");
		}
		return relatedDimension;
	}
	
	public Integer getRelatedId() {
		return relatedId;
	}
	
	public void setRelatedDimension( QDDimension relatedDimension ) {
		this.relatedDimension = relatedDimension;
	}
	
	public void setRelatedMeasure( QDMeasure relatedMeasure ) {
		this.relatedMeasure = relatedMeasure;
	}
	
	public void setRelatedId( Integer relatedId ) {
		this.relatedId  = relatedId;
	}
	
	/**
	 * A type set explicitly or by an earlier call is returned as is. Otherwise it is derived from
	 * the span type and cached. An unrecognised span type returns UNKNOWN_CRITERIA without caching
	 * it, so the type is derived again on the next call. This differs from setQDCriteriaType,
	 * which falls back to STRING_CRITERIA.
	 */
	public QDCriteriaType getCriteriaType() {
		//If criteria type is not set through pre-identified criteria, try setting through inferred span type
		if( criteriaType == null && getSpan() != null ) {
			String entityType = getSpan().getType();
			if( entityType.equalsIgnoreCase("topbottom") )  {
				criteriaType = QDCriteriaType.TOP_BOTTOM_CRITERIA;
			}
			else if( entityType.equalsIgnoreCase("range") || entityType.equalsIgnoreCase("greater") || entityType.equalsIgnoreCase("lesser") || entityType.equalsIgnoreCase("numericcriteria") ) {
				criteriaType = QDCriteriaType.NUMERIC_CRITERIA;
			}
			else if( entityType.equalsIgnoreCase("datecriteria") ) {
				criteriaType = QDCriteriaType.DATE_CRITERIA;
			}
			else {
				return QDCriteriaType.UNKNOWN_CRITERIA;
			}
		}
		return criteriaType;
	}
	
	public Span getFunctionSpan() {
		return functionSpan;
	}
	
	public void setFunctionTokens ( String[] functionTokens ) {
		this.functionTokens = functionTokens;
	}
	
	public void setFunctionSpan ( Span functionSpan ) {
		this.functionSpan = functionSpan;
	}
	
	/**
	 * TRUE only when dataType is exactly "date"; a null or any other value gives FALSE.
	 */
	public Boolean isDataTypeDate() {
		if( dataType != null ) {
			if( dataType.equals( DATATYPE_DATE ) ) {
				return TRUE;
			}
		} 
		return FALSE;
	}
	
	/**
	 * Sub-holders without a value span are skipped, so the result can be shorter than the
	 * sub-holder list.
	 */
	public Span[] getCriteriaValSpan() {
		List< Span > criteriaValSpanList = new ArrayList< Span >();
		for( QDCriteriaSubHolder qdCriteriaSubHolder : qdCriteriaSubHolderList ) {
			if( qdCriteriaSubHolder.getCriteriaValSpan() != null ) {
				criteriaValSpanList.add( qdCriteriaSubHolder.getCriteriaValSpan() );
			}
		}
		return criteriaValSpanList.toArray( new Span[ criteriaValSpanList.size() ] );
	}
	
	public Boolean isCriterionNeedToBeExclude() {
		return criterionNeedToBeExclude;
	}
	
	public List< QDCriteriaSubHolder > getQDCriteriaSubHolderList() {
		return qdCriteriaSubHolderList;
	}
	
	public QDCriteriaSubHolder[] getQDCriteriaSubHolders() {
		return qdCriteriaSubHolderList.toArray( new QDCriteriaSubHolder[ qdCriteriaSubHolderList.size() ] );
	}
	
	// FOR QDEntityInfo
	@Override
	public List< Span > getSpans() {
		// Appends the function span when one is present, then each sub-holder's value span, adding
		// null entries as well, to the list returned by the base class.
		List< Span > spans = super.getSpans();
		if( getFunctionSpan() != null ) {
			spans.add( functionSpan );
		}
		for( QDCriteriaSubHolder criteriaSubHolder :  getQDCriteriaSubHolders() ) { 
			spans.add( criteriaSubHolder.getCriteriaValSpan() );
		}
		return spans;
	}
	
	@Override
	public void setSpans(Function<Span, Span> function) {
		super.setSpans(function);
		for( QDCriteriaSubHolder criteriaSubHolder : getQDCriteriaSubHolders() ) {
			criteriaSubHolder.setSpans(function);
		}
	}
	
	@Override
	public MetaDataInfo[] getMetas() {
		// Falls back to dataMetaDataInformation only when the base returns null or an empty array,
		// and returns an empty array rather than null.
		MetaDataInfo[] metas = super.getMetas();
		if ( metas == null || metas.length == 0 ) {
			metas = getDataMetaDataInformation();
		}
		return metas != null ? metas : new MetaDataInfo[0];
	}

	@Override
	public void setMetas( Function<MetaDataInfo[], MetaDataInfo[]> function ) {
		super.setMetas(function);
	}
	
	@Override
	public String toString() {
		final String newLine = System.getProperty("line.separator");
		StringBuilder string = new StringBuilder();
		
		// Writes one "Tokens:" line per sub-holder with its standardized tokens, then a blank line
		// before the column tokens.
		for( int i=0; i<qdCriteriaSubHolderList.size(); i++ ) {
			string.append("Tokens: " + Arrays.toString(qdCriteriaSubHolderList.get(i).getStandardizedTokens()));
			string.append(newLine);
		}
		string.append(newLine);
		
		string.append("Column Tokens: " + Arrays.toString(getTokens()));
		string.append(newLine);
		
		string.append("Function Tokens: " + Arrays.toString(functionTokens));
		string.append(newLine);
		
		string.append("Criteria Type: " + criteriaType);
		string.append(newLine);

		string.append("Data Type: " + dataType);
		string.append(newLine);
		
		string.append("ID: " + getId());
		string.append(newLine);
		
		string.append("Related ID: " + relatedId);
		string.append(newLine);
		
		return string.toString();
	}
	
	/**
	 * An overload, not an override of Object.equals, so collections will not use it. Data types
	 * are compared null-safely, so two nulls match. Related ids are compared as
	 * strings so two nulls match.
	 */
	public Boolean equals( QDCriteria qdCriteria ) {
		// Sub-holders are compared pairwise by standardized tokens, in order. A size mismatch or
		// the first differing pair makes the token check fail.
		Boolean criteriaTokensAreEqual = TRUE;
		if( qdCriteriaSubHolderList.size() == qdCriteria.getQDCriteriaSubHolders().length ) {
			for( int i=0; i<qdCriteriaSubHolderList.size() && i<qdCriteria.getQDCriteriaSubHolders().length; i++ ) {		
				criteriaTokensAreEqual = Arrays.equals(qdCriteriaSubHolderList.get(i).getStandardizedTokens(), qdCriteria.getQDCriteriaSubHolders()[i].getStandardizedTokens());
				if( !criteriaTokensAreEqual ) {
					break;
				}
			}
		} else {
			criteriaTokensAreEqual = FALSE;
		}
		// This criterion's stored criteriaType is compared with the other's getCriteriaType(),
		// which may be derived from its span. Both must be non-null, so two criteria whose types
		// are null never match.
		QDCriteriaType qdCriteriaType = qdCriteria.getCriteriaType();
		if(	criteriaTokensAreEqual && 
			Arrays.equals(this.functionTokens, qdCriteria.getFunctionTokens() ) && 
			Arrays.equals(this.getTokens(), qdCriteria.getTokens() ) && 			
			criteriaType != null && qdCriteriaType != null && criteriaType.equals( qdCriteriaType ) && Objects.equals( dataType, qdCriteria.getDataType() ) && 
			String.valueOf( this.relatedId ).equals( String.valueOf( qdCriteria.getRelatedId() ) ) ){
			return TRUE;
		} else {
			return FALSE;
		}
	}
	
	public Boolean isDataSelected() {
		return isDataSelected;
	}
	
	@Override
	public QDCriteria cloneQDEntityInfo() throws CloneNotSupportedException {
		return this.clone();
	}

	public Boolean getIsPluralCriteria() {
		return isPluralCriteria;
	}


	public void setIsPluralCriteria(Boolean isPluralCriteria) {
		this.isPluralCriteria = isPluralCriteria;
	}


	@Override
	public QDCriteria clone() throws CloneNotSupportedException {
		// Copies the metadata array and function tokens into new arrays and clones each
		// sub-holder. The column token array is shared with the source rather than copied.
		QDCriteria criteria =  (QDCriteria) super.clone();
		
		criteria.setCriterionNeedToBeExclude(this.criterionNeedToBeExclude);
		criteria.setDataMetaDataInformation(dataMetaDataInformation != null ?this.dataMetaDataInformation.clone():null);
		criteria.setDataSelectedStatus(this.isDataSelected);
		// Passing dataType into the entity-type setter recomputes both types from the wrong
		// vocabulary. For example, "date" does not equal "datecriteria", so it yields "unknown"
		// and STRING_CRITERIA. The next two lines must follow to restore the source values.
		criteria.setQDCriteriaType(this.dataType);
		criteria.dataType = this.dataType;
		criteria.criteriaType = this.criteriaType;
		criteria.setRelatedId(this.relatedId);
		criteria.setFunctionTokens(this.functionTokens != null?functionTokens.clone():null);
		
		List< QDCriteriaSubHolder > subHolders = new ArrayList<QDCriteriaSubHolder>(qdCriteriaSubHolderList.size());
		for (QDCriteriaSubHolder subHolder : qdCriteriaSubHolderList) {
			subHolders.add(subHolder.clone());
		}
		criteria.setQDCriteriaSubHolderList(subHolders);
		criteria.setTokens(getTokens());
		return criteria;
	}
	
}
