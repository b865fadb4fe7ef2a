/*
 * Adapts the shared narration engine to RAZ columns by reading sort types from sortable columns
 * and chart info holders. It also always shows measure functions and plugs in RAZCategoryFinder.
 */
package com.zoho.nlp.raz.narration;

import com.zoho.nlp.analytics.narration.NarrationEngine1;
import com.zoho.nlp.analytics.narration.categoryfinder.CategoryFinderInterface;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ISortable;
import com.zoho.nlp.dataholder.SortType;
import com.zoho.nlp.raz.narration.dataHolder.DimensionChartInfoHolder;
import com.zoho.nlp.raz.narration.dataHolder.MeasureChartInfoHolder;

public class RAZNarrationEngine extends NarrationEngine1 {
	
	@Override
	protected SortType getSortType(IColumn column) {
		if(column instanceof ISortable) {
			return ((ISortable)column).getSortType();
		}
		return null;
	}
	
	@Override
	protected SortType getAppliedSortType(IColumn column) {
		if(column instanceof MeasureChartInfoHolder) {
			return ((MeasureChartInfoHolder)column).getSortTypeApplied();
		}
		else if(column instanceof DimensionChartInfoHolder) {
			return ((DimensionChartInfoHolder)column).getSortTypeApplied();
		}
		return null;
	}
	
	@Override
	protected Boolean showMeasureFunction() {
		return true;
	}
	
	@Override
	protected CategoryFinderInterface getCategoryFinderImpl() {
		return new RAZCategoryFinder();
	}
}
