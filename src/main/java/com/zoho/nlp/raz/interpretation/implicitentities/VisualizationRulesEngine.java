/*
 * Runs as the final rule step and turns a LIST visualization into SUMMARY. Every other
 * visualization type is left unchanged.
 */
package com.zoho.nlp.raz.interpretation.implicitentities;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.dataholder.interpreter.VisualizationTypeInfo;

import java.util.Map;
import java.util.Set;

public class VisualizationRulesEngine extends AbstractRulesEngine {

  @Override
  public void applyRules(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet, MapperCombination mapperCombination, Map<Integer, QDEntityInfo> idQDEntityMap, VisualizationTypeInfo visualizationType, DBDetails dBDetails) throws Exception {
      
	  // The type is changed on the shared holder in place, so the caller sees the new type after
	  // this call returns.
	  if(visualizationType.getVisualizationType() == VisualizationType.LIST) {		 
		  visualizationType.setVisualizationType(VisualizationType.SUMMARY);
	  }
	  
  }
  
}
