/*
 * Builds the reply for a chitchat turn. It takes the chat's stored response text, replaces each
 * ${key} placeholder with a value from getValueForKeys, and wraps the result in one chitchat
 * interpretation. The base getValueForKeys supplies no values, so placeholders stay as written
 * unless a subclass overrides it. The other fields are only set and read back through accessors.
 * The ongoing chat and its response must be set before getInterpretations is called.
 */
package com.zoho.nlp.conversation.chitchat.response;

import com.zoho.nlp.conversation.chitchat.OngoingChat;
import com.zoho.nlp.conversation.chitchat.ZiaDetails;
import com.zoho.nlp.conversation.data.ConversationHistory;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.machinetranslation.langdetect.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.util.Span;

public class ChitchatReponseBuilder {

    protected OngoingChat ongoingChat;
    protected ZiaDetails ziaDetails;
    private ConversationHistory conversationHistory;
    protected Object serviceContext;
    protected Language language = Language.ENGLISH;

    public ChitchatReponseBuilder() {
    }

    public ChitchatReponseBuilder(OngoingChat chat) {
        this.ongoingChat = chat;
    }

    public OngoingChat getOngoingChat() {
        return this.ongoingChat;
    }

    /**
     * Returns an empty list when the filled-in response is null or empty. Otherwise it returns one
     * interpretation, flagged as chitchat, with that text as its default response.
     */
    public List<ConvInterpretation> getInterpretations() {
        List<ConvInterpretation> interpretations = new ArrayList<>();
        ConvInterpretation interpretation = new ConvInterpretation();
        interpretation.setIsChitchat(Boolean.TRUE);
        String res = getUpdatedResponse();
        if (res != null && res.length() > 0) {
            interpretation.setDefaultResponse(res);
            interpretations.add(interpretation);
        }
        return interpretations;
    }

    public String getUpdatedResponse() {
        return updateAllDynamicValues(this.ongoingChat);
    }

    public ConversationHistory getConversationHistory() {
        return this.conversationHistory;
    }

    public Object getServiceContext() {
        return this.serviceContext;
    }

    public Language getQueryLanguage() {
        return this.language;
    }

    public void setOngoingChat(OngoingChat chat) {
        this.ongoingChat = chat;
    }

    public void setConversationHistory(ConversationHistory conversationHistory) {
        this.conversationHistory = conversationHistory;
    }

    public void setServiceContext(Object serviceContext) {
        this.serviceContext = serviceContext;
    }

    public void setZiaDetails(ZiaDetails ziaDetails) {
        this.ziaDetails = ziaDetails;
    }

    public void setQueryLanguage(Language language) {
        this.language = language;
    }

    protected String updateAllDynamicValues(OngoingChat chat) {
        String defResponse = chat.getResponse();
        // Matches a dollar sign, braces and any run of word characters between them, including an
        // empty key such as ${}.
        Pattern pattern = Pattern.compile("\\$\\{(\\w|_)*\\}");
        Matcher m = pattern.matcher(defResponse);
        List<Span> keySpans = new ArrayList<>();
        while(m.find()){
            int start = m.start();
            int end = m.end();
            // Strips the leading "${" and the trailing "}". For "Hi ${user_name}!" the match spans
            // 3 to 15 and the key is "user_name".
            String s = defResponse.toString().substring(start+2,end-1);
            keySpans.add(new Span(start,end,s));
        }
        String[] updatedValues = getValueForKeys(keySpans.toArray(new Span[keySpans.size()]));
        StringBuilder response = new StringBuilder();
        int prevEnd = 0,defResLen = defResponse.length(),i = 0;
        // Values are used only when there is exactly one per placeholder. Otherwise nothing is
        // appended here, prevEnd stays 0, and the whole response is copied unchanged below. With
        // no placeholders and the base empty array, both lengths are zero and the text passes
        // straight through.
        if(updatedValues.length == keySpans.size()){
            for(Span sp : keySpans){
                // Copies the literal text between the previous placeholder and this one. With the
                // value "there", the example becomes "Hi there", and the trailing "!" is added
                // after the loop.
                String prefix = sp.getStart()-1 >= 0 ? defResponse.substring(prevEnd, sp.getStart()) : "";
                prevEnd = sp.getEnd();
                response.append(prefix).append(updatedValues[i++]);
            }
        }
        if(prevEnd < defResLen)
            response.append(defResponse.substring(prevEnd));
        return response.toString();
    }

    protected String[] getValueForKeys(Span[] properties) {
        return new String[0];
    }
}
