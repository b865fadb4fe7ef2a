package com.zoho.nlp.raz.querysuggestion;

/**
 * List of integration type supported by the suggestion feature
 *
 *
 */
public enum IntegrationType {
	/**
	 * Values of this enum are matched by name, so renaming one changes which integration it
	 * selects.
	 */
	ZOHO_CRM,
	ZOHO_PROJECTS,
	NONE
}
