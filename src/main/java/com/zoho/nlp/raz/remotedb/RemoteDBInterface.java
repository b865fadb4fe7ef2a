/*
 * Supplies a remote database's URL, user name, password and DBType.
 */
package com.zoho.nlp.raz.remotedb;

public interface RemoteDBInterface
{
	public String getDBUrl();
	public String getDBUserName();
	public String getPassword();
	public DBType getDBType();
}
