/*
 * Empty base type for database-specific settings passed to data handler methods.
 */
package com.zoho.nlp.computationengine.datahandler;

public abstract class DBProperties {

}
