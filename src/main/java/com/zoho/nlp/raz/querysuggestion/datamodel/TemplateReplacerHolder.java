/*
 * Bundles the inputs for filling templates: candidate columns, per-entity counts, the
 * NextTemplateType and the category to take templates from. Every field is final and set once by a
 * constructor, and the getters only return them.
 */
package com.zoho.nlp.raz.querysuggestion.datamodel;

import com.zoho.nlp.dataholder.Column;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.querysuggestion.suggestioncategorygenerator.NextTemplateType;

import java.util.List;
import java.util.Map;

public class TemplateReplacerHolder {
	
	private final List<Column> columns;
	private final Map<String,Integer> entityWiseCount;
	private final NextTemplateType nextTemplateType;
	private final TemplateCategoryHolder templateCategoryHolder;
	
	public TemplateReplacerHolder(List<Column> columns,Map<String,Integer> entityWiseCount,NextTemplateType nextTemplateType,TemplateCategoryHolder templateCategoryHolder)
	{
		this.columns = columns;
		this.nextTemplateType = nextTemplateType;
		this.templateCategoryHolder = templateCategoryHolder;
		this.entityWiseCount = entityWiseCount;
	}

	/**
	 * The entity-wise columns and restricted columns are not stored; columns and counts are set to
	 * null, so getMeta and getEntitiesWiseCount return null for a holder built this way.
	 */
	public TemplateReplacerHolder(Map<String,List<? extends Column>> entityWiseColumns,List<IDHolder> restrictedColumns,NextTemplateType nextTemplateType,TemplateCategoryHolder templateCategoryHolder)
	{
		this.nextTemplateType = nextTemplateType;
		this.templateCategoryHolder = templateCategoryHolder;
		this.entityWiseCount = null;
		this.columns = null;
	}

	public Map<String,Integer> getEntitiesWiseCount() {
		return entityWiseCount;
	}
	
	/**
	 * An entity missing from the map counts as 0: with counts {Sales=3}, Sales gives 3 and Leads
	 * gives 0.
	 */
	public Integer getCountForEntity(String entityName){
		if(entityWiseCount.containsKey(entityName)) {
			return entityWiseCount.get(entityName);
		}
		return 0;
	}
	
	public TemplateCategoryHolder getTemplateCategoryHolder() {
		return templateCategoryHolder;
	}
	
	public NextTemplateType getNextTemplateType() {
		return nextTemplateType;
	}

	public List<Column> getMeta() {
		return columns;
	}
	

}
