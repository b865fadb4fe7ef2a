/*
 * Adjusts an interpreted query's measures, dimensions and visualization type for each wh-question
 * entity in the id-to-entity map. applyRules dispatches on the wh type. WHERE, WHEN, WHICH and WHO
 * switch the view to summary. HOW_MANY and HOW_MUCH first drop a measure whose column also carries
 * a numeric criterion, then may pick a single-value widget, and HOW_MANY may also add a dimension
 * for a related column. The helpers change the passed sets and the VisualizationTypeInfo in place,
 * so a wh entity handled later in the loop sees what earlier ones changed.
 */
package com.zoho.nlp.raz.interpretation.implicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.core.QDWhType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.interpreter.VisualizationTypeInfo;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.matchfinder.ImplicitEntityMatchFinder;
import com.zoho.nlp.wh.WhType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

/**
 * Rules engine whose only entry point is applyRules; every other method here is a private helper
 * driven from it.
 */
public class WhRulesEngine extends AbstractRulesEngine {

	/**
	 * Walks the map in its own key order and skips every entry that is not a QDWhType. Each
	 * matching wh type calls its helpers in a fixed order: set changes come before
	 * updateVisualizationType, because that method reads the current measure and dimension counts.
	 */
	@Override
	public void applyRules(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
			Set<CriteriaInfo> criteriaInfoSet, MapperCombination mapperCombination,
			Map<Integer, QDEntityInfo> idQDEntityMap, VisualizationTypeInfo visualizationType, DBDetails dBDetails) throws Exception {

		for (Integer key : idQDEntityMap.keySet()) {

			QDEntityInfo qdEntityInfo = idQDEntityMap.get(key);

			if (qdEntityInfo instanceof QDWhType) {

				QDWhType qDWhType = (QDWhType) qdEntityInfo;

				WhType whType = qDWhType.getWhType();			

				if (qDWhType.getWhType() != null && whType != null) {

					switch (whType) {

					// Where and when only switch the visualization to summary.
					case WHERE :
					case WHEN  : updateVisualizationType(whType, visualizationType, measureInfoSet, dimensionInfoSet, criteriaInfoSet);
					break;

					// Handle how many we have to choose a dimension and make it displayed in visualtype.
					case HOW_MANY  : removeMeasureOfNumericFilter(measureInfoSet, criteriaInfoSet, mapperCombination, idQDEntityMap);
					// Captured after the numeric-filter measure is removed but before
					// updateVisualizationType may switch to WIDGET, so addDimensionforHowMany can
					// restore this value when a numeric dimension is present.
					VisualizationType existingVisualizationType =  visualizationType.getVisualizationType();
					updateVisualizationType(whType, visualizationType, measureInfoSet, dimensionInfoSet, criteriaInfoSet);
					Span[] relatedNERSpans = qDWhType.getRelatedNERSpans();
					// A null span means no related column was found among the wh entity's NER
					// spans, and no dimension is added.
					Span relatedMeasure = ImplicitEntityMatchFinder.getRelatedColumnSpan(relatedNERSpans);
					if(relatedMeasure != null) {
						QDEntityInfo relatedqdEntityInfo =  ImplicitEntityMatchFinder.getQDEntityInfo(relatedMeasure, idQDEntityMap);
						if(relatedqdEntityInfo != null) {
							addDimensionforHowMany(measureInfoSet, dimensionInfoSet, criteriaInfoSet, relatedqdEntityInfo, mapperCombination, 
									existingVisualizationType, visualizationType, dBDetails);
						}
					}
					break;


					case WHO : rulesForWHTypeWho(qdEntityInfo, mapperCombination,dimensionInfoSet, measureInfoSet, criteriaInfoSet,
							idQDEntityMap, Boolean.FALSE, dBDetails);
					updateVisualizationType(whType, visualizationType, measureInfoSet, dimensionInfoSet, criteriaInfoSet);
					break;

					case HOW_MUCH : removeMeasureOfNumericFilter(measureInfoSet, criteriaInfoSet, mapperCombination, idQDEntityMap);
					updateVisualizationType(whType, visualizationType, measureInfoSet, dimensionInfoSet, criteriaInfoSet);
					break;

					// WHICH looks for a span of a date function tied to a dimension and resolves
					// it to its entity through the id map.
					case WHICH : Span[] relatedSpans = qDWhType.getRelatedNERSpans();
					Span relatedDim = ImplicitEntityMatchFinder.getRelatedDateFnForDimension(relatedSpans);
					if(relatedDim != null) {
						QDEntityInfo relatedqdEntityInfo =  ImplicitEntityMatchFinder.getQDEntityInfo(relatedDim, idQDEntityMap);
						if(relatedqdEntityInfo != null) {
							Integer id = relatedqdEntityInfo.getId();
							// Only the first dimension whose metadata unique id equals the related
							// entity's id is set to PLAIN usage, and the loop then stops; with no
							// match, nothing changes.
							for(DimensionInfo eachDimensionInfo : dimensionInfoSet) {
								if(id != null && eachDimensionInfo.getMetaDataInformation().getUniqueID() != null &&  
										eachDimensionInfo.getMetaDataInformation().getUniqueID().equals(id)) {
									eachDimensionInfo.setUsageType(ColumnType.PLAIN);
									break;
								}
							}
						}
					}
					updateVisualizationType(whType, visualizationType, measureInfoSet, dimensionInfoSet, criteriaInfoSet);
					break;

					default : break;
					}
				}
			}
		}

	}



