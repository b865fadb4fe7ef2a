package com.zoho.nlp.features;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.NLPResourceExceptions;
import com.zoho.nlp.tokenizer.features.ConstantDictionaryHandler;
import com.zoho.nlp.training.TrainNLPModels;
import com.zoho.nlp.training.TrainingResourceLoader;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class can be used to load the resources (such as dictionary, regular expression)
 * that are used in identify the token structure or in identifying the named entities
 * of the training query.
 *
 */
public class TokenizerResourceLoader extends TrainingResourceLoader{

        /**
         * Construct the TokenizerResourceLoader class object which can be used to load the
         * Resources required to identify the structure of each token in the training query and
         * for identifying the named entities by using the training query and its matching entities.
         */
        public TokenizerResourceLoader() {
        }
        
        /**
         * Loads the constant dictionaries only when the training parameters name a
         * tokenizerConstantDictionary entry; without that key the method does nothing and returns.
         */
        protected void loadConstantDictionaries() throws NLPException {

                if(trainingParams.containsKey("tokenizerConstantDictionary")) {
                        
                        // The configured value is resolved against the training directory, so it
                        // may be given relative to that directory.
                        String pathToConstantDictionary = TrainNLPModels.getRelativePath(trainingDir, 
                                getTrainingParam("tokenizerConstantDictionary"));
                        
                        Logger.getLogger(TokenizerResourceLoader.class.getName()).log(Level.INFO,
                              "DateDetectorTrainingNERResourceLoader - Loading Constant Dictionaries. Path - {0}",
                                pathToConstantDictionary);
                        
                        try {
				// The dictionaries are keyed by the current service name and query language from
				// TranslatorsUtil, so both must be set before this runs.
				ConstantDictionaryHandler.loadConstantDictionaries(
					new FileInputStream(new File(pathToConstantDictionary)),
					TranslatorsUtil.getServiceName(),
                                        TranslatorsUtil.getQueryLanguage()
				);
			} catch (IOException ex) {
				// An IOException, including a missing file, is rethrown as an NLPException
				// carrying the constants dictionary error code.
				throw new NLPException(NLPResourceExceptions.CONSTANTS_DICTIONARY_EXCEPTION, ex);
			}
                }
        }

        /**
         * Load all training resources.
         *
         * @throws Exception when resource cannot be loaded.
         */
        @Override
        public void loadTrainingResources() throws Exception {

                // The base training resources are loaded first, since they fill in the training
                // parameters and directory this class reads.
                super.loadTrainingResources();
                loadConstantDictionaries();
        }
}
