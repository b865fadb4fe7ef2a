/*
 * Pairs a match stage with a numeric rank. Both fields are final and set only in the constructor.
 */
package com.zoho.nlp.matchfinder.dbdata;

public class DBDataMatchRank {

	private final DBDataMatchStage dbDataMatchStage;
	private final double rank;

	public DBDataMatchRank(DBDataMatchStage dbDataMatchStage, double rank){
		this.dbDataMatchStage = dbDataMatchStage;
		this.rank = rank;
	}

	public DBDataMatchStage getDBDataMatchStage() {
		return dbDataMatchStage;
	}

	public double getRank() {
		return rank;
	}


}
