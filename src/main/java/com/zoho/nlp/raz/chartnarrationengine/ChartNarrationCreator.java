package com.zoho.nlp.raz.chartnarrationengine;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.util.NLPUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is used to load the XML file used in the pattern and the template is fetched from here
 */
public class ChartNarrationCreator {
	private static final Logger LOGGER = Logger.getLogger(ChartNarrationCreator.class.getName());
	/*
	 * This map holds the service name and the data will be used for the particular based on the
	 * services
	 */
	public static HashMap<String, ChartNarrationXMLHolder> languageVsChartNarrationDataHolder = new HashMap<>();
	
	/**
	 * To load the Chart Narration template.
	 *
	 * @param serviceName String.
	 * @param language The lqnguage.
	 * @throws NLPException Exception during loading files from file loader.
	 */
	public static void loadChartNarrationTemplates(String serviceName, Language language) throws NLPException {
    	FileLoaderProperties chartNarrationProperties = getNarrationFileLoaderProperties(serviceName, language);
    	String chartNarrationKey = NLPUtil.getModelKey(serviceName, language);
    	// When loading is disabled nothing is stored, and getChartNarrationXMLObject later returns
    	// null for this key.
    	if (chartNarrationProperties.isLoadingEnabled()) {
    		try {
    			// loadChartTemplates returns null on an IOException, so a null holder can be
    			// stored under the key.
    			ChartNarrationXMLHolder dataHolder = loadChartTemplates(chartNarrationProperties.getFilePath(), serviceName, language);
				languageVsChartNarrationDataHolder.put(chartNarrationKey, dataHolder);
        	}catch (NLPException | FileNotFoundException | ParserConfigurationException
        			| SAXException ex ) {
        		// Parse and configuration failures are logged and swallowed, so the caller
        		// continues without templates for this service and language.
        		String exceptionMsg = "Exception occurred while loading XML for Chart Narration for language:"+language+
        				" with filepath: "+chartNarrationProperties.getFilePath();
        		LOGGER.log(Level.SEVERE,exceptionMsg, ex);
        	}
    	}
    	
    }
    
	/**
	 * This method is used to load the template
	 *
	 * @param file String.
	 * @param serviceName String.
	 * @param language Language.
	 * @return templateHolder.
	 * @throws FileNotFoundException Exception while loading file.
	 * @throws NLPException Exception while updating the service.
	 * @throws ParserConfigurationException Exception while parsing.
	 * @throws SAXException Exception while parsing.
	 */
    public static ChartNarrationXMLHolder loadChartTemplates(String file, String serviceName, Language language) throws FileNotFoundException, NLPException, ParserConfigurationException, SAXException {
    	try (InputStream inputStream = new FileInputStream(new File(file))) {
    		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
    		// Do not resolve external entities while parsing the template file
    		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		dbFactory.setXIncludeAware(false);
    		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
    		Document doc = dBuilder.parse(inputStream);
    		// Merges adjacent text nodes so later reads see one text node per run.
    		doc.getDocumentElement().normalize();
    		Element rootElement = doc.getDocumentElement();
    		ChartNarrationXMLHolder chartNarration = new ChartNarrationXMLHolder();
    		
    		// getElementsByTagName searches all descendants, so category elements nested at any
    		// depth are picked up, not only direct children.
    		NodeList categoryNodes = rootElement.getElementsByTagName("category");
    		for (int i = 0; i < categoryNodes.getLength(); i++) {
    		    Node categoryNode = categoryNodes.item(i);
    		    if (categoryNode.getNodeType() == Node.ELEMENT_NODE) {
    		        Element categoryElement = (Element) categoryNode;
    		        String categoryType =  getCategoryType(categoryElement);
    		        HashMap<String, Subcategory> subCategory =  getSubCategory(categoryElement);
    		        chartNarration.addCategory(categoryType, subCategory);
    		    }
    		}
    		// Patterns are read after categories, and both go into the same holder.
    		NodeList patternTypeNodes = rootElement.getElementsByTagName("patternType");
    		for (int i = 0; i < patternTypeNodes.getLength(); i++) {
    		    Node patternTypeNode = patternTypeNodes.item(i);
    		    if (patternTypeNode.getNodeType() == Node.ELEMENT_NODE) {
    		        Element patternTypeElement = (Element) patternTypeNode;
    		        String patternType = patternTypeElement.getAttribute("type");
    		        HashMap<String, Subcategory> subPattern = getSubPattern(patternTypeElement);
    		        chartNarration.addPattern(patternType, subPattern);
    		    }
    		}
    		
    		return chartNarration;
    	}catch(IOException ex) {
    		LOGGER.log(Level.WARNING, "Failed to load the path for chart narration", ex);
    		return null;
    	}
    }
   
