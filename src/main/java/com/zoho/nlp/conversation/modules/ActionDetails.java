package com.zoho.nlp.conversation.modules;

import com.zoho.nlp.conversation.skills.action.guidedconversation.GuidedConversation;

import java.util.HashMap;

/**
 * Describes one action and the modules it supports. The module lookup map is empty until process()
 * is called.
 */
public class ActionDetails {

    private String name;
    private String description;
    private String className;
    private ModuleDetails[] moduleDetailsArr;
    private boolean multipleMatches;
    private ActionAPIDetails apiDetails;
    private HashMap<String, ModuleDetails> moduleNameVsModuleDetails;
    private boolean disableGuidedConversation;
    private GuidedConversation guidedConversation;
    private String guided_conversation_id;
    private Boolean isFollowUpExtractionEnabled;

    public ActionDetails(String name, String description, String className) {
        this.name = name;
        this.description = description;
        this.className = className;
        this.moduleDetailsArr = null;
        this.apiDetails = null;
        this.moduleNameVsModuleDetails = new HashMap<String, ModuleDetails>();
        // Starts as false rather than null, so isFollowUpExtractionEnabled() returns false until a
        // setter stores another value, which may be null.
        this.isFollowUpExtractionEnabled = false;
    }

    /**
     * Initialize action details
     * @param name
     * @param description
     * @param className
     * @param moduleDetails
     * @param disableGuidedConversation
     */
    public ActionDetails(String name, String description, String className, ModuleDetails[] moduleDetails, boolean disableGuidedConversation) {
        // The three-argument constructor runs first so that the lookup map and the follow-up flag
        // are initialised before the module array is set.
        this(name, description, className);
        this.moduleDetailsArr = moduleDetails;
        this.disableGuidedConversation = disableGuidedConversation;
    }

    /**
     * Initialize action details and API details
     * @param name
     * @param description
     * @param className
     * @param moduleDetails
     * @param apiDetails
     */
    public ActionDetails(String name, String description, String className, ModuleDetails[] moduleDetails, ActionAPIDetails apiDetails) {
        // This constructor does not set disableGuidedConversation, so that field stays false.
        this(name, description, className);
        this.moduleDetailsArr = moduleDetails;
        this.apiDetails = apiDetails;
    }

    /**
     * Process actions to found supported modules
     */
    public void process() {
        // Throws NullPointerException if no module array was given, as with the three-argument
        // constructor, or if any module name is null. Calling process() twice processes every
        // module again.
        for (ModuleDetails moduleDetails : this.moduleDetailsArr) {
            // Keys are stored in lower case. If two modules differ only in case, the later one
            // replaces the earlier.
            this.moduleNameVsModuleDetails.put(moduleDetails.getModuleName().toLowerCase(), moduleDetails);
            moduleDetails.process();
        }
    }

    /**
     * To get action name
     * @return
     */
    public String getActionName() {
        return this.name;
    }

    /**
     * To get multiple matches of action
     * @return
     */
    public boolean isMultipleMatches() {
        return multipleMatches;
    }

    /**
     * To set multiple matches for action
     * @param isMultipleMatches
     */
    public void setMultipleMatches(boolean isMultipleMatches) {
        this.multipleMatches = isMultipleMatches;
    }

    /**
     * To get class name of action
     * @return
     */
    public String getClassName() {
        return className;
    }

    /**
     * To get module details by name
     * @param moduleName
     * @return
     */
    public ModuleDetails getModuleDetails(String moduleName) {
        ModuleDetails moduleDetails = null;
        // The name is lower-cased here, to match the keys stored by process(). A null name, or a
        // lookup made before process(), returns null.
        if (moduleName != null && this.moduleNameVsModuleDetails.containsKey(moduleName.toLowerCase())) {
            moduleDetails = this.moduleNameVsModuleDetails.get(moduleName.toLowerCase());
        }
        return moduleDetails;
    }

    /**
     * To get module details array
     * @return
     */
    public ModuleDetails[] getModuleDetailsArr() {
        return moduleDetailsArr;
    }

    /**
     * To get API details
     * @return
     */
    public ActionAPIDetails getApiDetails() {
        return apiDetails;
    }

    /**
     * To get action description
     * @return description
     */
    public String getDescription() {
        return description;
    }

    /**
     * To get guided conversation object
     * @return
     */
    public GuidedConversation getGuidedConversation() {
        return guidedConversation;
    }

    /**
     * To set guided conversation object
     * @param gc
     */
    public void setGuidedConversation(GuidedConversation gc) {
        this.guidedConversation = gc;
    }

    public Boolean isFollowUpExtractionEnabled(){
        return isFollowUpExtractionEnabled;
    }

    public void setFollowUpExtractionEnabled(Boolean followUpExtractionEnabled){
        this.isFollowUpExtractionEnabled = followUpExtractionEnabled;
    }

    public String getGuidedConversationId() {
        return guided_conversation_id;
    }

    public void setGuidedConversationId(String guided_conversation_id) {
        this.guided_conversation_id = guided_conversation_id;
    }

}
