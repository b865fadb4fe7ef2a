/*
 * Static helpers for XML files and DOM trees: run XPath queries on a node or on a freshly parsed
 * file, read the text of descendant elements by tag name, and write a document or a single text
 * line to disk. Files are parsed through the document builder from SecurityUtil on every call,
 * with no caching. The parsing and writing methods turn failures into null, false or a logged
 * warning instead of throwing, so callers must check results.
 */
package com.zoho.nlp.util;

import com.adventnet.iam.security.SecurityUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil implements Serializable {

    public static final Logger LOGGER = Logger.getLogger(XMLUtil.class.getName());

    /**
     * Evaluates expression against node with returnType, one of the XPathConstants QNames, and
     * returns the matching Java type, such as a NodeList for NODESET or a String for STRING; a bad
     * expression is logged and gives null. A new XPath is made per call, so calls share no XPath
     * state.
     */
    public static Object getXMLNodeValue(String expression, Node node, QName returnType) {
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            return xpath.evaluate(expression, node, returnType);
        } catch (NumberFormatException | XPathExpressionException ex) {
            LOGGER.log(Level.WARNING, "Failed To get XML node value using Xpath Expression: {0}", expression);
        }
        return null;
    }

    /**
     * Parses filePath and returns all nodes matching the expression; any failure in parsing or in
     * the expression is logged and gives null, while no match gives an empty NodeList.
     */
    public static NodeList getXMLNodes(String xpathExpression, String filePath) {
        XPathFactory xpFactory = XPathFactory.newInstance();
        NodeList root = null;
        try {
            DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
            XPathExpression xpath = xpFactory.newXPath().compile(xpathExpression);
            Document doc = builder.parse(filePath);
            root = (NodeList) xpath.evaluate(doc, XPathConstants.NODESET);
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Failed To get XML node using Xpath Expression: {0}", ex);
        }
        return root;
    }

    /**
     * Returns a deep copy of the first node matching the expression, or null if none matches or
     * parsing fails; cloneNode(true) gives a parentless copy with all descendants, so callers can
     * change it without touching the parsed tree.
     */
    public static Node getXMLNode(String xpathExpression, String filePath) {
        XPathFactory xpFactory = XPathFactory.newInstance();
        Node root = null;
        try {
            DocumentBuilder builder = SecurityUtil.getDocumentBuilder();
            XPathExpression xpath = xpFactory.newXPath().compile(xpathExpression);
            Document doc = builder.parse(filePath);
            root = (Node) xpath.evaluate(doc, XPathConstants.NODE);
        } catch (Exception ex) {
            LOGGER.log(Level.WARNING, "Failed To get XML node using Xpath Expression: {0}", xpathExpression);
        }
        return (root != null ? root.cloneNode(true) : root);
    }

    /**
     * Serializes doc to file as indented XML and returns true, or false on failure with nothing
     * logged.
     */
    public static Boolean writeToXMLFile(File file, Document doc) {
        try {
            Transformer tf = TransformerFactory.newInstance().newTransformer();
            tf.setOutputProperty(OutputKeys.INDENT, "yes");
            tf.setOutputProperty(OutputKeys.METHOD, "xml");
            // The indent width uses a key from the Apache XSLT namespace; a transformer that does
            // not support it throws IllegalArgumentException, which the catch turns into false.
            tf.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            DOMSource domSource = new DOMSource(doc);
            StreamResult sr = new StreamResult(file);
            tf.transform(domSource, sr);
        } catch (IllegalArgumentException | TransformerException e) {
            return false;
        }
        return true;
    }

    /**
     * Writes line followed by a newline, appending when append is true and replacing the file
     * otherwise; the file is opened and closed on each call, and a failure is logged, not thrown.
     */
    public static void writeToFile(String line, String file, Boolean append) {
        try {
            File outputSingleDatePattern = new File(file);
            BufferedWriter br = new BufferedWriter(new FileWriter(outputSingleDatePattern, append));
            br.write(line);
            br.write("\n");
            br.close();
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Failed to write line to file: " + file, e);
        }
    }

    /**
     * Parses the file and normalizes it, merging adjacent text nodes and removing empty ones, so
     * each run of text reads as one node; any failure gives null with nothing logged.
     */
    public static Document getNormalizedDocument(File xmlFile) {
        try {
            DocumentBuilder dBuilder = SecurityUtil.getDocumentBuilder();
            Document doc = dBuilder.parse(xmlFile);
            doc.getDocumentElement().normalize();
            return doc;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the text of the first descendant element named tagName, or null when there is none
     * or its text is empty.
     */
    public static String getTagValue(Element rootElement, String tagName) {
        String tagText = null;
        Node tagNode;
        tagNode = rootElement.getElementsByTagName(tagName).item(0);
        if (tagNode != null && tagNode.getNodeType() == Node.ELEMENT_NODE) {
            Element tagElement = (Element) tagNode;
            if (tagElement.getTextContent().length() > 0) {
                tagText = tagElement.getTextContent();
            }
        }
        return tagText;
    }

    /**
     * Returns one slot per descendant element named tagName, in document order; slots whose text
     * is empty stay null, so the array length is the match count, not the count of values.
     */
    public static String[] getTagValues(Element rootElement, String tagName) {
        NodeList tagNodeList;
        tagNodeList = rootElement.getElementsByTagName(tagName);
        String[] tagText = new String[tagNodeList.getLength()];
        for (int i = 0; i < tagNodeList.getLength(); i++) {
            Node tagNode = tagNodeList.item(i);
            if (tagNode != null && tagNode.getNodeType() == Node.ELEMENT_NODE) {
                Element tagElement = (Element) tagNode;
                if (tagElement.getTextContent().length() > 0) {
                    tagText[i] = tagElement.getTextContent();
                }
            }
        }
        return tagText;
    }

    /**
     * Returns the descendant elements named tagName in document order, or an empty array when none
     * match.
     */
    public static Element[] getElementsFromTagName(Element rootElement, String tagName) {
        NodeList nodeList;
        nodeList = rootElement.getElementsByTagName(tagName);
        Element[] elementArray = new Element[nodeList.getLength()];
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                elementArray[i] = element;
            }

        }
        return elementArray;
    }

}
