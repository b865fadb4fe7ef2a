/*
 * Represents a named category node in a tree. Each node holds its templates in a LinkedHashSet,
 * which keeps insertion order, plus an optional array of child categories.
 * geTemplateCategoryHolder searches the children depth-first by exact name, checking a child
 * before that child's descendants, and returns the first match or null.
 */
package com.zoho.nlp.raz.querysuggestion.datamodel;

import java.util.LinkedHashSet;

/**
 * It holds templates and sub categories of a category
 *
 */
public class TemplateCategoryHolder {

	private String name;
	private TemplateCategoryHolder[] subCategories;
	private LinkedHashSet<Template> templates;

	public TemplateCategoryHolder(String name, TemplateCategoryHolder[] subCategoryHolders,
			LinkedHashSet<Template> templates) {
		this.name = name;
		this.subCategories = subCategoryHolders;
		this.templates = templates;
	}

	/**
	 * Leaves subCategories null, so getSubCategoryHolders returns null and a name search finds
	 * nothing below this node.
	 */
	public TemplateCategoryHolder(String name, LinkedHashSet<Template> templates) {
		this.name = name;
		this.templates = templates;
	}

	public String getCategoryName() {
		return name;
	}

	public LinkedHashSet<Template> getTemplateHolders() {
		return templates;
	}

	public TemplateCategoryHolder[] getSubCategoryHolders() {
		return subCategories;
	}

	/**
	 * Only descendants are searched; this node's own name is never compared.
	 */
	public TemplateCategoryHolder geTemplateCategoryHolder(String categoryName) {
		// categories built without sub categories have none to search
		if (subCategories == null) {
			return null;
		}
		for (TemplateCategoryHolder templateCategoryHolder : subCategories) {
			if (templateCategoryHolder.getCategoryName().equals(categoryName)) {
				return templateCategoryHolder;
			} else {
				TemplateCategoryHolder templateCategoryHolderTemp = templateCategoryHolder
						.geTemplateCategoryHolder(categoryName);
				if (templateCategoryHolderTemp != null) {
					return templateCategoryHolderTemp;
				}
			}
		}
		return null;
	}
}
