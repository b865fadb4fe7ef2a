/*
 * Fallback servlet that answers every request with a fixed text body.
 */
package com.zoho.wms.wcp.common.servlet;

public class DefaultServlet implements WCPServlet {
	@Override
	public void wcpService(WCPRequest req, WCPResponse res) throws Exception {
		res.setResponseData("WCP DefaultServlet");
		res.sendResponse();
	}
}
