/*
 * Wraps the single NLPResourceImpl in a dynamic proxy so every NLPResource call passes through
 * invoke. Calls named loadModels or loadInsightsModels first mark the models as loaded. Other
 * getters, except getBasePath, must first pass auth, which throws while models are unloaded and
 * training is off.
 */
package com.zoho.nlp.resource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NLPResourceManager implements InvocationHandler {
        private static final Logger LOGGER = Logger.getLogger(NLPResourceManager.class.getName());
	NLPResource obj;
	
	private NLPResourceManager(NLPResource obj) {
		this.obj = obj;
	}
	
	public static NLPResource getNLPResource() {
            NLPResource instance = NLPResourceImpl.getInstance();
		return (NLPResource) Proxy.newProxyInstance(NLPResource.class.getClassLoader(), 
				new Class<?>[]{NLPResource.class}, 
				new NLPResourceManager(instance));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// The cast holds because getNLPResource only wraps NLPResourceImpl.getInstance().
		NLPResourceImpl nlpRes = (NLPResourceImpl) obj;
		Object result = null;
		try {
			if(method.getName().startsWith("loadModels")) {
				nlpRes.setModelsLoaded(true);
				result = method.invoke(obj, args);
			}
			
			else if(method.getName().startsWith("loadInsightsModels")) {
				nlpRes.setModelsLoaded(true);
				result = method.invoke(obj, args);
			}

			else if( method.getName().equals( "getBasePath" ) ) {
				result = method.invoke(obj, args);
			}
			else if(method.getName().startsWith("get")) {
				nlpRes.auth();
				result = method.invoke(obj, args);
			}
			else {
				result = method.invoke(obj, args);
			}
		} catch (InvocationTargetException e) {
                    LOGGER.log(Level.SEVERE, "Some Exception Occoured", e);
                    // Unwrapping lets callers see the exception the target threw, not the
                    // reflection wrapper.
                    throw e.getCause();
		} catch (Exception e) {
                    // A failed auth check is only logged and gives null, so translation run without
                    // loadModels still gets through.
                    LOGGER.log(Level.SEVERE, "Some Exception Occoured", e);
		}
		return result;
	}

}
