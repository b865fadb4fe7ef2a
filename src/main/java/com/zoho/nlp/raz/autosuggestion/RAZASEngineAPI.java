/*
 * Plugs RAZ-specific factories into the autosuggestion engine by implementing ASEngineAPI, so the
 * engine gets its Markov model factory and JSON handler factory from here.
 */
package com.zoho.nlp.raz.autosuggestion;

import com.zoho.nlp.autosuggestion.ASEngineAPI;
import com.zoho.nlp.autosuggestion.jsonhanlder.ASJSONHandlerFactory;
import com.zoho.nlp.phrasepredictor.markov.MarkovModelFactory;
import com.zoho.nlp.raz.autosuggestion.jsonhanlder.RAZASJSONHandlerFactory;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.markov.RAZMarkovModelFactory;

public class RAZASEngineAPI implements ASEngineAPI{

    @Override
    public MarkovModelFactory getMarkovModelFactory() {
        // Each call builds a new factory, so no instance is shared between callers.
        return new RAZMarkovModelFactory();
    }

    @Override
    public ASJSONHandlerFactory getASJSONHandlerFactory() {
        return new RAZASJSONHandlerFactory();
    }

}
