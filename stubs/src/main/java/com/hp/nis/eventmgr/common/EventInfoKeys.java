// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.common;

/** The names of the items of an event's information. */
public interface EventInfoKeys {
    String SEVERITY = "SEVERITY";
    String CATEGORY = "CATEGORY";
    String EVENT_ID = "EVENT_ID";
    String DESCRIPTION = "DESCRIPTION";
}
