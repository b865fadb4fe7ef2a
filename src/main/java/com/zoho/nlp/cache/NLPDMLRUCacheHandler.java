/*
 * Wraps an NLPDMLRUCache in a dynamic proxy that implements NLPDMCache; the static block builds it
 * once and publishes it as defaultLRUStorage. Each interface call on the proxy first runs
 * checkAndRefreshLRU on the wrapped instance and then forwards the call. If the instance cannot be
 * created, the failure is logged and defaultLRUStorage stays null.
 */
package com.zoho.nlp.cache;

import com.zoho.nlp.datamodel.DataModelHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NLPDMLRUCacheHandler implements InvocationHandler
{
	public static NLPDMCache defaultLRUStorage = null;
		
	static
	{
		try
		{
			NLPDMCache instance = NLPDMLRUCache.class.newInstance();
	        defaultLRUStorage = (NLPDMCache)Proxy.newProxyInstance(
	        		NLPDMCache.class.getClassLoader(),
	        		new Class[] { NLPDMCache.class },
	        		new NLPDMLRUCacheHandler(instance) );
		}
		catch (InstantiationException | IllegalAccessException ex) 
		{
			Logger.getLogger(DataModelHandler.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	private final static Logger LOGGER = Logger.getLogger(NLPDMLRUCacheHandler.class.getName());
    private final NLPDMCache originalObj;
	

    public NLPDMLRUCacheHandler( NLPDMCache originalObj )
    {
        this.originalObj = originalObj;
    }
    
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable 
	{
		Object result = null;
		try
		{
			// Any exception is logged and the call returns null instead of propagating. This
			// includes a failed cast and an exception thrown inside the target, which
			// method.invoke wraps.
			NLPDMLRUCache lruImpl = (NLPDMLRUCache)originalObj;
			lruImpl.checkAndRefreshLRU();

			result = method.invoke( originalObj, args );
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "Some Exception Occoured in LRU Proxy",e);
		}
		return result;
	}
}
