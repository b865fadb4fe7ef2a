/*
 * Predicts template completions for a query by walking a nondeterministic automaton of states and
 * symbols. The static getTemplates method does the work. It checks the query's first token against
 * the automaton's start nodes, and NDFAUtil turns the tokens into state and symbol pairs. It then
 * follows transitions from pair to pair, narrowing the states allowed at each step, and asks
 * NDFAUtil for templates at the final pair. getCreamyTemplates and getNonCreamyTemplates differ
 * only in whether each step narrows by the pair's symbol. Each result becomes a PredictedWord
 * holding the query, the template and its last token.
 */
package com.zoho.nlp.wordprediction.ndfa;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.util.NLPUtil;
import com.zoho.nlp.wordprediction.QueryCursorPos;
import com.zoho.nlp.wordprediction.datastructure.PredictedWord;
import com.zoho.nlp.wordprediction.datastructure.WordPredictionType;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFAState;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFASymbol;
import com.zoho.nlp.wordprediction.ndfa.datastructure.NDFATransition;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class NDFAWordPredictor {

    /**
     * Asks NDFATransitionLoader for the automaton of the service name and query language that
     * NLPUtil reports.
     */
    public NDFAWordPredictor(String inputFile) throws NLPException, IOException {
        NDFATransitionLoader.getNDFA(NLPUtil.getServiceName(), NLPUtil.getQueryLanguage());
    }

    public PredictedWord[] getPredictedWords(String query, String nodeCatgegory, WordPredictionType wordPredictionType, Integer noOfWords) throws IOException, FileNotFoundException, ClassNotFoundException {
        return new PredictedWord[]{};
    }

    public PredictedWord[] getPredictedWords(String query, String nodeCatgegory, WordPredictionType wordPredictionType, Set<String> boundayEntities, boolean useSupportingTag) throws IOException, FileNotFoundException, ClassNotFoundException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public PredictedWord[] getPredictedWords(String query, String nodeCatgegory, WordPredictionType wordPredictionType, boolean useSupportingTag) throws IOException, FileNotFoundException, ClassNotFoundException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public PredictedWord[] getPredictedWords(String query, String nodeCatgegory, WordPredictionType wordPredictionType, Integer noOfWords, boolean useSupportingTag) throws IOException, FileNotFoundException, ClassNotFoundException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Passes Boolean.FALSE as useSymbolValidation, so between pairs every target state of the
     * merged transitions stays allowed, whatever symbol the query used.
     */
    public static PredictedWord[] getNonCreamyTemplates(String query, String partialEnteredQuery, String ndfaCategory, NDFATransition ndfaTransition, Set<String> ndfaStates, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos) {
        return getTemplates(query, partialEnteredQuery, ndfaCategory, ndfaTransition, ndfaStates, Boolean.FALSE, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, useAllSynonymSymbols, queryCursorPos);
    }

    /**
     * Passes Boolean.TRUE. When a pair has a symbol, the next pair is checked only against the
     * states NDFAUtil.getValidStates returns for that symbol. A pair without a symbol leaves the
     * allowed states unchanged.
     */
    public static PredictedWord[] getCreamyTemplates(String query, String partialEnteredQuery, String ndfaCategory, NDFATransition ndfaTransition, Set<String> ndfaStates, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos) {
        return getTemplates(query, partialEnteredQuery, ndfaCategory, ndfaTransition, ndfaStates, Boolean.TRUE, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, useAllSynonymSymbols, queryCursorPos);
    }

    /**
     * Unions the target sets of every symbol into a new insertion-ordered set, so adding to the
     * result leaves the map untouched. Duplicates collapse only for the same NDFAState object,
     * because NDFAState keeps identity equality.
     */
    public static Set<NDFAState> getAllStates(Map<NDFASymbol, Set<NDFAState>> symbolStateTransMap) {
        Set<NDFAState> ndfaStates = new LinkedHashSet();
        Iterator<Map.Entry<NDFASymbol, Set<NDFAState>>> iterator = symbolStateTransMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<NDFASymbol, Set<NDFAState>> symbolStateEntry = iterator.next();
            ndfaStates.addAll(symbolStateEntry.getValue());
        }
        return ndfaStates;
    }

    /**
     * A first token that fails start-node validation gives an empty array. The order of results
     * follows the order in which NDFAUtil returns templates.
     */
    public static PredictedWord[] getTemplates(String query, String partialEnteredQuery, String ndfaCategory, NDFATransition ndfaTransition, Set<String> ndfaStates, Boolean useSymbolValidation, Map<String, Set<String>> symbolCodeWiseSynonymSymbols, Map<String, Set<String>> stateCodeWiseSynonymStates, Boolean useAllSynonymSymbols, QueryCursorPos queryCursorPos) {
        try {
            String refinedQueryStr[] = query.split(" ");
            // At the first pass this is the transition's own start-node set, not a copy. Later
            // steps only reassign the variable, and the one addAll runs on a fresh set, so the
            // stored start nodes are never changed.
            Set<NDFAState> validStates = ndfaTransition.getNDFAStartNodes();
            String firstState = refinedQueryStr[0];
            StateWrapper stateWrapper = new StateWrapper(firstState);
            NDFAUtil.validateState(stateWrapper, validStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
            Boolean isValidTemplateStart = stateWrapper.isValidState();
            // Only the first refined state is kept as the anchor for later passes.
            firstState = stateWrapper.getRefinedState()[0];
            // getNDFATransitionMap returns a deep copy, so merging target sets below changes only
            // this call's copy and never the held automaton.
            Map<String, Map<NDFASymbol, Set<NDFAState>>> ndfaStateTransMap = ndfaTransition.getNDFATransitionMap();
            List<String> predictedTemplates = new ArrayList();
            if (isValidTemplateStart) {
                StateAndSymbol stateAndSymbols[] = NDFAUtil.getStateAndSymbols(refinedQueryStr, ndfaStates);
                Map<NDFASymbol, Set<NDFAState>> symbolStateTransMap = ndfaStateTransMap.get(firstState);
                Boolean isNGramsUsed = Boolean.FALSE;
                Integer totalStateAndSymbols = stateAndSymbols.length;
                int totalGramsUsed = totalStateAndSymbols;
                // Each pass drops the first m pairs and retries from pair m, stopping at the first
                // pass that yields any template. With three pairs: pass 0 walks pairs 0 to 2 from
                // the start nodes. If nothing is found, pass 1 walks pairs 1 and 2, allowing the
                // first state's targets plus the start nodes. Pass 2 then tries pair 2 alone.
                for (int m = 0; m < stateAndSymbols.length; m++) {
                    // This is reset because the inner loop overwrites the variable. If the first
                    // state has no entry the map is null, getAllStates throws on a later pass, and
                    // the catch turns that into an empty result.
                    symbolStateTransMap = ndfaStateTransMap.get(firstState);
                    if (m > 0) {
                        validStates = getAllStates(symbolStateTransMap);
                        validStates.addAll(ndfaTransition.getNDFAStartNodes());
                    }
                    totalGramsUsed = totalStateAndSymbols - m;
                    for (int i = m; i < stateAndSymbols.length; i++) {
                        StateAndSymbol stateAndSymbol = stateAndSymbols[i];
                        String state = stateAndSymbol.getState();
                        String symbol = stateAndSymbol.getSymbol();
                        StateWrapper tempStateWrapper = new StateWrapper(state);
                        // validateState gets the current allowed states and fills the wrapper's
                        // refined states. Only those refined states are followed; the validity
                        // flag is not read here.
                        NDFAUtil.validateState(tempStateWrapper, validStates, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates);
                        String refinedStates[] = tempStateWrapper.getRefinedState();
                        Map<NDFASymbol, Set<NDFAState>> indvSymbolStateTransMap = new LinkedHashMap();
                        // Merges the outgoing transitions of every refined state by symbol.
                        // NDFASymbol equality uses only the default symbol, so symbols with
                        // different synonym codes share one entry, and their targets are unioned
                        // into the first set seen.
                        for (String refinedState : refinedStates) {
                            Map<NDFASymbol, Set<NDFAState>> tempSymbolStateTransMap = ndfaStateTransMap.get(refinedState);
                            if (tempSymbolStateTransMap != null) {
                                Iterator<Map.Entry<NDFASymbol, Set<NDFAState>>> entryIter = tempSymbolStateTransMap.entrySet().iterator();
                                while (entryIter.hasNext()) {
                                    Map.Entry<NDFASymbol, Set<NDFAState>> tempStateEntry = entryIter.next();
                                    if (indvSymbolStateTransMap.containsKey(tempStateEntry.getKey())) {
                                        indvSymbolStateTransMap.get(tempStateEntry.getKey()).addAll(tempStateEntry.getValue());
                                    } else {
                                        indvSymbolStateTransMap.put(tempStateEntry.getKey(), tempStateEntry.getValue());
                                    }
                                }
                            }
                        }
                        // An empty merge becomes null, and that null is what NDFAUtil receives
                        // when no refined state has transitions.
                        if (indvSymbolStateTransMap.size() > 0) {
                            symbolStateTransMap = indvSymbolStateTransMap;
                        } else {
                            symbolStateTransMap = null;
                        }
                        // Only the last pair produces templates. A null symbol selects the
                        // overload without a symbol argument.
                        if (i == stateAndSymbols.length - 1) {
                            if (symbol == null) {
                                predictedTemplates.addAll(NDFAUtil.getTemplatesForTheTransistion(symbolStateTransMap, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, partialEnteredQuery, useAllSynonymSymbols, queryCursorPos));
                            } else {
                                predictedTemplates.addAll(NDFAUtil.getTemplatesForTheTransistion(symbolStateTransMap, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, symbol, partialEnteredQuery, useAllSynonymSymbols, queryCursorPos));
                            }
                        } else {
                            // Chooses the allowed states for the next pair. With validation off,
                            // all targets are allowed. With it on and a symbol present, only
                            // symbol-matching targets are allowed. Otherwise the current set is
                            // kept.
                            if (Objects.equals(useSymbolValidation, Boolean.FALSE)) {
                                validStates = NDFAUtil.getAllStates(symbolStateTransMap);
                            } else if (symbol != null) {
                                validStates = NDFAUtil.getValidStates(symbolStateTransMap, symbolCodeWiseSynonymSymbols, stateCodeWiseSynonymStates, symbol);
                            }
                        }
                    }
                    // Templates are added only at the inner loop's last step, so any result from
                    // this pass ends the retries.
                    if (predictedTemplates.size() > 0) {
                        break;
                    }
                }
                if (totalStateAndSymbols == stateAndSymbols.length) {
                    isNGramsUsed = Boolean.TRUE;
                }
                List<PredictedWord> predictedWordsList = new ArrayList();
                // NDFAUtil strips the separator from each template, and the template's last
                // space-separated token is stored with it. The score is fixed at 1.0, and the
                // total number of pairs is passed in.
                for (String predictedWord : predictedTemplates) {
                    predictedWord = NDFAUtil.getValueAfterRemovingSeperator(predictedWord);
                    String predictedTokens[] = predictedWord.split(" ");
                    predictedWordsList.add(new PredictedWord(query, predictedWord, totalStateAndSymbols, isNGramsUsed, 1.0, predictedTokens[predictedTokens.length - 1], null));
                }
                return predictedWordsList.toArray(new PredictedWord[predictedWordsList.size()]);
            } else {
                return new PredictedWord[]{};
            }
        } catch (Exception e) {
            return new PredictedWord[]{};
        }
    }

}
