/*
 * Element and attribute names that ServiceConfLoader looks for in the configuration XML;
 * COLUMN_TYPE is read as an attribute and the others as element tags.
 */
package com.zoho.nlp.raz.service;

/**
 * This class maintain NodeName constant
 *
 */
public class ServiceConfConstants
{
	public static final String RAZ_SERVICE_CONF_NODE = "RAZServiceConfiguration";
	public static final String FUNCTIONS_NODE = "Functions";     
	public static final String WINDOW_FUNCTIONS_NODE = "WindowFunctions";
	public static final String VISUALIZATION_TYPES_NODE = "VisualizationTypes";
	public static final String COLUMN_TYPE = "ColumnType";
}
