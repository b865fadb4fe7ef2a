/*
 * Extends the request context with one abstract method returning constant dictionary type names.
 */
package com.zoho.nlp.datamodel.dict.constant;

import com.zoho.nlp.NLPRequestContext;

public abstract class NLPDictConstant extends NLPRequestContext
{ 
    public abstract String[] getConstantDictTypes();
}
