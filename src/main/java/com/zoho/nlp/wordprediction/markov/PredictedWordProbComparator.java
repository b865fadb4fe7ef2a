/*
 * Orders predicted words by descending probability, so sorting a list puts the most likely word
 * first, as the trainer does before storing each phrase's predictions.
 */
package com.zoho.nlp.wordprediction.markov;

import com.zoho.nlp.wordprediction.markov.datastructure.PredictedWordWithProb;

import java.util.Comparator;

public class PredictedWordProbComparator implements Comparator<PredictedWordWithProb>
{
    
    @Override
    public int compare(PredictedWordWithProb predictedWordProbability1, PredictedWordWithProb predictedWordProbability2)
    {
        
        // A higher probability sorts earlier. Equal values return 0, and since Collections.sort is
        // stable, tied words keep their original order.
        if (predictedWordProbability1.getProbability() > predictedWordProbability2.getProbability())
            return -1;
        else if (predictedWordProbability1.getProbability() < predictedWordProbability2.getProbability())
            return 1;
        else
            return 0;
        
    }
    
}
