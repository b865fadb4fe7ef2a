/*
 * A UI component fixed to the ZIAOpenView action, carrying one viewInfo string that Jackson
 * serializes.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import com.fasterxml.jackson.annotation.JsonProperty;

public class OpenViewUIComponent extends ConvActionUIComponent
{
	@JsonProperty
	private String viewInfo;
	
	public OpenViewUIComponent(String viewInfo)
	{
		super("ZIAOpenView");
		this.viewInfo = viewInfo;
	}
}