	/**
	 * WHEN, WHICH, WHERE and WHO always set SUMMARY. HOW_MANY and HOW_MUCH set WIDGET only for a
	 * single value: with one measure and no dimensions it becomes WIDGET, while two measures or
	 * any dimension leave the type unchanged. Any other wh type leaves it unchanged.
	 */
	private void updateVisualizationType(WhType whType, VisualizationTypeInfo visualizationType,
			Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet) {
		if ((whType == WhType.WHEN) ||
				(whType == WhType.WHICH) ||
				(whType == WhType.WHERE) || 
				(whType == WhType.WHO)) {                   

			visualizationType.setVisualizationType(VisualizationType.SUMMARY);
		}
		else if(((whType == WhType.HOW_MANY) || (whType == WhType.HOW_MUCH))
				&& (measureInfoSet.size() == 1) &&
				(dimensionInfoSet.isEmpty())) {
			visualizationType.setVisualizationType(VisualizationType.WIDGET);
		}
	}


	/**
	 * Acts only when the wh entity resolves to mapper entity information and the map holds exactly
	 * one wh entity, so a question with two wh words is left alone.
	 */
	private void rulesForWHTypeWho(QDEntityInfo qdEntityInfo, MapperCombination mapperCombination,
			Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criteriaInfoSet, 
			Map<Integer, QDEntityInfo> idQDEntityMap, Boolean handleOnlyExplicitEntities, DBDetails dBDetails) {

		// When the only dimension is the wh entity's column and there are criteria but no measures,
		// replace that dimension with one for its whole table.
		EntityInfo whEntityInformation = ImplicitEntityMatchFinder.getEntityinformation(qdEntityInfo, mapperCombination);

		int numberOfWhEntities = getNumberOfWhEntities(idQDEntityMap);

		if(whEntityInformation != null && numberOfWhEntities == 1) {

			Long  whEntityTableId = whEntityInformation.getMetaDataInformation().getTableID();
			Long  whEntityColumnId = whEntityInformation.getMetaDataInformation().getColumnID();
			Long whEntityClusterId = whEntityInformation.getMetaDataInformation().getClusterID();
			
			DimensionInfo whDimensionInfo = null;
			DimensionInfo sameTableDimensionInfo =  null;
			Boolean hasSameTable = Boolean.FALSE;

			// If several dimensions match, the last one in set iteration order wins. Matching is
			// by column id for the wh dimension and by table id for the others.
			for (DimensionInfo dimensionInfo : dimensionInfoSet) {

				Long  currentColumnId =  dimensionInfo.getMetaDataInformation().getColumnID();
				if(currentColumnId != null && currentColumnId.equals(whEntityColumnId)) {
					whDimensionInfo = dimensionInfo;
				}
				else {
					if(dimensionInfo.getMetaDataInformation().getTableID().equals(whEntityTableId)) {
						sameTableDimensionInfo = dimensionInfo;
						hasSameTable = Boolean.TRUE;
					}
				}
			}

			// applyRules passes FALSE here, so from that path the replacement below is always
			// considered.
			if(!handleOnlyExplicitEntities) {

				// Requires that the wh column's dimension is the only dimension, for example a WHO
				// question with one criterion and no measures.
				if(whDimensionInfo != null && dimensionInfoSet.size() == 1) {
					if(criteriaInfoSet.size() > 0 && measureInfoSet.isEmpty()) {           
						MetaDataInfo tableMeta = DataModelAPI.getMetaDataInfo(dBDetails,whEntityClusterId, whDimensionInfo.getMetaDataInformation().getTableID(), null);
						// Table-level metadata is fetched with a null column id and the same
						// cluster and table, so the new dimension covers the whole table rather
						// than one column.
						DimensionInfo tableDimensionInfo = new DimensionInfo(tableMeta, null, Boolean.FALSE, Boolean.FALSE, null, null);                               
						dimensionInfoSet.add(tableDimensionInfo);
						dimensionInfoSet.remove(whDimensionInfo);
					}
				}
			}
		}
	}





