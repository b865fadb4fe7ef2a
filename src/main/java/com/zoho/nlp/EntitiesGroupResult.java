/*
 * Pairs a template string with lists of group info keyed by string, both fixed at construction;
 * the getter returns the stored map itself, so a caller's changes to it show through.
 */
package com.zoho.nlp;

import com.zoho.nlp.autosuggestion.datastructure.GroupInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntitiesGroupResult
{
    private final String template;
    private final Map<String, List<GroupInfo>> templateWiseGroupedData;
    
    /**
     * Keeps a reference to the given map rather than a copy.
     */
    public EntitiesGroupResult(String template, HashMap<String,List<GroupInfo>> templateWiseGroupedData)
    {
        this.template = template;
        this.templateWiseGroupedData = templateWiseGroupedData;
    }
    
    public String getTemplate()
    {
        return this.template;
    }
    
    public Map<String, List<GroupInfo>> getTemplateWiseGroupedData()
    {
        return this.templateWiseGroupedData;
    }
}
