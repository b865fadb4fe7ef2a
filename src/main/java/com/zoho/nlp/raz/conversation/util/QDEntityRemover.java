/*
 * Cuts token ranges out of a QueryDetails sentence and keeps its NER tags and entity spans in line
 * with the shorter token list. Each cut goes through remove, which deletes the tokens, drops or
 * shifts the NER tags with removeNERSpans, and then runs a QDModifier with REMOVE to shift the
 * spans of each entity and rebuild the query text. removeSpans makes several cuts in turn and
 * re-adjusts the spans still waiting after each one, because indexes move. removeSpansAndTokens
 * drops the entries of a previous entity whose standardized tokens also occur in the current
 * entity, from that entity's arrays and from the query.
 */
package com.zoho.nlp.raz.conversation.util;

import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;

import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class QDEntityRemover
{
        QueryDetails queryDetails;
        private QDEntityInfo[] prevEntities;
        private QDEntityInfo[] currEntities;

        public QueryDetails getQueryDetails() {
                return queryDetails;
        }

        public QDEntityInfo[] getPrevEntities() {
                return prevEntities;
        }

        public void setPrevEntities(QDEntityInfo[] prevEntities) {
                this.prevEntities = prevEntities;
        }

        public QDEntityInfo[] getCurrEntities() {
                return currEntities;
        }

        public void setCurrEntities(QDEntityInfo ...currEntities) {
                this.currEntities = currEntities;
        }

        public void setQueryDetails(QueryDetails queryDetails) {
                this.queryDetails = queryDetails;
        }

        public void setEntities(QDEntityInfo[] prev, QDEntityInfo ...curr){
                setPrevEntities(prev);
                setCurrEntities(curr);
        }

        public QDEntityRemover(QueryDetails queryDetails){
                this.queryDetails=queryDetails;
        }

        /**
         * Example with spans [2,4) and [6,7): the first pass, with start and end at -1, shifts
         * nothing, and tokens 2 to 4 are cut; the second pass drops [2,4) and moves [6,7) to
         * [4,5), which is cut next; the third pass leaves the array empty and the loop stops.
         */
        public void removeSpans(Span spans[]){
                int start=-1;
                int end=-1;
                if(spans!=null){
                        int counter=0;
                        int limit=1000;
                        // Each pass drops the span just cut and shifts the rest by its length, so
                        // spans[0] holds current positions; if the first entry is null, start and
                        // end stop changing and only the cap of 1000 passes ends the loop.
                        while((spans=removeNERSpans(spans, start, end))!=null && spans.length>0 && counter<limit){
                                counter++;
                                if(spans[0]!=null){
                                        start=spans[0].getStart();
                                        end=spans[0].getEnd();
                                        remove(queryDetails,start,end);
                                }
                        }
                }
        }

        public void removeSpan(Span span) {
                if(span!=null)
                        remove(queryDetails,span.getStart(),span.getEnd());
        }

        /**
         * The steps run in this order because QDModifier rebuilds the query text from the sentence
         * tokens, which must already be cut. Any exception, such as subList with end past the
         * token count, is logged at WARNING and swallowed, and steps done before it stay applied.
         */
        private void remove(QueryDetails qd, int start, int end) {
                try{

                        Sentence sentence= qd.getSentence();
                        List<String> tokenList= RAZConvUtil.toList(sentence.getTokensAfterTokenization());
                        tokenList.subList(start, end).clear();
                        String tokenArr[]=new String[tokenList.size()];

                        sentence.setTokensAfterTokenization(tokenList.toArray(tokenArr));

                        Span[] spanArr=removeNERSpans(qd.getNERTags(), start, end);
                        qd.setNERTags(spanArr);

                        QDModifier qDModifier=new QDModifier(qd, Action.REMOVE, start, end);
                        qDModifier.modifyQueryDetails();
                }catch(Exception e){
                        Logger.getLogger(QDEntityRemover.class.getName()).log(Level.WARNING, null, e);
                }
        }

        /**
         * Drops only the first run of consecutive spans that lie fully inside [start, end) and
         * shifts every span that starts at or after end left by (end - start), whether or not any
         * span was dropped. Spans that only partly overlap the range are kept unchanged.
         */
        private Span[] removeNERSpans(Span[] nerSpans, int start, int end) {
                List<Span> spanList=RAZConvUtil.toList(nerSpans);
                int spans=spanList.size();

                for(int i=0;i<spans;i++){
                        Span span=spanList.get(i);
                        if(span!=null){
                                int st=span.getStart();
                                int ed=span.getEnd();
                                if(st>=start && ed<=end){
                                        int index=i;
                                        // Moves i past the run of consecutive contained spans,
                                        // stopping at a null or at a span that reaches outside the
                                        // range, so i lands on the first entry to keep.
                                        for(;i<spans && ((span=spanList.get(i))!=null) && span.getStart()>=start  && span.getEnd()<=end;i++){
                                        }
                                        for(int j=i;j<spans;j++){
                                                Span temp=spanList.get(j);
                                                temp=modifySpanRangeAfterRemove(temp,start,end);
                                                spanList.set(j, temp);
                                        }
                                        // Removing at the same index i - index times deletes the
                                        // whole run, since each removal moves the next entry down
                                        // into that slot.
                                        for(int j=index;j<i;j++){
                                                spanList.remove(index);
                                        }
                                        break;
                                }
                                spanList.set(i, modifySpanRangeAfterRemove(span,start,end));
                        }
                }
                Span spanArr[]= new Span[spanList.size()];
                return spanList.toArray(spanArr);
        }

        public <T> void removeSpansAndTokens(T[] prevEntities, T currEntity
                , Function<T, String[][]> tokensGetter, Function<T, Span[]>  spansGetter,
                Function<T, BiConsumer<String[][], Span[]>> spansWithtokenSetterFn, Function<String[][], Set<String>> standardizerFn){
                for(T prev:prevEntities){
                        removeSpansAndTokens(prev, currEntity, tokensGetter, spansGetter, spansWithtokenSetterFn, standardizerFn);
                }
        }

        /**
         * The loop index i counts entries of the standardized Set, less those already removed,
         * and is used as a position in tkns and prevSpans. This only lines up when the set keeps
         * the per-entry order and has one element per entry.
         */
        public <T> void removeSpansAndTokens(T prev, T currEntity
                , Function<T, String[][]> tokensGetter, Function<T, Span[]>  spansGetter,
                Function<T, BiConsumer<String[][], Span[]>> spansWithtokenSetterFn, Function<String[][], Set<String>> standardizerFn){
                Set<String> tokens=standardizerFn.apply(tokensGetter.apply(currEntity));
                String[][] tkns=tokensGetter.apply(prev);
                Set<String> prevTokens=standardizerFn.apply(tkns);
                Span[] prevSpans=spansGetter.apply(prev);
                int i=0;
                // The loop walks the set built from the original tokens; removals change tkns and
                // prevSpans but not this set.
                for(String tkn:prevTokens){
                        if(tokens.contains(tkn)){
                                // Rebuilds the previous entity's arrays without entry i through
                                // the setter. The local prevSpans array is not changed, so
                                // prevSpans[i] below still refers to the original span. The arrays
                                // are then read again, so the next removal keeps this one, and i
                                // stays on the entry that moved into the removed slot.
                                removeSpansAndTokens(tkns, prevSpans, spansWithtokenSetterFn.apply(prev), i);
                                // With previous entries a, b, c and b in the current entity: at
                                // i=1 entry b is removed, the original span of b is cut from the
                                // query, i drops to 0 and the increment below brings it back to 1,
                                // where c now sits.
                                removeSpan(prevSpans[i--]);
                                tkns=tokensGetter.apply(prev);
                                prevSpans=spansGetter.apply(prev);
                        }
                        i++;
                }
        }

        /**
         * Removes entry i by position from both parallel lists, so i must be valid in each, and
         * hands the shortened arrays to the setter, with null for an array left empty.
         */
        private void removeSpansAndTokens(String[][] tokens, Span[] spans, BiConsumer<String[][], Span[]> spansWithtokenSetter,int i) {
                List<Span> spanList=RAZConvUtil.toList(spans);
                List<String[]> tknsList=RAZConvUtil.toList(tokens);
                spanList.remove(i);
                tknsList.remove(i);
                tokens=tknsList.size()>0? tknsList.toArray(new String[tknsList.size()][]) : null;
                spans=spanList.size()>0 ? spanList.toArray(new Span[tknsList.size()]) :  null;
                spansWithtokenSetter.accept(tokens, spans);
        }

        /**
         * Spans starting at or after end move left by end - start and keep their length, type and
         * probability; all others, null included, come back as the same object. For a cut [2,4),
         * [6,8) becomes [4,6) while [3,5) is returned unchanged.
         */
        public static Span modifySpanRangeAfterRemove(Span span, int start, int end) {
                if(span!=null && span.getStart()>=end){
                        int ts=span.getStart()-(end-start);
                        int te=ts+(span.getEnd()-span.getStart());
                        return new Span(ts,te,span.getType(),span.getProb());
                }
                return span;
        }
}
