package com.zoho.nlp.raz.narration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zoho.nlp.dataholder.Criteria;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.dataholder.Pair;

import org.junit.jupiter.api.Test;

/**
 * Choice of the narration template for a question's measures, dimensions and criteria.
 */
public class CategoryFinderUtilTest
{
	/**
	 * Criteria with no measure and no other dimension, as left once the date dimensions are taken
	 * out, are narrated as a dimension with criteria.
	 */
	@Test
	public void criteriaWithoutMeasureOrDimensionGetDimensionCriteriaTemplate()
	{
		Pair<String, String> catVsSubCat = CategoryFinderUtil.getMainCatVsSubCatPair(new IMeasure[0], new IDimension[0], new ICriteria[] {new Criteria()}, true);
		assertEquals("DIMENSION_CRITERIA", catVsSubCat.getFirst());
		assertEquals("DIMENSION_WITH_CRITERIA", catVsSubCat.getSecond());
	}
}
