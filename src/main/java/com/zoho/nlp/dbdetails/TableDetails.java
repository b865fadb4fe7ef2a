/*
 * Column whitelist for one table: an empty set allows every column, otherwise only the listed
 * column IDs pass, and addColumnId drops nulls.
 */
package com.zoho.nlp.dbdetails;

import java.util.HashSet;

public class TableDetails {
	private Long tableId;
	/**
	 * A HashSet despite the name, so duplicate column IDs collapse into one.
	 */
	private HashSet<Long> columnIdsArr;

	public TableDetails(Long tableId) {
		this.tableId = tableId;
		columnIdsArr = new HashSet<Long>();
	}

	public TableDetails(Long tableId, Long[] columnIdsArr) {
		this.tableId = tableId;
		this.columnIdsArr = new HashSet<Long>();
		for(Long columnId : columnIdsArr) {
			addColumnId(columnId);
		}
	}

	public void addColumnId(Long columnId) {
		if(columnId != null) {
			columnIdsArr.add(columnId);
		}
	}

	public HashSet<Long> getColumnIdsArr() {
		return columnIdsArr;
	}

	public Long getTableId() {
		return tableId;
	}

	/**
	 * With {3,5}, 3 gives true and 4 gives false; with an empty set, any ID, including null, gives
	 * true.
	 */
	public Boolean isAllowed(Long columnId) {
		if (columnIdsArr.isEmpty()) {
			return Boolean.TRUE;
		}
		if (columnIdsArr.contains(columnId)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	public TableDetails clone() {
		TableDetails tableDetails = new TableDetails(tableId);
		for(Long columnId : columnIdsArr) {
			tableDetails.addColumnId(columnId);
		}
		return tableDetails;
	}
}
