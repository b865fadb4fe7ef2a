/*
 * Holds an action's URL and request method, set once by the constructor and only read back, since
 * no setters exist.
 */
package com.zoho.nlp.conversation.modules;

public class ActionAPIDetails {

    private String actionUrl;
    private String requestMethod;

    public ActionAPIDetails(String actionUrl, String requestMethod) {
        this.actionUrl = actionUrl;
        this.requestMethod = requestMethod;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getRequestMethod() {
        return requestMethod;
    }
}
