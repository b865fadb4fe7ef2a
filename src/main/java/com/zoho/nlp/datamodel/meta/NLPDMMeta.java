/*
 * Abstract per-request contract through which a service supplies data-model metadata over its own
 * details type T. It covers cluster ids, tables, columns and relations per cluster, checks for
 * changed metadata or configurations, service properties and configurations, the list of meta dict
 * types, the choice of a type name for a match category and column traits, and NER spans built
 * from span categories. NLPDBMeta and NLPDBMetaHelper obtain an instance through
 * NLPUtil.getNLPDMMetaImpl and call it for dict types.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.NLPRequestContext;
import com.zoho.nlp.datamodel.configurations.ConfigurationsHolder;
import com.zoho.nlp.datamodel.dict.NERDictSpan;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.matchfinder.DBMetaDictSpanCategory;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchCategory;

import java.util.List;
import java.util.Map;

import opennlp.tools.util.Span;

public abstract class NLPDMMeta<T> extends NLPRequestContext
{
	public abstract Long[] getNLPClusterIDs(T dbDetails);
	
	public abstract NLPTable[] getNLPTables(T dbDetails, Long clusterID);
	
	public abstract NLPColumn[] getNLPColumns(T dbDetails, Long clusterID, Long tableID);
	
	public abstract NLPTableRelation[] getNLPTableRelations(T dbDetails, Long clusterID);
	
	/**
	 * Takes clusterID first, unlike the other per-cluster methods, which take dbDetails first.
	 */
	public abstract Boolean isDBMetaModified(Long clusterID, T dbDetails);
	
	public abstract Boolean isDBConfigurationsModified(Long clusterID, T dbDetails);

	/**
	 * The array's order fixes the byte codes NLPDBMetaHelper assigns, so reordering it changes
	 * every code for that service and language.
	 */
	public abstract String[] getMetaDictTypes();

	public abstract Object getDatabaseServiceProperties(T dbDetails);

	public abstract Object getClusterServiceProperties(T dbDetails, Long clusterID);

	public abstract ConfigurationsHolder getConfigurations(T dbDetails);
	
	public abstract String getMetaDictType(DBMetaMatchCategory dbMetaMatchCategory, ColumnType columnType, ColumnProperty columnProperty, Function defaultDimensionFunction, Function defaultMeasureFunction);
	
	public abstract NERDictSpan[] getDictMetaSpansForNER(Map<Span, List<DBMetaDictSpanCategory>> spanCategories, Boolean isConfigurationsEnabled);
}
