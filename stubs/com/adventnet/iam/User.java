// Stand-in for the host's sign-in service class com.adventnet.iam.User (not public): a plain bean
// with the getters this project calls.
package com.adventnet.iam;

public class User
{
	private long zuid;
	private String firstName;
	private String displayName;
	private String emailIds;
	private String primaryEmail;
	private String timezone;
	private String language;
	private String country;

	public long getZUID()
	{
		return zuid;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getEmailIds()
	{
		return emailIds;
	}

	public String getPrimaryEmail()
	{
		return primaryEmail;
	}

	public String getTimezone()
	{
		return timezone;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getCountry()
	{
		return country;
	}
}
