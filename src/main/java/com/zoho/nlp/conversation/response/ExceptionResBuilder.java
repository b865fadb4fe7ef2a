/*
 * Turns the exception stored on the ongoing chat into a chit-chat style reply that says which
 * query limit was exceeded.
 */
package com.zoho.nlp.conversation.response;

import com.zoho.nlp.conversation.chitchat.response.ChitchatReponseBuilder;
import com.zoho.nlp.exception.NLPException;

import java.util.ArrayList;
import java.util.List;

public class ExceptionResBuilder extends ChitchatReponseBuilder {

    public ExceptionResBuilder() {
    }

    @Override
    public List<ConvInterpretation> getInterpretations() {
        List<ConvInterpretation> interpretations = new ArrayList<>();
        NLPException nLPException = this.getOngoingChat().getException();
        if (nLPException != null) {
            ConvInterpretation convInterpretation = new ConvInterpretation();
            switch (nLPException.getErrorNumCode()) {
                case 303:
                    convInterpretation.setIsChitchat(Boolean.TRUE);
                    convInterpretation.setDefaultResponse("Word count limit in a query has been exceeded");
                    break;
                case 302:
                    convInterpretation.setIsChitchat(Boolean.TRUE);
                    convInterpretation.setDefaultResponse("Character count limit in a query has been exceeded");
                    break;
                case 301:
                    convInterpretation.setIsChitchat(Boolean.TRUE);
                    convInterpretation.setDefaultResponse("Number of columns in a chart limit has been exceeded. Try new query");
                    break;
            }
            interpretations.add(convInterpretation);

        }
        return interpretations;

    }

}
