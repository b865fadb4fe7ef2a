package com.zoho.nlp.scalarIdentifier.unittypeidentifier;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.dataholder.Pair;
import com.zoho.nlp.scalarIdentifier.datamodel.Type;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility class to provide methods for loading xml file of keywords to be used for Scalar Identification of columns
 * and fill crude initial data to be filled into DataHolder array
 *
 */
public class KeywordBasedUnitTypeFinderUtil
{
    /**
     * Type element of xml file
     */
    public static final String      TYPE_ELEMENT            = "type";
    /**
     * Name attribute of Type element
     */
    public static final String      NAME_ATTRIBUTE          = "name";
    /**
     * Alternate supported type attribute of Type element
     */
    public static final String      COLUMN_TYPE_ATTRIBUTE   = "column_type";
    /**
     * Keyword Element of type element
     */
    public static final String      KEYWORD_ELEMENT         = "keywords";
    /**
     * Value Element of keyword element
     */
    public static final String      VALUE_ELEMENT           = "value";
    /**
     * Category attribute of Type element
     */
    public static final String      CATEGORY_ELEMENT        = "category";
    /**
     * Format attribute of Type element
     */
    public static final String      FORMAT_ELEMENT          = "format";
    
    /**
     * Load keywords from xml file
     * @param filePath xml file path
     * @return Map containing Type objects mapped to List of corresponding keywords
     */
    public static Map<Type,Pair<Stack<String>,List<String>>> loadKeywords(String filePath)
    {
        return xmlToKeywordsList(filePath);
    }
    
    /**
     * Load keywords from xml file
     * @param filePath xml file path
     * @return Map containing Type objects mapped to List of corresponding keywords
     */
    private static Map<Type,Pair<Stack<String>,List<String>>> xmlToKeywordsList(String filePath)
    {
        Map<Type,Pair<Stack<String>,List<String>>> typeVsKeywords   =   new HashMap<>();
        try
        {
            DocumentBuilder builder     =   SecurityUtil.getDocumentBuilder();
            Document document           =   builder.parse(filePath);
            Element typeElement           =   document.getDocumentElement();
            if (typeElement != null)
            {
                NodeList childTypeNodeList   =   typeElement.getChildNodes();
                for (int i=0;i<childTypeNodeList.getLength();i++)
                {
                    Node childTypeNode           =   childTypeNodeList.item(i);
                    // Only element children are taken, so whitespace text and comment nodes
                    // between categories are skipped.
                    if (childTypeNode != null && childTypeNode.getNodeType()==Node.ELEMENT_NODE)
                    {
                        Element childTypeElement =   (Element)childTypeNode; 
                        loadCategory(childTypeElement, typeVsKeywords);
                    }
                }
            }
            
        } catch (SAXException | IOException ex)
        {
            // Parse and IO failures are only logged. The caller receives whatever types were
            // loaded before the failure, or an empty map.
            Logger.getLogger(KeywordBasedUnitTypeFinderUtil.class.getName()).log(Level.SEVERE, "Exception occured while loading keywords for unittype", ex.getStackTrace());
        }
        return typeVsKeywords;
    } 
    
    /**
     * Load all unit types with their name
     * @param categoryElement Category elements containing all unit type elements 
     * @param keywords keywords list to which loaded unit types are added
     */
    private static void loadCategory(Element categoryElement, Map<Type,Pair<Stack<String>,List<String>>> keywords)
    {
        String categoryName   =   categoryElement.getAttribute(NAME_ATTRIBUTE);
        String supportedType          =   categoryElement.getAttribute(COLUMN_TYPE_ATTRIBUTE);
        Stack<String> supportedTypes                =   null;
        NodeList childTypesList      =   categoryElement.getChildNodes();
        if (supportedType != null && !supportedType.isEmpty())
        {
            // Example: column_type=" A, B" gives a stack of A then B, with B on top, after each
            // part is trimmed.
            String[] supportedTypesString    =   supportedType.split(",");
            if(supportedTypes == null)
            {
                supportedTypes  =   new Stack<>();
            }
            for(String supportedTypeString : supportedTypesString)
            {
                supportedTypes.add(supportedTypeString.trim());
            }
        }
        for (int i=0;i<childTypesList.getLength();i++)
        {
            Node childTypeNode   =   childTypesList.item(i);
            if (childTypeNode != null && childTypeNode.getNodeType()==Node.ELEMENT_NODE)
            {
                Element childTypeElement =   (Element)childTypeNode; 
                // Each child type gets its own copy of the category's column types, so types added
                // further down never leak into sibling types. If the category has no column_type
                // attribute, supportedTypes is still null here and an empty stack is passed on.
                loadTypes(childTypeElement, null, supportedTypes == null ? new Stack<>() : (Stack<String>) supportedTypes.clone(), keywords, categoryName);
            }
        }  
    }
    
