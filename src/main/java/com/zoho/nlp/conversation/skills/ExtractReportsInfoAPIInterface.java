/*
 * Contract for looking up a workspace's reports, dashboards, folders and views. Each call takes a
 * service context that is passed through as a plain Object, and most also take a workspace id;
 * results come back as JSON or as lists of string ids.
 */
package com.zoho.nlp.conversation.skills;

import java.util.ArrayList;

import org.json.JSONObject;

public interface ExtractReportsInfoAPIInterface {

    JSONObject getReportsInformation(Object serviceContext, Long wsId) throws Exception;

    ArrayList<Object[]> getMatchesForReportsData(Object serviceContext, Long wsId, JSONObject dataObj) throws Exception;

    ArrayList<String> getReportIdsInDashboard(Object serviceContext, Long viewId) throws Exception;

    ArrayList<String> getDashboardIdsForReportId(Object serviceContext, Long wsId, Long reportId);

    ArrayList<String> getFolderListForViewId(Object serviceContext, Long wsId, Long viewIdLong, String viewIdStr);

    ArrayList<String> getViewIdsInFolder(Object serviceContext, Long wsId, Long folderId, String folderIdStr);

    ArrayList<String> getViewIdForDbId(Object serviceContext, Long wsId, String wsIDStr);

    ArrayList<String> getFolderIdsForDbId(Object serviceContext, Long wsId);

    /**
     * Reports, as a Boolean, whether the workspace's view metadata has changed relative to the
     * given time.
     */
    Boolean isDBViewsMetaModified(Object serviceContext, Long viewModifiedTime, Long wsId);
    
}
