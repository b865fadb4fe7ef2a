/*
 * Describes one key of a module: its name and synonyms, the enum values it may take, flags for
 * mandatory, matching and default handling, guided conversation and form input settings, and
 * helper keys plus a target used when resolving it. Constructors chain upward from the name-only
 * one, each adding fields; everything else arrives through setters, and each setter touches only
 * its own field. ModuleDetails.process indexes each key by its lower-cased name, which is how
 * ModuleDetails.getKeyDetails finds it.
 */
package com.zoho.nlp.conversation.modules;

import com.zoho.nlp.conversation.skills.action.guidedconversation.GuidedConversation;

public class KeyDetails {

    /**
     * Stays null unless the id constructor or setId supplies it.
     */
    private Long id;
    private String name;
    private String returnType;
    private ModuleKeyEnum[] enums;
    private String[] synonyms;
    private boolean mandatory;
    private boolean matchesNeeded;
    private boolean defaultValue;
    /**
     * Kept as Object and separate from the boolean defaultValue flag; nothing here links the two.
     */
    private Object defaultStr;
    private boolean disableGuidedConversation;
    private GuidedConversation guidedConversation;
    private String listResponseType;
    private String formTextInput;
    private String[] formListInput;
    private String guided_conversation_id;
    private String generateValueImpl;
    private boolean isKeyResolved;
    private String[] helperKeys;
    private String resolveTo;
    private boolean isDefaultKey;
    
	/**
	 * Leaves every field at its Java default, so getKeyName returns null and all flags are false
	 * until setters run.
	 */
	public KeyDetails() {
    	
	}
	
    /**
     * Initializes key details
     * @param name
     */
    public KeyDetails(String name) {
        // Every other named constructor chains down to this one.
        this.name = name;
        enums = null;
        synonyms = null;
        matchesNeeded = false;
        mandatory = false;
		isKeyResolved = false;
    }

    /**
     * Initializes key details
     * @param name
     * @param synonyms
     */
    public KeyDetails(String name, String[] synonyms) {
        // The resets after this(name) repeat what the chained constructor already did; only
        // synonyms changes.
        this(name);
        this.synonyms = synonyms;
        enums = null;
        mandatory = false;
        matchesNeeded = false;
		isKeyResolved = false;
    }

    /**
     * Initializes key details
     * @param name
     * @param enums
     * @param synonyms
     */
    public KeyDetails(String name, ModuleKeyEnum[] enums, String[] synonyms) {
        // Enums are assigned after the chain, so they override the null set by the name
        // constructor.
        this(name, synonyms);
        this.enums = enums;
        mandatory = false;
        matchesNeeded = false;
    }

	/**
	 * The id is assigned last, after the full chain of name, synonyms and enums.
	 */
	public KeyDetails(Long id,String name, ModuleKeyEnum[] enums, String[] synonyms) {
        this(name, enums, synonyms);
		this.id=id;
    }

    /**
     * defaultValue is a Boolean unboxed into a boolean field, so passing null throws
     * NullPointerException.
     */
    public KeyDetails(String name, String[] synonyms, ModuleKeyEnum[] enums, boolean matchesNeeded, boolean mandatory, Boolean defaultValue, String returnType) {
        this(name, enums, synonyms);
        this.matchesNeeded = matchesNeeded;
        this.mandatory = mandatory;
        this.defaultValue = defaultValue;
        this.returnType = returnType;
    }

    /**
     * To get key name
     * @return
     */
    public String getKeyName() {
        return this.name;
    }

    /**
     * To get enums array
     * @return
     */
    public ModuleKeyEnum[] getEnums() {
        return enums;
    }

    /**
     * To set enum array for key
     * @param enums
     */
    public void setEnums(ModuleKeyEnum[] enums) {
        this.enums = enums;
    }

    /**
     * To get synonyms
     * @return
     */
    public String[] getSynonyms() {
        return synonyms;
    }

    /**
     * To set synonyms array for key
     * @param synonyms
     */
    public void setSynonyms(String[] synonyms) {
        this.synonyms = synonyms;
    }

    /**
     * To get mandatory key
     * @return
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * To get matches needed key
     * @return
     */
    public boolean isMatchesNeeded() {
        return matchesNeeded;
    }

