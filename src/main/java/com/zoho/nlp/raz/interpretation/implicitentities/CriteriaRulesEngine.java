/*
 * Adds implied measures and dimensions to an interpreted query, and removes some, based on the
 * filter criteria it carries. applyRules walks every criterion and sends it to a rule for its
 * kind: date, numeric, string or top/bottom. When the query has only criteria, it first adds the
 * criteria's table, or else a best-fitting dimension or measure column. Every rule changes the
 * measure and dimension sets passed in, so rules run for later criteria see what earlier ones
 * added or removed. New entities are added through addDimensionInfo, addMeasureInfo and addTable,
 * which the parent engine provides.
 */
package com.zoho.nlp.raz.interpretation.implicitentities;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.analytics.interpretation.AnalyticsInterpretationUtil;
import com.zoho.nlp.analytics.interpretation.InterpretationEngineConstants;
import com.zoho.nlp.dataholder.CriteriaInfo;
import com.zoho.nlp.dataholder.DimensionInfo;
import com.zoho.nlp.dataholder.MeasureInfo;
import com.zoho.nlp.dataholder.QDCriteriaType;
import com.zoho.nlp.dataholder.RAZEntityType;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.RankedFunction;
import com.zoho.nlp.mapper.EntityInfo;
import com.zoho.nlp.mapper.MapperCombination;
import com.zoho.nlp.mapper.MapperUtil;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.dataholder.interpreter.VisualizationTypeInfo;
import com.zoho.nlp.raz.datamodelapi.RAZDataModelAPI;
import com.zoho.nlp.raz.function.EntityFunction;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

/**
 * Rules engine for criteria; it holds no state of its own beyond the logger, so one instance can
 * run applyRules many times.
 */
public class CriteriaRulesEngine extends AbstractRulesEngine {

    private static final Logger LOGGER = Logger.getLogger(CriteriaRulesEngine.class.getName());

   /**
    * Description: applying implicit rules to the Criteria given(for example: if a date criteria is in seasonal context then a date dimension
    * 		  with the matching seasonal function will be added)
    * @param dimensionInfoSet list of dimension DB Selections.
    * @param criteriaInfoSet list of criteria dbSelections.
    */
    @Override
    public void applyRules(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet,
    		MapperCombination mapperCombination, Map<Integer, QDEntityInfo> idQDEntityMap, VisualizationTypeInfo visualizationType, DBDetails dBDetails) throws Exception {

        NLPTracer.addMessageAction("ImplicitEntitesHandler.applyCriteriaRules",
                new StringTrace("applying criteriaRules"));

        // Criteria are handled one at a time in the set's iteration order, and each rule sees the
        // measure and dimension sets as left by the criteria before it.
        for (CriteriaInfo criteriaInfo : criteriaInfoSet) {
            NLPTracer.addMessageAction(
                    "ImplicitEntitesHandler.applyCriteriaRules",
                    new StringTrace("processing criteriaInfo: "+criteriaInfo.toString()));
            QDCriteriaType qDCriteriaType = criteriaInfo.getQDCriteriaType();
            String criteriaFunction = criteriaInfo.getFunction();
            String criteriaFilterType = criteriaInfo.getCriteriaType();
            String[] criteriaValues = criteriaInfo.getCriteriaValues();
            Double prob = criteriaInfo.getFunctionRank();
            
            // This is checked inside the loop, so once the first pass adds a table, dimension or
            // measure the sets are no longer both empty and the step does not repeat for later
            // criteria.
            if(measureInfoSet.isEmpty() && dimensionInfoSet.isEmpty()) {
            	addImplicitEntitiesForOnlyCriteria(measureInfoSet,dimensionInfoSet, criteriaInfoSet, mapperCombination, dBDetails);
            }

            // Evaluated after the only-criteria step, so anything that step just added counts
            // here; if it added a table, the date, numeric and string rules below are skipped for
            // this criterion.
            Boolean isTablePresent = containsTable(measureInfoSet, dimensionInfoSet);

            if (!isTablePresent && qDCriteriaType == QDCriteriaType.DATE_CRITERIA) {
            	addImplicitEntitiesForDateCriteria(criteriaValues, criteriaFunction, criteriaFilterType,measureInfoSet, dimensionInfoSet ,criteriaInfoSet, criteriaInfo, dBDetails);
            }
            if (!isTablePresent && qDCriteriaType == QDCriteriaType.NUMERIC_CRITERIA)
            {
            	removeMeasureOfNumericFilter(measureInfoSet, criteriaInfoSet, mapperCombination, idQDEntityMap);
            }
            if (!isTablePresent && qDCriteriaType == QDCriteriaType.STRING_CRITERIA) {
            	addImplicitEntitiesForStringCriteria(criteriaValues, measureInfoSet, dimensionInfoSet ,criteriaInfoSet, criteriaInfo, dBDetails);
            }
            // Top/bottom criteria are handled whether or not a table is present, unlike the three
            // kinds above.
            if (qDCriteriaType == QDCriteriaType.TOP_BOTTOM_CRITERIA) {
                addImplicitEntitiesForTopBotCriteria(criteriaValues, criteriaFunction,prob, criteriaFilterType,measureInfoSet, dimensionInfoSet ,criteriaInfoSet, criteriaInfo, dBDetails);
            }
        }
    }
    
