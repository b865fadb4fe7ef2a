/*
 * Swaps a previous entity's words in the query for a current entity's, or carries the previous
 * entity's values onto the target when the current one has none. Getters and setters passed in by
 * the caller pick the field to work on, and each entity is cast to T unchecked, so the getters
 * must accept the actual entity class. Removal goes through QDEntityRemover and insertion through
 * QDEntityAdder, at the position where the previous entity started.
 */
package com.zoho.nlp.raz.conversation.util;

import com.zoho.nlp.querydetails.QDEntityInfo;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.raz.concepts.RAZConceptType;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import opennlp.tools.util.Span;

public class QDEntityReplacer
{
    QueryDetails queryDetails;
    QDEntityInfo prevEntityInfo;
    QDEntityInfo currEntityInfo;

    public QDEntityReplacer(QueryDetails queryDetails, QDEntityInfo prevEntityInfo, QDEntityInfo currEntityInfo)
    {
        this.queryDetails=queryDetails;
        this.prevEntityInfo=prevEntityInfo;
        this.currEntityInfo=currEntityInfo;
    }

    public QueryDetails getQueryDetails() {
        return queryDetails;
    }

    public void setQueryDetails(QueryDetails queryDetails) {
        this.queryDetails = queryDetails;
    }

    public QDEntityInfo getPrevEntityInfo() {
        return prevEntityInfo;
    }

    public void setPrevEntityInfo(QDEntityInfo prevEntityInfo) {
        this.prevEntityInfo = prevEntityInfo;
    }

    public QDEntityInfo getCurrEntityInfo() {
        return currEntityInfo;
    }

    public void setCurrEntityInfo(QDEntityInfo currEntityInfo) {
        this.currEntityInfo = currEntityInfo;
    }



    public <T> void replaceSpansAndTokens(Function<T, String[][]> tokensGetter, Function<T, Span[]>  spansGetter,
        BiConsumer<String[][], Span[]> spansWithtokenSetter, Consumer<Span[]>  spansSetter){
        
        String[][] prevTokens=tokensGetter.apply((T) prevEntityInfo);
        String[][] currTokens=tokensGetter.apply((T) currEntityInfo);
        Span[] prevSpans=spansGetter.apply((T) prevEntityInfo);
        Span[] currSpans=spansGetter.apply((T) currEntityInfo);
        // The insert position is taken before anything is removed: the start of the first previous
        // span, or the previous entity's own span start when it has no spans.
        int indexToAdd= !RAZConvUtil.isEmpty(prevSpans) ? prevSpans[0].getStart(): prevEntityInfo.getSpan().getStart();
        QDEntityRemover remover=new QDEntityRemover(queryDetails);
        QDEntityAdder adder=new QDEntityAdder(queryDetails,indexToAdd);
        
        // With no current spans but previous spans and tokens, the previous values are only passed
        // to the setter and the query text stays as it is; in every other case the previous spans
        // are cut and the current ones added.
        if((RAZConvUtil.isEmpty(currSpans) && !RAZConvUtil.isEmpty(prevSpans))
                && !RAZConvUtil.isEmpty(prevTokens) ){
            
                spansWithtokenSetter.accept(prevTokens, prevSpans);
        }
        else{
                remover.removeSpans(prevSpans);
                adder.addSpans(currSpans, currTokens, spansSetter);
        }
    }

    public <T> void  replaceSpanAndToken(Function<T, String[]> tokensGetter, Function<T, Span>  spanGetter,
        Consumer<Span>  spanSetter){
        Span prevSpan=spanGetter.apply((T) prevEntityInfo);
        Span currSpan=spanGetter.apply((T) currEntityInfo);
        String[] currTokens=tokensGetter.apply((T) currEntityInfo);
        // With no previous span nothing happens, not even adding the current span.
        if(prevSpan!=null){
                QDEntityAdder adder=new QDEntityAdder(queryDetails,prevSpan.getStart());
                QDEntityRemover remover=new QDEntityRemover(queryDetails);
                remover.removeSpan(prevSpan);
                adder.addSpan(currSpan, currTokens, spanSetter);
        }
    }

    public <T> void replaceConceptSpanAndToken(Function<T, RAZConceptType>tokensGetter, Function<T, Span>  spansGetter,
        Consumer<RAZConceptType> spansWithtokenSetter,Consumer<Span> spansSetter){
        RAZConceptType prevConceptTokens=tokensGetter.apply((T) prevEntityInfo);
        RAZConceptType currConceptTokens=tokensGetter.apply((T) currEntityInfo);
        Span prevConceptSpans=spansGetter.apply((T) prevEntityInfo);
        Span currConceptSpans=spansGetter.apply((T) currEntityInfo);
        // Acts only when the current entity has no concept and the previous one does, by handing
        // the previous concept to the setter.
        if(!RAZConvUtil.hasConcept(currConceptTokens) && RAZConvUtil.hasConcept(prevConceptTokens)){
                spansWithtokenSetter.accept(prevConceptTokens);
        }
    }

}
