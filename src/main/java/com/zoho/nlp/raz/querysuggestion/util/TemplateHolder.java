/*
 * Holds the ordered set of templates given to the constructor and hands back that same set
 * instance, keeping the LinkedHashSet's insertion order.
 */
package com.zoho.nlp.raz.querysuggestion.util;

import com.zoho.nlp.raz.querysuggestion.datamodel.Template;

import java.util.LinkedHashSet;

public class TemplateHolder {
	private LinkedHashSet<Template> templates = null;
	
	public LinkedHashSet<Template> getTemplates() {
		return this.templates;
	}

	public TemplateHolder(LinkedHashSet<Template> templates) {
		this.templates = templates;
	}
}
