/*
 * Static helpers for named-entity tagging over whitespace-split tokens, converting between OpenNLP
 * markup ("<START:type> ... <END>"), token arrays and Span arrays whose start is inclusive and end
 * exclusive. Three converters first pass spans through getFilteredNERTags, which drops "group"
 * spans and folds comparison types into "numericcriteria", so their output types can differ from
 * the input's. The span walkers match spans to tokens by index and expect spans sorted by start
 * and not overlapping. Chunk spans are tied to entity spans only by equal start index. Generic
 * combination and permutation helpers and a descending value sort for count maps complete the set.
 */
package com.zoho.nlp.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.util.Span;

public class SpanUtil {

    private static final Logger LOGGER = Logger.getLogger(SpanUtil.class.getName());

    /**
     * Rebuilds the plain sentence from OpenNLP markup by dropping every whitespace-separated token
     * that contains a "<...>" pair and joining the rest with single spaces; "x <START:args> y a
     * <END> b" gives "x y a b". A token with text glued to a tag, such as "y<END>", is dropped
     * whole.
     */
    public static String convertOpennlpToSentence(String sentence) {

        String originalSentence = "";
        String[] tokens = sentence.split("\\s+");
        for (String eachToken : tokens) {
            Boolean flag = true;
            Pattern p = Pattern.compile("<(.*?)>");
            Matcher m = p.matcher(eachToken);
            if (m.find()) {
                flag = false;
            }
            if (flag) {
                originalSentence = originalSentence + eachToken + " ";
            }
        }
        originalSentence = originalSentence.trim();
        return originalSentence;
    }

    /**
     * Converts an OpenNLP tagged sentence such as "x <START:args> y a <END> b"
     * into spans over the untagged tokens.
     */
    public static Span[] convertOpenNLPToSpan(String opennlpSentence) {

        Pattern openNLPPattern = Pattern.compile("<START:(.*?)>");
        String endString = "<END>";
        opennlpSentence = opennlpSentence.trim();
        ArrayList<Span> spanArr = new ArrayList();
        String[] openNLPTokensArr = opennlpSentence.split("\\s+");
        // tokenIndex counts only untagged tokens, so the spans index the sentence that
        // convertOpennlpToSentence returns for the same input.
        int tokenIndex = 0;
        for (int i = 0; i < openNLPTokensArr.length; i++) {
            String openNLPToken = openNLPTokensArr[i];
            Matcher m = openNLPPattern.matcher(openNLPToken);
            if (m.find()) {
                String tag = m.group(1);
                int nextIndex = i + 1;
                int tokenIndexChange = 0;
                // Counts the tokens between the START marker and the next <END>; for the example
                // above START is at i=1, the loop stops at nextIndex=4 with tokenIndexChange=2,
                // giving Span(1,3,"args") over "y a". A START with no later <END> runs off the
                // array and throws ArrayIndexOutOfBoundsException.
                while (!openNLPTokensArr[nextIndex].equals(endString)) {
                    nextIndex++;
                    tokenIndexChange++;
                }
                Span newSpan = new Span(tokenIndex, tokenIndex + tokenIndexChange, tag);
                spanArr.add(newSpan);
                tokenIndex += tokenIndexChange;
                // Jumping i to the <END> position lets the loop's i++ resume on the token after
                // it, so markers never add to tokenIndex.
                i = nextIndex;
            } else {
                tokenIndex++;
            }
        }
        return spanArr.toArray(new Span[spanArr.size()]);
    }

