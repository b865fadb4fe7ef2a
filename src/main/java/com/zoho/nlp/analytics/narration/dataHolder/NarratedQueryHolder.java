/*
 * Keeps the parts of one interpreted query (dimensions, measures, criteria and trashed entity
 * details) with its display settings, and turns them into narrated text, HTML or JSON on request.
 * Each narrated getter first has the engine from NarrationEngineFactory, chosen by narration type,
 * language and service name, build an InterpretedQuery from the current parts, then reads one form
 * from it. updateNarratedQuery swaps in new parts and marks the holder modified.
 */
package com.zoho.nlp.analytics.narration.dataHolder;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.analytics.narration.NarrationEngineFactory;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;

import org.json.JSONArray;

public class NarratedQueryHolder{

	private InterpretedQuery interpretedQuery;
	private final boolean areAllColsUnique;
	private String narrationType;
	private IDimension[] dimensions;
	private IMeasure[] measures;
	private ICriteria[] criteria;
	private TrashedEntityDetails[] trashedEntitiesDetails;
	private final VisualizationType queryVisualizationType;
	private VisualizationType visualizationTypeAppliedByGraphEngine;
	private DBDetails dbDetails;
	/**
	 * Set only in the constructor, and only when there is exactly one dimension, no measures, and
	 * that dimension reports isTableAlone().
	 */
	private boolean isTable=false;
	/**
	 * Starts true, so the first narrated getter always builds a query; updateNarratedQuery sets it
	 * true again.
	 */
	private boolean isModified = true;
	private final boolean capitalizeFunction;
	private final Language queryLanguage;
	private final String serviceName;
	
	/**
	 * Both Boolean flags are unboxed into final primitives, so a null for either throws
	 * NullPointerException; dimensions and measures must be non-null because their lengths are
	 * read.
	 */
	public NarratedQueryHolder(IDimension[] dimensions,IMeasure[] measures,ICriteria[] criteria,TrashedEntityDetails[] trashedEntityDetails,VisualizationType visualizationType,Boolean areAllColsUnique,Boolean capitalizeFunction,String narrationType,DBDetails dbDetails, String serviceName,Language queryLanguage) {
		this.dimensions = dimensions;
		this.measures = measures;
		this.criteria = criteria;
		this.trashedEntitiesDetails = trashedEntityDetails;
		this.queryVisualizationType = visualizationType;
		// Until setVisualizationTypeAppliedByGraphEngine is called, UNKNOWN is what the engine
		// receives.
		this.visualizationTypeAppliedByGraphEngine = VisualizationType.UNKNOWN;
		this.areAllColsUnique = areAllColsUnique;
		this.capitalizeFunction = capitalizeFunction;
		this.narrationType = narrationType;
		this.dbDetails = dbDetails;
		if(dimensions.length==1&&measures.length==0) {
			if(dimensions[0].isTableAlone()) {
				isTable = true;
			}
		}
		this.serviceName = serviceName;
		this.queryLanguage = queryLanguage;
	}
	
	/**
	 * Returns null until one of the narrated getters has triggered a build.
	 */
	public InterpretedQuery getInterpretedQuery() {
		return this.interpretedQuery;
	}
	
	private void createInterpretedQuery() {
		// Builds when no query exists yet or isModified is true, passing the whole current state,
		// including the graph-engine visualization type.
		if(this.interpretedQuery==null||isModified) {
			interpretedQuery = NarrationEngineFactory.getInstance(narrationType,queryLanguage, serviceName).getInterpretedQuery(getMeasures(),getDimensions(),getCriteria(),getTrashedEntityDetails(),queryVisualizationType,areAllColsUnique,capitalizeFunction,dbDetails,visualizationTypeAppliedByGraphEngine, serviceName, queryLanguage);
		}
	}
	
	public String getNarratedQueryString(){
		createInterpretedQuery();
		return this.interpretedQuery.getNarratedQueryString();
	}
	
	public String getNarratedQueryHtmlInString() {
		createInterpretedQuery();
		return this.interpretedQuery.getNarratedQueryHtmlInString();
	}
	
	
	
	public JSONArray getNarratedQueryWithMetaJSON() {
		createInterpretedQuery();
		return this.interpretedQuery.getNarrationQueryJSON();
	}
	public Boolean areAllColsUnique() {
		return this.areAllColsUnique;
	}
	
	public void setVisualizationTypeAppliedByGraphEngine(VisualizationType visualType) {
		this.visualizationTypeAppliedByGraphEngine = visualType;
	}
	
	public VisualizationType getQueryVisualizationType() {
		return this.queryVisualizationType;
	}
	
	public VisualizationType getVisualizationTypeAppliedByGraphEngine() {
		return this.visualizationTypeAppliedByGraphEngine;
	}

	public IDimension[] getDimensions() {
		return dimensions;
	}

	public IMeasure[] getMeasures() {
		return measures;
	}

	public ICriteria[] getCriteria() {
		return criteria;
	}

	public TrashedEntityDetails[] getTrashedEntityDetails() {
		return trashedEntitiesDetails;
	}
	

	/**
	 * In table-only mode with no measures, a new dimension array is kept only if it is no longer
	 * than the current one: with one current dimension, an update carrying two dimensions and no
	 * measures leaves the dimensions as they were, while measures, criteria and trash details are
	 * still replaced.
	 */
	public void updateNarratedQuery(IDimension[] dimensions, IMeasure[] measures, ICriteria[] criteria, TrashedEntityDetails[] trashedEntitiesDetails) {
		this.isModified = true;
		if(isTable) {
			if(measures.length<1) {
				if(dimensions.length<=this.dimensions.length) {
					this.dimensions = dimensions;
				}
			}else {
				this.dimensions = dimensions;
			}
		}else {
			this.dimensions = dimensions;
		}
		this.measures = measures;
		this.criteria = criteria;
		this.trashedEntitiesDetails = trashedEntitiesDetails;
	}
	
	/**
	 * Unlike updateNarratedQuery, neither setter marks the holder as modified.
	 */
	public void setDimensions(IDimension[] dimensions) {
		this.dimensions = dimensions;
	}
	
	public void setMeasures(IMeasure[] measures) {
		this.measures = measures;
	}
}