    /**
     * To call the chartnarrationloaderproperties
     *
     * @param serviceName.
     * @param language.
     * @return chartNarrationProperties.
     * @throws NLPException.
     */
    private static FileLoaderProperties getNarrationFileLoaderProperties(String serviceName,
    		Language language) throws NLPException{
    	return LoaderPropertiesUtil.getFileLoaderProperties(
    			"RAZ_CHART_NARRATION_TEMPLATES_XML", serviceName, language);
    }
    

    
    /**
     * called by the load chart templates to get the measure count and dimension count to create the
     * category type
     *
     * @param categoryElement Child element of the xml.
     * @return category Type.
     */
    private static String getCategoryType(Element categoryElement) {
		
		// A missing attribute yields an empty string, which counts as 0; a non-numeric value
		// throws NumberFormatException.
		String measureCountStr = categoryElement.getAttribute("MEASURE_COUNT");
		int measureCount = measureCountStr.isEmpty() ? 0 : Integer.parseInt(measureCountStr);

		String dimensionCountStr = categoryElement.getAttribute("DIMENSION_COUNT");
		int dimensionCount = dimensionCountStr.isEmpty() ? 0 : Integer.parseInt(dimensionCountStr);

		// The key is the two counts concatenated as text, e.g. 2 measures and 1 dimension give
		// "21". With counts of 10 or more keys can collide, e.g. 1 and 11 and 11 and 1 both give
		// "111".
		return (measureCount + "") + (dimensionCount + "");

	}
    
    /**
     * To process the pattern,subcategory and Template under the category
     *
     * @param categoryElement child element of the xml with aspect to getcategory.
     * @return SubCategory as hashmap.
     */
    	private static HashMap<String, Subcategory> getSubCategory(Element categoryElement) {
    		HashMap<String, Subcategory> subCategoryMap = new HashMap<>();
    		// A category always produces exactly one entry, under the key "default".
    		String subCategoryKey = "default";
    		Subcategory subCategoryValue = new Subcategory();
    		NodeList patternNodes = categoryElement.getElementsByTagName("pattern");
    		for (int j = 0; j < patternNodes.getLength(); j++) {
    		    Node patternNode = patternNodes.item(j);
    		    if (patternNode.getNodeType() == Node.ELEMENT_NODE) {
    		        Element patternElement = (Element) patternNode;
    		        PatternType pattern = new PatternType(patternElement.getAttribute("type"));
    		        subCategoryValue.addPattern(pattern);
    		    }
    		}
    		// Only the first template is used. If the category has no template, item(0) returns
    		// null and the next line throws NullPointerException.
    		NodeList templateNodes = categoryElement.getElementsByTagName("template");
    		Node templateNode = templateNodes.item(0);
    		if (templateNode.getNodeType() == Node.ELEMENT_NODE) {
    		    Element templateElement = (Element) templateNode;
    		    String template = templateElement.getAttribute("value");
    		    subCategoryValue.setTemplate(template);
    		}
    		subCategoryMap.put(subCategoryKey, subCategoryValue);
    		
    		return subCategoryMap;
    	}

    
    /**
     * To process the subcategory with datapoints and template parameter
     *
     * @param patternTypeElement patternType element of the xml.
     * @return subPatternMap.
     */
    private static HashMap<String, Subcategory> getSubPattern(Element patternTypeElement) {
		
    	HashMap<String, Subcategory> subPatternMap = new HashMap<>();
		NodeList subcategoryNodes = patternTypeElement.getElementsByTagName("subcategory");
		// Without subcategory elements the patternType itself is read as one entry under
		// "default".
		if(subcategoryNodes.getLength() != 0) {
			for (int k = 0; k < subcategoryNodes.getLength(); k++) {
				Node subcategoryNode = subcategoryNodes.item(k);
			    if (subcategoryNode.getNodeType() == Node.ELEMENT_NODE) {
			        Element subcategoryElement = (Element) subcategoryNode;
			        String dataPoints = subcategoryElement.getAttribute("datapoints");
			        Subcategory subCategoryValue = getSubCategoryValue(subcategoryElement);
			        // Keyed by the datapoints attribute; a duplicate value overwrites the earlier
			        // entry, and a missing one gives the empty-string key.
			        subPatternMap.put(dataPoints, subCategoryValue);
			    }
			}
		}else {
			String dataPoints = "default";
			Subcategory subCategoryValue = getSubCategoryValue(patternTypeElement);
			subPatternMap.put(dataPoints, subCategoryValue);
		}
		return subPatternMap;
	}
	
    /**
     * To process the template parameter to get from the XML for the specified pattern
     *
     * @param subcategoryElement element of the xml holding the template.
     * @return subCategoryValue.
     */
	private static Subcategory getSubCategoryValue(Element subcategoryElement) {
		Subcategory subCategoryValue = new Subcategory();
		 NodeList templateNodes = subcategoryElement.getElementsByTagName("template");
	     // Same rule as for categories: only the first template counts, and a missing template
	     // throws NullPointerException.
	     Node templateNode = templateNodes.item(0);
		    if (templateNode.getNodeType() == Node.ELEMENT_NODE) {
		        Element templateElement = (Element) templateNode;
		        String template = templateElement.getAttribute("value");
		        subCategoryValue.setTemplate(template);
		    }
		return subCategoryValue;
	}

    /**
     * return the ChartNarrationXMLHolder for the service and languge
     *
     * @param serviceName.
     * @param language.
     * @return chartNarrationXMLHolder.
     */
	public static ChartNarrationXMLHolder getChartNarrationXMLObject(String serviceName, Language language) {
		String serviceNameVsLang = NLPUtil.getModelKey(serviceName, language);
		// Returns null when nothing was loaded for this service and language.
		if (languageVsChartNarrationDataHolder.containsKey(serviceNameVsLang)) {
			return languageVsChartNarrationDataHolder.get(serviceNameVsLang);
		}
		return null;

	}
}
