/*
 * Adds three sets of diagnostic insight categories to the general preferred-category
 * configuration: whitelisted, blacklisted and mandated. Each add method puts one category into its
 * set, and the set drops duplicates. The getters return the fields themselves, so changes made
 * through a returned set also change this object.
 */
package com.zoho.nlp.insights.diagnostic.category;

import com.zoho.nlp.insights.configuration.InsightsPreferredCategory;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class DiagnosticPreferredCategory extends InsightsPreferredCategory   
{  
  /**
   * The field is typed as HashSet but built as a LinkedHashSet, so iteration follows the order in
   * which categories were first added.
   */
  private HashSet<DiagnosticInsightCategory> whiteListedInsights = new LinkedHashSet<>();
  private HashSet<DiagnosticInsightCategory> blackListedInsights = new LinkedHashSet<>();
  private HashSet<DiagnosticInsightCategory> mandateInsights     = new LinkedHashSet<>();
  
  public void addWhiteListedCategory(DiagnosticInsightCategory diagnosticInsightCategory) 
  {
    this.whiteListedInsights.add(diagnosticInsightCategory);
  }

  public void addBlackListedCategory(DiagnosticInsightCategory diagnosticInsightCategory)
  {
    this.blackListedInsights.add(diagnosticInsightCategory);
  }

  public void addMandateListedCategory(DiagnosticInsightCategory diagnosticInsightCategory)
  {
    this.mandateInsights.add(diagnosticInsightCategory);
  }
  
  public HashSet<DiagnosticInsightCategory> getWhiteListedInsightCategory()
  {
    return whiteListedInsights;
  }

  public HashSet<DiagnosticInsightCategory> getBlackListedInsightCategory()
  {
    return blackListedInsights;
  }

  public HashSet<DiagnosticInsightCategory> getMandateInsightCategory()
  {
    return mandateInsights;
  }
}
