/*
 * Decides whether an utterance is a follow-up and whether it is chit-chat, using two
 * document-categorizer models from ConvModelHandler. Tokens are standardized through conversation
 * dictionaries before they are categorized. The chit-chat path also lowercases tokens, joins
 * contractions, replaces task entities with their types and stems. Each answer is cached in a
 * nullable Boolean after it is first computed, and every categorization overwrites the shared
 * probability field, so getProbability reports the latest call.
 */
package com.zoho.nlp.conversation.model;

import com.zoho.nlp.conversation.chitchat.ChitChatAPI;
import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.resources.ConvModelHandler;
import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.util.NLPUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;

import opennlp.tools.doccat.DoccatModel;
import opennlp.tools.doccat.DocumentCategorizer;
import opennlp.tools.doccat.DocumentCategorizerME;
import opennlp.tools.util.Span;

public class ConvTypeFinder {

    private String [] tokens;
    private Span [] spans;
    private OngoingChat chat;
    private double probability;
    /**
     * null means the answer is not yet computed.
     */
    private Boolean isChitChat;
    private Boolean isNonFollowup;
    private Language language;


    public ConvTypeFinder() {
        this.language = Language.ENGLISH;
    }

    public ConvTypeFinder(String[] tokens, Span[] spans,Language language) {
        this.tokens = tokens;
        this.spans = spans;
        this.language = language;
    }

    public ConvTypeFinder(String[] tokens, Language language) {
        this.tokens = tokens;
        this.language = language;
    }

    public OngoingChat getOngoingChat() {
        return chat;
    }

    public String [] getTokens() {
        return tokens;
    }

    public Span [] getSpans() {
        return spans;
    }

    public double getProbability() {
        return probability;
    }

    public enum InputType{
        FOLLOW_UP,NON_FOLLOW_UP
    }

    public boolean isNonFollowUp() {
        if (isNonFollowup == null) {
            // Spans come only from the three-argument constructor; without them this throws
            // NullPointerException.
            Objects.requireNonNull(spans);
            String[] nerModifiedTokens = ConvActionFinder.replaceTokensBySpanType(tokens, spans);
            return isNonFollowUp(nerModifiedTokens);
        } else {
            return isNonFollowup;
        }
    }

    public boolean isNonFollowUp(String[] nerModifiedTokens) {
        ConvTypeFinder.InputType type = getInputType(nerModifiedTokens,language);
        // Always recomputes and overwrites the cached answer; a null type is stored as false.
        isNonFollowup = type != null ? type.equals(InputType.NON_FOLLOW_UP) : false;
        return isNonFollowup;
    }

    public boolean isChitChat() throws NLPException {
        if (isChitChat == null) {
            Objects.requireNonNull(tokens);
            OngoingChat type = getChitChat(tokens,language);
            // The matched chat is kept so that getOngoingChat can return it.
            if (type != null) {
                isChitChat = true;
                chat = type;
            } else {
                isChitChat = false;
            }
        }
        return isChitChat;
    }

    private static final Logger LOGGER = Logger.getLogger(ConvTypeFinder.class.getName());

    public InputType getInputType(String [] docWords, Language language) {
        Objects.requireNonNull(docWords);
        InputType type = null;
        try {
            docWords = ConvActionFinder.getStandardizedTokens(docWords, ConversationDictionary.CONVERSATION_SYNONYM,language);
            // Uses entry 0 of the language-independent model list with a 0.3 threshold. The
            // category must be named FOLLOW_UP or NON_FOLLOW_UP, because valueOf throws for other
            // names and only IOException and NLPException are caught here.
            String bestCategory = getBestCategory(docWords,ConvModelHandler.getConvDoccatModels().get(0), 0.3);
            type = bestCategory != null ? InputType.valueOf(bestCategory) : type;
        } catch (IOException | NLPException e) {
            LOGGER.log(Level.WARNING, "Failed to get input type", e);
        }
        return type;
    }

    public OngoingChat getChitChat(String [] docWords, Language language) {
        Objects.requireNonNull(docWords);
        docWords = Arrays.stream(docWords).map(tkn -> tkn.length()>1 && FeatureGeneratorUtil.isUpperCase(tkn) ? tkn : tkn.toLowerCase()).toArray(String[]::new);
        OngoingChat type = null;
        try {
            for (int i = 0; i < docWords.length; i++) {
                // Joins an apostrophe token onto the previous token and blanks its slot, so [i,
                // 'm] becomes [i'm, ""]; a trailing period is then stripped, so today. becomes
                // today.
                if ( i > 0 && docWords[i].startsWith("'")) {
                    docWords[i-1] = new StringBuilder().append(docWords[i-1]).append(docWords[i]).toString();
                    docWords[i] = "";
                }
                if (docWords[i].endsWith(".")) {
                    docWords[i] = docWords[i].substring(0, docWords[i].length() - 1);
                }
            }
            docWords = ConvActionFinder.getStandardizedTokens(docWords, ConversationDictionary.CONVERSATION_CHITCHAT_SYNONYM, language);
            Span[] taskEntities = ConvTaskEntitiesExtractor.getTaskEntities(docWords, language);
            String[] refinedDocWords = ConvActionFinder.replaceTokensBySpanType(docWords, taskEntities);
            // updateGerund appends a space to VBG tokens before stemming, and the trim that
            // follows removes it again.
            refinedDocWords = NLPUtil.stemTokens(FeatureGeneratorUtil.updateGerund(refinedDocWords), Boolean.FALSE);
            refinedDocWords = Arrays.stream(refinedDocWords).map(s -> s.trim()).toArray(String[]::new);
            // Entry 1 of the language-specific list is the chit-chat categorizer; the probability
            // it sets is passed to getChat and stored on the chat.
            String bestCategory = getBestCategory(refinedDocWords, ConvModelHandler.getConvDoccatModels(language).get(1), 0.3);
            type = bestCategory != null ? ChitChatAPI.getChat(bestCategory, probability, language) : type;
            if (type != null) {
                type.setChatTokens(docWords);
                type.setEntities(taskEntities);
                type.setProbability(probability);
            }
        } catch (IOException | NLPException e) {
            LOGGER.log(Level.WARNING, "Failed to get Greeting type", e);
        }
        return type;
    }

    /**
     * Returns the best label only when the top score is strictly above minProb. Example: scores
     * [0.2, 0.5, 0.3] sort to [0.2, 0.3, 0.5], probability becomes 0.5, and 0.5 > 0.3 returns the
     * label; a top score of exactly 0.3 returns null.
     */
    private String getBestCategory(String [] docWords, DoccatModel doccatModel, Double minProb) {
        DocumentCategorizer doccat = new DocumentCategorizerME(doccatModel);
        double[] aProbs = doccat.categorize(docWords);
        String bestCategory = doccat.getBestCategory(aProbs);
        // The best category is read before sorting, because the sort breaks the link between
        // scores and category indices.
        Arrays.sort(aProbs);
        Set<Double> probsSet = DoubleStream.of(aProbs).boxed().collect(Collectors.toSet());
        double bestCategoryDifference = (aProbs != null && aProbs.length>1) ? aProbs[aProbs.length-1] - aProbs[aProbs.length-2] : 0;
        probability = (aProbs != null && aProbs.length>0) ? aProbs[aProbs.length-1] : 0;
        boolean trueMatch = probability > minProb;
        return trueMatch ? bestCategory : null;
    }

}
