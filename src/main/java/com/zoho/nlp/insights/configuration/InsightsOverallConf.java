/*
 * Base settings shared by every insight run. The service, language, country code and time zone are
 * fixed at construction, while the fiscal year, week rules, priority, computation engine, its
 * configuration and the preferred categories can be replaced. The full constructor fills defaults
 * that callers can override later through setters, and the shorter one passes a null preferred
 * category. Fields are protected so subclasses such as DescriptiveIOConf read them directly.
 */
package com.zoho.nlp.insights.configuration;

import com.zoho.nlp.computationengine.ComputationEngine;
import com.zoho.nlp.computationengine.configuration.CEConfiguration;
import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.group.InsightPriority;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.TimeZone;

public abstract class InsightsOverallConf {

  /**
   * These final fields cannot change after construction, and none of them has a setter.
   */
  protected final InsightService insightService;
  protected final Language language;
  protected final String countryCode;
  protected final TimeZone timeZone;
  protected FiscalYear fiscalYear;
  protected WeekConfiguration weekConfiguration;
  protected InsightPriority insightPriority;
  /**
   * The computation engine and its configuration have no default and stay null until their setters
   * are called.
   */
  protected ComputationEngine computationEngine;
  protected CEConfiguration cNEngineConfiguration;
  protected InsightsPreferredCategory insightsPreferredCategory;

  public InsightsOverallConf(InsightService insightService, String lang, String countryCode, TimeZone timeZone,
      InsightsPreferredCategory insightsPreferredCategory) {
    this.insightService = insightService;
    // The language text is converted once here; only the resulting enum is kept, not the original
    // string.
    this.language = MachineTranslationUtil.getLanguageEnum(lang);
    this.countryCode = countryCode;
    this.timeZone = timeZone;
    // Null by default, so getFiscalYear returns null until a year is set.
    this.fiscalYear = null;
    // Default week rules are ISO 8601 numbering with Sunday as the first day; setWeekConfiguration
    // replaces the whole object.
    this.weekConfiguration =
        new WeekConfiguration(WeekConfiguration.WeekMode.ISO_8601, WeekConfiguration.FirstDayOfWeek.SUNDAY);
    this.insightPriority = InsightPriority.DEFAULT;
    this.insightsPreferredCategory = insightsPreferredCategory;
  }

  public InsightsOverallConf(InsightService insightService, String lang, String countryCode, TimeZone timeZone) {
    this(insightService, lang, countryCode, timeZone, null);
  }

  public InsightsPreferredCategory getInsightsPreferredCategory() {
    return insightsPreferredCategory;
  }

  public Language getLanguage() {
    return this.language;
  }

  public String getCountryCode() {
    return this.countryCode;
  }

  public TimeZone getTimeZone() {
    return this.timeZone;
  }

  public FiscalYear getFiscalYear() {
    return this.fiscalYear;
  }

  public void setFiscalYear(FiscalYear fiscalYear) {
    this.fiscalYear = fiscalYear;
  }

  public WeekConfiguration getWeekConfiguration() {
    return weekConfiguration;
  }

  public void setWeekConfiguration(WeekConfiguration weekConfiguration) {
    this.weekConfiguration = weekConfiguration;
  }

  public InsightPriority getInsightPriority() {
    return insightPriority;
  }

  public void setInsightPriority(InsightPriority insightPriority) {
    this.insightPriority = insightPriority;
  }

  public InsightService getInsightService() {
    return this.insightService;
  }

  public ComputationEngine getComputationEngine() {
    return computationEngine;
  }

  public void setComputationEngine(ComputationEngine computationEngine) {
    this.computationEngine = computationEngine;
  }

  public CEConfiguration getcNEngineConfiguration() {
    return cNEngineConfiguration;
  }

  public void setcNEngineConfiguration(CEConfiguration cNEngineConfiguration) {
    this.cNEngineConfiguration = cNEngineConfiguration;
  }
}
