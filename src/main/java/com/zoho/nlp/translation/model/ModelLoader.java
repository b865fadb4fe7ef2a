/*
 * Reads OpenNLP named-entity and chunker models from file paths and returns them, turning a
 * missing file or read error into an NLPException that is logged at SEVERE and then thrown. Both
 * loaders are synchronized on the class, so concurrent loads run one at a time. Each loader closes
 * its input stream whether or not the model was built.
 */
package com.zoho.nlp.translation.model;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.resource.NLPResourceExceptions;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.namefind.TokenNameFinderModel;

public class ModelLoader {

    private static final Logger LOGGER = Logger.getLogger(ModelLoader.class.getName());

    /**
     * Any failure to open or parse the file is rethrown as NLPException with NER_MODEL_NOT_LOADED,
     * keeping the original exception as its cause.
     */
    public synchronized static TokenNameFinderModel loadAndGetNERModel(String pathToNERModel) throws NLPException {

        LOGGER.log(Level.FINER, "ModelLoader - Loading ner model. Path - {0}", pathToNERModel);
        InputStream modelInStream = null;
        TokenNameFinderModel model = null;
        NLPException nlpEx = null;
        try {
            modelInStream = new FileInputStream(pathToNERModel);
            model = new TokenNameFinderModel(modelInStream);
        } catch (FileNotFoundException ex) {
            nlpEx = new NLPException(NLPResourceExceptions.NER_MODEL_NOT_LOADED, ex);
            LOGGER.log(Level.SEVERE, "Unable to find probability model. ", nlpEx);
            throw nlpEx;
        } catch (IOException ex) {
            nlpEx = new NLPException(NLPResourceExceptions.NER_MODEL_NOT_LOADED, ex);
            LOGGER.log(Level.SEVERE, "Error loading token NER model. ", nlpEx);
            throw nlpEx;
        } finally {
            // The stream is null only when the FileInputStream constructor failed, and then there
            // is nothing to close.
            if (modelInStream != null) {
                try {
                    modelInStream.close();
                } catch (IOException ex) {
                    // A close failure is only logged: the model already read is still returned, or
                    // the earlier exception still propagates.
                    nlpEx = new NLPException(NLPResourceExceptions.NLPRESOURCE_EXCEPTION, ex);
                    LOGGER.log(Level.SEVERE, "Unable to close InputStream for probability NER model. ", nlpEx);
                }
            }
        }
        // Reached only after a successful parse, so this INFO line marks a loaded model.
        LOGGER.log(Level.INFO, "NERModel loaded. Path: {0}", pathToNERModel);
        return model;
    }

    public synchronized static ChunkerModel loadAndGetChunkerModel(String pathToChunkerModel) throws NLPException {
        LOGGER.log(Level.FINER, "ModelLoader - Loading chunker model. Path - {0}", pathToChunkerModel);
        // A null path skips loading and returns null instead of throwing, so callers must check
        // the result.
        if (pathToChunkerModel != null) {
            InputStream modelInStream = null;
            ChunkerModel model = null;
            NLPException nlpEx = null;
            try {
                modelInStream = new FileInputStream(pathToChunkerModel);
                model = new ChunkerModel(modelInStream);
            } catch (FileNotFoundException ex) {
                nlpEx = new NLPException(NLPResourceExceptions.CHUNKER_MODEL_NOT_LOADED, ex);
                LOGGER.log(Level.SEVERE, "Unable to load chunker model. ", nlpEx);
                throw nlpEx;
            } catch (IOException ex) {
                nlpEx = new NLPException(NLPResourceExceptions.CHUNKER_MODEL_NOT_LOADED, ex);
                LOGGER.log(Level.SEVERE, "Error loading Chunking model. ", nlpEx);
                throw nlpEx;
            } finally {
                if (modelInStream != null) {
                    try {
                        // Same close handling as the NER loader: a failure here is logged and does
                        // not change the outcome.
                        modelInStream.close();
                    } catch (IOException ex) {
                        nlpEx = new NLPException(NLPResourceExceptions.NLPRESOURCE_EXCEPTION, ex);
                        LOGGER.log(Level.SEVERE, "Unable to close InputStream for Chunker model. ", nlpEx);
                    }
                }
            }
            LOGGER.log(Level.INFO, "ChunkerModel loaded. Path: {0}", pathToChunkerModel);
            return model;
        }
        return null;
    }
}
