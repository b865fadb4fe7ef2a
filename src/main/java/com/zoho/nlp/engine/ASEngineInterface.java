/*
 * Declares no members, so it only serves as a marker type.
 */
package com.zoho.nlp.engine;

public interface ASEngineInterface
{

}
