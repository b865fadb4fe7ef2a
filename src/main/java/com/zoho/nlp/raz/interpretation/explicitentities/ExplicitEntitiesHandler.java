/*
 * Collects explicit criteria, measures and dimensions for one mapper combination into three
 * insertion-ordered sets held by the instance. handledExplicitEntities runs the criteria, measures
 * and dimensions handlers in that order over the same sets, so each handler sees what earlier ones
 * added; the dimension handler reads the criteria to pick date functions. The getters return the
 * sets themselves, so callers see and can change the collected entries.
 */
package com.zoho.nlp.raz.interpretation.explicitentities;

import com.zoho.nlp.dataholder.CriteriaInReportsFormat;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.interpretation.CriteriaContent;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class ExplicitEntitiesHandler {

	/**
	 * LinkedHashSet keeps entries in the order handlers add them, and calling
	 * handledExplicitEntities again on the same instance adds to these sets rather than starting
	 * fresh.
	 */
	private Set<MeasureInfo> measureInfoSet = new LinkedHashSet<MeasureInfo>();
	private Set<DimensionInfo> dimensionInfoSet = new LinkedHashSet<DimensionInfo>();
	private Set<CriteriaInfo> criterionInfoSet = new LinkedHashSet<CriteriaInfo>();

	private static final Logger LOGGER = Logger.getLogger(ExplicitEntitiesHandler.class.getName());
	public void handledExplicitEntities(MapperCombination mapperCombination,Map<Integer, QDEntityInfo> idQDEntityMap, Map<CriteriaContent,CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria,DBDetails dBDetails)throws IOException, Exception
	{
		// Criteria must come first because the dimension handler matches date columns against this
		// criteria set.
		ExplicitCriteriaHandler explicitCriteriaHandler = new ExplicitCriteriaHandler();
		
		explicitCriteriaHandler.addExplicitCriteriaInfo(mapperCombination,idQDEntityMap, rawCriteriaVsTranslatedCriteria,dimensionInfoSet,measureInfoSet,criterionInfoSet,dBDetails);
		ExplicitMeasuresHandler explicitMeasuresHandler =new ExplicitMeasuresHandler();

		 explicitMeasuresHandler.addExplicitMeasuresInfo(mapperCombination,idQDEntityMap,dimensionInfoSet,measureInfoSet,criterionInfoSet,dBDetails);

		 ExplicitDimensionsHandler explicitDimensionsHandler =new ExplicitDimensionsHandler();

		 explicitDimensionsHandler.addExplicitDimensionsInfo(mapperCombination,idQDEntityMap,dimensionInfoSet,measureInfoSet,criterionInfoSet,dBDetails);

	}

	public Set<CriteriaInfo> getExplicitCriteriaInfo(){
		return criterionInfoSet;
	}

	public Set<MeasureInfo> getExplicitMeasuresInfo(){
		return measureInfoSet;
	}

	public Set<DimensionInfo> getExplicitDimensionsInfo(){
		return dimensionInfoSet;
	}
}
