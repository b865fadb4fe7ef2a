package com.zoho.wms.wcp.common.servlet;

/**
 * Contract for request handlers that are registered by name in WCPServletMapper.
 */
public interface WCPServlet {
	
	/**
	 * Use as a actual servlet implementation, this method is called for
	 * processing the data to be executed by the servlet.
	 * 
	 * @param req
	 * @param res
	 * @throws Exception
	 */
	public void wcpService(WCPRequest req, WCPResponse res) throws Exception;

	/**
	 * Use to filter the different conditions of servlet, this Mehtod will return
	 * "true" by default. Overwrite this method and return value "false" to
	 * ignore the servlet handling.
	 *
	 * @param req
	 * @param res
	 * @return boolean
	 * @throws Exception
	 */
	public default boolean doFilter(WCPRequest req, WCPResponse res) throws Exception {
		return true;
	}
}
