/*
 * Wraps a Dimension with the sort type applied to it on the chart, which defaults to NO_SORT. Two
 * holders are equal only when the inherited Dimension equality holds and their sort types match.
 * toString appends the sort type to the inherited text.
 */
package com.zoho.nlp.raz.narration.dataHolder;

import com.zoho.nlp.dataholder.Dimension;
import com.zoho.nlp.dataholder.SortType;

import java.util.Objects;

/**
 * DimensionChartInfoHolder is a DimensionHolder which saves information about Dimension like
 * SortType.
 */
public class DimensionChartInfoHolder extends Dimension implements ColumnChartInfoHolder {
	
	private SortType sortTypeApplied;
	
	public DimensionChartInfoHolder(Dimension dimension) {	
		super(dimension) ;
		// Without an explicit sort type the holder records NO_SORT.
		sortTypeApplied = SortType.NO_SORT;
	}
	
	public DimensionChartInfoHolder(Dimension dimension,SortType sortType){
		super(dimension);
		this.sortTypeApplied = sortType;
	}
	
	public SortType getSortTypeApplied(){
		return sortTypeApplied;
	}
	
	public void setSortTypeApplied(SortType sortType){
		this.sortTypeApplied = sortType;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj instanceof  DimensionChartInfoHolder){
			DimensionChartInfoHolder dimensionChartInfo = (DimensionChartInfoHolder) obj;
			// Holders with equal dimensions but different sort types are unequal.
			return (super.equals(dimensionChartInfo) && sortTypeApplied.equals(dimensionChartInfo.sortTypeApplied)) ;
		}
		return Boolean.FALSE;
	}

	@Override
	public int hashCode() {
		// The hash uses only the sort type, so equal holders always hash alike, while different
		// dimensions with the same sort type collide.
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
