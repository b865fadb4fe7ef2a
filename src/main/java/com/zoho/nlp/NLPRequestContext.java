package com.zoho.nlp;

import com.zoho.nlp.threadlocal.NLPThreadLocal;

/**
 * Abstract class for getting context between core and service
 */

public abstract class NLPRequestContext {

	/**
	 * Returns null when nothing is stored under the request context key for this thread.
	 */
	public Object getNLPRequestContext()
	{
		return NLPThreadLocal.getAttribute("NLP_THREADLOCAL_REQUEST_CONTEXT");
	}
}
