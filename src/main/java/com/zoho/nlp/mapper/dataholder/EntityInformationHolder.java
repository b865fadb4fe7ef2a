/*
 * Collects EntityInfo objects in a list and makes deep copies of the collection. clone builds a
 * new list holding a clone of every element and wraps it in a fresh holder, so edits to the copy's
 * entries leave the source entries untouched.
 */
package com.zoho.nlp.mapper.dataholder;

import com.zoho.nlp.mapper.EntityInfo;

import java.util.ArrayList;
import java.util.List;

public class EntityInformationHolder {

	List<EntityInfo> entityInformationList;
	
	public EntityInformationHolder() {
		entityInformationList = new ArrayList<>();
	}
	
	public EntityInformationHolder(List<EntityInfo> entityInformationList) {
		// The given list is stored as the same reference, not copied, so later changes made
		// through either the caller's list or this holder are seen by both.
		this.entityInformationList = entityInformationList;
	}
	
	public void addEntityInfo(EntityInfo entityInfo) {
		
		this.entityInformationList.add(entityInfo);
	}
	
	
	public List<EntityInfo> getEntityInformationList(){
		
		return entityInformationList;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		List<EntityInfo> clonedEntityList = getColnedEntityInfoList(entityInformationList);
		
		return new EntityInformationHolder(clonedEntityList);
	}

	private List<EntityInfo> getColnedEntityInfoList(List<EntityInfo> entityInformationList)
			throws CloneNotSupportedException {
		List<EntityInfo> entityList = new ArrayList<>();
		
		for(EntityInfo entityInfo : entityInformationList) {
			entityList.add((EntityInfo) entityInfo.clone());
		}
		
		return entityList;
	}
}
