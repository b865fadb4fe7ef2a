// Stand-in for the host container's class com.zoho.sas.container.AppResources (not public): the
// application's properties. Here they are the JVM system properties (-Dkey=value).
package com.zoho.sas.container;

public class AppResources
{
	/**
	 * The application property of that name, or null when it is not set.
	 */
	public static String getProperty(String key)
	{
		return key == null ? null : System.getProperty(key);
	}
}
