// Stand-in for the host platform's class.
package com.hp.nis.auditlog.common;

import java.io.Serializable;
import java.util.Date;

/** One line of the audit log: who did what, from where, to which device. */
public class AuditEntry implements Serializable {
    private final Date m_time = new Date();
    private String m_devIP;
    private String m_user;
    private String m_clientIP;
    private String m_action;
    private String m_context;
    private String m_data;
    private com.hp.clay.Dbid m_dbid;

    public String getData() { return m_data; }
    public void setData(String s) { m_data = s; }
    public com.hp.clay.Dbid getDbid() { return m_dbid; }
    public void setDbid(com.hp.clay.Dbid dbid) { m_dbid = dbid; }

    public Date getTime() { return m_time; }
    public String getDevIPAddress() { return m_devIP; }
    public void setDevIPAddress(String s) { m_devIP = s; }
    public String getUserName() { return m_user; }
    public void setUserName(String s) { m_user = s; }
    public String getclientIP() { return m_clientIP; }
    public void setclientIP(String s) { m_clientIP = s; }
    public String getAction() { return m_action; }
    public void setAction(String s) { m_action = s; }
    public String getContext() { return m_context; }
    public void setContext(String s) { m_context = s; }

    private String m_portName;

    /** The port of the device the action was done on, or null. */
    public String getPortName() { return m_portName; }
    public void setPortName(String s) { m_portName = s; }

    @Override
    public String toString() {
        return m_time + " " + m_user + "@" + m_clientIP + " " + m_context + ": " + m_action
            + (m_devIP == null ? "" : " (" + m_devIP + ")");
    }
}
