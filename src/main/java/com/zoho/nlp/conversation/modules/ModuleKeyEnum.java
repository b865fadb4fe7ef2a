package com.zoho.nlp.conversation.modules;

/**
 * Holds one allowed value of a key, with its disabled and default flags. Both flags start false.
 * Nothing prevents several values of the same key from being marked as default.
 */
public class ModuleKeyEnum {

    private String name;
    private boolean isDisabled;
    private boolean isDefault;

    public ModuleKeyEnum(String name) {
        this.name = name;
        this.isDisabled = false;
        this.isDefault = false;
    }

    /**
     * To get enum name
     * @return
     */
    public String getName() {
        return this.name;
    }

    /**
     * To get disabled status of enum
     * @return
     */
    public boolean isDisabled() {
        return this.isDisabled;
    }

    /**
     * To get default status of enum
     * @return
     */
    public boolean isDefault() {
        return this.isDefault;
    }

    /**
     * To set disabled status of enum
     * @param isDisabled
     */
    public void setIsDisabled(boolean isDisabled) {
        this.isDisabled = isDisabled;
    }

    /**
     * To set default status of enum
     * @param isDefault
     */
    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
