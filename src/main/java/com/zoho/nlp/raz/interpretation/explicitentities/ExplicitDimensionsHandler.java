/*
 * Turns each dimension entity of a mapper combination into dimension entries, and in some cases
 * measure or criteria entries, inside the three sets the caller passes in.
 * addExplicitDimensionsInfo computes query-wide flags once (no measures, top/bottom, string or
 * date criteria), then hands each dimension to handleDimensionLocation. That method gathers the
 * column type, ranked functions and query tokens and passes them to processDimensionLocation.
 * processDimensionLocation may add the whole table and stop, or resolve a column for a table
 * match, adjust functions for the FREQUENT and DISTRIBUTION concepts, and then add one entity per
 * ranked function. The sets are changed in place, and criteria already in the set steer date
 * functions, so criteria must be filled before this runs.
 */
package com.zoho.nlp.raz.interpretation.explicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.mapper.AnalyticsEntityInfo;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.EntityCategory;
import com.zoho.nlp.raz.MapperEngineUtil;
import com.zoho.nlp.raz.concepts.RAZConceptType;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.util.RAZUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

public class ExplicitDimensionsHandler extends AbstractExplicitEntitiesHanlder {

	/**
	 * When non-null, its metadata supplies the ranked functions for a DATE dimension that has no
	 * explicit function tokens.
	 */
	private EntityInfo dateFunctionEntityInformation = null;

	public ExplicitDimensionsHandler() {
		super();
	}

	/**
	 * The flags are computed once and shared by every dimension. Each pass also builds, with
	 * removeSpecifiedEntityInfo for index i, the array that processDimensionLocation gives
	 * MapperEngineUtil.getPossibleEntityType in place of the full dimension array.
	 */
	public void addExplicitDimensionsInfo(MapperCombination mapperCombination, Map<Integer,QDEntityInfo> idWiseQueryDetails, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criterionInfoSet,DBDetails dBDetails)throws IOException, Exception
	{
		AnalyticsEntityInfo[] dimensionEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);

