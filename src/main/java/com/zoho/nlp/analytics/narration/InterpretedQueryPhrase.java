/*
 * Holds four renderings of one interpreted query: plain text, HTML, template and a JSON array. All
 * are set once in the constructor and read back through getters.
 */
package com.zoho.nlp.analytics.narration;

import org.json.JSONArray;

public class InterpretedQueryPhrase {
    
    private String queryPhrase;
    private String queryHTMLPhrase;
    private String queryTemplate;
    private JSONArray queryJSONArray;
    public InterpretedQueryPhrase(String queryPhrase, String queryHTMLPhrase, String queryTemplate, JSONArray queryJSONArray)
    {
        this.queryPhrase = queryPhrase;
        this.queryHTMLPhrase = queryHTMLPhrase;
        this.queryTemplate = queryTemplate;
        this.queryJSONArray = queryJSONArray;
    }
    public String getQueryPhrase(){return this.queryPhrase;}
    public String getQueryHTMLPhrase(){return this.queryHTMLPhrase;}
    public String getQueryTemplate(){return this.queryTemplate;}
    /**
     * Returns the stored JSONArray itself, so a caller's changes to it show up in this object.
     */
    public JSONArray getQueryJSONPhrase(){return this.queryJSONArray;}
}
