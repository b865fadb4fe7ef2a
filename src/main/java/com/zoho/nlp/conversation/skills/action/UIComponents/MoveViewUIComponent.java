/*
 * A UI component fixed to the ZIAMoveView action, carrying one viewInfo string that Jackson
 * serializes.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MoveViewUIComponent extends ConvActionUIComponent
{
	@JsonProperty
	private String viewInfo;
	
	public MoveViewUIComponent(String viewInfo)
	{
		super("ZIAMoveView");
		this.viewInfo = viewInfo;
	}
}
