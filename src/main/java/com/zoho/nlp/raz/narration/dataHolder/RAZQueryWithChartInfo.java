/*
 * Extends a RAZ query with the visualization type the graph engine applied, kept alongside the
 * type RAZ chose. A query is built either from explicit dimension, measure and criteria sets or by
 * copying an existing RAZQuery and wrapping each part in its chart-info holder. The
 * addXWithChartInfo methods swap whole sets. getInterpretedQuery re-narrates from the current sets
 * on every call, so replaced parts show up in the interpreted text.
 */
package com.zoho.nlp.raz.narration.dataHolder;

import com.zoho.nlp.NLPDetails;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.raz.dataholder.RAZQuery;
import com.zoho.nlp.trashhandler.TrashedEntityDetails;

import java.util.LinkedHashSet;

/**
 * Raz Query with chart information ,which includes Visualization type of the RAZ Query
 * <p/>
 */
public class RAZQueryWithChartInfo extends RAZQuery {

	/**
	 * This is separate from the inherited visualization type, which holds RAZ's choice; it stays
	 * UNKNOWN until a caller records the engine's type.
	 */
	private VisualizationType visualizationTypeFromGraphEngine;

	public RAZQueryWithChartInfo(LinkedHashSet<Dimension> dimensionSet, LinkedHashSet<Measure> measureSet, LinkedHashSet<Criteria> criteriaSet, TrashedEntityDetails[] thrashedEntityDetails, VisualizationType visualizationTypeByRAZ, NLPDetails razDetails, Long dbID) {
		// Delegates to the full constructor with UNKNOWN as the graph-engine type.
		this(dimensionSet, measureSet, criteriaSet, thrashedEntityDetails, visualizationTypeByRAZ, VisualizationType.UNKNOWN, razDetails, dbID);
	}

	public RAZQueryWithChartInfo(LinkedHashSet<Dimension> dimensionSet, LinkedHashSet<Measure> measureSet, LinkedHashSet<Criteria> criteriaSet, TrashedEntityDetails[] thrashedEntityDetails, VisualizationType visualizationTypeByRAZ, VisualizationType visualizationTypeApplied, NLPDetails razDetails, Long dbID) {
		super(razDetails);
		// The sets are flattened to arrays in insertion order, and the parts are added as given,
		// not wrapped in chart-info holders.
		this.addMultipleDimensions(dimensionSet.toArray(new Dimension[dimensionSet.size()]));
		this.addMultipleMeasures(measureSet.toArray(new Measure[measureSet.size()]));
		this.addMultipleCriteria(criteriaSet.toArray(new Criteria[criteriaSet.size()]));
		this.setThrashedEntities(thrashedEntityDetails);
		this.setVisualizationType(visualizationTypeByRAZ);
		this.visualizationTypeFromGraphEngine = visualizationTypeApplied;
		this.setDBID(dbID);
	}
	
	/**
	 * Copies the query's parts. Each dimension and measure is wrapped so it starts with NO_SORT,
	 * each criterion is wrapped in a CriteriaChartInfoHolder, and the DB query, AQL query and
	 * narrated query are carried over.
	 */
	public RAZQueryWithChartInfo(RAZQuery razQuery) {
		super(razQuery.getNLPDetails());
		for(Dimension dimension : razQuery.getDimensions()){
			DimensionChartInfoHolder dimensionInfo = new DimensionChartInfoHolder(dimension);
			this.addDimension(dimensionInfo);
		}
		for(Measure measure : razQuery.getMeasures()){
			MeasureChartInfoHolder measureInfo = new MeasureChartInfoHolder(measure);
			this.addMeasure(measureInfo);
		}
		for(Criteria criterion : razQuery.getCriteria()){
			CriteriaChartInfoHolder criteriaInfo = new CriteriaChartInfoHolder(criterion);
			this.addCriteria(criteriaInfo);
		}
		this.setThrashedEntities(razQuery.getThrashedEntityDetails());
		this.setVisualizationType(razQuery.getVisualizationType());
		// The source query has no graph-engine type, so it starts at UNKNOWN here.
		this.visualizationTypeFromGraphEngine = VisualizationType.UNKNOWN;
		this.setDBID(razQuery.getDBID());
		this.setDBQuery(razQuery.getDBQuery());
		this.setAQLQuery(razQuery.getAQLQuery());
		this.setNarratedQuery(razQuery.getNarratedQuery());
	}

	public void setVisualizationTypeAppliedInGraphEngine(VisualizationType visualizationType){
		this.visualizationTypeFromGraphEngine = visualizationType;
	}
	
	public VisualizationType getVisualizationTypeAppliedInGraphEngine(){
		return visualizationTypeFromGraphEngine;
	}
	
	@Override
	public String getInterpretedQuery(){
		// Rebuilds the narration from the current sets before delegating, so parts replaced after
		// construction appear in the result.
		narratedQueryHolder.updateNarratedQuery(dimensionSet.toArray(new Dimension[dimensionSet.size()]),
												measureSet.toArray(new Measure[measureSet.size()]),
												criteriaSet.toArray(new Criteria[criteriaSet.size()]),
												trashedEntitiesDetails);
		return super.getInterpretedQuery();
	}
	
	public void addMeasuresWithChartInfo(Measure[] measures){
		// A fresh set drops the earlier measures before the new array is added in its given order,
		// so this replaces the measures rather than merging them.
		this.measureSet = new LinkedHashSet<Measure>();
		this.addMultipleMeasures(measures);
	}
	
	public void addDimensionsWithChartInfo(Dimension[] dimensions){
		// Same replacement as addMeasuresWithChartInfo, applied to the dimensions.
		this.dimensionSet = new LinkedHashSet<Dimension>();
		this.addMultipleDimensions(dimensions);
	}
	
	public void addCriteriaWithChartInfo(Criteria[] criteria){
		// Same replacement as addMeasuresWithChartInfo, applied to the criteria.
		this.criteriaSet = new LinkedHashSet<Criteria>();
		this.addMultipleCriteria(criteria);
	}
	
	@Override
	public String toString(){
		String newLine = System.getProperty("line.separator");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(super.toString());
		// Adds the graph-engine type after the inherited text, which includes RAZ's own
		// visualization type if the parent prints it.
		stringBuilder.append("visualizationType Applied in GraphEngine: ").append(this.visualizationTypeFromGraphEngine);
		stringBuilder.append(newLine);
		return stringBuilder.toString();
	}
}
