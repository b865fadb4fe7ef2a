/*
 * Answers user-detail questions by reading the first key span's type as a UserDetails constant and
 * returning its value as the only entry.
 */
package com.zoho.nlp.raz.conversation.chitchat.response;

import com.zoho.nlp.conversation.chitchat.UserDetails;
import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;

import opennlp.tools.util.Span;

public class UserDetailsResBuilder extends ChitchatReponseBuilder {

    @Override
    protected String[] getValueForKeys(Span[] keySpans) {     
        try {
            UserDetails usrDetails = UserDetails.valueOf(keySpans[0].getType());
            String values[] = { usrDetails != null ? usrDetails.getValue() : "" };
            return values;
        } catch (Exception e) {
            return new String[0];
        }
    }
}
