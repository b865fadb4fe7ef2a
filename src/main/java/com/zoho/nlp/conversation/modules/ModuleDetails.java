package com.zoho.nlp.conversation.modules;

import com.zoho.nlp.conversation.skills.SkillObjectHolder;

import java.util.HashMap;

/**
 * Describes one module, its keys, and its optional sub-skills and supported skills. The key lookup
 * map is filled only by process().
 */
public class ModuleDetails {

    private Long id;
    private String name;
    private String[] synonyms;
    private KeyDetails[] moduleKeysArr;
    private HashMap<String, KeyDetails> keyNameVsKeyDetails;
    private SkillObjectHolder subSkillsObj;
    private SkillObjectHolder supportedSkills;
    private String className;
    private Boolean isMainEnabled;
    private Boolean isDefaultSkill;
    private Boolean isIndividual;
    private Boolean isExtractionNeeded;
    private Boolean isFollowUpExtractionEnabled;
    private String[] supportedActions;

    public ModuleDetails(String name, KeyDetails[] moduleKeysArr) {
        this.name = name;
        this.moduleKeysArr = moduleKeysArr;
        this.className = null;
        this.keyNameVsKeyDetails = new HashMap<String, KeyDetails>();
        // Extraction is on by default. Only the full constructor can pass a different value, and
        // it may pass null.
        this.isExtractionNeeded = true;
        this.isFollowUpExtractionEnabled = false;
    }

    public ModuleDetails(String name, KeyDetails[] moduleKeysArr, String className) {
        this(name, moduleKeysArr);
        this.className = className;
    }


    public ModuleDetails(Long id, String name, KeyDetails[] moduleKeysArr, String className) {
        this(name, moduleKeysArr, className);
        this.id = id;
    }


    public ModuleDetails(Long id,String name, KeyDetails[] moduleKeysArr, String className, SkillObjectHolder subSkillsObj, SkillObjectHolder supportedSkills, Boolean isIndividualSkill, Boolean isMainSkillEnabled, Boolean isExtractionNeeded) {
        // The id-only constructor is not used here, so id is assigned last. isDefaultSkill and
        // supportedActions are set only through their setters.
        this(name, moduleKeysArr, className);
        this.subSkillsObj = subSkillsObj;
        this.isIndividual = isIndividualSkill;
        this.isMainEnabled = isMainSkillEnabled;
        this.supportedSkills = supportedSkills;
        this.isExtractionNeeded = isExtractionNeeded;
        this.id=id;
    }

    /**
     * Process module keys to get supported keys of module
     */
    public void process() {
        // Throws NullPointerException if the key array or any key name is null. Names are
        // lower-cased, and a later key with the same name replaces an earlier one.
        for (KeyDetails keyDetails : this.moduleKeysArr) {
            this.keyNameVsKeyDetails.put(keyDetails.getKeyName().toLowerCase(), keyDetails);
        }
        // Sub-skills and supported skills are optional, so each is processed only when present.
        if (this.subSkillsObj != null) {
            this.subSkillsObj.process();
        }
        if (this.supportedSkills != null) {
            this.supportedSkills.process();
        }

    }

	public Long getId() {
		return id;
	}

    /**
     * To get module name
     * @return
     */
    public String getModuleName() {
        return this.name;
    }

    /**
     * To get module class name
     * @return
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * To get module synonyms
     * @return
     */
    public String[] getSynonyms() {
        return synonyms;
    }

    /**
     * To get all keys details of module
     * @return
     */
    public KeyDetails[] getModuleKeys() {
        return moduleKeysArr;
    }

    /**
     * To get sub skills object
     * @return
     */
    public SkillObjectHolder getSubSkillsObj() {
        return this.subSkillsObj;
    }

    /**
     * To get is individual skill status
     * @return
     */
    public Boolean getIsIndividual() {
        return this.isIndividual;
    }

    /**
     * To get main skill enable status
     * @return
     */
    public Boolean getIsMainEnabled() {
        return this.isMainEnabled;
    }

    /**
     * To set synonyms for module
     * @param synonyms
     */
    public void setSynonyms(String[] synonyms) {
        this.synonyms = synonyms;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * To get key details of module by key name
     * @param keyName
     * @return
     */
    public KeyDetails getKeyDetails(String keyName) {
        KeyDetails keyObj = null;
        // The key name is lower-cased here, to match the names stored by process(). A null name,
        // or a lookup made before process(), returns null.
        if ((keyName != null) && this.keyNameVsKeyDetails.containsKey(keyName.toLowerCase())) {
            keyObj = this.keyNameVsKeyDetails.get(keyName.toLowerCase());
        }
        return keyObj;
    }

    public void setIsDefaultSkill(Boolean isDefaultSkill) {
        this.isDefaultSkill = isDefaultSkill;
    }

    public SkillObjectHolder getSupportedSkills() {
        return this.supportedSkills;
    }

    public Boolean getIsDefaultSkill(){
        return this.isDefaultSkill;
    }

    public Boolean getIsExtractionNeeded(){
        return this.isExtractionNeeded;
    }

    public Boolean isFollowUpExtractionEnabled(){
        return isFollowUpExtractionEnabled;
    }

    public void setFollowUpExtractionEnabled(Boolean followUpExtractionEnabled){
        this.isFollowUpExtractionEnabled = followUpExtractionEnabled;
    }

    public String[] getSupportedActions() {
        return this.supportedActions;
    }

    public void setSupportedActions(String[] supportedActions) {
        this.supportedActions = supportedActions;
    }
}
