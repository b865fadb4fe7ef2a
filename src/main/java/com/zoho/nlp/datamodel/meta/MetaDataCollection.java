/*
 * Stores arbitrary values by integer ID and hands out copies of stored MetaDataInfo arrays.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.MetaDataInfo;

import java.util.HashMap;

public class MetaDataCollection {
	private final HashMap<Integer,Object> idMapperColumnDetailsMap = new HashMap<>();
	
	public Object get(Integer uniqueID) {
		Object object = idMapperColumnDetailsMap.get(uniqueID);
		
		// Only MetaDataInfo arrays are returned, each element cloned into a new array, so
		// replacing elements of the result leaves the stored array unchanged; a missing ID or any
		// other stored type yields null.
		if(object != null && object instanceof MetaDataInfo[]) {
			MetaDataInfo[] metaDataInformationArr = (MetaDataInfo[])object;
			Integer size = metaDataInformationArr.length;
			MetaDataInfo[] newMetaDataInformationArr = new MetaDataInfo[size];
			for(int i=0;i<size;i++) {
				newMetaDataInformationArr[i]=metaDataInformationArr[i].clone();
			}
			return newMetaDataInformationArr;
		}
		return null;
	}
	
	public void set(Integer id, Object object){
		idMapperColumnDetailsMap.put(id, object);
	}
	
	public void remove(Integer id) {
		if(idMapperColumnDetailsMap.containsKey(id)) {
			idMapperColumnDetailsMap.remove(id);
		}
	}
}