	/**
	 * Adds a dimension only when at least one numeric criterion exists and the mapper's dimension
	 * entity count equals numberOfEntities. That count is 1 when the related entity is a
	 * QDDimension, otherwise 0. So a related measure or table adds nothing once the mapper already
	 * has any dimension.
	 */
	private void addDimensionforHowMany(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
			Set<CriteriaInfo> criteriaInfoSet, QDEntityInfo relatedqdEntityInfo, MapperCombination mapperCombination,
			VisualizationType existingVisualizationType, VisualizationTypeInfo visualizationType, DBDetails dBDetails) {

		int numberOfEntities = 0;

		if(relatedqdEntityInfo instanceof QDDimension) {
			numberOfEntities = 1;
		}

		EntityInfo[] dimensionEntityInformationArr = mapperCombination.getEntityInfoArr(RAZQDEntityType.DIMENSION);
		HashSet<Long> numericCriteriaIds = getNumericCriteriaIdsArr(criteriaInfoSet); // Get Numeric criteria;

		if(numericCriteriaIds.size() > 0 && dimensionEntityInformationArr.length == numberOfEntities  ) {   // Group by count with numeric criteria

			MetaDataInfo existingMetaDataInformation = null;

			//1. Scenario using the related entity itself when it is a column
			EntityInfo relatedEntityInformation = ImplicitEntityMatchFinder.getEntityinformation(relatedqdEntityInfo, mapperCombination);
			// Assumes the related entity resolves to mapper entity information.
			MetaDataInfo currentMetaDataInformation = relatedEntityInformation.getMetaDataInformation();

			// A non-null column id means the related entity is a column and is used directly.
			if(currentMetaDataInformation.getColumnID() != null) {
				existingMetaDataInformation = currentMetaDataInformation;
			}
			else { //2. Scenario using the matching measure's column because the selected entity is a table
				// When several measures share the related entity's unique id, the last one in
				// iteration order is used.
				for(MeasureInfo measureInfo : measureInfoSet) {

					// Compare the related entity id with measure id.
					MetaDataInfo currentMeasureInfoMetaDataInformation =  getMetaDataInformation(relatedqdEntityInfo, measureInfo);
					if(currentMeasureInfoMetaDataInformation != null && currentMeasureInfoMetaDataInformation.getColumnID() != null) {
						existingMetaDataInformation = currentMeasureInfoMetaDataInformation;
					}
				}
			}

			// The metadata is reloaded from the data model and only the top-ranked dimension
			// function is used. If no function is ranked, no dimension is added.
			if(existingMetaDataInformation != null) {
				// Add the column as a dimension using its top-ranked dimension function
				MetaDataInfo updatedMetaDataInformation = DataModelAPI.getMetaDataInfo(dBDetails, existingMetaDataInformation.getClusterID(),
						existingMetaDataInformation.getTableID(), existingMetaDataInformation.getColumnID());
				RankedFunction[] rankedFunctions = EntityFunction.getDimensionFunctions(updatedMetaDataInformation, 
						null, null, dBDetails);
				if (rankedFunctions.length > 0) {                    		
					DimensionInfo dimensionInfo = new DimensionInfo(updatedMetaDataInformation,rankedFunctions[0].getFunction(),
							Boolean.FALSE, Boolean.FALSE, null,null);                       	
					dimensionInfo.setColumnType(updatedMetaDataInformation.getColumnType());
					dimensionInfoSet.add(dimensionInfo);                        	                                            
				}    
			}
		}

		// Runs even when no dimension was added. Any dimension of a numeric-like column type
		// (number, positive, decimal, currency, percent or auto) restores the type captured before
		// updateVisualizationType, which undoes a WIDGET switch for a grouped count.
		if(dimensionInfoSet != null) {
			for(DimensionInfo dimensionInfo : dimensionInfoSet) {
				ColumnType dimensionColumnType = dimensionInfo.getColumnType();
				if(dimensionColumnType  == ColumnType.NUMBER || dimensionColumnType  == ColumnType.POSITIVE_NUMBER || 
						dimensionColumnType  == ColumnType.DECIMAL_NUMBER || dimensionColumnType == ColumnType.CURRENCY || 
						dimensionColumnType == ColumnType.PERCENT || dimensionColumnType == ColumnType.AUTO) {
					if(existingVisualizationType == visualizationType.getVisualizationType()) {
						continue;
					}
					visualizationType.setVisualizationType(existingVisualizationType);
				}
			}          	
		}
	}

