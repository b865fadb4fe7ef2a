/*
 * Static registry mapping servlet names to entries that hold a live servlet instance plus optional
 * module and sub-module. initialize(String) turns a comma-separated list of XML names into files
 * under the server's conf directory, then loads the properties mapping first and the XML files
 * second. Because HashMap.put overwrites, an XML servlet replaces a properties servlet of the same
 * name. Any load failure is logged and rethrown, but entries added before it remain in the map.
 * Lookups return null for names that were never registered.
 */
package com.zoho.wms.wcp.common.servlet;

import com.zoho.wms.wcp.common.WCPConfManager;
import com.zoho.wms.wcp.common.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WCPServletMapper {

	private static Logger logger = Logger.getLogger(WCPServletMapper.class.getName());
	/**
	 * Keyed by servlet name; each value carries the class name, module, sub-module and the created
	 * instance.
	 */
	private static HashMap<String, URL> servletMap = new HashMap<String, URL>();
	/**
	 * Created once with the class and never put into servletMap; getDefaultServlet returns this
	 * same object.
	 */
	private static WCPServlet defaultServlet = new DefaultServlet();
	/**
	 * Static, so it grows across calls to initialize and a later call reparses the files added by
	 * earlier ones.
	 */
	private static ArrayList<File> xmlFileList = new ArrayList<File>();

	/**
	 * Initialization method for WCPServletMapper, Initializes the servletMap by
	 * using the given xmls path and properties.
	 * 
	 * @param xmlFiles
	 * @return
	 * @throws Exception
	 */
	public static boolean initialize(String xmlFiles) throws Exception {
		if (CommonUtil.isEmpty(xmlFiles)) {
			logger.log(Level.INFO, "No XML Files found for wcpservlets.");
			// A null or empty list falls back to the properties-only overload, so no XML is read.
			return initialize(WCPConfManager.getServletProperties());
		}
		// Splitting on commas with optional whitespace turns "a.xml , b.xml" into "a.xml" and
		// "b.xml"; an empty item from "a.xml,,b.xml" is skipped by the check below.
		String[] xmlNames = xmlFiles.split("\\s*,\\s*");
		File xml = null;
		for (String file : xmlNames) {
			if (!CommonUtil.isEmpty(file)) {
				// Resolves to <server.home>/conf/<name>; if the server.home property is unset,
				// string concatenation puts "null" at the start of the path.
				xml = new File(System.getProperty("server.home") + File.separator + "conf" + File.separator + file);
				if (!xml.exists()) {
					// A missing file aborts before any servlet is created, but files listed before
					// it are already in xmlFileList.
					throw new Exception("File Not Found, FileName=" + file);
				}
				xmlFileList.add(xml);
			}
		}
		// Properties load before XML, so XML entries win on duplicate names.
		loadPropertiesServlets(servletMap, WCPConfManager.getServletProperties());
		loadXmlServlets(servletMap);
		return true;
	}

	/**
	 * Initialization method for WCPServletMapper, Initialize servletMap by using
	 * Server properties.
	 *
	 * @param servletMapping
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean initialize(Properties servletMapping) throws Exception {
		loadPropertiesServlets(servletMap, servletMapping);
		return true;
	}

	/**
	 * Use to load servlets from the registered servlet XML files.
	 * 
	 * @param servletMap
	 * @throws Exception
	 */
	private static void loadXmlServlets(HashMap<String, URL> servletMap) throws Exception {

		for (File xml : xmlFileList) {
			try {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// Do not resolve external entities or DTDs
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				dbFactory.setExpandEntityReferences(false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(xml);
				// Matches servlet elements at any depth, in document order; a later duplicate name
				// overwrites an earlier one.
				NodeList servlets = doc.getElementsByTagName("servlet");
				for (int index = 0; index < servlets.getLength(); index++) {
					Node node = servlets.item(index);
					if (node.getNodeType() == Node.ELEMENT_NODE) {
						Element element = (Element) node;
						// getAttribute returns "" for an absent attribute, so a missing name
						// registers under the empty key and module fields may be "".
						String servletName = element.getAttribute("name");
						String servletClass = element.getAttribute("path");
						String module = element.getAttribute("module");
						String subModule = element.getAttribute("sub-module");
						try {
							if (CommonUtil.isEmpty(servletClass)) {
								throw new Exception("Servlet Path not provided.");
							}
							// Needs a public no-argument constructor; a class that is not a
							// WCPServlet fails the cast and lands in the catch below.
							WCPServlet instance = (WCPServlet) Class.forName(servletClass).newInstance();
							servletMap.put(servletName, new URL(servletName, servletClass, module, subModule, instance));
						} catch (Exception e) {
							logger.log(Level.SEVERE,
									"Exception - Unable to create instance of Servlet=" + servletName + " ClassName="
											+ servletClass + " module=" + module,
									e);
							// The rethrown error is logged again by the outer catch, so one bad
							// servlet produces two log entries.
							throw e;
						}
					}
				}
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Exception whlie parsing xml file. xmlPath=" + xml, e);
				throw e;
			}
			// Logged only after every servlet in the file was created.
			logger.log(Level.INFO, "WCPServlet XML file loaded successfully. fileName: {0}", new Object[] { xml });
		}
	}

	/**
	 * Use to load servlets from properties mapping servlet names to their classes.
	 * 
	 * @param servletMap
	 * @param servletProperties
	 * @throws Exception
	 */
	private static void loadPropertiesServlets(HashMap<String, URL> servletMap, Properties servletProperties)
			throws Exception {

		Enumeration<?> element = servletProperties.propertyNames();
		while (element.hasMoreElements()) {
			String servletName = (String) element.nextElement();
			String servletClass = (String) servletProperties.get(servletName);
			try {
				WCPServlet instance = (WCPServlet) Class.forName(servletClass).newInstance();
				// This entry has no module or sub-module, so getModule and getSubModule return
				// whatever the entry holds without them.
				servletMap.put(servletName, new URL(servletName, servletClass, instance));
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Exception - WCPServletMapper loadServlets servletName=" + servletName
						+ " ServletClass=" + servletClass, e);
				throw e;
			}
		}
		logger.log(Level.INFO, "WCPServlet properties loaded successfully.");
	}

	/**
	 * Use to get servlet by using its path - reqUrl.
	 * 
	 * @param reqUrl
	 * @return
	 */
	public static WCPServlet getServlet(String reqUrl) {
		if (!isValidServlet(reqUrl)) {
			return null;
		}
		// The membership check comes first, so an unknown name yields null instead of failing on a
		// missing entry.
		return servletMap.get(reqUrl).getWcpServlet();
	}
	
	public static String getModule(String reqUrl) {
		if (!isValidServlet(reqUrl)) {
			return null;
		}
		return servletMap.get(reqUrl).getModule();
	}
	
	public static String getSubModule(String reqUrl) {
		if (!isValidServlet(reqUrl)) {
			return null;
		}
		return servletMap.get(reqUrl).getSubModule();
	}
	
	/**
	 * Use to get Default servlet.
	 * 
	 * @return
	 */
	public static DefaultServlet getDefaultServlet() {
		// The cast holds because the field is set to a DefaultServlet and nothing here reassigns
		// it.
		return (DefaultServlet) defaultServlet;
	}
	
	/**
	 * Use to check whether the given reqUrl has valid servlet or not.
	 * 
	 * @param servletUrl
	 * @return
	 */
	public static boolean isValidServlet(String servletUrl) {
		return servletMap.containsKey(servletUrl);
	}
}
