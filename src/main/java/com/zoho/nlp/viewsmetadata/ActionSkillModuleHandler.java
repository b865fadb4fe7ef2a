/*
 * Reads the action skill module XML for a service and language into three shared static maps:
 * module name to id, module id to a two-way map of key id and key name, and key name to owning
 * module name. The file path comes from the loader properties registered under a fixed key, and
 * module elements and their modulekey descendants are read in document order. The maps are never
 * cleared, so a second load adds to or overwrites earlier entries. A failure is only logged, and
 * entries put before it stay in the maps.
 */
package com.zoho.nlp.viewsmetadata;

import com.zoho.nlp.datastructure.BidirectionalMap;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionSkillModuleHandler {
	private static final Logger LOGGER = Logger.getLogger(ActionSkillModuleHandler.class.getName());

	public static HashMap<Long, BidirectionalMap<Long, String>> moduleWiseKeyVsId = new HashMap<Long, BidirectionalMap<Long, String>>();
	public static HashMap<String, Long> moduleVsId = new HashMap<String, Long>();
	/**
	 * Keyed by key name alone, so when two modules share a key name, the module parsed last wins.
	 */
	public static HashMap<String, String> moduleKeysVsModule = new HashMap<String, String>();

	public static void loadActionSkillModules(String serviceName, Language language) {
		try {
			FileLoaderProperties actionSkillModuleProperties = getActionSkillModuleFileLoaderProperties(serviceName, language);
			loadActionModules(actionSkillModuleProperties.getFilePath());
		}
		catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception while loading Action Skill Module Properties");
		}
	}

	private static void loadActionModules(String file) {
		try(InputStream inputStream = new FileInputStream(file)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inputStream);
			doc.getDocumentElement().normalize();
			NodeList moduleList = doc.getElementsByTagName("module");
			for (int i = 0; i < moduleList.getLength(); i++) {
				Node moduleNode = moduleList.item(i);
				if (moduleNode.getNodeType() == Node.ELEMENT_NODE) {
					Element moduleElement = (Element) moduleNode;
					String moduleName = moduleElement.getAttribute("name");
					// getAttribute returns an empty string for a missing id, which makes parseLong
					// throw; the catch below then ends the whole load, leaving modules already
					// read in place.
					Long moduleId = Long.parseLong(moduleElement.getAttribute("id"));
					moduleVsId.put(moduleName, moduleId);
					BidirectionalMap<Long, String> keyVsId = new BidirectionalMap<Long, String>();
					// Matches modulekey elements at any depth under this module, not only direct
					// children.
					NodeList moduleKeyList = moduleElement.getElementsByTagName("modulekey");
					for (int j = 0; j < moduleKeyList.getLength(); j++) {
						Node keyNode = moduleKeyList.item(j);
						if (keyNode.getNodeType() == Node.ELEMENT_NODE) {
							Element keyElement = (Element) keyNode;
							String keyName = keyElement.getAttribute("name");
							Long keyId = Long.parseLong(keyElement.getAttribute("id"));
							keyVsId.put(keyId, keyName);
							moduleKeysVsModule.put(keyName, moduleName);
						} 
					}
					// A repeated module id replaces the earlier key map rather than merging with
					// it.
					moduleWiseKeyVsId.put(moduleId, keyVsId);
				}	
			}
		}
		catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception while parsing the Action Skill Module Properties XML");
		}
	}

	private static FileLoaderProperties getActionSkillModuleFileLoaderProperties(String serviceName, Language language) throws NLPException{
		return LoaderPropertiesUtil.getFileLoaderProperties("CONVERSATION_ACTION_SKILL_MODULES_XML", serviceName, language);
	}
}
