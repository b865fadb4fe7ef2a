/*
 * Wraps a Measure with the sort type applied to it on the chart, which defaults to NO_SORT. Two
 * holders are equal only when the inherited Measure equality holds and their sort types match.
 * toString appends the sort type to the inherited text.
 */
package com.zoho.nlp.raz.narration.dataHolder;

import com.zoho.nlp.dataholder.Measure;
import com.zoho.nlp.dataholder.SortType;

import java.util.Objects;

/**
 * MeasureChartInfoHolder is a MeasureHolder which saves information about measure like 
 * SortType.
 */
public class MeasureChartInfoHolder extends  Measure implements ColumnChartInfoHolder{
	
	private SortType sortTypeApplied;
	
	public MeasureChartInfoHolder(Measure measure) {		
		super(measure) ;
		// Without an explicit sort type the holder records NO_SORT.
		sortTypeApplied = SortType.NO_SORT;
	}
	
	public MeasureChartInfoHolder(Measure measure,SortType sortType){
		super(measure);
		this.sortTypeApplied = sortType;
	}
	
	public SortType getSortTypeApplied() {
		return sortTypeApplied;
	}

	public void setSortTypeApplied(SortType sortType) {
		this.sortTypeApplied = sortType;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof  MeasureChartInfoHolder){
			MeasureChartInfoHolder measureChartInfo = (MeasureChartInfoHolder) obj;
			// Holders with equal measures but different sort types are unequal.
			return (super.equals(measureChartInfo) && sortTypeApplied.equals(measureChartInfo.sortTypeApplied)) ;
		}
		return Boolean.FALSE;
	}

	@Override
	public int hashCode() {
		// The hash depends only on the sort type, so equal holders hash alike, while different
		// measures sharing a sort type collide.
		int hash = 7;
		hash = 83 * hash + Objects.hashCode(this.sortTypeApplied);
		return hash;
	}
	
	@Override
	public String toString(){
		// The output ends with the platform line separator.
		String newLine = System.getProperty("line.separator");
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(super.toString());
		stringBuilder.append("sortTypeApplied: ").append(this.sortTypeApplied);
		stringBuilder.append(newLine);
		return stringBuilder.toString();

}
	
}
