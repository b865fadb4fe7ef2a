/*
 * Derives a category for a column value, then a subcategory, with the category passed back in for
 * the second lookup.
 */
package com.zoho.nlp.analytics.narration.categoryfinder;

import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.machinetranslation.langdetect.Language;

public interface CategoryFinderInterface {
	
    public String getCategory(IColumn eachColumn,Object columnValue,Language language);
    
    public String getSubCategory(IColumn eachColumn, String category,Object columnValue, Language language);

}
