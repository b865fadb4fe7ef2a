package com.zoho.nlp.matchfinder;

import com.zoho.nlp.resource.NLPResource;
import com.zoho.nlp.resource.NLPResourceManager;
import com.zoho.nlp.util.NLPUtil;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This Factory class will return the Implementation of EntityMatchPopulator
 *
 */
public class EntityMatchPopulatorFactory {

    private static final Logger LOGGER = Logger.getLogger(EntityMatchPopulatorFactory.class.getName());

    /**
     * Below it gives the appropriate EntityMatchPopulator implementation based on
     * the value of ENTITYMATCHPOPULATOR_CLASS key in raz. If not, the default
     * implementation NLPEntityMatchPopulator is returned
     *
     * @return Returns EntityMatchPopulator Implementation
     */
    public static EntityMatchPopulator getEntityMatchPopulator() {
        try {
            NLPResource nlpResource = NLPResourceManager.getNLPResource();
            // The default setting overrides any configured class.
            if (Objects.equals(nlpResource.getUseDefaultImplementations(), Boolean.TRUE)) {
                LOGGER.log(Level.SEVERE, "Using NLP Entity Match Finder. There is no NLP Entity Match Finder Implementaiton key in raz properties");
                return new NLPEntityMatchPopulator();
            }
            String entityMatchPopulatorClass = getEntityMatchPopulatorImplClass();
            if (entityMatchPopulatorClass != null) {
                // The configured class needs a public no-argument constructor and must extend
                // EntityMatchPopulator, otherwise a ClassCastException passes through this method.
                return (EntityMatchPopulator) Class.forName(entityMatchPopulatorClass).newInstance();
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // A missing or non-instantiable class falls back to the default rather than failing.
            LOGGER.log(Level.SEVERE, "Exception occured while getting NLP Entity Match Finder so using the default NLPEntityMatchFinder", e);
        }
        // Also reached when no class is configured.
        return new NLPEntityMatchPopulator();
    }

    private static String getEntityMatchPopulatorImplClass() {
        return NLPUtil.getPropertyValue("ENTITYMATCHPOPULATOR_CLASS");
    }

}
