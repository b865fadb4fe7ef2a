/*
 * Runs the OpenNLP chunker over a query's tokens and returns chunk spans with their probabilities
 * attached. In place of real part-of-speech tags it feeds the chunker labels built from
 * named-entity spans. The model is looked up by the index that the language-based provider
 * returns.
 */
package com.zoho.nlp.raz.chunker;

import com.zoho.nlp.chunker.ChunkerProp;
import com.zoho.nlp.chunker.ChunkerUtil;
import com.zoho.nlp.resource.models.ModelHandler;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.chunker.ChunkerME;
import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.util.Span;

//This class returns tokens of chunk along with their labels
public class ChunkerImpl implements Chunker {

    private static final Logger LOGGER = Logger.getLogger(ChunkerImpl.class.getName());

    @Override
    public Span[] chunk(ChunkerProp chunkerProp) {
        // Any exception during model lookup or chunking is logged and not rethrown. That case,
        // like a null prop, ends in an empty array.
        try {
            if (chunkerProp != null) { 
                ChunkerModel chunkerModel = ModelHandler.getChunkerModel().get(ChunkerModelTypeProvider.getChunkerModelType());
                Span[] namedEntities = chunkerProp.getNERTags();
                String[] querySentence = chunkerProp.getTokens();
                // The result holds one NER-derived label per token, such as other, datestart or
                // datecontinue.
                String[] posTags = RAZChunkerUtil.getPOSTagsForChunker(querySentence, namedEntities);
                NLPTracer.startMethodAction("Chunker.chunk", new StringTrace(Arrays.toString(querySentence) + " | " + Arrays.toString(posTags)));
                // probs() reads the probabilities of the last chunkAsSpans call on this instance,
                // so the two calls must stay in this order.
                ChunkerME groupChunker = new ChunkerME(chunkerModel);
                Span[] groupSpans = groupChunker.chunkAsSpans(querySentence, posTags);
                double chunkProbs[] = groupChunker.probs();
                ChunkerUtil.populateSpanWithProb(groupSpans, chunkProbs);
                NLPTracer.endMethodAction("Chunker.chunk", new StringTrace(Arrays.toString(groupSpans)));
                return groupSpans;
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Exception occured", e);
        }
        return new Span[0];
    }
}
