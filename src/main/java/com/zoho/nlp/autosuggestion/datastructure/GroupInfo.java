/*
 * Pairs a fixed string value with a template flag, plus a boxed index that stays null until
 * setASSpanIndex is called.
 */
package com.zoho.nlp.autosuggestion.datastructure;

public class GroupInfo {

    private final String value;
    private final boolean template;
    private Integer asSpanIndex;

    public GroupInfo(String value, boolean isTemplate) {
        this.value = value;
        this.template = isTemplate;
    }

    public void setASSpanIndex(Integer index) {
        this.asSpanIndex = index;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isTemplate() {
        return this.template;
    }

    public Integer getASSpanIndex() {
        return this.asSpanIndex;
    }
}
