/*
 * Creates the configured DBMetaInterface implementation by reflection, and returns null whenever
 * the default implementation should be used instead. The class name comes from the DBMETA_CLASS
 * property and is cached in the thread-local store, so later calls on the same thread can skip the
 * property read. Each successful call builds a new instance through the class's no-argument
 * constructor.
 */
package com.zoho.nlp.datamodel.meta;

import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.threadlocal.NLPThreadLocal;
import com.zoho.nlp.util.NLPUtil;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBMetaFactory {

    private static final Logger LOGGER = Logger.getLogger( DBMetaFactory.class.getName() );

    /**
     * Instantiates the DBMeta implementation class configured in the environment.
     * @return DBMetaInterface - instance of the configured class, or null when default implementations are used,
     * no class is configured or instantiation fails
     */
    public static DBMetaInterface getDBMetaImpl () {
        // Any failure, including a class that does not implement DBMetaInterface or has no
        // accessible no-argument constructor, is logged and yields null.
        try {
            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            // Only an explicit TRUE skips the configured class; null or FALSE goes on to the class
            // lookup.
            if ( Objects.equals( nlpResource.getUseDefaultImplementations(), Boolean.TRUE ) ) {
                LOGGER.log( Level.SEVERE, "Using NLP Default DBMetaImpl. There is no DBMeta Implementaiton key in raz properties" );
                return null;
            }

            String dbMetaClass = getDBMetaImplClass();
            if ( dbMetaClass == null ) {
                return null;
            }
            return ( DBMetaInterface ) Class.forName( dbMetaClass ).newInstance();
        } catch ( Exception e ) {
            LOGGER.log( Level.SEVERE, "Exception occured while getting chunker so using the  NLP Default DBMetaImpl", e );
        }
        return null;
    }

    private static String getDBMetaImplClass () {
        String dbMetaImplClass = null;
        try {
            dbMetaImplClass = ( String ) NLPThreadLocal.getAttribute( "DBMETA_CLASS" );
            if ( dbMetaImplClass == null ) {
                dbMetaImplClass = NLPUtil.getPropertyValue( "DBMETA_CLASS" );
                NLPThreadLocal.setAttribute( "DBMETA_CLASS", dbMetaImplClass );
            }
        } catch ( Exception e ) {
            LOGGER.log( Level.SEVERE, "Exception occurred while fetching NLPCoreImpl Class with thread local usage", e );
            try {
                dbMetaImplClass = NLPUtil.getPropertyValue( "DBMETA_CLASS" );
            } catch ( Exception ex ) {
                LOGGER.log( Level.SEVERE, "Exception occurred while fetching NLPCoreImpl Class", ex );
            }
        }
        return dbMetaImplClass;
    }

}
