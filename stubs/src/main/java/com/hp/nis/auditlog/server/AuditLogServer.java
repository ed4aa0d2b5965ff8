// Stand-in for the host platform's class.
package com.hp.nis.auditlog.server;

import com.hp.jcore.framework.ServerComponent;
import com.hp.nis.auditlog.common.AuditEntry;

import java.util.ArrayList;
import java.util.List;

/** The audit log: keeps the entries written to it, in order. */
public class AuditLogServer extends ServerComponent implements AuditLogIF {
    private static AuditLogServer s_instance;
    private final List<AuditEntry> m_entries = new ArrayList<AuditEntry>();

    public AuditLogServer() {
        s_instance = this;
    }

    /** The audit log of this process, or null before it is started. */
    public static AuditLogServer getInstance() {
        return s_instance;
    }

    public String getName() {
        return "AuditLogServer";
    }

    public java.rmi.Remote getServerInterface() {
        return this;
    }

    public synchronized void logAuditEntry(AuditEntry entry) {
        m_entries.add(entry);
    }

    public synchronized List<AuditEntry> getEntries() {
        return new ArrayList<AuditEntry>(m_entries);
    }
}
