/*
 * A conversation UI component tagged with the help-search action constant. Its only own data is
 * the url, which JsonProperty serializes even though the field is private and has no getter.
 */
package com.zoho.nlp.conversation.chitchat.response.uicomponent;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.conversation.chitchat.ChitChatConstants;
import com.zoho.nlp.conversation.response.ConvUIComponent;

public class HelpSearchComponent extends ConvUIComponent {

    @JsonProperty
    private String url;

    public HelpSearchComponent(String url) {
        super(ChitChatConstants.UI_COMPONENTS_ACTION_HELP_SEARCH);
        this.url = url;
    }

}
