/*
 * Produces ids by OR-ing a fixed mask into ids from WCPUIDGenerator, so the mask's bits are set in
 * every result; session ids and IDB event ids are that value written in decimal.
 */
package com.zoho.wms.wcp.common.util;

import com.zoho.wms.wcp.common.WCPUIDGenerator;

public class WCPSessionIDGenerator
extends WCPUIDGenerator {


	private static long mask = 5764607523034234880L;


	public WCPSessionIDGenerator()
	{
	}

	public static Long getUniqueId()
	throws Exception
	{
		return (WCPUIDGenerator.getUniqueId() | mask);
	}

	public static String getSid()
	throws Exception
	{
		return Long.toString(getUniqueId().longValue());
	}

	public static String getIDBEventId()
	throws Exception
	{
		return Long.toString(getUniqueId().longValue());
	}
}
