/*
 * Holds only a private logger and declares no methods or other state.
 */
package com.zoho.nlp.scalarIdentifier.geo.advDataStructure.model;

import java.util.logging.Logger;

@Deprecated
public class GeoUtil {

        private static final Logger LOGGER = Logger.getLogger(GeoUtil.class.getName());
}
