/*
 * Records whether a query continues an earlier one, with a follow-up level, selected values as
 * JSON and a supported action. The fields are assigned only in the constructors and exposed
 * through getters.
 */
package com.zoho.nlp.conversation.classifier;

import org.json.JSONObject;

public class FollowupDetails{
    private Boolean isFollowup;
    private FollowupLevel followupLevel;
    private JSONObject selectedValues;
    private String supportedAction;
    
    /**
     * Sets only the follow-up flag, with level DEFAULT and no selected values or action.
     */
    public FollowupDetails(Boolean isFollowup){
        this(isFollowup, FollowupLevel.DEFAULT, null, null);
    }

    public FollowupDetails(Boolean isFollowup, FollowupLevel followupLevel, JSONObject selectedValues, String supportedAction){
        this.isFollowup = isFollowup;
        this.followupLevel = followupLevel;
        this.selectedValues = selectedValues;
        this.supportedAction = supportedAction;
    }

    public Boolean getIsFollowup(){
        return this.isFollowup;
    }

    public FollowupLevel getFollowupLevel(){
        return this.followupLevel;
    }

    public JSONObject getSelectedValues(){
        return this.selectedValues;
    }

    public String getSupportedAction(){
        return this.supportedAction;
    }
}
