/*
 * Replaces the tokens of one NER span in a holder's sentence with new text, then shifts NER and
 * chunker spans by the change in token count. Spans are token indexes into the query split on
 * spaces. The caller's span list is kept in step by finding each old span by start, end and type
 * and swapping in its shifted copy. The holder's span arrays are edited in place, and the rebuilt
 * query is written into the holder's sentence.
 */
package com.zoho.nlp.machinetranslation.core;

import java.util.ArrayList;
import java.util.List;

import opennlp.tools.util.Span;

public class SentenceHolderModifier {

    /**
     * Returns the whitespace separated tokens covered by the given span.
     */
    public static String getTokenVal(Span span, String sentence) {
        // Splits on runs of whitespace; for "show all open deals", span [1,3) yields "all open".
        // An end past the token count throws ArrayIndexOutOfBoundsException.
        String tokensArr[] = sentence.split("\\s+");
        int start = span.getStart();
        int end = span.getEnd();
        String outputToken = "";
        for (int i = start; i < end; i++) {
            outputToken += tokensArr[i] + " ";
        }
        return outputToken.trim();
    }

    /**
     *
     * @param nerSpanList ner span list to be modified
     * @param spanIndexToOperate span index to replace with new token
     * @param newTokensToReplace tokens replacing the existing span
     * @param holder
     */
    public static void updateSentenceHoldertWithReplaceableToken(List<Span> nerSpanList, int spanIndexToOperate, String newTokensToReplace, SentenceDetailsHolder holder) {

        Span nerSpanArr[] = holder.getNerSpanArr();
        Span chunkerSpanArr[] = holder.getChunkerSpanArr();

        String sentence = holder.getSentence().getUserQuery();

        ArrayList<String> newSentenceTokensList = new ArrayList<String>();

        Span nerSpan = nerSpanList.get(spanIndexToOperate);
        int noOfTokensInExistingSpan = nerSpan.getEnd() - nerSpan.getStart();
        String newTokArr[] = newTokensToReplace.split(" ");
        int noOfTokensInNewSpan = newTokArr.length;
        // Token-count delta: replacing a one-token span with "open deals" gives 2 - 1 = +1, and a
        // shorter replacement gives a negative shift.
        int noOfNewlyAddedWordsCount = noOfTokensInNewSpan - noOfTokensInExistingSpan;

        // Splits on single spaces, unlike getTokenVal, so a double space yields an empty token
        // that still takes up a span position.
        String sentenceTokArr[] = sentence.split(" ");
        //add existing tokens till operating span
        for (int tokenIndex = 0; tokenIndex < nerSpan.getStart(); tokenIndex++) {
            newSentenceTokensList.add(sentenceTokArr[tokenIndex]);
        }
        //add new tokens 
        for (int j = 0; j < newTokArr.length; j++) {
            newSentenceTokensList.add(newTokArr[j]);
        }
        //add remaining existing tokens after operating span
        for (int i = nerSpan.getEnd(); i < sentenceTokArr.length; i++) {
            newSentenceTokensList.add(sentenceTokArr[i]);
        }

        sentence = ConvertStrListIntoSingleString(" ", newSentenceTokensList);
        //update ners
        int minIndexModificationThreshold = nerSpan.getStart();
        for (int nerSpanIndex = 0; nerSpanIndex < nerSpanArr.length; nerSpanIndex++) {
            int start = nerSpanArr[nerSpanIndex].getStart();
            int end = nerSpanArr[nerSpanIndex].getEnd();
            Double prob = nerSpanArr[nerSpanIndex].getProb();
            String type = nerSpanArr[nerSpanIndex].getType();
            if (start > minIndexModificationThreshold) {
                start = start + noOfNewlyAddedWordsCount;
            }
            if (end > minIndexModificationThreshold) {
                end = end + noOfNewlyAddedWordsCount;
            }

            //update a span in span list 
            Span[] nerSpanArrFromSpanList = nerSpanList.toArray(new Span[nerSpanList.size()]);
            spanIndexToOperate = getLocationOfGivenSpanInSpanArray(nerSpanArr[nerSpanIndex], nerSpanArrFromSpanList);
            if (spanIndexToOperate >= 0) {
                //remove existing span
                nerSpanList.remove(spanIndexToOperate);
                //add new span at the existing span index
                nerSpanList.add(spanIndexToOperate, new Span(start, end, type, prob));
            }

            // Writes the shifted span back into the holder's own array.
            nerSpanArr[nerSpanIndex] = new Span(start, end, type, prob);
        }
        //update chunkers
        for (int chunkerSpanIndex = 0; chunkerSpanIndex < chunkerSpanArr.length; chunkerSpanIndex++) {
            // Chunker spans move by the same rule, but no caller list needs to be kept in step.
            int start = chunkerSpanArr[chunkerSpanIndex].getStart();
            int end = chunkerSpanArr[chunkerSpanIndex].getEnd();
            Double prob = chunkerSpanArr[chunkerSpanIndex].getProb();
            String type = chunkerSpanArr[chunkerSpanIndex].getType();
            if (start > minIndexModificationThreshold) {
                start = start + noOfNewlyAddedWordsCount;
            }
            if (end > minIndexModificationThreshold) {
                end = end + noOfNewlyAddedWordsCount;
            }
            chunkerSpanArr[chunkerSpanIndex] = new Span(start, end, type, prob);
        }

        //set updated values in sentence
        holder.getSentence().setUserQuery(sentence);
        // These arrays were already edited in place; the setters store the same references again.
        holder.setNerSpanArr(nerSpanArr);
        holder.setChunkerSpanArr(chunkerSpanArr);
    }

    /**
     * Appends the separator after every item, then trims. A space separator leaves no trailing
     * space, but a non-whitespace separator stays at the end. An empty list gives "".
     */
    public static String ConvertStrListIntoSingleString(String separator, ArrayList<String> strList) {
        StringBuilder finalStr = new StringBuilder();
        for (String currStr : strList) {
            finalStr.append(currStr).append(separator);
        }
        return finalStr.toString().trim();
    }
 
    /**
     * Returns the index of the span with the same start, end and type, or -1.
     */
    private static int getLocationOfGivenSpanInSpanArray(Span givenSpan, Span[] spanArr) {
        // Returns the first match only. The type is compared with equals on the array's span, so a
        // null type there throws NullPointerException.
        int location = -1;
        for (int spanIndex = 0; spanIndex < spanArr.length; spanIndex++) {
            int start = spanArr[spanIndex].getStart();
            int end = spanArr[spanIndex].getEnd();
            String type = spanArr[spanIndex].getType();
            if (start == givenSpan.getStart() && end == givenSpan.getEnd() && type.equals(givenSpan.getType())) {
                return spanIndex;
            }
        }
        return location;
    }

}
