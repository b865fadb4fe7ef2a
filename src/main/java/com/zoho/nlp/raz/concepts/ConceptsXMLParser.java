/*
 * Reads a concepts XML file into a Concept holding Entity objects, each with its KeywordGroup
 * list. parseConceptsXML loads the document with XMLUtil, then parseEntities reads each entity
 * element's type attribute and calls parseKeywordGroups. That method pairs each keywordGroup's
 * language attribute with the text values of its keyword elements. Element and attribute names
 * come from the constants below.
 */
package com.zoho.nlp.raz.concepts;

import com.zoho.nlp.util.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConceptsXMLParser
{
	public static final Logger LOGGER = Logger.getLogger(ConceptsXMLParser.class.getName());
    
    private static final String ENTITY_STRING = "entity";
    private static final String TYPE_STRING = "type";
    private static final String KEYWORDGROUP_STRING = "keywordGroup";
    private static final String LANGUAGE_STRING = "language";
    private static final String KEYWORD_STRING = "keyword";
    
    /**
     * A null path yields null without logging. Any exception while reading or parsing is logged
     * and also yields null, never a partial Concept.
     */
    public static Concept parseConceptsXML(String pathToXML)
    {
    	if(pathToXML != null)
    	{
    		File xmlFile = new File(pathToXML);
    	    
			try {
				Document doc = XMLUtil.getNormalizedDocument(xmlFile);
				Element rootElement = doc.getDocumentElement();
				List<Entity> entities = parseEntities(rootElement);
				Concept concept = new Concept();
    			concept.setEntities(entities.toArray(new Entity[0]));
    			return concept;
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "cannot parse concepts xml file", e);
			}
    	}
    	return null;
	}
	
	private static List<Entity> parseEntities(Element rootElement) {
		List<Entity> entities = new ArrayList<Entity>();
        Element[] elementArr = XMLUtil.getElementsFromTagName(rootElement, ENTITY_STRING);
        for(Element entityElement : elementArr){
        	Entity entity = new Entity();
        	// getAttribute on a DOM Element returns an empty string when the attribute is absent,
        	// so such an entity gets a type that matches no concept.
        	entity.setType(entityElement.getAttribute(TYPE_STRING));
        	List<KeywordGroup> keywordGroups = parseKeywordGroups(entityElement);
        	entity.setKeywordGroup(keywordGroups.toArray(new KeywordGroup[0]));
        	entities.add(entity);
        }
        return entities;
	}

	private static List<KeywordGroup> parseKeywordGroups(Element entityElement) {
		List<KeywordGroup> keywordGroups = new ArrayList<KeywordGroup>();
        Element[] elementArr = XMLUtil.getElementsFromTagName(entityElement, KEYWORDGROUP_STRING);
        for(Element keywordGroupElement : elementArr){
        	String languageValue = null;
			languageValue = keywordGroupElement.getAttribute(LANGUAGE_STRING);
			String[] keywords = XMLUtil.getTagValues(keywordGroupElement, KEYWORD_STRING);
        	KeywordGroup keywordGroup = new KeywordGroup(languageValue, keywords);
        	keywordGroups.add(keywordGroup);
        }
       return keywordGroups; 
	}
    
}
