/*
 * A UI component fixed to the ZIAExportView action. Its viewInfo string is serialized by Jackson
 * and can also be read through getViewInfo.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExportViewUIComponent extends ConvActionUIComponent
{
	@JsonProperty
	private String viewInfo;
	
	public ExportViewUIComponent(String viewInfo)
	{
		super("ZIAExportView");
		this.viewInfo = viewInfo;
	}
	
	public String getViewInfo()
	{
		return this.viewInfo;
	}
}
