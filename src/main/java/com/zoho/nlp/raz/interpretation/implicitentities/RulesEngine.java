/*
 * Runs the implicit-entity rule engines in a fixed order over the same shared sets and
 * visualization holder, so each engine sees what the earlier ones added or changed. Criteria rules
 * run first, then dimension, measure, wh-question and forecast/trend rules. Visualization rules
 * run last so that their LIST-to-SUMMARY switch happens after every rule that tests for LIST.
 */
package com.zoho.nlp.raz.interpretation.implicitentities;

import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.dataholder.interpreter.VisualizationTypeInfo;

import java.util.Map;
import java.util.Set;

public class RulesEngine {
	
  public RulesEngine() {
  
  }
  
  public void applyRules(Set<MeasureInfo> measureInfoSet,
		  				 Set<DimensionInfo> dimensionInfoSet, 
		  				 Set<CriteriaInfo> criteriaInfoSet, 
		  				 MapperCombination mapperCombination,
		  				 Map<Integer, QDEntityInfo> idQDEntityMap, 
		  				 VisualizationTypeInfo visualizationType,
		  				 DBDetails dBDetails) throws Exception {
	  /*
	   * 	 Criteria, Dimension, Measure Rules
	   */
	  CriteriaRulesEngine criteriaRulesEngine = new CriteriaRulesEngine();
	  criteriaRulesEngine.applyRules(measureInfoSet, dimensionInfoSet, criteriaInfoSet, mapperCombination, idQDEntityMap, visualizationType, dBDetails);
	    
	  DimensionRulesEngine dimensionRulesEngine = new DimensionRulesEngine();
	  dimensionRulesEngine.applyRules(measureInfoSet, dimensionInfoSet, criteriaInfoSet, mapperCombination, idQDEntityMap, visualizationType, dBDetails);
	    
	  MeasureRulesEngine measureRulesEngine = new MeasureRulesEngine();
	  // Measure rules run after dimension rules, so their empty-dimension checks see any
	  // dimensions the earlier engines added.
	  measureRulesEngine.applyRules(measureInfoSet, dimensionInfoSet, criteriaInfoSet, mapperCombination, idQDEntityMap, visualizationType, dBDetails);
	  /*
	   * wh question related rules
	   */
	  WhRulesEngine whRulesEngine = new WhRulesEngine();
	  whRulesEngine.applyRules(measureInfoSet, dimensionInfoSet, criteriaInfoSet, mapperCombination, idQDEntityMap, visualizationType, dBDetails);
	  
	  /*
	   * Forecast and trend rules
	   */ 
	  ForecastAndTrendRulesEngine forecastRulesEngine = new ForecastAndTrendRulesEngine();
	  forecastRulesEngine.applyRules(measureInfoSet, dimensionInfoSet, criteriaInfoSet, mapperCombination, idQDEntityMap, visualizationType, dBDetails);
	  
	  /*
	   * Visualization rules
	   */
	  VisualizationRulesEngine commonRulesEngine = new VisualizationRulesEngine();
	  // This must stay last. Any engine that runs after it would no longer see a LIST
	  // visualization type.
	  commonRulesEngine.applyRules(measureInfoSet, dimensionInfoSet, criteriaInfoSet, mapperCombination, idQDEntityMap, visualizationType, dBDetails);

  }
}
