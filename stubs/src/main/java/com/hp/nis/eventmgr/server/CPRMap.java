// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.server;

/** Key names of the event manager's settings in the common properties repository. */
public class CPRMap {
    public static final String GLOBAL_EVENTS_KEY = "Global.Events";
    public static final String GLOBAL_SYSLOG_KEY = "Global.SyslogEventConfig";
}
