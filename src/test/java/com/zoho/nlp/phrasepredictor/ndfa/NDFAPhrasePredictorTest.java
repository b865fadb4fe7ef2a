/*
 * Builds a small automaton in which measurefunction moves to measure on an empty symbol and
 * measure moves to dimension on each of 100 symbols. It installs that automaton, along with a
 * default configuration, into two static caches reached by reflection. It then asks the predictor
 * for the word before measure. Both cache entries are removed in finally, so other tests see the
 * caches as they were.
 */
package com.zoho.nlp.phrasepredictor.ndfa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.phrasepredictor.ASApproach;
import com.zoho.nlp.phrasepredictor.PhrasePredictorUtil;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.RAZPhrasePredictorConfigurations;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa.RAZNDFAPhrasePredictor;
import com.zoho.nlp.raz.autosuggestion.phrasepredictor.ndfa.RAZNDFAPhrasePredictorConstants;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;
import com.zoho.nlp.wordprediction.ndfa.NDFATransitionLoader;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAHolder;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAState;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFASymbol;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFATransition;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Previous-phrase prediction over an automaton put straight into the loaders' caches under the key
 * of a request without a service; the entries are removed afterwards.
 */
public class NDFAPhrasePredictorTest
{
	@Test
	public void prevPhrasesKeptOnAutomatonOfMoreThanHundredTransitions() throws Exception
	{
		Map<NDFASymbol, Set<NDFAState>> fromMeasure = new LinkedHashMap<>();
		// One hundred edges out of measure plus the one out of measurefunction make 101
		// transitions, the size the test name targets.
		for (int i = 0; i < 100; i++)
		{
			fromMeasure.put(new NDFASymbol("w" + i), Set.of(new NDFAState("dimension")));
		}
		Map<String, Map<NDFASymbol, Set<NDFAState>>> transitions = new LinkedHashMap<>();
		transitions.put("measurefunction", Map.of(new NDFASymbol(""), Set.of(new NDFAState("measure"))));
		transitions.put("measure", fromMeasure);
		Map<String, NDFATransition> automata = new LinkedHashMap<>();
		// The same transition map is registered under every possible start state, so whichever
		// start state is chosen finds this automaton.
		for (String startState : RAZNDFAPhrasePredictorConstants.POSSIBLE_NDFA_START_STATES)
		{
			NDFATransition automaton = new NDFATransition(startState, transitions);
			// measurefunction is the only start node and reaches measure, so it is the expected
			// previous word for measure.
			automaton.setNDFAStartNodes(Set.of(new NDFAState("measurefunction")));
			automata.put(startState, automaton);
		}
		NDFAHolder holder = new NDFAHolder();
		holder.setNDFATransitionMap(automata);

		// No service is set in this test, so the key combines the current service name with
		// English; both caches are filled under it.
		String key = NLPUtil.getModelKey(NLPUtil.getServiceName(), Language.ENGLISH);
		Map<String, Object> configurations = cache(PhrasePredictorUtil.class, "KEY_VS_CONFIGURATIONS");
		Map<String, Object> holders = cache(NDFATransitionLoader.class, "languageVsNDFAHolderMap");
		configurations.put(key, new RAZPhrasePredictorConfigurations());
		holders.put(key, holder);
		try
		{
			PredictedWord[] predicted = new RAZNDFAPhrasePredictor().getPredictedPhrases(ASApproach.CREAMY_APPROACH, null, "measure", "",
					WordPredictionType.PREV_WORD_PREDICTION, true, PhrasePredictorUtil.getStatesSet(), Boolean.FALSE, null);
			assertNotNull(predicted);
			// Only the first prediction is checked, not how many were returned.
			assertEquals("measurefunction", predicted[0].getPredictedWord());
		}
		finally
		{
			configurations.remove(key);
			holders.remove(key);
		}
	}

	/**
	 * Reads a static map field by name; get(null) works only for static fields, and the cast
	 * treats the values as plain Object.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> cache(Class<?> owner, String name) throws ReflectiveOperationException
	{
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return (Map<String, Object>) field.get(null);
	}
}
