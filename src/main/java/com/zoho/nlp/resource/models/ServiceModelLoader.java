/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.zoho.nlp.resource.models;

public interface ServiceModelLoader {
}
