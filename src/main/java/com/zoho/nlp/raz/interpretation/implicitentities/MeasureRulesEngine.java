/*
 * Adds implicit entities to an interpreted query based on its measures: boolean measures become
 * dimensions, a compare-concept measure with no dimensions gets a date dimension, and list queries
 * without explicit functions get a default measure function. When a measure carries an explicit
 * max or min and some dimension holds numeric or duration values, it also adds a Top 1 or Bottom 1
 * ranking criterion. The measure, dimension and criteria sets and the visualization holder are
 * shared with the other rule engines and changed in place.
 */
package com.zoho.nlp.raz.interpretation.implicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.interpreter.VisualizationTypeInfo;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.matchfinder.ImplicitEntityMatchFinder;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.util.NLPUtil;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MeasureRulesEngine extends AbstractRulesEngine {

	public static final String TOP_1_STR = "Top 1";
	public static final String BOTTOM_1_STR = "Bottom 1";

	/**
	 * Does nothing when there are no measures. Two scans first gather flags from all measures and
	 * all dimensions. A per-measure pass then adds entities, and the ranking criterion is added
	 * last so it sees the final state of the criteria set.
	 */
	@Override
	  /*
	    o	if the query contains an explicit max or min function with dimensions having numeric values, 
	    	add Top1 or Bottom1 as criteria
	  */
	public void applyRules(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet, MapperCombination mapperCombination, Map<Integer, QDEntityInfo> idQDEntityMap, VisualizationTypeInfo visualizationType, DBDetails dBDetails) throws Exception {

		   if (measureInfoSet.size() > 0) {
			    Boolean hasExplicitFunctions = Boolean.FALSE;
			    MeasureInfo maxOrMinMeasureInfo = null;
			    Boolean hasMeasuresAsDimension = Boolean.FALSE;
			    for(MeasureInfo eachMeasureInfo : measureInfoSet){
			    	// A non-null column function span marks a function the query stated
			    	// explicitly. Any such measure also turns off the default list-function rule
			    	// below.
			    	if(eachMeasureInfo.getColumnFunctionSpan() != null) {
			    	  hasExplicitFunctions = Boolean.TRUE;
			    	  
					  String measureFunction = eachMeasureInfo.getFunction();
					  if (measureFunction != null 
					    	 && (eachMeasureInfo.getFunction().equals("max") 
						    	|| eachMeasureInfo.getFunction().equals("min"))) {
					    // If several measures use max or min, the one iterated last is kept, so
					    // only one ranking criterion is produced.
					    maxOrMinMeasureInfo = eachMeasureInfo;
					  }
			    	}
			    }
			    
			    for(DimensionInfo eachDimensionInfo : dimensionInfoSet) {
			    	ColumnType colType = eachDimensionInfo.getMetaDataInformation().getColumnType();
			    	// Number, currency, percent, auto and duration columns all count as
			    	// numeric-valued dimensions. For example, a dimension on a CURRENCY column
			    	// sets the flag, while a text column does not.
			    	if( colType != null 
			    		&& ((colType == ColumnType.AUTO || colType == ColumnType.NUMBER 
							|| colType == ColumnType.POSITIVE_NUMBER 
							|| colType == ColumnType.DECIMAL_NUMBER
							|| colType == ColumnType.CURRENCY
							|| colType == ColumnType.PERCENT)
				|| colType == ColumnType.DURATION)) {
				    	hasMeasuresAsDimension = Boolean.TRUE;
			    	}
			    }
			    
			    Iterator<MeasureInfo> iterator = measureInfoSet.iterator();
			    while (iterator.hasNext()) {
					MeasureInfo measureInfo = iterator.next();
					MetaDataInfo metaDataInformation = measureInfo.getMetaDataInformation();
					// Measures without a column ID are skipped by every rule in this loop.
					Long columnID = metaDataInformation.getColumnID();
					  if (columnID != null) {
						    
						    RankedFunction[] rankedFunctions = EntityFunction.getDimensionFunctions(metaDataInformation, null, null, dBDetails);
						    
					    // o Add the boolean measures as dimension with their only dimension function.
					    if (metaDataInformation.getColumnType().equals(ColumnType.BOOLEAN) && rankedFunctions.length == 1) {
					        addDimensionInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, metaDataInformation, rankedFunctions[0].getFunction(), Boolean.FALSE, null, null, dBDetails);
					      
					    } 

					    // Once a date dimension has been added, the dimension set is no longer
					    // empty, so later compare measures in the same pass skip this branch.
					    if (measureInfo.getConceptType() != null 
					    		&& measureInfo.getConceptType().equals(RAZConceptType.COMPARE) 
					    		&& dimensionInfoSet.size() == 0
					    ) {
							
						          RuleEngineUtil.addImplicitDateDimension(measureInfoSet, dimensionInfoSet, criteriaInfoSet, mapperCombination,
										dBDetails);
						          
						    } else if (visualizationType.getVisualizationType() == VisualizationType.LIST 
						        		&& dimensionInfoSet.isEmpty() 
						        		&& !hasExplicitFunctions) {
						        	
									  // The dimension function type is split on whitespace into
									  // tokens that EntityFunction uses to pick the measure's
									  // function for a plain listing.
									  String[] functionTokens = AnalyticsInterpretationUtil.getFunctionTypeInString(Function.DIMENSION).split("\\s+");
						        	  RankedFunction listRankedFunctions = EntityFunction.getMeasureFunction(metaDataInformation, functionTokens, null, dBDetails);
									  measureInfo.setFunction(listRankedFunctions.getFunction());
						    }
					  }
				}
				
		        if (maxOrMinMeasureInfo != null && hasMeasuresAsDimension) {
		        	
		          addTopBottomCriteria(maxOrMinMeasureInfo, criteriaInfoSet, visualizationType);
		        }
		   }
	}

	/**
	 * Adds nothing if any existing criterion already holds a TopBottomCriteria. The outer break
	 * stops the scan at the first match.
	 */
	private void addTopBottomCriteria(MeasureInfo measureInfo, Set<CriteriaInfo> criteriaInfoSet, VisualizationTypeInfo visualizationType) {

		Boolean hasTopBottomCriteria = Boolean.FALSE;
		for(CriteriaInfo criteriaInfo : criteriaInfoSet){
			StandardCriteria[] standCriteriaArr = criteriaInfo.getStdCriteria();
				if(standCriteriaArr != null){
				  for(StandardCriteria standardCriteria: standCriteriaArr) {
				    if(standardCriteria instanceof TopBottomCriteria) {
						hasTopBottomCriteria = Boolean.TRUE;
					break;
				    }
				  }
				}

				if(hasTopBottomCriteria) {
				  break;
				}
		}
		
		if (!hasTopBottomCriteria) {
			
		    String criteriaVal = TOP_1_STR;
			// Only "min" selects Bottom 1. "max", the other function that reaches here, keeps Top
			// 1.
			if(measureInfo.getFunction().equals("min")) {
				criteriaVal = BOTTOM_1_STR;
			}
			
		    DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
		    TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, dateProperty);
		    // The fixed text is parsed as a top/bottom criterion, using the session's time zone,
		    // locale and query language.
		    TranslationQueryDetails transaltionQueryDetails = translationEngine.translate(criteriaVal , ImplicitEntityMatchFinder.getTranslationType(QDCriteriaType.TOP_BOTTOM_CRITERIA), "RAZ", NLPUtil.getQueryLanguage());
		    StandardCriteria transCriteria = null;
		    if (transaltionQueryDetails != null) {
		      if (transaltionQueryDetails.getCriteria() != null) {
		        transCriteria = transaltionQueryDetails.getCriteria();
		      }
		      // If translation yields no criterion, nothing is added and the visualization type
		      // stays unchanged.
		      if (transCriteria != null) {
		    	  
		        Set<String> criterionValuesSet = new LinkedHashSet<>();
		        criterionValuesSet.add(criteriaVal);
		        
		       	// The criterion reuses the measure's column, function and spans, with "ranking" as
		       	// its type and the single Top 1 or Bottom 1 text as its value.
		       	CriteriaInfo topCriteriaInfo = new CriteriaInfo(measureInfo.getMetaDataInformation(), measureInfo.getFunction(), criterionValuesSet,  "ranking",
		      			 Boolean.TRUE, Boolean.FALSE, Boolean.TRUE,  transCriteria, measureInfo.getColumnSpan(), measureInfo.getColumnFunctionSpan(), measureInfo.getColumnFunctionSpan(), null, Boolean.TRUE);
		       	topCriteriaInfo.addCriteriaID(measureInfo.getMetaDataInformation().getUniqueID());
		       	topCriteriaInfo.setColumnType(measureInfo.getColumnType());
		       	topCriteriaInfo.setFunctionRank(measureInfo.getFunctionRank());
		       	criteriaInfoSet.add(topCriteriaInfo);
			    
		        // A ranked single result is shown as a summary rather than a list.
		        visualizationType.setVisualizationType(VisualizationType.SUMMARY);
		      }
		    }
		  }
	}

	
	/**
	 * Returns TRUE when any criterion's IDHolder equals the measure column's IDHolder. Returns
	 * FALSE for a null measure or an empty criteria set.
	 */
	private Boolean isCriteriaColumnUsedForMeasure(MeasureInfo measureInfo, Set<CriteriaInfo> criteriaInfoSet) {
		
		if(measureInfo != null && criteriaInfoSet.size() > 0) {
			IDHolder dimensionIDHolder  = measureInfo.getMetaDataInformation().getIDHolder();
    		Iterator<CriteriaInfo> iterator = criteriaInfoSet.iterator();
    		
    		while(iterator.hasNext()) {
    			CriteriaInfo criteriaInfo = iterator.next();
    			IDHolder criteriaIDHolder  = criteriaInfo.getMetaDataInformation().getIDHolder();
    			
    			if(dimensionIDHolder.equals(criteriaIDHolder)) {
    				return Boolean.TRUE;
    			}
    		}
		}
		return Boolean.FALSE;
	}


	/**
	 * Returns the first measure in the set's iteration order, or null when the set is empty.
	 */
	private MeasureInfo getTopMeasureInfo(Set<MeasureInfo> measureInfoSet) {
		
		Iterator iterator = measureInfoSet.iterator();
	    if (iterator.hasNext()) {
	      return (MeasureInfo) iterator.next();
	    }
		return null;
	}

}
