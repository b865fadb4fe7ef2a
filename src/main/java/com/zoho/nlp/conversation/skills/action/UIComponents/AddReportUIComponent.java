/*
 * A UI component fixed to the ZIAAddReport action, carrying one viewInfo string that Jackson
 * serializes.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AddReportUIComponent extends ConvActionUIComponent
{
	@JsonProperty
	private String viewInfo;
	
	public AddReportUIComponent(String viewInfo)
	{
		super("ZIAAddReport");
		this.viewInfo = viewInfo;
	}
}
