package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.Measure;

import java.util.List;
import java.util.Set;

/**
 * Holds what one chart narration is built from: the query's columns, the chosen template, the
 * data point limit, the tense and the distinct values of each column.
 */
public class ChartNarrationDataHolder {

	/**
	 * Every field stays null until set. Setters store the given lists as they are, so later
	 * changes by the caller show here.
	 */
	private List<Measure> measureList;
	private List<Dimension> dimensionList;
	private List<Criteria> criteriaList;
	private String template;
	/*
	 * The data point limit, kept as text
	 */
	private String value;
	private String tense;
	/*
	 * Index i holds the distinct values of column i
	 */
	private List<Set<String>> dataStorage;

	public List<Measure> getMeasureList() {
		return measureList;
	}

	public void setMeasureList(List<Measure> measureList) {
		this.measureList = measureList;
	}

	public List<Dimension> getDimensionList() {
		return dimensionList;
	}

	public void setDimensionList(List<Dimension> dimensionList) {
		this.dimensionList = dimensionList;
	}

	public List<Criteria> getCriteriaList() {
		return criteriaList;
	}

	public void setCriteriaList(List<Criteria> criteriaList) {
		this.criteriaList = criteriaList;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getTense() {
		return tense;
	}

	public void setTense(String tense) {
		this.tense = tense;
	}

	public List<Set<String>> getDataStorage() {
		return dataStorage;
	}

	public void setDataStorage(List<Set<String>> dataStorage) {
		this.dataStorage = dataStorage;
	}
}
