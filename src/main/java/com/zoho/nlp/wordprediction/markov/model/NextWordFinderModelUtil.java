package com.zoho.nlp.wordprediction.markov.model;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.sas.container.AppResources;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is used to get the specific path to the model in server through
 * app.Properties.
 */
public class NextWordFinderModelUtil {

    /**
     * Hashmap used to maintain the next word finder model path related to its
     * type.
     */
    private static HashMap<String, String> modelTypeVSPathToModel = null;
    private static final Logger LOGGER = Logger.getLogger(NextWordFinderModelUtil.class.getName());

    /**
     * This method returns the canonical path to the model specified in
     * application property files.
     *
     * @param modelType - The type of the model.
     * @return Returns the path in String format for the given type of model.
     * @throws NLPException
     */
    public static String getPathToNextWordFinderModel(String modelType) throws NLPException {
        // Built once; later changes to the properties are not picked up while the process runs.
        if (modelTypeVSPathToModel == null) {
            String[] appPropertyLabelModelPath = ModelConstants.APPPROPERTY_NFW_MODEL;
            String[] modelTypes = ModelConstants.MODEL_TYPES;
            modelTypeVSPathToModel = new HashMap<>();

            // A length mismatch is only logged, and the loop below still indexes modelTypes by the
            // property array's length. If there are fewer types than properties, this throws
            // ArrayIndexOutOfBoundsException.
            if (appPropertyLabelModelPath.length != modelTypes.length) {
                LOGGER.log(Level.SEVERE, "Model types array and path to all models array are not of the same size. ");
            }

            // The property labels and model types are paired by index, so element 0 of each
            // belongs together, then element 1, and so on.
            for (int i = 0; i < appPropertyLabelModelPath.length; i++) {
                String propName = appPropertyLabelModelPath[i];
                String canonicalPathForModel = getCanonicalPathForAppProp(propName);
                modelTypeVSPathToModel.put(modelTypes[i], canonicalPathForModel);
            }
        }
        // Gives null for a model type that is not listed in MODEL_TYPES.
        return modelTypeVSPathToModel.get(modelType);
    }

    /**
     * This method helps in getting the Canonical path of the property.
     *
     * @param propertyName - It contains the name of the property.
     * @return Returns the canonical path for the particular mentioned property.
     * @throws NLPException
     */
    private static String getCanonicalPathForAppProp(String propertyName) throws NLPException {
        try {
            String pathToWebInf = getCanonicalPathToWEBINFDir();
            // The property value is resolved relative to the parent of the classpath root, not to
            // the working directory.
            File file = new File(pathToWebInf, AppResources.getProperty(propertyName));
            return file.getCanonicalPath();
        } catch (IOException ex) {
            String additionalParam = "App Property Value Path: " + propertyName;
            NLPException nlpEx = new NLPException(NLPResourceExceptions.CANONICALPATH_NOT_FOUND, ex, additionalParam);
            LOGGER.log(Level.SEVERE, null, nlpEx);
            throw nlpEx;
        }
    }

    /**
     * This method provides the canonical path to WEB-INF directory.
     *
     * @return Returns the canonical path to the web-inf directory.
     * @throws NLPException
     */
    private static String getCanonicalPathToWEBINFDir() throws NLPException {
        try {
            // getResource("") returns the classpath root directory, often WEB-INF/classes, so its
            // parent is taken as WEB-INF. The URL is converted through a URI so that escaped
            // characters such as %20 become the real characters of the file path.
            String path = Thread.currentThread().getContextClassLoader().getResource("").toString();
            File serverHome = new File(URI.create(path)).getParentFile();
            return serverHome.getCanonicalPath();
        } catch (IOException ex) {
            String additionalParam = "Path: WEB-INF";
            throw new NLPException(NLPResourceExceptions.CANONICALPATH_NOT_FOUND, ex, additionalParam);
        }
    }
}
