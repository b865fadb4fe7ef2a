package com.zoho.nlp.raz.interpretation.implicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.raz.EntityCategory;
import com.zoho.nlp.raz.MapperEngineUtil;
import com.zoho.nlp.raz.dataholder.interpreter.VisualizationTypeInfo;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.translation.datastructure.StandardCriteria;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.util.Span;

/**
 * Rules of the columns
 *
 */
public abstract class AbstractRulesEngine {

	/**
	 * To apply rules on the implicit entity component
	 * 
	 * @param measureInfoSet
	 * @param dimensionInfoSet
	 * @param modifiableQDValuesList
	 * @param mapperCombination
	 * @param qdEntityInfoMap
	 * @param intentQuerytype
	 * @param dBDetails
	 * @throws Exception
	 */
	public abstract void applyRules(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
			Set<CriteriaInfo> modifiableQDValuesList, MapperCombination mapperCombination,
			Map<Integer, QDEntityInfo> qdEntityInfoMap, VisualizationTypeInfo intentQuerytype, DBDetails dBDetails) throws Exception;

	/**
	 * To get meta data information's
	 * 
	 * @param measureInfoSet
	 * @param dimensionInfoSet
	 * @param modifiableQDValuesList
	 * @return array of metadata information
	 */
	protected MetaDataInfo[] getMetaDataInformation(Set<MeasureInfo> measureInfoSet,
			Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> modifiableQDValuesList) {
		// Columns are kept in first-seen order: measures, then dimensions, then criteria. A column
		// ID that is already present is skipped, so a column used both as a measure and as a
		// filter appears once, with the measure's metadata.
		List<MetaDataInfo> columnDetailsList = new ArrayList<MetaDataInfo>();
		Set<Long> columnIDS = new HashSet<Long>();

		for (MeasureInfo measureInfo : measureInfoSet) {
			MetaDataInfo columnDetails = measureInfo.getMetaDataInformation();
			if (!columnIDS.contains(columnDetails.getColumnID())) {
				columnDetailsList.add(columnDetails);
				columnIDS.add(columnDetails.getColumnID());
			}
		}
		for (DimensionInfo dimensionInfo : dimensionInfoSet) {
			MetaDataInfo columnDetails = dimensionInfo.getMetaDataInformation();
			if (!columnIDS.contains(columnDetails.getColumnID())) {
				columnDetailsList.add(columnDetails);
				columnIDS.add(columnDetails.getColumnID());
			}
		}
		for (CriteriaInfo criteriaInfo : modifiableQDValuesList) {
			MetaDataInfo columnDetails = criteriaInfo.getMetaDataInformation();
			if (!columnIDS.contains(columnDetails.getColumnID())) {
				columnDetailsList.add(columnDetails);
				columnIDS.add(columnDetails.getColumnID());
			}
		}
		return columnDetailsList.toArray(new MetaDataInfo[columnDetailsList.size()]);
	}

