/*
 * Reads the visualization suggestion XML and publishes two lookup tables to ReportsTypeFinder. One
 * maps dimension and measure counts to an ordered list of chart types; the other maps a chart type
 * to its UI text. The entry point resolves a file path from loader properties for a service and
 * language, and the synchronized overload parses that file only while no table is loaded yet.
 * Parsing walks the DOM top down: categories and visualization_ui_suggestions elements are found
 * anywhere under the root, and each level skips non-element nodes such as whitespace text before
 * passing child lists to the next helper. Malformed entries are dropped rather than raised.
 */
package com.zoho.nlp.raz.autosuggestion.suggester.reportstype;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class loads reports type.
 */
public class ReportsTypeLoader {
    
    /**
     * This method loads the reports type XML file configured for the given
     * service and language, if loading is enabled.
     */
    public static void loadReportsType(String serviceName, Language language) throws IOException, SAXException, ParserConfigurationException, CloneNotSupportedException, NLPException{
        // When loading is disabled the finder tables stay null, so getChartType and
        // getVisualizationType return empty arrays.
        FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("RAZ_VISUALIZATION_SUGGESTIONS_FILE_PATH", serviceName, language);
        String reportsTypeFile = loaderProperties.getFilePath();
        if(loaderProperties.isLoadingEnabled()){
            loadReportsType(reportsTypeFile);
        }
    }

    /**
     * The null check makes the first load win for the whole process, and later calls with any
     * other file, service or language do nothing. Parse errors are thrown before either setter
     * runs, so a failed load leaves the tables null and a later call can try again.
     */
    public static synchronized void loadReportsType(String ndfaTransFile) throws SAXException, IOException, ParserConfigurationException, CloneNotSupportedException{
        if(ReportsTypeFinder.getVisualizationMetaWiseReportsTypes() == null){
            Map<VisualizationMeta, String[]> visualizationMetaVSReportsTypes = new HashMap<VisualizationMeta, String[]>();
            Map<String, String> visualizationUIValuesMap = new HashMap<String, String>();
            DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
            Document document = builder.parse(new File(ndfaTransFile));
            
            Element element = document.getDocumentElement();
            // With any other root tag both maps are still published, just empty, which also blocks
            // later loads.
            if(element!= null && element.getTagName().equals(ReportsTypeConstants.VISUALIZATIONS_NODE)){
                handleCategories(element, visualizationMetaVSReportsTypes,visualizationUIValuesMap);
            }
            // The count table is published before the UI map; a reader in between sees a null UI
            // map and gets empty results.
            ReportsTypeFinder.setVisualizationMetaWiseReportsTypes(visualizationMetaVSReportsTypes);
            ReportsTypeFinder.setVisualizationSuggestionMap(visualizationUIValuesMap);
        }
    }
    
    private static void handleCategories(Element element, Map<VisualizationMeta, String[]> visualizationMetaVSReportsTypes, Map<String, String> visualizationUIValuesMap){
        // getElementsByTagName matches descendants at any depth in document order, not only direct
        // children of the root.
        NodeList categoriesNodeList = element.getElementsByTagName(ReportsTypeConstants.CATEGORIES_NODE);
        NodeList visualizationUISuggestions = element.getElementsByTagName(ReportsTypeConstants.VISUALIZATION_UI_SUGGESTIONS);
        handleCategoriesNodes(categoriesNodeList, visualizationMetaVSReportsTypes);
        handleVisualizationUISuggestionNodes(visualizationUISuggestions,visualizationUIValuesMap);
    }
    
    private static void handleVisualizationUISuggestionNodes(NodeList visualizationNodeList, Map<String, String> visualizationUIValuesMap){
        if(visualizationNodeList != null){
            for (int i = 0; i < visualizationNodeList.getLength(); i++) {
                Node node = visualizationNodeList.item(i);
                switch (node.getNodeType()) {
                    case Node.ELEMENT_NODE:{
                        Element visualizationUISuggestionsElement = (Element)node;
                        NodeList visualizationUISuggestionsNodeList = visualizationUISuggestionsElement.getChildNodes();
                        // Every element child of a visualization_ui_suggestions element is treated
                        // as one visualization_ui entry; its tag name is not checked.
                        handleVisualziationUISuggestionsNode(visualizationUISuggestionsNodeList, visualizationUIValuesMap);
                    }break;
                    default:
                    break;
                 }
            }
        }
    }
    
