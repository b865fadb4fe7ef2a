package com.zoho.nlp.raz.training.resources;

import java.util.Map;

/**
 * This class is an interface to be implemented by the user for providing the
 * training data directory for the specific training.
 */
public interface RAZTrainerTypeProvider {

	/**
	 * Returns trainer type names mapped to training data directory paths.
	 */
	Map<String, String> getTrainerTypes();

}
