/*
 * Adds a help-search UI component to the chitchat reply. For each interpretation the parent
 * produces, it builds a site-search URL from the chat's tokens, attaches it, and marks the
 * interpretation to trigger its UI. When NLPUtil.isMECloudAnalyticsPlus() is true, a second
 * domain, service name and site name are used, and a tags parameter replaces search_type=help.
 */
package com.zoho.nlp.conversation.chitchat.response;

import com.zoho.nlp.conversation.chitchat.response.uicomponent.HelpSearchComponent;
import com.zoho.nlp.conversation.response.ConvInterpretation;
import com.zoho.nlp.util.NLPUtil;

import java.net.URLEncoder;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HelpSearchResBuilder extends ChitchatReponseBuilder {
    
    @Override
    public List<ConvInterpretation> getInterpretations() {
        List<ConvInterpretation> interpretations = super.getInterpretations();
        for (ConvInterpretation interpretation : interpretations) {
            try {
                String domain = "https://search-cdn.example";
                String serviceName = "analytics";
                String siteName = "zoho";
                String tags = null;
                if (NLPUtil.isMECloudAnalyticsPlus()) {
                    domain = "https://search.example";
                    serviceName = "analytics-plus";
                    siteName = "manageengine";
                    tags = "cloudhelp";
                }
                // The chat tokens are joined with single spaces and URL-encoded as UTF-8. The
                // query asks for two results starting at offset zero.
                String url = domain + "/websitesearch?query=" + URLEncoder.encode(String.join(" ", getOngoingChat().getChatTokens()), "UTF-8") + "&start=0&service_name="+serviceName+"&site_name="+siteName+"&no_of_results=2";
                if (tags != null) {
                    url = url + "&tags=" + tags;
                } else {
                    url = url + "&search_type=help";
                }
                interpretation.setUiComponent(new HelpSearchComponent(url));
                interpretation.setTriggerUI(Boolean.TRUE);
            } catch (Exception ex) {
                Logger.getLogger(HelpSearchResBuilder.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return interpretations;
    }
    
}
