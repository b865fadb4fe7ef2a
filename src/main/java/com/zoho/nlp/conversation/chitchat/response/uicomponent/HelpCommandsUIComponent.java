/*
 * Holds the data for a help-commands UI component; Jackson serializes its four fields through
 * @JsonProperty. The no-argument constructor passes a fixed component type name to
 * ConvUIComponent. Each field is set and read only through plain accessors with no checks, so a
 * field left unset stays null in the serialized output.
 */
package com.zoho.nlp.conversation.chitchat.response.uicomponent;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zoho.nlp.conversation.response.ConvUIComponent;

import java.util.List;

public class HelpCommandsUIComponent extends ConvUIComponent {

    @JsonProperty
    private String helpExpl;
    @JsonProperty
    private List<Object> querysuggestion;
    @JsonProperty
    private String commands;
    @JsonProperty
    private List<Object> helpSamples;

    public HelpCommandsUIComponent(){
        super("ZIAHelpCommands");
    }
    
    public String getHelpExpl() {
        return helpExpl;
    }

    public void setHelpExpl(String helpExpl) {
        this.helpExpl = helpExpl;
    }

    public List<Object> getQuerysuggestion() {
        return querysuggestion;
    }

    public void setQuerysuggestion(List<Object> querysuggestion) {
        this.querysuggestion = querysuggestion;
    }

    public String getCommands() {
        return commands;
    }

    public void setCommands(String commands) {
        this.commands = commands;
    }

    public List<Object> getHelpSamples() {
        return helpSamples;
    }

    public void setHelpSamples(List<Object> helpSamples) {
        this.helpSamples = helpSamples;
    }

}
