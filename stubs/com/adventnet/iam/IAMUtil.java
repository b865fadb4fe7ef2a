// Stand-in for the host's sign-in service class com.adventnet.iam.IAMUtil (not public).
// Only the member this project calls.
package com.adventnet.iam;

public class IAMUtil
{
	/**
	 * There is no sign-in service here, so there is no signed-in user: null (callers fall back to
	 * defaults).
	 */
	public static User getCurrentUser()
	{
		return null;
	}
}
