/*
 * A UI component fixed to the ZIACreateTable action, carrying one viewInfo string that Jackson
 * serializes.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateTableUIComponent extends ConvActionUIComponent
{
	@JsonProperty
	private String viewInfo;
	
	public CreateTableUIComponent(String viewInfo)
	{
		super("ZIACreateTable");
		this.viewInfo = viewInfo;
	}
}
