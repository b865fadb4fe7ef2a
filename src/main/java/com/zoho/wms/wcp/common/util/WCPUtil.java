/*
 * Small static helpers: a blank-string check, serving-mode validation, a long parse with a
 * fallback, and string-keyed locks held in one LockManager shared by all callers.
 */
package com.zoho.wms.wcp.common.util;

import java.util.logging.Logger;

public class WCPUtil
{

	private static Logger logger = Logger.getLogger(WCPUtil.class.getName());
	private static LockManager objLock = new LockManager();

	public WCPUtil()
	{
	}

	public static boolean isNull(String data)
	{
		// Treats null, whitespace-only text and the text null (after trimming, case-sensitive) as
		// empty.
		return data == null || data.trim().equals("") || data.trim().equals("null");
	}


	public static boolean isValidServingMode(String servingMode)
	{
		// A null mode throws NullPointerException; the comparison ignores case.
		return servingMode.equalsIgnoreCase("ro") || servingMode.equalsIgnoreCase("rw");
	}

	public static Object getObjLock(String key)
	{
		return objLock.lock(key);
	}

	public static void releaseObjLock(String key)
	{
		objLock.release(key);
	}

	public static long parseLong(String longValue, long defaultValue) {
		try {
			if (longValue == null)
				return defaultValue;
			// Input with surrounding spaces also fails to parse and returns the default.
			return Long.parseLong(longValue);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
