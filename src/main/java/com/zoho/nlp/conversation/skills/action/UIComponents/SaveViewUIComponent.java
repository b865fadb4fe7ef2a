/*
 * A UI component fixed to the ZIASaveView action, carrying one viewInfo string that Jackson
 * serializes.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SaveViewUIComponent extends ConvActionUIComponent
{
	@JsonProperty
	private String viewInfo;
	
	public SaveViewUIComponent(String viewInfo)
	{
		super("ZIASaveView");
		this.viewInfo = viewInfo;
	}
}
