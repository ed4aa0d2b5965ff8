/*
 * Holds the names and keys used by the event browser, in addition to those of the server-side
 * class it extends. Component and table layout keys join the "Local." prefix and the names with
 * dots, so the event table's layout key is "Local.EventBrowser.EventTable".
 */
package com.hp.nis.evtbrowser;

public class CPRMap extends com.hp.nis.eventmgr.server.CPRMap
{
	public static final String COMPONENT_NAME = "EventBrowser";
   public static final String SYSLOG_TABLE_NAME = "SyslogEventTable";
   public static final String EVENT_TABLE_NAME = "EventTable";
   public static final String SHOW_FILTERING_NAME = "showFiltering";
	public static final String COMPONENT_KEY = "Local." + COMPONENT_NAME;
   public static final String SYSLOG_TABLE_LAYOUT_KEY = 
      "Local." + COMPONENT_NAME + "." + SYSLOG_TABLE_NAME;
   public static final String EVENT_TABLE_LAYOUT_KEY = 
      "Local." + COMPONENT_NAME + "." + EVENT_TABLE_NAME;
   public static final String SEVERITY_FILTER_NAME = "SEVERITY_FITLER";
   public static final String TO_DATE_NAME = "TO_DATE_FILTER";
   public static final String FROM_DATE_NAME = "FROM_DATE_FILTER";
   public static final String ACK_FILTER_NAME = "ACK_FILTER";
   public static final String DESC_FILTER = "DESC_FILTER";
   public static final String FILTER_NAME = "FILTER_NAME";
   public static final String SOURCE_FILTER_NAME = "SOURCE_NAME";
   public static final String DASH_REFRESH_INT_SECONDS = "DashboardRefreshSeconds";
}
