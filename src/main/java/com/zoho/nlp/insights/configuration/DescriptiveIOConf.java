/*
 * Extends the shared insight settings with limits and switches for descriptive insights, plus the
 * target criteria, category dimension and sorted category values. Most members are plain fields
 * with a getter and setter and no default, so an unset limit or switch reads as null. The
 * exceptions are singleDataPoint, set to false by both constructors, useTableNamesForIDColumns,
 * which starts as true, and the correlation algorithm, which falls back to PEARSONS when unset.
 * isUserPropEnabled consults a per-thread user property map, and toJSONObject writes only fields
 * inherited from the base class.
 */
package com.zoho.nlp.insights.configuration;

import com.zoho.nlp.insights.InsightService;
import com.zoho.nlp.insights.correlation.CorrelationAlgorithm;
import com.zoho.nlp.insights.dataholder.InsightCriteria;
import com.zoho.nlp.insights.dataholder.InsightDimension;
import com.zoho.nlp.threadlocal.NLPThreadLocal;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class DescriptiveIOConf extends InsightsOverallConf {
  private InsightCriteria targetCriteria;
  private InsightDimension targetCriteriaColumn;
  /**
   * These limits are boxed and start as null, so a caller that unboxes one before its setter runs
   * gets NullPointerException.
   */
  private Integer maxMeasureColumns;
  private Integer maxDimnesionColumns;
  private Integer maxOutlierInsights;
  private Integer maxTrendInsights;
  private Integer maxCorrelationInsights;
  private Integer maxPeakValleyInsights;
  private Integer maxTimeSeriesInsights;
  private Boolean includeInProgressDates;
  private Boolean includeSpikes;
  private Boolean includeThresholdValues;
  private Boolean singleDataPoint;
  private CorrelationAlgorithm correlationAlgorithm;
  private String[] sortedCategoryValues;
  private InsightDimension categoryDimension;
  /**
   * Initialised by unboxing Boolean.TRUE, so the default is true and, being primitive, it can
   * never be null.
   */
  private boolean useTableNamesForIDColumns = Boolean.TRUE;

  /**
   * No preferred category is passed, so getInsightsPreferredCategory returns null for objects
   * built here.
   */
  public DescriptiveIOConf(InsightService insightService, String lang, String countryCode, TimeZone timeZone) {
    super(insightService, lang, countryCode, timeZone);
    this.singleDataPoint = Boolean.FALSE;
  }

  /**
   * The only constructor that records preferred categories; it still sets singleDataPoint to false
   * after the base class runs.
   */
  public DescriptiveIOConf(InsightService insightService, String lang, String countryCode, TimeZone timeZone,
      DescriptivePreferredCategory insightsCustomization) {
    super(insightService, lang, countryCode, timeZone, insightsCustomization);
    this.singleDataPoint = Boolean.FALSE;
  }

  public void setMaxMeasureColumns(Integer maxMeasureColumns) {
    this.maxMeasureColumns = maxMeasureColumns;
  }

  public void setMaxDimnesionColumns(Integer maxDimnesionColumns) {
    this.maxDimnesionColumns = maxDimnesionColumns;
  }

  public void setMaxOutlierInsights(Integer maxOutlierInsights) {
    this.maxOutlierInsights = maxOutlierInsights;
  }

  public void setMaxTrendInsights(Integer maxTrendInsights) {
    this.maxTrendInsights = maxTrendInsights;
  }

  public void setMaxCorrelationInsights(Integer maxCorrelationInsights) {
    this.maxCorrelationInsights = maxCorrelationInsights;
  }

  public void setMaxPeakValleyInsights(Integer maxPeakValleyInsights) {
    this.maxPeakValleyInsights = maxPeakValleyInsights;
  }

  public void setMaxTimeSeriesInsights(Integer maxTimeSeriesInsights) {
    this.maxTimeSeriesInsights = maxTimeSeriesInsights;
  }

  public void setIncludeInProgressDates(Boolean includeInProgressDates) {
    this.includeInProgressDates = includeInProgressDates;
  }

  public void setIncludeSpikes(Boolean includeSpikes) {
    this.includeSpikes = includeSpikes;
  }

  public void setIncludeThresholdValues(Boolean includeThresholdValues) {
    this.includeThresholdValues = includeThresholdValues;
  }

  public void setCorrelationAlgorithm(CorrelationAlgorithm correlationAlgorithm) {
    this.correlationAlgorithm = correlationAlgorithm;
  }

  public Integer getMaxMeasureColumns() {
    return maxMeasureColumns;
  }

  public Integer getMaxDimnesionColumns() {
    return maxDimnesionColumns;
  }

  public Integer getMaxOutlierInsights() {
    return maxOutlierInsights;
  }

  public Integer getMaxTrendInsights() {
    return maxTrendInsights;
  }

  public Integer getMaxCorrelationInsights() {
    return maxCorrelationInsights;
  }

  public Integer getMaxPeakValleyInsights() {
    return maxPeakValleyInsights;
  }

  public Integer getMaxTimeSeriesInsights() {
    return maxTimeSeriesInsights;
  }

  public Boolean getIncludeInProgressDates() {
    return includeInProgressDates;
  }

  public Boolean getIncludeSpikes() {
    return includeSpikes;
  }

  public Boolean getIncludeThresholdValues() {
    return includeThresholdValues;
  }

  /**
   * Null counts as unset, so passing null to the setter brings back the PEARSONS default.
   */
  public CorrelationAlgorithm getCorrelationAlgorithm() {
    if (this.correlationAlgorithm != null) {
      return this.correlationAlgorithm;
    } else {
      return CorrelationAlgorithm.PEARSONS;
    }
  }

  public boolean isUseTableNamesForIDColumns() {
    return this.useTableNamesForIDColumns;
  }

  public void setUseTableNamesForIDColumns(boolean useTableNamesForIDColumns) {
    this.useTableNamesForIDColumns = useTableNamesForIDColumns;
  }

  @SuppressWarnings("unchecked")
  public boolean isUserPropEnabled(String propertyName) {
    // Reads the map stored on the current thread under the user-property key. If nothing was
    // stored there and the lookup yields null, containsKey throws NullPointerException.
    Map<String, Boolean> userPropertiesMap = (HashMap<String, Boolean>) NLPThreadLocal.getAttribute("NLP_THREADLOCAL_USER_PROPERTY_MAP");

    if (userPropertiesMap.containsKey(propertyName)) {
      // A key mapped to null throws when unboxed to the primitive return type; a missing key gives
      // false.
      return userPropertiesMap.get(propertyName);
    }
    return false;
  }

  public Boolean isSingleDataPoint() {
    return singleDataPoint;
  }

  public void setSingleDataPoint(Boolean isSingleDataPoint) {
    this.singleDataPoint = isSingleDataPoint;
  }

  /**
   * Serializes only inherited settings; the limits, flags and targets set on this class are not
   * written.
   */
  public JSONObject toJSONObject() {
    JSONObject jsonObject = new JSONObject();
    // WORKSPACE_NAME is always present, as JSON null when there is no service, while each other
    // key is left out when its field is null.
    if (this.insightService == null) {
      jsonObject.put("WORKSPACE_NAME", JSONObject.NULL);
    } else {
      // Puts the InsightService object itself, not a name taken from it.
      jsonObject.put("WORKSPACE_NAME", this.insightService);
    }
    if (this.language != null) {
      jsonObject.put("LANGUAGE", this.language.getValue());
    }
    if (this.countryCode != null) {
      jsonObject.put("COUNTRY_CODE", countryCode);
    }
    if (this.timeZone != null) {
      // getDisplayName gives the zone's long name in the default locale rather than its ID.
      jsonObject.put("TIME_ZONE", timeZone.getDisplayName());
    }
    if (this.fiscalYear != null) {
      jsonObject.put("FISCAL_YEAR", this.fiscalYear.toJSONObject());
    }
    if (this.weekConfiguration != null) {
      // The week configuration is written under the WINDOW_FUNCTION_BASE_INDEX key, so readers
      // must look for it there.
      jsonObject.put("WINDOW_FUNCTION_BASE_INDEX", this.weekConfiguration.toJSONObject());
    }
    if (this.insightPriority != null) {
      jsonObject.put("INSIGHT_PRIORITY", this.insightPriority);
    }
    return jsonObject;
  }

  /**
   * Stores the caller's array reference, so later edits to that array show through the getter.
   */
  public void setSortedCategoryValues(String[] sortedCategoryValues) {
    this.sortedCategoryValues = sortedCategoryValues;
  }

  public String[] getSortedCategoryValues() {
    return sortedCategoryValues;
  }

  public InsightDimension getCategoryDimension() {
    return categoryDimension;
  }

  public void setCategoryDimension(InsightDimension categoryDimension) {
    this.categoryDimension = categoryDimension;
  }

  public InsightCriteria getTargetCriteria() {
    return targetCriteria;
  }

  public void setTargetCriteria(InsightCriteria targetCriteria) {
    this.targetCriteria = targetCriteria;
  }

  public InsightDimension getTargetCriteriaColumn() {
    return targetCriteriaColumn;
  }

  public void setTargetCriteriaColumn(InsightDimension targetCriteriaColumn) {
    this.targetCriteriaColumn = targetCriteriaColumn;
  }
}
