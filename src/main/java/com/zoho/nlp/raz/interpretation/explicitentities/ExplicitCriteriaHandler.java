/*
 * Turns the criteria entities chosen by a mapper combination into CriteriaInfo entries, and along
 * the way can add dimension or measure entries, for a reports query. addExplicitCriteriaInfo
 * passes each criteria entity to handleCriteriaLocation. That method picks the column, splits the
 * criteria tokens and sends each one to the string, boolean or general handler. Each raw criterion
 * is translated once by updateTransCriteria and stored in the shared
 * rawCriteriaVsTranslatedCriteria map under its CriteriaContent, and every later step reads it
 * from there, so translation must run before any lookup. handleOtherCriteria converts a translated
 * criterion whose kind does not fit the column, rescales numbers to the column's unit, and passes
 * the resulting filters on to be added to, or merged into, the criterion set.
 */
package com.zoho.nlp.raz.interpretation.explicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.InterpretationEngineConstants;
import com.zoho.nlp.dataholder.CriteriaInReportsFormat;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.data.ColumnDataAPIHandler;
import com.zoho.nlp.datamodel.data.ColumnDataAPIInterface;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.machinetranslation.TranslatorType;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbdata.DBDataMatch;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.EntityCategory;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.ranking.FunctionRank;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.interpretation.CriteriaContent;
import com.zoho.nlp.raz.interpretation.explicitentities.criteriavalueupdation.CriteriaValueUpdater;
import com.zoho.nlp.raz.machinetranslation.reverse.ReverseTranslatorUtil;
import com.zoho.nlp.raz.ranking.property.metaproperty.dblevel.FormatMatchStage;
import com.zoho.nlp.raz.ranking.property.metaproperty.dblevel.UnitUtil;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;
import com.zoho.nlp.translation.TranslationEngine;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.string.StringIndvCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;
import com.zoho.nlp.translation.plugin.PluginFilter;
import com.zoho.nlp.translation.plugin.TranslationPlugin;
import com.zoho.nlp.translation.plugin.reports.ReportsFilter;
import com.zoho.nlp.translation.plugin.reports.ReportsStringPlugin;
import com.zoho.nlp.translation.querydetails.TranslationQueryDetails;
import com.zoho.nlp.translation.translator.properties.date.DateProperty;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Relies on helpers from AbstractExplicitEntitiesHanlder, such as concatStrValues,
 * convertStringToSet, isFormulaColumn and createAndAddDimMeaInfo. All results go into the sets and
 * the map the caller passes in, so the class itself keeps no state between calls.
 */
public class ExplicitCriteriaHandler extends AbstractExplicitEntitiesHanlder {

	/**
	 * Logs failures while resolving a table's column or a filter's function, and criteria that the
	 * translation engine could not translate.
	 */
	private static final Logger LOGGER = Logger.getLogger(ExplicitCriteriaHandler.class.getName());

