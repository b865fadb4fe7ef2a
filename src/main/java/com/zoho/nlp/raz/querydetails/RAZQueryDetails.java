/*
 * Holds the entities extracted from one parsed query in a single list inherited from the parent
 * class. Each entry carries an entity-type tag that decides which typed view it belongs to. The
 * add methods stamp that tag before appending, the set methods stamp it and then replace the whole
 * list, and the remove methods drop the first entry that matches both id and tag. The many get
 * methods rebuild a typed array on each call by filtering the list by tag and casting. The report
 * type is kept apart as tokens plus a span: the span is found lazily among the NER spans and
 * turned into tokens from the sentence's standardized tokens.
 */
package com.zoho.nlp.raz.querydetails;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.querydetails.QDCommonEntity;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QDEntityType;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.QueryDetailsExtractorUtil;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.querydetails.analytics.RAZQDEntityType;
import com.zoho.nlp.raz.dataholder.core.QDCoeffOfVar;
import com.zoho.nlp.raz.dataholder.core.QDContribution;
import com.zoho.nlp.raz.dataholder.core.QDCorrelation;
import com.zoho.nlp.raz.dataholder.core.QDCriteria;
import com.zoho.nlp.raz.dataholder.core.QDDiagnosis;
import com.zoho.nlp.raz.dataholder.core.QDDimension;
import com.zoho.nlp.raz.dataholder.core.QDForecast;
import com.zoho.nlp.raz.dataholder.core.QDGeneralAnalysis;
import com.zoho.nlp.raz.dataholder.core.QDMeasure;
import com.zoho.nlp.raz.dataholder.core.QDMode;
import com.zoho.nlp.raz.dataholder.core.QDOutlier;
import com.zoho.nlp.raz.dataholder.core.QDQueryableForecast;
import com.zoho.nlp.raz.dataholder.core.QDQueryableTrend;
import com.zoho.nlp.raz.dataholder.core.QDSkewness;
import com.zoho.nlp.raz.dataholder.core.QDStdDev;
import com.zoho.nlp.raz.dataholder.core.QDTimeOverTime;
import com.zoho.nlp.raz.dataholder.core.QdTrend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import opennlp.tools.util.Span;

public class RAZQueryDetails extends QueryDetails {

	/**
	 * Report-type tokens, serialized under the key "rt". They are either set directly through
	 * setReportType or overwritten with the tokens a report-type span covers whenever such a span
	 * is found.
	 */
	@JsonProperty("rt")
	private String[]				reportTypeTokens;
	/**
	 * Report-type span, serialized as "rts". Once it is set or found among the NER spans it is
	 * cached, and the NER spans are not searched again.
	 */
	@JsonProperty("rts")
	private Span					reportTypeSpan;

	/**
	 * default constructor
	 */
	public RAZQueryDetails() {
		// Starts with an empty list so the add, remove and get methods work on an object built
		// without a sentence.
		this.qdEntityInfoList = new ArrayList<>();
	}

	public RAZQueryDetails(Sentence sentence,
			Span[] nerSpan,
			Span[] chunkSpan,
			Span[] autoSuggestSpans,
			Map<Span, MetaDataInfo[]> selectSpanVSMetaDataInfo,
			Span[] nerDictSpans) {
		super(sentence, nerSpan, chunkSpan, autoSuggestSpans, selectSpanVSMetaDataInfo, nerDictSpans);
	}

	/**
	 * Removes only the first entry whose id equals index and whose tag is MEASURE. The break ends
	 * the loop right after the removal, so the shifted indices cause no skipped entries and no
	 * second removal. For example, with [measure id 5, dimension id 5], removeMeasure(5) removes
	 * only the measure. A null index, or an entry without an id or tag, never matches, and no
	 * match leaves the list unchanged.
	 */
	public void removeMeasure(Integer index) {
		for (int i = 0; i < qdEntityInfoList.size(); i++) {
			Integer		id				= qdEntityInfoList.get(i).getId();
			QDEntityType	qdEntityType	= qdEntityInfoList.get(i).getEntityType();
			if ((id) != null && (id.equals(index)) && qdEntityType != null
					&& qdEntityType == RAZQDEntityType.MEASURE) {
				qdEntityInfoList.remove(i);
				break;
			}
		}

	}

	/**
	 * Stamps the MEASURE tag before appending, which is what makes the entry show up in
	 * getMeasures. The tag is set on the caller's object itself, and duplicates are not checked.
	 */
	public void addMeasure(QDMeasure measure) {
		measure.setEntityType(RAZQDEntityType.MEASURE);
		qdEntityInfoList.add(measure);

	}

