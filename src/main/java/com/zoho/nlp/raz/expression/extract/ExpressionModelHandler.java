package com.zoho.nlp.raz.expression.extract;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.resource.models.FileLoaderProperties;
import com.zoho.nlp.resource.models.LoaderPropertiesUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.TokenNameFinderModel;

public class ExpressionModelHandler {

    private static TokenNameFinderModel expressionNERModel;

    //For logging purpose
    private static final Logger LOGGER = Logger.getLogger(ExpressionModelHandler.class.getName());

    /**
     * Checks whether the model is loaded. If not, it loads the model
     * @param serviceName
     * @param language
     * @throws IOException
     * @throws NLPException 
     */
    public static void loadModels(String serviceName, Language language) throws IOException, NLPException {
        FileLoaderProperties loaderProperties = LoaderPropertiesUtil.getFileLoaderProperties("RAZ_EXPRESSION_MODEL", serviceName, language);
        // The model is loaded at most once per JVM and shared by every service and language, so
        // whichever call loads it first decides which model is used. If loading is disabled, the
        // model stays null.
        if (loaderProperties.isLoadingEnabled() && expressionNERModel == null) {
            String pathToNERModel = loaderProperties.getFilePath();

            LOGGER.log(Level.INFO, "Loading Expression Model...");
            InputStream modelInStream = null;

            // The stream is never closed here.
            modelInStream = new FileInputStream(pathToNERModel);

            expressionNERModel = new TokenNameFinderModel(modelInStream);

            LOGGER.log(Level.INFO, "Expression Model Loaded Successfully");
        }
    }

    /**
     * Checks whether the model is loaded. If not, it loads the model
     * @param serviceName
     * @param language
     * @return
     * @throws IOException
     * @throws NLPException 
     */
    public static TokenNameFinderModel getExpressionModel(String serviceName, Language language) throws IOException, NLPException {
        if (expressionNERModel == null) {
            loadModels(serviceName, language);
        }

        return expressionNERModel;
    }
}