    /**
     * Writes tokens back out as OpenNLP markup; a null span array yields "" and the result keeps a
     * trailing space. Example: tokens x y a b with Span(1,3,"greater") give "x
     * <START:numericcriteria> y a <END> b ".
     */
    public static String convertSpanToOpennlp(String[] tokensArr, Span[] nerSpanArr) {

        String opennlpSentence = "";
        if (nerSpanArr != null) {
            // Filtering removes "group" spans, so they never appear in the markup, and renames
            // comparison types.
            nerSpanArr = getFilteredNERTags(nerSpanArr);
            int spanLen = nerSpanArr.length;
            int index = 0;
            for (int i = 0; i < tokensArr.length; i++) {
                // index points at the next unwritten span and only advances when i reaches that
                // span's start, so spans must be sorted by start and not overlap, or every later
                // span is written as plain tokens.
                if (index < spanLen && i == nerSpanArr[index].getStart()) {
                    int start = nerSpanArr[index].getStart();
                    int end = nerSpanArr[index].getEnd();
                    String type = nerSpanArr[index].getType();
                    String entity = "";
                    // The inner loop reuses i; an end beyond the token array is logged and the
                    // missing tokens are skipped.
                    for (i = start; i < end; i++) {
                        try {
                            entity = entity + tokensArr[i] + " ";
                        } catch (ArrayIndexOutOfBoundsException e) {
                            LOGGER.log(Level.SEVERE, array2String(tokensArr), e);
                        }
                    }
                    // After the inner loop i equals end; stepping back one lets the outer i++ land
                    // on end, the first token after the entity.
                    i--;
                    entity = entity.trim();
                    String opennlpEntity = "<START:" + type + "> " + entity + " <END>";
                    opennlpSentence = opennlpSentence + opennlpEntity + " ";
                    index++;
                } else {
                    opennlpSentence = opennlpSentence + tokensArr[i] + " ";
                }
            }
        }
        return opennlpSentence;
    }

    /**
     * Debug form of spans: Span(1,3,"date") and Span(5,6,"amount") give "1..3_date 5..6_amount";
     * types are not filtered here.
     */
    public static String convertSpanToString(Span[] nerSpanArr) {
        String output = "";
        Span span;
        for (int i = 0; i < nerSpanArr.length; i++) {
            span = nerSpanArr[i];
            output = output + span.getStart() + ".." + span.getEnd() + "_" + span.getType() + " ";
        }
        output = output.trim();
        return output;
    }

    /**
     * filtering NER Tags and converting to pattern
     */
    public static String convertSpanToPattern(Span[] nerSpans) {

        // Only the filtered types are joined, in array order; types greater, group, date give
        // "numericcriteria date".
        nerSpans = getFilteredNERTags(nerSpans);
        String pattern = "";
        Span span;
        for (int i = 0; i < nerSpans.length; i++) {
            span = nerSpans[i];
            String type = span.getType();
            pattern = pattern + type + " ";
        }
        return pattern.trim();
    }

    /**
     * Maps greater, lesser, range and numericcriteria to the single type numericcriteria and
     * returns any other type unchanged.
     */
    private static String getFilteredNERType(String nerType) {
        if (nerType.equals("greater") || nerType.equals("lesser") || nerType.equals("range") || nerType.equals("numericcriteria")) {
            nerType = "numericcriteria";
        }
        return nerType;
    }

    /**
     * Filtering NER tags
     */
    private static Span[] getFilteredNERTags(Span[] nerTags) {

        ArrayList<Span> updatedNERTagsArr = new ArrayList();
        Span span;
        for (int i = 0; i < nerTags.length; i++) {
            span = nerTags[i];
            int start = span.getStart();
            int end = span.getEnd();
            String type = span.getType();
            double probability = span.getProb();
            // New spans are built rather than changing the inputs, and the probability is carried
            // over.
            if (!type.equals("group")) {
                String updatedType = getFilteredNERType(type);
                Span updatedSpan = new Span(start, end, updatedType, probability);
                updatedNERTagsArr.add(updatedSpan);
            }
        }
        return updatedNERTagsArr.toArray(new Span[updatedNERTagsArr.size()]);
    }

    /**
     * Keeps spans whose type equals filterType exactly, with no type folding, as the same Span
     * objects in input order.
     */
    public static Span[] getFilteredNERTagsByType(Span[] nerTags, String filterType) {

        ArrayList<Span> updatedNERTagsArr = new ArrayList();
        for (Span span : nerTags) {
            String type = span.getType();
            if (type.equals(filterType)) {
                updatedNERTagsArr.add(span);
            }
        }
        return updatedNERTagsArr.toArray(new Span[updatedNERTagsArr.size()]);
    }

