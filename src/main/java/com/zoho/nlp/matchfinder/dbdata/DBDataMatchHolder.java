/*
 * Bundles the results of one matching run in two forms: a map from each sub-stage to its matches,
 * and a flat array of matches. The constructor stores both references as given, and the getters
 * return them as given.
 */
package com.zoho.nlp.matchfinder.dbdata;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DBDataMatchHolder implements Serializable{

	private Map<DBDataMatchSubStage, List<DBDataMatch>> dbDataMatchSubStageVSDBMatchList;
	private DBDataMatch[] dbDataMatches;

	public DBDataMatchHolder(Map<DBDataMatchSubStage, List<DBDataMatch>> dbDataMatchSubStageVSDBMatchList, DBDataMatch[] dbDataMatches){
		this.dbDataMatchSubStageVSDBMatchList = dbDataMatchSubStageVSDBMatchList;
		this.dbDataMatches = dbDataMatches;
	}

	public Map<DBDataMatchSubStage, List<DBDataMatch>> getStageWiseDataMatches() {
		return dbDataMatchSubStageVSDBMatchList;
	}

	public DBDataMatch[] getDataMatches() {
		return dbDataMatches;
	}

}
