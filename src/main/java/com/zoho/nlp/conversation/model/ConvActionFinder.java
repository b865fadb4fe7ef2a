/*
 * Attaches conversation actions to the entities of a parsed query. Each entity span is first
 * collapsed into one placeholder token of its type. Those tokens are standardized with the synonym
 * dictionary and tagged by the action-finder NER model, and the action spans are mapped back to
 * placeholder positions. An action that lands on a placeholder is set on that entity, and the
 * action spans and placeholder tokens are stored on the query.
 */
package com.zoho.nlp.conversation.model;

import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.conversation.resources.ConvModelHandler;
import com.zoho.nlp.conversation.resources.ConvUtil;
import com.zoho.nlp.dictionary.DictionaryHandler;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.resource.models.NLPNERModel;
import com.zoho.nlp.translation.translator.util.TranslatorsUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.namefind.RegexNameFinder;
import opennlp.tools.util.Span;

public class ConvActionFinder {
    public static QueryDetails findActions(QueryDetails cqd, Language language) {
        Span[] nerSpans = cqd.getNERTags();
        String[] tokens = cqd.getSentence().getTokensAfterTokenization();
        Map<Integer, QDEntityInfo> nerMap = new HashMap<>();
        Map<Integer, Span> nerModifiedMap = new HashMap<>();
        String[] modifiedTokens = replaceTokensBySpanType(tokens, nerSpans, nerModifiedMap);
        // Keys each entity by the start of its span in the original tokens, matching the spans
        // stored in nerModifiedMap.
        ConvUtil.applyForAllEntities(cqd, (nerSpan,
                entityInfo) -> nerMap.put(nerSpan.getStart(),
                        (QDEntityInfo) entityInfo));
        Span[] actionspans = getActionsAfterStandardization(modifiedTokens, language);
        for (Span span : actionspans) {
            String type = span.getType();
            // Action model types must be Action constant names, because valueOf throws for any
            // other string.
            Action action = Action.valueOf(type);
            // Action starts are positions in modifiedTokens, so only an action that starts on a
            // placeholder reaches an entity.
            if (nerModifiedMap.containsKey(span.getStart())) {
                Span spanToModify = nerModifiedMap.get(span.getStart());
                QDEntityInfo entity = nerMap.get(spanToModify.getStart());
                // The first action found for an entity is kept.
                if (entity != null && entity.getConvAction() == null) {
                    entity.setConvAction(action);
                }
            }
        }
        cqd.setActionFinderNERSpans(actionspans);
        cqd.setTokensForConvActionFinder(modifiedTokens);
        return cqd;
    }

    public static String[] replaceTokensBySpanType(String[] tokens, Span[] nerSpans) {
        return replaceTokensBySpanType(tokens, nerSpans, new HashMap<>());
    }

    /**
     * Spans must be ascending and must not overlap, or subList gets a start past its end and
     * throws. Example: [send, mail, to, John, Doe] with span 3..5 of type PERSON gives [send,
     * mail, to, PERSON] and nerMap {3: that span}.
     */
    public static String[] replaceTokensBySpanType(String[] tokens, Span[] nerSpans, Map<Integer, Span> nerMap) {
        List<String> result = new ArrayList<>();
        List<String> tokenList = ConvUtil.toList(tokens);
        int prevIndex = 0;
        for (Span span : nerSpans) {
            int start = span.getStart();
            if (prevIndex != start)
                result.addAll(tokenList.subList(prevIndex, start));
            result.add(span.getType());
            nerMap.put(result.size() - 1, span);
            prevIndex = span.getEnd();
        }
        if (prevIndex < tokens.length)
            result.addAll(tokenList.subList(prevIndex, tokens.length));
        // Empty tokens are dropped after nerMap is filled, so its keys are positions before this
        // removal.
        result.removeIf(r -> r.isEmpty());
        return result.toArray(new String[result.size()]);
    }

    private static Span[] getNERSpansWithActions(String[] tokens) throws IOException, NLPException {
        // Takes the model map without a language and picks the entry under the action-finder code.
        NLPNERModel nerModel = ConvModelHandler.getConversationNERModel().get(ConvModelType.ACTIONFINDERNER.getConvModelType());
        return nerModel.getNERSpans(tokens);
    }

    public static String[] getStandardizedTokens(String[] tokens, ConversationDictionary dicType, Language language) {
        return getStandardizedTokens(tokens, new HashMap<>(), dicType, language);
    }

    /**
     * With no regex finder for this dictionary and language, or on any exception, the input tokens
     * come back unchanged; an exception is only logged.
     */
    private static String[] getStandardizedTokens(String[] tokens, Map<Integer, Span> stdKeysMap, ConversationDictionary dicType, Language language) {
        try {
            RegexNameFinder templateRegexNameFinder = DictionaryHandler.getRegexNameFinder(dicType, language);
            if (templateRegexNameFinder != null) {
                Span[] templateDictionarySpans = templateRegexNameFinder.find(tokens);
                Span[] stdSpans = TranslatorsUtil.mergeSpans(templateDictionarySpans);
                tokens = replaceTokensBySpanType(tokens, stdSpans, stdKeysMap);
            }
        } catch (Exception e) {
            Logger.getLogger(ConvActionFinder.class.getName()).log(
                    Level.WARNING, "Failed To Standardize", e);
        }
        return tokens;
    }

    public static Span[] getActionsAfterStandardization(String[] tokens, Language language) {
        Span[] actionSpans = new Span[0];
        try {
            Map<Integer, Span> stdKeysMap = new HashMap<>();
            String[] standardTokens = getStandardizedTokens(tokens, stdKeysMap, ConversationDictionary.CONVERSATION_SYNONYM, language);
            actionSpans = getNERSpansWithActions(standardTokens);
            // map every standardized token index back to its span in the original tokens
            int totalTokensModified = 0;
            // Other positions shift by the extra tokens that earlier placeholders swallowed.
            // Example: [a, b, c, d] with b c standardized to one token gives [a, X, d] and
            // stdKeysMap {1: 1..3}; position 1 adds 3-1-1 = 1, so position 2 maps to 3..4, the
            // original d.
            for (int i = 0; i < standardTokens.length; i++) {
                if (stdKeysMap.containsKey(i)) {
                    Span span = stdKeysMap.get(i);
                    totalTokensModified += span.getEnd() - span.getStart() - 1;
                } else
                    stdKeysMap.put(i, new Span(i + totalTokensModified, i + totalTokensModified + 1));
            }
            for (int i = 0; i < actionSpans.length; i++) {
                Span actionSpan = actionSpans[i];
                // The new span covers only the input range of the action's first standardized
                // token.
                Span spanToModify = stdKeysMap.get(actionSpan.getStart());
                actionSpans[i] = new Span(spanToModify.getStart(), spanToModify.getEnd(),
                        actionSpan.getType(), actionSpan.getProb());
            }
        } catch (Exception e) {
            Logger.getLogger(ConvActionFinder.class.getName()).log(
                    Level.WARNING, "Failed To get Actions After Standardization", e);
        }
        return actionSpans;
    }
}