    /**
     * Converting Span to Original Pattern
     */
    public static String convertSpanToOriginalPattern(String[] tokens, Span[] nerTags) {

        nerTags = getFilteredNERTags(nerTags);
        String pattern = "";
        int spanIndex = 0;
        Boolean flag = true;
        // Each span is replaced by its type once and other tokens are copied; tokens show deals
        // above 5 with Span(2,4,"lesser") give "show deals numericcriteria " with the trailing
        // space kept.
        for (int i = 0; i < tokens.length; i++) {
            if (spanIndex < nerTags.length) {
                Span currentSpan = nerTags[spanIndex];
                String type = currentSpan.getType();
                int start = currentSpan.getStart();
                int end = currentSpan.getEnd();
                if (i < start || i >= end) {
                    pattern = pattern + tokens[i] + " ";
                } else {
                    // flag stops the type from being repeated for the second and later tokens of
                    // the same span.
                    if (flag) {
                        pattern = pattern + type + " ";
                        flag = false;
                    }
                }
                // A span is released at its last token, so spans must be sorted by start and not
                // overlap; a span whose last token is already passed is never released and later
                // spans are ignored.
                if (i == (end - 1)) {
                    spanIndex++;
                    flag = true;
                }
            } else {
                pattern = pattern + tokens[i] + " ";
            }
        }
        return pattern;
    }

    /**
     * Returns the first span with the same start and end as span, ignoring type, or null if none.
     */
    public static Span getMatchedSpanFromSpanArr(Span[] nerSpanArr, Span span) {
        for (Span eachSpan : nerSpanArr) {
            if ((span.getStart() == eachSpan.getStart()) && (span.getEnd() == eachSpan.getEnd())) {
                return eachSpan;
            }
        }
        return null;
    }

    /**
     * Index version of getMatchedSpanFromSpanArr; it returns null, not -1, when nothing matches,
     * so unboxing the result into an int throws NullPointerException.
     */
    public static Integer getMatchedSpanIndexFromSpanArr(Span[] nerSpanArr, Span span) {
        for (int i = 0; i < nerSpanArr.length; i++) {
            Span eachSpan = nerSpanArr[i];
            if ((span.getStart() == eachSpan.getStart()) && (span.getEnd() == eachSpan.getEnd())) {
                return i;
            }
        }
        return null;
    }

    /**
     * return NER Tag
     */
    public static String getNERTag(Span[] nerTags, int index) {

        // Returns the type of the first span covering index, start inclusive and end exclusive, or
        // null if none covers it; types are not filtered.
        for (Span nerSpan : nerTags) {
            int start = nerSpan.getStart();
            int end = nerSpan.getEnd();
            if (index >= start && index < end) {
                return nerSpan.getType();
            }
        }
        return null;
    }

    /**
     * Joins with single spaces and trims, so an empty array gives an empty string.
     */
    public static String array2String(String[] tokens) {
        StringBuilder builder = new StringBuilder();
        for (String token : tokens) {
            builder.append(token).append(" ");
        }
        String sentence = builder.toString();
        sentence = sentence.trim();
        return sentence;
    }

    /**
     * Returns the span's tokens joined by spaces, stopping at the array end so a long end is
     * clamped; a null span gives null, and a span starting past the array gives an empty string.
     */
    public static String getTokenFromSpan(String[] tokensArr, Span span) {

        if (span != null) {
            String token = "";
            for (int i = span.getStart(); i < span.getEnd() && i < tokensArr.length; i++) {
                token = token + tokensArr[i] + " ";
            }
            return token.trim();
        }
        return null;
    }

    /**
     * Groups entity types by chunk type: each entity span is matched to the first chunk span with
     * the same start, and its type is appended to that chunk type's list; entities with no such
     * chunk are skipped. Chunks NP(0,2), VP(2,3) and entities date(0,1), amount(0,2), name(4,5)
     * give {NP=[date, amount]}. Duplicates are kept, and chunks with equal types share one list.
     */
    public static HashMap<String, ArrayList<String>> getChunkNerTagMap(Span[] nerSpanArray, Span[] chunkSpanArray) {

        HashMap<String, ArrayList<String>> chunkNerMap = new HashMap();
        for (Span nerSpan : nerSpanArray) {
            Span chunkSpan = getChunkSpan(nerSpan, chunkSpanArray);
            if (chunkSpan != null) {
                ArrayList<String> groupNerArray;
                if (chunkNerMap.containsKey(chunkSpan.getType())) {
                    groupNerArray = chunkNerMap.get(chunkSpan.getType());
                    groupNerArray.add(nerSpan.getType());
                    chunkNerMap.put(chunkSpan.getType(), groupNerArray);
                } else {
                    groupNerArray = new ArrayList<>();
                    groupNerArray.add(nerSpan.getType());
                    chunkNerMap.put(chunkSpan.getType(), groupNerArray);
                }
            }
        }
        return chunkNerMap;
    }

