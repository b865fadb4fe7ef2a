/*
 * Empty abstract root of the format hierarchy, serving only as a common type.
 */
package com.zoho.nlp.dataholder.format;

public abstract class Format {

}
