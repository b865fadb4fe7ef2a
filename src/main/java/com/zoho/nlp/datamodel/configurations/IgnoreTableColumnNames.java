/*
 * Records what to ignore, in three maps: ID holders, table names and column names, each keyed to a
 * set of alias names. The three add methods share one merge rule: a new key gets a set holding the
 * alias, or an empty set when the alias is null, and an existing key only gains a non-null alias
 * it lacks. addIDHolderVsAliasName also files each holder as table-level or column-level by
 * whether it has a column ID. The getters return the live internal collections, so changes made by
 * callers change this object.
 */
package com.zoho.nlp.datamodel.configurations;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

public class IgnoreTableColumnNames implements Configuration, Serializable{
	private static final Logger LOGGER = Logger.getLogger(IgnoreTableColumnNames.class.getName());
	/**
	 * An empty alias set means the holder was added without any alias.
	 */
	private HashMap<IDHolder, Set<String>> idHolderVsAliasName;
	private HashMap<String,Set<String>> ignoredTableNames;
	private HashMap<String, Set<String>> ignoredColumnNames;
	private Set<IDHolder> ignoredTableIds;
	private Set<IDHolder> ignoredColumnIds;
	
	public IgnoreTableColumnNames() {
		idHolderVsAliasName = new HashMap<>();
		ignoredTableNames = new HashMap<>();
		ignoredColumnNames = new HashMap<>();
		this.ignoredTableIds = new HashSet<IDHolder>();
		this.ignoredColumnIds = new HashSet<IDHolder>();
	}

	/**
	 * Adds the holder with no alias: a new holder gets an empty set, and an existing one keeps its
	 * aliases.
	 */
	public void addIDHolder(IDHolder idHolder) {
		addIDHolderVsAliasName(idHolder, null);
	}
	
	/**
	 * Example: (h, "a"), then (h, null), then (h, "b") leaves h with {"a", "b"}. The put calls
	 * store the same set object again, so the map itself does not change.
	 */
	public void addIDHolderVsAliasName(IDHolder idHolder, String aliasName) {
		
		if (idHolderVsAliasName.containsKey(idHolder)) {
			Set<String> existingAliasNameSet = idHolderVsAliasName.get(idHolder);
			if (existingAliasNameSet.isEmpty()) {
				if (aliasName != null) {
					existingAliasNameSet.add(aliasName);
					idHolderVsAliasName.put(idHolder, existingAliasNameSet);
				}
			} else {
				if (aliasName != null && !existingAliasNameSet.contains(aliasName)) {
					existingAliasNameSet.add(aliasName);
					idHolderVsAliasName.put(idHolder, existingAliasNameSet);
				}
			}
		} else {
			if (aliasName != null) {
				Set<String> aliasNameSet = new HashSet<>();
				aliasNameSet.add(aliasName);
				idHolderVsAliasName.put(idHolder, aliasNameSet);
			} else {
				idHolderVsAliasName.put(idHolder, new HashSet<>());
			}
		}
		
		// A holder with a null column ID counts as a whole table. This runs on every call, and the
		// HashSet drops repeated holders.
		if (idHolder.getColumnID() == null) {
			ignoredTableIds.add(idHolder);
		} else {
			ignoredColumnIds.add(idHolder);
		}
	}
	
	/**
	 * Same merge rule as for ID holders, keyed by table name, with no table or column split.
	 */
	public void addIgnoredTableName(String tableName, String aliasName) {
		
		if (ignoredTableNames.containsKey(tableName)) {
			Set<String> existingAliasNameSet = ignoredTableNames.get(tableName);
			if (existingAliasNameSet.isEmpty()) {
				if (aliasName != null) {
					existingAliasNameSet.add(aliasName);
					ignoredTableNames.put(tableName, existingAliasNameSet);
				}
			} else {
				if (aliasName != null && !existingAliasNameSet.contains(aliasName)) {
					existingAliasNameSet.add(aliasName);
					ignoredTableNames.put(tableName, existingAliasNameSet);
				}
			}
		} else {
			if (aliasName != null) {
				Set<String> aliasNameSet = new HashSet<>();
				aliasNameSet.add(aliasName);
				ignoredTableNames.put(tableName, aliasNameSet);
			} else {
				ignoredTableNames.put(tableName, new HashSet<>());
			}
		}

	}
	
	/**
	 * Same merge rule, keyed by column name.
	 */
	public void addIgnoredColumnName(String columnName, String aliasName) {
		
		if (ignoredColumnNames.containsKey(columnName)) {
			Set<String> existingAliasNameSet = ignoredColumnNames.get(columnName);
			if (existingAliasNameSet.isEmpty()) {
				if (aliasName != null) {
					existingAliasNameSet.add(aliasName);
					ignoredColumnNames.put(columnName, existingAliasNameSet);
				}
			} else {
				if (aliasName != null && !existingAliasNameSet.contains(aliasName)) {
					existingAliasNameSet.add(aliasName);
					ignoredColumnNames.put(columnName, existingAliasNameSet);
				}
			}
		} else {
			if (aliasName != null) {
				Set<String> aliasNameSet = new HashSet<>();
				aliasNameSet.add(aliasName);
				ignoredColumnNames.put(columnName, aliasNameSet);
			} else {
				ignoredColumnNames.put(columnName, new HashSet<>());
			}
		}

	}
	
	public Set<IDHolder> getIgnoredTableIds() {
		return ignoredTableIds;
	}	
	public Set<IDHolder> getIgnoredColumnIds() {
		return ignoredColumnIds;
	}
	
	/**
	 * Returns null for a holder never added, and an empty set for one added without an alias.
	 */
	public Set<String> getAliasName(IDHolder idHolder) {
		return idHolderVsAliasName.get(idHolder);
	}
	
	public HashMap<String,Set<String>> getIgnoredTableNames() {
		return ignoredTableNames;
	}	
	public HashMap<String,Set<String>> getIgnoredColumnNames() {
		return ignoredColumnNames;
	}
}
