// Stand-in for the host platform's class.
package com.hp.nis.auditlog.server;

import com.hp.nis.auditlog.common.AuditEntry;

import java.rmi.RemoteException;

/** Where audit entries are written. */
public interface AuditLogIF extends java.rmi.Remote {
    void logAuditEntry(AuditEntry entry) throws RemoteException;
}
