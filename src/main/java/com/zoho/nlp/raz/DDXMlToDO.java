/*
 * Converts a data-dictionary XML file into a DataObject. The source is parsed, and every attribute
 * value shaped like letters:letters:digits is cut down to its digits. The edited document is then
 * written to a second path, and Xml2DoConverter reads that written file. The rewrite has to finish
 * before conversion, because the converter sees only the destination file.
 */
package com.zoho.nlp.raz;

import com.adventnet.iam.security.SecurityUtil;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.xml.Xml2DoConverter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DDXMlToDO{
    private static final Pattern UVH_PAT = Pattern.compile("^[a-zA-Z_]+:[a-zA-Z_]+:[0-9]+");
    
    public DataObject getDataObject(String ddFile,String createdDbFile) throws Exception {
        readAndModify(ddFile,createdDbFile);
        return Xml2DoConverter.transform(createdDbFile);
    }
    
    /**
     * Parsing uses the document builder from SecurityUtil. The edited DOM is serialized with a
     * default Transformer to dest, which getDataObject then reads back.
     */
    private void readAndModify(String fileName,String dest) throws Exception{
        DocumentBuilder dBuilder = SecurityUtil.getDocumentBuilder();
        Document doc  = dBuilder.parse(fileName);
        Element root = doc.getDocumentElement();
        visitElement(root);
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult result = new StreamResult(dest);
        transformer.transform(source, result);
    }
    
    /**
     * Rewrites the attributes of each descendant element, depth first. The root element's own
     * attributes are never changed, because only children are processed before each recursive
     * call.
     */
    private void visitElement(Element root) {
        NodeList childNodes= root.getChildNodes();
        for(int i=0;i<childNodes.getLength();i++) {
            if(childNodes.item(i) instanceof Element) {
                Element child = (Element) childNodes.item(i);
                NamedNodeMap attribs= child.getAttributes();
                int length = attribs.getLength();
                for(int j=0;j<length;j++) {
                    Node node = attribs.item(j);
                    if(node instanceof Attr) {
                        Attr attr = (Attr)node;
                        attr.getValue();
                        attr.setValue(getIDfromUVH(attr.getValue()));
                    }
                }
                visitElement(child);
            }
        }
    }
    
    /**
     * matches() requires the whole value to fit the pattern. So "ab:cd:12" becomes "12", while
     * "ab:cd:12x" or "ab:12" is returned unchanged.
     */
    private String getIDfromUVH(String value) {
        Matcher m =UVH_PAT.matcher(value);
        if(m.matches()) {
            String entireKey = m.group();
            String[] splitData = entireKey.split(":");
            return splitData[2];
        }
        return value;
    }
}
