package com.zoho.nlp.phrasepredictor.ndfa;

/**
 * A standardized template and its type, the NDFA state the template starts with.
 */
public class TemplateTypePair {

	private String template;
	private String templateType;

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public void setTemplateType(String templateType) {
		this.templateType = templateType;
	}

	/**
	 * Returns the template type, because the type is the name of the start state.
	 */
	public String getStartState() {
		return templateType;
	}
}
