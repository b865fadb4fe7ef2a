/*
 * A UI component fixed to the ZIAShareView action. Its viewInfo string is serialized by Jackson
 * and can also be read through getViewInfo.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ShareViewUIComponent extends ConvActionUIComponent
{
	@JsonProperty
	private String viewInfo;
	
	public ShareViewUIComponent(String viewInfo)
	{
		super("ZIAShareView");
		this.viewInfo = viewInfo;
	}
	
	public String getViewInfo()
	{
		return this.viewInfo;
	}
}
