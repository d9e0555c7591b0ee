/*
 * Plain holder for one row of the registration store that MySQLiteHelper adds, reads, updates and
 * deletes: a row id, a project id, a registration id and a description, which the tests look up
 * together with the project id.
 */
package com.lantarix.best.birdsounds;

public class GcmModel {
    private int id;
    private String projectId;
    private String gcmId;
    private String descr;

    public GcmModel() {
    }

    public GcmModel(int id, String projectId, String gcmId, String descr) {
        this.id = id;
        this.projectId = projectId;
        this.gcmId = gcmId;
        this.descr = descr;
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getProjectId() { return projectId; }

    public void setProjectId(String projectId) { this.projectId = projectId; }

    public String getGcmId() { return gcmId; }

    public void setGcmId(String gcmId) { this.gcmId = gcmId; }

    public String getDescr() { return descr; }

    public void setDescr(String descr) { this.descr = descr; }
}
