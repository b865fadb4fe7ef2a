/*
 * Abstract base for metadata providers keyed by a database ID of type T: subclasses supply cluster
 * IDs, tables, columns, relations, modification checks and configurations, while this class fixes
 * which meta dictionary types exist and how a match category maps to one of them. Table name and
 * synonym categories (plain, split, stemmed and split-stemmed) are gathered into a static set when
 * the class loads, and always resolve to "dimension". Every other category is resolved by
 * RAZMetaDictUtil from the column type, column property and default functions. Building NER
 * dictionary spans is also handed to RAZMetaDictUtil.
 */
package com.zoho.nlp.raz.datamodel.meta;

import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.datamodel.meta.ColumnProperty;
import com.zoho.nlp.datamodel.meta.NLPColumn;
import com.zoho.nlp.datamodel.meta.NLPDMMeta;
import com.zoho.nlp.datamodel.meta.NLPTable;
import com.zoho.nlp.datamodel.meta.NLPTableRelation;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.mapper.MapperEntityType;
import com.zoho.nlp.matchfinder.DBMetaDictSpanCategory;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchCategory;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.raz.datamodel.RAZMetaDictUtil;
import com.zoho.nlp.raz.mapper.RAZMapperEntityType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public abstract class RAZDMMeta<T> extends NLPDMMeta<T>
{
	
	/**
	 * Filled once by the static block from TABLE_META_MATCH_CATEGORIES, so membership checks in
	 * getMetaDictType avoid scanning the array.
	 */
	public static final Set<DBMetaMatchCategory> TABLE_META_MATCH_CATEGORIES_SET = new HashSet<>();
	private static final Logger LOGGER = Logger.getLogger(RAZDMMeta.class.getName());
	/**
	 * The two names returned by getMetaDictTypes; "dimension" is also returned literally for table
	 * matches in getMetaDictType.
	 */
	private static final String[] META_DICT_TYPES = { 
			"measure",
			"dimension",
	};
	/**
	 * Eight table-level categories, covering name and synonym, each plain, split, stemmed and
	 * split-stemmed.
	 */
	public static final DBMetaMatchCategory[] TABLE_META_MATCH_CATEGORIES = new DBMetaMatchCategory[] { 
			DBMetaMatchCategory.TABLE_NAME, 
			DBMetaMatchCategory.TABLE_NAME_SPLIT, 
			DBMetaMatchCategory.TABLE_NAME_SPLIT_STEMMED, 
			DBMetaMatchCategory.TABLE_NAME_STEMMED, 
			DBMetaMatchCategory.TABLE_SYNONYM, 
			DBMetaMatchCategory.TABLE_SYNONYM_SPLIT, 
			DBMetaMatchCategory.TABLE_SYNONYM_SPLIT_STEMMED, 
			DBMetaMatchCategory.TABLE_SYNONYM_STEMMED,
	};
	
    /**
     * Static initializers run in textual order, so the array above is already built when this
     * block copies it into the set.
     */
    static
    {
    	TABLE_META_MATCH_CATEGORIES_SET.addAll(Arrays.asList(TABLE_META_MATCH_CATEGORIES));
    }
    
    @Override
    public abstract Long[] getNLPClusterIDs(T dbID);
    
    @Override
    public abstract NLPTable[] getNLPTables(T dbID, Long clusterID);
    
    @Override
    public abstract NLPColumn[] getNLPColumns(T dbID, Long clusterID, Long tableID);
    
    @Override
    public abstract NLPTableRelation[] getNLPTableRelations(T dbID, Long clusterID);
    
    @Override
    public abstract Boolean isDBMetaModified(Long generation, T dbID);

    @Override
    public abstract Boolean isDBConfigurationsModified(Long generation, T dbID);
    
    @Override
    public abstract ConfigurationsHolder getConfigurations(T dbID);
    
    /**
     * Gives no database-level service properties unless a subclass overrides it.
     */
    @Override
    public Object getDatabaseServiceProperties(T dbID) {
    	return null;
    }
    
    /**
     * Gives no cluster-level service properties unless a subclass overrides it.
     */
    @Override
    public Object getClusterServiceProperties(T dbID, Long clusterID) {
    	return null;
    }
    
    @Override
    public String[] getMetaDictTypes() {
    	return META_DICT_TYPES;
    }
 
    /**
     * A null category is not in the HashSet (contains(null) is false), so it falls through to
     * RAZMetaDictUtil like any column-level category.
     */
    @Override
    public String getMetaDictType(DBMetaMatchCategory dbMetaMatchCategory, ColumnType columnType, ColumnProperty columnProperty, Function defaultDimensionFunction, Function defaultMeasureFunction) {
    	// Table name and synonym matches are always treated as dimensions
    	if (TABLE_META_MATCH_CATEGORIES_SET.contains(dbMetaMatchCategory)) {
    		return "dimension";
    	}
    	return RAZMetaDictUtil.getDictType(columnType, columnProperty, defaultDimensionFunction, defaultMeasureFunction);
    }
    
	/**
	 * Passes the span-to-category map and the partial-entries flag through to RAZMetaDictUtil
	 * unchanged.
	 */
	@Override
	public NERDictSpan[] getDictMetaSpansForNER(Map<Span, List<DBMetaDictSpanCategory>> dictSpanCategoryMap, Boolean partialDictEntries) {
		return RAZMetaDictUtil.getMetaDictSpans(dictSpanCategoryMap, partialDictEntries);
	}
	
	/**
	 * Converts a generic entity-type map into one keyed by RAZMapperEntityType with array values;
	 * a null input yields an empty map, and entries whose key or list is null are dropped.
	 * Example: {A -> [h1, h2], B -> null} gives {A -> [h1, h2]}.
	 */
	private Map<RAZMapperEntityType, IDHolder[]> getRAZEntityVSIDs(Map<MapperEntityType, ArrayList<IDHolder>> entityTypeVsIDs) {
		Map<RAZMapperEntityType, IDHolder[]> razEntityTypeVsIDs = new HashMap<>();
		if (entityTypeVsIDs != null) {
			for (Map.Entry<MapperEntityType, ArrayList<IDHolder>> entry :  entityTypeVsIDs.entrySet()) {
				// The cast throws ClassCastException if a key is any MapperEntityType that is not
				// a RAZMapperEntityType.
				RAZMapperEntityType razMapperEntityType = (RAZMapperEntityType) entry.getKey();
				List<IDHolder> idHolders = entry.getValue();
				if (razMapperEntityType != null && idHolders != null) {
					razEntityTypeVsIDs.put(razMapperEntityType, idHolders.toArray(new IDHolder[idHolders.size()]));
				}
			}
		}
		return razEntityTypeVsIDs;
	}
}
