/*
 * Carries per-request switches for the LLM features: whether a call may go to the model, an error
 * message and key to report instead, and an admin flag.
 */
package com.zoho.nlp.insights.openai;

public class InsightsOpenAiConfig {


    private Boolean   isOpenAIEnabled;
    private String errorMessage;

    private String errorKey;
    private Boolean  isOrgAdminOrSuperAdmin;


    /**
     * The defaults describe an enabled, admin context with no error.
     */
    public InsightsOpenAiConfig(){
       this.isOpenAIEnabled=true;
        this.isOrgAdminOrSuperAdmin=true;
       this.errorMessage=null;
       this.errorKey=null;
    }
    public InsightsOpenAiConfig(Boolean isOpenAIEnabled,String errorMessage, String errorKey,  Boolean isOrgAdminOrSuperAdmin){
       this.isOpenAIEnabled=isOpenAIEnabled;
       this.errorMessage=errorMessage;
       this.errorKey=errorKey;
       this.isOrgAdminOrSuperAdmin=isOrgAdminOrSuperAdmin;
    }

    /**
     * Setting an error message also disables the feature. getChatGPTResponse in the feature
     * classes then returns this message instead of calling the analytics side.
     */
    public void setErrorMessage(String errorMessage) {
        this.isOpenAIEnabled=false;
        this.errorMessage = errorMessage;
    }

    public Boolean getIsOpenAIEnabled() {
        return isOpenAIEnabled;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Boolean getIsOrgAdminOrSuperAdmin() {
        return isOrgAdminOrSuperAdmin;
    }

    public void setIsOrgAdminOrSuperAdmin(Boolean isOrgAdminOrSuperAdmin) {
        this.isOrgAdminOrSuperAdmin = isOrgAdminOrSuperAdmin;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public void setErrorKey(String errorKey) {
        this.errorKey = errorKey;
    }
}