	/**
	 * Same first-match removal as removeMeasure, restricted to entries tagged DIMENSION.
	 */
	public void removeDimension(Integer index) {
		for (int i = 0; i < qdEntityInfoList.size(); i++) {
			Integer	id				= qdEntityInfoList.get(i).getId();
			QDEntityType	qdEntityType	= qdEntityInfoList.get(i).getEntityType();
			if ((id) != null && (id.equals(index)) && qdEntityType != null
					&& qdEntityType == RAZQDEntityType.DIMENSION) {
				qdEntityInfoList.remove(i);
				break;
			}
		}

	}

	/**
	 * Tags each dimension, then replaces the entity list with a fresh one holding only these
	 * dimensions, so every entity of any other kind is dropped. Calling setMeasures or
	 * setCriterias afterwards drops these dimensions in turn.
	 */
	public void setDimensions(ArrayList<QDDimension> qdDimensionList) {
		for (QDDimension qdDimension : qdDimensionList) {
			qdDimension.setEntityType(RAZQDEntityType.DIMENSION);
		}
		this.qdEntityInfoList = new ArrayList<>();
		this.qdEntityInfoList.addAll(qdDimensionList);
	}

	/**
	 * Like setDimensions, replaces the entire list and keeps only the given measures, tagged
	 * MEASURE.
	 */
	public void setMeasures(ArrayList<QDMeasure> qdMeasureList) {
		for (QDMeasure qdMeasure : qdMeasureList) {
			qdMeasure.setEntityType(RAZQDEntityType.MEASURE);
		}
		this.qdEntityInfoList = new ArrayList<>();
		this.qdEntityInfoList.addAll(qdMeasureList);
	}

	/**
	 * Replaces the entire list with the given criteria, tagged CRITERIA; all other entities are
	 * discarded.
	 */
	public void setCriterias(ArrayList<QDCriteria> qdCriteriaList) {
		for (QDCriteria qdCriteria : qdCriteriaList) {
			qdCriteria.setEntityType(RAZQDEntityType.CRITERIA);
		}
		this.qdEntityInfoList = new ArrayList<>();
		this.qdEntityInfoList.addAll(qdCriteriaList);
	}

	/**
	 * Stores the caller's array itself. getReportTypeTokens overwrites it whenever a report-type
	 * span exists.
	 */
	public void setReportType(String[] reportsType) {
		reportTypeTokens = reportsType;
	}

	/**
	 * Tags the dimension as DIMENSION before appending so that getDimensions picks it up.
	 */
	public void addDimension(QDDimension dimension) {
		dimension.setEntityType(RAZQDEntityType.DIMENSION);
		qdEntityInfoList.add(dimension);
	}

	/**
	 * First-match removal by id among entries tagged CRITERIA, as in removeMeasure.
	 */
	public void removeCriteria(Integer index) {
		for (int i = 0; i < qdEntityInfoList.size(); i++) {
			Integer	id				= qdEntityInfoList.get(i).getId();
			QDEntityType	qdEntityType	= qdEntityInfoList.get(i).getEntityType();
			if ((id) != null && (id.equals(index)) && qdEntityType != null
					&& qdEntityType == RAZQDEntityType.CRITERIA) {
				qdEntityInfoList.remove(i);
				break;
			}
		}
	}

	/**
	 * Tags the criteria as CRITERIA and appends it without checking for duplicates.
	 */
	public void addCriteria(QDCriteria criteria) {
		criteria.setEntityType(RAZQDEntityType.CRITERIA);
		qdEntityInfoList.add(criteria);

	}