    /**
     * Same start-only match as getChunkSpan but returns the chunk type and has no null checks on
     * its arguments.
     */
    public static String getChunkLabel(Span nerSpan, Span[] chunkSpanArray) {
        for (Span chunkSpan : chunkSpanArray) {
            if (nerSpan.getStart() == chunkSpan.getStart()) {
                return chunkSpan.getType();
            }
        }
        return null;
    }

    /**
     * Returns the first chunk span that starts where nerSpan starts, whatever its end, or null
     * when either argument is null or nothing matches.
     */
    public static Span getChunkSpan(Span nerSpan, Span[] chunkSpanArray) {
        if (chunkSpanArray != null && nerSpan != null) {
            for (Span chunkSpan : chunkSpanArray) {
                if (nerSpan.getStart() == chunkSpan.getStart()) {
                    return chunkSpan;
                }
            }
        }
        return null;
    }

    /**
     * Collects every chunk span sharing nerSpan's start, in array order, for when several chunks
     * begin at the same token.
     */
    public static Span[] getChunkSpanArr(Span nerSpan, Span[] chunkSpanArray) {
        ArrayList<Span> currChunkSpanArr = new ArrayList();
        for (Span chunkSpan : chunkSpanArray) {
            if (nerSpan.getStart() == chunkSpan.getStart()) {
                currChunkSpanArr.add(chunkSpan);
            }
        }
        return currChunkSpanArr.toArray(new Span[currChunkSpanArr.size()]);
    }

    /**
     * Drops spans whose type is null or exactly "other"; the rest keep their order and identity.
     */
    public static Span[] removeOtherTags(Span[] nerSpanArr) {
        ArrayList<Span> nerSpanList = new ArrayList();
        for (Span span : nerSpanArr) {
            String type = span.getType();
            if (type != null && !type.equals("other")) {
                nerSpanList.add(span);
            }
        }
        return nerSpanList.toArray(new Span[nerSpanList.size()]);
    }

    /**
     * Inlines entity and chunk markers into a copy of the tokens: each list slot keeps one
     * original token and gathers its markers as text, so span indexes stay valid while tagging.
     * Entities go first, so a chunk sharing their boundaries wraps them: tokens show deals with
     * date(1,2) and NP(1,2) give "show <START:NP> <START:date> deals <END> <END>".
     */
    public static String getNERChunkerTaggedSentence(Span[] chunkerSpans, Span[] nerSpans, String[] tokens) {
        Set sNERNodes = new HashSet();
        int counter = 0;
        ArrayList<String> taggedTokens = new ArrayList(Arrays.asList(tokens));
        for (Span nerSpan : nerSpans) {
            int nerStart = nerSpan.getStart();
            int nerEnd = nerSpan.getEnd();
            String startToken = taggedTokens.get(nerStart);
            startToken = "<START:" + nerSpan.getType() + "> " + startToken + " ";
            // remove then add at the same index replaces the slot without shifting the others; a
            // span end of 0 or past the tokens throws IndexOutOfBoundsException.
            taggedTokens.remove(nerStart);
            taggedTokens.add(nerStart, startToken.trim());

            String endToken = taggedTokens.get(nerEnd - 1);
            endToken = endToken + " <END>";
            taggedTokens.remove(nerEnd - 1);
            taggedTokens.add(nerEnd - 1, endToken);
        }
        for (Span chunkSpan : chunkerSpans) {
            int chunkStart = chunkSpan.getStart();
            int chunkEnd = chunkSpan.getEnd();
            String startToken = taggedTokens.get(chunkStart);
            startToken = "<START:" + chunkSpan.getType() + "> " + startToken + " ";
            taggedTokens.remove(chunkStart);
            taggedTokens.add(chunkStart, startToken.trim());

            String endToken = taggedTokens.get(chunkEnd - 1);
            endToken = endToken + " <END>";
            taggedTokens.remove(chunkEnd - 1);
            taggedTokens.add(chunkEnd - 1, endToken);
        }
        StringBuilder taggedBuilder = new StringBuilder();
        for (int i = 0; i < taggedTokens.size(); i++) {
            taggedBuilder.append(taggedTokens.get(i)).append(" ");
        }
        return taggedBuilder.toString().trim();
    }

