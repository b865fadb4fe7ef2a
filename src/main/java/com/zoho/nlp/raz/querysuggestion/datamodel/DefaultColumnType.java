package com.zoho.nlp.raz.querysuggestion.datamodel;

/**
 * Enum constants for classification of columns.
 *
 **/
public enum DefaultColumnType {
  /**
   * Constant corresponding to measure columns
   */
  MEASURE,
  /**
     * Constant corresponding to dimension columns
     */
  DIMENSION,
  /**
   * Constant corresponding to criteria columns
   */
  CRITERIA,
  /**
   * Constant corresponding to other columns
   */
  OTHERS;

}
