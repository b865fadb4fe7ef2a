/*
 * Maps each ID holder to its column data and carries a seal mode, which starts as NOT_SEALED.
 * Adding data for a key already present changes only that entry's distinct values.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.datamodel.SealMode;
import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ClusterLevelColumnDataHolder implements Serializable{
	private Map<IDHolder,ColumnData> idHolderVSColumnData;
	private SealMode sealMode;	

	/**
	 * The map is kept as given, not copied, so the caller's later changes show up here.
	 */
	public ClusterLevelColumnDataHolder(Map<IDHolder,ColumnData> idHolderVSColumnData) {
		this.idHolderVSColumnData = idHolderVSColumnData;
		sealMode = SealMode.NOT_SEALED;
	}
	
	public ClusterLevelColumnDataHolder() {
		this(new HashMap<IDHolder,ColumnData>());
	}

	public void addColumnData (IDHolder idHolder, ColumnData columnData) {
		
		// Only the distinct values move to the stored object. The new object's completeness flag
		// and memory estimate are dropped.
		if (idHolderVSColumnData.containsKey(idHolder)) {
			String[] distinctData = columnData.getDistinctData();
			idHolderVSColumnData.get(idHolder).setDistinctData(distinctData);
		} else {
			idHolderVSColumnData.put(idHolder, columnData);
		}
	}

	public SealMode getSealMode() { return sealMode; }
	public void setSealMode(SealMode sealMode) {
		this.sealMode = sealMode;
	}

	public Map<IDHolder,ColumnData> getIdHolderVSColumnData() {
		return idHolderVSColumnData;
	}
	
}
