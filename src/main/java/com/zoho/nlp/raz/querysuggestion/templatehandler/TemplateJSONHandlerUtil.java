/*
 * Declares an empty class marked deprecated, with no members or behavior.
 */
package com.zoho.nlp.raz.querysuggestion.templatehandler;

@Deprecated
public class TemplateJSONHandlerUtil {
	
}
