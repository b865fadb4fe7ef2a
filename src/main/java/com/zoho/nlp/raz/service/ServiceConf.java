/*
 * Keeps the service configuration in static fields shared across the process: window functions,
 * functions per column data type with their union, visualization types, and a load-status flag.
 * Each setter stores a read-only view only while its field is null and its argument is non-null,
 * so the first non-null value wins and later calls are ignored.
 */
package com.zoho.nlp.raz.service;

import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ServiceConf
{
	private static Set<WindowFunction> supportedWindowFunctions = null;
	private static Map<String, Set<Function>> dataTypeVSSupportedFunctions = null;
	private static Set<Function> supportedFunctions = null;
	private static Set<VisualizationType> supportedVisualizationTypes = null;

	/**
	 * ServiceConfLoader sets this to TRUE before it parses, and it stays TRUE even if parsing then
	 * throws.
	 */
	private static Boolean serviceConfLoadStatus = Boolean.FALSE;
	
	public static void setServiceConfLoadStatus(Boolean serviceConfLoad)
	{
		serviceConfLoadStatus = serviceConfLoad;
	}
	public static void setSupportedWindowFunctions(Set<WindowFunction> windowFunctions)
	{
		if(supportedWindowFunctions == null && windowFunctions != null)
		{
			// The wrapper is a read-only view over the caller's set, not a copy.
			supportedWindowFunctions = Collections.unmodifiableSet(windowFunctions);
		}
	}

	/**
	 * Stores a read-only view for each type and adds every function to supportedFunctions; for
	 * example, types with sets {A, B} and {B, C} give the union {A, B, C}.
	 */
	public static void setSupportedFunctions(Map<String, Set<Function>> functions)
	{
		if(dataTypeVSSupportedFunctions == null && functions != null)
		{
			if(supportedFunctions == null)
			{
				supportedFunctions = new HashSet<>();
			}
			Map<String, Set<Function>> unmodifiableFunctionsMap = new HashMap<>();
			for(Map.Entry<String, Set<Function>> entry : functions.entrySet())
			{
				String dataType = entry.getKey();
				Set<Function> functionSet = Collections.unmodifiableSet(entry.getValue());
				unmodifiableFunctionsMap.put(dataType, functionSet);
				supportedFunctions.addAll(functionSet);
			}
			dataTypeVSSupportedFunctions = Collections.unmodifiableMap(unmodifiableFunctionsMap);
		}
	}

	public static void setSupportedVisualizationTypes(Set<VisualizationType> visualizationTypes)
	{
		if(supportedVisualizationTypes == null && visualizationTypes != null)
		{
			supportedVisualizationTypes = Collections.unmodifiableSet(visualizationTypes);
		}
	}

	public static Set<WindowFunction> getSupportedWindowFunctions()
	{
		return supportedWindowFunctions;
	}

	/**
	 * Returns null until setSupportedFunctions has run with a non-null map.
	 */
	public static Set<Function> getSupportedFunctions()
	{
		return supportedFunctions;
	}
	
	/**
	 * For a null or unknown type, or before loading, returns a new empty set instead of null.
	 */
	public static Set<Function> getSupportedFunctions(String dataType)
	{
		if(dataType != null && dataTypeVSSupportedFunctions != null && dataTypeVSSupportedFunctions.containsKey(dataType))
		{
			return dataTypeVSSupportedFunctions.get(dataType);
		}
		return new HashSet<>();
	}

	public static Set<VisualizationType> getSupportedVisualziationTypes()
	{
		return supportedVisualizationTypes;
	}
	
	public static Boolean getServiceConfLoadStatus()
	{
		return serviceConfLoadStatus;
	}
}
