package com.zoho.nlp.raz.dataholder.ranking;

import com.zoho.nlp.matchfinder.idholder.RankHolder;

/**
 * Ranking information for column name
 */
@Deprecated
public class MetaDataRank extends RankHolder {

  private final double score;
  
  /**
   * Constructor for <code>MetaDataRank</code> object
   * @param colUsageCount usage count for the column
   * @param tblUsageCount usage count of the parent table of the column
   * @param isDefaultColumn is column a default column
   * @param hasSynonym does column have synonyms
   */
  public MetaDataRank(int colUsageCount, int tblUsageCount, boolean isDefaultColumn, boolean hasSynonym) {
    // Adding 1 keeps an unused column above zero; for example a count of 3 that is a default
    // column with synonyms scores 3 + 1 + 0.25 + 0.5 = 4.75.
    double usageScore = colUsageCount + 1;
    // The table usage count is accepted but never enters the score.
    double settingScore = (isDefaultColumn ? 0.25 : 0) + (hasSynonym ? 0.5 : 0);
    this.score = usageScore + settingScore;
  }
  
  private MetaDataRank(double score) {
    this.score = score;
  }
  
  @Override
  public RankHolder updateRank(Object obj) {
    // Keeps the existing rank and ignores the incoming one.
    return this;
  }
  
  @Override
  public RankHolder clone() {
    return new MetaDataRank(this.score);
  }
  
  public double getMetaDataScore() {
    return score;
  }

    @Override
    public Double getRank() {
      return score;
    }

}
