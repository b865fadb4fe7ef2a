/*
 * Carries the result of skill identification: service name, skill type, action, module, follow-up
 * details and a flag for whether extraction is needed. The flag starts false and is the only field
 * with a setter. SkillIdentifier sets it both on the scoped details it is given and on the result
 * it returns.
 */
package com.zoho.nlp.conversation.classifier;

public class SkillDetails{
    private String serviceName;
    private String skillType;
    private String action;
    private String module;
    private FollowupDetails followupDetails;
    private Boolean isExtactionNeeded;

    
    public SkillDetails(String serviceName, String skillType,  String action, String module,FollowupDetails followupDetails){
        this.serviceName = serviceName;
        this.skillType = skillType;
        this.action = action;
        this.module = module;
        this.followupDetails = followupDetails;
        this.isExtactionNeeded = Boolean.FALSE;
    }

    public String getServiceName(){
        return serviceName;
    }

    public String getAction(){
        return action;
    }

    public String getSkillType(){
        return skillType;
    }

    public String getModule(){
        return module;
    }

    public FollowupDetails getFollowupDetails(){
        return this.followupDetails;
    }

    /**
     * Treats missing follow-up details as not a follow-up. Otherwise it returns their flag as
     * given, which may itself be null.
     */
    public Boolean isFollowup(){
        if(this.followupDetails != null){
            return this.followupDetails.getIsFollowup();
        }
        return Boolean.FALSE;
    }

    public Boolean getIsExtactionNeeded(){
        return isExtactionNeeded;
    }

    public void setIsExtactionNeeded(Boolean isExtactionNeeded){
        this.isExtactionNeeded = isExtactionNeeded;
    }
}
