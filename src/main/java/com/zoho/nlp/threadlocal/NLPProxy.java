package com.zoho.nlp.threadlocal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NLPProxy implements InvocationHandler{
    
    Object obj = null;
    
    private static Object getNewInstance(Object obj, Class parentClass){
        // The proxy exposes only the methods of parentClass, and every call is routed through
        // invoke on a handler wrapping obj.
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(),new Class[]{parentClass}, new NLPProxy(obj));
    }

    private NLPProxy(Object obj) {
        this.obj =obj;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result=null;
        try {
            
            // Each proxied call opens a fresh thread-local scope. On an exception close is
            // skipped, the error is logged and rethrown, so the next init finds the state
            // open.
            NLPThreadLocal.init();
            result = method.invoke(obj, args);
            NLPThreadLocal.close();

        } catch (Exception ex) {
            Logger.getLogger(NLPProxy.class.getName()).log(Level.SEVERE, "Exception occured while executing " + method.getName(), ex);
            throw (ex instanceof InvocationTargetException && ex.getCause() != null) ? ex.getCause() : ex;
        }
        return result;
    }
}
