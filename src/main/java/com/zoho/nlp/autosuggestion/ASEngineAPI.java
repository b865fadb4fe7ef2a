package com.zoho.nlp.autosuggestion;

import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerFactory;
import com.zoho.nlp.phrasepredictor.markov.MarkovModelFactory;

/**
 * An interface for providing an entry point for each languages. Make sure to use an API of a particular language version.
 * Ex: English Api for autosuggestion.
 */
public interface ASEngineAPI {
    /**
     * Each implementation supplies the Markov model factory that this language's phrase prediction
     * uses.
     */
    MarkovModelFactory getMarkovModelFactory();

    ASJSONHandlerFactory getASJSONHandlerFactory();
}