    /**
     * To set matches needed key
     * @param isMatchesNeeded
     */
    public void setIsMatchesNeeded(boolean isMatchesNeeded) {
        this.matchesNeeded = isMatchesNeeded;
    }

    /**
     * To set mandatory key status
     * @param isMandatory
     */
    public void setIsMandatory(boolean isMandatory) {
        this.mandatory = isMandatory;
    }

    /**
     * Returns GuidedConversation object
     * @return
     */
    public GuidedConversation getGuidedConversation() {
        return guidedConversation;
    }

    /**
     * Set GuidedConversation object
     * @param questions
     */
    public void setGuidedConversation(GuidedConversation questions) {
        this.guidedConversation = questions;
    }

    /**
     * To get transient key status for guided conversation
     * @return
     */
    public boolean isGuidedConversationDisabled() {
        return disableGuidedConversation;
    }

    /**
     * To set transient key status for guided conversation
     * @param disableGuidedConversation
     */
    public void setDisableGuidedConversation(boolean disableGuidedConversation) {
        this.disableGuidedConversation = disableGuidedConversation;
    }

    public void setListResponseType(String responseType) {
        this.listResponseType = responseType;
    }

    public String getListResponseType() {
        return this.listResponseType;
    }

    public void setFormTextInput(String textInput) {
        this.formTextInput = textInput;
    }

    public void setFormListInput(String[] listInput) {
        this.formListInput = listInput;
    }

	public Long getId() {
		return id;
	}

	/**
	 * Takes a primitive long that is boxed into the Long field, so this setter can never set the
	 * id back to null.
	 */
	public void setId(long id) {
		this.id = id;
	}

    public String[] getFormListInput() {
        return this.formListInput;
    }

    public String getFormTextInput() {
        return this.formTextInput;
    }

    /**
     * To set guided conversation id
     * @param guidedConversationId
     */
    public void setGuidedConversationId(String guidedConversationId) {
        this.guided_conversation_id = guidedConversationId;
    }

    /**
     * To get guided conversation id
     * @return
     */
    public String getGuidedConversationId() {
        return this.guided_conversation_id;
    }

    /**
     * Reports the boolean flag only; the default object itself comes from getDefaultStr.
     */
    public boolean useDefaultValue() {
        return this.defaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * To get default enum value of key
     *
     * @return
     */
    public ModuleKeyEnum getDefaultEnum() {
        // Scans enums in array order and returns the first one flagged default, or null when enums
        // is null or none is flagged; for [a, b(default), c(default)] it returns b.
        if (this.enums != null) {
            for (ModuleKeyEnum moduleKeyEnum : this.enums) {
                if (moduleKeyEnum.isDefault()) {
                    return moduleKeyEnum;
                }
            }
        }
        return null;
    }

    public String getReturnType(){
        return returnType;
    }

    public Object getDefaultStr() {
        return this.defaultStr;
    }

    public void setDefaultStr(Object defaultStr) {
        this.defaultStr = defaultStr;
    }

    public String getGenerateValueImpl(){
        return this.generateValueImpl;
    }

    public void setGenerateValueImpl(String generateValImpl){
        this.generateValueImpl = generateValImpl;
    }

    /**
     * Starts false in the named constructors and changes only through setIsKeyResolved.
     */
    public boolean getIsKeyResolved() {
        return this.isKeyResolved;
    }

    public void setIsKeyResolved(boolean isKeyResolved) {
        this.isKeyResolved = isKeyResolved;
    }

    /**
     * Renaming after ModuleDetails.process has indexed this key does not move it, so
     * ModuleDetails.getKeyDetails still matches only the old lower-cased name.
     */
    public void setKeyName(String name) {
        this.name = name;
    }

    public String[] getHelperKeys() {
        return this.helperKeys;
    }

    public void setHelperKeys(String[] helperKeys) {
        this.helperKeys = helperKeys;
    }

    public String getResolveToKey() {
        return this.resolveTo;
    }

    public void setResolveToKey(String resolveTo) {
        this.resolveTo = resolveTo;
    }
    
     public boolean isDefaultKey() {
        return isDefaultKey;
    }

    /**
     * Sets the isDefaultKey flag, which is distinct from the defaultValue flag set by
     * setDefaultValue.
     */
    public void setDefaultKey (boolean isDefaultKey) {
        this.isDefaultKey = isDefaultKey;
    }
}
