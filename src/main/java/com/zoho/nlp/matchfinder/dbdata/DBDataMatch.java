/*
 * One data value matched in a query, with its id holder, match stage, probability and span.
 * Instances sort by descending probability.
 */
package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;

import java.io.Serializable;

import opennlp.tools.util.Span;

public class DBDataMatch implements Serializable, Comparable<DBDataMatch> {

	private DBDataMatchStage dataMatchStage;

	private String orgData;

	private IDHolder idHolder;

	private Double probability;

	private Span matchSpan;

	public DBDataMatch(String orgData, IDHolder idHolder, DBDataMatchStage dataMatchStage, Double probability,
			Span matchSpan) {
		this.orgData = orgData;
		this.idHolder = idHolder;
		this.dataMatchStage = dataMatchStage;
		this.probability = probability;
		this.matchSpan = matchSpan;
	}

	/**
	 * Leaves stage, probability and span null. The setters can fill the first two later, but the
	 * span stays null.
	 */
	public DBDataMatch(String orgData, IDHolder idHolder) {
		this.orgData = orgData;
		this.idHolder = idHolder;
	}
	
	public void setProbability(Double probability) {
		this.probability = probability;
	}

	public void setDataMatchStage(DBDataMatchStage dbDataMatchStage) {
		this.dataMatchStage = dbDataMatchStage;
	}

	public String getOrgData() {
		return this.orgData;
	}

	public IDHolder getIDHolder() {
		return idHolder;
	}

	public DBDataMatchStage getDataMatchStage() {
		return dataMatchStage;
	}

	public Double getProbability() {
		return probability;
	}

	public Span getMatchSpan() {
		return this.matchSpan;
	}

	/**
	 * Higher probability sorts first, so 0.9 comes before 0.6. Both probabilities must be set,
	 * because comparing a null Double unboxes it and throws a NullPointerException.
	 */
	@Override
	public int compareTo(DBDataMatch o) {
		if (this.probability > o.getProbability()) {
			return -1;
		} else if (this.probability < o.getProbability()) {
			return 1;
		} else {
			return 0;
		}
	}
}
