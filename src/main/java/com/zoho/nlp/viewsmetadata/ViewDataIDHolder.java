/*
 * Serializable value object carrying the identifiers of one view: seven string ids plus a Long
 * module and a Long unique key, all given through the constructor. Every field except the unique
 * key can be changed later through its setter; the unique key has only a getter, so it stays as
 * constructed. No serialVersionUID is declared, so the serialization id is computed from the class
 * shape and changes when fields are added or removed.
 */
package com.zoho.nlp.viewsmetadata;

import java.io.Serializable;

/**
 * Class to save the Unique keys of a specific view.
 */
public class ViewDataIDHolder implements Serializable{

	private String reportId;
    private String dashboardId;
    private String folderId;
    private String tableId;
    private String queryTableId;
    private String slideshowId;
    private String mailScheduleId;
    private Long module;
    private Long uniqueKey;

    /**
     * The first seven parameters are all strings, so passing them in the wrong order still
     * compiles; the order is report, dashboard, folder, table, query table, slideshow, mail
     * schedule.
     */
    public ViewDataIDHolder (String reportId, String dashboardId, String folderId, String tableId, String queryTableId, String slideshowId, String mailScheduleId, Long module, Long uniqueKey) {
    	this.reportId = reportId;
        this.dashboardId = dashboardId;
        this.folderId = folderId;
        this.tableId = tableId;
        this.queryTableId = queryTableId;
        this.slideshowId = slideshowId;
        this.mailScheduleId = mailScheduleId;
        this.module =module;
        this.uniqueKey = uniqueKey;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getDashboardId() {
        return dashboardId;
    }

    public void setDashboardId(String dashboardId) {
        this.dashboardId = dashboardId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getQueryTableId() {
        return queryTableId;
    }

    public void setQueryTableId(String queryTableId) {
        this.queryTableId = queryTableId;
    }


    public String getSlideshowId() {
        return slideshowId;
    }

    public void setSlideshowId(String slideshowId) {
        this.slideshowId = slideshowId;
    }

    public String getMailScheduleId() {
        return mailScheduleId;
    }

    public void setMailScheduleId(String mailScheduleId) {
        this.mailScheduleId = mailScheduleId;
    }

    public Long getModule() {
        return module;
    }

    public void setModule(Long module) {
        this.module = module;
    }

    public Long getUniqueKey() {
        return uniqueKey;
    }
}
