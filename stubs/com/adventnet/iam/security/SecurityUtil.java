// Stand-in for the host's sign-in/security library class com.adventnet.iam.security.SecurityUtil
// (not public). Only the members this project calls.
package com.adventnet.iam.security;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class SecurityUtil
{
	/**
	 * A fresh DocumentBuilder that resolves no external entities and loads no external DTD.
	 * DOCTYPE declarations stay allowed. Throws nothing checked.
	 */
	public static DocumentBuilder getDocumentBuilder()
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			factory.setXIncludeAware(false);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * The service-to-service request signature comes from the host's sign-in service, which is not
	 * available here: null, so callers skip the signed remote call.
	 */
	public static String sign()
	{
		return null;
	}
}
