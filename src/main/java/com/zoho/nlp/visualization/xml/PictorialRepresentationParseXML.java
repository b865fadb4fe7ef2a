/*
 * Parses a pictorial representation XML file into a PictorialRepresentation. ParseXML builds a DOM
 * with a document builder from SecurityUtil. It then has parseInsightSubCategory walk every
 * insightSubCategory element under the root. For each one, parseVisualCategory takes the first
 * visualCategory element beneath it and maps its type and subType attributes to VizType and
 * VizSubType constants. A null path, or any exception during parsing, yields null.
 */
package com.zoho.nlp.visualization.xml;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizSubType;
import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PictorialRepresentationParseXML
{
	public static final Logger LOGGER = Logger.getLogger(PictorialRepresentationParseXML.class.getName());

	/**
	 * The result is declared as Object, so callers must cast it to PictorialRepresentation.
	 */
	public static Object ParseXML(String pathToXML)
	{
	   if(pathToXML!=null)
	   {
		   File xmlFile = new File(pathToXML);
		   
		   try
		   {
			    DocumentBuilder dBuilder = SecurityUtil.getDocumentBuilder();
				Document doc = dBuilder.parse(xmlFile);
			    // normalize merges adjacent text nodes and drops empty ones, so the tree is in a
			    // standard form before elements are read.
			    doc.getDocumentElement().normalize();
			    
			    Element  rootElement = doc.getDocumentElement();
			    
			    List<InsightSubCategory> insightSubCategoryList = parseInsightSubCategory(rootElement) ;
			    
			    PictorialRepresentation pictorialRepresentation = new PictorialRepresentation();
			    // An empty list is stored as null rather than as an empty array, so readers of the
			    // array must check for null.
			    pictorialRepresentation.setInsightSubCategories(insightSubCategoryList.size()>0?insightSubCategoryList.toArray(new InsightSubCategory[0]):null);
			    
			    return pictorialRepresentation;
		   }
		   catch (Exception e) 
		   {
			   LOGGER.log(Level.SEVERE ,  "cannot parse narration templates xml file"  , e );
		   }
	   }
	   return null;
	}
	
	private static List<InsightSubCategory> parseInsightSubCategory(Element rootElement)
	{
		List<InsightSubCategory> insightSubCategoryList = new ArrayList<InsightSubCategory>();
		// getElementsByTagName searches all descendants in document order, not only direct
		// children, so insightSubCategory elements nested at any depth are collected.
		NodeList insightSubCategories = rootElement.getElementsByTagName("insightSubCategory");
	    
	    for(int i=0;i<insightSubCategories.getLength();i++)
	    {
	    	Node insightSubCategoryNode = insightSubCategories.item(i);
	    	if(insightSubCategoryNode!=null && insightSubCategoryNode.getNodeType()==Node.ELEMENT_NODE)
	    	{
	    		Element insightSubCategoryElement = (Element) insightSubCategoryNode;
	    		InsightSubCategory insightSubCategory = new InsightSubCategory();
	    		// A missing or empty type attribute is stored as null instead of as text.
	    		insightSubCategory.setType(insightSubCategoryElement.getAttribute("type").length()>0?insightSubCategoryElement.getAttribute("type"):null);
	    		insightSubCategory.setVisualCategory(parseVisualCategory(insightSubCategoryElement));
	    		insightSubCategoryList.add(insightSubCategory);
	    	}
	    }
		return insightSubCategoryList;
	}
	
	private static VisualCategory parseVisualCategory(Element insightSubCategoryElement)
	{
		// This is also a descendant search, and only the first element found is used. If there is
		// none, the subcategory's visual category stays null.
		NodeList visualCategoryList = insightSubCategoryElement.getElementsByTagName("visualCategory");
		for(int i=0;i<visualCategoryList.getLength();i++)
		{
			Node visualCategoryNode = visualCategoryList.item(i);
			if(visualCategoryNode!=null && visualCategoryNode.getNodeType()==Node.ELEMENT_NODE)
			{
				Element visualCategoryNodeElement = (Element) visualCategoryNode;
				VisualCategory visualCategory = new VisualCategory();
				// valueOf needs an exact constant name. Any other text throws
				// IllegalArgumentException, which propagates to the catch in ParseXML, so the
				// whole file yields null.
				visualCategory.setType(visualCategoryNodeElement.getAttribute("type").length()>0?VizType.valueOf(visualCategoryNodeElement.getAttribute("type")):null);
				visualCategory.setSubType(visualCategoryNodeElement.getAttribute("subType").length()>0?VizSubType.valueOf(visualCategoryNodeElement.getAttribute("subType")):null);
				return visualCategory;
			}
		}
		return null;
	}
}
