/*
 * Lists the event table's columns and pairs each one with a database column name and a display
 * title. The title is looked up from a resource bundle once, when the constant is created, and the
 * event table reads it back, for example to name its default hidden columns.
 */
package com.hp.nis.evtbrowser.common;

import com.hp.phluid.Resource;

public enum EventColumn {
    SOURCE("source","sourceCol"),
    AGENT("agentAddress", "agentAddressCol"),
    ACKNOWLEDGE("isAcknowledged","statusCol"),
    SEVERITY("severity", "severityCol"),
    DATE("createdTime", "dateCol"),
    DESCRIPTION("text","descCol"),
    CATEGORY("categories", "categoriesCol"),
    ORIGIN("generatingEntity", "originCol"),
    ORIGIN_TYPE("generatingSubEntity1","originTypeCol"),
    VENDOR ("generatingSubEntity2", "vendorCol"),
    ACTIVITY_TYPE("generatingSubEntity3","activityTypeCol"),
    EVENT_TYPE("type", "eventTypeCol"),
    VICTIM_DEST_IP("securityDestIp", "destIpCol"),
    VICTIM_DEST_MAC("securityDestMac", "destMacCol"),
    OFFENDER_SOURCE_IP("securitySourceIp", "srcIpCol"),
    OFFENDER_SOURCE_MAC("securitySourceMac", "srcMacCol");

    private String dbCol;
    private String displayCol;
    /**
     * This is an instance field, so each constant creates its own Resource. It is set before the
     * constructor body runs, which is why the constructor can use it.
     */
    private Resource s_res = new Resource("com.hp.nis.gui.resource.abstractEventTableModel");
    EventColumn(String dbCol,String sourceCol ){
        this.dbCol = dbCol;
        // Only the looked-up text is kept, not the key, so the title stays fixed after the class
        // loads.
        this.displayCol = s_res.getString(sourceCol);
    }

    public String getDatabaseCol(){
        return this.dbCol;
    }

    public String getDisplayCol(){
        return this.displayCol;
    }
}