    private static void handleCategoriesNodes(NodeList categoriesNodeList, Map<VisualizationMeta, String[]> visualizationMetaVSReportsTypes){
        for (int i = 0; i < categoriesNodeList.getLength(); i++) {
            Node node = categoriesNodeList.item(i);
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:{
                    Element categoriesElement = (Element)node;
                    NodeList categoryNodeList = categoriesElement.getChildNodes();
                    // Likewise, every element child of a categories element is treated as one
                    // category, whatever its tag name.
                    handleCategoryNode(categoryNodeList, visualizationMetaVSReportsTypes);
                }break;
                default:
                break;
             }
        }
    }
    
    private static void handleVisualziationUISuggestionsNode(NodeList visualizationUISuggestionsNodeList, Map<String, String> visualizationUIValuesMap){
        for (int i = 0; i < visualizationUISuggestionsNodeList.getLength(); i++) {
            Node node = visualizationUISuggestionsNodeList.item(i);
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:{
                    Element visualziationUIElement = (Element)node;
                    NodeList visualizationUINodeList = visualziationUIElement.getChildNodes();
                    handleVisualziationUISuggestionNode(visualizationUINodeList, visualizationUIValuesMap);
                }break;
                default:
                break;
             }
        }
    }
    
    private static void handleCategoryNode(NodeList categoryNodeList, Map<VisualizationMeta, String[]> visualizationMetaVSReportsTypes){
        for (int i = 0; i < categoryNodeList.getLength(); i++) {
            Node node = categoryNodeList.item(i);
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:{
                    Element categoryElement = (Element)node;
                    NodeList categoryChildNodeList = categoryElement.getChildNodes();
                    handleCategoryChildNodes(categoryChildNodeList, visualizationMetaVSReportsTypes);
                } break;
                default:
                break;
             }
        }
    }
    
    /**
     * Within one entry, a repeated key or value element overrides the earlier one, and colliding
     * keys across entries keep the last value. Text is used untrimmed, so a key must equal a
     * trimmed order string exactly, whitespace included, to be found by ReportsTypeFinder.
     */
    private static void handleVisualziationUISuggestionNode(NodeList visualizationUINodeList, Map<String, String> visualizationUIValuesMap){
        String key = null;
        String value = null;
        for (int i = 0; i < visualizationUINodeList.getLength(); i++) {
            Node node = visualizationUINodeList.item(i);
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:{
                    Element categoryChildElement = (Element)node;
                    String name = categoryChildElement.getNodeName();
                    if(name.equals(ReportsTypeConstants.VISUALZIATION_KEY)){
                        key = categoryChildElement.getTextContent();
                    }
                    else if(name.equals(ReportsTypeConstants.VISUALZIATION_VALUE)){
                        value = categoryChildElement.getTextContent();
                    }
                }break;
                default:
                break;
             }
        }
        // An entry missing either part is skipped silently.
        if(key != null && value != null){
            visualizationUIValuesMap.put(key, value);
        }
    }
    
    /**
     * A category needs both a meta element and a visualization_orders element; later meta or
     * orders elements in the same category replace earlier ones.
     */
    private static void handleCategoryChildNodes(NodeList categoryChildNodeList, Map<VisualizationMeta, String[]> visualizationMetaVSReportsTypes){
        VisualizationMeta visualizationMeta = null;
        String[] visualizationOrders = null;
        for (int i = 0; i < categoryChildNodeList.getLength(); i++) {
            Node node = categoryChildNodeList.item(i);
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:{
                    Element categoryChildElement = (Element)node;
                    String name = categoryChildElement.getNodeName();
                    if(name.equals(ReportsTypeConstants.META_NODE)){
                        NodeList metaNodeList = categoryChildElement.getChildNodes();
                        visualizationMeta = getVisualizationMeta(metaNodeList);
                    }
                    else if(name.equals(ReportsTypeConstants.VISUALIZATION_ORDERS_NODE)){
                        NodeList visualizationOrderNodeList = categoryChildElement.getChildNodes();
                        visualizationOrders = getVisualziationOrders(visualizationOrderNodeList);
                    }
                }break;
                default:
                break;
             }
        }
        // Two categories with the same four counts collide on the key, and the later one in the
        // document replaces the earlier list. An empty visualization_orders element still yields
        // an empty array, which is stored.
        if(visualizationMeta != null && visualizationOrders != null){
            visualizationMetaVSReportsTypes.put(visualizationMeta, visualizationOrders);
        }
    }
    
    /**
     * Other child elements are ignored. Each order is trimmed, a repeated order keeps its first
     * position, and getTextContent includes text from nested elements too.
     */
    private static String[] getVisualziationOrders(NodeList metaNodeList){
        Set<String> visualziationOrders = new LinkedHashSet<String>();
        for (int i = 0; i < metaNodeList.getLength(); i++) {
            Node node = metaNodeList.item(i);
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:{
                    Element categoryElement = (Element)node;
                    if(categoryElement != null && categoryElement.getNodeName().equals(ReportsTypeConstants.VISUALIZATION_ORDER_NODE)){
                        String visualziationOrder = categoryElement.getTextContent();
                        if(visualziationOrder != null){
                            visualziationOrders.add(visualziationOrder.trim());
                        }
                    }
                }break;
                default:
                break;
             }
        }
        return visualziationOrders.toArray(new String[visualziationOrders.size()]);
    }
    
    /**
     * Missing count elements default to zero. Example: meta with date_dimensions 1 and measures "
     * 2 " gives geo 0, date 1, other 0, measures 2, the same key ReportsTypeFinder builds for one
     * date dimension and two measures.
     */
    private static VisualizationMeta getVisualizationMeta(NodeList metaNodeList){
        VisualizationMeta visualizationMeta = null;
        int geoDimensions = 0;
        int dateDimensions = 0;
        int otherDimensions = 0;
        int measures = 0;
        for (int i = 0; i < metaNodeList.getLength(); i++) {
            Node node = metaNodeList.item(i);
            switch (node.getNodeType()) {
                case Node.ELEMENT_NODE:{
                    Element categoryElement = (Element)node;
                    if(categoryElement != null){
                        String categoryNodeName = categoryElement.getNodeName();
                        if(categoryNodeName.equals(ReportsTypeConstants.GE0_DIMENSIONS_NODE)){
                            geoDimensions = convertStringToNumber(categoryElement.getTextContent());
                        }
                        else if(categoryNodeName.equals(ReportsTypeConstants.DATE_DIMENSIONS_NODE)){
                            dateDimensions = convertStringToNumber(categoryElement.getTextContent());
                        }
                        else if(categoryNodeName.equals(ReportsTypeConstants.OTHER_DIMENSIONS_NODE)){
                            otherDimensions = convertStringToNumber(categoryElement.getTextContent());
                        }
                        else if(categoryNodeName.equals(ReportsTypeConstants.MEASURES_NODE)){
                            measures = convertStringToNumber(categoryElement.getTextContent());
                        }
                    }
                }break;
                default:
                break;
             }
        }
        // The constructor takes geo before date, matching the argument order ReportsTypeFinder
        // uses for its lookup key.
        visualizationMeta = new VisualizationMeta(geoDimensions, dateDimensions, otherDimensions, measures);
        return visualizationMeta;
    }
    
    /**
     * Null, blank, non-numeric or out-of-int-range text all become 0, so a typo silently turns
     * into a zero count; negative numbers parse as written.
     */
    private static int convertStringToNumber(String value){
        try{
            return Integer.parseInt(value.trim());
        }
        catch(Exception e){
            return 0;
        }
    }
    
    
}
