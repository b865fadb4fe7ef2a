/*
 * Holds insight preferences fixed at construction: sets of allowed, excluded and required
 * categories, plus two flags for adding a date or a non-date column. The three-set constructor
 * delegates with both flags false. The sets are kept and returned by reference, so changes the
 * caller makes after construction stay visible. Nothing checks for null sets or for a category
 * that appears in more than one set.
 */
package com.zoho.nlp.insights.configuration;

import com.zoho.nlp.insights.category.InsightCategory;

import java.util.HashSet;

public class DescriptivePreferredCategory extends InsightsPreferredCategory {
  private final HashSet<InsightCategory> whiteListedInsights;
  private final HashSet<InsightCategory> blackListedInsights;
  private final HashSet<InsightCategory> mandateInsights;
  private final boolean addDateColumn;
  private final boolean addNonDateColumn;

  public DescriptivePreferredCategory(HashSet<InsightCategory> whiteListedInsights,
      HashSet<InsightCategory> blackListedInsights, HashSet<InsightCategory> mandateInsights) {
    this(whiteListedInsights, blackListedInsights, mandateInsights, false, false);
  }

  public DescriptivePreferredCategory(HashSet<InsightCategory> whiteListedInsights,
      HashSet<InsightCategory> blackListedInsights, HashSet<InsightCategory> mandateInsights, boolean addDateColumn,
      boolean addNonDateColumn) {
    this.whiteListedInsights = whiteListedInsights;
    this.blackListedInsights = blackListedInsights;
    this.mandateInsights = mandateInsights;
    this.addDateColumn = addDateColumn;
    this.addNonDateColumn = addNonDateColumn;
  }

  /**
   * Returns the live set, not a copy; final fixes only the reference.
   */
  public HashSet<InsightCategory> getWhiteListedInsights() {
    return whiteListedInsights;
  }

  public HashSet<InsightCategory> getBlackListedInsights() {
    return blackListedInsights;
  }

  public HashSet<InsightCategory> getMandateInsights() {
    return mandateInsights;
  }

  public boolean isAddDateColumn() {
    return addDateColumn;
  }

  public boolean isAddNonDateColumn() {
    return addNonDateColumn;
  }
}
