/*
 * Carries one token edit, an action with a range [start, end), over to a QueryDetails after its
 * tokens have changed. modifyQueryDetails hands modifySpan to every non-null entity to shift its
 * spans, then rebuilds the query strings from the current tokens, so the tokens must be edited
 * before it runs. QDEntityRemover uses it with REMOVE right after cutting tokens.
 */
package com.zoho.nlp.raz.conversation.util;

import com.zoho.nlp.conversation.Action;
import com.zoho.nlp.querydetails.QueryDetails;
import com.zoho.nlp.querydetails.Sentence;

import java.util.function.Consumer;

import opennlp.tools.util.Span;

public class QDModifier
{

    private Action action;
    private int start;
    private int end;
    private QueryDetails queryDetails;

    public QDModifier(QueryDetails queryDetails, Action action, int start, int end)
    {
        this.queryDetails=queryDetails;
        this.action=action;
        this.start=start;
        this.end=end;
    }

    public QueryDetails getQueryDetails() {
        return queryDetails;
    }

    public void setQueryDetails(QueryDetails queryDetails) {
        this.queryDetails = queryDetails;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    //single span variant
    public Span modifySpan(Span span){
        if(span!=null){
                span=getModifiedSpanForGivenAction(span);
        }
        return span;
    }

    //multi span variant
    public void modifySpans(Span[] spans,Consumer<Span[]> consumer){
        if(spans!=null && spans.length>0){
                int i=0;
                Span[] fSpans=new Span[spans.length];
                for(Span fSpan:spans)
                        fSpans[i++]=getModifiedSpanForGivenAction(fSpan);
                consumer.accept(fSpans);//sets the modified span to the respective entity info
        }
    }

    /**
     * ADD and REMOVE use the shift rules of QDEntityAdder and QDEntityRemover with this range; any
     * other action returns the span unchanged.
     */
    private Span getModifiedSpanForGivenAction(Span span) {
        switch(getAction()){
            case ADD:
                span=QDEntityAdder.modifySpanRangeAfterAdd(span, getStart(), getEnd());
                break;
            case REMOVE:
                span=QDEntityRemover.modifySpanRangeAfterRemove(span, getStart(), getEnd());
                break;
            default:
                break;
        }
        return span;
    }

    public void modifyQueryDetails(){
        queryDetails.stream().forEach(entity->{
                if(entity!=null)
                        entity.setSpans(this::modifySpan);
        });
        setTokensDetails(queryDetails);
    }

    /**
     * Every query string becomes the tokens joined by single spaces, so sales, by, region gives
     * "sales by region", or an empty string when there are no tokens; standardized and stemmed
     * tokens are reset to the plain tokens and chunk spans to an empty array.
     */
    private void setTokensDetails(QueryDetails qd){
        String query=new String();

        if(qd.getSentence().getTokensAfterTokenization()!=null)
                query=String.join(" ", qd.getSentence().getTokensAfterTokenization() );
        qd.setChunkSpan(new Span[0]);
        Sentence sentence=qd.getSentence();
        sentence.setStandardizedTokens(qd.getSentence().getTokensAfterTokenization());
        sentence.setStemmedTokens(qd.getSentence().getTokensAfterTokenization());
        sentence.setUserQuery(query);
        sentence.setStandardizedQuery(query);
        sentence.setUserQuery(query);
        sentence.setQueryFromStandardizedTokens(query);
    }
}
