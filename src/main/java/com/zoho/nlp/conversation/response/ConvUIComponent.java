/*
 * Serializes a single action string for the UI component carried by ConvInterpretation; it has no
 * setter.
 */
package com.zoho.nlp.conversation.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ConvUIComponent {

    @JsonProperty
    private String action;

    public ConvUIComponent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

}
