/*
 * Translates a parsed sentence for RAZ. The sentence and its NER and chunk spans are wrapped in a
 * SentenceDetailsHolder, and a language-specific DirectTranslator is fetched from
 * TranslatorFactory. That translator handles each NER span whose type is not a column or criteria
 * entity, and each translated token is written back into the holder. After the loop, the sentence
 * is rebuilt from its user query for the language. When there is no translator, or it reports that
 * translation is impossible, the holder comes back with its sentence not rebuilt.
 */
package com.zoho.nlp.raz.machinetranslation;

import com.zoho.nlp.exception.NLPException;
import com.zoho.nlp.machinetranslation.core.MachineTranslationInterface;
import com.zoho.nlp.machinetranslation.core.SentenceDetailsHolder;
import com.zoho.nlp.machinetranslation.core.SentenceHolderModifier;
import com.zoho.nlp.machinetranslation.exception.MachineTranslationException;
import com.zoho.nlp.machinetranslation.helper.MachineTranslationUtil;
import com.zoho.nlp.machinetranslation.langdetect.Language;
import com.zoho.nlp.querydetails.Sentence;
import com.zoho.nlp.querydetails.SentenceBuilder;
import com.zoho.nlp.trace.NLPTracer;
import com.zoho.nlp.trace.StringTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class RAZMachineTranslationEngine implements MachineTranslationInterface {

    private static final Logger LOGGER = Logger.getLogger(RAZMachineTranslationEngine.class.getName());

    @Override
    public SentenceDetailsHolder translateSentenceDetails(Sentence sentence, Span[] nerSpans, Span[] chunkSpans, Language language) {
        SentenceDetailsHolder holder = new SentenceDetailsHolder(sentence, nerSpans, chunkSpans);
        SentenceDetailsHolder modifiedHolder;
        try {
            modifiedHolder = getTranslatedSentenceDetailsHolder(holder, language);
        } catch (NLPException ex) {
            // On NLPException the same holder object is returned, so any replacements made before
            // the failure remain in it.
            LOGGER.log(Level.SEVERE, MachineTranslationException.CORE_TRANSLATION.getLogMessage(), ex);
            modifiedHolder = holder;
        }

        return modifiedHolder;
    }

    private SentenceDetailsHolder getTranslatedSentenceDetailsHolder(SentenceDetailsHolder holder, Language language) throws NLPException {
        String methodID = RAZMachineTranslationEngine.class.getName() + ".getTranslatedSentenceDetailsHolder";
        // This working copy of the NER spans is passed, with the index i, to
        // updateSentenceHoldertWithReplaceableToken; the loop re-reads its size on every pass, so
        // it follows any change that call makes to the list's length.
        ArrayList<Span> nerSpanList = new ArrayList<>();
        nerSpanList.addAll(Arrays.asList(holder.getNerSpanArr()));

        // These tokens come from the standardized query and are used only to create the translator
        // and for tracing; the token text of each span is taken from the user query below.
        String[] tokens = MachineTranslationUtil.splitByWhiteSpace(holder.getSentence().getQueryFromStandardizedTokens());
        // The factory returns null for languages other than English, Spanish and French; the
        // holder is then returned untranslated.
        DirectTranslator tr = TranslatorFactory.getInstanceForDirectTranslator(language, holder.getNerSpanArr(), tokens);
        NLPTracer.startMethodAction(methodID, new StringTrace("Input tokens: " + Arrays.toString(tokens)));
        // For English, TranslatorFactory returns a DefaultTranslator, which reports false, so
        // English sentences skip both the loop and the rebuild.
        if (tr != null && tr.isTranslationPossible()) {
            for (int i = 0; i < nerSpanList.size(); i++) {
                Span span = nerSpanList.get(i);
                String spanType = span.getType();
                // Spans of type measure, dimension, criteria, criteriaKey, topbottom, datecriteria
                // or numericcriteria are left untouched; every other span type is offered to the
                // translator.
                boolean isColumnEntity = spanType.equals("measure") || spanType.equals("dimension") || spanType.equals("criteria") || spanType.equals("criteriaKey");
                boolean isCriteriaEntity = spanType.equals("topbottom") || spanType.equals("datecriteria") || spanType.equals("numericcriteria");
                if (!isColumnEntity && !isCriteriaEntity) {
                    // The sentence is re-read from the holder on every pass, so the token is taken
                    // from the holder's current user query split on whitespace.
                    String spanToken = MachineTranslationUtil.getTokenVal(span, MachineTranslationUtil.splitByWhiteSpace(holder.getSentence().getUserQuery()));
                    String matchedToken = tr.translate(spanToken, span);
                    // A null result leaves the span and sentence unchanged; only a warning and a
                    // trace are recorded.
                    if (matchedToken == null) {
                        Logger.getLogger(RAZMachineTranslationEngine.class.getName()).log(Level.WARNING, "Specified token not translated: {0}", new String[]{spanToken});
                        NLPTracer.addMessageAction(methodID, new StringTrace("Input Token: " + spanToken + " , Output Token: " + matchedToken));
                    } else {
                        // The translation is trimmed and lowercased before it replaces the span's
                        // token.
                        matchedToken = matchedToken.trim().toLowerCase();
                        NLPTracer.addMessageAction(methodID, new StringTrace("Input Token: " + spanToken + " , Output Token: " + matchedToken));
                        SentenceHolderModifier.updateSentenceHoldertWithReplaceableToken(nerSpanList, i, matchedToken, holder);
                    }
                }
            }
            // The rebuild runs once, after all replacements, and uses only the user query and
            // language through SentenceBuilder.
            holder.setSentence(getModifiedSentenceObj(holder.getSentence(), language));
        }
        NLPTracer.endMethodAction(methodID, new StringTrace("Output tokens: " + Arrays.toString(holder.getSentence().getUserTokens())));
        return holder;
    }

    private Sentence getModifiedSentenceObj(Sentence sentenceObj, Language language) {
        return new SentenceBuilder(language).withUserQuery(sentenceObj.getUserQuery()).build();
    }

}
