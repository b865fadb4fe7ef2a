/*
 * Wraps a matched DB-meta ID holder with the details used to rank and display it: the column type
 * or display name, the query text, the match span and token index, and two rank stores. One store
 * keys RankHolder objects by RankStage and merges repeated updates. The other is a
 * FinderRankCollector filled per FinderRankStage. getRank supplies defaults for stages not yet
 * ranked, and getDoubleValueOfDataModelRank blends the data-model stage and its probability into
 * one score.
 */
package com.zoho.nlp.matchfinder;

import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaConstants;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaIDHolder;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaMatchStage;
import com.zoho.nlp.matchfinder.dbmeta.DBMetaRank;
import com.zoho.nlp.matchfinder.dbmeta.RankStage;
import com.zoho.nlp.matchfinder.dbmeta.RelationalDistanceRank;
import com.zoho.nlp.matchfinder.dbmeta.UsageFrequencyRank;
import com.zoho.nlp.matchfinder.idholder.RankHolder;
import com.zoho.nlp.matchfinder.ranking.FinderRankCollector;
import com.zoho.nlp.matchfinder.ranking.FinderRankHolderInterface;
import com.zoho.nlp.matchfinder.ranking.FinderRankStage;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class     ColumnWrapper {

	private static final Logger LOGGER = Logger.getLogger(ColumnWrapper.class.getName());

	private DBMetaIDHolder dbMetaIDHolder;

	private ColumnType columnType;

	private String dispColName;

	private Boolean showTableNameInUI;

	//Map of RankStage and RankHolder

	private HashMap<RankStage, RankHolder> rankMap;

	private FinderRankCollector rank;

	private String query;

	private Span matchSpan;

	/**
	 * Starts at -1, but both constructors overwrite it with the ID holder's index, and
	 * setMatchIndex can replace it later.
	 */
	private byte index = -1;

	//Constructor with Column Type
	public ColumnWrapper(DBMetaIDHolder idHolder, ColumnType columnType) {
		this.dbMetaIDHolder = idHolder;
		this.columnType = columnType;

		this.rankMap = new HashMap<RankStage, RankHolder>();
		this.index = idHolder.getIndex();
		this.rank =  new FinderRankCollector();
	}

	//Constructor with display Name
	public ColumnWrapper(DBMetaIDHolder idHolder, String dispColName) {
		this.dbMetaIDHolder = idHolder;
		this.dispColName = dispColName;
		this.rankMap = new HashMap<RankStage, RankHolder>();
		this.rank =  new FinderRankCollector();
		this.index = idHolder.getIndex();
	}

	public void setDispName(String dispColName) {
		this.dispColName = dispColName;
	}

	public DBMetaIDHolder getDBMetaIDHolder() {
		return this.dbMetaIDHolder;
	}

	public String getDispColName() {
		return this.dispColName;
	}

	/**
	 * Returns the ColumnType
	 */
	public ColumnType getColumnType() {
		return this.columnType;
	}

	public void setTableNameInUI(Boolean showTableNameInUI) {
		this.showTableNameInUI = showTableNameInUI;
	}

	public void updateRank(FinderRankStage rankStage, FinderRankHolderInterface finderRankHolderInterface) {
		this.rank.setRankHolder(finderRankHolderInterface, rankStage.getRankStage());
	}

	public FinderRankCollector getRankHolder() {
		return this.rank;
	}

	public void updateRank(RankStage rankStage, RankHolder rankHolder) {
		// The first update for a stage is stored directly. A later update is merged by calling the
		// incoming holder's updateRank with the stored holder, and the result replaces the entry.
		if (this.rankMap.containsKey(rankStage)) {
			this.rankMap.put(rankStage, rankHolder.updateRank(this.rankMap.get(rankStage)));
		} else {
			this.rankMap.put(rankStage, rankHolder);
		}

	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setMatchSpan(Span span) {
		this.matchSpan = span;
	}

	public void setMatchIndex(byte index) {
		this.index = index;
	}

	public Boolean showTableNameInUI() {
		return showTableNameInUI;
	}

	public String getQuery() {
		return query;
	}

	public Span getMatchSpan() {
		return matchSpan;
	}

	public byte getIndex() {
		return index;
	}

	public HashMap<RankStage, RankHolder> getRank() {
		return rankMap;
	}

	public RankHolder getRank(RankStage rankStage) {
		if (this.rankMap.containsKey(rankStage)) {
			return this.rankMap.get(rankStage);
		} else {
			//Sending default if it is not present
			switch (rankStage) { 

			case DataModel:
				return new DBMetaRank(DBMetaMatchStage.MISC, 0.0);

			case Function:
				return null;

			case RelationalDistance:
				return new RelationalDistanceRank(Double.MAX_VALUE);

			case UsageFrequency:
				return new UsageFrequencyRank(Integer.MIN_VALUE, Integer.MAX_VALUE);

			case DataMatch:
				return null;

			case UniqueDataCount:
				return null;

			default:
				LOGGER.log(Level.SEVERE, " Please add Missing rank stage to get appropriate default value");
				return null;
			}
		}
	}

	/**
	 * Get Double value of DataModel Rank
	 */
	public Double getDoubleValueOfDataModelRank() {
		RankHolder rankHolder = this.getRank(RankStage.DataModel);

		if(rankHolder == null) {
			return 0.0;
		}
		// The cast assumes any holder stored under DataModel is a DBMetaRank; any other RankHolder
		// type would throw ClassCastException.
		DBMetaRank dmRank = (DBMetaRank) rankHolder;

		Integer actualStage = dmRank.getMetaMatchStage().ordinal(); 

		// The stage ordinal is normalized over the range 0 to the number of DBMetaMatchStage
		// values, weighted by DBMETA_STAGE_CONTRIBUTION, and added to the probability weighted by
		// DBMETA_PROBABILITY_CONTRIBUTION. The default MISC rank therefore adds only its stage
		// term, since its probability is 0.0.
		Double normalizedStage = MatchFinderUtil.normalizer(0.0, (double) DBMetaMatchStage.values().length, (double)actualStage);

		return DBMetaConstants.DBMETA_STAGE_CONTRIBUTION * normalizedStage
				+ DBMetaConstants.DBMETA_PROBABILITY_CONTRIBUTION * (dmRank.getProbability()); 
	}


}
