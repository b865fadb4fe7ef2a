/*
 * Wraps a single SkewnessMethod chosen at construction, with a getter and no setter.
 */
package com.zoho.nlp.computationengine.configuration;

import com.zoho.nlp.computationengine.Finder.SkewnessMethod;

public class SkewnessConfiguration {
	
	private SkewnessMethod skewnessMethod;
	
	public SkewnessConfiguration(SkewnessMethod skewnessMethod) {
		this.skewnessMethod = skewnessMethod;
	}

	public SkewnessMethod getSkewnessMethod() {
		return skewnessMethod;
	}

}
