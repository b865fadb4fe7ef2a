/*
 * Match details for a data match: the sub-stage, the matched DBDataMatch and its DBDataRank are
 * added to the span and query kept by the parent class. All three are set once at construction.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.matchfinder.idholder.AbstractMatchDetails;
import com.zoho.nlp.matchfinder.idholder.dbdata.DBDataRank;

import java.io.Serializable;

import opennlp.tools.util.Span;

public class DBDataMatchDetails extends AbstractMatchDetails implements Serializable {
	private final DBDataMatchSubStage dbDataMatchSubStage;
	private final DBDataMatch dbDataMatch;
	private final DBDataRank dbDataRank;

	public DBDataMatchDetails(DBDataMatchSubStage dbMetaMatchSubStage, DBDataMatch dbDataMatch, DBDataRank dbDataRank,
			Span matchSpan, String query) {
		super(matchSpan, query);
		this.dbDataMatch = dbDataMatch;
		this.dbDataRank = dbDataRank;
		this.dbDataMatchSubStage = dbMetaMatchSubStage;
	}

	public DBDataRank getDBDataRank() {
		return this.dbDataRank;
	}

	/**
	 * Returns the sub-stage, a DBDataMatchSubStage, not a DBDataMatchStage.
	 */
	public DBDataMatchSubStage getDBDataMatchStage() {
		return this.dbDataMatchSubStage;
	}
	
	public DBDataMatch getDBDataMatch() {
		return this.dbDataMatch;
	}
}