	/**
	 * Fills dimensionInfoSet, measureInfoSet and criterionInfoSet in place. The translation map is
	 * shared by every criterion in the combination, so a top/bottom criterion handled later can
	 * remove one stored earlier.
	 */
	public void addExplicitCriteriaInfo(MapperCombination mapperCombination, Map<Integer, QDEntityInfo> idWiseQueryDetails, Map<CriteriaContent, CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criterionInfoSet, DBDetails dBDetails) throws IOException, Exception {

		// The measure and dimension arrays are read once here and passed down. handleReportsFilter
		// counts them to choose a default function, and getCriteriaFunction looks in the measure
		// array for a function that belongs to the same column.
		EntityInfo[] criteriaEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
		EntityInfo[] measureEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.MEASURE);
		EntityInfo[] dimensionEntityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.DIMENSION);

		// Criteria are handled in array order. Order matters because each one can add to, or
		// remove from, the shared translation map that the next one reads.
		for (EntityInfo criteriaEntityInformation : criteriaEntityInfoArr) {
			handleCriteriaLocation(criteriaEntityInformation.getMetaDataInformation(), mapperCombination, dimensionInfoSet, measureInfoSet, criterionInfoSet, idWiseQueryDetails, rawCriteriaVsTranslatedCriteria, measureEntityInfoArr, dimensionEntityInfoArr, dBDetails);
		}

	}

	/**
	 * Used when the criterion matched a table rather than a column. It keeps only the ranked
	 * functions that fit the chosen column's type. If none fit, it supplies one default with rank
	 * 0.9, flagged as a default. For example, a ranked "sum" on a text column is renamed to
	 * "count" and kept.
	 */
	private List<RankedFunction> getTableFunctions(MetaDataInfo metaDataInfo, List<RankedFunction> existingRankedFunctions) {

		List<RankedFunction> refinedRankedFunctions = new ArrayList<>();

		ColumnType columnType = metaDataInfo.getColumnType();
		ColumnProperty columnProperty = metaDataInfo.getColumnProperty();

		for (RankedFunction rankedFunction : existingRankedFunctions) {
			String function = rankedFunction.getFunction();
			EntityFunction.EntityFunctionType reportsFunctionType = EntityFunction.getEntityFunctionType(function);

			// "count" and "dc" fit any column type, so they are kept without a type check.
			if (function.equals("count") || function.equals("dc")) {
				refinedRankedFunctions.add(rankedFunction);
				continue;
			}

			// A function is kept when its EntityFunctionType matches the column: numeric functions
			// on measure or percent columns, text functions on text columns, and date functions on
			// date columns.
			if ((reportsFunctionType == EntityFunction.EntityFunctionType.MEASURE_NUMERIC_FUNCTION && (RAZUtil.isEntityTypeMeasure(columnType) || DataModelUtil.isEntityTypePercent(columnType))) || (reportsFunctionType == EntityFunction.EntityFunctionType.DIMENSION_TEXT_FUNCTION && DataModelUtil.isEntityTypeText(columnType)) || (reportsFunctionType == EntityFunction.EntityFunctionType.DIMENSION_DATE_FUNCTION && DataModelUtil.isEntityTypeDate(columnType))) {
				refinedRankedFunctions.add(rankedFunction);
				continue;
			}

			// A "sum" that fails the type check is rewritten to "count" with the same span. The
			// RankedFunction object itself is changed, so the caller's list sees the new name too.
			// Any other function that does not fit is dropped.
			if (function.equals("sum")) {
				rankedFunction.setFunction("count", rankedFunction.getFunctionSpan());
				refinedRankedFunctions.add(rankedFunction);
			}
		}

		// Defaults when nothing survived. A measure or percent column that is primary or lookup
		// gets "count". Any other measure or percent column gets "sum". Text and date columns get
		// "actual". Any other column type, such as boolean, leaves the list empty.
		if (refinedRankedFunctions.isEmpty()) {

			//Is it a measure column?
			if ((RAZUtil.isEntityTypeMeasure(columnType) || DataModelUtil.isEntityTypePercent(columnType)) && (columnProperty == ColumnProperty.PRIMARY || columnProperty == ColumnProperty.LOOKUP)) {
				refinedRankedFunctions.add(new RankedFunction("count", null, 0.9, true));

			} else if (RAZUtil.isEntityTypeMeasure(columnType) || DataModelUtil.isEntityTypePercent(columnType)) {
				refinedRankedFunctions.add(new RankedFunction("sum", null, 0.9, true));

			} else if (RAZUtil.isEntityTypeMeasure(columnType) || DataModelUtil.isEntityTypePercent(columnType)) {
				refinedRankedFunctions.add(new RankedFunction("dimension", null, 0.9, true));

			} else if (DataModelUtil.isEntityTypeText(columnType) || DataModelUtil.isEntityTypeDate(columnType)) {
				refinedRankedFunctions.add(new RankedFunction("actual", null, 0.9, true));
			}
		}

		return refinedRankedFunctions;
	}

	/**
	 * Returns one span that covers every value span. For example, [3,7) and [12,20) give [3,20).
	 * An empty array leaves end at -1 and so gives null.
	 */
	private Span getMinMaxSpanRange(Span[] criteriaValSpans) {

		int start = Integer.MAX_VALUE;
		int end = -1;

		for (Span span : criteriaValSpans) {
			if (span.getStart() < start) {
				start = span.getStart();
			}

			if (span.getEnd() > end) {
				end = span.getEnd();
			}
		}

		if (start == -1 || end == -1) {
			return null;
		}

		return new Span(start, end);
	}

	/**
	 * Finds this criterion's query details through its unique ID and casts them to QDCriteria, so
	 * the entry stored under that ID must be a QDCriteria.
	 */
	private void handleCriteriaLocation(MetaDataInfo columnDetails, MapperCombination mapperCombination, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criterionInfoSet, Map<Integer, QDEntityInfo> idWiseQueryDetails, Map<CriteriaContent, CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria, EntityInfo[] measureEntityInfoArr, EntityInfo[] dimensionEntityInfoArr, DBDetails dBDetails) throws Exception {

		Integer criteriaID = columnDetails.getUniqueID();
		QDCriteria qDCriteria = (QDCriteria) idWiseQueryDetails.get(criteriaID);
		handleCriteriaLocation(columnDetails, mapperCombination, dimensionInfoSet, measureInfoSet, criterionInfoSet, qDCriteria, rawCriteriaVsTranslatedCriteria, measureEntityInfoArr, dimensionEntityInfoArr, dBDetails);

	}

	/**
	 * Central dispatch for one criteria entity, in three cases. If the criterion has standardized
	 * tokens, each token becomes a criterion, except that date tokens are merged into one. With no
	 * tokens, a boolean column becomes a test on its true value. With no tokens and a function
	 * rank of exactly 1.0, each max or min function becomes a top/bottom criterion.
	 */
	public void handleCriteriaLocation(MetaDataInfo columnDetails, MapperCombination mapperCombination, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criterionInfoSet, QDCriteria qDCriteria, Map<CriteriaContent, CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria, EntityInfo[] measureEntityInfoArr, EntityInfo[] dimensionEntityInfoArr, DBDetails dBDetails) throws Exception {

		Integer criteriaID = columnDetails.getUniqueID();
		Span matchSpan = columnDetails.getMatchSpan();
		String query = columnDetails.getQuery();

		// The Function rank stage is expected to hold a FunctionRank. Its ranked functions set the
		// criterion's aggregation later on.
		FunctionRank functionRankHolder = (FunctionRank) columnDetails.getRank(RankStage.Function);
		List<RankedFunction> rankedFunctions = functionRankHolder.getFunctionRank();

		//check to see if even column is there
		if (columnDetails.getColumnID() == null) {
			columnDetails = getBestTableColumn(columnDetails, dBDetails);
			rankedFunctions = getTableFunctions(columnDetails, rankedFunctions);
			//restore the original data which was earlier available
			columnDetails.setUniqueID(criteriaID);
			columnDetails.setMatchSpan(matchSpan);
			columnDetails.setQuery(query);
		}

		ColumnProperty locationColumnProperty = columnDetails.getColumnProperty();
		ColumnType locationColumnType = columnDetails.getColumnType();
		Boolean formulaColumn = isFormulaColumn(locationColumnProperty);

		// Starts from the engine-wide default, and is forced to false when the query details mark
		// the criterion for exclusion.
		Boolean criteriaIncluded = InterpretationEngineConstants.DEFAULT_CRITERIA_INCLUSION;
		Boolean doesCriterionNeedToBeExclude = qDCriteria.isCriterionNeedToBeExclude();
		if (doesCriterionNeedToBeExclude) {
			criteriaIncluded = false;
		}

		QDCriteriaType qdCriteriaType = qDCriteria.getCriteriaType();
		// The standardized tokens, the original tokens and criteriaValSpans line up by index. The
		// loop below reads all three with the same i.
		String[] standardizedCriteriaTokens = concatStrValues(qDCriteria.getStandardizedTokens());
		Span[] criteriaValSpans = qDCriteria.getCriteriaValSpan();
		String[] orgCriteriaTokens = concatStrValues(qDCriteria.getOrgCriteriaTokens());

		// The translation type comes from the query's criteria type together with the column type.
		// The handlers below compare it with the column type to decide whether a conversion is
		// needed.
		TranslationEngine.TranslationType translationType = CriteriaHandlerUtil.getTranslationType(qdCriteriaType, locationColumnType);

		Boolean isCriteriaKey = isCriteriaKey(qDCriteria.getTokens());

		Span colSpan = qDCriteria.getSpan();

		if (standardizedCriteriaTokens != null && standardizedCriteriaTokens.length > 0) {

			//date tokens are joined into a single criteria
			if (translationType == TranslationEngine.TranslationType.DATE_CRITERIA) {

				// All date tokens become a single criterion. They are joined with a comma
				// separator and with the query language's word for "and", and the span reaches
				// from the first value to the last.
				Span criteriaValSpan = getMinMaxSpanRange(criteriaValSpans);
				String andString = ReverseTranslatorUtil.translateEntity("and", NLPUtil.getQueryLanguage(), TranslatorType.CONNECTOR_ENTITY);
				String dateCriteria = NLPUtil.joinStrings(" , ", " " + andString + " ", standardizedCriteriaTokens);
				CriteriaContent criteriaContent = new CriteriaContent(dateCriteria, translationType, criteriaValSpan);
				handleOtherCriteria(columnDetails, mapperCombination, criteriaIncluded, formulaColumn, locationColumnType, isCriteriaKey, dateCriteria, dateCriteria, qdCriteriaType, rawCriteriaVsTranslatedCriteria, rankedFunctions, translationType, criteriaContent, dimensionInfoSet, measureInfoSet, criterionInfoSet, qDCriteria, measureEntityInfoArr, dimensionEntityInfoArr, colSpan, criteriaValSpan, null, dBDetails);

			} else {

				//get the refined standardized tokens
				standardizedCriteriaTokens = getUpdatedStandardizedTokensArr(standardizedCriteriaTokens, criteriaValSpans, translationType, rawCriteriaVsTranslatedCriteria, qDCriteria);

				for (int i = 0; i < standardizedCriteriaTokens.length; i++) {

					// A null entry is a top/bottom token that was dropped during translation.
					if (standardizedCriteriaTokens[i] == null) {
						continue;
					}

					// May be null when there are fewer value spans than tokens.
					Span criteriaValSpan = getCriteriaValSpan(criteriaValSpans, i);

					CriteriaContent criteriaContent = new CriteriaContent(standardizedCriteriaTokens[i], translationType, criteriaValSpan);

					// String criteria get the original token as their value, because matching is
					// against column data. Other kinds get both the standardized and the original
					// token, and the conversions need both.
					if (translationType == TranslationEngine.TranslationType.STRING_CRITERIA) {
						handleStringCriteria(columnDetails, criteriaIncluded, formulaColumn, locationColumnType, isCriteriaKey, orgCriteriaTokens[i], qdCriteriaType, rawCriteriaVsTranslatedCriteria, criteriaContent, criterionInfoSet, colSpan, null, criteriaValSpan, null, dBDetails);
					} else {
						handleOtherCriteria(columnDetails, mapperCombination, criteriaIncluded, formulaColumn, locationColumnType, isCriteriaKey, standardizedCriteriaTokens[i], orgCriteriaTokens[i], qdCriteriaType, rawCriteriaVsTranslatedCriteria, rankedFunctions, translationType, criteriaContent, dimensionInfoSet, measureInfoSet, criterionInfoSet, qDCriteria, measureEntityInfoArr, dimensionEntityInfoArr, colSpan, criteriaValSpan, null, dBDetails);
					}
				}
			}
		} else if (locationColumnType != null && locationColumnType == ColumnType.BOOLEAN) {
			handleBooleanCriteria(columnDetails, criteriaIncluded, formulaColumn, locationColumnType, isCriteriaKey, qdCriteriaType, rawCriteriaVsTranslatedCriteria, criterionInfoSet, colSpan, null, null, null, dBDetails);
		} else if (functionRankHolder.getRank() != null && functionRankHolder.getRank() == 1.0) {

			List<RankedFunction> rankedFunctionList = functionRankHolder.getFunctionRank();

			for (RankedFunction rankedFunction : rankedFunctionList) {

				String function = rankedFunction.getFunction();
				Span functionSpan = rankedFunction.getFunctionSpan();

				if (function != null && (function.equals("max") || function.equals("min"))) {

					CriteriaContent criteriaContent = new CriteriaContent(rankedFunction.getFunction(), TranslationEngine.TranslationType.TOP_BOTTOM_CRITERIA, functionSpan);
					handleOtherCriteria(columnDetails, mapperCombination, criteriaIncluded, formulaColumn, locationColumnType, isCriteriaKey, rankedFunction.getFunction(), rankedFunction.getFunction(), qdCriteriaType, rawCriteriaVsTranslatedCriteria, rankedFunctions, TranslationEngine.TranslationType.TOP_BOTTOM_CRITERIA, criteriaContent, dimensionInfoSet, measureInfoSet, criterionInfoSet, qDCriteria, measureEntityInfoArr, dimensionEntityInfoArr, colSpan, functionSpan, null, dBDetails);
				}
			}
		}
	}

	/**
	 * For criteria that are not top/bottom, returns the input array unchanged.
	 */
	private String[] getUpdatedStandardizedTokensArr(String[] standardizedCriteriaTokens, Span[] criteriaValSpans, TranslationEngine.TranslationType translationType, Map<CriteriaContent, CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria, QDCriteria qDCriteria) throws Exception {

		// For top/bottom criteria every token is translated up front, and the tokens that got no
		// map entry are set to null. A token superseded by a stronger top/bottom value of the same
		// direction drops out here.
		if (qDCriteria.getCriteriaType() == QDCriteriaType.TOP_BOTTOM_CRITERIA) {
			CriteriaContent[] criteriaContentArr = new CriteriaContent[standardizedCriteriaTokens.length];

			// Every token is translated in this first loop before anything is checked. A later
			// token can remove an earlier token's map entry, so containsKey is only reliable once
			// all tokens have been processed.
			for (int i = 0; i < standardizedCriteriaTokens.length; i++) {

				Span criteriaValSpan = getCriteriaValSpan(criteriaValSpans, i);
				CriteriaContent criteriaContent = new CriteriaContent(standardizedCriteriaTokens[i], translationType, criteriaValSpan);
				criteriaContentArr[i] = criteriaContent;
				updateTransCriteria(rawCriteriaVsTranslatedCriteria, standardizedCriteriaTokens[i], qDCriteria.getIsPluralCriteria(), translationType, criteriaContent);
			}

			/*
			 * keep only the tokens whose criteria got translated, leaving null in place of the others
			 */
			ArrayList<String> updatedStandardizedCriteriaTokensArr = new ArrayList<>();

			for (int i = 0; i < standardizedCriteriaTokens.length; i++) {
				CriteriaContent criteriaContent = criteriaContentArr[i];
				updatedStandardizedCriteriaTokensArr.add(rawCriteriaVsTranslatedCriteria.containsKey(criteriaContent) ? standardizedCriteriaTokens[i] : null);
			}

			// The returned array keeps the original length, so the caller's indexes still match
			// criteriaValSpans and the original tokens. The caller skips the null entries.
			return updatedStandardizedCriteriaTokensArr.toArray(new String[updatedStandardizedCriteriaTokensArr.size()]);
		}

		return standardizedCriteriaTokens;
	}

	/**
	 * Builds a string criterion from the column's true value. If the column, or that value, cannot
	 * be resolved, nothing is added.
	 */
	private void handleBooleanCriteria(MetaDataInfo columnDetails, Boolean criteriaIncluded, Boolean formulaColumn, ColumnType locationColumnType, Boolean isCriteriaKey, QDCriteriaType qdCriteriaType, Map<CriteriaContent, CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria, Set<CriteriaInfo> criterionInfoSet, Span colSpan, Span functionSpan, Span negationSpan, Span criteriaValSpan, DBDetails dBDetails) throws Exception {

		if (columnDetails.getColumnID() == null) {
			columnDetails = getBestTableColumn(columnDetails, dBDetails);
		}

		if (columnDetails != null) {
			String columnData = ReportsStringPlugin.getBooleanTrueValue(columnDetails, dBDetails);
			if (columnData != null) {

				//convert the columnData to criteria content
				CriteriaContent criteriaContent = new CriteriaContent(columnData, TranslationEngine.TranslationType.STRING_CRITERIA, criteriaValSpan);
				handleStringCriteria(columnDetails, criteriaIncluded, formulaColumn, locationColumnType, isCriteriaKey, columnData, qdCriteriaType, rawCriteriaVsTranslatedCriteria, criteriaContent, criterionInfoSet, colSpan, functionSpan, criteriaValSpan, negationSpan, dBDetails);
			}
		}

	}

	/**
	 * Returns null for a missing array or an index past its end, so the token count can be larger
	 * than the span count.
	 */
	private Span getCriteriaValSpan(Span[] spans, int index) {
		if (spans == null) {
			return null;
		} else if (index < spans.length) {
			return spans[index];
		}
		return null;
	}

	/**
	 * Chooses a column for a table in this order: the first primary column, then the first lookup
	 * column, then the first column of the whole table. Any exception is logged and gives null,
	 * the same result as a table with no columns.
	 */
	private MetaDataInfo getBestTableColumn(MetaDataInfo table, DBDetails dBDetails) {

		try {
			MetaDataInfo[] primaryColumns = DataModelAPI.getPrimaryColumns(dBDetails, table.getClusterID(), table.getTableID());
			MetaDataInfo[] lookupColumns = DataModelAPI.getLookupColumns(dBDetails, table.getClusterID(), table.getTableID());

			if (primaryColumns.length > 0) {
				return primaryColumns[0];
			}

			if (lookupColumns.length > 0) {
				return lookupColumns[0];
			}

			MetaDataInfo[] tableColumns = DataModelAPI.getAllColumnsFromTable(dBDetails, table.getClusterID(), table.getTableID(), Boolean.TRUE);

			if (tableColumns.length > 0) {
				return tableColumns[0];
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured", e);
		}

		return null;

	}

	/**
	 * True when any ranked function has rank exactly 1.0. A null list gives false.
	 */
	private Boolean hasExplicitMeasureFunction(List<RankedFunction> rankedFunctions) {

		if (rankedFunctions != null) {

			for (RankedFunction rankedFunction : rankedFunctions) {
				if (rankedFunction.getFunctionRank().equals(1.0)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A primary or lookup column holds identifiers. The numeric-on-text branch uses this test to
	 * skip searching such a column's values.
	 */
	private Boolean isPrimaryOrLookupColumn(MetaDataInfo metaDataInfo) {

		ColumnProperty columnProperty = metaDataInfo.getColumnProperty();
		if (columnProperty == ColumnProperty.PRIMARY || columnProperty == ColumnProperty.LOOKUP) {
			return true;
		}

		return false;
	}

	/**
	 * Translates, or reuses the stored translation of, one non-string criterion. When the
	 * translated kind does not fit the column it converts it, then adjusts numbers to the column's
	 * unit and adds a CriteriaInfo for each reports filter. When a conversion applies, both
	 * qDCriteria's type and the local qdCriteriaType change, so the new type reaches the stored
	 * CriteriaInfo.
	 */
	private void handleOtherCriteria(MetaDataInfo columnDetails, MapperCombination mapperCombination, Boolean criteriaIncluded, Boolean formulaColumn, ColumnType locationColumnType, Boolean isCriteriaKey, String stdCriteria, String orgCriteria, QDCriteriaType qdCriteriaType, Map<CriteriaContent, CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria, List<RankedFunction> rankedFunctions, TranslationEngine.TranslationType translationType, CriteriaContent criteriaContent, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criterionInfoSet, QDCriteria qDCriteria, EntityInfo[] measureEntityInfoArr, EntityInfo[] dimensionEntityInfoArr, Span colSapn, Span criteriaValSpan, Span negationSpan, DBDetails dBDetails) throws Exception {

		// Uses the CriteriaContent as the cache key. If translation fails, or a stronger
		// top/bottom overrides this one, no entry is stored. The filters then stay null and no
		// CriteriaInfo is added unless a conversion below creates filters.
		updateTransCriteria(rawCriteriaVsTranslatedCriteria, stdCriteria, qDCriteria.getIsPluralCriteria(), translationType, criteriaContent);
		ReportsFilter[] reportsFilters = null;
		StandardCriteria transCriteria = null;
		Span[] criteriaNERSpans = null;
		String[] transCriteriaTokens = null;
		Span colSpan = qDCriteria.getSpan();
		boolean isValueChanged = false;

		if (rawCriteriaVsTranslatedCriteria.containsKey(criteriaContent)) {
			CriteriaInReportsFormat criteriaInReportsFormat = rawCriteriaVsTranslatedCriteria.get(criteriaContent);
			reportsFilters = criteriaInReportsFormat.getReportsCriteriaValue();
			transCriteria = criteriaInReportsFormat.getTransCriteria();
			criteriaNERSpans = criteriaInReportsFormat.getNERSpans();
			transCriteriaTokens = criteriaInReportsFormat.getTokens();
		}

		//retain the old column and its data.
		Integer criteriaUniqueID = columnDetails.getUniqueID();
		// The branches below change the clone, or replace it, so the caller's columnDetails stays
		// unchanged. A null clone skips everything.
		MetaDataInfo clonedColumnDetails = columnDetails.clone();

		if (clonedColumnDetails != null) {

			// A date phrase on a numeric column becomes a numeric filter. The filters are rebuilt
			// from the converted criteria, because the stored filters still describe a date.
			if (DataModelUtil.isEntityTypeNumeric(clonedColumnDetails.getColumnType()) && translationType == TranslationEngine.TranslationType.DATE_CRITERIA) {

				//convert the date criteria to a numeric filter for the numeric column
				transCriteria = RAZUtil.convertDateToNumericFilter((DateCriteria) transCriteria, criteriaNERSpans, transCriteriaTokens);

				TranslationPlugin translationPlugin = new TranslationPlugin();
				reportsFilters = (ReportsFilter[]) translationPlugin.transformFilter(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, transCriteria, NLPUtil.getTimeZone(), NLPUtil.getLocale());
				qDCriteria.setQDCriteriaType(QDCriteriaType.NUMERIC_CRITERIA);
				qdCriteriaType = QDCriteriaType.NUMERIC_CRITERIA;

			} else if (DataModelUtil.isEntityTypeNumeric(clonedColumnDetails.getColumnType()) && translationType == TranslationEngine.TranslationType.STRING_CRITERIA) {

				// A string on a numeric column is first tried as a number. null means the text was
				// not numeric.
				transCriteria = RAZUtil.convertStringToNumericFilter((StringCriteria) transCriteria);

				// Non-numeric text is looked up in the database's data. The column is still
				// recorded as a dimension. If the exact matches come from exactly one column, that
				// column becomes the criterion's meta data and its type becomes string. The
				// filters built by the original translation are left as they were.
				if (transCriteria == null) {

					//search the corpus data to get the data matches
					Set<EntityCategory> possibleEntityCategories = new HashSet<>();
					possibleEntityCategories.add(EntityCategory.DIMENSION);

					//add the meta data into the dimension
					createAndAddDimMeaInfo(columnDetails, dimensionInfoSet, measureInfoSet, rankedFunctions, possibleEntityCategories, dBDetails);

					ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
					DBDataMatch[] dataMatches = dataMatchFinderImpl.getDataMatches(dBDetails, stdCriteria);
					DBDataMatch[] exactDataMatches = RAZUtil.getExactlyMatchedDataMatches(dataMatches);
					Set<IDHolder> colIDS = RAZUtil.getIDHolders(exactDataMatches);

					//add this metadata to the criteria
					if (colIDS != null && colIDS.size() == 1) {
						MetaDataInfo[] metaDataInfoArr = DataModelAPI.getMetaCandidates(colIDS, dBDetails);
						qDCriteria.setMetaDataInformation(metaDataInfoArr);
						qDCriteria.setQDCriteriaType(QDCriteriaType.STRING_CRITERIA);
						qdCriteriaType = QDCriteriaType.STRING_CRITERIA;
					}
				} else {

					TranslationPlugin translationPlugin = new TranslationPlugin();
					reportsFilters = (ReportsFilter[]) translationPlugin.transformFilter(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, transCriteria, NLPUtil.getTimeZone(), NLPUtil.getLocale());
					qDCriteria.setQDCriteriaType(QDCriteriaType.NUMERIC_CRITERIA);
					qdCriteriaType = QDCriteriaType.NUMERIC_CRITERIA;
				}

			} else if (DataModelUtil.isEntityTypeText(clonedColumnDetails.getColumnType()) && translationType == TranslationEngine.TranslationType.DATE_CRITERIA) {
				Set<EntityCategory> possibleEntityCategories = new HashSet<>();
				possibleEntityCategories.add(EntityCategory.DIMENSION);

				//add the meta data into the dimension
				createAndAddDimMeaInfo(columnDetails, dimensionInfoSet, measureInfoSet, rankedFunctions, possibleEntityCategories, dBDetails);

				MetaDataInfo bestMetaDataColumn = RAZUtil.getBestDateColumn(mapperCombination, dBDetails);

				//use the best date column if there is one, else filter the text column with string values
				if (bestMetaDataColumn != null) {
					clonedColumnDetails = bestMetaDataColumn;
				} else {

					transCriteria = RAZUtil.convertDateToStringFilter((DateCriteria) transCriteria, criteriaNERSpans, transCriteriaTokens, stdCriteria, orgCriteria, clonedColumnDetails, dBDetails);

					TranslationPlugin translationPlugin = new TranslationPlugin();
					reportsFilters = (ReportsFilter[]) translationPlugin.transformFilter(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, transCriteria, NLPUtil.getTimeZone(), NLPUtil.getLocale());
					qDCriteria.setQDCriteriaType(QDCriteriaType.STRING_CRITERIA);
					qdCriteriaType = QDCriteriaType.STRING_CRITERIA;
				}
			} else if (DataModelUtil.isEntityTypeText(clonedColumnDetails.getColumnType()) && translationType == TranslationEngine.TranslationType.NUMERIC_CRITERIA) {

				//dont search if there is explicit measure function or the column is primary or lookup column
				if (!(hasExplicitMeasureFunction(rankedFunctions) || isPrimaryOrLookupColumn(clonedColumnDetails))) {

					transCriteria = RAZUtil.convertNumericToStringFilter((NumericCriteria) transCriteria, stdCriteria, orgCriteria, clonedColumnDetails, dBDetails);

					TranslationPlugin translationPlugin = new TranslationPlugin();
					reportsFilters = (ReportsFilter[]) translationPlugin.transformFilter(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, transCriteria, NLPUtil.getTimeZone(), NLPUtil.getLocale());
					qDCriteria.setQDCriteriaType(QDCriteriaType.STRING_CRITERIA);
					qdCriteriaType = QDCriteriaType.STRING_CRITERIA;
				}

			} else if (DataModelUtil.isEntityTypeDate(clonedColumnDetails.getColumnType()) && translationType == TranslationEngine.TranslationType.STRING_CRITERIA) {

				// Text on a date column is first tried as a date. On null, it falls back to the
				// same exact-match data search used for text on a numeric column.
				transCriteria = RAZUtil.convertStringToDateFilter((StringCriteria) transCriteria, stdCriteria, clonedColumnDetails, dBDetails);

				if (transCriteria != null) {

					TranslationPlugin translationPlugin = new TranslationPlugin();
					reportsFilters = (ReportsFilter[]) translationPlugin.transformFilter(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, transCriteria, NLPUtil.getTimeZone(), NLPUtil.getLocale());
					qDCriteria.setQDCriteriaType(QDCriteriaType.DATE_CRITERIA);
					qdCriteriaType = QDCriteriaType.DATE_CRITERIA;
				} else {
					//same data lookup as for the numeric column with a string criteria

					ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
					DBDataMatch[] dataMatches = dataMatchFinderImpl.getDataMatches(dBDetails, stdCriteria);
					DBDataMatch[] exactDataMatches = RAZUtil.getExactlyMatchedDataMatches(dataMatches);
					Set<IDHolder> colIDS = RAZUtil.getIDHolders(exactDataMatches);

					//add this metadata to the criteria
					if (colIDS != null && colIDS.size() == 1) {
						MetaDataInfo[] metaDataInfoArr = DataModelAPI.getMetaCandidates(colIDS, dBDetails);
						qDCriteria.setMetaDataInformation(metaDataInfoArr);
						qDCriteria.setQDCriteriaType(QDCriteriaType.STRING_CRITERIA);
						qdCriteriaType = QDCriteriaType.STRING_CRITERIA;
					}
				}
			} else if (DataModelUtil.isEntityTypeDate(clonedColumnDetails.getColumnType()) && translationType == TranslationEngine.TranslationType.NUMERIC_CRITERIA) {
				// A number on a date column is turned into a date filter with the stored number,
				// then the filters are rebuilt.
				transCriteria = RAZUtil.convertNumericToDateFilter((NumericCriteria) transCriteria, stdCriteria, clonedColumnDetails, dBDetails);

				TranslationPlugin translationPlugin = new TranslationPlugin();
				reportsFilters = (ReportsFilter[]) translationPlugin.transformFilter(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, transCriteria, NLPUtil.getTimeZone(), NLPUtil.getLocale());
				qDCriteria.setQDCriteriaType(QDCriteriaType.DATE_CRITERIA);
				qdCriteriaType = QDCriteriaType.DATE_CRITERIA;

			}

			//restore the original unique id.
			clonedColumnDetails.setUniqueID(criteriaUniqueID);

			//update the criteria value to the column's unit or notation type

			String criteriaUnit = null;

			// Rescales a criterion to the column's format. getInstance gives null when no updater
			// applies to this kind of criteria. Only numeric criteria look for a type. The
			// column's unit format is tried first, and its notation format is tried only when the
			// unit gave no match or only a misc result.
			CriteriaValueUpdater criteriaValueUpdater = CriteriaValueUpdater.getInstance(transCriteria);
			if (criteriaValueUpdater != null) {
				// The updater works on a copy, so transCriteria stays as translated when no
				// matching type is found.
				StandardCriteria clonedTransCriteria = (StandardCriteria) transCriteria.clone();
				String type = null;
				Type criteriaCategoryString[] = criteriaValueUpdater.getCategory(transCriteria);
				FormatMatchStage typeMatchStage=FormatMatchStage.MISC;
				if(transCriteria instanceof NumericCriteria)
				{
					Type unitType = columnDetails.getFormat("unit");
					Type notationType = columnDetails.getFormat("notation");
					
					if(criteriaCategoryString.length>0 && unitType!=null)
					{
						typeMatchStage = UnitUtil.getTypeMatchStage(criteriaCategoryString,unitType);
						if(typeMatchStage.equals(FormatMatchStage.DIRECT) || typeMatchStage.equals(FormatMatchStage.SAME_CATEGORY_MATCH))
						{
							type = unitType.getLeafTypeString();
						}
					}
					
					if(notationType!=null && (typeMatchStage.equals(FormatMatchStage.NO_MATCH) || typeMatchStage.equals(FormatMatchStage.MISC)))
					{
						typeMatchStage = UnitUtil.getTypeMatchStage(criteriaCategoryString,notationType);
						// The notation is also accepted when the criterion has no category at all.
						// For example, an empty category list with a notation format present takes
						// the notation's leaf type.
						if(typeMatchStage.equals(FormatMatchStage.DIRECT) || typeMatchStage.equals(FormatMatchStage.SAME_CATEGORY_MATCH) || criteriaCategoryString.length<1)
						{
							type = notationType.getLeafTypeString();
						}
					}
					// Records the match stage as a rank on the original columnDetails, not on the
					// clone that is stored later.
					UnitUtil.updateTypeMatchStageRank(typeMatchStage, columnDetails,dBDetails);
				}	
				// Once a type is found, the criterion's value is rewritten for it and the type is
				// kept as the CriteriaInfo's unit.
				if(type!=null)
				{
					transCriteria = criteriaValueUpdater.updateCriteriaValueBasedonType(type, clonedTransCriteria);
					isValueChanged = true;
					criteriaUnit = type;
				}
			}
			// The stored filters hold the value as it was before rescaling, so they are rebuilt
			// from the updated criteria.
			if (isValueChanged) {
				TranslationPlugin translationPlugin = new TranslationPlugin();
				reportsFilters = (ReportsFilter[]) translationPlugin.transformFilter(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, transCriteria, NLPUtil.getTimeZone(), NLPUtil.getLocale());
			}
			handleReportsFilters(reportsFilters, clonedColumnDetails, criteriaIncluded, formulaColumn, locationColumnType, criteriaUnit, isCriteriaKey, qdCriteriaType, rankedFunctions, dimensionInfoSet, measureInfoSet, criterionInfoSet, transCriteria, measureEntityInfoArr, dimensionEntityInfoArr, colSpan, criteriaValSpan, negationSpan);
		}
	}

	/**
	 * Wraps each value in an EQUALS criterion, in input order, so column data that was already
	 * matched reads as an exact-value filter.
	 */
	private StringCriteria getStringCriteria(String[] dataArr) {

		List<StringIndvCriteria> stringIndvCriteriaList = new ArrayList<>();

		for (String data : dataArr) {
			StringIndvCriteria stringIndvCriteria = new StringIndvCriteria();
			stringIndvCriteria.setStringValue(data);
			stringIndvCriteria.setStringIndvCriteriaType(StringIndvCriteria.StringIndvCriteriaType.EQUALS);
			stringIndvCriteriaList.add(stringIndvCriteria);
		}

		StringCriteria stdCriteria = new StringCriteria();
		stdCriteria.setStringCriteria(stringIndvCriteriaList.toArray(new StringIndvCriteria[stringIndvCriteriaList.size()]));

		return stdCriteria;
	}

	/**
	 * Adds a string criterion in one of two ways. If the column already carries matched column
	 * data, those values are used as exact values and flagged as original column data. Otherwise
	 * the value is translated, checked and expanded into concrete column values by
	 * updateStringCriteriaValues. An unresolvable table adds nothing.
	 */
	private void handleStringCriteria(MetaDataInfo columnDetails, Boolean criteriaIncluded, Boolean formulaColumn, ColumnType locationColumnType, Boolean isCriteriaKey, String criteriaValue, QDCriteriaType qdCriteriaType, Map<CriteriaContent, CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria, CriteriaContent criteriaContent, Set<CriteriaInfo> criterionSet, Span colSpan, Span functionSpan, Span criteriaValSpan, Span negationSpan, DBDetails dBDetails) throws Exception {

		if (columnDetails.getColumnID() == null) {
			columnDetails = getBestTableColumn(columnDetails, dBDetails);
		}

		if (columnDetails != null) {

			String[] columnDataUsed = columnDetails.getColumnDataUsed();
			Double functionRank = InterpretationEngineConstants.EXACT_EXPLICIT_FUNCTION;
			String function = "actual";
			ColumnType columnType = columnDetails.getColumnType();
			String criteriaType = "individualvalues";

			if (columnDataUsed.length > 0) {
				createAndAddCriteriaInfo(columnDetails, function, new LinkedHashSet<>(Arrays.asList(columnDataUsed)), null, criteriaType, criteriaIncluded, formulaColumn, locationColumnType, isCriteriaKey, functionRank, qdCriteriaType, criterionSet, getStringCriteria(columnDataUsed), colSpan, functionSpan, criteriaValSpan, negationSpan, true);
				
			} else {

				// When default boolean values are allowed, a boolean column maps the user's word
				// to that column's own data value before translation.
				if (columnType == ColumnType.BOOLEAN && RAZUtil.canUseDefaultValuesForBooleanColumn()) {
					criteriaValue = ReportsStringPlugin.getBooleanColumnData(criteriaValue, columnDetails, dBDetails);
				}

				Set<String> criteriaValues = convertStringToSet(criteriaValue);

				// Plural is false here, so the top/bottom override rules in updateTransCriteria
				// never apply to string criteria.
				updateTransCriteria(rawCriteriaVsTranslatedCriteria, criteriaValue, false, TranslationEngine.TranslationType.STRING_CRITERIA, criteriaContent);

				// Checked as individual values, so on a numeric column any value that does not
				// parse as a number stops the criterion.
				Boolean isValidReportsFilter = isValidReportsFilter(columnType, criteriaType, criteriaValues);

				if (isValidReportsFilter) {

					StandardCriteria transCriteria = null;
					if (rawCriteriaVsTranslatedCriteria.containsKey(criteriaContent)) {
						transCriteria = rawCriteriaVsTranslatedCriteria.get(criteriaContent).getTransCriteria();
					}

					if (transCriteria != null) {
						updateStringCriteriaValues(columnDetails, function, criteriaType, transCriteria, criteriaIncluded, formulaColumn, columnType, isCriteriaKey, functionRank, qdCriteriaType, criterionSet, transCriteria, colSpan, functionSpan, criteriaValSpan, negationSpan, dBDetails);
					}
				}
			}
		}
	}

	/**
	 * Expands each wildcard into the concrete column values it matches. EQUALS values are used as
	 * they are, and STARTS_WITH, ENDS_WITH and CONTAINS are resolved against this column's data.
	 * The order of values follows the order of the criteria. Nothing is added when no value is
	 * found.
	 */
	private void updateStringCriteriaValues(MetaDataInfo metaDataInfo, String function, String criteriaType, StandardCriteria stdCriteria, Boolean criteriaIncluded, Boolean formulaColumn, ColumnType columnType, Boolean isCriteriaKey, Double functionRank, QDCriteriaType qdCriteriaType, Set<CriteriaInfo> criterionSet, StandardCriteria transCriteria, Span colSpan, Span functionSpan, Span criteriaValSpan, Span negationSpan, DBDetails dBDetails) {

		StringCriteria stringCriteria = (StringCriteria) stdCriteria;
		StringIndvCriteria[] stringIndvCriteriaArr = stringCriteria.getStringCriteria();

		Set<String> criteriaValues = new LinkedHashSet<>();
		Set<IDHolder> idHolderSet = new LinkedHashSet<>();
		idHolderSet.add(metaDataInfo.getIDHolder());

		Boolean orgDataAdded = false;

		for (StringIndvCriteria stringIndvCriteria : stringIndvCriteriaArr) {

			Boolean tempCriteriaIncluded = stringIndvCriteria.isCriteriaIncluded();
			StringIndvCriteria.StringIndvCriteriaType stringIndvCriteriaType = stringIndvCriteria.getStringIndvCriteriaType();
			String value = stringIndvCriteria.getStringValue();

			// Once any part of the criterion is excluded, inclusion stays false. For example, true
			// with parts [true, false, true] becomes true, then false, and stays false.
			if (Objects.equals(criteriaIncluded, true)) {
				criteriaIncluded = tempCriteriaIncluded;
			}

			if (stringIndvCriteriaType != null) {

				switch (stringIndvCriteriaType) {
				case EQUALS:
					criteriaValues.add(stringIndvCriteria.getStringValue());
					break;
				case STARTS_WITH:

					ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
					// The search is limited to this one column through its IDHolder, and only that
					// column's entry is read from the result.
					Map<IDHolder, Set<String>> idHolderVSDataMap = dataMatchFinderImpl.getDataStartsWith(dBDetails, idHolderSet, value);

					Set<String> startsWithData = idHolderVSDataMap.get(metaDataInfo.getIDHolder());
					if (startsWithData != null) {
						criteriaValues.addAll(startsWithData);
					}

					// Only starts-with results are flagged as original column data. Ends-with and
					// contains leave the flag alone.
					orgDataAdded = true;
					break;
				case ENDS_WITH:

					Set<String> endsWithData = getStringColumnDataThatEndsWith(metaDataInfo, value, dBDetails);
					if (endsWithData != null) {
						criteriaValues.addAll(endsWithData);
					}

					break;
				case CONTAINS:

					Set<String> containsData = getStringColumnDataThatContains(metaDataInfo, value, dBDetails);
					if (containsData != null) {
						criteriaValues.addAll(containsData);
					}

					break;
				default:
					break;
				}
			}
		}

		if (criteriaValues != null && !criteriaValues.isEmpty()) {
			createAndAddCriteriaInfo(metaDataInfo, function, criteriaValues, null, criteriaType, criteriaIncluded, formulaColumn, columnType, isCriteriaKey, functionRank, qdCriteriaType, criterionSet, transCriteria, colSpan, functionSpan, criteriaValSpan, negationSpan, orgDataAdded);
		}
	}

	/**
	 * Case-insensitive suffix match over the column's distinct values, keeping their original
	 * casing. For example, "ville" matches "Nashville". If the column has more distinct values
	 * than the configured maximum, none are scanned and an empty set is returned.
	 */
	private Set<String> getStringColumnDataThatEndsWith(MetaDataInfo metaDataInfo, String query, DBDetails dBDetails) {

		Set<String> endsWithData = new LinkedHashSet<>();
		String lowerCasedQuery = RAZUtil.convertToLowerCase(query);

		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
		String[] distinctData = dataMatchFinderImpl.getDistinctData(dBDetails, metaDataInfo.getIDHolder());

		if (distinctData != null) {
			Integer maxDataForEndsContiansCheck = RAZUtil.getMaxDataForEndsContainsCheck();
			if (distinctData.length <= maxDataForEndsContiansCheck) {
				for (String data : distinctData) {
					String lowerCasedData = RAZUtil.convertToLowerCase(data);
					if (lowerCasedData.endsWith(lowerCasedQuery)) {
						endsWithData.add(data);
					}
				}
			}
		}
		return endsWithData;
	}

	/**
	 * Case-insensitive substring match over the column's distinct values, with the same size limit
	 * as the ends-with scan. Over the limit, or with no data, it returns an empty set.
	 */
	private Set<String> getStringColumnDataThatContains(MetaDataInfo metaDataInfo, String query, DBDetails dBDetails) {

		Set<String> dataContains = new LinkedHashSet<>();

		String lowerCasedQuery = RAZUtil.convertToLowerCase(query);

		ColumnDataAPIInterface dataMatchFinderImpl = ColumnDataAPIHandler.getColumnDataAPIImpl(dBDetails);
		String[] distinctData = dataMatchFinderImpl.getDistinctData(dBDetails, metaDataInfo.getIDHolder());

		if (distinctData != null) {
			Integer maxDataForEndsContiansCheck = RAZUtil.getMaxDataForEndsContainsCheck();
			if (distinctData.length <= maxDataForEndsContiansCheck) {
				for (String data : distinctData) {
					String lowerCasedData = RAZUtil.convertToLowerCase(data);
					if (lowerCasedData.contains(lowerCasedQuery)) {
						dataContains.add(data);
					}
				}
			}
		}
		return dataContains;
	}

	/**
	 * Each reports filter is handled on its own and may add one CriteriaInfo. Null filters add
	 * nothing.
	 */
	private void handleReportsFilters(ReportsFilter[] reportsFilters, MetaDataInfo columnDetails, Boolean criteriaIncluded, Boolean formulaColumn, ColumnType locationColumnType, String type, Boolean isCriteriaKey, QDCriteriaType qdCriteriaType, List<RankedFunction> rankedFunctions, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criterionInfoSet, StandardCriteria transCriteria, EntityInfo[] measureEntityInfoArr, EntityInfo[] dimensionEntityInfoArr, Span colSpan, Span criteriaValSpan, Span negationSpan) {

		if (reportsFilters != null) {
			for (ReportsFilter reportsFilter : reportsFilters) {
				handleReportsFilter(reportsFilter, columnDetails, criteriaIncluded, formulaColumn, locationColumnType, type, isCriteriaKey, qdCriteriaType, rankedFunctions, dimensionInfoSet, measureInfoSet, criterionInfoSet, transCriteria, measureEntityInfoArr, dimensionEntityInfoArr, colSpan, criteriaValSpan, negationSpan);
			}
		}
	}

	/**
	 * Keeps a wildcard type only when that wildcard is enabled and the value has at least the
	 * configured minimum number of characters for it. Any other case becomes EQUALS.
	 */
	private static StringIndvCriteria.StringIndvCriteriaType getTranslatedCriteria(StringIndvCriteria.StringIndvCriteriaType stringIndvCriteriaType, int characterLength) {

		switch (stringIndvCriteriaType) {

		case STARTS_WITH:

			if (NLPUtil.hasMinimumCharactersForStartsWith(characterLength) && NLPUtil.isStartsWithEnabled()) {
				return stringIndvCriteriaType;
			}

			break;
		case ENDS_WITH:

			if (NLPUtil.hasMinimumCharactersForEndsWith(characterLength) && NLPUtil.isEndsWithEnabled()) {
				return stringIndvCriteriaType;
			}

			break;
		case CONTAINS:

			if (NLPUtil.hasMinimumCharactersForContains(characterLength) && NLPUtil.isContainsEnabled()) {
				return stringIndvCriteriaType;
			}

			break;
		default:
			break;
		}

		return StringIndvCriteria.StringIndvCriteriaType.EQUALS;
	}

	/**
	 * Translates a raw criterion at most once for each CriteriaContent. A key that is already
	 * present means no work. A null translation stores nothing, and a translation with no criteria
	 * only logs a warning. For top/bottom, the new criterion is compared with stored ones of the
	 * same type, and it may replace one of them or be left out.
	 */
	public static void updateTransCriteria(Map<CriteriaContent, CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria, String rawCriteriaTokens, Boolean isPluralCriteria, TranslationEngine.TranslationType translationType, CriteriaContent criteriaContent) throws Exception {

		if (!rawCriteriaVsTranslatedCriteria.containsKey(criteriaContent)) {
			DateProperty dateProperty = new DateProperty(NLPUtil.getTimeZone(), NLPUtil.getLocale());
			TranslationEngine translationEngine = new TranslationEngine(TranslationPlugin.ZohoPlugin.ZOHO_REPORTS, dateProperty, NLPUtil.getNLPTraceManager());
			TranslationQueryDetails transaltionQueryDetails = translationEngine.translate(rawCriteriaTokens, translationType, NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());

			if (transaltionQueryDetails != null) {

				PluginFilter[] pluginFilters = transaltionQueryDetails.getPluginFilters();

				if (transaltionQueryDetails.getCriteria() != null) {

					if (translationType.equals(TranslationEngine.TranslationType.STRING_CRITERIA)) {

						//fall back to equals when a wildcard criteria is disabled or its value is too short
						StringCriteria stringCriteria = (StringCriteria) transaltionQueryDetails.getCriteria();
						StringIndvCriteria[] stringIndvCriteriaArr = stringCriteria.getStringCriteria();

						for (StringIndvCriteria stringIndvCriteria : stringIndvCriteriaArr) {

							StringIndvCriteria.StringIndvCriteriaType stringIndvCriteriaType = stringIndvCriteria.getStringIndvCriteriaType();
							// The value is lower-cased only to measure its length. The stored
							// value is not changed.
							String value = stringIndvCriteria.getStringValue().toLowerCase();

							if (stringIndvCriteriaType != null) {
								stringIndvCriteriaType = getTranslatedCriteria(stringIndvCriteriaType, value.length());
								stringIndvCriteria.setStringIndvCriteriaType(stringIndvCriteriaType);
								((StringCriteria) transaltionQueryDetails.getCriteria()).setStringCriteria(stringIndvCriteriaArr);
							}
						}
					}

					StandardCriteria transCriteria = transaltionQueryDetails.getCriteria();

					if (transCriteria instanceof TopBottomCriteria) {

						TopBottomCriteria topBottomCriteria = (TopBottomCriteria) transCriteria;
						int topBottomCriteriaVal = topBottomCriteria.getValue();
						String topBottomCriteriaValStr = "" + topBottomCriteriaVal;

						// A plural criterion that the engine resolved to 1, with no "1" in its raw
						// text, is set to 5. Each reports filter keeps the first
						// whitespace-separated word of its value and gets 5 in place of the
						// number.
						if (isPluralCriteria && topBottomCriteriaVal == 1 && !rawCriteriaTokens.contains(topBottomCriteriaValStr)) {

							//we have to set the topBottomCriteriaVal alone as 5
							for (PluginFilter pluginFilter : pluginFilters) {
								if (pluginFilter instanceof ReportsFilter) {
									ReportsFilter reportsFilter = (ReportsFilter) pluginFilter;
									String currTopBottomValue = reportsFilter.getValue();
									String[] currTopBottomValArr = currTopBottomValue.split("\\s+");
									if (currTopBottomValArr.length > 0) {
										String currTopBottomType = currTopBottomValArr[0];
										reportsFilter.setValue(currTopBottomType + " " + 5);
									}
								}
							}

							topBottomCriteria.setNumericValue(5);
						}

						// The result is an array copy, so entries can be removed from the map
						// inside the loop below.
						CriteriaContent[] existingCriteriaContentsArr = getCriteriaContentForTranslationType(rawCriteriaVsTranslatedCriteria, translationType);

						if (existingCriteriaContentsArr.length > 0) {

							Boolean isCurrentCriteriaToBeConsidered = true;
							for (CriteriaContent currExistingCriteria : existingCriteriaContentsArr) {
								CriteriaInReportsFormat currCriteriaInReportsFormat = rawCriteriaVsTranslatedCriteria.get(currExistingCriteria);
								if (currCriteriaInReportsFormat != null && currCriteriaInReportsFormat.getTransCriteria() instanceof TopBottomCriteria) {
									TopBottomCriteria currExistingTopBottomCriteria = (TopBottomCriteria) currCriteriaInReportsFormat.getTransCriteria();

									// Only criteria in the same direction compete. A top and a
									// bottom criterion are both kept.
									if (currExistingTopBottomCriteria.getTypeTopBottom() == topBottomCriteria.getTypeTopBottom()) {

										int currTopBottomCriteriaVal = currExistingTopBottomCriteria.getValue();
										String currTopBottomCriteriaValStr = "" + currTopBottomCriteriaVal;
										String currCriteriaTokens = currExistingCriteria.getCriteriaRawValue();

										// A number written in the raw text ranks above an implied
										// one. If the new number is explicit and the stored one
										// implied, the stored one is removed. If the new one is
										// implied and the stored one explicit, the new one is
										// dropped. If both are alike, the larger value wins, and a
										// tie keeps the stored one. For example, a stored "top 3"
										// loses to a new "top 10".
										if (!rawCriteriaTokens.contains(topBottomCriteriaValStr) || currCriteriaTokens.contains(currTopBottomCriteriaValStr)) {

											if (rawCriteriaTokens.contains(topBottomCriteriaValStr) || !currCriteriaTokens.contains(currTopBottomCriteriaValStr)) {

												//this is the default case.
												if (topBottomCriteriaVal > currTopBottomCriteriaVal) {
													isCurrentCriteriaToBeConsidered = true;
													rawCriteriaVsTranslatedCriteria.remove(currExistingCriteria);
												} else {
													isCurrentCriteriaToBeConsidered = false;
												}
											} else {
												isCurrentCriteriaToBeConsidered = false;
											}
										} else {
											isCurrentCriteriaToBeConsidered = true;
											rawCriteriaVsTranslatedCriteria.remove(currExistingCriteria);
										}
									}
								}
							}
							// The flag comes from the last same-direction entry compared.
							// Returning here stores nothing, and callers read the missing key as a
							// dropped criterion.
							if (!isCurrentCriteriaToBeConsidered) {
								return;
							}
						}
					}

					ReportsFilter[] reportsFilters = null;
					if (pluginFilters != null) {
						reportsFilters = (ReportsFilter[]) pluginFilters;
					}

					// Keeps the filters, the criteria, NER tags, chunk tags and tokens together,
					// because the numeric and date conversions need the tags and tokens again.
					CriteriaInReportsFormat criteriaInReportsFormat = new CriteriaInReportsFormat(reportsFilters, transCriteria, transaltionQueryDetails.getNERTags(), transaltionQueryDetails.getChunkTags(), transaltionQueryDetails.getTokens());
					rawCriteriaVsTranslatedCriteria.put(criteriaContent, criteriaInReportsFormat);
				} else {

					LOGGER.log(Level.WARNING, "Ignoring the criteria because Translation Engine failed to translate it");
				}
			}
		}
	}

	/**
	 * Collects the stored keys of one translation type, in the map's iteration order.
	 */
	private static CriteriaContent[] getCriteriaContentForTranslationType(Map<CriteriaContent, CriteriaInReportsFormat> rawCriteriaVsTranslatedCriteria, TranslationEngine.TranslationType translationType) {

		ArrayList<CriteriaContent> criteriaContentsArr = new ArrayList<>();
		for (Map.Entry entry : rawCriteriaVsTranslatedCriteria.entrySet()) {
			CriteriaContent criteriContent = (CriteriaContent) entry.getKey();
			TranslationEngine.TranslationType currTranslationType = criteriContent.getTransType();
			if (currTranslationType == translationType) {
				criteriaContentsArr.add(criteriContent);
			}
		}
		return criteriaContentsArr.toArray(new CriteriaContent[criteriaContentsArr.size()]);
	}

	/**
	 * For a criterion without an exact explicit function, uses a numeric criterion's column's
	 * measure function. The first ranked function of the measure entity with the same IDHolder is
	 * used. In every other case, or on any exception, the existing function is kept.
	 */
	private String getCriteriaFunction(String existingFunction, Double functionRank, StandardCriteria transCriteria, EntityInfo[] measureEntityInfoArr, MetaDataInfo criteriaMetaDataInfo) {

		try {
			IDHolder criteriaIDHolder = criteriaMetaDataInfo.getIDHolder();
			if (!functionRank.equals(InterpretationEngineConstants.EXACT_EXPLICIT_FUNCTION)) {
				if (transCriteria != null && transCriteria instanceof NumericCriteria) {
					for (EntityInfo entityInfo : measureEntityInfoArr) {
						MetaDataInfo metaDataInfo = entityInfo.getMetaDataInformation();
						IDHolder measureIDHolder = metaDataInfo.getIDHolder();
						FunctionRank functionRankHolder = (FunctionRank) metaDataInfo.getRank(RankStage.Function);
						if (functionRankHolder != null && criteriaIDHolder.equals(measureIDHolder)) {
							List<RankedFunction> rankedFunList = functionRankHolder.getFunctionRank();
							if (rankedFunList.size() > 0) {
								return rankedFunList.get(0).getFunction();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Exception occured while finding the function for filter", e);
		}
		return existingFunction;
	}

	/**
	 * Adds one CriteriaInfo for a reports filter. A function given by the filter counts as exact
	 * explicit. Otherwise the top ranked function, with its rank and span, is used, and it may be
	 * swapped for the matching measure's function or for a type default.
	 */
	private void handleReportsFilter(ReportsFilter reportsFilter, MetaDataInfo columnDetails, Boolean criteriaIncluded, Boolean formulaColumn, ColumnType locationColumnType, String type, Boolean isCriteriaKey, QDCriteriaType qdCriteriaType, List<RankedFunction> rankedFunctions, Set<DimensionInfo> dimensionInfoSet, Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criterionSet, StandardCriteria transCriteria, EntityInfo[] measureEntityInfoArr, EntityInfo[] dimensionEntityInfoArr, Span colSpan, Span criteriaValSpan, Span negationSpan) {

		String function = reportsFilter.getFunction();
		Span functionSpan = null;
		Double functionRank = InterpretationEngineConstants.EXACT_EXPLICIT_FUNCTION;
		String criteriaType = reportsFilter.getFilterType();
		Set<String> criteriaValues = convertStringToSet(reportsFilter.getValue());
		ColumnType columnType = columnDetails.getColumnType();

		if (function == null && rankedFunctions.size() > 0) {
			function = rankedFunctions.get(0).getFunction();
			functionRank = rankedFunctions.get(0).getFunctionRank();
			functionSpan = rankedFunctions.get(0).getFunctionSpan();

			Boolean isDefaultFunction = rankedFunctions.get(0).isDefaultFunction();
			function = getCriteriaFunction(function, functionRank, transCriteria, measureEntityInfoArr, columnDetails);
			if (!functionRank.equals(1.0)) {
				// The default replacement covers a default function on a top/bottom criterion with
				// no dimensions and one measure, and also the case of one dimension and no
				// measures. Numeric, percent and date columns take "actual", text columns take
				// "count".
				if (Objects.equals(isDefaultFunction, true) && (qdCriteriaType == QDCriteriaType.TOP_BOTTOM_CRITERIA && dimensionEntityInfoArr.length == 0 && measureEntityInfoArr.length == 1) || (dimensionEntityInfoArr.length == 1 && measureEntityInfoArr.length == 0)) {

					if (DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType) || DataModelUtil.isEntityTypeDate(columnType)) {
						function = "actual";
					} else if (DataModelUtil.isEntityTypeText(columnType)) {
						function = "count";
					}
				}
			}
		}

		Boolean isValidReportsFilter = isValidReportsFilter(columnType, criteriaType, criteriaValues);
		if (isValidReportsFilter) {
			createAndAddCriteriaInfo(columnDetails, function, criteriaValues, type, criteriaType, criteriaIncluded, formulaColumn, locationColumnType, isCriteriaKey, functionRank, qdCriteriaType, criterionSet, transCriteria, colSpan, functionSpan, criteriaValSpan, negationSpan, false);
		}
	}

	/**
	 * Ranking and ranking-percentage filters are always valid. Individual values on currency,
	 * decimal, number, percent or positive-number columns must all parse as doubles. For example,
	 * {"100", "2.5"} passes and {"north"} fails. Every other filter type is valid.
	 */
	private Boolean isValidReportsFilter(ColumnType columnType, String criteriaType, Set<String> criteriaValues) {

		if (!criteriaType.equals("ranking") && !criteriaType.equals("rankingpct")) {

			if (criteriaType.equals("individualvalues")) {
				if (columnType == ColumnType.CURRENCY || columnType == ColumnType.DECIMAL_NUMBER || columnType == ColumnType.NUMBER || columnType == ColumnType.PERCENT || columnType == ColumnType.POSITIVE_NUMBER) {
					//numeric columns accept only numeric values
					for (String value : criteriaValues) {
						try {
							Double.parseDouble(value);
						} catch (Exception e) {
							return false;
						}
					}
				}
			}

			return true;
		} else {
			//this is ranking
			return true;
		}
	}

	/**
	 * Builds the CriteriaInfo and sets its unit. The unit is null when no rescaling happened.
	 */
	private void createAndAddCriteriaInfo(MetaDataInfo columnDetails, String function, Set<String> criteriaValues, String type, String criteriaType, Boolean criteriaIncluded, Boolean formulaColumn, ColumnType locationColumnType, Boolean isCriteriaKey, Double functionRank, QDCriteriaType qdCriteriaType, Set<CriteriaInfo> criterionSet, StandardCriteria transCriteria, Span colSpan, Span functionSpan, Span criteriaValSpan, Span negationSpan,Boolean orgColumDataPresent) {

		CriteriaInfo criteriaInfo = getCriteriaInfo(columnDetails, function, criteriaValues, criteriaType, criteriaIncluded, formulaColumn, locationColumnType, isCriteriaKey, functionRank, qdCriteriaType, transCriteria, colSpan, functionSpan, criteriaValSpan, negationSpan, orgColumDataPresent);
		criteriaInfo.setCriteriaUnit(type);

		addToCriteriaInfoList(criterionSet, criteriaInfo);
	}

	/**
	 * Adds a new criterion, or merges it into an equal one already in the set, using
	 * CriteriaInfo's equality. A new entry is tagged with its column's unique ID. When merging,
	 * only values not already present are added, each with the incoming ID, its standard criteria
	 * and spans, so repeated values are not duplicated.
	 */
	private void addToCriteriaInfoList(Set<CriteriaInfo> criterionInfoSet, CriteriaInfo criteriaInfo) {

		if (!criterionInfoSet.contains(criteriaInfo)) {
			MetaDataInfo columnDetails = criteriaInfo.getMetaDataInformation();
			criteriaInfo.addCriteriaID(columnDetails.getUniqueID());
			criterionInfoSet.add(criteriaInfo);
		} else {

			CriteriaInfo parentCriteriaInfo = null;
			Set<String> existingCriteriaValues = new LinkedHashSet<>();
			Set<Span> existingSpans = new LinkedHashSet<>();

			// Scans the whole set for the equal instance, because a Set gives no direct lookup of
			// the stored element.
			for (CriteriaInfo criterionInfo : criterionInfoSet) {
				if (criterionInfo.equals(criteriaInfo)) {
					parentCriteriaInfo = criterionInfo;
				}
			}

			if (parentCriteriaInfo != null) {
				existingCriteriaValues = parentCriteriaInfo.getModifiableCriteriaValues();
				existingSpans = parentCriteriaInfo.getModifiableCriteriaSpans();
			}

			String[] newCriteriaValues = criteriaInfo.getCriteriaValues();

			if (newCriteriaValues != null) {
				for (String newCriteriaValue : newCriteriaValues) {
					if (!existingCriteriaValues.contains(newCriteriaValue)) {
						Integer newCriteriaID = criteriaInfo.getMetaDataInformation().getUniqueID();

						parentCriteriaInfo.addCriteriaID(newCriteriaID);
						parentCriteriaInfo.addCriteriaValue(newCriteriaValue);
						parentCriteriaInfo.addStdCriteriaArr(criteriaInfo.getStdCriteria());
						existingSpans.addAll(criteriaInfo.getModifiableCriteriaSpans());
					}
				}

			}
		}
	}

	/**
	 * Builds a CriteriaInfo from the column and filter details, then sets the column type, key
	 * status, function rank and query criteria type that the constructor does not take.
	 */
	private CriteriaInfo getCriteriaInfo(MetaDataInfo columnDetails, String function, Set<String> criteriaValues, String criteriaType, Boolean criteriaIncluded, Boolean formulaColumn, ColumnType locationColumnType, Boolean isCriteriaKey, Double functionRank, QDCriteriaType qdCriteriaType, StandardCriteria transCriteria, Span colSpan, Span functionSpan, Span criteriaValSpan, Span negationSpan,Boolean orgColumDataPresent) {

		CriteriaInfo criteriaInfo = new CriteriaInfo(columnDetails, function, criteriaValues, criteriaType, criteriaIncluded, formulaColumn, true, transCriteria, colSpan, functionSpan, criteriaValSpan, negationSpan,orgColumDataPresent);
		criteriaInfo.setColumnType(locationColumnType);
		criteriaInfo.setCriteriaKeyStatus(isCriteriaKey);
		criteriaInfo.setFunctionRank(functionRank);

		criteriaInfo.setQDCriteriaType(qdCriteriaType);

		return criteriaInfo;
	}

	/**
	 * True whenever the token array exists, even when it is empty. Only a null array gives false.
	 */
	private Boolean isCriteriaKey(String[] columnTokens) {

		if (columnTokens != null) {
			return true;
		} else {
			return false;
		}
	}

}
