/*
 * Reads guided-conversation templates from an XML file into the static
 * guidedConversationTemplatesMap, which GuidedConversationPopulator reads through getFormEntity.
 * loadGuidedConversationTemplates gets the file path for the service and language and, if loading
 * is enabled, parses the file; each form-entity element yields one GuidedConversationFormEntity
 * keyed by its id. Loading adds to the map without clearing it, so entries from earlier loads stay
 * unless an id repeats. Errors are logged, and whatever was parsed before the error remains in the
 * map.
 */
package com.zoho.nlp.conversation.skills.action.guidedconversation;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;
import com.zoho.nlp.util.XMLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GuidedConversationTemplatesLoader 
{
	private static final Logger LOGGER = Logger.getLogger(GuidedConversationTemplatesLoader.class.getName());
	
	/**
	 * Public and shared by every caller. Each key equals its entity's name, and the key is null
	 * for a form-entity with no id element.
	 */
	public static HashMap<String, GuidedConversationFormEntity> guidedConversationTemplatesMap = new HashMap<String, GuidedConversationFormEntity>();
	
	private static final String FORM_ENTITY = "form-entity";
	private static final String ID = "id";
    private static final String PROMPT = "prompt";
    
    
    private static final String TEXT = "text";
    private static final String LIST = "list";
    
    private static final String COMMA = ",";
    
    
	public static void loadGuidedConversationTemplates(String service, Language language) 
	{
		try 
		{
			FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("BASE_GUIDED_CONVERSATION_TEMPLATES_FILE", service, language);
			
			// When loading is disabled, nothing is read and the map is left as it is.
			if (loaderProperties.isLoadingEnabled()) 
			{
				loadGuidedConversationTemplatesXML(loaderProperties.getFilePath());
			}
		}
		catch(Exception e) 
		{
			LOGGER.log(Level.SEVERE, "Exception occurred in loading guided conversation templates", e);
		}
	}
	
	
	private static void loadGuidedConversationTemplatesXML(String xmlFilePath) 
	{
		// A null path is ignored without any log entry.
		if(xmlFilePath != null)
		{
			File xmlFile = new File(xmlFilePath);
			Document doc = null;
			
			try 
			{
				doc = XMLUtil.getNormalizedDocument(xmlFile);
				
				Element rootElement = doc.getDocumentElement();
				parseFormEntities(rootElement);
			}
			catch(Exception e) 
			{
				LOGGER.log(Level.SEVERE, "Cannot parse guided conversation templates xml", e);
			}
		}
	}
	
	
	private static void parseFormEntities(Element rootElement) 
	{
		Element[] formEntities = XMLUtil.getElementsFromTagName(rootElement, FORM_ENTITY);
		
		for(Element formEntityElement : formEntities) 
		{
			GuidedConversationFormEntity guidedConversationFormEntity = null;
			
			String name = null;
			// A new prompt per entity, so an entity without a prompt element still gets a non-null
			// prompt whose text is null.
			GuidedConversationPrompt guidedConversationPrompt = new GuidedConversationPrompt();
			
			NodeList childNodes = formEntityElement.getChildNodes();
			for(int i=0;i<childNodes.getLength();i++) 
			{
				Node childNode = childNodes.item(i);
				if(childNode.getNodeType() == Node.ELEMENT_NODE) 
				{
					Element childElement = (Element) childNode;
					String elementName = childElement.getTagName();
					
					if(elementName.equals(ID)) 
					{
						// If several id elements appear, the last one wins.
						name = childElement.getTextContent().trim();
					}
					else if(elementName.equals(PROMPT)) 
					{
						populatePrompt(childElement, guidedConversationPrompt);
					}
				}
			}
			
			guidedConversationFormEntity = new GuidedConversationFormEntity(name, guidedConversationPrompt);
			
			// A repeated id replaces the earlier entity.
			guidedConversationTemplatesMap.put(name, guidedConversationFormEntity);
		}
	}
	
	
	/**
	 * Reads the text and list child elements into the given prompt; with repeated elements, the
	 * last one wins.
	 */
	private static void populatePrompt(Element promptElement, GuidedConversationPrompt guidedConversationPrompt) 
	{
		if(promptElement != null) 
		{
			NodeList childNodes = promptElement.getChildNodes();
			for(int i=0;i<childNodes.getLength();i++) 
			{
				Node childNode = childNodes.item(i);
				if(childNode.getNodeType() == Node.ELEMENT_NODE) 
				{
					Element childElement = (Element) childNode;
					String elementName = childElement.getTagName();
					
					if(elementName.equals(TEXT)) 
					{
						guidedConversationPrompt.setText(childElement.getTextContent().trim());
					}
					else if(elementName.equals(LIST)) 
					{
						// Splits on commas without trimming the items, so "a, b" gives "a" and "
						// b".
						String[] promptList = childElement.getTextContent().trim().split(COMMA);
						guidedConversationPrompt.setList(promptList);
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns null when the map is empty or has no entry for the name. A null name finds the
	 * entity stored under a null id, if there is one.
	 */
	public static GuidedConversationFormEntity getFormEntity(String guidedConversationName) 
	{
		if(!guidedConversationTemplatesMap.isEmpty()) 
		{
			if(guidedConversationTemplatesMap.containsKey(guidedConversationName)) 
			{
				return guidedConversationTemplatesMap.get(guidedConversationName);
			}
		}
		return null;
	}
}
