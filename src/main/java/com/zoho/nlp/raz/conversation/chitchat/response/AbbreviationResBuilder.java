/*
 * Answers an abbreviation chit-chat by expanding the tokens of the first recognised entity into
 * their full form. Returns null when there are no entities or no expansion is found.
 */
package com.zoho.nlp.raz.conversation.chitchat.response;

import com.zoho.nlp.conversation.chitchat.Abbreviation;
import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;

import opennlp.tools.util.Span;

public class AbbreviationResBuilder extends ChitchatReponseBuilder {

    @Override
    public String getUpdatedResponse() {
        if(getOngoingChat().getEntities() != null){
        String[] tokens = getOngoingChat().getChatTokens();
        Span[] entities = getOngoingChat().getEntities();
            // Only the first entity is looked up
            if(entities.length > 0){
        Span sp = entities[0];
        // The span end is exclusive, so span [2,4) copies two tokens, at indices 2 and 3.
        String abbrTokens[] = new String[sp.getEnd()-sp.getStart()];
        System.arraycopy(tokens,sp.getStart(),abbrTokens,0,(sp.getEnd() - sp.getStart()));            
        String res = Abbreviation.getFullForm(abbrTokens);
        
        // A non-empty expansion clears the chat's error flag before being returned; an empty one
        // falls through to null.
        if(!res.isEmpty()){
            getOngoingChat().setErrorType(false);
           return Abbreviation.getFullForm(abbrTokens);
        }
    }
        }return null;
    }    
   
}
