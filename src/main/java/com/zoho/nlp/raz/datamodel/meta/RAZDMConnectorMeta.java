/*
 * Abstract subtype of NLPDMConnectorMeta that adds no members of its own.
 */
package com.zoho.nlp.raz.datamodel.meta;

import com.zoho.nlp.datamodel.meta.NLPDMConnectorMeta;

public abstract class RAZDMConnectorMeta<T> extends NLPDMConnectorMeta<T> 
{

}