    /**
     * Returns every subset of the given size as lists keeping input order: the first value joined
     * with each size-1 combination of the rest, then the size combinations of the rest. Values a b
     * c with size 2 give [a, b], [a, c], [b, c]. Size 0 gives one empty list; a size above the
     * number of values gives no lists.
     */
    public static <T> List<List<T>> combination(List<T> values, int size) {
        if (0 == size) {
            return Collections.singletonList(Collections.<T>emptyList());
        }
        if (values.isEmpty()) {
            return Collections.emptyList();
        }
        List<List<T>> combination = new LinkedList<>();
        T actual = values.iterator().next();
        List<T> subSet = new LinkedList<>(values);
        // remove drops the first equal element, which is actual itself since it was taken from the
        // front; duplicate values stay as separate elements.
        subSet.remove(actual);
        List<List<T>> subSetCombination = combination(subSet, size - 1);
        for (List<T> set : subSetCombination) {
            List<T> newSet = new LinkedList<>(set);
            newSet.add(0, actual);
            combination.add(newSet);
        }
        combination.addAll(combination(subSet, size));
        return combination;
    }

    /**
     * Backtracking permutation: swaps each candidate into slot k, recurses, then swaps back so
     * elements is restored when the call returns. Call with k = 0; a b c yields "a b c", "a c b",
     * "b a c", "b c a", "c b a", "c a b", one string per ordering, with repeats kept when elements
     * repeat.
     */
    public static void permute(String[] elements, int k, ArrayList<String> premutedPatterns) {
        if (k == elements.length) {
            printArray(elements, premutedPatterns);
        } else {
            for (int i = k; i < elements.length; i++) {
                String temp;
                temp = elements[k];
                elements[k] = elements[i];
                elements[i] = temp;
                permute(elements, k + 1, premutedPatterns);
                temp = elements[k];
                elements[k] = elements[i];
                elements[i] = temp;
            }
        }
    }

    /**
     * Adds the current ordering as one space-joined string.
     */
    private static void printArray(String[] elements, ArrayList<String> premutedPatterns) {
        String pattern = "";
        for (int i = 0; i < elements.length; i++) {
            pattern = (pattern + elements[i] + " ");
        }
        premutedPatterns.add(pattern.trim());
    }

    /**
     * Returns the map's entries ordered by value from highest to lowest, as the entry set of a new
     * LinkedHashMap so iteration follows that order; equal values keep the map's own iteration
     * order because Collections.sort is stable. Counts a=2, b=5 give b=5 then a=2.
     */
    public static Set<Map.Entry<String, Integer>> sortHashMapBasedOnValue(HashMap<String, Integer> starterMap) {
        {
            Set<Map.Entry<String, Integer>> entries = starterMap.entrySet();

            Comparator<Map.Entry<String, Integer>> valueComparator = new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> e1, Map.Entry<String, Integer> e2) {
                    Integer v1 = e1.getValue();
                    Integer v2 = e2.getValue();
                    // Comparing v2 to v1 reverses the natural order so the largest count comes
                    // first.
                    return v2.compareTo(v1);
                }
            };
// Sort method needs a List, so let's first convert Set to List in Java
            List<Map.Entry<String, Integer>> listOfEntries = new ArrayList<Map.Entry<String, Integer>>(entries);

// sorting HashMap by values using comparator
            Collections.sort(listOfEntries, valueComparator);

            LinkedHashMap<String, Integer> sortedByValue = new LinkedHashMap<String, Integer>(listOfEntries.size());

// copying entries from List to Map
            for (Map.Entry<String, Integer> entry : listOfEntries) {
                sortedByValue.put(entry.getKey(), entry.getValue());
            }
            return sortedByValue.entrySet();
        }
    }
}
