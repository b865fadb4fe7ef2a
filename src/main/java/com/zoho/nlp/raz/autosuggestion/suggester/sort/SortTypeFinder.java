/*
 * Chooses the pair of sort-order phrases to offer for a query entity, always an ascending label
 * followed by a descending one. One path takes the last span of the query and picks labels from
 * the column type in its first metadata entry. The other path translates the span at a given
 * position for the language, then asks ReportsSortTypePlugin for a sub-sort type and maps it to
 * date, numeric or text labels. Null means no sort suggestion applies, while an empty array means
 * the column type has no labels.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.sort;

import com.zoho.nlp.MetaDataInfo;
import com.zoho.nlp.autosuggestion.datastructure.ASSpan;
import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.matchfinder.dbmeta.ColumnType;
import com.zoho.nlp.raz.analytics.ReportsSortTypePlugin;
import com.zoho.nlp.raz.machinetranslation.RAZMachineTranslationUtil;

import java.util.List;

import opennlp.tools.util.Span;

/**
 * 
 * This class is used for finding the sort types of given ASSpan
 *
 */

public class SortTypeFinder {

	/**
	 * Generic labels; the date labels below hold the same strings, so a caller cannot tell a date
	 * pair from these by value.
	 */
	public static final String SORTTYPE_ASCENDINGORDER = "ascending order";
	public static final String SORTTYPE_DESCENDINGORDER = "descending order";
	public static final String SORTTYPE_NUMERIC_ASCENDINGORDER = "increasing order";
	public static final String SORTTYPE_NUMERIC_DESCENDINGORDER = "decreasing order";
	/**
	 * Text labels, used by the metadata path for every text-like column type and by the plugin
	 * path as its fallback.
	 */
	public static final String SORTTYPE_TEXT_ASCENDINGORDER = "alphabetical order (A-Z)";
	public static final String SORTTYPE_TEXT_DESCENDINGORDER = "alphabetical order (Z-A)";

	public static final String SORTTYPE_DATE_ASCENDINGORDER = "ascending order";
	public static final String SORTTYPE_DATE_DESCENDINGORDER = "descending order";

	/**
	 * Only a span typed exactly "dimension" or "measure" gets labels; only the last element of
	 * asSpans is read, so the array must be non-empty.
	 */
	public static String[] getSortyTypes(List<GroupInfo> groupInfoList, ASSpan[] asSpans) {
		ASSpan targetASSpan = asSpans[asSpans.length-1]; //get last span
		String targetASSpanType = targetASSpan.getSpanType();
		if (!targetASSpanType.equals("dimension") && !targetASSpanType.equals("measure")) {
			return null;
		}
		MetaDataInfo[] columnDetails = targetASSpan.getMetaInfo();
		return getSortTypes(columnDetails);
	}

	private static String[] getSortTypes(MetaDataInfo[] columnDetails) {

		// Only the first metadata entry decides the type, e.g. a CURRENCY column gives
		// increasing/decreasing order and a DATE column ascending/descending order. An empty
		// metadata array or an unlisted type gives an empty array, not null.
		if (columnDetails.length > 0) {
			MetaDataInfo targetMetaDataInformation = columnDetails[0];
			ColumnType targetColumnType = targetMetaDataInformation.getColumnType();
			switch (targetColumnType) {
			case PLAIN:
			case BOOLEAN:
			case AUTO:
			case EMAIL:
			case URL:
			case NO_TYPE:
			case MULTI_LINE:
				return new String[]{SORTTYPE_TEXT_ASCENDINGORDER, SORTTYPE_TEXT_DESCENDINGORDER};
			case DECIMAL_NUMBER:
				return new String[]{SORTTYPE_NUMERIC_ASCENDINGORDER, SORTTYPE_NUMERIC_DESCENDINGORDER};
			case PERCENT:
				return new String[]{SORTTYPE_NUMERIC_ASCENDINGORDER, SORTTYPE_NUMERIC_DESCENDINGORDER};
			case NUMBER:
			case POSITIVE_NUMBER:
			case CURRENCY:
				return new String[]{SORTTYPE_NUMERIC_ASCENDINGORDER, SORTTYPE_NUMERIC_DESCENDINGORDER};				
			case DATE:
				return new String[]{SORTTYPE_DATE_ASCENDINGORDER, SORTTYPE_DATE_DESCENDINGORDER};
			default:
				return new String[]{};
			}
		}
		return new String[]{};
	}

	/**
	 * Returns null when the plugin yields no sub-sort type; otherwise "subSortType1" gives date
	 * labels, "subSortType2" numeric labels and any other value text labels.
	 */
	private static String[] getSortTypes(String existingSortType) {
		String subSortType = ReportsSortTypePlugin.getSubSortType(existingSortType);
		if (subSortType == null) {
			return null;
		}

		if (subSortType.equals("subSortType1")) {
			return new String[]{SORTTYPE_DATE_ASCENDINGORDER, SORTTYPE_DATE_DESCENDINGORDER};
		} else if (subSortType.equals("subSortType2")) {
			return new String[]{SORTTYPE_NUMERIC_ASCENDINGORDER, SORTTYPE_NUMERIC_DESCENDINGORDER};
		} else {
			return new String[]{SORTTYPE_TEXT_ASCENDINGORDER, SORTTYPE_TEXT_DESCENDINGORDER};
		}
	}

	/**
	 * This method is used for finding the sort types of given entity postion.
	 * @param asSpans 
	 * @param refinedTargetPosition
	 * @param language
	 * @return return the list of sort types for the given entity postion
	 */
	public static String[] getSortTypes(ASSpan[] asSpans, Integer refinedTargetPosition, Language language) {

		
		// The span is looked up by index, so refinedTargetPosition must be non-null and within
		// asSpans; unboxing a null Integer throws NullPointerException.
		ASSpan asSpan = asSpans[refinedTargetPosition];
		String targetValue = asSpan.getSpanValue(); 
		asSpan.getMetaInfo();
		// The value is translated using the span's start, end and type before the plugin is asked,
		// so the plugin sees the translated entity rather than the raw text.
		targetValue = RAZMachineTranslationUtil.getTranslatedEntity(targetValue, new Span(asSpan.getStart(), asSpan.getEnd(), asSpan.getSpanType()), language);
		
		return getSortTypes(targetValue);
	}
}
