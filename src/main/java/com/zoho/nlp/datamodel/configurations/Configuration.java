/*
 * Marker type for the configuration objects that ConfigurationsHolder stores, made serializable.
 */
package com.zoho.nlp.datamodel.configurations;

import java.io.Serializable;

public interface Configuration extends Serializable
{

}