	/**
	 * Returns the measure's metadata only when its unique id equals the related entity's id; on
	 * any null id or a mismatch it returns null.
	 */
	private MetaDataInfo getMetaDataInformation(QDEntityInfo relatedqdEntityInfo, MeasureInfo measureInfo) {
		Integer id = relatedqdEntityInfo.getId();
		MetaDataInfo resultantMetaDataInfo = null;
		if(measureInfo != null && id != null && measureInfo.getMetaDataInformation().getUniqueID() != null &&  
				measureInfo.getMetaDataInformation().getUniqueID().equals(id)) {
			resultantMetaDataInfo = measureInfo.getMetaDataInformation();
		}
		return resultantMetaDataInfo;
	}


	/**
	 * Removes at most one measure: the first, in set iteration order, whose column id is also the
	 * column of a numeric criterion. For example, a criterion "amount > 100" on column 7 removes
	 * the measure on column 7. The iterator's remove avoids a ConcurrentModificationException
	 * while looping over the set.
	 */
	private void removeMeasureOfNumericFilter(Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criteriaInfoSet,
			MapperCombination mapperCombination, Map<Integer, QDEntityInfo> clonedIDQDEntityMap) {

		HashSet<Long> numericCriteriaIds = getNumericCriteriaIdsArr(criteriaInfoSet); // Get Numeric criteria;
		if(numericCriteriaIds.size() > 0) { // how many with numeric criteria
			for (Iterator<MeasureInfo> iterator = measureInfoSet.iterator(); iterator.hasNext();) {
				MeasureInfo measureInfo = iterator.next();
				Long  measureColumnId =  measureInfo.getMetaDataInformation().getColumnID();
				if(measureColumnId != null && numericCriteriaIds.contains(measureColumnId)) {
					iterator.remove();
					break;
				}
			}
		}
	}


	/**
	 * Returns the column ids of NUMERIC_CRITERIA criteria, with duplicates merged by the set; with
	 * no numeric criteria the set is empty, which both callers treat as nothing to do.
	 */
	private HashSet<Long> getNumericCriteriaIdsArr(Set<CriteriaInfo> criteriaInfoSet) {
		HashSet<Long> numericCriteriaIds = new HashSet<Long>();
		for(CriteriaInfo criteriaInfo : criteriaInfoSet) {
			if(criteriaInfo.getQDCriteriaType() == QDCriteriaType.NUMERIC_CRITERIA) {
				numericCriteriaIds.add(criteriaInfo.getMetaDataInformation().getColumnID());
			}
		}		
		return numericCriteriaIds;
	}

	/**
	 * Counts every QDWhType value in the map, including the one being processed.
	 */
	private int getNumberOfWhEntities(Map<Integer, QDEntityInfo> idQDEntityMap) {
		int numberOfWhEntities = 0;
		for (Map.Entry<Integer, QDEntityInfo> entry : idQDEntityMap.entrySet()) {
			QDEntityInfo  entityInfo = entry.getValue();
			if(entityInfo instanceof QDWhType) {
				numberOfWhEntities++;
			}
		}		
		return numberOfWhEntities;
	}	
}
