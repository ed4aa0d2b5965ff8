// Stand-in for the host platform's class.
package com.hp.nis.model.events;

/** A syslog message of a device (table SyslogEvent). */
public class SyslogEvent extends ManagedEvent {
    public SyslogEvent() {
        setType(2);
    }

    public String getTableName() {
        return "SyslogEvent";
    }
}
