/*
 * Implements the category finder interface, but both lookups throw UnsupportedOperationException
 * for any arguments, so callers cannot get a category or sub-category from it.
 */
package com.zoho.nlp.insights.narration;

import com.zoho.nlp.analytics.narration.categoryfinder.CategoryFinderInterface;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.machinetranslation.langdetect.Language;

public class InsightsNarrationCategoryFinder implements CategoryFinderInterface
{
	@Override
	public String getCategory(IColumn column, Object context, Language language)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String getSubCategory(IColumn column, String category, Object context, Language language)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
