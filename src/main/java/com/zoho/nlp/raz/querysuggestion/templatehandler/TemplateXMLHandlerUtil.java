/*
 * Parses an XML template file into a map from integration-type element name to
 * IntegrationTypeCategoryHolder. loadTemplates hands the file to xmlToTemplates, which walks the
 * root's child elements; the child named "default" is parsed with isIntegrated false.
 * xmlToIntegrationCategoryHolder finds the "categories" child. xmlToTemplateCategoryHolderList
 * reads each category, recursing into "subcategories". Each "sentences" block becomes a set of
 * templates, and xmlToTemplate turns each sentence into position-numbered tokens. Empty levels are
 * pruned upward: a sentence without kept tokens yields null, a category without templates is
 * skipped, and an integration type without categories is left out of the map.
 */
package com.zoho.nlp.raz.querysuggestion.templatehandler;

import com.adventnet.iam.security.SecurityUtil;
import com.zoho.nlp.raz.querysuggestion.QSConstants;
import com.zoho.nlp.raz.querysuggestion.datamodel.IntegrationTypeCategoryHolder;
import com.zoho.nlp.raz.querysuggestion.datamodel.Template;
import com.zoho.nlp.raz.querysuggestion.datamodel.TemplateCategoryHolder;
import com.zoho.nlp.raz.querysuggestion.datamodel.TokenMetaHolder;
import com.zoho.nlp.raz.querysuggestion.datamodel.TokenType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TemplateXMLHandlerUtil {

    private static final Logger LOGGER = Logger.getLogger(TemplateXMLHandlerUtil.class.getName());

    /**
     * Although declared to throw, the method it calls catches every exception, logs it and returns
     * what it had collected, so a missing or malformed file gives an empty or partial map instead
     * of an exception.
     */
    public static HashMap<String, IntegrationTypeCategoryHolder> loadTemplates(String fileName) throws Exception {
        return xmlToTemplates(fileName);
    }

    private static HashMap<String, IntegrationTypeCategoryHolder> xmlToTemplates(String fileName) {

        HashMap<String, IntegrationTypeCategoryHolder> templates = new HashMap<>();
        try {
            DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
            Document document = builder.parse(fileName);
            Element templatesElement = document.getDocumentElement();
            if (templatesElement != null) {
                NodeList integrationTypeElementArr = templatesElement.getChildNodes();
                Integer count = integrationTypeElementArr.getLength();
                // Only element children count; whitespace text and comment nodes between elements
                // are skipped by the node-type check.
                for (int child = 0; child < count; child++) {
                    Node integrationTypeNode = integrationTypeElementArr.item(child);
                    if (integrationTypeNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element integrationTypeElement = (Element) integrationTypeNode;
                        String integrationType = integrationTypeElement.getNodeName();
                        boolean isIntegrated = true;
                        // Only an element named exactly "default" is non-integrated; every other
                        // name is treated as an integration type.
                        if (integrationType.equals(TemplateHandlerConstants.DEFAULT)) {
                            isIntegrated = false;
                        }
                        IntegrationTypeCategoryHolder integrationTypeCategoryHolder = xmlToIntegrationCategoryHolder(integrationTypeElement, isIntegrated);
                        // A type with no categories is left out of the map; two top-level elements
                        // with the same name overwrite each other, and the later one wins.
                        if (integrationTypeCategoryHolder != null) {
                            templates.put(integrationType, integrationTypeCategoryHolder);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure stops the walk at that point, and entries already put into the map are
            // still returned.
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }

        return templates;
    }

    private static IntegrationTypeCategoryHolder xmlToIntegrationCategoryHolder(Element integrationTypeElement, boolean isIntegrated) {
        List<TemplateCategoryHolder> templateCategoryHolders = new ArrayList<>();
        NodeList tempNodeList = integrationTypeElement.getChildNodes();
        for (int i = 0; i < tempNodeList.getLength(); i++) {
            Node templateCategoryNode = tempNodeList.item(i);
            if (templateCategoryNode.getNodeType() == Node.ELEMENT_NODE) {
                Element categoryElement = (Element) templateCategoryNode;
                // If several "categories" children exist, each replaces the list built from the
                // previous one, so only the last counts.
                if (categoryElement.getNodeName().equals(TemplateHandlerConstants.CATEGORIES)) {
                    templateCategoryHolders = xmlToTemplateCategoryHolderList(categoryElement, isIntegrated);
                }
            }
        }

        // Null tells the caller to leave this integration type out of the map.
        if (!templateCategoryHolders.isEmpty()) {
            return (new IntegrationTypeCategoryHolder(templateCategoryHolders));
        } else {
            return null;
        }
    }

    private static List<TemplateCategoryHolder> xmlToTemplateCategoryHolderList(Element categoriesElement, boolean isIntegrated) {
        List<TemplateCategoryHolder> templateCategoryHolders = new ArrayList<>();
        NodeList templateCategoryList = categoriesElement.getChildNodes();
        for (int i = 0; i < templateCategoryList.getLength(); i++) {
            Node categoryNode = templateCategoryList.item(i);
            if (categoryNode.getNodeType() == Node.ELEMENT_NODE) {
                Element categoryElement = (Element) categoryNode;
                // DOM getAttribute returns an empty string, not null, when the attribute is
                // absent, so an unnamed category gets the name "".
                String categoryName = categoryElement.getAttribute("name");
                LinkedHashSet<Template> templates = null;
                List<TemplateCategoryHolder> subTemplateCategoryHolders = new ArrayList<>();
                NodeList categoryNodeChildList = categoryElement.getChildNodes();
                for (int j = 0; j < categoryNodeChildList.getLength(); j++) {
                    Node categoryChildNode = categoryNodeChildList.item(j);
                    if (categoryChildNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element categoryChildElement = (Element) categoryChildNode;
                        // A repeated "sentences" or "subcategories" child replaces the earlier
                        // result, so the last one wins.
                        if (categoryChildElement.getNodeName().equals(TemplateHandlerConstants.SENTENCES)) {
                            templates = xmlToTemplates((Element) categoryChildNode, isIntegrated);
                        } else if (categoryChildElement.getNodeName().equals(TemplateHandlerConstants.SUBCATEGORIES)) {
                            subTemplateCategoryHolders = xmlToTemplateCategoryHolderList(categoryChildElement, isIntegrated);
                        }
                    }
                }
                // A category is kept only if it has at least one template; its subcategories are
                // discarded along with it otherwise, even if they had templates.
                if (templates != null && !templates.isEmpty()) {
                    templateCategoryHolders.add(new TemplateCategoryHolder(categoryName, subTemplateCategoryHolders.toArray(new TemplateCategoryHolder[subTemplateCategoryHolders.size()]), templates));
                }
            }
        }

        return templateCategoryHolders;
    }

    /*
    * Returns Linked Hashset of templates
     */
    private static LinkedHashSet<Template> xmlToTemplates(Element sentencesElement, boolean isIntegrated) {
        // LinkedHashSet keeps sentences in document order and keeps only the first of any
        // templates that are equal by Template's equals and hashCode.
        LinkedHashSet<Template> templates = new LinkedHashSet<>();
        NodeList sentenceNodeArr = sentencesElement.getChildNodes();
        for (int i = 0; i < sentenceNodeArr.getLength(); i++) {
            Node sentenceNode = sentenceNodeArr.item(i);
            if (sentenceNode.getNodeType() == Node.ELEMENT_NODE) {
                Element sentenceElement = (Element) sentenceNode;
                Template template = xmlToTemplate(sentenceElement, isIntegrated);
                if (template != null) {
                    templates.add(template);
                }
            }
        }

        return templates;
    }

    /**
     * Builds a template from the xml sentence element
     *
     * @param sentenceElement
     * @param isIntegrated Indicates whether it is generated for integration purpose or not
     * @return the template, or null if it has no tokens
     */
    private static Template xmlToTemplate(Element sentenceElement, boolean isIntegrated) {
        NodeList tokenNodeArr = sentenceElement.getChildNodes();
        // Tokens are keyed by position and held in a TreeMap, so iteration follows position order;
        // count advances only when a token is kept, giving kept tokens positions 0, 1, 2 and so
        // on.
        Map<Integer, TokenMetaHolder> tokens = new TreeMap<>();
        // Maps each group id to the positions of tokens carrying that id within this sentence.
        Map<String, Set<Integer>> groups = new HashMap<>();
        int count = 0;
        int tokenNodeCount = tokenNodeArr.getLength();
        for (int i = 0; i < tokenNodeCount; i++) {
            Node tokenNode = tokenNodeArr.item(i);
            String actual = "";
            String nerTemplate = "";
            Set<String> preferredTypes = new HashSet<>();
            boolean isTemplateTokenColumnName = false;
            String groupID = "";
            if (tokenNode.getNodeType() == Node.ELEMENT_NODE) {
                Element tokenElement = (Element) tokenNode;
                NodeList tokenPropertiesNodeList = tokenElement.getChildNodes();
                // Boolean.parseBoolean yields true only for "true" in any letter case; any other
                // value, or a missing attribute, leaves the flag false.
                if (tokenElement.hasAttribute(TemplateHandlerConstants.IS_COLUMNNAME)) {
                    isTemplateTokenColumnName = Boolean.parseBoolean(tokenElement.getAttribute(TemplateHandlerConstants.IS_COLUMNNAME));
                }
                for (int j = 0, tokenPropertiesLength = tokenPropertiesNodeList.getLength(); j < tokenPropertiesLength; j++) {
                    Node tokenPropertyNode = tokenPropertiesNodeList.item(j);
                    if (tokenPropertyNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element tokenPropertyElement = (Element) tokenPropertyNode;
                        switch (tokenPropertyElement.getNodeName()) {
                            case TemplateHandlerConstants.ACTUALTEMPLATE:
                                actual = tokenPropertyElement.getTextContent();
                                break;
                            case TemplateHandlerConstants.NERTEMPLATE: {
                                nerTemplate = tokenPropertyElement.getTextContent();
                                break;
                            }
                            case TemplateHandlerConstants.TYPE: {
                                String values = tokenPropertyElement.getTextContent();
                                // Split on commas without trimming, so "a, b" yields the types "a"
                                // and " b".
                                String[] types = values.split(",");
                                preferredTypes.addAll(Arrays.asList(types));
                                break;
                            }
                            // Records count, the position this token will get if it is kept; the
                            // position is stored before the check for empty template text below.
                            case TemplateHandlerConstants.GROUP: {
                                groupID = tokenPropertyElement.getTextContent();
                                Set<Integer> groupElements;
                                if (groups.containsKey(groupID)) {
                                    groupElements = groups.get(groupID);
                                } else {
                                    groupElements = new HashSet<>();
                                }
                                groupElements.add(count);
                                groups.put(groupID, groupElements);
                                break;
                            }
                        }
                    }
                }
                // When no NER form is given, the template text doubles as the NER form.
                if (nerTemplate.isEmpty()) {
                    nerTemplate = actual;
                }
                // Classification priority: column-name flag or independent whitelist gives
                // REPLACEWITHCOLUMN; else the dependent whitelist gives function-or-criteria; else
                // the grammar entity list; otherwise NOREPLACE.
                TokenType tokenType = TokenType.NOREPLACE;
                if (isTemplateTokenColumnName || QSConstants.WHITELISTED_REPLACEABLE_INDEPENDENT_TEMPLATES_LIST.contains(actual)) {
                    tokenType = TokenType.REPLACEWITHCOLUMN;
                } else if (QSConstants.WHITELISTED_REPLACEABLE_DEPENDENT_TEMPLATES_LIST.contains(actual)) { // checked only against the actual template, not the nertemplate
                    tokenType = TokenType.REPLACEWITHFUNCTIONORCRITERIA;
                } else if(QSConstants.QSTEMPLATE_GRMMAR_ENTITY_LIST.contains(actual)) {
                	tokenType = TokenType.REPLACE_WITH_GRAMMAR_ENTITY;
                }

                // Tokens with empty template text are dropped and use no position.
                if (!actual.isEmpty()) {
                    TokenMetaHolder tokenMetaHolder = new TokenMetaHolder(actual, null, tokenType, null, nerTemplate, preferredTypes, isTemplateTokenColumnName);
                    // Passes the positions recorded so far for this token's group; a token with no
                    // group element looks up the empty-string group id.
                    tokenMetaHolder.addRelatedTokens(groups.get(groupID));
                    // Post-increment stores the token at the current position and moves count on
                    // for the next kept token.
                    tokens.put(count++, tokenMetaHolder);
                }
            }

        }

        // Null tells xmlToTemplates to skip a sentence that kept no tokens.
        if (!tokens.isEmpty()) {
            return (new Template(tokens));
        }
        return null;
    }

    /**
     * getElementsByTagName searches all descendants in document order, so this returns the first
     * match at any depth, or null; with "*" every element matches the search, but none has that
     * node name, so the result is null.
     */
    public static Element getElementByName(String name, Element element) {
        NodeList nodes = element.getElementsByTagName(name);
        Element resultElement = null;
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name)) {
                resultElement = (Element) node;
                break;
            }
        }
        return (resultElement);
    }
}
