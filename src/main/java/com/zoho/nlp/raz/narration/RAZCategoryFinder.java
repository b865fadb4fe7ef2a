/*
 * Supplies narration categories for the RAZ narration engine. getCategory narrows the general
 * CRITERIA category to string, date, numeric or top/bottom criteria by looking at the runtime type
 * of the column's standard criteria. getSubCategory then picks a sub-category for date functions
 * or by column kind, using the helpers in CategoryFinderUtil.
 */
package com.zoho.nlp.raz.narration;

import com.zoho.nlp.analytics.narration.categoryfinder.CategoryFinderInterface;
import com.zoho.nlp.dataholder.IColumn;
import com.zoho.nlp.dataholder.ICriteria;
import com.zoho.nlp.dataholder.IDimension;
import com.zoho.nlp.dataholder.IMeasure;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.translation.datastructure.StandardCriteria;
import com.zoho.nlp.translation.datastructure.date.DateCriteria;
import com.zoho.nlp.translation.datastructure.numeric.NumericCriteria;
import com.zoho.nlp.translation.datastructure.string.StringCriteria;
import com.zoho.nlp.translation.datastructure.topbot.TopBottomCriteria;

public class RAZCategoryFinder implements CategoryFinderInterface {
	@Override
	public String getCategory(IColumn column, Object context, Language language) {
		String category = (String)context;
		if(category.equals(RAZNarrationCategory.CRITERIA.toString())) {
			ICriteria criteria = (ICriteria)column;
			StandardCriteria stdCriteria = criteria.getStandardCriteria();
			criteria.getCriteriaType();
			if(stdCriteria != null) {
				if(stdCriteria instanceof StringCriteria) {
					return RAZNarrationCategory.STRING_CRITERIA.toString();
				}
				else if(stdCriteria instanceof DateCriteria) {
					return RAZNarrationCategory.DATE_CRITERIA.toString();
				}
				else if(stdCriteria instanceof NumericCriteria) {
					return RAZNarrationCategory.NUMERIC_CRITERIA.toString();
				}
				else if(stdCriteria instanceof TopBottomCriteria) {
					return RAZNarrationCategory.TOPBOTTOM_CRITERIA.toString();
				}
			}
		}
		return category;
	}

	@Override
	public String getSubCategory(IColumn column, String category, Object context, Language language) {
		if(category.equals(RAZNarrationCategory.DATEFUNCTION.toString())) {
			return CategoryFinderUtil.getDateFunctionSubCategory(column, context).toString();
		}
		else {
			if(column != null) {
				if(column instanceof IMeasure) {
					IMeasure measure = (IMeasure)column;
					return CategoryFinderUtil.getMeasureSubCategory(measure).toString();
				}
				else if(column instanceof IDimension) {
					IDimension measure = (IDimension)column;
					return CategoryFinderUtil.getDimensionSubCategory(measure).toString();
				}
				else if(column instanceof ICriteria) {
					ICriteria criteria = (ICriteria)column;
					return CategoryFinderUtil.getCriteriaSubCategory(criteria).toString();
				}
			}
		}
		return null;
	}

}
