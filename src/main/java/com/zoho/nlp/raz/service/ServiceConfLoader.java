/*
 * Parses the service configuration XML once per process and publishes the result through
 * ServiceConf's static setters. The service-and-language entry point finds the file path. The path
 * entry point then parses the file and gathers the Functions, WindowFunctions and
 * VisualizationTypes elements found anywhere under the root. Each element child's trimmed text
 * becomes an enum constant. Values go into local collections first. A category is published only
 * if one of its elements had child nodes; otherwise its setter gets null and ServiceConf leaves
 * that category null.
 */
package com.zoho.nlp.raz.service;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.analytics.interpretation.VisualizationType;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.function.Function;
import com.zoho.nlp.function.WindowFunction;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ServiceConfLoader
{

	/**
	 * If there is no path or loading is disabled, returns without touching ServiceConf, so the
	 * load flag stays FALSE and a later call can still load.
	 */
	public static void loadServiceConf(String serviceName, Language language) throws IOException, SAXException, ParserConfigurationException, CloneNotSupportedException, NLPException
	{
		FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("RAZ_SERVICE_CONF_FILE_PATH", serviceName, language);
		String reportsTypeFile = loaderProperties.getFilePath();
		if(reportsTypeFile != null && loaderProperties.isLoadingEnabled())
		{
			loadServiceConf(reportsTypeFile);
		}
		
	}
    /**
     * Once ServiceConf's flag is TRUE, calls do nothing, whatever file they name. The flag is set
     * before parsing, so if parsing or an enum lookup throws, the flag stays TRUE and all three
     * categories stay null.
     */
    public static void loadServiceConf(String serviceConfFile) throws IOException, SAXException, ParserConfigurationException, CloneNotSupportedException
	{
        
		if(Objects.equals(ServiceConf.getServiceConfLoadStatus(), Boolean.FALSE))
		{
			ServiceConf.setServiceConfLoadStatus(Boolean.TRUE);
			DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
			Document document = builder.parse(new File(serviceConfFile));
			Element element = document.getDocumentElement();
	
			Set<WindowFunction> supportedWindowFunctions = new HashSet<>();
			
			Map<String, Set<Function>> dataTypeVSSupportedFunctions = new HashMap<>();
			
			Set<VisualizationType> supportedVisualizationTypes = new HashSet<>();
	
			// Names the categories found with content; the three checks below use it to choose
			// between the collected values and null.
			Set<String> supportedEntities = new HashSet<>();
			
			// A root with any other tag is ignored, which leaves supportedEntities empty, so all
			// three categories end up null.
			if(element != null && element.getTagName().equals(ServiceConfConstants.RAZ_SERVICE_CONF_NODE))
			{
				handleServiceConf(element, supportedWindowFunctions, dataTypeVSSupportedFunctions, supportedVisualizationTypes,supportedEntities);
			}
			
			if(supportedEntities.contains(ServiceConfConstants.WINDOW_FUNCTIONS_NODE))
			{
				ServiceConf.setSupportedWindowFunctions(supportedWindowFunctions);
			}
			else
			{
				// ServiceConf's setters ignore null, so window functions stay null for every
				// getter.
				ServiceConf.setSupportedWindowFunctions(null);
			}
			
			if(supportedEntities.contains(ServiceConfConstants.FUNCTIONS_NODE))
			{
				ServiceConf.setSupportedFunctions(dataTypeVSSupportedFunctions);
			}
			else
			{
				ServiceConf.setSupportedFunctions(null);
			}
			
			if(supportedEntities.contains(ServiceConfConstants.VISUALIZATION_TYPES_NODE))
			{
				ServiceConf.setSupportedVisualizationTypes(supportedVisualizationTypes);
			}
			else
			{
				ServiceConf.setSupportedVisualizationTypes(null);
			}
		}
	}

	
	/**
	 * getElementsByTagName matches descendants at any depth, in document order, so nested or
	 * repeated category elements are all processed.
	 */
	private static void handleServiceConf(Element element, Set<WindowFunction> supportedWindowFunctions, Map<String, Set<Function>> dataTypeVSSupportedFunctions, Set<VisualizationType> supportedVisualizationTypes,  Set<String> supportedEntities)
	{
		
		NodeList functionsNodeList = element.getElementsByTagName(ServiceConfConstants.FUNCTIONS_NODE);
		
		NodeList windowFunctionNodeList = element.getElementsByTagName(ServiceConfConstants.WINDOW_FUNCTIONS_NODE);
		
		NodeList visualizationTypesNodeList = element.getElementsByTagName(ServiceConfConstants.VISUALIZATION_TYPES_NODE);
		
		handleFunctionsNodes(functionsNodeList,dataTypeVSSupportedFunctions,ServiceConfConstants.FUNCTIONS_NODE,supportedEntities);
		
		handleWindowFunctionNodes(windowFunctionNodeList,supportedWindowFunctions,ServiceConfConstants.WINDOW_FUNCTIONS_NODE,supportedEntities);

		handleVisualizationTypesNodes(visualizationTypesNodeList,supportedVisualizationTypes,ServiceConfConstants.VISUALIZATION_TYPES_NODE, supportedEntities);
	}
	
	/**
	 * An element marks Functions as present when it has any child node. Whitespace text counts as
	 * a child, so a Functions element holding only a line break is marked present but adds an
	 * empty set.
	 */
	private static void handleFunctionsNodes(NodeList functionNodeList, Map<String, Set<Function>> dataTypeVSSupportedFunctions, String entityName, Set<String> supportedEntities)
	{
		for(int i =0;i<functionNodeList.getLength();i++)
		{
			Node node = functionNodeList.item(i);
			switch(node.getNodeType())
			{
				case Node.ELEMENT_NODE:
					Element functionsElement = (Element)node;
					String dataType = functionsElement.getAttribute(ServiceConfConstants.COLUMN_TYPE);
					NodeList indvFunctionNodeList = functionsElement.getChildNodes();
					if(indvFunctionNodeList.getLength() > 0)
					{
						supportedEntities.add(entityName);
					}
					// Also runs when there are no children, which maps this type to an empty set.
					handleFunctionNode(dataType,indvFunctionNodeList,dataTypeVSSupportedFunctions);
					break;
			
			}
		}
	}

	/**
	 * Follows the same pattern as the Functions handler, but every WindowFunctions element feeds
	 * one shared set with no split by type.
	 */
	private static void handleWindowFunctionNodes(NodeList windowFunctionNodeList, Set<WindowFunction> supportedWindowFunctions, String entityName, Set<String> supportedEntities)
	{
		for(int i =0;i<windowFunctionNodeList.getLength();i++)
		{
			Node node = windowFunctionNodeList.item(i);
			switch(node.getNodeType())
			{
				case Node.ELEMENT_NODE:
					Element windowFunctionsElement = (Element)node;
					NodeList indvFunctionNodeList = windowFunctionsElement.getChildNodes();
					if(indvFunctionNodeList.getLength() > 0)
					{
						supportedEntities.add(entityName);
					}
					handleWindowFunctionNode(indvFunctionNodeList,supportedWindowFunctions);
					break;
			
			}
		}
	}

	/**
	 * Each element child counts whatever its tag. Its text, trimmed only at the ends, must match a
	 * WindowFunction constant name exactly, case included. Text and comment children are skipped.
	 */
	private static void handleWindowFunctionNode(NodeList windowFunctionNodeList,Set<WindowFunction> supportedWindowFunctions)
	{
		for(int i=0; i<windowFunctionNodeList.getLength(); i++)
		{
			Node node = windowFunctionNodeList.item(i);
			switch(node.getNodeType())
			{
				case Node.ELEMENT_NODE:
					Element windowFunctionChildElement = (Element)node;
					String name = windowFunctionChildElement.getNodeName();
					if(name != null)
					{
						String windowFunctionString =  windowFunctionChildElement.getTextContent();
						if(windowFunctionString != null)
						{
							windowFunctionString= windowFunctionString.trim();
							// valueOf throws IllegalArgumentException for an unmatched or empty
							// name; the exception is unchecked, escapes loadServiceConf and stops
							// the whole load.
							WindowFunction windowFunctionType = WindowFunction.valueOf(windowFunctionString);
							if(windowFunctionType != null)
							{
								supportedWindowFunctions.add(windowFunctionType);
							}
						}
					}
					break;
			}
		}
	}
	/**
	 * Follows the same pattern as the window-function handler and fills one shared set of
	 * VisualizationType values.
	 */
	private static void handleVisualizationTypesNodes(NodeList visualizationTypesNodeList, Set<VisualizationType> supportedVisualizationTypes, String entityName, Set<String> supportedEntities)
	{
		for(int i =0;i<visualizationTypesNodeList.getLength();i++)
		{
			Node node = visualizationTypesNodeList.item(i);
			switch(node.getNodeType())
			{
				case Node.ELEMENT_NODE:
					Element visualizationsElement = (Element)node;
					NodeList indvVisualizationNodeList = visualizationsElement.getChildNodes();
					if(indvVisualizationNodeList.getLength() > 0)
					{
						supportedEntities.add(entityName);
					}
					handleVisualizationTypeNode(indvVisualizationNodeList,supportedVisualizationTypes);
					break;
			
			}
		}
	}
	
	private static void handleVisualizationTypeNode(NodeList visualizationNodeList, Set<VisualizationType> supportedVisualizationTypes)
	{
		for(int i=0; i<visualizationNodeList.getLength(); i++)
		{
			Node node = visualizationNodeList.item(i);
			switch(node.getNodeType())
			{
				case Node.ELEMENT_NODE:
					Element visualizationChildElement = (Element)node;
					String name = visualizationChildElement.getNodeName();
					if(name != null)
					{
						String visualizationTypeString =  visualizationChildElement.getTextContent();
						if(visualizationTypeString != null)
						{
							visualizationTypeString= visualizationTypeString.trim();
							// An unknown name throws here as well, just as in the window-function
							// case.
							VisualizationType visualizationType = VisualizationType.valueOf(visualizationTypeString);
							if(visualizationType != null)
							{
								supportedVisualizationTypes.add(visualizationType);
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Builds a fresh set for one Functions element. For example, children <F> A </F> and <G>B</G>
	 * under ColumnType T map T to {A, B}, provided A and B are Function constant names.
	 */
	private static void handleFunctionNode(String dataType, NodeList indvFunctionNodeList, Map<String, Set<Function>> dataTypeVSSupportedFunctions)
	{
		Set<Function> functionSet = new HashSet<>();
		for(int i=0; i<indvFunctionNodeList.getLength(); i++)
		{
			Node node = indvFunctionNodeList.item(i);
			switch(node.getNodeType())
			{
				case Node.ELEMENT_NODE:
					Element functionChildElement = (Element)node;
					String name = functionChildElement.getNodeName();
					if(name != null)
					{
						String functionString =  functionChildElement.getTextContent();
						if(functionString != null)
						{
							functionString= functionString.trim();
							Function functionEnum = Function.valueOf(functionString);
							if(functionEnum != null)
							{
								functionSet.add(functionEnum);
							}
						}
					}
					break;
			}
		}
		// put replaces any earlier entry, so if two Functions elements share a ColumnType, only
		// the later one's functions are kept, and only those reach the union in ServiceConf.
		dataTypeVSSupportedFunctions.put(dataType, functionSet);
	}


}
