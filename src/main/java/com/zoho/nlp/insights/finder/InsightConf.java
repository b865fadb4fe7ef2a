/*
 * Empty abstract base, used as the configuration type that InsightFinder holds.
 */
package com.zoho.nlp.insights.finder;

public abstract class InsightConf {

	 
}
