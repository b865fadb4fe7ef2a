/*
 * Pairs a visualization type with its subtype, read from a visualCategory element's type and
 * subType attributes. Either one is null when its attribute was missing or empty.
 */
package com.zoho.nlp.visualization.xml;

import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

public class VisualCategory
{
	private VizType type ;
	private VizSubType subType ;
	public VizType getType() {
		return type;
	}
	public void setType(VizType type) {
		this.type = type;
	}
	public VizSubType getSubType() {
		return subType;
	}
	public void setSubType(VizSubType subType) {
		this.subType = subType;
	}
}
