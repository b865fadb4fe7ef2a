/*
 * Empty base type that the in-memory data handler family extends.
 */
package com.zoho.nlp.computationengine.datahandler;

public abstract class DataHandler {

}
