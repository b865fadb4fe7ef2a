/*
 * Empty base type for the filter objects each plugin returns.
 */
package com.zoho.nlp.translation.plugin;

public abstract class PluginFilter {
}
