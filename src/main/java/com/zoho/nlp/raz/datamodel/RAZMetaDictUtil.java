/*
 * Classifies database metadata matches as dimension or measure, and turns matched phrases into NER
 * dictionary spans with scaled probabilities. getDictType decides a column's class from its
 * metadata, and falls back to "dimension" whenever data is missing or not recognised.
 * getMetaDictSpans runs a dimension pass and a measure pass over the same span-to-categories map.
 * Each pass filters categories through allowPartialEntries, raises the probability of table and
 * column name matches, keeps only categories of its own match type, and multiplies by a base
 * probability from RAZUtil. getMetaType maps meta type names and byte codes both ways through
 * NLPDBMetaHelper's map.
 */
package com.zoho.nlp.raz.datamodel;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.datamodel.DataModelAPI;
import com.zoho.nlp.datamodel.DataModelUtil;
import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.NLPDBMetaHelper;
import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.DBMetaDictSpanCategory;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchSubStage;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.util.RAZUtil;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import opennlp.tools.util.Span;

public class RAZMetaDictUtil
{
	/**
	 * Never filled in this class; the getMetaType lookups use NLPDBMetaHelper's map instead.
	 */
	private static final BidirectionalMap<String, Byte> METATYPE_VALUES_MAP = new BidirectionalMap<>();
	
    /**
     * Looks up the column's metadata through DataModelAPI using the cluster, table and column IDs,
     * then classifies it with the MetaDataInfo overload; if either step throws, the exception is
     * swallowed and the column is treated as a dimension.
     */
    public static String getDictType(IDHolder idHolder, DBDetails dbDetails)
    {
        try
        {
            return RAZMetaDictUtil.getDictType(DataModelAPI.getMetaDataInfo(dbDetails, idHolder.getClusterID(), idHolder.getTableID(), idHolder.getColumnID()));
        }
        catch(Exception ex)
        {
        	//Must log the exception
        }
        // Reached only when the lookup or the classification threw.
        return "dimension";
    }

