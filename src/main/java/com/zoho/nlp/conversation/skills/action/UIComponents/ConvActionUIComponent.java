/*
 * Base class for the action UI components; it passes the given action name to ConvUIComponent's
 * constructor.
 */
package com.zoho.nlp.conversation.skills.action.UIComponents;

import com.zoho.nlp.conversation.response.ConvUIComponent;

public class ConvActionUIComponent extends ConvUIComponent
{
	public ConvActionUIComponent(String action)
	{
		super(action);
	}
}
