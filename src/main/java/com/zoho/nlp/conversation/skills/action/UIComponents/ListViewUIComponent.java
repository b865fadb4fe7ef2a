/*
 * A UI component fixed to the ZIAListViews action, carrying one viewInfo string that Jackson
 * serializes.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ListViewUIComponent extends ConvActionUIComponent
{
	@JsonProperty
	private String viewInfo;
	
	public ListViewUIComponent(String viewInfo)
	{
		super("ZIAListViews");
		this.viewInfo = viewInfo;
	}
}
