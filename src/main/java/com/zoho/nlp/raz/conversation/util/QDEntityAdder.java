/*
 * Inserts entity tokens into the tokenized sentence of a QueryDetails and records a NER span over
 * them, shifting existing NER spans that start at or after the insertion point. An instance keeps
 * a running insertion index: each addSpan or addSpans call inserts there and then moves the index
 * to the end of what it inserted, so successive calls append in order. The static add edits the
 * token and span lists, runs a QDModifier with Action.ADD, sorts the spans by start and writes
 * both arrays back.
 */
package com.zoho.nlp.raz.conversation.util;

import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class QDEntityAdder {

    QueryDetails queryDetails;
    /**
     * Token position for the next insertion, advanced after each successful insert.
     */
    int indexToAdd;

    public QDEntityAdder(QueryDetails queryDetails, int indexToAdd) {
        this.queryDetails = queryDetails;
        this.indexToAdd = indexToAdd;
    }

    public QueryDetails getQueryDetails() {
        return queryDetails;
    }

    public void setQueryDetails(QueryDetails queryDetails) {
        this.queryDetails = queryDetails;
    }

    public int getIndexToAdd() {
        return indexToAdd;
    }

    public void setIndexToAdd(int indexToAdd) {
        this.indexToAdd = indexToAdd;
    }

    /**
     * Add the given spans to query details. It adds the spans to the given index
     *
     * @return index till which query details has been modified
     */
    public int addSpans(Span[] spans, String[][] tokens, java.util.function.Consumer<Span[]> spansSetter) {
        int i = 0;
        if (spans != null && tokens != null) {
            // tokens needs one row per span: span i is inserted with tokens[i], and the index
            // moves to the end of the returned span so the next span follows it.
            Span fSpans[] = new Span[spans.length];
            for (Span fSpan : spans) {
                fSpan = addSpan(queryDetails, fSpan, tokens[i], indexToAdd);
                indexToAdd = fSpan.getEnd();
                fSpans[i++] = fSpan;
            }
            // The setter receives the spans re-based to their new positions, not the input spans.
            if (spansSetter != null) {
                spansSetter.accept(fSpans);
            }
        }

        return indexToAdd;
    }

    /**
     * Add the given span to query details
     *
     * @return index till which query details has been modified
     */
    public int addSpan(Span span, String[] tokens, java.util.function.Consumer<Span> spanSetter) {
        // When span or tokens is null, or tokens is empty, nothing is inserted and the index stays
        // where it was.
        if (span != null && tokens != null && tokens.length > 0) {
            span = addSpan(queryDetails, span, tokens, getIndexToAdd());
            if (spanSetter != null) {
                spanSetter.accept(span);
            }
            indexToAdd = span.getEnd();
        }
        return indexToAdd;
    }

    public static Span addSpan(QueryDetails qd, Span span, String[] tokens, int indexToAppend) {
        int tokenLen = tokens.length;
        String orgTokens[] = qd.getSentence().getTokensAfterTokenization();
        int qdTokLen = orgTokens != null ? orgTokens.length : 0;
        // An index past the end of the sentence is clamped, e.g. 10 with 4 tokens becomes 4, so
        // the tokens are appended at the end.
        indexToAppend = indexToAppend > qdTokLen ? qdTokLen : indexToAppend;
        int start = indexToAppend;
        int end = start + tokenLen;
        Span spans[] = {span};
        add(qd, spans, tokens, indexToAppend);
        // The returned span covers the inserted tokens, e.g. start 4 with 2 tokens gives (4,6),
        // and keeps the input's type and probability.
        return new Span(start, end, span.getType(), span.getProb());
    }

    public static QueryDetails add(QueryDetails qd, Span spans[], String[] tokens, int indexToAppend) {
        try {
            List<String> tokensToAppend = RAZConvUtil.toList(tokens);
            int totTokens = tokensToAppend.size();
            List<String> resultTokenList = RAZConvUtil.toList(qd.getSentence().getTokensAfterTokenization());
            List<Span> resultSpanList = RAZConvUtil.toList(qd.getNERTags());
            // Each span inserts the same tokens again, right after the previous insertion.
            // Example: tokens [a,b,c] with NER span (1,2), inserting [x,y] at 1, gives
            // [a,x,y,b,c], shifts the old span to (3,4) and adds (1,3).
            for (Span span : spans) {
                resultTokenList.addAll(indexToAppend, tokensToAppend);
                QDModifier qDModifier = new QDModifier(qd, Action.ADD, indexToAppend, totTokens);
                qDModifier.modifyQueryDetails();
                resultSpanList = addNERSpan(resultSpanList, span, indexToAppend, indexToAppend + totTokens);
                indexToAppend = indexToAppend + totTokens;
            }
            // Shifted spans keep their list positions and new spans go on the end, so sorting by
            // start puts them back in order.
            Collections.sort(resultSpanList, (a, b) -> a.getStart() - b.getStart());
            Span[] spanArr = new Span[resultSpanList.size()];
            String[] tokenArr = new String[resultTokenList.size()];
            qd.setNERTags(resultSpanList.toArray(spanArr));
            Sentence sentence = qd.getSentence();
            sentence.setTokensAfterTokenization(resultTokenList.toArray(tokenArr));
        } catch (Exception e) {
            Logger.getLogger(QDEntityAdder.class.getName()).log(Level.WARNING, null, e);
        }
        return qd;
    }

    private static List<Span> addNERSpan(List<Span> resultSpanList, Span spanToAppend, int start, int end) {
        int totSpans = resultSpanList.size();
        int tokensToBeAdded = end - start;
        for (int i = 0; i < totSpans; i++) {
            Span modifiedSpan = modifySpanRangeAfterAdd(resultSpanList.get(i), start, tokensToBeAdded);
            resultSpanList.set(i, modifiedSpan);
        }

        // The new span is built from the type alone, so the probability of the input span is not
        // carried over.
        resultSpanList.add(totSpans, new Span(start, end, spanToAppend.getType()));
        return resultSpanList;
    }

    public static Span modifySpanRangeAfterAdd(Span span, int index, int tokensAdded) {
        // Only spans starting at or after the index move; a span starting earlier is returned
        // unchanged even if it covers the index. Example: (3,5) with index 2 and 2 added tokens
        // becomes (5,7).
        if (span == null || !(span.getStart() >= index)) {
            return span;
        }
        int ts = span.getStart() + tokensAdded;
        int te = ts + (span.getEnd() - span.getStart());
        return new Span(ts, te, span.getType(), span.getProb());
    }
}
