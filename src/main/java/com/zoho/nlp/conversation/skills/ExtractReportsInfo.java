/*
 * Implements the reports lookup contract without any behaviour: each of its nine methods throws
 * UnsupportedOperationException. A caller holding this type therefore gets that exception for
 * every report, dashboard, folder, view or metadata query.
 */
package com.zoho.nlp.conversation.skills;

import java.util.ArrayList;
import java.util.logging.Logger;

import org.json.JSONObject;

public class ExtractReportsInfo implements ExtractReportsInfoAPIInterface{
    
    private static final Logger LOGGER = Logger.getLogger(ExtractReportsInfo.class.getName());
    
    @Override
    public JSONObject getReportsInformation(Object serviceContext, Long workspaceId) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ArrayList<Object[]> getMatchesForReportsData(Object serviceContext, Long workspaceId, JSONObject config) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ArrayList<String> getReportIdsInDashboard(Object serviceContext, Long viewId) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The exception is unchecked, so it escapes from methods like this one that declare no throws
     * clause just as it does from the three above that do.
     */
    @Override
    public ArrayList<String> getDashboardIdsForReportId(Object serviceContext, Long workspaceId, Long reportId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ArrayList<String> getFolderListForViewId(Object serviceContext, Long workspaceId, Long reportId, String viewType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ArrayList<String> getViewIdsInFolder(Object serviceContext, Long workspaceId, Long folderId, String viewType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ArrayList<String> getViewIdForDbId(Object serviceContext, Long workspaceId, String viewType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ArrayList<String> getFolderIdsForDbId(Object serviceContext, Long workspaceId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Even this Boolean check gives no true or false answer; it throws the same exception as the
     * lookups.
     */
    @Override
    public Boolean isDBViewsMetaModified(Object serviceContext, Long currTime, Long workspaceId) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