	/**
	 * Builds a new array on each call from the entries tagged DIMENSION, in list order, and
	 * returns an empty array when there are none. Each entry with this tag must really be a
	 * QDDimension, or the cast throws ClassCastException. The typed getters below follow the same
	 * pattern with their own tag and class.
	 */
	public QDDimension[] getDimensions() {
		List<QDDimension> qdDimensionList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.DIMENSION) {
				qdDimensionList.add((QDDimension) qdEntityInfo);
			}
		}
		return qdDimensionList.toArray(new QDDimension[qdDimensionList.size()]);
	}

	/**
	 * Measures in list order, selected by the MEASURE tag, so a measure appended without that tag
	 * is not returned.
	 */
	public QDMeasure[] getMeasures() {
		List<QDMeasure> qdMeasureList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.MEASURE) {
				qdMeasureList.add((QDMeasure) qdEntityInfo);
			}
		}
		return qdMeasureList.toArray(new QDMeasure[qdMeasureList.size()]);
	}

	public QDCriteria[] getCriterias() {
		List<QDCriteria> qdCriteriaList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.CRITERIA) {
				qdCriteriaList.add((QDCriteria) qdEntityInfo);
			}
		}
		return qdCriteriaList.toArray(new QDCriteria[qdCriteriaList.size()]);
	}

	public QDForecast[] getForecasts() {
		List<QDForecast> qdForecastList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.FORECAST) {
				qdForecastList.add((QDForecast) qdEntityInfo);
			}
		}
		return qdForecastList.toArray(new QDForecast[qdForecastList.size()]);
	}

	/**
	 * Returns only entries tagged TREND; entries tagged QUERYABLE_TREND are returned by
	 * getQueryableTrends instead.
	 */
	public QdTrend[] getTrends() {
		List<QdTrend> qdForecastList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.TREND) {
				qdForecastList.add((QdTrend) qdEntityInfo);
			}
		}
		return qdForecastList.toArray(new QdTrend[qdForecastList.size()]);
	}

	public QDCorrelation[] getCorrelations() {
		List<QDCorrelation> qdCorrelationList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.CORRELATION) {
				qdCorrelationList.add((QDCorrelation) qdEntityInfo);
			}
		}
		return qdCorrelationList.toArray(new QDCorrelation[qdCorrelationList.size()]);
	}

	/**
	 * Uses the COMMON_ENTITY tag, and the cast requires such entries to be QDCommonEntity
	 * instances.
	 */
	public QDCommonEntity[] getCommonEntities() {
		List<QDCommonEntity> qdCommonEntitiesList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.COMMON_ENTITY) {
				qdCommonEntitiesList.add((QDCommonEntity) qdEntityInfo);
			}
		}
		return qdCommonEntitiesList.toArray(new QDCommonEntity[qdCommonEntitiesList.size()]);
	}

	public QDOutlier[] getOutliers() {
		List<QDOutlier> qdOutlierList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.OUTLIER) {
				qdOutlierList.add((QDOutlier) qdEntityInfo);
			}
		}
		return qdOutlierList.toArray(new QDOutlier[qdOutlierList.size()]);
	}

	public QDContribution[] getContributions() {
		List<QDContribution> qdContributions = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.CONTRIBUTION) {
				qdContributions.add((QDContribution) qdEntityInfo);
			}
		}
		return qdContributions.toArray(new QDContribution[qdContributions.size()]);
	}

	public QDTimeOverTime[] getTimeOverTime() {
		List<QDTimeOverTime> qdTimeOverTimes = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.TIME_OVER_TIME) {
				qdTimeOverTimes.add((QDTimeOverTime) qdEntityInfo);
			}
		}
		return qdTimeOverTimes.toArray(new QDTimeOverTime[qdTimeOverTimes.size()]);
	}

	public QDSkewness[] getSkewness() {
		List<QDSkewness> qdSkewnesses = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.SKEWNESS) {
				qdSkewnesses.add((QDSkewness) qdEntityInfo);
			}
		}
		return qdSkewnesses.toArray(new QDSkewness[qdSkewnesses.size()]);
	}

	public QDMode[] getMode() {
		List<QDMode> qdModes = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.MODE) {
				qdModes.add((QDMode) qdEntityInfo);
			}
		}
		return qdModes.toArray(new QDMode[qdModes.size()]);
	}

	public QDStdDev[] getStdDev() {
		List<QDStdDev> qdStdDevs = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.STD_DEV) {
				qdStdDevs.add((QDStdDev) qdEntityInfo);
			}
		}
		return qdStdDevs.toArray(new QDStdDev[qdStdDevs.size()]);
	}

	public QDCoeffOfVar[] getCoeffOfVar() {
		List<QDCoeffOfVar> qdCoeffOfVars = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.COEFF_OF_VAR) {
				qdCoeffOfVars.add((QDCoeffOfVar) qdEntityInfo);
			}
		}
		return qdCoeffOfVars.toArray(new QDCoeffOfVar[qdCoeffOfVars.size()]);
	}

	public QDQueryableTrend[] getQueryableTrends() {
		List<QDQueryableTrend> queryableTrends = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.QUERYABLE_TREND) {
				queryableTrends.add((QDQueryableTrend) qdEntityInfo);
			}
		}
		return queryableTrends.toArray(new QDQueryableTrend[queryableTrends.size()]);
	}

	public QDQueryableForecast[] getQueryableForecasts() {
		List<QDQueryableForecast> queryableForecasts = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.QUERYABLE_FORECAST) {
				queryableForecasts.add((QDQueryableForecast) qdEntityInfo);
			}
		}
		return queryableForecasts.toArray(new QDQueryableForecast[queryableForecasts.size()]);
	}

	public QDDiagnosis[] getDiagnosis() {
		List<QDDiagnosis> qdDiagnoses = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.DIAGNOSIS) {
				qdDiagnoses.add((QDDiagnosis) qdEntityInfo);
			}
		}
		return qdDiagnoses.toArray(new QDDiagnosis[qdDiagnoses.size()]);
	}

	/**
	 * Collects the entries tagged GENERAL_ANALYSIS, in list order.
	 */
	public QDGeneralAnalysis[] getQDGeneralAnalysisArray() {
		List<QDGeneralAnalysis> qdGeneralAnalysisList = new ArrayList<>();
		for (QDEntityInfo qdEntityInfo : qdEntityInfoList) {
			QDEntityType qdEntityType	= qdEntityInfo.getEntityType();
			if (qdEntityType != null && qdEntityType == RAZQDEntityType.GENERAL_ANALYSIS) {
				qdGeneralAnalysisList.add((QDGeneralAnalysis) qdEntityInfo);
			}
		}
		return qdGeneralAnalysisList.toArray(new QDGeneralAnalysis[qdGeneralAnalysisList.size()]);
	}

	/**
	 * Reads the standardized tokens first, so sentence must be set even when no span exists. If
	 * getReportsTypeSpan finds a span, the field is recomputed from the tokens that span covers
	 * and kept. Otherwise the call returns whatever setReportType stored, possibly null.
	 */
	public String[] getReportTypeTokens() {
		String[]	stdTokens	= sentence.getStandardizedTokens();
		Span		span		= getReportsTypeSpan();
		if (span != null) {
			this.reportTypeTokens = QueryDetailsExtractorUtil.getTokensCorrespondingToSpan(span, stdTokens);
		}
		return reportTypeTokens;
	}

	/**
	 * Returns the cached span if there is one. Otherwise it scans the NER spans and caches the
	 * first whose type equals "reporttype" ignoring case, so "ReportType" matches. When none
	 * matches, null is returned and the scan repeats on the next call.
	 */
	public Span getReportsTypeSpan() {
		if (reportTypeSpan == null && nerSpans != null) {
			for (Span span : nerSpans) {
				String tag = span.getType();
				// Each NER span needs a non-null type here, or equalsIgnoreCase is called on null
				// and throws NullPointerException.
				if (tag.equalsIgnoreCase("reporttype")) {
					reportTypeSpan = span;
					return span;
				}
			}
		}
		return reportTypeSpan;
	}

	/**
	 * Replaces the cached span, so the next getReportTypeTokens call recomputes the tokens from
	 * this span. Passing null lets the NER scan run again.
	 */
	public void setReportTypeSpan(Span reportTypeSpan) {
		this.reportTypeSpan = reportTypeSpan;
	}

	/**
	 * True only when there are no entities and no stored report-type tokens. It reads the field
	 * directly, so a report-type span that getReportTypeTokens has not yet turned into tokens does
	 * not count.
	 */
	public boolean isEmpty() {
		return this.qdEntityInfoList.isEmpty() && this.reportTypeTokens == null;
	}

	@Override
	public Boolean equals(QueryDetails queryDetails) {
		if (queryDetails != null && queryDetails instanceof RAZQueryDetails) {
			RAZQueryDetails qd = (RAZQueryDetails) queryDetails;
			// The size of this list is compared against the length of the other object's
			// getQDEntityInfo array, not against its list.
			if(this.qdEntityInfoList.size() != queryDetails.getQDEntityInfo().length) {
				return Boolean.FALSE;
			}
			QDDimension[] firstDimArr = this.getDimensions();
			QDDimension[] secondDimArr = qd.getDimensions();
			if (firstDimArr.length != secondDimArr.length) {
				return Boolean.FALSE;
			}
			for(int i=0;i<firstDimArr.length;i++) {
				// Only an explicit FALSE result counts as a mismatch; Objects.equals keeps a null
				// Boolean from being unboxed.
				if(Objects.equals(firstDimArr[i].equals(secondDimArr[i]),Boolean.FALSE)) {
					return Boolean.FALSE;
				}
			}
			QDCriteria[] firstCrArr = this.getCriterias();
			QDCriteria[] secondCrArr = qd.getCriterias();
			if (firstCrArr.length != secondCrArr.length) {
				return Boolean.FALSE;
			}
			for(int i=0;i<firstCrArr.length;i++) {
				if(Objects.equals(firstCrArr[i].equals(secondCrArr[i]),Boolean.FALSE)) {
					return Boolean.FALSE;
				}
			}
			QDMeasure[] firstMeasureArr = this.getMeasures();
			QDMeasure[] secondMeasureArr = qd.getMeasures();
			if (firstMeasureArr.length != secondMeasureArr.length) {
				return Boolean.FALSE;
			}
			for(int i=0;i<firstMeasureArr.length;i++) {
				if(Objects.equals(firstMeasureArr[i].equals(secondMeasureArr[i]),Boolean.FALSE)) {
					return Boolean.FALSE;
				}
			}
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	@Override
	public QueryDetails clone() throws CloneNotSupportedException {
		// super.clone gives a shallow copy, so every field reassigned below would otherwise share
		// state with this instance. reportTypeSpan is not reassigned and is carried over as is.
		RAZQueryDetails clonedQueryDetails = (RAZQueryDetails) super.clone();
		if (this.qdEntityInfoList != null) {
			ArrayList<QDEntityInfo> clonedEntities = new ArrayList<>(this.qdEntityInfoList.size());
			for (QDEntityInfo entity : this.qdEntityInfoList) {
				// Null entities are skipped, so the cloned list can be shorter than the original.
				if(entity != null) {
					clonedEntities.add(entity.clone());
				}
			}
			clonedQueryDetails.setQdEntityInfoList(clonedEntities);
			for (QDEntityInfo clonedEntity : clonedEntities) {
				// Cloned criteria would otherwise still point at this instance's measure or
				// dimension. Each link is re-resolved by relatedId against the cloned objects.
				// The result is null if no entity with that id exists.
				if (clonedEntity instanceof QDCriteria) {
					QDCriteria clonedCriteria = (QDCriteria) clonedEntity;
					Integer relatedID = clonedCriteria.getRelatedId();
					if (Objects.nonNull(relatedID)) {
						// Only links that were already set are re-resolved; a criteria with a
						// relatedId but no related measure still has none afterwards.
						if (clonedCriteria.getRelatedMeasure() != null) {
							clonedCriteria.setRelatedMeasure(
									Arrays.asList(clonedQueryDetails.getMeasures()).stream()
											.filter((measure) -> Objects.equals(measure.getId(), relatedID))
											.findFirst().orElse(null));
						}

						if (clonedCriteria.getRelatedDimension() != null) {
							clonedCriteria.setRelatedDimension(
									Arrays.asList(clonedQueryDetails.getDimensions()).stream()
											.filter((dimension) -> Objects
													.equals(dimension.getId(), relatedID))
											.findFirst().orElse(null));
						}
					}
				}
			}
		}
		clonedQueryDetails.setReportType(
				this.reportTypeTokens != null ? this.reportTypeTokens.clone() : this.reportTypeTokens);
		// sentence must be non-null here, or cloning throws NullPointerException.
		clonedQueryDetails.setSentence(this.sentence.clone());
		// Cloning an array copies only the array, so the Span elements stay shared with this
		// instance.
		clonedQueryDetails.setNERTags(this.nerSpans != null ? this.nerSpans.clone() : null);
		clonedQueryDetails.setChunkSpan(this.chunkSpan != null ? this.chunkSpan.clone() : null);
		clonedQueryDetails.setPreferredSpans(this.autoSuggestSpans != null ? this.autoSuggestSpans.clone() : null);
		if (this.selectSpanVSMetaDataInfo != null) {
			Map<Span, MetaDataInfo[]> clonedSpanVsMetaMap = new HashMap<>();
			for (Map.Entry<Span, MetaDataInfo[]> entry : this.selectSpanVSMetaDataInfo.entrySet()) {
				Span span = entry.getKey();
				// Each map key is rebuilt as a new Span from its start, end, type and probability.
				// Each value array is copied shallowly, so its MetaDataInfo elements stay shared.
				Span clonedSpan = new Span(span.getStart(), span.getEnd(), span.getType(), span.getProb());
				clonedSpanVsMetaMap.put(clonedSpan, entry.getValue().clone());
			}
			clonedQueryDetails.setPreferredMetaData(clonedSpanVsMetaMap);
		}
		return clonedQueryDetails;
	}

}