    /**
     * Returns true when the criteria in the mapper combination span at most one table; a null or
     * empty result from the mapper gives an empty set and so also true.
     */
    private Boolean allCriteriaBelongToSameTable(MapperCombination mapperCombination)
    {
    	Set<IDHolder> tableIDHolders = new HashSet<>();
    	EntityInfo[] entityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
    	
    	if(entityInfoArr != null)
    	{
    		for(EntityInfo entityInfo : entityInfoArr)
    		{
    			IDHolder dataIDHolder = entityInfo.getMetaDataInformation().getIDHolder();
    			// The column part is left null so entries are keyed only by cluster and table; two
    			// criteria on different columns of one table collapse into one entry, while
    			// criteria on tables A and B leave two entries and give false.
    			tableIDHolders.add(new IDHolder(dataIDHolder.getClusterID(), dataIDHolder.getTableID(), null));
    		}
    	}

    	if(tableIDHolders.size() <= 1)
    	{
    		return Boolean.TRUE;
    	}

    	return Boolean.FALSE;
    }

    //This method is used to add implicit entities when there is only criterias present in the query
    //it will add the criteria's table if table view is allowed and all criteria belong to the same table
    //else adds the most relevant column as dimension (or as measure if no dimension column fits)
    public void addImplicitEntitiesForOnlyCriteria(Set<MeasureInfo> measureInfoSet, Set<DimensionInfo> dimensionInfoSet,
    		Set<CriteriaInfo> criteriaInfoSet, MapperCombination mapperCombination, DBDetails dBDetails)
    {   
    	// The table path needs both the table view setting and a single criteria table; it uses
    	// the table of the first criteria entity and returns at once, so no column is added as
    	// well.
    	if(RAZUtil.isTableViewAllowed() && allCriteriaBelongToSameTable(mapperCombination))
		{
    		EntityInfo[] entityInfoArr = MapperUtil.getTargetEntityInfo(mapperCombination, RAZQDEntityType.CRITERIA);
    		if(entityInfoArr != null && entityInfoArr.length > 0)
    		{
    			MetaDataInfo criteriaMetaDataInfo = entityInfoArr[0].getMetaDataInformation();
    			MetaDataInfo tableMetaDataInfo = DataModelAPI.getMetaDataInfo(dBDetails, criteriaMetaDataInfo.getClusterID(), criteriaMetaDataInfo.getTableID(), null);
    			addTable(tableMetaDataInfo, null, dimensionInfoSet);
    			return;
    		}
		}

    	//if tableView not allowed or there are multiple tables in criteria
		List<MetaDataInfo> bestDimColumns = RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZUtil.getDimensionColumnTypes(), RAZEntityType.DIMENSION, Boolean.FALSE, dBDetails);

