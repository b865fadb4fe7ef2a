/*
 * Fills a task-completion reply's key by looking for the first chat entity typed table. When one
 * exists, it runs a metadata lookup on the table text and returns the first key span's tokens as
 * the only value.
 */
package com.zoho.nlp.raz.conversation.chitchat.response;

import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;
import com.zoho.nlp.datamodel.DataModelAPI;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import opennlp.tools.util.Span;

public class TaskCompletionResBuilder extends ChitchatReponseBuilder {

    @Override
    protected String[] getValueForKeys(Span[] keySpans) {
        // The chat's entities must be non-null, since Arrays.stream rejects a null array.
        Span[] entities = getOngoingChat().getEntities();
        Span tblNameSpan = Arrays.stream(entities)
                                        .filter(sp->sp.getType().equals("table"))
                                        .findFirst()
                                        .orElse(null);
        // No table entity gives null, and an exception from the lookup is logged and also gives
        // null.
        if(tblNameSpan != null){
            try{
                String query = getSpanString(getOngoingChat().getChatTokens(),tblNameSpan);
                DataModelAPI.getMetaCandidatesThatStartWith(query,getConversationHistory().getDbDetails(),null);
                return new String[] { getSpanString(getOngoingChat().getChatTokens(),keySpans[0])};
            }catch (Exception ex) {
                Logger.getLogger(TaskCompletionResBuilder.class.getName()).log(Level.SEVERE, null, ex);
            }
        }else{
            return null;
        }
        return null;
    }
    
    /**
     * Joins the span's tokens with single spaces, with an exclusive end. For tokens
     * ["show","me","sales","data"], span [1,3) gives "me sales".
     */
    private String getSpanString(String[] tokens, Span span) {
        return String.join(" ", Arrays.asList(Arrays.copyOfRange(tokens, span.getStart(), span.getEnd())));
   }    
}
