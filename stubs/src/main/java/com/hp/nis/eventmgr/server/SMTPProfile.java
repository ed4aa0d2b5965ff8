// Stand-in for the host platform's class.
package com.hp.nis.eventmgr.server;

import java.io.Serializable;

/** A named SMTP server setting mail is sent through: server, port and reply address. */
public class SMTPProfile implements Serializable {
    private String m_name;
    private String m_smtpServer;
    private int m_port = 25;
    private String m_replyAddr;

    public SMTPProfile() {
    }

    public SMTPProfile(String name, String smtpServer, int port, String replyAddr) {
        m_name = name;
        m_smtpServer = smtpServer;
        m_port = port;
        m_replyAddr = replyAddr;
    }

    public String getName() { return m_name; }
    public void setName(String s) { m_name = s; }
    public String getSmtpServer() { return m_smtpServer; }
    public void setSmtpServer(String s) { m_smtpServer = s; }
    public int getPort() { return m_port; }
    public void setPort(int p) { m_port = p; }
    public String getReplyAddr() { return m_replyAddr; }
    public void setReplyAddr(String s) { m_replyAddr = s; }

    /** The profile's name, as lists show it. */
    public String toString() {
        return m_name == null ? "" : m_name;
    }
}
