/*
 * Picks the candidate column metadata offered for the next column slot of an autosuggestion
 * template. getEntityWiseMetaDataInformation is the entry point: for column entities it fetches
 * candidates through getNextMetaDataInformation, logs how long that took, and hands them, with a
 * set of restricted column properties, to AssociatedColumnDetailsFinderUtil. Measures go through
 * getMetaDataInformationAfterApplyingMeaRules, which looks at the functions already in the query
 * and may add dimension candidates next to measures. Every method is static and keeps no state
 * between calls.
 */
package com.zoho.nlp.raz.autosuggestion.suggester;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.autosuggestion.interpretation.ASInterpreter;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelHandler;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.raz.autosuggestion.RAZASUtil;
import com.zoho.nlp.raz.autosuggestion.suggester.column.AssociatedColumnDetailsFinderUtil;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityColumnsFinder{
	
	/**
	 * The fallback at the end is an empty array rather than null, used when the template is not
	 * handled or no candidates come back. "dimension" and the criteria keys return straight from
	 * the refinement call, while "measure" falls through to the final conversion.
	 */
	public static MetaDataInfo[] getEntityWiseMetaDataInformation(MapperCombination mapperCombination, String partialColName, ASSpan[] asSpans, String nextTemplate, Map<String, List<GroupInfo>> templateWiseGroupInfoList, Integer maxColumnsLimit, DBDetails dBDetails) throws Exception {
		List<MetaDataInfo> entityWiseMetaDataInformation = new ArrayList<>();
		Set<ColumnProperty> restrictedColProperties = new HashSet<>();
		// Primary and lookup columns are restricted only when no partial column name has been
		// typed; once text is typed, the set starts empty.
		if(partialColName == null) {
			restrictedColProperties.add(ColumnProperty.PRIMARY);
			restrictedColProperties.add(ColumnProperty.LOOKUP);
		}
		if(RAZUtil.isColumnEntity(nextTemplate)) {
			MetaDataInfo[] nextMetaDataInformation = null;
			// Elapsed time is taken in nanoseconds and logged under a label that names the
			// template, so each template kind shows up separately in the trace.
			Long startTime = System.nanoTime();
			nextMetaDataInformation = getNextMetaDataInformation(nextTemplate, partialColName, mapperCombination, maxColumnsLimit, dBDetails);
			Long endTime = System.nanoTime();
			NLPTracer.updatedModuleTimeLog("Reports API for getting next columns for "+nextTemplate, (endTime - startTime));
			// A null candidate array skips the switch and ends in the empty-array return below.
			if(nextMetaDataInformation != null) {
				switch (nextTemplate) {
					case "dimension": {
						return AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation(nextMetaDataInformation, partialColName, restrictedColProperties, dBDetails);
					}
					case "measure": {
						// The measure helper already applies its own restrictions and refinement,
						// so its result is kept as is and converted to an array at the end rather
						// than refined a second time here.
						entityWiseMetaDataInformation = Arrays.asList(EntityColumnsFinder.getMetaDataInformationAfterApplyingMeaRules(nextMetaDataInformation, mapperCombination, partialColName, asSpans, templateWiseGroupInfoList, maxColumnsLimit, dBDetails));
						break;
					}
					case "numericcriteriakey": {
						// Formula columns are barred for numeric criteria whether or not text was
						// typed: with text the set holds only FORMULA_COLUMN, without it PRIMARY,
						// LOOKUP and FORMULA_COLUMN.
						restrictedColProperties.add(ColumnProperty.FORMULA_COLUMN);
						return AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation(nextMetaDataInformation, partialColName, restrictedColProperties, dBDetails);
					}
					case "datecriteriakey": {
						return AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation(nextMetaDataInformation, partialColName, restrictedColProperties, dBDetails);
					}
					case "stringcriteriakey": {
						return AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation(nextMetaDataInformation, partialColName, restrictedColProperties, dBDetails);
					}
					// Any other column entity leaves the list empty.
					default: {
						break;
					}
				}
			}
		} else if(nextTemplate != null && nextTemplate.equals("column")) {
			Long startTime = System.nanoTime();
			MetaDataInfo[] allMetaDataInformation = ASInterpreter.getAllMetaDataInformation(dBDetails);
			Long endTime = System.nanoTime();
			NLPTracer.updatedModuleTimeLog("Reports API for getting next columns for "+nextTemplate, (endTime - startTime));
			return AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation(allMetaDataInformation, partialColName, restrictedColProperties, dBDetails);
		}
		return entityWiseMetaDataInformation.toArray(new MetaDataInfo[entityWiseMetaDataInformation.size()]);
	}
	
	/**
	 * Collects the functions already used in measure groups and spans, turns them into a list of
	 * entity kinds to offer, gathers candidates for each kind in that order, and refines the
	 * combined list.
	 */
	public static MetaDataInfo[] getMetaDataInformationAfterApplyingMeaRules(MetaDataInfo[] nextMetaDataInformation, MapperCombination mapperCombination, String partialColName, ASSpan[] asSpans, Map<String, List<GroupInfo>> templateWiseGroupInfoList, Integer maxColumnsLimit, DBDetails dBDetails) throws Exception {
		List<GroupInfo> groupInfoList = new ArrayList<>();
		// With a null map the empty list is used; a map lacking a "measure" key yields null, which
		// is passed on as is.
		if(templateWiseGroupInfoList != null) {
			groupInfoList = templateWiseGroupInfoList.get("measure");
		}
		Set<String> existingFunctions = RAZASUtil.extractExistingFunctions(groupInfoList, asSpans);
		List<String> refinedEntities = getEntityTypeForMeasureLocations(existingFunctions);
		List<MetaDataInfo> columnDetailsList = new ArrayList<>();
		// "measure" reuses the candidates the caller already fetched instead of querying again;
		// any other kind is fetched fresh with the same partial text and limit. When both kinds
		// are listed, dimension candidates come first, and nothing here removes duplicates.
		for(int i = 0;i < refinedEntities.size();i++) {
			if(refinedEntities.get(i).equals("measure")) {
				columnDetailsList.addAll(Arrays.asList(nextMetaDataInformation));
			} else {
				MetaDataInfo[] tempColDetails = getNextMetaDataInformation(refinedEntities.get(i), partialColName, mapperCombination, maxColumnsLimit, dBDetails);
				columnDetailsList.addAll(Arrays.asList(tempColDetails));
			}
		}
		Set<ColumnProperty> restrictedColumnProperties = new HashSet<>();
		// With typed text no property is restricted; without it, primary and lookup columns are
		// barred, and formula columns are barred too once at least one function is present.
		if(partialColName == null) {
			if(existingFunctions.size() > 0) {
				restrictedColumnProperties.add(ColumnProperty.FORMULA_COLUMN);
				restrictedColumnProperties.add(ColumnProperty.PRIMARY);
				restrictedColumnProperties.add(ColumnProperty.LOOKUP);
			} else {
				restrictedColumnProperties.add(ColumnProperty.PRIMARY);
				restrictedColumnProperties.add(ColumnProperty.LOOKUP);
			}
		}
		return AssociatedColumnDetailsFinderUtil.getRefinedMetaDataInformation(columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]), partialColName, restrictedColumnProperties, dBDetails);
	}
	
	/**
	 * Sorts each existing function into text-column measure function, total function or other
	 * numeric function, then picks the entity kinds to offer. Worked outcomes: no functions gives
	 * ["measure"]; only text-column functions or only total functions give ["dimension",
	 * "measure"]; a mix of two or more classes, or only other numeric functions, gives
	 * ["measure"].
	 */
	private static List<String> getEntityTypeForMeasureLocations(Set<String> existingFunctions) {
		ArrayList<String> measureEntities = new ArrayList<String>();
		if(existingFunctions.isEmpty()) {
			measureEntities.add("measure");
		} else {
			Iterator iterator = existingFunctions.iterator();
			boolean measureFunOfTextCol = false;
			boolean measureFunOfNumericCol = false;
			boolean totalFunction = false;
			while (iterator.hasNext()) {
				String function = (String) iterator.next();
				// The text-column check runs first and continue skips the total check, so a
				// function matching both counts only as text-column.
				boolean isMeasureFunOfTextCol = EntityFunction.isMeasureFunOfTextCol(function);
				if(isMeasureFunOfTextCol) {
					measureFunOfTextCol = true;
					continue;
				}
				boolean isTotalFunction = EntityFunction.isTotalFunction(function);
				if(isTotalFunction) {
					totalFunction = true;
				} else {
					measureFunOfNumericCol = true;
				}
			}
			// Branch order matters: the mixed cases are tested before the single-class ones, so
			// for example a text-column function plus a total function lands in the second branch
			// and yields only "measure".
			if(measureFunOfNumericCol && totalFunction) {
				measureEntities.add("measure");
			} else if(measureFunOfTextCol && (measureFunOfNumericCol || totalFunction)) {
				measureEntities.add("measure");
			} else if(measureFunOfTextCol) {
				measureEntities.add("dimension");
				measureEntities.add("measure");
			} else if(totalFunction) {
				measureEntities.add("dimension");
				measureEntities.add("measure");
			} else {
				measureEntities.add("measure");
			}
		}
		return measureEntities;
	}
	
	/**
	 * Chooses the data-model query from three regimes: a mapper combination that is null or holds
	 * no entities gets model-wide lists, one with entities and no partial text gets the best
	 * associated columns capped at maxColumnsLimit, and one with partial text gets all associated
	 * columns with no cap. "column" always means every column, and an unrecognized entity gives an
	 * empty array.
	 */
	public static MetaDataInfo[] getNextMetaDataInformation(String entity, String partialEnteredQuery, MapperCombination mapperCombination, Integer maxColumnsLimit, DBDetails dBDetails) throws Exception {
        Long startTime = System.currentTimeMillis();
		List<MetaDataInfo> columnDetails = new ArrayList<>();
		// The null test must come first, since comparing a null Integer with 0 would unbox it and
		// throw NullPointerException.
		Integer prevColDetailsCount = getMapperEntitiesSize(mapperCombination);
		if(prevColDetailsCount == null || prevColDetailsCount == 0) {
			switch (entity) {
				case "column": {
					columnDetails = Arrays.asList(DataModelAPI.getAllColumns(dBDetails));
					break;
				}
				case "dimension": {
					columnDetails = RAZDataModelAPI.getAllBestDimensions(dBDetails);
					break;
				}
				case "measure": {
					columnDetails = RAZDataModelAPI.getAllBestMeasures(dBDetails);
					break;
				}
				case "datecriteriakey": {
					columnDetails = Arrays.asList(DataModelAPI.getMetaCandidatesByType(DataModelUtil.getDateDimensionColumnTypes(), dBDetails));
					break;
				}
				// In this regime numericcriteriakey and stringcriteriakey also land here and
				// produce no candidates.
				default: {
					break;
				}
			}
		} else {
			if(partialEnteredQuery == null) {
				switch (entity) {
					case "column": {
						columnDetails = Arrays.asList(DataModelAPI.getAllColumns(dBDetails));
						break;
					}
					case "dimension": {
						// The trailing flag is FALSE for dimensions and measures and TRUE for
						// every criteria key.
						columnDetails = RAZDataModelAPI.getBestAssociatedColumnsLimitByCount(mapperCombination, RAZUtil.getDimensionColumnTypes(), RAZEntityType.DIMENSION, maxColumnsLimit, Boolean.FALSE, dBDetails);
						break;
					}
					case "measure": {
						columnDetails = RAZDataModelAPI.getBestAssociatedColumnsLimitByCount(mapperCombination, RAZUtil.getMeasureColumnTypes(), RAZEntityType.MEASURE, maxColumnsLimit, Boolean.FALSE, dBDetails);
						break;
					}
					case "datecriteriakey": {
						columnDetails = RAZDataModelAPI.getBestAssociatedColumnsLimitByCount(mapperCombination, DataModelUtil.getDateDimensionColumnTypes(), RAZEntityType.DATE_CRITERIA, maxColumnsLimit, Boolean.TRUE, dBDetails);
						break;
					}
					case "numericcriteriakey": {
						columnDetails = RAZDataModelAPI.getBestAssociatedColumnsLimitByCount(mapperCombination, DataModelHandler.getNumberMeasureColumnTypes(), RAZEntityType.NUMERIC_CRITERIA, maxColumnsLimit, Boolean.TRUE, dBDetails);
						break;
					}
					case "stringcriteriakey": {
						columnDetails = RAZDataModelAPI.getBestAssociatedColumnsLimitByCount(mapperCombination, DataModelUtil.getTextDimensionColumnTypes(), RAZEntityType.STRING_CRITERIA, maxColumnsLimit, Boolean.TRUE, dBDetails);
						break;
					}
					default: {
						break;
					}
				}
			} else {
				switch (entity) {
					case "column": {
						columnDetails = Arrays.asList(DataModelAPI.getAllColumns(dBDetails));
						break;
					}
					case "dimension": {
						columnDetails = RAZDataModelAPI.getAssociatedColumns(mapperCombination, RAZUtil.getDimensionColumnTypes(), RAZEntityType.DIMENSION, dBDetails);
						break;
					}
					case "measure": {
						columnDetails = RAZDataModelAPI.getAssociatedColumns(mapperCombination, RAZUtil.getMeasureColumnTypes(), RAZEntityType.MEASURE, dBDetails);
						break;
					}
					case "datecriteriakey": {
						columnDetails = RAZDataModelAPI.getAssociatedColumns(mapperCombination, DataModelUtil.getDateDimensionColumnTypes(), RAZEntityType.DATE_CRITERIA, dBDetails);
						break;
					}
					case "numericcriteriakey": {
						columnDetails = RAZDataModelAPI.getAssociatedColumns(mapperCombination, DataModelHandler.getNumberMeasureColumnTypes(), RAZEntityType.NUMERIC_CRITERIA, dBDetails);
						break;
					}
					case "stringcriteriakey": {
						columnDetails = RAZDataModelAPI.getAssociatedColumns(mapperCombination, DataModelUtil.getTextDimensionColumnTypes(), RAZEntityType.STRING_CRITERIA, dBDetails);
						break;
					}
					default: {
						break;
					}
				}
			}
		}
		return columnDetails.toArray(new MetaDataInfo[columnDetails.size()]);
	}
	
	/**
	 * Null stands for a missing mapper combination; the caller treats it the same as zero
	 * entities.
	 */
	private static Integer getMapperEntitiesSize(MapperCombination mapperCombination) {
		if(mapperCombination == null) {
			return null;
		}
		return mapperCombination.getNumberOfEntities();
	}
}