    	if(bestDimColumns.size() > 0)
    	{
    		MetaDataInfo bestMetaDataInformation = bestDimColumns.get(0);
    		RankedFunction rankedFunction = EntityFunction.getDimensionFunctions(bestMetaDataInformation, null, null, dBDetails)[0];
    		
    		if(rankedFunction != null && rankedFunction.getFunction() != null)
    		{
	    		addDimensionInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, bestMetaDataInformation, rankedFunction.getFunction(), Boolean.FALSE, null, null, dBDetails);
	    		return;
    		}
    	}
    	
    	List<MetaDataInfo> bestMeaColumns = RAZDataModelAPI.getBestAssociatedColumns(mapperCombination, RAZUtil.getMeasureColumnTypes(), RAZEntityType.MEASURE, Boolean.FALSE, dBDetails);
    	
    	if(bestMeaColumns.size() > 0)
    	{
    		MetaDataInfo bestMetaDataInformation = bestMeaColumns.get(0);
    		RankedFunction rankedFunction = EntityFunction.getMeasureFunction(bestMetaDataInformation, null, null, dBDetails);

    		if(rankedFunction != null && rankedFunction.getFunction() != null)
    		{
	    		addMeasureInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, bestMetaDataInformation, rankedFunction.getFunction(), Boolean.FALSE, null, null, dBDetails);
	    		return;
    		}
    	}
    }

    /**
     * Returns the first criterion in the set's iteration order, or null when the set is empty; the
     * loop body returns on its first pass.
     */
    private CriteriaInfo getTopMostCriteriaInfo(Set<CriteriaInfo> criteriaInfoSet) {
        Iterator<CriteriaInfo> itr = criteriaInfoSet.iterator();
        while (itr.hasNext()) {
            return itr.next();
        }
        return null;
    }

    /**
     * Adds a text column as a plain "actual" dimension, so a top/bottom filter has something to
     * rank by when the query names no dimension.
     */
    private void addImplicitEntitiesForTopBotCriteria(String[] criteriaValues,
            String criteriaFunction, Double functionProb,
            String criteriaFilterType, Set<MeasureInfo> measureInfoSet,
            Set<DimensionInfo> dimensionInfoSet,
            Set<CriteriaInfo> criteriaInfoSet,
            CriteriaInfo criteriaInfo, DBDetails dBDetails) {


        // Any exception inside, including from a lookup or a null rank, is logged and swallowed,
        // so a failure here does not stop rules for the remaining criteria.
        try {
            // Runs only when the criterion does not turn implicit entities off (null counts as
            // allowed), its function rank is exactly 1.0, no dimension exists yet and it has
            // column metadata.
            if((criteriaInfo.getIsImplicitNeeded() == null || criteriaInfo.getIsImplicitNeeded()) && functionProb.equals(1.0)
            		&& dimensionInfoSet.isEmpty() && criteriaInfo.getMetaDataInformation()!=null){

                MetaDataInfo criteriaMetaDataInfo = criteriaInfo.getMetaDataInformation();
                ColumnType criteriaColumnType = criteriaMetaDataInfo.getColumnType();

                MetaDataInfo bestStringColumn = null;
                // Search order for the column: the criterion's own column if it is text, then the
                // first text-dimension column of its table, then the first such column in its
                // cluster; each later step runs only while nothing has been found.
                if(criteriaColumnType != null && DataModelUtil.isEntityTypeText(criteriaColumnType))
                {
                	bestStringColumn = DataModelAPI.getMetaDataInfo(dBDetails, criteriaMetaDataInfo.getClusterID(), criteriaMetaDataInfo.getTableID(), criteriaMetaDataInfo.getColumnID());
                }

                if(bestStringColumn == null)
                {
                	//if criteria containing table has string dimension then that should be added as dimension
                	MetaDataInfo[] bestTableColumns = DataModelAPI.getAllColumnsFromTable(dBDetails, criteriaMetaDataInfo.getClusterID(), criteriaMetaDataInfo.getTableID(), Boolean.TRUE);
                	// Only the first column left after filtering to text dimension types is used,
                	// so the order returned by the data model decides which column wins.
                	bestTableColumns = RAZUtil.getRestrictedColumns(bestTableColumns, DataModelUtil.getTextDimensionColumnTypes()); //extracting the required column types 
                    
                    if(bestTableColumns.length > 0)
                    {
                        bestStringColumn = bestTableColumns[0];
                    }
                }

                if(bestStringColumn == null)
                {
                	//if bestStringColumn has not been found from the criteria table then find the bestStringColumn from all the columns in the cluster
                    MetaDataInfo[] bestClusterColumns = DataModelAPI.getAllColumns(dBDetails, Boolean.TRUE, criteriaMetaDataInfo.getClusterID());
                    // Same filter as the table search, but over every column of the criterion's
                    // cluster, so the chosen column may belong to another table.
                    bestClusterColumns = RAZUtil.getRestrictedColumns(bestClusterColumns, DataModelUtil.getTextDimensionColumnTypes()); //extracting the required column types 

                    if(bestClusterColumns.length > 0)
                    {
                        bestStringColumn = bestClusterColumns[0];
                    }
                }
                if(bestStringColumn!=null){
                	
                	ColumnProperty columnProperty = bestStringColumn.getColumnProperty();
					Boolean isFormulaCol = Boolean.FALSE; 
					if(columnProperty != null && columnProperty == ColumnProperty.FORMULA_COLUMN)
					{
						isFormulaCol = Boolean.TRUE;
					}

                    ColumnType columnType = bestStringColumn.getColumnType();
                    if(columnType!=null){
                        // A column is added only if its type is text; when no column is found or
                        // its type is null, nothing is added.
                        if(DataModelUtil.isEntityTypeText(columnType))
                        {
                        	// here simply "actual" and not "count(actual)" because we have to exactly know the value of the dimension column.
                            addDimensionInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, bestStringColumn, "actual", Boolean.FALSE, null, null, dBDetails);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE,"Exception occured while applying implicit dimension for top bot criteria",e);
        }
    }

    /**
     * A single date criterion can trigger both rules: several values add a dimension from the
     * filter type, and a "seasonal" function adds a second one from the seasonal mapping.
     */
    private void addImplicitEntitiesForDateCriteria(String[] criteriaValues,
            String criteriaFunction, String criteriaFilterType, Set<MeasureInfo> measureInfoSet,
            Set<DimensionInfo> dimensionInfoSet,
            Set<CriteriaInfo> criteriaInfoSet,
            CriteriaInfo criteriaInfo, DBDetails dBDetails) {
    	NLPTracer.addMessageAction("ImplicitEntitesHandler.applyCriteriaRules",
    			new StringTrace("applying rules on Date Criteria"));
    	// Example: two date values with filter type "month" give a dimension on the criterion's
    	// column whose function comes from the criteria-type utility.
    	if(criteriaValues.length > 1){
    		NLPTracer.addMessageAction("ImplicitEntitesHandler.applyCriteriaRules",
    				new StringTrace("There are multiple date criteria values ("+Arrays.toString(criteriaValues)+") with the same Function: "+criteriaFunction + " and with the same FilterType: "+criteriaFilterType));
    		addImplictDateDimensions(criteriaInfo, measureInfoSet, dimensionInfoSet, criteriaInfoSet, dBDetails);
    	}
    	if(criteriaFunction.equals("seasonal")){
    		NLPTracer.addMessageAction("ImplicitEntitesHandler.applyCriteriaRules",
    				new StringTrace("applying Seasonal Date Criteria rules. Seasonal Date Criteria are "+Arrays.toString(criteriaValues)));
    		addImplicitDateDimensionsUsingSeasonalDateCriteria(criteriaFilterType, criteriaInfo, measureInfoSet, dimensionInfoSet, criteriaInfoSet, dBDetails);
    	}
    }

    private void addImplicitEntitiesForStringCriteria(String[] criteriaValues, Set<MeasureInfo> measureInfoSet,
            Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet, CriteriaInfo criteriaInfo, DBDetails dBDetails) {
        NLPTracer.addMessageAction("ImplicitEntitesHandler.applyCriteriaRules",
                new StringTrace("applying rules on String Criteria"));
        // A string criterion with one value adds nothing; two or more values, such as
        // ["east","west"], add its column as an entity.
        if (criteriaValues.length > 1) {
            applyImplicitEntitiesForTextCriteriaKey(criteriaInfo, measureInfoSet, dimensionInfoSet, criteriaInfoSet, dBDetails);
        }
    }

    private void addImplicitEntitiesForNumericCriteria() {
        NLPTracer.addMessageAction("ImplicitEntitesHandler.applyCriteriaRules",
                new StringTrace("applying rules on Numeric Criteria"));
    }

    /**
     * Uses the criterion's own column and maps its filter type to a date function through the
     * analytics utility; what function results depends wholly on that mapping.
     */
    private void addImplictDateDimensions(CriteriaInfo criteriaInfo,Set<MeasureInfo> measureInfoSet,
    		Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet, DBDetails dBDetails){
    	String criteriaFilterType = criteriaInfo.getCriteriaType();
    	String dimensionDateFunction = AnalyticsInterpretationUtil.getDimensionFunctionUsingDateCriteriaType(criteriaFilterType);
    	NLPTracer.addMessageAction("ImplicitEntitesHandler.applyImplicitDateDimensionForCriteriaKey",
    			new StringTrace("Adding implicit Date Dimension Table: "+criteriaInfo.getTableName()+
    					" Column: "+criteriaInfo.getColumnName()+
    					" Function: "+dimensionDateFunction));

        addDimensionInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, criteriaInfo.getMetaDataInformation(), dimensionDateFunction, Boolean.FALSE, null, null, dBDetails);
    }

    /**
     * 
     * @param seasonalFilterType filterTypes (quarter,month,week,weekday,day,hour)
     * @param criteriaInfo criteriaInfo(tableName,Column,Function,Criteria)
     * // maps the filter type to the matching date dimension function
     */
	private void addImplicitDateDimensionsUsingSeasonalDateCriteria(String seasonalFilterType, CriteriaInfo criteriaInfo,Set<MeasureInfo> measureInfoSet,
			Set<DimensionInfo> dimensionInfoSet,Set<CriteriaInfo> criteriaInfoSet, DBDetails dBDetails) {
		// Example: filter type "month" gives "absmonth" and "hour" gives "hour", while "weekday"
		// and "day" both give "fulldate"; any other type throws IllegalArgumentException, which
		// applyRules does not catch, so it reaches that method's caller.
		String dimensionFunction;
		switch(seasonalFilterType){
		case "quarter":
			dimensionFunction = "absquarter";
			break;
		case "month":
			dimensionFunction = "absmonth";
			break;
		case "week":
			dimensionFunction = "absweek";
			break;
		case "weekday":
			dimensionFunction = "fulldate";
			break;
		case "day":
			dimensionFunction = "fulldate";
			break;
		case "hour" :
			dimensionFunction = "hour";
			break;
		default:
			throw new IllegalArgumentException("Invalid seasonal dateCriteria Filter Type");
		}
		
		NLPTracer.addMessageAction("ImplicitEntitesHandler.applySeasonalDateCriteriaRule",
				new StringTrace("Date Criteria(s) is Seasonal so adding new date dimension Table: "+criteriaInfo.getTableName()+
						"Column: "+criteriaInfo.getColumnName()+
						" Function: "+dimensionFunction));
		
        addDimensionInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, criteriaInfo.getMetaDataInformation(), dimensionFunction, Boolean.FALSE, null, null, dBDetails);
		
	}

	/**
	 * If the criterion's function is one of the numeric criteria-key measure functions, the column
	 * is added as a measure with that same function; otherwise it is added as an "actual"
	 * dimension.
	 */
	private void applyImplicitEntitiesForTextCriteriaKey(CriteriaInfo criteriaInfo, Set<MeasureInfo> measureInfoSet,
			Set<DimensionInfo> dimensionInfoSet, Set<CriteriaInfo> criteriaInfoSet, DBDetails dBDetails) {
		
		String criteriaFunction = criteriaInfo.getFunction();
		if (isCriteriaKeyFunctionNumeric(criteriaFunction)) {
            addMeasureInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, criteriaInfo.getMetaDataInformation(), criteriaInfo.getFunction(), Boolean.FALSE, null, null, dBDetails);
		}
		else {
            addDimensionInfo(measureInfoSet, dimensionInfoSet, criteriaInfoSet, criteriaInfo.getMetaDataInformation(), "actual", Boolean.FALSE, null, null, dBDetails);
		}
	}
	
	/**
	 * Linear match by string equality against the constant list; the first equal entry gives true,
	 * and no match gives false.
	 */
	private Boolean isCriteriaKeyFunctionNumeric(String criteriaFunction) {
		for (String function : InterpretationEngineConstants.NUMERICCRITERIAKEY_MEASUREFUNCTIONS) {
            if (criteriaFunction.equals(function))
                return true;
        }
        return false;

	}
	
	/**
	 * Drops at most one measure that repeats a numeric filter's column in the same words of the
	 * query; applyRules calls it once for each numeric criterion when no table is present.
	 */
	private void removeMeasureOfNumericFilter(Set<MeasureInfo> measureInfoSet, Set<CriteriaInfo> criteriaInfoSet, MapperCombination mapperCombination, Map<Integer, QDEntityInfo> clonedIDQDEntityMap) {
		HashMap<Long, CriteriaInfo> numericCriteriaIdvsCriteriaInfo = getNumericCriteriaIdvsCriteriaInfo(criteriaInfoSet);
        
        if (numericCriteriaIdvsCriteriaInfo.size() > 0) {
    		// A measure matches when its column ID is a numeric criterion's column and its column
    		// span equals that criterion's span, e.g. both start 3 and end 5.
    		for(MeasureInfo measureInfo : measureInfoSet)
    		{
    			
    			Long measureColumnId = measureInfo.getMetaDataInformation().getColumnID();
    			if(measureColumnId != null && numericCriteriaIdvsCriteriaInfo.containsKey(measureColumnId))
    			{
    				Span criteriaColumnSpan=numericCriteriaIdvsCriteriaInfo.get(measureColumnId).getColumnSpan();
    				if(isSameSpan(measureInfo.getColumnSpan(), criteriaColumnSpan)){
    					// Returning right after the removal means the loop never advances over the
    					// changed set; with a fail-fast iterator such as HashSet's, advancing
    					// would throw.
    					measureInfoSet.remove(measureInfo);
    					return;
    				}
    			}
    		}
    	}
	
	}
	/**
	 * Keys numeric criteria by column ID; if two numeric criteria share a column, the one met
	 * later in iteration replaces the earlier, so only its span is compared.
	 */
	private HashMap<Long,CriteriaInfo> getNumericCriteriaIdvsCriteriaInfo(Set<CriteriaInfo> criteriaInfoSet){
		HashMap<Long,CriteriaInfo> numericCriteriaIdvsCriteriaInfo = new HashMap<>();
		for(CriteriaInfo criteriaInfo : criteriaInfoSet) {
			if (criteriaInfo.getQDCriteriaType() == QDCriteriaType.NUMERIC_CRITERIA) {
				numericCriteriaIdvsCriteriaInfo.put(criteriaInfo.getMetaDataInformation().getColumnID(), criteriaInfo);
			}
		}
		return numericCriteriaIdvsCriteriaInfo;
	}
	/**
	 * Spans match only when both are non-null and have equal start and end offsets; a null on
	 * either side gives false.
	 */
	private boolean isSameSpan(Span columnSpan1,Span columnSpan2){
		if(columnSpan1 != null && columnSpan2 != null && columnSpan1.getStart() == columnSpan2.getStart() && columnSpan1.getEnd() == columnSpan2.getEnd())
			return true;
		return false;
	}
}
