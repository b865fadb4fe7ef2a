/*
 * Chooses the DBDataInterface implementation. The default-implementations flag forces
 * NLPDBDataImpl; otherwise the class named by the DBDATA_CLASS property is created by reflection.
 */
package com.zoho.nlp.datamodel.data;

import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBDataFactory {
	
	private static final Logger LOGGER = Logger.getLogger(DBDataFactory.class.getName());

	public static DBDataInterface getDBDataImpl() {
		try {
			NLPResource nlpResource = NLPResourceManager.getNLPResource();
			// Objects.equals treats a null flag as not TRUE, so only an explicit TRUE skips the
			// property lookup.
			if (Objects.equals(nlpResource.getUseDefaultImplementations(), Boolean.TRUE)) {
				LOGGER.log(Level.SEVERE, "Using NLP Default DBMetaImpl. There is no DBMeta Implementaiton key in properties");
				return new NLPDBDataImpl();
			}
			
			String dbDataClass = getDBDataImplClass();
			// The named class needs an accessible no-arg constructor. A missing property, an
			// unknown class or a failed construction all end in the NLPDBDataImpl fallback.
			if(dbDataClass != null) {
				return (DBDataInterface) Class.forName(dbDataClass).newInstance();
			}
		} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
			LOGGER.log(Level.SEVERE, "Exception occured while getting chunker so using the  NLP Default DBMetaImpl",e);
		}

		return new NLPDBDataImpl();
	}
	
	private static String getDBDataImplClass() {
		return NLPUtil.getPropertyValue("DBDATA_CLASS");
	}

}
