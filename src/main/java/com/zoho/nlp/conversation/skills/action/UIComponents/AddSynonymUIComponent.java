/*
 * A UI component fixed to the ZIAAddSynonym action, carrying one viewInfo string that Jackson
 * serializes.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AddSynonymUIComponent extends ConvActionUIComponent
{
	@JsonProperty
	private String viewInfo;
	
	public AddSynonymUIComponent(String viewInfo)
	{
		super("ZIAAddSynonym");
		this.viewInfo = viewInfo;
	}
}