    /**
     * Load Type objects  with its corresponding Subtype objects
     * @param typeElement Type elements containing all Subtype elements including keywords list
     * @param type parent unit type object, null for a top level type
     * @param supportedTypes supported column types inherited from the ancestors
     * @param keywords keywords list to which created unit types are added
     * @param category Category name
     */
    private static void loadTypes(Element typeElement, Type type, Stack<String> supportedTypes, Map<Type,Pair<Stack<String>,List<String>>> keywords, String category)
    {
        String typeName   =   typeElement.getAttribute(NAME_ATTRIBUTE);
        String supportedType          =   typeElement.getAttribute(COLUMN_TYPE_ATTRIBUTE);
        String categoryName           =   typeElement.getAttribute(CATEGORY_ELEMENT);
        String format   =   typeElement.getAttribute(FORMAT_ELEMENT);
        // The type's own category attribute overrides the inherited one, and its children inherit
        // the override.
        if(categoryName != null && !categoryName.isEmpty())
        {
            category    =   categoryName;
        }
        Type subtype          =   new Type(typeName);
        if(format != null && !format.isEmpty())
        {
            subtype.SetFormat(format);
        }
        if(category != null && !category.isEmpty())
        {
            subtype.setCategory(category);
        }
        // A top-level type becomes its own map key. A nested type is attached as the leaf of a
        // copy of its parent, so the map key is the parent chain with this type at the bottom.
        if(type != null)
        {
            type.setLeafType(subtype);
        }
        else
        {
            type    =   subtype;
        }

        if(supportedType != null && !supportedType.isEmpty())
        {
            String[] supportedTypesString    =   supportedType.split(",");
            if(supportedTypes == null)
            {
                supportedTypes  =   new Stack<>();
            }
            for(String supportedTypeString : supportedTypesString)
            {
                supportedTypes.add(supportedTypeString.trim());
            }
        }
        // load keywords 
        NodeList childNodeList   =   typeElement.getChildNodes();
        for (int i=0;i<childNodeList.getLength();i++)
        {
            Node childNode   =   childNodeList.item(i);
            if (childNode != null && childNode.getNodeType()==Node.ELEMENT_NODE && childNode.getNodeName().equals(KEYWORD_ELEMENT))
            {
                Element keywordElement   =   (Element)childNode; 
                List<String> keywordList =   loadKeywords(keywordElement);
                // Only the first keywords element of a type is read, because of the break. A type
                // with no keywords element is never put in the map, though its child types are
                // still loaded.
                keywords.put(type, new Pair<>(supportedTypes,keywordList));
                break;
            }
        }
        // load children types
        for (int i=0;i<childNodeList.getLength();i++)
        {
            Node childNode   =   childNodeList.item(i);
            if (childNode != null && childNode.getNodeType()==Node.ELEMENT_NODE && childNode.getNodeName().equals(TYPE_ELEMENT))
            {
                Element subTypeElement   =   (Element)childNode; 
                // The parent type and the inherited column types are cloned for each child, so
                // setLeafType and the pushes made by one subtree leave its siblings untouched. A
                // subtree can only add column types on top of its ancestors' list, never remove
                // them.
                loadTypes(subTypeElement, (Type) type.clone(),(Stack<String>) supportedTypes.clone(), keywords, category);
            }
        }
        
    }
    
    /**
     * Load keyword elements
     * @param keywordElement keyword elements of particular type
     * @return List of keywords
     */
    private static List<String> loadKeywords(Element keywordElement)
    {
        NodeList childKeywordList   =   keywordElement.getChildNodes();
        List<String> keywords       =   new ArrayList<>();
        for (int i=0;i<childKeywordList.getLength();i++)
        {
            Node valueNode   =   childKeywordList.item(i);
            if (valueNode != null && valueNode.getNodeType()==Node.ELEMENT_NODE)
            {
                Element valueElement =   (Element)valueNode; 
                if(valueElement.getNodeName().equals(VALUE_ELEMENT))
                {
                    String keyword  =   valueElement.getTextContent();
                    // Empty value elements still give an empty-string keyword. Only a null text is
                    // dropped.
                    if(keyword != null)
                    {
                        keywords.add(keyword);
                    }
                }
            }
        }
        return keywords;
    }
}
