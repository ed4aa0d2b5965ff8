// Stand-in for the host platform's class.
package com.hp.nis.model;

import com.hp.clay.StorableObject;

/** One authentication method configured on a port (1 802.1X, 2 MAC, 3 web) and its state. */
public class PortAuthInfo extends StorableObject {
    private final Port m_port;
    private int m_authType;
    private int m_authStatus;
    private boolean m_hasAcl;
    private String m_aclDetail = "";

    public PortAuthInfo(Port port) {
        m_port = port;
    }

    public Port getParentPort() { return m_port; }
    public int getAuthType() { return m_authType; }
    public void setAuthType(int t) { m_authType = t; }
    public int getAuthStatus() { return m_authStatus; }
    public void setAuthStatus(int s) { m_authStatus = s; }
    public boolean getHasAcl() { return m_hasAcl; }
    public void setHasAcl(boolean b) { m_hasAcl = b; }
    public String getAclDetail() { return m_aclDetail; }
    public void setAclDetail(String s) { m_aclDetail = s; }
}
