package com.zoho.nlp.matchfinder.dbdata;

import com.zoho.nlp.matchfinder.idholder.dbmeta.IDHolder;
import com.zoho.nlp.treedatastructure.TreeUtil;

import java.io.Serializable;

/**
 * A DBDataMatch that also carries its category, token count, target token position and score.
 */
public class MatchInfo extends DBDataMatch implements Serializable {

	private DBDataMatchCategory dbDataMatchCategory;
	private byte tokensCount;
	private byte targetTokenPos;
	/**
	 * The score is stored as a boxed Double, so getScore throws NullPointerException when the
	 * constructor was given a null score.
	 */
	private Double score;

	
	public MatchInfo(DBDataMatchCategory dbDataMatchCategory,IDHolder idHolder, String orgData, byte tokensCount, byte targetTokenPos,Double score) {
		super(orgData,idHolder);
		this.dbDataMatchCategory = dbDataMatchCategory;
		this.tokensCount = tokensCount;
		this.targetTokenPos = targetTokenPos;
		this.score = score;
	}

	/**
	 * @return the dbDataMatchCategory
	 */
	public DBDataMatchCategory getDbDataMatchCategory() {
		return dbDataMatchCategory;
	}

	/**
	 * @param dbDataMatchCategory the dbDataMatchCategory to set
	 */
	public void setDbDataMatchCategory(DBDataMatchCategory dbDataMatchCategory) {
		this.dbDataMatchCategory = dbDataMatchCategory;
	}

	/**
	 * @return the tokensCount
	 */
	public byte getTokensCount() {
		return tokensCount;
	}

	/**
	 * @param tokensCount the tokensCount to set
	 */
	public void setTokensCount(byte tokensCount) {
		this.tokensCount = tokensCount;
	}
	
	/**
	 * @return the targetTokenPos
	 */
	public byte getTargetTokenPos() {
		return targetTokenPos;
	}

	/**
	 * @param targetTokenPos the targetTokenPos to set
	 */
	public void setTargetTokenPos(byte targetTokenPos) {
		this.targetTokenPos = targetTokenPos;
	}
	
	/**
	 * @return the score
	 */
	public double getScore() {
		return score;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(double score) {
		this.score = score;
	}

	/**
	 * Counts the whitespace-separated tokens of the preprocessed orgData. The count is cast to a
	 * byte, so more than 127 tokens wrap to a negative value.
	 */
	public byte getOrgDataTokensCount(){
		String preProcessedOrgData = TreeUtil.preProcessValue(getOrgData());
		String tokens[] = TreeUtil.splitByWhiteSpace(preProcessedOrgData);
		return (byte)tokens.length;
	}
	

}
