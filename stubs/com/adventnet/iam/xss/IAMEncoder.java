// Stand-in for the host's sign-in/security library class com.adventnet.iam.xss.IAMEncoder
// (not public): HTML escaping. Only the members this project calls.
package com.adventnet.iam.xss;

public class IAMEncoder
{
	/**
	 * Escapes &amp; &lt; &gt; &quot; ' and / for HTML text. Null gives null.
	 */
	public static String encodeHTML(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#x27;"); break;
			case '/': sb.append("&#x2F;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes a value placed inside a quoted HTML attribute. Null gives null.
	 */
	public static String encodeHTMLAttribute(String value)
	{
		return encodeHTML(value);
	}
}
