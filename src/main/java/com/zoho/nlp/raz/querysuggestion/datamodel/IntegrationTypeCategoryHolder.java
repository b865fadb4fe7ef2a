/*
 * Holds the top-level template categories and finds one by name, checking each top-level category
 * and then its whole sub-category tree before moving to the next, so the first match in that
 * depth-first order wins.
 */
package com.zoho.nlp.raz.querysuggestion.datamodel;

import java.util.List;

public class IntegrationTypeCategoryHolder {
	List<TemplateCategoryHolder> templateCategoryHolders;
	
	public IntegrationTypeCategoryHolder(List<TemplateCategoryHolder> templateCategoryHolders) {
		this.templateCategoryHolders = templateCategoryHolders;
	}
	
	public List<TemplateCategoryHolder> getTemplateCategoryHolders() {
		return templateCategoryHolders;
	}
	
	public TemplateCategoryHolder geTemplateCategoryHolder(String categoryName) {
		for(TemplateCategoryHolder templateCategoryHolder : templateCategoryHolders) {
			// Names are compared with equals, so matching is exact and case-sensitive.
			if(templateCategoryHolder.getCategoryName().equals(categoryName)) {
				return templateCategoryHolder;
			}
			else {
				TemplateCategoryHolder templateCategoryHolderTemp = templateCategoryHolder.geTemplateCategoryHolder(categoryName);
				if(templateCategoryHolderTemp!=null) {
					return templateCategoryHolderTemp;
				}
			}
		}
		// Reached when no category at any depth has the name.
		return null;
	}

}