	/**
	 * 
	 * @param dimensionInfoSet
	 * @return boolean whether it contains dimension
	 */
	protected Boolean containsDimension(Set<DimensionInfo> dimensionInfoSet) {
		// A null set and an empty set both count as having no dimension.
		if (dimensionInfoSet != null && dimensionInfoSet.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param dimensionInfoSet
	 * @return boolean whether the dimension is contain's date
	 */
	protected Boolean containsDateDimension(Set<DimensionInfo> dimensionInfoSet) {
		if (dimensionInfoSet != null) {
			for (DimensionInfo dimensionInfo : dimensionInfoSet) {
				// Only the first date-typed dimension matters; the loop stops there.
				if (dimensionInfo.getMetaDataInformation().getColumnType() == ColumnType.DATE) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param measureInfoSet
	 * @return whether measure has window function
	 */
	protected Boolean containsWindowFunction(Set<MeasureInfo> measureInfoSet) {
		if (measureInfoSet != null) {
			for (MeasureInfo measureInfo : measureInfoSet) {
				if(measureInfo.getWindowFunction() != null) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Add criteria info if it is not contained in it
	 * 
	 * @param measureInfoSet
	 * @param dimensionInfoSet
	 * @param modifiableQDValuesList
	 * @param criteriaInfo
	 * @param isExplicitCriteria
	 * @param transCriteria
	 * @param colSpan
	 * @param functionSpan
	 */
	protected void addToCriteriaInfoList(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
			Set<CriteriaInfo> modifiableQDValuesList, CriteriaInfo criteriaInfo, Boolean isExplicitCriteria,
			StandardCriteria transCriteria, Span colSpan, Span functionSpan, Span criteriaValSpan, Span negationSpan, DBDetails dBDetails) {
		// A false result means the criterion was not added, either because the column cannot be a
		// filter or because an equal criterion already exists. In both cases an attempt is made to
		// merge its values.
		if (!addCriteriaInfo(measureInfoSet, dimensionInfoSet, modifiableQDValuesList, criteriaInfo, isExplicitCriteria,
				transCriteria, colSpan, functionSpan, criteriaValSpan, negationSpan, dBDetails)) {

			// This merge does nothing when the column was rejected as a filter, because no equal
			// entry exists in the set.
			appendCriteriaValues(modifiableQDValuesList, criteriaInfo);
		}
	}

	protected Boolean addCriteriaInfo(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
			Set<CriteriaInfo> modifiableQDValuesList, CriteriaInfo criteriaInfo, Boolean isExplicitCriteria,
			StandardCriteria transCriteria, Span colSpan, Span functionSpan, Span criteriaValSpan, Span negationSpan, DBDetails dBDetails) {

		return addCriteriaInfo(measureInfoSet, dimensionInfoSet, modifiableQDValuesList,
				criteriaInfo.getMetaDataInformation(), criteriaInfo.getModifiableCriteriaValues(),
				criteriaInfo.getFunction(), criteriaInfo.getCriteriaType(), criteriaInfo.isCriteriaIncluded(),
				criteriaInfo.isFormulaColumn(), isExplicitCriteria, transCriteria, colSpan, functionSpan, criteriaValSpan, negationSpan, dBDetails);
	}

	/**
	 * 
	 * @param modifiableQDValuesList
	 * @param criteriaInfo
	 */
	private void appendCriteriaValues(Set<CriteriaInfo> modifiableQDValuesList, CriteriaInfo criteriaInfo) {

		// A Set cannot return its stored element, so the loop scans for the equal instance to
		// modify that one rather than the incoming copy.
		if (modifiableQDValuesList.contains(criteriaInfo)) {
			CriteriaInfo parentCriteriaInfo = null;
			Iterator<CriteriaInfo> iterator = modifiableQDValuesList.iterator();
			while (iterator.hasNext()) {
				CriteriaInfo tempCriterionInfo = iterator.next();
				if (tempCriterionInfo.equals(criteriaInfo)) {
					parentCriteriaInfo = tempCriterionInfo;
				}
			}

			// All values of the new criterion are joined into one space-separated entry. For
			// example, {"new", "york"} is added as "new york", not as two separate values.
			String newCriteriaValue = concatStrValues(criteriaInfo.getCriteriaValues());
			Set<String> existingCriteria = parentCriteriaInfo.getModifiableCriteriaValues();
			if (!existingCriteria.contains(newCriteriaValue)) {
				parentCriteriaInfo.addCriteriaValue(newCriteriaValue);
			}
		}
	}

	/**
	 * Add metadata information as criteria in modifiable list
	 * 
	 * @param measureInfoSet
	 * @param dimensionInfoSet
	 * @param modifiableQDValuesList
	 * @param columnDetails
	 * @param values
	 * @param function
	 * @param filterType
	 * @param isCriteriaIncluded
	 * @param isFormulaColumn
	 * @param isExplicitCriteria
	 * @param transCriteria
	 * @param colSpan
	 * @param functionSpan
	 * @return
	 */
	private Boolean addCriteriaInfo(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
			Set<CriteriaInfo> modifiableQDValuesList, MetaDataInfo columnDetails, Set<String> values, String function,
			String filterType, Boolean isCriteriaIncluded, Boolean isFormulaColumn, Boolean isExplicitCriteria,
			StandardCriteria transCriteria, Span colSpan, Span functionSpan, Span criteriaValSpan, Span negationSpan, DBDetails dBDetails) {
		// The possible entity categories depend on what is already chosen in the three sets, so
		// the order of calls can change the outcome.
		Set<EntityCategory> possibleEntityCategories = MapperEngineUtil.getPossibleEntityType(measureInfoSet,
				dimensionInfoSet, modifiableQDValuesList, columnDetails, dBDetails);
		if (possibleEntityCategories.contains(EntityCategory.FILTER)) {
			CriteriaInfo criteriaInfo = new CriteriaInfo(columnDetails, function, values, filterType,
					isCriteriaIncluded, isFormulaColumn, isExplicitCriteria, transCriteria, colSpan, functionSpan, criteriaValSpan, negationSpan, Boolean.FALSE);
			// Equality is decided by CriteriaInfo.equals, not by column alone; a duplicate leaves
			// the existing entry unchanged.
			if (!modifiableQDValuesList.contains(criteriaInfo)) {
				modifiableQDValuesList.add(criteriaInfo);
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * 
	 * @param parentCriteriaValues
	 * @param criteriaValue
	 * @return boolean whether the criteria value is present in the given list
	 */
	protected Boolean isCriteriaValuePresent(String[] parentCriteriaValues, String criteriaValue) {
		// criteriaValue must be non-null, because it is the receiver of equals.
		for (String parentCriteriaValue : parentCriteriaValues) {
			if (criteriaValue.equals(parentCriteriaValue)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param values
	 * @return concatenated string value of the given string value
	 */
	protected static String concatStrValues(String[] values) {
		// Every value gets a trailing space that trim removes. An empty array gives "", and a null
		// element appears as "null".
		StringBuilder builder = new StringBuilder();
		for (String value : values) {
			builder.append(value).append(" ");
		}
		return builder.toString().trim();
	}

	/**
	 * Add dimension information to the given modifiable dimension list
	 * 
	 * @param measureInfoSet
	 * @param dimensionInfoSet
	 * @param modifiableQDValuesList
	 * @param columnDetails
	 * @param function
	 * @param isExplicitEntity
	 * @param colSpan
	 * @param functionSpan
	 * @param dBDetails
	 */
	protected void addDimensionInfo(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
			Set<CriteriaInfo> modifiableQDValuesList, MetaDataInfo columnDetails, String function,
			Boolean isExplicitEntity, Span colSpan, Span functionSpan, DBDetails dBDetails) {
		if (columnDetails != null) {
			Set<EntityCategory> possibleEntityCategories = MapperEngineUtil.getPossibleEntityType(measureInfoSet,
					dimensionInfoSet, modifiableQDValuesList, columnDetails, dBDetails);
			Boolean isFormulaColumn = false;
			ColumnProperty columnProp = columnDetails.getColumnProperty();
			// Enum identity comparison; the null check is redundant but harmless.
			if (columnProp != null && (columnProp == ColumnProperty.FORMULA_COLUMN)) {
				isFormulaColumn = true;
			}
			if (possibleEntityCategories.contains(EntityCategory.DIMENSION)) {
				DimensionInfo dimensionInfo = new DimensionInfo(columnDetails, function, isFormulaColumn,
						isExplicitEntity, colSpan, functionSpan);
				dimensionInfo.setColumnType(columnDetails.getColumnType());
				// Columns added through this path always get a fixed function rank of 1.0.
				dimensionInfo.setFunctionRank(1.0);
				// Duplicates are detected by table name and column name rather than by equals, so
				// the same column with a different function is still rejected.
				if (!isDimensionColPresent(dimensionInfoSet, dimensionInfo)) {
					dimensionInfoSet.add(dimensionInfo);
				}
			}
		}
	}

	/**
	 * To add dimension information's
	 * 
	 * @param measureInfoSet
	 * @param dimensionInfoSet
	 * @param modifiableQDValuesList
	 * @param columnDetails
	 * @param dBDetails
	 */
	protected void addDimensionInfoSet(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
			Set<CriteriaInfo> modifiableQDValuesList, MetaDataInfo[] columnDetails, DBDetails dBDetails) {
		for (MetaDataInfo metaDataInfo : columnDetails) {
			String[] rawFunctionTokens = null;
			// Text, percent and numeric columns get the "actual" function and dates get
			// "fulldate". Any other type passes null tokens, leaving the choice to
			// getDimensionFunctions.
			if (DataModelUtil.isEntityTypeText(metaDataInfo.getColumnType()) || DataModelUtil.isEntityTypePercent(metaDataInfo.getColumnType()) || DataModelUtil.isEntityTypeNumeric(metaDataInfo.getColumnType())) {
				rawFunctionTokens = new String[] { "actual" };
			} else if (DataModelUtil.isEntityTypeDate(metaDataInfo.getColumnType())) {
				rawFunctionTokens = new String[] { "fulldate" };
			}
			RankedFunction rankedFunction = EntityFunction
					.getDimensionFunctions(metaDataInfo, rawFunctionTokens, null, dBDetails)[0];
			addDimensionInfo(measureInfoSet, dimensionInfoSet, modifiableQDValuesList, metaDataInfo,
					rankedFunction.getFunction(), false, null, null, dBDetails);
		}
	}

	/**
	 * 
	 * @param dimensionInfoSet
	 * @param targetDimensionInfo
	 * @return boolean whether the targetDimensionInfo is present in given dimensionInfoSet
	 */
	private Boolean isDimensionColPresent(Set<DimensionInfo> dimensionInfoSet, DimensionInfo targetDimensionInfo) {
		String targetTableName = targetDimensionInfo.getTableName();
		String targetColName = targetDimensionInfo.getColumnName();
		for (DimensionInfo dimensionInfo : dimensionInfoSet) {
			String tableName = dimensionInfo.getTableName();
			String columnName = dimensionInfo.getColumnName();
			if (targetTableName.equals(tableName) && targetColName.equals(columnName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * To add measure information to the given modifiable measure list
	 * 
	 * @param measureInfoSet
	 * @param dimensionInfoSet
	 * @param modifiableQDValuesList
	 * @param columnDetails
	 * @param function
	 * @param isExplicitEntity
	 * @param colSpan
	 * @param functionSpan
	 * @param dBDetails
	 */
	protected void addMeasureInfo(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
			Set<CriteriaInfo> modifiableQDValuesList, MetaDataInfo columnDetails, String function,
			Boolean isExplicitEntity, Span colSpan, Span functionSpan, DBDetails dBDetails) {
		// Entity categories are looked up before the null check, so the lookup also runs for null
		// column details.
		Set<EntityCategory> possibleEntityCategories = MapperEngineUtil.getPossibleEntityType(measureInfoSet,
				dimensionInfoSet, modifiableQDValuesList, columnDetails, dBDetails);
		Boolean isFormulaColumn = false;
		if(columnDetails != null) {
			ColumnProperty columnProp = columnDetails.getColumnProperty();
			if (columnProp != null && (columnProp == ColumnProperty.FORMULA_COLUMN)) {
				isFormulaColumn = true;
			}
			if (possibleEntityCategories.contains(EntityCategory.MEASURE)) {
				MeasureInfo measureInfo = new MeasureInfo(columnDetails, function, isFormulaColumn, isExplicitEntity,
						colSpan, functionSpan);
				measureInfo.setColumnType(columnDetails.getColumnType());
				measureInfo.setFunctionRank(1.0);
				// Unlike dimensions, measures are deduplicated by MeasureInfo equality.
				if (!measureInfoSet.contains(measureInfo)) {
					measureInfoSet.add(measureInfo);
				}
			}
		}
	}

	/**
	 * The result takes the component type of array1, so every element of array2 must be storable
	 * in it, or arraycopy throws ArrayStoreException. For example, a String[] of length 2 plus two
	 * more values gives a String[] of length 4.
	 */
	protected static <T> T[] addTwoArrays(final T[] array1, final T... array2) {
		// Get the component type of the first array:
		final Class<?> type1 = array1.getClass().getComponentType();

		// Create a new array with the size of both arrays:
		@SuppressWarnings("unchecked")
		final T[] finalArray = (T[]) Array.newInstance(type1, array1.length + array2.length);

		// Copy the two arrays into the new final array:
		System.arraycopy(array1, 0, finalArray, 0, array1.length);
		System.arraycopy(array2, 0, finalArray, array1.length, array2.length);

		return finalArray;
	}

	/**
	 * 
	 * @param dimensionInfoList
	 * @param dimensionInfo
	 * @param sortType
	 *            Add dimension info to the given dimension info list
	 */
	protected void addToDimensionInfoList(Set<DimensionInfo> dimensionInfoList, DimensionInfo dimensionInfo,
			SortType sortType) {
		// Dimensions carrying an explicit sort are always added; only DEFAULT ones are
		// deduplicated. Because the collection is a Set, equals and hashCode still govern whether
		// the element is stored.
		if (sortType != SortType.DEFAULT) {
			dimensionInfoList.add(dimensionInfo);
		} else {
			if (!dimensionInfoList.contains(dimensionInfo)) {
				dimensionInfoList.add(dimensionInfo);
			}
		}
	}

	/**
	 * 
	 * @param metaDataInformation
	 * @param metaSpan
	 * @param dimensionInfoSet
	 */
	protected void addTable(MetaDataInfo metaDataInformation, Span metaSpan, Set<DimensionInfo> dimensionInfoSet) {
		// A table is stored as a dimension with no column name, function, type or rank and marked
		// as explicit. containsTable relies on that null column name.
		DimensionInfo dimensionInfo = getDimensionInfo(metaDataInformation, null, null, null, null, null, true,
				metaSpan, null);
		addToDimensionInfoList(dimensionInfoSet, dimensionInfo, SortType.DEFAULT);
	}

	/**
	 * Add the given values to the dimension info
	 * 
	 * @param columnDetails
	 * @param function
	 * @param formulaColumn
	 * @param locationColumnType
	 * @param functionRank
	 * @param sortType
	 * @param isExplicitEntity
	 * @param columnSpan
	 * @param functionSpan
	 * @return
	 */
	protected DimensionInfo getDimensionInfo(MetaDataInfo columnDetails, String function, Boolean formulaColumn,
			ColumnType locationColumnType, Double functionRank, SortType sortType, Boolean isExplicitEntity,
			Span columnSpan, Span functionSpan) {
		DimensionInfo dimensionInfo = new DimensionInfo(columnDetails, function, formulaColumn, isExplicitEntity,
				columnSpan, functionSpan);
		dimensionInfo.setColumnType(locationColumnType);
		dimensionInfo.setFunctionRank(functionRank);
		dimensionInfo.setSortType(sortType);
		return dimensionInfo;
	}

	/**
	 * 
	 * @param measureInfoSet
	 * @param dimensionInfoSet
	 * @return
	 */
	public Boolean containsTable(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet) {
		if (measureInfoSet != null) {
			for (MeasureInfo measureInfo : measureInfoSet) {

				// A null column name marks a whole-table entry rather than a specific column.
				if (measureInfo.getColumnName() == null) {
					return true;
				}
			}
		}

		if (dimensionInfoSet != null) {
			for (DimensionInfo dimensionInfo : dimensionInfoSet) {

				if (dimensionInfo.getColumnName() == null) {
					return true;
				}
			}
		}
		return false;
	}
}
