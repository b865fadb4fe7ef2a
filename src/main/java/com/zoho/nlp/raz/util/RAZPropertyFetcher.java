/*
 * Implements NLPPropertyFetcher for one DBDetails, but every lookup at the app, user, workspace
 * and org levels returns null. That includes the overloads that take a default value, so callers
 * receive null rather than their default. No method here reads the stored dbDetails.
 */
package com.zoho.nlp.raz.util;

import com.zoho.nlp.dbdetails.DBDetails;
import com.zoho.nlp.util.NLPPropertyFetcher;

public class RAZPropertyFetcher implements NLPPropertyFetcher {

    private DBDetails dbDetails;

    public RAZPropertyFetcher(DBDetails dbDetails) {
        this.dbDetails = dbDetails;
    }

    @Override
    public String getAppPropertyValue(String propertyName) {
        return null;
    }

    @Override
    public String getAppPropertyValue(String propertyName, String defaultValue) {
        return null;
    }

    @Override
    public String getUserPropertyValue(String propertyName) {
        return null;
    }

    @Override
    public String getUserPropertyValue(String propertyName, String defaultValue) {
        return null;
    }

    @Override
    public String getWorkspacePropertyValue(String propertyName) {
        return null;
    }

    @Override
    public String getWorkspacePropertyValue(String propertyName, String defaultValue) {
        return null;
    }

    @Override
    public String getOrgPropertyValue(String propertyName) {
        return null;
    }

    @Override
    public String getOrgPropertyValue(String propertyName, String defaultValue) {
        return null;
    }
}
