/*
 * Kinds of remote database a RemoteDBInterface can report; MYSQL is the only constant.
 */
package com.zoho.nlp.raz.remotedb;

public enum DBType
{
	MYSQL
}