    /**
     * Checks run in a fixed order and the first hit wins: a default dimension function beats a
     * default measure function, and both beat the column's own type. For example, a numeric LOOKUP
     * column with neither function is a dimension, because the property check comes before the
     * type check. Only numeric or percent columns that pass every earlier check become measures.
     */
    public static String getDictType(ColumnType columnType, ColumnProperty columnProperty, Function defaultDimensionFunction, Function defaultMeasureFunction)
    {
        if(defaultDimensionFunction != null)
        {
            return "dimension";
        }
        if(defaultMeasureFunction != null)
        {
            return "measure";
        }
        if(columnType == null || columnProperty == null)
        {
            return "dimension";
        }
        // Lookup and primary-key columns are dimensions whatever their data type.
        if(columnProperty == ColumnProperty.LOOKUP || columnProperty == ColumnProperty.PRIMARY)
        {
            return "dimension";
        }
        // Date and text are tested before numeric and percent, so a type that passes both a date
        // or text check and a numeric check ends up a dimension.
        if(DataModelUtil.isEntityTypeDate(columnType) || DataModelUtil.isEntityTypeText(columnType))
        {
        	return "dimension";
        }
        if(DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType))
        {
        	return "measure";
        }
        // Any column type that none of the DataModelUtil checks recognise falls back to dimension.
        return "dimension";
    }
    
    /**
     * Applies the same property-then-type rules as the ColumnType overload, without the
     * default-function checks; a null MetaDataInfo or a null column ID yields dimension.
     */
    public static String getDictType(MetaDataInfo metaDataInfo)
    {
        if(metaDataInfo != null)
        {
            Long columnID = metaDataInfo.getColumnID();
            if(columnID != null)
            {
                ColumnType columnType = metaDataInfo.getColumnType();
                ColumnProperty columnProperty = metaDataInfo.getColumnProperty();
                if(columnType == null || columnProperty == null)
                {
                    return "dimension";
                }
                if(columnProperty == ColumnProperty.LOOKUP || columnProperty == ColumnProperty.PRIMARY)
                {
                    return "dimension";
                }
                if(DataModelUtil.isEntityTypeDate(columnType) || DataModelUtil.isEntityTypeText(columnType))
                {
                	return "dimension";
                }
                if(DataModelUtil.isEntityTypeNumeric(columnType) || DataModelUtil.isEntityTypePercent(columnType))
                {
                	return "measure";
                }
                return "dimension";
            }
        }
        return "dimension";
    }

    /**
     * Concatenates the two passes with all measure spans first, then all dimension spans; nothing
     * is merged or deduplicated across the passes.
     */
    public static NERDictSpan[] getMetaDictSpans(Map<Span, List<DBMetaDictSpanCategory>> dictSpanCategoryMap, Boolean partialDictEntries)
    {
        List<Span> metaDictSpans = new ArrayList<>();
        NERDictSpan[] dimSpans = getDimensionSpans(dictSpanCategoryMap, partialDictEntries);
        NERDictSpan[] meaSpans = getMeasureSpans(dictSpanCategoryMap, partialDictEntries);
        metaDictSpans.addAll(Arrays.asList(meaSpans));
        metaDictSpans.addAll(Arrays.asList(dimSpans));
        return metaDictSpans.toArray(new NERDictSpan[metaDictSpans.size()]);
    }

    /**
     * Emits a span for each category whose match type is "dimension" and whose stage passes
     * allowPartialEntries. Its probability is the category's own probability times
     * RAZUtil.getDimensionDictProb(), except that table, column and table-column name matches use
     * 1 when ordered and 0.99 when not. Example: an unordered COLUMN_SYNONYM_DIRECT match with a
     * base of 0.8 gives 0.99 × 0.8 = 0.792. Span offsets come from the category's span, not from
     * the map key.
     */
    public static NERDictSpan[] getDimensionSpans(Map<Span, List<DBMetaDictSpanCategory>> dictSpanCategoryMap, Boolean partialDictEntries)
    {
    	Double prob = RAZUtil.getDimensionDictProb();
        // Insertion-ordered set: spans come out in map iteration order, and a span equal to one
        // already added is kept once.
        Set<NERDictSpan> dimensionSpans = new LinkedHashSet<>();
        for(Map.Entry<Span, List<DBMetaDictSpanCategory>> entry : dictSpanCategoryMap.entrySet())
        {
            List<DBMetaDictSpanCategory> dictSpanCategories = entry.getValue();            
            for(DBMetaDictSpanCategory dictSpanCategory : dictSpanCategories)
            {
                DBMetaMatchSubStage metaMatchStage = dictSpanCategory.getMetaMatchStage();
                Boolean isOrdered = dictSpanCategory.isOrdered();
                // Non-full-match stages are dropped here unless the caller asked for partial
                // entries.
                if(allowPartialEntries(metaMatchStage, partialDictEntries))
                {
	                Double dictProb = dictSpanCategory.getProbability();
	                if(metaMatchStage == DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT
	                		|| metaMatchStage == DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED
	                		|| metaMatchStage == DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT
	                		| metaMatchStage == DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED)
	                {
	                	// isOrdered is unboxed here, so it must be non-null for these stages.
	                	if(isOrdered)
	                	{
	                		dictProb = 1d;
	                	}
	                	else
	                	{
	                		dictProb = 0.99d;
	                	}
	                }
	                String dictMatchType = dictSpanCategory.getDictMatchType();
	                // Categories of any other match type, such as "measure", are left to
	                // getMeasureSpans.
	                if(dictMatchType.equals("dimension"))
	                {
	                	Double actualProbability = dictProb * prob;
	                	NERDictSpan dictSpan = new NERDictSpan(dictSpanCategory.getSpan().getStart(), dictSpanCategory.getSpan().getEnd(), "dimension", actualProbability, dictSpanCategory.getMetaMatchStage());
		                dimensionSpans.add(dictSpan);
	                }
                }
            }
        }
        return dimensionSpans.toArray(new NERDictSpan[dimensionSpans.size()]);
    }

    /**
     * Mirrors getDimensionSpans for categories of match type "measure", scaled by
     * RAZUtil.getMeasureDictProb() instead. The same stage override applies, so an ordered
     * TABLE_ACTUAL_DIRECT measure match with a base of 0.7 scores 1 × 0.7 = 0.7.
     */
    public static NERDictSpan[] getMeasureSpans(Map<Span, List<DBMetaDictSpanCategory>> dictSpanCategoryMap, Boolean partialDictEntries)
    {
    	Double prob = RAZUtil.getMeasureDictProb();
        // Declared as a set of Span but filled only with NERDictSpan objects, which is what lets
        // the toArray call below fill an NERDictSpan array.
        Set<Span> measureSpans = new LinkedHashSet<>();
        for(Map.Entry<Span, List<DBMetaDictSpanCategory>> entry : dictSpanCategoryMap.entrySet())
        {
            List<DBMetaDictSpanCategory> dictSpanCategories = entry.getValue();
            for(DBMetaDictSpanCategory dictSpanCategory : dictSpanCategories)
            {
            	DBMetaMatchSubStage metaMatchStage = dictSpanCategory.getMetaMatchStage();
            	if(allowPartialEntries(metaMatchStage, partialDictEntries))
            	{
	                String dictMatchType = dictSpanCategory.getDictMatchType();
	                Boolean isOrdered = dictSpanCategory.isOrdered();
	                Double dictProb = dictSpanCategory.getProbability();
	                if(metaMatchStage == DBMetaMatchSubStage.COLUMN_ACTUAL_DIRECT
	                		|| metaMatchStage == DBMetaMatchSubStage.COLUMN_ACTUAL_STEMMED
	                		|| metaMatchStage == DBMetaMatchSubStage.COLUMN_SYNONYM_DIRECT
	                		| metaMatchStage == DBMetaMatchSubStage.COLUMN_SYNONYM_STEMMED
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_ACTUAL_DIRECT
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_ACTUAL_STEMMED
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_SYNONYM_DIRECT
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_SYNONYM_STEMMED
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_DIRECT
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_COLUMN_ACTUAL_STEMMED
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_DIRECT
	                		|| metaMatchStage == DBMetaMatchSubStage.TABLE_COLUMN_SYNONYM_STEMMED)
	                {
	                	if(isOrdered)
	                	{
	                		dictProb = 1d;
	                	}
	                	else
	                	{
	                		dictProb = 0.99d;
	                	}
	                }
	                // Categories of any other match type are left to getDimensionSpans.
	                if(dictMatchType.equals("measure"))
	                {
	                	Double actualProbability = dictProb * prob;
	                	NERDictSpan dictSpan = new NERDictSpan(dictSpanCategory.getSpan().getStart(), dictSpanCategory.getSpan().getEnd(), "measure", actualProbability, dictSpanCategory.getMetaMatchStage());
		                measureSpans.add(dictSpan);
	                }
            	}
            }
        }
        return measureSpans.toArray(new NERDictSpan[measureSpans.size()]);
    }

    /**
     * Stages that TreeUtil.isFullMatch reports as full matches always pass; any other stage passes
     * only when partialDictEntries is Boolean.TRUE. Objects.equals makes a null flag or a null
     * isFullMatch result count as false.
     */
    private static Boolean allowPartialEntries(DBMetaMatchSubStage metaMatchStage, Boolean partialDictEntries)
    {
		Boolean fullMatchStatus = TreeUtil.isFullMatch(metaMatchStage);
		if(Objects.equals(fullMatchStatus, true))
		{
			return true;
		}
		else
		{
			if(Objects.equals(partialDictEntries, true))
			{
				return true;
			}
		}
		return false;
    }
    
    /**
     * Reverse lookup in NLPDBMetaHelper's shared meta type map, from byte code to type name.
     */
    public static String getMetaType(byte metaValue)
    {
    	return NLPDBMetaHelper.getMetaTypesMap().getKey(metaValue);
    }
    
    /**
     * Forward lookup in the same map, from type name to byte code; the boxed value is unboxed on
     * return.
     */
    public static byte getMetaType(String metaValue)
    {
    	return NLPDBMetaHelper.getMetaTypesMap().getVal(metaValue);
    }
}
