/*
 * Picks the best category for a tokenized query from a given categorizer model. It wraps the
 * OpenNLP categorizer with trace entries around the call and logs every category score at fine
 * level.
 */
package com.zoho.nlp.doccat;

import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.doccat.DoccatModel;
import opennlp.tools.doccat.DocumentCategorizerME;

public class DocumentCategorizer
{
    public static final Logger LOGGER=Logger.getLogger(DocumentCategorizer.class.getName());

    /**
     * Returns the domain of the query.
     */
    public String categorize(DoccatModel docCatModel,String tokens[])
    {
        NLPTracer.startMethodAction("DocumentCategorizer.categorize",new StringTrace(Arrays.toString(tokens)));
        // A new categorizer is built from the passed model on each call, so no state is kept
        // between calls; the highest-scoring outcome becomes the returned category.
        DocumentCategorizerME docCategorizer=new DocumentCategorizerME(docCatModel);
        double[] outcomes = docCategorizer.categorize(tokens);
        LOGGER.log(Level.FINE,"DomainCat. Outcomes: {0}",docCategorizer.getAllResults(outcomes));
        String category=docCategorizer.getBestCategory(outcomes);
        NLPTracer.endMethodAction("DocumentCategorizer.categorize",new StringTrace(category));
        return category;
    }
}
