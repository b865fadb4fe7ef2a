/*
 * Empty abstract base for preference types such as DescriptivePreferredCategory.
 */
package com.zoho.nlp.insights.configuration;

public abstract class InsightsPreferredCategory {
}
