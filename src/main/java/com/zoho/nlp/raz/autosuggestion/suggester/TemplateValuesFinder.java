/*
 * Declares a public class with no fields or methods, so it holds no state.
 */
package com.zoho.nlp.raz.autosuggestion.suggester;

public class TemplateValuesFinder 
{
	
}