		AnalyticsEntityInfo[] measureEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);

		AnalyticsEntityInfo[] criteriaEntityInformationArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
		Boolean areEmptyMeasures = Boolean.FALSE;
		Boolean containsTopBotCriteria = containsCriteriaType(criteriaEntityInformationArr, "topbottom");
		Boolean containsStringCriteria = containsCriteriaType(criteriaEntityInformationArr, "criteria");
		Boolean containsDateCriteria = containsCriteriaType(criteriaEntityInformationArr, "datecriteria");
		// With no measures and no top/bottom criteria, every ranked function of every dimension
		// goes through addEntity with "dimension" as the preferred entity.
		if (measureEntityInformationArr.length == 0) {
			areEmptyMeasures = Boolean.TRUE;
		}
		for (int i = 0; i < dimensionEntityInformationArr.length; i++){
			EntityInfo[] refinedDimensionEntityInfoArr = removeSpecifiedEntityInfo(dimensionEntityInformationArr,i);

			EntityInfo dimensionEntityInformation = dimensionEntityInformationArr[i];
			Boolean ignoreNarration = dimensionEntityInformation.getIgnoreNarration();
			handleDimensionLocation(
				dimensionEntityInformation.getMetaDataInformation(), 
				dimensionInfoSet, 
				measureInfoSet, 
				criterionInfoSet, 
				idWiseQueryDetails, 
				areEmptyMeasures, 
				containsTopBotCriteria, 
				measureEntityInformationArr, 
				dimensionEntityInformationArr,
				refinedDimensionEntityInfoArr,
				criteriaEntityInformationArr ,
				dBDetails,
				containsDateCriteria,
				containsStringCriteria,
				ignoreNarration
			);
		}
	}

	private void handleDimensionLocation(
		MetaDataInfo metaDataInformation, 
		Set<DimensionInfo> dimensionInfoSet, 
		Set<MeasureInfo> measureInfoSet, 
		Set<CriteriaInfo> criterionInfoSet, 
		Map<Integer,QDEntityInfo> idWiseQueryDetails, 
		Boolean areEmptyMeasures, 
		Boolean containsTopBotCriteria, 
		EntityInfo[] measureEntityInfoArr,
		EntityInfo[] dimensionEntityInfoArr,
		EntityInfo[] refinedDimensionEntityInfoArr,
		EntityInfo[] criteriaEntityInfoAr,
		DBDetails dBDetails,
		Boolean containsDateCriteria,
		Boolean containsStringCriteria,
		Boolean ignoreNarration
	)throws Exception
	{
		// A null column ID means the match is a table, not a column, so formulaColumn stays FALSE
		// and the column type stays null here.
		Long columnID = metaDataInformation.getColumnID();
		Boolean formulaColumn = Boolean.FALSE;
		ColumnType locationColumnType = null;

		if(columnID != null)
		{
			ColumnProperty locationColumnProperty = metaDataInformation.getColumnProperty();
			locationColumnType=metaDataInformation.getColumnType();
			formulaColumn = isFormulaColumn(locationColumnProperty);
		}

		List<RankedFunction> rankedFunctions = getRankedFunctions(criterionInfoSet, metaDataInformation);

		Integer dimensionID = metaDataInformation.getUniqueID();
		// The query-details map must hold an entry for this unique ID; otherwise currEntity is
		// null and getSpan throws a NullPointerException.
		QDEntityInfo currEntity = idWiseQueryDetails.get(dimensionID);
		String[] functionTokens = null;
		String[][] sortTokens = (String[][]) null;

		Span span = currEntity.getSpan();
		RAZConceptType conceptType = null;
		// Only QDDimension entries carry function tokens, sort tokens and a concept; for other
		// types these stay null, which later counts as no explicit function and no concept.
		if(currEntity instanceof QDDimension){
			QDDimension qdDimension = (QDDimension) currEntity;
			functionTokens = qdDimension.getFunctionTokens();
			sortTokens = qdDimension.getSortTokens();

			conceptType = qdDimension.getConcept();
		}
		// Both flags are recomputed over the whole query map for each dimension.
		Boolean containsMultipleDimensionsOrMeasures = containsMultipleDimensionsOrMeasures(idWiseQueryDetails);

		Boolean containsDimensionAndMeasure = containsDimensionAndMeasure(idWiseQueryDetails);
		processDimensionLocation(metaDataInformation,formulaColumn, locationColumnType, rankedFunctions, dimensionInfoSet, measureInfoSet, criterionInfoSet, sortTokens,span,areEmptyMeasures,containsTopBotCriteria,functionTokens,measureEntityInfoArr,dimensionEntityInfoArr,refinedDimensionEntityInfoArr,criteriaEntityInfoAr,containsMultipleDimensionsOrMeasures,dBDetails,conceptType,containsDateCriteria,containsStringCriteria,containsDimensionAndMeasure,ignoreNarration);
	}

	/**
	 * Returns the list from the Function rank stage, unless the column is DATE and a criterion
	 * uses the same column and table. In that case the list becomes one function translated from
	 * the criterion type, with rank 1 and no span. For example, a top entry ranked 1.0 is kept,
	 * while a top entry ranked 0.8 is replaced.
	 */
	private List<RankedFunction> getRankedFunctions(Set<CriteriaInfo> criteriaInfoSet,MetaDataInfo columnDetails) {
		FunctionRank functionRankHolder = (FunctionRank) columnDetails.getRank(RankStage.Function);
		List<RankedFunction> rankedFunctionsList = functionRankHolder.getFunctionRank();

		RankedFunction orgRankedFunction = null;
		if(rankedFunctionsList.size() > 0) 
		{
			orgRankedFunction = rankedFunctionsList.get(0);
		}
		// An empty rank list also leaves override enabled.
		Boolean overrideExistingFunction = true;
		if(orgRankedFunction != null && orgRankedFunction.getFunctionRank() == 1) 
		{
			overrideExistingFunction = false;
		}

		/**
		 * In case of a date column, if the same column is used for criteria, then we should give prority to the filtering type specified as function
		 * Eg: 
		 * order date on June 2012 as a dimension column leads to year(order date) and month(order date) if not corrected by the same column in the filtering criteria
		 */
		Long columnID = columnDetails.getColumnID();
		if(columnID != null)
		{
			if(columnDetails.getColumnType() == ColumnType.DATE) 
			{
				String dimColName = columnDetails.getColumnName();
				String dimTableName = columnDetails.getTableName();
				// Every criterion is checked, and each match rebuilds the list, so with several
				// matching criteria the last one decides the function.
				Iterator iterator = criteriaInfoSet.iterator();
				
				while ( iterator.hasNext() ) 
				{
					CriteriaInfo criteriaInfo = (CriteriaInfo) iterator.next();
					String criteriaColName = criteriaInfo.getColumnName();
					String criteriaTableName = criteriaInfo.getTableName();
					/**
					 * If they contain same date column, override the function in ranked functions 
					 */
					if(dimColName.equals(criteriaColName) && dimTableName.equals(criteriaTableName)) 
					{
						String criteriaFunction = criteriaInfo.getCriteriaType();
						String translatedCriteriaFunction = AnalyticsInterpretationUtil.getDimensionFunctionUsingDateCriteriaType(criteriaFunction);
						
						if(overrideExistingFunction) 
						{
							// The null span matters later: in the DISTRIBUTION branch, a
							// non-default function with no span causes the list to be replaced.
							RankedFunction rankedFunction = new RankedFunction(translatedCriteriaFunction, null, 1d, Boolean.TRUE);
							rankedFunctionsList = new ArrayList<RankedFunction>();
							rankedFunctionsList.add(rankedFunction);
						}
					}
				}
			}
		}

		return rankedFunctionsList;
	}

	/**
	 * A null array and an empty array both count as no explicit function.
	 */
	private Boolean isExplicitFunctionAbsent(String[] functionTokens){
		if(functionTokens == null){
			return Boolean.TRUE;
		}
		if(functionTokens.length == 0){
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	/**
	 * Two or more dimensions with no top/bottom criteria gives TRUE. A single dimension gives
	 * FALSE whatever the criteria.
	 */
	private Boolean canTreatTableAsMeasure(EntityInfo[] dimensionEntityInfoArr,Boolean containsTopBotCriteria){
				/**
				 * A table can be treated as a measure when there is more than one dimension
				 * and no top/bottom criteria is present.
				 */
				if(dimensionEntityInfoArr.length > 1){
						if(containsTopBotCriteria){
							return Boolean.FALSE;
						}
						return Boolean.TRUE;
				}
				return Boolean.FALSE;
		}
	private void processDimensionLocation(
		MetaDataInfo metaDataInformation, 
		Boolean formulaColumn, 
		ColumnType columnType, 
		List<RankedFunction> rankedFunctions, 
		Set<DimensionInfo> dimensionInfoSet, 
		Set<MeasureInfo> measureInfoSet, 
		Set<CriteriaInfo> criterionInfoSet, 
		String[][] sortTokens,
		Span colSpan,
		Boolean areEmptyMeasures, 
		Boolean containsTopBotCriteria, 
		String[] functionTokens,
		EntityInfo[] measureEntityInfoArr,
		EntityInfo[] dimensionEntityInfoArr,
		EntityInfo[] refinedDimensionEntityInfoArr,
		EntityInfo[] criteriaEntityInfoAr,
		Boolean containsMultipleDimensionsOrMeasures,
		DBDetails dBDetails,
		RAZConceptType conceptType,
		Boolean containsDateCriteria,
		Boolean containsStringCriteria,
		Boolean containsDimensionAndMeasure,
		Boolean ignoreNarration)throws Exception
	{
		Long clusterID = metaDataInformation.getClusterID();
		Long tableID = metaDataInformation.getTableID();
		Long columnID = metaDataInformation.getColumnID();
		Integer uniqueID = metaDataInformation.getUniqueID();
		Span matchSpan = metaDataInformation.getMatchSpan();
		String query = metaDataInformation.getQuery();
		String preferredEntity = "dimension";
		// The whole table becomes a single dimension only when all of these hold: table view is
		// allowed, no external function is ranked, the query lacks multiple dimensions or
		// measures, the match has no column, and the concept is not COMPARE. Returning early means
		// no functions or criteria are added for it.
		if (RAZUtil.isTableViewAllowed() && !isExternalFunctionPresent(rankedFunctions) && !containsMultipleDimensionsOrMeasures && metaDataInformation.getColumnID()==null && (conceptType==null || !conceptType.equals(RAZConceptType.COMPARE))) {
			addTable(metaDataInformation, colSpan, dimensionInfoSet, conceptType);
			return;
		}
		// For a table match not taken as a table view, getDimensionTableColumn picks a column; a
		// null result drops this dimension entirely.
		if (columnID == null) {
			Boolean status = Boolean.FALSE;
			metaDataInformation = getDimensionTableColumn(rankedFunctions, metaDataInformation, matchSpan, query,
					areEmptyMeasures, functionTokens, uniqueID, dBDetails, clusterID, tableID);

			if(metaDataInformation == null){
				return;
			}
		}
		// Computed after column resolution, so the categories reflect the resolved column rather
		// than the bare table.
		Set<EntityCategory> possibleEntityCategories=MapperEngineUtil.getPossibleEntityType(measureEntityInfoArr,refinedDimensionEntityInfoArr,criteriaEntityInfoAr,metaDataInformation,dBDetails);
 		if (conceptType != null) {
			// FREQUENT adds criteria to the shared set. When top/bottom criteria exist, the
			// existing top/bottom criterion from that set is passed along.
			if (conceptType.equals(RAZConceptType.FREQUENT)) {
				if(containsTopBotCriteria){
					CriteriaInfo criteriaInfo = getTopBottomCriteriaInfo(criterionInfoSet);
					addCriteriaInfoForFrequent(metaDataInformation, criterionInfoSet, criteriaInfo);
				}else {
					addCriteriaInfoForFrequent(metaDataInformation, criterionInfoSet);
				}
			}
			// For DISTRIBUTION with a dimension and a measure, or with date or string criteria, a
			// non-default function lacking a span makes getDimensionFunctions supply the column's
			// functions instead.
			if (conceptType.equals(RAZConceptType.DISTRIBUTION) && (containsDimensionAndMeasure || containsDateCriteria || containsStringCriteria)) {
				for (RankedFunction rankedFunction : rankedFunctions) {
					if (!rankedFunction.isDefaultFunction()) {
						if (rankedFunction.getFunctionSpan() == null ) {
							rankedFunctions = Arrays.asList(EntityFunction.getDimensionFunctions(metaDataInformation,null,null,dBDetails));
						}
					}
				}
			}
		}

					/** 
				* If columnType is date and function tokens are absent  
				* if function tokens are absent it implies placeholders are date
				* eg : sales in Jan 2013 should translate to Sales/Month(Date)/Year(Date)
				* Need function input because filtering order of the function needs to consider the input format.
				* */

					if(metaDataInformation.getColumnType() == ColumnType.DATE && isExplicitFunctionAbsent(functionTokens) && dateFunctionEntityInformation != null){
						// The date entity's metadata goes through getRankedFunctions, so the
						// same-column date criterion override applies to it too.
						MetaDataInfo tempMetaDataInformation = dateFunctionEntityInformation.getMetaDataInformation();
						List<RankedFunction> tempRankedFunctions = getRankedFunctions(criterionInfoSet, tempMetaDataInformation);
						rankedFunctions = tempRankedFunctions;
					}
		// Re-read because metaDataInformation may now be the column resolved at the table-match
		// step, while the parameter was null for table matches.
		columnType = metaDataInformation.getColumnType();
		for (RankedFunction rankedFunction : rankedFunctions) {
			Span functionSpan = rankedFunction.getFunctionSpan();
			// The sort type depends only on sortTokens, so every function of this dimension gets
			// the same sort.
			SortType sortType = getSortType(sortTokens, null);
			Double functionRank = rankedFunction.getFunctionRank();
			String functionStr = rankedFunction.getFunction();
			EntityFunction.EntityFunctionType reportsFunctionType = EntityFunction.getEntityFunctionType(functionStr);

			// Dispatch order matters. No measures and no top/bottom criteria sends every function
			// to addEntity. Otherwise a "frequency" function goes to addEntitiesUsingFrequency,
			// and any other function is routed by its function type.
			if(areEmptyMeasures && !containsTopBotCriteria)
			{
					addEntity(
						reportsFunctionType,
						metaDataInformation,
						functionStr,
						formulaColumn,
						columnType,
						functionRank,
						dimensionInfoSet,
						measureInfoSet,
						sortType,
						colSpan,
						functionSpan,
						possibleEntityCategories, 
						preferredEntity, 
						conceptType,
						ignoreNarration
					);
			}
			else if(functionStr.equals("frequency")){
					addEntitiesUsingFrequency(
						metaDataInformation,
						formulaColumn, 
						columnType,
						functionRank,
						dimensionInfoSet,
						measureInfoSet,
						sortType,
						colSpan,
						functionSpan,
						possibleEntityCategories,
						preferredEntity,
						conceptType,
						ignoreNarration
					);

			}else {
				addEntityBasedOnReportsFuntionType(
					reportsFunctionType,
					metaDataInformation,
					functionStr,
					formulaColumn,
					columnType,
					functionRank,
					dimensionInfoSet,
					measureInfoSet,
					sortType,
					colSpan,
					functionSpan,
					possibleEntityCategories,
					conceptType,
					ignoreNarration
				);
			}
		}
	}
}
