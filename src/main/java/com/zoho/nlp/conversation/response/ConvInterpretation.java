/*
 * Jackson-serialized description of one conversational reply: the default text, flags for
 * chit-chat, simple replies and conversation-history clearing, and an optional UI trigger with its
 * component. The flags are boxed Booleans, so an unset flag stays null rather than false.
 */
package com.zoho.nlp.conversation.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConvInterpretation {

    /**
     * Text shown to the user; ExceptionResBuilder fills it with the limit-exceeded messages.
     */
    @JsonProperty
    private String defaultResponse;
    /**
     * ExceptionResBuilder still sets this to TRUE for each limit error it recognises.
     */
    @Deprecated
    @JsonProperty
    private Boolean isChitchat;
    @JsonProperty
    private Boolean isSimpleResponse;
    @JsonProperty 
    private Boolean isConvHistoryAutoCleared;
    @JsonProperty
    private Boolean isConvHistoryCleared;
    @JsonProperty
    private Boolean triggerUI;
    @JsonProperty
    private ConvUIComponent uiComponent;

    /**
     * Leaves every field null; Jackson can use this constructor when reading JSON.
     */
    public ConvInterpretation() {
    }

    public String getDefaultResponse() {
        return defaultResponse;
    }

    public void setDefaultResponse(String defaultResponse) {
        this.defaultResponse = defaultResponse;
    }
    
    public Boolean getIsChitchat() {

        return isChitchat;
    }

    public void setIsChitchat(Boolean isChitchat) {
        this.isChitchat = isChitchat;
    }

    public Boolean getIsConvHistoryAutoCleared() {
        return isConvHistoryAutoCleared;
    }

    public void setIsConvHistoryAutoCleared(Boolean isConvHistoryAutoCleared) {
        this.isConvHistoryAutoCleared = isConvHistoryAutoCleared;
    }
    
    

    public Boolean getIsConvHistoryCleared() {
        return isConvHistoryCleared;
    }

    public void setIsConvHistoryCleared(Boolean isConvHistoryCleared) {
        this.isConvHistoryCleared = isConvHistoryCleared;
    }

    public Boolean getTriggerUI() {
        return triggerUI;
    }

    public void setTriggerUI(Boolean triggerUI) {
        this.triggerUI = triggerUI;
    }

    public ConvUIComponent getUiComponent() {
        return uiComponent;
    }

    public void setUiComponent(ConvUIComponent uiComponent) {
        this.uiComponent = uiComponent;
    } 

    public Boolean getIsSimpleResponse() {
        return isSimpleResponse;
    }

    public void setIsSimpleResponse(Boolean isSimpleResponse) {
        this.isSimpleResponse = isSimpleResponse;
    }

}
